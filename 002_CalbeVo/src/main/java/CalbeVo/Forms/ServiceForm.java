/*
 * Builds and shows a fixed-layout settings window with a logo banner, a two-tab pane ("Welcome"
 * text and "Settings" with startup-type radio buttons and a service panel), and Done and Cancel
 * buttons. The constructor calls initialize, which asks for the content pane; that getter pulls in
 * the buttons, banner and tabbed pane, which in turn pull in every panel and control, so the whole
 * tree exists once construction returns. Each getter creates its component on the first call and
 * returns the cached field afterwards. Done and Cancel are routed back to this frame's
 * actionPerformed, where both only dispose the window.
 */
package CalbeVo.Forms;

import RenlaRen.WebDav.Util.Util;

import CalbeVo.CalbeVo_2;
import CalbeVo.Resources.ImageResources;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

/**
 * Frame that lays out every child with absolute bounds and acts as the click listener for its own
 * Done and Cancel buttons.
 */
public class ServiceForm extends JFrame implements ActionListener {

	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	private JButton jDoneButton = null;
	private JButton jCancelButton = null;
	private JLabel jLabel = null;
	private JTabbedPane jTabbedPane = null;
	private JPanel jWelcomePanel = null;
	private JTextArea jTextArea = null;
	private JPanel jGeneralPanel = null;
	private JPanel jAutoPanel = null;
	private JTextArea jServiceTextArea = null;
	private JRadioButton jManualRadioButton = null;
	private JRadioButton jAutoRadioButton = null;
	private JTextArea jMessageTextArea1 = null;
	private JPanel jDrivePanel = null;
	private JButton jStartServiceButton = null;
	private JTextArea jMessageTextArea = null;
	private JLabel jConnectedLabel = null;
	private JLabel jStatusLabel = null;
	private JTextArea jConnectTextArea = null;
	
	/**
	 * This method initializes jDoneButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJDoneButton() {
		// Lazy creation: the first call builds and registers the button, and later calls return
		// the same instance, so repeated calls never add a second listener.
		if (jDoneButton == null) {
			jDoneButton = new JButton();
			jDoneButton.setBounds(new java.awt.Rectangle(427,467,63,26));
			jDoneButton.setText("Done");
			// Registers this frame so actionPerformed can tell the buttons apart by comparing the
			// event source with this field.
			jDoneButton.addActionListener(this);
		}
		return jDoneButton;
	}

	/**
	 * This method initializes jCancelButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJCancelButton() {
		if (jCancelButton == null) {
			jCancelButton = new JButton();
			jCancelButton.setBounds(new java.awt.Rectangle(504,466,73,26));
			jCancelButton.setText("Cancel");
			jCancelButton.addActionListener(this);
		}
		return jCancelButton;
	}

	/**
	 * This method initializes jTabbedPane	
	 * 	
	 * @return javax.swing.JTabbedPane	
	 */
	private JTabbedPane getJTabbedPane() {
		if (jTabbedPane == null) {
			jTabbedPane = new JTabbedPane();
			// Starts at y=83, directly under the 83-pixel-high logo label, and ends at 83+367=450,
			// above the Done and Cancel buttons at y≈467.
			jTabbedPane.setBounds(new java.awt.Rectangle(0,83,605,367));
			jTabbedPane.setBackground(Color.white);
			jTabbedPane.addTab("Welcome", null, getJWelcomePanel(), null);
			jTabbedPane.addTab("Settings", null, getJGeneralPanel(), null);

		}
		return jTabbedPane;
	}

	/**
	 * This method initializes jWelcomePanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJWelcomePanel() {
		if (jWelcomePanel == null) {
			jWelcomePanel = new JPanel();
			// A null layout means children show only where their own bounds place them, so every
			// added component must be given a size and location.
			jWelcomePanel.setLayout(null);
			jWelcomePanel.setBackground(Color.white);
			jWelcomePanel.add(getJTextArea(), null);
		}
		return jWelcomePanel;
	}

	/**
	 * This method initializes jTextArea	
	 * 	
	 * @return javax.swing.JTextArea	
	 */
	private JTextArea getJTextArea() {
		if (jTextArea == null) {
			jTextArea = new JTextArea();
			jTextArea.setBounds(new java.awt.Rectangle(8,39,564,279));
			jTextArea.setText("One of the great features of RenlaRen" +
					" is the ability to run the automated backup software\n\n \"as a service.\"\n\n "+
					"This means that instead of running the desktop application (like you are doing now), " +
					"you can set RenlaRen to run in the background.");
			jTextArea.setEditable(false);
		}
		return jTextArea;
	}

