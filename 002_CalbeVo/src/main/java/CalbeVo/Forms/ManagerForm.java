/*
 * Builds and drives the application's main manager window: a fixed-size frame with a header image,
 * a two-by-two grid of image buttons, a status bar and a File, Configuration, Advanced and Help
 * menu bar. Every component comes from a lazy getter that builds it once and caches it in a field,
 * and initialize assembles the window through those getters. One actionPerformed method handles
 * every button and menu event by comparing the event source with the cached fields, then opens
 * other forms, shows dialogs or writes settings into the BackupSetContainer held by the shared
 * data. Static flags on Explorer, SharedData and CalbeVo_2 carry pause, thumbnail, open-file and
 * tray-message state to other classes. Exiting pauses transfers and waits briefly for the backup
 * daemon before ending the process.
 */
package CalbeVo.Forms;

import RenlaRen.Core.Explorer;
import RenlaRen.Core.MetaTrunxInterface;
import RenlaRen.Core.ThreadXData;
import RenlaRen.Core.TrunxInterface;
import RenlaRen.DataSet.BackupSetContainer;
import RenlaRen.DataSet.DeviceSet;
import RenlaRen.DataSet.DeviceSetContainer;
import RenlaRen.WebDav.Caching.EFSCache;
import RenlaRen.WebDav.Impl.EFSCredential;
import RenlaRen.WebDav.Util.FreeSpace;
import RenlaRen.WebDav.Util.Util;

import CalbeVo.ExplorerForm;
import CalbeVo.CalbeVo_2;
import CalbeVo.Resources.ImageResources;
import CalbeVo.SharedData;
import CalbeVo.Util.RegistryPreferences;
import CalbeVo.Util.SystemTrayInterface;
import CalbeVo.Util.UrlConstants;
import CalbeVo.Wizard.MacFileDeletedWarningForm;

import com.renlaren.meta.ese.TrunxStub;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;

/**
 * Acts as the frame, as the single action listener for all its own buttons and menu items, as the
 * Runnable for a startup background thread, and as its own component listener for show and hide
 * events.
 */
public class ManagerForm extends JFrame implements ActionListener, Runnable, ComponentListener {
	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;

	private JPanel jTopPanel = null;

	private JPanel jBottomPanel = null;

	private JLabel jLabel = null;

	private JMenuBar jJMenuBar = null;

	private JMenu jMenu = null;

	private JMenu jMenu1 = null;

	private JMenu jMenu2 = null;

	private JButton jBackupButton = null;

	private JButton jExplorerButton = null;

	private JButton jReportButton = null;

	private JButton jActionButton = null;

	private JMenuItem jHideMenuItem = null;

	private JMenuItem jExitMenuItem = null;

	private JMenuItem jExitHideMenuItem = null;

	private JMenuItem jNetworkMenuItem = null;

	private JCheckBoxMenuItem jHideManagerMenuItem = null;

	private JCheckBoxMenuItem jThumbnailsMenuItem = null;

	private JMenuItem jVersionMenuItem = null;

	private JMenuItem jUpgradeMenuItem = null;

	private JMenuItem jUpdateMenuItem = null;

	private JMenuItem jAccessWebsiteMenuItem = null;

	private JMenuItem jWebHelpMenuItem = null;

	private JMenuItem jLogMenuItem = null;

	/**
	 * Supplies the trunk interface, from which the settings container, user name and device sets
	 * are read, along with URL constants and the optional log console.
	 */
	private SharedData sharedData;

	private JMenuItem jEncryptionMenuItem = null;

	/**
	 * Holds the Explorer form most recently created by launchExplorer, so refreshExplorer can
	 * refresh it while it is visible.
	 */
	private ExplorerForm explorerForm = null;

	private ProgressForm reportingForm = null;

	/**
	 * Cached Backups configuration form, built on its first request by launchMainForm and reused
	 * on every later request.
	 */
	private MainForm backupForm = null;

	private JPanel jStatusPanel = null;

	private JLabel jStatusLabel = null;
	
	private int threadState = ThreadXData.THREAD_STATE_RUNNING;

	private JMenuItem jCleanCacheItem = null;

	private JMenuItem jOverlayItem = null;

	private JCheckBoxMenuItem jOpenFileSupport = null;

	private JMenuItem jCacheLocationItem = null;

	private JMenu jAdvancedMenu = null;
	
	private JMenuItem jTrunkdriveMenuItem = null;

	private JMenuItem jServiceMenuItem = null;
	
	private JMenuItem jSyncMenuItem = null;
	
	private JCheckBoxMenuItem jBalloonMenuItem;
	
	/**
	 * Follows the frame's visibility: componentHidden sets it to true and componentShown sets it
	 * back to false.
	 */
	private boolean exitOnClose = false;
	
	/**
	 * Once set, later calls to showMacDeletionWarning in this session return before showing
	 * anything.
	 */
	private boolean macDeletionWarningShown = false;

	/**
	 * This method initializes
	 * 
	 */
	public ManagerForm(SharedData data) {
		super();

		// Create the UI
		sharedData = data;
		// initialize must finish before the runner thread starts, because run writes to the status
		// label that initialize creates through getJStatusPanel.
		initialize();
		
		// Start a thread to perform some background processing
		Thread runnerThread = new Thread(this);
		// The background thread only clears the "Initializing components" text that was set while
		// the status panel was built.
		runnerThread.setPriority(Thread.MIN_PRIORITY);
		runnerThread.start();
		
		// Minimize the manager form (in case we actually start invisible)
		minimizeApplication();

		//Dummy window to create an icon in the taskbar
		JFrame testFrame = new JFrame("Starting " + CalbeVo_2.applicationName);
		// A 1x1 frame is shown and disposed straight away; it exists only for the short time
		// needed to place an entry in the taskbar.
		testFrame.setSize(new Dimension(1,1));
		testFrame.setVisible(true);
		testFrame.dispose();
		setResizable(false);
		
		//Check if we need to show "upgrade" message
		String message = "";
		// When the login result is the upgrade option, a tray balloon tells the user where to get
		// the new version.
		if(sharedData.getTrunkInterface().getAuthResult().equals("AuthUpgradeOption")){
			message = "A new version is available. Visit " + UrlConstants.applicationUpdateUrl + " to get the latest version";
			SystemTrayInterface.displayMessage("Update Information", message, SystemTrayInterface.INFO_MESSAGE_TYPE);
		}
		
		//Raise the window
		toFront();
		// Brings the frame forward and asks for focus once construction is done; the frame itself
		// is hidden at this point.
		requestFocus();
	}
	
	/**
	 * Runs on the minimum-priority thread started by the constructor; setStatusMessage pads the
	 * empty text, so the label ends up holding only two spaces.
	 */
	public void run() {
		setStatusMessage("");
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		// Preferred size and actual size are both 620x408, and setResizable(false) in the
		// constructor keeps the window at that size.
		this.setPreferredSize(new Dimension(620, 408));
		this.setSize(new Dimension(620, 408));
		Image image = Toolkit.getDefaultToolkit().getImage(getClass().getResource(ImageResources.mainIconImage));
		this.setIconImage(image);
		this.setUndecorated(false);
		this.setJMenuBar(getJJMenuBar());
		this.setContentPane(getJContentPane());
		// When the application name equals the alternate-brand name constant, the title is the
		// short form; otherwise it carries the display version and the logged-in user name.
		if (CalbeVo_2.applicationName.equals(CalbeVo_2.applicationCyberDefenderName)) {
			this.setTitle(CalbeVo_2.companyDisplayName + " Online Backup");
		}
		else {
			this.setTitle(CalbeVo_2.companyDisplayName + " Cloud Backup Manager " + "(" + CalbeVo_2.displayVersion + " )" + " User: " + sharedData.getTrunkInterface().getStrUserName());
		}
		// Closing the window does nothing by itself, so the listener below decides what happens;
		// it only hides the frame, and the process keeps running until Exit is chosen from the
		// File menu.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				Util.debug("windowClosing()");

				System.out.println("WindowClosing event !!");
				
				// Hides the frame instead of disposing it, so the same ManagerForm instance can be
				// shown again later.
				minimizeApplication();
			}

