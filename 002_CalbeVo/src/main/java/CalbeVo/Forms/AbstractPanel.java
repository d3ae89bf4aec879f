package CalbeVo.Forms;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * Base of the wizard cards. MainForm registers each card under getStep(), shows getIcon() in its
 * title and getMessage() in its status bar, calls preprocess() before a card is shown and
 * process() when Next is pressed; process() returning false keeps the wizard on the card.
 */
public abstract class AbstractPanel extends JPanel {

	protected String title = "";
	protected String titleMessage = "";
	/** Card name, such as "STEP_LOGIN". */
	protected String stepMessage = "";
	/** Status text; panels change it while they work. */
	protected String message = "";
	protected ImageIcon iconImage = null;

	public boolean preprocess() {
		return true;
	}

	public boolean process() {
		return true;
	}

	public Icon getIcon() {
		return iconImage;
	}

	public String getMessage() {
		return message;
	}

	public String getStep() {
		return stepMessage;
	}
}
