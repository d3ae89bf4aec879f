/*
 * Builds a white, fixed-layout login form with a header, an email field, a password field, a
 * "Remember me" box, a logo image that cannot be clicked, and a link-styled button for a forgotten
 * password. The constructor calls initialize once. initialize places every component by absolute
 * bounds and gets the input components from lazy getters, each of which creates its component on
 * the first call. Callers read the entered values through getUserName, getPassword and
 * isRememberUser, and call refresh to move keyboard focus to the email field. The panel handles
 * only one event itself: a click on the forgotten-password button, in actionPerformed.
 */
package CalbeVo.Wizard;

import RenlaRen.WebDav.Util.Util;

import CalbeVo.CalbeVo_2;
import CalbeVo.Resources.ImageResources;
import CalbeVo.Util.UrlConstants;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class WizardLoginPanel extends JPanel implements ActionListener {

	private static final long serialVersionUID = 1L;

	private JLabel jHeaderLabel = null;

	private JLabel jEmailLabel = null;

	private JLabel jPassswordLabel = null;

	private JTextField jEmailTextField = null;

	private JPasswordField jPasswordField = null;

	private JButton jForgotPasswordButton = null;

	private JButton jLogoButton = null;

	private JCheckBox jRememberCheckBox = null;

	/**
	 * This is the default constructor
	 */
	public WizardLoginPanel() {
		super();
		// initialize must run in the constructor because getUserName and refresh read
		// jEmailTextField directly, not through its lazy getter, so the field has to exist before
		// any caller uses the panel.
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		jPassswordLabel = new JLabel();
		jPassswordLabel.setBounds(new Rectangle(62, 292, 69, 16));
		jPassswordLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		jPassswordLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		jPassswordLabel.setText("Password:");
		jEmailLabel = new JLabel();
		jEmailLabel.setBounds(new Rectangle(80, 260, 50, 16));
		jEmailLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
		jEmailLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		jEmailLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		jEmailLabel.setText("Email:");
		jHeaderLabel = new JLabel();
		jHeaderLabel.setBounds(new Rectangle(16, 8, 456, 27));
		jHeaderLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		jHeaderLabel.setFont(new Font("Lucida Grande", Font.BOLD, 16));
		jHeaderLabel.setHorizontalAlignment(SwingConstants.CENTER);
		jHeaderLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		jHeaderLabel.setText("Login to " + CalbeVo_2.companyName);
		// With no layout manager nothing is sized automatically, so each component appears only
		// where its setBounds rectangle puts it inside the 490 by 346 panel.
		this.setLayout(null);
		this.setBackground(Color.white);
		this.setFont(new Font("Lucida Grande", Font.PLAIN, 16));
		this.setBounds(new Rectangle(0, 0, 490, 346));
		this.add(jHeaderLabel, null);
		this.add(jEmailLabel, null);
		this.add(jPassswordLabel, null);
		// Each getter creates its component on its first call, so these calls are where the text
		// field, password field, buttons and checkbox are created.
		this.add(getJEmailTextField(), null);
		this.add(getJPasswordField(), null);
		this.add(getJForgotPasswordButton(), null);
		this.add(getJLogoButton(), null);
		this.add(getJRememberCheckBox(), null);
	}

	/**
	 * This method initializes jEmailTextField
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJEmailTextField() {
		if (jEmailTextField == null) {
			jEmailTextField = new JTextField();
			jEmailTextField.setBounds(new Rectangle(135, 260, 230, 20));
		}
		return jEmailTextField;
	}

	/**
	 * This method initializes jPasswordField
	 * 
	 * @return javax.swing.JPasswordField
	 */
	private JPasswordField getJPasswordField() {
		if (jPasswordField == null) {
			jPasswordField = new JPasswordField();
			jPasswordField.setBounds(new Rectangle(135, 290, 230, 20));
			jPasswordField.setFont(new Font("Lucida Grande", Font.PLAIN, 9));
		}
		return jPasswordField;
	}

	/**
	 * This method initializes jForgotPasswordButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJForgotPasswordButton() {
		if (jForgotPasswordButton == null) {
			jForgotPasswordButton = new JButton();
			// Styled to look like a hyperlink: no border, no filled content area, no focus ring, a
			// blue foreground and a hand cursor. Its 12-pixel height fits the 9-point text next to
			// the password field at y 290.
			jForgotPasswordButton.setBounds(new Rectangle(368, 295, 110, 12));
			jForgotPasswordButton.setCursor(Cursor
					.getPredefinedCursor(Cursor.HAND_CURSOR));
			jForgotPasswordButton.setFont(new Font("Lucida Grande",
					Font.PLAIN, 9));
			jForgotPasswordButton.setForeground(new Color(0, 108, 255));
			jForgotPasswordButton.setBorder(BorderFactory.createEmptyBorder(0,
					0, 0, 0));
			jForgotPasswordButton.setContentAreaFilled(false);
			jForgotPasswordButton.setFocusPainted(false);
			jForgotPasswordButton.setHorizontalAlignment(SwingConstants.LEFT);
			jForgotPasswordButton.setHorizontalTextPosition(SwingConstants.LEFT);
			jForgotPasswordButton.setText("Forgot your password?");
			jForgotPasswordButton.setBackground(Color.white);
			// The panel itself is the listener, and actionPerformed checks the event source, so
			// any other component that gets this listener needs its own branch there.
			jForgotPasswordButton.addActionListener(this);
		}
		return jForgotPasswordButton;
	}

	public void actionPerformed(ActionEvent e) {
		// Only the forgotten-password button registers this listener, so any other source does
		// nothing. The URL comes from UrlConstants and is passed to Util.openURL.
		if (e.getSource() == jForgotPasswordButton)
			Util.openURL(UrlConstants.forgotPasswordUrl);
	}

	public String getUserName() {
		// Returns the text exactly as typed, with no trimming or format check, so an empty field
		// gives an empty string.
		return jEmailTextField.getText();
	}

	public String getPassword() {
		// Unlike getUserName, this goes through the lazy getter, and it returns the password
		// characters as a String.
		return getJPasswordField().getText();
	}

	/**
	 * This method initializes jLogoButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJLogoButton() {
		if (jLogoButton == null) {
			jLogoButton = new JButton();
			jLogoButton.setBounds(new Rectangle(80, 40, 326, 189));
			jLogoButton.setBorder(null);
			jLogoButton.setMaximumSize(new Dimension(250, 215));
			jLogoButton.setMinimumSize(new Dimension(250, 215));
			jLogoButton.setPreferredSize(new Dimension(326, 201));
			jLogoButton.setBorderPainted(false);
			// The same image is set as the disabled icon. Disabling the button below therefore
			// keeps the picture as it is, not greyed out, while the button ignores clicks.
			jLogoButton.setIcon(new javax.swing.ImageIcon(getClass()
					.getResource(ImageResources.wizardLoginImage)));
			jLogoButton.setDisabledIcon(new javax.swing.ImageIcon(getClass()
					.getResource(ImageResources.wizardLoginImage)));
			jLogoButton.setEnabled(false);
			jLogoButton.setRolloverEnabled(false);
			jLogoButton.setBackground(Color.white);
		}
		return jLogoButton;
	}

	/**
	 * This method initializes jRememberCheckBox
	 * 
	 * @return javax.swing.JCheckBox
	 */
	private JCheckBox getJRememberCheckBox() {
		if (jRememberCheckBox == null) {
			jRememberCheckBox = new JCheckBox();
			jRememberCheckBox.setBackground(Color.white);
			// Starts checked, so a user who never touches the box is remembered.
			jRememberCheckBox.setSelected(true);
			jRememberCheckBox.setBounds(new Rectangle(140, 314, 120, 21));
			jRememberCheckBox.setText("Remember me");
		}
		return jRememberCheckBox;
	}

	public boolean isRememberUser() {
		// The checkbox is created during construction, so this normally returns its state. If it
		// were absent, the method returns true, which matches the box's initial selection.
		if (jRememberCheckBox != null)
			return jRememberCheckBox.isSelected();
		return true;
	}

	public void refresh() {
		try {
			// Any exception from the focus request is printed and swallowed, so refresh never
			// passes an error to its caller.
			jEmailTextField.requestFocus();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
} // @jve:decl-index=0:visual-constraint="130,4"
