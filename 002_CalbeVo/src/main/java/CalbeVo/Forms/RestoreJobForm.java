/*
 * Builds a modal dialog that collects a local destination folder and an archive option for a
 * one-time restore job. The constructor lays out three white panels at fixed positions (title,
 * explanation text, path entry with buttons) through lazy getters, each of which creates its
 * component on the first call and returns the same instance after that. Browse opens a folder-only
 * chooser. A successful pick fills the path field, sets targetChosen and makes Save the default
 * button. Save sets done and hides the dialog only once a folder has been chosen this way. After
 * the dialog is hidden, isDone, getTargetPath, restoreArchived and getSchedule give the result.
 */
package CalbeVo.Forms;

import CalbeVo.CalbeVo_2;
import CalbeVo.Resources.ImageResources;
import CalbeVo.SharedData;

import com.renlaren.meta.ese.TrunxStub;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * This class is the Dialog window that is used to set up a Restore Job.
 * 
 * 
 */
public class RestoreJobForm extends javax.swing.JDialog implements ActionListener
{
	private static final long serialVersionUID = 1L;
	private JPanel jContentPanel = null;
	private JPanel jTitlePanel = null;
	private JLabel jTitleLabel = null;
	private JPanel jDescriptionPanel = null;
	private JLabel jDescriptionLabel = null;
	private JTextArea jDescriptionTextArea = null;
	private JPanel jInfoPanel = null;
	private JLabel jRestorePathLabel = null;
	private JTextField jPathTextField = null;
	private JButton jBrowseButton = null;
	private JLabel jFrequencyLabel = null;
	private JButton jOkButton = null;
	private JButton jCancelButton = null;
	private ImageIcon titleIcon = null;
	private JLabel jTitleIconLabel = null;
	private Calendar cal = null;
	private boolean done = false;
	private boolean targetChosen = false;
	private JCheckBox jArchiveCheckBox = null;
	private JTextArea jMoreInfoLabel = null;
	private boolean labelVisible = true;
	private JLabel jDescriptionLabel1 = null;
	private JTextArea jDescriptionTextArea1 = null;
	private JTextArea jDescriptionTextArea2 = null;

	/**
	 * Creates a new RestoreJobForm dialog window
	 * 
	 * @param parent
	 *            - Frame for this dialog window to belong to
	 */
	public RestoreJobForm(JFrame parent)
	{
		super(parent);
		initialize();
		// Modality applies when the dialog is shown, so a setVisible(true) call blocks until Save,
		// Cancel or the window close hides the dialog.
		setModal(true);
	}

	/**
	 * This method initializes this RestoreJobForm object.
	 */
	private void initialize()
	{
		this.setTitle("Restore Job");
		this.setContentPane(getJContentPanel());
		this.setBounds(new Rectangle(0, 0, 622, 536));
		this.setResizable(false);
		// This works only because getJContentPanel on the line above has already created
		// jBrowseButton through getJInfoPanel; before that the field is still null. Until a folder
		// is picked, pressing Enter therefore opens the chooser.
		this.getRootPane().setDefaultButton(jBrowseButton);
		jBrowseButton.requestFocusInWindow();
	}

	/**
	 * All three buttons register this same listener, and each branch identifies its button by
	 * reference, so any event runs at most one branch.
	 */
	public void actionPerformed(final ActionEvent e)
	{
		if (e.getSource() == jCancelButton)
		{
			// Cancel hides and disposes the dialog without touching done, so isDone stays false
			// for a cancelled dialog.
			this.setVisible(false);
			this.dispose();
		}
		if (e.getSource() == jOkButton)
		{
			// Only a successful Browse sets targetChosen; typing a path into the field by hand
			// does not. Without a pick, the prompt replaces the field text and the dialog stays
			// open.
			if (!targetChosen)
				jPathTextField.setText("Please select a local folder to restore to");
			else
			{
					this.setDone(true);
					// The dialog is hidden but not disposed, so the modal show call returns and
					// the path field and checkbox can still be read.
					this.setVisible(false);
			}
		}
		if (e.getSource() == jBrowseButton)
		{
			// show a file CHOOSER
			JFileChooser chooser = new JFileChooser();
			// With DIRECTORIES_ONLY, only folders can be approved. A file can never become the
			// target.
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

			int returnValue = chooser.showOpenDialog(this);
			// If the chooser is cancelled or fails, the field, targetChosen and the default button
			// all keep their previous state.
			if (returnValue == JFileChooser.APPROVE_OPTION)
			{
				jPathTextField.setText(chooser.getSelectedFile().toString());
				targetChosen = true;
				// Once a target exists, Enter triggers Save instead of reopening the chooser.
				this.getRootPane().setDefaultButton(jOkButton);
				jOkButton.requestFocusInWindow();
			}
		}
	}

