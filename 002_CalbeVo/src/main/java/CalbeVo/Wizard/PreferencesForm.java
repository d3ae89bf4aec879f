/*
 * Builds and runs a Swing preferences window whose parts are made lazily by getter methods. Each
 * getter stores its component in a field on first call and returns that same instance afterwards.
 * The constructor calls initialize, which sets the content pane and so builds the tab pane and
 * every tab through these getters; the Finder display tab is added only when
 * MetaTrunxInterface.hostType is 2000, and the LAN tab only when CalbeVo_2.syncEnabled is set. The
 * form listens to its own buttons and one checkbox, and actionPerformed branches on the event
 * source. Ok and Apply run process, which copies widget state into RegistryPreferences, the backup
 * set container and static flags, and may restart the application. Adding or removing a peer
 * updates PeerFileClient.peers and its registry keys at once, without waiting for Apply.
 */
package CalbeVo.Wizard;

import RenlaRen.Core.Explorer;
import RenlaRen.Core.MetaTrunxInterface;
import RenlaRen.Core.TrunxInterface;
import RenlaRen.DataSet.BackupSetContainer;
import RenlaRen.WebDav.Impl.EFSCredential;
import RenlaRen.WebDav.Util.Util;

import CalbeVo.BackupDaemon;
import CalbeVo.Forms.EncryptionPanel;
import CalbeVo.Forms.NetworkPanel;
import CalbeVo.CalbeVo_2;
import CalbeVo.PeerTransfer.PeerFileClient;
import CalbeVo.Resources.FileResources;
import CalbeVo.SharedData;
import CalbeVo.Util.RegistryPreferences;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Calendar;
import java.util.Stack;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;

public class PreferencesForm extends JFrame implements ActionListener 
{
	private static final long serialVersionUID = 1L;
	/**
	 * Gives access to the trunk interface, which the getters and process use for the user name,
	 * subscription type, backup set container and transfer list; it must be set before initialize
	 * runs.
	 */
	private SharedData sharedData;
	/**
	 * Set only by the Change button after the user approves a file chooser selection; process
	 * writes the temporary folder setting only while this is true, so the text field alone never
	 * changes the stored value.
	 */
	private boolean cacheLocationChanged = false;
	/**
	 * Set only after the user confirms the open file support dialog; process then calls
	 * processOpenFileSupportChange, which writes whatever state the checkbox has at that time.
	 */
	private boolean openFileSupportChanged = false;
	private JPanel jContentPane = null;
	private JTabbedPane jTabbedPane = null;
	private JPanel jAccountPanel = null;
	private EncryptionPanel encryptionPanel = null;
	private NetworkPanel networkPanel = null;
	private JPanel jPanel = null;
	private JButton jOkButton = null;
	private JButton jCancelButton = null;
	private JButton jApplyButton = null;
	private JPanel jAdvancedPanel = null;
	private JPanel jAdvancedPanel1 = null;
	private JCheckBox jMessagesCheckBox = null;
	private JCheckBox jAudioSettingsCheckBox = null;
	private JCheckBox jOpenFileSupportCheckBox = null;
	private JPanel jTempWorkingFolderPanel = null;
	private JTextArea jDescriptionTextArea = null;
	private JTextField jTemporaryFolderLocation = null;
	private JButton jBrowseButton = null;
	private JPanel jLocalDatabasePanel = null;
	private JTextArea jDescriptionTextArea1 = null;
	private JCheckBox jDeletedLocalDBCheckBox = null;
	private JPanel jAccountInfoPanel = null;
	private JLabel jEmailLabel = null;
	private JLabel jEmailLabel1 = null;
	private JLabel jAccountTypeLabel = null;
	private JLabel jAccountTypeLabel1 = null;
	private JLabel jMaxUsageLabel = null;
	private JLabel jCurrentUsageLabel = null;
	private JLabel jMaximumUsage1 = null;
	private JLabel jCurrentUsageLabel1 = null;
	private JPanel jSystemPanel = null;
	private JCheckBox jShutdownComputerCheckBox = null;
	private JLabel jOperatingSystemLabel = null;
	private JLabel jJavaVersionLabel = null;
	private JLabel jTimeZoneLabel = null;
	private JLabel jMetaServiceLabel = null;
	private JLabel jSvcServiceLabel = null;
	private JLabel jOperatingSystem = null;
	private JLabel jJavaVersion = null;
	private JLabel jTimeZone = null;
	private JLabel jMetaService = null;
	private JLabel jSvcService = null;
	private JButton jLogoutButton = null;
	private JButton jRefreshSubTypeButton = null;
	private JLabel jExitLabel = null;
	private JCheckBox jMacIconOverlaysCheckBox = null;
	private JCheckBox jMacLabelsCheckBox = null;
	private JButton jWindowsIconToolsButton = null;
	private JButton jClearOverlaysButton = null;
	private JButton jClearLabelsButton = null;
	/**
	 * Set to true by processMacOverlaysChange or processMacLabelsChange when a feature goes from
	 * stored off to on; process then takes the same path as the delete and rebuild checkbox,
	 * clearing the transfer list and offering a restart.
	 */
	private boolean deleteLocalDBRequired = false;
	/**
	 * Records the stored overlay preference as it was read when the checkbox was built; it starts
	 * true and becomes false only when the stored value is "false", so process can tell a change
	 * from off to on.
	 */
	private boolean macOverlaysEnabled = true;
	/**
	 * Records the stored label preference; unlike overlays, the checkbox getter sets this false
	 * unless the stored value is exactly "true", so a missing key counts as off.
	 */
	private boolean macLabelsEnabled = true;
	private JPanel jIconToolsPanel = null;
	private JPanel jIconOverlaysPanel = null;
	private JPanel jLabelsPanel = null;
	private JTextArea jIconsTextArea = null;
	private JTextArea jLabelsTextArea = null;
	private JPanel jPeerPanel = null;
	private JScrollPane jScrollPane = null;
	private JTable jPeerTable = null;
	private JButton jAddPeerButton = null;
	private JButton jRemovePeerButton = null;
	private JTextArea jLanTransferDescriptionTextArea = null;
	/**
	 * One column with an empty header; each row holds one peer address string.
	 */
	private String[] peerColumnNames  = {""};
	private Object[][] peerData = {};

	/**
	 * Shared by the peer table and the add and remove helpers. Cells cannot be edited, so the rows
	 * change only through the Add and Remove buttons, which keep them alongside
	 * PeerFileClient.peers.
	 */
	private DefaultTableModel peerTableModel = new DefaultTableModel(peerData, peerColumnNames) {
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	};
	
	/**
	 * sharedData is assigned before initialize because the tab getters, for example
	 * getJAccountInfoPanel and getJTemporaryFolderLocation, call sharedData.getTrunkInterface()
	 * while the tabs are built.
	 */
	public PreferencesForm(SharedData sData) 
	{
		super();
		sharedData = sData;
		initialize();
	}
	private void initialize() 
	{
		// The window size is fixed here; setting the content pane below is the step that triggers
		// building every tab, so all widgets that process reads exist once the constructor
		// returns.
		this.setSize(614, 475);
		this.setPreferredSize(new Dimension(614, 360));
		this.setMinimumSize(new Dimension(614, 360));
		this.setMaximumSize(new Dimension(614, 360));
		this.setContentPane(getJContentPane());
		this.setTitle(CalbeVo_2.applicationName + " Preferences");
		this.setIconImage(Util.getMainIcon(this));
		this.toFront();
		this.requestFocus();
	}

