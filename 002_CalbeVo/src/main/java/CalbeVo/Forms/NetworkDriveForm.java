package CalbeVo.Forms;

import RenlaRen.WebDav.Util.Util;

import CalbeVo.Resources.ImageResources;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * The NetworkDriveForm class facilitates the setup of a Network Drive as well as
 * gathering of the information necessary to make the Network Drive a backup
 * source.
 */
public class NetworkDriveForm extends JDialog implements ActionListener {

  private static final long serialVersionUID = 1L;
  private JPanel jContentPane = null;
  private JTextArea jNetworkTextDescriptionArea1 = null;
  private JTextArea jNetworkTextDescriptionArea3 = null;
  private JPanel jInfoPanel = null;
  private JTextField jUNCPathTextField = null;
  private JTextField jUserNameTextField = null;
  private JPasswordField jPasswordTextField = null;
  private JLabel jUNCLabel = null;
  private JLabel jUserNameLabel = null;
  private JLabel jPasswordLabel = null;
  private JButton jOkButton = null;
  private JButton jCancelButton = null;
  private JPanel jIconPanel = null;
  private JLabel jIcon = null;
  private ImageIcon imageIcon = null;
  private JLabel jTitleLabel = null;
  private JLabel jDriveLabel = null;
  private JComboBox jComboBox = null;
  /**
   * Index 0 is a prompt, not a drive. actionPerformed treats index 0 as "no selection", so the
   * prompt must stay first.
   */
  private String[] driveStrings =
      {
          "Choose a Letter",
          "A:",
          "B:",
          "C:",
          "D:",
          "E:",
          "F:",
          "G:",
          "H:",
          "I:",
          "J:",
          "K:",
          "L:",
          "M:",
          "N:",
          "O:",
          "P:",
          "Q:",
          "R:",
          "S:",
          "T:",
          "U:",
          "V:",
          "W:",
          "X:",
          "Y:",
          "Z:"};
  private JPanel jMoreInfoPanel = null;
  private JLabel jClickableLabel = null;
  /**
   * Tracks whether the UNC explanation label is shown. It starts hidden and is flipped on each
   * press of the clickable label.
   */
  private boolean labelVisible = false;
  private JLabel jMoreInfoLabel = null;
  /**
   * True only after Ok is pressed. Cancel or closing the window leaves it false.
   */
  private boolean proceed = false;
  private JPanel jAuthenticationPanel = null;
  private JPanel jInnerAuthenticationPanel = null;
  private JCheckBox jAuthenticateCheckBox = null;
  private String commandOutput = null;
  private String output = null;

  /**
   * Constructor for NetworkDriveForm JDialog
   * 
   * @param owner
   */
  public NetworkDriveForm(JDialog owner) {
    super(owner);
    initialize();
  }

  /**
   * This method initializes this dialog
   * 
   */
  public void initialize() {
    this.setTitle("Network Drive Setup");
    this.setContentPane(getJContentPane());
    // The stacked panels fill this height exactly: 85 + 145 + 45 + 20 + 65 + 165 = 525. That
    // leaves 20 of the 545 for the window frame. Moving or resizing any panel means reworking the
    // y offsets of those below it.
    this.setBounds(new Rectangle(0, 0, 622, 545));
    this.setResizable(false);
    // Being modal, showing the dialog blocks the caller until Ok or Cancel hides it. Only then
    // should proceed() and the getters be read.
    this.setModal(true);
  }

  /**
   * This method initializes the JPanel for the dialog
   * 
   * @return javax.swing.JPanel
   */
  private JPanel getJContentPane() {
    if (jContentPane == null) {
      jContentPane = new JPanel();
      // With no layout manager, every child needs explicit bounds.
      jContentPane.setLayout(null);
      jContentPane.add(getJNetworkTextDescriptionArea1(), null);
      jContentPane.add(getJInfoPanel(), null);
      jContentPane.add(getJIconPanel(), null);
      jContentPane.add(getJNetworkTextDescriptionArea3(), null);
      jContentPane.add(getJMoreInfoPanel(), null);
      // This call builds the checkbox before the user name and password fields. Those fields read
      // the checkbox state while being created.
      jContentPane.add(getJAuthenticationPanel(), null);
    }
    return jContentPane;
  }

