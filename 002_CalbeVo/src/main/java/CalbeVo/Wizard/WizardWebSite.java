/*
 * Shows one fixed-size, white wizard page with a bold centred title, a large picture and a
 * read-only wrapped description, placed at absolute positions. The constructor runs initialize,
 * which builds the title and adds the lazily created picture button and text area. getSelected
 * reports selectedIndex.
 */
package CalbeVo.Wizard;

import CalbeVo.Resources.ImageResources;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

public class WizardWebSite extends JPanel{

	private static final long serialVersionUID = 1L;
	private JButton jButton = null;
	/**
	 * No code here assigns this after its initial 0, so getSelected returns 0.
	 */
	private int selectedIndex = 0;
	private JLabel jTitleLabel = null;
	private JTextArea jDescriptionTextArea = null;
	
	public WizardWebSite() {
		super();
		initialize();
	}
	
	private void initialize() {
		jTitleLabel = new JLabel();
		jTitleLabel.setBounds(new Rectangle(16, 8, 456, 27));
		jTitleLabel.setHorizontalAlignment(SwingConstants.CENTER);
		jTitleLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		jTitleLabel.setFont(new Font("Lucida Grande", Font.BOLD, 16));
		jTitleLabel.setText("Access your files from any computer");
		// With no layout manager, each child appears only where its own setBounds rectangle puts
		// it.
		this.setLayout(null);
		this.setBackground(java.awt.Color.white);
		this.setBounds(new Rectangle(0, 0, 490, 370));
		this.add(jTitleLabel, null);
		this.add(getJDescriptionTextArea(), null);
		this.add(getJButton(), null);
	}
	
	/**
	 * Creates the button on the first call only; later calls return the same instance.
	 */
	private JButton getJButton() {
		if (jButton == null) {
			jButton = new JButton();
			jButton.setBounds(new Rectangle(80, 35, 326, 238));
			// Disabled so the button only shows a picture; setting the same image as the disabled
			// icon keeps Swing from drawing a greyed-out copy.
			jButton.setEnabled(false);
			jButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			jButton.setIcon(new ImageIcon(getClass().getResource(ImageResources.wizardWebsiteImage)));
			jButton.setDisabledIcon(new ImageIcon(getClass().getResource(ImageResources.wizardWebsiteImage)));
			jButton.setBackground(java.awt.Color.white);
		}
		return jButton;
	}

	public int getSelected() {
		return selectedIndex;
	}

	private JTextArea getJDescriptionTextArea() {
		if (jDescriptionTextArea == null) {
			jDescriptionTextArea = new JTextArea();
			jDescriptionTextArea.setBounds(new Rectangle(25, 280, 450, 77));
			jDescriptionTextArea.setText("You won’t always be near your computers. You can access your files from any browser at our website.  You can upload and download files, as well as manage your account.");
			// Wrapping at word boundaries lets the text fit the 450-pixel width over several
			// lines.
			jDescriptionTextArea.setLineWrap(true);
			jDescriptionTextArea.setWrapStyleWord(true);
			jDescriptionTextArea.setEditable(false);
		}
		return jDescriptionTextArea;
	}
	
}
