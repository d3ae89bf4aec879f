/*
 * Edits one device set's job in a modal dialog with four tabs: general settings and included
 * folders, exclusions, schedule, and a file list. The constructor builds every widget through lazy
 * getters, then initializeUI copies the DeviceSet at selectedIndex in the container's
 * DefaultDeviceSets into those widgets. Adding or removing a folder writes the rules back at once
 * through writeChangedRules. Done calls saveChanges, which stores the schedule and overwrite
 * directive and rewrites the rules only when checkForRuleChanges finds a difference. Populate List
 * starts run on a background thread, which launches an IndexerThread and polls its file list once
 * a second, queuing table rows onto the event thread.
 */
package CalbeVo.Forms;

import RenlaRen.Core.Explorer;
import RenlaRen.DataSet.DeviceSet;
import RenlaRen.DataSet.DeviceSetContainer;
import RenlaRen.WebDav.Util.Util;

import CalbeVo.Resources.ImageResources;
import CalbeVo.SharedData;
import CalbeVo.Tasks.IndexerThread;
import CalbeVo.Util.RegistryPreferences;

import com.renlaren.meta.ese.TrunxStub.DeviceRule;
import com.renlaren.meta.ese.TrunxStub.DeviceRuleSet;
import com.renlaren.meta.ese.TrunxStub.OverwriteDirectives;
import com.renlaren.meta.ese.TrunxStub.Predicates;
import com.renlaren.meta.ese.TrunxStub.Schedules;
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
import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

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
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;

/**
 * The dialog is its own ActionListener for every button and radio button it wires up, and its own
 * Runnable for the populate thread, so actionPerformed and run are the only entry points after
 * construction.
 */
