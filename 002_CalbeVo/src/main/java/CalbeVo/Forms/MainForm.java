/*
 * Runs a setup wizard that takes the user through login, a welcome choice, encryption and
 * backup-set screens. Each screen is one card in a CardLayout; the second constructor instead
 * shows a single settings card with only a Done button. Button clicks and Enter on the login
 * fields run on the event thread and only record the event in volatile fields. run() sleeps
 * between polls, so it is meant for a thread other than the event thread; it reads those fields
 * about once a second, calls the current panel's process(), moves iStep and shows the next card.
 * finishWizard() stops that loop and hands control to a ManagerForm and a BackupDaemon created on
 * the event thread.
 */
package CalbeVo.Forms;

import RenlaRen.Core.Explorer;
import RenlaRen.Core.MetaTrunxInterface;
import RenlaRen.Core.ThreadXData;
import RenlaRen.DataSet.BackupSet;
import RenlaRen.DataSet.BackupSetContainer;
import RenlaRen.WebDav.Util.Util;

import CalbeVo.BackupDaemon;
import CalbeVo.CalbeVo_2;
import CalbeVo.Resources.ImageResources;
import CalbeVo.SharedData;
import CalbeVo.TaskManager;
import CalbeVo.Util.RegistryPreferences;
import CalbeVo.Util.UrlConstants;

import com.renlaren.meta.ese.TrunxStub;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * Listens to its own three buttons and to the two login text fields, and is itself the Runnable
 * that carries out the step each event asks for.
 */
public class MainForm extends JFrame implements ActionListener, Runnable,KeyListener {

	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	private JPanel jBottomPanel = null;

	private JPanel jTopPanel = null;

	private JPanel jCenterCardPanel = null;

	private JButton jBackButton = null;
	private JButton jExitButton = null;
	private JButton jNextButton = null;

	/**
	 * Set from the welcome panel's choice; when true the Back button on the finish card returns to
	 * the welcome card instead of the backup card.
	 */
	private boolean typicalSetup = true;

	private AbstractPanel[] panels;

	/**
	 * Index into panels of the card currently shown; it starts at the login card, so the
	 * registration card is reached only by explicit moves.
	 */
	private int iStep = STEP_LOGIN;//step number currently executing
	/**
	 * Size of panels, one slot per STEP_ constant from 0 to 6.
	 */
	private int maxSteps = 7;

	private SharedData sharedData;
	/**
	 * Handoff flag from the event thread to run(): set when a button or Enter is pressed, cleared
	 * once run() has handled that event.
	 */
	private volatile boolean runStep = false;
	private boolean singlePanel = false;
	/**
	 * The button that raised the pending event, read by run() to tell Next from Back.
	 */
	private volatile Object eventSource;
	/**
	 * Ends the polling loop in run() once finishWizard() has launched the manager.
	 */
	private volatile boolean wizardFinished = false;
	private JPanel jStatusPanel = null;
	private JLabel jStatusLabel = null;
	private LoginPanel loginPanel;
// Wizard cards
	public static final int STEP_REGISTRATION = 0;
    public static final int STEP_LOGIN = 1;
    public static final int STEP_WELCOME = 2;
    public static final int STEP_ENCRYPTION = 3;
    public static final int STEP_NETWORK = 4;
    public static final int STEP_BACKUP = 5;
    public static final int STEP_FINISH = 6;
	private JLabel jTitleLabel = null;
	
	/**
	 * Lets Enter in a login field count as a Next press even though eventSource is not
	 * jNextButton.
	 */
	private volatile boolean enterPressed=false;

    /**
     * Filled in during the login step for trial users and read again by finishWizard() to open
     * that folder.
     */
    private String liteAccountFolderPath = "";