  /**
   * This method initializes JTextArea
   * 
   * @return javax.swing.JTextArea
   */
  private JTextArea getJNetworkTextDescriptionArea1() {
    if (jNetworkTextDescriptionArea1 == null) {
      jNetworkTextDescriptionArea1 = new JTextArea();
      jNetworkTextDescriptionArea1.setBounds(new Rectangle(0, 85, 622, 145));
      jNetworkTextDescriptionArea1.setFont(new java.awt.Font("Lucida Grande",
          java.awt.Font.PLAIN, 13));
      jNetworkTextDescriptionArea1.setEditable(false);
      jNetworkTextDescriptionArea1.setText("     In order to add a network drive to your backup, you may "
          + "need to provide a few important \n     pieces of information:\n\n     - The drive letter that the "
          + "Network Drive is mapped to \n     - The file path to the network drive \n     - A username with "
          + "permission to access the network drive \n     - The password for the username \n\n    Note: Path needs to be "
          + "in UNC format (\\\\ComputerName\\NetworkFolder\\OtherFolder)");
    }
    return jNetworkTextDescriptionArea1;
  }

  /**
   * This method initializes JPanel for the info elements
   * 
   * @return javax.swing.JPanel
   */
  private JPanel getJInfoPanel() {
    if (jInfoPanel == null) {
      jDriveLabel = new JLabel();
      jDriveLabel.setBounds(new Rectangle(72, 5, 72, 25));
      jDriveLabel.setFont(new Font("Lucida Grande", Font.PLAIN, 13));
      jDriveLabel.setText("Drive:");
      jUNCLabel = new JLabel();
      jUNCLabel.setBounds(new Rectangle(72, 35, 72, 25));
      jUNCLabel.setFont(new java.awt.Font("Lucida Grande", java.awt.Font.PLAIN, 13));
      jUNCLabel.setText("UNC Path:");
      jInfoPanel = new JPanel();
      jInfoPanel.setLayout(null);
      jInfoPanel.setBounds(new Rectangle(0, 295, 622, 65));
      jInfoPanel.setBackground(Color.WHITE);
      jInfoPanel.add(getJUNCPathTextField(), null);
      jInfoPanel.add(jUNCLabel, null);
      jInfoPanel.add(jDriveLabel, null);
      jInfoPanel.add(getJComboBox(), null);
    }
    return jInfoPanel;
  }

  /**
   * This method initializes jUNCPathTextField
   * 
   * @return javax.swing.JTextField
   */
  private JTextField getJUNCPathTextField() {
    if (jUNCPathTextField == null) {
      jUNCPathTextField = new JTextField();
      jUNCPathTextField.setBounds(new Rectangle(172, 35, 350, 25));
      jUNCPathTextField.setFont(new java.awt.Font("Lucida Grande", java.awt.Font.PLAIN,
          13));
      // This placeholder, or "Not a Valid Drive Letter", can still be the text when the dialog
      // closes. getUNCPath returns whatever the field holds.
      jUNCPathTextField.setText("Choose a Drive Letter");
    }
    return jUNCPathTextField;
  }

  /**
   * This method initializes jUserNameTextField
   * 
   * @return javax.swing.JTextField
   */
  private JTextField getJUserNameTextField() {
    if (jUserNameTextField == null) {
      jUserNameTextField = new JTextField();
      jUserNameTextField.setFont(new java.awt.Font("Lucida Grande", java.awt.Font.PLAIN,
          13));
      jUserNameTextField.setBounds(new Rectangle(117, 45, 350, 25));
      // Needs jAuthenticateCheckBox already created. Building this field earlier would fail on a
      // null checkbox.
      if (!jAuthenticateCheckBox.isSelected()) {
        jUserNameTextField.setEditable(false);
      }
    }
    return jUserNameTextField;
  }

  /**
   * This method initializes jPasswordTextField
   * 
   * @return javax.swing.JPasswordField
   */
  private JPasswordField getJPasswordTextField() {
    if (jPasswordTextField == null) {
      jPasswordTextField = new JPasswordField();
      jPasswordTextField.setFont(new java.awt.Font("Lucida Grande", java.awt.Font.PLAIN,
          13));
      jPasswordTextField.setBounds(new Rectangle(117, 75, 350, 25));
      // Same dependency on the checkbox as the user name field. Both fields start read-only
      // because the checkbox starts cleared.
      if (!jAuthenticateCheckBox.isSelected()) {
        jPasswordTextField.setEditable(false);
      }
    }
    return jPasswordTextField;
  }

