/*
 * A sortable Swing table model for maps keyed by file path: in log mode each value is a Calendar,
 * otherwise an ErrorEntry with a message and a date. The constructor and addTransferLog copy the
 * keys into fileList, which fixes row order, and the values into localHashTable, which getValueAt
 * and compare read. Once addMouseListenerToHeaderInTable is installed, a header click calls
 * sortByColumn, which sorts fileList with this model as comparator and then flips that column's
 * direction. An empty list shows one placeholder row.
 */
package CalbeVo.Util;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

public class LogTableModel extends AbstractTableModel implements Comparator {

      private String[] columnNames;
      private Object[][] data;
      /**
       * Every date cell uses this pattern, with a 12-hour clock and an AM/PM marker.
       */
      private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd h:mm a");
      /**
       * Keyed by file path; holds Calendar values in log mode and ErrorEntry values otherwise.
       */
      private Hashtable localHashTable = new Hashtable();
      /**
       * The path strings in row order; sort reorders them in place.
       */
      private ArrayList fileList = new ArrayList();
      /**
       * Log mode strips directories in the name column and reads Calendar values; error mode reads
       * ErrorEntry values.
       */
      private boolean isLogTableModel = true;

      /**
       * The model column that compare currently sorts by; sortByColumn sets it before each sort.
       */
      protected int currCol;
      /**
       * One Integer per column, 1 for ascending or -1 for descending, used as a multiplier in
       * compare.
       */
      protected Vector ascendCol;

      public LogTableModel(Hashtable hashTable, String[] columnNameStrings, boolean isLogTableModel) {


          this.columnNames = columnNameStrings;
          this.isLogTableModel = isLogTableModel;

          ascendCol = new Vector();
          // Every column starts ascending; instance field initializers run before the constructor
          // body, so one is already set here.
          for (int k=0; k<columnNames.length; k++)
              ascendCol.add(one);


          // The Hashtable's enumeration order gives the first row order, because nothing is sorted
          // here.
          if (hashTable != null) {

             Enumeration  e = hashTable.keys();
             while(e.hasMoreElements()){

                if (isLogTableModel) {
                    String fileName = (String)e.nextElement();
                    fileList.add(fileName);

                    Calendar date = (Calendar) hashTable.get(fileName);
                    localHashTable.put(fileName, date);

                } else {
                    String fileName = (String)e.nextElement();
                    fileList.add(fileName);

                    ErrorEntry errorEntry = (ErrorEntry) hashTable.get(fileName);
                    localHashTable.put(fileName, errorEntry);

                }

             }
         }
      }



      /**
       * Rebuilds the row list from a new map but leaves localHashTable uncleared, so a repeated
       * path's value is overwritten and earlier paths stay in the map without rows.
       */
      public void addTransferLog(Hashtable hashTable) {

        fileList.clear();

        if (hashTable != null) {

             Enumeration  e = hashTable.keys();
             while(e.hasMoreElements()){


                if (isLogTableModel) {
                    String fileName = (String)e.nextElement();
                    fileList.add(fileName);

                    Calendar date = (Calendar) hashTable.get(fileName);
                    localHashTable.put(fileName, date);

                } else {
                    String fileName = (String)e.nextElement();
                    fileList.add(fileName);

                    ErrorEntry errorEntry = (ErrorEntry) hashTable.get(fileName);
                    localHashTable.put(fileName, errorEntry);

                }

             }
         }

        // Tells attached tables that all rows may have changed, so they reread the row count and
        // every cell.
        fireTableChanged(new TableModelEvent(this));

      }




      public int getColumnCount() {
          return columnNames.length;
      }

      public int getRowCount() {
         // An empty list still reports one row so the table can show the placeholder text.
         if (fileList.size() == 0) return 1; //one placeholder row for "No entries yet"

         return fileList.size();
      }

      public String getColumnName(int col) {
          return columnNames[col];
      }

      public Object getValueAt(int row, int col) {

             try {

                    // With no entries, this skips straight to the placeholder values below.
                    if (fileList.size() != 0) {

                        String strFile = (String)fileList.get(row);

                        switch (col) {
                            case 0 : { //file name

                                if (isLogTableModel) {
                                    // Log mode shows only the part after the last separator, so a
                                    // path ending in docs plus separator plus a.txt shows a.txt;
                                    // column 1 shows the full path.
                                    int index = strFile.lastIndexOf(File.separator);
                                    if (index != -1)
                                        return strFile.substring(index + 1);
                                    else
                                        return strFile;
                                } else
                                    return strFile;
                            }
                            case 1 : { //Messsage

                                if (isLogTableModel)
                                    return strFile;

                                // Error mode shows the stored message for that path.
                                ErrorEntry errorEntry = (ErrorEntry) localHashTable.get(strFile);
                                String message = errorEntry.getMessage();

                                return message;


                            }
                            case 2 : { //Date

                                if (isLogTableModel) {
                                    Calendar dtLastModified = (Calendar) localHashTable.get(strFile);
                                    String strLastModified = dateFormat.format(dtLastModified.getTime());

                                    return strLastModified;
                                } else {
                                    ErrorEntry errorEntry = (ErrorEntry) localHashTable.get(strFile);
                                    String strError = dateFormat.format(errorEntry.getErrorDate().getTime());
                                    return strError;                                    
                                }

                            }
                        }
                 }
              }
              catch(Exception ex){
                  ex.printStackTrace();
              }


              // Reached for the placeholder row, for column numbers above 2 and after a caught
              // exception: cell (0,0) gets the placeholder text and every other cell an empty
              // string.
              if (row ==0 && col ==0)
                        return "No entries yet";

              return new String("");

          }

