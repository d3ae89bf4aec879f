/*
 * Builds the "Welcome" setup-wizard page, where the user picks one of three grouped radio choices
 * (Standard, Custom or Disable Automatic Backups), and turns that pick into backup settings. The
 * constructor builds the whole component tree through lazy getters (right panel, then intro text,
 * then choice panel with its buttons, captions, button group and Lite widgets), then fills the
 * title and message fields it inherits. preprocess switches the page to a Lite view for trial
 * users. process checks the choice and writes settings through the trunk interface reached from
 * SharedData, with actionPerformed supplying the Standard encryption and network settings.
 */
package CalbeVo.Forms;

import RenlaRen.Core.Explorer;
import RenlaRen.Core.MetaTrunxInterface;
import RenlaRen.DataSet.BackupSet;
import RenlaRen.DataSet.BackupSetContainer;

import CalbeVo.CalbeVo_2;
import CalbeVo.Resources.ImageResources;
import CalbeVo.SharedData;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

/**
 * Acts as both a wizard page and the ActionListener registered on all three radio buttons, so
 * every click lands in actionPerformed below.
 */
public class WelcomeChoicePanel extends AbstractPanel implements ActionListener {

	private JPanel jRightPanel = null;
	private JTextArea jTextArea = null;
	private JTextArea jStepsTextArea = null;
	private JRadioButton jTypicalRadioButton = null;
	private JRadioButton jCustomRadioButton = null;
	private ButtonGroup buttonGroup = null; 
	private String typicalString = CalbeVo_2.applicationName + " will automatically back up all your files including all your music, photos, movies, and documents.";
	private String customString = "We will scan your computer for files and automatically create different backup categories (documents, images, music etc.). You can then add new ones or remove the ones that you do not want.";
	private JTextArea jStepsTextArea1 = null;
	/**
	 * Assigned only after initialize() has run, so none of the builder getters may use it; it is
	 * first read in process and actionPerformed.
	 */
	private SharedData sharedData;
	private JRadioButton jNoBackupsRadioButton = null;  
	private JTextArea jStepsTextArea2 = null;
	private JPanel jChoicePanel = null;  //  @jve:decl-index=0:visual-constraint="18,86"
	private JTextArea jLiteAccountTextArea = null;
	private JLabel jLiteLabel = null; 
	
	public WelcomeChoicePanel(SharedData data) {
		super();
		// Builds every child component before the page fields are set; initializeForLiteAccount
		// later depends on all these fields being non-null.
		initialize();
		
		this.sharedData = data;
		
		// title, iconImage, titleMessage, stepMessage and message are not declared in this class;
		// they come from AbstractPanel and are set here for the wizard frame to read.
		title = "Welcome";
		iconImage = new ImageIcon(getClass().getResource(ImageResources.setupWizardImage));

		titleMessage = "Let's get started.";
		stepMessage = "STEP_WELCOME";
		message = "";
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
        this.setSize(614, 360);
        // The horizontal BoxLayout holds a single child, the right panel, which does the real
        // positioning.
        this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        this.add(getJRightPanel(), null);
	}
	
