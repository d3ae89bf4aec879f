/*
 * Shows a modal dialog that collects a Twitter username, a password and an editable message
 * prefilled with a share link. Pressing Send Tweet passes those three values to
 * TwitterUpdate.Update and reports any exception in an error box. Either button then hides the
 * dialog. After its setVisible(true) call returns, the caller can check proceed() and read the
 * getters, which read the text components directly.
 */
package CalbeVo.Forms;

import CalbeVo.CalbeVo_2;
import CalbeVo.Resources.ImageResources;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Twitter login dialog for tweeting a share link
 */
public class ShareTweetForm extends JDialog implements ActionListener {

	private static final long	serialVersionUID	= 1L;

	private JPanel				jContentPane		= null;

	private JLabel				jLabel1				= null;

	private JLabel				jLabel2				= null;

	private JLabel				jLabel4				= null;

	private JLabel				jMessageLabel		= null;

	private JTextField			jTextField1			= null;

	private JPasswordField		jTextField2			= null;

	private JTextArea			jTextArea			= null;

	private JButton				jCancelButton		= null;

	private JButton				jSendTweetButton	= null;

	private JLabel				jLabel0				= null;

	private ImageIcon			imageIcon			= null;

	/**
	 * Starts false and is set true only by Send Tweet, after the post attempt whether or not it
	 * threw; Cancel or closing the window leaves it false.
	 */
	private boolean				proceed				= false;

	private String				strLink;

	/**
	 * @param owner
	 * @param link link placed in the default tweet text
	 */
	public ShareTweetForm(Frame owner, String link) {
		super(owner);
		// Assigned before initialize(), because initialize builds the text area whose default text
		// reads this link.
		strLink = link;
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		this.setSize(600, 430);
		// Being modal, the caller's setVisible(true) blocks until actionPerformed hides the
		// dialog.
		this.setModal(true);
		this.setMaximumSize(new Dimension(320, 350));
		this.setPreferredSize(new Dimension(320, 350));
		this.setTitle("Twitter Login");
		this.setContentPane(getJContentPane());
		this.setResizable(false);
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		// Builds the panel only on the first call and returns the same instance afterwards. The
		// null layout means every child is placed only by its explicit bounds.
		if (jContentPane == null) {
			jLabel0 = new JLabel();
			jLabel0.setBounds(new Rectangle(15, 97, 400, 16));
			jLabel0.setText("Login to your Twitter account here:");
			jMessageLabel = new JLabel();
			jMessageLabel.setFont(new Font("Lucida Grande", Font.BOLD, 12));
			jMessageLabel.setBounds(new Rectangle(16, 190, 120, 16));
			jMessageLabel.setText("Update Message:");
			// getIcon runs here, once, and supplies the only image on the form.
			jLabel4 = new JLabel(getIcon());
			jLabel4.setBounds(new Rectangle(15, 25, 80, 60));
			jLabel2 = new JLabel();
			jLabel2.setFont(new Font("Lucida Grande", Font.BOLD, 12));
			jLabel2.setBounds(new Rectangle(15, 160, 120, 16));
			jLabel2.setText("Twitter Password:");
			jLabel1 = new JLabel();
			jLabel1.setFont(new Font("Lucida Grande", Font.BOLD, 12));
			jLabel1.setBounds(new Rectangle(15, 128, 180, 16));
			jLabel1.setText("Twitter Username or Email:");
			jContentPane = new JPanel();
			jContentPane.setLayout(null);
			jContentPane.setBackground(Color.white);
			jContentPane.add(jLabel1, null);
			jContentPane.add(jLabel2, null);
			jContentPane.add(jLabel4, null);
			jContentPane.add(jMessageLabel, null);
			jContentPane.add(getJTextField1(), null);
			jContentPane.add(getJTextField2(), null);
			jContentPane.add(getJTextArea(), null);
			jContentPane.add(getCancelButton(), null);
			jContentPane.add(getSendTweetButton(), null);
			jContentPane.add(jLabel0, null);
		}
		return jContentPane;
	}

