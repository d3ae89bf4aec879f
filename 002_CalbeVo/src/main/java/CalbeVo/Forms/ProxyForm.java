/*
 * A modal dialog loads any saved proxy host, port, user name and password into four fields. When
 * Done is pressed, it writes the edited values back through EFSCachePersist. initialize() first
 * builds the absolutely positioned components and then fills the fields from the persisted proxy
 * configuration, so the field getters must have run before any field is read. Both buttons share
 * one action handler, which saves only for Done and hides the dialog in either case.
 */
package CalbeVo.Forms;

import RenlaRen.WebDav.Caching.EFSCachePersist;

import CalbeVo.SharedData;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Modal dialog that allows the user to set the name, port,
 * user name and password of the proxy used for connecting
  */
public class ProxyForm extends JDialog implements ActionListener {
	private static final long serialVersionUID = 1L;	
	
	private JPanel jContentPane = null;
	private JPanel jTopPanel = null;
	private JLabel jLabel = null;
	private JLabel jLabel1 = null;
	private JLabel jLabel2 = null;
	private JLabel jLabel3 = null;
	private JLabel jPasswordLabel = null;
	private JTextField jTextField1 = null;
	private JTextField jTextField2 = null;
	private JTextField jTextField3 = null;
	private JButton jOkButton = null;
	private JButton jCancelButton = null;
	private SharedData sharedData;
	private JLabel jLabel0 = null;

	/**
	 * Holds the proxy password; it is a password field so the typed characters are masked.
	 */
	private JPasswordField jTextField4 = null;
	/**
	 * Creates the dialog with the given owner frame
	 */
	public ProxyForm(Frame owner, SharedData data) {
		super(owner);
		sharedData = data;
		initialize();
	}
	
	/**
	 * Builds the dialog without an owner frame; otherwise the same as the other constructor.
	 */
	public ProxyForm(SharedData data){
		sharedData = data;
		initialize();
	}
	
	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		this.setSize(433, 395);
		// Because the dialog is modal, showing it blocks the calling code until actionPerformed
		// hides it.
		this.setModal(true);
		this.setMaximumSize(new Dimension(320, 350));
		this.setPreferredSize(new Dimension(320, 350));
		this.setTitle("Proxy Settings");
		// The content pane must be built before the fields are filled below, because
		// getJContentPane() is what creates jTextField1 to jTextField4.
		this.setContentPane(getJContentPane());
		
