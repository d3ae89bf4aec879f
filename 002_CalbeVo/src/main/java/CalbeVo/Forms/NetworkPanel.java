/*
 * Runs a setup-wizard step that measures upload speed and then lets the user choose how backups
 * limit network and CPU use. preprocess copies any saved settings from the BackupSetContainer into
 * the controls and starts a low-priority thread. That thread starts the asynchronous speed test
 * and polls it once a second, then hands control to ready_to_process on the Swing event thread.
 * ready_to_process reveals the throttling choices, applies the mode that preprocess worked out in
 * throttling_type, and sets ready_to_process. process writes the chosen settings back, but only
 * once that flag is set.
 */
package CalbeVo.Forms;

import RenlaRen.DataSet.BackupSetContainer;

import CalbeVo.Resources.ImageResources;
import CalbeVo.SharedData;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * Lays out every control with absolute bounds. The speed-test thread (run) and the radio-button
 * listener (actionPerformed) share this instance's fields.
 */
public class NetworkPanel extends AbstractPanel implements Runnable, ActionListener {
	private JPanel jRightPanel = null;

	private JTextArea jTextArea = null;
	private JPanel jNetworkPanel = null;
	private JProgressBar jProgressBar = null;
	private JLabel jLabel = null;
	private JSlider jSlider = null;
	private SharedData sharedData;
	/**
	 * Set only after asyncTestUploadSpeed returns without throwing, so checkSpeed starts the test
	 * at most once but retries after a failed start.
	 */
	private boolean testing = false;
	private JLabel jFasterBackupLabel = null;

	private JLabel jFasterNetworkLabel = null;

	/**
	 * Holds the speed-test thread so that a repeated preprocess call does not start a second one.
	 */
	private Thread runner;

	private JTextField jTextField = null;
	private JTextField jStartHourTextField = null;
	private JTextField jStartMinuteTextField = null;
	private JTextField jFinishHourTextField = null;
	private JTextField jFinishMinuteTextField = null;
	private JLabel jStartTimeLabel = null;
	private JLabel jFinishTimeLabel = null;
	private JCheckBox jNetworkCheckBox = null;
	private JRadioButton jNoThrottlingRadioButton = null;
	private JRadioButton jTimeThrottlingRadioButton = null;
	private JRadioButton jAllThrottlingRadioButton = null;
	private JLabel jNetworkLabel = null;
	private JLabel jKbpsLabel = null;
	private JLabel jCPULabel = null;
	private JSlider jCPUSlider = null;
	private JLabel jFasterComputerLabel1 = null;
	private JLabel jFasterComputerLabel2 = null;
	private JComboBox jComboBox = null;	

	private JComboBox jComboBox1 = null;
	private ButtonGroup buttonGroup = null;
	
	/**
	 * Written on the event thread by ready_to_process and read by process. Volatile so every
	 * thread sees the latest value.
	 */
	private volatile boolean ready_to_process = false;
	/**
	 * 0 means no limit was saved. preprocess sets 1 when either saved slider value is not 100, and
	 * raises it to 2 when a time window is also saved; ready_to_process reads it to pick the radio
	 * button.
	 */
	private int throttling_type = 0;
	
	/**
	 * initialize runs first because it creates jLabel, which the skip check below dereferences.
	 * sharedData is set afterwards and is only read later, by preprocess and the thread.
	 */
	public NetworkPanel(SharedData data, boolean skip) {
		initialize();		
		this.sharedData = data;
		title = "Resource Usage";
		iconImage = new ImageIcon(getClass().getResource(ImageResources.resourceUsageImage));
		titleMessage = "How much of your network bandwidth should we use?";
		stepMessage = "STEP_NETWORK";
		message = "";
		// When skip is false, the hint about skipping with Next is hidden.
		if(!skip)
			jLabel.setVisible(false);
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		// With the null layout, every child must be given explicit bounds, as each getter below
		// does.
		setSize(614, 360);
		setLayout(null);
		setBackground(Color.white);
		this.add(getJRightPanel(), null);
	}

