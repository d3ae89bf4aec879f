/*
 * Swing settings window that signs a user in, maps or unmaps a network drive backed by their
 * account, and stores the drive letter, service start mode, cache percentage and refresh
 * frequency. The constructor first derives hostType from the os.name property, because the lazily
 * built component getters decide from it which tabs and controls exist. Button clicks arrive on
 * the event thread, which only sets the volatile currentStep. A background thread polls that field
 * once a second and runs the slow login and mapping work. On hosts below 2000 mapping runs the
 * external net and sc commands; on others it creates or stops a WebDavService instance and hands
 * it to the SharedData object.
 */
package CalbeVo.Forms;

import RenlaRen.WebDav.Caching.EFSCache;
import RenlaRen.WebDav.Components.DriveInterface;
import RenlaRen.WebDav.Impl.EFSCredential;
import RenlaRen.WebDav.Util.Util;
import RenlaRen.WebDav.WebDavService;

import CalbeVo.CalbeVo_2;
import CalbeVo.Resources.ImageResources;
import CalbeVo.SharedData;
import CalbeVo.TrunkInterface;
import CalbeVo.Util.UrlConstants;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.SocketAddress;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

/**
 * The frame is its own ActionListener for every button, radio button and combo box, and its own
 * Runnable for the worker loop that initialize starts.
 */
public class TrunkDriveForm extends JFrame implements ActionListener, Runnable {

	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	private JTabbedPane jTabbedPane = null;
	private JPanel jPanel = null;
	private JPanel jInfoPanel = null;
	private JPanel jCachePanel = null;
	private JTextArea jInfoTextArea1 = null;
	private JTextArea jInfoTextArea2 = null;
	private JTextArea jInfoTextArea3 = null;
	private JButton jDoneButton = null;
	private JButton jCancelButton = null;
	private ButtonGroup buttonGroup = null;
	private JLabel jCacheLabel = null;
	private JLabel jDefaultCacheLabel = null;
	private JButton jDeleteCacheButton = null;
	private JButton jMapDriveButton = null;
	private JButton jUnMapDriveButton = null;
	private JTextArea jMessageTextArea = null;
	private JLabel jTitleLabel = null;
	private JPanel jServicePanel = null;
	private JComboBox jComboBox = null;
	private JPanel jDrivePanel = null;
	private JPanel jServiceSettingsPanel = null;
	private JTextArea jDriveTextArea = null;
	private JPanel jCachingPanel = null;
	private JPanel jSyncPanel = null;
	private JComboBox jComboBox1 = null;
	private JLabel jRefreshLabel = null;
	private JLabel jDefaultRefreshLabel = null;
	private JComboBox jRefreshComboBox = null;
	/**
	 * Set true when stored credentials are loaded at start-up or after a successful Windows
	 * mapping, and false after an unmap.
	 */
	private boolean connected = false;
	private JLabel jLabel = null;
	
	private JLabel jUsernameLabel = null;
	private JTextField jUserNameTextField = null;
	private JButton jRegButton = null;
	private JLabel jPasswordLabel = null;
	private JPasswordField jPasswordTextField1 = null;
	private JButton jForgotPasswordButton = null;
	private JLabel jLoadingLabel = null;
	private WebDavService webDav = null;
	
	/**
	 * Values of currentStep that run() dispatches on; -1 means idle. STEP_CONNECT is only reset,
	 * and no shown action sets it.
	 */
	public static final int STEP_LOGIN = 0;
    public static final int STEP_CONNECT = 1;
    public static final int STEP_DISCONNECT = 2;
    /**
     * Written by actionPerformed on the event thread and read and reset by the worker thread;
     * volatile so the worker sees each write on its next poll.
     */
    private volatile int currentStep = -1;
    
	/**
	 * Set in initialize from WebDavService.getConfigDir(); used to read, store and delete the
	 * saved credentials.
	 */
	private File configDir; 
	private Thread runnerThread;
	
	private SharedData sharedData;
	/**
	 * Host codes set in the constructor: 1100 Vista/Windows 7, 1000 XP/2000/2003, 2000 Mac, 3000
	 * Linux. An os.name that matches none leaves it at 0, which every "hostType < 2000" test
	 * treats as a Windows host.
	 */
	private int hostType;
	
	private JPanel jStartPanel = null;
	private JPanel jPanel1 = null;
	private JTextArea jStartupInfoTextArea = null;
	private JRadioButton jAutoRadioButton = null;
	private JRadioButton jManualRadioButton = null;
	
	/**
	 * Index 0 is a "Default" entry that saveSettings and remember both turn into "T:"; the other
	 * entries are a letter plus a colon, the form written to the drive config file.
	 */
	private String[] driveStrings = {"Default T:","A:","B:","C:","D:","E:","F:","G:",
									 "H:","I:","J:","K:","L:","M:",
									 "N:","O:","P:","Q:","R:","S:",
									 "T:","U:","V:","W:","X:","Y:","Z:"};
	/**
	 * Starts as "T:", is replaced by the configured drive at start-up and by the combo selection
	 * on save or login, and is the argument openFileExplorer passes to explorer.
	 */
	private String driveName = "T:";
	
	/**
	 * Entries are minutes, with index 0 meaning off; saveSettings multiplies the chosen number by
	 * 60 because EFSCache stores the frequency in seconds.
	 */
	private String[] syncStrings = {"Disable","1","2","3","4","5","6","7","8","9","10","11","12","13","14",
									"15","16","17","18","19","20"};
	/**
	 * Index 0 is the default entry, which saveSettings replaces with 20; the others are
	 * percentages parsed directly.
	 */
	private String[] cacheStrings = {"Default Percentage 20%:","1","2","3","4","5","6","7","8","9","10","11","12","13","14",
			"15","16","17","18","19","20"};

	/**
	 * This method initializes jTabbedPane	
	 * 	
	 * @return javax.swing.JTabbedPane	
	 */
	private JTabbedPane getJTabbedPane() {
		if (jTabbedPane == null) {
			jTabbedPane = new JTabbedPane();
			jTabbedPane.setBounds(new Rectangle(0, 108, 615, 372));
			jTabbedPane.setBackground(Color.white);
			jTabbedPane.addTab("Welcome", null, getJInfoPanel(), null);
			jTabbedPane.addTab("Login Information", null, getJServicePanel(), null);
			// The start-up tab, and with it both radio buttons, exists only on Windows hosts, so
			// any code touching jAutoRadioButton must sit behind the same hostType test.
			if(hostType < 2000){
				jTabbedPane.addTab("Start-up Settings", null, getJStartPanel(), null);
			}
			jTabbedPane.addTab("Advanced Settings", null, getJCachePanel(), null);
		}
		return jTabbedPane;
	}

