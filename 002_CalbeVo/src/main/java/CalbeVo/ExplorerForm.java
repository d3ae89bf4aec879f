/*
 * Swing window for browsing and managing the remote folder tree behind a TrunkInterface. It lists
 * the current folder in a TrunkPanel and offers search, rename, delete, new folder, version
 * history, sharing, download, upload, move and scheduled restore. Clicks reach actionPerformed on
 * the Swing event thread, which either opens a dialog at once or stores the input in a field and
 * raises a run flag. A background thread, started only by the two-argument constructor, loops in
 * run: it consumes those flags, calls the TrunkInterface, polls ad-hoc transfer jobs from the
 * TaskManager and performs timed refreshes, and sleeps a second when nothing is pending. The two
 * display options, showArchivedFiles and showHiddenFiles, are static, saved in RegistryPreferences
 * and shared by every window.
 */
package CalbeVo;

import RenlaRen.Core.MetaTrunxInterface;
import RenlaRen.Core.ThreadXData;
import RenlaRen.DataSet.BackupSet;
import RenlaRen.DataSet.DeviceSet;
import RenlaRen.DataSet.DeviceSetContainer;
import RenlaRen.DataSet.EFSObject;
import RenlaRen.DataSet.EFSObjectContainer;
import RenlaRen.WebDav.Util.Util;

import CalbeVo.Forms.RestoreJobForm;
import CalbeVo.Forms.ShareLinkForm;
import CalbeVo.Forms.ShareObjectsForm;
import CalbeVo.Resources.ImageResources;
import CalbeVo.TrunkView.TrunkPanel;
import CalbeVo.TrunkView.TrunkSimpleTableModel;
import CalbeVo.Util.RegistryPreferences;

import com.renlaren.meta.ese.TrunxStub;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * The class is its own ActionListener, MouseListener and KeyListener, so every widget's events
 * come back here and are told apart by comparing the event source with the stored widget fields.
 * It is also the Runnable body of its worker thread, which lets the handlers and the worker share
 * the run flags below directly.
 */
