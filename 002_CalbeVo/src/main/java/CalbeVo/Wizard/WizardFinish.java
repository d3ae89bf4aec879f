/*
 * Builds the fixed-layout final wizard page: a centered title, a disabled borderless button used
 * only to display the completion image, a read-only wrapped description and a tutorial check box.
 * showTutorialPage reads the check box each time it is called, so it reflects the user's last
 * change.
 */
package CalbeVo.Wizard;

import CalbeVo.CalbeVo_2;
import CalbeVo.Resources.ImageResources;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

/**
 * Last wizard page. Its check box tells launchManager whether to open the tutorial page.
 */
public class WizardFinish extends JPanel
{
	private static final long serialVersionUID = 1L;

	private JButton jButton = null;
	private JLabel jTitleLabel = null;
	private JTextArea jDescriptionTextArea = null;
	private JCheckBox jTutorialCheckBox = null;

	public WizardFinish()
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
		jTitleLabel.setText("You're all set!");
		// With a null layout the setBounds rectangles decide placement; the image area from y 35
		// to 273 sits between the title ending at y 35 and the text starting at y 280.
		this.setLayout(null);
		this.setBackground(Color.white);
		this.setBounds(new Rectangle(0, 0, 490, 370));

		jButton = new JButton();
		jButton.setBounds(new Rectangle(80, 35, 326, 238));
		jButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		URL url = getClass().getResource(ImageResources.wizardDoneImage);
		// Without the image the button just stays empty and the page still builds. The same
		// image serves as the disabled icon, so the disabled button is not drawn greyed.
		if(url != null)
		{
			jButton.setIcon(new ImageIcon(url));
			jButton.setDisabledIcon(new ImageIcon(url));
		}
		// Disabled and given no listener, the button takes no clicks and acts only as a picture.
		jButton.setEnabled(false);
		jButton.setBackground(Color.white);

		jDescriptionTextArea = new JTextArea();
		// Line wrapping at word boundaries, set below, keeps the text inside the 450-pixel width,
		// and the area is read-only.
		jDescriptionTextArea.setBounds(new Rectangle(25, 280, 450, 40));
		jDescriptionTextArea.setText("Click Launch to start " + CalbeVo_2.applicationName + " and open your My " + CalbeVo_2.applicationName + " folder.");
		jDescriptionTextArea.setLineWrap(true);
		jDescriptionTextArea.setWrapStyleWord(true);
		jDescriptionTextArea.setEditable(false);

		jTutorialCheckBox = new JCheckBox("Show me the online tutorial");
		jTutorialCheckBox.setBounds(new Rectangle(25, 325, 300, 21));
		jTutorialCheckBox.setBackground(Color.white);
		// Ticked at start, so showTutorialPage returns true unless the user unticks the box.
		jTutorialCheckBox.setSelected(true);

		this.add(jButton, null);
		this.add(jTitleLabel, null);
		this.add(jDescriptionTextArea, null);
		this.add(jTutorialCheckBox, null);
	}

	public boolean showTutorialPage()
	{
		return jTutorialCheckBox.isSelected();
	}
}
