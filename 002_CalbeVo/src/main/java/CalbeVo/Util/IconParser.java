/*
 * Picks a file-type icon from a file name. The extension is lowercased and looked up in the
 * extensions table, and the matching row index selects a case in getIcon's switch. A missing or
 * unknown extension gets the default document image. Icons load as class-path resources, and
 * createImageIcon returns null for a missing resource, so getIcon can return null.
 */
package CalbeVo.Util;

import RenlaRen.WebDav.Util.Util;

import CalbeVo.Resources.ImageResources;

import java.net.URL;

import javax.swing.ImageIcon;

public class IconParser {



     /**
      * Row order matters: each row's index is its switch case in getIcon, so inserting a row
      * shifts every later case. Several rows, such as videos, PST and source files, map to the
      * plain document image.
      */
     private static String extensions[][] = {
        {"wav","mp3","aac","wma","m4a","m4p"},  //0
        {"jpg","jpeg","bmp","gif","png"}, //1
        {"mov","wmv","mpg","avi"}, //2
        {"doc","docx","txt","mdb","csv","vsd","fdr"}, //3
        {"pdf"}, //4
        {"ppt","pptx"}, //5
        {"xls","xlsx","xltx"},
        {"pst"},
        {"zip","rar"},
        {"c","mydocs","desk","lfs_root_mycomp","resx","aspx", "htm","html","php","cs", "vb", "mht"}
     };


     public ImageIcon getIcon(String fileName) {

        // Built first so that a null extension returns the default icon; otherwise the switch
        // replaces it.
        ImageIcon icon = createImageIcon(ImageResources.fileDocumentImage, "Default File");
        String ext = Util.getExtension(fileName);

        if (ext == null) return icon;

        int iconIndex = findIconIndex(ext);

        switch (iconIndex) {
            case 0 : //music
                icon = createImageIcon(ImageResources.fileMusicImage, "Desktop");
                break;
            case 1 : //images
                icon = createImageIcon(ImageResources.filePhotoImage, "Desktop");
                break;
            case 2 : //videos
                icon = createImageIcon(ImageResources.fileDocumentImage, "Desktop");
                break;
            case 3 : //Word
                icon = createImageIcon(ImageResources.fileWordImage, "Desktop");
                break;
            case 4 : //PDF
                icon = createImageIcon(ImageResources.filePdfImage, "Desktop");
                break;
            case 5 : //PPT
                icon = createImageIcon(ImageResources.filePptImage, "Desktop");
                break;
            case 6 : //XLS
                icon = createImageIcon(ImageResources.fileXlsImage, "Desktop");
                break;
            case 7 : //PST
                icon = createImageIcon(ImageResources.fileDocumentImage, "Desktop");
                break;
            case 8 : //ZIP
                icon = createImageIcon(ImageResources.fileZipImage, "Desktop");
                break;
            case 9 : //source and web files
                icon = createImageIcon(ImageResources.fileDocumentImage, "Desktop");
                break;
            default :
                icon = createImageIcon(ImageResources.fileDocumentImage, "Default File");
                break;
        }

        return icon;

     }


     private int findIconIndex(String ext) {
          for (int i =0; i < extensions.length; i++) {
              for (int j = 0; j < extensions[i].length; j++) {
                  // Rows are scanned in order and the first match wins; for example, PDF
                  // lowercases to pdf and returns 4, while an extension in no row returns -1 and
                  // takes the default case.
                  if (ext.toLowerCase().equals(extensions[i][j])) return i;
              }
          }
          return -1;
     }




      /** Returns an ImageIcon, or null if the path was invalid. */
      public ImageIcon createImageIcon(String path,
                                               String description) {
          // Class.getResource resolves a path without a leading slash relative to this class's
          // package.
          URL imgURL = getClass().getResource(path);
          if (imgURL != null) {
              return new ImageIcon(imgURL, description);
          } else {
              System.err.println("Couldn't find file: " + path);
              return null;
           }
      }




}
