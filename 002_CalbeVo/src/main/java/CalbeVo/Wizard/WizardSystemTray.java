/*
 * Builds a static wizard page showing the system-tray image and a description of what the tray
 * icon offers. The title and text include CalbeVo_2.applicationName and companyName, read once
 * when the page is built. The panel has no listeners, and getSelected always returns 0.
 */
package CalbeVo.Wizard;

import CalbeVo.CalbeVo_2;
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
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

public class WizardSystemTray extends JPanel
{
	private static final long serialVersionUID = 1L;

	private JButton jButton = null;
	/**
	 * Never reassigned, so getSelected always reports 0.
	 */
	private int selectedIndex = 0;
	private JLabel jTitleLabel = null;
	private JTextArea jDescriptionTextArea = null;

	public WizardSystemTray()
	{
		initialize();
	}

	private void initialize()
	{
		jTitleLabel = new JLabel();
		jTitleLabel.setBounds(new Rectangle(16, 8, 456, 27));
		jTitleLabel.setHorizontalAlignment(SwingConstants.CENTER);
		jTitleLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		jTitleLabel.setFont(new Font("Lucida Grande", Font.BOLD, 16));
		jTitleLabel.setText("Keep an eye on your "+CalbeVo_2.applicationName);
		this.setLayout(null);
		this.setBackground(Color.white);

		this.setBackground(Color.white);
		this.setBounds(new Rectangle(0, 0, 490, 370));
		// The second call wins, so the panel is 542x340.
		this.setBounds(new Rectangle(0, 0, 542, 340));

		this.add(getJButton(), null);
		this.add(jTitleLabel, null);
		this.add(getJDescriptionTextArea(), null);
	}

	private JButton getJButton()
	{
		if(jButton == null)
		{
			jButton = new JButton();
			jButton.setBounds(new Rectangle(80, 35, 326, 238));
			// Under the null layout these 312x210 hints are ignored; the 326x238 bounds above
			// decide the size.
			jButton.setMaximumSize(new Dimension(312, 210));
			jButton.setMinimumSize(new Dimension(312, 210));
			jButton.setPreferredSize(new Dimension(312, 210));

			jButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

			// The icon and the disabled icon use the same image, so disabling the button below
			// leaves the picture unchanged.
			jButton.setIcon(new ImageIcon(getClass().getResource(ImageResources.wizardSystemTrayImage)));
			jButton.setDisabledIcon(new ImageIcon(getClass().getResource(ImageResources.wizardSystemTrayImage)));

			jButton.setBackground(Color.white);
			jButton.setEnabled(false);
		}
		return jButton;
	}

	public int getSelected()
	{
		// Always 0, because this page offers no choice.
		return selectedIndex;
	}

	private JTextArea getJDescriptionTextArea()
	{
		if(jDescriptionTextArea == null)
		{
			jDescriptionTextArea = new JTextArea();
			jDescriptionTextArea.setBounds(new Rectangle(15, 280, 450, 73));
			// The company name appears three times in the text; each is read from companyName as
			// the text is built, and later changes are not picked up.
			jDescriptionTextArea.setText(CalbeVo_2.companyName+" notification area sits in your System Tray next to your clock. "+
										"Click the icon to open your "+CalbeVo_2.companyName+" folder, open the "+
										CalbeVo_2.companyName+" website or make configuration changes.");
			jDescriptionTextArea.setLineWrap(true);
 			jDescriptionTextArea.setWrapStyleWord(true);
			jDescriptionTextArea.setEditable(false);
		}

		return jDescriptionTextArea;
	}
}