	/**
	 * Full wizard: every panel is built first, because initialize() adds each array entry as a
	 * card and would fail on an empty slot.
	 */
	public MainForm(SharedData data) {
		super();

		sharedData = data;
		panels = new AbstractPanel[maxSteps];
		panels[STEP_REGISTRATION] = new RegistrationPanel(data);
		
		loginPanel = new LoginPanel(data);
		// Enter in either login field reaches keyPressed, which treats it as Next.
		loginPanel.jUserNameTextField.addKeyListener(this);
		loginPanel.jPasswordTextField1.addKeyListener(this);
		
		panels[STEP_LOGIN] = loginPanel;
		panels[STEP_WELCOME] = new WelcomeChoicePanel(data);
		panels[3]=new BackupSetPanel(this,data);
		panels[4]=new FinishPanel();
		panels[STEP_ENCRYPTION] = new EncryptionPanel(data);
		panels[STEP_NETWORK] = new NetworkPanel(data, true);
		panels[STEP_BACKUP]=new BackupSetPanel(this,data);
		panels[STEP_FINISH]=new FinishPanel();
		initialize();
        
		CardLayout cl = (CardLayout) jCenterCardPanel
				.getLayout();
		// The card name must match the one the login panel returned from getStep() when it was
		// added as a card.
		cl.show(jCenterCardPanel, "STEP_LOGIN");
		// Closing the window is routed through the listener below, so the user gets the same
		// confirmation as with the Cancel button.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE); 
		addWindowListener(new WindowAdapter() {
		    public void windowClosing(WindowEvent e) {
		    	if(!singlePanel){
		    	int returnValue=0;
		    	String message="Exit "+CalbeVo_2.applicationName+"?";
		    	// Once past login the question names the configuration wizard rather than the
		    	// whole application.
		    	if(iStep>STEP_LOGIN){
		    		message="Exit Configuration Wizard?";
		    	}
	    		returnValue=JOptionPane.showConfirmDialog(jCenterCardPanel,message,"Exit",JOptionPane.YES_NO_OPTION);
	    		if(returnValue==JOptionPane.YES_OPTION){
	    			// At login or earlier nothing is configured yet, so yes ends the JVM; later,
	    			// all default rules are disabled and the manager still starts.
	    			if (iStep <= STEP_LOGIN)
	    			{
		    			System.exit(0);
	    			}
	    			else
	    			{	
	    				disableAllRules();
	    				finishWizard();
	    			}
	    		}
		    	}else{
					finishWizard();
		    	}
		    }
		});
		System.out.println("Initialized MainForm");
	}

	/**
	 * Single-card mode used to edit one setting outside the wizard; whichWrapper picks the card
	 * and must be one of STEP_ENCRYPTION, STEP_NETWORK or STEP_BACKUP. Only those cases call
	 * initialize(), which creates the buttons and title label used below.
	 */
	public MainForm(SharedData data, int whichWrapper) {
		super();
		// Has to be set before initialize(), because the top and center panel getters size
		// themselves from it.
		singlePanel = true;
		sharedData = data;
		CardLayout cl = null;
		panels = new AbstractPanel[maxSteps];
		panels[STEP_REGISTRATION] = new RegistrationPanel(sharedData);
	
		loginPanel = new LoginPanel(data);
		loginPanel.jUserNameTextField.addKeyListener(this);
		loginPanel.jPasswordTextField1.addKeyListener(this);
		
		panels[STEP_LOGIN] = loginPanel;
			
			panels[STEP_LOGIN] = new LoginPanel(data);
			panels[STEP_WELCOME] = new WelcomeChoicePanel(data);
			panels[STEP_ENCRYPTION] = new EncryptionPanel(data);
			panels[STEP_NETWORK] = new NetworkPanel(data, false);
			panels[STEP_BACKUP] = new BackupSetConfigPanel(this, data);
			panels[STEP_FINISH] = new FinishPanel();
		
		switch (whichWrapper) {
		case MainForm.STEP_ENCRYPTION:
			iStep = MainForm.STEP_ENCRYPTION;
			initialize();
			cl = (CardLayout) jCenterCardPanel.getLayout();
			cl.show(jCenterCardPanel, "STEP_ENCRYPTION");
			break;
		case MainForm.STEP_NETWORK:
			iStep = MainForm.STEP_NETWORK;
			initialize();
			cl = (CardLayout) jCenterCardPanel.getLayout();
			cl.show(jCenterCardPanel, "STEP_NETWORK");
			break;			
		case MainForm.STEP_BACKUP:
			iStep = MainForm.STEP_BACKUP;
			initialize();
			cl = (CardLayout) jCenterCardPanel.getLayout();
			cl.show(jCenterCardPanel, "STEP_BACKUP");
			// Only the backup card hides on close.
			super.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
			break;
		}
		
		// The Cancel button becomes Done, and Next and Back are hidden, so the only event run()
		// can see here is from this button.
		jExitButton.setToolTipText("Done");
		jExitButton.setText("Done");
		jExitButton.setLocation(new Point(240, 16)); 
		jExitButton.setBackground(new Color(153, 204, 255));
		jNextButton.setVisible(false);
		jBackButton.setVisible(false);
		// After the switch, whichWrapper is also used directly as the index of the panel that gets
		// the icon and the preprocess call.
		jTitleLabel.setIcon(panels[whichWrapper].getIcon());
		
		//send this panel some preprocess information
		panels[whichWrapper].preprocess();
	}
	
	

