/*
 * Shows a resizable progress window with a status header, three tabs (transfer overview, error
 * log, transfer log) and a Done button, all built from the SharedData it is given. The constructor
 * builds the whole component tree and then starts a low-priority background thread. Every three
 * seconds while the window is visible, that thread refreshes the upload and log panels and shows
 * or hides an error warning in the header. The warning follows the errorsLogged flag on the shared
 * TrunkInterface, and selecting the error log tab clears that flag. Closing the window or pressing
 * Done clears runThread, which ends the loop.
 */
package CalbeVo.Forms;

import RenlaRen.WebDav.Util.Util;

import CalbeVo.CalbeVo_2;
import CalbeVo.Resources.ImageResources;
import CalbeVo.SharedData;
import CalbeVo.TaskManager;
import CalbeVo.TrunkInterface;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

public class ProgressForm extends JFrame implements ActionListener, Runnable {
	private static final long serialVersionUID = 1L;
	
	private JPanel jContentPane = null;

	private JTabbedPane jTabbedPane = null;

	private JButton jCloseButton = null;
	private TaskManager taskManager;
	private LogPanel logPanel;
	private TransferPanel transferPanel;
	private UploadPanel uploadPanel;
	private TrunkInterface trunkInterface;
	private SharedData sharedData;

	private JPanel jBottomPanel = null;
	/**
	 * Written by the window listener and the Done button on the event thread and read by the
	 * update thread; volatile makes the cleared value visible to the loop.
	 */
	private volatile boolean runThread = true;
	/**
	 * Index of the selected tab, kept up to date by the tab change listener.
	 */
	private int currentTab = 0;
	private JPanel jTopPanel = null;
	private JLabel jTitleLabel = null;
	private JLabel jStatusLabel = null;
	

	public ProgressForm(SharedData data){
		sharedData = data;
		taskManager = sharedData.getTaskmanager();
		trunkInterface = sharedData.getTrunkInterface();
		initialize();
		

		// Start the update thread
		Thread runner = new Thread(this);
		runner.setPriority(Thread.MIN_PRIORITY);
		runner.start();
	}
	
