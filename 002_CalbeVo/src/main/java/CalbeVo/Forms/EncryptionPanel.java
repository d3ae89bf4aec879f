/*
 * Builds one wizard step in which the user picks how backup data is encrypted: a system-generated
 * key, a key derived from their password, or no encryption. The constructor lays out three radio
 * buttons with explanatory text inside a bordered group panel, then fills in the title and message
 * fields held by the AbstractPanel parent. preprocess restores the saved choice from the backup
 * set container before the step is used. process writes the selected choice back to that container
 * and sets the matching pair of flags on the trunk explorer. Choosing the password-based key
 * raises a confirmation dialog, and cancelling it falls back to the system key.
 */
package CalbeVo.Forms;

import RenlaRen.DataSet.BackupSetContainer;

import CalbeVo.CalbeVo_2;
import CalbeVo.Resources.ImageResources;
import CalbeVo.SharedData;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

/**
 * Acts as its own ActionListener, but only the personal-key button registers it, so only that
 * button ever reaches actionPerformed.
 */
public class EncryptionPanel extends AbstractPanel implements ActionListener {
        private JPanel jRightPanel = null;
        private JTextArea jTextArea = null;
        private JTextArea jTextArea1 = null;
        private JRadioButton jSystemRadioButton = null;
        private JRadioButton jPersonalRadioButton = null;
        private ButtonGroup buttonGroup = null;

        /**
         * Source of the trunk interface; the backup set container and trunk explorer are fetched
         * through it on each call rather than kept in fields.
         */
        private SharedData sharedData;

        private JPanel jGroupPanel = null;
        private JTextArea jTextArea2 = null;
        private JRadioButton jNoneRadioButton = null;
        private JTextArea jTextArea3 = null;

        public EncryptionPanel(SharedData data)
        {
            this.sharedData = data;

            // Runs before the parent's fields are set; the title, icon and message assignments
            // below do not depend on any widget.
            initialize();

            this.title = "Encryption";
            // The icon path is resolved as a classpath resource relative to this class, so the
            // image named by ImageResources.keysImage must be on the classpath when the panel is
            // built.
            this.iconImage = new ImageIcon(getClass().getResource(ImageResources.keysImage));
            this.titleMessage = "How should we encrypt your data?";
            this.stepMessage = "STEP_ENCRYPTION";
            this.message = "";
        }


        private void initialize() {
            this.setSize(614, 360);
            // A horizontal BoxLayout holds the single right panel; everything inside that panel is
            // placed absolutely.
            this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
            this.setBackground(Color.white);
            this.add(getJRightPanel());
        }

