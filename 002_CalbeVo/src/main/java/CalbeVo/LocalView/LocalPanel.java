/*
 * Lays out the local side of the explorer as two tables side by side: a shortcut list from
 * FinderTableModel on the left and folder contents from LocalTableModel on the right. A single
 * click on a shortcut loads that folder into the right table, a double click on a directory row
 * descends into it, and goUp climbs to the parent. Every navigation goes through localTableModel,
 * whose current folder also feeds getCurrentFolder for LocalTable's drops. Expanding a LocalTree
 * node replaces the right table's rows with that node's entries.
 */
package CalbeVo.LocalView;

import RenlaRen.Core.Explorer;
import RenlaRen.WebDav.Util.Util;

import CalbeVo.ExplorerForm;
import CalbeVo.SharedData;
import CalbeVo.TrunkInterface;
import CalbeVo.Util.TableCellRenderer;
import CalbeVo.Util.UrlConstants;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.table.TableColumn;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

public class LocalPanel extends JPanel implements TreeWillExpandListener {
    private JScrollPane treePane, listPane;

    private LocalTree localTree;
    private JTable finderTable;
    private LocalTable table;

    private FinderTableModel finderTableModel;
    private LocalTableModel localTableModel;

    private TrunkInterface trunkInterface;
    private ExplorerForm explorerForm;

    /**
     * The node most recently passed to treeWillExpand; lastExpandedNode keeps the one before it.
     */
    private LocalNode currentExpandedNode;
    private LocalNode lastExpandedNode;

    /**
     * Set at the end of the constructor from the subscription type and read on each double click,
     * so it is already in place before any click can arrive.
     */
    private boolean onlyLocalDrives = false;

