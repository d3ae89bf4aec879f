/*
 * Renders JTable cells for EFSObject entries, picking an icon in column 0 from the object's type,
 * file flag and sharing flags and showing its name as the text. When built as a finder table, it
 * instead assigns fixed sidebar icons by row position, overriding whatever the object produced,
 * and applies the configured font. Every table gets the striped background and selection colours,
 * and any column named State shows the value Archived in italics. Because one component is reused
 * for all cells, the final setIcon always runs, which clears the icon for cells that matched no
 * case.
 */
package CalbeVo.Util;

import RenlaRen.Core.MetaTrunxInterface;
import RenlaRen.Core.ThreadXData;
import RenlaRen.DataSet.EFSObject;

import CalbeVo.CalbeVo_2;
import CalbeVo.Resources.ImageResources;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileSystemView;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A TableCellRenderer for a JTable that shows the icon and
 * name of EFSObject entries displayed in a column.
 */
public class TrunkCellRenderer extends DefaultTableCellRenderer {

  private FileSystemView fileSystemView=null;
  private JFileChooser fileBrowser = null;
  private Color whiteColor = new Color(254,254,254);
  private Color alternateColor = new Color(237,243,254);
  private Color selectedColor = new Color(61,128,223);
  private IconParser iconParser=new IconParser();
  private int fontSize=0;
  /**
   * When true, row position decides the icon and the font, as in a navigation sidebar.
   */
  private boolean finderTable=false;

  public TrunkCellRenderer(int fontSize,boolean finderTable) {
    super();
    // If the chooser cannot be built, the stack trace is printed and construction still completes
    // with both fields left null.
    try {
      fileBrowser = new JFileChooser();
      fileSystemView = fileBrowser.getFileSystemView();
    }
    catch(Exception ex){
      ex.printStackTrace();
    }
    this.fontSize=fontSize;
    this.finderTable=finderTable;
  }

  /*
   * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,
   *      java.lang.Object, boolean, boolean, int, int)
   */
  public Component getTableCellRendererComponent(JTable table, Object value,
      boolean isSelected, boolean hasFocus, int row, int column) {
    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    // Alternate row background colors, highlight the selection
    Color sel,unsel;
    if(!isSelected){
      // Even rows get the tinted colour and odd rows white; for example, row 4 unselected is
      // tinted and row 5 is white.
      if(row%2==0) unsel=alternateColor;
      else unsel=whiteColor;
      sel=unsel;
    } else sel=selectedColor;
    this.setBackground(sel);
    Color colorForeground;
    if(isSelected) colorForeground=Color.white;
    else colorForeground=Color.black;
    this.setForeground(colorForeground);

    // Add icon and text
    ImageIcon icon=null;
    this.getFont().getName();
    // Here fontSize is the point size actually used, paired with the shared font name from
    // CalbeVo_2. It is applied only in finder mode, so other tables keep the font set by the base
    // call.
    Font textFont=new Font(CalbeVo_2.universalFontName,Font.PLAIN,this.fontSize);

    if (value instanceof EFSObject && column == 0){
      EFSObject efsObject =  (EFSObject)value;
      // Non-file objects are matched in order: trash root, SCHED root, invalid type with no icon,
      // host, sync-share object, then any other folder.
      if (!efsObject.isFile()){
        if (efsObject.getObjectType()==ThreadXData.OBJTYPE_TRASH_ROOT) {
          icon = iconParser.createImageIcon(ImageResources.trashImage2, "Trash");
            } else if (efsObject.getObjectType()==ThreadXData.OBJTYPE_SCHED_ROOT) {
              icon = iconParser.createImageIcon(ImageResources.iMacImage, "My Computers");
      } else {
          if (efsObject.getObjectType()==ThreadXData.OBJTYPE_INVALID)
           icon=null;
          else if (efsObject.getObjectType()==ThreadXData.OBJTYPE_HOST) {
            // The host whose name equals MetaTrunxInterface.strHost gets the monitor icon; every
            // other host gets the workstation icon.
            if (efsObject.getObjectName().equals(MetaTrunxInterface.strHost))
              icon = iconParser.createImageIcon(ImageResources.userMonitorImage, efsObject.getObjectName());
              else
              icon = iconParser.createImageIcon(ImageResources.workstationImage, efsObject.getObjectName());
            }
          else if (efsObject.isSyncShareObject()) {
            // A sync-share object for which isSharerSyncObject is true gets the sharer folder
            // icon; any other gets the sharee folder icon.
            if (efsObject.isSharerSyncObject())
              icon = iconParser.createImageIcon(ImageResources.sharerFolderImage, efsObject.getObjectName());
            else
              icon = iconParser.createImageIcon(ImageResources.shareeFolderImage, efsObject.getObjectName());
          }
          else {
            // A hostType of exactly 2000 selects the alternate document-folder icon; any other
            // value gets the closed-folder icon.
            if (MetaTrunxInterface.hostType==2000)
              icon = iconParser.createImageIcon(ImageResources.folderDocumentImage2, "Desktop");
            else
              icon = iconParser.createImageIcon(ImageResources.folderClosedImage, "Desktop");
          }
      }
     } else {
      // Both encrypted file types show the lock icon; other files get an icon that IconParser
      // derives from the object's name.
      if (efsObject.getObjectType()==ThreadXData.OBJTYPE_ENC_FILE || efsObject.getObjectType()==ThreadXData.OBJTYPE_ENC_FILE_REF)
        icon =  iconParser.createImageIcon(ImageResources.documentLockImage, "Desktop");
      else
        icon = iconParser.getIcon(efsObject.getObjectName());
    }
      String filename = efsObject.getObjectName();
      this.setName(filename);
      this.setText(filename);
    }

    if (finderTable==true){

      // Padding goes only on rows 1 to 4; the base call resets the border for the next cell.
      if (row>0 && row<5)
            setBorder(new EmptyBorder(20, 20, 20, 20));

          // Replaces any icon chosen from the EFSObject: rows 5 and 7 are dividers, row 6 shows
          // the sync icon only when CalbeVo_2.syncEnabled is set, and every row from 11 on gets
          // the vault icon.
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
          icon = iconParser.createImageIcon(ImageResources.dividerImage, "");
          break;
        case 6:
          if (CalbeVo_2.syncEnabled)
          icon = iconParser.createImageIcon(ImageResources.syncImage, "");
          else
            icon = iconParser.createImageIcon(ImageResources.dividerImage, "");
          break;
        case 7:
          icon = iconParser.createImageIcon(ImageResources.dividerImage, "");
          break;
        case 8:
          icon = iconParser.createImageIcon(ImageResources.workstationImage2, "My Computers");
          break;
          case 9:
            icon = iconParser.createImageIcon(ImageResources.manualUploadsImage, "Manual Uploads");
            break;
        case 10:
          icon = iconParser.createImageIcon(ImageResources.trashImage, "Trash");
          break;
          default:
            icon = iconParser.createImageIcon(ImageResources.vaultImage, "Online Vault");
      }

          this.setFont(textFont);
    }

    /* Archived entries are shown in italics */
    if (table.getColumnName(column).equals("State")){
      // Matches on the value's toString text; only an exact Archived switches the font to italic
      // at the same size.
      String strValue=value.toString();
      if (strValue.equals("Archived")){
        textFont=new Font(CalbeVo_2.universalFontName,Font.ITALIC,this.fontSize);
        this.setFont(textFont);
      }
    }

    // Always called, even with null, so a reused component never keeps an icon from an earlier
    // cell.
    this.setIcon(icon);
    return this;
  }





}// TrunkCellRenderer