public class ExplorerForm extends javax.swing.JFrame implements ActionListener,
  Runnable, MouseListener, KeyListener
{

  private JLabel jStatusLabel;

  private JPanel jPanel1;

  private JButton jButtonShare;

  private JPanel jPanel2;

  private JTextField jTextFieldSearch;

  /**
   * Set on the first click in the search field so the "Search Here" placeholder is wiped only
   * once; later clicks keep what the user typed.
   */
  private boolean jTextFieldSearchCleared = false;

  private TrunkPanel trunkPanel;

  /**
   * Fetched from sharedData on the first share, upload, move or download and reused afterwards.
   */
  private TaskManager taskManager = null;

  private SharedData sharedData = null;

  /**
   * Assigned from sharedData in the two-argument constructor before initGUI, because the
   * TrunkPanel is built with it; it stays null in the no-argument form.
   */
  private TrunkInterface trunkInterface;

  /**
   * Worker thread running this object's run loop at minimum priority.
   */
  private Thread runner;

  private JButton jBackButton = null;

  private JButton jRefreshButton = null;

  private JButton jFolderCreateButton = null;

  private JMenuBar jJMenuBar = null;

  private JMenu jMenu = null;

  private JMenuItem jMenuItem = null;

  private JMenu jViewMenu = null;

  private JButton jRenameButton = null;

  private JButton jButtonSearch = null;

  private JPanel jPanel = null;

  private JLabel jCurrentLabel = null;

  private JLabel jCurrentLabel1 = null;

  private JLabel jTransferStatusLabel = null;

  private boolean firstWindow = true;

  private JButton jDeleteButton = null;

  private JButton jRestoreButton = null;

  private JTextArea jExplorerHint;

  /**
   * Each run flag pairs with an input field such as searchFilter: an event-thread handler stores
   * the input, then sets the flag, and the worker clears the flag before making the call.
   */
  private boolean runSearch = false;

  /**
   * While true, run skips refreshes and queued work so the search results shown by the TrunkPanel
   * are not replaced; the Back button clears it.
   */
  private volatile boolean searchDone = false;

  private String searchFilter;

  private boolean runRename = false;

  private EFSObject renameSource = null;

  private boolean runDelete = false;

  /**
   * Holds the whole selection for one delete; the array is passed as is to trunkInterface.delete.
   */
  private EFSObject[] deleteSource = null;

  private boolean runCreateDir = false;

  /**
   * Folder that receives the new directory; its GUID is what the worker passes to createDirectory.
   */
  private EFSObject createDirSource = null;

  private boolean runVersion = false;

  private EFSObject versionSource = null;

  private boolean runList = false;

  private boolean runRefresh = false;

  /**
   * Time in milliseconds of the last periodic refresh; starting at 0 makes the first check in
   * handleRefresh fire at once, since the difference is then the whole current clock value.
   */
  private long lastRefreshTime = 0;

  /**
   * Interval in milliseconds between periodic refreshes: starts at 30000, grows by 1000 after each
   * periodic refresh and is set back to 30000 when a View option is toggled.
   */
  private long refreshFrequency = 30000;

  /**
   * Loop condition of run; the Close menu item and the window-closing listener clear it, and the
   * worker leaves after finishing its current pass.
   */
  private boolean runThread = true;

  private JPanel jTopPanel = null;

  private JPanel jTopMiddlePanel = null;

  private JLabel jLabel = null;

  private JButton jVersionsButton = null;

  private JLabel jLabel1 = null;

  private JLabel jLabel2 = null;

  private JLabel jLabel4 = null;

  private JLabel jLabel5 = null;

  private JLabel jLabel7 = null;

  private JLabel jLabel8 = null;

  private JLabel jTitleLabel = null;

  private JMenuItem jMenuItem1 = null;

  private JPanel jSearchPanel = null;

  private JMenuItem jVersionMenuItem = null;

  private JMenuItem jLogMenuItem = null;

  private JCheckBoxMenuItem jViewDeletedFilesItem = null;

  private JCheckBoxMenuItem jViewHiddenFilesItem = null;

  /**
   * Message kinds for displayStatusMessage. Its switch tests the literal values 0 to 4, so
   * changing these numbers changes which icon a kind gets; any other value, such as NONE_MESSAGE,
   * clears the icon.
   */
  public static int NONE_MESSAGE = -1;

  public static int INFO_MESSAGE = 0;

  public static int PROGRESS_MESSAGE = 1;

  public static int ERROR_MESSAGE = 2;

  public static int WARNING_MESSAGE = 3;

  public static int SUCCESS_MESSAGE = 4;

  /**
   * Job returned by the TaskManager for the latest download; run checks isFinished on it each pass
   * and sets it back to null when it finishes.
   */
  private BackupSet adHocDownload = null;

  /**
   * Job for the latest upload, polled the same way; when it finishes, the worker also asks for a
   * refresh so the uploaded items appear.
   */
  private BackupSet adHocUpload = null;

  /**
   * Static, so a toggle in one window changes the value that every window and other readers of
   * ExplorerForm see; each new window reloads it from RegistryPreferences.
   */
  public static boolean showArchivedFiles = true;

  public static boolean showHiddenFiles = false;

  private JButton jDownloadButton;

  /**
   * Initializes the GUI.
   */
  private void initialize()
  {
    // Runs after initGUI and overrides its size (1032x600) and title; installing getJPanel as the
    // content pane needs the panels that initGUI created.
    this.setSize(new java.awt.Dimension(1026, 605));
    this.setContentPane(getJPanel());

    this.setIconImage(Util.getMainIcon(this));
    if (CalbeVo_2.partnerType != CalbeVo_2.cyberDefenderPartnerType)
      this.setTitle(CalbeVo_2.companyDisplayName + " Cloud Backup");
    else
      this.setTitle(CalbeVo_2.companyDisplayName + " Online Backup");
    this.setJMenuBar(getJJMenuBar());
    this.toFront();
    this.requestFocus();
  }

  /**
   * gets the back button.
   */
  private JButton getJBackButton()
  {
    // Created on the first call and cached, so later calls return the same button. The three icons
    // give the normal, hover and pressed looks, the unfilled content area shows only the icon, and
    // the equal minimum, preferred and maximum sizes of 62x30 keep the BoxLayout toolbar from
    // stretching it.
    if (jBackButton == null)
    {
      jBackButton = new JButton("");
      jBackButton.setForeground(Color.white);
      jBackButton.setIcon(new ImageIcon(getClass().getResource(
          ImageResources.explorerBackImage)));
      jBackButton.setRolloverIcon(new ImageIcon(getClass().getResource(
          ImageResources.explorerBackHoverImage)));
      jBackButton.setPressedIcon(new ImageIcon(getClass().getResource(
          ImageResources.explorerBackPressedImage)));
      jBackButton.setToolTipText("Click To Go Back");
      jBackButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
      jBackButton.setBackground(java.awt.Color.lightGray);
      jBackButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
      jBackButton.setFocusPainted(false);
      jBackButton.setPreferredSize(new Dimension(62, 30));
      jBackButton.setMinimumSize(new Dimension(62, 30));
      jBackButton.setMaximumSize(new Dimension(62, 30));
      jBackButton.setContentAreaFilled(false);
      // mouseClicked only reacts to the search field, so for this button only the action listener
      // leads anywhere.
      jBackButton.addActionListener(this);
      jBackButton.addMouseListener(this);
    }
    return jBackButton;
  }

  /**
   * gets the refresh button.
   */
  private JButton getJRefreshButton()
  {
    // Built once like the Back button, at a fixed 78x30. A click only sets runRefresh, and the
    // worker does the refresh on its next pass.
    if (jRefreshButton == null)
    {
      jRefreshButton = new JButton("");
      jRefreshButton.setForeground(Color.white);
      jRefreshButton.setIcon(new ImageIcon(getClass().getResource(
          ImageResources.explorerRefreshImage)));
      jRefreshButton.setRolloverIcon(new ImageIcon(getClass().getResource(
          ImageResources.explorerRefreshHoverImage)));
      jRefreshButton.setPressedIcon(new ImageIcon(getClass().getResource(
          ImageResources.explorerRefreshPressedImage)));
      jRefreshButton
          .setToolTipText("Click To refresh items displayed in the panel");
      jRefreshButton.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 0,
          java.awt.Color.white));
      jRefreshButton.setBackground(java.awt.Color.gray);
      jRefreshButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
      jRefreshButton.setFocusPainted(false);
      jRefreshButton.setPreferredSize(new Dimension(78, 30));
      jRefreshButton.setMinimumSize(new Dimension(78, 30));
      jRefreshButton.setMaximumSize(new Dimension(78, 30));
      jRefreshButton.setContentAreaFilled(false);
      jRefreshButton.addActionListener(this);
      jRefreshButton.addMouseListener(this);
    }
    return jRefreshButton;
  }

  /**
   * gets the create folder button.
   */
  private JButton getJFolderCreateButton()
  {
    // Built once at a fixed 100x30; a click goes to handleCreateDirectory, which targets the
    // current folder rather than the selection.
    if (jFolderCreateButton == null)
    {
      jFolderCreateButton = new JButton("");
      jFolderCreateButton.setForeground(Color.white);
      jFolderCreateButton.setIcon(new ImageIcon(getClass().getResource(
          ImageResources.explorerNewFolderImage)));
      jFolderCreateButton.setRolloverIcon(new ImageIcon(getClass().getResource(
          ImageResources.explorerNewFolderHoverImage)));
      jFolderCreateButton.setPressedIcon(new ImageIcon(getClass().getResource(
          ImageResources.explorerNewFolderPressedImage)));
      jFolderCreateButton.setToolTipText("Click To Create New Directory");
      jFolderCreateButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
      jFolderCreateButton.setBackground(java.awt.Color.gray);
      jFolderCreateButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
      jFolderCreateButton.setFocusPainted(false);
      jFolderCreateButton.setPreferredSize(new Dimension(100, 30));
      jFolderCreateButton.setMaximumSize(new Dimension(100, 30));
      jFolderCreateButton.setMinimumSize(new Dimension(100, 30));
      jFolderCreateButton.setContentAreaFilled(false);
      jFolderCreateButton.addActionListener(this);
      jFolderCreateButton.addMouseListener(this);

    }
    return jFolderCreateButton;
  }

  /**
   * This method initializes jJMenuBar
   * 
   * @return javax.swing.JMenuBar
   */
  private JMenuBar getJJMenuBar()
  {
    // Menu bar with File (New Window, Close) and View (the two display toggles), built once when
    // initialize installs it.
    if (jJMenuBar == null)
    {
      jJMenuBar = new JMenuBar();
      jJMenuBar.setBackground(new java.awt.Color(238, 238, 238));
      jJMenuBar.add(getJMenu());
      jJMenuBar.add(getJViewMenu());
    }
    return jJMenuBar;
  }

  /**
   * This method initializes jMenu
   * 
   * @return javax.swing.JMenu
   */
  private JMenu getJMenu()
  {
    if (jMenu == null)
    {
      jMenu = new JMenu();
      jMenu.setBackground(new java.awt.Color(238, 238, 238));
      jMenu.setText("File");
      // New Window is added before Close, which sets their order in the menu.
      jMenu.add(getJMenuItem1());
      jMenu.add(getJMenuItem());
    }
    return jMenu;
  }

  /**
   * This method initializes jViewMenu
   * 
   * @return javax.swing.JMenu
   */
  private JMenu getJViewMenu()
  {
    if (jViewMenu == null)
    {
      jViewMenu = new JMenu();
      jViewMenu.setBackground(new java.awt.Color(238, 238, 238));
      jViewMenu.setText("View");
      // actionPerformed toggles both check items by reading and rewriting their
      // RegistryPreferences keys, not by reading the item's own checked state.
      jViewMenu.add(getJViewDeletedFilesItem());
      jViewMenu.add(getJViewHiddenFilesItem());
    }
    return jViewMenu;
  }

  /**
   * This method initializes jViewDeletedFilesItem
   * 
   * @return javax.swing.JCheckBoxMenuItem
   */
  private JCheckBoxMenuItem getJViewDeletedFilesItem()
  {
    if (jViewDeletedFilesItem == null)
    {
      // The two-argument constructor sets its initial check from the ShowDeletedFiles preference.
      jViewDeletedFilesItem = new JCheckBoxMenuItem("Show archived files/folders");
      jViewDeletedFilesItem.addActionListener(this);
    }
    return jViewDeletedFilesItem;
  }

  /**
   * This method initializes jViewHiddenFilesItem
   * 
   * @return javax.swing.JCheckBoxMenuItem
   */
  private JCheckBoxMenuItem getJViewHiddenFilesItem()
  {
    if (jViewHiddenFilesItem == null)
    {
      // The two-argument constructor sets its initial check from the ShowHiddenFiles preference.
      jViewHiddenFilesItem = new JCheckBoxMenuItem("Show hidden/temporary files");
      jViewHiddenFilesItem.addActionListener(this);
    }
    return jViewHiddenFilesItem;
  }

  /**
   * This method initializes jLogMenuItem
   * 
   * @return javax.swing.JMenuItem
   */
  private JMenuItem getJLogMenuItem()
  {
    if (jLogMenuItem == null)
    {
      // On click, actionPerformed picks the log viewer from MetaTrunxInterface.hostType.
      jLogMenuItem = new JMenuItem("View Log File");
      jLogMenuItem.addActionListener(this);
    }
    return jLogMenuItem;
  }

  /**
   * This method initializes jVersionMenuItem
   * 
   * @return javax.swing.JMenuItem
   */
  private JMenuItem getJVersionMenuItem()
  {
    if (jVersionMenuItem == null)
    {
      // On click, actionPerformed builds the About text from the user name, subscription type, OS
      // name, Java version and displayVersion.
      jVersionMenuItem = new JMenuItem("About " + CalbeVo_2.applicationName + " Desktop");
      jVersionMenuItem.addActionListener(this);
    }
    return jVersionMenuItem;
  }

  /**
   * This method initializes jMenuItem
   * 
   * @return javax.swing.JMenuItem
   */
  private JMenuItem getJMenuItem()
  {
    if (jMenuItem == null)
    {
      // Close stops this window's worker loop and disposes only this window.
      jMenuItem = new JMenuItem();
      jMenuItem.setText("Close");
      jMenuItem.addActionListener(this);
    }
    return jMenuItem;
  }

  /**
   * gets the rename button.
   */
  private JButton getJRenameButton()
  {
    // Built once; a click calls handleRename, which works on the single selected item.
    if (jRenameButton == null)
    {
      jRenameButton = new JButton("");
      jRenameButton.setForeground(Color.white);
      jRenameButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
      jRenameButton.setToolTipText("Click To Rename");
      jRenameButton.setContentAreaFilled(false);
      jRenameButton.setFocusPainted(false);

      jRenameButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(
          ImageResources.explorerRenameImage)));
      jRenameButton.setRolloverIcon(new javax.swing.ImageIcon(getClass()
          .getResource(ImageResources.explorerRenameHoverImage)));
      jRenameButton.setPressedIcon(new javax.swing.ImageIcon(getClass()
          .getResource(ImageResources.explorerRenamePressedImage)));
      jRenameButton.setToolTipText("Click to rename a selected file or folder.");
      jRenameButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
      jRenameButton.setPreferredSize(new Dimension(40, 29));
      // This call replaces the 40x29 preferred size set just above, so the layout sees 80x30.
      jRenameButton.setPreferredSize(new java.awt.Dimension(80, 30));
      jRenameButton.setBackground(java.awt.Color.gray);
      jRenameButton.addActionListener(this);
      jRenameButton.addMouseListener(this);

    }
    return jRenameButton;
  }

  /**
   * gets the JButton Search
   */
  private JButton getjButtonSearch()
  {
    // Fixed 39x27 icon button placed to the right of the search field in the header; a click runs
    // handleSearch, the same as pressing Enter in the field.
    if (jButtonSearch == null)
    {
      jButtonSearch = new JButton("");
      jButtonSearch.setText("");
      jButtonSearch.setIcon(new ImageIcon(getClass().getResource(
          ImageResources.explorerSearchImage)));
      jButtonSearch.setRolloverIcon(new ImageIcon(getClass().getResource(
          ImageResources.explorerHoverImage)));
      jButtonSearch.setPressedIcon(new ImageIcon(getClass().getResource(
          ImageResources.explorerPressedImage)));
      jButtonSearch.setBackground(Color.white);
      jButtonSearch.setForeground(Color.white);
      jButtonSearch.setPreferredSize(new Dimension(39, 27));
      jButtonSearch.setSize(new Dimension(39, 27));
      jButtonSearch.setMinimumSize(new Dimension(39, 27));
      jButtonSearch.setMaximumSize(new Dimension(39, 27));
      jButtonSearch.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
      jButtonSearch.setVisible(true);
      jButtonSearch.addActionListener(this);
    }
    return jButtonSearch;
  }

  /**
   * This method initializes jPanel
   */
  private JPanel getJPanel()
  {
    // Content pane: a vertical stack of, from top to bottom, the header, the toolbar jPanel1, the
    // TrunkPanel, the transfer bar jPanel2 and the status label.
    if (jPanel == null)
    {
      jPanel = new JPanel();
      new java.awt.GridLayout(0, 2);
      // jPanel is already assigned here, so getJPanel returns it without recursing; BoxLayout has
      // to be given the same container it lays out.
      jPanel.setLayout(new BoxLayout(getJPanel(), BoxLayout.Y_AXIS));
      jPanel.setBackground(Color.white);
      jPanel.add(getJTopPanel(), null);
      // jPanel1, trunkPanel, jPanel2 and jStatusLabel are created in initGUI. If initialize ran
      // first they would still be null, and adding them would fail.
      jPanel.add(jPanel1, null);
      jPanel.add(trunkPanel);
      jPanel.add(jPanel2, null);
      jPanel.add(jStatusLabel, null);
    }
    return jPanel;
  }

  /**
   * gets the JButton delete
   */
  private JButton getJDeleteButton()
  {
    // Built once; the 75x30 preferred size set further down replaces the 40x29 one. A click goes
    // to handleDelete, which queues the selection for the worker.
    if (jDeleteButton == null)
    {
      jDeleteButton = new JButton("");
      jDeleteButton.setForeground(Color.white);
      jDeleteButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
      jDeleteButton.setPreferredSize(new Dimension(40, 29));
      jDeleteButton.setToolTipText("Click To Delete Selected Items");
      jDeleteButton.setFocusPainted(false);

      jDeleteButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(
          ImageResources.explorerDeleteImage)));
      jDeleteButton.setRolloverIcon(new javax.swing.ImageIcon(getClass()
          .getResource(ImageResources.explorerDeleteHoverImage)));
      jDeleteButton.setPressedIcon(new javax.swing.ImageIcon(getClass()
          .getResource(ImageResources.explorerDeletePressedImage)));

      jDeleteButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
      jDeleteButton.setPreferredSize(new java.awt.Dimension(75, 30));
      jDeleteButton.setBackground(java.awt.Color.gray);
      jDeleteButton.addActionListener(this);
      jDeleteButton.addMouseListener(this);
    }
    return jDeleteButton;
  }

  /**
   * gets the JButton restore
   */
  private JButton getJRestoreButton()
  {
    // Built once and sized like Delete; a click opens the restore dialog through handleRestore.
    if (jRestoreButton == null)
    {
      jRestoreButton = new JButton("");
      jRestoreButton.setForeground(Color.white);
      jRestoreButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
      jRestoreButton.setPreferredSize(new Dimension(40, 29));
      jRestoreButton.setToolTipText("Click To Restore Selected Items");
      jRestoreButton.setFocusPainted(false);

      jRestoreButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(
          ImageResources.explorerRestoreImage)));
      jRestoreButton.setRolloverIcon(new javax.swing.ImageIcon(getClass()
          .getResource(ImageResources.explorerRestoreHoverImage)));
      jRestoreButton.setPressedIcon(new javax.swing.ImageIcon(getClass()
          .getResource(ImageResources.explorerRestorePressedImage)));

      jRestoreButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
      jRestoreButton.setPreferredSize(new java.awt.Dimension(75, 30));
      jRestoreButton.setBackground(java.awt.Color.gray);
      jRestoreButton.addActionListener(this);
      jRestoreButton.addMouseListener(this);
    }
    return jRestoreButton;
  }

  /**
   * This method initializes jTopPanel
   * 
   * @return javax.swing.JPanel
   */
  private JPanel getJTopPanel()
  {
    // Header strip 76 pixels high, laid out left to right: title image, fixed-width spacer panels,
    // the search field panel, the search button and the wrapping hint text.
    if (jTopPanel == null)
    {
      jTopPanel = new JPanel();

      // The BoxLayout and white background set a few lines below replace this GridBagLayout and
      // the grey background, so only the later settings take effect.
      jTopPanel.setLayout(new GridBagLayout());

      jTopPanel.setMinimumSize(new Dimension(0, 76));
      jTopPanel.setPreferredSize(new Dimension(1020, 76));
      jTopPanel.setBackground(new java.awt.Color(238, 238, 238));
      // Width is unbounded but height stays at 76, so the vertical layout of the content pane
      // gives any extra height to other rows.
      jTopPanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, 76));
      jTopPanel.setBackground(Color.white);
      jTopPanel.setLayout(new BoxLayout(jTopPanel, BoxLayout.X_AXIS));

      jTitleLabel = new JLabel();

      jTitleLabel.setForeground(new Color(255, 109, 0));
      jTitleLabel.setText("");
      jTitleLabel.setSize(new Dimension(256, 76));
      jTitleLabel.setMaximumSize(new Dimension(256, 76));
      jTitleLabel.setMinimumSize(new Dimension(256, 76));

      ImageIcon iconImage = new ImageIcon(getClass().getResource(
          ImageResources.accessFilesImage));
      jTitleLabel.setIcon(iconImage);

      jTopMiddlePanel = new JPanel();
      jTopMiddlePanel.setMinimumSize(new Dimension(120, 76));
      jTopMiddlePanel.setSize(new Dimension(120, 76));
      jTopMiddlePanel.setMaximumSize(new Dimension(120, 76));

      jTopMiddlePanel.setBackground(Color.white);

      JPanel jTopMiddlePanel1 = null;
      jTopMiddlePanel1 = new JPanel();
      jTopMiddlePanel1.setMinimumSize(new Dimension(20, 76));
      jTopMiddlePanel1.setSize(new Dimension(20, 76));
      jTopMiddlePanel1.setMaximumSize(new Dimension(20, 76));
      jTopMiddlePanel1.setBackground(Color.white);

      JPanel jTopMiddlePanel2 = null;
      jTopMiddlePanel2 = new JPanel();
      jTopMiddlePanel2.setMinimumSize(new Dimension(110, 76));
      jTopMiddlePanel2.setSize(new Dimension(110, 76));
      jTopMiddlePanel2.setMaximumSize(new Dimension(110, 76));
      jTopMiddlePanel2.setBackground(Color.white);

      JPanel jTopRightPanel = null;
      jTopRightPanel = new JPanel();
      jTopRightPanel.setMinimumSize(new Dimension(256, 76));
      jTopRightPanel.setSize(new Dimension(256, 76));
      jTopRightPanel.setMaximumSize(new Dimension(256, 76));
      jTopRightPanel.setBackground(Color.white);

      // Hint area in the header. setHint and the first click in the search field replace its text.
      jExplorerHint = new JTextArea();
      jExplorerHint.setVisible(true);
      jExplorerHint.setMaximumSize(new Dimension(300, 50));
      jExplorerHint.setBounds(new java.awt.Rectangle(5, 5, 300, 50));
      jExplorerHint.setMinimumSize(new java.awt.Dimension(8, 50));
      jExplorerHint.setFont(new java.awt.Font("Lucida Grande", java.awt.Font.PLAIN, 12));
      jExplorerHint.setLineWrap(true);
      jExplorerHint.setWrapStyleWord(true);
      // The initial hint starts with the local host name from MetaTrunxInterface.strHost.
      jExplorerHint
          .setText(MetaTrunxInterface.strHost
              + " is the computer you are currently using. Browse your Vault to locate your backed up files.");

      jTopPanel.add(jTitleLabel, null);

      jTopPanel.add(jTopMiddlePanel, null);

      jTopPanel.add(getJSearchPanel(), null);

      jTopPanel.add(jTopMiddlePanel1, null);

      jTopPanel.add(getjButtonSearch(), null);

      jTopPanel.add(jTopMiddlePanel2, null);

      jTopPanel.add(jExplorerHint, null);

    }
    return jTopPanel;
  }

  /**
   * gets the Versions button.
   */
  private JButton getJVersionsButton()
  {
    // Built once at 125x30; a click goes to handleVersions, which acts only when a file is
    // selected.
    if (jVersionsButton == null)
    {
      jVersionsButton = new JButton("");
      jVersionsButton.setBackground(java.awt.Color.gray);
      jVersionsButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
      jVersionsButton.setMaximumSize(new Dimension(125, 30));
      jVersionsButton.setMinimumSize(new Dimension(125, 30));
      jVersionsButton.setPreferredSize(new Dimension(125, 30));
      jVersionsButton.setToolTipText("Click To Go Back");
      jVersionsButton.setContentAreaFilled(false);
      jVersionsButton.setFocusPainted(false);

      jVersionsButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(
          ImageResources.explorerViewHistoryImage)));
      jVersionsButton.setRolloverIcon(new javax.swing.ImageIcon(getClass()
          .getResource(ImageResources.explorerViewHistoryHoverImage)));
      jVersionsButton.setPressedIcon(new javax.swing.ImageIcon(getClass()
          .getResource(ImageResources.explorerViewHistoryPressedImage)));

      jVersionsButton.setMargin(new java.awt.Insets(0, 0, 0, 0));

      jVersionsButton.setForeground(Color.white);

      jVersionsButton.addActionListener(this);
    }
    return jVersionsButton;
  }

  /**
   * This method initializes jMenuItem1
   * 
   * @return javax.swing.JMenuItem
   */
  private JMenuItem getJMenuItem1()
  {
    if (jMenuItem1 == null)
    {
      // Opens another window that shares this SharedData; see handleOpenNewWindow.
      jMenuItem1 = new JMenuItem();
      jMenuItem1.setText("New Window");
      jMenuItem1.addActionListener(this);
    }
    return jMenuItem1;
  }

  /**
   * This method initializes jSearchPanel
   * 
   * @return javax.swing.JPanel
   */
  private JPanel getJSearchPanel()
  {
    if (jSearchPanel == null)
    {
      jSearchPanel = new JPanel();
      // Null layout, so the search field keeps the absolute bounds (5, 5, 145, 30) given in
      // initGUI inside this 150x35 panel.
      jSearchPanel.setLayout(null);
      jSearchPanel.setMinimumSize(new Dimension(150, 35));
      jSearchPanel.setMaximumSize(new Dimension(150, 35));
      jSearchPanel.setBackground(Color.white);
      // jTextFieldSearch comes from initGUI, so this must run after it; getJTopPanel calls this
      // from initialize.
      jSearchPanel.add(jTextFieldSearch, null);

    }
    return jSearchPanel;
  }

  /**
   * Main method to display this JFrame
   */
  public static void main(String args[])
  {
    try
    {
      // The system look and feel is applied only when SharedData.osName does not contain "Mac";
      // any failure is ignored and the default look stays.
      if (SharedData.osName.indexOf("Mac") == -1)
      {
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

      }
    }
    catch (Exception e)
    {
    }
    // Builds the window on the event thread with the no-argument constructor, which leaves
    // sharedData and trunkInterface null.
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        ExplorerForm inst = new ExplorerForm();
        inst.setLocationRelativeTo(null);
        inst.setVisible(true);
      }
    });
  }

  /**
   * Builds only the widgets: no SharedData, no preference loading and no worker thread, so nothing
   * consumes the run flags.
   */
  public ExplorerForm()
  {
    super();
    initGUI();
    initialize();

  }

  /**
   * Main constructor, and its order matters. sharedData and trunkInterface are set before initGUI
   * because the TrunkPanel is built from trunkInterface. The View check items exist only after
   * initialize. The worker starts last, once every widget exists.
   */
  public ExplorerForm(SharedData data, boolean firstWind)
  {
    super();
    // Kept hidden here; the worker makes the frame visible as the first step of run.
    setVisible(false);
    sharedData = data;
    trunkInterface = sharedData.getTrunkInterface();
    firstWindow = firstWind;
    initGUI();
    initialize();

    // ShowDeletedFiles defaults to "true"; any stored value other than the exact string "false"
    // turns archived files on.
    String strValue = RegistryPreferences.get("ShowDeletedFiles", "true");
    if (strValue.equals("false"))
    {
      showArchivedFiles = false;
      jViewDeletedFilesItem.setState(false);
    }
    else
    {
      showArchivedFiles = true;
      jViewDeletedFilesItem.setState(true);
    }
    // ShowHiddenFiles defaults to "false"; any other stored value turns hidden files on.
    String strHiddenValue = RegistryPreferences.get("ShowHiddenFiles", "false");
    if (strHiddenValue.equals("false"))
    {
      showHiddenFiles = false;
      jViewHiddenFilesItem.setState(false);
    }
    else
    {
      showHiddenFiles = true;
      jViewHiddenFilesItem.setState(true);
    }

    // The form itself is the Runnable, so the worker shares every run flag with the event
    // handlers.
    runner = new Thread(this);
    runner.setPriority(Thread.MIN_PRIORITY);
    runner.start();
  }

  /**
   * Creates the widgets that getJPanel and getJSearchPanel later assemble and fills the toolbar
   * jPanel1. An exception is printed and swallowed, which leaves the form partly built.
   */
  private void initGUI()
  {
    try
    {
      {
        // This null layout and title are superseded when initialize installs jPanel as the content
        // pane and sets its own title.
        getContentPane().setLayout(null);
        this.setTitle("CalbeVo Explorer");
        {
          // Seven 5x30 divider labels separate the toolbar buttons. Each needs its own instance,
          // because a Swing component can sit in only one container.
          jLabel8 = new JLabel();
          jLabel8.setMaximumSize(new java.awt.Dimension(5, 30));
          jLabel8.setPreferredSize(new java.awt.Dimension(5, 30));
          jLabel8.setIcon(new ImageIcon(getClass().getResource(
              ImageResources.toolbarDividerImage)));
          jLabel8.setText("JLabel");
          jLabel8.setMinimumSize(new java.awt.Dimension(5, 30));
        }
        {
          jLabel7 = new JLabel();
          jLabel7.setMaximumSize(new java.awt.Dimension(5, 30));
          jLabel7.setPreferredSize(new java.awt.Dimension(5, 30));
          jLabel7.setIcon(new ImageIcon(getClass().getResource(
              ImageResources.toolbarDividerImage)));
          jLabel7.setText("JLabel");
          jLabel7.setMinimumSize(new java.awt.Dimension(5, 30));
        }
        {
          jLabel5 = new JLabel();
          jLabel5.setMaximumSize(new java.awt.Dimension(5, 30));
          jLabel5.setPreferredSize(new java.awt.Dimension(5, 30));
          jLabel5.setIcon(new ImageIcon(getClass().getResource(
              ImageResources.toolbarDividerImage)));
          jLabel5.setText("JLabel");
          jLabel5.setMinimumSize(new java.awt.Dimension(5, 30));
        }
        {
          jLabel4 = new JLabel();
          jLabel4.setMaximumSize(new java.awt.Dimension(5, 30));
          jLabel4.setPreferredSize(new java.awt.Dimension(5, 30));
          jLabel4.setIcon(new ImageIcon(getClass().getResource(
              ImageResources.toolbarDividerImage)));
          jLabel4.setText("JLabel");
          jLabel4.setMinimumSize(new java.awt.Dimension(5, 30));
        }
        {
          jLabel2 = new JLabel();
          jLabel2.setMaximumSize(new java.awt.Dimension(5, 30));
          jLabel2.setPreferredSize(new java.awt.Dimension(5, 30));
          jLabel2.setIcon(new ImageIcon(getClass().getResource(
              ImageResources.toolbarDividerImage)));
          jLabel2.setText("JLabel");
          jLabel2.setMinimumSize(new java.awt.Dimension(5, 30));
        }
        {
          jLabel1 = new JLabel();
          jLabel1.setMaximumSize(new java.awt.Dimension(5, 30));
          jLabel1.setIcon(new ImageIcon(getClass().getResource(
              ImageResources.toolbarDividerImage)));
          jLabel1.setText("JLabel");
          jLabel1.setPreferredSize(new java.awt.Dimension(5, 30));
          jLabel1.setMinimumSize(new java.awt.Dimension(5, 30));
        }
        {
          jLabel = new JLabel();

          jLabel.setText("JLabel");
          jLabel.setMinimumSize(new java.awt.Dimension(5, 30));
          jLabel.setMaximumSize(new java.awt.Dimension(5, 30));
          jLabel.setPreferredSize(new java.awt.Dimension(5, 30));
          jLabel.setIcon(new ImageIcon(getClass().getResource(
              ImageResources.toolbarDividerImage)));
        }

        jTransferStatusLabel = new JLabel();
        // 1026 * 1.19 is 1220.94, which the cast truncates to 1220, the same preferred width as
        // the status label.
        jTransferStatusLabel.setPreferredSize(new Dimension(
            (int) (1026 * 1.19), 19));
        jTransferStatusLabel.setMaximumSize(new Dimension(32767, 19));
        // 1 - 1 gives a minimum width of 0.
        jTransferStatusLabel.setMinimumSize(new Dimension(1 - 1, 19));
        jTransferStatusLabel.setVerticalAlignment(SwingConstants.CENTER);
        jTransferStatusLabel.setHorizontalAlignment(SwingConstants.CENTER);
        String strDefaultMessage = "To manually upload files from your Computer to your Online Vault, drag them directly from";
        // The ending depends on MetaTrunxInterface.hostType: below 2000 it appends " File
        // Explorer", exactly 2000 appends " Finder", and higher values add nothing.
        if (MetaTrunxInterface.hostType < 2000)
          strDefaultMessage = strDefaultMessage + " File Explorer";
        else if (MetaTrunxInterface.hostType == 2000)
          strDefaultMessage = strDefaultMessage + " Finder";

        jTransferStatusLabel.setText(strDefaultMessage);
        jTransferStatusLabel.setForeground(Color.black);
        jTransferStatusLabel.setFont(new java.awt.Font("Lucida Grande", java.awt.Font.PLAIN, 12));

        // handleRefresh later sets its text to "Trunk" plus the current path.
        jCurrentLabel = new JLabel();
        jCurrentLabel.setHorizontalAlignment(SwingConstants.CENTER);
        jCurrentLabel.setFont(new java.awt.Font("Lucida Grande", java.awt.Font.BOLD, 14));
        jCurrentLabel.setIcon(new ImageIcon(getClass().getResource(
            ImageResources.mainIconImage)));
        jCurrentLabel.setBackground(new java.awt.Color(238, 238, 238));
        jCurrentLabel.setText("Trunk");

        // Status line at the bottom of the window; displayStatusMessage sets its icon and text.
        jStatusLabel = new JLabel();
        jStatusLabel.setText("Status");
        jStatusLabel.setOpaque(true);
        jStatusLabel.setHorizontalTextPosition(javax.swing.SwingConstants.TRAILING);
        jStatusLabel.setPreferredSize(new java.awt.Dimension(1220, 16));
        jStatusLabel.setMaximumSize(new java.awt.Dimension(32767, 16));
        jStatusLabel.setMinimumSize(new java.awt.Dimension(18820, 16));
        jStatusLabel.setBackground(new java.awt.Color(238, 238, 238));
        jStatusLabel.setFont(new java.awt.Font("Lucida Grande", java.awt.Font.PLAIN, 12));
        jStatusLabel.setComponentOrientation(java.awt.ComponentOrientation.LEFT_TO_RIGHT);
        jStatusLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource(
            ImageResources.explorerDataInformationImage)));
        jStatusLabel.setForeground(Color.black);

        // Toolbar row: horizontal BoxLayout, with maximum height held at 30.
        jPanel1 = new JPanel();
        jPanel1.setLayout(new BoxLayout(jPanel1, BoxLayout.X_AXIS));

        jPanel1.setBackground(new java.awt.Color(238, 238, 238));
        jPanel1.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jPanel1.setMinimumSize(new Dimension(100, 30));
        jPanel1.setPreferredSize(new java.awt.Dimension(1020, 40));
        jPanel1.setMaximumSize(new Dimension(32020, 30));

        // Built with trunkInterface and this form, so trunkInterface must already be set; once the
        // TrunkPanel sits in the BoxLayout content pane, the layout sets its size rather than
        // these bounds.
        trunkPanel = new TrunkPanel(trunkInterface, this);
        trunkPanel.setBounds(new java.awt.Rectangle(0, 40, 1020, 775));

        jPanel2 = new JPanel();

        jPanel2.setForeground(new java.awt.Color(192, 192, 192));
        jPanel2.setBackground(new java.awt.Color(238, 238, 238));
        jPanel2.setLayout(new BoxLayout(jPanel2, BoxLayout.X_AXIS));

        jPanel2.setBorder(javax.swing.BorderFactory
            .createEtchedBorder(javax.swing.border.EtchedBorder.RAISED));
        jPanel2.setMinimumSize(new java.awt.Dimension(100, 25));
        jPanel2.setMaximumSize(new java.awt.Dimension(32767, 25));
        jPanel2.setPreferredSize(new java.awt.Dimension(1020, 25));

        // Starts with grey placeholder text. mouseClicked clears it on the first click, and
        // keyPressed runs a search on Enter.
        jTextFieldSearch = new JTextField();
        jTextFieldSearch.setVisible(true);
        jTextFieldSearch.setMaximumSize(new Dimension(145, 30));
        jTextFieldSearch.setBounds(new java.awt.Rectangle(5, 5, 145, 30));
        jTextFieldSearch.setMinimumSize(new java.awt.Dimension(8, 30));
        jTextFieldSearch.setText("Search Here");
        jTextFieldSearch.setForeground(Color.gray);
        jTextFieldSearch.setFont(new java.awt.Font("Lucida Grande", java.awt.Font.BOLD, 14));
        jTextFieldSearch.addMouseListener(this);

        JLabel jOnlineVaultLabel = new JLabel();
        jOnlineVaultLabel.setText(" Online Vault");
        jOnlineVaultLabel.setMinimumSize(new java.awt.Dimension(180, 30));
        jOnlineVaultLabel.setMaximumSize(new Dimension(180, 30));
        jOnlineVaultLabel.setPreferredSize(new java.awt.Dimension(180, 30));
        jOnlineVaultLabel.setFont(new java.awt.Font("Lucida Grande", java.awt.Font.BOLD, 18));

        // Toolbar order, left to right: title label, Back, Refresh, New Folder, Rename, Versions,
        // Share, Delete, Download, Restore, with a divider label before most buttons.
        jPanel1.add(jOnlineVaultLabel, null);
        jPanel1.add(jLabel, null);
        jPanel1.add(getJBackButton(), null);
        jPanel1.add(jLabel1, null);
        jPanel1.add(getJRefreshButton(), null);
        jPanel1.add(jLabel2, null);
        jPanel1.add(getJFolderCreateButton(), null);
        jPanel1.add(jLabel4, null);
        jPanel1.add(getJRenameButton(), null);
        jPanel1.add(jLabel8, null);
        jPanel1.add(getJVersionsButton(), null);
        jTextFieldSearch.addKeyListener(this);

        // Share is built inline rather than by a lazy getter; its action listener is added further
        // down, after it is placed.
        jButtonShare = new JButton("");
        jButtonShare.setText("");
        jButtonShare.setMaximumSize(new Dimension(70, 30));
        jButtonShare.setPreferredSize(new Dimension(70, 30));
        jButtonShare.setIcon(new ImageIcon(getClass().getResource(
            ImageResources.explorerShareImage)));
        jButtonShare.setRolloverIcon(new ImageIcon(getClass().getResource(
            ImageResources.explorerShareHoverImage)));
        jButtonShare.setPressedIcon(new ImageIcon(getClass().getResource(
            ImageResources.explorerSharePressedImage)));
        jButtonShare.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jButtonShare.setMinimumSize(new Dimension(70, 30));
        jButtonShare.setToolTipText("Click to share selected items with someone else.");

        jPanel1.add(jLabel5, null);
        jPanel1.add(jButtonShare, null);

        jPanel1.add(jLabel7, null);
        jPanel1.add(getJDeleteButton(), null);
        jPanel1.add(getJDownloadButton());
        jPanel1.add(getJRestoreButton(), null);

        jButtonShare.addActionListener(this);

        jPanel2.add(jTransferStatusLabel, null);

        // pack computes the preferred sizes, then setSize forces 1032x600; initialize later sets
        // 1026x605.
        this.pack();
        this.setSize(1032, 600);

        // Closing the window only clears runThread, so the worker leaves its loop.
        this.addWindowListener(new java.awt.event.WindowAdapter()
        {
          public void windowClosing(java.awt.event.WindowEvent e)
          {
            runThread = false;
          }
        });

      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Single dispatcher for every button and menu item, matching the event source against the stored
   * widgets. Dialogs and transfers start here on the event thread; search, rename, delete, new
   * folder, versions and refresh only record their input and set a flag for the worker.
   */
  public void actionPerformed(ActionEvent evt)
  {
    if (evt.getSource() == jButtonShare)
    {
      handleShare();

    }
    else if (evt.getSource() == jViewDeletedFilesItem)
    {
      // The new state comes from the stored preference, not from the menu item: a stored "false"
      // flips to true, and anything else, an empty string included, flips to false. For example,
      // ShowDeletedFiles="true" gives currentValue false, which is then shown and written back.
      String strValue = RegistryPreferences.get("ShowDeletedFiles", "");

      boolean currentValue = false;
      if (strValue.equals("false"))
        currentValue = true;

      // Setting lastRefreshTime to 0 and the interval to 30000 makes the next periodic check fire
      // at once and restarts the back-off.
      lastRefreshTime = 0;
      refreshFrequency = 30000;

      jViewDeletedFilesItem.setState(currentValue);
      showArchivedFiles = currentValue;
      if (currentValue)
        RegistryPreferences.put("ShowDeletedFiles", "true");
      else
        RegistryPreferences.put("ShowDeletedFiles", "false");
      // The static forceRefresh on the table model, together with runRefresh, makes the worker
      // redraw the listing with the new filter.
      TrunkSimpleTableModel.forceRefresh = true;
      runRefresh = true;
    }
    else if (evt.getSource() == jViewHiddenFilesItem)
    {

      String strValue = RegistryPreferences.get("ShowHiddenFiles", "");

      boolean currentValue = false;
      // Here an empty or "false" stored value switches hidden files on, and any other value
      // switches them off.
      if (strValue.equals("") || strValue.equals("false"))
        currentValue = true;

      lastRefreshTime = 0;
      refreshFrequency = 30000;

      jViewHiddenFilesItem.setState(currentValue);
      showHiddenFiles = currentValue;
      if (currentValue)
        RegistryPreferences.put("ShowHiddenFiles", "true");
      else
        RegistryPreferences.put("ShowHiddenFiles", "false");
      TrunkSimpleTableModel.forceRefresh = true;
      runRefresh = true;
    }
    else if (evt.getSource() == jRefreshButton)
    {
      runRefresh = true;
    }
    else if (evt.getSource() == jRenameButton)
    {
      handleRename();
    }
    else if (evt.getSource() == jFolderCreateButton)
    {
      handleCreateDirectory();
    }
    else if (evt.getSource() == jDeleteButton)
    {
      handleDelete();
    }
    else if (evt.getSource() == jRestoreButton)
    {
      handleRestore();
    }
    else if (evt.getSource() == jDownloadButton)
    {
      // Download sends every selected item; a null selection only shows a hint in the status line.
      EFSObject[] source = trunkPanel.getSelectedItems();
      if (source == null)
      {
        displayStatusMessage("Select an item to download", INFO_MESSAGE);
        return;
      }
      java.io.File target = null;
      // The chooser accepts files or folders and is shown as a save dialog; cancelling returns
      // without changing anything.
      javax.swing.JFileChooser fileBrowser = new JFileChooser();
      fileBrowser.setDialogType(JFileChooser.OPEN_DIALOG);
      fileBrowser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
      int returnVal = fileBrowser.showSaveDialog(this);
      if (returnVal != JFileChooser.APPROVE_OPTION)
      {
        return;
      }
      target = fileBrowser.getSelectedFile();
      // GUIDs are collected in selection order. handleDownload labels the transfer using the first
      // one and passes them all to the TaskManager.
      String[] downloadGuids = new String[source.length];
      for (int i = 0; i < source.length; i++)
        downloadGuids[i] = source[i].getObjectUUID().getGuid();
      handleDownload(downloadGuids, target.getAbsolutePath());
    }
    else if (evt.getSource() == jBackButton)
    {
      // Clearing searchDone lets the worker resume its refresh pass, so leaving the search view
      // brings back the normal listing.
      if (this.searchDone)
        searchDone = false;
      trunkPanel.goUp();

    }
    else if (evt.getSource() == jMenuItem)
    {
      // Clearing runThread before dispose stops this window's worker; other windows keep their
      // own.
      runThread = false;
      dispose();

    }
    else if (evt.getSource() == jMenuItem1)
    {
      handleOpenNewWindow();
    }
    else if (evt.getSource() == jButtonSearch)
    {

      handleSearch();
    }
    else if (evt.getSource() == jVersionsButton)
    {
      handleVersions();
    }
    else if (evt.getSource() == jVersionMenuItem)
    {

      // About box built from the TrunkInterface account data, SharedData.osName, the java.version
      // system property and CalbeVo_2 constants; it reads sharedData, which only the two-argument
      // constructor sets.
      String message = "Username: " + sharedData.getTrunkInterface().getStrUserName()
          + "\n";
      message += "Subscription Type: "
          + sharedData.getTrunkInterface().getStrSubscriptionType()
          + "\n";
      message += "Operating System: " + SharedData.osName + "\n";
      message += "Java version: " + System.getProperty("java.version") + "\n";
      message += CalbeVo_2.applicationName + " Desktop version: "
          + CalbeVo_2.displayVersion;

      JOptionPane.showMessageDialog(this,
          message);

    }
    else if (evt.getSource() == jLogMenuItem)
    {

      // When hostType equals 2000, the Console application is started through the open command.
      // Values below 2000 show the Java console if SharedData holds one, and higher values do
      // nothing.
      if (MetaTrunxInterface.hostType == 2000)
      {
        String[] command = new String[2];
        command[0] = "open";
        command[1] = "/Applications/Utilities/Console.app";
        Util.executeCommand(command, true);
      }
      else if (MetaTrunxInterface.hostType < 2000)
      {
        if (sharedData.javaConsole != null)
          sharedData.javaConsole.showConsole();
      }
    }

  }

  public void setHint(String strHint)
  {
    // An empty hint is ignored and the current text stays.
    if (!strHint.equals(""))
      jExplorerHint.setText(strHint);
  }

  /**
   * Refreshes the listing when asked to (refreshTree true) or when the periodic interval has
   * passed, and updates jCurrentLabel with the current path. The worker calls it every pass with
   * runRefresh, so most calls are periodic checks that end with refreshTree still false.
   */
  public void handleRefresh(boolean refreshTree)
  {
    if (refreshTree)
      showProcessing(true);
    else
    {
      long diff = System.currentTimeMillis() - lastRefreshTime;

      // periodic refresh, backing off by one second each time, capped near 15 minutes
      if (diff > refreshFrequency)
      {
        // Worked example: at 900000 the cap is not reached and the value becomes 901000. On the
        // next periodic refresh, 901000 is cut to 900000 and again becomes 901000, so the interval
        // settles at 901000 ms.
        if (refreshFrequency > (15 * 60 * 1000))
          refreshFrequency = 15 * 60 * 1000;
        refreshFrequency = refreshFrequency + 1000;
        lastRefreshTime = System.currentTimeMillis();
        refreshTree = true;

      }
    }
    // The request flag is cleared before the refresh runs, so a request raised during the refresh
    // is kept for the next pass.
    runRefresh = false;

    // The TrunkPanel builds its GUI on the first refresh, which runs on the worker thread.
    if (!trunkPanel.isInitialized())
      trunkPanel.initGui();

    EFSObject currentFolder = trunkPanel.getCurrentFolder();
    // Without a current folder there is nothing to label or list; the request flag is already
    // cleared at this point.
    if (currentFolder == null)
    {
      return;
    }
    // For a requested or periodic refresh, the folder's last-list value is reset to 0 before
    // trunkPanel.refresh is called.
    if (refreshTree)
      currentFolder.setLastList(0);
    // Label example: folder path "/Docs" shows "Trunk/Docs". When the current object is the file
    // "/Docs/a.txt", it shows "Trunk/Docs/a.txt - Older Versions".
    String trunkFolderName = currentFolder.getObjectPath();
    if (currentFolder.isFile())
      trunkFolderName = trunkFolderName + " - Older Versions";
    trunkFolderName = "Trunk" + trunkFolderName;

    jCurrentLabel.setText(trunkFolderName);

    trunkPanel.refresh(refreshTree);
  }

  /**
   * Shares the selection. A folder must be in the synced state and is shared through a web page
   * opened in the browser. Files go through the modal ShareObjectsForm, and any link it returns is
   * then shown in a ShareLinkForm.
   */
  private void handleShare()
  {
    try
    {
      EFSObject[] source = trunkPanel.getSelectedItems();
      EFSObject[] shareObjects = source;
      if (source == null)
      {
        displayStatusMessage("Select an item to share", INFO_MESSAGE);
        return;
      }

      Util.debug("Sharing " + source);
      if (taskManager == null)
        taskManager = sharedData.getTaskmanager();

      // Only shareObjects[0] chooses between the folder path and the file path, so a mixed
      // selection follows its first item.
      if (!shareObjects[0].isFile())
      {
        if (shareObjects[0].getObjectState() != ThreadXData.OBJECT_STATE_SYNC)
        {
          displayStatusMessage(
              "Folder has not been synced yet. Please place the folder in your \"Everywhere\" folder before sharing it.",
              ERROR_MESSAGE);
          return;
        }

        this.setCursor(new java.awt.Cursor(java.awt.Cursor.WAIT_CURSOR));
        // The page address comes from the shared URL constants, built from the folder's GUID and
        // name.
        String strEncodedAuthenticatedUrl = sharedData.getUrlConstants().getSharePage(
            shareObjects[0].getObjectUUID().getGuid(), shareObjects[0].getObjectName());
        Util.openURL(strEncodedAuthenticatedUrl);
        this.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        return;
      }
      ShareObjectsForm shareForm = new ShareObjectsForm(this, taskManager, shareObjects);
      this.setCursor(new java.awt.Cursor(java.awt.Cursor.WAIT_CURSOR));
      // Created before the modal form so it is ready if a link comes back; the dispose calls at
      // the end run only when the user did not proceed.
      ShareLinkForm shareLinkForm = new ShareLinkForm(this, "");
      this.setCursor(new java.awt.Cursor(java.awt.Cursor.WAIT_CURSOR));
      // Setting modal before setVisible makes setVisible block until the form closes, so proceed
      // and getStrLink are read after the user has finished.
      shareForm.setModal(true);
      shareForm.setVisible(true);
      shareForm.requestFocus();
      this.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
      if (shareForm.proceed())
      {
        String link = shareForm.getStrLink();
        // A null link means sharing failed, and the message below lists the affected items.
        if (link != null)
        {
          shareLinkForm.setStrLink(link);
          shareLinkForm.setVisible(true);
          shareLinkForm.setModal(true);
          shareLinkForm.requestFocus();
          return;
        }
        String message = "Could not share the following files: \n";
        // Each item not yet shared has its name listed, followed by its share ID when that is
        // non-empty. The retry line is added for every item except an unshared one that has such
        // an ID.
        for (int i = 0; i < shareObjects.length; i++)
        {
          boolean connectionError = true;
          if (!shareObjects[i].isShared())
          {
            message += shareObjects[i].getObjectName();
            if (shareObjects[i].getShareID() != null
                && !shareObjects[i].getShareID().equals(""))
            {
              message += " - " + shareObjects[i].getShareID() + "\n";
              connectionError = false;
            }
            message += "\n";
          }
          if (connectionError)
            message += "Please try again in a few minutes.\n";
        }
        JOptionPane
            .showMessageDialog(this, message, "Sharing error", JOptionPane.ERROR_MESSAGE);
        return;
      }
      shareForm.dispose();
      shareLinkForm.dispose();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void handleRename()
  {
    // Only the single selected item is used. The worker later calls trunkInterface.rename on it,
    // and the wait cursor stays until the worker finds no flag pending.
    renameSource = trunkPanel.getSelectedItem();
    if (renameSource == null)

    {
      displayStatusMessage("Select an item to rename", INFO_MESSAGE);
      return;
    }
    runRename = true;
    Util.debug("Renaming " + renameSource);
    showProcessing(true);
  }

  private void handleOpenNewWindow()
  {
    showProcessing(true);
    // The new window's constructor starts its own worker thread, which also makes that window
    // visible; it shares this SharedData.
    ExplorerForm newExplorerForm = new ExplorerForm(sharedData, false);
    newExplorerForm.setLocationRelativeTo(null);
    newExplorerForm.setVisible(true);
    showProcessing(false);

  }

  private void handleDelete()
  {

    // Collects the whole selection and hands it to the public overload; a null selection only
    // shows a hint.
    EFSObject[] source = trunkPanel.getSelectedItems();
    if (source == null)
    {
      displayStatusMessage("Select an item to delete", INFO_MESSAGE);
      return;
    }
    showProcessing(true);
    Util.debug("Deleting " + source);

    handleDelete(source);

  }

  /**
   * Also callable from other code with a ready array; null is ignored. The array is stored before
   * runDelete is set, because the worker uses deleteSource as soon as it sees the flag, and it
   * asks for a refresh after deleting.
   */
  public void handleDelete(EFSObject[] deleteObject)
  {
    if (deleteObject != null)
    {
      showProcessing(true);
      deleteSource = deleteObject;
      runDelete = true;
    }
  }

  /**
   * Turns the selection into a scheduled download job. If the RestoreJobForm ends with isDone, a
   * new default backup set named after the first item gets one Include rule per selected path,
   * plus the dialog's target path and schedule, and is set to the download direction.
   */
  private void handleRestore()
  {
    try
    {
      EFSObject[] source = trunkPanel.getSelectedItems();

      if (source == null)
      {
        displayStatusMessage("Select an item to restore", INFO_MESSAGE);
        return;
      }

      Util.debug("Restoring " + source[0].getObjectPath());
      RestoreJobForm restoreJobForm = new RestoreJobForm(this);
      restoreJobForm.requestFocus();
      restoreJobForm.show();

      if (restoreJobForm.isDone())
      {
        DeviceSetContainer deviceSetContainer = sharedData.getTrunkInterface()
        .getDeviceSetContainer();
        // AddToDefaultBackupSets returns the new set's index in DefaultDeviceSets, which is then
        // used to fetch the set.
        int index = deviceSetContainer.AddToDefaultBackupSets(source[0].getObjectName());

        DeviceSet deviceSet = deviceSetContainer.DefaultDeviceSets[index];

        for (int i = 0; i < source.length; i++)
        {
          String strPath = source[i].getObjectPath();
          // Backslashes become slashes only in paths that already contain a slash. For example,
          // "/a\b" becomes "/a/b", while "C:\x" stays as it is.
          if (strPath.indexOf("/") != -1)
            strPath = strPath.replaceAll("\\\\", "/");
          deviceSet.addNewRule(TrunxStub.Verbs.Include, null, strPath, TrunxStub.Predicates.FolderName);
        }
        deviceSet.getRuleSet().setStrTargetPath(restoreJobForm.getTargetPath());
        TrunxStub.Schedules schedule = restoreJobForm.getSchedule();
        deviceSet.getRuleSet().setSchedule(schedule);
        deviceSet.getRuleSet().setOverwriteDirective(TrunxStub.OverwriteDirectives.KeepOriginalAlways);
        // The download direction is set on both the device set and its rule set.
        deviceSet.setIDirection(DeviceSet.directionDownload);
        deviceSet.getRuleSet().setIDirection(DeviceSet.directionDownload);
        deviceSet.getRuleSet().setEnabled(true);

        // An extra RestoreArchived rule with an empty path is added only when the dialog asks for
        // archived items.
        if (restoreJobForm.restoreArchived())
          deviceSet.addNewRule(TrunxStub.Verbs.RestoreArchived,  null,"",TrunxStub.Predicates.FolderName);

        deviceSet.setNewRule(false);
        deviceSet.setRuleChanged(true);
      }
      restoreJobForm.dispose();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  private void handleCreateDirectory()
  {
    // The new folder goes into the current folder, not into the selection; the worker passes that
    // folder's GUID to createDirectory.
    createDirSource = trunkPanel.getCurrentFolder();
    runCreateDir = true;
    Util.debug("Creating directory   in " + createDirSource);
    displayStatusMessage("Creating new folder ", PROGRESS_MESSAGE);
    showProcessing(true);
  }

  /**
   * Starts an ad-hoc upload of the given files into target and stores the returned job in
   * adHocUpload for the worker to poll; at least one file is required. Example: a single file
   * report.doc into Docs shows "Uploading report.doc to Docs", while three files from folder
   * Photos into the root "/" show "Uploading from Photos".
   */
  public void handleUpload(File[] sourceFilelocations, EFSObject target)
  {
    String sourceLocation = sourceFilelocations[0].getName();
    if (sourceFilelocations.length > 1)
      sourceLocation = "from " + sourceFilelocations[0].getParentFile().getName();
    String targetLocation = " to " + target.getObjectName();
    if (target.getObjectName().equals("/"))
      targetLocation = "";
    displayStatusMessage("Uploading " + sourceLocation, PROGRESS_MESSAGE);
    jTransferStatusLabel.setText("Uploading " + sourceLocation + targetLocation);
    if (taskManager == null)
      taskManager = sharedData.getTaskmanager();

      adHocUpload = taskManager.putEFSObject(target.getObjectUUID().getGuid(),
          sourceFilelocations, -1);
  }

  public void handleMove(String objectID, EFSObject targetFolder)
  {
    // The source is looked up by ID in the TrunkInterface. The move runs in the TaskManager and,
    // unlike uploads and downloads, is not tracked by the worker.
    EFSObject source = trunkInterface.findEFSObject(objectID);

    Util.debug("Uploading " + source.getObjectName() + "  to "
        + targetFolder.getObjectPath());
    displayStatusMessage("Moving " + source, PROGRESS_MESSAGE);

    String result = "Moving " + source.getObjectName() + "  to "
        + targetFolder.getObjectName();

    jTransferStatusLabel.setText(result);
    if (taskManager == null)
      taskManager = sharedData.getTaskmanager();
    taskManager.startMoveEFSObject(source, targetFolder);

  }

  public void handleDownload(String[] objectID, String target)
  {
    // Only the first ID is used for the labels. It is looked up locally first, then fetched with
    // listObjectInfoExtended; if it is still unknown, or the lookup throws, the method returns
    // without starting a transfer.
    EFSObject source = trunkInterface.findEFSObject(objectID[0]);

    if (source == null)
    {
      try
      {
        EFSObjectContainer efsObjectContainer = trunkInterface.getTrunkExplorer()
            .listObjectInfoExtended(objectID[0], null);
        if (efsObjectContainer != null)
          source = efsObjectContainer.findEFSObject(objectID[0]);
        if (source == null)
        {
          return;
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
        return;
      }
    }

    jTransferStatusLabel.setText("Downloading " + source.getObjectName() + " to "
        + new File(target).getName());
    displayStatusMessage("Downloading " + source.getObjectName(), PROGRESS_MESSAGE);
    if (taskManager == null)
      taskManager = sharedData.getTaskmanager();

    // All IDs go into one TaskManager job, which replaces adHocDownload; the worker reports the
    // job's status when it finishes.
    adHocDownload = taskManager.getEFSObject(objectID, new File(target));
  }

  public void handleSearch()
  {
    // The field text is used as it is and only an empty string is rejected; the worker runs the
    // search and then sets searchDone.
    searchFilter = jTextFieldSearch.getText();
    if (searchFilter.equals(""))
      return;
    displayStatusMessage("Searching for: " + searchFilter, PROGRESS_MESSAGE);
    showProcessing(true);
    runSearch = true;
  }

  public void handleVersions()
  {

    // Only a selected file qualifies; a folder or an empty selection is ignored without any
    // message.
    EFSObject versionObject = trunkPanel.getSelectedItem();
    if (versionObject != null && versionObject.isFile())
    {
      showProcessing(true);
      displayStatusMessage("Getting version history for " + versionObject.getObjectName(),
          PROGRESS_MESSAGE);
      versionSource = versionObject;
      runVersion = true;
    }
  }

  /**
   * Worker loop. Each pass reports finished transfers, runs a pending search, does the periodic or
   * requested refresh, then carries out any queued delete, rename, create-folder and version
   * requests. It sleeps one second only when no flag is left set. Exceptions are printed and the
   * loop continues.
   */
  public void run()
  {
    // The frame becomes visible from this thread, after the constructor has built every widget.
    this.setVisible(true);

    int messageCounter = 0;
    while (runThread)
    {
      try
      {

        // Download and upload are checked with if/else, so while a download job is pending the
        // upload job is not examined.
        if (adHocDownload != null)
        {
          if (adHocDownload.isFinished())
          {
            BackupSet adHocDownload = this.adHocDownload;
            // BackupSet.getStrStatus turns the finished job's status code into text, shown with
            // the success icon; the transfer bar then returns to its default drag-and-drop
            // message.
            displayStatusMessage(BackupSet.getStrStatus(this.adHocDownload.getIStatus()),
                SUCCESS_MESSAGE);
            String strDefaultMessage = "To manually upload files from your Computer to your Online Vault, drag them directly from ";
            if (MetaTrunxInterface.hostType < 2000)
              strDefaultMessage = strDefaultMessage + " File Explorer";
            else if (MetaTrunxInterface.hostType == 2000)
              strDefaultMessage = strDefaultMessage + " Finder";
            jTransferStatusLabel.setText(strDefaultMessage);
            this.adHocDownload = null;
          }
        }
        else if (adHocUpload != null)
        {
          if (adHocUpload.isFinished())
          {
            BackupSet adHocUpload = this.adHocUpload;
            displayStatusMessage(BackupSet.getStrStatus(this.adHocUpload.getIStatus()),
                SUCCESS_MESSAGE);
            String strDefaultMessage = "To manually upload files from your Computer to your Online Vault, drag them directly from ";
            if (MetaTrunxInterface.hostType < 2000)
              strDefaultMessage = strDefaultMessage + " File Explorer";
            else if (MetaTrunxInterface.hostType == 2000)
              strDefaultMessage = strDefaultMessage + " Finder";
            jTransferStatusLabel.setText(strDefaultMessage);
            this.adHocUpload = null;
            // A finished upload requests a refresh so the new items show up in the listing.
            runRefresh = true;
          }
        }

        // Queued work runs only while the window is visible; a hidden window still polls its
        // transfers and pending refresh requests.
        if (this.isVisible())
        {

          if (runSearch)
          {
            runSearch = false;
            trunkPanel.search(searchFilter);
            displayStatusMessage("Done", SUCCESS_MESSAGE);
            searchDone = true;
            showProcessing(false);
          }
          // continue goes back to the top of the loop and skips everything below, refreshes and
          // queued work included, until Back clears searchDone.
          if (searchDone)
            continue;
          // Called on every pass; with runRefresh false it refreshes only when the periodic
          // interval has run out.
          handleRefresh(runRefresh);
          if (runDelete)
          {
            runDelete = false;
            // Delete asks for a refresh afterwards. Rename and create-folder do not, so their
            // results appear at the next periodic or manual refresh.
            trunkInterface.delete(deleteSource);
            runRefresh = true;
            displayStatusMessage("Done", SUCCESS_MESSAGE);

          }
          if (runRename)
          {
            runRename = false;
            trunkInterface.rename(renameSource);
            displayStatusMessage("Done", SUCCESS_MESSAGE);
          }
          if (runCreateDir)
          {
            runCreateDir = false;
            trunkInterface.createDirectory(createDirSource.getObjectUUID().getGuid());
            displayStatusMessage("Done", SUCCESS_MESSAGE);
          }
          if (runVersion)
          {
            runVersion = false;
            // A false result from getVersions turns into the error message instead of "Done".
            if (!trunkPanel.getVersions(versionSource))
              displayStatusMessage("No versions for this file", ERROR_MESSAGE);
            else
              displayStatusMessage("Done", SUCCESS_MESSAGE);
          }
        }

        // Handles refresh requests raised during this pass, such as the one set after a delete,
        // without waiting for the next pass.
        if (this.runRefresh)
        {
          handleRefresh(this.runRefresh);
        }

        // The cursor is reset and the thread sleeps 1 s only when every flag is clear; otherwise
        // the next pass starts at once.
        if (!runCreateDir && !runDelete && !runRefresh && !runRename && !runSearch
            && !runVersion)
        {
          showProcessing(false);
          Thread.sleep(1000);
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }

  }

  /**
   * Picks the status icon from the message kind, then sets the text: 0 information, 1 loading, 2
   * and 3 the same error image, 4 OK, anything else no icon. Both the event thread and the worker
   * call it.
   */
  public void displayStatusMessage(String message, int messageType)
  {

    try
    {
      switch (messageType)
      {
        case 0:
        {
          jStatusLabel.setIcon(new ImageIcon(getClass().getResource(
              ImageResources.explorerDataInformationImage)));
          break;
        }
        case 1:
        {
          jStatusLabel.setIcon(new ImageIcon(getClass().getResource(
              ImageResources.loadingImage)));
          break;
        }
        case 2:
        {

          jStatusLabel.setIcon(new ImageIcon(getClass().getResource(
              ImageResources.explorerErrorImage)));
          break;
        }
        case 3:
        {

          jStatusLabel.setIcon(new ImageIcon(getClass().getResource(
              ImageResources.explorerErrorImage)));

          break;
        }
        case 4:
        {

          jStatusLabel.setIcon(new ImageIcon(getClass().getResource(
              ImageResources.explorerDataOKImage)));

          break;
        }
        default:
        {
          jStatusLabel.setIcon(null);

          break;
        }
      }
      jStatusLabel.setText(message);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public void showProcessing(boolean show)
  {
    // Only switches the window cursor between wait and default; the worker resets it once no flag
    // is pending.
    if (show)
    {
      this.setCursor(new java.awt.Cursor(java.awt.Cursor.WAIT_CURSOR));
    }
    else
    {
      this.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
    }
  }

  public void mouseClicked(MouseEvent e)
  {
    // The first click in the search field removes the grey placeholder, switches to black text and
    // puts search tips in the hint area; the flag stops later clicks from erasing typed text.
    if (e.getSource() == jTextFieldSearch && !jTextFieldSearchCleared)
    {
      jTextFieldSearchCleared = true;
      jTextFieldSearch.setForeground(Color.black);
      jTextFieldSearch.setText("");
      jExplorerHint
          .setText("You can Search by entering a file's name or part of its name (e.g. Budget_April 2010), "
              + "or search for files of a certain type by its extension (e.g. mp3 or xls).");
    }

  }

  public void mouseEntered(MouseEvent e)
  {

  }

  public void mouseExited(MouseEvent e)
  {

  }

  public void mousePressed(MouseEvent e)
  {

  }

  public void mouseReleased(MouseEvent e)
  {

  }

  public void keyTyped(KeyEvent e)
  {

  }

  public void keyReleased(KeyEvent e)
  {

  }

  public void keyPressed(KeyEvent e)
  {
    int key = e.getKeyCode();
    // Enter in the search field beeps and starts the same search as the search button.
    if (key == KeyEvent.VK_ENTER)
    {
      java.awt.Toolkit.getDefaultToolkit().beep();
      handleSearch();
    }

  }

  /**
   * Lets other code ask the worker for a refresh on its next pass.
   */
  public void setRunRefresh(boolean runRefresh)
  {
    this.runRefresh = runRefresh;
  }

  public void showMessage(String strMessage, boolean bold)
  {
    // Writes to the transfer bar, not the status label; bold chooses a bold 12-point font,
    // otherwise plain.
    jTransferStatusLabel.setText(strMessage);
    if (bold)
    {
      jTransferStatusLabel.setFont(new java.awt.Font("Lucida Grande", java.awt.Font.BOLD, 12));
    }
    else
      jTransferStatusLabel.setFont(new java.awt.Font("Lucida Grande", java.awt.Font.PLAIN, 12));
  }

  private JButton getJDownloadButton()
  {
    // Built once; the 75x30 preferred size set further down replaces the 40x29 one. A click goes
    // to actionPerformed, which asks for a local target and then calls handleDownload.
    if (jDownloadButton == null)
    {
      jDownloadButton = new JButton("");
      jDownloadButton.setPreferredSize(new Dimension(40, 29));
      jDownloadButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
      jDownloadButton.setForeground(Color.WHITE);
      jDownloadButton.setFocusPainted(false);

      jDownloadButton.setBackground(Color.GRAY);
      jDownloadButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(
          ImageResources.explorerDownloadImage)));
      jDownloadButton.setRolloverIcon(new javax.swing.ImageIcon(getClass().getResource(
          ImageResources.explorerDownloadHoverImage)));
      jDownloadButton.setPressedIcon(new javax.swing.ImageIcon(getClass().getResource(
          ImageResources.explorerDownloadPressedImage)));

      jDownloadButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
      jDownloadButton.setToolTipText("Click To Download Selected Items");
      jDownloadButton.setFocusPainted(false);
      jDownloadButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
      jDownloadButton.setPreferredSize(new java.awt.Dimension(75, 30));
      jDownloadButton.addMouseListener(this);
      jDownloadButton.addActionListener(this);
    }
    return jDownloadButton;
  }
}
