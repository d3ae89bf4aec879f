/*
 * Modal dialog that edits one backup set, chosen by index from the shared container's
 * DefaultBackupSets array, across General, Exclusions, Scheduling, Archiving and Versioning tabs.
 * The constructor builds every control through lazy getters. initializeUI then copies the set's
 * rule set into those controls and snapshots the loaded values into the orig*, exclude* and cutoff
 * fields. Adding or removing a folder writes the set at once through writeChangedRules. Save runs
 * setSchedule, compares the controls with the snapshots, and writes again only when something
 * differs. run, on its own thread, drives an indexer and refills the file table, and getAnswer
 * reports how the dialog closed.
 */
package CalbeVo.Forms;

import RenlaRen.Core.Explorer;
import RenlaRen.DataSet.BackupSet;
import RenlaRen.DataSet.BackupSetContainer;
import RenlaRen.WebDav.Util.Util;

import CalbeVo.Resources.ImageResources;
import CalbeVo.SharedData;
import CalbeVo.Tasks.IndexerThread;
import CalbeVo.Util.RegistryPreferences;

import com.renlaren.meta.ese.TrunxStub.ArrayOfBackupRule;
import com.renlaren.meta.ese.TrunxStub.BackupRule;
import com.renlaren.meta.ese.TrunxStub.BackupRuleSet;
import com.renlaren.meta.ese.TrunxStub.Predicates;
import com.renlaren.meta.ese.TrunxStub.ScheduleTypes;
import com.renlaren.meta.ese.TrunxStub.Verbs;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * Dialog for editing the options of a backup job, organized in tabs.
 */
public class DetailsForm extends JDialog implements ActionListener, Runnable
{
	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	private JTabbedPane jTabbedPane = null;
	private JButton jOkButton = null;
	private JButton jCancelButton = null;
	private JPanel jGeneralPanel = null;
	private JPanel jFilesPanel = null;
	private JPanel jSchedulingPanel = null;
	private JPanel jExclusionPanel = null;
	/**
	 * Gives access to the backup set container. It is assigned only after initialize has built the
	 * controls, so no getter reached from initialize may use it.
	 */
	private SharedData sharedData = null;
	/**
	 * Index into the container's DefaultBackupSets array. initializeUI, setSchedule,
	 * writeChangedRules and run each look the set up again through it instead of keeping a
	 * reference.
	 */
	private int selectedIndex;
	/**
	 * Set by initializeUI when the set reports isNewRule. It makes initializeUI return early with
	 * default archiving and versioning values, and it lets the folder-add paths rename a job that
	 * is still called "New Job".
	 */
	boolean newRule = false;
	boolean refreshInclude = false;
	boolean refreshExclude = false;
	/**
	 * Name at open time, compared with the name field in checkForRuleChanges. It is empty for a
	 * new set, so any non-empty name counts as a change.
	 */
	private String origName = "";
	/**
	 * Include-only extension text as loaded. It stays empty when the set had no extensions, which
	 * matches the empty string checkForRuleChanges uses while "Include all" is selected.
	 */
	private String origExtensions = "";
	/**
	 * Excluded extension text as loaded, or empty; it is compared the same way as origExtensions.
	 */
	private String excludeExtensions = "";
	/**
	 * Size limit in megabytes once initializeUI has divided the stored byte count, where zero or
	 * less means no limit. writeChangedRules replaces it with the value it writes, so a later
	 * comparison sees the new limit.
	 */
	private long excludeSize = 0;
	/**
	 * Enabled state at open. It defaults to true, so a new set, which skips loading it, is
	 * compared against a ticked box.
	 */
	private boolean origEnabled = true;
	/**
	 * Set when the exclusion table gains or loses a row. Either this flag or the inclusion one
	 * makes checkForRuleChanges report a change without looking further.
	 */
	private boolean excludeRulesChanged = false;
	
	/**
	 * Counterpart for the inclusion table, set by the folder add, remove and network-path
	 * handlers.
	 */
	private boolean includeRulesChanged = false;
	
	private JCheckBox jAutomateCheckBox = null;
	private JLabel jNameLabel = null;
	private JScrollPane jInclusionPane = null;
	private JTable jInclusionTable = null;
	private JLabel jLastStartedLabel = null;
	private JLabel jLastStartedLabel1 = null;
	private JRadioButton jDailyRadioButton = null;
	private JRadioButton jWeeklyRadioButton = null;
	private JRadioButton jMonthlyRadioButton = null;
	private JRadioButton jContinousRadioButton = null;
	private JRadioButton jScheduledTimeRadioButton = null;
	private JRadioButton jNextTimeRadioButton = null;
	private JTextField jNameTextField = null;
	private JTextField jExtensionsTextField = null;
	private JPanel jTopPanel = null;
	private JPanel jBottomPanel = null;
	private JScrollPane jScrollPane = null;
	private JTable jExclusionTable = null;
	private JButton jAddExclusionButton = null;
	private JButton jDeleteExclusionButton = null;
	private JPanel jInformationPanel = null;
	/**
	 * Moment captured when the Start Time panel is built. The date, month, hour, minute and AM/PM
	 * controls are seeded from it, and setConfiguredDate later overwrites them for existing sets.
	 */
	private Calendar cal = null;
	/**
	 * Exclusion cutoff compared in checkForRuleChanges. While it is null, a ticked date box counts
	 * as a change.
	 */
	private Calendar excludeDate = null;
	
	/**
	 * Single-column headers and one seed row for the folder tables. initializeUI removes each seed
	 * row once, either in the new-set branch or in the folder-loading step, before real paths are
	 * added.
	 */
	String[] includeColumnNames = {""};
	Object[][] includedPaths = {{""}};
	
	String[] excludeColumnNames = {""};
	Object[][] excludedPaths = {{""}};
	
	/**
	 * The file table starts with one empty seed row. initializeUI adds its prompt or file rows
	 * after that row, and run clears it along with the rest.
	 */
	String[] fileListColumnNames = {"Included Files", "Size"};
	Object[][] fileList = {{""}};
	/**
	 * Anchor for the year combos: entry i holds currentYear minus i, so converting between a year
	 * and an index is a subtraction in both directions.
	 */
	private int currentYear = Calendar.getInstance().get(Calendar.YEAR);
	
	/**
	 * Cells are read-only, so rows change only through the add and delete buttons, which also set
	 * the matching changed flag.
	 */
	DefaultTableModel excludeTableModel = new DefaultTableModel(excludedPaths, excludeColumnNames) 
	{
		public boolean isCellEditable(int row, int column)
		{
		    return false;
		}
	};
	
	/**
	 * Read-only for the same reason. Rows come from the folder chooser, the network-path dialog
	 * and initializeUI.
	 */
	DefaultTableModel includeTableModel = new DefaultTableModel(includedPaths, includeColumnNames)
	{
		public boolean isCellEditable(int row, int column)
		{
		    return false;
		}
	};
	
	/**
	 * Two columns, name and size. It is read-only because it only displays what the indexer or the
	 * stored file list holds.
	 */
	DefaultTableModel fileTableModel = new DefaultTableModel(fileList, fileListColumnNames)
	{
		public boolean isCellEditable(int row, int column)
		{
		    return false;
		}
	};

	
	private JButton jAddButton = null;
	private JButton jRemoveButton = null;
	private JScrollPane jFileListScrollPane = null;
	private JTable jFileListTable = null;
	private ButtonGroup buttonGroup = null;
	private ButtonGroup buttonGroupStart = null;
	private ButtonGroup extensionsButtonGroup = null;
	/**
	 * 0 while open or after closing with the window frame, 1 after Cancel, 2 after Save.
	 */
	private int answer = 0;
	private JPanel jMiddlePanel = null;
	private JLabel JStartDate = null;
	private JLabel JStartTime = null;
	private JComboBox jDateComboBox = null;
	private JComboBox jMonthComboBox = null;
	private JTextField jHourTextField = null;
	private JTextField jMinuteTextField = null;
	private JComboBox jAmPmComboBox = null;
	private JButton jPopulateButton = null;
	/**
	 * Background thread started by the populate button; it runs this dialog's run method.
	 */
	private Thread populater = null;
	/**
	 * Indexer created by run; Save stops it when one exists.
	 */
	private IndexerThread indexer = null;
	private JPanel jButtonPanel = null;
	private JPanel jExclusionPanel1 = null;
	private JPanel jExcludePathPanel = null;
	private JPanel jExcludeExtensionsPanel = null;
	private JTextField jExcludeExtensionsTextField = null;
	private JPanel jExcludeSizePanel = null;
	private JTextField jSizeTextField = null;
	private JPanel jPathPanel = null;
	private JPanel jExtensionsPanel = null;
	private JRadioButton jIncludeAllRadioButton =  null;
	private JRadioButton jIncludeRadioButton =  null;
	private JCheckBox jExcludeExtCheckBox = null;
	private JCheckBox jExcludeSizeCheckBox = null;
	/**
	 * Folder chooser shared by the include and exclude buttons. It is restricted to directories
	 * and opens at the last folder stored in preferences.
	 */
	private JFileChooser fileBrowser = null;
	/**
	 * Set in the constructor from the subscription type. The add handlers refuse folders whose
	 * drive type these flags do not allow.
	 */
	private boolean allowExternalDrives = false;
	private boolean allowNetworkDrives = false;
	private JButton jAddUNCButton = null;
	private JCheckBox jExcludeDateCheckBox = null;
	private JComboBox jExcludeDateComboBox = null;
	private JComboBox jExcludeMonthComboBox = null;
	private JComboBox jExcludeYearComboBox = null;
	private JPanel jInclusionPanel = null;
	private JLabel JContinousFrequency = null;
	private JTextField jContinousTextField = null;
	
	private JTextField jMirroringControlTextField = null;
	private JTextField jVersionControlTextField = null;
	private JTextField jVersionDaysTextField = null;
	/**
	 * Archive cutoff as loaded: 0 removes deleted files at once, a positive value keeps them that
	 * many days, and a negative value keeps them permanently. checkForRuleChanges compares the
	 * radios against it.
	 */
	private int localDeleteCutoff = -1;
	/**
	 * Version limits as loaded. A positive value in either one enables versioning, a count of 0
	 * means keep no versions, and anything else means keep all.
	 */
	private int versionCutoffDays = -1;
	private int versionCutoffNumber = -1;
	private JPanel jRetentionPanel = null;
	private JTextArea jRetentionDescriptionTextArea = null;
	private JLabel jRetentionLabel = null;
	private JLabel jRetentionDaysLabel = null;
	private JTextArea jRetentionTextArea = null;
	private JPanel jVersionPanel = null;
	private JTextArea jVersioningDescriptionTextArea = null;
	private JLabel jVersioningLabel = null;
	private JTextArea jVersioningNumberTextArea = null;
	private JTextArea jVersioningDaysTextArea = null;
	private JLabel jVersionDaysLabel = null;
	private JTextArea jVersioningTextArea = null;
	private JLabel jStatusLabel = null;
	private JTextArea jStartingConditionDescriptionTextArea = null;
	private JPanel jArchivingRulesPanel = null;
	private JRadioButton jArchivingDisableRadioButton = null;
	private JRadioButton jArchivingForXDaysRadioButton = null;
	private JRadioButton jArchivingForEverRadioButton = null;
	private JPanel jVersionControlEnablePanel = null;
	private JRadioButton jVersionControlEnabledRadioButton = null;
	private JRadioButton jVersionControlDisabledRadioButton = null;
	private JRadioButton jVersionControlNoVersionsRadioButton = null;

	/**
	 * 
	 * Constructor for DetailsForm Dialog.
	 * 
	 * @param owner
	 *            Owner frame
	 * @param data
	 *            Shared information between modules
	 * @param id
	 *            Index of the backup set
	 */
	public DetailsForm(JFrame owner, SharedData data, int id)
	{
		super(owner);
		// The dialog is modal, so showing it blocks the caller until Save or Cancel disposes it;
		// getAnswer can be read after that.
		setModal(true);
		// initialize builds every control, and initializeUI needs both those controls and
		// sharedData. That is why the two assignments sit between the two calls.
		initialize();

		sharedData = data;
		selectedIndex = id;
		initializeUI();
		// Pro subscriptions may add external and network folders, and home subscriptions external
		// ones only. Any other type leaves both flags false. The flags take effect only when the
		// user adds a folder.
		if (Explorer.isProUser(Explorer.SUBSCRIPTION_TYPE))
		{
			allowExternalDrives = true;
			allowNetworkDrives = true;

		} else if (Explorer.isHomeUser(Explorer.SUBSCRIPTION_TYPE))
			allowExternalDrives = true;
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize()
	{
		this.setSize(417, 515);
		this.setBackground(new Color(238, 238, 238));
		this.setResizable(true);
		
		// Builds the whole component tree through the lazy getters; the content pane getter pulls
		// in the tabs and the button row.
		this.setContentPane(getJContentPane());
		
		try
		{
			// Reopens the chooser at the folder last picked in the include handler. If reading the
			// preference or building the chooser throws, a chooser at its default folder is made
			// with the same directory-only settings.
			String location = RegistryPreferences.get("FavoriteFolder", "");
			fileBrowser = new JFileChooser(new File(location));
			fileBrowser.setDialogType(JFileChooser.OPEN_DIALOG);
			fileBrowser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		} catch (Exception e)
		{
			fileBrowser = new JFileChooser();
			fileBrowser.setDialogType(JFileChooser.OPEN_DIALOG);
			fileBrowser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			e.printStackTrace();
		}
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
			jContentPane.setBackground(new Color(238, 238, 238));
			// BoxLayout needs its target container. The getter returns the field already assigned
			// just above, so the call does not recurse.
			jContentPane.setLayout(new BoxLayout(getJContentPane(),BoxLayout.Y_AXIS)); 
			jContentPane.add(getJTabbedPane(), null);
			jContentPane.add(getJButtonPanel(), null);
		}
		return jContentPane;
	}

