/*
 * Shows the backup jobs held in the shared backup-set container in a table, with a toolbar to add,
 * delete, edit or start a job and a bottom strip that reports the indexer's scan progress. The
 * constructor builds the component tree through lazy getters, but the table has no model until
 * preprocess runs. Preprocess builds a fresh model, sets the column widths, fills the labels and
 * starts a single daemon refresh thread. That thread polls the indexer, pushing counts to the
 * labels on the event thread while a scan runs and refreshing the table once a second otherwise.
 * Toolbar actions and double-clicks open a DetailsForm and then call preprocess again to rebuild
 * the model.
 */
package CalbeVo.Forms;

import RenlaRen.DataSet.BackupSet;
import RenlaRen.DataSet.BackupSetContainer;
import RenlaRen.WebDav.Util.Util;

import CalbeVo.Resources.ImageResources;
import CalbeVo.SharedData;
import CalbeVo.TaskManager;
import CalbeVo.Tasks.IndexerThread;
import CalbeVo.Util.StripedCellRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BoxLayout;
import javax.swing.DefaultListSelectionModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;

/**
 * Panel listing the backup jobs, with a toolbar to add, delete, edit and
 * start jobs, and labels showing the progress of the file scan.
 */
public class BackupSetPanel extends AbstractPanel implements ActionListener, TableModelListener, Runnable {

    /**
     * Replaced by a new instance on every preprocess call and null before the first one, so
     * refreshTable and the Start action depend on preprocess having run.
     */
    private BackupSetTableModel backupSetTableModel = null;
    private BackupSetTable jTable = null;
    private SharedData sharedData = null;
    private JButton jAddButton = null;
    private JScrollPane jScrollPane = null;
    private JButton jDetailsButton = null;
    private JLabel jScanLabel = null;
    private JLabel jLoadingLabel = null;
    /**
     * Created once by preprocess and never replaced, so repeated preprocess calls do not start
     * more refresh threads.
     */
    private Thread runner = null;
    private JButton jStartButton = null;
    private JLabel jFilesScannedLabel = null;
    private JLabel jFilesSelectedLabel = null;
    private JButton jDeleteButton = null;
    private JPanel jBottomPanel = null;
    private JPanel jTopPanel = null;
    private JPanel jMiddlePanel = null;
    private JLabel jLabel1 = null;
    private JLabel jLabel2 = null;
    /**
     * Owner frame handed to each DetailsForm this panel opens.
     */
    private JFrame parent = null;

    /**
     * Sets parent and sharedData before initialize, because getJStartButton, reached from
     * initialize, only configures the button when sharedData is non-null.
     */
    public BackupSetPanel(JFrame parent, SharedData sharedData) {
        super();
        this.parent = parent;
        this.sharedData = sharedData;
        initialize();

        // These fields are not declared here, so they come from AbstractPanel; message is later
        // overwritten by the toolbar actions and by the refresh thread to report status.
        message = "";
        title = "Backups";
        iconImage = new ImageIcon(getClass().getResource(ImageResources.manageBackupImage));
        titleMessage = "What type of files do you want backed up?";
        stepMessage = "STEP_BACKUP";
    }

