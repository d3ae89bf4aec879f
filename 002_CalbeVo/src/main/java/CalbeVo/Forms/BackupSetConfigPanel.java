/*
 * Shows backup jobs and restore (device) jobs in one table, and lets the user add, delete, inspect
 * and start them. The constructor builds the components, and preprocess must then run before the
 * table shows rows, because it attaches a freshly populated model and sets the column widths.
 * Table rows list the backup sets first and then the device sets, so actionPerformed,
 * handleDetails and handleDelete all split a row at the backup count and map later rows through
 * BackupSetTableModel.deviceSetIndex. A daemon thread started in the constructor posts
 * refreshTable to the event thread every 5 seconds; removeNotify stops it and addNotify starts a
 * new one.
 */
package CalbeVo.Forms;

import RenlaRen.Core.Explorer;
import RenlaRen.DataSet.BackupSetContainer;
import RenlaRen.DataSet.DeviceSetContainer;
import RenlaRen.WebDav.Util.Util;

import CalbeVo.CalbeVo_2;
import CalbeVo.Resources.ImageResources;
import CalbeVo.SharedData;
import CalbeVo.TaskManager;
import CalbeVo.Util.StripedCellRenderer;

import com.renlaren.meta.ese.TrunxStub;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListSelectionModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;