			public void windowDeiconified(WindowEvent we) {
				// Restoring or minimizing the window from the title bar goes through deIconify or
				// iconify, which set the frame state explicitly.
				deIconify();
			}

			public void windowIconified(WindowEvent we) {
				iconify();
			}

		});
		// Registers this form for component events so exitOnClose follows each show and hide.
		this.addComponentListener(this);
		// The return value of the overlay check is not kept here.
		Util.areOverlaysEnabled();
	}

	/**
	 * Called when the frame is hidden, including by minimizeApplication and the close handler.
	 */
	public void componentHidden(ComponentEvent e) {
		this.exitOnClose = true;
	}

	public void componentMoved(ComponentEvent e) {

	}

	public void componentResized(ComponentEvent e) {

	}

	public void componentShown(ComponentEvent e) {
		this.exitOnClose = false;
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new JPanel();
			// By this point the field is already set, so the nested getJContentPane call returns
			// this same panel as the BoxLayout target, avoiding recursion. The panels stack
			// vertically as header, buttons, status bar.
			jContentPane.setLayout(new BoxLayout(getJContentPane(), BoxLayout.Y_AXIS));
			jContentPane.setPreferredSize(new Dimension(700, 130));
			// Panels are added in this order, which is the top-to-bottom order on screen.
			jContentPane.add(getJTopPanel(), null);
			jContentPane.add(getJBottomPanel(), null);
			jContentPane.add(getJStatusPanel(), null);
			
		}
		return jContentPane;
	}

	/**
	 * This method initializes jTopPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJTopPanel() {
		if (jTopPanel == null) {

			// The header is a label that carries only an icon; its text is empty and it is
			// centered in a white panel.
			jLabel = new JLabel();
			jLabel.setText("");
			jLabel.setHorizontalAlignment(SwingConstants.CENTER);
			jLabel.setPreferredSize(new Dimension(614, 106));
			jLabel.setBackground(Color.white);
			jLabel.setDisplayedMnemonic(java.awt.event.KeyEvent.VK_UNDEFINED);
			ImageIcon urlIcon = null;

			urlIcon = new ImageIcon(getClass().getResource(ImageResources.managerHeaderImage));

			jLabel.setIcon(urlIcon);

			jTopPanel = new JPanel();
			// Same pattern as the content pane: the field is assigned first, so getJTopPanel here
			// returns the panel under construction.
			jTopPanel.setLayout(new BoxLayout(getJTopPanel(), BoxLayout.X_AXIS));
			jTopPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			jTopPanel.setBackground(Color.white);
			jTopPanel.setPreferredSize(new Dimension(700, 130));
			// Minimum and maximum heights of 91 make the vertical BoxLayout keep the header at
			// that height while its width can stretch up to 32767.
			jTopPanel.setMinimumSize(new Dimension(1, 91));
			jTopPanel.setMaximumSize(new Dimension(32767, 91));
			jTopPanel.add(jLabel, null);
			// This second preferred-size call replaces the 700x130 set earlier, so 683x108 is the
			// value that takes effect.
			jTopPanel.setPreferredSize(new Dimension(683, 108));
		}
		return jTopPanel;
	}

	/**
	 * This method initializes jBottomPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJBottomPanel() {
		if (jBottomPanel == null) {
			jBottomPanel = new JPanel();
			// With a null layout, each button's own size and location decide where it appears. The
			// four 260x85 buttons sit at (30,30), (315,30), (30,120) and (315,120), which forms a
			// two-by-two grid.
			jBottomPanel.setLayout(null);
			jBottomPanel.setBackground(Color.white);
			jBottomPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			jBottomPanel.setForeground(Color.white);
			jBottomPanel.setPreferredSize(new Dimension(700, 500));
			jBottomPanel.add(getJBackupButton(), null);
			jBottomPanel.add(getJExplorerButton(), null);
			jBottomPanel.add(getJReportButton(), null);
			jBottomPanel.add(getJActionButton(), null);
		}
		return jBottomPanel;
	}

	/**
	 * This method initializes jJMenuBar
	 * 
	 * @return javax.swing.JMenuBar
	 */
	private JMenuBar getJJMenuBar() {
		if (jJMenuBar == null) {
			jJMenuBar = new JMenuBar();
			// The order of these add calls is the order of the menus from left to right.
			jJMenuBar.add(getJMenu());
			jJMenuBar.add(getJMenu1());
			// getJAdvancedMenu is added before getJMenu2, so the menu order is File, Configuration,
			// Advanced, Help.
			jJMenuBar.add(getJAdvancedMenu());
			jJMenuBar.add(getJMenu2());
		}
		return jJMenuBar;
	}

	/**
	 * This method initializes jMenu
	 * 
	 * @return javax.swing.JMenu
	 */
	private JMenu getJMenu() {
		if (jMenu == null) {
			jMenu = new JMenu();
			jMenu.setText("File");
			// Hide only hides the window; Exit and Exit and Logout both end the process through
			// exitApplication.
			jMenu.add(getJHideMenuItem());
			jMenu.add(getJExitMenuItem());
			jMenu.add(getJExitHideMenuItem());
		}
		return jMenu;
	}

	/**
	 * This method initializes jMenu1
	 * 
	 * @return javax.swing.JMenu
	 */
	private JMenu getJMenu1() {
		if (jMenu1 == null) {
			jMenu1 = new JMenu();
			jMenu1.setText("Configuration");
			// The action command is set, but actionPerformed tells sources apart by object
			// identity, not by command string.
			jMenu1.setActionCommand("Configuration");
			jMenu1.add(getJNetworkMenuItem());
			jMenu1.add(getJEncryptionMenuItem());
			jMenu1.addSeparator();
			jMenu1.add(getJBalloonMenuItem());
			// The check state of Run in Background is not loaded here; GetMinimizeSetting sets it
			// when hideManager runs.
			jMenu1.add(getjHideManagerMenuItem());
		}
		return jMenu1;
	}

	/**
	 * This method initializes jMenu2
	 * 
	 * @return javax.swing.JMenu
	 */
	private JMenu getJMenu2() {
		if (jMenu2 == null) {
			jMenu2 = new JMenu();
			jMenu2.setText("Help");
			jMenu2.add(getJLogMenuItem());
			jMenu2.addSeparator();
			jMenu2.add(getJAccessWebsiteMenuItem());
			jMenu2.add(getJWebHelpMenuItem());
			// Two separators are added back to back before the About item.
			jMenu2.addSeparator();
			jMenu2.addSeparator();
			jMenu2.add(getJVersionMenuItem());
		}
		return jMenu2;
	}

	/**
	 * This method initializes jBackupButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJBackupButton() {
		if (jBackupButton == null) {
			// Empty text, no border and a non-filled content area mean the button shows only its
			// three images (normal, hover, pressed) on the white panel.
			jBackupButton = new JButton("");
			jBackupButton.setForeground(Color.white);
			jBackupButton.setBackground(Color.white);
			jBackupButton.setIcon(new ImageIcon(getClass().getResource(ImageResources.manageBackupImage)));
			jBackupButton.addActionListener(this);
			jBackupButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			jBackupButton.setMargin(new Insets(0, 0, 0, 0));
			jBackupButton.setFocusPainted(false);
			jBackupButton.setRolloverIcon(new ImageIcon(getClass().getResource(ImageResources.manageBackupHoverImage)));
			jBackupButton.setPressedIcon(new ImageIcon(getClass().getResource(ImageResources.manageBackupPressedImage)));
			jBackupButton.setToolTipText("Manage Backups");
			// setSize and setLocation only take effect because the bottom panel uses a null
			// layout.
			jBackupButton.setSize(new Dimension(260, 85));
			jBackupButton.setLocation(new Point(30, 30));
			jBackupButton.setContentAreaFilled(false);
		}
		return jBackupButton;
	}

	/**
	 * This method initializes jExplorerButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJExplorerButton() {
		if (jExplorerButton == null) {
			jExplorerButton = new JButton("");
			jExplorerButton.setForeground(Color.white);
			jExplorerButton.setBackground(Color.white);
			jExplorerButton.setIcon(new ImageIcon(getClass().getResource(ImageResources.accessFilesImage)));
			jExplorerButton.addActionListener(this);
			jExplorerButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			jExplorerButton.setMargin(new Insets(0, 0, 0, 0));
			jExplorerButton.setFocusPainted(false);
			jExplorerButton.setSize(new Dimension(260, 85));
			jExplorerButton.setLocation(new Point(315, 30));
			jExplorerButton.setRolloverIcon(new ImageIcon(getClass().getResource(ImageResources.accessFilesHoverImage)));
			jExplorerButton.setPressedIcon(new ImageIcon(getClass().getResource(ImageResources.accessFilesPressedImage)));
			jExplorerButton.setContentAreaFilled(false);
		}
		return jExplorerButton;
	}

	/**
	 * This method initializes jReportButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJReportButton() {
		if (jReportButton == null) {
			jReportButton = new JButton("");
			jReportButton.setForeground(Color.white);
			jReportButton.setBackground(Color.white);
			jReportButton.setIcon(new ImageIcon(getClass().getResource(ImageResources.viewActivityImage)));
			jReportButton.addActionListener(this);
			jReportButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			jReportButton.setMargin(new Insets(0, 0, 0, 0));
			jReportButton.setFocusPainted(false);
			jReportButton.setSize(new Dimension(260, 85));
			jReportButton.setRolloverIcon(new ImageIcon(getClass().getResource(ImageResources.viewActivityHoverImage)));
			jReportButton.setPressedIcon(new ImageIcon(getClass().getResource(ImageResources.viewActivityPresedImage)));
			jReportButton.setLocation(new Point(30, 120));
			jReportButton.setContentAreaFilled(false);
		}
		return jReportButton;
	}

	/**
	 * This method initializes jActionButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJActionButton() {
		if (jActionButton == null) {
			jActionButton = new JButton("");
			jActionButton.setBackground(Color.white);
			// The button starts with the disable-activity images; actionPerformed swaps in the
			// enable-activity set while transfers are paused and restores this set when they
			// resume.
			jActionButton.setIcon(new ImageIcon(getClass().getResource(ImageResources.disableActivityImage)));
			jActionButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			jActionButton.setMargin(new Insets(0, 0, 0, 0));
			jActionButton.setFocusPainted(false);
			jActionButton.setRolloverIcon(new ImageIcon(getClass().getResource(ImageResources.disableActivityHoverImage)));
			jActionButton.setPressedIcon(new ImageIcon(getClass().getResource(ImageResources.disableActivityPressedImage)));
			// Bounds set in one call equal setSize(260,85) plus setLocation(315,120), the
			// bottom-right grid cell.
			jActionButton.setBounds(new Rectangle(315, 120, 260, 85));
			jActionButton.setContentAreaFilled(false);
			jActionButton.addActionListener(this);
		}
		return jActionButton;
	}

	/**
	 * This method initializes jHideMenuItem
	 * 
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getJHideMenuItem() {
		if (jHideMenuItem == null) {
			jHideMenuItem = new JMenuItem("Hide");
			jHideMenuItem.addActionListener(this);
		}
		return jHideMenuItem;
	}

	/**
	 * This method initializes jExitMenuItem
	 * 
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getJExitMenuItem() {
		if (jExitMenuItem == null) {
			jExitMenuItem = new JMenuItem("Exit");
			jExitMenuItem.addActionListener(this);
		}
		return jExitMenuItem;
	}

	/**
	 * This method initializes jExitHideMenuItem
	 * 
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getJExitHideMenuItem() {
		if (jExitHideMenuItem == null) {
			// This item deletes the stored credential before running the normal exit path.
			jExitHideMenuItem = new JMenuItem("Exit and Logout ");
			jExitHideMenuItem.addActionListener(this);
		}
		return jExitHideMenuItem;
	}

	/**
	 * This method initializes jNetworkMenuItem
	 * 
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getJNetworkMenuItem() {
		if (jNetworkMenuItem == null) {
			// Despite the field name, the label reads "Resource Usage"; the item opens MainForm at
			// STEP_NETWORK.
			jNetworkMenuItem = new JMenuItem("Resource Usage");
			jNetworkMenuItem.addActionListener(this);
		}
		return jNetworkMenuItem;
	}

	/**
	 * This method initializes jHideManagerMenuItem
	 * 
	 * @return javax.swing.JCheckBoxMenuItem
	 */
	private JCheckBoxMenuItem getjHideManagerMenuItem() {
		if (jHideManagerMenuItem == null) {
			jHideManagerMenuItem = new JCheckBoxMenuItem("Run in Background");
			jHideManagerMenuItem.addActionListener(this);
		}
		return jHideManagerMenuItem;
	}

	/**
	 * This method initializes jThumbnailsMenuItem
	 * 
	 * @return javax.swing.JCheckBoxMenuItem
	 */
	private JCheckBoxMenuItem getjThumbnailsMenuItem() {
		if (jThumbnailsMenuItem == null) {
			jThumbnailsMenuItem = new JCheckBoxMenuItem("Create Thumbnails");
			jThumbnailsMenuItem.addActionListener(this);
			// The initial check mark copies the static Explorer.bCreateThumnails flag when the
			// item is first built.
			if (Explorer.bCreateThumnails)
				jThumbnailsMenuItem.setState(true);
		}
		return jThumbnailsMenuItem;
	}

	/**
	 * This method initializes jVersionMenuItem
	 * 
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getJVersionMenuItem() {
		if (jVersionMenuItem == null) {
			// The label is built from the application name that is current when the item is first
			// created.
			jVersionMenuItem = new JMenuItem("About " + CalbeVo_2.applicationName);
			jVersionMenuItem.addActionListener(this);
		}
		return jVersionMenuItem;
	}

	/**
	 * This method initializes jUpgradeMenuItem
	 * 
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getJUpgradeMenuItem() {
		if (jUpgradeMenuItem == null) {
			jUpgradeMenuItem = new JMenuItem("Upgrade");
			jUpgradeMenuItem.addActionListener(this);
		}

		return jUpgradeMenuItem;
	}

	/**
	 * This method initializes jUpdateMenuItem
	 * 
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getJUpdateMenuItem() {
		if (jUpdateMenuItem == null) {
			jUpdateMenuItem = new JMenuItem("Check For Updates");
			jUpdateMenuItem.addActionListener(this);
		}

		return jUpdateMenuItem;
	}

	/**
	 * This method initializes jAccessWebsiteMenuItem
	 * 
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getJAccessWebsiteMenuItem() {
		if (jAccessWebsiteMenuItem == null) {
			jAccessWebsiteMenuItem = new JMenuItem("Visit Internet Portal");
			jAccessWebsiteMenuItem.addActionListener(this);
		}
		return jAccessWebsiteMenuItem;
	}

	/**
	 * This method initializes jWebHelpMenuItem
	 * 
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getJWebHelpMenuItem() {
		if (jWebHelpMenuItem == null) {
			jWebHelpMenuItem = new JMenuItem("Web Help");
			jWebHelpMenuItem.addActionListener(this);
		}
		return jWebHelpMenuItem;
	}

	/**
	 * This method initializes jLogMenuItem
	 * 
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getJLogMenuItem() {
		if (jLogMenuItem == null) {
			// The item shows the Java console kept in the shared data, if there is one.
			jLogMenuItem = new JMenuItem("View Log File");
			jLogMenuItem.addActionListener(this);

		}

		return jLogMenuItem;
	}

	/**
	 * This method processes the application events
	 * 
	 * @param e
	 *            the action event to be processed
	 */
	public void actionPerformed(ActionEvent e) {
		// Events go through two separate if/else chains: the first ends at the encryption item and
		// the second starts at the Run in Background item. Each source equals at most one field,
		// so each event is handled once. dialogResponse stays -1 unless a branch stores a dialog
		// result, and the final check uses that to decide whether to take focus back.
		Object[] options;
		int dialogResponse = -1;

		if (e.getSource() == jExplorerButton) {
			launchExplorer();
		} else if (e.getSource() == jReportButton) {
			launchProgressReport(true);
		} else if (e.getSource() == jHideMenuItem) {
			// JFrame.hide is the older form of setVisible(false).
			hide();
		} else if (e.getSource() == jExitMenuItem) {
			// Update the status bar
			setStatusMessage("Exiting.....");

			exitApplication();
		} else if (e.getSource() == jExitHideMenuItem) {
			exitLogoutApplication();
		} else if (e.getSource() == jNetworkMenuItem) {

			// STEP_NETWORK opens for Resource Usage, STEP_ENCRYPTION for Encryption Settings and STEP_BACKUP for backups.
			launchMainForm(MainForm.STEP_NETWORK);
		
		} else if (e.getSource() == jCleanCacheItem) {
			Object[] options2 = { "Delete", "Cancel" };
			// The options are {Delete, Cancel}, with Cancel as the default button. Clicking Delete
			// returns index 0, Cancel returns 1, and closing the dialog returns -1, so only Delete
			// clears the list.
			dialogResponse = JOptionPane.showOptionDialog(this, CalbeVo_2.companyName + " builds a list of files that have been backed up succesfully." + "\n" + "This allows us to detect the files that need to be backed up more efficiently." + "\n\n" + "Deleting this list (not recommended) may cause the software to automatically " + "\n" + "re-build the list from information on the server." + "\n\n" + "Would you like to delete this list?", "Delete Backup List", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options2, options2[1]);

			if (dialogResponse == 0)
				sharedData.getTrunkInterface().accessTransferList(-1, null);

		} else if (e.getSource() == jOverlayItem) {
			launchExplorerPluginForm();
		} else if (e.getSource() == jOpenFileSupport) {
			// This is a substring test, so any subscription type containing "Pro" or "Pre-Paid"
			// qualifies. For example, "Pro Plus" gets the enable/disable dialog and "Basic" gets
			// the upgrade prompt.
			if (Explorer.SUBSCRIPTION_TYPE.indexOf("Pro") != -1 || Explorer.SUBSCRIPTION_TYPE.indexOf("Pre-Paid") != -1 ) {

				BackupSetContainer backupSetContainer = sharedData.getTrunkInterface().getBackupSetContainer();
				if (backupSetContainer != null) {
					String valueStr = backupSetContainer.getSetting(BackupSetContainer.SettingOpenFileSupport);

					// A missing setting counts as enabled, so the first toggle on a fresh
					// configuration offers to disable the feature.
					if (valueStr == null || valueStr.equals(BackupSetContainer.SettingTrue)) {
						String message = "Your subscription type, " + Explorer.SUBSCRIPTION_TYPE + ", includes support for open or locked files." + "  This feature is currently ENABLED." + "\n" + "Are you sure you would like to disable this feature?";
						dialogResponse = JOptionPane.showConfirmDialog(this, message, "Open File Support", JOptionPane.OK_CANCEL_OPTION);
						// JOptionPane.YES_OPTION and OK_OPTION are both 0, so pressing OK in this
						// OK/Cancel dialog takes this branch.
						if (dialogResponse == JOptionPane.YES_OPTION) {
							backupSetContainer.addSetting(BackupSetContainer.SettingOpenFileSupport, BackupSetContainer.SettingFalse);
							Explorer.bOpenFileSupport = false;
							jOpenFileSupport.setState(false);
						} else
							jOpenFileSupport.setState(true);
					} else {
						String message = "Your subscription type, " + Explorer.SUBSCRIPTION_TYPE + ", includes support for open or locked files." + "  This feature is currently DISABLED." + "\n" + "Are you sure you would like to enable this feature?";
						dialogResponse = JOptionPane.showConfirmDialog(this, message, "Open File Support", JOptionPane.OK_CANCEL_OPTION);
						if (dialogResponse == JOptionPane.YES_OPTION) {
							backupSetContainer.addSetting(BackupSetContainer.SettingOpenFileSupport, BackupSetContainer.SettingTrue);
							Explorer.bOpenFileSupport = true;
							jOpenFileSupport.setState(true);
						} else
							jOpenFileSupport.setState(false);

					}
				}
			} else {
				int reply = 0;
				// This dialog has no parent, so it is centered on the screen instead of over the
				// manager.
				reply = JOptionPane.showConfirmDialog(null, "Open File Support is only available for Pro Edition and above. Upgrade your account to gain access to this feature.", "Upgrade?", JOptionPane.OK_CANCEL_OPTION);
				if (reply == JOptionPane.YES_OPTION)
					Util.openURL(sharedData.getUrlConstants().getUpgradeUrl());
				// The check mark is cleared whatever the answer, because the feature is not
				// available on this subscription.
				jOpenFileSupport.setState(false);
			}

			
		} else if (e.getSource() == jEncryptionMenuItem) {

			launchMainForm(MainForm.STEP_ENCRYPTION);
		}

		if (e.getSource() == jHideManagerMenuItem) {
			hideManager();
		} else if (e.getSource() == jThumbnailsMenuItem) {
			// Flips the static thumbnail flag and stores the new value as the thumbnail setting
			// string, True or False, in the backup set container.
			boolean currentState = Explorer.bCreateThumnails;
			currentState = !currentState;
			jOpenFileSupport.setState(currentState);
			Explorer.bCreateThumnails = currentState;
			String strState = Boolean.toString(currentState);
			if (currentState)
				sharedData.getTrunkInterface().getBackupSetContainer().addSetting(BackupSetContainer.SettingThumbnail, BackupSetContainer.SettingTrue);
			else
				sharedData.getTrunkInterface().getBackupSetContainer().addSetting(BackupSetContainer.SettingThumbnail, BackupSetContainer.SettingFalse);

		} else if (e.getSource() == jBackupButton) {
			// Default to selecting the Backups tab
			launchMainForm(MainForm.STEP_BACKUP);
		} else if (e.getSource() == jVersionMenuItem) {
			// Builds a multi-line About text from the user, subscription, operating system,
			// architecture, versions and the default time zone ID; the architecture line appears
			// only on 64-bit machines.
			String message = "Username: " + sharedData.getTrunkInterface().getStrUserName() + "\n";
			message += "Subscription Type: " + sharedData.getTrunkInterface().getStrSubscriptionType() + "\n";
			message += "Operating System: " + SharedData.osName + "\n";
			if (CalbeVo_2.is64BitMachine)
				message += ("Architecture = 64-bit\n");

			message += "Application Version: " + CalbeVo_2.displayVersion + "\n";
			message += "Java version: " + System.getProperty("java.version") + "\n";

			Calendar dtNow = Calendar.getInstance();
			TimeZone timeZone = dtNow.getTimeZone();
			String id = timeZone.getID();
			message += "TimeZone: " + id + "\n";

			// Each service address shown has the hard-coded host fragment replaced by the
			// lowercased company name, so the About box shows the branded host.
			if (MetaTrunxInterface.serviceAddress != null) {
				String serverAddress = MetaTrunxInterface.serviceAddress;
				if (serverAddress.indexOf("renlaren") != -1) {
					serverAddress = serverAddress.replace("renlaren", CalbeVo_2.companyName.toLowerCase());
				}
				message += "Meta Connected to: " + serverAddress + "\n";
			}
			if (TrunxInterface.serviceAddress != null) {
				String serverAddress = TrunxInterface.serviceAddress;
				if (serverAddress.indexOf("renlaren") != -1) {
					serverAddress = serverAddress.replace("renlaren", CalbeVo_2.companyName.toLowerCase());
				}
				message += "Svc Connected to: " + serverAddress + "\n";
			} else {
				String serverAddress = Explorer.uploadServiceUrl;
				if (serverAddress.indexOf("renlaren") != -1) {
					serverAddress = serverAddress.replace("renlaren", CalbeVo_2.companyName.toLowerCase());
				}
				message += "Svc Connected to: " + serverAddress + "\n";
			}

			message += CalbeVo_2.applicationName + " Desktop version: " + CalbeVo_2.Version;
			JOptionPane.showMessageDialog(this, message, "About " + CalbeVo_2.applicationName, JOptionPane.INFORMATION_MESSAGE);
		} else if (e.getSource() == jUpdateMenuItem) {
			String message = "";
			// update returns false only when no updater is available or it could not be started;
			// in that case the user is pointed to the update URL.
			boolean checkForUpdates = this.update();
			
			if(!checkForUpdates){
				message = "No automatic updates available. Please visit " + UrlConstants.applicationUpdateUrl;
				JOptionPane.showMessageDialog(this, message, "Updates", JOptionPane.INFORMATION_MESSAGE);
			}
		} else if (e.getSource() == jActionButton) {
			// Inverts the global pause flag and passes the new value to Explorer's transfer
			// threads. For example, if transfers were running, one click pauses them and shows the
			// enable-activity images.
			boolean paused = !SharedData.pauseAllTransfers;
			SharedData.pauseAllTransfers = paused;

			sharedData.getTrunkInterface().getTrunkExplorer();

			Explorer.setPauseThreadState(paused);

			if (paused == true) {
				jActionButton.setIcon(new ImageIcon(getClass().getResource(ImageResources.enableActivityImage)));
				jActionButton.setRolloverIcon(new ImageIcon(getClass().getResource(ImageResources.enableActivityHoverImage)));
				jActionButton.setPressedIcon(new ImageIcon(getClass().getResource(ImageResources.enableActivityPressedImage)));
			} else {
				jActionButton.setIcon(new ImageIcon(getClass().getResource(ImageResources.disableActivityImage)));
				jActionButton.setRolloverIcon(new ImageIcon(getClass().getResource(ImageResources.disableActivityHoverImage)));
				jActionButton.setPressedIcon(new ImageIcon(getClass().getResource(ImageResources.disableActivityPressedImage)));
			}
		} else if (e.getSource() == jTrunkdriveMenuItem) {
			SwingUtilities.invokeLater(new Runnable() {
				// The drive mapping form is created on the event thread and disposes itself on
				// close, leaving the manager running.
				public void run() {
					TrunkDriveForm thisClass = new TrunkDriveForm(sharedData);
					thisClass.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
					thisClass.setVisible(true);
				}
			});
			
		} else if (e.getSource() == jServiceMenuItem) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					ServiceForm thisClass = new ServiceForm();
					// EXIT_ON_CLOSE means that closing this service form ends the whole process,
					// not just the form.
					thisClass.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
					thisClass.setVisible(true);
				}
			});
		} else if (e.getSource() == jSyncMenuItem) {
			// The chooser opens in the user's home directory; if that fails, it falls back to the
			// default chooser location.
			String userHome = System.getProperty("user.home");
			JFileChooser fileBrowser = null;
			try {
				File defaultFile = new File(userHome);
				fileBrowser = new JFileChooser(defaultFile);
			} catch (Exception ex) {
				ex.printStackTrace();
				fileBrowser = new JFileChooser();
			}

			fileBrowser.setDialogType(JFileChooser.OPEN_DIALOG);
			fileBrowser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

			int returnVal = fileBrowser.showSaveDialog(this);

			if (returnVal == JFileChooser.APPROVE_OPTION) {
				File selectedFolder = fileBrowser.getSelectedFile().getAbsoluteFile();
				File syncFolder = null;
				// A picked folder whose name already ends in "Everywhere" is used as is. Otherwise
				// a subfolder named applicationName + "Everywhere" is used; for example, picking
				// /home/u/Docs with application name X gives /home/u/Docs/XEverywhere.
				if(selectedFolder.getName().endsWith("Everywhere")){
					syncFolder = selectedFolder;
				}
				else {
					syncFolder = new File(selectedFolder.getAbsolutePath()+File.separator+CalbeVo_2.applicationName+"Everywhere");
				}
				if (syncFolder.exists()) {
					// The confirmation shows the folder that was picked, not the derived sync
					// folder path.
					JOptionPane.showMessageDialog(null, "Sync folder has been set to" + selectedFolder.getAbsolutePath() + "\n Any files/folders placed in the sync folder will be synchronized.");
				}
				else {
					boolean result = syncFolder.mkdir();
					if (result) {
						JOptionPane.showMessageDialog(null, "Sync folder has been set to" + selectedFolder.getAbsolutePath() + "\n Any files/folders placed in the sync folder will be synchronized.");
					}
				}
				// The sync rule is created even when mkdir returned false; createSyncRule itself
				// returns false if a "Sync Job" rule set already exists.
				this.createSyncRule(syncFolder);
				
			}

		} else if (e.getSource() == jLogMenuItem) {
			if (sharedData.javaConsole != null)
				sharedData.javaConsole.showConsole();
		} else if (e.getSource() == jAccessWebsiteMenuItem) {
			Util.openURL(sharedData.getUrlConstants().getMyAccountPage());
		} else if (e.getSource() == jWebHelpMenuItem) {
			Util.openURL(UrlConstants.webHelpUrl);
		} else if (e.getSource() == jCacheLocationItem) {
			String message = "";
			BackupSetContainer container = sharedData.getTrunkInterface().getBackupSetContainer();
			// With no stored location, the dialog says the main drive is in use and the chooser
			// starts from the staging directory instead.
			String tempFileLocation = container.getSetting(BackupSetContainer.SettingTempFileLocation);
			if (tempFileLocation == null) {
				message = CalbeVo_2.applicationName + " uses a small amount of local disk space to store temporary files during the transfer and verification process." + "\n" + "Currently, the program is using space on your main drive." + " If you prefer to use another location or do not have enough available space \n" + "on this drive," + " please click \"Browse\" to select a new location.";
				tempFileLocation = RenlaRen.Core.Util.getStagingDirectory();
			} else
				message = CalbeVo_2.applicationName + " uses a small amount of local disk space to store temporary files during the transfer and verification process." + "\n" + "Currently, the program is using space in: " + tempFileLocation + ". If you prefer to use another location or do not have enough available space on \n" + "this drive," + " please click \"Browse\" to select a new location.";

			options = new Object[] { "Browse", "Cancel" };
			// Options are {Browse, Cancel} with Browse as the default, so index 0 means Browse.
			dialogResponse = JOptionPane.showOptionDialog(this, message, "Change Temporary Storage Folder", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);

			if (dialogResponse == 0) {
				File defaultFile = null;
				JFileChooser fileBrowser = null;
				try {
					defaultFile = new File(tempFileLocation);
					fileBrowser = new JFileChooser(defaultFile);
				} catch (Exception ex) {
					ex.printStackTrace();
					fileBrowser = new JFileChooser();
				}

				fileBrowser.setDialogType(JFileChooser.OPEN_DIALOG);
				fileBrowser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

				int returnVal = fileBrowser.showSaveDialog(this);

				if (returnVal == JFileChooser.APPROVE_OPTION) {
					File fileLocation = fileBrowser.getSelectedFile();
					// The new folder is only written to settings; as the message says, it takes
					// effect after a restart.
					container.addSetting(BackupSetContainer.SettingTempFileLocation, fileLocation.getAbsolutePath());
					JOptionPane.showMessageDialog(null, "Temporary working folder has been set to" + fileLocation.getAbsolutePath() + "\n Please restart application for the change to take effect");
				}
			}

		}
		else if(e.getSource() != jUpgradeMenuItem && e.getSource() == this.jBalloonMenuItem){
			boolean bCurrentState = jBalloonMenuItem.getState();
			CalbeVo_2.setShowTrayMessages(bCurrentState);
		}
		
		// Focus comes back to the manager only after a branch that stored a dialog result.
		if (dialogResponse != -1) {
			requestFocus();
		}
	}

	/**
	 * Method used as a callback launch the main Explorer window. Scheduled on
	 * {@link SwingUtilities} thread
	 */
	public void launchExplorer() {
		// Both status updates run on the calling thread, while the form is built later on the
		// event queue, so the text is cleared before the queued task runs.
		setStatusMessage("Initializing Explorer window. Please wait....");
		// Load a quick "cursor" and get a handle to the calling thread
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				ManagerForm.this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

				// Create a new Explorer Form
				explorerForm = new ExplorerForm(sharedData, true);
				explorerForm.setVisible(true);

				// Turn off the "wait" cursor for the calling form
				ManagerForm.this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
		});
		setStatusMessage("");
	}

	/**
	 * Method used as a callback to launch the Explorer plugin configuration
	 * tool. Scheduled on {@link SwingUtilities} thread
	 */
	public void launchExplorerPluginForm() {
		setStatusMessage("Initializing Explorer window. Please wait....");
		// Load a quick "cursor" and get a handle to the calling thread
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				ManagerForm.this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

				// Run the Explorer plugin configuration tool
				String[] command = { "cmd.exe", "/C", "ConfigureExplorerPlugins.exe" };
				Util.executeCommand(command, false);
				Util.areOverlaysEnabled();

				// Turn off the "wait" cursor for the calling form
				ManagerForm.this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
		});

		setStatusMessage("");
	}

	/**
	 * Method used as a callback to launch the activity window. Scheduled on
	 * {@link SwingUtilities} thread
	 */
	public void launchProgressReport(boolean visible) {
		setStatusMessage("Initializing Activity Window. Please wait....");

		// Load a quick "cursor" and get a handle to the calling thread
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				ManagerForm.this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

				// Create a new Progress Form
				ProgressForm reportingForm = new ProgressForm(sharedData);
				reportingForm.setLocationRelativeTo(null);
				reportingForm.setVisible(true);

				// Turn off the "wait" cursor for the calling form
				ManagerForm.this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
		});

		setStatusMessage("");
	}

	/**
	 * Method used as a callback launch Configuration forms.
	 * 
	 * @param iWhichWrapper
	 *            - Integer representing which panel we should open
	 */
	public void launchMainForm(final int iWhichWrapper) {
		// Index STEP_BACKUP (backups) reuses one cached MainForm and starts its worker thread only once,
		// when the form is created. Every other index builds a new MainForm each call and starts
		// its thread after showing it.
		if (iWhichWrapper == MainForm.STEP_BACKUP) {
			if (this.backupForm == null) {
				// The wait cursor covers only construction of the cached form; later calls just
				// show it again.
				setCursor(new Cursor(Cursor.WAIT_CURSOR));

				// Create a new Main Form with the correct wrapper
				this.backupForm = new MainForm(sharedData, iWhichWrapper);

				// Create a new Thread for the BackupsForm component
				Thread thread = new Thread(backupForm);
				thread.setPriority(Thread.MIN_PRIORITY);

				thread.start(); // start the new Main Form component

				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}

			// Show the form

			this.backupForm.setLocationRelativeTo(null);
			this.backupForm.setVisible(true);
		} else {

			// Load a quick "cursor" and get a handle to the calling thread
			setCursor(new Cursor(Cursor.WAIT_CURSOR));

			// Create a new Main Form with the correct wrapper
			MainForm inst = new MainForm(sharedData, iWhichWrapper);
			// For non-backup steps the form is shown first and its worker thread starts
			// afterwards.
			inst.setLocationRelativeTo(null);
			inst.setVisible(true);

			// Create a new Thread for the Main Form component
			Thread thread = new Thread(inst);
			thread.setPriority(Thread.MIN_PRIORITY);

			thread.start();

			// Turn off the "wait" cursor for the calling form
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
	}

	/**
	 * This method initializes jEncryptionMenuItem
	 * 
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getJEncryptionMenuItem() {
		if (jEncryptionMenuItem == null) {
			jEncryptionMenuItem = new JMenuItem("Encryption Settings");
			jEncryptionMenuItem.addActionListener(this);
		}
		return jEncryptionMenuItem;
	}

	/**
	 * This method initializes jStatusPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJStatusPanel() {
		if (jStatusPanel == null) {
			this.jStatusLabel = new JLabel();
			jStatusLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			jStatusLabel.setHorizontalAlignment(SwingConstants.LEFT);
			this.jStatusLabel.setHorizontalTextPosition(SwingConstants.CENTER);
			this.jStatusLabel.setPreferredSize(new Dimension(600, 16));
			this.setStatusMessage("Initializing components. Please wait....");

			jStatusPanel = new JPanel();
			// The field is already assigned, so getJStatusPanel returns this same panel as the
			// layout target.
			jStatusPanel.setLayout(new BoxLayout(getJStatusPanel(), BoxLayout.Y_AXIS));
			jStatusPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
			// A fixed 16-pixel height keeps the status bar from growing in the vertical BoxLayout.
			jStatusPanel.setMaximumSize(new Dimension(32767, 16));
			jStatusPanel.setMinimumSize(new Dimension(1, 16));
			jStatusPanel.setPreferredSize(new Dimension(1, 16));
			jStatusPanel.add(this.jStatusLabel, null);
		}

		return jStatusPanel;
	}

	/**
	 * Refreshes the Explorer form only when one has been created and is currently visible.
	 */
	public void refreshExplorer() {
		if (this.explorerForm != null && this.explorerForm.isVisible()) {
			explorerForm.handleRefresh(false);
		}
	}

	public void displayStatusMessage(String message) {
		// A non-empty message always replaces the text. An empty message clears the bar only while
		// it still shows "Launching". For example, "  Launching backup" followed by "" gets
		// cleared, while "  Idle" followed by "" stays.
		if (!message.equals("") || this.jStatusLabel.getText().indexOf("Launching") != -1) {
			this.setStatusMessage(message);
		}
	}

	public void exitLogoutApplication() {
		File configDir = CalbeVo_2.getConfigDir();
		// Removes the credential stored in the config directory, then takes the same exit path as
		// plain Exit.
		EFSCredential.deleteCredential(configDir);

		exitApplication();
	}

	public void exitApplication() {
		try {
			if (CalbeVo_2.backupDaemon != null) {
				// All shutdown steps depend on a backup daemon being present; without one, the
				// method goes straight to System.exit.
				this.setVisible(false);

				// Reset the status of the daemon to stopped
				CalbeVo_2.backupDaemon.setThreadState(ThreadXData.THREAD_STATE_STOPPED);

				// Pause in memory
				SharedData.pauseAllTransfers = true;

				// The trunk explorer is fetched before the pause flag is pushed to Explorer's
				// threads.
				sharedData.getTrunkInterface().getTrunkExplorer();

				Explorer.setPauseThreadState(true);

				// Wait for up to 5 seconds for the daemon thread to exit
				for (int counter = 0; CalbeVo_2.backupDaemon.getThreadState() != ThreadXData.THREAD_STATE_FINISHED && counter < 5; counter++) {
					Thread.sleep(1000);
				}
			}
		} catch (Exception e) {
			// Errors here, including an interrupted sleep, are printed, and exit still goes ahead.
			e.printStackTrace();
		}

		// Allows the application to exit
		System.exit(0);
	}

	/**
	 * Hides the frame rather than minimizing it to the taskbar; both the constructor and the close
	 * button end up here.
	 */
	private void minimizeApplication() {
		// Hide the frame
		setVisible(false);	
	}

	/**
	 * Public so other code can restore the window; it returns the frame to its normal state and
	 * asks for focus.
	 */
	public void deIconify() {
		// Display the frame
		setState(JFrame.NORMAL);
		requestFocus();
	}

	private void iconify() {
		// Minimize the frame
		setState(JFrame.ICONIFIED);
	}

	private void hideManager() {

		// The call syncs the check mark with the stored setting. The dialog answer then decides
		// the new value: Yes stores true, while No or closing the dialog (-1) stores false.
		boolean bHide = !this.GetMinimizeSetting();
		String message = "Keep " + CalbeVo_2.applicationName + " invisible while performing backups. It will only appear when you manually open it.";
		int dialogResponse = JOptionPane.showConfirmDialog(this, message, "Run In Background?", JOptionPane.YES_NO_OPTION);

		if (dialogResponse == JOptionPane.YES_OPTION) {
			SetMinimizeSetting(true);
			this.jHideManagerMenuItem.setState(true);
		} else {
			SetMinimizeSetting(false);
			this.jHideManagerMenuItem.setState(false);
		}

	}

	/**
	 * Writes the minimize flag as the container's minimize-true or minimize-false string; does
	 * nothing when there is no container.
	 */
	private void SetMinimizeSetting(boolean value) {
		BackupSetContainer container = sharedData.getTrunkInterface().getBackupSetContainer();
		if (container != null) {
			if (value) {
				container.addSetting(BackupSetContainer.SettingMinimize, BackupSetContainer.SettingMinimizeTrue);
			} else {
				container.addSetting(BackupSetContainer.SettingMinimize, BackupSetContainer.SettingMinimizeFalse);
			}
		}

	}

	/**
	 * With sync enabled this always returns true without reading settings. Otherwise it returns
	 * true only when the stored value equals the minimize-true string, and it also checks the menu
	 * item in that case. A missing container or value gives false.
	 */
	private boolean GetMinimizeSetting() {

		if (!CalbeVo_2.syncEnabled) {
			BackupSetContainer container = sharedData.getTrunkInterface().getBackupSetContainer();
			if (container == null) {
				return false;
			}

			String value = container.getSetting(BackupSetContainer.SettingMinimize);
			if (value != null && value.equals(BackupSetContainer.SettingMinimizeTrue)) {
				this.jHideManagerMenuItem.setSelected(true);
				this.jHideManagerMenuItem.setState(true);
				return true;
			}

			return false;
		}
		return true;

	}

	private JMenuItem getJCleanCacheItem() {
		if (jCleanCacheItem == null) {
			// The item asks for confirmation before clearing the list of backed-up files.
			jCleanCacheItem = new JMenuItem("Delete Backup List");
			jCleanCacheItem.addActionListener(this);

		}

		return jCleanCacheItem;
	}

	/**
	 * This method initializes jOverlayItem
	 * 
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getJOverlayItem() {
		if (jOverlayItem == null) {
			jOverlayItem = new JMenuItem("Icon Tools");
			jOverlayItem.addActionListener(this);

		}
		return jOverlayItem;
	}

	/**
	 * This method initializes jOpenFileSupport
	 * 
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getJOpenFileSupport() {
		if (jOpenFileSupport == null) {
			// The field type is JCheckBoxMenuItem, which actionPerformed needs for setState, even
			// though the getter returns it as a JMenuItem.
			jOpenFileSupport = new JCheckBoxMenuItem("Enable/Disable Open File Support");
			jOpenFileSupport.addActionListener(this);
			if (Explorer.bOpenFileSupport)
				jOpenFileSupport.setState(true);
		}
		return jOpenFileSupport;
	}

	/**
	 * This method initializes jCacheLocationItem
	 * 
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getJCacheLocationItem() {
		if (jCacheLocationItem == null) {
			jCacheLocationItem = new JMenuItem("Change Temporary Storage Folder");
			jCacheLocationItem.addActionListener(this);

		}
		return jCacheLocationItem;
	}

	/**
	 * This method initializes jAdvancedMenu
	 * 
	 * @return javax.swing.JMenu
	 */
	private JMenu getJAdvancedMenu() {
		if (jAdvancedMenu == null) {
			jAdvancedMenu = new JMenu();
			jAdvancedMenu.setText("Advanced");
			// Host types below 2000 get open file support and icon tools, exactly 2000 gets the
			// network drive item, and any higher value gets none of these three items.
			if (MetaTrunxInterface.hostType < 2000) {
				jAdvancedMenu.add(getJOpenFileSupport());
			}
			jAdvancedMenu.add(getJCacheLocationItem());
			jAdvancedMenu.addSeparator();
			jAdvancedMenu.add(getJCleanCacheItem());
			jAdvancedMenu.addSeparator();
			if (MetaTrunxInterface.hostType < 2000) {
				jAdvancedMenu.add(getJOverlayItem());
			}
			if (MetaTrunxInterface.hostType == 2000) {
					jAdvancedMenu.add(getJTrunkdriveMenuItem());
				
			}
		}
		return jAdvancedMenu;
	}

	/**
	 * This method initializes jTrunkdriveMenuItem
	 * 
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getJTrunkdriveMenuItem() {
		if (jTrunkdriveMenuItem == null) {
			jTrunkdriveMenuItem = new JMenuItem("Map As A Network Drive");
			jTrunkdriveMenuItem.addActionListener(this);

		}
		return jTrunkdriveMenuItem;
	}

	/**
	 * This method initializes jServiceMenuItem
	 * 
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getJServiceMenuItem() {
		if (jServiceMenuItem == null) {
			jServiceMenuItem = new JMenuItem("Run As A Service");
			jServiceMenuItem.addActionListener(this);

		}
		return jServiceMenuItem;
	}

	/**
	 * This method initializes jSyncMenuItem
	 * 
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getJSyncMenuItem() {
		if (jSyncMenuItem == null) {
			jSyncMenuItem = new JMenuItem("Add Sync Folder");
			jSyncMenuItem.addActionListener(this);

		}
		return jSyncMenuItem;
	}

	/**
	 * This method initializes jBalloonMenuItem
	 * 
	 * @return javax.swing.JCheckBoxMenuItem
	 */
	private JCheckBoxMenuItem getJBalloonMenuItem() {
		if (jBalloonMenuItem == null) {
			jBalloonMenuItem = new JCheckBoxMenuItem("Enable pop-up status messages");
			jBalloonMenuItem.addActionListener(this);	
			// The initial check mark comes from the current tray-message preference.
			if(CalbeVo_2.isShowTrayMessages())
				jBalloonMenuItem.setState(true);
		}
		return jBalloonMenuItem;
	}

	/**
	 * Utility method to update the Status bar text
	 * 
	 * @param message
	 *            The message to update the status bar text to
	 */
	private void setStatusMessage(String message) {
		// The two leading spaces keep the text from touching the lowered bevel border.
		this.jStatusLabel.setText("  " + message);
	}

	private void checkCacheSize() {

		FreeSpace freeSpace = new FreeSpace(System.getProperty("os.name"));
		long freeTempSpace = freeSpace.analyzeDrive(new File(EFSCache.getCacheDirectory()));
		// The threshold is 1.2 times the maximum file size, using integer division. For example, a
		// maximum of 10 GB needs 12 GB free, but the message reports the 10 GB figure.
		if (freeTempSpace < (Explorer.MAX_FILE_SIZE + Explorer.MAX_FILE_SIZE / 5)) {
			JOptionPane.showMessageDialog(null, "For your account to work optimally, RenlaRen needs at least" + Util.toFriendlyByteString(Explorer.MAX_FILE_SIZE) + " " + "GB of available disk space.\nCurrently you only have " + Util.toFriendlyByteString(freeTempSpace) + " available.\nPlease free up some additional disk space or use our Advanced Tools to configure the RenlaRen software to use a different drive.");
		}
	}

	/**
	 * Each stream is closed in its own try block, so an IOException on one still lets the other
	 * two be closed.
	 */
	private static void closeStreams(Process p) {
		if (p == null)
			return;
		try { p.getInputStream().close(); } catch (IOException e) { }
		try { p.getErrorStream().close(); } catch (IOException e) { }
		try { p.getOutputStream().close(); } catch (IOException e) { }
	}

	/**
	 * Returns false when there is no updater to run (non-PC host type, missing executable, or a
	 * failed launch), which makes the caller show the manual-update message. Every other outcome
	 * returns true.
	 */
	public boolean update() {
		int returnValue = -1;
		boolean updateNow = false;
		boolean configureUpdates = false;
		
		if(MetaTrunxInterface.hostType >= 2000){
			System.out.println("No updater for Non-PC machines yet.");
			return false;
			
		}
		
		// The relative name resolves against the process's working directory, so the updater has
		// to sit there.
		File updater = new File(CalbeVo_2.companyName + "Updater.exe");
		System.out.println("Updater: " + updater.getAbsolutePath());
		if(!updater.exists()){
			return false;		
		}
		
		Process checkProcess = null;
		try{
			Process p = null;
			String command = CalbeVo_2.companyName + "Updater.exe /justcheck";
			// The /justcheck run reads all of stdout, then all of stderr, then waits; exit code 0
			// means an upgrade is available.
			p = Runtime.getRuntime().exec(command);
			checkProcess = p;
			
			// Get stdin and stderr from the process we just started 
			BufferedReader stdInput = new BufferedReader(new InputStreamReader(p.getInputStream()));
			BufferedReader stdError = new BufferedReader(new InputStreamReader(p.getErrorStream()));
			
			// read the output from the command
			 String s;
			 String returnString = "";
			 while ((s = stdInput.readLine()) != null) {
			 	returnString += ("\n" + s);
			 }
			  
			 while ((s = stdError.readLine()) != null) {
			 	returnString += ("\n" + s);
			 }
			 p.waitFor();
			returnValue = p.exitValue();
			System.out.println("Checking for udpates = " + returnValue);
			
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			// The check process's streams are closed whether the check succeeded or threw an
			// exception.
			closeStreams(checkProcess);
		}
		// Any nonzero exit code, or -1 left by an exception, skips the dialog and returns true, so
		// the caller shows nothing.
		if(returnValue == 0){
			Object[] options = {"Upgrade now", "Upgrade later", "Configure updates"};
			int reply = JOptionPane.showOptionDialog(this, 
					"An upgraded version of " + CalbeVo_2.applicationName + " is available.\n" +
					"The upgrade will take less than five minutes and will happen automatically when you click \"Upgrade\" below.\n" +
					"Please note that while the current application will exit for the upgrade, the upgrade process will in no way affect the data in your account.", 
					CalbeVo_2.companyName + " Automatic Upgrade", 
					JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
			
			// Reply 0 runs the updater with /checknow and reply 2 runs it with /configure. Reply 1
			// returns without starting anything. Closing the dialog gives -1, which also returns
			// without starting anything.
			if (reply == 0){
				updateNow = true;
			}
			else if(reply == 1 || reply == JOptionPane.CLOSED_OPTION){
				return true;
			}
			else if(reply == 2){
				configureUpdates = true;
			}
			if(returnValue != 0){
				return true;
			}
			try{
				Process p = null;
				String option = " /checknow";
				// Replaces the default /checknow option only when the user chose Configure
				// updates.
				if(configureUpdates)
					option = " /configure";
				
				String command = CalbeVo_2.companyName + "Updater.exe" + option;
				p = Runtime.getRuntime().exec(command);
				
				
			    // The updater is given a second before its output readers are attached.
			    Thread.sleep(1000);
			    // Get stdin and stderr from the process we just started 
				final BufferedReader stdInput = new BufferedReader(new InputStreamReader(p.getInputStream()));
				final BufferedReader stdError = new BufferedReader(new InputStreamReader(p.getErrorStream()));
	                
				// read the output from the command without blocking the caller
				new Thread(new Runnable() {
					public void run() {
						try {
							String s;
							String returnString = "";
							while ((s = stdInput.readLine()) != null) {
								returnString += ("\n" + s);
							}
			  
							while ((s = stdError.readLine()) != null) {
								returnString += ("\n" + s);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
				return true;
			}catch(Exception e){
				e.printStackTrace();
				return false;
			}
		}
		else{
			return true;
		}
	}

	public void configureUpdate() {
		int returnValue = -1;
		
		// On host types of 2000 and above, the user is just told there are no updates.
		if(MetaTrunxInterface.hostType >= 2000){
			System.out.println("No updater for Non-PC machines yet.");
			String message = "There are no new updates available.";
			JOptionPane.showMessageDialog(this, message);
			return;
			
		}
		
		try{
			Process p = null;
			// Unlike update, this command has no ".exe" suffix and does not check whether the
			// updater file exists.
			String command = CalbeVo_2.companyName + "Updater /checknow";
			p = Runtime.getRuntime().exec(command);
			
			
		    Thread.sleep(1000);
		     //Get stdin and stderr from the process we just started 
			BufferedReader stdInput = new BufferedReader(new InputStreamReader(p.getInputStream()));
			BufferedReader stdError = new BufferedReader(new InputStreamReader(p.getErrorStream()));
                
			// read the output from the command
			String s;
			String returnString = "";
			while ((s = stdInput.readLine()) != null) {
				returnString += ("\n" + s);
			}
			  
			while ((s = stdError.readLine()) != null) {
				returnString += ("\n" + s);
			 }
			// Blocks the caller until the updater exits; the exit code is only printed.
			p.waitFor();
			returnValue = p.exitValue();
		
			System.out.println("Checking for udpates = " + returnValue);
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public boolean createSyncRule(File syncFolder){
		
		DeviceSetContainer deviceSetContainer = sharedData.getTrunkInterface().getDeviceSetContainer();
		// Any default device set whose rule set is already named "Sync Job" stops the method with
		// false, so at most one sync job is added. A null array skips the check.
		if (deviceSetContainer.DefaultDeviceSets != null) {
			for (int i = 0; i < deviceSetContainer.DefaultDeviceSets.length; i++) {
				DeviceSet deviceSet = deviceSetContainer.DefaultDeviceSets[i];
								
				if(deviceSet.getRuleSet().getName().equals("Sync Job")){
					
					return false;
				}
			}
		}
		
		deviceSetContainer.AddToDefaultBackupSets("Sync Job");
		// Takes the last element as the set just added by AddToDefaultBackupSets.
		int selectedIndex = deviceSetContainer.DefaultDeviceSets.length - 1;
		DeviceSet deviceSet = deviceSetContainer.DefaultDeviceSets[selectedIndex];
		
		// The set is marked new while its rule set is filled in as a continuous two-way sync that
		// includes the folder and targets "Everywhere". It is then flagged as changed, unmarked as
		// new, and enabled.
		deviceSet.setNewRule(true);
		deviceSet.getRuleSet().setName("Sync Job");
		deviceSet.getRuleSet().setIDirection(DeviceSet.directionSync);
		deviceSet.getRuleSet().setSchedule(TrunxStub.Schedules.Continuous);
		deviceSet.addNewRule(TrunxStub.Verbs.Include, null, syncFolder.getAbsolutePath(), TrunxStub.Predicates.FolderName);
		deviceSet.getRuleSet().setStrTargetPath("Everywhere");
		deviceSet.setRuleChanged(true);
		deviceSet.setNewRule(false);
		deviceSet.setEnabled(true);
		return true;
	}

	/**
	 * synchronized so two callers cannot both pass the shown-flag check and open two warnings.
	 */
	public synchronized void showMacDeletionWarning() {
		try {
			if (MetaTrunxInterface.hostType != 2000)
				return;
			if (this.macDeletionWarningShown)
				return;
			String warningPref = RegistryPreferences.get("MacFileDeletionWarning", "");
			// Any stored value other than "false", including a missing one, lets the warning show.
			if (warningPref.equals("false"))
				return;
			// The flag is set before the dialog opens, so calls made while the modal dialog is
			// showing return early.
			this.macDeletionWarningShown = true;
			MacFileDeletedWarningForm macFileDeletedWarningForm = new MacFileDeletedWarningForm(this);
			macFileDeletedWarningForm.setModal(true);
			// A modal setVisible blocks until the dialog closes, so the checkbox state read next
			// is the user's final choice.
			macFileDeletedWarningForm.setVisible(true);
			boolean doNotShowAgain = macFileDeletedWarningForm.isDoNotShowAgainSelected();
			macFileDeletedWarningForm.dispose();
			if (doNotShowAgain) {
				RegistryPreferences.put("MacFileDeletionWarning", "false");
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