	private JPanel getJContentPane() 
	{
		if (jContentPane == null) 
		{
			jContentPane = new JPanel();
			// Inside this call getJContentPane returns the panel just assigned above, because the
			// field is no longer null, so the recursion ends after one level. The Y axis layout
			// stacks the tab pane above the button row.
			jContentPane.setLayout(new BoxLayout(getJContentPane(), BoxLayout.Y_AXIS));
			jContentPane.setBackground(Color.white);
			jContentPane.add(getJTabbedPane(), null);
			jContentPane.add(getJPanel(), null);
		}
		return jContentPane;
	}

	/**
	 * This method initializes jTabbedPane	
	 * 	
	 * @return javax.swing.JTabbedPane
	 */
	private JTabbedPane getJTabbedPane() 
	{
		if (jTabbedPane == null) 
		{
			jTabbedPane = new JTabbedPane();
			jTabbedPane.setBackground(Color.white);
			// Tab order is General, Encryption, Resource Usage, the optional Finder tab, Advanced
			// and the optional Lan Transfers tab, so the index of Advanced is 3 or 4 depending on
			// hostType.
			jTabbedPane.addTab("General", null, getJAccountPanel(), null);
			jTabbedPane.addTab("Encryption", null, getEncryptionPanel(), null);
			jTabbedPane.addTab("Resource Usage", null, getNetworkPanel(), null);
			if(MetaTrunxInterface.hostType == 2000)
				jTabbedPane.addTab("Finder Display Options", null, getJIconToolsPanel(), null);
			jTabbedPane.addTab("Advanced", null, getJGeneralPanel(), null);
			if(CalbeVo_2.syncEnabled)
				jTabbedPane.addTab("Lan Transfers", null, getJPeerPanel(), null);
		}
		return jTabbedPane;
	}

	/**
	 * This method initializes jAccountPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJAccountPanel() 
	{
		if (jAccountPanel == null) 
		{
			jAccountPanel = new JPanel();
			// With a null layout the children keep the absolute bounds they set: the account box
			// spans y 20 to 198 and the system box starts at y 198.
			jAccountPanel.setLayout(null);
			jAccountPanel.setBackground(Color.white);
			jAccountPanel.setPreferredSize(new Dimension(614, 360));
			jAccountPanel.add(getJAccountInfoPanel(), null);
			jAccountPanel.add(getJSystemPanel(), null);
		}
		return jAccountPanel;
	}
	
	/**
	 * This method initializes jPanel, which will show encryption options	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getEncryptionPanel() 
	{
		if (encryptionPanel == null) 
		{
			// preprocess runs once, when the panel is created; the panel's own process method is
			// called later from process when Ok or Apply is pressed.
			encryptionPanel = new EncryptionPanel(sharedData);
			encryptionPanel.preprocess();
		}
		return encryptionPanel;
	}
	
	/**
	 * This method initializes jPanel, which will show network options & usage info
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getNetworkPanel() 
	{
		if (networkPanel == null) 
		{
			// Created and prepared once like the encryption panel; process calls its process
			// method before any other setting is saved.
			networkPanel = new NetworkPanel(sharedData,false);
			networkPanel.preprocess();
		}
		return networkPanel;
	}

	/**
	 * This method initializes jPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel() 
	{
		if (jPanel == null) 
		{
			jPanel = new JPanel();
			// Null layout: the Ok, Cancel and Apply buttons sit at x 260, 370 and 480, each 80
			// wide and 24 high, on one row.
			jPanel.setLayout(null);
			jPanel.setBackground(Color.white);
			jPanel.setPreferredSize(new Dimension(619, 45));
			jPanel.add(getJOkButton(), null);
			jPanel.add(getJCancelButton(), null);
			jPanel.add(getJApplyButton(), null);
		}
		return jPanel;
	}
	/**
	 * This method initializes jOkButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJOkButton() 
	{
		if (jOkButton == null) 
		{
			jOkButton = new JButton();
			jOkButton.setPreferredSize(new Dimension(80, 20));
			jOkButton.setBounds(new Rectangle(260, 10, 80, 24));
			jOkButton.setText("Ok");
			// The form is the listener for every button, so actionPerformed tells them apart by
			// comparing the event source against these fields.
			jOkButton.addActionListener(this);
		}
		return jOkButton;
	}

	/**
	 * This method initializes jCancelButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJCancelButton() 
	{
		if (jCancelButton == null) 
		{
			jCancelButton = new JButton();
			jCancelButton.setPreferredSize(new Dimension(80, 20));
			jCancelButton.setBounds(new Rectangle(370, 10, 80, 24));
			jCancelButton.setText("Cancel");
			jCancelButton.addActionListener(this);
		}
		return jCancelButton;
	}

	/**
	 * This method initializes jApplyButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJApplyButton() 
	{
		if (jApplyButton == null) 
		{
			jApplyButton = new JButton();
			jApplyButton.setText("Apply");
			jApplyButton.setBounds(new Rectangle(480, 10, 80, 24));
			jApplyButton.setPreferredSize(new Dimension(80, 20));
			jApplyButton.addActionListener(this);
		}
		return jApplyButton;
	}

	/**
	 * This method initializes jAdvancedPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJGeneralPanel() 
	{
		// Builds the tab labelled "Advanced" from three titled boxes stacked at y 10, 146 and 260.
		if (jAdvancedPanel == null) 
		{
			jAdvancedPanel = new JPanel();
			jAdvancedPanel.setLayout(null);
			jAdvancedPanel.setBackground(Color.white);
			jAdvancedPanel.add(getJGeneralPanel1(), null);
			jAdvancedPanel.add(getJTempWorkingFolderPanel(), null);
			jAdvancedPanel.add(getJLocalDatabasePanel(), null);
		}
		return jAdvancedPanel;
	}
	
	/**
	 * This method initializes jAdvancedPanel1	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJGeneralPanel1() 
	{
		if (jAdvancedPanel1 == null) 
		{
			jAdvancedPanel1 = new JPanel();
			jAdvancedPanel1.setLayout(null);
			jAdvancedPanel1.setBounds(new Rectangle(30, 10, 525, 126));
			jAdvancedPanel1.setBackground(Color.white);
			jAdvancedPanel1.setBorder(BorderFactory.createTitledBorder(null, "Basic", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Lucida Grande", Font.BOLD, 12), new Color(51, 51, 51)));
			jAdvancedPanel1.add(getJMessagesCheckBox(), null);
			jAdvancedPanel1.add(getJAudioSettingsCheckBox(), null);
			// Added only when hostType is below 2000; otherwise jOpenFileSupportCheckBox and
			// jWindowsIconToolsButton stay null and the listener branches that compare against
			// them never match.
			if(MetaTrunxInterface.hostType < 2000)
			{
					jAdvancedPanel1.add(getJOpenFileSupportCheckBox(), null);
					jAdvancedPanel1.add(getJWindowsIconToolsButton(), null);
			}
		}
		return jAdvancedPanel1;
	}

	/**
	 * This method initializes jMessagesCheckBox	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getJMessagesCheckBox() 
	{
		if (jMessagesCheckBox == null) 
		{
			jMessagesCheckBox = new JCheckBox();
			jMessagesCheckBox.setText("Show Status Messages");
			jMessagesCheckBox.setLocation(new Point(28, 20));
			jMessagesCheckBox.setSize(new Dimension(467, 20));
			// This checkbox has no listener; its state is read only in process, which passes it to
			// CalbeVo_2.setShowTrayMessages.
			jMessagesCheckBox.setActionCommand("Show Status Messages");
			if(CalbeVo_2.isShowTrayMessages())
				jMessagesCheckBox.setSelected(true);
			else
				jMessagesCheckBox.setSelected(false);
			jMessagesCheckBox.setBackground(Color.white);
		}
		return jMessagesCheckBox;
	}

	/**
	 * This method initializes jAudioSettingsCheckBox	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getJAudioSettingsCheckBox() 
	{
		if (jAudioSettingsCheckBox == null) 
		{
			jAudioSettingsCheckBox = new JCheckBox();
			jAudioSettingsCheckBox.setText("Enable Sound");
			jAudioSettingsCheckBox.setLocation(new Point(28, 40));
			jAudioSettingsCheckBox.setSize(new Dimension(467, 20));
			jAudioSettingsCheckBox.setActionCommand("Enable Sound");
			
			// The preference is stored as a string: any value other than "false" checks the box,
			// and a missing key defaults to "false", so the box starts unchecked.
			String strValue = RegistryPreferences.get("AudioEnabled", "false");
			if(strValue.equals("false"))
				jAudioSettingsCheckBox.setSelected(false);
			else
				jAudioSettingsCheckBox.setSelected(true);
			jAudioSettingsCheckBox.setBackground(Color.white);
		}
		return jAudioSettingsCheckBox;
	}
	
	/**
	 * This method initializes jOpenFileSupportCheckBox	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getJOpenFileSupportCheckBox() 
	{
		if (jOpenFileSupportCheckBox == null) 
		{
			jOpenFileSupportCheckBox = new JCheckBox();
			jOpenFileSupportCheckBox.setText("Open File Support");
			jOpenFileSupportCheckBox.setBounds(new Rectangle(28, 60, 463, 24));
			// Mirrors Explorer.bOpenFileSupport at build time; the listener below makes each
			// toggle open a confirmation dialog at once instead of waiting for Apply.
			if(Explorer.bOpenFileSupport)
				jOpenFileSupportCheckBox.setSelected(true);
			else
				jOpenFileSupportCheckBox.setSelected(false);
			jOpenFileSupportCheckBox.setBackground(Color.white);
			jOpenFileSupportCheckBox.addActionListener(this);
		}
		return jOpenFileSupportCheckBox;
	}
	
	/**
	 * This method initializes jTempWorkingFolderPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJTempWorkingFolderPanel() 
	{
		if (jTempWorkingFolderPanel == null) 
		{
			jTempWorkingFolderPanel = new JPanel();
			jTempWorkingFolderPanel.setLayout(null);
			jTempWorkingFolderPanel.setBounds(new Rectangle(29, 146, 525, 105));
			jTempWorkingFolderPanel.setBorder(BorderFactory.createTitledBorder(null, "Temporary Storage Folder", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Lucida Grande", Font.BOLD, 12), new Color(51, 51, 51)));
			jTempWorkingFolderPanel.setBackground(Color.white);
			jTempWorkingFolderPanel.add(getJDescriptionTextArea(), null);
			jTempWorkingFolderPanel.add(getJTemporaryFolderLocation(), null);
			jTempWorkingFolderPanel.add(getJBrowseButton(), null);
		}
		return jTempWorkingFolderPanel;
	}
	
	/**
	 * This method initializes jDescriptionTextArea	
	 * 	
	 * @return javax.swing.JTextArea	
	 */
	private JTextArea getJDescriptionTextArea() 
	{
		if (jDescriptionTextArea == null) 
		{
			jDescriptionTextArea = new JTextArea();
			jDescriptionTextArea.setLineWrap(true);
			jDescriptionTextArea.setWrapStyleWord(true);
			String message = "A small amount of local disk space is used to store temporary files during the transfers.\nCurrently, the temporary storage folder is located here:";
			jDescriptionTextArea.setText(message);
			jDescriptionTextArea.setBounds(new Rectangle(16, 25, 488, 44));
			jDescriptionTextArea.setEditable(false);
		}
		return jDescriptionTextArea;
	}