	/**
	 * This method initializes jGeneralPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJGeneralPanel() {
		if (jGeneralPanel == null) {
			jGeneralPanel = new JPanel();
			jGeneralPanel.setLayout(null);
			jGeneralPanel.setBackground(Color.white);
			jGeneralPanel.add(getJAutoPanel(), null);
			jGeneralPanel.add(getJDrivePanel(), null);

		}
		return jGeneralPanel;
	}

	/**
	 * This method initializes jAutoPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJAutoPanel() {
		if (jAutoPanel == null) {
			jAutoPanel = new JPanel();
			jAutoPanel.setLayout(null);
			// This first bounds call is replaced by the one after the border is set, so the panel
			// ends up at (13,176) with size 576x155.
			jAutoPanel.setBounds(new java.awt.Rectangle(13,185,576,146));
			jAutoPanel.setBackground(Color.white);
			jAutoPanel.setBorder(BorderFactory.createTitledBorder(null, "Startup Type", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new java.awt.Font("Lucida Grande",java.awt.Font.BOLD,12), new java.awt.Color(51,51,51)));
			jAutoPanel.setBounds(new java.awt.Rectangle(13,176,576,155));
			jAutoPanel.add(getJServiceTextArea(), null);
			jAutoPanel.add(getJManualRadioButton(), null);
			jAutoPanel.add(getJAutoRadioButton(), null);
			// The group makes Manual and Automatic mutually exclusive. Because the getters return
			// cached buttons, the two calls here add the same instances that were just placed on
			// the panel.
			ButtonGroup startupTypeGroup = new ButtonGroup();
			startupTypeGroup.add(getJManualRadioButton());
			startupTypeGroup.add(getJAutoRadioButton());
			jAutoPanel.add(getJMessageTextArea1(), null);
		}
		return jAutoPanel;
	}

	/**
	 * This method initializes jServiceTextArea	
	 * 	
	 * @return javax.swing.JTextArea	
	 */
	private JTextArea getJServiceTextArea() {
		if (jServiceTextArea == null) {
			jServiceTextArea = new JTextArea();
			// The later setSize to 537x34 replaces this one, so the text wraps within 537 pixels.
			jServiceTextArea.setSize(new java.awt.Dimension(575,47));
			jServiceTextArea.setFont(new java.awt.Font("Lucida Grande",java.awt.Font.PLAIN,12));
			jServiceTextArea.setText("If you choose \"Automatic\" TrunkDrive will be start and mount " +
					"Trunkdrive (T:) automatically whenever you reboot your machine.");
			jServiceTextArea.setEditable(false);
			// Line wrapping with word style breaks the long sentence at spaces, not mid-word,
			// inside the fixed width.
			jServiceTextArea.setLineWrap(true);
			jServiceTextArea.setWrapStyleWord(true);
			jServiceTextArea.setSize(new java.awt.Dimension(537,34));
			jServiceTextArea.setLocation(new java.awt.Point(15,29));
			jServiceTextArea.setVisible(true);

		}
		return jServiceTextArea;
	}

