package CalbeVo.TrunkView;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Vector;

/**
 * Online objects dragged out of a TrunkTable, as their GUID strings. The string flavor hands out a
 * java.util.List of them, which is what the drop targets (TrunkTable, LocalTable, FinderTable)
 * read. It offers no file-list flavor, so a drop is never taken as an upload.
 */
public class EFSObjectSelection extends Vector implements Transferable {

  DataFlavor flavors[] = { DataFlavor.stringFlavor };

  public EFSObjectSelection(String guid) {
    super();
    addElement(guid);
  }

  public synchronized DataFlavor[] getTransferDataFlavors() {
    return flavors;
  }

  public boolean isDataFlavorSupported(DataFlavor flavor) {
    return flavor.equals(flavors[0]);
  }

  public synchronized Object getTransferData(DataFlavor flavor)
      throws UnsupportedFlavorException, IOException {
    // A plain Vector copy, since a drop inside the program passes the data through serialization.
    if (flavor.equals(flavors[0]))
      return new Vector(this);
    else
      throw new UnsupportedFlavorException(flavor);
  }
}
