package CalbeVo.Util;

import RenlaRen.WebDav.Util.Util;

import CalbeVo.Resources.ImageResources;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * This class is used by the table to renderer each cell in the
 * table. The class implements properties in the color of the
 * rows, type of fonts, icons depicting certain features in
 * files/folders and certain checkboxes.
 */
public class StripedCellRenderer extends DefaultTableCellRenderer {

	private Color whiteColor = new Color(254, 254, 254);
	private Color alternateColor = new Color(237, 243, 254);
	private Color selectedColor = new Color(61, 128, 223);

	// This parser is used to obtain a given icon based on the file type passed to it
	private IconParser iconParser = new IconParser();

	private boolean hasCheckBox = false;

	/**
	 * When checkBox is true, column 0 is drawn as a check box and column 3 is read as a date.
	 */
	public StripedCellRenderer(boolean checkBox) {
		super();
		hasCheckBox = checkBox;
	}

	/**
	 * The definition that specifies details about each cell
	 * @param table The table whose cell is being rendered
	 * @param value The value of the cell being rendered
	 * @param selected <code>true</code> if the cell is selected
	 * @param focused <code>true</code> if the cell has a focus
	 * @param row	The row in the table that holds the cell being rendered
	 * @param column The specific column that needs rendering
	 */
	public Component getTableCellRendererComponent(
			JTable table, Object value, boolean selected, boolean focused,
			int row, int column) {

		// The super call sets the text and defaults. The colours, icon and font below then
		// override them.
		super.getTableCellRendererComponent(table, value, selected, focused, row, column);

		Color bg = null, fg = null;
		// Need to stripe the table
		if(!selected) {
			// Unselected even rows (0, 2, 4...) get the tinted colour and odd rows get near-white.
			// A selected row always uses the selection colour.
			bg = row % 2 == 0 ? alternateColor : whiteColor;
		} else {
			bg = selectedColor;
		}
		setBackground( bg );

		// Need to set the font color
		if(selected) {
			fg = Color.white;
		} else {
			fg = Color.black;
		}
		setForeground(fg);

		// The first column holds a checkbox when the table has one
		if(column == 0 && hasCheckBox) {
			
			try { 
				JCheckBox jCheckBox = new JCheckBox();
				// Defaults to checked. A null or non-Boolean value fails the unboxing cast, and
				// the box stays ticked; only String values print a trace.
				boolean checked = true;
				
				try {
					checked = (Boolean)value;
				} catch (Exception ex) {
					if (value instanceof String) ex.printStackTrace();
				}
				
				jCheckBox.setSelected(checked);
				
				jCheckBox.setBackground( bg );
		        jCheckBox.setForeground( fg );
		        jCheckBox.setHorizontalAlignment(SwingConstants.CENTER);
		        // A new check box is returned for each cell, so this renderer's own label is not
		        // used for column 0.
		        return jCheckBox;
			} catch ( Exception e ) { e.printStackTrace(); }
		}

		// Both checks apply only to column 1. The Type check runs only when the Status check set
		// no icon, because of the short-circuit &&.
		if(!setIcons(value, " Status:", column, 1, false) 
				&& !setIcons(value, " Type:", column, 1, true)) {
			setIcon( null );
		}

		// Set the font
		this.setFont( new Font("Lucida Grande", Font.PLAIN, 14) );
		
		// Convert the date in column 3 into the time elapsed since then
		if(hasCheckBox && column == 3 ) {
			
			// Parse the date format
			DateFormat dateFormat = new SimpleDateFormat("EEE, MMM dd, yyyy hh:mm a");
			// A value with no space, or "Has never finished", keeps its original text.
			String strValue = (String) value;
			
			if(!strValue.equals("Has never finished") && strValue.indexOf(" ") != -1) {
				try {
					
					Date date = dateFormat.parse((String)value);
					
					Calendar dtNow = Calendar.getInstance();
					
					Calendar dtFinished = Calendar.getInstance();
					dtFinished.setTime(date);
					
					// Elapsed whole seconds since the parsed time. For example, a time 90 seconds
					// before now gives 90 and is shown as friendly text plus " ago".
					long differenceSeconds = (dtNow.getTimeInMillis() - dtFinished.getTimeInMillis()) / 1000;
					
					// On a parse failure the exception is caught and the cell keeps the date text
					// set by the super call.
					value = Util.getTimeFriendlyString(differenceSeconds) + " ago";
					
					setText(((String)value));
					
				} catch (Exception ex) { ex.printStackTrace(); }
			}
		}

		return this;

	}