        private JPanel getJRightPanel() {
            if (jRightPanel == null) {
                jRightPanel = new JPanel();
                // With a null layout each child sits exactly at the Rectangle given to setBounds,
                // so moving or resizing one widget means adjusting its neighbours by hand.
                jRightPanel.setLayout(null);
                jRightPanel.setForeground(Color.white);
                jRightPanel.setBackground(Color.white);
                jRightPanel.add(getJGroupPanel());
                // The group is built after getJGroupPanel because that call is what creates the
                // three radio buttons; built earlier, the group would be handed null fields and
                // the buttons would not be mutually exclusive.
                getButtonGroup();
            }
            return jRightPanel;
        }
        /**
         * This method initializes jTextArea
         *
         * @return javax.swing.JTextArea
         */
        private JTextArea getJTextArea() {
            if (jTextArea == null) {
                jTextArea = new JTextArea();
                jTextArea.setWrapStyleWord(true);
                jTextArea.setLineWrap(true);
                jTextArea.setText("Select your encryption preference, then click next to continue:");
                jTextArea.setFont(new Font("Lucida Grande", Font.BOLD, 12));
                jTextArea.setBounds(new Rectangle(20, 20, 541, 28));
                jTextArea.setEditable(false);
            }
            return jTextArea;
        }
        /**
         * This method initializes jTextArea1
         *
         * @return javax.swing.JTextArea
         */
        private JTextArea getJTextArea1() {
            if (jTextArea1 == null) {
                jTextArea1 = new JTextArea();
                jTextArea1.setEditable(false);
                jTextArea1.setLineWrap(true);
                jTextArea1.setWrapStyleWord(true);
                jTextArea1.setBounds(new Rectangle(44, 45, 463, 60));
                // The text is composed from CalbeVo_2.companyName once, at creation, so that
                // static field must already hold its value when this panel is constructed.
                jTextArea1.setText(CalbeVo_2.companyName + " will automatically generate a key to protect your data. " +
                                   "If you forget your password, " + CalbeVo_2.companyName + " will assign you a new one.");
            }
            return jTextArea1;
        }
        /**
         * This method initializes jSystemRadioButton
         *
         * @return javax.swing.JRadioButton
         */
        private JRadioButton getJSystemRadioButton() {
            if (jSystemRadioButton == null) {
                jSystemRadioButton = new JRadioButton();
                jSystemRadioButton.setBackground(Color.white);
                // Selected before it joins the group, so the group takes it as its initial
                // selection and the system key is the default when no setting was saved.
                jSystemRadioButton.setSelected(true);
                jSystemRadioButton.setBounds(new Rectangle(19, 20, 491, 25));
                jSystemRadioButton.setFont(new Font("Lucida Grande", Font.BOLD, 14));
                jSystemRadioButton.setText("Use " + CalbeVo_2.companyName + " Keys (Recommended!)");
            }
            return jSystemRadioButton;
        }
        /**
         * This method initializes jPersonalRadioButton
         *
         * @return javax.swing.JRadioButton
         */
        private JRadioButton getJPersonalRadioButton() {
            if (jPersonalRadioButton == null) {
                jPersonalRadioButton = new JRadioButton();
                jPersonalRadioButton.setBackground(Color.white);
                jPersonalRadioButton.setBounds(new Rectangle(19, 105, 451, 24));
                jPersonalRadioButton.setFont(new Font("Lucida Grande", Font.BOLD, 14));
                jPersonalRadioButton.setText("Use Personal Keys");
                // Clicking this button runs actionPerformed and its warning dialog; the other two
                // buttons have no listener.
                jPersonalRadioButton.addActionListener(this);
            }
            return jPersonalRadioButton;
        }
        /**
         * This method initializes buttonGroup
         *
         * @return javax.swing.ButtonGroup
         */
        private ButtonGroup getButtonGroup() {
            if (buttonGroup == null) {
                buttonGroup = new ButtonGroup();
                // Putting all three buttons in one group keeps them mutually exclusive, which lets
                // process choose a single branch from their states.
                buttonGroup.add(jSystemRadioButton);
                buttonGroup.add(jPersonalRadioButton);
                buttonGroup.add(jNoneRadioButton);
            }
            return buttonGroup;
        }
// IMPLEMENTATION //////////////////////////////////////////////////////////////
  @Override
  public boolean preprocess()
  {
        // Reads the stored encryption choice and selects the matching button; setSelected on a
        // grouped button deselects the others and fires no ActionEvent, so restoring a saved
        // personal key shows no warning dialog.
        BackupSetContainer backupSetContainer = sharedData.getTrunkInterface().getBackupSetContainer();
        if(backupSetContainer != null){
            String valueStr = backupSetContainer.getSetting(BackupSetContainer.SettingEncryptionKey);
            // A missing setting, or a value equal to none of the three constants, leaves the
            // current selection in place, which on first display is the system key.
            if(valueStr != null){
                if(valueStr.equals(BackupSetContainer.SettingEncryptionSystemKey)){
                    this.jSystemRadioButton.setSelected(true);
                }else if(valueStr.equals(BackupSetContainer.SettingEncryptionPersonalKey)){
                    this.jPersonalRadioButton.setSelected(true);
                }else if(valueStr.equals(BackupSetContainer.SettingNoneSystemKey)){
                    this.jNoneRadioButton.setSelected(true);
                }
            }
        }
    return true;
  }

  /**
   * Maps the selection onto the two trunk explorer flags as (personal, none): personal gives
   * (true, false), system gives (false, false) and the remaining case gives (false, true). Each
   * branch writes both flags, so a choice saved on an earlier pass is fully overwritten. The
   * container is used here without the null check done in preprocess, so this relies on a backup
   * set container being present when the step is processed.
   */
  @Override
  public boolean process()
  {
    // If the encrypt with personal key radiobutton is selected, encrypt with personal key
    if (jPersonalRadioButton.isSelected())
    {
        this.sharedData.getTrunkInterface().getTrunkExplorer().setEncryptWithPersonalKey(true);
        this.sharedData.getTrunkInterface().getTrunkExplorer().setEncryptWithNoKey(false);
        sharedData.getTrunkInterface().getBackupSetContainer().addSetting(BackupSetContainer.SettingEncryptionKey,
                BackupSetContainer.SettingEncryptionPersonalKey);
    }
  // Else, if the system radiobutton is selected, encrypt with system key
    else if (jSystemRadioButton.isSelected())
    {
    this.sharedData.getTrunkInterface().getTrunkExplorer().setEncryptWithPersonalKey(false);
    this.sharedData.getTrunkInterface().getTrunkExplorer().setEncryptWithNoKey(false);
    sharedData.getTrunkInterface().getBackupSetContainer().addSetting(BackupSetContainer.SettingEncryptionKey,
            BackupSetContainer.SettingEncryptionSystemKey);
    }else{
        // Reached when neither the personal nor the system button is selected, which within this
        // group means the no-encryption button; it stores SettingNoneSystemKey, the same constant
        // preprocess matches to that button.
        sharedData.getTrunkInterface().getBackupSetContainer().addSetting(BackupSetContainer.SettingEncryptionKey,
                BackupSetContainer.SettingNoneSystemKey);
        this.sharedData.getTrunkInterface().getTrunkExplorer().setEncryptWithNoKey(true);
        this.sharedData.getTrunkInterface().getTrunkExplorer().setEncryptWithPersonalKey(false);
    }
    // Reports success for every selection.
    return true;
  }