	/**
	 * This method initializes jManualRadioButton	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getJManualRadioButton() {
		if (jManualRadioButton == null) {
			jManualRadioButton = new JRadioButton();
			jManualRadioButton.setBounds(new java.awt.Rectangle(77,54,66,24));
			// Manual starts selected, so the group always has exactly one choice until the user
			// picks Automatic.
			jManualRadioButton.setSelected(true);
			jManualRadioButton.setText("Manual");
			// Replaces the bounds set above; the button is finally shown at (75,71), 23 pixels
			// above Automatic at (73,94).
			jManualRadioButton.setBounds(new java.awt.Rectangle(75,71,66,24));
			jManualRadioButton.setBackground(Color.white);
		}
		return jManualRadioButton;
	}

	/**
	 * This method initializes jAutoRadioButton	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getJAutoRadioButton() {
		if (jAutoRadioButton == null) {
			jAutoRadioButton = new JRadioButton();
			jAutoRadioButton.setBounds(new java.awt.Rectangle(75,82,83,24));
			jAutoRadioButton.setText("Automatic");
			jAutoRadioButton.setBounds(new java.awt.Rectangle(73,94,83,24));
			jAutoRadioButton.setBackground(Color.white);
		}
		return jAutoRadioButton;
	}

	/**
	 * This method initializes jMessageTextArea1	
	 * 	
	 * @return javax.swing.JTextArea	
	 */
	private JTextArea getJMessageTextArea1() {
		if (jMessageTextArea1 == null) {
			jMessageTextArea1 = new JTextArea();
			// Both location and size are set twice; the last calls win, giving (23,109) and
			// 541x24, just below the Automatic button.
			jMessageTextArea1.setLocation(new java.awt.Point(23,103));
			jMessageTextArea1.setFont(new java.awt.Font("Lucida Grande",java.awt.Font.PLAIN,12));
			jMessageTextArea1.setSize(new java.awt.Dimension(541,30));
			// Starts empty; it is a placeholder line for status text within the startup-type
			// panel.
			jMessageTextArea1.setText("");
			jMessageTextArea1.setEditable(false);
			jMessageTextArea1.setLineWrap(true);
			jMessageTextArea1.setWrapStyleWord(true);
			jMessageTextArea1.setSize(new java.awt.Dimension(541,24));
			jMessageTextArea1.setLocation(new java.awt.Point(23,109));
			jMessageTextArea1.setVisible(true);
		}
		return jMessageTextArea1;
	}

	/**
	 * This method initializes jDrivePanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJDrivePanel() {
		if (jDrivePanel == null) {
			// The two labels are created before the panel itself so they can be added to it below;
			// they are plain fields with no getter of their own.
			jStatusLabel = new JLabel();
			jStatusLabel.setText("");
			// The 32x32 icon sits between the "Connection status:" label (x 20 to 129) and the
			// Start service button at x=215.
			jStatusLabel.setBounds(new java.awt.Rectangle(153,35,32,32));
			jStatusLabel.setIcon(new ImageIcon(getClass().getResource(ImageResources.buttonOnImage)));
			jConnectedLabel = new JLabel();
			jConnectedLabel.setText("Connection status: ");
			jConnectedLabel.setBounds(new java.awt.Rectangle(20,43,109,16));
			jDrivePanel = new JPanel();
			jDrivePanel.setLayout(null);
			jDrivePanel.setBounds(new java.awt.Rectangle(5,18,581,146));
			jDrivePanel.setBackground(Color.white);
			jDrivePanel.setBorder(BorderFactory.createTitledBorder(null, "Settings", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new java.awt.Font("Lucida Grande",java.awt.Font.BOLD,12), new java.awt.Color(51,51,51)));
			jDrivePanel.add(jStatusLabel, null);
			jDrivePanel.add(jConnectedLabel, null);
			jDrivePanel.add(getJStartServiceButton(), null);
			jDrivePanel.add(getJMessageTextArea(), null);
			jDrivePanel.add(getJConnectTextArea(), null);
		}
		return jDrivePanel;
	}

	/**
	 * This method initializes jStartServiceButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJStartServiceButton() {
		if (jStartServiceButton == null) {
			jStartServiceButton = new JButton();
			jStartServiceButton.setText("Start service");
			// No action listener is added here, so clicks on this button never reach
			// actionPerformed.
			jStartServiceButton.setBounds(new java.awt.Rectangle(215,38,107,26));
		}
		return jStartServiceButton;
	}

	/**
	 * This method initializes jMessageTextArea	
	 * 	
	 * @return javax.swing.JTextArea	
	 */
	private JTextArea getJMessageTextArea() {
		if (jMessageTextArea == null) {
			jMessageTextArea = new JTextArea();
			jMessageTextArea.setFont(new java.awt.Font("Lucida Grande",java.awt.Font.PLAIN,12));
			jMessageTextArea.setText("");
			jMessageTextArea.setEditable(false);
			jMessageTextArea.setLineWrap(true);
			jMessageTextArea.setWrapStyleWord(true);
			jMessageTextArea.setBounds(new java.awt.Rectangle(25,99,527,24));
			jMessageTextArea.setVisible(true);
		}
		return jMessageTextArea;
	}

