/*
 * Shows a small modal dialog that asks for the path of an account folder to include in or exclude
 * from a restore job. The constructor fixes the mode word before building the layout, because the
 * explanation text embeds that word in lower case. Done and Cancel share one listener that hides
 * the dialog; only Done sets proceed, so proceed() tells the two outcomes apart. getUncPath
 * returns the typed text in either case.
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

public class RestorePathIncludeDialog extends JDialog implements ActionListener
{
	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	private JPanel jTopPanel = null;
	private JPanel jBottomPanel = null;
	private JTextField jTextField = null;
	private JButton jDoneButton = null;
	private JButton jCancelButton = null;
	private boolean proceed = false;
	private JTextArea jTextArea = null;
	private JLabel jLabel = null;
	/**
	 * Stays "Include" unless the constructor receives includeMode false, in which case it becomes
	 * "Exclude".
	 */
	private String strMode = "Include";

  /**
   * @param owner 
   */
  public RestorePathIncludeDialog(final JDialog owner, final boolean includeMode)
  {
    super(owner);
    // the mode must be known before the explanation text is built
    if (!includeMode)
      {
        strMode = "Exclude";
      }
    // initialize builds the whole component tree, so getJTextArea reads strMode only after the
    // line above has set it.
    initialize();
  }

  /**
   * This method initializes this
   * 
   */
  private void initialize()
  {
    this.setSize(400, 345);
    this.setContentPane(getJContentPane());
    this.setTitle("Restore Job Path");
    // Modality applies when the dialog is shown, so a setVisible(true) call blocks until one of
    // the buttons hides it.
    this.setModal(true);
  }

  /**
   * This method initializes jContentPane
   * 
   * @return javax.swing.JPanel
   */
  private JPanel getJContentPane()
  {
    if (jContentPane == null)
      {
        jContentPane = new JPanel();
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
  private JPanel getJTopPanel()
  {
    if (jTopPanel == null)
      {
        jLabel = new JLabel();
        jLabel.setBounds(new Rectangle(139, 19, 98, 22));
        jLabel.setHorizontalTextPosition(JLabel.CENTER);
        jLabel.setHorizontalAlignment(JLabel.CENTER);
        jLabel.setText("Add Path");
        jTopPanel = new JPanel();
        jTopPanel.setLayout(null);
        jTopPanel.setPreferredSize(new Dimension(200, 60));
        jTopPanel.setMinimumSize(new Dimension(0, 0));
        jTopPanel.setBackground(Color.white);
        jTopPanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, 60));
        // Under the content pane's null layout these bounds alone position the panel; the size
        // hints set above only matter to a layout manager.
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
  private JPanel getJBottomPanel()
  {
    if (jBottomPanel == null)
      {
        jBottomPanel = new JPanel();
        jBottomPanel.setLayout(null);
        jBottomPanel.setPreferredSize(new Dimension(200, 300));
        jBottomPanel.setBackground(Color.white);
        // Starting at y 56, this panel sits just below the 57-pixel top panel and fills the rest
        // of the 345-pixel-high window.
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
  private JTextField getJTextField()
  {
    if (jTextField == null)
      {
        jTextField = new JTextField();
        jTextField.setBounds(new Rectangle(22, 148, 320, 20));
      }
    return jTextField;
  }

  /**
   * This method initializes jDoneButton
   * 
   * @return javax.swing.JButton
   */
  private JButton getJDoneButton()
  {
    if (jDoneButton == null)
      {
        jDoneButton = new JButton();
        jDoneButton.setBounds(new Rectangle(76, 194, 87, 25));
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
  private JButton getJCancelButton()
  {
    if (jCancelButton == null)
      {
        jCancelButton = new JButton();
        jCancelButton.setBounds(new Rectangle(184, 195, 109, 24));
        jCancelButton.setText("Cancel");
        jCancelButton.addActionListener(this);
      }
    return jCancelButton;
  }

  /**
   * Any action event hides the dialog, so Cancel needs no branch of its own; proceed only becomes
   * true when the event came from Done.
   */
  public void actionPerformed(final ActionEvent evt)
  {
    if (evt.getSource() == jDoneButton)
      {
        proceed = true;
      }
    // The dialog is hidden rather than disposed, so the modal show call returns and the text field
    // can still be read.
    this.setVisible(false);
  }
  /**
   * Provides the status of the proceeding of this dialog window
   * 
   * @return True if the user hits the done button or false otherwise
   */
  public boolean proceed()
  {
    return proceed;
  }
  /**
   * Gives the chosen path to be restored
   * 
   * @return The UNC path of what the user would like to restore
   */
  public String getUncPath()
  {
    // Returns the field text exactly as typed, which may be empty. No trimming or path checking
    // happens here.
    return jTextField.getText();
  }

  /**
   * This method initializes jTextArea	
   * 	
   * @return javax.swing.JTextArea	
   */
  private JTextArea getJTextArea()
  {
    if (jTextArea == null)
      {
        jTextArea = new JTextArea();
        jTextArea.setBounds(new Rectangle(22, 13, 338, 109));
        // Word wrapping lets the long sentence break across lines inside the 338-pixel-wide area
        // instead of running off the edge.
        jTextArea.setWrapStyleWord(true);
        jTextArea.setLineWrap(true);
        jTextArea.setEditable(false);
        // For example, with includeMode false the sentence reads "Choose the path for a folder
        // from your account to exclude for this restore job."
        jTextArea.setText("Choose the path for a folder from your account to " + this.strMode.toLowerCase() + " for this restore job. You can find the path of any folder by"
            + " right-clicking in the Explorer window.");
      }
    return jTextArea;
  }

} // @jve:decl-index=0:visual-constraint="10,10"
