/*
 * Login step of the setup wizard, built on a white null-layout panel that holds the username and
 * password fields, a hidden loading icon, a "remember" check box, a logo button, and link-style
 * buttons for registration, a forgotten password and proxy setup. process is the step action. If
 * autoLogin has not already succeeded, it reads the fields, calls login, and on success saves the
 * credentials when the box is ticked. login takes the TrunkInterface from SharedData, calls its
 * login, and turns the auth result code into the text of the inherited message field. autoLogin
 * reads saved credentials from the config directory and, on success, sets the flag that makes
 * process skip the typed credentials. actionPerformed opens the registration or forgotten-password
 * URL, or opens the proxy form.
 */
package CalbeVo.Forms;

import RenlaRen.WebDav.Impl.EFSCredential;
import RenlaRen.WebDav.Util.Util;

import CalbeVo.CalbeVo_2;
import CalbeVo.Resources.ImageResources;
import CalbeVo.SharedData;
import CalbeVo.TrunkInterface;
import CalbeVo.Util.UrlConstants;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/*
 * Panel that displays the login screen.
 * If the user does not have an account yet,  
 * this panel also contains a registration button that opens 
 * the registration page.
 */
public class LoginPanel extends AbstractPanel implements ActionListener {

    private JPanel jRightPanel = null;
    private JLabel jUsernameLabel = null;
    private JLabel jPasswordLabel = null;
    /**
     * Public, so code outside the class can read or fill the username and password fields
     * directly.
     */
    public JTextField jUserNameTextField = null;
    public JPasswordField jPasswordTextField1 = null;
    private SharedData sharedData;
    private JLabel jLoadingLabel = null;
    private JCheckBox jRememberCheckBox = null;
    /**
     * Set only by autoLogin; while true, process returns true without reading the fields or
     * calling login again.
     */
    private boolean autoLogin = false;
    private JButton jButton = null;
    private JButton jRegButton = null;
    private JButton jForgotPasswordButton = null;
    private JButton jProxyButton = null;
    private JTextArea jLoginTextArea = null;
    
    public LoginPanel(SharedData data) {
        super();
        // initialize runs before sharedData is assigned; this works because the getters never read
        // sharedData, and only login and actionPerformed do, later.
        initialize();
        title = "";
        stepMessage = "STEP_LOGIN";
        titleMessage = "Tell us who you are.";
        sharedData = data;
        message = "";
    }
    
    private void initialize() {

        this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        this.setPreferredSize(new Dimension(604, 403));
        this.setSize(new Dimension(614, 403));
        this.setLocation(new Point(0, 0));
        this.add(getJRightPanel(), null);

    }