	/**
	 * This method accepts an object and compares keywords
	 * in it to a specific <code>String</code>. If the <code>String</code>
	 * matches a specific string we create an icon and present
	 * the user with the corresponding image for it.
	 * @param value The object which is a possible <code>String</code>
	 * @param checkString The keyword to check for
	 * @param column The column number being checked
	 * @param checkColumn The column number that needs to be investigated
	 * @param displayFirstSubString <code>true</code> to show the text before the keyword instead of the status
	 * @return <code>true</code> if an icon was set
	 */
	private boolean setIcons(Object value, String checkString, int column, int checkColumn, boolean displayFirstSubString) {

		// Returns false without touching the icon for other columns, non-String values or an empty
		// string.
		boolean iconSet = false;

		if(value instanceof String) {

			String strValue = (String)value;

			if(column == checkColumn) {

				this.setToolTipText(strValue);
				this.setText(strValue);

				if(!strValue.equals("")) {

					String strStatusValue = "";

					// Example: "Docs Status: Backing up" splits into "Docs " before the keyword
					// and "Backing up" after it.
					int index = strValue.indexOf(checkString);
					if(index != -1) {
						String displayValue = strValue.substring(0, index);
						if(displayFirstSubString) {
							this.setText(displayValue);
						}

						try {
							strStatusValue = strValue.substring(index + checkString.length());
							strStatusValue = strStatusValue.trim();

							// The first matching word wins, so a status holding both "Scanning"
							// and "Finished" gets the scanning icon.
							if(strStatusValue.indexOf("Scanning") != -1 
									|| strStatusValue.indexOf("Continuous") != -1) {
								this.setIcon( new javax.swing.ImageIcon(getClass().getResource( ImageResources.statusScanningImage ) ) );
								iconSet = true;
							} else if(strStatusValue.indexOf("Monitoring") != -1) {
								this.setIcon( new javax.swing.ImageIcon(getClass().getResource( ImageResources.statusMonitoringImage ) ) );
								iconSet = true;
							} else if(strStatusValue.indexOf("Backing up") != -1
									|| strStatusValue.indexOf("Uploading") != -1
									|| strStatusValue.indexOf("Running") != -1) {
								this.setIcon( new javax.swing.ImageIcon(getClass().getResource( ImageResources.statusUploadingImage ) ) );
								iconSet = true;
							} else if(strStatusValue.indexOf("Backup Job") != -1) {
								this.setIcon( new javax.swing.ImageIcon(getClass().getResource( ImageResources.statusUploadingImage ) ) );
								iconSet = true;
							} else if(strStatusValue.indexOf("Downloading") != -1) {
								this.setIcon( new javax.swing.ImageIcon(getClass().getResource( ImageResources.statusDownloadingImage ) ) );
								iconSet = true;
							} else if(strStatusValue.indexOf("Restore Job") != -1) {
								this.setIcon( new javax.swing.ImageIcon(getClass().getResource( ImageResources.statusDownloadingImage ) ) );
								iconSet = true;
							} else if(strStatusValue.indexOf("Disabled") != -1) {
								this.setIcon( new javax.swing.ImageIcon(getClass().getResource( ImageResources.statusDisabledImage ) ) );
								iconSet = true;
							} else if(strStatusValue.indexOf("Finished") != -1) {
								this.setIcon( new javax.swing.ImageIcon(getClass().getResource( ImageResources.statusCompleteImage ) ) );
								iconSet = true;
							} else if(strStatusValue.indexOf("Scheduled") != -1) {
								this.setIcon( new javax.swing.ImageIcon(getClass().getResource( ImageResources.statusQueuedImage ) ) );
								iconSet = true;
							} else if(strStatusValue.indexOf("Idle") != -1) {
								this.setIcon( new javax.swing.ImageIcon(getClass().getResource( ImageResources.statusIdleImage ) ) );
								iconSet = true;
							} else if(strStatusValue.indexOf("Stopped") != -1) {
								this.setIcon( new javax.swing.ImageIcon(getClass().getResource( ImageResources.statusQueuedImage ) ) );
								iconSet = true;
							} else if(strStatusValue.indexOf("Paused") != -1) {
								this.setIcon( new javax.swing.ImageIcon(getClass().getResource( ImageResources.mediaPauseImage ) ) );
								iconSet = true;
							}

							// With the status keyword the cell shows only the status part. With
							// the type keyword it shows the text before the keyword.
							if(iconSet && !displayFirstSubString) {
								this.setText(strStatusValue);
							}

						} catch (Exception e) { e.printStackTrace(); }
					}
					// When the keyword is missing, the tooltip is reset to "" and replaces the
					// full value set above.
					this.setToolTipText(strStatusValue);
				}
			}
		}
		return iconSet;
	}
}
