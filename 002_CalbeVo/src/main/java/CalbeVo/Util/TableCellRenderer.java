/*
 * Renders JTable cells for local files in one of two modes chosen by the constructor's font size.
 * Zero gives a list mode that shows each File's system icon and display name in column 0. Any
 * nonzero value gives a sidebar mode, where rows 0 to 5 get fixed resource icons and padding and
 * later rows use the system icon. Both modes share the striped background, the selection colours
 * and the file chooser that supplies icons and names.
 */
package CalbeVo.Util;

import RenlaRen.Core.MetaTrunxInterface;

import CalbeVo.Resources.ImageResources;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.io.File;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileSystemView;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A TableCellRenderer for a JTable that uses JFileChooser
 * to get the Icon and text for File objects displayed in
 * a column.
 */
public class TableCellRenderer extends DefaultTableCellRenderer {

  private FileSystemView fileSystemView = FileSystemView.getFileSystemView();
  private JFileChooser fileBrowser = new JFileChooser();
  private Color whiteColor = new Color(254,254,254);
  private Color alternateColor = new Color(237,243,254);
  private Color selectedColor = new Color(61,128,223);
  /**
   * Acts as a mode switch: zero selects list mode and any other value selects sidebar mode, whose
   * font is fixed at 14 points rather than taken from this value.
   */
  private int fontSize=0;
  private IconParser iconParser=new IconParser();

  public TableCellRenderer(int fontSize){
    super();
    fileSystemView = fileBrowser.getFileSystemView();
    this.fontSize=fontSize;
  }

  public Component getTableCellRendererComponent(JTable table, Object value,
      boolean isSelected, boolean hasFocus, int row, int column) {
    // Lets the base class apply the value's text, the table font and the focus border before this
    // method overrides them, so settings from the previous cell do not carry over.
    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    // Alternate row background colors, highlight the selection
    Color sel,unsel;
    if(!isSelected){
      // Even rows get the tinted colour and odd rows white, so row 2 unselected is tinted and row
      // 3 is white.
      if(row%2==0) unsel=alternateColor;
      else unsel=whiteColor;
      sel=unsel;
    } else sel=selectedColor;
    this.setBackground(sel);
    Color colorForeground;
    if(isSelected) colorForeground=Color.white;
    else colorForeground=Color.black;
    this.setForeground(colorForeground);

    // Set the font for the sidebar layout
    if(this.fontSize!=0)
      this.setFont(new Font("Lucida Grande",Font.PLAIN,14));

    // Add icon and text
    if (value instanceof File && column == 0 && this.fontSize==0)
    {
      File file =  (File)value;
      // Cleared first because the component is reused; if the file is missing or the lookup
      // throws, the cell shows no icon instead of the previous cell's icon.
      this.setIcon(null);
      try{
        if(file.exists()){
          Icon icon = fileBrowser.getIcon(file);
          this.setIcon(icon);}
      } catch(Exception e){}
      String filename = fileSystemView.getSystemDisplayName(file);
      setName(filename);
      setText(filename);
    }
    else {
      this.setIcon(null);
    }

    if(this.fontSize!=0){
      File file =  (File)value;
      String filename = fileSystemView.getSystemDisplayName(file);
      // Row 0 shows the host name from MetaTrunxInterface instead of the file's display name.
      if (row==0) {
        this.setText(MetaTrunxInterface.strHost);
      } else {
        setName(filename);
        setText(filename);}
      Icon icon=null;
      switch (row) {
        case 0:
          icon = iconParser.createImageIcon(ImageResources.userMonitorImage, "My Computers");
          break;
        case 1:
          icon = iconParser.createImageIcon(ImageResources.folderDocumentImage, "My Documents");
          break;
        case 2:
          icon = iconParser.createImageIcon(ImageResources.desktopImage, "My Desktop");
          break;
        case 3:
          icon = iconParser.createImageIcon(ImageResources.musicImage, "My Music");
          break;
        case 4:
          icon = iconParser.createImageIcon(ImageResources.picturesImage, "My Pictures");
          break;
        case 5:
          icon = iconParser.createImageIcon(ImageResources.homeImage, "My Documents");
          break;
        default:
          try {
            if (file.exists())
           {
          icon = fileBrowser.getIcon(file);
           }
          } catch (Exception e) {

          }

      }

      // Only the fixed entries in rows 1 to 5 get 20 pixels of padding on each side; the base call
      // resets the border for the next cell.
      if (row>0 && row<6)
        setBorder(new EmptyBorder(20, 20, 20, 20));

       this.setFont(new Font("Lucida Grande",Font.PLAIN,14));


      this.setIcon(icon);

    }
    return this;
  }

  /**
   * Resolves the path through this class's getResource; a missing resource prints a message and
   * returns null, which setIcon treats as no icon.
   */
  public ImageIcon createImageIcon(String path, String description) {
    URL imgURL = getClass().getResource(path);

    if (imgURL != null) {
      return new ImageIcon(imgURL, description);
    } else {
      System.err.println("Couldn't find file: " + path);
      return null;
    }
  }

}