	/**
	 * This method initializes jTemporaryFolderLocation	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTemporaryFolderLocation() 
	{
		try
		{
			if (jTemporaryFolderLocation == null) 
			{
				// The field is assigned before the container is queried, so an exception from
				// getBackupSetContainer or getSetting is printed and leaves an empty text field
				// rather than a null one.
				jTemporaryFolderLocation = new JTextField();
				jTemporaryFolderLocation.setBounds(new Rectangle(20, 70, 379, 20));
				
				BackupSetContainer container = sharedData.getTrunkInterface().getBackupSetContainer();
				String tempFileLocation = container.getSetting(BackupSetContainer.SettingTempFileLocation);
				// With no stored setting the staging directory is shown instead; it is written to
				// the container only if the user picks a folder with Change and then applies.
				if(tempFileLocation == null)
					tempFileLocation = RenlaRen.Core.Util.getStagingDirectory();
				jTemporaryFolderLocation.setText(tempFileLocation);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return jTemporaryFolderLocation;
	}

	/**
	 * This method initializes jBrowseButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJBrowseButton() 
	{
		if (jBrowseButton == null) 
		{
			jBrowseButton = new JButton();
			jBrowseButton.setBounds(new Rectangle(412, 70, 80, 20));
			jBrowseButton.setText("Change");
			jBrowseButton.addActionListener(this);
			jBrowseButton.setPreferredSize(new Dimension(80, 20));
		}
		return jBrowseButton;
	}
	
	/**
	 * This method initializes jLocalDatabasePanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJLocalDatabasePanel() 
	{
		if (jLocalDatabasePanel == null) 
		{
			jLocalDatabasePanel = new JPanel();
			jLocalDatabasePanel.setLayout(null);
			jLocalDatabasePanel.setBounds(new Rectangle(30, 260, 525, 92));
			jLocalDatabasePanel.setBackground(Color.white);
			jLocalDatabasePanel.setBorder(BorderFactory.createTitledBorder(null, "Local database", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Lucida Grande", Font.BOLD, 12), new Color(51, 51, 51)));
			jLocalDatabasePanel.add(getJDescriptionTextArea1(), null);
			jLocalDatabasePanel.add(getJDeletedLocalDBCheckBox(), null);
		}
		return jLocalDatabasePanel;
	}

	/**
	 * This method initializes jDescriptionTextArea1	
	 * 	
	 * @return javax.swing.JTextArea	
	 */
	private JTextArea getJDescriptionTextArea1() 
	{
		if (jDescriptionTextArea1 == null) 
		{
			jDescriptionTextArea1 = new JTextArea();
			jDescriptionTextArea1.setBounds(new Rectangle(16, 20, 488, 44));
			jDescriptionTextArea1.setEditable(false);
			jDescriptionTextArea1.setLineWrap(true);
			jDescriptionTextArea1.setWrapStyleWord(true);
			String strText = CalbeVo_2.companyName + " builds a local list of files that have been transferred succesfully." +
							 "This allows us to detect files that are new or have changed more efficiently.";
			jDescriptionTextArea1.setText(CalbeVo_2.companyName + " builds a local database " + 
					" to keep track of files that have been transferred succesfully." +
					"This allows us to detect files that are new or have changed more efficiently.");
		}
		return jDescriptionTextArea1;
	}