          public Class getColumnClass(int c) {
              // Every path through getValueAt returns a String, so each column reports
              // String.class.
              return getValueAt(0, c).getClass();
          }


          /**
           * Direction markers stored in ascendCol; sort tells them apart with equals.
           */
          protected Integer one = new Integer(1);
          protected Integer minusOne = new Integer(-1);

          /**
           * Compares two path keys from fileList by the current column, then multiplies by that
           * column's direction; with a direction of -1, paths a and b compare as 1, so b sorts
           * first. A caught exception gives 1.
           */
          public int compare(Object o1, Object o2) {

            try {

              int ascending = (Integer)ascendCol.get(currCol);

              if (o1 == null && o2 == null) {
                    return 0;
              } else if (o1 == null) { // Define null less than everything.
                    return -1*ascending;
              } else if (o2 == null) {
                   return 1*ascending;
              }

              String string1 = (String)o1;
              String string2 = (String)o2;

              switch (currCol) {

                 case 0 : {  //File Name


                        if (isLogTableModel) {
                            // Sorts by the displayed name, so paths in different folders are
                            // ordered by their last segment.
                            int index = string1.lastIndexOf(File.separator);
                            if (index != -1)
                                string1 = string1.substring(index + 1);

                            index = string2.lastIndexOf(File.separator);
                            if (index != -1)
                                string2 = string2.substring(index + 1);
                        }

                        return string1.compareTo(string2) * ascending;

                        


                 }
                 case 1 : {

                         // Error mode sorts by message text; log mode compares the paths, matching
                         // what column 1 shows.
                         if (!isLogTableModel) {
                             String message1 = ((ErrorEntry) localHashTable.get(string1)).getMessage();
                             String message2 = ((ErrorEntry) localHashTable.get(string2)).getMessage();
                             return message1.compareTo(message2) * ascending;
                         }

                         return string1.compareTo(string2) * ascending;

                 }
                 case 2 : {

                         // Dates are compared as Calendars through Comparable; in error mode they
                         // come from each ErrorEntry.
                         Object date1 = localHashTable.get(string1);
                         Object date2 = localHashTable.get(string2);
                         if (!isLogTableModel) {
                             date1 = ((ErrorEntry) date1).getErrorDate();
                             date2 = ((ErrorEntry) date2).getErrorDate();
                         }
                         return ((Comparable) date1).compareTo(date2) * ascending;
                 }

               }


               // Any column above 2 falls back to comparing the raw paths.
               int result = string1.compareTo(string2);
               result *= ascending;

              return result;

            } catch (Exception e) {
                e.printStackTrace();

            }

              return 1;

          }

          /**
           * Sorts with the current direction and then flips it, so the first click on a column
           * sorts ascending and the next click descending; other columns keep their own direction.
           */
          public void sort() {
              Collections.sort(fileList, this);

              // Toggle to opposite sort order.
              Integer val = (Integer)ascendCol.get(currCol);
              // remove(int) followed by add(index, value) replaces the entry in place, keeping
              // exactly one entry per column.
              ascendCol.remove(currCol);
              if (val.equals(one))
                   ascendCol.add(currCol, minusOne);
              else
                   ascendCol.add(currCol, one);
          }


          public void sortByColumn(int col) {

              // currCol must be set before sort, because compare reads it.
              currCol = col;
              sort();
              fireTableChanged(new TableModelEvent(this));
          }




        /**
         * Turns off column selection and adds a header click listener that sorts this model.
         */
        public void addMouseListenerToHeaderInTable(JTable table) {
          final LogTableModel  sorter = this;
          final JTable tableView = table;
          tableView.setColumnSelectionAllowed(false);

          MouseAdapter listMouseListener = new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
              TableColumnModel columnModel = tableView.getColumnModel();
              // Maps the click's x position to a view column and then to a model index, because
              // users can reorder columns by dragging headers.
              int viewColumn = columnModel.getColumnIndexAtX(e.getX());
              int column = tableView.convertColumnIndexToModel(viewColumn);
              // columnIndexAtX gives -1 for a click past the last column, and then nothing is
              // sorted.
              if(e.getClickCount() == 1 && column != -1) {

                int shiftPressed = e.getModifiers()&InputEvent.SHIFT_MASK;
                boolean ascending = (shiftPressed == 0);
                sorter.sortByColumn(column);
              }
            }
          };

          JTableHeader th = tableView.getTableHeader();
          th.addMouseListener(listMouseListener);
        }

      }
