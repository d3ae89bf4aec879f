/*
 * Builds a tab that stacks a title bar, a scrolling table and a button row vertically. The table's
 * LogTableModel starts from an empty Hashtable. populateTransferLog fills it from
 * trunkInterface.getTransferLog(), once at construction and again each time Refresh Transfer Log
 * is pressed. That method needs both the model and the trunk reference, so the order in which they
 * are set matters.
 */
package CalbeVo.Forms;

import CalbeVo.TrunkInterface;
import CalbeVo.Util.LogTableModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Hashtable;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;

public class TransferPanel extends JPanel implements ActionListener {

	/**
	 * Transfer Log tab
	 */

	private static final long	serialVersionUID	= 1L;

	private JScrollPane			jScrollPane			= null;

	private JTable				jTable				= null;

	private JLabel				jLabel				= null;

	private TrunkInterface		trunkInterface;

	private String				columnNames[]		= { "File", "Path", "Time" };

	private Object[][]			logEntries			= { { "", "" } };

	private LogTableModel		logTableModel;

	private JPanel				jTopPanel			= null;

	private JPanel				jBottomPanel		= null;

	private JButton				jBackButton			= null;

	private JButton				jRefreshButton			= null;

	private SimpleDateFormat	dateFormat			= new SimpleDateFormat("yyyy-MM-dd h:mm a");

	/**
	 * This constructor initializes this
	 */
	public TransferPanel(TrunkInterface trunk) {
		super();
		// initialize() must run first because getJTable creates logTableModel. trunkInterface must
		// then be set before populateTransferLog, which uses both.
		initialize();
		trunkInterface = trunk;
		populateTransferLog();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		// The label has to exist before getJTopPanel, called below, adds it to the top panel.
		jLabel = new JLabel();
		jLabel.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel.setPreferredSize(new Dimension(569, 16));
		jLabel.setText("Transfer Log");
		// The top panel uses a null layout, so this size and location place the label and its
		// preferred size does not.
		jLabel.setSize(new Dimension(98, 16));
		jLabel.setLocation(new Point(0, 8));
		jLabel.setBackground(new Color(238, 238, 238));
		this.setSize(604, 453);
		// The vertical BoxLayout stacks the three children top to bottom in the order they are
		// added below.
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		this.add(getJTopPanel(), null);
		this.add(getJScrollPane(), null);
		this.add(getJBottomPanel(), null);
	}

	/**
	 * This method initializes jScrollPane
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setPreferredSize(new Dimension(569, 392));
			jScrollPane.setBackground(new Color(238, 238, 238));
			// setViewportView calls getJTable, so jTable is non-null on the next line. There its
			// parent is the viewport, and painting that white fills the area below the last row.
			jScrollPane.setViewportView(getJTable());
			jTable.getParent().setBackground(Color.white);
		}
		return jScrollPane;
	}

	/**
	 * This method initializes jTable
	 * 
	 * @return javax.swing.JTable
	 */
	private JTable getJTable() {
		if (jTable == null) {
			// The model starts with an empty Hashtable, so rows appear only once
			// populateTransferLog runs.
			logTableModel = new LogTableModel(new Hashtable<>(), columnNames, true);
			jTable = new JTable(logTableModel);
			logTableModel.addMouseListenerToHeaderInTable(jTable);
			jTable.getTableHeader().setBackground(new Color(238, 238, 238));
			jTable.setBackground(Color.white);
		}
		return jTable;
	}

	/**
	 * Loads the transfer log from the trunk into the table model
	 */
	public void populateTransferLog() {
		// Each call fetches the log again from trunkInterface and passes the whole raw Hashtable
		// to the model.
		Hashtable transferLog = trunkInterface.getTransferLog();
		logTableModel.addTransferLog(transferLog);
	}

	/**
	 * This method initializes jTopPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJTopPanel() {
		if (jTopPanel == null) {
			jTopPanel = new JPanel();
			jTopPanel.setLayout(null);
			jTopPanel.setBackground(new Color(238, 238, 238));
			jTopPanel.setPreferredSize(new Dimension(375, 30));
			// The minimum height of 30 keeps the BoxLayout from squeezing the title bar below the
			// label.
			jTopPanel.setMinimumSize(new Dimension(1, 30));
			jTopPanel.add(jLabel, null);
		}
		return jTopPanel;
	}

	/**
	 * This method initializes jBottomPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJBottomPanel() {
		if (jBottomPanel == null) {
			jBottomPanel = new JPanel();
			jBottomPanel.setLayout(new FlowLayout());
			jBottomPanel.setBackground(new Color(238, 238, 238));
			jBottomPanel.add(getJBackButton(), null);
			jBottomPanel.add(getJRefreshButton(), null);
		}
		return jBottomPanel;
	}
	/**
	 * This method initializes jBackButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJBackButton() {
		if (jBackButton == null) {
			jBackButton = new JButton();
			jBackButton.setText("< Back");
			jBackButton.setBackground(new Color(238, 238, 238));
			// Created disabled and hidden, and FlowLayout skips invisible components, so only the
			// Refresh button shows in the row.
			jBackButton.setEnabled(false);
			jBackButton.setVisible(false);
		}
		return jBackButton;
	}

	/**
	 * This method initializes jRefreshButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJRefreshButton() {
		if (jRefreshButton == null) {
			jRefreshButton = new JButton();
			jRefreshButton.setBackground(new Color(238, 238, 238));
			jRefreshButton.setText("Refresh Transfer Log");
			jRefreshButton.addActionListener(this);
		}
		return jRefreshButton;
	}
	
	/**
	 * Handle any button presses
	 * @param e event
	 */
	public void actionPerformed(ActionEvent e) {
		// Only the Refresh button registers this panel as a listener, so no other source reaches
		// here.
		if (e.getSource() == jRefreshButton) {
			populateTransferLog();
		}
	}

}
