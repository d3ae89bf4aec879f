/*
 * Builds the last, read-only step of a setup wizard: a white panel that tells the user that
 * configuration is complete. The constructor calls initialize first, which builds the inner panel
 * and its text areas through lazy getters, and then fills in the inherited fields title,
 * iconImage, titleMessage, stepMessage and message. Each getter creates its component only on the
 * first call and returns that same instance afterwards. The application name from CalbeVo_2 is
 * written into the body text at the moment that text area is built.
 */
package CalbeVo.Forms;

import CalbeVo.CalbeVo_2;
import CalbeVo.Resources.ImageResources;

import java.awt.Color;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/*
 * Provides the window frame that is the last step of the application form. 
 * This panel confirms the successful end of the settings portion of the 
 * setup software. 
 */
public class FinishPanel extends AbstractPanel { 

    /**
     * Inner panel with a null layout, so its children are placed only by the bounds set in their
     * getters; getJRightPanel creates it once.
     */
    private JPanel jRightPanel = null;
        
	/**
	 * This panel contains a text area that displays the confirmation message
	 * to the user. 
	 */
	private JTextArea jFinishTextArea = null;
	private JTextArea jFinishTextArea1 = null;
	private JTextArea jFinishTextArea2 = null;
	
	/**
	 * This is the default constructor
	 */
	public FinishPanel() {
		// initialize runs before the inherited wizard fields are set, and none of the getters read
		// those fields.
		super();
		initialize();
		title = "Finished";
		// getResource resolves the ImageResources path relative to this class's package unless the
		// path starts with a slash.
		iconImage = new ImageIcon(
				this.getClass().getResource(ImageResources.confirmationImage));
		message = "Finished";
		titleMessage = "You are done!.";
		stepMessage = "STEP_FINISH";
		message = "";
	}
	
	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() { 
        this.setSize(614, 360);
        // X_AXIS BoxLayout holds the single inner panel and lets it stretch across the 614-pixel
        // width.
        this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        this.setBackground(Color.white);
        this.add(getJRightPanel(), null);
	}
	
    /**
     * This method initializes jRightPanel
     * 
     * @return javax.swing.JPanel
     */
    private javax.swing.JPanel getJRightPanel() {
        // The null check keeps the text areas from being added to a second panel on repeat calls.
        if (jRightPanel == null) {
            jRightPanel = new JPanel();
            // With a null layout, a child that has no bounds would have zero size and not show, so
            // every child sets its bounds.
            jRightPanel.setLayout(null);
            jRightPanel.setForeground(Color.white);
            jRightPanel.setBackground(Color.white);
            jRightPanel.add(getJFinishTextArea(), null);
            jRightPanel.add(getJFinishTextArea1(), null);
        }
        return jRightPanel;
    }

	/**
	 * This method initializes jFinishTextArea
	 * 
	 * @return javax.swing.JTextArea
	 */
	private JTextArea getJFinishTextArea() {
		if (jFinishTextArea == null) {
			jFinishTextArea = new JTextArea();
			// One bold heading line at y 20, 31 pixels high, so it ends at y 51, just above the
			// body area that starts at y 53.
			jFinishTextArea.setBounds(new java.awt.Rectangle(20, 20, 565, 31));
			jFinishTextArea.setText("You're All Done.");
			jFinishTextArea.setEditable(false);
			jFinishTextArea.setLineWrap(true);
			jFinishTextArea.setWrapStyleWord(true);
			jFinishTextArea.setFont(new java.awt.Font("Lucida Grande",
					java.awt.Font.BOLD, 12));
		}
		return jFinishTextArea;
	}

	/**
	 * This method initializes jFinishTextArea1
	 * 
	 * @return javax.swing.JTextArea
	 */
	private JTextArea getJFinishTextArea1() {
		if (jFinishTextArea1 == null) {
			jFinishTextArea1 = new JTextArea();
			// The body area spans y 53 to 228 (53 + 175) and is 571 pixels wide.
			jFinishTextArea1.setBounds(new java.awt.Rectangle(20, 53, 571, 175));
			// The string is concatenated once, when the area is created, so a later change to
			// applicationName does not show here.
			jFinishTextArea1
					.setText("We’ve successfully configured your personal settings for "
							+ CalbeVo_2.applicationName
							+ "."
							+ "\n\nSelect “Next” to start "
							+ CalbeVo_2.applicationName
							+ ". Backup of your data will begin automatically, based on the settings you selected. You can change your backup settings at any time using the menu options in the "
							+ CalbeVo_2.applicationName
							+ " software."
							+ "\n\nYou may experience a delay if this is the first time you’ve backed up your data. Future backups will be significantly shorter. Current and future backups will not affect system performance.");
			// Read-only, and wraps at word boundaries so long sentences fit within the 571-pixel
			// bounds.
			jFinishTextArea1.setEditable(false);
			jFinishTextArea1.setLineWrap(true);
			jFinishTextArea1.setWrapStyleWord(true);
			jFinishTextArea1.setFont(new java.awt.Font("Lucida Grande",
					java.awt.Font.PLAIN, 12));
		}
		return jFinishTextArea1;
	}
	
	/**
	 * This method initializes jFinishTextArea2
	 * 
	 * @return javax.swing.JTextArea
	 */
	private JTextArea getJFinishTextArea2() {
		if (jFinishTextArea2 == null) {
			jFinishTextArea2 = new JTextArea();
			// Spans y 225 to 302 (225 + 77), inside the 360-pixel-high panel.
			jFinishTextArea2.setBounds(new java.awt.Rectangle(20, 225, 571, 77));
			
			jFinishTextArea2
					.setText("\n\nYou may experience a delay if this is the first time you’ve backed up your data. Future backups will be significantly shorter. Current and future backups will not effect system performance.");
			jFinishTextArea2.setEditable(false);
			jFinishTextArea2.setLineWrap(true);
			jFinishTextArea2.setWrapStyleWord(true);
			jFinishTextArea2.setFont(new java.awt.Font("Lucida Grande",
					java.awt.Font.BOLD, 12));
		}
		return jFinishTextArea2;
	}

}