	/**
	 * Builds the frame: icon, content pane and title. Both constructors call it only after panels
	 * and singlePanel are set.
	 */
	private void initialize() {
		this.setSize(622, 536);
		// The second call wins, so the frame opens at 604 by 523.
		this.setSize(new Dimension(604, 523));
		this.setResizable(true);
		java.awt.Image image = Toolkit.getDefaultToolkit().getImage(getClass().getResource(ImageResources.mainIconImage));
		this.setIconImage(image);
		this.setForeground(Color.white);
		this.setBackground(Color.white);
		this.setContentPane(getJContentPane());

				
		// The title suffix depends on the partner type: every partner type except one gets "Cloud
		// Backup".
		if(CalbeVo_2.partnerType != CalbeVo_2.cyberDefenderPartnerType){
			this.setTitle(CalbeVo_2.companyDisplayName +" Cloud Backup");
		}else{
			this.setTitle(CalbeVo_2.companyDisplayName +" Online Backup");
		}
	}

	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new JPanel();
			// jContentPane is already assigned here, so the nested getter call returns this same
			// panel instead of recursing.
			jContentPane.setLayout(new BoxLayout(getJContentPane(),BoxLayout.Y_AXIS));
			jContentPane
					.setPreferredSize(new java.awt.Dimension(622, 536));
			
