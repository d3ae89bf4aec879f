/*
 * Builds the one-column shortcut list shown at the left of the local view. The constructor picks a
 * set of folders by the numeric range of MetaTrunxInterface.hostType, keeps them in children and
 * copies them row by row into data. getValueAt reads data and getSelectedItem reads children at
 * the same index, so a table row and its folder stay aligned. For a host type of 4000 or more no
 * branch runs, no folder is chosen and the table has no rows.
 */
package CalbeVo.LocalView;

import RenlaRen.Core.MetaTrunxInterface;
import RenlaRen.WebDav.Util.Util;

import java.io.File;

import javax.swing.filechooser.FileSystemView;
import javax.swing.table.AbstractTableModel;

public class FinderTableModel extends AbstractTableModel {

    /**
     * A single column whose header text is empty.
     */
    private String[] columnNames = {""};
    int numberOfItems = 8;
    private Object[][] names = {
            {"Desktop"},
            {Util.userName},
            {"Applications"},
            {"Documents"},
            {"Movies"},
            {"Music"},
            {"Pictures"},
            {"File System"}

    };

    /**
     * Folders behind the rows, where slot i matches row i. In one branch the trailing slots can
     * stay null, which is why the filled slots are counted separately.
     */
    private File[] children;

    private Object[][] data;

    public FinderTableModel() {
        // Number of filled slots in children. It sizes data, so any unfilled slot is left out of
        // the table.
        int childrenLength = 0;
        if (MetaTrunxInterface.hostType < 2000) {
            if (MetaTrunxInterface.hostType == 1100) {
                FileSystemView fileSystem = FileSystemView.getFileSystemView();
                // The first root of the platform file view, and below it the first entry with file
                // hiding on, becomes the first row.
                File root = fileSystem.getRoots()[0];
                File myComputer = fileSystem.getFiles(root, true)[0];

                children = new File[6];
                children[0] = myComputer;
                children[1] = new File(Util.userHome + "\\Documents");
                children[2] = new File(Util.userHome + "\\Desktop");
                children[3] = new File(Util.userHome + "\\Music");
                children[4] = new File(Util.userHome + "\\Pictures");
                children[5] = new File(Util.userHome);
                childrenLength = children.length;
            } else {
                FileSystemView fileSystem = FileSystemView.getFileSystemView();
                File root = fileSystem.getRoots()[0];
                File myComputer = fileSystem.getFiles(root, true)[0];

                // Slots are filled in order, with childrenLength as the cursor. If My Music exists
                // but My Pictures does not, five folders take slots 0 to 4, childrenLength ends at
                // 5 and data gets five rows.
                children = new File[6];
                children[childrenLength++] = myComputer;
                children[childrenLength++] = new File(Util.userHome + "\\My Documents");
                children[childrenLength++] = new File(Util.userHome + "\\Desktop");

                if (new File(Util.userHome + "\\My Documents\\My Music").exists())
                    children[childrenLength++] = new File(Util.userHome + "\\My Documents\\My Music");

                if (new File(Util.userHome + "\\My Documents\\My Pictures").exists())
                    children[childrenLength++] = new File(Util.userHome + "\\My Documents\\My Pictures");

                children[childrenLength++] = new File(Util.userHome);
            }
        } else if (MetaTrunxInterface.hostType < 3000) {
            children = new File[6];
            children[childrenLength++] = new File("/");
            children[childrenLength++] = new File(Util.userHome + "/Documents");
            children[childrenLength++] = new File(Util.userHome + "/Desktop");
            children[childrenLength++] = new File(Util.userHome + "/Music");
            children[childrenLength++] = new File(Util.userHome + "/Pictures");
            children[childrenLength++] = new File(Util.userHome);
            childrenLength = children.length;
        } else if (MetaTrunxInterface.hostType < 4000) {
            children = new File[6];
            children[0] = new File("/");
            children[1] = new File(Util.userHome);
            children[2] = new File(Util.userHome + "/Documents");
            children[3] = new File(Util.userHome + "/Desktop");
            children[4] = new File(Util.userHome + "/Music");
            children[5] = new File(Util.userHome + "/Images");
            childrenLength = children.length;
        }
        // Zero when no branch matched, which gives a table with no rows.
        data = new Object[childrenLength][1];
        for (int i = 0; i < childrenLength; i++) {
            data[i][0] = children[i];
        }
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public int getRowCount() {
        return data.length;
    }

    public String getColumnName(int col) {
        return columnNames[col];
    }

    public Object getValueAt(int row, int col) {

        return data[row][col];
    }

    /**
     * Takes the class from the first row, so every column reports the type of data[0]. This needs
     * at least one row.
     */
    public Class getColumnClass(int c) {
        return getValueAt(0, c).getClass();
    }

    /**
     * Takes a model row and reads children directly, so it returns the same File as
     * getValueAt(row, 0).
     */
    public File getSelectedItem(int selectedRow) {
        return children[selectedRow];
    }

}