	private void initialize() {
		this.setVisible(false);
		this.setSize(800,600);
		this.setPreferredSize(new Dimension(622, 536));
		this.setResizable(true);
		this.setIconImage(Util.getMainIcon(this));
		
//		 Based on partner type get the title
		if (CalbeVo_2.partnerType == 
	           CalbeVo_2.cyberDefenderPartnerType) {
			this.setTitle(CalbeVo_2.companyDisplayName + " Online Backup");
       } else {
       	this.setTitle(CalbeVo_2.companyDisplayName + " Cloud Backup");
       }
		this.setContentPane(getJContentPane());
		
		// This listener only stops the update loop; unlike the Done button it does not call
		// dispose().
		addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e)
            {
              runThread = false;
            }
          });

		
	}
	/**
	* This method initializes jContentPane
	*
	* @return javax.swing.JPanel
	*/
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new JPanel();
			// The nested getJContentPane() call returns the panel just assigned above, so
			// BoxLayout gets the same panel as its target instead of recursing.
			jContentPane.setLayout(new BoxLayout(getJContentPane(), BoxLayout.Y_AXIS));
			jContentPane.setBackground(new Color(238, 238, 238));
			jContentPane.add(getJTopPanel(), null);
			jContentPane.add(getJTabbedPane(), null);
			jContentPane.add(getJBottomPanel(), null);
		}
		return jContentPane;
	}

	/**
	* This method initializes jTabbedPane
	*
	* @return javax.swing.JTabbedPane
	*/
	private JTabbedPane getJTabbedPane() {
		if (jTabbedPane == null) {
			jTabbedPane = new JTabbedPane();
			jTabbedPane.setLayout(null);
			jTabbedPane.setBackground(new Color(238, 238, 238));
			jTabbedPane.setPreferredSize(new Dimension(622, 440));

			uploadPanel = new UploadPanel(sharedData);
			// Tabs are added in a fixed order, so indexes 0, 1 and 2 are the overview, error log
			// and transfer log; each setMnemonicAt call and the change listener below depend on
			// that order, making keys 1 to 3 the mnemonics for the three tabs.
			jTabbedPane.addTab("Transfer Overview", null, uploadPanel, "Uploads");
			jTabbedPane.setMnemonicAt(0, KeyEvent.VK_1);
			
			logPanel = new LogPanel(trunkInterface);
			jTabbedPane.addTab("Error Log", null, logPanel, "Error Log");
			jTabbedPane.setMnemonicAt(1, KeyEvent.VK_2);

			transferPanel = new TransferPanel(trunkInterface);
			jTabbedPane.addTab("Transfer Log", null, transferPanel, "Transfer Log");
			jTabbedPane.setMnemonicAt(2, KeyEvent.VK_3);

			jTabbedPane.setTabLayoutPolicy(javax.swing.JTabbedPane.SCROLL_TAB_LAYOUT);
			jTabbedPane.addChangeListener(new javax.swing.event.ChangeListener() { 
				public void stateChanged(javax.swing.event.ChangeEvent evt) {
					JTabbedPane sourceTabbedPane = (JTabbedPane) evt.getSource();
					currentTab = sourceTabbedPane.getSelectedIndex();
					System.out.println("CurrentTab = " + currentTab);
					// If error log tab is selected then clear the errorsLogged flag
					if (currentTab == 1){
						sharedData.getTrunkInterface().setErrorsLogged(false);
					}
				}
			});
		}
		return jTabbedPane;
	}

	/**
	* This method initializes jCloseButton
	*
	* @return javax.swing.JButton
	*/
	private JButton getJCloseButton() {
		if (jCloseButton == null) {
			jCloseButton = new JButton();
			jCloseButton.setText("Done");
			jCloseButton.setPreferredSize(new Dimension(116, 26));
			jCloseButton.setSize(new Dimension(116, 26));
			jCloseButton.setMinimumSize(new Dimension(116, 26));
			jCloseButton.setMaximumSize(new Dimension(116, 26));
			jCloseButton.setBackground(new Color(238, 238, 238));
			jCloseButton.addActionListener(this);
		}
		return jCloseButton;
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == jCloseButton) {
			runThread = false;
			this.dispose(); 
		}
	}

	/**
	 * Main loop refreshes the panels and the error status
	 * every three seconds while the window is visible
	 */
	public void run(){
		jCloseButton.requestFocusInWindow();
		// Each pass sleeps three seconds whether or not the window is visible, so a hidden window
		// keeps polling until runThread is cleared.
		while (runThread) {
			try {
				if (this.isVisible()) {
					// The selected index is read before the refreshes and set again afterwards, so
					// the same tab is selected once the panels reload; the transfer log panel is
					// not refreshed in this loop.
					int index = jTabbedPane.getSelectedIndex();
					uploadPanel.refresh();
					logPanel.refresh();
					jTabbedPane.setSelectedIndex(index);
					
					if (sharedData.getTrunkInterface().isErrorsLogged()){
						jStatusLabel.setVisible(true);
						jStatusLabel.setText("New errors. Please check error log.");
						jStatusLabel.setIcon(new ImageIcon(this.getClass().getResource(ImageResources.reportingAlertImage)));
					} else {
						jStatusLabel.setText("No new errors");
						jStatusLabel.setIcon(new ImageIcon(this.getClass().getResource(ImageResources.reportingOKImage)));
						jStatusLabel.setVisible(false);
					}
				} 
				Thread.sleep(3000);
			} catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * This method initializes jBottomPanel
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getJBottomPanel() {
		if (jBottomPanel == null) {
			jBottomPanel = new JPanel();
			// As in getJContentPane, the field is already set, so the nested call returns this
			// panel for the BoxLayout target.
			jBottomPanel.setLayout(new BoxLayout(getJBottomPanel(), BoxLayout.X_AXIS));
			jBottomPanel.setBackground(new Color(238, 238, 238));
			jBottomPanel.setPreferredSize(new Dimension(622, 40));
			jBottomPanel.add(getJCloseButton(), null);
		}
		return jBottomPanel;
	}

	/**
	 * This method initializes jTopPanel
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getJTopPanel() {
		if (jTopPanel == null) {
			// The top panel has no layout manager, so both labels are placed with explicit sizes
			// and locations; the status label starts empty, and run() sets its text, icon and
			// visibility.
			jStatusLabel = new JLabel();
			jStatusLabel.setText("");
			jStatusLabel.setSize(new Dimension(240, 22));
			jStatusLabel.setPreferredSize(new Dimension(240, 22));
			jStatusLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
			jStatusLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			jStatusLabel.setLocation(new Point(529, 30));
			jTitleLabel = new JLabel();
			jTitleLabel.setForeground(new Color(255, 109, 0));
			jTitleLabel.setText("");
			jTitleLabel.setSize(new Dimension(256, 76));
			jTitleLabel.setLocation(new Point(0, 0));
			jTitleLabel.setDisplayedMnemonic(KeyEvent.VK_UNDEFINED);
			jTitleLabel.setFont(new Font("Lucida Grande", Font.BOLD, 12));
			jTopPanel = new JPanel();
			jTopPanel.setLayout(null);
			jTopPanel.setBackground(new Color(254, 255, 255));
			jTopPanel.setPreferredSize(new Dimension(622, 76));
			jTopPanel.setMinimumSize(new Dimension(1, 76));
			jTopPanel.setMaximumSize(new Dimension(32767, 76));
			
			jTopPanel.add(jTitleLabel, null);
			jTopPanel.add(jStatusLabel, null);
			ImageIcon iconImage = new ImageIcon(this.getClass().getResource(ImageResources.viewActivityImage));
			jTitleLabel.setIcon(iconImage);
		}
		return jTopPanel;
	}

}