	/**
	 * This method initializes jDeletedLocalDBCheckBox	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getJDeletedLocalDBCheckBox() 
	{
		if (jDeletedLocalDBCheckBox == null) 
		{
			jDeletedLocalDBCheckBox = new JCheckBox();
			jDeletedLocalDBCheckBox.setBounds(new Rectangle(28, 60, 460, 24));
			// Has no listener; process reads isSelected when Ok or Apply is pressed and treats a
			// checked box like deleteLocalDBRequired.
			jDeletedLocalDBCheckBox.setActionCommand("DeleteLocalDB");
			jDeletedLocalDBCheckBox.setText("Delete and rebuild (application restart required)");
			jDeletedLocalDBCheckBox.setBackground(Color.white);
		}
		return jDeletedLocalDBCheckBox;
	}

	/**
	 * This method initializes jAccountInfoPanel	
	 * 	
	 * @return JPanel	
	 */
	private JPanel getJAccountInfoPanel() 
	{
		// Two columns: captions at x 30 and values at x 150, in rows at y 30, 60, 90 and 120, with
		// the logout row at y 145 to 147. An empty user name is the logged out state: the email
		// shows "Waiting for login", the exit label stays blank and the logout button is hidden.
		if (jAccountInfoPanel == null) 
		{
			jExitLabel = new JLabel();
			jExitLabel.setBounds(new Rectangle(30, 147, 349, 16));
			// getStrUserName() must not return null here or in the checks below, since equals is
			// called on its result.
			if(!sharedData.getTrunkInterface().getStrUserName().equals(""))
				jExitLabel.setText("Disconnect this computer from " + sharedData.getTrunkInterface().getStrUserName() +":");
			
			jCurrentUsageLabel1 = new JLabel();
			jCurrentUsageLabel1.setBounds(new Rectangle(150, 120, 346, 16));
			jMaximumUsage1 = new JLabel();
			jMaximumUsage1.setBounds(new Rectangle(150, 90, 346, 16));
			jCurrentUsageLabel = new JLabel();
			jCurrentUsageLabel.setBounds(new Rectangle(30, 120, 98, 16));
			jCurrentUsageLabel.setText("Current Usage:");
			jMaxUsageLabel = new JLabel();
			jMaxUsageLabel.setBounds(new Rectangle(30, 90, 105, 16));
			jMaxUsageLabel.setText("Maximum Usage:");
			jAccountTypeLabel1 = new JLabel();
			jAccountTypeLabel1.setBounds(new Rectangle(150, 60, 346, 16));
			jAccountTypeLabel = new JLabel();
			jAccountTypeLabel.setBounds(new Rectangle(30, 60, 113, 16));
			jAccountTypeLabel.setText("Subscription Type:");
			jEmailLabel1 = new JLabel(); 
			jEmailLabel1.setBounds(new Rectangle(150, 30, 346, 16));
			if(!sharedData.getTrunkInterface().getStrUserName().equals(""))
				jEmailLabel1.setText(sharedData.getTrunkInterface().getStrUserName());
			else
				jEmailLabel1.setText("Waiting for login");
			
			jEmailLabel = new JLabel();
			jEmailLabel.setBounds(new Rectangle(30, 30, 38, 16));
			jEmailLabel.setText("Email:");
			
			jAccountInfoPanel = new JPanel();
			jAccountInfoPanel.setLayout(null);
			jAccountInfoPanel.setBounds(new Rectangle(30, 20, 525, 178));
			jAccountInfoPanel.setBackground(Color.white);
			jAccountInfoPanel.setBorder(BorderFactory.createTitledBorder(null, "Account Information for this computer (" + MetaTrunxInterface.strHost + ")", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Lucida Grande", Font.BOLD, 12), new Color(51, 51, 51)));
			jAccountInfoPanel.add(jEmailLabel, null);
			jAccountInfoPanel.add(jEmailLabel1, null);
			jAccountInfoPanel.add(jAccountTypeLabel, null);
			jAccountInfoPanel.add(jAccountTypeLabel1, null);
			jAccountInfoPanel.add(jMaxUsageLabel, null);
			jAccountInfoPanel.add(jCurrentUsageLabel, null);
			jAccountInfoPanel.add(jMaximumUsage1, null);
			jAccountInfoPanel.add(jCurrentUsageLabel1, null);
			jAccountInfoPanel.add(getJLogoutButton(), null);
			jAccountInfoPanel.add(getJRefreshSubTypeButton(), null);
			jAccountInfoPanel.add(jExitLabel, null);
			
			// Must run after the value labels above exist, because it writes straight into
			// jAccountTypeLabel1, jMaximumUsage1 and jCurrentUsageLabel1.
			setAccountInfo();
		}
		return jAccountInfoPanel;
	}
	
	/**
	 * Fills the subscription type, maximum usage and current usage labels when a user name is
	 * present and blanks them otherwise; it runs once while the panel is built and again after
	 * Refresh fetches the subscription type.
	 */
	private void setAccountInfo() 
	{
		try
		{
			if(!sharedData.getTrunkInterface().getStrUserName().equals(""))
				jAccountTypeLabel1.setText(sharedData.getTrunkInterface().getStrSubscriptionType());
			else
				jAccountTypeLabel1.setText("");
			
			if(!sharedData.getTrunkInterface().getStrUserName().equals(""))
				jMaximumUsage1.setText(Explorer.MAX_ACCOUNT_SIZE == -1 ? "Unlimited" : Util.toFriendlyByteString((long)Explorer.MAX_ACCOUNT_SIZE * 1024L * 1024L));
			else
				jMaximumUsage1.setText("");
			
			if(!sharedData.getTrunkInterface().getStrUserName().equals(""))
				jCurrentUsageLabel1.setText(CalbeVo_2.getCurrentUsageStr());
			else
				jCurrentUsageLabel1.setText("");
		}
		catch(Exception ex)
		{
			// Any failure is printed and leaves the labels as they were, including a half-updated
			// state if it fails partway.
			ex.printStackTrace();
		}
	}
	/**
	 * This method initializes jSystemPanel
	 * This panel will display general system information. 
	 * 	
	 * @return JPanel	
	 */
	private JPanel getJSystemPanel() 
	{
		// Value labels sit at x 150 beside captions at x 30, with rows at y 20, 42, 64, 86, 108
		// and 130 for operating system, application version, Java version, time zone, Meta service
		// and Svc service.
		if (jSystemPanel == null) 
		{
			jSvcService = new JLabel();
			jSvcService.setBounds(new Rectangle(150, 130, 346, 16));
			jSvcService.setText("");
			jMetaService = new JLabel();
			jMetaService.setBounds(new Rectangle(150, 108, 346, 16));
			jMetaService.setText("");
			jTimeZone = new JLabel();
			jTimeZone.setBounds(new Rectangle(150, 86, 346, 16));
			jTimeZone.setText("");
			jJavaVersion = new JLabel();
			jJavaVersion.setBounds(new Rectangle(150, 64, 346, 16));
			jJavaVersion.setText("");
			jOperatingSystem = new JLabel();
			jOperatingSystem.setBounds(new Rectangle(150, 20, 346, 16));
			jOperatingSystem.setText("");
			jSvcServiceLabel = new JLabel();
			jSvcServiceLabel.setBounds(new Rectangle(30, 130, 116, 16));
			jSvcServiceLabel.setText("Svc connected to:");
			jMetaServiceLabel = new JLabel();
			jMetaServiceLabel.setBounds(new Rectangle(30, 108, 112, 16));
			jMetaServiceLabel.setText("Meta connected to:");
			jTimeZoneLabel = new JLabel();
			jTimeZoneLabel.setBounds(new Rectangle(30, 86, 101, 16));
			jTimeZoneLabel.setText("Time Zone:");
			jJavaVersionLabel = new JLabel();
			jJavaVersionLabel.setText("Java Version:");
			jJavaVersionLabel.setBounds(new Rectangle(30, 64, 108, 16));
			jOperatingSystemLabel = new JLabel();
			jOperatingSystemLabel.setText("Operating System:");
			jOperatingSystemLabel.setBounds(new Rectangle(30, 20, 108, 16));
			jSystemPanel = new JPanel();
			jSystemPanel.setLayout(null);
			jSystemPanel.setBounds(new Rectangle(30, 198, 525, 158));
			jSystemPanel.setBorder(BorderFactory.createTitledBorder(null, "System Info", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Lucida Grande", Font.BOLD, 12), new Color(51, 51, 51)));
			jSystemPanel.setBackground(Color.white);
			jSystemPanel.add(jOperatingSystemLabel, null);
			jSystemPanel.add(jJavaVersionLabel, null);
			jSystemPanel.add(jTimeZoneLabel, null);
			jSystemPanel.add(jMetaServiceLabel, null);
			jSystemPanel.add(jSvcServiceLabel, null);
			jSystemPanel.add(jOperatingSystem, null);
			jSystemPanel.add(jJavaVersion, null);
			jSystemPanel.add(jTimeZone, null);
			jSystemPanel.add(jMetaService, null);
			jSystemPanel.add(jSvcService, null);
			
			//set the info
			String strOperatingSystem = "Operating System: " + SharedData.osName;
			// The suffix is appended with no space before it.
			if(CalbeVo_2.is64BitMachine)
				strOperatingSystem += "(64-bit)";
				
			jOperatingSystem.setText(strOperatingSystem);
			
			jJavaVersion.setText(System.getProperty("java.version"));

			// The ID comes from the default time zone of a fresh Calendar, that is, the JVM's
			// default zone.
			Calendar dtNow = Calendar.getInstance();
			TimeZone timeZone = dtNow.getTimeZone();
			jTimeZone.setText(timeZone.getID());
			
			// Built inline rather than through a getter or field, and placed in the row at y 42
			// between the operating system and the Java version.
			JLabel jApplicationVersionTextField = new JLabel();
			jApplicationVersionTextField.setText(CalbeVo_2.Version);
			jApplicationVersionTextField.setBounds(new Rectangle(150, 61, 346, 16));
			jApplicationVersionTextField.setBounds(150, 42, 346, 16);
			jSystemPanel.add(jApplicationVersionTextField);
			
			JLabel jApplicationVersionLabel = new JLabel();
			jApplicationVersionLabel.setText("Application Version:");
			jApplicationVersionLabel.setBounds(new Rectangle(30, 61, 108, 16));
			jApplicationVersionLabel.setBounds(30, 42, 108, 16);
			jSystemPanel.add(jApplicationVersionLabel);
			
			// Occurrences of "renlaren" in the address are replaced with the lower-cased
			// company name for display only. The stored address is not changed.
			if(MetaTrunxInterface.serviceAddress != null)
			{
				String serverAddress = MetaTrunxInterface.serviceAddress;
				
				if (serverAddress.indexOf("renlaren") != -1) 
					serverAddress = serverAddress.replace("renlaren", CalbeVo_2.companyName.toLowerCase());
	
				jMetaService.setText(serverAddress);
			}
			// When the Svc address is null, the fallback Explorer.uploadServiceUrl is shown; that
			// value must not be null, since indexOf is called on it.
			if(TrunxInterface.serviceAddress != null)
			{
				String serverAddress = TrunxInterface.serviceAddress;
	
				if (serverAddress.indexOf("renlaren") != -1) 
					serverAddress = serverAddress.replace("renlaren", CalbeVo_2.companyName.toLowerCase());
	
				jSvcService.setText(serverAddress);
			}
			else
			{
				String serverAddress = Explorer.uploadServiceUrl;

				if (serverAddress.indexOf("renlaren") != -1) 
					serverAddress = serverAddress.replace("renlaren", CalbeVo_2.companyName.toLowerCase());
	
				jSvcService.setText(serverAddress);
			}
		}
		return jSystemPanel;
	}

	/**
	 * This method initializes jShutdownComputerCheckBox	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getJShutdownComputerCheckBox() 
	{
		if (jShutdownComputerCheckBox == null) 
		{
			jShutdownComputerCheckBox = new JCheckBox();
			jShutdownComputerCheckBox.setBounds(new Rectangle(28, 64, 361, 24));
			jShutdownComputerCheckBox.setText("Shutdown Computer After Backup Finishes");
			jShutdownComputerCheckBox.setActionCommand("ShutdownComputer");
			jShutdownComputerCheckBox.setBackground(Color.white);
		}
		return jShutdownComputerCheckBox;
	}
	
	public void actionPerformed(ActionEvent e) 
	{
		// Used only by the open file support branch.
		int dialogResponse = -1;
		
		if (e.getSource() == jOkButton) 
		{
			// Ok saves and closes; Cancel closes without saving widget state, though peer
			// additions and removals have already been written to the registry.
			process();
			this.dispose();
		} 
		else if (e.getSource() == jCancelButton) 
		{
			this.dispose();
		} 
		else if (e.getSource() == jApplyButton) 
		{
			// Apply saves but keeps the window open; the wait cursor is shown while process runs
			// on the event thread.
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
			process();
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		} 
		else if (e.getSource() == jOpenFileSupportCheckBox) 
		{
			// The checkbox has already toggled when this event arrives, so unchecked means the
			// user is turning the feature off. On Cancel the box is set back; setSelected does not
			// fire an ActionEvent, so this branch is not re-entered.
			if(!jOpenFileSupportCheckBox.isSelected())
			{
				String message = "Your subscription type, " + Explorer.SUBSCRIPTION_TYPE + ", includes support for open or locked files.  This feature is currently ENABLED.";
				message += "\nAre you sure you would like to disable this feature?";
				dialogResponse = JOptionPane.showConfirmDialog(this, message, "Open File Support", JOptionPane.OK_CANCEL_OPTION);
				if(dialogResponse == JOptionPane.OK_OPTION)
					openFileSupportChanged = true;
				else
					jOpenFileSupportCheckBox.setSelected(true);
				
			}
			else
			{
				String message = "Your subscription type, " + Explorer.SUBSCRIPTION_TYPE + ", includes support for open or locked files.  This feature is currently DISABLED.";
				message += "\nAre you sure you would like to enable this feature?";
				dialogResponse = JOptionPane.showConfirmDialog(this, message, "Open File Support", JOptionPane.OK_CANCEL_OPTION);
				if(dialogResponse == JOptionPane.OK_OPTION)
					openFileSupportChanged = true;
				else
					jOpenFileSupportCheckBox.setSelected(false);
								
			}
			
		} 
		else if (e.getSource() == jBrowseButton) 
		{
			// The selection is only staged: the text field and cacheLocationChanged are updated,
			// and the container setting is written by process on Ok or Apply.
			JFileChooser fileBrowser = new JFileChooser();
			fileBrowser.setDialogType(JFileChooser.OPEN_DIALOG);
			fileBrowser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);

		    int returnVal = fileBrowser.showSaveDialog(this);
		    
		    if (returnVal == JFileChooser.APPROVE_OPTION) 
		    {
		        cacheLocationChanged = true;
		        File cacheFolder = fileBrowser.getSelectedFile();
		        JOptionPane.showMessageDialog(null, "Temporary working folder will be set to" + cacheFolder.getAbsolutePath() + "\n Please restart application for the change to take effect");
		        jTemporaryFolderLocation.setText(cacheFolder.getAbsolutePath());
		    } 
		} 
		else if (e.getSource() == jLogoutButton) 
		{
			// Logs out by deleting the stored credential from the config directory before exiting,
			// with no confirmation dialog.
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
			
			//Delete the cached credential
			File configDir = CalbeVo_2.getConfigDir();
			EFSCredential.deleteCredential(configDir);
					
			CalbeVo_2.exitApplication(); 
		}
		else if (e.getSource() == jRefreshSubTypeButton) 
		{
			try
			{
				// Fetches the subscription type and then redraws the account labels; if the fetch
				// throws, the error is printed and the labels keep their old text.
				sharedData.getTrunkInterface().getTrunkExplorer().GetSubType();
				setAccountInfo();
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		} 
		else if (e.getSource() == jWindowsIconToolsButton) 
		{
			launchExplorerPluginForm();
		}
		else if (e.getSource() == jClearOverlaysButton) 
		{
			JFileChooser fileBrowser = new JFileChooser();
			fileBrowser.setDialogType(JFileChooser.OPEN_DIALOG);
			fileBrowser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);

		    int returnVal = fileBrowser.showSaveDialog(this);
		    
		    if (returnVal == JFileChooser.APPROVE_OPTION) 
		    {
		        System.out.println("Clearing icon overlays for " + fileBrowser.getSelectedFile().getAbsolutePath());
				// The chosen file is handed to a ClearMacIconsThread and started; the overlays
				// button passes true here and the labels button passes false.
				ClearMacIconsThread clearMacIconsThread = new ClearMacIconsThread(fileBrowser.getSelectedFile(), true);
				clearMacIconsThread.start();
		    }
		} 
		else if (e.getSource() == jClearLabelsButton) 
		{
			JFileChooser fileBrowser = new JFileChooser();
			fileBrowser.setDialogType(JFileChooser.OPEN_DIALOG);
			fileBrowser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);

		    int returnVal = fileBrowser.showSaveDialog(this);
		    
		    if (returnVal == JFileChooser.APPROVE_OPTION) 
		    {
		        System.out.println("Clearing labels for " + fileBrowser.getSelectedFile().getAbsolutePath());
				ClearMacIconsThread clearMacIconsThread = new ClearMacIconsThread(fileBrowser.getSelectedFile(), false);
				clearMacIconsThread.start();
		    }
		} 
		else if (e.getSource() == jRemovePeerButton) 
		{
			removePeerFromTable();
		} 
		else if (e.getSource() == jAddPeerButton) 
		{
			// showInputDialog returns null when the dialog is cancelled; addPeerToTable returns
			// early in that case.
			String strIPAddress = JOptionPane.showInputDialog(null, "Add IP address of the peer");
			addPeerToTable(strIPAddress);
		} 
	}
	
	/**
	 * Queued with invokeLater, so the command runs later on the event thread with the wait cursor
	 * shown. The command runs ConfigureExplorerPlugins.exe through cmd.exe, and areOverlaysEnabled
	 * is called only for its effect, since its return value is not used.
	 */
	public void launchExplorerPluginForm()
	{
		SwingUtilities.invokeLater(new Runnable() 
		{
			public void run() 
			{
				setCursor(new Cursor(Cursor.WAIT_CURSOR));
				
				String[] command = {"cmd.exe", "/C", "ConfigureExplorerPlugins.exe"};
				Util.executeCommand(command, false);
				Util.areOverlaysEnabled(); 
				
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
		});
	}
	
	/**
	 * Saves in a fixed order: the encryption and network panels first, then tray messages, audio,
	 * the temporary folder, open file support and, when hostType is 2000, the overlay and label
	 * changes. The delete and rebuild check comes last so that deleteLocalDBRequired, which the
	 * overlay and label steps may set, is seen in the same call.
	 */
	public void process()
	{
		networkPanel.process();
		encryptionPanel.process();
		
		boolean showTrayMessages = jMessagesCheckBox.isSelected();
		CalbeVo_2.setShowTrayMessages(showTrayMessages);
		
		// Written as the strings "true" and "false", the same form getJAudioSettingsCheckBox reads
		// back.
		if(jAudioSettingsCheckBox.isSelected())
			RegistryPreferences.put("AudioEnabled", "true");
		else
			RegistryPreferences.put("AudioEnabled", "false");
		
		if(cacheLocationChanged)
		{
			//Get Back up container 
			BackupSetContainer container = sharedData.getTrunkInterface().getBackupSetContainer();
			//Add setting to the set
			container.addSetting(BackupSetContainer.SettingTempFileLocation, jTemporaryFolderLocation.getText());
		}

		if(openFileSupportChanged)
		{
			processOpenFileSupportChange();
		}
		
		// Only when hostType is 2000, the case in which getJTabbedPane built the Finder tab and so
		// the overlay and label checkboxes exist.
		if(MetaTrunxInterface.hostType == 2000)
		{
			processMacOverlaysChange();
			processMacLabelsChange();
		}
		
		if(jDeletedLocalDBCheckBox.isSelected() || deleteLocalDBRequired)
		{
			//remove file list, because it will be rebuilt after restarting the application
			sharedData.getTrunkInterface().accessTransferList(-1, null);
			
			String strMessage ="This action requires restart of the application. Click \"Ok\" to restart the application." + 
			"Click \"Cancel\" to restart the aapplication manually later";
			// OK restarts at once in the current BackupDaemon.serviceMode; Cancel leaves the
			// transfer list already cleared and the application running until it is restarted by
			// hand.
			int dialogResponse = JOptionPane.showConfirmDialog(this, strMessage, "Restart " + CalbeVo_2.applicationName + "?", JOptionPane.OK_CANCEL_OPTION);
			if(dialogResponse == JOptionPane.OK_OPTION)
			{
				CalbeVo_2.restartApplication(BackupDaemon.serviceMode);
			}
		}
	}
	
	/**
	 * Keeps the container setting and Explorer.bOpenFileSupport in step with the checkbox; if the
	 * container is null, nothing is written and the static flag is not changed either.
	 */
	private void processOpenFileSupportChange()
	{
		try
		{
			BackupSetContainer backupSetContainer = sharedData.getTrunkInterface().getBackupSetContainer();
			if(backupSetContainer != null)
			{
				if(!jOpenFileSupportCheckBox.isSelected())
				{
					backupSetContainer.addSetting(BackupSetContainer.SettingOpenFileSupport, BackupSetContainer.SettingFalse);
					//Disable open file support
					Explorer.bOpenFileSupport = false;
				}
				else
				{
					backupSetContainer.addSetting(BackupSetContainer.SettingOpenFileSupport, BackupSetContainer.SettingTrue);
					//enable open file support
					Explorer.bOpenFileSupport = true;
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	private void processMacOverlaysChange()
	{
		try
		{
			// Turning overlays off only stores "false". Turning them on stores "true" and, if they
			// were off when the checkbox was built, also requests the rebuild and restart handled
			// at the end of process.
			if(!jMacIconOverlaysCheckBox.isSelected())
			{
				RegistryPreferences.put("MacIconOverlays", "false");
			}
			else
			{
				RegistryPreferences.put("MacIconOverlays", "true");
				if(!macOverlaysEnabled)
				{
					deleteLocalDBRequired = true;
					JOptionPane.showMessageDialog(this, "Icon overlays will be displayed after application restart");
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	private void processMacLabelsChange()
	{
		try
		{
			// Same rule as overlays: off only stores "false", and a change from off to on also
			// sets deleteLocalDBRequired and shows a restart notice.
			if(!jMacLabelsCheckBox.isSelected())
			{
				RegistryPreferences.put("MacLabels", "false");
			}
			else
			{
				RegistryPreferences.put("MacLabels", "true");
				if(!macLabelsEnabled)
				{
					deleteLocalDBRequired = true;
					JOptionPane.showMessageDialog(this, "Labels will be displayed after application restart");
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	/**
	 * This method initializes jLogoutButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJLogoutButton() 
	{
		if (jLogoutButton == null) 
		{
			jLogoutButton = new JButton();
			jLogoutButton.setBounds(new Rectangle(390, 145, 124, 20));
			jLogoutButton.setText("Exit and Logout");
			jLogoutButton.setPreferredSize(new Dimension(80, 20));
			jLogoutButton.addActionListener(this);
			// Hidden when no user is logged in, which matches the blank exit label in
			// getJAccountInfoPanel.
			if(sharedData.getTrunkInterface().getStrUserName().equals(""))
				jLogoutButton.setVisible(false);
		}
		return jLogoutButton;
	}

	/**
	 * This method initializes jRefreshSubTypeButton	
	 * 	
	 * @return javax.swing.JButton		
	 */
	private JButton getJRefreshSubTypeButton() {
		if (jRefreshSubTypeButton == null) {
			jRefreshSubTypeButton = new JButton();
			// Placed on the subscription type row, at y 60.
			jRefreshSubTypeButton.setBounds(new Rectangle(390, 60, 124, 20));
			jRefreshSubTypeButton.setText("Refresh");
			jRefreshSubTypeButton.setPreferredSize(new Dimension(80, 20));
			jRefreshSubTypeButton.addActionListener(this);
		}
		return jRefreshSubTypeButton;
	}

	/**
	 * This method initializes jMacIconOverlaysCheckBox	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getJMacIconOverlaysCheckBox() 
	{
		if (jMacIconOverlaysCheckBox == null) 
		{
			jMacIconOverlaysCheckBox = new JCheckBox();
			jMacIconOverlaysCheckBox.setBounds(new Rectangle(28, 30, 467, 20));
			// Starts checked and is cleared only by a stored "false", so a missing key counts as
			// on; the labels checkbox uses the opposite default.
			jMacIconOverlaysCheckBox.setSelected(true);
			jMacIconOverlaysCheckBox.setText("Enable Icon Overlays");
			jMacIconOverlaysCheckBox.setBackground(Color.white);
			
			String strOverlaysValue = RegistryPreferences.get("MacIconOverlays", "true");
			if(strOverlaysValue.equals("false"))
			{
				macOverlaysEnabled = false;
				jMacIconOverlaysCheckBox.setSelected(false);
			}
		}
		return jMacIconOverlaysCheckBox;
	}

	/**
	 * This method initializes jMacLabelsCheckBox	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getJMacLabelsCheckBox() 
	{
		if (jMacLabelsCheckBox == null) 
		{
			jMacLabelsCheckBox = new JCheckBox();
			jMacLabelsCheckBox.setSelected(true);
			jMacLabelsCheckBox.setText("Enable Labels");
			jMacLabelsCheckBox.setBounds(new Rectangle(28, 30, 467, 20));
			jMacLabelsCheckBox.setBackground(Color.white);
			// The default is "false", so labels stay off until "true" has been stored.
			String strLabelsValue = RegistryPreferences.get("MacLabels", "false");
			if(strLabelsValue.equals("true"))
				jMacLabelsCheckBox.setSelected(true);
			else
			{
				macLabelsEnabled = false;
				jMacLabelsCheckBox.setSelected(false);
			}
		}
		return jMacLabelsCheckBox;
	}

	/**
	 * This method initializes jWindowsIconToolsButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJWindowsIconToolsButton() 
	{
		if (jWindowsIconToolsButton == null) 
		{
			jWindowsIconToolsButton = new JButton();
			// Placed below the open file support row, at y 95.
			jWindowsIconToolsButton.setBounds(new Rectangle(32, 95, 199, 20));
			jWindowsIconToolsButton.setText("Configure Explorer Plugins");
			jWindowsIconToolsButton.setPreferredSize(new Dimension(80, 20));
			jWindowsIconToolsButton.addActionListener(this);
		}
		return jWindowsIconToolsButton;
	}

	/**
	 * This method initializes jClearOverlaysButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJClearOverlaysButton() 
	{
		if (jClearOverlaysButton == null) 
		{
			jClearOverlaysButton = new JButton();
			// Shares its bounds with the labels button, but the two sit in different boxes,
			// overlays and labels.
			jClearOverlaysButton.setBounds(new Rectangle(32, 115, 175, 20));
			jClearOverlaysButton.setText("Choose folder to clear");
			jClearOverlaysButton.setPreferredSize(new Dimension(80, 20));
			jClearOverlaysButton.addActionListener(this);
		}
		return jClearOverlaysButton;
	}

	/**
	 * This method initializes jClearLabelsButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJClearLabelsButton() 
	{
		if (jClearLabelsButton == null) 
		{
			jClearLabelsButton = new JButton();
			jClearLabelsButton.setText("Choose folder to clear");
			jClearLabelsButton.setBounds(new Rectangle(32, 115, 175, 20));
			jClearLabelsButton.setPreferredSize(new Dimension(80, 20));
			jClearLabelsButton.addActionListener(this);
		}
		return jClearLabelsButton;
	}

	private void clearMacIcons(boolean clearOverlays)
	{
		JFileChooser fileBrowser = new JFileChooser();
		fileBrowser.setDialogType(JFileChooser.OPEN_DIALOG);
		fileBrowser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);

	    int returnVal = fileBrowser.showSaveDialog(this);
	    
	    if (returnVal == JFileChooser.APPROVE_OPTION) 
	    {
	    	File clearFile = fileBrowser.getSelectedFile();
	    	if(clearFile.isFile())
	    	{
	    		clearMacIconsForFile(clearFile, clearOverlays);
	    	}
	    	else
	    	{
	    		clearMacIconsForFile(clearFile, clearOverlays);
	    		
				Stack<File> dirStack = new Stack<File>();
				dirStack.push(clearFile);
	
				while (!dirStack.empty()) 
				{
					File iterateFile = dirStack.pop();
					File[] filesAndDirs = Util.cleanListFiles(iterateFile);
	
					if (filesAndDirs == null)
						continue;
	
					for (int i = 0; i < filesAndDirs.length; i++) 
					{
						clearMacIconsForFile(filesAndDirs[i], clearOverlays);
						
						if (!filesAndDirs[i].isFile() )
							dirStack.push(filesAndDirs[i]);
					}
				}
	    	}
	    } 
	}
	
	private void clearMacIconsForFile(File thisFile, boolean clearOverlays)
	{
		if(clearOverlays)
		{
			// call the native binary to remove the custom icon of the file
			String strCommand = FileResources.setMacFileIconBinary;
			String[] command = { strCommand, "-removeCustomIcon", "-file", thisFile.getAbsolutePath()};
			
			Util.executeCommand(command, true);
		}
		else
		{
			// escape the path so it stays a single AppleScript string literal
			String strPath = thisFile.getAbsolutePath().replace("\\", "\\\\").replace("\"", "\\\"");
			String strParam = "tell application \"Finder\" to set label index of alias POSIX file \"" + strPath + "\"" + " to " + Integer.toString(0) + "";
			String[] command = { "/usr/bin/osascript", "-e", strParam};
			Util.executeCommand(command, true);
		}
	}
	/**
	 * This method initializes jIconToolsPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJIconToolsPanel() 
	{
		if (jIconToolsPanel == null) 
		{
			// Null layout with the overlays box at y 10 and the labels box at y 175, each 150
			// high.
			jIconToolsPanel = new JPanel();
			jIconToolsPanel.setLayout(null);
			jIconToolsPanel.setBackground(Color.white);
			jIconToolsPanel.add(getJIconOverlaysPanel(), null);
			jIconToolsPanel.add(getJLabelsPanel(), null);
		}
		return jIconToolsPanel;
	}

	/**
	 * This method initializes jIconOverlaysPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJIconOverlaysPanel() 
	{
		if (jIconOverlaysPanel == null) 
		{
			jIconOverlaysPanel = new JPanel();
			jIconOverlaysPanel.setLayout(null);
			jIconOverlaysPanel.setBounds(new Rectangle(30, 10, 525, 150));
			jIconOverlaysPanel.setBorder(BorderFactory.createTitledBorder(null, "Icon Overlays", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), new Color(51, 51, 51)));
			jIconOverlaysPanel.setBackground(Color.white);
			jIconOverlaysPanel.add(getJMacIconOverlaysCheckBox(), null);
			jIconOverlaysPanel.add(getJClearOverlaysButton(), null);
			jIconOverlaysPanel.add(getJIconsTextArea(), null);
		}
		return jIconOverlaysPanel;
	}

	/**
	 * This method initializes jLabelsPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJLabelsPanel() 
	{
		if (jLabelsPanel == null) 
		{
			jLabelsPanel = new JPanel();
			jLabelsPanel.setLayout(null);
			jLabelsPanel.setBounds(new Rectangle(30, 175, 525, 150));
			jLabelsPanel.setBackground(Color.white);
			jLabelsPanel.setBorder(BorderFactory.createTitledBorder(null, "Labels", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), new Color(51, 51, 51)));
			jLabelsPanel.add(getJMacLabelsCheckBox(), null);
			jLabelsPanel.add(getJClearLabelsButton(), null);
			jLabelsPanel.add(getJLabelsTextArea(), null);
		}
		return jLabelsPanel;
	}

	/**
	 * This method initializes jIconsTextArea	
	 * 	
	 * @return javax.swing.JTextArea	
	 */
	private JTextArea getJIconsTextArea() 
	{
		if (jIconsTextArea == null) 
		{
			jIconsTextArea = new JTextArea();
			jIconsTextArea.setBounds(new Rectangle(30, 58, 470, 50));
			jIconsTextArea.setLineWrap(true);
			jIconsTextArea.setWrapStyleWord(true);
			jIconsTextArea.setText("Disable Icon overlays if you do not like the Icon overlays in Finder.\n" +
									"To remore the Icon Overlays for any folder, select the folder using the button below.");
		}
		return jIconsTextArea;
	}

	/**
	 * This method initializes jLabelsTextArea	
	 * 	
	 * @return javax.swing.JTextArea	
	 */
	private JTextArea getJLabelsTextArea() 
	{
		if (jLabelsTextArea == null) 
		{
			jLabelsTextArea = new JTextArea();
			jLabelsTextArea.setBounds(new Rectangle(30, 63, 470, 40));
			jLabelsTextArea.setLineWrap(true);
			jLabelsTextArea.setText("Disable Labels if you do not like the Labels in Finder.\n" +
									"To remore the Labels for any folder, select the folder using the button below.");
		}
		return jLabelsTextArea;
	}
	
	/**
	 * This method initializes jPeerPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPeerPanel() 
	{
		if (jPeerPanel == null) 
		{
			jPeerPanel = new JPanel();
			jPeerPanel.setLayout(null);
			jPeerPanel.setBackground(Color.white);
			jPeerPanel.add(getJScrollPane(), null);
			jPeerPanel.add(getJAddPeerButton(), null);
			jPeerPanel.add(getJRemovePeerButton(), null);
			jPeerPanel.add(getJLanTransferDescriptionTextArea(), null);
		}
		return jPeerPanel;
	}

	/**
	 * This method initializes jScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPane() 
	{
		if (jScrollPane == null) 
		{
			jScrollPane = new JScrollPane();
			jScrollPane.setBounds(new Rectangle(30, 130, 522, 165));
			jScrollPane.setViewportView(getJPeerTable());
		}
		return jScrollPane;
	}

	/**
	 * This method initializes jPeerTable	
	 * 	
	 * @return javax.swing.JTable	
	 */
	private JTable getJPeerTable() 
	{
		if (jPeerTable == null) 
		{
			// The rows are copied from PeerFileClient.peers once, when the table is first built;
			// the entries must be Strings because of the cast. After that, only addPeerToTable and
			// removePeerFromTable change the rows.
			for(int i = 0; i < PeerFileClient.peers.size(); i++)
			{
				String strIPAddress = (String)PeerFileClient.peers.get(i);
				Object[] row = new Object[1];
				
				//the first column of the row is a text label
				row[0] = strIPAddress;
				//add row to the table model
				peerTableModel.addRow(row);
			}
			jPeerTable = new JTable(peerTableModel);
		}
		return jPeerTable;
	}

	/**
	 * This method initializes jAddPeerButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJAddPeerButton() 
	{
		if (jAddPeerButton == null) 
		{
			jAddPeerButton = new JButton();
			// Add and Remove sit side by side below the peer list, at x 170 and 312.
			jAddPeerButton.setBounds(new Rectangle(170, 315, 80, 20));
			jAddPeerButton.setText("Add");
			jAddPeerButton.addActionListener(this);
		}
		return jAddPeerButton;
	}

	/**
	 * This method initializes jRemovePeerButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJRemovePeerButton() 
	{
		if (jRemovePeerButton == null) 
		{
			jRemovePeerButton = new JButton();
			jRemovePeerButton.setBounds(new Rectangle(312, 315, 80, 20));
			jRemovePeerButton.setText("Remove");
			jRemovePeerButton.addActionListener(this);
		}
		return jRemovePeerButton;
	}

	/**
	 * This method initializes jLanTransferDescriptionTextArea	
	 * 	
	 * @return javax.swing.JTextArea	
	 */
	private JTextArea getJLanTransferDescriptionTextArea() 
	{
		if (jLanTransferDescriptionTextArea == null) 
		{
			jLanTransferDescriptionTextArea = new JTextArea();
			jLanTransferDescriptionTextArea.setBounds(new Rectangle(30, 20, 519, 97));
			jLanTransferDescriptionTextArea.setEditable(false);
			jLanTransferDescriptionTextArea.setLineWrap(true);
			jLanTransferDescriptionTextArea.setWrapStyleWord(true);
			jLanTransferDescriptionTextArea.setText(CalbeVo_2.applicationName +" will detect if different machines associated with your account exist on the same local area network (LAN). " +
					"It will perform file transfers over the LAN where possible rather than downloading the file from the " + CalbeVo_2.companyName + " servers. " + 
					"This helps to speed up file transfers and improve performance for other Internet applications.\n" +
					"The following hosts  have been detected to be on the same network. You can also add/remove hosts from the list.");
		}
		return jLanTransferDescriptionTextArea;
	}
	
	private void addPeerToTable(String strIPAddress)
	{
		// the input dialog was cancelled
		if(strIPAddress == null)
			return;
		
		// The new address is appended both to the shared peer list and to the table, so a new
		// entry takes the last index in each.
		Object[] row = new Object[1];
		
		//the first column of the row is a text label
		row[0] = strIPAddress;
		
		PeerFileClient.peers.add(strIPAddress);
		
		// The key is numbered from the list size after the append: with two peers already stored,
		// the new address is saved as Peer3.
		String strRegistryKey = "Peer" + java.lang.Integer.toString(PeerFileClient.peers.size());
		RegistryPreferences.put(strRegistryKey, strIPAddress);
		
		peerTableModel.addRow(row);
		// Fires a full-table change event after the row has been added.
		peerTableModel.fireTableChanged(new TableModelEvent(peerTableModel));
	}
	
	private void removePeerFromTable()
	{
		// getSelectedRow returns -1 when no row is selected.
		int index = jPeerTable.getSelectedRow();
		// nothing selected
		if(index < 0)
			return;
		
		// Every list entry equal to the selected row's address is removed. The registry keys are
		// then rewritten from the remaining entries' one-based positions, matching the numbering
		// used by addPeerToTable.
		String removeIPAdderss = (String)peerTableModel.getValueAt(index, 0);
		// The old size is kept so the rewrite loop below can also delete keys that are past the
		// end of the shortened list.
		int oldSize = PeerFileClient.peers.size();
		// Walks backwards so that removing index i does not shift the entries not yet checked. For
		// example, peers A, B, A, C with A selected becomes B, C.
		for(int i = PeerFileClient.peers.size() - 1; i >= 0; i--)
		{
			if(removeIPAdderss.equals(PeerFileClient.peers.get(i)))
				PeerFileClient.peers.remove(i);
		}
		// Continuing that example with an old size of 4: Peer1 becomes B, Peer2 becomes C, and
		// Peer3 and Peer4 are removed.
		for(int i = 0; i < oldSize; i++)
		{
			String strRegistryKey = "Peer" + java.lang.Integer.toString(i+1);
			if(i < PeerFileClient.peers.size())
				RegistryPreferences.put(strRegistryKey, (String)PeerFileClient.peers.get(i));
			else
				RegistryPreferences.remove(strRegistryKey);
		}
		
		// Only the selected row is removed from the table model; the shared list was already
		// pruned above.
		peerTableModel.removeRow(index);
		peerTableModel.fireTableChanged(new TableModelEvent(peerTableModel));
	}
}