  /**
   * This method initializes jOkButton
   * 
   * @return javax.swing.JButton
   */
  private JButton getJOkButton() {
    if (jOkButton == null) {
      jOkButton = new JButton();
      jOkButton.setFont(new java.awt.Font("Lucida Grande", java.awt.Font.PLAIN, 13));
      jOkButton.setBounds(new Rectangle(180, 116, 100, 25));
      jOkButton.setText("Ok");
      jOkButton.addActionListener(this);
    }
    return jOkButton;
  }

  /**
   * This method initializes jCancelButton
   * 
   * @return javax.swing.JButton
   */
  private JButton getJCancelButton() {
    if (jCancelButton == null) {
      jCancelButton = new JButton();
      jCancelButton.setFont(new java.awt.Font("Lucida Grande", java.awt.Font.PLAIN, 13));
      jCancelButton.setBounds(new Rectangle(320, 116, 100, 25));
      jCancelButton.setText("Cancel");
      jCancelButton.addActionListener(this);
    }
    return jCancelButton;
  }

  /**
   * This method returns the icon for the panel
   * 
   * @return javax.swing.ImageIcon
   */
  private ImageIcon getIcon() {
    // A new icon is loaded on each call. Only getJIconPanel calls this, once.
    imageIcon = new ImageIcon(getClass().getResource(ImageResources.hardDriveImage));
    return imageIcon;
  }

  /**
   * This method returns the UNC path to the Network Drive.
   * 
   * @return String This is the UNC path for the drive.
   */
  public String getUNCPath() {
    // Returns the field text as is. That may be a placeholder message, or a path taken from
    // command output.
    return jUNCPathTextField.getText();
  }

  /**
   * This method returns the UserName to the Network Drive.
   * 
   * @return String This is the Username for the drive.
   */
  public String getUserName() {
    return jUserNameTextField.getText();
  }

  /**
   * This method returns the password to the Network Drive.
   * 
   * @return String This is the password for the drive.
   */
  public String getPassword() {
    return jPasswordTextField.getText();
  }

  /**
   * Action listener for various types of button events
   */
  @Override
  public void actionPerformed(ActionEvent e) {

    // Handle these clicks
    if (e.getSource() == jOkButton) {
      // Set before hiding, so a caller woken by the modal dialog closing already sees true.
      proceed = true;
      this.setVisible(false);
    }
    if (e.getSource() == jCancelButton) {
      this.setVisible(false);
    }
    // Both credential fields follow the checkbox together. This matches the initial state set when
    // they were created.
    if (e.getSource() == jAuthenticateCheckBox) {
      if (!jAuthenticateCheckBox.isSelected()) {
        jUserNameTextField.setEditable(false);
        jPasswordTextField.setEditable(false);
      } else {
        jUserNameTextField.setEditable(true);
        jPasswordTextField.setEditable(true);
      }
    }
    if (e.getSource() == jComboBox) {
      if (jComboBox.getSelectedIndex() == 0) {
        jUNCPathTextField.setText("Choose a Drive Letter");
      } else {
        // Ask "net use" about the chosen drive letter; the UNC path is the text
        // from the first "\\" up to the "Resource type" entry of its output.
        String[] command = {"net", "use", jComboBox.getSelectedItem().toString()};
        commandOutput = Util.executeCommandAndGetOutput(command, true);
        // An output ending in "|Error|" is treated as an unmapped or invalid drive letter.
        if (commandOutput.endsWith("|Error|")) {
          jUNCPathTextField.setText("Not a Valid Drive Letter");
        } else {
          // The literal is two backslashes, the start of a UNC path. If this marker or "Resource
          // type" is missing, or "Resource type" comes first, the drive letter is reported as not
          // valid.
          int indexStart = commandOutput.indexOf("\\\\");
          int indexEnd = commandOutput.indexOf("Resource type");
          if (indexStart < 0 || indexEnd < indexStart) {
            jUNCPathTextField.setText("Not a Valid Drive Letter");
          } else {
            // The text between the markers is kept, without surrounding whitespace. For example,
            // "Remote name    \\srv\share\r\nResource type ..." gives "\\srv\share".
            output = commandOutput.substring(indexStart, indexEnd).trim();
            jUNCPathTextField.setText(output);
          }
        }
      }
    }
  }