	/**
	 * This method initializes jTextField1
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextField1() {
		if (jTextField1 == null) {
			jTextField1 = new JTextField();
			jTextField1.setLocation(new Point(200, 126));
			jTextField1.setSize(new Dimension(330, 20));
		}
		return jTextField1;
	}

	/**
	 * This method initializes jTextField2
	 * 
	 * @return javax.swing.JPasswordField
	 */
	private JPasswordField getJTextField2() {
		if (jTextField2 == null) {
			jTextField2 = new JPasswordField();
			jTextField2.setBounds(new Rectangle(200, 160, 330, 20));
		}
		return jTextField2;
	}

	/**
	 * This method initializes jTextArea
	 * 
	 * @return javax.swing.JTextArea
	 */
	private JTextArea getJTextArea() {
		if (jTextArea == null) {
			jTextArea = new JTextArea();
			jTextArea.setBounds(new Rectangle(200, 190, 330, 157));
			jTextArea.setPreferredSize(new Dimension(194, 16));
			jTextArea.setBorder(BorderFactory.createLineBorder(Color.gray, 1));
			jTextArea.setLineWrap(true);
			jTextArea.setText("Check out the file(s) I just shared via " + CalbeVo_2.applicationName + ": " + strLink);
		}
		return jTextArea;
	}

	/**
	 * This method initializes jCancelButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getCancelButton() {
		if (jCancelButton == null) {
			jCancelButton = new JButton();
			jCancelButton.setText("Cancel");
			jCancelButton.setSize(new Dimension(100, 26));
			jCancelButton.setLocation(new Point(252, 362));
			jCancelButton.addActionListener(this);
		}
		return jCancelButton;
	}

	/**
	 * This method initializes jSendTweetButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getSendTweetButton() {
		if (jSendTweetButton == null) {
			jSendTweetButton = new JButton();
			jSendTweetButton.setText("Send Tweet");
			jSendTweetButton.setBounds(new Rectangle(390, 362, 120, 26));
			jSendTweetButton.addActionListener(this);
		}
		return jSendTweetButton;
	}

	/**
	 * This method initializes imageIcon
	 * 
	 * @return javax.swing.ImageIcon
	 */
	private ImageIcon getIcon() {
		try {
			// getResource looks the string up on the classpath. If it is absent the URL is null,
			// the ImageIcon constructor throws, and control goes to the fallback.
			imageIcon = new ImageIcon(getClass().getResource(ImageResources.twitterImage));
		} catch (Exception ex) {
			ex.printStackTrace();
			// Fallback treats the same string as a file-system path.
			imageIcon = new ImageIcon(ImageResources.twitterImage);
		}
		return imageIcon;
	}

	public boolean proceed() {
		return proceed;
	}

	/**
	 * These getters read the live components, so they return whatever the fields hold when called,
	 * including after the dialog is hidden.
	 */
	public String getUsername() {
		return jTextField1.getText();
	}

	public String getPassword() {
		return jTextField2.getText();
	}

	public String getMessage() {
		return jTextArea.getText();
	}

	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource() == jSendTweetButton) {
			// The post runs inside this event handler, so the dialog stays up until Update returns
			// or throws.
			TwitterUpdate tweet = new TwitterUpdate();
			try {
				tweet.Update(getUsername(), getPassword(), getMessage());
			} catch (Exception e) {
				e.printStackTrace();
				// A failure is logged and shown to the user, but execution continues: proceed is
				// still set and the dialog still closes.
				JOptionPane.showMessageDialog(this, "The tweet could not be posted: " + e.getMessage(), "Twitter",
						JOptionPane.ERROR_MESSAGE);
			}
			proceed = true;
		}
		// Reached for both buttons; hiding the modal dialog returns control to the code that
		// showed it.
		setVisible(false);
	}
}