	/**
	 * This method initializes jPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel() {
		// Header banner 107 pixels high; the tabbed pane is placed at y=108, directly below it.
		if (jPanel == null) {
			jTitleLabel = new JLabel();
			jTitleLabel.setText("");
			jTitleLabel.setPreferredSize(new Dimension(615, 107));
			jTitleLabel.setIcon(new ImageIcon(this.getClass().getResource(ImageResources.managerHeaderImage)));
			jTitleLabel.setBounds(new Rectangle(0, 0, 615, 107));
			
			jPanel = new JPanel();
			jPanel.setLayout(null);
			jPanel.setBounds(new Rectangle(0, 0, 615, 107));
			jPanel.setBackground(new Color(212, 208, 200));
			jPanel.add(jTitleLabel, null);
		}
		
		
		return jPanel;
	}

	/**
	 * This method initializes jInfoPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJInfoPanel() {
		if (jInfoPanel == null) {
			jLabel = new JLabel();
			jLabel.setBounds(new Rectangle(68, 23, 479, 24));
			jLabel.setHorizontalAlignment(SwingConstants.CENTER);
			jLabel.setText(CalbeVo_2.companyName +" As A Network Drive");
			jLabel.setFont(new Font("Lucida Grande", Font.BOLD, 18));
			
			jInfoPanel = new JPanel();
			jInfoPanel.setLayout(null);
			jInfoPanel.setBackground(Color.white);
			jInfoPanel.add(getJInfoTextArea1(), null);
			jInfoPanel.add(jLabel, null);
		}
		return jInfoPanel;
	}

	
	/**
	 * This method initializes jCachePanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJCachePanel() {
		if (jCachePanel == null) {
			// Both cache labels are created here, before getJCachingPanel runs at 208, because
			// that method adds them to its panel and they must already exist.
			jDefaultCacheLabel = new JLabel();
			jDefaultCacheLabel.setText("Recommended default: 20 percent");
			jDefaultCacheLabel.setBounds(new Rectangle(163, 122, 195, 16));
			jCacheLabel = new JLabel();
			jCacheLabel.setText("Cache Percentage: ");
			jCacheLabel.setBounds(new Rectangle(33, 92, 111, 16));
			jCachePanel = new JPanel();
			jCachePanel.setLayout(null);
			jCachePanel.setBackground(Color.white);
			jCachePanel.add(getJCachingPanel(), null);
			jCachePanel.add(getJSyncPanel(), null);
		}
		return jCachePanel;
	}

	/**
	 * This method initializes jInfoTextArea1	
	 * 	
	 * @return javax.swing.JTextArea	
	 */
	private JTextArea getJInfoTextArea1() {
		if (jInfoTextArea1 == null) {
			jInfoTextArea1 = new JTextArea();
			jInfoTextArea1.setBounds(new Rectangle(30, 60, 556, 237));
			jInfoTextArea1.setFont(new Font("Lucida Grande", Font.PLAIN, 12));
			String message = "One of the great features of " +CalbeVo_2.companyName +", is the ability to add a network drive to your computer that maps directly to your account."+
					"\n\n Once mapped, this drive will be labeled \"TrunkDrive\" and will be accessible through ";
			// Only the tool name depends on the host: Explorer below 2000 and Finder at exactly
			// 2000. For 3000 nothing is appended, and the sentence continues straight into the
			// next paragraph.
			if(hostType < 2000){
				message += "Windows File Explorer.";
			}
			else if(hostType == 2000){
				message += "Finder.";
			}
						message +=	"\n\nThis means that in addition to the local drives on your computer (e.g. \"C:/\" or \"D:/\"), you can have a virtual drive that contains "+
								"all the files and folders in your "+CalbeVo_2.companyName +" account."+
								"\n\nWhen you save or copy files to this drive, they will be added to your "+CalbeVo_2.companyName +" online storage. When you open files from this drive, they will be fetched from your account over the "+
								"internet.\n\nWe do keep a small amount of data on your computer to improve the performance, but for the most part you'll be using online storage in your local environment.";
			jInfoTextArea1.setText(message);
			jInfoTextArea1.setEditable(false);
			jInfoTextArea1.setLineWrap(true);
			jInfoTextArea1.setWrapStyleWord(true);
			jInfoTextArea1.setVisible(true);
		}
		
		
		return jInfoTextArea1;
	}

	/**
	 * This method initializes jInfoTextArea2	
	 * 	
	 * @return javax.swing.JTextArea	
	 */
	private JTextArea getJInfoTextArea2() {
		if (jInfoTextArea2 == null) {
			jInfoTextArea2 = new JTextArea();
			jInfoTextArea2.setFont(new Font("Lucida Grande", Font.PLAIN, 12));
			jInfoTextArea2.setText("In order to provide performance that is as close to local disk speed, TrunkDrive caches some of your data on local disk. "+
								   "You can choose the maximum size of this local cache in terms of a percentage of the free disk space on your machine. ");
			jInfoTextArea2.setEditable(false);
			jInfoTextArea2.setLineWrap(true);
			jInfoTextArea2.setWrapStyleWord(true);
			jInfoTextArea2.setBounds(new Rectangle(11, 18, 531, 58));
			jInfoTextArea2.setVisible(true);
		}
		
		
		return jInfoTextArea2;
	}
	