  /**
   * This method initializes the panel for the icon and title.
   * 
   * @return JPanel
   */
  private JPanel getJIconPanel() {
    if (jIconPanel == null) {
      jTitleLabel = new JLabel();
      jTitleLabel.setBounds(new Rectangle(180, 20, 330, 50));
      jTitleLabel.setFont(new java.awt.Font("Lucida Grande", java.awt.Font.BOLD, 18));
      jTitleLabel.setText(" Backup data from a Network Drive");
      jIcon = new JLabel(getIcon());
      jIcon.setBounds(new Rectangle(40, 8, 110, 70));
      jIconPanel = new JPanel();
      jIconPanel.setLayout(null);
      jIconPanel.setBounds(new Rectangle(0, 0, 622, 85));
      jIconPanel.setBackground(Color.WHITE);
      jIconPanel.add(jIcon, null);
      jIconPanel.add(jTitleLabel, null);
    }
    return jIconPanel;
  }

  /**
   * This method initializes JTextArea
   * 
   * @return javax.swing.JTextArea
   */
  private JTextArea getJNetworkTextDescriptionArea3() {
    if (jNetworkTextDescriptionArea3 == null) {
      jNetworkTextDescriptionArea3 = new JTextArea();
      jNetworkTextDescriptionArea3.setBounds(new Rectangle(0, 275, 622, 20));
      jNetworkTextDescriptionArea3.setEditable(false);
      jNetworkTextDescriptionArea3.setFont(new java.awt.Font("Lucida Grande",
          java.awt.Font.PLAIN, 13));
      jNetworkTextDescriptionArea3.setText("     Please choose a drive letter and enter "
          + "the credentials to the Network Drive if necessary:");
    }
    return jNetworkTextDescriptionArea3;
  }

  /**
   * This method initializes jComboBox
   * 
   * @return javax.swing.JComboBox
   */
  private JComboBox getJComboBox() {
    if (jComboBox == null) {
      jComboBox = new JComboBox(driveStrings);
      jComboBox.setBounds(new Rectangle(172, 5, 140, 26));
      jComboBox.setFont(new java.awt.Font("Lucida Grande", java.awt.Font.PLAIN, 13));
      // Set before the listener is attached, so the initial selection never runs "net use".
      jComboBox.setSelectedIndex(0);
      // From here on, every selection runs the external command on the event thread, so the dialog
      // waits for it.
      jComboBox.addActionListener(this);
    }
    return jComboBox;
  }

  /**
   * This method initializes jMoreInfoPanel
   * 
   * @return javax.swing.JPanel
   */
  private JPanel getJMoreInfoPanel() {
    if (jMoreInfoPanel == null) {
      jMoreInfoLabel = new JLabel();
      jMoreInfoLabel.setBounds(new Rectangle(30, 20, 580, 18));
      jMoreInfoLabel.setFont(new Font("Lucida Grande", Font.PLAIN, 9));
      jMoreInfoLabel.setText(" The Uniform Naming Convention, or UNC for short, "
          + "is a common syntax for describing the location of network resources.");
      // Hidden at start to match labelVisible = false. The mouse handler below keeps the flag and
      // the visibility in step.
      jMoreInfoLabel.setVisible(labelVisible);
      jClickableLabel = new JLabel();
      jClickableLabel.setBounds(new Rectangle(30, 5, 150, 15));
      jClickableLabel.setFont(new Font("Lucida Grande", Font.PLAIN, 9));
      jClickableLabel.setForeground(Color.BLUE);
      jClickableLabel.setText(" For more Info on this click here");
      jClickableLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      jMoreInfoPanel = new JPanel();
      jMoreInfoPanel.setLayout(null);
      jMoreInfoPanel.setBounds(new Rectangle(0, 230, 622, 45));
      jMoreInfoPanel.setBackground(Color.WHITE);
      jMoreInfoPanel.add(jClickableLabel, null);
      jMoreInfoPanel.add(jMoreInfoLabel, null);
      jClickableLabel.addMouseListener(new java.awt.event.MouseAdapter() {
        @Override
        public void mousePressed(java.awt.event.MouseEvent e) {
          if (labelVisible) {
            labelVisible = false;
            jMoreInfoLabel.setVisible(labelVisible);
          } else {
            labelVisible = true;
            jMoreInfoLabel.setVisible(labelVisible);
          }
        }
      });
    }
    return jMoreInfoPanel;
  }