	/**
	 * This method initializes jConnectTextArea	
	 * 	
	 * @return javax.swing.JTextArea	
	 */
	private JTextArea getJConnectTextArea() {
		if (jConnectTextArea == null) {
			jConnectTextArea = new JTextArea();
			jConnectTextArea.setBounds(new java.awt.Rectangle(18,16,252,16));
			jConnectTextArea.setFont(new java.awt.Font("Lucida Grande",java.awt.Font.PLAIN,12));
			// The company name is concatenated once when the area is created, so later changes to
			// that static value do not update this text.
			jConnectTextArea.setText("Start "+CalbeVo_2.companyName+" service");
			jConnectTextArea.setEditable(false);
			jConnectTextArea.setLineWrap(true);
			jConnectTextArea.setWrapStyleWord(true);
			jConnectTextArea.setVisible(true);
		}
		return jConnectTextArea;
	}
	/**
	 * Launches this application
	 */
	public static void main(String[] args) {
		try {
			// Sets the platform look and feel before any component exists; if that fails, the
			// stack trace is printed and the default look and feel is used.
			javax.swing.UIManager.setLookAndFeel(javax.swing.UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			e.printStackTrace();
		}


		// Builds and shows the frame on the Swing event thread, as Swing components expect.
		javax.swing.SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				ServiceForm thisClass = new ServiceForm();
				// Overrides the dispose-on-close set in initialize, so when started this way
				// closing the window ends the program.
				thisClass.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				thisClass.setVisible(true);
			}
		});


	}

	/**
	 * This is the default constructor
	 */
	public ServiceForm() {
		super();
		// Builds the complete component tree through the getters, so every component field is
		// non-null after construction.
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		this.setContentPane(getJContentPane());
		this.setTitle(CalbeVo_2.companyName+" As A Service");
		// The preferred size only matters to layout managers or pack; the setBounds call below
		// fixes the size actually shown, 622x536 at the screen origin.
		this.setPreferredSize(new java.awt.Dimension(628,562));
		this.setBounds(new java.awt.Rectangle(0,0,622,536));
		this.setIconImage(Util.getMainIcon(this));
		// Closing this window only releases the frame, so a host program that opened it keeps
		// running.
		super.setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
		this.addWindowListener(new java.awt.event.WindowAdapter() {

			@Override
			public void windowClosing(java.awt.event.WindowEvent e) {
				// Only logs; the close itself is carried out by the default close operation set
				// above.
				Util.debug("windowClosing()");
			}

			// The iconify and deiconify handlers are empty overrides and change nothing.
			@Override
			public void windowDeiconified(java.awt.event.WindowEvent we) {
			}

			@Override
			public void windowIconified(java.awt.event.WindowEvent we) {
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
			jLabel = new JLabel();
			// Spans the full width across the top 83 pixels, matching the tabbed pane's starting
			// y.
			jLabel.setBounds(new java.awt.Rectangle(0,0,604,83));
			jLabel.setIcon(new ImageIcon(getClass().getResource(ImageResources.logoImage)));
			jLabel.setText("JLabel");
			jContentPane = new JPanel();
			jContentPane.setLayout(null);
			jContentPane.add(getJDoneButton(), null);
			jContentPane.add(getJCancelButton(), null);
			jContentPane.add(jLabel, null);
			jContentPane.add(getJTabbedPane(), null);
		}
		return jContentPane;
	}
	/**
	 * Handles the button clicks
	 */
	public void actionPerformed(ActionEvent e) {
		// The two checks are independent and compare by reference, so only events from these two
		// exact button instances close the window.
		if (e.getSource() == jDoneButton) {
			// Done and Cancel behave the same here: the window is disposed and no radio-button
			// choice is read.
			dispose();
		}
		if (e.getSource() == jCancelButton) {
			dispose();
		}
	}
}