	/**
	 * This method initializes jRightPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJRightPanel() {
		// The getters below create their control lazily, so order matters here. getJNetworkPanel
		// also creates jStartTimeLabel and jFinishTimeLabel, so it must run before those two
		// fields are added.
		if (jRightPanel == null) {
			jRightPanel = new JPanel();
			jRightPanel.setLayout(null);
			jRightPanel.setBounds(new Rectangle(1, 1, 613, 358));
			jRightPanel.setForeground(Color.white);
			jRightPanel.setBackground(Color.white);
			jRightPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			jRightPanel.add(getJTextArea(), null);
			jRightPanel.add(getJNetworkPanel(), null);
			jRightPanel.add(getJProgressBar(), null);
			jRightPanel.add(getJStartHourTextField(), null);
			jRightPanel.add(getJStartMinuteTextField(), null);
			jRightPanel.add(getJFinishHourTextField(), null);
			jRightPanel.add(getJFinishMinuteTextField(), null);
			jRightPanel.add(jStartTimeLabel, null);
			jRightPanel.add(jFinishTimeLabel, null);
			jRightPanel.add(getJNoThrottlingRadioButton(), null);
			jRightPanel.add(getJTimeThrottlingRadioButton(), null);
			jRightPanel.add(getJAllThrottlingRadioButton(), null);
			jRightPanel.add(getJComboBox(), null);
			jRightPanel.add(getJComboBox1(), null);
			// The group is built only after the three radio buttons exist, so that selecting one
			// clears the others.
			this.getButtonGroup();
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
			jTextArea.setBounds(new Rectangle(14, 14, 573, 50));
			jTextArea.setWrapStyleWord(true);
			jTextArea.setLineWrap(true);
			jTextArea
					.setText("We're checking the speed of your network connection. Once we've identified your available bandwidth, you can decide how much should be used for backup.");
			jTextArea.setFont(new Font("Lucida Grande", Font.PLAIN, 12));
			jTextArea.setEditable(false);
		}
		return jTextArea;
	}

	/**
	 * This method initializes jNetworkPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJNetworkPanel() {
		// Besides its own children, this also creates the start and end time labels, which are
		// placed on jRightPanel instead.
		if (jNetworkPanel == null) {
			
			jFasterComputerLabel2 = new JLabel();
			jFasterComputerLabel2.setHorizontalAlignment(SwingConstants.CENTER);
			jFasterComputerLabel2.setText("Faster Backups");
			jFasterComputerLabel2.setFont(new Font("Lucida Grande",
					Font.PLAIN, 12));
			jFasterComputerLabel2
					.setBorder(BorderFactory.createEmptyBorder(0,
							0, 0, 0));
			jFasterComputerLabel2.setBounds(new Rectangle(415, 155, 99,
					16));
			jFasterComputerLabel2.setVisible(true);
			jFasterComputerLabel1 = new JLabel();
			jFasterComputerLabel1.setBounds(new Rectangle(74, 159, 106,
					16));
			jFasterComputerLabel1.setHorizontalAlignment(SwingConstants.CENTER);
			jFasterComputerLabel1.setText("Faster Computer");
			jFasterComputerLabel1.setFont(new Font("Lucida Grande",
					Font.PLAIN, 12));
			jFasterComputerLabel1
					.setBorder(BorderFactory.createEmptyBorder(0,
							0, 0, 0));
			jFasterComputerLabel1.setVisible(true);
			jCPULabel = new JLabel();
			jCPULabel.setHorizontalAlignment(SwingConstants.CENTER);
			jCPULabel.setText("CPU");
			jCPULabel.setBounds(new Rectangle(46, 126, 48, 16));
			jCPULabel.setFont(new Font("Lucida Grande", Font.BOLD, 14));
			jCPULabel
					.setBorder(BorderFactory.createEmptyBorder(0,
							0, 0, 0));
			jCPULabel.setVisible(true);
			jKbpsLabel = new JLabel();
			jKbpsLabel.setHorizontalAlignment(SwingConstants.CENTER);
			jKbpsLabel.setText("kbps");
			jKbpsLabel
					.setFont(new Font("Lucida Grande", Font.PLAIN, 12));
			jKbpsLabel
					.setBorder(BorderFactory.createEmptyBorder(0,
							0, 0, 0));
			jKbpsLabel.setBounds(new Rectangle(381, 91, 48, 16));			
			jKbpsLabel.setVisible(true);
			jNetworkLabel = new JLabel();
			jNetworkLabel.setHorizontalAlignment(SwingConstants.CENTER);
			jNetworkLabel.setText("Network");
			jNetworkLabel.setBounds(new Rectangle(21, 35, 87, 16));
			jNetworkLabel.setFont(new Font("Lucida Grande", Font.BOLD, 14));
			jNetworkLabel
					.setBorder(BorderFactory.createEmptyBorder(0,
							0, 0, 0));
			jNetworkLabel.setVisible(true);
			jFinishTimeLabel = new JLabel();
			jFinishTimeLabel.setPreferredSize(new Dimension(62, 20));
			jFinishTimeLabel.setHorizontalAlignment(SwingConstants.LEFT);
			jFinishTimeLabel.setText("End Time:");					
			jFinishTimeLabel.setBounds(new Rectangle(385, 102, 60, 24));			
			jFinishTimeLabel.setVisible(true);
			// The time labels stay hidden until ready_to_process shows them when the speed test
			// ends.
			jFinishTimeLabel.setVisible(false);
			jStartTimeLabel = new JLabel();
			jStartTimeLabel.setHorizontalAlignment(SwingConstants.LEFT);
			jStartTimeLabel.setText("Start Time:");
			jStartTimeLabel.setPreferredSize(new Dimension(62, 20));
			jStartTimeLabel.setBounds(new Rectangle(153,103,77,24));			
			jStartTimeLabel.setVisible(true);
			jStartTimeLabel.setVisible(false);
			jFasterNetworkLabel = new JLabel();
			jFasterNetworkLabel.setText("Faster Network");
			jFasterNetworkLabel.setHorizontalAlignment(SwingConstants.CENTER);
			jFasterNetworkLabel.setFont(new Font("Lucida Grande",
					Font.PLAIN, 12));
			jFasterNetworkLabel
					.setBorder(BorderFactory.createEmptyBorder(0,
							0, 0, 0));
			jFasterNetworkLabel.setBounds(new Rectangle(65, 65, 117, 16));
			jFasterNetworkLabel.setVisible(true);
			jFasterBackupLabel = new JLabel();
			jFasterBackupLabel.setHorizontalAlignment(SwingConstants.CENTER);
			jFasterBackupLabel.setText("Faster Backups");
			jFasterBackupLabel.setFont(new Font("Lucida Grande",
					Font.PLAIN, 12));
			jFasterBackupLabel
					.setBorder(BorderFactory.createEmptyBorder(0,
							0, 0, 0));
			jFasterBackupLabel.setBounds(new Rectangle(415, 65, 99, 16));
			jFasterBackupLabel.setVisible(true);
			// The skip hint sits inside the throttle panel, so it is only seen while that panel is
			// visible.
			jLabel = new JLabel();
			jLabel.setBounds(new Rectangle(276, 221, 234, 17));
			jLabel.setText("You can skip this by clicking Next...");
			jNetworkPanel = new JPanel();
			jNetworkPanel.setLayout(null);
			jNetworkPanel.setBorder(BorderFactory.createTitledBorder(null,
					"Set Throttle Preferences", TitledBorder.DEFAULT_JUSTIFICATION,
					TitledBorder.DEFAULT_POSITION, new Font("Lucida Grande",
							Font.PLAIN, 12), new Color(51, 51, 51)));
			
			jNetworkPanel.setBackground(Color.white);
			
			// Hidden until a limiting radio button is chosen, or until ready_to_process restores a
			// saved limiting mode.
			jNetworkPanel.setVisible(false);
			
			jNetworkPanel.setBounds(new Rectangle(52, 162, 524, 189));
			
			
			jNetworkPanel.add(jLabel, null);
			jNetworkPanel.add(getJSlider(), null);
			jNetworkPanel.add(jFasterBackupLabel, null);
			jNetworkPanel.add(jFasterNetworkLabel, null);
			jNetworkPanel.add(getJTextField(), null);
			jNetworkPanel.add(getJNetworkCheckBox(), null);
			jNetworkPanel.add(jNetworkLabel, null);
			jNetworkPanel.add(jKbpsLabel, null);
			jNetworkPanel.add(jCPULabel, null);
			jNetworkPanel.add(getJCPUSlider(), null);
			jNetworkPanel.add(jFasterComputerLabel1, null);
			jNetworkPanel.add(jFasterComputerLabel2, null);
		}
		return jNetworkPanel;
	}

	/**
	 * This method initializes jProgressBar
	 * 
	 * @return javax.swing.JProgressBar
	 */
	private JProgressBar getJProgressBar() {
		if (jProgressBar == null) {
			jProgressBar = new JProgressBar();
			jProgressBar.setBounds(new Rectangle(104, 108, 434, 14));
		}
		return jProgressBar;
	}