	/**
	 * This method initializes jContentPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPanel()
	{
		if (jContentPanel == null)
		{
			jContentPanel = new JPanel();
			// With a null layout every child must carry explicit bounds. The three panels stack
			// vertically: the title from y 0 to 60, the description from 60 to 247 and the info
			// panel from 246 down, inside the 622 by 536 window.
			jContentPanel.setLayout(null);
			jContentPanel.setBackground(Color.WHITE);
			jContentPanel.add(getJTitlePanel(), null);
			jContentPanel.add(getJDescriptionPanel(), null);
			jContentPanel.add(getJInfoPanel(), null);
		}
		return jContentPanel;
	}

	/**
	 * This method initializes jTitlePanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJTitlePanel()
	{
		if (jTitlePanel == null)
		{
			jTitleIconLabel = new JLabel(getTitleIcon());
			jTitleIconLabel.setBounds(new Rectangle(130, 5, 108, 60));
			jTitleLabel = new JLabel();
			jTitleLabel.setBounds(new Rectangle(230, 20, 200, 30));
			jTitleLabel.setFont(new Font("Lucida Grande", Font.BOLD, 18));
			jTitleLabel.setText("Setup a Restore Job");
			jTitlePanel = new JPanel();
			jTitlePanel.setLayout(null);
			jTitlePanel.setBounds(new Rectangle(0, 0, 622, 60));
			jTitlePanel.setBackground(Color.WHITE);
			jTitlePanel.add(jTitleLabel, null);
			jTitlePanel.add(jTitleIconLabel, null);
		}
		return jTitlePanel;
	}

	/**
	 * This method initializes jDescriptionPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJDescriptionPanel()
	{
		if (jDescriptionPanel == null)
		{
			// Two heading and body pairs share this panel: the first heading sits at y 11 with its
			// text at 45, and the second heading at y 105 with its text at 133.
			jDescriptionLabel1 = new JLabel();
			jDescriptionLabel1.setBounds(new Rectangle(14, 105, 595, 24));
			jDescriptionLabel1.setText("What's the difference between a normal download and a Restore Job?");
			jDescriptionLabel1.setFont(new Font("Lucida Grande", Font.BOLD, 16));
			jDescriptionLabel = new JLabel();
			jDescriptionLabel.setBounds(new Rectangle(14, 11, 477, 30));
			jDescriptionLabel.setFont(new Font("Lucida Grande", Font.BOLD, 16));
			jDescriptionLabel.setText("Why should I set up a Restore Job?");
			jDescriptionPanel = new JPanel();
			jDescriptionPanel.setLayout(null);
			jDescriptionPanel.setBounds(new Rectangle(0, 60, 622, 187));
			jDescriptionPanel.setBackground(Color.WHITE);
			jDescriptionPanel.add(jDescriptionLabel, null);
			jDescriptionPanel.add(getJDescriptionTextArea(), null);
			jDescriptionPanel.add(jDescriptionLabel1, null);
			jDescriptionPanel.add(getJDescriptionTextArea1(), null);
		}
		return jDescriptionPanel;
	}

	/**
	 * This method initializes jDescriptionTextArea
	 * 
	 * @return javax.swing.JTextArea
	 */
	private JTextArea getJDescriptionTextArea()
	{
		if (jDescriptionTextArea == null)
		{
			jDescriptionTextArea = new JTextArea();
			jDescriptionTextArea.setFont(new Font("Lucida Grande", Font.PLAIN, 13));
			jDescriptionTextArea.setText(" If you need to download more than just a few small files or folders (or more than approximately 1 GB)\n from your account to your local computer, we recommend that you set up a restore job.");
			jDescriptionTextArea.setBounds(new Rectangle(13, 45, 596, 56));
			jDescriptionTextArea.setEditable(false);
		}
		return jDescriptionTextArea;
	}
	/**
	 * This method initializes jInfoPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJInfoPanel()
	{
		if (jInfoPanel == null)
		{
			// A read-only text area is used rather than a label so that the embedded newline
			// breaks the note into two lines below the checkbox at y 86.
			jMoreInfoLabel = new JTextArea();
			jMoreInfoLabel.setBounds(new Rectangle(14, 118, 582, 35));
			// The application name is read from CalbeVo_2.applicationName once, when the panel
			// is built, so later changes to it are not shown.
			jMoreInfoLabel.setText("*Archived data is any data that has been deleted from your local drive but is still stored in your\n" + CalbeVo_2.applicationName + " account.");
			jMoreInfoLabel.setEditable(false);
			jMoreInfoLabel.setFont(new Font("Lucida Grande", Font.PLAIN, 13));
			jFrequencyLabel = new JLabel();
			jFrequencyLabel.setBounds(new Rectangle(40, 120, 80, 20));
			jFrequencyLabel.setFont(new Font("Lucida Grande", Font.PLAIN, 13));
			jFrequencyLabel.setText("Frequency:");
			jRestorePathLabel = new JLabel();
			jRestorePathLabel.setBounds(new Rectangle(16, 14, 472, 30));
			jRestorePathLabel.setFont(new Font("Lucida Grande", Font.BOLD, 16));
			jRestorePathLabel.setText("Choose the path you would like to Restore to:");
			jInfoPanel = new JPanel();
			jInfoPanel.setLayout(null);
			jInfoPanel.setBackground(Color.WHITE);
			jInfoPanel.setBounds(new Rectangle(0, 246, 620, 249));
			jInfoPanel.add(jRestorePathLabel, null);
			// These getters create the path field and the Browse, Save and Cancel buttons and
			// register this dialog as their listener. initialize and actionPerformed rely on these
			// fields existing once the content panel is built.
			jInfoPanel.add(getJPathTextField(), null);
			jInfoPanel.add(getJBrowseButton(), null);
			jInfoPanel.add(getJOkButton(), null);
			jInfoPanel.add(getJCancelButton(), null);
			jInfoPanel.add(getJArchiveCheckBox(), null);
			jInfoPanel.add(jMoreInfoLabel, null);
			jInfoPanel.add(getJDescriptionTextArea2(), null);
		}
		return jInfoPanel;
	}

	/**
	 * This method initializes jPathTextField
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJPathTextField()
	{
		if (jPathTextField == null)
		{
			// The field stays editable, so getTargetPath returns whatever text it holds, including
			// any hand edits made after browsing.
			jPathTextField = new JTextField();
			jPathTextField.setBounds(new Rectangle(16, 52, 442, 20));
		}
		return jPathTextField;
	}

	/**
	 * This method initializes jBrowseButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJBrowseButton()
	{
		if (jBrowseButton == null)
		{
			jBrowseButton = new JButton();
			jBrowseButton.setBounds(new Rectangle(478, 51, 103, 26));
			jBrowseButton.setFont(new Font("Lucida Grande", Font.PLAIN, 13));
			jBrowseButton.setBackground(new Color(238, 238, 238));
			jBrowseButton.setText("Browse");
			// Registering this sends clicks to actionPerformed, which matches the event source
			// against jBrowseButton.
			jBrowseButton.addActionListener(this);
		}
		return jBrowseButton;
	}

	/**
	 * This method initializes jOkButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJOkButton()
	{
		if (jOkButton == null)
		{
			jOkButton = new JButton();
			jOkButton.setBackground(new Color(238, 238, 238));
			jOkButton.setBounds(new Rectangle(308, 198, 103, 26));
			jOkButton.setText("Save");
			jOkButton.addActionListener(this);
		}
		return jOkButton;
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
			jCancelButton.setBackground(new Color(238, 238, 238));
			jCancelButton.setText("Cancel");
			jCancelButton.setBounds(new Rectangle(175, 198, 100, 26));
			jCancelButton.addActionListener(this);
		}
		return jCancelButton;
	}
	private String getJPathTextFieldText()
	{
		return jPathTextField.getText();
	}
	private ImageIcon getTitleIcon()
	{
	  try
	    {
	      // getResource looks the image up on the classpath. If that call or the icon construction
	      // throws, the catch loads the same string as a file system path instead.
	      titleIcon = new ImageIcon(getClass().getResource(ImageResources.restoreJobImage));
	    }
	  catch (Exception e)
	    {
	      titleIcon = new ImageIcon(ImageResources.restoreJobImage);
	    }
		return titleIcon;
	
	}
	/**
	 * Provides the path that has been chosen for the Restore Job
	 * 
	 * @return The path chosen to be set up as a Restore Job
	 */
	public String getTargetPath()
	{
		// The field text counts as a chosen folder only when isDone is true. Otherwise it may be
		// empty, hand-typed or the prompt that Save writes when no folder was picked.
		return jPathTextField.getText();
	}
	/**
	 * Boolean set if input fields on the dialog have been filled in
	 * 
	 * @return True (done) or False (not done)
	 */
	public boolean isDone()
	{
		// The only code in the dialog that sets done to true is the Save branch, and only after a
		// folder was picked. Cancel and closing the window leave it false.
		return done;
	}
	/**
	 * Setter method for the done field
	 * 
	 * @param done -True (Done) or False (Not done)
	 */
	public void setDone(boolean done)
	{
		this.done = done;
	}

