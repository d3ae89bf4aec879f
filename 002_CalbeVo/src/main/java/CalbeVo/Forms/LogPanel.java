/*
 * Shows the error log as a table under a grey "Error Log" header strip, stacked vertically with
 * BoxLayout. initialize builds the header panel, then the scroll pane, which in turn builds the
 * JTable and its LogTableModel, starting from an empty Hashtable. The constructor then stores the
 * trunk interface and sets its error-log-changed flag. refresh loads the trunk's error log into
 * the model only when that flag is set.
 */
package CalbeVo.Forms;

import CalbeVo.TrunkInterface;
import CalbeVo.Util.LogTableModel;

import java.awt.Color;
import java.util.Hashtable;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;

/*
 * This panel displays the log table listing all files that 
 * unsuccessfully backed up to the server
 */

public class LogPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private JScrollPane jScrollPane = null;
	private JTable jTable = null;
	private JLabel jLabel = null;

	/**
	 * Assigned after initialize; only refresh and the constructor read it, and initialize does
	 * not.
	 */
	private TrunkInterface trunkInterface;
    /**
     * Header names passed to LogTableModel when the table is built.
     */
    private String[] columnNames = {
            "File",
            "Error Message",
            "Date"};
	private Object[][] logEntries = {{"","",}};
	/**
	 * Created inside getJTable; refresh depends on it, and initialize ensures it exists by
	 * building the scroll pane.
	 */
	private LogTableModel logTableModel;
	private JPanel jTopPanel = null;
	
	/**
	 * Builds the panel and marks the error log as changed so the
	 * first refresh loads it.
	 */
	public LogPanel(TrunkInterface trunk) {
		super();
		initialize();
		trunkInterface = trunk;
		trunkInterface.setErrorLogChanged(true);
		
	}
	
	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		jLabel = new JLabel();
		jLabel.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel.setPreferredSize(new java.awt.Dimension(569,16));
		jLabel.setText("Error Log");
		// The header panel has a null layout, so these bounds place the label and its preferred
		// width of 569 is not used for placement.
		jLabel.setBounds(new java.awt.Rectangle(0,9,77,16));
		jLabel.setBackground(new java.awt.Color(238,238,238));
		this.setSize(604, 453);
		// Y_AXIS stacks the header strip above the scroll pane, in the order they are added.
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		this.add(getJTopPanel(), null);
		this.add(getJScrollPane(), null);
	}
	
	/**
	 * This method initializes jScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setBackground(new java.awt.Color(238,238,238));
			jScrollPane.setPreferredSize(new java.awt.Dimension(569,392));
			jScrollPane.setViewportView(getJTable());
			// After setViewportView the table's parent is the viewport, so this colours the empty
			// area below the rows white; calling it earlier would find no parent.
			jTable.getParent().setBackground(java.awt.Color.WHITE);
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
			logTableModel = new LogTableModel(new Hashtable(),columnNames, false);
			jTable = new JTable(logTableModel);
			// The model registers its listener on this table's header, so the model and the table
			// must be built together here.
			logTableModel.addMouseListenerToHeaderInTable(jTable);
			jTable.getTableHeader().setBackground(new Color(238,238,238));
			jTable.setBackground(java.awt.Color.WHITE);

		}
		return jTable;
	}

	public void refresh(){
		// When the flag is false, the model keeps its current rows.
		if(trunkInterface.isErrorLogChanged()){
			logTableModel.addTransferLog(trunkInterface.getErrorLog());
		}
	}

	/**
	 * This method initializes jTopPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJTopPanel() {
		if (jTopPanel == null) {
			jTopPanel = new JPanel();
			jTopPanel.setBackground(new java.awt.Color(238,238,238));
			jTopPanel.setLayout(null);
			// Height is fixed between the minimum and preferred value of 30, while the large
			// maximum lets BoxLayout widen the strip to the panel width.
			jTopPanel.setPreferredSize(new java.awt.Dimension(375,30));
			jTopPanel.setMaximumSize(new java.awt.Dimension(32767,32767));
			jTopPanel.setMinimumSize(new java.awt.Dimension(1,30));
			jTopPanel.add(jLabel, null);
		}
		return jTopPanel;
	}
	
}
