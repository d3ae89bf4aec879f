/*
 * Shows a wizard page where the user picks the parent folder for a special "My " + applicationName
 * folder, starting from the user's home directory. The title and description take one of two
 * wordings, chosen by sharedData.isShowCustomizedWizard(). The chosen path is kept in
 * selectedFolder and shown in a text field. The Change button fills both from a directory chooser.
 * Typed edits are checked by checkFolder when the field loses focus; if the path is not an
 * existing folder, the field reverts to oldSelectedFolder, which was captured when the field
 * gained focus. initializeRootFolder can preload the folder from an existing backup set, and
 * getSelectedFolder validates again before returning the path or null.
 */
package CalbeVo.Wizard;

import RenlaRen.DataSet.BackupSet;

import CalbeVo.CalbeVo_2;
import CalbeVo.Resources.ImageResources;
import CalbeVo.SharedData;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class WizardMainFolder extends JPanel implements ActionListener, FocusListener {

	private static final long serialVersionUID = 1L;

	private JButton jButton = null;

	/**
	 * The path that getSelectedFolder returns after validation. It comes from the home directory,
	 * a chooser pick, a valid typed path or an existing backup set.
	 */
	private String selectedFolder = "";

	/**
	 * Value the text field reverts to when the typed path is not an existing folder.
	 */
	private String oldSelectedFolder = "";

	private JLabel jTitleLabel = null;

	private JTextArea jDescriptionTextArea = null;

	private JLabel jFolderLabel = null;

	private JTextField jFolderTextField = null;

	private JButton jFileChooserButton = null;

	/**
	 * Provides the customized-wizard flag and access to the backup set container. It must be
	 * non-null before initialize runs, because initialize reads the flag.
	 */
	private SharedData sharedData = null;

	/**
	 * This is the default constructor
	 */
	public WizardMainFolder(SharedData sData) {
		super();
		sharedData = sData;
		// Set before initialize because getJFolderTextField copies selectedFolder into the field
		// as its starting text.
		selectedFolder = System.getProperty("user.home");
		oldSelectedFolder = selectedFolder;
		initialize();
	}

	public void initializeRootFolder() {

		try {
			if (sharedData.isShowCustomizedWizard()) {

				// Looks up the backup rule by the name "My " + CalbeVo_2.applicationName. A
				// negative index means no match, and nothing below changes.
				int index = sharedData.getTrunkInterface().getBackupSetContainer().findBackupRule(
						("My " + CalbeVo_2.applicationName));
				System.out.println(">>>> Existing account. Index of existing job = " + index);
				if (index > -1) {
					BackupSet backupSet = sharedData.getTrunkInterface().getBackupSetContainer()
							.DefaultBackupSets[index];
					if (backupSet != null) {
						File[] startLocations = backupSet.getStartLocation();
						if (startLocations != null) {
							// Every start location whose final name equals the special folder name
							// counts as a match, and each match overwrites the previous one, so
							// the last match wins. Example: a start location /data/My
							// <applicationName> gives selectedFolder /data.
							for (int i = 0; i < startLocations.length; i++) {
								if (startLocations[i].getName().equals(
										"My " + CalbeVo_2.applicationName)) {
									selectedFolder = startLocations[i].getParentFile().getAbsolutePath();
									System.out.println(">>>> Existing account. Path of existing job = "
											+ selectedFolder);
									oldSelectedFolder = selectedFolder;
									// Needs jFolderTextField, which initialize creates in the
									// constructor. oldSelectedFolder is updated too, so a later
									// invalid typed edit reverts to this path.
									jFolderTextField.setText(selectedFolder);
								}
							}
						}
					}

				}
			}
		} catch (Exception ex) {
			// Any failure while reading the backup sets is printed and ignored, which leaves the
			// earlier folder value in place.
			ex.printStackTrace();
		}
	}

	public void actionPerformed(ActionEvent e) {
		try {
			// The cursor is reset after the try block, so it returns to the default even when the
			// chooser throws.
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
			if (e.getSource() == jFileChooserButton) {
				JFileChooser fileBrowser = new JFileChooser();
				fileBrowser.setDialogType(JFileChooser.OPEN_DIALOG);
				// Limits the chooser to folders. An approved pick updates both the stored path and
				// the field; cancelling leaves both unchanged.
				fileBrowser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				int returnVal = fileBrowser.showDialog(this, "Select");
				if (returnVal == JFileChooser.APPROVE_OPTION) {
					File selectedFile = fileBrowser.getSelectedFile();
					selectedFolder = selectedFile.getAbsolutePath();
					jFolderTextField.setText(selectedFile.getAbsolutePath());
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	public void focusGained(FocusEvent e) {
		if (e.getSource() == jFolderTextField) {
			// Takes a snapshot of the text when the field gains focus, so checkFolder can restore
			// exactly what was shown before the user's edit.
			oldSelectedFolder = jFolderTextField.getText();
		}
	}

	public void focusLost(FocusEvent e) {
		if (e.getSource() == jFolderTextField) {
			// Leaving the field triggers validation, which may show a modal error dialog.
			checkFolder();
		}
	}

	/**
	 * Checks only that the typed path is an existing folder. On failure it shows a modal error, restores
	 * oldSelectedFolder in the field, leaves selectedFolder unchanged and returns false.
	 */
	private boolean checkFolder() {
		try {
			// A relative path resolves against the process's working directory, both in
			// isDirectory and in getAbsolutePath, so the stored value is absolute.
			File newSelectedFolder = new File(jFolderTextField.getText());
			if (!newSelectedFolder.isDirectory()) {
				JOptionPane
						.showMessageDialog(
								null,
								jFolderTextField.getText()
										+ " does not exist!\n Please select an existing folder where you want the "
										+ "My " + CalbeVo_2.applicationName
										+ " folder to be created.", "Folder does not exist",
								JOptionPane.ERROR_MESSAGE);
				jFolderTextField.setText(oldSelectedFolder);
				return false;
			} else {
				selectedFolder = newSelectedFolder.getAbsolutePath();
			}
			return true;
		} catch (Exception ex) {
			// An unexpected exception is printed, and the folder is treated as invalid.
			ex.printStackTrace();
		}
		return false;
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		jFolderLabel = new JLabel();
		jFolderLabel.setBounds(new Rectangle(27, 297, 283, 16));
		jFolderLabel.setText("By default, the " + CalbeVo_2.companyName + " folder is placed in:");
		jTitleLabel = new JLabel();
		jTitleLabel.setBounds(new Rectangle(16, 8, 456, 27));
		jTitleLabel.setHorizontalAlignment(SwingConstants.CENTER);
		jTitleLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		jTitleLabel.setFont(new Font("Lucida Grande", Font.BOLD, 16));
		// The title wording depends on the customized-wizard flag; refreshText applies the same
		// choice again later.
		if (!sharedData.isShowCustomizedWizard()) {
			jTitleLabel.setText("Select a location for " + CalbeVo_2.companyName);
		} else
			jTitleLabel.setText("Learn about new " + CalbeVo_2.companyName + " features");
		this.setLayout(null);
		this.setBackground(Color.white);
		this.setBounds(new Rectangle(0, 0, 490, 370));
		this.add(getJButton(), null);
		this.add(jTitleLabel, null);
		this.add(getJDescriptionTextArea(), null);
		this.add(jFolderLabel, null);
		this.add(getJFolderTextField(), null);
		this.add(getJFileChooserButton(), null);
	}

	/**
	 * This method initializes jButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButton() {
		if (jButton == null) {
			jButton = new JButton();
			jButton.setBounds(new Rectangle(90, 35, 280, 180));
			jButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			jButton.setMaximumSize(new Dimension(250, 215));
			jButton.setMinimumSize(new Dimension(250, 215));
			jButton.setPreferredSize(new Dimension(250, 215));
			jButton.setIcon(new ImageIcon(getClass().getResource(ImageResources.wizardDefaultFolderImage)));
			jButton.setDisabledIcon(new ImageIcon(getClass().getResource(ImageResources.wizardDefaultFolderImage)));
			// Disabled, with the same image as its disabled icon, so the picture looks unchanged
			// but the button does nothing.
			jButton.setEnabled(false);
			jButton.setBackground(Color.white);
		}
		return jButton;
	}

	public String getSelectedFolder() {
		try {
			// Validation runs on every call, so calling this can show the error dialog and revert
			// the field. A null result means the field did not hold an existing folder.
			if (!checkFolder()) {
				return null;
			} else
				return selectedFolder;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * This method initializes jDescriptionTextArea
	 * 
	 * @return javax.swing.JTextArea
	 */
	private JTextArea getJDescriptionTextArea() {
		if (jDescriptionTextArea == null) {
			jDescriptionTextArea = new JTextArea();
			jDescriptionTextArea.setBounds(new Rectangle(25, 230, 450, 61));
			jDescriptionTextArea.setEditable(false);
			jDescriptionTextArea.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			// Both texts are repeated in refreshText. Changing one copy without the other makes
			// the wording differ after a refresh.
			if (!sharedData.isShowCustomizedWizard())
				jDescriptionTextArea
						.setText(CalbeVo_2.companyName
								+ " provides two great services – it can backup your files to the cloud and it can synchronize files between multiple computers. To get you started, we’ve created a special folder that we will take you to at the end of this tour. ");
			else
				jDescriptionTextArea
						.setText(CalbeVo_2.companyName
								+ " now provides a great new service – in addition to backing up your files to the cloud. "
								+ "It can synchronize files between multiple computers. To get you started, we’ve created a special folder that we will take you to at the end of this tour. ");
			jDescriptionTextArea.setWrapStyleWord(true);
			jDescriptionTextArea.setLineWrap(true);
		}
		return jDescriptionTextArea;
	}

	/**
	 * This method initializes jFolderTextField
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJFolderTextField() {
		if (jFolderTextField == null) {
			jFolderTextField = new JTextField();
			jFolderTextField.setBounds(new Rectangle(41, 321, 272, 20));
			jFolderTextField.setText(selectedFolder);
			// The panel listens for focus changes on this field; focusGained and focusLost ignore
			// any other source.
			jFolderTextField.addFocusListener(this);
		}
		return jFolderTextField;
	}

	/**
	 * This method initializes jFileChooserButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJFileChooserButton() {
		if (jFileChooserButton == null) {
			jFileChooserButton = new JButton();
			jFileChooserButton.setBounds(new Rectangle(322, 321, 85, 23));
			jFileChooserButton.setText("Change");
			// Clicks are handled in actionPerformed, which acts only when the source is this
			// button.
			jFileChooserButton.addActionListener(this);
		}
		return jFileChooserButton;
	}

	public void refreshText() {
		// Applies the title and description again for the flag's current value, since initialize
		// sets them only once; the folder field is not touched.
		if (!sharedData.isShowCustomizedWizard()) {
			jTitleLabel.setText("Select a location for " + CalbeVo_2.companyName);
			jDescriptionTextArea
					.setText(CalbeVo_2.companyName
							+ " provides two great services – it can backup your files to the cloud and it can synchronize files between multiple computers. To get you started, we’ve created a special folder that we will take you to at the end of this tour. ");
		} else {
			jTitleLabel.setText("Learn about new " + CalbeVo_2.companyName + " features");
			jDescriptionTextArea
					.setText(CalbeVo_2.companyName
							+ " now provides a great new service – in addition to backing up your files to the cloud. "
							+ "It can synchronize files between multiple computers. To get you started, we’ve created a special folder that we will take you to at the end of this tour. ");
		}
	}

} // @jve:decl-index=0:visual-constraint="221,44"