		// The fields stay empty when the configuration cannot be read or holds no proxy name. A
		// stored port is shown only when it is positive, so 0 or a negative value leaves the port
		// field blank.
		if (EFSCachePersist.readProxyConfigFile()) {
			if (EFSCachePersist.getProxyName() != null && ! EFSCachePersist.getProxyName().equals("")) {
				jTextField1.setText(EFSCachePersist.getProxyName());
				int iPort = EFSCachePersist.getProxyPort();
				if (iPort > 0) {
					jTextField2.setText(Integer.toString(iPort));
				}
				jTextField3.setText(EFSCachePersist.getProxyUser());
				jTextField4.setText(EFSCachePersist.getProxyPassword());
			}
		}

	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jLabel0 = new JLabel();
			jLabel0.setBounds(new Rectangle(6, 97, 400, 16));
			jLabel0.setFont(new Font("Lucida Grande", Font.BOLD, 12));
			jLabel0.setText("Proxy Settings");
			jPasswordLabel = new JLabel();
			jPasswordLabel.setBounds(new Rectangle(16, 224, 144, 16));
			jPasswordLabel.setText("Proxy Password (if any):");
			jLabel3 = new JLabel();
			jLabel3.setBounds(new Rectangle(15, 190, 152, 16));
			jLabel3.setText("Proxy User-name (if any): ");
			jLabel2 = new JLabel();
			jLabel2.setBounds(new Rectangle(14, 160, 142, 16));
			jLabel2.setText("Proxy Port:");
			jLabel1 = new JLabel();
			jLabel1.setBounds(new Rectangle(14, 128, 138, 16));
			jLabel1.setText("Proxy Name:");
			jContentPane = new JPanel();
			// With no layout manager, every component relies on the bounds or location and size
			// set in its getter.
			jContentPane.setLayout(null);
			jContentPane.add(getJTopPanel(), null);
			jContentPane.add(jLabel1, null);
			jContentPane.add(jLabel2, null);
			jContentPane.add(jLabel3, null);
			jContentPane.add(jPasswordLabel, null);
			jContentPane.add(getJTextField1(), null);
			jContentPane.add(getJTextField2(), null);
			jContentPane.add(getJTextField3(), null);
			jContentPane.add(getJOkButton(), null);
			jContentPane.add(getJCancelButton(), null);
			jContentPane.add(jLabel0, null);
			jContentPane.add(getJTextField4(), null);
		}
		return jContentPane;
	}

	/**
	 * This method initializes jTopPanel	
	 * 	
	 * @return javax.swing.JPanel
	 */
	private JPanel getJTopPanel() {
		if (jTopPanel == null) {
			jLabel = new JLabel();
			jLabel.setBounds(new Rectangle(49, 34, 318, 20));
			jLabel.setForeground(Color.black);
			jLabel.setHorizontalAlignment(SwingConstants.CENTER);
			jLabel.setFont(new Font("Lucida Grande", Font.BOLD, 18));
			jLabel.setBounds(new Rectangle(18, 34, 387, 20));
			jLabel.setText("Configure your proxy settings");
			jTopPanel = new JPanel();
			jTopPanel.setLayout(null);
			jTopPanel.setBounds(new Rectangle(0, 0, 417, 90));
			jTopPanel.setBackground(Color.WHITE);
			jTopPanel.add(jLabel, null);
		}
		return jTopPanel;
	}

	/**
	 * This method initializes jTextField1	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextField1() {
		if (jTextField1 == null) {
			jTextField1 = new JTextField();
			jTextField1.setLocation(new Point(170, 129));
			jTextField1.setSize(new Dimension(235, 20));
		}
		return jTextField1;
	}

	/**
	 * This method initializes jTextField2	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextField2() {
		if (jTextField2 == null) {
			jTextField2 = new JTextField();
			jTextField2.setBounds(new Rectangle(172, 158, 233, 20));
		}
		return jTextField2;
	}

	/**
	 * This method initializes jTextField3	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextField3() {
		if (jTextField3 == null) {
			jTextField3 = new JTextField();
			jTextField3.setBounds(new Rectangle(173, 189, 232, 20));
		}
		return jTextField3;
	}

	/**
	 * This method initializes jOkButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJOkButton() {
		if (jOkButton == null) {
			jOkButton = new JButton();
			jOkButton.setText("Done");
			jOkButton.setSize(new Dimension(92, 26));
			jOkButton.setLocation(new Point(173, 284));
			jOkButton.addActionListener(this);
		}
		return jOkButton;
	}

	/**
	 * This method initializes jCancelButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJCancelButton() {
		if (jCancelButton == null) {
			jCancelButton = new JButton();
			jCancelButton.setText("Cancel");
			jCancelButton.setBounds(new Rectangle(283, 284, 110, 26));
			jCancelButton.addActionListener(this);
		}
		return jCancelButton;
	}

	public void actionPerformed(ActionEvent evt) {
		// Only Done saves; Cancel skips this block and just hides the dialog with nothing written.
		if (evt.getSource() == jOkButton) {
			// Set proxy values
			int l_proxyPort = 80;
			try {
				String strProxyPort = jTextField2.getText();
				if (!strProxyPort.equals("")) {
					l_proxyPort = Integer.parseInt(strProxyPort);
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			// Set the proxy information and persist the data.
			EFSCachePersist.writeProxyConfigFile(jTextField1.getText(),jTextField2.getText().equals("") ? "" : Integer.toString(l_proxyPort), jTextField3.getText(),jTextField4.getText());
		}
		// Runs for both buttons; hiding the dialog ends the modal wait in the caller.
		this.setVisible(false);
	}

	/**
	 * This method initializes jTextField4	
	 * 	
	 * @return javax.swing.JPasswordField	
	 */
	private JPasswordField getJTextField4() {
		if (jTextField4 == null) {
			jTextField4 = new JPasswordField();
			jTextField4.setBounds(new Rectangle(175, 223, 229, 20));
		}
		return jTextField4;
	}
}
