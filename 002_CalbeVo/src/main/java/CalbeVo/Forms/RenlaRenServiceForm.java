/*
 * Shows a fixed-layout Swing window where a user signs in, then starts or stops a Windows service
 * through the sc and net command-line tools and chooses whether it starts automatically or on
 * demand. Clicks on the event thread only set the volatile currentStep. A background thread
 * started in initialize polls that field about once a second and does the slow work: login through
 * the shared TrunkInterface, service commands through Runtime.exec, credential storage through
 * EFSCredential, and the service-mode flag in the BackupSetContainer. The constructor must run
 * initializeConfigDir, then initialize, then checkStatus, because each relies on state set up by
 * the one before. Service commands other than the status query in checkStatus are skipped when
 * getHostType returns 2000 or more, which covers Mac and Linux.
 */
package CalbeVo.Forms;

import RenlaRen.Core.Explorer;
import RenlaRen.DataSet.BackupSetContainer;
import RenlaRen.WebDav.EFSLog;
import RenlaRen.WebDav.Impl.EFSCredential;
import RenlaRen.WebDav.Util.EFSLogImpl;
import RenlaRen.WebDav.Util.LogWriter;
import RenlaRen.WebDav.Util.Util;
import RenlaRen.WebDav.WebDavService;

import CalbeVo.CalbeVoService;
import CalbeVo.CalbeVo_2;
import CalbeVo.Resources.ImageResources;
import CalbeVo.SharedData;
import CalbeVo.TrunkInterface;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * The frame is its own ActionListener for every button and radio button, and its own Runnable for
 * the worker loop. All child panels use null layouts, so each widget's position comes only from
 * the absolute bounds set in its lazy getter.
 */
public class RenlaRenServiceForm extends JFrame implements ActionListener, Runnable {

    private static final long serialVersionUID = 1L;
    private JPanel jContentPane = null;
    private JPanel jPanel = null;
    private JPanel jInfoPanel = null;
    private JTextArea jInfoTextArea1 = null;
    private JButton jDoneButton = null;
    private JButton jStartServiceButton = null;
    private JButton jStopServiceButton = null;
    private JTextArea jMessageTextArea = null;
    private JLabel jTitleLabel = null;
    private JPanel jDrivePanel = null;
    private JLabel jLabel = null;
    private JLabel jUsernameLabel = null;
    private JTextField jUserNameTextField = null;
    private JLabel jPasswordLabel = null;
    private JPasswordField jPasswordTextField1 = null;
    private JLabel jLoadingLabel = null;
    /**
     * Step codes are read by run(). STEP_INIT is the starting value, so the worker's first pass
     * loads the service mode. STEP_DO_NOTHING is the idle value that the loop falls through on.
     * The other codes are set by actionPerformed in response to a click.
     */
    public static final int STEP_INIT =  - 2;
    public static final int STEP_DO_NOTHING =  - 1;
    public static final int STEP_LOGIN = 0;
    public static final int STEP_CONNECT = 1;
    public static final int STEP_DISCONNECT = 2;
    public static final int STEP_DONE = 3;
    /**
     * Written by the event thread in actionPerformed and read by the worker thread in run(), so
     * volatile makes a click visible to the loop on its next pass.
     */
    private volatile int currentStep = STEP_INIT;

    /**
     * Assigned in initialize from CalbeVoService.getConfigDir(), not by initializeConfigDir. It is
     * the directory where EFSCredential reads, writes and deletes the stored username and
     * password.
     */
    private File configDir;
    /**
     * Stays null until login() gets past the subscription check. STEP_DISCONNECT tests it for null
     * before calling updateBackupConfig, which dereferences it without a check.
     */
    private BackupSetContainer backupSetContainer;
    private SharedData sharedData;
    private JPanel jPanel1 = null;
    private JRadioButton jAutoRadioButton = null;
    private JRadioButton jManualRadioButton = null;

    private JLabel jStatusLabel = null;
    private JLabel jStatusIconLabel = null;
    /**
     * Raw authentication outcome from the most recent login() call, kept apart from login()'s
     * return value. STEP_DONE uses it to decide whether to save the service settings before
     * closing.
     */
    private boolean loginResult = false;


    /**
     * Builds the header strip once: a white 615-pixel-wide panel holding only the header image
     * label. Later calls return the same instance.
     */
    private JPanel getJPanel() {
        if (jPanel == null) {
            jTitleLabel = new JLabel();
            jTitleLabel.setText("");
            jTitleLabel.setPreferredSize(new java.awt.Dimension(615, 82));
            jTitleLabel.setIcon(new ImageIcon(getClass().getResource(ImageResources.managerHeaderImage)));
            jTitleLabel.setBounds(new java.awt.Rectangle(0, 0, 615, 99));
            jPanel = new JPanel();
            jPanel.setLayout(null);
            jPanel.setBounds(new java.awt.Rectangle(0, 0, 615, 99));
            jPanel.setBackground(java.awt.Color.white);
            jPanel.add(jTitleLabel, null);
        }
        return jPanel;
    }

