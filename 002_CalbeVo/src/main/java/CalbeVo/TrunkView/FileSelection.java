/*
 * Holds files in a Vector so they can be handed to drag-and-drop or clipboard transfers. The
 * file-list flavor returns the whole vector, while the string and plain-text flavors give only the
 * first file's absolute path.
 */
package CalbeVo.TrunkView;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.Vector;

public class FileSelection extends Vector implements Transferable {

  /**
   * These are index positions into flavors; isDataFlavorSupported and getTransferData compare
   * against these slots.
   */
  static final int FILE = 0, STRING = 1, PLAIN = 2;

  DataFlavor flavors[] = { DataFlavor.javaFileListFlavor,
      DataFlavor.stringFlavor,
      DataFlavor.plainTextFlavor };

  public FileSelection() {
    super();
  }

  public FileSelection(File file) {
    super();
    addElement(file);
  }

  public synchronized DataFlavor[] getTransferDataFlavors() {
    return flavors;
  }

  public boolean isDataFlavorSupported(DataFlavor flavor) {
    boolean b = false;
    b |= flavor.equals(flavors[FILE]);
    b |= flavor.equals(flavors[STRING]);
    b |= flavor.equals(flavors[PLAIN]);
    return b;
  }

  public synchronized Object getTransferData(DataFlavor flavor)
      throws UnsupportedFlavorException, IOException {
    // The text flavors read elementAt(0), so an empty selection throws for them, while the
    // file-list flavor returns the vector even when it is empty.
    if (flavor.equals(flavors[FILE]))
      return this;
    else if (flavor.equals(flavors[PLAIN]))
      return new StringReader(((File) elementAt(0)).getAbsolutePath());
    else if (flavor.equals(flavors[STRING]))
      return ((File) elementAt(0)).getAbsolutePath();
    else
      throw new UnsupportedFlavorException(flavor);
  }
}