    /**
     * This method initializes jRightPanel.
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJRightPanel() {
        if (jRightPanel == null) {
            jLoadingLabel = new JLabel();
            String imagePath = ImageResources.loadingImage; 
            // The first lookup is relative to this class; the fallback asks the class loader,
            // which resolves the path from the classpath root.
            URL url = this.getClass().getResource(imagePath);
            if (url == null) {
            	System.out.println("Could not get image resource "+imagePath);
            	url = this.getClass().getClassLoader().getResource(imagePath);
            }
            // If both lookups fail, the label is still added, just without an icon.
            if(url == null){
            	System.out.println("Still could not get image resource"+imagePath);
            } else {
            	jLoadingLabel.setIcon(new ImageIcon(url));
            }
            jLoadingLabel.setHorizontalAlignment(SwingConstants.CENTER);
            jLoadingLabel.setForeground(CalbeVo_2.applicationFontColor);
            jLoadingLabel.setBounds(new Rectangle(543, 313, 42, 26));
            // Hidden until process starts a login; preprocess hides it again each time the step is
            // entered.
            jLoadingLabel.setVisible(false);
            jLoadingLabel.setFocusable(false);
            jPasswordLabel = new JLabel();
            jPasswordLabel.setText("Password");
            jPasswordLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            jPasswordLabel.setFont(new java.awt.Font("Lucida Grande",
                    java.awt.Font.PLAIN, 11));
            jPasswordLabel.setBounds(new Rectangle(185, 315, 149, 16));
            jPasswordLabel.setFocusable(false);
            jPasswordLabel.setToolTipText("");
            jUsernameLabel = new JLabel();
            // The same partner type check also decides whether the registration link is added and
            // which instruction text is shown.
            if(CalbeVo_2.partnerType!=CalbeVo_2.cyberDefenderPartnerType){
            	jUsernameLabel.setText("Username or Email ");
            }
            else {
            	jUsernameLabel.setText("Username");
            }
            jUsernameLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            jUsernameLabel.setFont(new java.awt.Font("Lucida Grande",
                    java.awt.Font.PLAIN, 11));
            // Vertical layout: username label at y 263, its field at 283, password label at 315,
            // password field at 335, forgot-password and proxy links near 360, check box at 375.
            jUsernameLabel.setBounds(new Rectangle(185, 263, 401, 16));
            jUsernameLabel.setToolTipText("");
            jUsernameLabel.setFocusable(false);
            jRightPanel = new JPanel();
            jRightPanel.setLayout(null);
            jRightPanel.setForeground(Color.white);
            jRightPanel.setBackground(Color.white);
            jRightPanel.setPreferredSize(new Dimension(604, 403));
            jRightPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            jRightPanel.add(getJUserNameTextField(), null);
            jRightPanel.add(getJPasswordTextField1(), null);
            jRightPanel.add(jUsernameLabel, null);
            jRightPanel.add(jPasswordLabel, null);
            jRightPanel.add(jLoadingLabel, null);
            jRightPanel.add(getJRememberCheckBox(), null);
            jRightPanel.add(getJButton(), null);
            // Without this button, jRegButton stays null, and the matching branch in
            // actionPerformed can never match.
            if(CalbeVo_2.partnerType!=CalbeVo_2.cyberDefenderPartnerType){
            	jRightPanel.add(getJRegButton(), null);
            }
            jRightPanel.add(getJForgotPasswordButton(), null);
            jRightPanel.add(getJProxyButton(), null);
            jRightPanel.add(getJLoginTextArea(), null);
        }
        return jRightPanel;
    }

    /**
     * This method initializes jUserNameTextField.
     * 
     * @return javax.swing.JTextfield
     */
    private JTextField getJUserNameTextField() {
        if (jUserNameTextField == null) {
            jUserNameTextField = new JTextField();
            jUserNameTextField.setBounds(new Rectangle(185, 283, 250, 22));
            jUserNameTextField.requestFocusInWindow();
        }
        return jUserNameTextField;
    }

    /**
     * This method initializes jPasswordTextField1.
     * 
     * @return javax.swing.JPasswordField.
     */
    private JPasswordField getJPasswordTextField1() {
        if (jPasswordTextField1 == null) {
            jPasswordTextField1 = new JPasswordField();
            jPasswordTextField1.setBounds(new Rectangle(185, 335, 250, 23));

        }
        return jPasswordTextField1;
    }
    
    @Override
    public boolean preprocess() {
        // Always returns true, so entering this step never fails.
        jLoadingLabel.setVisible(false);
        return true;
    }
    
    /**
     * Logs in with the entered credentials unless auto-login already
     * succeeded.
     * 
     * Calls 'login(String, String)'
     */
    @Override
    public boolean process() {
        boolean result = false;
        if(!autoLogin){
            jLoadingLabel.setVisible(true);
            String user = jUserNameTextField.getText();
            // getText on the password field returns the typed password as a String, which is
            // passed to both login and remember.
            String password = jPasswordTextField1.getText();
            // Temporary text that login overwrites at once with its own progress and result
            // messages.
            message = "Authenticating "+user;
            result = login(user, password);
            if(result){
            	// Credentials are saved only after a successful login with the box ticked, so a
            	// rejected password is never stored.
            	if(jRememberCheckBox.isSelected()){
            		remember(user,password);
            	}
            }
            else {
            	// The icon stays visible after success and is hidden only on failure, so the user
            	// can see the attempt ended and try again.
            	jLoadingLabel.setVisible(false);
            }
        } else {
        	result = true;
        }
        return result;
    }
    
	/**
	 * This method initializes jRememberCheckBox	
	 * 	
	 * @return javax.swing.JCheckBox
	 */
	private JCheckBox getJRememberCheckBox() {
		if (jRememberCheckBox == null) {
			jRememberCheckBox = new JCheckBox();
			jRememberCheckBox.setBounds(new Rectangle(185, 375, 242, 16));
			jRememberCheckBox.setBackground(Color.white);
			jRememberCheckBox.setText("Remember my password");
			jRememberCheckBox.setFont(new Font("Lucida Grande", Font.PLAIN, 9));
			// Ticked by default, so credentials are saved unless the user unticks the box.
			jRememberCheckBox.setSelected(true);
		}
		return jRememberCheckBox;
	}
	
