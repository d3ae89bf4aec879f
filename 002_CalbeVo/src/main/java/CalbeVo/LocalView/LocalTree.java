package CalbeVo.LocalView;

import javax.swing.JTree;

/**
 * Folder tree of the local disk, rooted at the user's home folder (LocalModel).
 */
public class LocalTree extends JTree {

    public LocalTree() {
        super(new LocalModel());
    }
}
