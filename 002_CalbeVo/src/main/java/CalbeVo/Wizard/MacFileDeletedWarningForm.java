package CalbeVo.Wizard;

import CalbeVo.CalbeVo_2;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Modal warning, shown on the Mac, about files deleted in the main folder: deletions in Everywhere
 * reach the other computers, and deleted files can be restored online. Callers read isDoNotShowAgainSelected after it closes.
 */
public class MacFileDeletedWarningForm extends JDialog implements ActionListener
{
	private static final long serialVersionUID = 1L;

	private JCheckBox jDoNotShowCheckBox = null;
	private JButton jButton = null;

	public MacFileDeletedWarningForm(JFrame parent)
	{
		super(parent);
		initialize();
	}

	private void initialize()
	{
		this.setSize(450, 250);
		this.setTitle("Files Deleted");
		this.setResizable(false);
		this.setLocationRelativeTo(getParent());
		// HIDE_ON_CLOSE keeps the check box, so its value can still be read after the window
		// control closes the dialog.
		this.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);

		JLabel jTitleLabel = new JLabel("Files were deleted from your My " + CalbeVo_2.applicationName + " folder");
		jTitleLabel.setBounds(new Rectangle(15, 15, 420, 22));
		jTitleLabel.setFont(new Font("Lucida Grande", Font.BOLD, 13));

		JTextArea jTextArea = new JTextArea();
		jTextArea.setBounds(new Rectangle(15, 45, 415, 80));
		jTextArea.setFont(new Font("Lucida Grande", Font.PLAIN, 12));
		jTextArea.setText("Files you delete from the Everywhere folder are also deleted from your other computers. Deleted files stay in your online account, so you can restore them from the "
				+ CalbeVo_2.applicationName + " website.");
		jTextArea.setLineWrap(true);
		jTextArea.setWrapStyleWord(true);
		jTextArea.setEditable(false);

		jDoNotShowCheckBox = new JCheckBox("Do not show this message again");
		jDoNotShowCheckBox.setBounds(new Rectangle(10, 135, 300, 21));
		jDoNotShowCheckBox.setBackground(Color.white);

		jButton = new JButton("OK");
		jButton.setBounds(new Rectangle(175, 175, 100, 25));
		jButton.addActionListener(this);

		JPanel jContentPanel = new JPanel();
		jContentPanel.setLayout(null);
		jContentPanel.setBackground(Color.white);
		jContentPanel.add(jTitleLabel, null);
		jContentPanel.add(jTextArea, null);
		jContentPanel.add(jDoNotShowCheckBox, null);
		jContentPanel.add(jButton, null);
		this.setContentPane(jContentPanel);
	}

	public void actionPerformed(ActionEvent e)
	{
		// Hiding the modal dialog returns control to the caller of setVisible(true).
		if(e.getSource() == jButton)
			this.setVisible(false);
	}

	/**
	 * True when "Do not show this message again" is ticked; ManagerForm then stores that the
	 * warning stays off.
	 */
	public boolean isDoNotShowAgainSelected()
	{
		return jDoNotShowCheckBox.isSelected();
	}
}