			jContentPane.setBackground(new java.awt.Color(238,238,238));
			jContentPane.setVisible(true);
			jContentPane.add(getJTopPanel(), null);
			jContentPane.add(getJCenterCardPanel(), null);
			jContentPane.add(getJBottomPanel(), null);
			jContentPane.add(getJStatusPanel(), null);
			// Makes Enter anywhere in the frame press Next unless a focused component consumes it.
			getRootPane().setDefaultButton(jNextButton);
		}
		return jContentPane;
	}

	private JPanel getJBottomPanel() {
		if (jBottomPanel == null) {
			jBottomPanel = new JPanel();
			// With no layout manager, the buttons keep the fixed bounds set in their getters.
			jBottomPanel.setLayout(null);
			jBottomPanel.setBackground(Color.white);
			jBottomPanel.setPreferredSize(new java.awt.Dimension(604, 62));
			jBottomPanel
					.setBorder(javax.swing.BorderFactory
							.createEmptyBorder(0, 0, 0, 0));
			jBottomPanel.add(getJBackButton(), null);
			jBottomPanel.add(getJExitButton(), null);
			jBottomPanel.add(getJNextButton(), null);
		}
		return jBottomPanel;
	}

	private JPanel getJTopPanel() {
		if (jTopPanel == null) {
			jTitleLabel = new JLabel();
			jTitleLabel.setBounds(new Rectangle(0, 0, 346, 76));
			jTitleLabel.setForeground(new Color(255, 109, 0));
			jTitleLabel.setFont(new Font("Lucida Grande", Font.BOLD, 12));
			jTitleLabel.setText("");
			jTopPanel = new JPanel();
			jTopPanel.setLayout(null);
			jTopPanel.setBackground(Color.white);
			// The top strip is 77 high in single-card mode and 17 in the wizard; run() switches it
			// to 77 after the login card.
			if(singlePanel){
				jTopPanel.setPreferredSize(new java.awt.Dimension(604, 77));
			}else{
				jTopPanel.setPreferredSize(new java.awt.Dimension(604, 17));
			}
				jTopPanel.add(jTitleLabel, null);
		}
		return jTopPanel;
	}

	/**
	 * This method initializes jNextButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJNextButton() {
		if (jNextButton == null) {
			jNextButton = new JButton();
			jNextButton.setText("Login");
			jNextButton.setBackground(new java.awt.Color(238,238,238));
			jNextButton.setBounds(new Rectangle(462, 15, 116, 26));
			jNextButton.setToolTipText("Login");
			jNextButton.addActionListener(this);
		}
		return jNextButton;
	}

	/**
	 * This method initializes jCenterCardPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJCenterCardPanel() {
		if (jCenterCardPanel == null) {
			jCenterCardPanel = new JPanel();
			jCenterCardPanel.setLayout(new CardLayout());
			if(singlePanel){
				// Top plus center stays at 480 in both modes: 77+403 or 17+463.
				jCenterCardPanel.setPreferredSize(new java.awt.Dimension(604, 403));
			}else{
				jCenterCardPanel.setPreferredSize(new java.awt.Dimension(604, 463));
			}

			for (int i = 0; i < panels.length; i++) {
				// Each panel's getStep() string is its card name, which every later cl.show call
				// passes back.
				jCenterCardPanel.add(panels[i], panels[i].getStep());

			}
		}
		return jCenterCardPanel;
	}

	/**
	 * Runs on the event thread. Only the exit path acts at once; every button press is otherwise
	 * queued for run() through eventSource and runStep.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == jExitButton) {
			if(!singlePanel){
			int returnValue=0;
	    	String message="Exit "+CalbeVo_2.applicationName+"?";
	    	if(iStep>STEP_LOGIN){
	    		message="Exit Configuration Wizard?";
	    	}
	    	returnValue=JOptionPane.showConfirmDialog(this,message,"Exit",JOptionPane.YES_NO_OPTION);
			if(returnValue==JOptionPane.YES_OPTION){
				if (iStep <= STEP_LOGIN)
				{
	    			System.exit(0);
				}
				else
				{	
					disableAllRules();
					finishWizard();
				}
			}
			}else{
				finishWizard();
			}
		}
		// Also set after an exit, but run() ignores a source that is neither Next nor Back in
		// wizard mode.
		eventSource = e.getSource(); 
		// set runStep so that the run loop kicks in
		runStep = true;
		
	}

	/**
	 * This method initializes jBackButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJBackButton() {
		if (jBackButton == null) {
			jBackButton = new JButton();
			jBackButton.setBounds(new Rectangle(328, 16, 116, 26));
			jBackButton.setText("< Back");
			jBackButton.setToolTipText("< Back");
			jBackButton.setBackground(new java.awt.Color(238,238,238));
			jBackButton.addActionListener(this);
			jBackButton.setVisible(false);
		}
		return jBackButton;
	}

	/**
	 * This method initializes jExitButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJExitButton() {
		if (jExitButton == null) {
			jExitButton = new JButton();
			jExitButton.setBounds(new Rectangle(16, 15, 116, 26));
			jExitButton.setBackground(new java.awt.Color(238,238,238));
			jExitButton.setText("Cancel");
			
			jExitButton.addActionListener(this);
			
		}
		return jExitButton;
	}

	/**
	 * First tries an automatic login, then loops until wizardFinished. Each turn shows the current
	 * panel's message and, if an event is pending, acts on Next or Back. Any exception in a turn
	 * is logged and the flags reset, so the loop keeps going with Next enabled again.
	 */
	public void run() {
		try
		{
			if (singlePanel == false)
			{
				LoginPanel loginPanel = (LoginPanel) panels[STEP_LOGIN];
				// The frame stays hidden unless the auto-login fails, throws, or the server
				// demands an upgrade.
				boolean loginResult = loginPanel.autoLogin();
				
				if (sharedData.getTrunkInterface().getAuthResult().equals("AuthUpgradeForce"))
				{
					this.setVisible(true);
					String message = "A new version is available. This is a mandatory upgrade. Please visit " + UrlConstants.applicationUpdateUrl + " to get the latest version";
					JOptionPane.showMessageDialog(null, message);
				}	
				
				if (loginResult)
				{	
					// A successful auto-login is treated as an immediate Next press on the login
					// card.
					runStep = true;
					eventSource = jNextButton;
				}
				else
				{
					jStatusLabel.setText("Problem logging in automatically");
					this.setVisible(true);
				}
			}
		}
        catch (Exception x) {
          x.printStackTrace();
          this.setVisible(true);
        }		
		// Polls because events arrive asynchronously from actionPerformed and keyPressed.
		while (!wizardFinished) {
			try {
		//Status bar setup 
			jStatusLabel.setText("  "+panels[iStep].getMessage());
			if(iStep != STEP_LOGIN)
			{	
				jTopPanel.setPreferredSize(new java.awt.Dimension(604, 77));
				jCenterCardPanel.setPreferredSize(new java.awt.Dimension(604, 403));
			}
		
			// With no pending event the loop idles one second before checking again.
			if (!runStep) {
					Thread.sleep(1000);
					continue;
				}
				// Reads the volatile field once so this turn sees a single, consistent source.
				Object source = eventSource;
				//if we're in the Advanced Pane (Only)
				if (singlePanel) {
					// One card only: apply its settings, close the frame and stop, except for the
					// backup card, where the loop keeps polling.
					panels[iStep].process();
					
					this.dispose();
					runStep = false;
					if (iStep != STEP_BACKUP) return; // the manager shows its cached backups form again
					continue;
				}
				else{
				// Next (Forward) Button Pressed
                		if (source == jNextButton || enterPressed) {
					boolean goNext = true;
					// Next stays disabled while process() runs and is enabled again at the end of
					// this branch.
					jNextButton.setEnabled(false);//so we don't push it again while processing
					// The current panel checks its input; false keeps the wizard on the same card
					// and shows its message.
					goNext = panels[iStep].process();
					if(goNext){
					jNextButton.setText("Next >");
					jNextButton.setToolTipText("Next >");
					}
					switch (iStep) {
					case STEP_REGISTRATION:
						if (goNext) {
							TaskManager taskManager =  sharedData.getTaskmanager();
							// Together with the shared increment below this moves two cards, from
							// 0 to 2, the welcome card.
							iStep++;
						}
						break;
					case STEP_LOGIN:
						if (sharedData.getTrunkInterface().getAuthResult().equals("AuthUpgradeForce"))						
						{
							this.setVisible(true);
							String message = "A new version is available. This is a mandatory upgrade. Please visit " + UrlConstants.applicationUpdateUrl + " to get the latest version";
							JOptionPane.showMessageDialog(null, message);
						}	
						
						if (goNext) {
							TaskManager taskManager =  sharedData.getTaskmanager();
							// A user who already has rules skips the rest of the wizard and goes
							// straight to the manager.
							if (sharedData.getTrunkInterface().getBackupSetContainer().hasConfiguredRules()) 
							{
								finishWizard();
								return;
							}
							else
							{
                   						   // Trial accounts get one fixed folder rule in place of
                   						   // the default sets.
                   						   if (Explorer.isTrialUser(Explorer.SUBSCRIPTION_TYPE)){
							   int iLength = sharedData.getTrunkInterface().getBackupSetContainer().DefaultBackupSets.length;
							   int i;
							   // Every default backup set is removed, from the highest index down
							   // to 0.
							   for (i = iLength - 1; i >= 0; i--)
							   {
							      sharedData.getTrunkInterface().getBackupSetContainer().deleteBackupSet(i);
							   }
							   liteAccountFolderPath = System.getProperty("user.home");
							   int hostType = MetaTrunxInterface.hostType;

							   // With home /home/u and application name X the folder is
							   // /home/u/Desktop/My X.
							   liteAccountFolderPath += File.separator + "Desktop" + File.separator + "My " + CalbeVo_2.applicationName;
							   
						    	   File defaultLiteFolder = new File(liteAccountFolderPath);
                                                           File liteReadMeFile = new File(liteAccountFolderPath + File.separator + "ReadMe.txt");
                              
                              // The folder and its ReadMe are created only the first time; an
                              // existing folder is left unchanged.
                              if (!defaultLiteFolder.exists())
							   {  
							      defaultLiteFolder.mkdirs();
							      File fromFile = new File("LiteAccountReadMe.txt");
							      // An empty resourcesDir means the ReadMe source is looked up by
							      // relative name; otherwise it sits under the working directory
							      // plus resourcesDir.
							      if(!CalbeVo_2.resourcesDir.equals(""))
							      {
								  fromFile = new File(System.getProperty("user.dir") + CalbeVo_2.resourcesDir
								   + File.separator + "LiteAccountReadMe.txt");
							  	  
								}
							      System.out.println("Writing from ReadMe.txt file = " + fromFile.getAbsolutePath()) ;
							      if(fromFile.exists()){
								  Util.copy(fromFile, liteReadMeFile);
							      }
							   }
                              String backupName = defaultLiteFolder.getName();
                              // The rule backs up the whole folder except the ReadMe placed in it.
                              String[] includedRules = { defaultLiteFolder.getAbsolutePath() };
                              String[] excludedRules = { liteReadMeFile.getAbsolutePath() };
                              String extensions = "";
                              String exExtensions = "";
                              String strMaxSize = "";

                              BackupSetContainer backupSetContainer = sharedData.getTrunkInterface().getBackupSetContainer();
							  
							  backupSetContainer.addNewRule(backupName, 
			   					includedRules, excludedRules, extensions, exExtensions, strMaxSize,
								TrunxStub.ScheduleTypes.Continuous, -1, true);
							   }
							   else
							   {
							    	// Non-trial users start indexing and prepare the network and
							    	// backup cards before they are shown.
							    	taskManager.index(false,-1);
								
								panels[STEP_NETWORK].preprocess();
								panels[STEP_BACKUP].preprocess();
							   }
							   if(iStep != STEP_LOGIN)
							   {	
								jTopPanel.setPreferredSize(new java.awt.Dimension(604, 77));
								jCenterCardPanel.setPreferredSize(new java.awt.Dimension(604, 403));
							   }
							   
							   
							   // The frame is first shown here when auto-login succeeded.
							   this.setVisible(true);//show the mainform
						   }
						}
						 break;

					case STEP_WELCOME:
						// The welcome panel is processed a second time; its result is the
						// typical-setup choice, and the step always advances.
						typicalSetup = panels[iStep].process();
						if(typicalSetup){//typical setup selected, so skip the advanced configuration screens
							// Typical setup: 5 plus the shared increment gives 6, the finish card.
							// Advanced setup: 2 becomes 3, the encryption card.
							iStep=5;
						}
						goNext = true;
						break;

					case STEP_ENCRYPTION:
						// Together with the shared increment this goes from 3 to 5, the backup
						// card, so the network card is not shown in the wizard.
						iStep++;
						break;

					case STEP_BACKUP:
						break;

					case STEP_FINISH:
						finishWizard();
						return;
					}
					// Shared forward move: advance one card, let the new panel prepare, then show
					// it with its icon.
					if(goNext){
					iStep++;
					jBackButton.setVisible(true);
					panels[iStep].preprocess();//send this panel some info before display
					CardLayout cl = (CardLayout) jCenterCardPanel.getLayout();
					jTitleLabel.setIcon(panels[iStep].getIcon());
					cl.show(jCenterCardPanel, panels[iStep].getStep());
					if(iStep==6){
					}
					
					}else{
						// On a refused step the status line shows the current panel's message.
						jStatusLabel.setText("  "+panels[iStep].getMessage());
					}
					jNextButton.setEnabled(true);//let them push later to continue
				}
				else if (source == jBackButton) {
					// Each case sets up iStep so that the shared decrement below lands on the
					// right card.
					boolean goBack = true;
					switch (iStep) {

					// 2 minus one goes back to the login card.
					case STEP_REGISTRATION:
						jBackButton.setVisible(false);
						iStep=STEP_WELCOME;
						break;
					// From the welcome card Back returns to login, and Back is hidden there.
					case STEP_WELCOME:
						jBackButton.setVisible(false);
						break;
					case STEP_BACKUP:
						// From 5, two decrements give 3, the encryption card, which mirrors the
						// skip on the way forward.
						iStep--;
						break;
					case STEP_FINISH:
						if(typicalSetup){
							// Typical setup: 3 minus one returns to the welcome card; advanced
							// setup goes from 6 to 5, the backup card.
							iStep=3;
						}
						jNextButton.setText("Next");
						break;	
					

					}
					if (goBack) {
						iStep--;
						CardLayout cl = (CardLayout) jCenterCardPanel
								.getLayout();
						cl.show(jCenterCardPanel, panels[iStep].getStep());
						jNextButton.setText("Next >");
						jNextButton.setToolTipText("Next");
						jTitleLabel.setIcon(panels[iStep].getIcon());
					}
				}
				// Clearing both flags marks the event as handled, so the next turn sleeps until a
				// new press.
				runStep = false;
				enterPressed = false;
				jNextButton.requestFocusInWindow();
				
			} } catch (Exception e) {
				// Clears the same flags as a normal turn and re-enables Next, so the user can
				// retry the step.
				Util.debug("MainForm Exception: " + e.getMessage());
				e.printStackTrace();
				runStep = false;
				enterPressed = false;
				jNextButton.setEnabled(true);
			}
		}

	}

	/**
	 * This method initializes jStatusPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJStatusPanel() {
		if (jStatusPanel == null) {
			//status label
			jStatusLabel = new JLabel();
			jStatusLabel.setPreferredSize(new java.awt.Dimension(604, 18));
			jStatusLabel.setBackground(new java.awt.Color(238,238,238));
			jStatusLabel.setMaximumSize(new java.awt.Dimension(32767, 32767));
			jStatusLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
			jStatusLabel.setHorizontalAlignment(SwingConstants.LEFT);
			jStatusLabel.setHorizontalTextPosition(SwingConstants.TRAILING);
			jStatusLabel.setText("  Status");
			//status panel
			jStatusPanel = new JPanel();
			jStatusPanel.setLayout(new BoxLayout(jStatusPanel,BoxLayout.X_AXIS));
			jStatusPanel.setPreferredSize(new java.awt.Dimension(604, 18));
			jStatusPanel.setBackground(new java.awt.Color(238,238,238));
			jStatusPanel.setMaximumSize(new java.awt.Dimension(32767, 32767));
			jStatusPanel.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));
			jStatusPanel.add(jStatusLabel, null);
		}
		return jStatusPanel;
	}

/**
 * In wizard mode it opens the trial folder if needed and records version changes. It then creates
 * the manager and backup daemon on the event thread and stops the run() loop. In both modes it
 * disposes this frame.
 */