  public void actionPerformed(ActionEvent e)
  {
     // If the user tries to select the personal key radio button, display
    // a warning and ask them if they want to continue
    if (e.getSource() == jPersonalRadioButton)
    {
      int returnValue = JOptionPane.showConfirmDialog(this, "Your personal key is based on your current password.\nIf you lose or forget your password, there " +
        "is no way for you, or " + CalbeVo_2.companyName + ", to access your data."
      , "Personal Key Selected",JOptionPane.OK_CANCEL_OPTION);

      // OK keeps the personal key; Cancel, or closing the dialog (CLOSED_OPTION), selects the
      // system key rather than whichever button was selected before.
      if (returnValue == JOptionPane.OK_OPTION)
        jPersonalRadioButton.setSelected(true);
      else
      {
        jSystemRadioButton.setSelected(true);
      }
    }
  }

  /**
   * This method initializes jGroupPanel
   *
   * @return javax.swing.JPanel
   */
  private JPanel getJGroupPanel() {
    if (jGroupPanel == null) {
      jGroupPanel = new JPanel();
      jGroupPanel.setLayout(null);
      // The children are stacked by their y bounds: system button at 20, its text at 45, personal
      // button at 105, its text at 130, none button at 184 and its text at 219, all inside this
      // 322-pixel-tall panel.
      jGroupPanel.setBounds(new Rectangle(20, 21, 528, 322));
      jGroupPanel.setBackground(Color.white);
      jGroupPanel.setBorder(BorderFactory.createLineBorder(Color.gray, 1));
      jGroupPanel.add(getJSystemRadioButton(), null);
      jGroupPanel.add(getJPersonalRadioButton(), null);
      jGroupPanel.add(getJTextArea1(), null);
      jGroupPanel.add(getJTextArea2(), null);
      jGroupPanel.add(getJNoneRadioButton(), null);
      jGroupPanel.add(getJTextArea3(), null);

    }
    return jGroupPanel;
  }

  /**
   * This method initializes jTextArea2
   *
   * @return javax.swing.JTextArea
   */
  private JTextArea getJTextArea2() {
    if (jTextArea2 == null) {
      jTextArea2 = new JTextArea();
      jTextArea2.setBounds(new Rectangle(44, 130, 459, 55));
      jTextArea2.setText("Your current password will be used to protect your data. If you forget your password, " +
              CalbeVo_2.companyName + " will not be able to assign you a new one.");
      jTextArea2.setEditable(false);
      jTextArea2.setLineWrap(true);
      jTextArea2.setWrapStyleWord(true);
    }
    return jTextArea2;
  }

  /**
   * This method initializes jNoneRadioButton
   *
   * @return javax.swing.JRadioButton
   */
  private JRadioButton getJNoneRadioButton() {
    if (jNoneRadioButton == null) {
      jNoneRadioButton = new JRadioButton();
      jNoneRadioButton.setText("No Encryption");
      jNoneRadioButton.setFont(new Font("Lucida Grande", Font.BOLD, 14));
      // Starts unselected; it becomes selected only by the user's click or by preprocess restoring
      // a saved no-encryption setting.
      jNoneRadioButton.setSelected(false);
      jNoneRadioButton.setBounds(new Rectangle(18, 184, 387, 32));
      jNoneRadioButton.setBackground(Color.white);
    }
    return jNoneRadioButton;
  }

  /**
   * This method initializes jTextArea3
   *
   * @return javax.swing.JTextArea
   */
  private JTextArea getJTextArea3() {
    if (jTextArea3 == null) {
      jTextArea3 = new JTextArea();
      jTextArea3.setBounds(new Rectangle(40, 219, 452, 53));
      jTextArea3.setText("Your files will be automatically transferred over SSL (a highly secure form of data transfer) and kept in a secure environment, but no additional encryption will be used.");
      jTextArea3.setEditable(false);
      jTextArea3.setLineWrap(true);
      jTextArea3.setWrapStyleWord(true);
      jTextArea3.setText("Your files will be automatically transferred over SSL (a highly secure form of data transfer) and kept in a secure environment, but no additional encryption will be used.");
    }
    return jTextArea3;
  }

}