	/**
	 * This method initializes jTabbedPane
	 * 
	 * @return javax.swing.JTabbedPane
	 */
	private JTabbedPane getJTabbedPane()
	{
		if (jTabbedPane == null)
		{
			jTabbedPane = new JTabbedPane();
			jTabbedPane.setBackground(new Color(238, 238, 238));
			jTabbedPane.setPreferredSize(new Dimension(390, 431));
			
			// Tabs are added in this order, so tab index 0 is General and index 4 is Versioning.
			jTabbedPane.addTab("General", null, getJGeneralPanel(), null);
			jTabbedPane.addTab("Exclusions", null, getJExclusionPanel(), null);
			jTabbedPane.addTab("Scheduling", null, getJSchedulingPanel(), null);
			jTabbedPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			
			// Archiving is built before Versioning because the versioning text areas take their
			// background from jRetentionPanel, which must already exist.
			jTabbedPane.addTab("Archiving", null, getJRetentionPanel(), null);
			jTabbedPane.addTab("Versioning", null, getJVersionPanel(), null);
			
			// run sets a wait cursor on the tab pane while indexing, and switching tabs puts the
			// default cursor back.
			jTabbedPane.addChangeListener(new ChangeListener()
			{
				public void stateChanged(ChangeEvent e)
				{
					jTabbedPane.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				}
			});
		}
		return jTabbedPane;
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
			// Labelled Save; its click reaches actionPerformed, which runs saveChanges. The bounds
			// place it inside the null-layout button panel.
			jOkButton.setText("Save");
			jOkButton.setBackground(new Color(153, 204, 255));
			jOkButton.setBounds(new Rectangle(227, 7, 103, 26));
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
			// Cancel only records the answer and closes. Folder edits already written by
			// writeChangedRules stay in the set.
			jCancelButton.setBounds(new Rectangle(77, 7, 100, 26));
			jCancelButton.addActionListener(this);
		}
		return jCancelButton;
	}

	/**
	 * This method initializes jGeneralPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJGeneralPanel()
	{
		if (jGeneralPanel == null)
		{
			// The labels are created before the information panel because getJInformationPanel
			// adds these fields directly, so they must already exist.
			jLastStartedLabel1 = new JLabel();
			jLastStartedLabel1.setBackground(new Color(238, 238, 238));
			jLastStartedLabel1.setText("Never started");
			jLastStartedLabel1.setBounds(new Rectangle(120, 72, 217, 16));
			jLastStartedLabel = new JLabel();
			jLastStartedLabel.setBackground(new Color(238, 238, 238));
			jLastStartedLabel.setText("Last Backup: ");
			jLastStartedLabel.setBounds(new Rectangle(16, 72, 92, 16));
			jNameLabel = new JLabel();
			jNameLabel.setBackground(new Color(238, 238, 238));
			jNameLabel.setText("Name:");
			jNameLabel.setPreferredSize(new Dimension(55, 16));
			jNameLabel.setBounds(new Rectangle(15, 23, 55, 16));
			jGeneralPanel = new JPanel();
			jGeneralPanel.setBackground(new Color(238, 238, 238));
			// Same self-reference as the content pane: the field is assigned before the call, so
			// the getter returns at once.
			jGeneralPanel.setLayout(new BoxLayout(getJGeneralPanel(), BoxLayout.Y_AXIS));
			jGeneralPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			// Stacked top to bottom: job information, included folders, then file types.
			jGeneralPanel.add(getJInformationPanel(), null);
			jGeneralPanel.add(getJPathPanel(), null);
			jGeneralPanel.add(getJExtensionsPanel(), null);
		}
		return jGeneralPanel;
	}

	/**
	 * This method initializes jFilesPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJFilesPanel()
	{
		if (jFilesPanel == null)
		{
			jFilesPanel = new JPanel();
			jFilesPanel.setBackground(new Color(238, 238, 238));
			jFilesPanel.setLayout(new BoxLayout(getJFilesPanel(), BoxLayout.Y_AXIS)); 
			jFilesPanel.add(getJFileListScrollPane(), null);
			jFilesPanel.add(getJPopulateButton(), null);
		}
		return jFilesPanel;
	}

	/**
	 * This method initializes jSchedulingPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJSchedulingPanel()
	{
		if (jSchedulingPanel == null)
		{
			jSchedulingPanel = new JPanel();
			jSchedulingPanel.setBackground(new Color(238, 238, 238));
			// Null layout: the three sub-panels carry absolute bounds, and the start-time panel
			// sits at the top even though it is added last.
			jSchedulingPanel.setLayout(null);
			// The top panel is built first because the start-condition radios in the bottom panel
			// check whether the Every radio is selected when they are created.
			jSchedulingPanel.add(getJTopPanel(), null);
			jSchedulingPanel.add(getJBottomPanel(), null);
			jSchedulingPanel.add(getJMiddlePanel(), null);
			// The groups are formed after both panels exist, since they collect the radio fields
			// those panels create.
			getButtonGroup();
			getButtonGroupStart();
		}
		return jSchedulingPanel;
	}

	/**
	 * This method initializes jExclusionPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJExclusionPanel()
	{
		if (jExclusionPanel == null)
		{
			jExclusionPanel = new JPanel();
			jExclusionPanel.setBackground(new Color(238, 238, 238));
			// Exclusion tab order: folder table with its buttons, then file-type exclusion, then
			// size and date limits.
			jExclusionPanel.add(getJExcludePathPanel(), null);
			jExclusionPanel.add(getJExcludeExtensionsPanel(), null);
			jExclusionPanel.add(getJExcludeSizePanel(), null);
			jExclusionPanel.setLayout(new BoxLayout(getJExclusionPanel(), BoxLayout.Y_AXIS)); 
		}
		return jExclusionPanel;
	}

	/**
	 * Populates the form controls from the selected backup set.
	 */
	private void initializeUI()
	{
		// The set is read from the container each time, so an element must exist at selectedIndex.
		BackupSet backupSet = sharedData.getTrunkInterface().getBackupSetContainer().DefaultBackupSets[selectedIndex];
		BackupRuleSet backupRuleSet = backupSet.getRuleSet();

		jNameTextField.setText(backupRuleSet.getName());

		// A new set gets "Include all", empty folder tables and default archiving and versioning,
		// then the method returns. Extensions, limits, schedule, folders and the file list load
		// only for existing sets, so a new set's schedule controls keep the defaults they were
		// built with.
		if (backupSet.isNewRule())
		{
			newRule = true;
			jIncludeAllRadioButton.setSelected(true);
			// The seed rows are removed here for a new set. The existing-set path removes them
			// further down instead, so each is removed once.
			excludeTableModel.removeRow(0);
			includeTableModel.removeRow(0);
			excludeTableModel.fireTableChanged(new TableModelEvent(excludeTableModel));
			includeTableModel.fireTableChanged(new TableModelEvent(includeTableModel));
		} 

		// Detect if this is an edit rule request (and not a new rule).
		if (!newRule)
		{
			// Snapshots the name and enabled state for checkForRuleChanges, and shows the original
			// name in the title.
			origName = backupRuleSet.getName();
			setTitle("Edit Backup: " + origName);
			origEnabled = backupRuleSet.getEnabled();
			jAutomateCheckBox.setSelected(origEnabled);
		} else
		{
			origName = "";
			setTitle("Edit Backup: New Backup");

			// Archiving and versioning defaults are filled in before the early return, since the
			// rest of the method is skipped.
			initializeArchivingAndVersions(backupSet);
			
			// The extension field stays disabled to match the "Include all" choice made above.
			jExtensionsTextField.setEditable(false);
			jExtensionsTextField.setEnabled(false);
			return;
		}

		String extensions = backupSet.getExtensions();
		// A null extension list is treated as empty, which means all file types.
		if (extensions == null) extensions = "";
		if (extensions.equals(""))
		{
			jIncludeAllRadioButton.setSelected(true);
			jExtensionsTextField.setEditable(false);
			jExtensionsTextField.setEnabled(false);
		} else
		{
			jExtensionsTextField.setText(extensions);
			// The snapshot is taken from the field rather than the raw value, so the later
			// comparison uses the same text the field returns.
			origExtensions = jExtensionsTextField.getText();
			jIncludeRadioButton.setSelected(true);
		}

		String exExtensions = backupSet.getExcludeExtensions();
		if (exExtensions == null) exExtensions = "";
		
		// Excluded extensions are handled the same way: empty leaves the box unticked and the
		// field disabled.
		if (exExtensions.equals(""))
		{
			jExcludeExtCheckBox.setSelected(false);
			jExcludeExtensionsTextField.setEditable(false);
			jExcludeExtensionsTextField.setEnabled(false);
		} else
		{
			jExcludeExtCheckBox.setSelected(true);
			jExcludeExtensionsTextField.setText(exExtensions);
			excludeExtensions = jExcludeExtensionsTextField.getText();
		}

		excludeSize = backupSet.getSizeLimit();
		// The stored limit is in bytes, and a value below 1 means no limit. Otherwise it is shown
		// in megabytes by integer division: 52428800 bytes gives 50, while 1500000 bytes gives 1
		// and loses the fraction.
		if (excludeSize < 1)
		{
			jExcludeSizeCheckBox.setSelected(false);
		} else
		{
			jExcludeSizeCheckBox.setSelected(true);
			excludeSize = excludeSize / (1024 * 1024);
			String strMaxSize = new Long(excludeSize).toString();
			jSizeTextField.setText(strMaxSize);
		}

		Calendar excludeDate = backupSet.getCutoffDate();
		// A stored cutoff selects the three combos. Day 15 gives day index 14, a month is used as
		// its own index, and a year three before the current one gives year index 3. If an index
		// falls outside a combo's range, setSelectedIndex throws; the exception is printed and the
		// combos not yet set keep their selection.
		if (excludeDate != null)
		{
			try
			{
				jExcludeDateCheckBox.setSelected(true);
				int date = excludeDate.get(Calendar.DAY_OF_MONTH) - 1;
				// Calendar months count from 0, as the month combo's entries do.
				int month = excludeDate.get(Calendar.MONTH);
				int year = currentYear - excludeDate.get(Calendar.YEAR);  
				
				jExcludeYearComboBox.setSelectedIndex(year);
				jExcludeMonthComboBox.setSelectedIndex(month);
				jExcludeDateComboBox.setSelectedIndex(date);
			} catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}

		// The last-start time is shown as month/day/year with 24-hour time, but only when its year
		// is after 2005; otherwise the label keeps "Never started".
		DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm");
		if (backupRuleSet.getDtLastStarted().get(Calendar.YEAR) > 2005)
		{
			Date date = backupRuleSet.getDtLastStarted().getTime();
			jLastStartedLabel1.setText(dateFormat.format(date));
		}
		
		// Each schedule type maps to a frequency radio and a start condition. Plain Daily, Weekly
		// and Monthly pick "Only at scheduled time", and their Continuous variants pick "run
		// immediately". Continuous picks Every and disables both start radios. The ifs are
		// independent, but only one type can match.
		ScheduleTypes scheduleType = backupRuleSet.getScheduleType();
		
		if (scheduleType == ScheduleTypes.Continuous)
		{
			jContinousRadioButton.setSelected(true);
			setOtherSchedulingComponents(false);
		} 
		
		if (scheduleType == ScheduleTypes.Daily)
		{
			setOtherSchedulingComponents(true);
			jDailyRadioButton.setSelected(true);
			jScheduledTimeRadioButton.setSelected(true);
		} 
		
		if (scheduleType == ScheduleTypes.Weekly)
		{
			setOtherSchedulingComponents(true);
			jWeeklyRadioButton.setSelected(true);
			jScheduledTimeRadioButton.setSelected(true);
		} 
		
		if (scheduleType == ScheduleTypes.Monthly)
		{
			setOtherSchedulingComponents(true);
			jMonthlyRadioButton.setSelected(true);
			jScheduledTimeRadioButton.setSelected(true);
		} 
		
		if (scheduleType == ScheduleTypes.DailyContinuous)
		{
			setOtherSchedulingComponents(true);
			jDailyRadioButton.setSelected(true);
			jNextTimeRadioButton.setSelected(true);
		} 
		
		if (scheduleType == ScheduleTypes.WeeklyContinuous)
		{
			setOtherSchedulingComponents(true);
			jWeeklyRadioButton.setSelected(true);
			jNextTimeRadioButton.setSelected(true);
		} 
		
		if (scheduleType == ScheduleTypes.MonthlyContinuous)
		{
			setOtherSchedulingComponents(true);
			jMonthlyRadioButton.setSelected(true);
			jNextTimeRadioButton.setSelected(true);
		}
		// A start year before 2005 or after the current year is replaced by today at midnight,
		// with seconds and milliseconds kept from now, before it fills the start-time controls.
		Calendar olddtStart = backupRuleSet.getDtStart();
		int startYear = olddtStart.get(Calendar.YEAR);
		int currentYear = Calendar.getInstance().get(Calendar.YEAR); 
		if(startYear < 2005 || startYear > currentYear)
		{
			olddtStart = Calendar.getInstance();
			olddtStart.set(Calendar.HOUR_OF_DAY, 0);
			olddtStart.set(Calendar.MINUTE, 0);
		}
		setConfiguredDate(olddtStart);

		// getBrs may be null for a set with no rules, which leaves the empty array and adds no
		// rows.
		ArrayOfBackupRule arrayOfBackupRule = backupRuleSet.getBrs();
		BackupRule[] backupRules = new BackupRule[0];
		if(arrayOfBackupRule != null)
			backupRules = backupRuleSet.getBrs().getBackupRule();
		
		
		// Remove the row that was added by default
		excludeTableModel.removeRow(0);
		includeTableModel.removeRow(0);
		
		// Only FolderName rules are shown: Exclude ones go to the exclusion table and Include ones
		// to the inclusion table. Any other verb or predicate is not displayed.
		for (int i = 0; i < backupRules.length; i++)
		{
			BackupRule backupRule = backupRules[i];

			if (backupRule.getVerb() == Verbs.Exclude && backupRule.getPredicate() == Predicates.FolderName)
			{
				Object[] row = new Object[1];
				row[0] = (backupRule.getPath());
				Util.debug("Adding exclude path = " + backupRule.getPath());
				excludeTableModel.addRow(row);
			}

			if (backupRule.getVerb() == Verbs.Include && backupRule.getPredicate() == Predicates.FolderName)
			{
				Object[] row = new Object[1];
				row[0] = (backupRule.getPath());
				Util.debug("Adding include path = " + backupRule.getPath());
				includeTableModel.addRow(row);
			}
		}
		
		// The stored file list is shown sorted by path, with a shortened name and the on-disk size
		// in bytes. File.length gives 0 for a file that no longer exists, and any exception leaves
		// the size cell blank. An empty or missing list gets a single prompt row instead.
		@SuppressWarnings("rawtypes")
		Hashtable fileHashTable = backupSet.getFileList();
		
		if (fileHashTable != null && fileHashTable.size() != 0)
		{
			Vector<String> v = new Vector<String>(fileHashTable.keySet());
	        Collections.sort(v);
	        @SuppressWarnings("rawtypes")
			Iterator it = v.iterator();

			while (it.hasNext())
			{
				Object[] row = new Object[2];
				row[0] = (String) it.next();
				try
				{
					String strPath = row[0].toString();
					row[0] = Util.shortenFileName(strPath);
					long lSize = new File(strPath).length();
					row[1] = Long.toString(lSize); 
				} catch (Exception ex)
				{
					row[1] = "";
				}
				fileTableModel.addRow(row);
			}
			fileTableModel.fireTableChanged(new TableModelEvent(fileTableModel));
		}
		else
		{
			Object[] row = new Object[1];
			row[0] = (new String("Click the button below to populate the list"));
			fileTableModel.addRow(row);
			fileTableModel.fireTableChanged(new TableModelEvent(fileTableModel));
		}
	
			// Both folder tables are refreshed once, after all rows are in.
			excludeTableModel.fireTableChanged(new TableModelEvent(excludeTableModel));
			includeTableModel.fireTableChanged(new TableModelEvent(includeTableModel));
			
		// Archiving and versioning come last, taken from the stored values because newRule is
		// false here.
		initializeArchivingAndVersions(backupSet);
	}

	/**
	 * Selects the archiving and versioning radios and fills their fields, either from the set or,
	 * for a new set, from defaults of 30 days archiving and 20 versions with no day limit. A
	 * positive archive cutoff selects "keep for" and shows the days, 0 selects immediate removal,
	 * and a negative value selects permanent. Versioning is enabled when either limit is positive,
	 * and only positive values replace the field defaults. Otherwise a count of 0 selects no
	 * versions and anything else selects keep all. For example, count 20 with days -1 fills only
	 * the count field. Exceptions are printed.
	 */
	private void initializeArchivingAndVersions(BackupSet backupSet)
	{
		try
		{
			if (newRule)
				localDeleteCutoff = 30;
			else
				localDeleteCutoff = backupSet.getLocalDeleteCutoff();
			
			if (localDeleteCutoff == 0)
				jArchivingDisableRadioButton.setSelected(true);
			else if (localDeleteCutoff > 0)
			{
				jArchivingForXDaysRadioButton.setSelected(true);
				jMirroringControlTextField.setText(Integer.toString(localDeleteCutoff));
				jMirroringControlTextField.setEditable(true);
			} else jArchivingForEverRadioButton.setSelected(true);
			
			if (newRule)
			{
				// set versioning to be ON by default
				jVersionControlEnabledRadioButton.setSelected(true);
				versionCutoffNumber = 20;
				versionCutoffDays = -1;
			}
			else
			{
				versionCutoffNumber = backupSet.getVersionDeleteCount();
				versionCutoffDays = backupSet.getVersionDeleteDays();
			}
			
			if (versionCutoffDays > 0 || versionCutoffNumber > 0)
			{
				if (versionCutoffDays > 0)
					jVersionDaysTextField.setText(Integer.toString(versionCutoffDays));
				if (versionCutoffNumber > 0)
					jVersionControlTextField.setText(Integer.toString(versionCutoffNumber));
				// Both fields become editable even when only one limit was loaded, so the user can
				// add the other.
				jVersionDaysTextField.setEditable(true);
				jVersionControlTextField.setEditable(true);
				jVersionControlEnabledRadioButton.setSelected(true);
			}
			else if (versionCutoffNumber == 0)
				jVersionControlNoVersionsRadioButton.setSelected(true);
			else
				jVersionControlDisabledRadioButton.setSelected(true);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Depending on whether the user is scheduling the job, setting the
	 * appropriate schedule option accordingly.
	 * 
	 * @param value
	 *            True if the user wishes a scheduled job, false otherwise
	 */
	private void setOtherSchedulingComponents(boolean value)
	{
		// Only the two start-condition radios follow the frequency choice; the start date and time
		// controls stay enabled in every mode.
		jScheduledTimeRadioButton.setEnabled(value);
		jNextTimeRadioButton.setEnabled(value);
	}

	/**
	 * This method initializes jAutomateCheckBox
	 * 
	 * @return javax.swing.JCheckBox
	 */
	private JCheckBox getJAutomateCheckBox()
	{
		if (jAutomateCheckBox == null)
		{
			jAutomateCheckBox = new JCheckBox();
			jAutomateCheckBox.setBackground(new Color(238, 238, 238));
			jAutomateCheckBox.setText("Enabled");
			// Ticked by default, which a new set keeps. initializeUI sets it from the stored
			// enabled flag for existing sets.
			jAutomateCheckBox.setSelected(true);
			
			jAutomateCheckBox.setToolTipText("Enable this job.\nPerform automatic backups for all files that satisfy this job");
			jAutomateCheckBox.setPreferredSize(new Dimension(143, 21));
			jAutomateCheckBox.setBounds(new Rectangle(118, 45, 143, 21));
		}
		return jAutomateCheckBox;
	}
	
	/**
	 * This method initializes jInclusionPane
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJInclusionPane()
	{
		if (jInclusionPane == null)
		{
			jInclusionPane = new JScrollPane();
			jInclusionPane.setBackground(new Color(238, 238, 238));
			jInclusionPane.setPreferredSize(new Dimension(324, 96));
			jInclusionPane.setBounds(new Rectangle(10, 21, 324, 96));
			jInclusionPane.setViewportView(getJInclusionTable());
			// After setViewportView the table's parent is the viewport, and painting it white
			// makes the empty area below the rows match the table.
			jInclusionTable.getParent().setBackground(Color.WHITE);
		}
		return jInclusionPane;
	}

	/**
	 * This method initializes jInclusionTable
	 * 
	 * @return javax.swing.JTable
	 */
	private JTable getJInclusionTable()
	{
		if (jInclusionTable == null)
		{
			jInclusionTable = new JTable(includeTableModel);
			jInclusionTable.setBackground(Color.WHITE);
			jInclusionTable.setGridColor(Color.WHITE);
			jInclusionTable.getTableHeader().setBackground(new Color(238, 238, 238));
		}
		return jInclusionTable;
	}

	/**
	 * This method initializes jDailyRadioButton
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getJDailyRadioButton()
	{
		if (jDailyRadioButton == null)
		{
			jDailyRadioButton = new JRadioButton();
			jDailyRadioButton.setBackground(new Color(238, 238, 238));
			jDailyRadioButton.setText("Daily");
			jDailyRadioButton.setLocation(new Point(28, 48));
			jDailyRadioButton.setSize(new Dimension(79, 21));
			// All four frequency radios report to actionPerformed, which enables or disables the
			// start-condition radios.
			jDailyRadioButton.addActionListener(this);
		}
		return jDailyRadioButton;
	}

	/**
	 * This method initializes jWeeklyRadioButton
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getJWeeklyRadioButton()
	{
		if (jWeeklyRadioButton == null)
		{
			jWeeklyRadioButton = new JRadioButton();
			jWeeklyRadioButton.setBackground(new Color(238, 238, 238));
			jWeeklyRadioButton.setText("Weekly");
			jWeeklyRadioButton.setLocation(new Point(28, 70));
			jWeeklyRadioButton.setSize(new Dimension(79, 21));
			jWeeklyRadioButton.addActionListener(this);
		}
		return jWeeklyRadioButton;
	}

	/**
	 * This method initializes jMonthlyRadioButton
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getJMonthlyRadioButton()
	{
		if (jMonthlyRadioButton == null)
		{
			jMonthlyRadioButton = new JRadioButton();
			jMonthlyRadioButton.setBackground(new Color(238, 238, 238));
			jMonthlyRadioButton.setText("Monthly");
			jMonthlyRadioButton.setLocation(new Point(28, 93));
			jMonthlyRadioButton.setSize(new Dimension(95, 21));
			jMonthlyRadioButton.addActionListener(this);
		}
		return jMonthlyRadioButton;
	}

	/**
	 * This method initializes jContinousRadioButton
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getJContinousRadioButton()
	{
		if (jContinousRadioButton == null)
		{
			jContinousRadioButton = new JRadioButton();
			jContinousRadioButton.setBackground(new Color(238, 238, 238));
			jContinousRadioButton.setText("Every");
			// Every is selected at build time, so the start-condition radios created afterwards
			// start disabled; initializeUI changes this for existing sets.
			jContinousRadioButton.setSelected(true);
			jContinousRadioButton.setBounds(new Rectangle(28, 23, 64, 21));
			jContinousRadioButton.addActionListener(this);
		}
		return jContinousRadioButton;
	}

	/**
	 * This method initializes jScheduledTimeRadioButton
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getJScheduledTimeRadioButton()
	{
		if (jScheduledTimeRadioButton == null)
		{
			jScheduledTimeRadioButton = new JRadioButton();
			jScheduledTimeRadioButton.setBackground(new Color(238, 238, 238));
			jScheduledTimeRadioButton.setText("Only at scheduled time");
			jScheduledTimeRadioButton.setBounds(new Rectangle(29, 68, 216, 24));
			// Needs jContinousRadioButton to exist already, which holds because the top panel is
			// built before the bottom panel.
			if (jContinousRadioButton.isSelected()) jScheduledTimeRadioButton.setEnabled(false);
		}
		return jScheduledTimeRadioButton;
	}

	/**
	 * This method initializes jNextTimeRadioButton
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getJNextTimeRadioButton()
	{
		if (jNextTimeRadioButton == null)
		{
			jNextTimeRadioButton = new JRadioButton();
			jNextTimeRadioButton.setBackground(new Color(238, 238, 238));
			jNextTimeRadioButton.setText("If scheduled time missed, run immediately");
			// Selected at build time. The two start radios form buttonGroupStart, so picking one
			// clears the other.
			jNextTimeRadioButton.setSelected(true);
			jNextTimeRadioButton.setBounds(new Rectangle(29, 95, 300, 24));
			if (jContinousRadioButton.isSelected()) jNextTimeRadioButton.setEnabled(false);
		}
		return jNextTimeRadioButton;
	}

	/**
	 * This method initializes jNameTextField
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJNameTextField()
	{
		if (jNameTextField == null)
		{
			jNameTextField = new JTextField();
			jNameTextField.setBackground(Color.white);
			jNameTextField.setBounds(new Rectangle(121, 20, 229, 20));
			jNameTextField.setPreferredSize(new Dimension(190, 20));
			// Its text becomes the rule-set name in writeChangedRules and is compared with
			// origName on Save.
			jNameTextField.setToolTipText("Name of the rule");
		}
		return jNameTextField;
	}

	/**
	 * This method initializes jExtensionsTextField
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJExtensionsTextField()
	{
		if (jExtensionsTextField == null)
		{
			jExtensionsTextField = new JTextField();
			jExtensionsTextField.setBackground(Color.white);
			jExtensionsTextField.setPreferredSize(new Dimension(189, 20));
			jExtensionsTextField.setBounds(new Rectangle(30, 69, 302, 20));
			// The text is read only while "Include only the following types" is selected, and
			// writeChangedRules lower-cases it and removes spaces.
			jExtensionsTextField
					.setToolTipText("List of extensions for files for this rule. \nFor e.g. jpeg, gif for images. Multiple rules can be added with the delimiter ','");
		}
		return jExtensionsTextField;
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
			// The label after the frequency field gives its unit, minutes.
			JContinousFrequency = new JLabel();
			JContinousFrequency.setBounds(new Rectangle(135, 27, 58, 16));
			JContinousFrequency.setToolTipText("Time:");
			JContinousFrequency.setText("minutes");
			JContinousFrequency.setBackground(new Color(238, 238, 238));
			jTopPanel = new JPanel();
			jTopPanel.setBackground(new Color(238, 238, 238));
			jTopPanel.setLayout(null);
			jTopPanel.setBounds(new Rectangle(14, 118, 365, 122));
			jTopPanel.setBorder(BorderFactory.createTitledBorder(null, "How often would you like automatic backups to run?",
					TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Lucida Grande", Font.BOLD, 12),
					new Color(51, 51, 51)));
			jTopPanel.add(getJContinousRadioButton(), null);
			jTopPanel.add(getJDailyRadioButton(), null);
			jTopPanel.add(getJWeeklyRadioButton(), null);
			jTopPanel.add(getJMonthlyRadioButton(), null);
			jTopPanel.add(JContinousFrequency, null);
			// Frequency field for the Every option; setSchedule saves its value only when it
			// parses to a positive whole number.
			jTopPanel.add(getJContinousTextField(), null);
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
			jBottomPanel.setBackground(new Color(238, 238, 238));
			jBottomPanel.setLayout(null);
			jBottomPanel.setBounds(new Rectangle(14, 252, 372, 132));
			jBottomPanel.setBorder(BorderFactory.createTitledBorder(null, "Start Conditions",
					TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Lucida Grande", Font.BOLD, 12),
					new Color(51, 51, 51)));
			jBottomPanel.add(getJScheduledTimeRadioButton(), null);
			jBottomPanel.add(getJNextTimeRadioButton(), null);
			jBottomPanel.add(getJStartingConditionDescriptionTextArea(), null);
		}
		return jBottomPanel;
	}

	/**
	 * This method initializes jScrollPane
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPane()
	{
		if (jScrollPane == null)
		{
			jScrollPane = new JScrollPane();
			jScrollPane.setBackground(new Color(238, 238, 238));
			jScrollPane.setPreferredSize(new Dimension(343, 226));
			jScrollPane.setViewportView(getJExclusionTable());
			// Same viewport background treatment as the inclusion table.
			jExclusionTable.getParent().setBackground(Color.WHITE);
		}
		return jScrollPane;
	}

	/**
	 * This method initializes jExclusionTable
	 * 
	 * @return javax.swing.JTable
	 */
	private JTable getJExclusionTable()
	{
		if (jExclusionTable == null)
		{
			jExclusionTable = new JTable(excludeTableModel);			
			jExclusionTable.getTableHeader().setBackground(new Color(238, 238, 238));
			jExclusionTable.setBackground(Color.WHITE);
			jExclusionTable.setGridColor(Color.WHITE);
		}
		return jExclusionTable;
	}

	/**
	 * This method initializes jAddExclusionButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJAddExclusionButton()
	{
		if (jAddExclusionButton == null)
		{
			jAddExclusionButton = new JButton();
			jAddExclusionButton.setBackground(new Color(238, 238, 238));
			jAddExclusionButton.setText("");
			// The text is cleared and the button is drawn by three icons from the class path:
			// normal, rollover and pressed.
			jAddExclusionButton.setIcon(new ImageIcon(getClass().getResource(ImageResources.includeExclusionImage)));
			jAddExclusionButton.setRolloverIcon(new ImageIcon(getClass().getResource(ImageResources.includeExclusionHoverImage)));
			jAddExclusionButton.setPressedIcon(new ImageIcon(getClass().getResource(ImageResources.includeExclusionPressedImage)));
			jAddExclusionButton.setAlignmentX(Component.CENTER_ALIGNMENT);
			jAddExclusionButton.setPreferredSize(new Dimension(124, 30));
			jAddExclusionButton.setToolTipText("Add a new folder to be excluded");
			jAddExclusionButton.addActionListener(this);
		}
		return jAddExclusionButton;
	}

	/**
	 * This method initializes jDeleteExclusionButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJDeleteExclusionButton()
	{
		if (jDeleteExclusionButton == null)
		{
			jDeleteExclusionButton = new JButton();
			jDeleteExclusionButton.setBackground(new Color(238, 238, 238));
			jDeleteExclusionButton.setText("");
			jDeleteExclusionButton.setIcon(new ImageIcon(getClass().getResource(ImageResources.removeExclusionImage)));
			jDeleteExclusionButton.setRolloverIcon(new ImageIcon(getClass().getResource(ImageResources.removeExclusionHoverImage)));
			jDeleteExclusionButton.setPressedIcon(new ImageIcon(getClass().getResource(ImageResources.removeExclusionPressedImage)));
			jDeleteExclusionButton.setAlignmentX(Component.CENTER_ALIGNMENT);
			jDeleteExclusionButton.setPreferredSize(new Dimension(150, 30));
			jDeleteExclusionButton.setToolTipText("Delete Excluded Folder");
			jDeleteExclusionButton.addActionListener(this);
		}
		return jDeleteExclusionButton;
	}

	/**
	 * This method initializes jInformationPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJInformationPanel()
	{
		if (jInformationPanel == null)
		{
			// Null layout: the checkbox, labels and name field are placed by their own bounds,
			// which is why each one sets them.
			jStatusLabel = new JLabel();
			jStatusLabel.setBounds(new Rectangle(15, 49, 55, 16));
			jStatusLabel.setPreferredSize(new Dimension(55, 16));
			jStatusLabel.setText("Status:");
			jStatusLabel.setBackground(new Color(238, 238, 238));
			jInformationPanel = new JPanel();
			jInformationPanel.setBackground(new Color(238, 238, 238));
			jInformationPanel.setLayout(null);
			jInformationPanel.setBorder(BorderFactory.createTitledBorder(null, "Information", TitledBorder.DEFAULT_JUSTIFICATION,
					TitledBorder.DEFAULT_POSITION, new Font("Lucida Grande", Font.BOLD, 12), new Color(51, 51, 51)));
			jInformationPanel.setPreferredSize(new Dimension(346, 100));
			jInformationPanel.add(getJAutomateCheckBox(), null);
			jInformationPanel.add(jNameLabel, null);
			jInformationPanel.add(getJNameTextField(), null);
			jInformationPanel.add(jLastStartedLabel, null);
			jInformationPanel.add(jLastStartedLabel1, null);
			jInformationPanel.add(jStatusLabel, null);
		}
		return jInformationPanel;
	}

	/**
	 * 
	 * This method initializes jAddButton.
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJAddButton()
	{
		if (jAddButton == null)
		{
			jAddButton = new JButton();
			jAddButton.setBackground(new Color(238, 238, 238));
			jAddButton.setIcon(new ImageIcon(getClass().getResource(ImageResources.includeFolderImage)));
			jAddButton.setRolloverIcon(new ImageIcon(getClass().getResource(ImageResources.includeFolderHoverImage)));
			jAddButton.setPressedIcon(new ImageIcon(getClass().getResource(ImageResources.includeFolderPressedImage)));
			jAddButton.setToolTipText("Add folder to be included");
			jAddButton.setPreferredSize(new Dimension(105, 30));
			jAddButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			jAddButton.setText("");
			jAddButton.addActionListener(this);
		}
		return jAddButton;
	}

	/**
	 * This method initializes jRemoveButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJRemoveButton()
	{
		if (jRemoveButton == null)
		{
			jRemoveButton = new JButton();
			jRemoveButton.setBackground(new Color(238, 238, 238));
			jRemoveButton.setIcon(new ImageIcon(getClass().getResource(ImageResources.removeFolderImage)));
			jRemoveButton.setRolloverIcon(new ImageIcon(getClass().getResource(ImageResources.removeFolderHoverImage)));
			jRemoveButton.setPressedIcon(new ImageIcon(getClass().getResource(ImageResources.removeFolderPressedImage)));
			jRemoveButton.setToolTipText("Delete included folder");
			jRemoveButton.setPreferredSize(new Dimension(131, 30));
			jRemoveButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			jRemoveButton.setText("");
			jRemoveButton.addActionListener(this);
		}
		return jRemoveButton;
	}

	/**
	 * Handles the events of every control registered with this dialog. The branch is chosen by
	 * comparing the event source with each control field, and sources that match no branch do
	 * nothing.
	 */
	public void actionPerformed(ActionEvent e)
	{
		File fileLocation;
		int returnVal = 0;

		if (e.getSource() == jAddButton)
		{
			// The directory-only chooser is opened as a save dialog, and on approval the selected
			// folder is used.
			returnVal = fileBrowser.showSaveDialog(this);
			if (returnVal == JFileChooser.APPROVE_OPTION)
			{
				fileLocation = fileBrowser.getSelectedFile();
				try
				{
					String location = fileLocation.getAbsolutePath();
					// Remembers the folder so the chooser opens there next time. A preference
					// failure is printed and does not stop the add.
					RegistryPreferences.put("FavoriteFolder", location);
				} catch (Exception ex)
				{
					ex.printStackTrace();
				}

				// Drive type 1 is checked against allowExternalDrives and 2 against
				// allowNetworkDrives. A refused folder shows an upgrade prompt, opens the upgrade
				// page if OK is chosen, and returns without adding anything.
				int driveType = Util.getDriveType(fileLocation);
				
				if (driveType == 1 && !allowExternalDrives)
				{
					int reply = JOptionPane
							.showConfirmDialog(
									null,
									"Your current subscription:does not you allow you to upload files from external drives.\nUpgrade your account to gain access to this feature.",
									"Upgrade?", JOptionPane.OK_CANCEL_OPTION);
					if (reply == JOptionPane.OK_OPTION)
						Util.openURL(sharedData.getUrlConstants().getUpgradeUrl());
					return;
				} else if (driveType == 2 && !allowNetworkDrives)
				{
					int reply = JOptionPane
							.showConfirmDialog(
									null,
									"Your current subscription:does not you allow you to upload files from external drives.\nUpgrade your account to gain access to this feature.",
									"Upgrade?", JOptionPane.OK_CANCEL_OPTION);
					if (reply == JOptionPane.OK_OPTION)
						Util.openURL(sharedData.getUrlConstants().getUpgradeUrl());
					return;
				}

				// The absolute path becomes a one-column row. A folder already listed is added
				// again as another row.
				Object[] row = new Object[1]; 
				row[0] = fileLocation.getAbsolutePath();
				Util.debug("Adding include path = " + fileLocation.getAbsolutePath());
				
				includeTableModel.addRow(row);
				includeTableModel.fireTableChanged(new TableModelEvent(includeTableModel));
				// A new set still named "New Job" takes the folder's last path element as its
				// name, so choosing a folder named Photos names the job Photos.
				if (newRule && jNameTextField.getText().equals("New Job")) 
					jNameTextField.setText(fileLocation.getName());
				includeRulesChanged = true;
				// The change is written to the set immediately, passing true for the new-rule
				// flag, and Cancel does not undo it.
				writeChangedRules(true);
						
			} else
			{
				Util.debug("Add Included path cancelled");
			}
		} 
		else if (e.getSource() == jAddUNCButton)
		{
			getUNCPath();
		}
		else if (e.getSource() == jRemoveButton)
		{
			// getSelectedRow returns -1 with no selection, which makes this a no-op. Only the
			// first selected row is removed, and with no sorter the view index equals the model
			// index.
			int index = jInclusionTable.getSelectedRow();
			if (index >= 0)
			{
				includeTableModel.removeRow(index);
				includeTableModel.fireTableChanged(new TableModelEvent(includeTableModel));
				includeRulesChanged = true;
				writeChangedRules(false);
			}
		} else if (e.getSource() == jAddExclusionButton)
		{
			// Adding an exclusion uses the same drive checks as the include path, but it neither
			// stores the folder as the favourite nor renames the job.
			returnVal = fileBrowser.showSaveDialog(this);
			if (returnVal == JFileChooser.APPROVE_OPTION)
			{
				fileLocation = fileBrowser.getSelectedFile();

				int driveType = Util.getDriveType(fileLocation);
				if (driveType == 1 && !allowExternalDrives)
				{
					int reply = JOptionPane
							.showConfirmDialog(
									null,
									"Your current subscription:does not you allow you to upload files from external drives.\nUpgrade your account to gain access to this feature.",
									"Upgrade?", JOptionPane.OK_CANCEL_OPTION);
					if (reply == JOptionPane.OK_OPTION)
						Util.openURL(sharedData.getUrlConstants().getUpgradeUrl());
					return;
				} else if (driveType == 2 && !allowNetworkDrives)
				{
					int reply = JOptionPane
							.showConfirmDialog(
									null,
									"Your current subscription:does not you allow you to upload files from external drives.\nUpgrade your account to gain access to this feature.",
									"Upgrade?", JOptionPane.OK_CANCEL_OPTION);
					if (reply == JOptionPane.OK_OPTION)
						Util.openURL(sharedData.getUrlConstants().getUpgradeUrl());
					return;
				}

				Object[] row = new Object[1]; 
				row[0] = fileLocation.getAbsolutePath();
				Util.debug("Adding exclude path = " + fileLocation.getAbsolutePath());
				
				excludeTableModel.addRow(row);
				excludeTableModel.fireTableChanged(new TableModelEvent(includeTableModel));
				excludeRulesChanged = true;
				writeChangedRules(false);
			} else
			{
				Util.debug("Add Included path cancelled");
			}

			// Refreshes the exclusion table whether or not a folder was chosen.
			excludeTableModel.fireTableChanged(new TableModelEvent(excludeTableModel));
		} 
		else if (e.getSource() == jDeleteExclusionButton)
		{
			// Same selection rule as removing an included folder; the rewrite passes false for the
			// new-rule flag.
			int index = jExclusionTable.getSelectedRow();
			if (index >= 0)
			{
				excludeTableModel.removeRow(index);
				excludeTableModel.fireTableChanged(new TableModelEvent(excludeTableModel));
				excludeRulesChanged = true;
				writeChangedRules(false);
			}
		} else if (e.getSource() == jIncludeAllRadioButton)
		{
			// The include-all and include-only radios share a group. They only toggle whether the
			// extension field can be edited, and nothing is written until Save.
			if (jIncludeAllRadioButton.isSelected())
			{
				jExtensionsTextField.setEnabled(false);
				jExtensionsTextField.setEditable(false);
			}
		} else if (e.getSource() == jIncludeRadioButton)
		{
			if (jIncludeRadioButton.isSelected())
			{
				jExtensionsTextField.setEditable(true);
				jExtensionsTextField.setEnabled(true);
			}
		} else if (e.getSource() == jExcludeExtCheckBox)
		{
			// The exclude checkbox toggles its field the same way, and the text is read only while
			// the box is ticked.
			if (jExcludeExtCheckBox.isSelected())
			{
				jExcludeExtensionsTextField.setEditable(true);
				jExcludeExtensionsTextField.setEnabled(true);
			} else
			{
				jExcludeExtensionsTextField.setEnabled(false);
				jExcludeExtensionsTextField.setEditable(false);
			}
		} else if (e.getSource() == jOkButton)
		{
			// Save records the answer, compares and writes, stops an indexer if one was created,
			// then closes.
			answer = 2;
			saveChanges();
			if (indexer != null) indexer.stopIndexing();
			dispose();
		} else if (e.getSource() == jCancelButton)
		{
			answer = 1;
			dispose();
		} else if (e.getSource() == jContinousRadioButton)
		{
			// Every disables the start conditions, while Daily, Weekly and Monthly enable them.
			setOtherSchedulingComponents(false);
		} else if (e.getSource() == jDailyRadioButton)
		{
			setOtherSchedulingComponents(true);
		} else if (e.getSource() == jWeeklyRadioButton)
		{
			setOtherSchedulingComponents(true);
		} else if (e.getSource() == jMonthlyRadioButton)
		{
			setOtherSchedulingComponents(true);
		} else if (e.getSource() == jPopulateButton)
		{
			// Each click starts a new low-priority thread running run, which creates its own
			// indexer.
			populater = new Thread(this);
			populater.setPriority(Thread.MIN_PRIORITY);
			populater.start();
		} else if (e.getSource() == jArchivingForXDaysRadioButton)
		{
			// Enable the jMirroringControlTextField
			if (jArchivingForXDaysRadioButton.isSelected()) jMirroringControlTextField.setEditable(true);
			else jMirroringControlTextField.setEditable(false);
			
			jArchivingDisableRadioButton.setSelected(false);
			jArchivingForEverRadioButton.setSelected(false);
		}
		
		else if (e.getSource() == jArchivingForEverRadioButton)
		{
			// disable the jMirroringControlTextField
			jMirroringControlTextField.setEditable(false);
			jArchivingDisableRadioButton.setSelected(false);
			jArchivingForXDaysRadioButton.setSelected(false);
		}
		else if (e.getSource() == jArchivingDisableRadioButton)
		{
			// disable the jMirroringControlTextField
			jMirroringControlTextField.setEditable(false);
			jArchivingForEverRadioButton.setSelected(false);
			jArchivingForXDaysRadioButton.setSelected(false);
		}
		
		else if (e.getSource() == jVersionControlEnabledRadioButton)
		{
			// The versioning radios are ungrouped in the same way, and only "Keep versions" makes
			// the count and days fields editable.
			jVersionControlTextField.setEditable(true);
			jVersionDaysTextField.setEditable(true);
			jVersionControlDisabledRadioButton.setSelected(false);
			jVersionControlNoVersionsRadioButton.setSelected(false);
		}
		
		else if (e.getSource() == jVersionControlDisabledRadioButton)
		{
			jVersionControlEnabledRadioButton.setSelected(false);
			jVersionControlNoVersionsRadioButton.setSelected(false);
			jVersionControlTextField.setEditable(false);
			jVersionDaysTextField.setEditable(false);
		}
		
		else if (e.getSource() == jVersionControlNoVersionsRadioButton)
		{
			jVersionControlEnabledRadioButton.setSelected(false);
			jVersionControlDisabledRadioButton.setSelected(false);
			jVersionControlTextField.setEditable(false);
			jVersionDaysTextField.setEditable(false);
		}
	}

	/**
	 * This method initializes jFileListScrollPane
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJFileListScrollPane()
	{
		if (jFileListScrollPane == null)
		{
			jFileListScrollPane = new JScrollPane();
			jFileListScrollPane.setBackground(new Color(238, 238, 238));
			jFileListScrollPane.setPreferredSize(new Dimension(347, 343));
			jFileListScrollPane.setViewportView(getJFileListTable());	
			jFileListTable.getParent().setBackground(Color.WHITE);
		}
		return jFileListScrollPane;
	}

	/**
	 * This method initializes jFileListTable
	 * 
	 * @return javax.swing.JTable
	 */
	private JTable getJFileListTable()
	{
		if (jFileListTable == null)
		{
			jFileListTable = new JTable(fileTableModel);			
			jFileListTable.getTableHeader().setBackground(new Color(238, 238, 238));
			jFileListTable.setBackground(Color.WHITE);
			
			// Column 0 holds file names and column 1 sizes; the preferred widths give names two
			// and a half times the room of sizes.
			TableColumn col = jFileListTable.getColumnModel().getColumn(0);
			col.setPreferredWidth(150);
			col = jFileListTable.getColumnModel().getColumn(1);
			col.setPreferredWidth(60);
		}
		return jFileListTable;
	}

	/**
	 * Combines logic for determining if automatic job schedule, filters, or
	 * other attributes were changed and committing if necessary.
	 */
	private void saveChanges()
	{
		// setSchedule marks the set changed on its own when needed, so schedule edits are kept
		// even when checkForRuleChanges finds nothing else.
		setSchedule();
		if (checkForRuleChanges())
			writeChangedRules(false);
	}

	private ButtonGroup getButtonGroup()
	{
		if (buttonGroup == null)
		{
			// Frequency radios: the group keeps at most one of the four selected.
			buttonGroup = new ButtonGroup();
			buttonGroup.add(jContinousRadioButton);
			buttonGroup.add(jDailyRadioButton);
			buttonGroup.add(jWeeklyRadioButton);
			buttonGroup.add(jMonthlyRadioButton);
		}
		return buttonGroup;
	}

	private ButtonGroup getButtonGroupStart()
	{
		if (buttonGroupStart == null)
		{
			buttonGroupStart = new ButtonGroup();
			buttonGroupStart.add(jScheduledTimeRadioButton);
			buttonGroupStart.add(jNextTimeRadioButton);
		}
		return buttonGroupStart;
	}

	private ButtonGroup getExtensionsButtonGroup()
	{
		if (extensionsButtonGroup == null)
		{
			extensionsButtonGroup = new ButtonGroup();
			extensionsButtonGroup.add(jIncludeAllRadioButton);
			extensionsButtonGroup.add(jIncludeRadioButton);
		}
		return extensionsButtonGroup;
	}

	/**
	 * Depending on the different settings on the UI, set the frequency, type of
	 * schedule and whether start on misfire is set.
	 */
	private void setSchedule()
	{
		// Placeholder, replaced first by the last-start time and then by the configured date.
		Calendar dtStart = Calendar.getInstance();

		BackupSet backupSet = sharedData.getTrunkInterface().getBackupSetContainer().DefaultBackupSets[selectedIndex];
		BackupRuleSet backupRuleSet = backupSet.getRuleSet();
		ScheduleTypes origScheduleType = backupRuleSet.getScheduleType();
		ScheduleTypes  newScheduleType = origScheduleType;
		
		// The last-start time serves as the fallback start when the configured date cannot be
		// read.
		Calendar olddtStart = backupRuleSet.getDtLastStarted();
		if (olddtStart == null)
			olddtStart = Calendar.getInstance();
		dtStart = olddtStart;

		// Frequency and start condition combine into a type: Weekly with "run immediately" gives
		// WeeklyContinuous, and Weekly with "Only at scheduled time" gives Weekly. Every is
		// handled below and overrides these.
		if(jDailyRadioButton.isSelected())
		{	
			if(jNextTimeRadioButton.isSelected())
				newScheduleType = ScheduleTypes.DailyContinuous;
			else
				newScheduleType = ScheduleTypes.Daily;
		}
		if(jWeeklyRadioButton.isSelected())
		{
			if(jNextTimeRadioButton.isSelected())
				newScheduleType = ScheduleTypes.WeeklyContinuous;
			else
				newScheduleType = ScheduleTypes.Weekly;
		}
		if(jMonthlyRadioButton.isSelected())
		{
			if(jNextTimeRadioButton.isSelected())
				newScheduleType = ScheduleTypes.MonthlyContinuous;
			else
				newScheduleType = ScheduleTypes.Monthly;
		}


		// Hour or minute text that is not a number keeps the start time, as the frequency below
		// keeps its value.
		try
		{
			dtStart = readConfiguredDate();
		} catch (NumberFormatException ex)
		{
			ex.printStackTrace();
		}
		
		
		// With Every selected the type is Continuous. The frequency text is saved to the container
		// setting, when it differs from the stored one, and to BackupSet.CONTINOUS_FREQUENCY, but
		// only when it parses to a positive number. "0", "-5" or "abc" leave both unchanged.
		if(jContinousRadioButton.isSelected())
		{
			newScheduleType = ScheduleTypes.Continuous;
			backupRuleSet.setDtStart(dtStart);
			
			String strContinousFrequency = jContinousTextField.getText();
			
			try
			{	
				int iContinousFrequency = Integer.parseInt(strContinousFrequency);
				if (iContinousFrequency > 0)
				{
					String origContinousFrequency = sharedData.getTrunkInterface().getBackupSetContainer().getSetting(BackupSetContainer.SettingContinousFrequency);
					if (origContinousFrequency == null || !origContinousFrequency.equals(strContinousFrequency))		
						sharedData.getTrunkInterface().getBackupSetContainer().addSetting(BackupSetContainer.SettingContinousFrequency, strContinousFrequency);
					// A static field, so the frequency is shared by every BackupSet in the
					// process.
					BackupSet.CONTINOUS_FREQUENCY = iContinousFrequency;
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		else
		{
			backupRuleSet.setDtStart(dtStart);
		}
		backupRuleSet.setScheduleType(newScheduleType);
		
		// The start times are compared as object references. A Calendar returned by
		// readConfiguredDate is a new object, so the set is marked changed unless the read failed
		// and the type is unchanged.
		if (newScheduleType != origScheduleType || dtStart != olddtStart)
			markRulesChanged(backupSet);
	}

	/**
	 * Method examines all the visual elements on the different form tabs for
	 * changes.
	 * 
	 * @return True if ANY changes were made, false if no changes were detected.
	 */
	private boolean checkForRuleChanges()
	{
		// First check the rule name and the enabled state.
		
		if (!origName.equals(jNameTextField.getText()) || origEnabled != jAutomateCheckBox.isSelected())
			return true;

		// Return true if the included or excluded folders were changed
		if (excludeRulesChanged || includeRulesChanged) 
			return true;
		
		// Return true if anything on the Extensions panel was changed
		String extensions = "";
		// With "Include all" selected the text counts as empty, so switching to all types is a
		// change only when the set had extensions.
		if (jIncludeRadioButton.isSelected()) extensions = jExtensionsTextField.getText();
		if (!origExtensions.equals(extensions)) return true;

		String exExtensions = "";
		// The same empty-when-unticked rule applies to excluded extensions.
		if (jExcludeExtCheckBox.isSelected()) exExtensions = jExcludeExtensionsTextField.getText();
		if (!excludeExtensions.equals(exExtensions)) return true;
		

		// Return true if anything on the Size panel was changed
		long maxSize;
		// A ticked size box counts as a change only for a positive number different from the
		// loaded megabytes: "50" against 50 is no change, "100" is one, and blank, "0" or
		// non-numeric text is ignored. An unticked box is a change whenever excludeSize is not 0.
		if (jExcludeSizeCheckBox.isSelected())
		{
			String strMaxSize = jSizeTextField.getText();
			maxSize = -1;
			try
			{
				if (!strMaxSize.equals(""))
				{
					maxSize = Long.parseLong(strMaxSize);
					if (maxSize > 0 && maxSize != excludeSize) return true;
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		} else if (excludeSize != 0)
		{
			return true;
		}
		
		if (jExcludeDateCheckBox.isSelected())
		{
			
			try
			{
				// The combos are turned back into a date the same way writeChangedRules does, then
				// compared field by field with the stored cutoff; a null excludeDate counts as a
				// change.
				int year = currentYear - jExcludeYearComboBox.getSelectedIndex();
				int month = jExcludeMonthComboBox.getSelectedIndex();
				int date =  jExcludeDateComboBox.getSelectedIndex() + 1;
				Calendar currentExcludeDate = Calendar.getInstance();
				currentExcludeDate.set(Calendar.DATE, date);
				currentExcludeDate.set(Calendar.MONTH, month);
				currentExcludeDate.set(Calendar.YEAR, year);
				
				if (excludeDate == null) return true;
				int oldDate = excludeDate.get(Calendar.DATE);
				if (oldDate != date) return true;
				int oldMonth = excludeDate.get(Calendar.MONTH);
				if (oldMonth != month) return true;
				int oldYear = excludeDate.get(Calendar.YEAR);
				if (oldYear != year) return true;
				
			} catch (Exception ex)
			{
				ex.printStackTrace();
			}

		} 
		
		// Archiving is compared with the loaded cutoff. For a positive cutoff, another radio or
		// different days text is a change, compared as strings, so "030" differs from "30". For 0,
		// any radio but immediate removal is a change; for a negative cutoff, either of the other
		// two radios is.
		if (localDeleteCutoff > 0)
		{
			if (!jArchivingForXDaysRadioButton.isSelected())
				return true;
			else
			{
				String oldDeleteCutoffStr = Integer.toString(localDeleteCutoff);
				if (!oldDeleteCutoffStr.equals(jMirroringControlTextField.getText()))
					return true;
			}
		}
		else if (localDeleteCutoff == 0)
		{
			if (!jArchivingDisableRadioButton.isSelected()) return true;
		}
		else
		{
			if (jArchivingForXDaysRadioButton.isSelected() || jArchivingDisableRadioButton.isSelected()) return true;
		}
			
		// With "Keep versions" selected, a set that had no positive limit counts as changed.
		// Otherwise both fields are parsed, with blank or invalid text counting as -1, and
		// compared with the loaded values: loaded count 20 and days -1 with fields "20" and blank
		// give no change.
		if (jVersionControlEnabledRadioButton.isSelected())
		{
			if (versionCutoffDays < 1 && versionCutoffNumber < 1)
				return true;
			
			 int newVersionCutoffDays = -1;
			 try
			 {
				 newVersionCutoffDays = Integer.parseInt(jVersionDaysTextField.getText());
			 }
			 catch (Exception ex)
			 {
				 newVersionCutoffDays = -1;
			 }
			
			 if (versionCutoffDays != newVersionCutoffDays) return true;
			
			 int newVersionCutoffNumber = -1;
			 try
			 {
				 newVersionCutoffNumber = Integer.parseInt(jVersionControlTextField.getText());
			 }
			 catch (Exception ex)
			 {
				 newVersionCutoffNumber = -1;
			 }
			
			 if (versionCutoffNumber != newVersionCutoffNumber) return true;
		}
			
		else if (jVersionControlNoVersionsRadioButton.isSelected())
		{
			// "No versions" is unchanged only when both loaded limits were exactly 0.
			if (versionCutoffDays != 0 || versionCutoffNumber != 0) return true;
		}
		
		else if (jVersionControlDisabledRadioButton.isSelected())
		{
			// "Keep all" is unchanged when neither loaded limit is positive.
			if (!(versionCutoffDays <= 0 && versionCutoffNumber <= 0)) return true;
		}
		
		// If we reach here, nothing has changed
		return false;

	}

	/**
	 * Copies every control into the set: name, enabled state, folder rules rebuilt from the two
	 * tables, extensions, size and date limits, versioning and archiving. It then marks the set
	 * changed, passes resetNewRule to setNewRule and sets the restart flag. Include-folder and
	 * network-path adds call it with true; removals, exclusion adds and Save call it with false.
	 */
	private void writeChangedRules(boolean resetNewRule)
	{
		// The set is looked up again from the container, matching the other methods that use
		// selectedIndex.
		BackupSet backupSet = sharedData.getTrunkInterface().getBackupSetContainer().DefaultBackupSets[selectedIndex];
		BackupRuleSet backupRuleSet = sharedData.getTrunkInterface().getBackupSetContainer().DefaultBackupSets[selectedIndex].getRuleSet();

		
		backupRuleSet.setName(jNameTextField.getText());
		backupSet.setEnabled(jAutomateCheckBox.isSelected());
		
		// Rebuild the folder rules from the include and exclude tables
		backupRuleSet.setBrs(null);
			
		// Exclusions are added before inclusions, each in table row order.
		String[] excludedRules = readExcludeListView();
		String[] includedRules = readIncludeListView();

		for (int i = 0; i < excludedRules.length; i++)
		{
			backupSet.addNewRule(Verbs.Exclude, null, excludedRules[i], Predicates.FolderName);
		}

		for (int i = 0; i < includedRules.length; i++)
		{
			backupSet.addNewRule(Verbs.Include, null, includedRules[i], Predicates.FolderName); 		
		}
		
		String extensions = "";
		if (jIncludeRadioButton.isSelected()) extensions = jExtensionsTextField.getText();
			
		// Only a non-empty list is stored, lower-cased with spaces removed, so " JPG, Gif" becomes
		// "jpg,gif".
		if (!extensions.equals(""))
		{
			String exts = extensions.toLowerCase();
			exts = exts.replace(" ", "");
			backupSet.setExtensions(exts);
		}
			
		String exExtensions = "";
		if (jExcludeExtCheckBox.isSelected()) exExtensions = jExcludeExtensionsTextField.getText();
		if (!exExtensions.equals(""))
		{
			String exts = exExtensions.toLowerCase();
			exts = exts.replace(" ", "");
			backupSet.setExcludeExtensions(exts);
		}
			
		// When both lists are empty, the set is told that no extension filter exists.
		if (extensions.equals("") && exExtensions.equals(""))
			backupSet.setExtensionsExist(false);

		// The megabyte value is written in bytes, so 50 becomes 52428800. Zero or negative text
		// writes nothing but is still stored in excludeSize, while blank or non-numeric text
		// leaves excludeSize at -1.
		if (jExcludeSizeCheckBox.isSelected())
		{
			String strMaxSize = jSizeTextField.getText();
			excludeSize = -1;
			try
			{
				if (!strMaxSize.equals(""))
				{
					excludeSize = Long.parseLong(strMaxSize);
				}
				if (excludeSize > 0)
					backupSet.setSizeLimit(excludeSize * 1024 * 1024);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		if (jExcludeDateCheckBox.isSelected())
		{
			try
			{
				int year = currentYear - jExcludeYearComboBox.getSelectedIndex();
				// The day is the combo index plus one and the month the index itself, as Calendar
				// counts months from 0; initializeUI maps them back the same way. The year is the
				// inverse of the year combo layout, where index 0 is currentYear.
				int month = jExcludeMonthComboBox.getSelectedIndex();
				int date =  jExcludeDateComboBox.getSelectedIndex() + 1;
				Calendar currentExcludeDate = Calendar.getInstance();
				currentExcludeDate.set(Calendar.DATE, date);
				currentExcludeDate.set(Calendar.MONTH, month);
				currentExcludeDate.set(Calendar.YEAR, year);
				
				backupSet.setCutoffDate(currentExcludeDate);
				
			} catch (Exception ex)
			{
				ex.printStackTrace();
			}

		} 
		
		// Only positive values are written; blank or non-numeric text is caught and writes no
		// limit. "No versions" writes a count of 0, and "Keep all" writes nothing, so the rules
		// cleared above leave no limit.
		if (jVersionControlEnabledRadioButton.isSelected())
		{
			 int newVersionCutoffDays = -1;
			 try
			 {
				 newVersionCutoffDays = Integer.parseInt(jVersionDaysTextField.getText());
				 if (newVersionCutoffDays > 0) backupSet.setVersionDeleteDays(newVersionCutoffDays);
			 }
			 catch (Exception ex)
			 {
				 newVersionCutoffDays = -1;
			 }
			
			 int newVersionCutoffNumber = -1;
			 try
			 {
				 newVersionCutoffNumber = Integer.parseInt(jVersionControlTextField.getText());
				 if (newVersionCutoffNumber > 0) backupSet.setVersionDeleteCount(newVersionCutoffNumber);
			 }
			 catch (Exception ex)
			 {
				 newVersionCutoffNumber = -1;
			 }
		}
		else if (jVersionControlNoVersionsRadioButton.isSelected())
			// If no versions are to be kept, we simply set the Version Count to zero
			backupSet.setVersionDeleteCount(0);
			
		// "Keep permanently" matches neither branch and writes no cutoff, so the rules cleared
		// above leave none. Unparsable days text is caught and also writes none.
		if (jArchivingDisableRadioButton.isSelected())
			try {backupSet.setLocalDeleteCutoff(0); } catch (Exception e) { e.printStackTrace(); }
		
		else if (jArchivingForXDaysRadioButton.isSelected())
			try
			{
				// Days text that parses is written as is, including 0 or a negative number.
				int cutoff = Integer.parseInt(jMirroringControlTextField.getText());
				backupSet.setLocalDeleteCutoff(cutoff);
			} catch (Exception e) {e.printStackTrace(); }
			
		// Finally the change is flagged with a timestamp, the new-rule flag is set from the
		// argument, and a restart is requested.
		markRulesChanged(backupSet);
		backupSet.setNewRule(resetNewRule);
		backupSet.setRestart(true);
	}

	
	private String[] readExcludeListView()
	{
		// Reads through the table view in row order; each cell holds the path string put there by
		// a handler or by initializeUI.
		int count = jExclusionTable.getRowCount();
		String[] excludedDirs = new String[count];

		for (int i = 0; i < count; i++)
			excludedDirs[i] =  (String)jExclusionTable.getValueAt(i, 0);

		return excludedDirs;
	}

	private String[] readIncludeListView()
	{
		// Same reading for the inclusion table, giving include paths in row order.
		int count = jInclusionTable.getRowCount();
		String[] includedDirs = new String[count];
		for (int i = 0; i < count; i++)
			includedDirs[i] = (String)jInclusionTable.getValueAt(i, 0);

		return includedDirs;
	}

	
	
	/**
	 * Read this after the modal dialog closes; while it is open the value is 0.
	 */
	public int getAnswer()
	{
		return answer;
	}

	/**
	 * This method initializes jMiddlePanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJMiddlePanel()
	{
		if (jMiddlePanel == null)
		{
			// The calendar is captured before the controls that read it are created. The panel is
			// built once, so a new set shows the moment the dialog was built.
			cal = Calendar.getInstance();
			JStartTime = new JLabel();
			JStartTime.setBackground(new Color(238, 238, 238));
			JStartTime.setText("Time:");
			JStartTime.setSize(new Dimension(37, 17));
			JStartTime.setLocation(new Point(28, 59));
			JStartTime.setToolTipText("Time:");
			JStartDate = new JLabel();
			JStartDate.setBackground(new Color(238, 238, 238));
			JStartDate.setToolTipText("Date: ");
			JStartDate.setSize(new Dimension(38, 16));
			JStartDate.setLocation(new Point(28, 32));
			JStartDate.setText("Date: ");
			jMiddlePanel = new JPanel();
			jMiddlePanel.setBackground(new Color(238, 238, 238));
			jMiddlePanel.setLayout(null);
			jMiddlePanel.setBounds(new Rectangle(15, 15, 365, 94));
			jMiddlePanel.setBorder(BorderFactory.createTitledBorder(null, "Start Time",
					TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Lucida Grande", Font.BOLD, 12),
					new Color(51, 51, 51)));
			jMiddlePanel.add(JStartDate, null);
			jMiddlePanel.add(JStartTime, null);
			jMiddlePanel.add(getJDateComboBox(), null);
			jMiddlePanel.add(getJMonthComboBox(), null);
			jMiddlePanel.add(getJHourTextField(), null);
			jMiddlePanel.add(getJMinuteTextField(), null);
			jMiddlePanel.add(getJAmPmComboBox(), null);
		}
		return jMiddlePanel;
	}

	/**
	 * This method initializes jDateComboBox
	 * 
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getJDateComboBox()
	{
		if (jDateComboBox == null)
		{
			String[] dateStrings =
			{ "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21",
					"22", "23", "24", "25", "26", "27", "28", "29", "30", "31" };
			jDateComboBox = new JComboBox(dateStrings);
			// Day of month n selects index n minus 1.
			jDateComboBox.setSelectedIndex(cal.get(Calendar.DATE) - 1);
			jDateComboBox.setBackground(Color.white);
			jDateComboBox.setBounds(new Rectangle(74, 31, 72, 17));
		}
		return jDateComboBox;
	}

	/**
	 * This method initializes jMonthComboBox.
	 * 
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getJMonthComboBox()
	{
		if (jMonthComboBox == null)
		{
			String[] monthStrings =
			{ "Jan", "Feb", "Mar", "Apr", "May", "June", "July", "Aug", "Sep", "Oct", "Nov", "Dec" };
			jMonthComboBox = new JComboBox(monthStrings);
			// Calendar months start at 0, matching this list's index order.
			jMonthComboBox.setSelectedIndex(cal.get(Calendar.MONTH));
			jMonthComboBox.setBackground(Color.white);
			jMonthComboBox.setBounds(new Rectangle(159, 30, 50, 17));
		}
		return jMonthComboBox;
	}

	/**
	 * This method initializes jHourTextField
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJHourTextField()
	{
		if (jHourTextField == null)
		{
			int hours = 0;
			// Converted to a 12-hour display: 15 shows 3, 12 stays 12, and 0 shows 0.
			if (cal.get(Calendar.HOUR_OF_DAY) > 12) hours = (cal.get(Calendar.HOUR_OF_DAY)) - 12;
			else
				hours = cal.get(Calendar.HOUR_OF_DAY);
			jHourTextField = new JTextField("" + hours);
			jHourTextField.setBackground(Color.white);
			jHourTextField.setHorizontalAlignment(JTextField.RIGHT);
			jHourTextField.setSize(new Dimension(41, 17));
			jHourTextField.setLocation(new Point(78, 60));
		}
		return jHourTextField;
	}

	/**
	 * This method initializes jMinuteTextField
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJMinuteTextField()
	{
		if (jMinuteTextField == null)
		{
			// Minutes are shown without padding here; setConfiguredDate pads them to two digits.
			jMinuteTextField = new JTextField("" + cal.get(Calendar.MINUTE));
			jMinuteTextField.setBackground(Color.white);
			jMinuteTextField.setLocation(new Point(130, 60));
			jMinuteTextField.setSize(new Dimension(41, 17));
			jMinuteTextField.setHorizontalAlignment(JTextField.RIGHT);
			jMinuteTextField.setName("jMinuteTextField");
		}
		return jMinuteTextField;
	}

	/**
	 * This method initializes jAmPmComboBox
	 * 
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getJAmPmComboBox()
	{
		if (jAmPmComboBox == null)
		{
			String[] amPmStrings =
			{ "AM", "PM" };
			int index = 0;
			// PM selects index 1, and AM index 0.
			if (cal.get(Calendar.AM_PM) == Calendar.PM) index = 1;
			jAmPmComboBox = new JComboBox(amPmStrings);
			jAmPmComboBox.setSelectedIndex(index);
			jAmPmComboBox.setBackground(Color.white);
			jAmPmComboBox.setBounds(new Rectangle(189, 60, 50, 17));
		}
		return jAmPmComboBox;
	}

	/**
	 * Reads the date/time from the scheduling form and sets it into a Calendar
	 * object.
	 * 
	 * @return Calendar The configured date/time
	 */
	private Calendar readConfiguredDate()
	{
		Calendar dtConfigure = Calendar.getInstance();

		// Combo indexes become a 1-based day and month for the "yyyy/MM/dd" pattern. The year is
		// always the current one, since the form offers no year.
		int date = jDateComboBox.getSelectedIndex() + 1;
		int month = jMonthComboBox.getSelectedIndex() + 1;
	
		int year = dtConfigure.get(Calendar.YEAR);
		
		String strHour = jHourTextField.getText(); 
		// Integer.valueOf throws NumberFormatException for non-numeric text, which reaches the
		// caller; setSchedule catches it.
		int hour = Integer.valueOf(strHour);
		boolean amSelected = true;
		// Twelve-hour to 24-hour: PM adds 12 below 12, so 3 PM gives 15 and 12 PM stays 12, while
		// AM turns 12 into 0.
		if (jAmPmComboBox.getSelectedIndex() == 1)
		{
			if (hour < 12) hour += 12;
		} else
			if(hour == 12)
				hour = 0;
		String strMinute = jMinuteTextField.getText();
		int minute = Integer.valueOf(strMinute);
	
		// The minute is inserted as typed: day index 4, month index 2, 3 PM and minute "05" give
		// year/3/5 15:05. SimpleDateFormat is lenient by default, so day 31 in a 30-day month
		// rolls into the next month, and the parsed time has zero seconds.
		String strDate = Integer.toString(year) + "/" + Integer.toString(month) + "/" + Integer.toString(date) + " " + Integer.toString(hour)
				+ ":" + strMinute;
		DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		try
		{
			Date dateConfigure = dateFormat.parse(strDate);
			dtConfigure.setTime(dateConfigure);
		} catch (Exception e)
		{
			// If parsing fails, the fields are set on the current-time calendar instead, so
			// seconds keep their current value.
			dtConfigure.set(Calendar.HOUR_OF_DAY, hour);
			dtConfigure.set(Calendar.MINUTE, minute);
			dtConfigure.set(Calendar.DAY_OF_MONTH, date);
			dtConfigure.set(Calendar.MONTH, month);
		}
	
		return dtConfigure;
	}

	/**
	 * Sets the date/time selected by the users to the scheduling form.
	 * 
	 * @param dtConfigure The configured date/time
	 */
	private void setConfiguredDate(Calendar dtConfigure)
	{
		// Day and month go back to combo indexes the same way the getters set them.
		jDateComboBox.setSelectedIndex(dtConfigure.get(Calendar.DAY_OF_MONTH) - 1);
		jMonthComboBox.setSelectedIndex(dtConfigure.get(Calendar.MONTH));

		int hour = dtConfigure.get(Calendar.HOUR_OF_DAY);
		String strHour = new Integer(hour).toString();

		String strMinute = new Integer(dtConfigure.get(Calendar.MINUTE)).toString();
		int index = 0;
		// Hours 13 to 23 drop by 12 and select PM, and 0 shows "12". Single digits are padded, so
		// 9:05 shows "09" and "05".
		if (hour > 12)
		{
			hour -= 12;
			strHour = new Integer(hour).toString();
			index = 1;
		} else if(hour == 0)
			strHour = "12";
		if (strHour.length() == 1)
			strHour = "0" + strHour;
		if (strMinute.length() == 1)
			strMinute = "0" + strMinute;
		
		jHourTextField.setText(strHour);
		jMinuteTextField.setText(strMinute);
		int am_pm = dtConfigure.get(Calendar.AM_PM);
		// Noon, hour 12, is not above 12 but is PM, so this check selects PM for it.
		if (am_pm == Calendar.PM) index = 1;
		jAmPmComboBox.setSelectedIndex(index);
	}

	/**
	 * This method initializes jPopulateButton which is used to populate the
	 * file list table
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJPopulateButton()
	{
		if (jPopulateButton == null)
		{
			jPopulateButton = new JButton();
			jPopulateButton.setBackground(new Color(238, 238, 238));
			jPopulateButton.setText("Refresh List");
			jPopulateButton.addActionListener(this);
			jPopulateButton.setAlignmentX(JButton.CENTER_ALIGNMENT);
		}
		return jPopulateButton;
	}

	/**
	 * Runs the indexer and fills the file list table while it works.
	 */
	public void run()
	{
		try
		{
			// An indexer for this set is created and started in populate mode.
			indexer = new IndexerThread(sharedData.getTrunkInterface(), false, selectedIndex);
			indexer.setPopulate(true);
			indexer.start();

			int counter = 0;
			// Clears every row, including the seed or prompt rows, before polling starts.
			fileTableModel.getDataVector().removeAllElements();
			fileTableModel.fireTableChanged(new TableModelEvent(fileTableModel));
			// Polls once a second until the indexer reports it has finished. The default cursor
			// shows during each sleep and the wait cursor between passes, and the tab-change
			// listener restores the default afterwards.
			while (!indexer.isFinished())
			{
				jTabbedPane.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				Thread.sleep(1000);
				jTabbedPane.setCursor(new Cursor(Cursor.WAIT_CURSOR));
				
				BackupSet backupSet = sharedData.getTrunkInterface().getBackupSetContainer().DefaultBackupSets[selectedIndex];
				Hashtable fileHashTable = backupSet.getFileList();
				if (fileHashTable != null && fileHashTable.size() == 0)
				{
					Vector<String> v = new Vector<String>(fileHashTable.keySet());
			        Collections.sort(v);
			        @SuppressWarnings("rawtypes")
					Iterator it = v.iterator();
					
					while (it.hasNext())
					{
						// Rows take the full path and a size formatted by
						// Util.toFriendlyByteString, unlike the raw byte counts initializeUI
						// shows.
						Object[] row = new Object[2];
						String filePath = (String)it.next();
						long fileSize = new File(filePath).length();
						String strFileSize = Util.toFriendlyByteString(fileSize);
						row[0] = filePath;
						row[1] = strFileSize;
						fileTableModel.addRow(row);
					}
					fileTableModel.fireTableChanged(new TableModelEvent(fileTableModel));
				} 
			}
		} catch (Exception e)
		{
			// An interrupted sleep or any other failure ends polling and is printed.
			e.printStackTrace();
		}
	}

	/**
	 * This method initializes jButtonPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJButtonPanel()
	{
		if (jButtonPanel == null)
		{
			jButtonPanel = new JPanel();
			jButtonPanel.setBackground(new Color(238, 238, 238));
			// Null layout: Save and Cancel carry their own bounds inside the 30-pixel-high panel.
			jButtonPanel.setLayout(null);
			jButtonPanel.setPreferredSize(new Dimension(390, 30));
			jButtonPanel.add(getJOkButton(), null);
			jButtonPanel.add(getJCancelButton(), null);			
		}
		return jButtonPanel;
	}

	/**
	 * This method initializes jExclusionPanel1
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJExclusionPanel1()
	{
		if (jExclusionPanel1 == null)
		{
			jExclusionPanel1 = new JPanel();
			jExclusionPanel1.setBackground(new Color(238, 238, 238));
			// FlowLayout places the two exclusion buttons side by side, centred.
			jExclusionPanel1.setLayout(new FlowLayout());
			jExclusionPanel1.setPreferredSize(new Dimension(378, 38));
			jExclusionPanel1.add(getJAddExclusionButton(), null);
			jExclusionPanel1.add(getJDeleteExclusionButton(), null);
		}
		return jExclusionPanel1;
	}

	/**
	 * This method initializes jExcludePathPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJExcludePathPanel()
	{
		if (jExcludePathPanel == null)
		{
			jExcludePathPanel = new JPanel();
			jExcludePathPanel.setBackground(new Color(238, 238, 238));
			// Same self-reference as the other BoxLayout panels; the field is already set.
			jExcludePathPanel.setLayout(new BoxLayout(getJExcludePathPanel(), BoxLayout.Y_AXIS)); 
			jExcludePathPanel.setBounds(new Rectangle(0, 24, 378, 212));
			jExcludePathPanel.setBorder(BorderFactory.createTitledBorder(null, "Excluded Folders",
					TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Lucida Grande", Font.BOLD, 12),
					new Color(51, 51, 51)));
			jExcludePathPanel.add(getJScrollPane(), null);
			jExcludePathPanel.add(getJExclusionPanel1(), null);
		}
		return jExcludePathPanel;
	}

	/**
	 * This method initializes jExcludeExtensionsPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJExcludeExtensionsPanel()
	{
		if (jExcludeExtensionsPanel == null)
		{
			jExcludeExtensionsPanel = new JPanel();
			jExcludeExtensionsPanel.setBackground(new Color(238, 238, 238));
			jExcludeExtensionsPanel.setLayout(new FlowLayout());
			jExcludeExtensionsPanel.setPreferredSize(new Dimension(266, 120));
			jExcludeExtensionsPanel.setBounds(new Rectangle(19, 248, 345, 63));
			jExcludeExtensionsPanel.setBorder(BorderFactory.createTitledBorder(null, "Exclude File Types",
					TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Lucida Grande", Font.BOLD, 12),
					new Color(51, 51, 51)));
			jExcludeExtensionsPanel.add(getJExcludeExtCheckBox(), null);
			jExcludeExtensionsPanel.add(getJExcludeExtensionsTextField(), null);
		}
		return jExcludeExtensionsPanel;
	}

	/**
	 * This method initializes jExcludeExtensionsTextField
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJExcludeExtensionsTextField()
	{
		if (jExcludeExtensionsTextField == null)
		{
			jExcludeExtensionsTextField = new JTextField();
			jExcludeExtensionsTextField.setBackground(Color.white);
			jExcludeExtensionsTextField.setMinimumSize(new Dimension(35, 20));
			jExcludeExtensionsTextField.setText("");
			jExcludeExtensionsTextField.setPreferredSize(new Dimension(140, 20));
		}
		return jExcludeExtensionsTextField;
	}

	/**
	 * This method initializes jExcludeSizePanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJExcludeSizePanel()
	{
		if (jExcludeSizePanel == null)
		{
			jExcludeSizePanel = new JPanel();
			jExcludeSizePanel.setBackground(new Color(238, 238, 238));
			jExcludeSizePanel.setLayout(new FlowLayout());
			jExcludeSizePanel.setPreferredSize(new Dimension(267, 120));
			jExcludeSizePanel.setBounds(new Rectangle(20, 320, 344, 85));
			jExcludeSizePanel.setBorder(BorderFactory.createTitledBorder(null, "Limits", TitledBorder.DEFAULT_JUSTIFICATION,
					TitledBorder.DEFAULT_POSITION, new Font("Lucida Grande", Font.BOLD, 12), new Color(51, 51, 51)));
			jExcludeSizePanel.add(getJExcludeSizeCheckBox(), null);
			jExcludeSizePanel.add(getJSizeTextField(), null);
			jExcludeSizePanel.add(getJExcludeDateCheckBox(), null);
			jExcludeSizePanel.add(getJExcludeDateComboBox(), null);
			jExcludeSizePanel.add(getJExcludeMonthComboBox(), null);
			jExcludeSizePanel.add(getJExcludeYearComboBox(), null);			
		}
		return jExcludeSizePanel;
	}

	/**
	 * This method initializes jSizeTextField
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJSizeTextField()
	{
		if (jSizeTextField == null)
		{
			jSizeTextField = new JTextField();
			jSizeTextField.setBackground(Color.white);
			jSizeTextField.setMinimumSize(new Dimension(35, 20));
			// Starts with text that is not a number. While the box is unticked it is ignored; if
			// the box is ticked and the text left as is, checkForRuleChanges and writeChangedRules
			// fail to parse it and write no limit.
			jSizeTextField.setText("No Upper Limit");
			jSizeTextField.setPreferredSize(new Dimension(140, 20));
		}
		return jSizeTextField;
	}

	/**
	 * This method initializes jPathPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPathPanel()
	{
		if (jPathPanel == null)
		{
			jPathPanel = new JPanel();
			jPathPanel.setLayout(new BoxLayout(getJPathPanel(), BoxLayout.Y_AXIS)); 
			
			
			jPathPanel.setBackground(new Color(238, 238, 238));
			jPathPanel.setBorder(BorderFactory.createTitledBorder(null, "Included Folders", TitledBorder.DEFAULT_JUSTIFICATION,
					TitledBorder.DEFAULT_POSITION, new Font("Lucida Grande", Font.BOLD, 12), new Color(51, 51, 51)));
			jPathPanel.setPreferredSize(new Dimension(345, 168));
			jPathPanel.add(getJInclusionPane(), null);
			jPathPanel.add(getJInclusionPanel(), null);
		}
		return jPathPanel;
	}

	/**
	 * This method initializes jExtensionsPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJExtensionsPanel()
	{
		if (jExtensionsPanel == null)
		{
			jExtensionsPanel = new JPanel();
			jExtensionsPanel.setLayout(null);
			jExtensionsPanel.setBackground(new Color(238, 238, 238));
			jExtensionsPanel.setBorder(BorderFactory.createTitledBorder(null, "File Types", TitledBorder.DEFAULT_JUSTIFICATION,
					TitledBorder.DEFAULT_POSITION, new Font("Lucida Grande", Font.BOLD, 12), new Color(51, 51, 51)));
			jExtensionsPanel.setPreferredSize(new Dimension(346, 110));
			jExtensionsPanel.add(getJIncludeAllRadioButton(), null);
			jExtensionsPanel.add(getJIncludeRadioButton(), null);
			jExtensionsPanel.add(getJExtensionsTextField(), null);
			// The extension radios are grouped only after both exist.
			getExtensionsButtonGroup();
			
		}
		return jExtensionsPanel;
	}

	/**
	 * This method initializes jIncludeAllRadioButton
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getJIncludeAllRadioButton()
	{
		if (jIncludeAllRadioButton == null)
		{
			jIncludeAllRadioButton = new JRadioButton();
			jIncludeAllRadioButton.setBackground(new Color(238, 238, 238));
			jIncludeAllRadioButton.setBounds(new Rectangle(10, 20, 227, 21));
			jIncludeAllRadioButton.setText("Include all file types");
			jIncludeAllRadioButton.addActionListener(this);
		}
		return jIncludeAllRadioButton;
	}

	/**
	 * This method initializes jIncludeRadioButton
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getJIncludeRadioButton()
	{
		if (jIncludeRadioButton == null)
		{
			jIncludeRadioButton = new JRadioButton();
			jIncludeRadioButton.setBackground(new Color(238, 238, 238));
			jIncludeRadioButton.setBounds(new Rectangle(10, 45, 319, 21));
			jIncludeRadioButton.setText("Include only the following types");
			jIncludeRadioButton.addActionListener(this);
		}
		return jIncludeRadioButton;
	}

	/**
	 * This method initializes jExcludeExtCheckBox
	 * 
	 * @return javax.swing.JCheckBox
	 */
	private JCheckBox getJExcludeExtCheckBox()
	{
		if (jExcludeExtCheckBox == null)
		{
			jExcludeExtCheckBox = new JCheckBox();
			jExcludeExtCheckBox.setBackground(new Color(238, 238, 238));
			jExcludeExtCheckBox.setActionCommand("Exclude Following Types");
			jExcludeExtCheckBox.setText("Exclude Following Types");
			jExcludeExtCheckBox.addActionListener(this);
		}
		return jExcludeExtCheckBox;
	}

	/**
	 * This method initializes jExcludeSizeCheckBox
	 * 
	 * @return javax.swing.JCheckBox
	 */
	private JCheckBox getJExcludeSizeCheckBox()
	{
		if (jExcludeSizeCheckBox == null)
		{
			jExcludeSizeCheckBox = new JCheckBox();
			jExcludeSizeCheckBox.setBackground(new Color(238, 238, 238));
			jExcludeSizeCheckBox.setText("Exclude Files Above (in MB)");
			// Its events reach actionPerformed, which has no branch for it. The size field stays
			// editable either way and is read only while the box is ticked.
			jExcludeSizeCheckBox.addActionListener(this);
		}
		return jExcludeSizeCheckBox;
	}
	
	/**
	 * This method initializes jAddUNCButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJAddUNCButton()
	{
		if (jAddUNCButton == null)
		{
			jAddUNCButton = new JButton();
			jAddUNCButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			jAddUNCButton.setPreferredSize(new Dimension(30, 30));
			jAddUNCButton.setToolTipText("Add UNC Paths");
			jAddUNCButton.setIcon(new ImageIcon(getClass().getResource(ImageResources.networkFolderImage)));
			jAddUNCButton.setText("");
			jAddUNCButton.setMnemonic(KeyEvent.VK_UNDEFINED);
			jAddUNCButton.setBackground(new Color(238, 238, 238));
			jAddUNCButton.addActionListener(this);
		}
		return jAddUNCButton;
	}

	/**
	 * This method initializes jExcludeDateCheckBox
	 * 
	 * @return javax.swing.JCheckBox
	 */
	private JCheckBox getJExcludeDateCheckBox()
	{
		if (jExcludeDateCheckBox == null)
		{
			jExcludeDateCheckBox = new JCheckBox();
			jExcludeDateCheckBox.setBackground(new Color(238, 238, 238));
			jExcludeDateCheckBox.setActionCommand("Exclude Files Before");
			jExcludeDateCheckBox.setText("Exclude Files Before");
			// Like the size box, it has no handler branch, and the date combos are read only while
			// it is ticked.
			jExcludeDateCheckBox.addActionListener(this);
		}
		return jExcludeDateCheckBox;
	}

	/**
	 * This method initializes jExcludeDateComboBox
	 * 
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getJExcludeDateComboBox()
	{
		if (jExcludeDateComboBox == null)
		{
			String[] dateStrings =
			{ "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21",
					"22", "23", "24", "25", "26", "27", "28", "29", "30", "31" };
			jExcludeDateComboBox = new JComboBox(dateStrings);
			// Day n is index n minus 1, as initializeUI and writeChangedRules assume.
			jExcludeDateComboBox.setBackground(new Color(238, 238, 238));
		}
		return jExcludeDateComboBox;
	}
	
	/**
	 * This method initializes jExcludeMonthComboBox.
	 * 
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getJExcludeMonthComboBox()
	{
		if (jExcludeMonthComboBox == null)
		{
			String[] monthStrings =
			{ "Jan", "Feb", "Mar", "Apr", "May", "June", "July", "Aug", "Sep", "Oct", "Nov", "Dec" };
			jExcludeMonthComboBox = new JComboBox(monthStrings);
			jExcludeMonthComboBox.setBackground(new Color(238, 238, 238));
		}
		return jExcludeMonthComboBox;
	}
	
	/**
	 * This method initializes jExcludeYearComboBox
	 * 
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getJExcludeYearComboBox()
	{
		if (jExcludeYearComboBox == null)
		{
			// One entry per year from the current year back to 1998 inclusive, newest first, so
			// index 0 is the current year and the last index is 1998.
			int numberOfYears = currentYear - 1998 + 1; 
			String[] yearStrings = new String[numberOfYears];
			for (int i=0; i<numberOfYears ; i++)
				yearStrings[i] = Integer.toString(currentYear - i);
			jExcludeYearComboBox = new JComboBox(yearStrings);
			jExcludeYearComboBox.setBackground(new Color(238, 238, 238));
		}
		return jExcludeYearComboBox;
	}

	/**
	 * Marks the rules changed flag in the backup set.
	 * 
	 * @param backupSet
	 *            Reference to the current backup set.
	 */
	private void markRulesChanged(BackupSet backupSet)
	{
		
		try
		{
			// Records the time of the change as a container setting in year/month/day 24-hour
			// form. A failure there is printed, and the set is flagged anyway.
			DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			Date date = Calendar.getInstance().getTime();
			String strLastUpdated = dateFormat.format(date);
			sharedData.getTrunkInterface().getBackupSetContainer().addSetting(BackupSetContainer.SettingLastUpdated, strLastUpdated);
		}catch (Exception e) {e.printStackTrace();}
		
		backupSet.setRuleChanged(true);
	}

	/**
	 * This method initializes jInclusionPanel
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getJInclusionPanel()
	{
		if (jInclusionPanel == null)
		{
			jInclusionPanel = new JPanel();
			// Default GridBag constraints place the add, remove and network-path buttons in one
			// centred row.
			jInclusionPanel.setLayout(new GridBagLayout());
			jInclusionPanel.setPreferredSize(new Dimension(378, 38));
			jInclusionPanel.setBackground(new Color(238, 238, 238));
			jInclusionPanel.add(getJAddButton(), new GridBagConstraints());
			jInclusionPanel.add(getJRemoveButton(), new GridBagConstraints());
			jInclusionPanel.add(getJAddUNCButton(), new GridBagConstraints());
		}
		return jInclusionPanel;
	}

	/**
	 * This method initializes jContinousTextField
	 *
	 * @return javax.swing.JTextField
	 */
	private JTextField getJContinousTextField()
	{
		if (jContinousTextField == null)
		{
			jContinousTextField = new JTextField();
			jContinousTextField.setBounds(new Rectangle(97, 25, 30, 20));
			// Shows the current shared frequency; only Pro subscriptions may edit it.
			jContinousTextField.setText(Integer.toString(BackupSet.CONTINOUS_FREQUENCY));
            if (!Explorer.isProUser(Explorer.SUBSCRIPTION_TYPE)) jContinousTextField.setEditable(false);
			jContinousTextField.setHorizontalAlignment(JTextField.CENTER);
			jContinousTextField.setBackground(Color.white);
		}
		return jContinousTextField;
	}

	/**
	 * This method is called to add a new network drive.
	 */
	private void getUNCPath()
	{
		// proceed and getUncPath are read once setVisible returns.
		UNCDialog uncForm = new UNCDialog(this);
		uncForm.setVisible(true);
		uncForm.requestFocus();
	
		if (uncForm.proceed())
		{
			String uncPath = uncForm.getUncPath();
			// Each backslash is doubled before the File is made, so a path starting with two
			// backslashes starts with four.
			uncPath = uncPath.replace("\\","\\\\");
			
			File fileLocation = new File(uncPath);
			// For an existing path, its entries are printed to standard output.
			if (fileLocation.exists())
			{
				System.out.println("unc path = " + fileLocation.getAbsolutePath());
				String[] list = fileLocation.list();
				for (int i=0; i<list.length; i++)
					System.out.println("      list = " + list[i]);
			}
			
			// Only an existing path is added, without the drive-type checks of the folder chooser.
			// A new set still called "New Job" is renamed to the full path, and the change is
			// written at once with true, as for the chooser.
			if (fileLocation.exists())
			{
				Object[] row = new Object[1]; 
				row[0] = fileLocation.getAbsolutePath();
				Util.debug("Adding include path = " + fileLocation.getAbsolutePath());
			
				includeTableModel.addRow(row);
				includeTableModel.fireTableChanged(new TableModelEvent(includeTableModel));
				if (newRule && jNameTextField.getText().equals("New Job")) 
					jNameTextField.setText(fileLocation.getAbsolutePath());
				includeRulesChanged = true;
				writeChangedRules(true);
			}
		} else
		{
			Util.debug("Add Included path cancelled");
		}
		// The dialog is disposed whether or not a path was added.
		uncForm.dispose();
	}
	
	private void getUNCPath1()
	{
		NetworkDriveForm networkDriveForm = new NetworkDriveForm(this);
		networkDriveForm.setVisible(true);
		networkDriveForm.requestFocus();
	
		if (networkDriveForm.proceed())
		{
			String uncPath = networkDriveForm.getUNCPath();
			String userName = networkDriveForm.getUserName();
			String pwd = networkDriveForm.getPassword();
		}
		else
		{
			Util.debug("Add Included path cancelled");
			networkDriveForm.dispose();
		}
	}
	

	/**
	 * This method initializes jMirroringControlTextField.
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJMirroringControlTextField()
	{
		if (jMirroringControlTextField == null)
		{
			// Starts at 30 days. At build time no archiving radio is selected yet, so this branch
			// runs and gives the field its bounds; initializeArchivingAndVersions or a radio click
			// makes it editable later.
			jMirroringControlTextField = new JTextField("30");
			jMirroringControlTextField.setBackground(new Color(238, 238, 238));
			if (!jArchivingForXDaysRadioButton.isSelected())
			{
				jMirroringControlTextField.setEditable(false);
				jMirroringControlTextField.setBounds(new Rectangle(276,56, 30, 22));
			}
			else
				jMirroringControlTextField.setEditable(true);
			
			// Pressing Enter in the field sends an event to actionPerformed, which has no branch
			// for it; the days are read only on Save.
			jMirroringControlTextField.addActionListener(this);
		}
		return jMirroringControlTextField;
	}
	
	/**
	 * This method initializes jVersionControlTextField.
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJVersionControlTextField()
	{
		if (jVersionControlTextField == null)
		{
			// Starts at 5 versions. Its bounds are set in the build-time branch because the enable
			// radio is not yet selected then.
			jVersionControlTextField = new JTextField("5");
			jVersionControlTextField.setBackground(new Color(238, 238, 238));
			if (!jVersionControlEnabledRadioButton.isSelected())
			{
				jVersionControlTextField.setEditable(false);
				jVersionControlTextField.setBounds(new Rectangle(328, 89, 40, 20));
			}
			else
				jVersionControlTextField.setEditable(true);
		}
		return jVersionControlTextField;
	}
	
	/**
	 * This method initializes jVersionDaysTextField.
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJVersionDaysTextField()
	{
		if (jVersionDaysTextField == null)
		{
			// Starts at 30 days; initializeArchivingAndVersions replaces it only with a positive
			// stored value.
			jVersionDaysTextField = new JTextField("30");
			jVersionDaysTextField.setBackground(new Color(238, 238, 238));
			if (!jVersionControlEnabledRadioButton.isSelected())
			{
				jVersionDaysTextField.setEditable(false);
				jVersionDaysTextField.setBounds(new Rectangle(303, 130, 28, 20));
			}
			else
				jVersionDaysTextField.setEditable(true);
		}
		return jVersionDaysTextField;
	}

	/**
	 * This method initializes jRetentionPanel.
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJRetentionPanel()
	{
		if (jRetentionPanel == null)
		{
			// The days label is created first because getJArchivingRulesPanel adds this field
			// directly.
			jRetentionDaysLabel = new JLabel();
			jRetentionDaysLabel.setText("days");
			jRetentionDaysLabel.setBounds(new Rectangle(314, 57, 35, 20));
			jRetentionLabel = new JLabel();
			jRetentionLabel.setBounds(new Rectangle(3, 4, 170, 22));
			jRetentionLabel.setFont(new Font("Lucida Grande", Font.BOLD, 13));
			jRetentionLabel.setDisplayedMnemonic(KeyEvent.VK_UNDEFINED);
			jRetentionLabel.setText("Set Archiving Rules");
			jRetentionPanel = new JPanel();
			jRetentionPanel.setLayout(null);
			jRetentionPanel.setBackground(new Color(238, 238, 238));
			// jRetentionPanel is assigned above, so the text areas added here can copy its
			// background.
			jRetentionPanel.add(getJRetentionDescriptionTextArea(), null);
			jRetentionPanel.add(jRetentionLabel, null);
			jRetentionPanel.add(getJRetentionTextArea(), null);
			jRetentionPanel.add(getJArchivingRulesPanel(), null);
		}
		return jRetentionPanel;
	}
	
	private JTextArea getJRetentionDescriptionTextArea()
	{
		if (jRetentionDescriptionTextArea == null)
		{
			jRetentionDescriptionTextArea = new JTextArea();
			jRetentionDescriptionTextArea.setFont(new Font("Lucida Grande", Font.PLAIN, 13));
			String desc = "By setting Archiving Rules, you can customize how long\n" +
								"you\u2019d like to keep deleted files archived.\n\n" +
								"By default, files deleted from your machine are kept in your\n" +
								"account for 30 days so that you can recover them.\n\n" +
								"If you want deleted files to be removed immediately from your\n" +
								"account, please choose first option below.";
			jRetentionDescriptionTextArea.setText(desc);
			jRetentionDescriptionTextArea.setBounds(new Rectangle(2, 35, 391, 148));
			jRetentionDescriptionTextArea.setBackground(jRetentionPanel.getBackground());
			jRetentionDescriptionTextArea.setEditable(false);
		}
		return jRetentionDescriptionTextArea;
	}
	
	/**
	 * This method initializes jRetentionTextArea
	 * 
	 * @return javax.swing.JTextArea
	 */
	private JTextArea getJRetentionTextArea()
	{
		if (jRetentionTextArea == null)
		{
			jRetentionTextArea = new JTextArea();
			jRetentionTextArea.setBounds(new Rectangle(7, 316, 383, 62));
			jRetentionTextArea.setFont(new Font("Lucida Grande", Font.PLAIN, 13));
			jRetentionTextArea.setText("Note: These archive settings only apply to this backup.\n" +
										"Please reselect your Archiving Rules for subsequent backups.");
			jRetentionTextArea.setBackground(jRetentionPanel.getBackground());
			jRetentionTextArea.setEditable(false);
		}
		return jRetentionTextArea;
	}

	/**
	 * This method initializes jVersionPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJVersionPanel()
	{
		if (jVersionPanel == null)
		{
			// The days label must exist before getJVersionControlEnablePanel adds it.
			jVersionDaysLabel = new JLabel();
			jVersionDaysLabel.setFont(new Font("Lucida Grande", Font.PLAIN, 13));
			jVersionDaysLabel.setBounds(new Rectangle(335, 129, 40, 20));
			jVersionDaysLabel.setText("days");
			jVersioningLabel = new JLabel();
			jVersioningLabel.setBounds(new Rectangle(3, 4, 175, 22));
			jVersioningLabel.setText("Set Versioning Rules");
			jVersioningLabel.setFont(new Font("Lucida Grande", Font.BOLD, 13));
			jVersionPanel = new JPanel();
			jVersionPanel.setLayout(null);
			jVersionPanel.setBackground(new Color(238, 238, 238));
	
			jVersionPanel.add(getJVersioningDescriptionTextArea(), null);
			jVersionPanel.add(jVersioningLabel, null);
			jVersionPanel.add(getJVersioningTextArea(), null);
			jVersionPanel.add(getJVersionControlEnablePanel(), null);
		}
		return jVersionPanel;
	}
	
	/**
	 * This method initializes jVersioningDescriptionTextArea
	 * 
	 * @return javax.swing.JTextArea
	 */
	private JTextArea getJVersioningDescriptionTextArea()
	{
		if (jVersioningDescriptionTextArea == null)
		{
			jVersioningDescriptionTextArea = new JTextArea();
			jVersioningDescriptionTextArea.setBounds(new Rectangle(2, 35, 391, 47));
			// Copies jRetentionPanel's background, so the Archiving tab must be built first.
			jVersioningDescriptionTextArea.setBackground(jRetentionPanel.getBackground());
			jVersioningDescriptionTextArea.setFont(new Font("Lucida Grande", Font.PLAIN, 13));
			jVersioningDescriptionTextArea.setText("Using the versioning control feature, you can choose how many\n" +
					"versions you\u2019d like to save of each backed up file.");
			jVersioningDescriptionTextArea.setEditable(false);
		}
		return jVersioningDescriptionTextArea;
	}
	
	/**
	 * This method initializes jVersioningNumberTextArea
	 * 
	 * @return javax.swing.JTextArea
	 */
	private JTextArea getJVersioningNumberTextArea()
	{
		if (jVersioningNumberTextArea == null)
		{
			jVersioningNumberTextArea = new JTextArea();
			jVersioningNumberTextArea.setBackground(jRetentionPanel.getBackground());
			jVersioningNumberTextArea.setEditable(false);
			jVersioningNumberTextArea.setFont(new Font("Lucida Grande", Font.PLAIN, 13));
			jVersioningNumberTextArea.setBounds(new Rectangle(32, 81, 286, 43));
			jVersioningNumberTextArea.setLineWrap(true);
			jVersioningNumberTextArea.setText("How many versions of each file would you\n" +
					"like to keep at one time? ");
		}
		return jVersioningNumberTextArea;
	}
	
	/**
	 * This method initializes jVersioningDaysTextArea
	 * 
	 * @return javax.swing.JTextArea
	 */
	private JTextArea getJVersioningDaysTextArea()
	{
		if (jVersioningDaysTextArea == null)
		{
			jVersioningDaysTextArea = new JTextArea();
			jVersioningDaysTextArea.setBackground(jRetentionPanel.getBackground());
			jVersioningDaysTextArea.setEditable(false);
			jVersioningDaysTextArea.setFont(new Font("Lucida Grande", Font.PLAIN, 13));
			jVersioningDaysTextArea.setLineWrap(true);
			jVersioningDaysTextArea.setSize(new Dimension(259, 39));
			jVersioningDaysTextArea.setLocation(new Point(32, 128));
			jVersioningDaysTextArea.setText("How long would you like to keep the\n" + 
								"versions for? ");
		}
		return jVersioningDaysTextArea;
	}
	
	/**
	 * This method initializes jVersioningTextArea
	 * 
	 * @return javax.swing.JTextArea
	 */
	private JTextArea getJVersioningTextArea()
	{
		if (jVersioningTextArea == null)
		{
			jVersioningTextArea = new JTextArea();
			jVersioningTextArea.setBounds(new Rectangle(3, 312, 390, 69));
			jVersioningTextArea.setFont(new Font("Lucida Grande", Font.PLAIN, 13));
			jVersioningTextArea.setText("Note: These versioning settings only apply to this backup.\n" +
										"Please reselect your Versioning Rules for subsequent backups.");
			jVersioningTextArea.setBackground(jRetentionPanel.getBackground());
			jVersioningTextArea.setEditable(false);
		}
		return jVersioningTextArea;
	}


	/**
	 * This method initializes jStartingConditionDescriptionTextArea
	 * 
	 * @return javax.swing.JTextArea
	 */
	private JTextArea getJStartingConditionDescriptionTextArea()
	{
		if (jStartingConditionDescriptionTextArea == null)
		{
			jStartingConditionDescriptionTextArea = new JTextArea();
			jStartingConditionDescriptionTextArea.setBounds(new Rectangle(13, 19, 337, 41));
			jStartingConditionDescriptionTextArea.setEditable(false);
			jStartingConditionDescriptionTextArea.setEnabled(true);
			jStartingConditionDescriptionTextArea.setText("If a backup is missed because your PC is off, when would you like it to resume?");
			jStartingConditionDescriptionTextArea.setFont(new Font("Lucida Grande", Font.PLAIN, 13));
			jStartingConditionDescriptionTextArea.setWrapStyleWord(true);
			jStartingConditionDescriptionTextArea.setLineWrap(true);
			jStartingConditionDescriptionTextArea.setForeground(Color.black);
			jStartingConditionDescriptionTextArea.setBackground(new Color(238, 238, 238));
		}
		return jStartingConditionDescriptionTextArea;
	}

	/**
	 * This method initializes jArchivingRulesPanel.
	 * 
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJArchivingRulesPanel()
	{
		if (jArchivingRulesPanel == null)
		{
			jArchivingRulesPanel = new JPanel();
			jArchivingRulesPanel.setLayout(null);
			jArchivingRulesPanel.setBounds(new Rectangle(11, 193, 374, 116));
			jArchivingRulesPanel.setBorder(BorderFactory.createTitledBorder
									(null, "Archiving Rules", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
			// The radios are created before the days field because getJMirroringControlTextField
			// checks the "keep for" radio.
			jArchivingRulesPanel.add(getJDisableArchivingRadioButton(), null);
			jArchivingRulesPanel.add(getJEnableArchivingRadioButton(), null);
			jArchivingRulesPanel.add(getJArchivingForEverRadioButton(), null);
			jArchivingRulesPanel.add(getJMirroringControlTextField(), null);
			jArchivingRulesPanel.setBackground(new Color(238, 238, 238));
			jArchivingRulesPanel.add(jRetentionDaysLabel, null);
		}
		return jArchivingRulesPanel;
	}

	/**
	 * This method initializes jArchivingDisableRadioButton.
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getJDisableArchivingRadioButton()
	{
		if (jArchivingDisableRadioButton == null)
		{
			jArchivingDisableRadioButton = new JRadioButton();
			jArchivingDisableRadioButton.setBounds(new Rectangle(17, 30, 345, 21));
			jArchivingDisableRadioButton.setText("Remove deleted files from account immediately");
			jArchivingDisableRadioButton.setFont(new Font("Lucida Grande", Font.BOLD, 13));
			jArchivingDisableRadioButton.setActionCommand("Remove deleted files immediately");
			jArchivingDisableRadioButton.setBackground(new Color(238, 238, 238));
			jArchivingDisableRadioButton.addActionListener(this);
		}
		return jArchivingDisableRadioButton;
	}
	
	/**
	 * This method initializes jArchivingForXDaysRadioButton.
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getJEnableArchivingRadioButton()
	{
		if (jArchivingForXDaysRadioButton == null)
		{
			jArchivingForXDaysRadioButton = new JRadioButton();
			jArchivingForXDaysRadioButton.setText("Keep deleted files in account for");
			jArchivingForXDaysRadioButton.setBackground(new Color(238, 238, 238));
			jArchivingForXDaysRadioButton.setLocation(new Point(17, 56));
			jArchivingForXDaysRadioButton.setSize(new Dimension(252, 21));
			jArchivingForXDaysRadioButton.setFont(new Font("Lucida Grande", Font.BOLD, 13));
			jArchivingForXDaysRadioButton.addActionListener(this);
		}
		return jArchivingForXDaysRadioButton;
	}
	
	/**
	 * This method initializes jArchivingForEverRadioButton.
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getJArchivingForEverRadioButton()
	{
		if (jArchivingForEverRadioButton == null)
		{
			jArchivingForEverRadioButton = new JRadioButton();
			jArchivingForEverRadioButton.setText("Keep deleted files in account permanently");
			jArchivingForEverRadioButton.setBackground(new Color(238, 238, 238));
			jArchivingForEverRadioButton.setLocation(new Point(17, 82));
			jArchivingForEverRadioButton.setSize(new Dimension(332, 24));
			jArchivingForEverRadioButton.setFont(new Font("Lucida Grande", Font.BOLD, 13));
			jArchivingForEverRadioButton.addActionListener(this);
		}
		return jArchivingForEverRadioButton;
	}

	/**
	 * This method initializes jVersionControlEnablePanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJVersionControlEnablePanel()
	{
		if (jVersionControlEnablePanel == null)
		{
			jVersionControlEnablePanel = new JPanel();
			jVersionControlEnablePanel.setLayout(null);
			jVersionControlEnablePanel.setBounds(new Rectangle(8, 87, 381, 213));
			jVersionControlEnablePanel.setBorder(BorderFactory.createTitledBorder(null, "Versioning rules", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Lucida Grande", Font.BOLD, 12), new Color(51, 51, 51)));
			jVersionControlEnablePanel.setBackground(new Color(238, 238, 238));
			// The enable radio comes first because the count and days field getters check its
			// selection. Its bounds put no-versions at the top of the panel and keep-all at the
			// bottom, even though both are added last.
			jVersionControlEnablePanel.add(getJVersioningEnableRadioButton(), null);
			jVersionControlEnablePanel.add(getJVersioningNumberTextArea(), null);
			jVersionControlEnablePanel.add(getJVersionControlTextField(), null);
			jVersionControlEnablePanel.add(getJVersioningDaysTextArea(), null);
			jVersionControlEnablePanel.add(getJVersionDaysTextField(), null);
			jVersionControlEnablePanel.add(jVersionDaysLabel, null);
			jVersionControlEnablePanel.add(getJVersioningDisableRadioButton(), null);
			jVersionControlEnablePanel.add(getJVersionControlNoVersionsRadioButton(), null);
		}
		return jVersionControlEnablePanel;
	}
	
	/**
	 * This method initializes jVersionControlEnabledRadioButton.
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getJVersioningEnableRadioButton()
	{
		if (jVersionControlEnabledRadioButton == null)
		{
			jVersionControlEnabledRadioButton = new JRadioButton();
			jVersionControlEnabledRadioButton.setText("Keep versions in account");
			jVersionControlEnabledRadioButton.setBackground(new Color(238, 238, 238));
			jVersionControlEnabledRadioButton.setLocation(new Point(10, 56));
			jVersionControlEnabledRadioButton.setSize(new Dimension(264, 21));
			jVersionControlEnabledRadioButton.setFont(new Font("Lucida Grande", Font.BOLD, 13));
			jVersionControlEnabledRadioButton.addActionListener(this);
		}
		return jVersionControlEnabledRadioButton;
	}

	/**
	 * This method initializes jVersionControlDisabledRadioButton.
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getJVersioningDisableRadioButton()
	{
		if (jVersionControlDisabledRadioButton == null)
		{
			jVersionControlDisabledRadioButton = new JRadioButton();
			jVersionControlDisabledRadioButton.setActionCommand("Keep all versions in account permanently");
			jVersionControlDisabledRadioButton.setBackground(new Color(238, 238, 238));
			jVersionControlDisabledRadioButton.setSize(new Dimension(355, 21));
			jVersionControlDisabledRadioButton.setLocation(new Point(10, 176));
			jVersionControlDisabledRadioButton.setFont(new Font("Lucida Grande", Font.BOLD, 13));
			jVersionControlDisabledRadioButton.setText("Keep all versions in account permanently");
			jVersionControlDisabledRadioButton.addActionListener(this);
		}
		return jVersionControlDisabledRadioButton;
	}
	
	/**
	 * This method initializes jVersionControlNoVersionsRadioButton.
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getJVersionControlNoVersionsRadioButton()
	{
		if (jVersionControlNoVersionsRadioButton == null)
		{
			jVersionControlNoVersionsRadioButton = new JRadioButton();
			jVersionControlNoVersionsRadioButton.setText("Remove versions from account immediately");
			jVersionControlNoVersionsRadioButton.setBackground(new Color(238, 238, 238));
			jVersionControlNoVersionsRadioButton.setLocation(new Point(10, 27));
			jVersionControlNoVersionsRadioButton.setSize(new Dimension(354, 24));
			jVersionControlNoVersionsRadioButton.setFont(new Font("Lucida Grande", Font.BOLD, 13));
			jVersionControlNoVersionsRadioButton.addActionListener(this);
		}
		return jVersionControlNoVersionsRadioButton;
	}

}