    /**
     * Creates the drive panel through getJDrivePanel, which also creates the username and password
     * fields. initialize depends on this, because it fills those fields right after installing the
     * content pane.
     */
    private JPanel getJInfoPanel() {
        if (jInfoPanel == null) {
            jLabel = new JLabel();
            jLabel.setBounds(new java.awt.Rectangle(68, 12, 479, 24));
            jLabel.setHorizontalAlignment(SwingConstants.CENTER);
            jLabel.setText(CalbeVo_2.companyName + " As A Service");
            jLabel.setFont(new java.awt.Font("Lucida Grande", java.awt.Font.BOLD, 18));
            jInfoPanel = new JPanel();
            jInfoPanel.setLayout(null);
            jInfoPanel.setBackground(java.awt.Color.white);
            jInfoPanel.setBounds(new java.awt.Rectangle(5, 99, 606, 427));
            jInfoPanel.add(getJInfoTextArea1(), null);
            jInfoPanel.add(jLabel, null);
            jInfoPanel.add(getJDrivePanel(), null);

        }
        return jInfoPanel;
    }

    /**
     * This method initializes jInfoTextArea1
     *
     * @return JTextArea
     */
    private JTextArea getJInfoTextArea1() {
        if (jInfoTextArea1 == null) {
            jInfoTextArea1 = new JTextArea();
            jInfoTextArea1.setBounds(new java.awt.Rectangle(30, 41, 556, 50));
            jInfoTextArea1.setFont(new Font("Lucida Grande", Font.PLAIN, 12));
            jInfoTextArea1.setEditable(false);
            jInfoTextArea1.setLineWrap(true);
            jInfoTextArea1.setWrapStyleWord(true);
            jInfoTextArea1.setText("One of the great features of " + CalbeVo_2.companyName + " is the ability to run the program \"as a service.\"  Once enabled, the service will run quietly in the background, whether or not you are logged into an active user session.  You can always return to this program to disable or configure the service.");
            jInfoTextArea1.setVisible(true);

        }
        return jInfoTextArea1;
    }

    /**
     * This method initializes jDoneButton
     *
     * @return JButton
     */
    private JButton getJDoneButton() {
        if (jDoneButton == null) {
            jDoneButton = new JButton();
            jDoneButton.setBounds(new java.awt.Rectangle(504, 530, 77, 24));
            jDoneButton.setText("Done");
            jDoneButton.addActionListener(this);
        }
        return jDoneButton;
    }

    /**
     * This method initializes jStartServiceButton
     *
     * @return JButton
     */
    private JButton getJStartServiceButton() {
        if (jStartServiceButton == null) {
            jStartServiceButton = new JButton();
            jStartServiceButton.setText("Start Service");


            jStartServiceButton.setBounds(new java.awt.Rectangle(30, 255, 120, 27));
            jStartServiceButton.addActionListener(this);
        }
        return jStartServiceButton;
    }

    /**
     * This method initializes jStopServiceButton
     *
     * @return JButton
     */
    private JButton getJStopServiceButton() {
        if (jStopServiceButton == null) {
            jStopServiceButton = new JButton();
            jStopServiceButton.setText("Stop Service");
            jStopServiceButton.setBounds(new java.awt.Rectangle(172, 255, 150, 27));
            jStopServiceButton.addActionListener(this);
        }
        return jStopServiceButton;
    }

    /**
     * This method initializes jMessageTextArea
     *
     * @return JTextArea
     */
    private JTextArea getJMessageTextArea() {
        if (jMessageTextArea == null) {
            jMessageTextArea = new JTextArea();
            jMessageTextArea.setFont(new Font("Lucida Grande", Font.PLAIN, 12));
            jMessageTextArea.setText("");
            jMessageTextArea.setBounds(new java.awt.Rectangle(14, 300, 543, 23));
            jMessageTextArea.setEditable(false);

            jMessageTextArea.setLineWrap(true);
            jMessageTextArea.setWrapStyleWord(true);
            jMessageTextArea.setVisible(true);
        }
        return jMessageTextArea;
    }