  /**
   * This returns a boolean to indicate whether to continue the setup or not
   * 
   * @return boolean
   */
  public boolean proceed() {
    return proceed;
  }

  /**
   * This method initializes jAuthenticationPanel
   * 
   * @return javax.swing.JPanel
   */
  private JPanel getJAuthenticationPanel() {
    if (jAuthenticationPanel == null) {
      jAuthenticationPanel = new JPanel();
      jAuthenticationPanel.setLayout(null);
      jAuthenticationPanel.setBounds(new Rectangle(0, 360, 622, 165));
      jAuthenticationPanel.setBackground(Color.WHITE);
      // The inner panel must be built first. It creates the checkbox that the credential fields
      // depend on.
      jAuthenticationPanel.add(getJInnerAuthenticationPanel(), null);
      jAuthenticationPanel.add(getJOkButton(), null);
      jAuthenticationPanel.add(getJCancelButton(), null);
    }
    return jAuthenticationPanel;
  }

  /**
   * This method initializes jInnerAuthenticationPanel
   * 
   * @return javax.swing.JPanel
   */
  private JPanel getJInnerAuthenticationPanel() {
    if (jInnerAuthenticationPanel == null) {
      jInnerAuthenticationPanel = new JPanel();
      jInnerAuthenticationPanel.setLayout(null);
      jInnerAuthenticationPanel.setBounds(new Rectangle(55, 1, 495, 110));
      jInnerAuthenticationPanel.setBackground(Color.WHITE);
      jInnerAuthenticationPanel.setBorder(BorderFactory
          .createTitledBorder(null, "Authentication", TitledBorder.DEFAULT_JUSTIFICATION,
              TitledBorder.DEFAULT_POSITION, new Font("Lucida Grande", Font.BOLD, 13),
              new Color(51, 51, 51)));
      // Must be added before the two text fields below. Their getters read the checkbox state
      // while being created.
      jInnerAuthenticationPanel.add(getJAuthenticateCheckBox(), null);
      jInnerAuthenticationPanel.add(getJUserNameTextField(), null);
      jInnerAuthenticationPanel.add(getJPasswordTextField(), null);
      jPasswordLabel = new JLabel();
      jPasswordLabel.setFont(new java.awt.Font("Lucida Grande", java.awt.Font.PLAIN, 13));
      jPasswordLabel.setBounds(new Rectangle(18, 75, 72, 25));
      jPasswordLabel.setText("Password:");
      jInnerAuthenticationPanel.add(jPasswordLabel, null);
      jUserNameLabel = new JLabel();
      jUserNameLabel.setFont(new java.awt.Font("Lucida Grande", java.awt.Font.PLAIN, 13));
      jUserNameLabel.setBounds(new Rectangle(18, 45, 72, 25));
      jUserNameLabel.setText("User Name:");
      jInnerAuthenticationPanel.add(jUserNameLabel, null);
    }
    return jInnerAuthenticationPanel;
  }

  /**
   * This method initializes jAuthenticateCheckBox
   * 
   * @return javax.swing.JCheckBox
   */
  private JCheckBox getJAuthenticateCheckBox() {
    if (jAuthenticateCheckBox == null) {
      jAuthenticateCheckBox = new JCheckBox("Enable Authentication");
      jAuthenticateCheckBox.setBounds(new Rectangle(18, 20, 200, 19));
      jAuthenticateCheckBox.setFont(new java.awt.Font("Lucida Grande",
          java.awt.Font.PLAIN, 13));
      jAuthenticateCheckBox.setBackground(Color.WHITE);
      // Starting unselected makes the credential fields read-only until the user enables
      // authentication.
      jAuthenticateCheckBox.setSelected(false);
      jAuthenticateCheckBox.addActionListener(this);
    }
    return jAuthenticateCheckBox;
  }

}
