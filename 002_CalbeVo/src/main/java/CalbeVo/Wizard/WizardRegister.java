/*
 * Builds the account-creation page: a disabled logo image above Email, Password and Verify
 * Password fields. getEmail, getPassword and getVerifyPassword return the raw field text, and
 * nothing here compares or checks the values, so the caller must compare password and
 * verification. The panel has no listeners, and getSelected always returns 0.
 */
package CalbeVo.Wizard;

import CalbeVo.Resources.ImageResources;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class WizardRegister extends JPanel
{
	private static final long serialVersionUID = 1L;

	/**
	 * Never assigned after this, so getSelected always reports 0.
	 */
	private int selectedIndex = 0;
	private JLabel jTitleLabel = null;
	private JLabel jLabel = null;
	private JLabel jPasswordLabel = null;
	private JLabel jVerifyPasswordLabel = null;
	private JTextField jEmailTextField = null;
	private JPasswordField jPasswordField = null;
	private JPasswordField jVerifyPasswordField = null;
	private JButton jLogoButton = null;

	public WizardRegister()
	{
		initialize();
	}

	/**
	 * The labels are right-aligned and end near x=141 (28+114, 80+61, 90+50), just left of the
	 * fields starting at x=160, so their colons line up.
	 */
	private void initialize()
	{
		jVerifyPasswordLabel = new JLabel();
		jVerifyPasswordLabel.setBounds(new Rectangle(28, 300, 114, 16));
		jVerifyPasswordLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		jVerifyPasswordLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
		jVerifyPasswordLabel.setText("Verify Password:");
		jPasswordLabel = new JLabel();
		jPasswordLabel.setBounds(new Rectangle(80, 270, 61, 16));
		jPasswordLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		jPasswordLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
		jPasswordLabel.setText("Password:");
		jLabel = new JLabel();
		jLabel.setBounds(new Rectangle(90, 240, 50, 16));
		jLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel.setText("Email:");
		jTitleLabel = new JLabel();
		jTitleLabel.setBounds(new Rectangle(16, 8, 456, 27));
		jTitleLabel.setHorizontalAlignment(SwingConstants.CENTER);
		jTitleLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		jTitleLabel.setFont(new Font("Lucida Grande", Font.BOLD, 16));
		jTitleLabel.setText("Create your Account");
		this.setLayout(null);
		this.setBackground(Color.white);
		this.setBackground(Color.white);
		this.setBounds(new Rectangle(0, 0, 490, 340));
		// Overrides the bounds set just before, leaving the panel at 542x340.
		this.setBounds(new Rectangle(0, 0, 542, 340));
		this.add(jTitleLabel, null);
		this.add(jLabel, null);
		this.add(jPasswordLabel, null);
		this.add(jVerifyPasswordLabel, null);
		this.add(getJEmailTextField(), null);
		this.add(getJPasswordField(), null);
		this.add(getJVerifyPasswordField(), null);
		this.add(getJLogoButton(), null);
	}

	public int getSelected()
	{
		return selectedIndex;
	}

	private JTextField getJEmailTextField()
	{
		if(jEmailTextField == null)
		{
			jEmailTextField = new JTextField();
			jEmailTextField.setBounds(new Rectangle(160, 240, 230, 20));
		}
		return jEmailTextField;
	}

	/**
	 * Reads a field created in initialize, which the constructor always runs first, so the field
	 * is set. It may return an empty string.
	 */
	public String getEmail()
	{
		return jEmailTextField.getText();
	}

	/**
	 * JPasswordField.getText returns the typed password as a String rather than the char array
	 * from getPassword.
	 */
	public String getPassword()
	{
		return jPasswordField.getText();
	}

	public String getVerifyPassword()
	{
		return jVerifyPasswordField.getText();
	}

	private JPasswordField getJPasswordField()
	{
		if(jPasswordField == null)
		{
			jPasswordField = new JPasswordField();
			jPasswordField.setBounds(new Rectangle(160, 270, 230, 20));
		}

		return jPasswordField;
	}

	private JPasswordField getJVerifyPasswordField()
	{
		if(jVerifyPasswordField == null)
		{
			jVerifyPasswordField = new JPasswordField();
			jVerifyPasswordField.setBounds(new Rectangle(160, 300, 230, 20));
		}

		return jVerifyPasswordField;
	}

	/**
	 * The button only shows an image: it is disabled so it cannot be clicked, and the disabled
	 * icon is the same image so Swing does not grey it out.
	 */
	private JButton getJLogoButton()
	{
		if(jLogoButton == null)
		{
			jLogoButton = new JButton();
			jLogoButton.setBounds(new Rectangle(80, 35, 326, 189));
			jLogoButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			// Under the panel's null layout these size hints are not used; the 326x189 bounds set
			// above decide its size.
			jLogoButton.setMaximumSize(new Dimension(250, 215));
			jLogoButton.setMinimumSize(new Dimension(250, 215));
			jLogoButton.setPreferredSize(new Dimension(250, 215));
			jLogoButton.setBorderPainted(false);

			// getResource returns null if the image path is not on the classpath, and building an
			// ImageIcon from a null URL throws, so the panel would fail to build.
			jLogoButton.setIcon(new ImageIcon(getClass().getResource(ImageResources.wizardLoginImage)));
			jLogoButton.setDisabledIcon(new ImageIcon(getClass().getResource(ImageResources.wizardLoginImage)));

			jLogoButton.setBackground(Color.white);
			jLogoButton.setEnabled(false);
		}
		return jLogoButton;
	}
}