	/**
	 * This method initializes jInfoTextArea3	
	 * 	
	 * @return javax.swing.JTextArea	
	 */
	private JTextArea getJInfoTextArea3() {
		if (jInfoTextArea3 == null) {
			jInfoTextArea3 = new JTextArea();
			jInfoTextArea3.setFont(new Font("Lucida Grande", Font.PLAIN, 12));
			jInfoTextArea3.setText("TrunkDrive does not refresh folder listings frequently from the server by default. You can set a refresh frequency. "+
								   "This allows you to see files that have been uploaded from a different machine or via source (e.g. our website)");
			jInfoTextArea3.setEditable(false);
			jInfoTextArea3.setLineWrap(true);
			jInfoTextArea3.setWrapStyleWord(true);
			jInfoTextArea3.setBounds(new Rectangle(11, 18, 530, 48));
			jInfoTextArea3.setVisible(true);
		}
		
		
		return jInfoTextArea3;
	}
	/**
	 * This method initializes jDoneButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJDoneButton() {
		// Labelled "Save"; actionPerformed persists the settings and closes the window when it is
		// clicked.
		if (jDoneButton == null) {
			jDoneButton = new JButton();
			jDoneButton.setBounds(new Rectangle(107, 493, 77, 24));
			jDoneButton.setText("Save");
			jDoneButton.addActionListener(this);
		}
		return jDoneButton;
	}

	/**
	 * This method initializes jCancelButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJCancelButton() {
		if (jCancelButton == null) {
			jCancelButton = new JButton();
			jCancelButton.setBounds(new Rectangle(495, 493, 90, 24));
			jCancelButton.setText("Cancel");
			jCancelButton.addActionListener(this);
		}
		return jCancelButton;
	}
	
	/**
	 * This method initializes jDeleteCacheButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJDeleteCacheButton() {
		if (jDeleteCacheButton == null) {
			jDeleteCacheButton = new JButton();
			jDeleteCacheButton.setText("Delete cache");
			jDeleteCacheButton.setBounds(new Rectangle(422, 151, 108, 26));
			jDeleteCacheButton.addActionListener(this);
		}
		return jDeleteCacheButton;
	}
	/**
	 * This method initializes jMapDriveButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	
	private JButton getJMapDriveButton() {
		// Clicking it queues STEP_LOGIN, which runs login and then startService(true) on the
		// worker thread.
		if (jMapDriveButton == null) {
			jMapDriveButton = new JButton();
			jMapDriveButton.setText("Map drive");
			jMapDriveButton.setBounds(new Rectangle(30, 253, 120, 27));
			jMapDriveButton.addActionListener(this);
		}
		return jMapDriveButton;
	}
	/**
	 * This method initializes jUnMapDriveButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJUnMapDriveButton() {
		if (jUnMapDriveButton == null) {
			jUnMapDriveButton = new JButton();
			jUnMapDriveButton.setText("Unmap drive");
			jUnMapDriveButton.setBounds(new Rectangle(180, 253, 150, 27));
			jUnMapDriveButton.addActionListener(this);
			
		}
		return jUnMapDriveButton;
	}
	/**
	 * This method initializes jMessageTextArea	
	 * 	
	 * @return javax.swing.JTextArea	
	 */
	private JTextArea getJMessageTextArea() {
		// Single-line status area that login, configureService and startService overwrite with
		// progress and error text.
		if (jMessageTextArea == null) {
			jMessageTextArea = new JTextArea();
			jMessageTextArea.setFont(new Font("Lucida Grande", Font.PLAIN, 12));
			jMessageTextArea.setText("");
			jMessageTextArea.setBounds(new Rectangle(30, 286, 543, 23));
			jMessageTextArea.setEditable(false);
			jMessageTextArea.setLineWrap(true);
			jMessageTextArea.setWrapStyleWord(true);
			jMessageTextArea.setVisible(true);
		}
		return jMessageTextArea;
	}
	/**
	 * This method initializes jServicePanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJServicePanel() {
		if (jServicePanel == null) {
			jServicePanel = new JPanel();
			jServicePanel.setLayout(null);
			jServicePanel.setBackground(Color.white);
			jServicePanel.add(getJDrivePanel(), null);
		}
		return jServicePanel;
	}
	/**
	 * This method initializes jComboBox	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	private JComboBox getJComboBox() {
		// Selection starts at the default entry; it is read when saving and after a successful
		// login, not when it changes, since actionPerformed has no branch for this combo box.
		if (jComboBox == null) {
			jComboBox = new JComboBox<>(driveStrings);
			jComboBox.setBounds(new Rectangle(30, 220, 150, 23));
			jComboBox.setSelectedIndex(0);
			jComboBox.addActionListener(this);
		}
		return jComboBox;
	}
	/**
	 * This method initializes jDrivePanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJDrivePanel() {
		// The loading label stays hidden until a map or unmap click; run() hides it again after
		// each poll.
		if (jDrivePanel == null) {
			jLoadingLabel = new JLabel();
			jLoadingLabel.setBounds(new Rectangle(440, 253, 41, 28));
			jLoadingLabel.setForeground(SystemColor.textHighlight);
			jLoadingLabel.setHorizontalAlignment(SwingConstants.CENTER);
			jLoadingLabel.setIcon(new ImageIcon(this.getClass().getResource(ImageResources.loadingImage)));
			jLoadingLabel.setText("");
			jLoadingLabel.setVisible(false);
			
			jPasswordLabel = new JLabel();
			jPasswordLabel.setBounds(new Rectangle(30, 109, 298, 15));
			jPasswordLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			jPasswordLabel.setToolTipText("");
			jPasswordLabel.setText("Password");
			jPasswordLabel.setFont(new Font("Lucida Grande", Font.PLAIN, 11));
			jUsernameLabel = new JLabel();
			jUsernameLabel.setBounds(new Rectangle(30, 26, 302, 15));
			jUsernameLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			jUsernameLabel.setToolTipText("");
			jUsernameLabel.setText("Username or Email ");
			jUsernameLabel.setFont(new Font("Lucida Grande", Font.PLAIN, 11));
			
			jDrivePanel = new JPanel();
			jDrivePanel.setLayout(null);
			jDrivePanel.setBounds(new Rectangle(15, 13, 585, 318));
			jDrivePanel.setBorder(BorderFactory.createTitledBorder(null, "Username and password", TitledBorder.DEFAULT_JUSTIFICATION, 
                    TitledBorder.DEFAULT_POSITION, new Font("Lucida Grande", Font.BOLD, 12), new Color(51, 51, 51)));
			jDrivePanel.setBackground(Color.white);
			// The drive letter prompt and combo box are added only on Windows hosts, so jComboBox
			// stays null elsewhere.
			if(hostType < 2000){
				jDrivePanel.add(getJDriveTextArea(), null);
				jDrivePanel.add(getJComboBox(), null);
			}
			jDrivePanel.add(getJMapDriveButton(), null);
			jDrivePanel.add(getJUnMapDriveButton(), null);
			jDrivePanel.add(getJMessageTextArea(), null);
			jDrivePanel.add(jUsernameLabel, null);
			jDrivePanel.add(getJUserNameTextField(), null);
			jDrivePanel.add(getJRegButton(), null);
			jDrivePanel.add(jPasswordLabel, null);
			jDrivePanel.add(getJPasswordTextField1(), null);
			jDrivePanel.add(getJForgotPasswordButton(), null);
			jDrivePanel.add(jLoadingLabel, null);
		}
		return jDrivePanel;
	}
	/**
	 * This method initializes jDriveTextArea	
	 * 	
	 * @return javax.swing.JTextArea	
	 */
	private JTextArea getJDriveTextArea() {
		if (jDriveTextArea == null) {
			jDriveTextArea = new JTextArea();
			jDriveTextArea.setBounds(new Rectangle(30, 193, 247, 23));
			jDriveTextArea.setFont(new Font("Lucida Grande", Font.PLAIN, 12));
			jDriveTextArea.setText("Which drive do you want it to be mapped to?");
			jDriveTextArea.setEditable(false);
			jDriveTextArea.setLineWrap(true);
			jDriveTextArea.setWrapStyleWord(true);
			jDriveTextArea.setVisible(true);
		}
		return jDriveTextArea;
	}
	/**
	 * This method initializes jCachingPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJCachingPanel() {
		if (jCachingPanel == null) {
			jCachingPanel = new JPanel();
			jCachingPanel.setLayout(null);
			jCachingPanel.setBounds(new Rectangle(29, 12, 557, 188));
			jCachingPanel.setBorder(BorderFactory.createTitledBorder(null, "Caching", TitledBorder.DEFAULT_JUSTIFICATION, 
                    TitledBorder.DEFAULT_POSITION, new Font("Lucida Grande", Font.BOLD, 12), new Color(51, 51, 51)));
			jCachingPanel.setBackground(Color.white);
			jCachingPanel.add(getJInfoTextArea2(), null);
			jCachingPanel.add(jCacheLabel, null);
			jCachingPanel.add(jDefaultCacheLabel, null);
			jCachingPanel.add(getJDeleteCacheButton(), null);
			jCachingPanel.add(getJComboBox1(), null);
		}
		return jCachingPanel;
	}
	/**
	 * This method initializes jSyncPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJSyncPanel() {
		if (jSyncPanel == null) {
			jDefaultRefreshLabel = new JLabel();
			jDefaultRefreshLabel.setBounds(new Rectangle(400, 82, 195, 16));
			jDefaultRefreshLabel.setText("(In Minutes)");
			jRefreshLabel = new JLabel();
			jRefreshLabel.setBounds(new Rectangle(33, 82, 111, 16));
			jRefreshLabel.setText("Refresh Frequency:");
			jSyncPanel = new JPanel();
			jSyncPanel.setLayout(null);
			jSyncPanel.setBounds(new Rectangle(31, 206, 555, 126));
			jSyncPanel.setBorder(BorderFactory.createTitledBorder(null, "Refresh", TitledBorder.DEFAULT_JUSTIFICATION, 
                    TitledBorder.DEFAULT_POSITION, new Font("Lucida Grande", Font.BOLD, 12), new Color(51, 51, 51)));
			jSyncPanel.setBackground(Color.white);
			jSyncPanel.add(getJInfoTextArea3(), null);
			jSyncPanel.add(jRefreshLabel, null);
			jSyncPanel.add(jDefaultRefreshLabel, null);
			jSyncPanel.add(getJRefreshComboBox(), null);
		}
		return jSyncPanel;
	}
	/**
	 * This method initializes jComboBox1	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	private JComboBox getJComboBox1() {
		if (jComboBox1 == null) {
			jComboBox1 = new JComboBox<>(cacheStrings);
			jComboBox1.setSelectedIndex(0);
			// The panel uses a null layout, so explicit size and location place the combo box; the
			// preferred size alone would not.
			jComboBox1.setSize(new Dimension(240, 23));
			jComboBox1.setLocation(new Point(150, 92));
			jComboBox1.setPreferredSize(new Dimension(240, 23));
			jComboBox1.addActionListener(this);
		}
		return jComboBox1;
	}
	/**
	 * This method initializes jRefreshComboBox	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	private JComboBox getJRefreshComboBox() {
		if (jRefreshComboBox == null) {
			jRefreshComboBox = new JComboBox<>(syncStrings);
			jRefreshComboBox.setSelectedIndex(0);
			jRefreshComboBox.setSize(new Dimension(240, 23));
			jRefreshComboBox.setLocation(new Point(150, 80));
			jRefreshComboBox.setPreferredSize(new Dimension(240, 23));
			jRefreshComboBox.addActionListener(this);
		}
		return jRefreshComboBox;
	}

	/**
	 * This method initializes jUserNameTextField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJUserNameTextField() {
		if (jUserNameTextField == null) {
			jUserNameTextField = new JTextField();
			jUserNameTextField.setBounds(new Rectangle(30, 56, 274, 20));
		}
		return jUserNameTextField;
	}

	/**
	 * This method initializes jRegButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJRegButton() {
		if (jRegButton == null) {
			jRegButton = new JButton();
			jRegButton.setBounds(new Rectangle(30, 85, 200, 11));
			jRegButton.setFont(new Font("Lucida Bright", Font.PLAIN, 9));
			jRegButton.setForeground(new Color(0, 108, 255));
			jRegButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			jRegButton.setContentAreaFilled(false);
			jRegButton.setFocusPainted(false);
			jRegButton.setHorizontalAlignment(SwingConstants.LEFT);
			jRegButton.setHorizontalTextPosition(SwingConstants.LEFT);
			jRegButton.setText("Don\'t have an " +CalbeVo_2.companyName +" account?");
			jRegButton.setBackground(Color.white);
			jRegButton.addActionListener(this);
		}
		return jRegButton;
	}

	/**
	 * This method initializes jPasswordTextField1	
	 * 	
	 * @return javax.swing.JPasswordField	
	 */
	private JPasswordField getJPasswordTextField1() {
		if (jPasswordTextField1 == null) {
			jPasswordTextField1 = new JPasswordField();
			jPasswordTextField1.setBounds(new Rectangle(30, 139, 268, 20));
		}
		return jPasswordTextField1;
	}

