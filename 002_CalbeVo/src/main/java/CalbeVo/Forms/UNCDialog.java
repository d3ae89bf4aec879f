/*
 * Asks the user for a network path in a modal dialog owned by another dialog. A read-only text
 * area explains the expected form and a text field takes the path. Done and Cancel both hide the
 * dialog through actionPerformed. Once the caller's setVisible(true) returns, it checks proceed()
 * and reads getUncPath(), and proceed is true only after Done.
 */
package CalbeVo.Forms;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class UNCDialog extends JDialog implements ActionListener {

	private static final long	serialVersionUID	= 1L;

	private JPanel				jContentPane		= null;

	private JPanel				jTopPanel			= null;

	private JPanel				jBottomPanel		= null;

	private JTextField			jTextField			= null;

	private JButton				jDoneButton			= null;

	private JButton				jCancelButton		= null;

	/**
	 * Set true only by Done; Cancel or closing the window leaves it false, which marks the path as
	 * not confirmed.
	 */
	private boolean				proceed				= false;

	private JTextArea			jTextArea			= null;

	private JLabel				jLabel				= null;

	/**
	 * This constructor initializes this
	 */
	public UNCDialog(javax.swing.JDialog owner) {
		super(owner);
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		this.setSize(400, 374);
		this.setContentPane(getJContentPane());
		this.setTitle("UNC Path");
		// Being modal, the caller's setVisible(true) blocks until actionPerformed hides the
		// dialog.
		this.setModal(true);
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new JPanel();
			// Every panel here uses a null layout, so each component is placed by the explicit
			// bounds set in its getter. The preferred, minimum and maximum sizes set on the panels
			// do not affect placement.
			jContentPane.setLayout(null);
			jContentPane.setBackground(Color.white);
			jContentPane.add(getJTopPanel(), null);
			jContentPane.add(getJBottomPanel(), null);
		}
		return jContentPane;
	}

	/**
	 * This method initializes jTopPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJTopPanel() {
		if (jTopPanel == null) {
			jLabel = new JLabel();
			jLabel.setBounds(new Rectangle(139, 19, 98, 22));
			jLabel.setHorizontalTextPosition(JLabel.CENTER);
			jLabel.setHorizontalAlignment(SwingConstants.CENTER);
			jLabel.setText("UNC Path");
			jTopPanel = new JPanel();
			jTopPanel.setLayout(null);
			jTopPanel.setPreferredSize(new Dimension(200, 60));
			jTopPanel.setMinimumSize(new Dimension(0, 0));
			jTopPanel.setBackground(Color.white);
			jTopPanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, 60));
			// This panel covers y from 0 to 56, and the bottom panel starts at y=56, so the two
			// share one row of pixels.
			jTopPanel.setBounds(new Rectangle(0, 0, 384, 57));
			jTopPanel.add(jLabel, null);
		}
		return jTopPanel;
	}

	/**
	 * This method initializes jBottomPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJBottomPanel() {
		if (jBottomPanel == null) {
			jBottomPanel = new JPanel();
			jBottomPanel.setLayout(null);
			jBottomPanel.setPreferredSize(new Dimension(200, 300));
			jBottomPanel.setBackground(Color.white);
			jBottomPanel.setBounds(new Rectangle(0, 56, 400, 281));
			jBottomPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			jBottomPanel.add(getJTextField(), null);
			jBottomPanel.add(getJDoneButton(), null);
			jBottomPanel.add(getJCancelButton(), null);
			jBottomPanel.add(getJTextArea(), null);
		}
		return jBottomPanel;
	}

	/**
	 * This method initializes jTextField
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextField() {
		if (jTextField == null) {
			jTextField = new JTextField();
			// Bounds are relative to the bottom panel, so in the content pane this field sits at y
			// = 56 + 199 = 255.
			jTextField.setBounds(new Rectangle(20, 199, 320, 20));
		}
		return jTextField;
	}

	/**
	 * This method initializes jDoneButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJDoneButton() {
		if (jDoneButton == null) {
			jDoneButton = new JButton();
			jDoneButton.setBounds(new Rectangle(77, 230, 87, 25));
			jDoneButton.setText("Done");
			jDoneButton.addActionListener(this);
		}
		return jDoneButton;
	}

	/**
	 * This method initializes jCancelButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJCancelButton() {
		if (jCancelButton == null) {
			jCancelButton = new JButton();
			jCancelButton.setBounds(new Rectangle(185, 231, 109, 24));
			jCancelButton.setText("Cancel");
			jCancelButton.addActionListener(this);
		}
		return jCancelButton;
	}

	/**
	 * Done sets proceed before hiding; the only other registered source, Cancel, just hides.
	 */
	public void actionPerformed(java.awt.event.ActionEvent evt) {
		if (evt.getSource() == jDoneButton) {
			proceed = true;
		}
		setVisible(false);
	}

	public boolean proceed() {
		return proceed;
	}

	/**
	 * Returns the field's text as typed, with no trimming or format check, so it may be empty.
	 */
	public String getUncPath() {
		return jTextField.getText();
	}

	/**
	 * This method initializes jTextArea
	 * 
	 * @return javax.swing.JTextArea
	 */
	private JTextArea getJTextArea() {
		if (jTextArea == null) {
			jTextArea = new JTextArea();
			jTextArea.setBounds(new Rectangle(22, 13, 338, 178));
			jTextArea.setWrapStyleWord(true);
			jTextArea.setLineWrap(true);
			// Read-only, so the area only shows instructions and the path is typed into jTextField
			// below it.
			jTextArea.setEditable(false);
			jTextArea.setText("Uniform Naming Convention (UNC) specifies a common syntax to describe the location of a network resource.\n\nThe UNC syntax for Windows systems has the generic form:\n                \\\\ComputerName\\NetworkFolder\n \nEnter your UNC Path below: ");
		}
		return jTextArea;
	}

}
