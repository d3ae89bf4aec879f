/*
 * Builds a static wizard page that shows the sync illustration and explains that files placed in
 * the Everywhere folder are copied to other devices running the application. The description is
 * built from CalbeVo_2.companyName and applicationName, so it follows whatever those names hold.
 * The panel has no listeners, and getSelected always returns 0.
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

public class WizardSync extends JPanel
{
	private static final long serialVersionUID = 1L;

	private JButton jButton = null;
	/**
	 * Never changed after this, so getSelected always reports 0.
	 */
	private int selectedIndex = 0;
	private JLabel jTitleLabel = null;
	private JTextArea jDescriptionTextArea = null;

	public WizardSync()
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
		jTitleLabel.setText("Synchronize files by dragging them into Everywhere");
		this.setLayout(null);
		this.setBackground(Color.white);

		this.setBackground(Color.white);
		// Set only once here, so this panel stays 490x370.
		this.setBounds(new Rectangle(0, 0, 490, 370));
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
			jButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			jButton.setMaximumSize(new Dimension(250, 215));
			jButton.setMinimumSize(new Dimension(250, 215));
			jButton.setPreferredSize(new Dimension(250, 215));

			// The image is loaded from the classpath with getResource; if that path is missing,
			// the URL is null and building the icon throws.
			jButton.setIcon(new ImageIcon(getClass().getResource(ImageResources.wizardSyncImage)));

			jButton.setDisabledIcon(new ImageIcon(getClass().getResource(ImageResources.wizardSyncImage)));
			// Disabled so the button acts as a picture; the matching disabled icon above keeps the
			// image from being greyed.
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
			jDescriptionTextArea.setBounds(new Rectangle(25, 280, 450, 65));
			// The names are joined when the text area is first built, so later changes to
			// companyName or applicationName do not update this text.
			jDescriptionTextArea.setText("You will also find a folder called “Everywhere” inside your "+CalbeVo_2.companyName+" folder. The files you add to this folder will be copied to any other computer (or phone or tablet) on which you run "+CalbeVo_2.applicationName+" – your files will be Everywhere!");
			jDescriptionTextArea.setLineWrap(true);
 			jDescriptionTextArea.setWrapStyleWord(true);
			// Read-only, with word wrapping, so the long sentence wraps inside the 450-pixel
			// width.
			jDescriptionTextArea.setEditable(false);
		}

		return jDescriptionTextArea;
	}
}