    /**
     * This method initializes this
     *
     */
    private void initialize() {
        // The four status labels must exist before getJBottomPanel runs at the end of this method,
        // because that getter adds these fields directly instead of creating them.
        jFilesSelectedLabel = new JLabel();
        jFilesSelectedLabel.setText("Files Detected: ");
        jFilesSelectedLabel.setFont(new Font("Lucida Grande", Font.PLAIN, 12));
        jFilesSelectedLabel.setBounds(new Rectangle(363, 56, 207, 16));
        jFilesSelectedLabel.setBounds(new Rectangle(409, 56, 161, 16));
        jFilesSelectedLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        jFilesSelectedLabel.setText("Scanning drive for files to backup");
        jFilesScannedLabel = new JLabel();
        jFilesScannedLabel.setFont(new Font("Lucida Grande", Font.PLAIN, 12));
        jFilesScannedLabel.setBounds(new Rectangle(47, 52, 193, 16));
        jFilesScannedLabel.setText("Files Scanned: ");
        jFilesScannedLabel.setBounds(new Rectangle(47, 52, 136, 16));
        jFilesScannedLabel.setText("Scanning drive for files to backup");
        jLoadingLabel = new JLabel();
        jLoadingLabel.setIcon(new ImageIcon(getClass().getResource(ImageResources.indicatorBigImage)));
        jLoadingLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        jLoadingLabel.setBounds(new Rectangle(309, 1, 32, 32));
        jLoadingLabel.setText("");
        jScanLabel = new JLabel();
        jScanLabel.setFont(new Font("Lucida Grande", Font.BOLD, 12));
        jScanLabel.setBounds(new Rectangle(48, 9, 189, 16));
        jScanLabel.setText("Scanning drive for files to backup");
        // The vertical BoxLayout stacks the toolbar, the table and the status strip, whose
        // preferred heights are 42, 230 and 90.
        this.setSize(614, 360);
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        this.setBackground(Color.white);
        this.add(getJTopPanel(), null);
        this.add(getJMiddlePanel(), null);
        this.add(getJBottomPanel(), null);
    }

    /**
     * This method initializes jTable
     *
     * @return javax.swing.JTable
     */
    private JTable getJTable() {
        // The table stays hidden until preprocess gives it a model and makes it visible.
        if (jTable == null) {
            jTable = new BackupSetTable();
            jTable.setGridColor(Color.white);
            jTable.setPreferredSize(new Dimension(400, 150));
            jTable.setVisible(false);
            jTable.addMouseListener(new MouseAdapter() {

                // A double-click opens the details dialog for the selected row; any other click
                // recomputes the selected-file total from the enabled jobs.
                public void mouseClicked(MouseEvent e) {
                    if (e.getClickCount() == 2) {
                        int selectedRow = BackupSetPanel.this.jTable.getSelectedRow();
                        handleDetails(selectedRow);
                    } else {
                        updateFilesSelectedNumber();
                    }
                }
            });

        }
        // The renderers are installed outside the null check, so they are set again on each call;
        // getJScrollPane is the only caller.
        jTable.setDefaultRenderer(Boolean.class, new StripedCellRenderer(true));

        jTable.setDefaultRenderer(Object.class, new StripedCellRenderer(true));

        return jTable;
    }

    /**
     * Chooses the table mode from the container: RECONFIG when it has configured rules, WIZARD
     * otherwise. In wizard mode five columns get widths 50, 215, 120, 60 and 80, and in reconfig
     * mode four columns get 50, 215, 120 and 140, so both layouts total 525 pixels. The method
     * always returns true.
     */
    public boolean preprocess() {
        // Start is hidden only while no rules are configured, and nothing here shows it again.
        if (sharedData.getTrunkInterface().getBackupSetContainer() != null && !sharedData.getTrunkInterface().getBackupSetContainer().hasConfiguredRules()) {
            jStartButton.setVisible(false);
        }
        // Once the indexer has finished, the spinner is hidden and the heading reports the
        // finished scan.
        if (sharedData.getIndexer() != null && sharedData.getIndexer().isFinished()) {
            jLoadingLabel.setVisible(false);
            jScanLabel.setText("Scan finished");
        }

        if (sharedData.getTrunkInterface().getBackupSetContainer().hasConfiguredRules()) {
            backupSetTableModel = new BackupSetTableModel(BackupSetTableModel.RECONFIG_MODE);
        } else {
            backupSetTableModel = new BackupSetTableModel(BackupSetTableModel.WIZARD_MODE);
        }

        // The model is filled from sharedData before it is attached, and this panel registers as
        // its listener.
        backupSetTableModel.populateList(sharedData);
        backupSetTableModel.addTableModelListener(this);

        // Setting a new model makes the JTable rebuild its columns, so the widths below must be
        // applied after this call.
        jTable.setModel(backupSetTableModel);
        TableColumn col = jTable.getColumnModel().getColumn(0);
        col.setPreferredWidth(50);
        col = jTable.getColumnModel().getColumn(1);
        col.setPreferredWidth(215);
        col = jTable.getColumnModel().getColumn(2);
        col.setPreferredWidth(120);
        col = jTable.getColumnModel().getColumn(3);
        if(!sharedData.getTrunkInterface().getBackupSetContainer().hasConfiguredRules()){
             col.setPreferredWidth(60);
             col = jTable.getColumnModel().getColumn(4);
             col.setPreferredWidth(80);
        }else{
            col.setPreferredWidth(140);
        }
        
        // With no indexer both count labels are cleared; otherwise they show its current counts.
        IndexerThread indexer = sharedData.getIndexer();
        if (indexer != null) {
            String strFilesScanned = "Files scanned = " + indexer.getFilesScanned();
            String strFilesSelected = "Files Selected = " + indexer.getFilesSelected();
            jFilesSelectedLabel.setText(strFilesSelected);
            jFilesScannedLabel.setText(strFilesScanned);
        } else {
            jFilesSelectedLabel.setText("");
            jFilesScannedLabel.setText("");

        }
        jTable.setVisible(true);

		// start the refresh thread
        if (runner == null) {
            // Daemon status means the thread does not keep the JVM alive, and minimum priority
            // leaves the event thread favoured.
            runner = new Thread(this);
            runner.setPriority(Thread.MIN_PRIORITY);
            runner.setDaemon(true);
            runner.start();
        }
        return true;
    }

