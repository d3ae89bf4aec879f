/*
 * A Swing panel that shows the progress of backup uploads: a table of backup sets, device sets and
 * ad hoc upload sets, a progress summary with times and a bar, and Pause, Stop and Start buttons.
 * The constructor stores the shared data and its task manager, then `initialize` builds the
 * component tree through lazy getters that each create their child once. `refresh` repopulates the
 * table model, from the trunk interface containers or, while `BackupDaemon.serviceRunning`, from a
 * `ReportBackup.log` report in the config directory, then updates the labels and bar from the
 * static counters in `SharedData`. `actionPerformed` maps the selected rows back to set objects
 * and sets their stop, pause or run-immediately flags.
 */
package CalbeVo.Forms;

import RenlaRen.DataSet.BackupSet;
import RenlaRen.DataSet.BackupSetContainer;
import RenlaRen.DataSet.DeviceSet;
import RenlaRen.DataSet.DeviceSetContainer;
import RenlaRen.DataSet.ReportXML;
import RenlaRen.WebDav.Util.Util;

import CalbeVo.BackupDaemon;
import CalbeVo.CalbeVo_2;
import CalbeVo.Resources.ImageResources;
import CalbeVo.SharedData;
import CalbeVo.TaskManager;
import CalbeVo.Util.ProgressRenderer;
import CalbeVo.Util.StripedCellRenderer;

import com.renlaren.meta.ese.TrunxStub;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.DecimalFormat;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListSelectionModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumn;

public class UploadPanel extends JPanel  implements ActionListener {
	private static final long serialVersionUID = 1L;
	/**
	 * Source of the ad hoc upload container, which fills the table's last rows and is read again
	 * on each refresh and button press.
	 */
	private TaskManager taskManager;
	private Thread runner;
	private JLabel jCountLabel = null;
	private JProgressBar jProgressBar = null;
	private JLabel labelStartTimeTotal = null;
	private JLabel labelEndTimeTotal = null;
	private JLabel labelTaskStatus = null;
	private JPanel jTransferPanel = null;
	private JScrollPane jScrollPane = null;
	private BackupSetTable jTable = null;
	/**
	 * Model behind `jTable`, created in `getJTable` and repopulated by `refresh`; its row order is
	 * what `actionPerformed` relies on to map a row back to a set.
	 */
	private BackupSetTableModel backupSetTableModel;
	/**
	 * Must be assigned before `initialize` runs, because `getJTable` reads the trunk interface
	 * through it while the panel is being built.
	 */
	private SharedData sharedData;
	private JPanel jTopPanel = null;
	private JLabel jCountLabel1 = null;
	private JPanel jFormatPanel = null;
	private JPanel jFormatPanel1 = null;
	private JPanel jProgressPanel = null;
	private JPanel jStatusPanel = null;
	private JPanel jActionPanel = null;
	private JButton jPauseButton = null;
	private JButton jStopButton = null;
	private JButton jPlayButton = null;
	/**
	 * Hidden until `refresh` sees the backup service running; its text then carries the age of the
	 * service report and its icon turns to the error image once that report is stale.
	 */
	private JLabel serviceIndicator = null;
	private JPanel jBottomPanel = null;
	/**
	 * Created inside `getJBottomPanel`, not in `initialize`, so the bottom panel must be built
	 * before any button press writes a start or stop message here.
	 */
	private JLabel statusIndicator = null;
	private JPanel jActionRightPanel = null;


	/**
	 * `sharedData` and `taskManager` are set before `initialize`, since building the table already
	 * needs both.
	 */
	public UploadPanel(SharedData data){
		this.sharedData = data;
		taskManager = sharedData.getTaskmanager();
		initialize();		
	}		