	/**
	 * Returns the schedule where a restore job is only ran once
	 * 
	 * @return Enum value OneTime
	 */
	public TrunxStub.Schedules getSchedule()
	{
	  // The result does not depend on any input in the dialog; a restore job from this form is
	  // always a one-time schedule.
	  return TrunxStub.Schedules.OneTime;
	}
	/**
	 * This method initializes jArchiveCheckBox
	 * 
	 * @return javax.swing.JCheckBox
	 */
	private JCheckBox getJArchiveCheckBox()
	{
		if (jArchiveCheckBox == null)
		{
			jArchiveCheckBox = new JCheckBox("Include Archived Data* in my Restore Job");
			if (SharedData.osName.indexOf("Windows") != -1)
				jArchiveCheckBox.setBounds(new Rectangle(16, 86, 427, 28));
			else
				jArchiveCheckBox.setBounds(new Rectangle(16, 86, 427, 28));
			// A white background matches the panel, because the checkbox paints its own
			// background.
			jArchiveCheckBox.setBackground(Color.white);
			jArchiveCheckBox.setText("Include Archived Data* in my Restore Job");
			jArchiveCheckBox.setFont(new Font("Lucida Grande", Font.BOLD, 13));
		}
		return jArchiveCheckBox;
	}
	/**
	 * Provides the option to restore archived data from your account
	 * 
	 * @return True or False
	 */
	public boolean restoreArchived()
	{
		// Returns the checkbox state at the moment of the call, so it reflects the user's final
		// choice when read after the dialog is hidden.
		if (jArchiveCheckBox.isSelected())
			return true;
		else
			return false;
	}

