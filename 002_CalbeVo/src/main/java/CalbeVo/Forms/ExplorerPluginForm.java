/*
 * Shows a standalone settings window for two Windows shell extensions, status icon overlays and a
 * right-click menu, each turned on or off by registering or unregistering a DLL with regsvr32. The
 * checkboxes start from static flags in CalbeVo_2. On Save, actionPerformed compares each checkbox
 * with its flag and calls setIconOverlays or setRightClick only for those that differ. Those
 * static methods run the command and, on success, store the new state through RegistryPreferences
 * and update the flag, so the flags follow what was last registered. After a successful change the
 * user may restart Explorer to apply it.
 */
package CalbeVo.Forms;

import RenlaRen.WebDav.Util.Util;

import CalbeVo.CalbeVo_2;
import CalbeVo.Resources.ImageResources;
import CalbeVo.Util.RegistryPreferences;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Both the Save and Cancel buttons register this form as their listener.
 */
public class ExplorerPluginForm extends JFrame implements ActionListener {

    private static final long serialVersionUID = 1L;
    private JPanel jContentPanel = null;
    private JLabel jTitleLabel = null;
    private JLabel jStatusLabel = null;
    private JTextArea jStatusDescriptionTextArea = null;
    private JTextArea jActionsDescriptionTextArea = null;
    private JButton jEnableButton = null;
    private JButton jCancelButton = null;
    private ImageIcon statusIcon = null;
    private ImageIcon actionIcon = null;
    private ImageIcon titleIcon = null;
    private String status = null;
    private JCheckBox jOverlayCheckBox = null;
    private JCheckBox jRightClickCheckBox = null;
    private JLabel jOverlayLegendLabel = null;
    private JLabel jIsEnabledLabel = null;
    private JLabel jRightClickLabel = null;

    /**
     * This is the default constructor
     */
    public ExplorerPluginForm() {
        super();
        initialize();

    }