private void finishWizard()
{
	      if (singlePanel == false)
	      {
	      //open the lite account folder for trial users without configured rules
	      if (!sharedData.getTrunkInterface().getBackupSetContainer().hasConfiguredRules()) 
		      {   if (Explorer.isTrialUser(Explorer.SUBSCRIPTION_TYPE)){	      
	      	                    String[] command =null;
				      	    // Only host type 2000 uses "open" and only types below 2000 use
				      	    // "explorer"; other host types open nothing.
				      	    if (MetaTrunxInterface.hostType == 2000)
				      	    {
				      	    	command = new String[2];
				      	    	command[0] = "open";
				            	command[1] =  liteAccountFolderPath;
				            	Util.executeCommand(command,true);
				      	    }
				      	    else if (MetaTrunxInterface.hostType < 2000)
				      	    {
				      	    	command = new String[2];
				      	    	command[0] = "explorer";
				            	command[1] =  liteAccountFolderPath;
				            	Util.executeCommand(command,false);
				      	    }
	      	
		      }
		      }
	      
	      jStatusLabel.setText("  Initializing " + CalbeVo_2.applicationName + " Manager......");
	       
	      // A stored version that differs from the running Version, including none stored at all,
	      // counts as a new install, and the new version is saved at once.
	      String lastInstalledVersion = RegistryPreferences.get("DesktopVersion", "");
	      boolean newInstall = false;
	      if (!lastInstalledVersion.equals(CalbeVo_2.Version))
	      {
	         RegistryPreferences.put("DesktopVersion", CalbeVo_2.Version);
	         newInstall = true;
	      }

	      handleNewInstallation(newInstall);

	      // Spawn ManagerForm and BackupDaemon
	      javax.swing.SwingUtilities.invokeLater(new Runnable() 
	      {
	         // ManagerForm is built and registered in sharedData before the daemon is created with
	         // the same sharedData.
	         public void run() 
	         {
	            ManagerForm manager = new ManagerForm(sharedData);
	            sharedData.setManager(manager);	
				manager.setLocationRelativeTo(null);
	            CalbeVo_2.backupDaemon = new BackupDaemon(sharedData);
	            CalbeVo_2.backupDaemon.start();
	         }
	      });
	      // Set after scheduling the manager, so run() leaves its loop on its next check.
	      wizardFinished = true;
	      }

	      this.dispose();
}	

	/**
	 * Used when the user exits the wizard after login: every default backup set's rule set is
	 * disabled, and any exception is printed and ignored.
	 */
	private void disableAllRules()
	{
		try
		{
	         BackupSetContainer container = sharedData.getTrunkInterface().getBackupSetContainer();
	         BackupSet[] backupSets = container.DefaultBackupSets;

	         for (int i = 0; i < backupSets.length; i++)
	         {
		         backupSets[i].getRuleSet().setEnabled(false);    
		     }
		} 
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void keyTyped(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {
		
	}

	/**
	 * Enter with an empty password moves focus to the password field; otherwise it queues a Next
	 * for run().
	 */
	public void keyPressed(KeyEvent e) {
		int key = e.getKeyCode();
		if(key == KeyEvent.VK_ENTER ){
			
			if(loginPanel.jPasswordTextField1.getText().equals("")){
				loginPanel.jPasswordTextField1.requestFocus();
			}else{
				this.runStep=true;
				enterPressed=true;
				System.out.println("ENTER pressed");
				
			}
			
		}
	}
	
	/**
	 * Shows the archiving notice once when the container's stored version is missing or sorts
	 * before ArchivingVersion, and turns on icon overlays on a new install when that feature flag
	 * is set.
	 */
	private void handleNewInstallation(boolean newInstall)
	{
		BackupSetContainer backupSetContainer = sharedData.getTrunkInterface().getBackupSetContainer();
		String strVersion = backupSetContainer.getSetting(BackupSetContainer.SettingVersion);
		// compareTo here is String ordering, character by character, not numeric.
		if ((strVersion == null) || (strVersion.compareTo(CalbeVo_2.ArchivingVersion) < 0))
		{
			// Notify user of archiving feature
		    String notified = RegistryPreferences.get("NotifyArchivingFeature","");
		    // The registry key is written before the popup, so the notice appears at most once
		    // even if the popup fails.
		    if (notified.equals(""))
		    {
		    	// Users with no configured rules are never notified and the key stays empty, so
		    	// the check runs again on a later start.
		    	if (sharedData.getTrunkInterface().getBackupSetContainer().hasConfiguredRules()) 
		    	{
			    	RegistryPreferences.put("NotifyArchivingFeature", "true");
					notifyUserOfArchivingFeature();
		    	}
		    }
		}
        if (newInstall)
        {
           if (ThreadXData.FEATURE_ICON_OVERLAYS)
           {    
              RegistryPreferences.put("IconOverlay", "true");
              ExplorerPluginForm.setIconOverlays(true);
           }        
        }
	}
	
	private void notifyUserOfArchivingFeature()
	{
		// The wizard frame is hidden while the modal popup blocks this thread until it is closed.
		this.setVisible(false);
		ArchivingPopupForm archivingPopupForm = new ArchivingPopupForm(this);
		archivingPopupForm.setModal(true);
		archivingPopupForm.setVisible(true);
		boolean applyToAllRules = archivingPopupForm.getJUpdateCheckBoxValue();
		archivingPopupForm.dispose();
		
		// Enable archiving options on all rules
		BackupSetContainer backupSetContainer = sharedData.getTrunkInterface().getBackupSetContainer();
		BackupSet[] backupSet = backupSetContainer.DefaultBackupSets;
		for (int i = 0; i < backupSet.length; i++)
		{    
		   // Delete local files after 30 days
		   if (applyToAllRules)
		   {
		      // The local delete cutoff is set only when the popup checkbox was ticked; the
		      // in-code note says this means 30 days.
		      backupSet[i].setLocalDeleteCutoff(30);
		   }
		   // Every default set gets a version delete count of 20, whatever the checkbox value.
		   backupSet[i].setVersionDeleteCount(20);
		}
	}
}