	/**
	 * This method initializes jForgotPasswordButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJForgotPasswordButton() {
		if (jForgotPasswordButton == null) {
			jForgotPasswordButton = new JButton();
			jForgotPasswordButton.setBounds(new Rectangle(30, 171, 150, 11));
			jForgotPasswordButton.setFont(new Font("Lucida Bright", Font.PLAIN, 9));
			jForgotPasswordButton.setForeground(new Color(0, 108, 255));
			jForgotPasswordButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			jForgotPasswordButton.setContentAreaFilled(false);
			jForgotPasswordButton.setFocusPainted(false);
			jForgotPasswordButton.setHorizontalAlignment(SwingConstants.LEFT);
			jForgotPasswordButton.setHorizontalTextPosition(SwingConstants.LEFT);
			jForgotPasswordButton.setText("Forgot your password?");
			jForgotPasswordButton.setBackground(Color.white);
			jForgotPasswordButton.addActionListener(this);
		}
		return jForgotPasswordButton;
	}

	/**
	 * This method initializes jStartPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJStartPanel() {
		if (jStartPanel == null) {
			jStartPanel = new JPanel();
			jStartPanel.setLayout(null);
			jStartPanel.setBackground(Color.white);
			jStartPanel.add(getJPanel1(), null);
		}
		return jStartPanel;
	}

	/**
	 * This method initializes jPanel1	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel1() {
		if (jPanel1 == null) {
			jPanel1 = new JPanel();
			jPanel1.setLayout(null);
			jPanel1.setBounds(new Rectangle(29, 30, 540, 285));
			jServiceSettingsPanel = new JPanel();
			jServiceSettingsPanel.setLayout(null);
			jServiceSettingsPanel.setBounds(new Rectangle(0, 0, 540, 285));
			jServiceSettingsPanel.setBorder(BorderFactory.createTitledBorder(null, "Windows Service Settings", TitledBorder.DEFAULT_JUSTIFICATION, 
		                    TitledBorder.DEFAULT_POSITION, new Font("Lucida Grande", Font.BOLD, 12), new Color(51, 51, 51)));
			jServiceSettingsPanel.setBackground(Color.white);
			jPanel1.setBackground(Color.white);
			jServiceSettingsPanel.add(getJStartupInfoTextArea(), null);
			jServiceSettingsPanel.add(getJAutoRadioButton(), null);
			jServiceSettingsPanel.add(getJManualRadioButton(), null);
			jPanel1.add(jServiceSettingsPanel);
		}
		return jPanel1;
	}

	/**
	 * This method initializes jStartupInfoTextArea	
	 * 	
	 * @return javax.swing.JTextArea	
	 */
	private JTextArea getJStartupInfoTextArea() {
		if (jStartupInfoTextArea == null) {
			jStartupInfoTextArea = new JTextArea();
			jStartupInfoTextArea.setBounds(new Rectangle(30, 32, 481, 90));
			jStartupInfoTextArea.setFont(new Font("Lucida Grande", Font.PLAIN, 12));
			jStartupInfoTextArea.setText("This feature is run as a Windows Service. "+
					"You can choose to set this service to start automatically when your machine rebooots.\n\nThis will map the drive automatically when the machine reboots.");
			jStartupInfoTextArea.setEditable(false);
			jStartupInfoTextArea.setLineWrap(true);
			jStartupInfoTextArea.setWrapStyleWord(true);
			jStartupInfoTextArea.setVisible(true);
		}
		return jStartupInfoTextArea;
	}