    /**
     * Runs the window on its own; closing it ends the JVM through EXIT_ON_CLOSE.
     */
    public static void main(String args[]) {

        // If the system look and feel cannot be applied, the error is printed and the default look
        // and feel stays in effect.
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The form reads static fields of CalbeVo_2 (display name, enabled flags, machine
        // bitness) while it is built, so this call comes first.
        CalbeVo_2.initialize();
        Util.areOverlaysEnabled();
        ExplorerPluginForm explorerPluginForm = new ExplorerPluginForm();
        explorerPluginForm.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        explorerPluginForm.setVisible(true);
    }

    /**
     * The content panel must be built first, since that is where the checkboxes are created; the
     * setSelected calls below would otherwise dereference null fields. Both boxes start unchecked,
     * so each shows checked only when its CalbeVo_2 flag is true.
     */
    public void initialize() {

        this.setTitle(CalbeVo_2.companyDisplayName + " Icon Tools");
        this.setContentPane(getJContentPanel());
        this.setIconImage(Util.getMainIcon(this));
        // A fixed 622x531 frame that cannot be resized, matching the absolute bounds of every
        // child.
        this.setBounds(new Rectangle(0, 0, 622, 531));
        this.setResizable(false);

        if (CalbeVo_2.iconOverlaysEnabled) {
            jOverlayCheckBox.setSelected(true);
        }

        if (CalbeVo_2.rightClickEnabled) {
            jRightClickCheckBox.setSelected(true);
        }


    }

    public void actionPerformed(ActionEvent e) {
        // After disposing on Cancel, execution falls through to the final dispose; the Save branch
        // is skipped because the source is the other button.
        if (e.getSource() == jCancelButton) {
            this.dispose();
        }

        boolean result = true;

        if (e.getSource() == jEnableButton) {
            boolean actionEnableOverlays = false;
            if (jOverlayCheckBox.isSelected()) {
                actionEnableOverlays = true;
            } else {
                actionEnableOverlays = false;
            }

            // XOR is true only when the checkbox and the current flag disagree: checked with the
            // flag false gives true ^ false = true and overlays are registered, while checked with
            // the flag already true gives false and no command runs.
            boolean processOverlays = actionEnableOverlays ^ CalbeVo_2.iconOverlaysEnabled;

            boolean overlayResult = false;
            if (processOverlays) {
                overlayResult = setIconOverlays(actionEnableOverlays);
                // On failure the message goes to the status label and the method returns before
                // the final dispose, so the window stays open to show it; the right-click change
                // is not attempted after an overlay failure.
                if (!overlayResult) {
                    jIsEnabledLabel.setText("IconOverlay operation failed. "
                            + "Please make sure you are running the application as Administrator.");
                    return;
                }
            }

            boolean actionEnableRightClick = false;
            if (jRightClickCheckBox.isSelected()) {
                actionEnableRightClick = true;
            } else {
                actionEnableRightClick = false;
            }
            // Same rule for the right-click menu: a command runs only when the checkbox differs
            // from CalbeVo_2.rightClickEnabled.
            boolean processRightClick = actionEnableRightClick ^ CalbeVo_2.rightClickEnabled;

            boolean rightClickResult = false;
            if (processRightClick) {
                rightClickResult = setRightClick(actionEnableRightClick);
                if (!rightClickResult) {
                    jIsEnabledLabel.setText("IconOverlay operation failed. "
                            + "Please make sure you are running the application as Administrator.");
                    return;
                }
            }

            // Every failure has already returned, so reaching here means each attempted change
            // succeeded; the condition is true when at least one change ran and is false when both
            // boxes matched their flags, in which case no restart prompt appears.
            boolean processResult = processOverlays || processRightClick;
            boolean totalResult = overlayResult || rightClickResult;
            if (processResult && totalResult) {
                Object[] startOptions = {"Restart Machine Later", "Restart Explorer"};
                int dialogResponse = JOptionPane.showOptionDialog(this, "To activate the change, you can restart Explorer or wait till the next reboot",
                        "Icon tools",
                        JOptionPane.YES_NO_CANCEL_OPTION,
                        JOptionPane.QUESTION_MESSAGE,
                        null,
                        startOptions,
                        startOptions[1]);

                // The response is an index into startOptions, so 1 means "Restart Explorer";
                // choosing index 0 or closing the dialog (-1) leaves Explorer running until the
                // next reboot.
                if (dialogResponse == 1) {
                    restartExplorer();
                }
            }
        }
        this.dispose();

    }

    /**
     * Creates every widget in one pass: the labels are made inline, while the text areas, buttons
     * and checkboxes come from their getters, which also attach this form as the listener of both
     * buttons.
     */
    private JPanel getJContentPanel() {
        if (jContentPanel == null) {
            jRightClickLabel = new JLabel();
            jRightClickLabel.setBounds(new Rectangle(334, 281, 250, 150));
            jRightClickLabel.setIcon(new ImageIcon(getClass().getResource(ImageResources.rightClickImage)));
            jRightClickLabel.setText("");
            jRightClickLabel.setFont(new Font("Lucida Grande", Font.BOLD, 18));
            // Starts empty; actionPerformed writes into it only when a regsvr32 command fails.
            jIsEnabledLabel = new JLabel();
            jIsEnabledLabel.setBounds(new Rectangle(15, 458, 570, 31));
            jIsEnabledLabel.setText("");
            jOverlayLegendLabel = new JLabel();
            jOverlayLegendLabel.setBounds(new Rectangle(334, 127, 246, 148));
            jOverlayLegendLabel.setIcon(new ImageIcon(getClass().getResource(ImageResources.iconTableImage)));
            jOverlayLegendLabel.setText("");
            jOverlayLegendLabel.setFont(new Font("Lucida Grande", Font.BOLD, 18));
            jStatusLabel = new JLabel();
            jStatusLabel.setBounds(new Rectangle(13, 119, 120, 50));
            jStatusLabel.setFont(new Font("Lucida Grande", Font.BOLD, 18));
            jStatusLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            jStatusLabel.setText("Icon Tools");
            jTitleLabel = new JLabel();
            jTitleLabel.setBounds(new Rectangle(1, 2, 614, 106));
            jTitleLabel.setFont(new Font("Lucida Grande", Font.BOLD, 18));
            jTitleLabel.setText("");
            jTitleLabel.setIcon(new ImageIcon(getClass().getResource(ImageResources.managerHeaderImage)));
            jContentPanel = new JPanel();
            jContentPanel.setLayout(null);
            jContentPanel.setBackground(Color.WHITE);
            jContentPanel.add(jTitleLabel, null);
            jContentPanel.add(jStatusLabel, null);
            jContentPanel.add(getJStatusDescriptionTextArea(), null);
            jContentPanel.add(getJActionsDescriptionTextArea(), null);
            jContentPanel.add(getJEnableButton(), null);
            jContentPanel.add(getJCancelButton(), null);
            jContentPanel.add(getJOverlayCheckBox(), null);
            jContentPanel.add(getJRightClickCheckBox(), null);
            jContentPanel.add(jOverlayLegendLabel, null);
            jContentPanel.add(jIsEnabledLabel, null);
            jContentPanel.add(jRightClickLabel, null);
        }
        return jContentPanel;
    }

    private JTextArea getJStatusDescriptionTextArea() {
        if (jStatusDescriptionTextArea == null) {
            jStatusDescriptionTextArea = new JTextArea();
            jStatusDescriptionTextArea.setBounds(new Rectangle(13, 209, 318, 72));
            jStatusDescriptionTextArea.setFont(new Font("Lucida Grande", Font.PLAIN, 13));
            // No line wrap is set on this area, so the newlines embedded in the text decide where
            // each line breaks.
            jStatusDescriptionTextArea.setText("Easily check the backup status of any file\nor folder on your computer just by looking\nat its icon.");
            jStatusDescriptionTextArea.setEditable(false);
        }
        return jStatusDescriptionTextArea;
    }

    private JTextArea getJActionsDescriptionTextArea() {
        if (jActionsDescriptionTextArea == null) {
            jActionsDescriptionTextArea = new JTextArea();
            jActionsDescriptionTextArea.setBounds(new Rectangle(13, 322, 315, 79));
            jActionsDescriptionTextArea.setEditable(false);
            jActionsDescriptionTextArea.setFont(new Font("Lucida Grande", Font.PLAIN, 13));
            jActionsDescriptionTextArea.setText("Right-clicking any file or folder on your\ncomputer will allow you to quickly add it to\nyour backup, share files, or view a file's\nbackup history and settings.");
        }
        return jActionsDescriptionTextArea;
    }

    private JButton getJEnableButton() {
        if (jEnableButton == null) {
            jEnableButton = new JButton();
            jEnableButton.setText("Save");
            jEnableButton.setBounds(new Rectangle(145, 415, 100, 30));
            jEnableButton.addActionListener(this);
        }
        return jEnableButton;
    }

    private JButton getJCancelButton() {
        if (jCancelButton == null) {
            jCancelButton = new JButton();
            jCancelButton.setBounds(new Rectangle(10, 415, 100, 30));
            jCancelButton.setText("Cancel");
            jCancelButton.addActionListener(this);
        }
        return jCancelButton;
    }

    public static void restartExplorer() {
        // Queued onto the Swing event thread with invokeLater, so the kill, the 3-second and
        // 5-second sleeps and the relaunch all run on that thread after the current event
        // finishes.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                Util.killProcess("explorer");
                String osName = System.getProperty("os.name");
                // Explorer is killed on every system, but the relaunch steps run only when the
                // os.name property contains "Windows 7".
                if (osName.indexOf("Windows 7") != -1) {
                    
                    try {
                        // Waits before starting explorer.exe from its fixed path so the killed
                        // process has time to exit.
                        Thread.sleep(3000);
                    } catch (Exception e) {
                    }
                    String[] command = {"C:\\Windows\\explorer.exe"};
                    Util.executeCommand(command, false);
                    try {
                        Thread.sleep(5000);
                    } catch (Exception e) {
                    }
                    // After a further 5-second wait, a second command is run from this two-element
                    // array, again with false as the second argument to Util.executeCommand.
                    String[] command1 = {"cmd.exe", "RenlaRen.exe"};
                    Util.executeCommand(command1, false);
                }
            }
        });
    }

    /**
     * Chooses the 32-bit or 64-bit DLL from CalbeVo_2.is64BitMachine, registers it when status is
     * true or unregisters it with /u when false, with /s suppressing regsvr32's own dialogs. Only
     * when the command reports success are the stored preference and the static flag updated, so
     * after a failure both keep their old values and the next Save retries.
     */
    public static boolean setIconOverlays(boolean status) {

        Process p = null;
        boolean result = true; //true if command executes without error

        String[] command = null;
        
        String strOverlayDllName = "IconOverlay.dll";
        if (CalbeVo_2.is64BitMachine) {
            strOverlayDllName = "IconOverlay-64bit.dll";
        }

        //set command to perform user request (register || unregister)
        if (status) {
            command = new String[]{"regsvr32", "/s", strOverlayDllName};
        } else {
            command = new String[]{"regsvr32", "/s", "/u", strOverlayDllName};
        }
        
        result = Util.executeCommand(command, true);
        
        if (result) {
            // Stored as the text "true" or "false" under the IconOverlay key.
            String updateValue = Boolean.toString(status);
            RegistryPreferences.put("IconOverlay", updateValue);
            CalbeVo_2.iconOverlaysEnabled = status;
        }

        return result;
    }

    /**
     * Follows the same steps as setIconOverlays for the right-click menu DLL, storing the result
     * under RightClick and mirroring it in CalbeVo_2.rightClickEnabled.
     */
    public static boolean setRightClick(boolean status) {

        Process p = null;
        String command[] = null; //regsvr32 command call
        String strCtxMenuDllName = "RightClickMenu.dll";
        if (CalbeVo_2.is64BitMachine) {
            strCtxMenuDllName = "RightClickMenu-64bit.dll";
        }
        //set command to perform user request (register right click || unregister right click)
        if (status) {
            command = new String[]{"regsvr32", "/s", strCtxMenuDllName};
        } else {
            command = new String[]{"regsvr32", "/s", "/u", strCtxMenuDllName};
        }

        boolean result = Util.executeCommand(command, true);

        if (result) {
            String updateValue = Boolean.toString(status);
            RegistryPreferences.put("RightClick", updateValue);
            CalbeVo_2.rightClickEnabled = status;
        }
        return result;
    }
    
    
    public static boolean areOverlaysEnabled () {
        
        // The empty-string default stands for no stored value; this tests only whether some value
        // exists under IconOverlay, so any stored text yields true.
        String overlayPrefs = RegistryPreferences.get("IconOverlay", "");
        boolean iconOverlayEnabled = false;
        if (!overlayPrefs.equals("")) {
            iconOverlayEnabled = true;
        }
        return iconOverlayEnabled;
    }

    /**
     * This method initializes jOverlayCheckBox	
     * 	
     * @return javax.swing.JCheckBox	
     */
    private JCheckBox getJOverlayCheckBox() {
        // Created unchecked and with no listener; initialize checks it from
        // CalbeVo_2.iconOverlaysEnabled, and actionPerformed reads its state only when Save is
        // clicked.
        if (jOverlayCheckBox == null) {
            jOverlayCheckBox = new JCheckBox();
            jOverlayCheckBox.setBounds(new Rectangle(10, 183, 271, 21));
            jOverlayCheckBox.setBackground(Color.white);
            jOverlayCheckBox.setFont(new Font("Lucida Grande", Font.PLAIN, 13));
            jOverlayCheckBox.setText("Enable Status Icons");
        }
        return jOverlayCheckBox;
    }

    /**
     * This method initializes jRightClickCheckBox	
     * 	
     * @return javax.swing.JCheckBox	
     */
    private JCheckBox getJRightClickCheckBox() {
        if (jRightClickCheckBox == null) {
            // Carries an action command but no listener, so toggling it does nothing until Save
            // makes actionPerformed read its state.
            jRightClickCheckBox = new JCheckBox();
            jRightClickCheckBox.setBounds(new Rectangle(10, 287, 260, 24));
            jRightClickCheckBox.setText("Enable Icon Actions");
            jRightClickCheckBox.setFont(new Font("Lucida Grande", Font.PLAIN, 13));
            jRightClickCheckBox.setActionCommand("Enable Icon Actions");
            jRightClickCheckBox.setBackground(Color.white);
        }
        return jRightClickCheckBox;
    }
}