    /**
     * This method initializes jDrivePanel
     *
     * @return JPanel
     */
    private JPanel getJDrivePanel() {
        if (jDrivePanel == null) {
            jLoadingLabel = new JLabel();
            jLoadingLabel.setBounds(new java.awt.Rectangle(507, 14, 41, 28));
            jLoadingLabel.setForeground(SystemColor.textHighlight);
            jLoadingLabel.setHorizontalAlignment(SwingConstants.CENTER);
            jLoadingLabel.setIcon(new ImageIcon(getClass().getResource(ImageResources.loadingImage)));
            jLoadingLabel.setText("");
            jLoadingLabel.setVisible(false);


            jPasswordLabel = new JLabel();
            jPasswordLabel.setBounds(new java.awt.Rectangle(30, 80, 298, 15));
            jPasswordLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            jPasswordLabel.setToolTipText("");
            jPasswordLabel.setText("Password");
            jPasswordLabel.setFont(new java.awt.Font("Lucida Grande", java.awt.Font.PLAIN, 11));

            jUsernameLabel = new JLabel();
            jUsernameLabel.setBounds(new java.awt.Rectangle(30, 25, 302, 15));
            jUsernameLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            jUsernameLabel.setToolTipText("");
            jUsernameLabel.setText("Username or Email ");
            jUsernameLabel.setFont(new java.awt.Font("Lucida Grande", java.awt.Font.PLAIN, 11));
            jDrivePanel = new JPanel();
            jDrivePanel.setLayout(null);
            jDrivePanel.setBorder(BorderFactory.createLineBorder(Color.gray, 1));
            jDrivePanel.setBackground(java.awt.Color.white);
            jDrivePanel.setBounds(new java.awt.Rectangle(12, 95, 575, 325));
            // The drive panel's children are added in the order below. getJPanel1 must run before
            // jStatusLabel and jStatusIconLabel are added, because it is the method that creates
            // those two labels.
            if (getHostType() < 2000) {
            }
            jDrivePanel.add(getJStartServiceButton(), null);
            jDrivePanel.add(getJStopServiceButton(), null);
            jDrivePanel.add(getJMessageTextArea(), null);
            jDrivePanel.add(getJPanel1(), null);
            jDrivePanel.add(jUsernameLabel, null);
            jDrivePanel.add(getJUserNameTextField(), null);
            jDrivePanel.add(jPasswordLabel, null);
	        jDrivePanel.add(getJPasswordTextField1(), null);
            jDrivePanel.add(jLoadingLabel, null);
            // The status labels are built inside getJPanel1 but added here to the drive panel.
            // Their bounds, such as x 343 and 450 at y 259, are therefore drive-panel coordinates,
            // on the same row as the Start and Stop buttons at y 255.
            jDrivePanel.add(jStatusLabel, null);
            jDrivePanel.add(jStatusIconLabel, null);

        }
        return jDrivePanel;
    }

    /**
     * This method initializes jUserNameTextField
     *
     * @return JTextField
     */
    private JTextField getJUserNameTextField() {
        if (jUserNameTextField == null) {
            jUserNameTextField = new JTextField();
            jUserNameTextField.setBounds(new java.awt.Rectangle(30, 49, 274, 20));
        }
        return jUserNameTextField;
    }


    /**
     * This method initializes jPasswordTextField1
     *
     * @return JPasswordField
     */
    private JPasswordField getJPasswordTextField1() {
        if (jPasswordTextField1 == null) {
            jPasswordTextField1 = new JPasswordField();
            jPasswordTextField1.setBounds(new java.awt.Rectangle(30, 110, 268, 20));
        }
        return jPasswordTextField1;
    }

    /**
     * This method initializes jPanel1
     *
     * @return JPanel
     */
    private JPanel getJPanel1() {
        if (jPanel1 == null) {

            // These two labels are created here but not added to jPanel1. getJDrivePanel adds them
            // to the drive panel itself.
            jStatusIconLabel = new JLabel();
            jStatusIconLabel.setText("");
            jStatusIconLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            jStatusIconLabel.setBounds(new java.awt.Rectangle(450, 259, 21, 19));

            jStatusLabel = new JLabel();
            jStatusLabel.setText("Current Status:");
            jStatusLabel.setBounds(new java.awt.Rectangle(343, 259, 95, 17));

            jPanel1 = new JPanel();
            jPanel1.setLayout(null);
            jPanel1.setBackground(Color.white);
            jPanel1.setBounds(new java.awt.Rectangle(30, 151, 473, 93));
            jPanel1.setBorder(BorderFactory.createTitledBorder(null, "Service Mode", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Lucida Grande", java.awt.Font.BOLD, 12), new java.awt.Color(51, 51, 51)));
            // The two radio buttons are not placed in a ButtonGroup. actionPerformed keeps them
            // exclusive by clearing the other button whenever one is clicked.
            jPanel1.add(getJAutoRadioButton(), null);
            jPanel1.add(getJManualRadioButton(), null);
        }
        return jPanel1;
    }

    /**
     * This method initializes jAutoRadioButton
     *
     * @return JRadioButton
     */
    private JRadioButton getJAutoRadioButton() {
        if (jAutoRadioButton == null) {
            jAutoRadioButton = new JRadioButton();
            jAutoRadioButton.setBounds(new java.awt.Rectangle(13, 29, 246, 21));
            jAutoRadioButton.setText("Automatic (Default)");
            jAutoRadioButton.setBackground(Color.white);
            jAutoRadioButton.addActionListener(this);
        }
        return jAutoRadioButton;
    }

    /**
     * This method initializes jManualRadioButton
     *
     * @return JRadioButton
     */
    private JRadioButton getJManualRadioButton() {
        if (jManualRadioButton == null) {
            jManualRadioButton = new JRadioButton();
            jManualRadioButton.setBounds(new java.awt.Rectangle(13, 61, 247, 24));
            jManualRadioButton.setText("Manual");
            jManualRadioButton.setBackground(Color.white);

            jManualRadioButton.addActionListener(this);
        }
        return jManualRadioButton;
    }

    /**
     * Main entry point for the application.
     *
     * @param args (not used)
     */
    public static void main(String[] args) {
        try {
            // A failure to load the system look and feel is only printed, and the form still opens
            // with the default look.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The form is built on the event dispatch thread. WebDavService.initializeStatic runs
        // before the constructor, so that static setup is in place before any form code calls into
        // the library.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                WebDavService.initializeStatic();
                RenlaRenServiceForm thisClass = new RenlaRenServiceForm(null);
                thisClass.setVisible(true);
            }
        });
    }