	private void remember(String userName, String password){
		File configDir = CalbeVo_2.getConfigDir();
		try {
			// Saving relies on the three-argument EFSCredential constructor; any exception is
			// printed and swallowed, so process still reports success.
			new EFSCredential(configDir, userName, password);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public boolean autoLogin(){
		try {
			File configDir = CalbeVo_2.getConfigDir();
			// The one-argument constructor reads back what remember stored in the same config
			// directory.
			EFSCredential credential = new EFSCredential(configDir);
			String userName = credential.getUserName();
			String password = credential.getPassword();
			// Both values must be non-empty, or autoLogin keeps its current value; a null value
			// throws here and the catch sets autoLogin to false.
			if(!userName.equals("") && !password.equals("")){
				autoLogin = login(userName, password);
			}
		} catch (Exception e) {
			e.printStackTrace();
			autoLogin = false;
		}
		return autoLogin;
	}
    
    /**
     * Calls 'login' method in 'trunkInterface'  
     * 
     * Sets 'message' value based on result
     * 
     * @param user
     * @param password
     * @return boolean
     */
    private boolean login(String user, String password) {
        boolean result = false;
        // Overwritten below by the success text or a mapped failure text, so callers see only the
        // final outcome.
        message = "Processing login for user: " + user;
        TrunkInterface trunk = sharedData.getTrunkInterface();
        result = trunk.login(user, password, false);
        if (result)
        	message = "Successful login. Initializing "+CalbeVo_2.applicationName+" Manager";
        else {
        	// Exact codes are checked first, then any code containing "Cancelled"; an unknown code
        	// such as "X" gives "Login failed. Error Message: X".
        	if(trunk.getAuthResult().equals("AuthEmailOrUserNotFound"))
        		message = "Username/email was not found";
        	else if(trunk.getAuthResult().equals("AuthIncorrectPassword")){
                message = "Incorrect username/ password. Please try again.";
        	} else if(trunk.getAuthResult().equals("AuthIncorrectPassword")){
                message = "Incorrect username/ password. Please try again.";
        	} else if (trunk.getAuthResult().indexOf("Cancelled")!=-1){
        		message = "Account cancelled.";
        	} else if(trunk.getAuthResult().equals("AuthSuspendedBillingEDV")){
        		message = "Account is currently suspended due to billing issue. Please update your payment information on the website.";
        	} else if(trunk.getAuthResult().equals("AuthExpiredPromo")){
                message = "Account is currently suspended because your free promotion has long expired. Please subscribe on the website.";
        	} else
        		message =  "Login failed. Error Message: "+trunk.getAuthResult();
        }
        return result;
    }
    
    /**
     * This method initializes jButton	
     * 	
     * @return javax.swing.JButton	
     */
    private JButton getJButton() {
        
        if (jButton == null) {
            jButton = new JButton();
            jButton.setMinimumSize(new java.awt.Dimension(250,215));
            jButton.setBackground(java.awt.Color.white);
            jButton.setPreferredSize(new java.awt.Dimension(250,215));
            jButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(
                    ImageResources.mainLoginImage)));
            jButton.setBorder(javax.swing.BorderFactory.createEmptyBorder(0,
                    0, 0, 0));
            // The null layout uses only these bounds (250 by 215 at x 165, y 3), so the size hints
            // above have no effect on placement.
            jButton.setBounds(new java.awt.Rectangle(165,3,250,215));
            jButton.setEnabled(true);
            jButton.setMaximumSize(new java.awt.Dimension(250,215));
            jButton.setFocusable(false);
        }
        return jButton;
    }
    