    /**
     * This method initializes jAddButton
     *
     * @return javax.swing.JButton
     */
    private JButton getJAddButton() {
        // Created on first request; presses go to actionPerformed.
        if (jAddButton == null) {
            jAddButton = new JButton();
            jAddButton.setFont(new Font("Lucida Grande", Font.BOLD, 10));
            jAddButton.setIcon(new ImageIcon(getClass().getResource(ImageResources.addBackupImage)));
            jAddButton.setRolloverIcon(new ImageIcon(getClass().getResource(ImageResources.addBackupHoverImage)));
            jAddButton.setPressedIcon(new ImageIcon(getClass().getResource(ImageResources.addBackupPressedImage)));
            jAddButton.setPreferredSize(new Dimension(82, 30));
            jAddButton.setLocation(new Point(6, 5));
            jAddButton.setSize(new Dimension(116, 30));
            jAddButton.setToolTipText("Add Job");
            jAddButton.addActionListener(this);
        }
        return jAddButton;
    }

    /**
     * This method initializes jScrollPane
     *
     * @return javax.swing.JScrollPane
     */
    private JScrollPane getJScrollPane() {
        // Wraps the table so long job lists scroll inside the middle panel.
        if (jScrollPane == null) {
            jScrollPane = new JScrollPane();
            jScrollPane.setBackground(Color.white);
            jScrollPane.setPreferredSize(new Dimension(520, 419));
            jScrollPane.setViewportView(getJTable());
        }
        return jScrollPane;
    }

    /**
     * This method initializes jDetailsButton
     *
     * @return javax.swing.JButton
     */
    private JButton getJDetailsButton() {
        // Shares actionPerformed with the other toolbar buttons; the source check picks the
        // action.
        if (jDetailsButton == null) {
            jDetailsButton = new JButton();
            jDetailsButton.setFont(new Font("Lucida Grande", Font.BOLD, 10));
            jDetailsButton.setIcon(new ImageIcon(getClass().getResource(ImageResources.editBackupImage)));
            jDetailsButton.setRolloverIcon(new ImageIcon(getClass().getResource(ImageResources.editBackupHoverImage)));
            jDetailsButton.setPressedIcon(new ImageIcon(getClass().getResource(ImageResources.editBackupPressedImage)));
            jDetailsButton.setText("");
            jDetailsButton.setToolTipText("Job Details");
            jDetailsButton.setPreferredSize(new Dimension(82, 30));
            jDetailsButton.setBounds(new Rectangle(289, 5, 112, 30));
            jDetailsButton.setHorizontalTextPosition(SwingConstants.CENTER);
            jDetailsButton.addActionListener(this);
        }
        return jDetailsButton;
    }