    /**
     * Creates the form. The passed shared data is not used; a new instance is created.
     */
    public RenlaRenServiceForm(SharedData sd) {
        // Creates the log directory and installs the log used by Util.debug. It must run first,
        // because the rest of construction may log. A RuntimeException from it ends construction.
        initializeConfigDir();
        sharedData = new SharedData(false);
        initialize();

        // checkStatus runs sc query synchronously on the constructing thread and waits about a
        // second. If it cannot run the command, it returns false, so the disabled icon is shown.
        if (checkStatus()) {
            jStatusIconLabel.setIcon(new ImageIcon(getClass().getResource(ImageResources.statusCompleteImage)));
        } else {
            jStatusIconLabel.setIcon(new ImageIcon(getClass().getResource(ImageResources.statusDisabledImage)));
        }

    }

    /**
     * Called only by the worker loop's STEP_INIT pass, which runs about a second after the worker
     * starts. It reads the service start mode from sc on Windows and does nothing elsewhere.
     */
    private void initializeConfiguration() {
        if (getHostType() < 2000) {
            getSettings();

        }
    }

    /**
     * This method initializes this
     *
     * @return void
     */
    private void initialize() {
        CalbeVo_2.initializeProductProperties(CalbeVo_2.partnerType);
        configDir = CalbeVoService.getConfigDir();
        // The content pane is built before the stored credential is read, because the lines below
        // write into the username and password fields that this call creates.
        this.setContentPane(getJContentPane());

        try {
            EFSCredential efsCredential = new EFSCredential(configDir);
            String userName = efsCredential.getUserName();
            String password = efsCredential.getPassword();

            // Both stored values must be non-empty for the fields to be filled. getSettings later
            // treats an empty username field as a reason to select Automatic.
            if ( !userName.equals("") && !password.equals("")) {
                this.jUserNameTextField.setText(userName);
                this.jPasswordTextField1.setText(password);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        this.setTitle(CalbeVo_2.companyName + " As A Service");
        this.setPreferredSize(new java.awt.Dimension(628, 562));
        this.setResizable(false);
        this.setBounds(new java.awt.Rectangle(0, 0, 622, 593));
        this.setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource(ImageResources.mainIconImage)));
        // On Windows, closing the window ends the JVM. On Mac and Linux (host type 2000 and up),
        // it only disposes the frame.
        if (getHostType() < 2000) {
            this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        } else {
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

        // The worker thread is started last, so every widget that run() touches already exists. It
        // is never stopped; it loops until System.exit or JVM shutdown.
        Thread runnerThread = new Thread(this);
        runnerThread.start();
    }

    /**
     * This method initializes jContentPane
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJContentPane() {
        if (jContentPane == null) {

            jContentPane = new JPanel();
            jContentPane.setLayout(null);
            jContentPane.setBackground(java.awt.Color.white);
            jContentPane.add(getJPanel(), null);
            jContentPane.add(getJDoneButton(), null);
            jContentPane.add(getJInfoPanel(), null);

        }
        return jContentPane;
    }

    /* Handle GUI Events
     */
    public void actionPerformed(ActionEvent e) {

        // determine the GUI Source    
        this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        // Each branch only records a step or flips a radio button. The real work happens up to a
        // second later in run(), so the wait cursor set above is restored almost at once.
        if (e.getSource() == jDoneButton) {
            jLoadingLabel.setVisible(true);
            jMessageTextArea.setText("Saving settings. Please wait....");
            // STEP_DONE is not reset by run(). On Windows it ends with System.exit, so the value
            // does not matter after that.
            currentStep = STEP_DONE;
        }

        if (e.getSource() == jStartServiceButton) {
            jLoadingLabel.setVisible(true);
            currentStep = STEP_LOGIN;
        }

        if (e.getSource() == jStopServiceButton) {
            jLoadingLabel.setVisible(true);
            currentStep = STEP_DISCONNECT;
        }

        // Manual exclusivity for the two radio buttons, since they share no ButtonGroup.
        if (e.getSource() == jAutoRadioButton) {
            jManualRadioButton.setSelected(false);
        }

        if (e.getSource() == jManualRadioButton) {
            jAutoRadioButton.setSelected(false);
        }

        this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

    }

    /**
     * Called only from STEP_DONE after a successful login. It reapplies the failure-restart policy
     * and writes the start type chosen by the radio buttons.
     */
    private void saveSettings() {
	    	
        if (getHostType() < 2000) {
            // In sc's failure syntax, reset= is in seconds and each restart/ delay is in
            // milliseconds. The failure count resets after 86400 seconds (one day), and each of
            // three failures restarts the service after 60000 ms (one minute).
            configureService("sc failure " + CalbeVo_2.companyName + "-Service.exe reset= 86400 actions= restart/60000/restart/60000/restart/60000");
            if (jAutoRadioButton.isSelected()) {
                configureService("sc config " + CalbeVo_2.companyName + "-Service.exe start= auto");
            } else {
                configureService("sc config " + CalbeVo_2.companyName + "-Service.exe start= demand");
            }
        }

    }

    /**
     * Sets the radio buttons from the live service configuration. Manual is chosen only when the
     * sc qc output contains DEMAND_START and the username field is non-empty. Example: with no
     * stored credential the field is empty, so Automatic is selected even for a demand-start
     * service.
     */
    private void getSettings() {

        if (getHostType() < 2000) {
            // Check Service Mode configuration
            String settings = configureService("sc qc " + CalbeVo_2.companyName + "-Service.exe");

            if (settings.indexOf("DEMAND_START") != -1 && !jUserNameTextField.getText().equals("")) {
                jAutoRadioButton.setSelected(false);
                jManualRadioButton.setSelected(true);
            } else {
                jAutoRadioButton.setSelected(true);
                jManualRadioButton.setSelected(false);
            }

        }

    }

    /**
     * Returns true only when authentication succeeds, the subscription passes Explorer.isProUser,
     * and the backup set has configured rules. Every failure path writes the reason to the message
     * area. An exception is printed and also yields false.
     */
    private boolean login() {

        try {

            String user = jUserNameTextField.getText();
            String password = jPasswordTextField1.getText();

            // The prompt appears only when both fields are empty. A username with an empty
            // password, or the reverse, still goes to trunk.login.
            if (user.equals("") && password.equals("")) {
                jMessageTextArea.setText("Please enter your login credentials");
                jMessageTextArea.setVisible(true);
                return false;
            }

            jMessageTextArea.setText("Authenticating " + user);
            TrunkInterface trunk = sharedData.getTrunkInterface();
            // loginResult records the bare authentication result, even when a later check below
            // makes this method return false.
            loginResult = trunk.login(user, password, false);

            jMessageTextArea.setVisible(true);

            if (loginResult) {

                if (!Explorer.isProUser(Explorer.SUBSCRIPTION_TYPE)) {
                    jMessageTextArea.setText("Your current subscription:" + Explorer.SUBSCRIPTION_TYPE + " does not support this feature.\n");
                    return false;
                }

                // The credential is saved after the subscription check but before the backup-rules
                // check. An account without configured rules still gets its username and password
                // stored.
                remember(user, password);
                backupSetContainer = sharedData.getTrunkInterface().getBackupSetContainer();

                if (!backupSetContainer.hasConfiguredRules()) {
                    jMessageTextArea.setText("Please use the " + CalbeVo_2.companyName + " application to configure backup rules");
                    return false;
                }

                return true;
            }

            // Maps known trunk auth codes to user messages. Only the cancellation case matches a
            // substring, so any code that contains "Cancelled" is reported as a cancelled account.
            // Unknown codes are shown as they are.
            if (trunk.getAuthResult().equals("AuthEmailOrUserNotFound")) {
                jMessageTextArea.setText("Username/email was not found");
            } else if (trunk.getAuthResult().equals("AuthIncorrectPassword")) {
                jMessageTextArea.setText("Incorrect username/ password. Please try again.");
            } else if (trunk.getAuthResult().indexOf("Cancelled") != -1) {
                jMessageTextArea.setText("Account cancelled.");
            } else if (trunk.getAuthResult().equals("AuthSuspendedBillingEDV")) {
                jMessageTextArea.setText("Account is currently suspended due to billing issue. Please update your payment information on the website.");
            } else if (trunk.getAuthResult().equals("AuthExpiredPromo")) {
                jMessageTextArea.setText("Account is currently suspended because your free promotion has long expired. Please subscribe on the website.");
            } else {
                jMessageTextArea.setText("Login failed. Error Message: " + trunk.getAuthResult());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;

    }

    /**
     * Constructing EFSCredential with a username and password writes the credential file under
     * configDir. Any failure is only printed, so login() still continues.
     */
    private void remember(String userName, String password) {
        try {
            // create or replace credential file
            new EFSCredential(configDir, userName, password);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs net start or net stop on the service and waits for the process to end, then waits three
     * more seconds. It returns the first output line that contains "successfully", or else the
     * first error line, or else "Failed". The worker's branches test the result for "successfully"
     * and "Access is denied". On Mac and Linux it always returns "Failed".
     */
    public static String startService(boolean start) {
        if (getHostType() < 2000) {
            try {

                // The command is passed as an array, so the service name stays one argument even
                // if companyName contains spaces.
                String[] command = null;
                if (start) {
                    command = new String[]{"net", "start", CalbeVo_2.companyName + "-Service.exe"};
                } else {
                    command = new String[]{"net", "stop", CalbeVo_2.companyName + "-Service.exe"};
                }

                Process p = null;
                p = Runtime.getRuntime().exec(command);
                p.waitFor();

                // The output is read only after waitFor returns. Because the process has already
                // finished, this sleep only delays the result.
                Thread.sleep(3000);
                BufferedReader stdInput = new BufferedReader(
                        new InputStreamReader(p.getInputStream()));
                BufferedReader stdError = new BufferedReader(
                        new InputStreamReader(p.getErrorStream()));

                try {
                String s = null;
                while ((s = stdInput.readLine()) != null) {
                    if (s.indexOf("successfully") != -1) {
                        return s;
                    }
                }

                // only the first error line is reported
                while ((s = stdError.readLine()) != null) {
                    return s;
                }

                return "Failed";
                } finally {
                    stdInput.close();
                    stdError.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                return "Failed";
            }
        }

        return "Failed";
    }

    /**
     * Runs an sc command given as one string and returns all stdout lines, then all stderr lines,
     * each preceded by a newline. Example: output lines A and B give "\nA\nB". An exception gives
     * "Exception:" plus its message, and a host type of 2000 or more gives "Machine is not a PC".
     */
    public static String configureService(String command) {
        if (getHostType() < 2000) {
            try {
                Process p = null;
                // Runtime.exec(String) splits the command on whitespace. Every argument, including
                // the companyName part of the service name, must therefore be free of spaces to
                // reach sc as intended.
                p = Runtime.getRuntime().exec(command);

                // The streams are read to their end after a one-second pause, so the result holds
                // all output the process writes before it exits.
                Thread.sleep(1000);
                BufferedReader stdInput = new BufferedReader(
                        new InputStreamReader(p.getInputStream()));
                BufferedReader stdError = new BufferedReader(
                        new InputStreamReader(p.getErrorStream()));

                try {
                String returnString = "";
                String s = null;
                while ((s = stdInput.readLine()) != null) {
                    returnString += "\n" + s;
                }

                while ((s = stdError.readLine()) != null) {
                    returnString += "\n" + s;
                }

                return returnString;
                } finally {
                    stdInput.close();
                    stdError.close();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                return "Exception:" + ex.getMessage();
            }
        }
        Util.debug("This function is currently implemented only for Windows.");
        return "Machine is not a PC";
    }

    /**
     * Worker loop started by initialize(). It checks currentStep about once a second, runs that
     * step, then hides the loading icon. STEP_LOGIN, STEP_CONNECT and STEP_DISCONNECT set
     * currentStep back to STEP_DO_NOTHING before their work, and STEP_INIT after it, so one click
     * runs its step once. Any exception ends the current pass, is shown in the message area and
     * hides the loading icon; the loop goes on.
     */
    public void run() {

        while (true) {

            // result holds the login() outcome for the current pass only. It is reset at the start
            // of each iteration.
            boolean result = false;
            try {

                // Let's play nice with other threads, like the event handler.
                Thread.sleep(1000);

                // A step that fires while currentStep is STEP_DO_NOTHING, or an unlisted value,
                // matches no case. The pass then only hides the loading icon.
                switch (currentStep) {

                    case STEP_INIT:
                        jMessageTextArea.setText("Initializing. Please wait...");
                        jLoadingLabel.setVisible(true);
                        initializeConfiguration();
                        jMessageTextArea.setText("");
                        currentStep = STEP_DO_NOTHING;
                        break;

                    case STEP_LOGIN: {
                        //go to the default
                        currentStep = STEP_DO_NOTHING;
                        // The service is not started while the desktop application's process is
                        // running, detected by its executable name. A message dialog is shown from
                        // this worker thread, and the step ends.
                        if (Util.isProcessRunning(CalbeVo_2.companyName + ".exe")) {
                            String message = CalbeVo_2.companyName + " is currently running.\n To run as a service, please exit the application and try again. You can launch the application after the service is running.";
                            JOptionPane.showMessageDialog(this, message);
                            break;
                        }

                        result = login();
                        if (result) {
                            // The failure-restart policy and the service-mode backup setting are
                            // written before the service is started. updateBackupConfig relies on
                            // backupSetContainer, which login() set when it returned true.
                            configureService("sc failure " + CalbeVo_2.companyName + "-Service.exe reset= 86400 actions= restart/60000/restart/60000/restart/60000");
                            updateBackupConfig(true);

                            jMessageTextArea.setText("Starting. Please wait...");
                            String resultStr = startService(true);
                            if (resultStr.indexOf("successfully") != -1) {
                                jMessageTextArea.setText(CalbeVo_2.companyName + " Service has been started.");
                                jStatusIconLabel.setIcon(new ImageIcon(getClass().getResource(ImageResources.statusCompleteImage)));
                            } else if (resultStr.indexOf("Access is denied") != -1) {
                                jMessageTextArea.setText("Access denied. Please \"run as administrator\"");
                                jStatusIconLabel.setIcon(new ImageIcon(getClass().getResource(ImageResources.statusDisabledImage)));

                            } else {
                                jMessageTextArea.setText(resultStr);
                                jStatusIconLabel.setIcon(new ImageIcon(getClass().getResource(ImageResources.statusDisabledImage)));
                            }

                            // The start type is written after the start attempt, whatever its
                            // outcome, using the radio button choice at that moment.
                            if (jAutoRadioButton.isSelected()) {
                                configureService("sc config " + CalbeVo_2.companyName + "-Service.exe start= auto");
                            } else {
                                configureService("sc config " + CalbeVo_2.companyName + "-Service.exe start= demand");
                            }

                        }

                        break;
                    }
                    case STEP_CONNECT: {
                        //go to the default
                        currentStep = STEP_DO_NOTHING;
                        break;
                    }
                    case STEP_DISCONNECT:
                        //go to the default
                        currentStep = STEP_DO_NOTHING;
                        // The login outcome does not gate the stop. The credential is deleted and
                        // the service is stopped even when authentication fails. The prompt
                        // written here is replaced by the "Stopping" message a moment later.
                        result = login();

                        if (!result) {
                            jMessageTextArea.setText("Please enter your login credentials");
                        }

                        EFSCredential.deleteCredential(configDir);
                        // backupSetContainer may come from this login or an earlier one in the
                        // same session. If neither got past the subscription check, the
                        // service-mode setting is left unchanged.
                        if (backupSetContainer != null) {
                            updateBackupConfig(false);
                        }
                        jMessageTextArea.setText("Stopping. Please wait...");

                        String resultStr = startService(false);
                        if (resultStr.indexOf("successfully") != -1) {
                            jMessageTextArea.setText(CalbeVo_2.companyName + " Service has been stopped.");
                            jStatusIconLabel.setIcon(new ImageIcon(getClass().getResource(ImageResources.statusDisabledImage)));
                        } else if (resultStr.indexOf("Access is denied") != -1) {
                            jMessageTextArea.setText("Access denied. Please \"run as administrator\"");
                        } else {
                            jMessageTextArea.setText(resultStr);
                        }

                        // After a stop, the service is always set to demand start, and the form is
                        // reset to match: Manual selected and both credential fields cleared.
                        configureService("sc config " + CalbeVo_2.companyName + "-Service.exe start= demand");
                        jAutoRadioButton.setSelected(false);
                        jManualRadioButton.setSelected(true);
                        jUserNameTextField.setText("");
                        jPasswordTextField1.setText("");

                        break;

                    case STEP_DONE:

                        // Settings are saved only when the last login authenticated and the
                        // subscription passes isProUser. Otherwise, on Windows, the JVM exits
                        // without touching the service configuration.
                        if (!loginResult || !Explorer.isProUser(Explorer.SUBSCRIPTION_TYPE)) {

                            if (getHostType() < 2000) {
                                System.exit(0);
                            }
                        } else {

                            // The window is hidden before the sc commands run, so the user does
                            // not wait on a visible frame. It is disposed afterwards, and on
                            // Windows the JVM then exits.
                            setVisible(false);
                            saveSettings();
                            dispose();

                            if (getHostType() < 2000) {
                                System.exit(0);
                            }

                        }

                        break;

                }

                // Only reached when the pass completes without an exception, which the catch below
                // handles by hiding the icon itself.
                jLoadingLabel.setVisible(false);

            } catch (Exception e) {
                e.printStackTrace();
                jMessageTextArea.setText("Error: " + e);
                jLoadingLabel.setVisible(false);
            }
        }
    }

    /**
     * Precondition: backupSetContainer is non-null. true adds the service-mode setting with value
     * SettingTrue, false deletes it, and updateBackupRules is then called in both cases to apply
     * the change.
     */
    private void updateBackupConfig(boolean serviceMode) {
        if (serviceMode == true) {
            backupSetContainer.addSetting(BackupSetContainer.SettingServiceMode, BackupSetContainer.SettingTrue);
        } else {
            backupSetContainer.deleteSetting(BackupSetContainer.SettingServiceMode);
        }

        backupSetContainer.updateBackupRules();

    }

    /**
     * Maps os.name to a code, and callers only compare it against 2000. Vista and Windows 7 give
     * 1100. XP, 2000 and 2003 give 1000. Mac gives 2000 and Linux 3000. Any other name, such as
     * "Windows 10", keeps the default 1000 and is treated as Windows.
     */
    public static int getHostType() {
        int hostType = 1000;

        String osName = System.getProperty("os.name");

        // Vista and Windows 7 are checked first. A name containing both a Vista or 7 marker and
        // "2000" still gets 1100.
        if (osName.indexOf("Vista") != -1 || osName.indexOf("Windows 7") != -1) {
            hostType = 1100;
        } else if (osName.indexOf("XP") != -1 || osName.indexOf("2000") != -1 || osName.indexOf("2003") != -1) {
            hostType = 1000;
        } else if (osName.indexOf("Mac") != -1) {
            hostType = 2000;
        } else if (osName.indexOf("Linux") != -1) {
            hostType = 3000;
        }

        return hostType;
    }

    /**
     * Runs sc query on the service and returns true on the first stdout line containing RUNNING
     * and false on one containing STOPPED. Output with neither, or an exec failure such as sc
     * missing on Mac or Linux, also gives false. No host-type check guards it.
     */
    public static boolean checkStatus() {
        try {

            String command = new String("sc query " + CalbeVo_2.companyName + "-Service.exe");

            Process p = null;
            p = Runtime.getRuntime().exec(command);

            Thread.sleep(1000);
            BufferedReader stdInput = new BufferedReader(
                    new InputStreamReader(p.getInputStream()));
            BufferedReader stdError = new BufferedReader(
                    new InputStreamReader(p.getErrorStream()));

            try {
            String s = null;
            // The first line that mentions either state decides the result. Any lines after it are
            // not read before the streams are closed.
            while ((s = stdInput.readLine()) != null) {
                if (s.indexOf("RUNNING") != -1) {

                    return true;
                } else if (s.indexOf("STOPPED") != -1) {
                    return false;
                }
            }

            // drain the error output
            while ((s = stdError.readLine()) != null) {
            }
            return false;
            } finally {
                stdInput.close();
                stdError.close();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;

    }

    /**
     * The log directory is user.dir + resourcesDir + "Runtime/log". On Windows and Linux
     * resourcesDir is empty, giving <user.dir>/Runtime/log. On Mac the bundle path is added under
     * user.dir, for example <user.dir>/RenlaRen.app/Contents/Resources/Java/Runtime/log.
     */
    private void initializeConfigDir() {

        String osName = System.getProperty("os.name");
        String workingDir = System.getProperty("user.dir");
        String resourcesDir = "";
        if (osName.indexOf("Mac") != -1) {
            if (CalbeVo_2.companyName.equals(CalbeVo_2.companyElephantName)) {
                resourcesDir = "/RenlaRen.app/Contents/Resources/Java/";
            } else {
                resourcesDir = "/Applications/" + CalbeVo_2.applicationName + ".app/Contents/Resources/Java/";
            }
        }
        String runTimeDir = resourcesDir + "Runtime";
        File EFSDavDir = new File(workingDir, runTimeDir);

        File logDir = new File(EFSDavDir, "log");

        // Creates the whole Runtime/log chain when it is missing. If creation fails, a
        // RuntimeException is thrown, which propagates out of the constructor.
        if (!logDir.isDirectory()) {
            if (!logDir.mkdirs()) {
                throw new RuntimeException("Can't create directory:" + logDir);
            }
        }

        LogWriter logWriter = new LogWriter(false, logDir);
        EFSLog log = new EFSLogImpl(logWriter);
        log.log(CalbeVo_2.companyName + "- version:" + CalbeVo_2.displayVersion);
        log.log("userDir = " + System.getProperty("user.dir"));
        log.log("resourcesDir = " + System.getProperty("user.dir") + resourcesDir);
        // Installs this log as the one that Util.debug writes to, which is why initializeConfigDir
        // runs before the rest of construction.
        Util.set_log(log);

    }


}
