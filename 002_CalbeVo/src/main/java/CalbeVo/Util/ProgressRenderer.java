/*
 * Table cell renderer that reuses one panel holding a progress bar, shading even rows,
 * highlighting the selected row and parsing the cell text into a bar value and tooltip. A value
 * such as "3 of 10.-45" is split at the hyphen: "3 of 10." becomes the tooltip and gives 7 files
 * left, and 45 becomes the bar value with the text "45% (7 left)". Values without a hyphen become
 * the tooltip only, and an empty string hides the bar.
 */
package CalbeVo.Util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class ProgressRenderer extends JPanel implements TableCellRenderer {
	private JProgressBar jProgressBar = null;

	private JLabel jLabel = null;

	private Color whiteColor = new Color(254, 254, 254);

	private Color alternateColor = new Color(237, 243, 254);

	private Color selectedColor = new Color(61, 128, 223);

	/**
	 * Green channel of the bar colour, recomputed from each rendered percentage; starts at 150.
	 */
	private int greenColor = 150;

	public ProgressRenderer() {
		super();
		initialize();
	}

	private void initialize() {
		this.setSize(new Dimension(40, 32));
		this.setPreferredSize(new Dimension(100, 32));
		this.add(getJProgressBar(), null);
		this.add(getJLabel(), null);
	}

	/*
	 * (non-Javadoc) Use for setting the color of each row
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,
	 *      java.lang.Object, boolean, boolean, int, int)
	 */
	public Component getTableCellRendererComponent(JTable table,
			Object value, boolean selected, boolean focused, int row, int column) {

		try {
			Color bg;
			if (!selected) {
				// Even rows get the blue tint and odd rows white; e.g. row 0 is tinted, row 1
				// white.
				bg = ((row % 2) == 0 ? alternateColor : whiteColor);
			} else {
				bg = selectedColor;
			}
			this.setBackground(bg);
			Color fg;
			if (selected) {
				fg = Color.white;
			} else {
				fg = Color.black;
			}
			this.setForeground(fg);
	
			if (value instanceof String) {
	
				String strValue = (String) value;
				if (!strValue.equals("")) {
	
					//**** setup * this.toolTipText
					int iIndex;
					String displayValue;
					// Only the first hyphen splits the value, so everything after it must be the
					// bare percentage.
					iIndex = strValue.indexOf("-");
					if (iIndex != -1) {
						displayValue = strValue.substring(0, iIndex);
						try {
							String strProgressValue = strValue.substring(iIndex + 1);
							strProgressValue = strProgressValue.trim();
	
							int index1 = displayValue.indexOf("of");
							int index2 = displayValue.indexOf(".");
							int iTransferredFiles = 0;
							int iTotalFiles = 0;
							int iDiffFiles = 0;
							boolean showProgressBar = true;
	
							try {
								if (index1 != -1) {
									// Counts are cut by position: in "3 of 10." the first number
									// ends one character before "of" and the total starts three
									// characters after it, ending at the period.
									String transferredFiles = displayValue.substring(0, index1 - 1);
	
									iTransferredFiles = Integer.parseInt(transferredFiles);
								}
								if (index2 != -1) {
									String totalFiles = displayValue.substring(index1 + 3, index2);
	
									iTotalFiles = Integer.parseInt(totalFiles);
								}
								// If a count fails to parse, the catch skips this check and
								// showProgressBar stays true, so the bar still shows but without a
								// files-left count.
								if (iTotalFiles == 0 || iTotalFiles <= iTransferredFiles) {
									showProgressBar = false;
								} else {
									iDiffFiles = iTotalFiles - iTransferredFiles;
								}
							} catch (Exception e) {
							}
	
							try {
								if (showProgressBar) {
									int iProgressValue = Integer.parseInt(strProgressValue);
	
									jProgressBar.setValue(iProgressValue);
									// Green falls from 200 at 0% to 150 at 100%, darkening the bar
									// as it fills; e.g. 45% gives 200 - 45/2 = 200 - 22 = 178.
									this.greenColor = 200-(iProgressValue/2);
									jProgressBar.setForeground(new Color(0, this.greenColor, 0));
	
									if (iDiffFiles != 0) {
										String strProgress = Integer.toString(iProgressValue) + "% (" + Integer.toString(iDiffFiles) + " left)";
										jProgressBar.setString(strProgress);
	                                                                                
									} else {
										// A null string makes the bar paint its default percentage
										// text.
										jProgressBar.setString(null);
									}
									jProgressBar.setVisible(true);
									jLabel.setVisible(false);
	
								} else {
									jProgressBar.setValue(0);
									jProgressBar.setVisible(false);
									this.setToolTipText("");
								}
	
							} catch (Exception e) {
								// A non-numeric percentage hides the bar instead of letting the
								// exception escape.
								jProgressBar.setValue(0);
								jProgressBar.setVisible(false);
								this.setToolTipText("");
							}
	
						} catch (Exception e) {
							e.printStackTrace();
						}
	
						// Overwrites the empty tooltip set by the hide branches, so any value
						// containing a hyphen ends with its summary text as the tooltip.
						this.setToolTipText(displayValue);
	
					} else {
						this.setToolTipText( (String)value );
					}
				} else {
					jProgressBar.setValue(0);
					jProgressBar.setVisible(false);
					this.setToolTipText("");
				}
			}
		} catch (Exception e) {
			jProgressBar.setVisible(false);
			this.setToolTipText("");
			e.printStackTrace();
		}
		// The same panel is returned for every cell, so state not reset above carries over from
		// the previously rendered cell.
		return this;
	}

	private JProgressBar getJProgressBar() {
		if (jProgressBar == null) {
			jProgressBar = new JProgressBar();
			jProgressBar.setPreferredSize(new Dimension(100, 20));
			jProgressBar.setForeground(new Color(0, this.greenColor, 0));
			jProgressBar.setStringPainted(true);
		}
		return jProgressBar;
	}

	private JLabel getJLabel() {
		if (jLabel == null) {
			jLabel = new JLabel();
			jLabel.setPreferredSize(new Dimension(100, 32));
			jLabel.setForeground(new Color(45, 151, 49));
			jLabel.setText("");
			jLabel.setVisible(false);
			jLabel.setFont(new Font("Arial", Font.PLAIN, 14));
		}
		return jLabel;
	}

}