	/**
	 * The labels are created first because `getJTopPanel`, `getJProgressPanel` and
	 * `getJFormatPanel` add these existing fields instead of creating them. The four getter calls
	 * at the end then stack the panels vertically: service indicator and count label, category
	 * table, buttons, status line.
	 */
	private void initialize() {
		labelTaskStatus = new JLabel();
		labelTaskStatus.setHorizontalAlignment(SwingConstants.CENTER);
		labelTaskStatus.setText("Transfer Status");
		labelTaskStatus.setPreferredSize(new Dimension(350, 16));
		labelTaskStatus.setHorizontalAlignment(SwingConstants.LEFT);
		labelTaskStatus.setHorizontalTextPosition(SwingConstants.CENTER);
		labelTaskStatus.setMinimumSize(new Dimension(1, 16));
		labelTaskStatus.setMaximumSize(new Dimension(32000, 16));
		labelTaskStatus.setForeground(Color.BLACK);
		labelEndTimeTotal = new JLabel();
		labelEndTimeTotal.setHorizontalAlignment(SwingConstants.RIGHT);
		labelEndTimeTotal.setText("00:00:00");
		labelEndTimeTotal.setPreferredSize(new Dimension(86, 16));
		labelEndTimeTotal.setBackground(new Color(238,238,238));
		labelEndTimeTotal.setForeground(Color.BLACK);				
		labelStartTimeTotal = new JLabel();
		labelStartTimeTotal.setHorizontalAlignment(SwingConstants.LEFT);
		labelStartTimeTotal.setText("00:00:00");
		labelStartTimeTotal.setPreferredSize(new Dimension(86, 16));
		labelStartTimeTotal.setBackground(new Color(238,238,238));
		labelStartTimeTotal.setForeground(Color.BLACK);		
		
		serviceIndicator = new JLabel();
		serviceIndicator.setBackground(new Color(238,238,238));
		serviceIndicator.setPreferredSize(new Dimension(420, 16));
		serviceIndicator.setIcon(new ImageIcon(getClass().getResource(ImageResources.statusConfigImage)));
		serviceIndicator.setText("Backups Running Via Service. Getting current reporting data .......");
		serviceIndicator.setVisible(false);
		jCountLabel = new JLabel();
		jCountLabel.setHorizontalAlignment(SwingConstants.CENTER);
		jCountLabel.setPreferredSize(new Dimension(590, 30));
		jCountLabel.setText("Getting current reporting data");
		jCountLabel.setIcon(new ImageIcon(getClass().getResource(ImageResources.processingImage)));
		jCountLabel.setBackground(new Color(238,238,238));		
		jCountLabel1 = new JLabel();
		jCountLabel1.setHorizontalAlignment(SwingConstants.CENTER);
		jCountLabel1.setText("");
		jCountLabel1.setPreferredSize(new Dimension(590, 30));
		jCountLabel1.setBackground(new Color(238,238,238));
		
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		this.setVisible(true);
		this.setBounds(new Rectangle(0, 0, 591, 430));
		this.setPreferredSize(new Dimension(591, 437));
		this.setBackground(new Color(238,238,238));
		this.add(getJTopPanel(), null);
		this.add(getJScrollPane(), null);
		this.add(getJActionPanel(), null);
		this.add(getJBottomPanel(), null);
	}
	/**
	 * Meant to be called repeatedly to redraw the current state; any exception is printed and the
	 * labels not yet reached keep their previous text.
	 */
	public void refresh() {
		
        try {
        	// Saved before repopulating, because a full data-changed event makes the JTable drop
        	// its selection; the row is selected again further down.
        	int index = jTable.getSelectedRow();
        	jCountLabel.setVisible(false);
        	
            BackupSetContainer container = sharedData.getTrunkInterface().getBackupSetContainer();
            DeviceSetContainer deviceSetContainer = sharedData.getTrunkInterface().getDeviceSetContainer();
            
           
            // Without the service, the table comes straight from the in-memory containers; with
            // it, from the service's XML report when that file exists, else from the containers as
            // a fallback.
            if (!BackupDaemon.serviceRunning)
            	backupSetTableModel.populateTransferList(container, deviceSetContainer, taskManager.getAdHocUploadContainer());
            else{
            	serviceIndicator.setVisible(true);
            	File reportFile = new File(CalbeVo_2.getConfigDir() + File.separator + "ReportBackup.log");	                        
                if (reportFile.exists()){                	
                	ReportXML reportXML = new ReportXML(reportFile);
                	
                	// The report is parsed on every refresh, so the rows show whatever the service
                	// last wrote.
                	TrunxStub.ArrayOfReportBackup readArrayOfReportBackup = reportXML.read();
	            	TrunxStub.ReportBackup[] reportBackups = readArrayOfReportBackup.getReportBackup();
	            	
	            	
                	backupSetTableModel.populateTransferListForService(reportBackups, taskManager.getAdHocUploadContainer());
                }
                else
                	backupSetTableModel.populateTransferList(container, deviceSetContainer, taskManager.getAdHocUploadContainer());
                
                // `File.lastModified` returns 0 for a missing file, so with no report the age is
                // the full current time and the error icon is shown. For example, a report written
                // 900 000 ms ago gives 900 seconds and the error icon; one written 300 000 ms ago
                // gives 300 and the normal icon. A timestamp in the future leaves the age at 0.
                long reportModified = reportFile.lastModified();                                            
                long dtNow = Calendar.getInstance().getTimeInMillis();                          
                long differenceSeconds = 0;
                if (dtNow > reportModified){
                	differenceSeconds = ((dtNow - reportModified) / 1000 );                            	
                	serviceIndicator.setText("Backups Running Via Service. Last Updated: " + Util.getTimeFriendlyString(differenceSeconds) + " ago.");                            	
                }
                // report older than ten minutes is shown with the error icon
                if (differenceSeconds > 600)
                	serviceIndicator.setIcon(new ImageIcon(getClass().getResource(ImageResources.statusConfigErrorImage)));                
                else
                	serviceIndicator.setIcon(new ImageIcon(getClass().getResource(ImageResources.statusConfigImage)));
                
              
            }
            
            // Reselecting after the event keeps the user's choice across refreshes. With no prior
            // selection the saved index is -1.
            backupSetTableModel.fireTableDataChanged();
            DefaultListSelectionModel selectionModel = (DefaultListSelectionModel)jTable.getSelectionModel();
            selectionModel.setSelectionInterval(index, index);
            
            DecimalFormat df = new DecimalFormat("0.00");            
            float sizeFloat = 0;
            String size;
            
            // Byte counters kept statically in `SharedData`; when the total is 0 no byte counts
            // are known yet, so the number of started transfers is shown instead.
            long transferred = SharedData.getCurrentTransferred();            
             long total = SharedData.getTotalTransferred();
               
            if (total != 0){                            	
            	size = "Transferred " + Util.toFriendlyByteString(transferred) + " of " + Util.toFriendlyByteString(total);                              
            }
            else
            {
            	int tasks = SharedData.getTransfers();
            	if (tasks == 0)
            		size = "No transfers in progress";
            	else
            		size = "Starting transfers: " + new Integer(tasks).toString();
            }
           	
            labelTaskStatus.setText(size);            
            // The shared status message is only overwritten once bytes are being counted, so the
            // idle and starting texts stay local to this panel.
            if (transferred != 0 || total != 0)
            	SharedData.setTransferStatusMessage(size);
            
            // The bar's text shows the percentage and the raw remaining count, not a friendly byte
            // string. For example, a total of 1000 and 400 transferred, with a progress of 40 from
            // `Util.getTransferProgress`, read "40% - 600 remaining".
            int progress = Util.getTransferProgress(transferred, total);
                  
            if (jProgressBar != null){
            	jProgressBar.setValue(progress);  
            	String strProgress = Integer.toString(progress)+ "% - " + Long.toString(total-transferred) + " remaining";            	
            	jProgressBar.setString(strProgress);
            }
                
            // The elapsed and estimated remaining times are always computed but displayed only
            // while transfers are counted; otherwise both labels reset to "00:00:00".
            long startTime = SharedData.getTransferStartTime();
            String totalTime = Util.getTimeDescription(startTime, System.currentTimeMillis());
            String remainingTime = Util.getRemainingTime(startTime, System.currentTimeMillis(), transferred, total);
            int transfers = SharedData.getTransfers();
            
            if (transfers > 0){
	            labelStartTimeTotal.setText(totalTime);
	            labelEndTimeTotal.setText(remainingTime);
            }
            else
            {
	            labelStartTimeTotal.setText("00:00:00");
	            labelEndTimeTotal.setText("00:00:00");
            }            
            jCountLabel.setText("Transfers in progress : " + transfers );
           
            
        }
        catch (Exception e){
        	e.printStackTrace();
        }

	}
	/**
	 * Lazily built once; `refresh` checks the field for null so that it does not create the bar
	 * itself.
	 */
	private JProgressBar getJProgressBar() {
		if (jProgressBar == null) {
			jProgressBar = new JProgressBar();
			jProgressBar.setBackground(new Color(238,238,238));
			jProgressBar.setPreferredSize(new Dimension(494, 15));
			jProgressBar.setMinimumSize(new Dimension(1, 1));
			jProgressBar.setMaximumSize(new Dimension(32767, 32767));
			jProgressBar.setStringPainted(true);
		}
		return jProgressBar;
	}
	/**
	 * The recursive getter call inside `BoxLayout` returns the field assigned just above, so the
	 * layout targets this same panel. The second `setBorder` replaces the first, so the thin
	 * scrollbar-coloured border is the one shown.
	 */
	private JPanel getJTransferPanel() {
		if (jTransferPanel == null) {
			jTransferPanel = new JPanel();
			jTransferPanel.setLayout(new BoxLayout(getJTransferPanel(), BoxLayout.Y_AXIS));
			jTransferPanel.setBorder(
					BorderFactory.createTitledBorder(
							BorderFactory.createLineBorder(SystemColor.controlDkShadow, 2),
							"Progress Summary", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
							new Font("Lucida Grande", Font.BOLD, 12), new Color(51, 51, 51)));			
			jTransferPanel.setBackground(new Color(238,238,238));			
			jTransferPanel.setPreferredSize(new Dimension(590, 96));
			jTransferPanel.setMinimumSize(new Dimension(590, 96));		
			jTransferPanel.setBorder(
					BorderFactory.createTitledBorder(
							BorderFactory.createLineBorder(SystemColor.scrollbar, 1),
							"Progress Summary", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
							new Font("Lucida Grande", Font.BOLD, 12), new Color(51, 51, 51)));
			jTransferPanel.add(getJStatusPanel(), null);
			jTransferPanel.add(getJFormatPanel(), null);
			jTransferPanel.add(getJFormatPanel1(), null);


		}
		return jTransferPanel;
	}
	/**
	 * Wraps the category table in a titled scroll pane; calling `getJTable` here is what builds
	 * and first populates the table.
	 */
	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setBackground(new Color(238,238,238));			
			jScrollPane.setPreferredSize(new Dimension(558, 300));
			jScrollPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(SystemColor.scrollbar, 1),"Progress by Category", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Lucida Grande", Font.BOLD, 12), new Color(51, 51, 51)));
			jScrollPane.setViewportView(getJTable());
		}
		return jScrollPane;
	}
	/**
	 * The model works in `TRANSFER_MODE` and is filled once from the containers while the panel is
	 * being built; `refresh` fills it again later.
	 */
	private JTable getJTable() {
		if (jTable == null) {
			jTable = new BackupSetTable();
			jTable.setBackground(Color.WHITE);	
			jTable.getTableHeader().setBackground(new Color(238,238,238));
			jTable.setShowVerticalLines(false);
			jTable.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
			jTable.setShowHorizontalLines(false);
			backupSetTableModel = new BackupSetTableModel(BackupSetTableModel.TRANSFER_MODE);

                        
            BackupSetContainer container = sharedData.getTrunkInterface().getBackupSetContainer();
            DeviceSetContainer deviceSetContainer = sharedData.getTrunkInterface().getDeviceSetContainer();
            backupSetTableModel.populateTransferList(container, deviceSetContainer, taskManager.getAdHocUploadContainer());
			jTable.setModel(backupSetTableModel);
			// Sets the widths of the first five columns in order, so the model must supply at
			// least five columns or `getColumn` throws.
			int columnCounter = 0;
            TableColumn col = jTable.getColumnModel().getColumn(columnCounter++);
            col.setPreferredWidth(110);
            col = jTable.getColumnModel().getColumn(columnCounter++);
            col.setPreferredWidth(35);
            col = jTable.getColumnModel().getColumn(columnCounter++);
            col.setPreferredWidth(260);
            col = jTable.getColumnModel().getColumn(columnCounter++);
            col.setPreferredWidth(40);
            col = jTable.getColumnModel().getColumn(columnCounter++);
            col.setPreferredWidth(40);	
            
            jTable.setRowHeight(32);
			jTable.setDefaultRenderer(Object.class, new StripedCellRenderer(false));
			// Column 4, the fifth, is drawn as a progress bar; every other cell uses the striped
			// renderer.
			jTable.getColumnModel().getColumn(4).setCellRenderer(new ProgressRenderer());	

		}
		return jTable;
	}
	/**
	 * Holds the service indicator row above the count label, capped at 30 pixels high so the table
	 * below takes the extra vertical space.
	 */
	private JPanel getJTopPanel() {
		if (jTopPanel == null) {
			jTopPanel = new JPanel();
			// As in the other getters, the inner call returns the panel just assigned, which
			// `BoxLayout` needs as its target.
			jTopPanel.setLayout(new BoxLayout(getJTopPanel(), BoxLayout.Y_AXIS));

			jTopPanel.setPreferredSize(new Dimension(590, 30));
			jTopPanel.setMinimumSize(new Dimension(1, 1));
			jTopPanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, 30));
			jTopPanel.setBackground(new Color(238,238,238));
			jTopPanel.add(getJProgressPanel(), null);
			jTopPanel.add(jCountLabel, null);

		}
		return jTopPanel;
	}
	/**
	 * Lays out the elapsed time, the transfer status text and the remaining time in one row, in
	 * that order, which `refresh` fills.
	 */
	private JPanel getJFormatPanel() {
		if (jFormatPanel == null) {
			jFormatPanel = new JPanel();
			jFormatPanel.setBackground(new Color(238,238,238));			
			FlowLayout flowLayout = new FlowLayout();
			flowLayout.setVgap(20);
			flowLayout.setHgap(15);
			jFormatPanel.setLayout(flowLayout);
			jFormatPanel.setToolTipText("");
			jFormatPanel.setPreferredSize(new Dimension(558, 16));
			jFormatPanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
			jFormatPanel.setMinimumSize(new Dimension(1, 1));
			jFormatPanel.add(labelStartTimeTotal, null);

			jFormatPanel.add(labelTaskStatus, null);
			jFormatPanel.add(labelEndTimeTotal, null);
		}
		return jFormatPanel;
	}
	/**
	 * Holds only the progress bar, so the bar keeps its preferred width inside the flow layout.
	 */
	private JPanel getJFormatPanel1() {
		if (jFormatPanel1 == null) {
			jFormatPanel1 = new JPanel();
			jFormatPanel1.setLayout(new FlowLayout());
			jFormatPanel1.setBackground(new Color(238,238,238));
			jFormatPanel1.setPreferredSize(new Dimension(504, 50));
			jFormatPanel1.add(getJProgressBar(), new GridBagConstraints());
		}
		return jFormatPanel1;
	}
	/**
	 * Only wraps the initially hidden service indicator, so the row stays empty until `refresh`
	 * reveals it.
	 */
	private JPanel getJProgressPanel() {
		if (jProgressPanel == null) {
			jProgressPanel = new JPanel();
			jProgressPanel.setLayout(new FlowLayout());
			jProgressPanel.setPreferredSize(new Dimension(590, 30));
			jProgressPanel.setBackground(new Color(238,238,238));
			jProgressPanel.add(serviceIndicator, null);

		}
		return jProgressPanel;
	}
	private JPanel getJStatusPanel() {
		if (jStatusPanel == null) {
			jStatusPanel = new JPanel();
			jStatusPanel.setLayout(new FlowLayout());			
			jStatusPanel.setBackground(new Color(238,238,238));
		}
		return jStatusPanel;
	}
	/**
	 * A horizontal box holding only the right-hand button panel, capped at 50 pixels high.
	 */
	private JPanel getJActionPanel() {
		if (jActionPanel == null) {
			jActionPanel = new JPanel();
			jActionPanel.setLayout(new BoxLayout(getJActionPanel(), BoxLayout.X_AXIS));
			jActionPanel.setBackground(new Color(238,238,238));
			jActionPanel.setPreferredSize(new Dimension(590, 50));
			jActionPanel.setMaximumSize(new Dimension(32767, 50));
			jActionPanel.setMinimumSize(new Dimension(0, 0));
			jActionPanel.add(getJActionRightPanel(), null);
		}
		return jActionPanel;
	}
	/**
	 * Each of the three buttons registers this panel as its listener, and `actionPerformed` tells
	 * them apart by comparing the event source with the fields.
	 */
	private JButton getJPauseButton() {
		if (jPauseButton == null) {
			jPauseButton = new JButton();
			jPauseButton.setBackground(new Color(238,238,238));			
			jPauseButton.setIcon(new ImageIcon(getClass().getResource(ImageResources.mediaPauseImage)));
			jPauseButton.setText("Pause");
			jPauseButton.setToolTipText("Pause");
			jPauseButton.addActionListener(this);
		}
		return jPauseButton;
	}
	private JButton getJStopButton() {
		if (jStopButton == null) {
			jStopButton = new JButton();	
			jStopButton.setBackground(new Color(238,238,238));			
			jStopButton.setIcon(new ImageIcon(getClass().getResource(ImageResources.mediaStopImage)));  
			jStopButton.setText("Stop");
			jStopButton.setToolTipText("Stop");
			jStopButton.addActionListener(this);
		}
		return jStopButton;
	}
	private JButton getJPlayButton() {
		if (jPlayButton == null) {
			jPlayButton = new JButton();
			jPlayButton.setBackground(new Color(238,238,238));			
			jPlayButton.setIcon(new ImageIcon(getClass().getResource(ImageResources.mediaPlayImage)));
			jPlayButton.setText("Start");
			jPlayButton.setToolTipText("Start");
			jPlayButton.addActionListener(this);
		}
		return jPlayButton;
	}

	/**
	 * Applies the pressed button to every selected row in turn; with several rows, the status line
	 * ends up showing the message for the last one that set text.
	 */
	public void actionPerformed(ActionEvent evt) {
		try 
		{
			// With nothing selected the user is prompted and no flags change.
			int[] indexes = jTable.getSelectedRows();
			if (indexes == null || indexes.length == 0){
				JOptionPane.showMessageDialog(
						this,
						"Please select at least one job");
				return;
			}
					
			BackupSetContainer backupSetContainer = sharedData.getTrunkInterface().getBackupSetContainer();                
			// These arrays are read fresh on each press, so they match what the last repopulation
			// put into the table.
			BackupSet[] backupSets = backupSetContainer.DefaultBackupSets;  
			BackupSet[] adHocSets = taskManager.getAdHocUploadContainer().DefaultBackupSets;
			DeviceSet[] deviceSets= sharedData.getTrunkInterface().getDeviceSetContainer().DefaultDeviceSets;									
			
			if (backupSets == null && adHocSets == null && deviceSets == null)
				return;
			
			// A null array counts as zero rows, so the row mapping below still works when one kind
			// of set is absent.
			int backupLength = 0;
			int adHocLength = 0;
			int deviceSetLength = 0;
			
			if (backupSets != null)
				backupLength = backupSets.length;
			if (adHocSets != null)
				adHocLength = adHocSets.length;
			if (deviceSets != null)
				deviceSetLength = deviceSets.length;			
			
			// Returns when more rows are selected than the three arrays hold together.
			if (indexes == null
							|| indexes.length == 0 || indexes.length > backupLength + adHocLength + deviceSetLength){
				return;
			}
			
			BackupSet changeSet = null;
			DeviceSet deviceSet = null;

			// Both targets are reset for each row so that a set from the previous row is never
			// acted on again.
			for (int i=0; i<indexes.length; i++){
				changeSet = null;
				deviceSet = null;
				
				// The table lists the backup sets, the device sets that are not sync, then the ad
				// hoc sets (BackupSetTableModel.populateTransferList); a row maps back in that order.
				int adHocStart = jTable.getRowCount() - adHocLength;
				if (indexes[i] < backupLength )
					changeSet = backupSets[indexes[i]];
				else if (indexes[i] >= adHocStart){
					changeSet = adHocSets[indexes[i] - adHocStart];
				}																
				else {
					deviceSet = deviceSets[BackupSetTableModel.deviceSetIndex(sharedData.getTrunkInterface().getDeviceSetContainer(), indexes[i] - backupLength)];
				}	
			
				//Pause				
				if (evt.getSource () == jPauseButton){
					// When backup jobs are not scheduled, Pause sets the stop flag instead of
					// pausing. When they are scheduled, only a set that is running gets paused.
					if (!BackupDaemon.scheduleBackupJobs){
						if (changeSet != null)
							changeSet.setStopTransfer(true);     
						if (deviceSet != null)
							deviceSet.setStopTransfer(true);
					}
					else
					{
						if (changeSet != null && changeSet.isRunning()){								
							changeSet.setPauseTransfer(true);								
						}
						else if (deviceSet != null && deviceSet.isRunning()){
							deviceSet.setPauseTransfer(true);		
						}
					}
				}
				
				//Stop
				if (evt.getSource () == jStopButton){
					// Unscheduled mode marks the set to stop whether or not it is running and
					// tells the user about the delay; scheduled mode stops only running sets and
					// writes no message.
					if (!BackupDaemon.scheduleBackupJobs){
						if (changeSet != null){
							changeSet.setStopTransfer(true);
							statusIndicator.setText(changeSet.getRuleSet().getName()+" has been set to stop. "+
											"Please allow 1-2 minutes for the action to take effect!");
						}
						if (deviceSet != null){
							deviceSet.setStopTransfer(true);
							statusIndicator.setText(deviceSet.getRuleSet().getName()+" has been set to stop. "+
											"Please allow 1-2 minutes for the action to take effect!");
						}
					}
					else
					{
						if (changeSet != null && changeSet.isRunning()){
							changeSet.setStopTransfer(true);								
						}
						else if (deviceSet != null && deviceSet.isRunning()){
							deviceSet.setStopTransfer(true);		
						}
					}
				}
				
				//Start
				if (evt.getSource () == jPlayButton){
					// Start does not depend on the scheduling mode: a paused set is resumed by
					// clearing its pause flag, and any other set is flagged to run immediately
					// with a message to the user.
					if (changeSet != null){
							if (changeSet.isPauseTransfer()){
								changeSet.setPauseTransfer(false);
							}
							else{
								changeSet.setRunImmediately(true);
								statusIndicator.setText(changeSet.getRuleSet().getName()+" has been set to start. "+
									"Please allow 1-2 minutes for the action to take effect!");
							}
							
					}
					// Checked separately rather than as an else, but each row yields only one of
					// `changeSet` and `deviceSet`, so only one branch acts per row.
					if (deviceSet != null){
						
							if (deviceSet.isPauseTransfer()){
								deviceSet.setPauseTransfer(false);									
							}
							else{
								deviceSet.setRunImmediately(true);		
								statusIndicator.setText(deviceSet.getRuleSet().getName()+" has been set to start. "+
												"Please allow 1-2 minutes for the action to take effect!");
							}
					}
				}						
			}
		} 
		catch (Exception e) {											
			e.printStackTrace();
		}
		  
	}		
	/**
	 * Creating `statusIndicator` here means the button messages can only be shown once this panel
	 * exists, which `initialize` guarantees.
	 */
	private JPanel getJBottomPanel() {
		if (jBottomPanel == null) {
			jBottomPanel = new JPanel();
			jBottomPanel.setLayout(new FlowLayout());
			jBottomPanel.setBackground(new Color(238,238,238));			
			jBottomPanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, 30));
			jBottomPanel.setMinimumSize(new Dimension(1, 1));
			jBottomPanel.setPreferredSize(new Dimension(590, 30));
			statusIndicator = new JLabel();
			statusIndicator.setBackground(new Color(238,238,238));	
			statusIndicator.setPreferredSize(new Dimension(590, 30));
			statusIndicator.setFont(new Font("Arial", Font.PLAIN, 12));
			statusIndicator.setHorizontalTextPosition(SwingConstants.CENTER);
			statusIndicator.setHorizontalAlignment(SwingConstants.CENTER);
			statusIndicator.setVerticalAlignment(SwingConstants.TOP);
			statusIndicator.setVerticalTextPosition(SwingConstants.TOP);
			statusIndicator.setVisible(true);
			jBottomPanel.add(statusIndicator, statusIndicator.getName());
		}
		return jBottomPanel;
	}
	/**
	 * This method initializes jActionRightPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJActionRightPanel() {
		// Holds the Pause, Stop and Start buttons in that left-to-right order, and is the only
		// child of the action panel.
		if (jActionRightPanel == null) {
			jActionRightPanel = new JPanel();
			jActionRightPanel.setBackground(new Color(238,238,238));			
			
			jActionRightPanel.setLayout(new FlowLayout());
			jActionRightPanel.setPreferredSize(new Dimension(500, 40));
			jActionRightPanel.add(getJPauseButton(), null);
			jActionRightPanel.add(getJStopButton(), null);
			jActionRightPanel.add(getJPlayButton(), null);
		}
		return jActionRightPanel;
	}
}