	/**
	 * This method initializes jRegButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJRegButton() {
		if (jRegButton == null) {
			jRegButton = new JButton();
			// Placed at y 305, right where the username field ends (283 + 22), and at x 335,
			// inside that field's 185 to 435 span.
			jRegButton.setBounds(new java.awt.Rectangle(335,305,147,14));
			jRegButton.setFont(new java.awt.Font("Lucida Grande",
					java.awt.Font.PLAIN, 9));
			jRegButton.setForeground(new Color(0, 108, 255));
			jRegButton.setBackground(Color.white);
			jRegButton.setHorizontalAlignment(SwingConstants.LEFT);
			jRegButton.setHorizontalTextPosition(SwingConstants.LEFT);
			jRegButton.setBorder(javax.swing.BorderFactory.createEmptyBorder(0,
					0, 0, 0));
			jRegButton.setText("Don't have an account?");
			
			jRegButton.setFocusPainted(false);
			// actionPerformed matches buttons by event source, not by this command string.
			jRegButton.setActionCommand("Don't have an account?");
			jRegButton.setContentAreaFilled(false);
			// This panel is the listener; clicks are routed through actionPerformed.
			jRegButton.addActionListener(this);
			jRegButton.setFocusable(false);
		}
		return jRegButton;
	}
	
	/**
	 * This method initializes jForgotPasswordButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJForgotPasswordButton() {
		if (jForgotPasswordButton == null) {
			jForgotPasswordButton = new JButton();
			jForgotPasswordButton.setBounds(new java.awt.Rectangle(185,362,163,11));
			jForgotPasswordButton.setFont(new java.awt.Font("Lucida Grande",
					java.awt.Font.PLAIN, 9));
			jForgotPasswordButton.setForeground(new Color(0, 108, 255));
			jForgotPasswordButton.setBorder(javax.swing.BorderFactory
					.createEmptyBorder(0, 0, 0, 0));
			jForgotPasswordButton.setHorizontalAlignment(SwingConstants.LEFT);
			jForgotPasswordButton.setHorizontalTextPosition(SwingConstants.LEFT);
			jForgotPasswordButton.setText("Forgot your password?");
			jForgotPasswordButton.setCursor(java.awt.Cursor
					.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));
			jForgotPasswordButton.setBackground(Color.white);
			jForgotPasswordButton.setFocusPainted(false);
			jForgotPasswordButton.setContentAreaFilled(false);
			jForgotPasswordButton.addActionListener(this);
			jForgotPasswordButton.setFocusable(false);
		}
		return jForgotPasswordButton;
	}

	
	/**
	 * Called when any of the buttons are clicked on 'LoginPanel'
	 */
	public void actionPerformed(ActionEvent e) {
		// Checked by object identity; each button is a separate instance, so at most one branch
		// runs per click.
		if(e.getSource() == jRegButton)
			Util.openURL(UrlConstants.registrationUrl);
		if(e.getSource() == jForgotPasswordButton)
			Util.openURL(UrlConstants.forgotPasswordUrl);
		if(e.getSource() == jProxyButton){
			// A new form is built with the shared data on each click and is disposed as soon as
			// show returns.
			ProxyForm proxyForm = new ProxyForm(sharedData);
			proxyForm.requestFocus();
			proxyForm.show();
			proxyForm.dispose();
		}
	}

	/**
	 * This method initializes jProxyButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJProxyButton() {
		if (jProxyButton == null) {
			jProxyButton = new JButton();
			// On the same row as the forgot-password link (y 360 against 362), to its right at x
			// 368.
			jProxyButton.setBounds(new java.awt.Rectangle(368,360,78,11));
			jProxyButton.setFont(new java.awt.Font("Lucida Grande",
					java.awt.Font.PLAIN, 9));
			jProxyButton.setBorder(javax.swing.BorderFactory
					.createEmptyBorder(0, 0, 0, 0));
			jProxyButton.setContentAreaFilled(false);
			jProxyButton.setFocusPainted(false);
			jProxyButton.setHorizontalAlignment(SwingConstants.LEFT);
			jProxyButton.setHorizontalTextPosition(SwingConstants.LEFT);
			jProxyButton.setText("Configure proxy");
			jProxyButton.setForeground(new Color(0, 108, 255));
			jProxyButton.setCursor(java.awt.Cursor
					.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));
			jProxyButton.setToolTipText("A proxy server acts as an intermediary to your Intenet connection. Click here to configure if you have a proxy server.");
			jProxyButton.setBackground(Color.white);
			// Unlike the other two links, this button stays focusable.
			jProxyButton.addActionListener(this);
		}
		return jProxyButton;
	}

	/**
	 * This method initializes jLoginTextArea	
	 * 	
	 * @return javax.swing.JTextArea	
	 */
	private JTextArea getJLoginTextArea() {
		if (jLoginTextArea == null) {
			jLoginTextArea = new JTextArea();
			jLoginTextArea.setFont(new java.awt.Font("Lucida Grande",java.awt.Font.PLAIN, 11));
			jLoginTextArea.setBounds(new java.awt.Rectangle(186,227,394,31));
			jLoginTextArea.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
			jLoginTextArea.setLineWrap(true);
			// The same partner type check as the username label picks the instruction wording.
			if(CalbeVo_2.partnerType!=CalbeVo_2.cyberDefenderPartnerType){
				jLoginTextArea.setText("Please log in using the email address \nand passwordyou created when signing up.");
			}
			else{
				jLoginTextArea.setText("Please log in using the email address or username\nand password you received when signing up.");
			}
			// Read-only, with no border, so it reads as plain text above the username label.
			jLoginTextArea.setEditable(false);
		}
		return jLoginTextArea;
	}
	
    
}
