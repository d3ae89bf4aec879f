/*
 * Builds a static wizard page showing a picture and a short description of how to share or back up
 * files through context menus. Both the image and the text depend on MetaTrunxInterface.hostType:
 * values under 2000 get the right-click image and text, and all others get the Mac image and
 * menu-bar text. The page has no listeners, and getSelected always returns 0.
 */
package CalbeVo.Wizard;

import RenlaRen.Core.MetaTrunxInterface;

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

public class WizardShare extends JPanel
{
	private static final long serialVersionUID = 1L;

	private JButton jButton = null;
	/**
	 * Never reassigned, so getSelected always returns 0.
	 */
	private int selectedIndex = 0;
	private JLabel jTitleLabel = null;
	private JTextArea jDescriptionTextArea = null;

	public WizardShare()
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
		jTitleLabel.setText("Send files easily and securely");
		this.setLayout(null);
		this.setBackground(Color.white);

		this.setBackground(Color.white);
		this.setBounds(new Rectangle(0, 0, 490, 370));
		// Replaces the 490x370 bounds set just before, so the panel is 542x340.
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
			// The button is sized by these bounds under the null layout; the size hints below do
			// not apply.
			jButton.setBounds(new Rectangle(80, 35, 326, 238));
			jButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			jButton.setMaximumSize(new Dimension(250, 215));
			jButton.setMinimumSize(new Dimension(250, 215));
			jButton.setPreferredSize(new Dimension(250, 215));

			// getJDescriptionTextArea uses the same threshold, so the picture and the text always
			// describe the same platform.
			if(MetaTrunxInterface.hostType < 2000)
			{
				jButton.setIcon(new ImageIcon(getClass().getResource(ImageResources.rightClickImage)));

				// The button is disabled below, so it shows this disabled icon; setting it to the
				// same image keeps it from appearing greyed.
				jButton.setDisabledIcon(new ImageIcon(getClass().getResource(ImageResources.rightClickImage)));
			}
			else
			{
				jButton.setIcon(new ImageIcon(getClass().getResource(ImageResources.rightClickMacImage)));

				jButton.setDisabledIcon(new ImageIcon(getClass().getResource(ImageResources.rightClickMacImage)));
			}

			jButton.setEnabled(false);
			jButton.setBackground(Color.white);
		}
		return jButton;
	}

	public int getSelected()
	{
		return selectedIndex;
	}

	private JTextArea getJDescriptionTextArea()
	{
		if(jDescriptionTextArea == null)
		{
			jDescriptionTextArea = new JTextArea();
			jDescriptionTextArea.setBounds(new Rectangle(15, 280, 450, 55));
			if(MetaTrunxInterface.hostType < 2000)
				jDescriptionTextArea.setText("There’s a lot more you can do by using our right-click menus. With a simple right-click, you can send a file quickly to another person by generating a “Link“");
			else
				jDescriptionTextArea.setText("There’s a lot more you can do by using our context menus. With a simple click from the icon in your menu bar, you can set a folder anywhere on your computer to be immediately backed up.");

			jDescriptionTextArea.setLineWrap(true);
 			jDescriptionTextArea.setWrapStyleWord(true);
			// Read-only, so the description works as a label that can wrap.
			jDescriptionTextArea.setEditable(false);
		}

		return jDescriptionTextArea;
	}
}
