/*
 * Serves overlay icon status for file paths over a loopback socket on the port chosen by the main
 * overlay thread. Each accepted connection stays open and may carry many requests. A request is
 * read as a chunk of bytes and lowercased; if it contains the mapped drive name, the status comes
 * from EFSInterface.getOverlayStatus, otherwise "0" is sent.
 */
package RenlaRen.WebDav.Impl;

import RenlaRen.DataSet.BackupSetContainer;

import java.io.BufferedInputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

// =================================================================================================================================================
/**
 * Listens for overlay icon requests and answers with the overlay status of the requested path.
*/

/**
 * The Class TrunkOverlayThread.
 */
public class TrunkOverlayThread extends Thread {
    
    /** The trunk interface. */
    private EFSInterface trunkInterface;
    
    /** The in stream. */
    private BufferedInputStream inStream;
    
    /** The out stream. */
    private PrintWriter outStream;
    
    /** The server port. */
    private int serverPort = 56555;
    
    /** The backup set container. */
    private BackupSetContainer backupSetContainer;
    
    /** The drive name. */
    private String driveName = "T:";
    
    /** The Constant ICON_STATE_INVALID. */
    public static final int ICON_STATE_INVALID      = -1;
    
    /** The Constant ICON_STATE_UNKNOWN. */
    public static final int ICON_STATE_UNKNOWN      = 0;
    
    /** The Constant ICON_STATE_COMPLETE. */
    public static final int ICON_STATE_COMPLETE     = 1;
    
    /** The Constant ICON_STATE_UPLOADING. */
    public static final int ICON_STATE_UPLOADING    = 2;
    
    /** The Constant ICON_STATE_PARTIAL. */
    public static final int ICON_STATE_PARTIAL      = 3;
    
    /** The Constant ICON_STATE_DOWNLOADING. */
    public static final int ICON_STATE_DOWNLOADING  = 4;
    
    /**
     * Instantiates a new trunk overlay thread.
     *
     * @param trunk the trunk
     * @param sPort the s port
     * @param drive the drive
     */
    public TrunkOverlayThread (EFSInterface trunk, int sPort, String drive) {
        serverPort = sPort;
        trunkInterface = trunk;
        // Lowercasing here, together with lowercasing each request, makes the drive match
        // case-insensitive: drive "T:" becomes "t:" and matches a request "T:\docs\a.txt".
        driveName = drive.toLowerCase();
    }
    
    public void run() {
        Socket incoming = null;
        String returnStatus = null;        
        int returnMode;
        
        try {
            // Only local processes can connect, and with a backlog of 1 one client at a time waits
            // while the current one is served.
            ServerSocket server = new ServerSocket(serverPort, 1, InetAddress.getByName("127.0.0.1"));            
            
            while(true) {
                try {
                    incoming = server.accept();
                    inStream = new BufferedInputStream(incoming.getInputStream() );
                    outStream = new PrintWriter(incoming.getOutputStream(), true /* autoFlush */);
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        incoming.close();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    continue;
                }
                
                System.out.println("Accepted connection");
                boolean done = false;
                
                // Unlike the main thread, this loop answers request after request on one
                // connection and only ends when a read fails.
                while(!done) {                    
                    try {
                        // With nothing buffered, a 1024-byte buffer is used and the read blocks
                        // until the client sends more.
                        int available = inStream.available();                        
                        if (available == 0) {
                            available = 1024;
                        }
                        
                        String line = "";
                        byte[] cbuf = new byte[available];
                        try {
                            int bytesRead = inStream.read(cbuf);
                            // At end of stream read returns -1, the String constructor then
                            // throws, and the catch below leaves the request loop so the socket
                            // gets closed.
                            line = new String(cbuf, 0, bytesRead);
                        } catch (Exception ex) {
                            ex.printStackTrace(); 
                            break;
                        }
                        
                        if (line == null) {
                            done = true;
                            continue;
                        } else if (line.equals("")) {
                            outStream.println("\n");
                            continue;                           
                        }
                        
                        try {
                            line = line.toLowerCase();
                            System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Checking file = "+line);
                            
                            int mode = 0;
                            // The default "0" equals ICON_STATE_UNKNOWN and is what paths outside
                            // the mapped drive receive.
                            returnStatus = "0";
                            if (line.indexOf(driveName) != -1) {
                                // The whole lowercased request, including any trailing newline the
                                // client sent, is passed as the path to look up.
                                returnMode  = trunkInterface.getOverlayStatus(line);
                                returnStatus = new Integer(returnMode).toString();       
                                System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Overlay Status = "+returnStatus);
                            }
                            outStream.println(returnStatus+"\n");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                try {
                    incoming.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }         

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
