/*
 * Builds a fixed-layout white wizard page of 490 by 370 pixels with a centered bold title and two
 * radio buttons that share one ButtonGroup; the caller reads the choice back as a number.
 */
package CalbeVo.Wizard;

import CalbeVo.CalbeVo_2;
import CalbeVo.SharedData;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

/**
 * First wizard page. getSelected reports 0 for a new account (the wizard goes on to registration)
 * and 1 for an existing account (the wizard goes on to login).
 */
public class FirstPanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	private JLabel jTitleLabel = null;
	private JRadioButton jNewAccountRadioButton = null;
	private JRadioButton jExistingAccountRadioButton = null;
	private SharedData sharedData;

	public FirstPanel(SharedData sData)
	{
		sharedData = sData;
		initialize();
	}

	private void initialize()
	{
		jTitleLabel = new JLabel();
		jTitleLabel.setBounds(new Rectangle(16, 8, 456, 27));
		jTitleLabel.setHorizontalAlignment(SwingConstants.CENTER);
		jTitleLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		jTitleLabel.setFont(new Font("Lucida Grande", Font.BOLD, 16));
		jTitleLabel.setText("Welcome to " + CalbeVo_2.applicationName);
		// A null layout makes the setBounds rectangles the real positions; the JPanel default
		// FlowLayout would ignore them and place the components in a row.
		this.setLayout(null);
		this.setBackground(Color.white);
		this.setBounds(new Rectangle(0, 0, 490, 370));

		jNewAccountRadioButton = new JRadioButton("I am new to " + CalbeVo_2.companyName + ". Create an account");
		jNewAccountRadioButton.setBounds(new Rectangle(75, 120, 380, 24));
		jNewAccountRadioButton.setBackground(Color.white);
		// Selected at start, so getSelected returns 0 until the other choice is made.
		jNewAccountRadioButton.setSelected(true);
		jExistingAccountRadioButton = new JRadioButton("I already have an " + CalbeVo_2.companyName + " account");
		jExistingAccountRadioButton.setBounds(new Rectangle(75, 160, 380, 24));
		jExistingAccountRadioButton.setBackground(Color.white);
		// The group makes the two buttons exclusive, so selecting one deselects the other.
		ButtonGroup group = new ButtonGroup();
		group.add(jNewAccountRadioButton);
		group.add(jExistingAccountRadioButton);

		this.add(jTitleLabel, null);
		this.add(jNewAccountRadioButton, null);
		this.add(jExistingAccountRadioButton, null);
	}

	public int getSelected()
	{
		// Only the second button is checked: every other state, including neither button selected,
		// maps to 0.
		return jExistingAccountRadioButton.isSelected() ? 1 : 0;
	}
}