public class DeviceConfigDetailsForm extends JDialog implements ActionListener, Runnable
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
	 * Every read and write re-fetches DefaultDeviceSets[selectedIndex] through sharedData rather
	 * than caching the DeviceSet, so the index must keep pointing at the same set while the dialog
	 * is open.
	 */
	private SharedData sharedData;
	private int selectedIndex;
	boolean newRule = false;
	boolean refreshInclude = false;
	boolean refreshExclude = false;
	/**
	 * Name as loaded. It stays "" for a new rule because initializeUI returns before setting it,
	 * so any typed name counts as a change in checkForRuleChanges.
	 */
	private String origName = "";
	/**
	 * Include-type text as loaded, read back from the text field. It stays "" when the rule
	 * includes all types, matching the "" that checkForRuleChanges uses when the include-all
	 * button is selected.
	 */
	private String origExtensions = "";
	/**
	 * Exclude-type text as loaded, or "" when none, compared against the field text in
	 * checkForRuleChanges.
	 */
	private String excludeExtensions = "";
	/**
	 * Holds the size limit in MB after load, for example 10485760 bytes becomes 10. A stored limit
	 * below 1 is kept as is, so any positive entry then counts as a change. writeChangedRules
	 * overwrites this value with the parsed text.
	 */
	private long excludeSize = 0;
	private boolean origEnabled = true;
	/**
	 * Set by the add and remove folder handlers. Either flag makes checkForRuleChanges report a
	 * change no matter what the other fields hold.
	 */
	private boolean excludeRulesChanged = false;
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
	 * Each table model starts with one blank row. initializeUI removes it from the include and
	 * exclude models, but not from the file model, whose blank row stays until run clears every
	 * row.
	 */
	String[] includeColumnNames = {"Included Path(s)"};
	Object[][] includedPaths = {
			{""}
	};
	String[] excludeColumnNames = {"Excluded Path(s)"};
	Object[][] excludedPaths = {
			{""}
	};
	String[] fileListColumnNames = {"Included Files", "Size"};
	Object[][] fileList = {
			{""}
	};
	
	/**
	 * No cell can be edited in place, so paths change only through the add and delete buttons and
	 * the tables always show what writeChangedRules will store.
	 */
	DefaultTableModel excludeTableModel = new DefaultTableModel(excludedPaths, excludeColumnNames)
	{
		public boolean isCellEditable(int row, int column)
		{
			return false; 
		}
	};
	DefaultTableModel includeTableModel = new DefaultTableModel(includedPaths, includeColumnNames)
	{
		public boolean isCellEditable(int row, int column)
		{
			return false; 
		}
	};	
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
	 * Result for the caller through getAnswer: 0 while open or when the window is closed another
	 * way, 2 after Done, 1 after Cancel.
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
	 * Thread running this object's run method. It is replaced only once the previous one has died,
	 * so at most one populate pass runs per dialog.
	 */
	private Thread populater = null;
	/**
	 * Created by run and stopped by the Done handler if it exists. Cancel leaves it running.
	 */
	private IndexerThread indexer = null;
	private JPanel jButtonPanel = null;
	private JPanel jExclusionPanel1 = null;
	private JPanel jExcludePathPanel = null;
	private JPanel jExcludeExtensionsPanel = null;
	private JTextField jTextField = null;
	private JPanel jExcludeSizePanel = null;
	private JTextField jSizeTextField = null;
	private JPanel jPathPanel = null;
	private JPanel jExtensionsPanel = null;
	private JRadioButton jIncludeAllRadioButton = null;
	private JRadioButton jIncludeRadioButton = null;
	private JCheckBox jExcludeExtCheckBox = null;
	private JCheckBox jExcludeSizeCheckBox = null;
	private JFileChooser fileBrowser=null;
	private boolean onlyLocalDrives=false;
	private JCheckBox jExcludeDateCheckBox = null;
	private JComboBox jExcludeDateComboBox = null;
	private JComboBox jExcludeMonthComboBox = null;
	private JComboBox jExcludeYearComboBox = null;
	private JPanel jInclusionPanel = null;
	private JLabel JContinousFrequency = null;
	private JTextField jContinousTextField = null;
	private JLabel jTragetLabel = null;
	private JTextField jTargetTextField = null;
	private JCheckBox jOverwriteCheckBox = null;
	

	/**
	 * Creates the modal dialog for the device set at the given index
	 */
	public DeviceConfigDetailsForm(JFrame owner, SharedData data, int rowIndex) 
	{
		// The order matters: initialize builds the widgets, sharedData and selectedIndex must be
		// assigned before initializeUI reads the device set, and initializeUI writes into widgets
		// that only exist after initialize.
		super(owner);
		setModal(true);
		initialize();
		sharedData = data;
		selectedIndex = rowIndex;
		initializeUI();
		// The flag is set only after initializeUI has already run.
		if(!Explorer.isProUser(Explorer.SUBSCRIPTION_TYPE))
		{
			this.onlyLocalDrives=true;
		}
	}

	

	/**
	 * This method initializes this
	 */
	private void initialize() 
	{
		// Sizes the window, installs the content pane (which builds every tab and widget through
		// the getters), and prepares the folder chooser.
		this.setSize(399, 515);
		this.setBackground(new Color(238, 238, 238));
		this.setResizable(true);
		this.setContentPane(getJContentPane());
		this.setTitle("Device job details");
		try
		{
			 // The chooser opens at the folder stored under the "FavoriteFolder" preference,
			 // defaulting to "". Any exception falls back to a chooser at its default folder with
			 // the same directories-only settings.
			 String location=RegistryPreferences.get("FavoriteFolder", "");
			 fileBrowser=new JFileChooser(new File(location));
			 fileBrowser.setDialogType(JFileChooser.OPEN_DIALOG);
			 fileBrowser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		}
		catch(Exception e)
		{
			fileBrowser=new JFileChooser();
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
			// jContentPane is assigned before this call, so the nested getJContentPane returns the
			// same panel instead of recursing. The same pattern recurs in the other panel getters
			// that pass themselves to a BoxLayout.
			jContentPane.setLayout(new BoxLayout(getJContentPane(), BoxLayout.Y_AXIS));
			// The tab pane and the Done/Cancel row are stacked vertically, in that order.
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
			// Building the four tabs calls every widget getter, which is what guarantees that
			// initializeUI and the event handlers find non-null fields.
			jTabbedPane.addTab("General", null, getJGeneralPanel(), null);
			jTabbedPane.addTab("Exclusions", null, getJExclusionPanel(), null);
			jTabbedPane.addTab("Scheduling", null, getJSchedulingPanel(), null);
			jTabbedPane.addTab("Files for Restore", null, getJFilesPanel(), null);
			jTabbedPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			// run switches the tab pane to a wait cursor while it polls, and the cursor stays that
			// way after polling ends; changing tabs resets it to the default.
			jTabbedPane.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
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
			jOkButton.setText("Done");
			jOkButton.setBackground(new Color(153, 204, 255));
			// Explicit bounds take effect because the button panel uses a null layout.
			jOkButton.setBounds(new Rectangle(144, 8, 103, 26));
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
			jCancelButton.setBounds(new Rectangle(272, 8, 100, 26));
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
			// These labels must exist before getJInformationPanel runs below, because that getter
			// adds the fields directly rather than creating them.
			jLastStartedLabel1 = new JLabel();
			jLastStartedLabel1.setBackground(new Color(238, 238, 238));
			jLastStartedLabel1.setText("Never started");
			jLastStartedLabel1.setBounds(new Rectangle(120, 107, 241, 16));
			jLastStartedLabel = new JLabel();
			jLastStartedLabel.setBackground(new Color(238, 238, 238));
			jLastStartedLabel.setText("Last Started: ");
			jLastStartedLabel.setBounds(new Rectangle(16, 107, 92, 16));
			jNameLabel = new JLabel();
			jNameLabel.setBackground(new Color(238, 238, 238));
			jNameLabel.setText("Name:");
			jNameLabel.setPreferredSize(new Dimension(55, 16));
			jNameLabel.setBounds(new Rectangle(17, 43, 55, 16));
			jGeneralPanel = new JPanel();
			jGeneralPanel.setBackground(new Color(238, 238, 238));
			jGeneralPanel.setLayout(new BoxLayout(getJGeneralPanel(), BoxLayout.Y_AXIS));
			jGeneralPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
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
			// Null layout: the three child panels are placed by their own setBounds values.
			jSchedulingPanel.setLayout(null);
			jSchedulingPanel.add(getJTopPanel(), null);
			jSchedulingPanel.add(getJBottomPanel(), null);
			jSchedulingPanel.add(getJMiddlePanel(), null);
			// The groups are built after the panels because they add the radio button fields,
			// which hold buttons only once the top and bottom panel getters have run.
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
			jExclusionPanel.add(getJExcludePathPanel(), null);
			jExclusionPanel.add(getJExcludeExtensionsPanel(), null);
			jExclusionPanel.add(getJExcludeSizePanel(), null);
			// The BoxLayout is installed after the children are added, which still stacks them
			// vertically once the panel is laid out.
			jExclusionPanel.setLayout(new BoxLayout(getJExclusionPanel(), BoxLayout.Y_AXIS));
		}
		return jExclusionPanel;
	}
	
	/**
	 * Copies the selected device set into the widgets. A new rule only gets its name, the
	 * include-all choice and empty folder tables, and keeps every other widget default: enabled,
	 * continuous, time 12:00 AM, overwrite checked.
	 */
	private void initializeUI()
	{
		// An index outside DefaultDeviceSets throws here, during construction.
		DeviceSet deviceSet = sharedData.getTrunkInterface().getDeviceSetContainer().DefaultDeviceSets[selectedIndex];
		DeviceRuleSet deviceRuleSet = deviceSet.getRuleSet();
		jNameTextField.setText(deviceRuleSet.getName());
		
		if(deviceSet.isNewRule())
		{
			this.newRule = true;
			jIncludeAllRadioButton.setSelected(true);
			
			// Drops the placeholder blank row so the tables start empty. The non-new path does the
			// same further down.
			excludeTableModel.removeRow(0);
			includeTableModel.removeRow(0);
			
			excludeTableModel.fireTableChanged(new TableModelEvent(excludeTableModel));
			includeTableModel.fireTableChanged(new TableModelEvent(includeTableModel));
			
			return;
		}
		else
		{	
			origName = deviceRuleSet.getName();
		}
		this.origEnabled = deviceRuleSet.getEnabled();
		jAutomateCheckBox.setSelected(this.origEnabled);
		
		String extensions = deviceSet.getExtensions();
		// A null type list is treated like "", which selects include-all and leaves origExtensions
		// at "".
		if (extensions == null) extensions = "";
		if (extensions.equals("")) 
		{
			jIncludeAllRadioButton.setSelected(true);
		}
		else 
		{
			jExtensionsTextField.setText(extensions);
			// The snapshot is taken from the field rather than from the stored string, so
			// checkForRuleChanges compares like with like.
			origExtensions = jExtensionsTextField.getText();
			jIncludeRadioButton.setSelected(true);
		}
		
		String exExtensions = deviceSet.getExcludeExtensions();
		if (exExtensions == null) exExtensions = "";
		if (exExtensions.equals(""))
		{
			jExcludeExtCheckBox.setSelected(false);
		}
		else
		{ 
			jExcludeExtCheckBox.setSelected(true);
			jTextField.setText(exExtensions);
			this.excludeExtensions = jTextField.getText();
		}
		
		// The limit is stored in bytes. Values below 1 mean no limit and leave the size field at
		// "No Upper Limit".
		this.excludeSize = deviceSet.getSizeLimit();
		if(this.excludeSize < 1)
		{
			jExcludeSizeCheckBox.setSelected(false);
		}
		else
		{
			jExcludeSizeCheckBox.setSelected(true);
			// Integer division truncates, for example 5767168 bytes (5.5 MB) shows as 5, so saving
			// can store a smaller limit than was loaded.
			excludeSize /= (1024*1024);  // Mega Bytes
			String strMaxSize = new Long(excludeSize).toString();
			jSizeTextField.setText(strMaxSize);
		}
		
		DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		
		// Years up to 2005 are treated as never started, and the label keeps "Never started".
		if (deviceRuleSet.getDtLastStarted().get(Calendar.YEAR)>2005)
		{
			Date date = deviceRuleSet.getDtLastStarted().getTime();
			jLastStartedLabel1.setText(dateFormat.format(date));
		}
		
		// Each stored schedule maps to a frequency button plus a start condition: plain Daily,
		// Weekly and Monthly select scheduled time, and the Continuous-suffixed variants select
		// run immediately. Continuous disables the start-condition buttons, and any other value
		// leaves the default Continuous selection.
		Schedules scheduleType = deviceRuleSet.getSchedule();
		if (scheduleType==Schedules.Continuous) 
		{
			jContinousRadioButton.setSelected(true);
			setOtherSchedulingComponents(false);	
		}
		if (scheduleType==Schedules.Daily) 
		{
			setOtherSchedulingComponents(true);
			jDailyRadioButton.setSelected(true);		
			jScheduledTimeRadioButton.setSelected(true);
		}
		if (scheduleType==Schedules.Weekly) 
		{
			setOtherSchedulingComponents(true);
			jWeeklyRadioButton.setSelected(true);
			jScheduledTimeRadioButton.setSelected(true);
		}
		if (scheduleType==Schedules.Monthly) 
		{
			setOtherSchedulingComponents(true);
			jMonthlyRadioButton.setSelected(true);
			jScheduledTimeRadioButton.setSelected(true);
		}
		if (scheduleType==Schedules.DailyContinuous) 
		{
			setOtherSchedulingComponents(true);
			jDailyRadioButton.setSelected(true);
			jNextTimeRadioButton.setSelected(true);
		}
		if (scheduleType==Schedules.WeeklyContinuous) 
		{
			setOtherSchedulingComponents(true);
			jWeeklyRadioButton.setSelected(true);
			jNextTimeRadioButton.setSelected(true);
		}
		if (scheduleType==Schedules.MonthlyContinuous)
		{
			setOtherSchedulingComponents(true);
			jMonthlyRadioButton.setSelected(true);
			jNextTimeRadioButton.setSelected(true);
		}				
		Calendar olddtStart = deviceRuleSet.getDtStart();
		int startYear = olddtStart.get(Calendar.YEAR);
		int currentYear = Calendar.getInstance().get(Calendar.YEAR);
		// A start year before 2005 or after the current year is replaced with today at midnight,
		// so a stored year of 1970 shows today at 12:00 AM.
		if((startYear < 2005) || (startYear > currentYear))
		{	
			olddtStart = Calendar.getInstance();
			olddtStart.set(Calendar.HOUR_OF_DAY, 0);
			olddtStart.set(Calendar.MINUTE, 0);
		}
		
		setConfiguredDate(olddtStart);		
		// Only Include and Exclude rules with the FolderName predicate are shown.
		// writeChangedRules rebuilds the rule list from these tables alone, so any other rule is
		// dropped the next time rules are written.
		DeviceRule[] deviceRules = deviceRuleSet.getDrs().getDeviceRule();
		
		this.excludeTableModel.removeRow(0);
		this.includeTableModel.removeRow(0);
		
		for(int i = 0; i < deviceRules.length; ++i)
		{	
			DeviceRule deviceRule = deviceRules[i];
			if(deviceRule.getVerb() == Verbs.Exclude)
			{
				if((deviceRule.getPredicate() == Predicates.FolderName))
				{
					Object[] row = new Object[1];
					row[0] = deviceRule.getPath();
					Util.debug("Adding exclude path = "+ deviceRule.getPath());
					excludeTableModel.addRow(row);
				}
			}
			if(deviceRule.getVerb() == Verbs.Include)
			{
				if((deviceRule.getPredicate() == Predicates.FolderName))
				{
					Object[] row = new Object[1];
					row[0] = deviceRule.getPath();
					Util.debug("Adding include path = "+ deviceRule.getPath());
					includeTableModel.addRow(row);
				}
			}
		}
		
		// The rule set's target path goes into the text field unchanged.
		jTargetTextField.setText(deviceSet.getRuleSet().getStrTargetPath());
		OverwriteDirectives overWriteDirective = deviceSet.getRuleSet().getOverwriteDirective();
		// OverwriteAlways and OverwriteOnce both check the box. saveChanges writes back only
		// OverwriteAlways or KeepOriginalAlways, so Once becomes Always after Done.
		if ((overWriteDirective==OverwriteDirectives.OverwriteAlways) || (overWriteDirective==OverwriteDirectives.OverwriteOnce))
		{
			jOverwriteCheckBox.setSelected(true);		
		}
		else
		{
			jOverwriteCheckBox.setSelected(false);	
		}
		
		// An empty or null stored list shows a single hint row in the first column. The blank row
		// from construction stays above it.
		ArrayList fileList = deviceSet.getFileList();
		if (fileList == null || fileList.size() == 0) 
		{
			Object[] row = new Object[1];
			row[0] = new String("Click the button below to populate the list");
			fileTableModel.addRow(row);
			fileTableModel.fireTableChanged(new TableModelEvent(fileTableModel));
		}
		else
		{
			// Stored entries fill only the path column, with no size. Sizes appear only for rows
			// added by run.
			for (int i = 0; i < fileList.size(); i++)
			{
				Object[] row = new Object[1];
				row[0] = fileList.get(i);
				fileTableModel.addRow(row);
			}
			
			// trigger the table changed event
			fileTableModel.fireTableChanged(new TableModelEvent(fileTableModel));
		}
		
		excludeTableModel.fireTableChanged(new TableModelEvent(excludeTableModel));
		includeTableModel.fireTableChanged(new TableModelEvent(includeTableModel));	
	}
	
	/**
	 * Start conditions matter only for the timed schedules, so they are disabled under Continuous
	 * and enabled for Daily, Weekly and Monthly.
	 */
	private void setOtherSchedulingComponents(boolean value)
	{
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
			jAutomateCheckBox.setSelected(true);
			jAutomateCheckBox.setToolTipText("Enable this job.\nPerform automatic restores for all files that satisfy this job");
			jAutomateCheckBox.setPreferredSize(new Dimension(143, 21));
			jAutomateCheckBox.setBounds(new Rectangle(13, 18, 143, 21));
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
			// After setViewportView the table's parent is the viewport, so this paints the area
			// below the last row white as well.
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
			// Location and size are set separately because the top panel uses a null layout.
			jDailyRadioButton.setLocation(new Point(28, 48));
			jDailyRadioButton.setSize(new Dimension(79, 21));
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
			jContinousRadioButton.setText("Continuous");
			// Continuous is the starting selection, which initializeUI keeps for a new rule or an
			// unrecognised schedule.
			jContinousRadioButton.setSelected(true);
			jContinousRadioButton.setBounds(new Rectangle(28, 23, 113, 21));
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
			jScheduledTimeRadioButton.setBounds(new Rectangle(30, 30, 216, 24));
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
			jNextTimeRadioButton.setSelected(true);
			jNextTimeRadioButton.setBounds(new Rectangle(30, 57, 300, 24));
		}
		return jNextTimeRadioButton;
	}

	/**
	 * This method initializes jNameTextField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJNameTextField() {
		if (jNameTextField == null) 
		{
			jNameTextField = new JTextField();
			jNameTextField.setBackground(new Color(238, 238, 238));
			jNameTextField.setBounds(new Rectangle(121, 44, 240, 20));
			jNameTextField.setPreferredSize(new Dimension(190, 20));
			// The later bounds replace the earlier ones, so the field is 190 wide.
			jNameTextField.setBounds(new Rectangle(121, 43, 190, 20));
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
			jExtensionsTextField.setBackground(new Color(238, 238, 238));
			jExtensionsTextField.setPreferredSize(new Dimension(189, 20));
			jExtensionsTextField.setBounds(new Rectangle(30, 69, 302, 20));
			jExtensionsTextField.setToolTipText("List of extensions for files for this rule. \nFor e.g. jpeg, gif for images. " +
					"Multiple rules can be added with the delimiter ','");
		}
		return jExtensionsTextField;
	}

	/**
	 * This method initializes jTopPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJTopPanel() {
		if (jTopPanel == null) 
		{    
			// Label for the continuous frequency field, placed on the same row as the Continuous
			// button.
			this.JContinousFrequency = new JLabel();
			this.JContinousFrequency.setBounds(new Rectangle(145, 27, 136, 16));
			this.JContinousFrequency.setToolTipText("Time:");
			this.JContinousFrequency.setText("Frequency (in minutes):");
			this.JContinousFrequency.setBackground(new Color(238, 238, 238));        
			jTopPanel = new JPanel();
			jTopPanel.setBackground(new Color(238, 238, 238));
			jTopPanel.setLayout(null);
			jTopPanel.setBounds(new Rectangle(16, 14, 347, 122));
			jTopPanel.setBorder(BorderFactory.createTitledBorder(null, "Frequency", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
					new Font("Lucida Grande", Font.BOLD, 12), new Color(51, 51, 51)));
			jTopPanel.add(getJContinousRadioButton(), null);
			jTopPanel.add(getJDailyRadioButton(), null);
			jTopPanel.add(getJWeeklyRadioButton(), null);
			jTopPanel.add(getJMonthlyRadioButton(), null);          
			jTopPanel.add(JContinousFrequency, null);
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
			jBottomPanel.setBounds(new Rectangle(21, 273, 340, 89));
			jBottomPanel.setBorder(BorderFactory.createTitledBorder(null, "Start Conditions", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
					new Font("Lucida Grande", Font.BOLD, 12), new Color(51, 51, 51)));
			jBottomPanel.add(getJScheduledTimeRadioButton(), null);
			jBottomPanel.add(getJNextTimeRadioButton(), null);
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
			jAddExclusionButton.setIcon(new ImageIcon(getClass().getResource(ImageResources.excludeFolderImage)));
			jAddExclusionButton.setRolloverIcon(new ImageIcon(getClass().getResource(ImageResources.excludeFolderHoverImage)));
			jAddExclusionButton.setPressedIcon(new ImageIcon(getClass().getResource(ImageResources.excludeFolderPressedImage)));
			jAddExclusionButton.setAlignmentX(Component.CENTER_ALIGNMENT);
			jAddExclusionButton.setPreferredSize(new Dimension(120, 30));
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
			jDeleteExclusionButton.setIcon(new ImageIcon(getClass().getResource(ImageResources.removeFolderImage2)));			
			jDeleteExclusionButton.setRolloverIcon(new ImageIcon(getClass().getResource(ImageResources.removeFolderHoverImage2)));
			jDeleteExclusionButton.setPressedIcon(new ImageIcon(getClass().getResource(ImageResources.removeFolderPressedImage2)));
			jDeleteExclusionButton.setAlignmentX(Component.CENTER_ALIGNMENT);
			jDeleteExclusionButton.setPreferredSize(new Dimension(124, 30));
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
	private JPanel getJInformationPanel() {
		if (jInformationPanel == null) {
			this.jTragetLabel = new JLabel();
			this.jTragetLabel.setBounds(new Rectangle(16, 78, 76, 16));
			this.jTragetLabel.setText("Target Path: ");
			this.jTragetLabel.setBackground(new Color(238, 238, 238));
			jInformationPanel = new JPanel();
			jInformationPanel.setBackground(new Color(238, 238, 238));
			jInformationPanel.setLayout(null);
			jInformationPanel.setBorder(BorderFactory.createTitledBorder(null, "Information", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
					new Font("Lucida Grande", Font.BOLD, 12), new Color(51, 51, 51)));
			jInformationPanel.setPreferredSize(new Dimension(346, 140));
			jInformationPanel.add(getJAutomateCheckBox(), null);
			jInformationPanel.add(jNameLabel, null);
			jInformationPanel.add(getJNameTextField(), null);
			jInformationPanel.add(jLastStartedLabel, null);
			jInformationPanel.add(jLastStartedLabel1, null);
			jInformationPanel.add(jTragetLabel, null);
			jInformationPanel.add(getJTargetTextField(), null);
			jInformationPanel.add(getJOverwriteCheckBox(), null);
		}
		return jInformationPanel;
	}

	/**
	 * This method initializes jAddButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJAddButton() 
	{
		if (jAddButton == null) 
		{
			jAddButton = new JButton();
			jAddButton.setBackground(new Color(238, 238, 238));
			jAddButton.setIcon(new ImageIcon(getClass().getResource(ImageResources.includeFolderImage2)));
			jAddButton.setRolloverIcon(new ImageIcon(getClass().getResource(ImageResources.includeFolderHoverImage2)));
			jAddButton.setPressedIcon(new ImageIcon(getClass().getResource(ImageResources.includeFolderPressedImage2)));
			jAddButton.setToolTipText("Add folder to be included");
			jAddButton.setPreferredSize(new Dimension(120, 30));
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
			jRemoveButton.setIcon(new ImageIcon(getClass().getResource(ImageResources.removeFolderImage2)));			
			jRemoveButton.setRolloverIcon(new ImageIcon(getClass().getResource(ImageResources.removeFolderHoverImage2)));
			jRemoveButton.setPressedIcon(new ImageIcon(getClass().getResource(ImageResources.removeFolderPressedImage2)));						
			jRemoveButton.setToolTipText("Delete included folder");
			jRemoveButton.setPreferredSize(new Dimension(124, 30));
			jRemoveButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			jRemoveButton.setText("");							
			jRemoveButton.addActionListener(this);
		}
		return jRemoveButton;
	}
	
	/**
	 * Each branch compares the event source with one widget, so one event runs at most one branch
	 * even though they are separate if statements.
	 */
	public void actionPerformed(ActionEvent e) 
	{		
		int returnVal = 0;				
		
		if (e.getSource() == jAddButton)
		{
			// The second argument is true for an included folder and false for an excluded one.
			// The result is read through proceed and getUncPath after setVisible returns.
			RestorePathIncludeDialog restorePathDialog  = new RestorePathIncludeDialog(this, true);
			restorePathDialog.setVisible(true);
			restorePathDialog.requestFocus();
			if( restorePathDialog.proceed() == true)
			{
				String trunkPath = restorePathDialog.getUncPath();
				// An empty path adds nothing and writes nothing.
				if(trunkPath.equals("") == false)
				{
					Object[] row = new Object[1];
					row[0] = trunkPath;
					Util.debug("Adding include path = "+ trunkPath);
					this.includeTableModel.addRow(row);
					this.includeTableModel.fireTableChanged(new TableModelEvent(this.includeTableModel));
					this.includeRulesChanged = true;
					// Rules are written as soon as the folder is added. This call passes true, so
					// the device set's new-rule flag becomes true, while every other call passes
					// false.
					this.writeChangedRules(true);	
					
				}
			}
			else
			{
				Util.debug("Add Included path cancelled");				
			}
			restorePathDialog.dispose();
		}
		if(e.getSource() == jRemoveButton)
		{			
			// The selected view row is used directly as the model row; no sorter is installed, so
			// the two indices match.
			int index = jInclusionTable.getSelectedRow();					
			includeTableModel.removeRow(index);
			includeTableModel.fireTableChanged(new TableModelEvent(includeTableModel));
			this.includeRulesChanged = true;
			// Removal is written immediately, so Cancel does not undo it.
			this.writeChangedRules(false);	
		}
		if(e.getSource() == jAddExclusionButton)
		{
			// Same flow as adding an included folder, but with false for an excluded folder and no
			// change to the new-rule flag.
			RestorePathIncludeDialog restorePathDialog  = new RestorePathIncludeDialog(this, false);
			restorePathDialog.setVisible(true);
			restorePathDialog.requestFocus();
			if( restorePathDialog.proceed() == true)
			{
				String trunkPath = restorePathDialog.getUncPath();
				if(trunkPath.equals("") == false)
				{
					Object[] row = new Object[1];
					row[0] = trunkPath;
					Util.debug("Adding exclude path = "+ trunkPath);
					this.excludeTableModel.addRow(row);
					this.excludeRulesChanged = true;
					this.writeChangedRules(false);	
					
				}
			}
			else
			{
				Util.debug("Add Included path cancelled");
			}
			// The change event fires whether or not a path was added.
			this.excludeTableModel.fireTableChanged(new TableModelEvent(this.excludeTableModel));
		}
		if(e.getSource() == jDeleteExclusionButton)
		{			
			int index = jExclusionTable.getSelectedRow();					
			excludeTableModel.removeRow(index);
			excludeTableModel.fireTableChanged(new TableModelEvent(excludeTableModel));
			this.excludeRulesChanged = true;
			this.writeChangedRules(false);	
		}

		if(e.getSource() == jOkButton)
		{					
			// The answer is set before saving, and the indexer started by Populate List is stopped
			// before the dialog closes.
			this.answer = 2;
			this.saveChanges();
			if(indexer != null)
			{
				indexer.stopIndexing();
			}
			dispose();
		}			
		// Cancel writes nothing itself, but folder adds and removals made earlier have already
		// been written to the device set.
		if(e.getSource() == jCancelButton)
		{					
			this.answer = 1;
			dispose();
		}	
		
		// The four frequency buttons only toggle whether the start conditions can be chosen. The
		// schedule itself is read in setSchedule on Done.
		if(e.getSource() == this.jContinousRadioButton)
		{
			setOtherSchedulingComponents(false);
		}
		if(e.getSource() == this.jDailyRadioButton)
		{
			setOtherSchedulingComponents(true);
		}
		if(e.getSource() == this.jWeeklyRadioButton)
		{
			setOtherSchedulingComponents(true);
		}
		if(e.getSource() == this.jMonthlyRadioButton)
		{
			setOtherSchedulingComponents(true);
		}
		if(e.getSource() == this.jPopulateButton)
		{
			// A click starts a populater thread at minimum priority, unless one is still running.
			if (populater == null || !populater.isAlive())
			{
				populater = new Thread(this);
				populater.setPriority(Thread.MIN_PRIORITY);
				populater.start();
			}
		}
	}

	/**
	 * This method initializes jFileListScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJFileListScrollPane() {
		if (jFileListScrollPane == null) {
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
	private JTable getJFileListTable() {
		if (jFileListTable == null) {
			jFileListTable = new JTable(fileTableModel);
			jFileListTable.getTableHeader().setBackground(new Color(238, 238, 238));
			jFileListTable.setBackground(Color.WHITE);
		}
		return jFileListTable;
	}

	/**
	 * setSchedule runs first and may already mark the set changed. The overwrite directive is
	 * written on every Done, while names, rules, types, limit and target are rewritten only when
	 * checkForRuleChanges reports a difference.
	 */
	private void saveChanges()
	{
		this.setSchedule();
		
		DeviceSet deviceSet = sharedData.getTrunkInterface().getDeviceSetContainer().DefaultDeviceSets[selectedIndex];
		DeviceRuleSet deviceRuleSet = sharedData.getTrunkInterface().getDeviceSetContainer().DefaultDeviceSets[selectedIndex].getRuleSet();
		
		//update overwrite directive on the rule set (not saved as deviceRule)
		if (jOverwriteCheckBox.isSelected())
		{
			deviceRuleSet.setOverwriteDirective(OverwriteDirectives.OverwriteAlways);
		}
		else
		{
			deviceRuleSet.setOverwriteDirective(OverwriteDirectives.KeepOriginalAlways);
		}

        // write all changes back to the device set
		if(this.checkForRuleChanges())
		{	
			this.writeChangedRules(false);				
		}
	}
	
	private ButtonGroup getButtonGroup() 
	{
		if (buttonGroup == null) 
		{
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
	 * Derives the schedule from the frequency and start-condition buttons, for example Weekly with
	 * run immediately gives WeeklyContinuous. If no frequency button is selected the original
	 * schedule is kept.
	 */
	private void setSchedule()
	{
		Calendar dtStart = Calendar.getInstance();
		
		DeviceSet deviceSet = sharedData.getTrunkInterface().getDeviceSetContainer().DefaultDeviceSets[selectedIndex];
		DeviceRuleSet deviceRuleSet = deviceSet.getRuleSet();
		Schedules origScheduleType = deviceRuleSet.getSchedule();
		Schedules newScheduleType = origScheduleType;
		// The fallback start time is the rule set's last-started time, or now when that is null.
		Calendar olddtStart = deviceRuleSet.getDtLastStarted();
		if(olddtStart == null) olddtStart = Calendar.getInstance();
		dtStart = olddtStart;
		if(jDailyRadioButton.isSelected())
		{
			if (jNextTimeRadioButton.isSelected())
			{
				newScheduleType = Schedules.DailyContinuous;
			}
			else
				newScheduleType = Schedules.Daily;			
		}
		if(jWeeklyRadioButton.isSelected())
		{
			if (jNextTimeRadioButton.isSelected())
			{
				newScheduleType = Schedules.WeeklyContinuous;			
			}
			else
				newScheduleType = Schedules.Weekly;			
		}
		if(jMonthlyRadioButton.isSelected())
		{
			if (jNextTimeRadioButton.isSelected())
			{
				newScheduleType = Schedules.MonthlyContinuous;
			}
			else
				newScheduleType = Schedules.Monthly;			
		}
		
		//set start time (common code for several options); hour or minute text that is not a
		// number keeps the old start time, as the frequency below keeps its value
		try
		{
			dtStart = readConfiguredDate();
		}
		catch (NumberFormatException ex)
		{
			ex.printStackTrace();
		}
	
		// Continuous ignores the start condition. The frequency is accepted only as a positive
		// integer, for example "15"; "0" or "abc" leaves both the setting and the static value
		// unchanged.
		if(jContinousRadioButton.isSelected())
		{
			newScheduleType = Schedules.Continuous;	
			deviceRuleSet.setDtStart(dtStart);	
			String strContinousFrequency = jContinousTextField.getText();
			try
			{
				int iContinousFrequency = Integer.parseInt(strContinousFrequency);
				if (iContinousFrequency>0)
				{
					// The container setting is rewritten only when the text differs from what it
					// holds, but the static CONTINOUS_FREQUENCY on DeviceSet is updated every
					// time, which affects all device sets.
					String origContinousFrequency = sharedData.getTrunkInterface().getDeviceSetContainer().getSetting(DeviceSetContainer.SettingContinousFrequency);
					if ((origContinousFrequency==null) || (!origContinousFrequency.equals(strContinousFrequency)))
					{
						sharedData.getTrunkInterface().getDeviceSetContainer().addSetting(DeviceSetContainer.SettingContinousFrequency, strContinousFrequency);
					}
					DeviceSet.CONTINOUS_FREQUENCY = iContinousFrequency;
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}					
		}
		else
		{
			deviceRuleSet.setDtStart(dtStart);			
		}
		
		deviceRuleSet.setSchedule(newScheduleType);
		// readConfiguredDate always returns a fresh Calendar, so dtStart is the same object as
		// olddtStart only when the time text could not be read. Otherwise this comparison is
		// true, and every save marks the rules changed and stamps the last-updated setting.
		if (newScheduleType!=origScheduleType || dtStart!=olddtStart)
			markRulesChanged(deviceSet);
	}
	
	/**
	 * Returns true at the first difference from the load-time snapshots, checking name, enabled
	 * state, folder flags, include types, exclude types and then the size limit.
	 */
	private boolean checkForRuleChanges()
	{
		if(!this.origName.equals(this.jNameTextField.getText()))
			return true;
		if(this.origEnabled != jAutomateCheckBox.isSelected())
			return true;
		if(this.excludeRulesChanged || this.includeRulesChanged)
				return true;
		String extensions = "";
		// With include-all selected the typed text is ignored and compared as "", so switching to
		// include-all from a typed list counts as a change.
		if (jIncludeRadioButton.isSelected()) 
		{
			extensions = jExtensionsTextField.getText();
		}
		if (!this.origExtensions.equals(extensions)) return true;
		String exExtensions = "";
		if (jExcludeExtCheckBox.isSelected()) 
		{
			exExtensions = jTextField.getText();
		}
		if (!this.excludeExtensions.equals(exExtensions)) return true;		
		// The limit is compared only while its box is ticked, so unticking it alone reports no
		// change. Empty or non-numeric text, or a value that is not positive, also reports no
		// change, for example "No Upper Limit".
		if(jExcludeSizeCheckBox.isSelected())
		{			
			String strMaxSize = jSizeTextField.getText();
			long maxSize = -1;
			try
			{
				if(strMaxSize.equals(""))
					return false;
				maxSize = Long.parseLong(strMaxSize);
				if( (maxSize > 0) && (maxSize != this.excludeSize))
						return true;
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		return false;
	}
	
	/**
	 * Writes the whole form into the device set: name, enabled state, a rebuilt rule list, type
	 * filters, size limit and target path. It then marks the set changed and sets its new-rule
	 * flag to the argument.
	 */
	private void writeChangedRules(boolean resetNewRule)
	{
		DeviceSet deviceSet = sharedData.getTrunkInterface().getDeviceSetContainer().DefaultDeviceSets[selectedIndex];
		DeviceRuleSet deviceRuleSet = sharedData.getTrunkInterface().getDeviceSetContainer().DefaultDeviceSets[selectedIndex].getRuleSet();
		
		deviceRuleSet.setName(this.jNameTextField.getText());
		// The enabled state is written to the device set, while initializeUI reads it from the
		// rule set.
		deviceSet.setEnabled(jAutomateCheckBox.isSelected());
		
		// The rule list is cleared and rebuilt from the two path tables and the filters below.
		deviceRuleSet.setDrs(null);		
		// Excluded folders are added before included ones, each in table order, with a null second
		// argument to addNewRule.
		String[] excludedRules = readExcludeListView();	
		for(int i = 0; i < excludedRules.length; ++i)
		{
			deviceSet.addNewRule(Verbs.Exclude, null, excludedRules[i], Predicates.FolderName);
		}
		
		String[] includedRules = readIncludeListView();	
		for(int i = 0; i < includedRules.length; ++i)
		{
			deviceSet.addNewRule(Verbs.Include, null, includedRules[i], Predicates.FolderName);
		}
		
		String extensions = "";
		if (jIncludeRadioButton.isSelected()) 
		{
			extensions = jExtensionsTextField.getText();
		}
		// Types are lower-cased and spaces are stripped, so " JPG, Gif" becomes "jpg,gif". An
		// empty value writes nothing, so the rules cleared above keep no include types.
		if (!extensions.equals("")) 
		{
			String exts = extensions.toLowerCase();
			exts = exts.replace(" ", "");
			deviceSet.setExtensions(exts);
		}
		
		String exExtensions = "";
		if (jExcludeExtCheckBox.isSelected()) 
		{
			exExtensions = jTextField.getText();
		}
		// Same normalisation as the include types. An empty value writes no exclude types.
		if (!exExtensions.equals("")) 
		{
			String exts = exExtensions.toLowerCase();
			exts = exts.replace(" ", "");
			deviceSet.setExcludeExtensions(exts);			
		}
		// Only a ticked box with a positive number writes a limit. An unticked box writes no limit
		// here, so a limit already stored on the set is left as it was.
		if(jExcludeSizeCheckBox.isSelected())
		{			
			String strMaxSize = jSizeTextField.getText();
			// The excludeSize field is overwritten here. It ends at -1 when the text is empty or
			// not a number, and no limit is then written.
			excludeSize = -1;
			try
			{
				if(!strMaxSize.equals(""))
					excludeSize = Long.parseLong(strMaxSize);
				if( excludeSize > 0)
				{
					// the limit is entered in MB
					deviceSet.setSizeLimit(excludeSize * 1024L * 1024L);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}

		// The target path is copied as typed, with no normalisation.
		deviceSet.getRuleSet().setStrTargetPath(jTargetTextField.getText());
		this.markRulesChanged(deviceSet);
		// Runs last so the flag reflects this call's argument regardless of what the steps above
		// did.
		deviceSet.setNewRule(resetNewRule);
	}
	
	/**
	 * Reads the exclude table as shown, cell by cell. The cast holds because every row added by
	 * this class holds a String path.
	 */
	private String[] readExcludeListView()
	{	    
		int count = this.jExclusionTable.getRowCount();
		String[] excludedDirs = new String[count];
		
		for(int i = 0; i < count; ++i)
		{
			excludedDirs[i] = (String)this.jExclusionTable.getValueAt(i, 0);
		}
		return excludedDirs;
	}
	
	/**
	 * Same as readExcludeListView for the include table.
	 */
	private String[] readIncludeListView()
	{	     
		int count = this.jInclusionTable.getRowCount();
		String[] includedDirs = new String[count];
		
		for(int i = 0; i < count; ++i)
		{
			includedDirs[i] = (String)this.jInclusionTable.getValueAt(i, 0);
		}
		return includedDirs;
	}
	
	/**
	 * Callers read this after the modal dialog closes.
	 */
	public int getAnswer()
	{
		return this.answer;
	}
	
	/**
	 * This method initializes jMiddlePanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJMiddlePanel() {
		if (jMiddlePanel == null) {
			JStartTime = new JLabel();
			JStartTime.setBackground(new Color(238, 238, 238));
			JStartTime.setText("Time:");
			JStartTime.setSize(new Dimension(37, 17));
			JStartTime.setLocation(new Point(28, 74));
			// The second location replaces the first. The date label below does the same.
			JStartTime.setLocation(new Point(32, 74));
			JStartTime.setToolTipText("Time:");
			JStartDate = new JLabel();
			JStartDate.setBackground(new Color(238, 238, 238));
			JStartDate.setToolTipText("Date: ");
			JStartDate.setSize(new Dimension(38, 16));
			JStartDate.setLocation(new Point(28, 32));
			JStartDate.setLocation(new Point(32, 32));
			JStartDate.setText("Date: ");
			jMiddlePanel = new JPanel();
			jMiddlePanel.setBackground(new Color(238, 238, 238));
			jMiddlePanel.setLayout(null);
			jMiddlePanel.setBounds(new Rectangle(16, 150, 346, 108));
			jMiddlePanel.setBorder(BorderFactory.createTitledBorder(null, "Start Time", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Lucida Grande", Font.BOLD, 12), new Color(51, 51, 51)));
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
	private JComboBox getJDateComboBox() {
		if (jDateComboBox == null) {
			// Always offers 31 days regardless of month. The selected index is the day minus one.
			String [] dateStrings = {"1", "2", "3","4","5", "6","7","8","9","10","11","12","13","14","15","16","17","18","19","20","21","22","23","24","25","26","27","28","29","30","31"};
			jDateComboBox = new JComboBox(dateStrings);
			jDateComboBox.setBackground(new Color(238, 238, 238));
			jDateComboBox.setBounds(new Rectangle(74, 31, 72, 22));
		}
		return jDateComboBox;
	}

	/**
	 * This method initializes jMonthComboBox	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	private JComboBox getJMonthComboBox() {
		if (jMonthComboBox == null) {
			// Indices 0 to 11 line up with Calendar.MONTH, which setConfiguredDate relies on.
			String [] monthStrings = {"Jan", "Feb", "Mar","Apr","May", "June","July", "Aug","Sep","Oct","Nov","Dec"};
			jMonthComboBox = new JComboBox(monthStrings);
			jMonthComboBox.setBackground(new Color(238, 238, 238));
			jMonthComboBox.setBounds(new Rectangle(159, 30, 100, 22));
		}
		return jMonthComboBox;
	}

	/**
	 * This method initializes jHourTextField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJHourTextField() {
		if (jHourTextField == null) {
			jHourTextField = new JTextField();
			jHourTextField.setBackground(new Color(238, 238, 238));
			jHourTextField.setHorizontalAlignment(SwingConstants.RIGHT);
			jHourTextField.setSize(new Dimension(41, 17));
			jHourTextField.setLocation(new Point(78, 75));
			jHourTextField.setText("12");
		}
		return jHourTextField;
	}

	/**
	 * This method initializes jMinuteTextField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJMinuteTextField() {
		if (jMinuteTextField == null) {
			jMinuteTextField = new JTextField();
			jMinuteTextField.setBackground(new Color(238, 238, 238));
			jMinuteTextField.setText("00");
			jMinuteTextField.setLocation(new Point(130, 75));
			jMinuteTextField.setSize(new Dimension(41, 17));
			jMinuteTextField.setHorizontalAlignment(SwingConstants.RIGHT);
			jMinuteTextField.setName("jMinuteTextField");
		}
		return jMinuteTextField;
	}

	/**
	 * This method initializes jAmPmComboBox	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	private JComboBox getJAmPmComboBox() {
		if (jAmPmComboBox == null) {
			String [] amPmStrings = {"AM", "PM"};
			jAmPmComboBox = new JComboBox(amPmStrings);
			jAmPmComboBox.setBackground(new Color(238, 238, 238));
			jAmPmComboBox.setBounds(new Rectangle(189, 74, 70, 22));			
		}
		return jAmPmComboBox;
	}
	
	/**
	 * Builds the start time in the current year from the day, month, hour and minute widgets and
	 * parses it back into a Calendar. Non-numeric hour or minute text throws NumberFormatException
	 * from Integer.valueOf, which setSchedule catches.
	 */
	private Calendar readConfiguredDate()
	{
		Calendar dtConfigure = Calendar.getInstance();
		int date = jDateComboBox.getSelectedIndex();
		date += 1;
		int month = jMonthComboBox.getSelectedIndex();
		month += 1;
		int year	= dtConfigure.get(Calendar.YEAR);
		int hour;
		String strHour = jHourTextField.getText();		
		hour = Integer.valueOf(strHour).intValue();
		boolean amSelected = true;
		// 12-hour to 24-hour conversion: PM adds 12 to hours below 12, so 7 PM becomes 19 and 12
		// PM stays 12. AM turns 12 into 0.
		if(jAmPmComboBox.getSelectedIndex() == 1)	{
			if(hour < 12)	{
				hour += 12;
			}
		}	else	{
			if(hour == 12)	{
				hour = 0;
			}
		}
		
		int minute;
		String strMinute = jMinuteTextField.getText();
		minute = Integer.valueOf(strMinute).intValue();
		// Month is shifted to 1-based for the pattern. For month index 4, day index 2, 7 PM and
		// "30", the text is the current year followed by "/5/3 19:30". The minute text is used as
		// typed.
		String strDate = Integer.toString(year) + "/" + Integer.toString(month) + "/" + Integer.toString(date) + " " + Integer.toString(hour) + ":" + strMinute;
		
		DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		
		try
		{
			// SimpleDateFormat is lenient by default, so a day beyond the month's end, such as 31
			// June, rolls into the next month instead of failing.
			Date dateConfigure = dateFormat.parse(strDate);
			dtConfigure.setTime(dateConfigure);
		}
		catch(Exception e)
		{
			dtConfigure.set(Calendar.HOUR_OF_DAY, hour);
			dtConfigure.set(Calendar.MINUTE, minute);
			dtConfigure.set(Calendar.DATE, date);
			dtConfigure.set(Calendar.MONTH, month);
		}
		
		return dtConfigure;
	}
	
	/**
	 * Inverse of readConfiguredDate: day and month go to combo indices, and the 24-hour clock is
	 * shown as a zero-padded 12-hour value with AM or PM.
	 */
	private void setConfiguredDate(Calendar dtConfigure)
	{
		jDateComboBox.setSelectedIndex(dtConfigure.get(Calendar.DATE)-1);
		jMonthComboBox.setSelectedIndex(dtConfigure.get(Calendar.MONTH));
		int hour = dtConfigure.get(Calendar.HOUR_OF_DAY);
		String strHour = (new Integer(hour)).toString();
		String strMinute = (new Integer(dtConfigure.get(Calendar.MINUTE))).toString();
		int index = 0;
		// Hour 15 shows "03" with PM, and hour 0 shows "12" with AM. Hour 12 stays "12", and the
		// AM_PM check below selects PM for it.
		if(hour > 12)	{
			hour -= 12;
			strHour = (new Integer(hour)).toString();
			index = 1;
		}else	if(hour == 0)	{
			strHour = "12";
		}
		if(strHour.length() == 1)	{
			strHour = "0" + strHour;
		}
		// Minutes are padded to two digits, so 7 shows as "07".
		if(strMinute.length() == 1)	{
			strMinute = "0" + strMinute;
		}
		jHourTextField.setText(strHour);
		jMinuteTextField.setText(strMinute);
		if(dtConfigure.get(Calendar.AM_PM) == Calendar.PM)	{
			index = 1;
		}
		jAmPmComboBox.setSelectedIndex(index);
	}

	/**
	 * This method initializes jPopulateButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJPopulateButton() {
		if (jPopulateButton == null) {
			jPopulateButton = new JButton();
			jPopulateButton.setBackground(new Color(238, 238, 238));
			jPopulateButton.setText("Populate List");
			jPopulateButton.addActionListener(this);
			jPopulateButton.setAlignmentX(Component.CENTER_ALIGNMENT);
		}
		return jPopulateButton;
	}
	/**
	 * Body of the populate thread. It starts an indexer for this device set in populate mode,
	 * clears the file table, then polls the set's file list once a second until the indexer
	 * reports it is finished. Any exception, including an interrupt during sleep, ends polling
	 * with a stack trace.
	 */
	public void run()
	{
		try
		{
			 indexer = new IndexerThread(this.sharedData.getTrunkInterface(), false, this.selectedIndex);
			 indexer.setPopulate(true);
			 indexer.start();
			 // Number of file-list entries already turned into rows, so each pass appends only
			 // entries added since the previous one.
			 int counter = 0;
			 // Clears every row, including the hint row and the initial blank row, before the new
			 // file names arrive.
			 // The table model changes on the event thread, in the order they are queued.
			 SwingUtilities.invokeLater(() -> {
				 this.fileTableModel.getDataVector().removeAllElements();
				 this.fileTableModel.fireTableChanged(new TableModelEvent(this.fileTableModel));
			 });
			 while(!this.indexer.isFinished())
			 {
				 // The cursor is default while sleeping and switched to wait after each sleep,
				 // from this thread rather than the event thread.
				 jTabbedPane.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				 Thread populater = this.populater;
				 Thread.sleep(1000);
				 jTabbedPane.setCursor(new Cursor(Cursor.WAIT_CURSOR));
				 DeviceSet deviceSet = this.sharedData.getTrunkInterface().getDeviceSetContainer().DefaultDeviceSets[selectedIndex];
				 ArrayList fileList = deviceSet.getFileList();
				 // Nothing is indexed yet, so the loop sleeps and checks again.
				 if (fileList == null || fileList.size() == 0) 
				 {
					 continue;
				 }
				 else
				 {						 					
					// append only the files indexed since the last pass
					for(int i = counter; i < fileList.size(); ++i)
					{
						Object[] row = new Object[2];
						// Indexing uses counter, not i. Both advance together, starting where the
						// last pass stopped.
						String filePath = (String) fileList.get(counter++);
						File file = new File(filePath);
						// File.length returns 0 for a path that no longer exists, so such files
						// show a zero size instead of failing.
						long fileSize = file.length();
						String strFileSize = Util.toFriendlyByteString(fileSize);
						row[0] = filePath;
						row[1] = strFileSize;
						// Each pass creates a new row array, so every queued lambda adds its own
						// row rather than a shared one.
						SwingUtilities.invokeLater(() -> fileTableModel.addRow(row));
					}
					
					// trigger the table changed event
					SwingUtilities.invokeLater(() -> this.fileTableModel.fireTableChanged(new TableModelEvent(this.fileTableModel)));
				 }
			 }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * This method initializes jButtonPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJButtonPanel() {
		if (jButtonPanel == null) {
			jButtonPanel = new JPanel();
			jButtonPanel.setBackground(new Color(238, 238, 238));
			// Null layout: Done and Cancel are placed by the bounds set in their getters.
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
	private JPanel getJExcludePathPanel() {
		if (jExcludePathPanel == null) {
			jExcludePathPanel = new JPanel();
			jExcludePathPanel.setBackground(new Color(238, 238, 238));
			jExcludePathPanel.setLayout(new BoxLayout(getJExcludePathPanel(), BoxLayout.Y_AXIS));
			jExcludePathPanel.setBounds(new Rectangle(0, 24, 378, 212));
			jExcludePathPanel.setBorder(BorderFactory.createTitledBorder(null, "Exclude Paths", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Lucida Grande", Font.BOLD, 12), new Color(51, 51, 51)));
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
	private JPanel getJExcludeExtensionsPanel() {
		if (jExcludeExtensionsPanel == null) {
			jExcludeExtensionsPanel = new JPanel();
			jExcludeExtensionsPanel.setBackground(new Color(238, 238, 238));
			jExcludeExtensionsPanel.setLayout(new FlowLayout());
			jExcludeExtensionsPanel.setPreferredSize(new Dimension(266, 120));
			jExcludeExtensionsPanel.setBounds(new Rectangle(19, 248, 345, 63));
			jExcludeExtensionsPanel.setBorder(BorderFactory.createTitledBorder(null, "Exclude File Types", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Lucida Grande", Font.BOLD, 12), new Color(51, 51, 51)));						
			jExcludeExtensionsPanel.add(getJExcludeExtCheckBox(), null);
			jExcludeExtensionsPanel.add(getJTextField(), null);
		}
		return jExcludeExtensionsPanel;
	}

	/**
	 * This method initializes jTextField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextField() {
		if (jTextField == null) {
			jTextField = new JTextField();
			jTextField.setBackground(new Color(238, 238, 238));
			jTextField.setMinimumSize(new Dimension(35, 20));
			jTextField.setText("");
			jTextField.setPreferredSize(new Dimension(140, 20));
		}
		return jTextField;
	}

	/**
	 * This method initializes jExcludeSizePanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJExcludeSizePanel() {
		if (jExcludeSizePanel == null) {
			jExcludeSizePanel = new JPanel();
			jExcludeSizePanel.setBackground(new Color(238, 238, 238));
			jExcludeSizePanel.setLayout(new FlowLayout());
			jExcludeSizePanel.setPreferredSize(new Dimension(267, 120));
			jExcludeSizePanel.setBounds(new Rectangle(20, 320, 344, 85));
			jExcludeSizePanel.setBorder(BorderFactory.createTitledBorder(null, "Limits", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Lucida Grande", Font.BOLD, 12), new Color(51, 51, 51)));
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
	private JTextField getJSizeTextField() {
		if (jSizeTextField == null) {
			jSizeTextField = new JTextField();
			jSizeTextField.setBackground(new Color(238, 238, 238));
			jSizeTextField.setMinimumSize(new Dimension(35, 20));
			// This placeholder is not a number, so ticking the box without replacing it stores no
			// limit and reports no change.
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
	private JPanel getJPathPanel() {
		if (jPathPanel == null) {
			jPathPanel = new JPanel();
			jPathPanel.setLayout(new BoxLayout(getJPathPanel(), BoxLayout.Y_AXIS));
			jPathPanel.setBackground(new Color(238, 238, 238));
			jPathPanel.setBorder(BorderFactory.createTitledBorder(null, "Included Folders", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Lucida Grande", Font.BOLD, 12), new Color(51, 51, 51)));
			jPathPanel.setPreferredSize(new Dimension(345, 128));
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
	private JPanel getJExtensionsPanel() {
		if (jExtensionsPanel == null) {
			jExtensionsPanel = new JPanel();
			jExtensionsPanel.setLayout(null);
			jExtensionsPanel.setBackground(new Color(238, 238, 238));
			jExtensionsPanel.setBorder(BorderFactory.createTitledBorder(null, "File Types", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Lucida Grande", Font.BOLD, 12), new Color(51, 51, 51)));
			jExtensionsPanel.setPreferredSize(new Dimension(346, 110));
			jExtensionsPanel.add(getJIncludeAllRadioButton(), null);
			jExtensionsPanel.add(getJIncludeRadioButton(), null);
			jExtensionsPanel.add(getJExtensionsTextField(), null);
			getExtensionsButtonGroup();
		}
		return jExtensionsPanel;
	}

	/**
	 * This method initializes jIncludeAllRadioButton	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getJIncludeAllRadioButton() {
		if (jIncludeAllRadioButton == null) {
			jIncludeAllRadioButton = new JRadioButton();
			jIncludeAllRadioButton.setBackground(new Color(238, 238, 238));
			jIncludeAllRadioButton.setBounds(new Rectangle(10, 20, 227, 21));
			jIncludeAllRadioButton.setText("Include all file types");
		}
		return jIncludeAllRadioButton;
	}

	/**
	 * This method initializes jIncludeRadioButton	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getJIncludeRadioButton() {
		if (jIncludeRadioButton == null) {
			jIncludeRadioButton = new JRadioButton();
			jIncludeRadioButton.setBackground(new Color(238, 238, 238));
			jIncludeRadioButton.setBounds(new Rectangle(10, 45, 319, 21));
			jIncludeRadioButton.setText("Include only the following types");
		}
		return jIncludeRadioButton;
	}

	/**
	 * This method initializes jExcludeExtCheckBox	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getJExcludeExtCheckBox() {
		if (jExcludeExtCheckBox == null) {
			jExcludeExtCheckBox = new JCheckBox();
			jExcludeExtCheckBox.setBackground(new Color(238, 238, 238));
			jExcludeExtCheckBox.setText("Exclude following types");
		}
		return jExcludeExtCheckBox;
	}

	/**
	 * This method initializes jExcludeSizeCheckBox	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getJExcludeSizeCheckBox() {
		if (jExcludeSizeCheckBox == null) {
			jExcludeSizeCheckBox = new JCheckBox();
			jExcludeSizeCheckBox.setBackground(new Color(238, 238, 238));
			jExcludeSizeCheckBox.setText("Exclude Files Above (in MB)");			
		}
		return jExcludeSizeCheckBox;
	}

	/**
	 * This method initializes jExcludeDateCheckBox	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getJExcludeDateCheckBox() {
		if (jExcludeDateCheckBox == null) {
			jExcludeDateCheckBox = new JCheckBox();
			jExcludeDateCheckBox.setBackground(new Color(238, 238, 238));
			jExcludeDateCheckBox.setActionCommand("Exclude Files Before");
			jExcludeDateCheckBox.setText("Exclude Files Before");
		}
		return jExcludeDateCheckBox;
	}

	/**
	 * This method initializes jExcludeDateComboBox	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	private JComboBox getJExcludeDateComboBox() {
		if (jExcludeDateComboBox == null) {
			String [] dateStrings = {"1", "2", "3","4","5", "6","7","8","9","10","11","12","13","14","15","16","17","18","19","20","21","22","23","24","25","26","27","28","29","30","31"};
			jExcludeDateComboBox = new JComboBox(dateStrings);
			jExcludeDateComboBox.setBackground(new Color(238, 238, 238));
		}
		return jExcludeDateComboBox;
	}

	/**
	 * This method initializes jExcludeMonthComboBox	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	private JComboBox getJExcludeMonthComboBox() {
		if (jExcludeMonthComboBox == null) {
			String [] monthStrings = {"Jan", "Feb", "Mar","Apr","May", "June","July", "Aug","Sep","Oct","Nov","Dec"};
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
	private JComboBox getJExcludeYearComboBox() {
		if (jExcludeYearComboBox == null) {
			String [] yearStrings = {"1995", "1996", "1997", "1998", "1999", "2000", "2001", "2002", "2003", "2004", "2005", "2006"};
			jExcludeYearComboBox = new JComboBox(yearStrings);
			jExcludeYearComboBox.setBackground(new Color(238, 238, 238));
		}
		return jExcludeYearComboBox;
	}
	
	/**
	 * Stamps the container's last-updated setting with the current time as "yyyy/MM/dd HH:mm:ss",
	 * then flags the device set as changed. The flag is set even if stamping fails.
	 */
	private void markRulesChanged(DeviceSet deviceSet)
	{		
		try
		{
			DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			Date date = Calendar.getInstance().getTime();
			String strLastUpdated = dateFormat.format(date);
	        sharedData.getTrunkInterface().getDeviceSetContainer().addSetting(DeviceSetContainer.SettingLastUpdated, strLastUpdated);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		deviceSet.setRuleChanged(true);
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
			// GridBagConstraints with default values place the two buttons side by side, centred
			// in the panel.
			jInclusionPanel.setLayout(new GridBagLayout());
			jInclusionPanel.setPreferredSize(new Dimension(378, 38));
			jInclusionPanel.setBackground(new Color(238, 238, 238));
			jInclusionPanel.add(getJAddButton(), new GridBagConstraints());
			jInclusionPanel.add(getJRemoveButton(), new GridBagConstraints());
		}
		return jInclusionPanel;
	}

	/**
	 * This method initializes jContinousTextField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJContinousTextField() {
		if (jContinousTextField == null) {
			jContinousTextField = new JTextField();
			jContinousTextField.setBounds(new Rectangle(288, 26, 30, 20));
			// Shows the shared DeviceSet.CONTINOUS_FREQUENCY as it is when the field is built.
			// When Explorer.isProUser returns false the field is read-only, so setSchedule
			// re-saves the value already shown.
			jContinousTextField.setText(Integer.toString(DeviceSet.CONTINOUS_FREQUENCY));
			if(!Explorer.isProUser(Explorer.SUBSCRIPTION_TYPE))
			{
				jContinousTextField.setEditable(false);
			}
			jContinousTextField.setHorizontalAlignment(SwingConstants.CENTER);
			jContinousTextField.setBackground(new Color(238, 238, 238));
		}
		return jContinousTextField;
	}
	/**
	 * This method initializes jTargetTextField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTargetTextField() {
		if (jTargetTextField == null) {
			jTargetTextField = new JTextField();
			jTargetTextField.setBounds(new Rectangle(118, 79, 245, 20));
			jTargetTextField.setPreferredSize(new Dimension(190, 20));
			jTargetTextField.setToolTipText("Name of the rule");
			jTargetTextField.setBackground(new Color(238, 238, 238));
		}
		return jTargetTextField;
	}
	
	/**
	 * This method initializes jOverwriteCheckBox	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getJOverwriteCheckBox() {
		if (jOverwriteCheckBox == null) {
			jOverwriteCheckBox = new JCheckBox();
			jOverwriteCheckBox.setBounds(new Rectangle(226, 17, 143, 21));
			jOverwriteCheckBox.setPreferredSize(new Dimension(143, 21));
			jOverwriteCheckBox.setToolTipText("Overwrite files on subsequent runs");
			// Starts checked. A new rule returns from initializeUI before this box is touched, so
			// Done then stores OverwriteAlways unless the user clears it.
			jOverwriteCheckBox.setSelected(true);
			jOverwriteCheckBox.setText("Overwrite");
			jOverwriteCheckBox.setBackground(new Color(238, 238, 238));
			}
		return jOverwriteCheckBox;
	}


}