	/**
	 * Hides all seven Standard, Custom and No Backups widgets, retitles the choice border to "Lite
	 * Edition", and shows the Lite text and folder label that were built hidden. Nothing in this
	 * class shows the hidden widgets again once they are switched off.
	 */
	private void initializeForLiteAccount() {

		jTextArea.setVisible(false);
		jCustomRadioButton.setVisible(false);
		jNoBackupsRadioButton.setVisible(false);
		jTypicalRadioButton.setVisible(false);
		jStepsTextArea.setVisible(false);
		jStepsTextArea1.setVisible(false);
		jStepsTextArea2.setVisible(false);
		jChoicePanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Lite Edition", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Lucida Grande", java.awt.Font.BOLD, 14), java.awt.Color.gray));
		jLiteAccountTextArea.setVisible(true);
		
		// host types from 2000 up are Mac hosts
		int hostType = MetaTrunxInterface.hostType;
		// Below 2000 the label keeps the Windows folder icon set in getJChoicePanel; from 2000 up
		// it is replaced.
		if( hostType >= 2000 )
			jLiteLabel.setIcon(new ImageIcon(getClass().getResource(ImageResources.macLiteFolderImage)));

		jLiteLabel.setVisible(true);
			
	}

	/**
	 * This method initializes jRightPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJRightPanel() {
		if (jRightPanel == null) {
			jRightPanel = new JPanel();
			// With a null layout, no layout manager places the children, so each one sets explicit
			// pixel bounds with setBounds.
			jRightPanel.setLayout(null);
			jRightPanel.setForeground(java.awt.Color.white);
			jRightPanel.setBackground(java.awt.Color.white);
			jRightPanel.setPreferredSize(new java.awt.Dimension(309,358));
			jRightPanel.add(getJTextArea(), null);
			jRightPanel.add(getJChoicePanel(), null);
		}
		return jRightPanel;
	}

	/**
	 * This method initializes jTextArea	
	 * 	
	 * @return javax.swing.JTextArea	
	 */
	private JTextArea getJTextArea() {
		if (jTextArea == null) {
			jTextArea = new JTextArea();
			jTextArea.setBounds(new java.awt.Rectangle(20,9,551,41));
			jTextArea.setWrapStyleWord(true);
			jTextArea.setLineWrap(true);
			jTextArea.setText("Let’s Get Started\nFirst, select your preferred backup settings. Then, click “Next” to continue.");
			jTextArea.setFont(new java.awt.Font("Lucida Grande", java.awt.Font.BOLD, 12));
			jTextArea.setEditable(false);
            jTextArea.setVisible(true);
		}
		return jTextArea;
	}

	/**
	 * This method initializes jStepsTextArea	
	 * 	
	 * @return javax.swing.JTextArea	
	 */
	private JTextArea getJStepsTextArea() {
		if (jStepsTextArea == null) {
			jStepsTextArea = new JTextArea();
			jStepsTextArea.setEditable(false);
			jStepsTextArea.setLineWrap(true);
			jStepsTextArea.setWrapStyleWord(true);
			jStepsTextArea.setFont(new java.awt.Font("Lucida Grande", java.awt.Font.PLAIN, 12));
			jStepsTextArea.setText("We'll automatically identify and backup all your critical files and organize them by category—including photos, music, office documents, videos, spreadsheets, and more.");
			jStepsTextArea.setBounds(new java.awt.Rectangle(41,60,454,55));
            jStepsTextArea.setVisible(true);			
		}
		return jStepsTextArea;
	}

	/**
	 * This method initializes jTypicalRadioButton	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getJTypicalRadioButton() {
		if (jTypicalRadioButton == null) {
			jTypicalRadioButton = new JRadioButton();
			jTypicalRadioButton.setFont(new java.awt.Font("Lucida Grande", java.awt.Font.PLAIN, 18));
			jTypicalRadioButton.setText("Standard (Recommended)");
			// process copies this command into the event it builds, but actionPerformed tells
			// buttons apart only by their source, so the command text has no effect there.
			jTypicalRadioButton.setActionCommand("Backup everything.");
			jTypicalRadioButton.setBackground(java.awt.Color.white);
			jTypicalRadioButton.setBounds(new java.awt.Rectangle(20,35,468,25));
			// Standard is the default. setSelected fires no ActionEvent, so process() applies the
			// encryption and network settings of actionPerformed when Standard is still selected.
			jTypicalRadioButton.setSelected(true);
			jTypicalRadioButton.addActionListener(this);
		}
		return jTypicalRadioButton;
	}

	/**
	 * This method initializes jCustomRadioButton	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getJCustomRadioButton() {
		if (jCustomRadioButton == null) {
			jCustomRadioButton = new JRadioButton();
			jCustomRadioButton.setBackground(java.awt.Color.white);
			jCustomRadioButton.setFont(new java.awt.Font("Lucida Grande", java.awt.Font.PLAIN, 18));
			// Inside the choice panel each button sits above its caption: Standard at y 35 with
			// its text at 60, Custom at 115 with its text at 140, No Backups at 185 with its text
			// at 210.
			jCustomRadioButton.setBounds(new java.awt.Rectangle(20,115,419,25));
			jCustomRadioButton.setText("Custom");
			jCustomRadioButton.addActionListener(this);			
		}
		return jCustomRadioButton;
	}

	/**
	 * This method initializes buttonGroup	
	 * 	
	 * @return javax.swing.ButtonGroup	
	 */
	private ButtonGroup getButtonGroup() {
		if (buttonGroup == null) {
			buttonGroup = new ButtonGroup();
			// Adds the button fields directly instead of calling their getters, so all three
			// buttons must already be built when this runs; getJChoicePanel calls it only after
			// all three button getters.
			buttonGroup.add(jTypicalRadioButton);
			buttonGroup.add(jCustomRadioButton);
			buttonGroup.add(jNoBackupsRadioButton);
		}
		return buttonGroup;
	}
	
	@Override
	public boolean process() {

		// Returns false when Custom is selected, or when nothing is. The buttons are grouped, so
		// a selected one cannot be clicked off again.
		if( !jTypicalRadioButton.isSelected() && !jNoBackupsRadioButton.isSelected() )
			return false;
		
		// Builds a Standard event by hand, so the encryption and network settings are applied even
		// if the user never clicked Standard.
		if (jTypicalRadioButton.isSelected())
			actionPerformed(new ActionEvent(jTypicalRadioButton, ActionEvent.ACTION_PERFORMED, jTypicalRadioButton.getActionCommand()));
		
		// This check always passes here, because the early return has already left when neither
		// button is selected.
		if (jNoBackupsRadioButton.isSelected() || jTypicalRadioButton.isSelected()) {
			try
			{
				// No Backups turns off the rule sets of the default backup sets, and Standard turns
				// them on, so a user who returns and picks Standard gets them back.
				BackupSet[] backupSets = this.sharedData.getTrunkInterface().getBackupSetContainer().DefaultBackupSets;
				// Example: with three default sets, Standard enables all three rule sets and No
				// Backups disables all three.
				for( int i = 0; i < backupSets.length; ++i )
					backupSets[i].getRuleSet().setEnabled(jTypicalRadioButton.isSelected());				
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}			
		}
		
		return true;
	}

	/**
	 * Called by Swing when a button is clicked and directly by process. The ButtonGroup already
	 * allows only one selected button, so clearing the other two is a second safeguard rather than
	 * the thing that enforces it.
	 */
	public void actionPerformed(ActionEvent e) {


		if (e.getSource() == jTypicalRadioButton)
		{
			jCustomRadioButton.setSelected(false);
			jNoBackupsRadioButton.setSelected(false);
            
			// Clears both the personal-key and the no-key flags before the system-key setting is
			// recorded, so the explorer is left with neither of the other two modes switched on.
			this.sharedData.getTrunkInterface().getTrunkExplorer().setEncryptWithPersonalKey(false);
            this.sharedData.getTrunkInterface().getTrunkExplorer().setEncryptWithNoKey(false);
            
            this.sharedData.getTrunkInterface().getBackupSetContainer()
            .addSetting(BackupSetContainer.SettingEncryptionKey,
            		BackupSetContainer.SettingEncryptionSystemKey);
			
            // Fetches the container again and, only if it is not null, records the network-usage
            // setting.
            BackupSetContainer backupSetContainer = sharedData.getTrunkInterface().getBackupSetContainer();
            if (backupSetContainer != null) {
            	int usageSetting =100;
                // The setting is stored as text, so 100 is saved as the string "100".
                backupSetContainer.addSetting(BackupSetContainer.SettingNetworkUsage, new Integer(usageSetting).toString());
            }
            

		}

		// Custom and No Backups change no settings here; the effect of No Backups comes later in
		// process, which disables the default rule sets.
		if (e.getSource() == jCustomRadioButton) {
			jTypicalRadioButton.setSelected(false);
			jNoBackupsRadioButton.setSelected(false);			
		}
		
		if (e.getSource() == jNoBackupsRadioButton) {
			jTypicalRadioButton.setSelected(false);
			jCustomRadioButton.setSelected(false);			
		}

	}

	/**
	 * This method initializes jStepsTextArea1	
	 * 	
	 * @return javax.swing.JTextArea	
	 */
	private JTextArea getJStepsTextArea1() {
		if (jStepsTextArea1 == null) {
			jStepsTextArea1 = new JTextArea();
			jStepsTextArea1.setFont(new java.awt.Font("Lucida Grande", java.awt.Font.PLAIN, 12));
			jStepsTextArea1.setEditable(false);
			jStepsTextArea1.setLineWrap(true);
			jStepsTextArea1.setWrapStyleWord(true);
			jStepsTextArea1.setText("Customize your own unique backup profile, including security and performance options. Or, select from several suggested backup profiles.");
			jStepsTextArea1.setBounds(new java.awt.Rectangle(41,140,467,44));
			jStepsTextArea1.setVisible(true);
		}
		return jStepsTextArea1;
	}

	/**
	 * This method initializes jNoBackupsRadioButton	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getJNoBackupsRadioButton() {
		if (jNoBackupsRadioButton == null) {
			jNoBackupsRadioButton = new JRadioButton();
			jNoBackupsRadioButton.setFont(new java.awt.Font("Lucida Grande", java.awt.Font.PLAIN, 18));
			jNoBackupsRadioButton.setText("Disable Automatic Backups");
			jNoBackupsRadioButton.setBounds(new java.awt.Rectangle(20,185,418,24));
			jNoBackupsRadioButton.setBackground(java.awt.Color.white);
			jNoBackupsRadioButton.addActionListener(this);
		}
		return jNoBackupsRadioButton;
	}

	/**
	 * This method initializes jStepsTextArea2	
	 * 	
	 * @return javax.swing.JTextArea	
	 */
	private JTextArea getJStepsTextArea2() {
		if (jStepsTextArea2 == null) {
			jStepsTextArea2 = new JTextArea();
			jStepsTextArea2.setFont(new java.awt.Font("Lucida Grande", java.awt.Font.PLAIN, 12));
			jStepsTextArea2.setText("Use " + CalbeVo_2.applicationName + " for manual data storage, backup, and access.");
			jStepsTextArea2.setEditable(false);
			jStepsTextArea2.setLineWrap(true);
			jStepsTextArea2.setWrapStyleWord(true);
			jStepsTextArea2.setBounds(new java.awt.Rectangle(41,210,465,29));
            jStepsTextArea2.setVisible(true);
		}
		return jStepsTextArea2;
	}

	/**
	 * This method initializes jChoicePanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJChoicePanel() {
		if (jChoicePanel == null) {
			
			// Built hidden with the Windows icon, before the panel it joins, so
			// initializeForLiteAccount can swap the icon and make it visible.
			jLiteLabel = new JLabel();
			jLiteLabel.setBounds(new java.awt.Rectangle(371,85,134,122));
			jLiteLabel.setIcon(new ImageIcon(getClass().getResource(ImageResources.windowsLiteFolderImage)));
			jLiteLabel.setText("");
			jLiteLabel.setVisible(false);

			jChoicePanel = new JPanel();
			jChoicePanel.setLayout(null);
			jChoicePanel.setBackground(new java.awt.Color(255,253,255));
			// The choice panel's box runs from x 20 to 562 and y 60 to 325 inside the right panel,
			// just below the intro text, which ends at y 50.
			jChoicePanel.setBounds(new java.awt.Rectangle(20,60,542,265));
			jChoicePanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Setup Choices", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Lucida Grande", java.awt.Font.BOLD, 14), java.awt.Color.gray));
			jChoicePanel.add(getJTypicalRadioButton(), null);
			jChoicePanel.add(getJStepsTextArea(), null);
			jChoicePanel.add(getJCustomRadioButton(), null);
			jChoicePanel.add(getJStepsTextArea1(), null);
			jChoicePanel.add(getJNoBackupsRadioButton(), null);
			jChoicePanel.add(getJStepsTextArea2(), null);
			// Called only after all three button getters, because getButtonGroup reads the button
			// fields directly.
			getButtonGroup();
			// The Lite text area, at 23,31 in a 323 by 220 box, overlaps the radio buttons; it
			// relies on staying hidden until initializeForLiteAccount hides them.
			jChoicePanel.add(getJLiteAccountTextArea(), null);
			jChoicePanel.add(jLiteLabel, null);
		}
		return jChoicePanel;
	}

	/**
	 * This method initializes jLiteAccountTextArea	
	 * 	
	 * @return javax.swing.JTextArea	
	 */
	private JTextArea getJLiteAccountTextArea() {
		if (jLiteAccountTextArea == null) {
			jLiteAccountTextArea = new JTextArea();
			jLiteAccountTextArea.setBounds(new java.awt.Rectangle(23,31,323,220));
			jLiteAccountTextArea.setFont(new java.awt.Font("Lucida Grande", java.awt.Font.PLAIN, 13));
			// The text is joined from three parts and inserts the application name twice.
			jLiteAccountTextArea.setText("The " + CalbeVo_2.applicationName + " Lite Edition is a free account that allows for a maximum of 2 GB storage.\n\n" +
									     "For your convenience, we have created a folder for you on your desktop called “My " + CalbeVo_2.applicationName + ".\n\n" + 
									     "Any files that you drop into this folder will be automatically backed up.");
			jLiteAccountTextArea.setEditable(false);
			jLiteAccountTextArea.setLineWrap(true);
			jLiteAccountTextArea.setWrapStyleWord(true);
			jLiteAccountTextArea.setVisible(false);
		}
		return jLiteAccountTextArea;
	}
	@Override
	public boolean preprocess() {
		
		// Checks Explorer.SUBSCRIPTION_TYPE through a static call; for a trial user the page
		// switches to the Lite view, and in every case the method returns false.
		if (Explorer.isTrialUser(Explorer.SUBSCRIPTION_TYPE))
			this.initializeForLiteAccount();
		return false;
	}

	
} //  @jve:decl-index=0:visual-constraint="15,119"