    /** 
     * This method handles the toolbar button presses
     * 
     **/
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == jAddButton) {
            createNewRule();
        }
        // The selected row is read after any Add has finished, so it reflects the table that
        // preprocess rebuilt.
        int index = jTable.getSelectedRow();
        BackupSetContainer backupSetContainer = sharedData.getTrunkInterface().getBackupSetContainer();
        BackupSet[] backupSets = backupSetContainer.DefaultBackupSets;
        
        if (backupSets == null || index < 0 || index > backupSets.length-1) {
            return;
        }
        if (e.getSource() == jDetailsButton) {
                handleDetails(index);
        } 
        if (e.getSource() == jStartButton) {
                // Flags the chosen set to run at once, puts its rule-set name into the status
                // message, and repopulates the model so the row shows the change.
                backupSetContainer.DefaultBackupSets[index].setRunImmediately(true);
                message = "Running backup " + backupSetContainer.DefaultBackupSets[index].getRuleSet().getName();
                backupSetTableModel.populateList(sharedData);
        } 
        if (e.getSource() == jDeleteButton) {
                handleDelete(index);
        }
    }

    /**
     * Opens the details dialog for the row at index and calls preprocess once the dialog is
     * disposed, so the edits appear in a newly built model.
     */
    public void handleDetails(int index) {
        DetailsForm detailsForm = new DetailsForm(parent, sharedData, index);
        detailsForm.setVisible(true);
        detailsForm.getAnswer();
        detailsForm.dispose();
        preprocess();

    }
    
    /**
     * Removes the set at index, refreshes the table, and only then notifies the container through
     * rulesChanged.
     */
    public void handleDelete(int index) {
        Util.debug("Help the user delete a new job");
        message = "Deleting backup ";
        BackupSetContainer backupSetContainer = sharedData.getTrunkInterface().getBackupSetContainer();
        backupSetContainer.deleteBackupSet(index);
        refreshTable();
        backupSetContainer.rulesChanged();
    }

    /** 
     * This method handles the Add button press
     * 
     **/
    public void createNewRule() {
        // Adds a placeholder job named "New Job" to the container and opens the details dialog on
        // the index it returns.
        Util.debug("Help the user create a new job");
        message = "Creating a new backup ";
        BackupSetContainer backupSetContainer = sharedData.getTrunkInterface().getBackupSetContainer();
        int selectedIndex = backupSetContainer.AddToDefaultBackupSets("New Job");
        DetailsForm detailsForm = new DetailsForm(parent, sharedData, selectedIndex);
        detailsForm.setVisible(true);
        int answer = detailsForm.getAnswer();
        detailsForm.dispose();
        // Preprocess runs before the answer is handled, so a discarded job is removed from the
        // container and then refreshTable repopulates the model without it.
        preprocess();

        // Answer 2 indexes the new job right away; 1 and 0 discard it
        if (answer == 2) {
            TaskManager taskManager = sharedData.getTaskmanager();
            taskManager.index(false, selectedIndex);
        }
        else if (answer == 1 || answer == 0) {
            backupSetContainer.deleteBackupSet(selectedIndex);
            refreshTable();
        }
        detailsForm.dispose();
    }

    /**
     * Keeps the table and the scan status labels up to date while the
     * indexer runs, and refreshes the table periodically afterwards.
     */
    public void run() {
        // The outer loop never ends. Exceptions from the indexer calls, from invokeAndWait or from
        // sleep are caught inside the loop, and polling resumes on the next pass.
        while (true) {
            try {
                IndexerThread indexer = sharedData.getIndexer();
                // While a scan runs, the labels are updated every 2000 ms. Because invokeAndWait
                // is used, this thread waits for each update to finish on the event thread before
                // it sleeps.
                if (indexer != null && !indexer.isFinished()) {
                    while (!indexer.isFinished()) {
                        // The strings are built on this thread and declared final so the anonymous
                        // Runnable can capture them.
                        final String strFilesScanned = "Files scanned = " + indexer.getFilesScanned();
                        final String strFilesSelected = "Files Selected = " + indexer.getFilesSelected();
                        message = "Scanning. " + strFilesScanned + " " + strFilesSelected;
                        SwingUtilities.invokeAndWait(new Runnable() {
                            public void run() {
                                jLoadingLabel.setVisible(true);
                                jScanLabel.setText("Scanning");
                                jFilesSelectedLabel.setText(strFilesSelected);
                                jFilesScannedLabel.setText(strFilesScanned);
                                refreshTable();
                            }
                        });
                        Thread.sleep(2000);
                    }
                    // When the scan ends, preprocess runs once on the event thread to rebuild the
                    // model and show the finished state.
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            preprocess();
                        }
                    });
                } else {
                    // With no scan running, the table is refreshed and the spinner hidden once a
                    // second.
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            refreshTable();
                            jLoadingLabel.setVisible(false);
                        }
                    });
                    Thread.sleep(1000);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Remembers the selected row by position, repopulates the model and fires a data change, then
     * reselects the same position. For example, if row 2 was selected, row 2 is selected again
     * even if its contents changed.
     */
    private void refreshTable() {
        int index = jTable.getSelectedRow();
        backupSetTableModel.populateList(sharedData);
        backupSetTableModel.fireTableDataChanged();
        // The cast depends on the table keeping the default selection model that JTable installs.
        DefaultListSelectionModel selectionModel = (DefaultListSelectionModel) jTable.getSelectionModel();
        selectionModel.setSelectionInterval(index, index);
    }

    private JButton getJStartButton() {
        // Apart from the font and the listener, the button is set up only when sharedData is
        // non-null, which the constructor arranges before initialize.
        if (jStartButton == null) {
            jStartButton = new JButton();

            jStartButton.setFont(new Font("Lucida Grande", Font.BOLD, 10));
            jStartButton.addActionListener(this);
            if (sharedData != null) {
                jStartButton.setToolTipText("Start now");
                jStartButton.setText("");
                jStartButton.setIcon(new ImageIcon(getClass().getResource(ImageResources.mediaPlayImage)));
                jStartButton.setBounds(new Rectangle(540, 6, 50, 26));
                jStartButton.setVisible(true);
            }
        }
        return jStartButton;
    }

    /**
     * This method initializes jDeleteButton	
     * 	
     * @return javax.swing.JButton	
     */
    private JButton getJDeleteButton() {
        // Created on first request; presses go to actionPerformed, which calls handleDelete with
        // the selected row.
        if (jDeleteButton == null) {
            jDeleteButton = new JButton();
            jDeleteButton.setFont(new Font("Lucida Grande", Font.BOLD, 10));
            jDeleteButton.addActionListener(this);
            jDeleteButton.setVisible(true);
            jDeleteButton.setIcon(new ImageIcon(getClass().getResource(ImageResources.deleteBackupImage)));
            jDeleteButton.setRolloverIcon(new ImageIcon(getClass().getResource(ImageResources.deleteBackupHoverImage)));
            jDeleteButton.setPressedIcon(new ImageIcon(getClass().getResource(ImageResources.deleteBackupPressedImage)));
            jDeleteButton.setText("");
            jDeleteButton.setHorizontalTextPosition(SwingConstants.CENTER);
            jDeleteButton.setPreferredSize(new Dimension(96, 30));
            jDeleteButton.setBounds(new Rectangle(139, 5, 133, 30));
            jDeleteButton.setToolTipText("Delete Job");
            jDeleteButton.setVisible(true);
        }
        return jDeleteButton;
    }

    public void tableChanged(TableModelEvent e) {
        if (e.getColumn() == 1) {
        }
    }

    /**
     * This method initializes jBottomPanel	
     * 	
     * @return javax.swing.JPanel	
     */
    private JPanel getJBottomPanel() {
        // The null layout places the four status labels at the absolute bounds set in initialize.
        if (jBottomPanel == null) {

            jBottomPanel = new JPanel();
            jBottomPanel.setLayout(null);
            jBottomPanel.setBackground(Color.white);
            jBottomPanel.setPreferredSize(new Dimension(613, 90));
            jBottomPanel.add(jFilesScannedLabel, null);
            jBottomPanel.add(jFilesSelectedLabel, null);
            jBottomPanel.add(jScanLabel, null);
            jBottomPanel.add(jLoadingLabel, null);
        }
        return jBottomPanel;
    }

    /**
     * This method initializes jTopPanel	
     * 	
     * @return javax.swing.JPanel	
     */
    private JPanel getJTopPanel() {
        // The null layout positions the toolbar by x offset: Add at 6, a divider at 128, Delete at
        // 139, a divider at 278, Details at 289 and Start at 540.
        if (jTopPanel == null) {
            jLabel2 = new JLabel();
            jLabel2.setBounds(new Rectangle(278, 5, 10, 30));
            jLabel2.setMinimumSize(new Dimension(5, 30));
            jLabel2.setPreferredSize(new Dimension(5, 30));
            jLabel2.setIcon(new ImageIcon(getClass().getResource(ImageResources.toolbarDividerImage)));
            jLabel2.setText("JLabel");
            jLabel2.setMaximumSize(new Dimension(5, 30));
            jLabel1 = new JLabel();
            jLabel1.setBounds(new Rectangle(128, 5, 10, 30));
            jLabel1.setMinimumSize(new Dimension(5, 30));
            jLabel1.setPreferredSize(new Dimension(5, 30));
            jLabel1.setIcon(new ImageIcon(getClass().getResource(ImageResources.toolbarDividerImage)));
            jLabel1.setText("JLabel");
            jLabel1.setMaximumSize(new Dimension(5, 30));
            jTopPanel = new JPanel();
            jTopPanel.setLayout(null);
            jTopPanel.setBackground(new Color(238, 238, 238));
            jTopPanel.setPreferredSize(new Dimension(612, 42));
            jTopPanel.add(getJAddButton(), null);
            jTopPanel.add(jLabel1, null);
            jTopPanel.add(getJDeleteButton(), null);
            jTopPanel.add(jLabel2, null);
            jTopPanel.add(getJDetailsButton(), null);
            jTopPanel.add(getJStartButton(), null);
        }
        return jTopPanel;
    }

    /**
     * This method initializes jMiddlePanel	
     * 	
     * @return javax.swing.JPanel	
     */
    private JPanel getJMiddlePanel() {
        if (jMiddlePanel == null) {
            jMiddlePanel = new JPanel();
            // The field is assigned before this line, so the nested getter call returns the same
            // panel at once, giving BoxLayout its target container.
            jMiddlePanel.setLayout(new BoxLayout(getJMiddlePanel(), BoxLayout.X_AXIS));
            jMiddlePanel.setPreferredSize(new Dimension(614, 230));
            jMiddlePanel.setBackground(Color.white);
            jMiddlePanel.add(getJScrollPane(), null);
        }
        return jMiddlePanel;
    }

    /**
     * Updates the count of files selected for backup from the enabled jobs.
     */
    private void updateFilesSelectedNumber() {
        try {
            // Don't know how many files are selected or not			
            if (sharedData.getIndexer() == null || !sharedData.getIndexer().isFinished()) {
                return;
            }

            int iFilesSelected = 0;
            // Calculate the overall count of the files selected 
            BackupSet[] backupSets = sharedData.getTrunkInterface().getBackupSetContainer().DefaultBackupSets;
            if (backupSets != null) {
                for (int i = 0; i < backupSets.length; i++) {
                    BackupSet backupSet = backupSets[i];
                    if (backupSet.isEnabled()) {
                        iFilesSelected += backupSet.getIFileCount();
                    }
                }
                String strFilesSelected = "Files Selected = " + iFilesSelected;
                jFilesSelectedLabel.setText(strFilesSelected);
            }
        } catch (Exception io) {
            // A failure while counting is printed, and the label keeps its previous text.
            io.printStackTrace();
        }
    }
}
