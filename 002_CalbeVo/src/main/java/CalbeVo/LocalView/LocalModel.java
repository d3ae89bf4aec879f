/*
 * Presents a directory tree to Swing, rooted at one LocalNode that is either the user's home or a
 * given File. Each query lists the parent's subdirectories afresh through dirFilter, so plain
 * files never appear as children and indices follow the order listFiles gives at that moment.
 * getChild returns a new LocalNode on every call, which is why getIndexOfChild matches by absolute
 * path rather than by identity.
 */
package CalbeVo.LocalView;

import RenlaRen.WebDav.Util.Util;

import java.io.File;
import java.io.FileFilter;
import java.util.Vector;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class LocalModel implements TreeModel {

    private LocalNode localNode;
    private Vector<TreeModelListener> treeModelListeners =
            new Vector<TreeModelListener>();

    /**
     * A shared filter that keeps only directories; fileFilter is its complement.
     */
    public static FileFilter dirFilter = new FileFilter() {
        public boolean accept(File file) {
            return file.isDirectory();
        }
    };

    public static FileFilter fileFilter = new FileFilter() {
        public boolean accept(File file) {
            return !file.isDirectory();
        }
    };

    public LocalModel() {
        String userHome = System.getProperty("user.home");
        localNode = new LocalNode(userHome);
    }

    public LocalModel(File local) {
        localNode = new LocalNode(local);
    }

    public void addTreeModelListener(TreeModelListener l) {
        treeModelListeners.addElement(l);
    }

    public Object getChild(Object parent, int index) {
        File localParent = ((LocalNode) parent).getFile();
        // A null listing, such as for an unreadable directory, and an index past the end both give
        // null.
        File[] children = localParent.listFiles(dirFilter);
        for (int i = 0; children != null && i < children.length; i++) {
            if (i == index) {
                File localFile = children[i];
                return new LocalNode(localFile);
            }
        }
        return null;
    }

    public int getChildCount(Object parent) {
        int count;
        File localParent = ((LocalNode) parent).getFile();
        // A null listing counts as zero children.
        File[] children = localParent.listFiles(dirFilter);
        if (children != null) {
            count = children.length;
        } else {
            count = 0;
        }
        return count;
    }

    public int getIndexOfChild(Object parent, Object child) {
        int index = -1;
        File localParent = ((LocalNode) parent).getFile();
        File childFile = ((LocalNode) child).getFile();
        File[] children = localParent.listFiles(dirFilter);
        if (children == null) {
            return index;
        }
        // There is no early break, so with duplicates the last matching index wins. -1 stays when
        // nothing matches or the listing is null.
        for (int i = 0; i < children.length; i++) {
            if (children[i].getAbsolutePath().equals(childFile.getAbsolutePath())) {
                index = i;
            }
        }
        return index;
    }

    public Object getRoot() {
        return localNode;
    }

    /**
     * Only regular files are leaves. A directory with no subdirectories is not a leaf, even though
     * it reports zero children.
     */
    public boolean isLeaf(Object node) {
        File localFile = ((LocalNode) node).getFile();
        if (localFile.isFile()) return true;
        else return false;
    }

    public void removeTreeModelListener(TreeModelListener l) {
        treeModelListeners.removeElement(l);
    }

    /**
     * Edits from the tree are only logged, and nothing is renamed on disk.
     */
    public void valueForPathChanged(TreePath path, Object newValue) {
        Util.debug("*** valueForPathChanged : "
                + path + " --> " + newValue);
    }
}
