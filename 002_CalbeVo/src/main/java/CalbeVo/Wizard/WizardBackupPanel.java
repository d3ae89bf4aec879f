package CalbeVo.Wizard;

import CalbeVo.CalbeVo_2;
import CalbeVo.Resources.ImageResources;
import CalbeVo.SharedData;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

/**
 * Informational page on the continuous backup of the "My " + applicationName folder. Its text
 * depends on the customized wizard flag; refreshText reapplies it after the flag changes.
 */
public class WizardBackupPanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	private JButton jButton = null;
	private JLabel jTitleLabel = null;
	private JTextArea jDescriptionTextArea = null;
	private SharedData sharedData = null;

	public WizardBackupPanel(SharedData sData)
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
		jTitleLabel.setText("Back up files by dragging them into " + CalbeVo_2.companyName);
		this.setLayout(null);
		this.setBackground(Color.white);
		this.setBounds(new Rectangle(0, 0, 490, 370));
		this.add(getJButton(), null);
		this.add(jTitleLabel, null);
		this.add(getJDescriptionTextArea(), null);
		refreshText();
	}

	private JButton getJButton()
	{
		if(jButton == null)
		{
			jButton = new JButton();
			jButton.setBounds(new Rectangle(80, 35, 326, 238));
			jButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			URL url = getClass().getResource(ImageResources.wizardBackupImage);
			// Without the image the button just stays empty and the page still builds. The same
			// image serves as the disabled icon, so the disabled button is not drawn greyed.
			if(url != null)
			{
				jButton.setIcon(new ImageIcon(url));
				jButton.setDisabledIcon(new ImageIcon(url));
			}
			jButton.setEnabled(false);
			jButton.setBackground(Color.white);
		}
		return jButton;
	}

	private JTextArea getJDescriptionTextArea()
	{
		if(jDescriptionTextArea == null)
		{
			jDescriptionTextArea = new JTextArea();
			jDescriptionTextArea.setBounds(new Rectangle(25, 280, 450, 65));
			jDescriptionTextArea.setLineWrap(true);
			jDescriptionTextArea.setWrapStyleWord(true);
			jDescriptionTextArea.setEditable(false);
		}
		return jDescriptionTextArea;
	}

	public void refreshText()
	{
		String strText = "Everything in your My " + CalbeVo_2.applicationName + " folder, outside Everywhere, is backed up to the cloud as soon as it changes. Its Backup folder is the place for files to keep safe but not copy to your other computers.";
		// Older jobs are kept only in the customized wizard (WizardMethods.addFolderToBackup).
		if(sharedData.isShowCustomizedWizard())
			strText = "Your existing backup jobs keep running. " + strText;
		jDescriptionTextArea.setText(strText);
	}
}
