package CalbeVo.Forms;

import CalbeVo.Resources.ImageResources;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * The form for emailing a share through email
 * 
 */
public class ShareEmailForm extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	private JLabel jLabel1 = null;
	private JLabel jLabel2 = null;
	private JLabel jLabel3 = null;
	private JLabel jLabel4 = null;
	private JLabel jLabel5 = null;
	private JLabel jMessageLabel = null;
	private JTextField jTextField1 = null;
	private JTextField jTextField2 = null;
	private JTextField jTextField3 = null;
	private JTextArea jTextArea = null;
	private JButton jCancelButton = null;
	private JButton jSendEmailButton = null;
	private JLabel jLabel0 = null;
	private ImageIcon imageIcon = null;

	/**
	 * Stays false unless Send Email is pressed, so Cancel or closing the dialog reads as "do not
	 * send". It is never reset, so it stays true if the dialog is shown again.
	 */
	private boolean proceed = false;
	private JCheckBox jCheckBox = null;

	private String strLink;
	/**
	 * Creates the form for the given share link
	 */
	public ShareEmailForm(Frame owner, String link) {
		super(owner);
		strLink = link;
		// Replaces the plain link with a greeting that puts the link on its own line between two
		// text lines.
		strLink = "Hi, I'd like to share some files with you. "
			+"Please click this link:\n" + link
			+"\n" + "to access your share.";
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		// pack() is never called, so this 550x500 size is what shows; the 320x350 maximum and
		// preferred sizes below do not shrink it. The buttons end at 430+25=455, inside 500.
		this.setSize(550, 500);
		// Being modal, setVisible(true) blocks the caller until actionPerformed hides the dialog;
		// the caller then reads proceed() and the getters.
		this.setModal(true);
		this.setMaximumSize(new Dimension(320, 350));
		this.setPreferredSize(new Dimension(320, 350));
		this.setTitle("Email Sharing");
		this.setContentPane(getJContentPane());
		this.setResizable(false);
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jLabel0 = new JLabel();
			jLabel0.setBounds(new java.awt.Rectangle(15,97,400,16));
			jLabel0.setFont(new java.awt.Font("Lucida Grande",java.awt.Font.BOLD,12));
			jLabel0.setText("Fill out the form below to email the share URL");
			jMessageLabel = new JLabel();
			jMessageLabel.setBounds(new java.awt.Rectangle(16,310,59,16));
			jMessageLabel.setText("Message:");
			// The form does not split or count the addresses; getEmail returns the raw field text
			// as typed.
			jLabel5 = new JLabel("Enter up to 10 email addresses. Seperate email addresses with ; or ,");
			jLabel5.setFont(new java.awt.Font("Lucida Grande",java.awt.Font.PLAIN,9));
			jLabel5.setBounds(new java.awt.Rectangle(138,150,315,16));
			jLabel4 = new JLabel(getIcon());
			jLabel4.setBounds(new java.awt.Rectangle(15,25,80,60));
			jLabel3 = new JLabel();
			jLabel3.setBounds(new java.awt.Rectangle(15,210,90,16));
			jLabel3.setText("Sender Email:");
			jLabel2 = new JLabel();
			jLabel2.setBounds(new java.awt.Rectangle(15,180,90,16));
			jLabel2.setText("Sender Name:");
			jLabel1 = new JLabel();
			jLabel1.setBounds(new java.awt.Rectangle(15,128,58,16));
			jLabel1.setText("To:");
			jContentPane = new JPanel();
			jContentPane.setLayout(null);
			jContentPane.setBackground(Color.WHITE);
			jContentPane.add(jLabel1, null);
			jContentPane.add(jLabel2, null);
			jContentPane.add(jLabel3, null);
			jContentPane.add(jLabel4, null);
			jContentPane.add(jLabel5, null);
			jContentPane.add(jMessageLabel, null);
			jContentPane.add(getJTextField1(), null);
			jContentPane.add(getJTextField2(), null);
			jContentPane.add(getJTextField3(), null);
			jContentPane.add(getJTextArea(), null);
			jContentPane.add(getCancelButton(), null);
			jContentPane.add(getSendEmailButton(), null);
			jContentPane.add(jLabel0, null);
			jContentPane.add(getJCheckBox(), null);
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
			jTextField1.setLocation(new java.awt.Point(130,129));
			jTextField1.setSize(new java.awt.Dimension(330,20));

		}
		return jTextField1;
	}

	/**
	 * This method initializes jTextField2
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextField2() {
		if (jTextField2 == null) {
			jTextField2 = new JTextField();
			jTextField2.setBounds(new java.awt.Rectangle(130,180,330,20));
		}
		return jTextField2;
	}

	/**
	 * This method initializes jTextField3
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextField3() {
		if (jTextField3 == null) {
			jTextField3 = new JTextField();
			jTextField3.setBounds(new java.awt.Rectangle(130,210,330,20));
		}
		return jTextField3;
	}

	/**
	 * This method initializes jTextArea
	 * 
	 * @return javax.swing.JTextArea
	 */
	private JTextArea getJTextArea() {
		if (jTextArea == null) {
			jTextArea = new JTextArea();
			jTextArea.setBounds(new java.awt.Rectangle(130,240,330,157));
			// Under the content pane's null layout the bounds above decide the drawn size; this
			// preferred size does not.
			jTextArea.setPreferredSize(new java.awt.Dimension(194,16));
			jTextArea.setBorder(BorderFactory.createLineBorder(Color.gray, 1));
			jTextArea.setLineWrap(true);
			jTextArea.setText(strLink);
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
			jCancelButton.setSize(new java.awt.Dimension(100,25));
			jCancelButton.setLocation(new java.awt.Point(280,430));
			jCancelButton.addActionListener(this);
		}
		return jCancelButton;
	}

	/**
	 * This method initializes jSendEmailButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getSendEmailButton() {
		if (jSendEmailButton == null) {
			jSendEmailButton = new JButton();
			jSendEmailButton.setText("Send Email");
			jSendEmailButton.setBounds(new java.awt.Rectangle(180,430,100,25));
			jSendEmailButton.addActionListener(this);

		}
		return jSendEmailButton;
	}

	/**
	 * This method initializes jCheckBox
	 * 
	 * @return javax.swing.JCheckBox
	 */
	private JCheckBox getJCheckBox() {
		if (jCheckBox == null) {
			jCheckBox = new JCheckBox("Send a copy to my email");
			jCheckBox.setBounds(new java.awt.Rectangle(15,400,200,30));
		}
		return jCheckBox;
	}

	/**
	 * Gets the icon image
	 * 
	 * @return the email icon
	 */
	private ImageIcon getIcon() {
		// A missing classpath resource makes getResource return null and the constructor throw.
		// The fallback then loads a different image by file path instead of from the classpath.
		try {
			imageIcon = new ImageIcon(getClass().getResource(ImageResources.emailImage));
		}catch (Exception ex) {
			ex.printStackTrace();
			imageIcon = new ImageIcon(ImageResources.twitterImage);
		}

		return imageIcon;
	}

	/*
	 * Public methods
	 */

	/**
	 * Returns whether this form should proceed
	 * 
	 * @return true if the send button was pressed
	 */
	public boolean proceed() {
		return proceed;
	}

	/**
	 * Gets the email attribute
	 * 
	 * @return the email attribute
	 */
	public String getEmail() {
		// The fields behind these getters are created during construction, so the getters can be
		// called as soon as the constructor returns.
		return jTextField1.getText();
	}

	/**
	 * Gets the name of the sender
	 * 
	 * @return the senders name
	 */
	public String getSenderName() {
		return jTextField2.getText();
	}

	/**
	 * Gets the sender's email
	 * 
	 * @return the sender's email address
	 */
	public String getSenderEmail() {
		return jTextField3.getText();
	}

	/**
	 * Gets the entered message
	 * 
	 * @return the message 
	 */
	public String getMessage() {
		return jTextArea.getText();
	}

	/**
	 * Returns whether or not the checkbox has been checked
	 * 
	 * @return true if the checkbox is checked
	 */
	public boolean isChecked() {
		return jCheckBox.isSelected();
	}

	/* 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent evt) {
		// Any other source, such as Cancel, leaves proceed unchanged.
		if(evt.getSource() == jSendEmailButton) {
			proceed = true;
		}
		// The dialog is hidden, not disposed, so the entered values stay readable after the modal
		// setVisible call returns.
		this.setVisible(false);
	}
}