	/**
	 * This method initializes jSlider
	 * 
	 * @return javax.swing.JSlider
	 */
	private JSlider getJSlider() {
		if (jSlider == null) {
			jSlider = new JSlider();			
			// A default JSlider spans 0 to 100, so 100 is the maximum. process stores the value as
			// a percentage, and preprocess treats 100 as "not limited".
			jSlider.setValue(100);
			jSlider.setPaintTicks(true);
			jSlider.setMajorTickSpacing(10);
			jSlider.setBackground(Color.white);
			jSlider.setBounds(new Rectangle(111, 35, 359, 25));
			jSlider.setVisible(true);
		}
		return jSlider;
	}

	/**
	 * Loads the saved throttling settings from the BackupSetContainer into
	 * the controls and starts the upload speed test thread.
	 */
	@Override
	public boolean preprocess() {
		// Each setting is read in its own try block, so one bad value does not stop the others
		// from loading. getSetting returning null means the setting is absent.
		BackupSetContainer cont = sharedData.getTrunkInterface().getBackupSetContainer();
		if (cont != null) {
			String v = cont.getSetting(BackupSetContainer.SettingNetworkUsage);
			try {
				if (v != null) {
					// A non-numeric value throws here and is only printed, so the slider keeps
					// whatever value it had.
					int x = new Integer(v).intValue();
					this.jSlider.setValue(x);
					// Any saved network percentage other than 100 marks the saved mode as limited
					// at all times (1).
					if(x != 100)
						this.throttling_type = 1;					
				} else {
					jSlider.setValue(100);
				}
			} catch (Exception netu) {
				netu.printStackTrace();
			}			
			
			try {
				v = cont.getSetting(BackupSetContainer.SettingCPUUsage);
				if(v != null) {
					int x = new Integer(v).intValue();
					this.jCPUSlider.setValue(x);
					if(x != 100)
						this.throttling_type = 1;
				} else {
					jCPUSlider.setValue(100);
				}
			} catch(Exception cpuu) {
				cpuu.printStackTrace();
			}
			try
			{
				// The time window is restored only when both the start and the end parse to a
				// Calendar.
				v = cont.getSetting(BackupSetContainer.SettingThrottlingStartTime);
				Calendar dtStartTime = null;
				if(v != null)
				{
					dtStartTime = RenlaRen.WebDav.Util.Util.getTimeFromString(v);		
				}
				
				v = cont.getSetting(BackupSetContainer.SettingThrottlingEndTime);
				Calendar dtEndTime = null;
				if(v != null)
				{
					dtEndTime = RenlaRen.WebDav.Util.Util.getTimeFromString(v);		
				}
				
				if (dtStartTime != null && dtEndTime != null)
				{				
					// Calendar.HOUR runs from 0 to 11, so a saved 12:30 PM fills the fields with
					// hour "0", minute "30" and PM.
					String strHour = Integer.toString(dtStartTime.get(Calendar.HOUR));
					String strMinute = Integer.toString(dtStartTime.get(Calendar.MINUTE));
					if (strMinute.length() == 1) {
						strMinute = "0" + strMinute;
					}

					// Combo index 0 is AM and 1 is PM, matching Calendar.AM_PM, so the value is
					// used directly as the index.
					int am_pm = dtStartTime.get(Calendar.AM_PM); //am = 0 otherwise 1				
				
					jStartHourTextField.setText(strHour);
					jStartMinuteTextField.setText(strMinute);
					jComboBox.setSelectedIndex(am_pm);
					
					strHour = Integer.toString(dtEndTime.get(Calendar.HOUR));				
					strMinute = Integer.toString(dtEndTime.get(Calendar.MINUTE));				
					am_pm = dtEndTime.get(Calendar.AM_PM); //am = 0 otherwise 1
					
					if (strMinute.length() == 1) {
						strMinute = "0" + strMinute;
					}

					jFinishHourTextField.setText(strHour);
					jFinishMinuteTextField.setText(strMinute);
					jComboBox1.setSelectedIndex(am_pm);

					// The time radio is selected even when throttling_type stays 0. The throttle
					// panel is only revealed when sliders were also limited (type 2).
					this.jTimeThrottlingRadioButton.setSelected(true);
					// If a slider limit and a time window are both saved, the mode becomes 2, and
					// ready_to_process then selects "Limit between".
					if(this.throttling_type == 1)
						this.throttling_type = 2;
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}		
			
			/*
			 * Max network speed
			 */
			try {
				v = cont.getSetting(BackupSetContainer.SettingMaxNetworkUsage);
				if(v != null) {
					// The value is parsed and re-formatted, so "0800" appears as "800". A
					// non-numeric value leaves the default text and the checkbox unticked.
					int max_network_int = Integer.parseInt(v);
					this.jTextField.setText(Integer.toString(max_network_int));
					this.jNetworkCheckBox.setSelected(true);
				}
			} catch(Exception maxnetwork) {
				maxnetwork.printStackTrace();
			}
		}

		// The thread is started only on the first preprocess call. MIN_PRIORITY keeps polling from
		// competing with the UI.
		if (runner == null) {
			runner = new Thread(this);
			runner.setPriority(Thread.MIN_PRIORITY);
			runner.start();
		}

		return true;
	}

	/**
	 * Called on every loop pass of run. After the first successful start, the testing flag makes
	 * later calls do nothing.
	 */
	public void checkSpeed() {
		if (!testing) {			
			sharedData.getTrunkInterface().getTrunkExplorer().asyncTestUploadSpeed();
			testing = true;
		}
		
	}

	/**
	 * This method is called when check is completed.
	 */
	public void ready_to_process() {		
		// Runs on the event thread, scheduled by run through invokeLater, once the test has
		// finished or polling has given up.
		jProgressBar.setVisible(false);		
		this.jNoThrottlingRadioButton.setVisible(true);
		this.jTimeThrottlingRadioButton.setVisible(true);
		this.jStartHourTextField.setVisible(true);
		this.jStartMinuteTextField.setVisible(true);
		this.jFinishHourTextField.setVisible(true);
		this.jFinishMinuteTextField.setVisible(true);
		this.jStartTimeLabel.setVisible(true);
		this.jFinishTimeLabel.setVisible(true);
		this.jComboBox.setVisible(true);
		jComboBox1.setVisible(true);	
		this.jAllThrottlingRadioButton.setVisible(true);
		

		// Restores the saved mode. With type 0, "Do Not Limit" keeps its default selection and the
		// throttle panel stays hidden.
		if(this.throttling_type == 1)
		{
			this.jAllThrottlingRadioButton.setSelected(true);
			this.jNetworkPanel.setVisible(true);
		}
		else if(this.throttling_type == 2)
		{
			this.jTimeThrottlingRadioButton.setSelected(true);
			this.jNetworkPanel.setVisible(true);
		}
		
		//Calling this again, in case it just came back...
		long speed = sharedData.getTrunkInterface().getTrunkExplorer().asyncTestUploadSpeedFinished();
		// A result of 0 means no speed is available, for example after run gave up at its poll
		// limit. The fixed figure is then shown in its place.
		if (speed == 0)
			speed = 478;

		String speedStr = (new Long(speed)).toString();
		String finished = "The test reports upload speed of " + speedStr + " Kbps.\n";
		finished = finished + "Customize settings for when data transfer can be limited in order to optimize PC and Internet speed.";		
		this.jTextArea.setText(finished);
		// Set last, so process accepts input only after the controls are revealed and the message
		// is updated.
		this.ready_to_process = true;
	}

	/**
	 * Stores the chosen throttling settings in the BackupSetContainer.
	 * Returns false while the speed test is still running.
	 */
	@Override
	public boolean process() {
		// Returns false before ready_to_process has run, and writes nothing in that case.
		if(!this.ready_to_process)
			return false;
		BackupSetContainer cont = sharedData.getTrunkInterface().getBackupSetContainer();
		if (cont != null)
		{
			int networkSetting = jSlider.getValue(); //this is percentage
			int cpuSetting = jCPUSlider.getValue(); // this is percentage			
		
			// Both limiting modes store the two slider percentages. The time window is handled
			// separately below.
			if(this.jTimeThrottlingRadioButton.isSelected() || this.jAllThrottlingRadioButton.isSelected())
			{
				cont.addSetting(BackupSetContainer.SettingNetworkUsage, new Integer(networkSetting).toString());
				cont.addSetting(BackupSetContainer.SettingCPUUsage, new Integer(cpuSetting).toString());			
				// A cap is stored only if the box is ticked, the text is non-empty and it parses
				// as an int. Text such as "8x0" is neither stored nor deleted, so any cap saved
				// earlier stays as it was.
				if(this.jNetworkCheckBox.isSelected() && !jTextField.getText().equals(""))
				{
					String maxNetworkSpeed = this.jTextField.getText();
					try
					{
						/*
						 * This is to make sure it is int number.
						 */
						Integer.parseInt(maxNetworkSpeed);
						cont.addSetting(BackupSetContainer.SettingMaxNetworkUsage, maxNetworkSpeed);
					}
					catch(Exception maxnetwork)
					{
						maxnetwork.printStackTrace();
					}					
					
				}
				else
				{
					cont.deleteSetting(BackupSetContainer.SettingMaxNetworkUsage);
				}
			}
			else
			{
				// "Do Not Limit" removes the three usage settings. The time window is removed by
				// the else branch below.
				cont.deleteSetting(BackupSetContainer.SettingNetworkUsage);
				cont.deleteSetting(BackupSetContainer.SettingMaxNetworkUsage);
				cont.deleteSetting(BackupSetContainer.SettingCPUUsage);
			}
			
			// Both times go through getTime, which converts them to UTC text.
			if(this.jTimeThrottlingRadioButton.isSelected())
			{
				String strHour = this.jStartHourTextField.getText();
						
				String strMinute = jStartMinuteTextField.getText();
				int amSelected = jComboBox.getSelectedIndex();
				String startTime = this.getTime(strHour, strMinute, amSelected);
				
				strHour = this.jFinishHourTextField.getText();
				strMinute = jFinishMinuteTextField.getText();
				amSelected = jComboBox1.getSelectedIndex();
				String endTime = this.getTime(strHour, strMinute, amSelected);
				
				// getTime returns "" when a field does not parse. In that case neither time is
				// written and no earlier saved times are removed.
				if(!startTime.equals("") && !endTime.equals("")){				
					cont.addSetting(BackupSetContainer.SettingThrottlingStartTime, startTime);
					cont.addSetting(BackupSetContainer.SettingThrottlingEndTime, endTime);
				}
			}
			else
			{
				cont.deleteSetting(BackupSetContainer.SettingThrottlingStartTime);
				cont.deleteSetting(BackupSetContainer.SettingThrottlingEndTime);
			}
		}
		return true;
	}
	
	/**
	 * Returns the seconds needed to move one gigabyte at speed kilobits per second. For example, a
	 * speed of 1024 gives "8192.0", and a speed of 0 gives "Infinity".
	 */
	public String GetTransferTime(double speed)
	{		
		// 8 × 1024 × 1024 = 8388608, the kilobits in a binary gigabyte.
		int iGBinKbs = 8388608;
		double dSecForGB = iGBinKbs / speed;
		return (new Double(dSecForGB)).toString();
	}

	/**
	 * Polls once a second until the test reports a non-zero result or the counter passes 150. It
	 * then schedules ready_to_process on the event thread and ends. Any exception, including one
	 * from the finished check, is swallowed and the loop tries again.
	 */
	public void run() {
		boolean networkChecked = false;		
		int counter = 0;
		while (true) {
			try {
				if (!networkChecked) {
					// Animates the bar in steps of 5. After 100 comes 105, which wraps to 0, so
					// each sweep takes 21 passes.
					int value = jProgressBar.getValue();
					value = value + 5;
					if (value > 100)
						value = 0;
					jProgressBar.setValue(value);
					// counter counts passes, each followed by a one-second sleep. With no result,
					// the loop ends after about 151 passes.
					counter++;
					try {
						checkSpeed();
					} catch (Exception ex) {
						ex.printStackTrace();
						// A failed start raises counter to at least 31, which is below 150, so polling
						// continues toward the limit.
						if (counter < 31)
							counter = 31;
					}
				}
				// asyncTestUploadSpeedFinished returns 0 until the test finishes. ready_to_process
				// calls it again for the value it displays.
				if (sharedData.getTrunkInterface().getTrunkExplorer().asyncTestUploadSpeedFinished() != 0
						|| counter > 150) {
					networkChecked = true;
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							ready_to_process();
						}
					});
					// Returning ends the thread, and runner still refers to it, so preprocess will
					// not start another.
					return;
				} else {
					Thread.sleep(1000);
				}
			} catch (Exception e) {
			}

		}

	}

	/**
	 * This method initializes jTextField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextField() {
		if (jTextField == null) {
			jTextField = new JTextField();
			jTextField.setVisible(true);
			jTextField.setBounds(new Rectangle(319, 91, 51, 16));
			// Default cap shown when no maximum network setting was saved.
			jTextField.setText("800");
		}
		return jTextField;
	}

	/**
	 * This method initializes jStartHourTextField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJStartHourTextField() {
		if (jStartHourTextField == null) {
			jStartHourTextField = new JTextField();
			// Together with the minute fields and the combo defaults (AM for start, PM for end),
			// the window starts at 9:00 AM and ends at 5:00 PM.
			jStartHourTextField.setText("9");
			jStartHourTextField.setPreferredSize(new Dimension(15, 24));
			jStartHourTextField.setBounds(new Rectangle(235, 103, 30, 24));
			jStartHourTextField.setVisible(true);
			jStartHourTextField.setVisible(false);
		}
		return jStartHourTextField;
	}

	/**
	 * This method initializes jStartMinuteTextField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJStartMinuteTextField() {
		if (jStartMinuteTextField == null) {
			jStartMinuteTextField = new JTextField();
			jStartMinuteTextField.setText("00");
			jStartMinuteTextField.setPreferredSize(new Dimension(22, 24));
			jStartMinuteTextField.setBounds(new Rectangle(270, 104, 30, 24));
			jStartMinuteTextField.setVisible(true);
			jStartMinuteTextField.setVisible(false);
		}
		return jStartMinuteTextField;
	}

	/**
	 * This method initializes jFinishHourTextField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJFinishHourTextField() {
		if (jFinishHourTextField == null) {
			jFinishHourTextField = new JTextField();
			jFinishHourTextField.setText("5");
			jFinishHourTextField.setPreferredSize(new Dimension(15, 24));
			jFinishHourTextField.setBounds(new Rectangle(450, 103, 30, 24));
			jFinishHourTextField.setVisible(true);
			jFinishHourTextField.setVisible(false);
		}
		return jFinishHourTextField;
	}

	/**
	 * This method initializes jFinishMinuteTextField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJFinishMinuteTextField() {
		if (jFinishMinuteTextField == null) {
			jFinishMinuteTextField = new JTextField();
			jFinishMinuteTextField.setText("00");
			jFinishMinuteTextField.setPreferredSize(new Dimension(22, 24));
			jFinishMinuteTextField.setBounds(new Rectangle(485, 103, 30, 24));
			jFinishMinuteTextField.setVisible(true);
			jFinishMinuteTextField.setVisible(false);
		}
		return jFinishMinuteTextField;
	}

	/**
	 * This method initializes jNetworkCheckBox	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getJNetworkCheckBox() {
		if (jNetworkCheckBox == null) {
			jNetworkCheckBox = new JCheckBox();
			jNetworkCheckBox.setBackground(Color.white);
			jNetworkCheckBox.setText("Cap maximum bandwidth around :");
			jNetworkCheckBox.setFont(new Font("Lucida Grande", Font.PLAIN, 12));
			jNetworkCheckBox.setBounds(new Rectangle(80, 85, 220, 24));
			jNetworkCheckBox.setVisible(true);
		}
		return jNetworkCheckBox;
	}
	
	/**
	 * Turns a local 12-hour time on today's date into UTC text of the form "M/D/YYYY h:mm:00
	 * AM|PM", or returns "" if hour or minute is not an integer. For example, at UTC+2, 9:00 AM
	 * becomes "…7:00:00 AM". The date part is the UTC date, which can differ from the local date.
	 */
	private String getTime(String strHour, String strMinute, int amSelected)
	{
		try	{			
			int hour = 0;
			int minute = 0;
										
			hour = Integer.valueOf(strHour).intValue();
			minute = Integer.valueOf(strMinute).intValue();
			
			Calendar dtNow = Calendar.getInstance();
			// Calendar.HOUR takes 0 to 11, so 12 is folded to 0. 12 AM becomes midnight and 12 PM
			// becomes noon. A lenient Calendar rolls minutes of 60 or more into the next hour.
			dtNow.set(Calendar.HOUR, hour % 12);
			dtNow.set(Calendar.MINUTE, minute);		
			if(amSelected == 0)
				dtNow.set(Calendar.AM_PM, Calendar.AM);
			else
				dtNow.set(Calendar.AM_PM, Calendar.PM);
			
			dtNow.setTimeZone(TimeZone.getDefault());
			Date dateDate = dtNow.getTime();
			
			Calendar dtUTC = Calendar.getInstance(); 
			dtUTC.setTimeZone(TimeZone.getTimeZone("UTC"));
			dtUTC.setTime(dateDate);
			
			hour = dtUTC.get(Calendar.HOUR);
			// Converts back to 12-hour form, so midnight and noon in UTC are written as 12.
			if (hour == 0)
				hour = 12;
			strHour = Integer.toString(hour);						
			strMinute = Integer.toString(dtUTC.get(Calendar.MINUTE));
			
			if(strMinute.length() == 1)
				strMinute = "0" + strMinute;
			
			
			int date = dtUTC.get(Calendar.DATE);
			int month = dtUTC.get(Calendar.MONTH) + 1;
			int year = dtUTC.get(Calendar.YEAR);
			if(dtUTC.get(Calendar.AM_PM) == Calendar.AM)
				amSelected = 0;
			else
				amSelected = 1;
			
			String strDate = Integer.toString(month) + "/" + Integer.toString(date) + "/" + Integer.toString(year) + " " + strHour + ":" + strMinute + ":00";

			if(amSelected == 0)
			{
				strDate = strDate + " AM";
			}
			else
			{
				strDate = strDate + " PM";
			}
			
			return strDate; 			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Builds a local Calendar for today with the given time, or returns null on a parse failure.
	 * Unlike getTime, it does not fold 12 to 0. A lenient Calendar therefore reads 12 AM as noon
	 * and 12 PM as the next midnight.
	 */
	private Calendar getTimeAsCalendar(String strHour, String strMinute, int amSelected)
	{
		try	{			
			int hour = 0;
			int minute = 0;
										
			hour = Integer.valueOf(strHour).intValue();
			minute = Integer.valueOf(strMinute).intValue();
			
			Calendar dtNow = Calendar.getInstance();
			dtNow.set(Calendar.HOUR, hour);
			dtNow.set(Calendar.MINUTE, minute);		
			if(amSelected == 0)
				dtNow.set(Calendar.AM_PM, Calendar.AM);
			else
				dtNow.set(Calendar.AM_PM, Calendar.PM);
			dtNow.setTimeZone(TimeZone.getDefault());
			return dtNow;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * This method initializes jNoThrottlingRadioButton	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getJNoThrottlingRadioButton() {
		if (jNoThrottlingRadioButton == null) {
			jNoThrottlingRadioButton = new JRadioButton();
			jNoThrottlingRadioButton.setBounds(new Rectangle(21, 72, 537, 24));
			jNoThrottlingRadioButton.setText("Do Not Limit (Recommended)");
			jNoThrottlingRadioButton.setBackground(Color.white);
			jNoThrottlingRadioButton.setVisible(false);
			jNoThrottlingRadioButton.setFont(new Font("Lucida Grande", Font.PLAIN,
					12));
			// "Do Not Limit" is selected at start, and ready_to_process keeps it when no limit was
			// saved.
			jNoThrottlingRadioButton.setSelected(true);
			// All three radio buttons report to actionPerformed, which shows or hides the throttle
			// panel.
			jNoThrottlingRadioButton.addActionListener(this);
		}
		return jNoThrottlingRadioButton;
	}

	/**
	 * This method initializes jTimeThrottlingRadioButton	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getJTimeThrottlingRadioButton() {
		if (jTimeThrottlingRadioButton == null) {
			jTimeThrottlingRadioButton = new JRadioButton();
			jTimeThrottlingRadioButton.setBounds(new Rectangle(21, 103, 116, 24));
			jTimeThrottlingRadioButton.setText("Limit between");
			jTimeThrottlingRadioButton.setBackground(Color.white);
			jTimeThrottlingRadioButton.setFont(new Font("Lucida Grande", Font.PLAIN, 12));
			jTimeThrottlingRadioButton.setVisible(false);
			jTimeThrottlingRadioButton.addActionListener(this);
		}
		return jTimeThrottlingRadioButton;
	}

	/**
	 * This method initializes jAllThrottlingRadioButton	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getJAllThrottlingRadioButton() {
		if (jAllThrottlingRadioButton == null) {
			jAllThrottlingRadioButton = new JRadioButton();
			jAllThrottlingRadioButton.setBounds(new Rectangle(21, 134, 401, 24));
			jAllThrottlingRadioButton.setText("Limit At All Times");
			jAllThrottlingRadioButton.setBackground(Color.white);
			jAllThrottlingRadioButton.setFont(new Font("Lucida Grande", Font.PLAIN, 12));
			jAllThrottlingRadioButton.setVisible(false);
			jAllThrottlingRadioButton.addActionListener(this);
			
		}
		return jAllThrottlingRadioButton;
	}

	/**
	 * This method initializes jCPUSlider	
	 * 	
	 * @return javax.swing.JSlider	
	 */
	private JSlider getJCPUSlider() {
		if (jCPUSlider == null) {
			jCPUSlider = new JSlider();
			jCPUSlider.setBackground(Color.white);
			jCPUSlider.setMajorTickSpacing(10);
			jCPUSlider.setPaintTicks(true);
			// 100 is the slider maximum. preprocess treats 100 as no CPU limit.
			jCPUSlider.setValue(100);
			jCPUSlider.setBounds(new Rectangle(111, 125, 359, 25));
			jCPUSlider.setVisible(true);
		}
		return jCPUSlider;
	}

	/**
	 * This method initializes jComboBox	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	private JComboBox getJComboBox() {
		if (jComboBox == null) {
			String amPmStrings[] = { "AM", "PM" };
			jComboBox = new JComboBox(amPmStrings);
			jComboBox.setSelectedIndex(0);
			jComboBox.setVisible(false);
			jComboBox.setBounds(new Rectangle(310, 103, 55, 24));
		}
		return jComboBox;
	}

	/**
	 * This method initializes jComboBox1	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	private JComboBox getJComboBox1() {
		if (jComboBox1 == null) {
			String amPmStrings[] = { "AM", "PM" };
			jComboBox1 = new JComboBox(amPmStrings);
			// The end time defaults to PM (index 1), and the start time to AM.
			jComboBox1.setSelectedIndex(1);
			jComboBox1.setVisible(false);
			jComboBox1.setBounds(new Rectangle(520, 103, 55, 24));
		}
		return jComboBox1;
	}

	/**
	 * This method initializes buttonGroup	
	 * 	
	 * @return javax.swing.ButtonGroup	
	 */
	private ButtonGroup getButtonGroup() {
		if (buttonGroup == null) {
			buttonGroup = new ButtonGroup();
			buttonGroup.add(jNoThrottlingRadioButton);
			buttonGroup.add(jTimeThrottlingRadioButton);
			buttonGroup.add(jAllThrottlingRadioButton);
		}
		return buttonGroup;
	}

	/**
	 * Both limiting modes show the same throttle panel. The time fields sit outside it, on
	 * jRightPanel, and stay visible whichever mode is chosen.
	 */
	public void actionPerformed(ActionEvent evt) {		
		if(evt.getSource() == jNoThrottlingRadioButton)
		{
			this.jNetworkPanel.setVisible(false);
		}
		if(evt.getSource() == this.jAllThrottlingRadioButton)
		{
			this.jNetworkPanel.setVisible(true);
		}
		if(evt.getSource() == this.jTimeThrottlingRadioButton)
		{
			this.jNetworkPanel.setVisible(true);
		}
	}
}