	/**
	 * This method initializes jDescriptionTextArea1
	 * 
	 * @return javax.swing.JTextArea
	 */
	private JTextArea getJDescriptionTextArea1()
	{
		if (jDescriptionTextArea1 == null)
		{
			jDescriptionTextArea1 = new JTextArea();
			jDescriptionTextArea1.setBounds(new Rectangle(14, 133, 585, 45));
			jDescriptionTextArea1.setText(" If you shut down your computer in the middle of a Restore Job, it begins just where it left off.\n This is a helpful feature if you are restoring a large amount of data from your account.");
			jDescriptionTextArea1.setEditable(false);
			jDescriptionTextArea1.setFont(new Font("Lucida Grande", Font.PLAIN, 13));
		}
		return jDescriptionTextArea1;
	}

	/**
	 * This method initializes jDescriptionTextArea2
	 * 
	 * @return javax.swing.JTextArea
	 */
	private JTextArea getJDescriptionTextArea2()
	{
		if (jDescriptionTextArea2 == null)
		{
			jDescriptionTextArea2 = new JTextArea();
			// Centred above the Cancel and Save buttons, which sit at y 198 in the same panel.
			jDescriptionTextArea2.setBounds(new Rectangle(158, 160, 268, 24));
			jDescriptionTextArea2.setText("Click \"Save\" and your Restore Job will begin.");
			jDescriptionTextArea2.setEditable(false);
			jDescriptionTextArea2.setFont(new Font("Lucida Grande", Font.PLAIN, 13));
		}
		return jDescriptionTextArea2;
	}

} // @jve:decl-index=0:visual-constraint="0,0"
