/*
 * A tree node that carries one File and is labelled by its name. It lists that File's entries
 * straight from disk on each call, files and directories alike, unlike the directory-only view in
 * LocalModel.
 */
package CalbeVo.LocalView;

import java.io.File;

import javax.swing.tree.DefaultMutableTreeNode;

public class LocalNode extends DefaultMutableTreeNode {
    File localFile;

    public LocalNode(String path) {
        localFile = new File(path);
    }

    public LocalNode(File f) {
        localFile = f;
    }

    public String toString() {
        return localFile.getName();
    }

    public File getFile() {
        return localFile;
    }

    public String[] getChildrenNames() {
        File[] childrenFiles = getFile().listFiles();
        String[] childrenNames = new String[childrenFiles.length];
        for (int i = 0; i < childrenNames.length; i++) {
            childrenNames[i] = childrenFiles[i].getName();
        }
        return childrenNames;
    }

    public File[] getChildren() {
        return getFile().listFiles();
    }
}