    public LocalPanel(TrunkInterface trunkInterface, ExplorerForm explorerFormInstance) {
        setLayout(null);
        setPreferredSize(new Dimension(1020, 400));
        setMaximumSize(new Dimension(10000, 10000));

        // BoxLayout replaces the null layout set above, so the panes are placed by their preferred
        // and maximum sizes, and the setBounds calls below do not decide the final layout.
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

        this.trunkInterface = trunkInterface;
        explorerForm = explorerFormInstance;

        localTree = new LocalTree();
        localTree.addTreeWillExpandListener(this);

        finderTableModel = new FinderTableModel();
        finderTable = new FinderTable(explorerFormInstance, this, finderTableModel);

        finderTable.setShowGrid(false);
        finderTable.setRowHeight(24);
        finderTable.setDefaultRenderer(Object.class, new TableCellRenderer(12));
        finderTable.getTableHeader().setBackground(new Color(238, 238, 238));

        JScrollPane treePane = new JScrollPane();
        treePane.getViewport().add(finderTable);
        add(treePane);

        treePane.setBounds(0, 0, 260, 290);
        // A maximum width of 260 keeps the shortcut column fixed, while the listing pane takes any
        // extra width up to 10000.
        treePane.setMaximumSize(new java.awt.Dimension(260, 3200));
        treePane.setPreferredSize(new java.awt.Dimension(260, 3200));

        localTableModel = new LocalTableModel(this.trunkInterface);


        table = new LocalTable(explorerFormInstance, this, localTableModel);
        table.setShowGrid(false);
        table.setDefaultRenderer(Object.class, new TableCellRenderer(0));
        table.getTableHeader().setBackground(new Color(238, 238, 238));
        JScrollPane listPane = new JScrollPane();
        listPane.getViewport().add(table);

        add(listPane);
        listPane.setBounds(260, 0, 760, 290);
        listPane.setMaximumSize(new java.awt.Dimension(10000, 10000));
        listPane.setPreferredSize(new java.awt.Dimension(760, 3200));

        // Start with no folder loaded in the listing.
        localTableModel.setParent(null);
        table.setModel(localTableModel);

        localTableModel.addMouseListenerToHeaderInTable(table);
        TableColumn col = table.getColumnModel().getColumn(0);
        col.setPreferredWidth(200);

        finderTable.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // A single click is enough to open a shortcut, while the listing table below needs
                // a double click.
                if (e.getClickCount() == 1) {
                    int selectedRow = finderTable.getSelectedRow();
                    // Outside the Mac, the first row lists the drives
                    if (selectedRow == 0 && SharedData.osName.indexOf("Mac") == -1) {

                        // showProcessing brackets the load, so the form shows a busy state while
                        // the listing is filled.
                        explorerForm.showProcessing(true);
                        localTableModel.setDrives();

                        table.setModel(localTableModel);
                        explorerForm.showProcessing(false);

                    } else if (selectedRow >= 0) {

                        // The row index maps straight to FinderTableModel's children, so the
                        // clicked shortcut's folder is loaded.
                        File expandFile = finderTableModel.getSelectedItem(selectedRow);

                        System.out.println("Expand " + expandFile.getAbsolutePath());
                        explorerForm.showProcessing(true);
                        localTableModel.setParent(expandFile);
                        table.setModel(localTableModel);
                        explorerForm.showProcessing(false);

                    }
                }
            } //mouseClicked
        }); //finderTable mouseAdapter

        table.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    int selectedRow = table.getSelectedRow();
                    // No row is selected, for example after a double click below the last row.
                    if (selectedRow < 0) {
                        return;
                    }

                    // The model returns a path string. It is wrapped in a File so that only
                    // directories are opened and plain files are ignored.
                    String expandFile = localTableModel.getSelectedItem(selectedRow);
                    Util.debug("Expand " + expandFile);
                    File newParent = new File(expandFile);
                    if (newParent.isDirectory()) {

                        // With the restriction on, any folder whose drive type is positive is
                        // blocked and the user is offered the upgrade page instead. Cancelling
                        // leaves the listing unchanged.
                        if (onlyLocalDrives && Util.getDriveType(newParent) > 0) {
                            int reply = JOptionPane.showConfirmDialog(null,
                                    "Your current subscription does not you allow you to upload files from external or network drives.\nUpgrade your account to gain access to this feature.",
                                    "Upgrade?",
                                    JOptionPane.OK_CANCEL_OPTION);

                            if (reply == JOptionPane.OK_OPTION) {
                                Util.openURL(UrlConstants.deprecatedUpgradeUrl);
                            }
                        } else {

                            explorerForm.showProcessing(true);
                            localTableModel.setParent(newParent);
                            table.setModel(localTableModel);
                            explorerForm.showProcessing(false);
                        }
                    }
                }
            } //mouseClicked
        }); //table mouseAdapter

        final Font font = new Font("Lucida Grande", Font.BOLD, 14);
        finderTable.getTableHeader().setFont(font);
        table.getTableHeader().setFont(font);
        // The default header renderer is cast to JLabel. Its preferred height of 25 sets the
        // header height, while column widths still come from the column model.
        JLabel l = (JLabel) finderTable.getTableHeader().getDefaultRenderer();
        l.setPreferredSize(new Dimension(0, 25));
        l = (JLabel) table.getTableHeader().getDefaultRenderer();
        l.setPreferredSize(new Dimension(0, 25));

        // A substring test, so any subscription type containing either edition name turns the
        // restriction on.
        if (Explorer.SUBSCRIPTION_TYPE.indexOf("Home Edition") != -1 || Explorer.SUBSCRIPTION_TYPE.indexOf("Open Edition") != -1)
            this.onlyLocalDrives = true;

    } //Constructor

    public void treeWillExpand(TreeExpansionEvent e) throws ExpandVetoException {
        lastExpandedNode = currentExpandedNode;
        // The expanded node is the last element of the event's path.
        currentExpandedNode = (LocalNode) e.getPath().getLastPathComponent();
        TreePath tp = new TreePath(currentExpandedNode);
        File[] children = currentExpandedNode.getChildren();
        // The listing shows every entry of the node, files included, not only the subdirectories
        // the tree shows. No ExpandVetoException is thrown, so the expansion always goes ahead.
        localTableModel.setChildren(children);
        table.setModel(localTableModel);
    } //treeWillExpand

    public void treeWillCollapse(TreeExpansionEvent e) throws ExpandVetoException {
    }

    /**
     * Returns the path of the lowest selected row in the listing, as localTableModel gives it.
     */
    public String getSelectedItem() {
        int selectedRow = table.getSelectedRow();
        return localTableModel.getSelectedItem(selectedRow);
    } //getSelectedItem

    public File getCurrentFolder() {
        return localTableModel.getCurrentFolder();
    }

    public void refresh(boolean refreshTree) {
        try {
            // The row is captured before the reload so it can be selected again afterwards.
            int selectedRow = table.getSelectedRow();
            boolean changed = false;
            DefaultListSelectionModel selectionModel = (DefaultListSelectionModel) table.getSelectionModel();

            changed = localTableModel.refresh();

            // The selection is restored only when the model reports a change. Exceptions are
            // printed and not passed to the caller.
            if (changed) selectionModel.setSelectionInterval(selectedRow, selectedRow);

        } catch (Exception e) {
            e.printStackTrace();
        }
    } //refresh

    // Go up one level
    public void goUp() {
        File parent = localTableModel.getCurrentFolder();
        // Null at a filesystem root, where there is no level above. From /home/user the listing
        // moves to /home.
        File newParent = parent.getParentFile();
        if (newParent == null) {
            return;
        }
        Util.debug("Going up from " + newParent.getAbsolutePath());
        if (newParent.isDirectory()) {
            localTableModel.setParent(newParent);
            table.setModel(localTableModel);
        }
    } //goUp

} //LocalPanel