public class BackupSetConfigPanel extends AbstractPanel implements ActionListener, TableModelListener, 
ComponentListener, HierarchyListener, Runnable
{
	/**
	 * Stays null until preprocess runs, and refreshTable does nothing while it is null, so the
	 * polling thread and show events are harmless before then.
	 */
	private BackupSetTableModel backupSetTableModel;
	private BackupSetTable jTable = null;
	private SharedData sharedData;
	private JButton jAddButton = null;
	private JScrollPane jScrollPane = null;
	private JButton jDetailsButton = null;
	private JLabel jScanLabel = null;
	private JButton jStartButton = null;
	private JButton jDeleteButton = null;
	private JPanel jBottomPanel = null;
	private JPanel jMiddlePanel = null;
	private JPanel jTopPanel = null;
	private JLabel jLabel1 = null;
	private JLabel jLabel2 = null;
    private JPanel jTopPanel1 = null;
    private JFrame parent=null;
    /**
     * The polling thread; null means none is running, which is how addNotify and removeNotify
     * decide whether to start or stop one.
     */
    Thread refreshThread=null;
	
    private static int SHOW_BACKUPS=0;
	private static int SHOW_RESTORES=1;
	
	public BackupSetConfigPanel(JFrame parentFrame, SharedData data)
	{
		this.parent = parentFrame;
		this.sharedData=data;
		
		// Runs before title and the messages are set; it builds every child component, including
		// jTable, which preprocess later dereferences.
		this.initialize();
		this.message="";
		this.title="Manage Backups";
        this.iconImage=	new ImageIcon(this.getClass().getResource(ImageResources.manageBackupImage));
		titleMessage = "What type of files do you want backed up?";
		stepMessage = "STEP_BACKUP";
		
        // Started here, so the first addNotify sees a non-null thread and does not start a second
        // poller.
        refreshThread = new Thread(this);
        refreshThread.setDaemon(true);
        refreshThread.start();
	}
	public void addNotify()
	{
		super.addNotify();
		if(refreshThread==null)
		{
			refreshThread = new Thread(this);
			refreshThread.setDaemon(true);
			refreshThread.start();
		}
	}
	/**
	 * Interrupting ends run, and clearing the field lets addNotify start a fresh thread if the
	 * panel is added to a container again.
	 */
	public void removeNotify()
	{
		if(refreshThread!=null)
		{
			refreshThread.interrupt();
			refreshThread = null;
		}
		super.removeNotify();
	}
	/**
	 * This polls until interrupted, refreshing the table every 5 seconds on the event thread.
	 * Exceptions are printed and the loop keeps going, so one failed refresh never stops later
	 * ones.
	 */
	public void run()
	{
		while(!Thread.currentThread().isInterrupted())
		{
			try
			{
				Thread.sleep(5000);
				// refreshTable reads the selection and fires model events, so it is posted to the
				// event dispatch thread rather than run on this polling thread.
				SwingUtilities.invokeLater(new Runnable() {
					public void run()
					{
						refreshTable();
					}
				});
			} 
			catch (InterruptedException e)
			{
				// An interrupt during sleep clears the interrupted flag, so the while test alone
				// would not stop the loop; returning here ends it.
				return;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
     private void initialize()
  {
	jScanLabel = new JLabel();
	jScanLabel.setFont(new Font("Lucida Grande", Font.BOLD, 12));
	jScanLabel.setPreferredSize(new Dimension(259,30));
	jScanLabel.setBackground(Color.white);
	jScanLabel.setBounds(new Rectangle(5,5,259,30));
	jScanLabel.setText("Backups");
	jScanLabel.setVisible(false);
	this.setSize(614, 360);
	// With a vertical BoxLayout the add order below is the stacking order from top to bottom: an
	// empty spacer, the button toolbar, the table, and the panel holding the hidden label.
	this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	this.setBackground(Color.white);
	this.add(getJTopPanel1(), null);
	this.add(getJBottomPanel(), null);
	this.add(getJMiddlePanel(), null);
	this.add(getJTopPanel(), null);
	
	// Both listeners lead to refreshTable, so the rows are reloaded whenever the panel is shown.
	this.addComponentListener(this);
	this.addHierarchyListener(this);
  }

     /**
      * Creates the table on the first call only, but it sets the striped renderers again on every
      * call because those lines sit outside the null check.
      */
     private JTable getJTable()
     {
			if (jTable == null)
			{		           
				jTable = new BackupSetTable();
				jTable.setGridColor(Color.white);
				jTable.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
				// Kept hidden until preprocess gives it a real model and column widths.
				jTable.setVisible(false);
				jTable.setRowHeight(25);
				jTable.addMouseListener(new MouseAdapter() {
					 public void mouseClicked(MouseEvent e) 
				     {		  
						 if (e.getClickCount() == 2) 
						 {           
						   // a double click opens the details of the selected job
						   int selectedRow = jTable.getSelectedRow();
						   
						   // The selected row goes through the same backup and device split as the
						   // Details button.
						   handleDetails(selectedRow);
						   
						 }
				     }
				});
			}
			jTable.setDefaultRenderer(Boolean.class, new StripedCellRenderer(true));
	        jTable.setDefaultRenderer(Object.class, new StripedCellRenderer(true));
			return jTable;
     }
     
     /**
      * Builds a new model on each call rather than reusing the old one, so edits made in the
      * detail forms appear after they close. It assumes at least four columns; the preferred
      * widths 60 + 215 + 110 + 140 total 525 pixels.
      */
     public boolean preprocess()
     {
     	backupSetTableModel = new BackupSetTableModel(BackupSetTableModel.RECONFIG_MODE);
		backupSetTableModel.populateList(sharedData);
		// The new model gets this panel as listener on each call, because the previous model is
		// dropped.
		backupSetTableModel.addTableModelListener(this);
		jTable.setModel(backupSetTableModel);
		TableColumn col = jTable.getColumnModel().getColumn(0);
    	col.setPreferredWidth(60);		
    	col = jTable.getColumnModel().getColumn(1);
    	col.setPreferredWidth(215);
    	col = jTable.getColumnModel().getColumn(2);
    	col.setPreferredWidth(110);
    	col = jTable.getColumnModel().getColumn(3);
    	col.setPreferredWidth(140);
		jTable.setVisible(true);
        return true;
     }
     
     
	private JButton getJAddButton() {			
		if (jAddButton == null){
			jAddButton = new JButton();
			jAddButton.setFont(new Font("Lucida Grande", Font.BOLD, 10));
            jAddButton.setIcon(new ImageIcon(this.getClass().getResource(ImageResources.addBackupImage)));
            jAddButton.setRolloverIcon(new ImageIcon(this.getClass().getResource(ImageResources.addBackupHoverImage)));
            jAddButton.setPressedIcon(new ImageIcon(this.getClass().getResource(ImageResources.addBackupPressedImage)));
            
			// The toolbar uses a null layout, so only the size and location set here place the
			// button; the preferred, minimum and maximum sizes have no effect there.
			jAddButton.setPreferredSize(new Dimension(115,30));
			jAddButton.setMinimumSize(new Dimension(131,30));
			jAddButton.setMaximumSize(new Dimension(131,30));
			jAddButton.setLocation(new Point(5,6));
			jAddButton.setSize(new Dimension(115,30));
			jAddButton.setToolTipText("Add Backup");
			jAddButton.addActionListener(this);
		}
		return jAddButton;
	}	
	private JScrollPane getJScrollPane(){
		if (jScrollPane == null)
		{
			jScrollPane = new JScrollPane();
			jScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
			jScrollPane.setBackground(new Color(212, 208, 200));
			jScrollPane.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
			jScrollPane.setPreferredSize(new Dimension(614,350));
			jScrollPane.setViewportView(getJTable());
		}
		return jScrollPane;
	}
	private JButton getJDetailsButton(){		 
		if (jDetailsButton == null){
			jDetailsButton = new JButton();
			jDetailsButton.setFont(new Font("Lucida Grande", Font.BOLD, 10));
            jDetailsButton.setIcon(new ImageIcon(this.getClass().getResource(ImageResources.editBackupImage)));
            jDetailsButton.setRolloverIcon(new ImageIcon(this.getClass().getResource(ImageResources.editBackupHoverImage)));
            jDetailsButton.setPressedIcon(new ImageIcon(this.getClass().getResource(ImageResources.editBackupPressedImage)));
            
            jDetailsButton.setText("");
			jDetailsButton.setToolTipText("Job Details");
			jDetailsButton.setMinimumSize(new Dimension(111,30));
			jDetailsButton.setMaximumSize(new Dimension(111,30));
			jDetailsButton.setPreferredSize(new Dimension(111,30));
			jDetailsButton.setSize(new Dimension(111,30));
			jDetailsButton.setLocation(new Point(277,5));
			jDetailsButton.setHorizontalTextPosition(SwingConstants.CENTER);
			jDetailsButton.addActionListener(this);
		}
		return jDetailsButton;
	}	
     public void actionPerformed(ActionEvent e)  
     {
    	// Add is handled before the selection check because creating a job needs no selected row.
    	if(e.getSource() == jAddButton)
		{
    		this.createNewRule();
    		return;
		}
  		int index = jTable.getSelectedRow();
  		BackupSetContainer backupSetContainer = this.sharedData.getTrunkInterface().getBackupSetContainer();
  		DeviceSetContainer deviceSetContainer = this.sharedData.getTrunkInterface().getDeviceSetContainer();
  		
  		// Upper bound on valid rows: the backup count plus the device count when a device
  		// container exists. For example, 3 backup sets and 2 device sets give 5, so rows 0 to 4
  		// pass the check below.
  		int compareLength = backupSetContainer.DefaultBackupSets.length;
  		if (deviceSetContainer != null && deviceSetContainer.DefaultDeviceSets != null)
			compareLength+=deviceSetContainer.DefaultDeviceSets.length;
  		
  		// An out-of-range row returns without a message; only an empty selection (row -1) sets
  		// one.
  		if(backupSetContainer.DefaultBackupSets == null||index<0||index>compareLength-1)
  		{
  			if(index<0)
  				this.message = "Please select a job.";
  			return;
  		}
  		
  		if(e.getSource()== jDetailsButton)
  		{
  			handleDetails(index);
  		}
  		
  		String jobList = "";
	    // Start acts on every selected row, while Details and Delete use only the lead row from
	    // getSelectedRow.
	    if(e.getSource()== jStartButton)
  		{
			int[] indexes = jTable.getSelectedRows();
			
			if (indexes == null || indexes.length == 0)
			{
				JOptionPane.showMessageDialog(this, "Please select at least one job");
				return;
			}
			
			for (int i=0; i<indexes.length; i++)
			{
				// Names are joined with ", ", so selecting jobs named Docs and Photos gives
				// "Running backup(s): Docs, Photos".
				if (i>0)
					jobList += ", ";
				
				if (indexes[i]<(backupSetContainer.DefaultBackupSets.length))
				{
					// A backup row is flagged with setRunImmediately on its own set; device rows
					// get the same flag on the mapped device set below.
					backupSetContainer.DefaultBackupSets[indexes[i]].setRunImmediately(true);
					jobList += backupSetContainer.DefaultBackupSets[indexes[i]].getRuleSet().getName();
				} 
				else 
				{
					// Table rows list every backup set first and then every device set that is not
					// sync, so a row at or past the backup count maps to the (row − backup count)th
					// of those device sets.
					int jobIndex = BackupSetTableModel.deviceSetIndex(deviceSetContainer, indexes[i]-(backupSetContainer.DefaultBackupSets.length));
					deviceSetContainer.DefaultDeviceSets[jobIndex].setRunImmediately(true);
					jobList += deviceSetContainer.DefaultDeviceSets[jobIndex].getRuleSet().getName();
				}
			}
			if (!jobList.equals(""))
				this.message="Running backup(s): " + jobList;
			// Reloads the rows so the table shows the jobs' new state straight away.
			this.refreshTable();
  		}
  		if(e.getSource() == this.jDeleteButton)
  		{
  			this.handleDelete(index);
  		}
  		
  		
  	}
    
	/**
	 * Opens the backup or device detail form for a table row, reads its answer, disposes it, and
	 * then calls preprocess to rebuild the model. Any exception is printed, and the panel stays as
	 * it was.
	 */
	public void handleDetails(int index)
	{
		try
		{		
			int bLength = this.sharedData.getTrunkInterface().getBackupSetContainer().DefaultBackupSets.length;
			
			// Same row split as the Start button: rows below the backup count open DetailsForm,
			// and later rows open the device form for the device set of that row.
			if(index<bLength)
			{
				DetailsForm detailsForm= new DetailsForm(this.parent, this.sharedData, index);
				detailsForm.setVisible(true);
				detailsForm.getAnswer();
				detailsForm.dispose();
				this.preprocess();
			}
			else
			{
				index = BackupSetTableModel.deviceSetIndex(this.sharedData.getTrunkInterface().getDeviceSetContainer(), index - bLength);
				DeviceConfigDetailsForm detailsForm= new DeviceConfigDetailsForm(this.parent, this.sharedData, index);
				detailsForm.setVisible(true);
				detailsForm.getAnswer();
				detailsForm.dispose();
				this.preprocess();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
  	/**
  	 * Removes the job behind a table row, and then reloads the rows; exceptions are printed rather
  	 * than thrown to the button handler.
  	 */
  	public void handleDelete(int index)
  	{
		try
		{
	  		Util.debug("Help the user delete a job");
	  		
	  		int bLength = this.sharedData.getTrunkInterface().getBackupSetContainer().DefaultBackupSets.length;
	  		
	  		// A row below the backup count deletes a backup set, and a later row deletes the device
	  		// set of that row. Each branch tells its own container with rulesChanged
	  		// after the delete.
	  		if(index<bLength)
	  		{
		  		this.message = "Deleting backup ";
		  		BackupSetContainer backupSetContainer = this.sharedData.getTrunkInterface().getBackupSetContainer();		  		
		  		backupSetContainer.deleteBackupSet(index);
		  		backupSetContainer.rulesChanged();
	  		}
	  		else
	  		{
	  			this.message = "Deleting restore job ";
	  			DeviceSetContainer deviceSetContainer = this.sharedData.getTrunkInterface().getDeviceSetContainer();
	  			index = BackupSetTableModel.deviceSetIndex(deviceSetContainer, index - bLength);
	  			deviceSetContainer.deleteBackupSet(index);
	  			deviceSetContainer.rulesChanged();
	  		}
	  		
  			// refreshTable reselects the same row index, so after a delete the selection falls on
  			// the row that moved up into that position.
  			this.refreshTable();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}
	/**
	 * Adds a placeholder backup set named "New Job" first, so DetailsForm can edit it by index
	 * like an existing job. The form's answer then decides whether the set stays.
	 */
	public void createNewRule()
	{
		int selectedIndex;

  		Util.debug("Help the user create a new job");		  		
  	
  		
  		this.message = "Creating a new backup";
  		BackupSetContainer backupSetContainer = this.sharedData.getTrunkInterface().getBackupSetContainer();
  		
  		selectedIndex = backupSetContainer.AddToDefaultBackupSets("New Job");
  		DetailsForm detailsForm = new DetailsForm(this.parent, this.sharedData, selectedIndex);  		
  		
  		detailsForm.setVisible(true);
  		int answer = detailsForm.getAnswer();
		detailsForm.dispose();
		// The model is rebuilt before the answer is checked, so the new set is already a table row
		// when it is indexed or deleted.
		this.preprocess();
  		
		
		// Answer 2 passes the new set's index to the task manager; answers 0 or 1 delete the
		// placeholder; any other value keeps the set without that call.
		if(answer==2)
		{
			TaskManager taskManager = this.sharedData.getTaskmanager();
			
			taskManager.index(false, selectedIndex);
		}
  		else if(answer==1||answer==0)
  		{
  			backupSetContainer.deleteBackupSet(selectedIndex);
  			this.refreshTable();
  		}
		detailsForm.dispose();
	}
  	/**
  	 * Reloads the rows from sharedData while keeping the selection by row position.
  	 */
  	private void refreshTable()
	{				
		try
		{
			// The row is read before repopulating because a full data-changed event clears the
			// JTable selection.
			int index = jTable.getSelectedRow();  						
			if(this.backupSetTableModel!=null)
			{
				this.backupSetTableModel.populateList(this.sharedData);
				this.backupSetTableModel.fireTableDataChanged();
				// The cast assumes the table still has its default selection model; if it does
				// not, the exception is caught and printed.
				DefaultListSelectionModel selectionModel = (DefaultListSelectionModel)jTable.getSelectionModel();
        		selectionModel.setSelectionInterval(index, index);
		  	}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}  		
	}
	private JButton getJStartButton()
	{
	  if (jStartButton == null)
	  {
		  this.jStartButton = new JButton();
		  this.jStartButton.setFont(new Font("Lucida Grande", Font.BOLD, 10));
		  this.jStartButton.addActionListener(this);
		  // The icons, the tooltip and the visibility check run only when sharedData was given.
		  if(this.sharedData!=null)
		  {			  
			 this.jStartButton.setToolTipText("Start now");
			 this.jStartButton.setText("");
			 this.jStartButton.setIcon(new ImageIcon(this.getClass().getResource(ImageResources.startBackupImage)));
			 this.jStartButton.setRolloverIcon(new ImageIcon(this.getClass().getResource(ImageResources.startBackupHoverImage)));
			 this.jStartButton.setPressedIcon(new ImageIcon(this.getClass().getResource(ImageResources.startBackupPressedImage)));
			
			 this.jStartButton.setLocation(new Point(478,5));
			 this.jStartButton.setSize(new Dimension(131,30));
			 this.jStartButton.setPreferredSize(new Dimension(131,30));
			 // This second setLocation overrides the earlier one, so the button sits at x 425.
			 this.jStartButton.setLocation(new Point(425,5));		  
		
			 // Hide the start backup button until all rules have been configured
			 if(this.sharedData.getTrunkInterface().getBackupSetContainer()!=null&&!this.sharedData.getTrunkInterface().getBackupSetContainer().hasConfiguredRules())
				 this.jStartButton.setVisible(false);
		  }
	  }
	  
	  return this.jStartButton;
	}

	private JButton getJDeleteButton() {
		if (jDeleteButton == null) {
			jDeleteButton = new JButton();
			jDeleteButton.setFont(new Font("Lucida Grande", Font.BOLD, 10));
			jDeleteButton.addActionListener(this);
			jDeleteButton.setVisible(true);
            jDeleteButton.setIcon(new ImageIcon(this.getClass().getResource(ImageResources.deleteBackupImage)));
            jDeleteButton.setRolloverIcon(new ImageIcon(this.getClass().getResource(ImageResources.deleteBackupHoverImage)));
            jDeleteButton.setPressedIcon(new ImageIcon(this.getClass().getResource(ImageResources.deleteBackupPressedImage)));			
			jDeleteButton.setText("");
			jDeleteButton.setHorizontalTextPosition(SwingConstants.CENTER);
			jDeleteButton.setMinimumSize(new Dimension(131,30));
			jDeleteButton.setMaximumSize(new Dimension(131,30));
			jDeleteButton.setPreferredSize(new Dimension(131,30));
			jDeleteButton.setLocation(new Point(141,5));
			jDeleteButton.setSize(new Dimension(131,30));
			jDeleteButton.setToolTipText("Delete Job");
			jDeleteButton.setVisible(true);
			jDeleteButton.setVisible(true);
			jDeleteButton.setVisible(true);
		}
		return jDeleteButton;
	}
	public void tableChanged(TableModelEvent e) 
	{		
		if(e.getColumn()==1)
		{

		}
	}
	public void componentHidden(ComponentEvent e)
	{		
		Util.debug("Closing");
	}
	public void componentMoved(ComponentEvent e) {
		
	}
	public void componentResized(ComponentEvent e) {
		
	}
	public void componentShown(ComponentEvent e) {
		// Reloads the rows each time the component becomes visible.
		this.refreshTable();
		
	}
	public void hierarchyChanged(HierarchyEvent e) {
		long flags = e.getChangeFlags();
		// The SHOWING_CHANGED bit is set for both show and hide transitions, so the table also
		// refreshes when the panel is hidden.
		if((flags & HierarchyEvent.SHOWING_CHANGED)==HierarchyEvent.SHOWING_CHANGED )
		{
			this.refreshTable();
		}
		
	}
	/**
	 * Builds the toolbar: Add at x 5, a divider at 102, Delete at 141, a divider at 209, Details
	 * at 277 and Start at 425. The dividers are labels that show the divider image.
	 */
	private JPanel getJBottomPanel()
	{
		if (jBottomPanel == null)
		{
			jLabel2 = new JLabel();
			jLabel2.setMinimumSize(new Dimension(5,30));
			jLabel2.setPreferredSize(new Dimension(5,30));
            jLabel2.setIcon(new ImageIcon(this.getClass().getResource(ImageResources.toolbarDividerImage)));
			jLabel2.setText("JLabel");
			jLabel2.setLocation(new Point(209,6));
			jLabel2.setSize(new Dimension(5,30));
			jLabel2.setMaximumSize(new Dimension(5,30));
			jLabel1 = new JLabel();
			jLabel1.setMinimumSize(new Dimension(5,30));
			jLabel1.setPreferredSize(new Dimension(5,30));
            jLabel1.setIcon(new ImageIcon(this.getClass().getResource(ImageResources.toolbarDividerImage)));
			jLabel1.setText("JLabel");
			jLabel1.setSize(new Dimension(10,30));
			jLabel1.setLocation(new Point(102,5));
			jLabel1.setMaximumSize(new Dimension(5,30));
			jBottomPanel = new JPanel();
			// A null layout means each child keeps the bounds set on it, so the toolbar does not
			// reflow when the panel is resized.
			jBottomPanel.setLayout(null);
			jBottomPanel.setBackground(new Color(238, 238, 238));
			jBottomPanel.setPreferredSize(new Dimension(614,42));
			jBottomPanel.setBorder(BorderFactory.createLineBorder(SystemColor.scrollbar, 1));
			jBottomPanel.add(getJAddButton(), null);
			jBottomPanel.add(jLabel1, null);
			jBottomPanel.add(getJDeleteButton(), null);
			jBottomPanel.add(jLabel2, null);
			jBottomPanel.add(getJDetailsButton(), null);
			jBottomPanel.add(getJStartButton(), null);
		}
		return jBottomPanel;
	}
	
	private JPanel getJMiddlePanel() {
		if (jMiddlePanel == null) {
			jMiddlePanel = new JPanel();
			// The getJMiddlePanel call here returns the panel just assigned, because the field is
			// no longer null, so it does not recurse.
			jMiddlePanel.setLayout(new BoxLayout(getJMiddlePanel(), BoxLayout.Y_AXIS));
			jMiddlePanel.setPreferredSize(new Dimension(614,230));
			jMiddlePanel.setBackground(Color.white);
			jMiddlePanel.setBorder(BorderFactory.createLineBorder(Color.gray, 1));			
			jMiddlePanel.add(getJScrollPane(), null);				
		}
		return jMiddlePanel;
	}
	/**
	 * This method initializes jTopPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */    
	private JPanel getJTopPanel() {
		if (jTopPanel == null) {
			jTopPanel = new JPanel();
			// A null layout keeps jScanLabel at the bounds set in initialize, which must create
			// the label before this panel is built.
			jTopPanel.setLayout(null);
			jTopPanel.setBackground(Color.white);
			jTopPanel.setPreferredSize(new Dimension(612,42));
			jTopPanel.add(jScanLabel, null);
		}
		return jTopPanel;
	}
 

	/**
	 * This method initializes jTopPanel1	
	 * 	
	 * @return javax.swing.JPanel	
	 */    
	private JPanel getJTopPanel1() {
		if (jTopPanel1 == null) {
			jTopPanel1 = new JPanel();
			// An empty white strip 42 pixels high that serves as the top spacer.
			jTopPanel1.setLayout(null);
			jTopPanel1.setBackground(Color.white);
			jTopPanel1.setPreferredSize(new Dimension(612,42));			
		}
		return jTopPanel1;
	}
	 
	/**
	 * Asks the user for a folder, checks that their subscription allows its drive type, and adds a
	 * backup rule named after the folder with a continuous schedule. The exclude list holds the
	 * sync folder only when sync is enabled.
	 */
	private void addNewBackup()
	{
		try
		{			
			String newBackupPath = null;
			
			message = "Please select a folder that you want to backup";
			boolean allowExternalDrives = false;
			boolean allowNetworkDrives = false;		
			// Pro users may use external and network drives, home users only external drives, and
			// any other subscription neither.
			if (Explorer.isProUser(Explorer.SUBSCRIPTION_TYPE)) 
			{					
				allowExternalDrives = true;
				allowNetworkDrives = true;
			} else if (Explorer.isHomeUser(Explorer.SUBSCRIPTION_TYPE)) 
			{				
				allowExternalDrives = true;
			}
			
			JFileChooser fileBrowser = new JFileChooser();
			fileBrowser.setDialogType(JFileChooser.OPEN_DIALOG);
			fileBrowser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			int returnVal = fileBrowser.showSaveDialog(this);
			File fileLocation = null;
			if(returnVal==JFileChooser.APPROVE_OPTION)
			{
				fileLocation = fileBrowser.getSelectedFile();
				message = "Adding backup for "+fileLocation.getAbsolutePath();
				int driveType = Util.getDriveType(fileLocation);
				
				// drive type 1: external drive
				if (driveType == 1) 
				{					
					if (!allowExternalDrives) 
					{
						int reply = JOptionPane.showConfirmDialog(null, "Your current subscription:does not you allow you to upload files from external drives.\nUpgrade your account to gain access to this feature.", "Upgrade?", JOptionPane.OK_CANCEL_OPTION);
						
						if(reply==JOptionPane.OK_OPTION)
							Util.openURL(this.sharedData.getUrlConstants().getUpgradeUrl());
						
						// Returning here cancels the add whether or not the upgrade page was
						// opened.
						return;
					}
				}
				// drive type 2: network drive
				if (driveType == 2) {					
					if (!allowNetworkDrives) 
					{
						int reply = JOptionPane.showConfirmDialog(null, "Your current subscription:does not you allow you to upload files from external drives.\nUpgrade your account to gain access to this feature.", "Upgrade?", JOptionPane.OK_CANCEL_OPTION);
						
						if(reply==JOptionPane.OK_OPTION)
							Util.openURL(this.sharedData.getUrlConstants().getUpgradeUrl());
						
						return;
					}
				}
							
				
				
				newBackupPath = fileLocation.getAbsolutePath();
				
				String[] includedRules = new String[1];			
				includedRules[0] = newBackupPath;
				// Stays null when sync is off, so no exclude list is passed.
				String[] excludedRules = null;
				
				if(CalbeVo_2.syncEnabled)
				{
					excludedRules = new String[1];
					excludedRules[0] = CalbeVo_2.syncFolderPath;
				}
				
				String backupName = fileLocation.getName();
				String extensions = "";
				String exExtensions = "";
				String strMaxSize = "";
				
				BackupSetContainer backupSetContainer = this.sharedData.getTrunkInterface().getBackupSetContainer();
				// Empty strings are passed for the included extensions, the excluded extensions
				// and the maximum size, so the new rule is filtered only by the folder.
				backupSetContainer.addNewRule(backupName
						,includedRules
						,excludedRules
						,extensions
						,exExtensions
						,strMaxSize
						,TrunxStub.ScheduleTypes.Continuous
						,-1
						,true);
				this.refreshTable();
				// The message is cleared only after a successful add; a cancelled chooser leaves
				// the prompt text in place.
				message = "";
			}
			
		} 
		catch(Exception ex)
		{
			ex.printStackTrace();
		}		
	}	
	
}