	/**
	 * This method initializes jAutoRadioButton	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getJAutoRadioButton() {
		if (jAutoRadioButton == null) {
			jAutoRadioButton = new JRadioButton();
			jAutoRadioButton.setBounds(new Rectangle(45, 135, 435, 21));
			jAutoRadioButton.setText("Automatic (Default)");
			jAutoRadioButton.setBackground(Color.white);
			jAutoRadioButton.addActionListener(this);
		}
		return jAutoRadioButton;
	}

	/**
	 * This method initializes jManualRadioButton	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getJManualRadioButton() {
		if (jManualRadioButton == null) {
			jManualRadioButton = new JRadioButton();
			jManualRadioButton.setBounds(new Rectangle(45, 180, 443, 24));
			jManualRadioButton.setText("Manual");
			jManualRadioButton.setBackground(Color.white);
			jManualRadioButton.addActionListener(this);
		}
		return jManualRadioButton;
	}

	/**
	 * Stand-alone launch: applies the system look and feel, then initialises WebDavService statics
	 * and builds the form on the event thread with null SharedData, so the non-Windows unmap path
	 * uses WebDavService.webDav directly.
	 */
	static public void main(String[] args) {
		 try {
	          UIManager.setLookAndFeel(
	                UIManager.getSystemLookAndFeelClassName());
	      } 
	      catch (Exception e) {
	          e.printStackTrace();
	      }

		 SwingUtilities.invokeLater(new Runnable() {
			 public void run() {
				 WebDavService.initializeStatic();
				 TrunkDriveForm thisClass = new TrunkDriveForm(null);
				 thisClass.setVisible(true);
			}
		});

	}
	/**
	 * The order is fixed: hostType must be set before initialize, whose getters branch on it, and
	 * initializeConfiguration must run after initialize because it selects items in the combo
	 * boxes initialize creates.
	 */
	public TrunkDriveForm(SharedData data) {
		super();
		sharedData = data;
		// host types: 1xxx Windows, 2000 Mac, 3000 Linux
		String osName = System.getProperty("os.name");
		// Vista and Windows 7 are tested first. Examples: "Windows 7" gives 1100, "Windows XP" or
		// "Windows 2000" gives 1000, "Mac OS X" gives 2000, "Linux" gives 3000.
		if(osName.indexOf("Vista") != -1 || osName.indexOf("Windows 7") != -1){
			hostType = 1100;
		}else if(osName.indexOf("XP") != -1 || osName.indexOf("2000") != -1 || osName.indexOf("2003") != -1){
			hostType = 1000;
		}
		else if(osName.indexOf("Mac") != -1){
			hostType = 2000;
		}
		else if(osName.indexOf("Linux") != -1){
			hostType = 3000;
		}

		initialize();
		initializeConfiguration();
		
	}
	/**
	 * Copies the stored settings into the controls. It touches jComboBox and jAutoRadioButton only
	 * on Windows hosts, where they exist.
	 */
	private void initializeConfiguration(){
		
		if(hostType < 2000){
			DriveInterface driveInterface = new DriveInterface(System.getProperty("os.name"));
			driveName = driveInterface.getConfiguredDrive();
			// The indexOf match does not stop at the first hit, so the last matching entry wins.
			// For "T:" both "Default T:" (index 0) and "T:" (index 20) match, and index 20 ends up
			// selected.
			for(int i=0;i < driveStrings.length;i++){
				if(driveStrings[i].indexOf(driveName) != -1){
					jComboBox.setSelectedIndex(i);
				}
			}
			// Automatic is selected on every opening; the service's current start mode is not read
			// here.
			jAutoRadioButton.setSelected(true);
		}
		
		int cachePercent = EFSCache.getDefaultPercentage();
		int syncFrequency = EFSCache.getSyncFrequency(); 
		try{
			// Matched as an exact string, so a stored percentage outside 1 to 20 matches nothing
			// and leaves the default entry that the getter selected.
			String cacheStr = Integer.toString(cachePercent);
			for(int i=0;i < cacheStrings.length;i++){
				if(cacheStrings[i].equals(cacheStr)){
					jComboBox1.setSelectedIndex(i);
				}
			}
			
			// The stored frequency is in seconds and integer division turns it into minutes. For
			// example, 300 gives 5 and selects "5", 90 gives 1, and 30 gives 0 and selects the off
			// entry. Results above 20 match nothing and keep index 0.
			syncFrequency = syncFrequency/60;
			String syncStr = Integer.toString(syncFrequency);
			if(syncFrequency <= 0){
				jRefreshComboBox.setSelectedIndex(0);
			}
			else{
				for(int i=0;i < syncStrings.length;i++){
					if(syncStrings[i].equals(syncStr)){
						jRefreshComboBox.setSelectedIndex(i);
					}
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
	}
	/**
	 * Order matters here. Product properties come first, then the config directory, then all
	 * components. Stored credentials are filled in after that, then the window is configured, and
	 * the worker thread starts last.
	 */
	private void initialize() {
		// Runs before any component is built; the component texts read CalbeVo_2.companyName.
		CalbeVo_2.initializeProductProperties(CalbeVo_2.partnerType);
		configDir = WebDavService.getConfigDir();
		this.setContentPane(getJContentPane());
	
		
		// fill in stored credentials, if any
		try {
			// Constructing EFSCredential with only the directory loads the saved pair. The fields
			// are filled only when both the user name and the password are non-empty. Any
			// exception is printed and leaves the fields blank.
			EFSCredential efsCredential = new EFSCredential(configDir);
			String userName = efsCredential.getUserName();
			String password = efsCredential.getPassword();
			if(!userName.equals("") && !password.equals("")){
				
				jUserNameTextField.setText(userName);
				jPasswordTextField1.setText(password);
				connected = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		this.setTitle(CalbeVo_2.companyName +" As A Network Drive");
		this.setPreferredSize(new Dimension(628, 570));
		this.setResizable(false);
		this.setBounds(new Rectangle(0, 0, 622, 570));
		this.setIconImage(Util.getMainIcon(this));
		// On Windows closing the window ends the JVM. Elsewhere it only disposes this frame,
		// leaving the rest of the process running.
		if(hostType < 2000){
			this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		}else{
			this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		}
		this.addWindowListener(new WindowAdapter() {        
			public void windowClosing(WindowEvent e) {
				Util.debug("windowClosing()");
			}

			public void windowDeiconified(WindowEvent we) {
			}

			public void windowIconified(WindowEvent we) {
			}
		});
		
		// start the worker thread that processes map/unmap requests
		Thread runnerThread = new Thread(this);
		// The thread loops forever in run(), polling currentStep once a second.
		runnerThread.start();
	}
	/**
	 * This method initializes jContentPane	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJContentPane() {
		// Null layout with absolute bounds. Adding the tabbed pane triggers the getters for every
		// tab, so all controls exist once this returns.
		if (jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(null);
			jContentPane.setBackground(Color.white);
			jContentPane.add(getJTabbedPane(), null);
			jContentPane.add(getJPanel(), null);
			jContentPane.add(getJDoneButton(), null);
			jContentPane.add(getJCancelButton(), null);
		}
		return jContentPane;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		// The wait cursor is reset at the end of this same call, so it shows only while a branch
		// works inline: saving, deleting the cache or opening a URL.
		this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

		if(e.getSource() == jRegButton) {
			Util.openURL(UrlConstants.registrationUrl);	
		}
		
		if(e.getSource() == jForgotPasswordButton) {
			Util.openURL(UrlConstants.forgotPasswordUrl);	
		}
		
		// Save persists first, then disposes; on Windows hosts the process also exits. Cancel
		// below does the same without saving.
		if(e.getSource() == jDoneButton ){
			saveSettings();
			this.dispose();
			if(hostType < 2000){
				System.exit(0);
			}
		}
		if(e.getSource() == jCancelButton) {
			this.dispose();
			if(hostType < 2000){
				System.exit(0);
			}
		}
		
		// The worker picks the step up within about a second. A second click before then replaces
		// the pending step.
		if(e.getSource() == jMapDriveButton) {
			jLoadingLabel.setVisible(true);
			currentStep = STEP_LOGIN;
		}
		if(e.getSource() == jUnMapDriveButton) {
			jLoadingLabel.setVisible(true);
			currentStep = STEP_DISCONNECT;
		}
		// Deletes the local cache immediately on the event thread.
		if(e.getSource() == jDeleteCacheButton) {
			EFSCache.deleteCache();
		}
		// The two radio buttons are kept mutually exclusive by hand: selecting one clears the
		// other.
		if(e.getSource() == jAutoRadioButton){
			jManualRadioButton.setSelected(false);
		}
		if(e.getSource() == jManualRadioButton){
			jAutoRadioButton.setSelected(false);
		}
		
		this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}
	/**
	 * Writes every setting. The drive letter and service mode are written only on Windows; cache
	 * and refresh are written on every host.
	 */
	private void saveSettings(){
		if(hostType < 2000){
			// "Default T:" becomes "T:" and "K:" is kept as it is. The result goes to the drive
			// config file and also updates driveName for openFileExplorer.
			driveName = (String)jComboBox.getSelectedItem();
			if(driveName.indexOf("Default") != -1){
				driveName = "T:";
			}
			DriveInterface.writeConfigFile(driveName);
		
			if(jAutoRadioButton.isSelected()) {
				configureService(true);
			}
			else{
				configureService(false);
			}
		}
		// "Default Percentage 20%:" is replaced by "20"; any other entry is already a plain
		// number.
		String strCachePercent = (String)jComboBox1.getSelectedItem();
		if(strCachePercent.indexOf("Default") != -1){
			strCachePercent = "20";
		}
		
		// Choosing "Disable" does not match the "Disabled" test, so parseInt throws. The catch
		// leaves syncFrequency at 0 and keeps the cache percentage parsed just before.
		String strSyncFrequency = (String)jRefreshComboBox.getSelectedItem();
		if(strSyncFrequency.indexOf("Disabled") != -1){
			strSyncFrequency = "0";
		}
		
		// These are fallbacks if parsing fails: 10 percent and 0. The cache value is parsed first,
		// so it survives a failure on the refresh value.
		int cachePercent = 10;
		int syncFrequency = 0;
		
		try{
			cachePercent = Integer.parseInt(strCachePercent);
			syncFrequency = Integer.parseInt(strSyncFrequency);
		} catch(Exception e){
			e.printStackTrace();
		}
		EFSCache.setDefaultPercentage(cachePercent);
		// Minutes are converted to seconds; for example, "5" is stored as 300.
		EFSCache.setSyncFrequency(syncFrequency*60);
	}
	/**
	 * Runs on the worker thread. It authenticates with the field contents and returns true only
	 * when TrunkInterface.initialize succeeds, after storing the credentials. A failure shows a
	 * message mapped from the auth result string, and an exception is printed and returns false.
	 */
	private boolean login() {
		try {
			String user = jUserNameTextField.getText();
			String password = jPasswordTextField1.getText();		
			jMessageTextArea.setText("Authenticating "+user);
			
			TrunkInterface trunk = new TrunkInterface();
			// The third argument is passed as false; its meaning lies inside TrunkInterface.
			boolean result = trunk.initialize(user, password, false);
			jMessageTextArea.setVisible(true);
			if(result) {
				remember(user, password);
				return true;
			}
			// Two known result codes get friendly text; any other code is shown verbatim after
			// "Login failed".
			if(trunk.getAuthResult().equals("AuthEmailOrUserNotFound")){
				jMessageTextArea.setText("Username/email was not found");
			}
			else if(trunk.getAuthResult().equals("AuthIncorrectPassword")){
				jMessageTextArea.setText("Incorrect username/ password. Please try again.");
			}
			else{
				jMessageTextArea.setText("Login failed. Error Message: "+trunk.getAuthResult());
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;

	}
	/**
	 * Constructing EFSCredential with a user name and password stores them in configDir. The drive
	 * letter is then written with the same "Default" to "T:" mapping as saveSettings.
	 */
	private void remember(String userName, String password) {
		try {
			new EFSCredential(configDir, userName, password);
			
			driveName = (String)jComboBox.getSelectedItem();
			if(driveName.indexOf("Default") != -1){
				driveName = "T:";
			}
			
			DriveInterface.writeConfigFile(driveName);
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the Windows service start type with sc: "start= auto" starts it at boot, "demand" means
	 * manual. sc requires the space after "start=". Called from saveSettings and from the
	 * disconnect step.
	 */
	private void configureService(boolean auto){
		if(hostType < 2000){
			try {
				String command = null;
				if(auto){
					// The single-string exec form splits the command on whitespace.
					command = new String("sc config "+CalbeVo_2.companyName +"-MappedDrive.exe start= auto");
				} else{
					command = new String("sc config "+CalbeVo_2.companyName +"-MappedDrive.exe start= demand");
				}
				Process p = null;
				p = Runtime.getRuntime().exec(command);
		
				// A fixed 5-second sleep takes the place of waitFor before the output is read.
				Thread.sleep(5000);
		
				try (BufferedReader stdInput = new BufferedReader(new InputStreamReader(p.getInputStream()));
				BufferedReader stdError = new BufferedReader(new InputStreamReader(p.getErrorStream()))) {
				
				String s = null;
		
				
				// Success is recognised by "SUCCESS" in standard output. Otherwise the first error
				// line is shown, with a hint when it reports access denied. If both streams are
				// empty, the status text is left as it was.
				while ((s = stdInput.readLine()) != null) {
					if(s.indexOf("SUCCESS") != -1){
						if(auto){
							jMessageTextArea.setText("Mapping has been set to automatic.");
						}else{
							jMessageTextArea.setText("Mapping has been set to manual");
						}	
						return;
					}
				}
				
				// Only the first stderr line is inspected; each path inside the loop returns.
				while ((s = stdError.readLine()) != null) {
					if(s.indexOf("Access is denied") != -1){
						jMessageTextArea.setText("Access denied. Please \"run as administrator\"");
						return;
					}
					jMessageTextArea.setText(s);
					return;
				}
				}
			
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		else{
			Util.debug("This function is currently implemented only for Windows.");
		}
	}
	/**
	 * Maps when start is true and unmaps when it is false. On Windows it runs net start or net
	 * stop for the mapped-drive service and returns true only when standard output contains
	 * "successfully". On other hosts it creates or tears down the WebDavService in-process.
	 */
	private boolean startService(boolean start){
		if(hostType < 2000){
			try {
				
				// The port check runs only on XP hosts (1000) and only when mapping. If binding
				// port 80 fails, a dialog explains the conflict and no command runs.
				if(hostType == 1000 && start){
					jMessageTextArea.setText("Checking port availability...");
					boolean available = checkPortAvailability();
					if(!available){
						String message ="Due to requirements of the Windows XP WebDav driver, TrunkDrive"+
						" has to run using port 80.\n"+
						"If you have IIS web-server or Skype running on your XP machine, you may see conflicts for that port.\n"+
						"For Skype, the solution is easy. You can configure Skype (Tooks->Option->Connection) to not use Port 80 as an alternative port.\n";
						JOptionPane.showMessageDialog(this, message, "Port Conflict", JOptionPane.ERROR_MESSAGE);
						jMessageTextArea.setText("Port Conflict");
						return false;
					}
				}
				
				if(start){
					jMessageTextArea.setText("Mapping. Please wait...");
					// The WebClient service is started and set to automatic before the
					// mapped-drive service is started.
					startWebClientService();
				}else{
					jMessageTextArea.setText("Unmapping. Please wait...");
				}	
			
				
				// The array form passes the service name as one argument.
				String[] command = null;
				if(start){
					command = new String[]{"net","start",CalbeVo_2.companyName +"-MappedDrive"};
				}
				else{
					command = new String[]{"net","stop",CalbeVo_2.companyName +"-MappedDrive"};
				}
				
				Process p = null;
				p = Runtime.getRuntime().exec(command);
		
				// Waits for net to exit, then pauses 3 more seconds before reading the output.
				p.waitFor();
				Thread.sleep(3000);
		
				try (BufferedReader stdInput = new BufferedReader(new InputStreamReader(p.getInputStream()));
				BufferedReader stdError = new BufferedReader(new InputStreamReader(p.getErrorStream()))) {
				
				String s = null;
				// After a successful mapping, Explorer is opened on driveName. An unmapping only
				// reports success.
				while ((s = stdInput.readLine()) != null) {
					if(s.indexOf("successfully") != -1){
						if(start){
							jMessageTextArea.setText("Your "+CalbeVo_2.companyName +" account has been successfully mapped.");
							openFileExplorer();
							return true;
						}else{
							jMessageTextArea.setText("Your "+CalbeVo_2.companyName +" account has been successfully unmapped.");
							return true;
						}
					}
				}
				
				// With no success line, the first stderr line decides the message and the result
				// is false.
				while ((s = stdError.readLine()) != null) {
					if(s.indexOf("Access is denied") != -1){
						jMessageTextArea.setText("Access denied. Please \"run as administrator\"");
						return false;
					}
					jMessageTextArea.setText(s);
					return false;
				}
				}
			
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		else{
			//mount or unmount a drive
			if(start){
				// Mount: the new WebDavService is stored in the static field and, when the form is
				// hosted, also shared through SharedData.
				WebDavService.webDav = new WebDavService();
				if(sharedData != null){
					sharedData.setWebDav(WebDavService.webDav);
				}
				jMessageTextArea.setText("Your "+CalbeVo_2.companyName +" account has been successfully mapped.");
				openFileExplorer();
			}
			else{
				// Unmount: with SharedData, the service it holds is stopped, disconnected and
				// cleared. In stand-alone use the static instance is stopped and disconnected
				// instead.
				if(sharedData != null){
					if(sharedData.getWebDav() != null){
						WebDavService.stop();
						sharedData.getWebDav().disconnectWebDav();
						sharedData.setWebDav(null);
					}
				}
				else if(WebDavService.webDav != null){
					WebDavService.stop();
					WebDavService.webDav.disconnectWebDav();
				}
				jMessageTextArea.setText("Your "+CalbeVo_2.companyName +" account has been successfully unmapped.");
			}
			
		}
		return false;
	}

	
	
	/**
	 * Worker loop that never ends. It sleeps a second, then handles whatever step the event thread
	 * queued. Exceptions are swallowed so one failed step does not end the loop.
	 */
	public void run() {

		while (true) {
			boolean result = false; 
			try {
				Thread.sleep(1000);
				switch (currentStep) {
				case -1:
					break;
				case STEP_LOGIN:
					// The step is cleared before the work starts, so a click during a long login
					// or mapping queues the next step instead of being wiped out afterwards.
					currentStep = -1;
					result = login();
					if (result) {
						result = startService(true);
						if(result) {
							connected = true;
						}
					}
					break;
				case STEP_CONNECT:
					currentStep = -1;
					break;
				// Unmap order: delete the stored credentials, stop the service, set its start mode
				// to manual so it does not remap at boot, then clear both fields.
				case STEP_DISCONNECT:
					currentStep = -1;
					EFSCredential.deleteCredential(configDir);
					result = startService(false);
					configureService(false);
					connected = false;
					jUserNameTextField.setText("");
					jPasswordTextField1.setText("");
				}
				// Runs after every poll, idle ones included, so the spinner disappears within a
				// second after the work ends.
				jLoadingLabel.setVisible(false);
			} catch (Exception e) {
				//soft error
			}
		}
	}
	
	/**
	 * Exposes the host code the constructor derived from os.name.
	 */
	public int getHostType(){
		return hostType;
	}
	
	/**
	 * Starts the Windows WebClient service and then sets it to start automatically. Output of both
	 * commands is read and discarded, and the method returns true whatever happens.
	 */
	private boolean startWebClientService(){
		try {
			String[] command = null;
			command = new String[]{"net","start","WebClient"};

			Process p = null;
			p = Runtime.getRuntime().exec(command);

			p.waitFor();
			Thread.sleep(5000);


			BufferedReader stdInput = new BufferedReader(new InputStreamReader(p.getInputStream()));
			BufferedReader stdError = new BufferedReader(new InputStreamReader(p.getErrorStream()));

			String s = null;
			while ((s = stdInput.readLine()) != null) {

			}

			while ((s = stdError.readLine()) != null) {

			}
			
			// Single-string exec; the space after "start=" is required by sc.
			String servicecommand = new String("sc config WebClient start= auto");

			p = null;
			p = Runtime.getRuntime().exec(servicecommand);

			Thread.sleep(5000);

			stdInput = new BufferedReader(new InputStreamReader(p.getInputStream()));
			stdError = new BufferedReader(new InputStreamReader(p.getErrorStream()));

			s = null;

			while ((s = stdInput.readLine()) != null) {

			}

			while ((s = stdError.readLine()) != null) {

			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	
		return true;
	}
	
	/**
	 * Tests whether port 80 can be bound on the loopback address. A successful bind, released at
	 * once, gives true. Any failure, such as the port being in use or binding being refused, is
	 * printed and gives false.
	 */
	private boolean checkPortAvailability() {
		boolean available = false;
		try {
			Util.debug("Listening on port:"+"80",true);
			try (ServerSocket serversocket = new ServerSocket()) {
				SocketAddress sa = new InetSocketAddress("127.0.0.1", 80);
				serversocket.bind(sa);
				serversocket.close();
			}
			available = true;
		} catch (Exception e) {
			System.out.println("Can't listen on socket");
			e.printStackTrace();
		}
		return available;
	}
	
	/**
	 * Opens the mapped location after a mapping succeeds. It waits for the command, pauses 5
	 * seconds, then drains standard output.
	 */
	private void openFileExplorer() {
		try {
			String[] command = null;
			
			if(hostType < 2000){
				// For example, with driveName "T:" this runs "explorer T:"; on a Mac host it opens
				// /Volumes/TrunkDrive instead.
				command = new String[]{"explorer",driveName};
			}
			else if(hostType == 2000){
				command = new String[]{"open","/Volumes/TrunkDrive"};
			}
			Process p = null;
			p = Runtime.getRuntime().exec(command);

			p.waitFor();
			Thread.sleep(5000);

			BufferedReader stdInput = new BufferedReader(new InputStreamReader(p.getInputStream()));
			new BufferedReader(new InputStreamReader(p.getErrorStream()));

			String s = null;
			while ((s = stdInput.readLine()) != null) {

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
