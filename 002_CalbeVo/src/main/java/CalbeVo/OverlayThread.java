/*
 * Serves one local client on one port. run opens a loopback server socket, accepts exactly one
 * connection and answers requests until the client stops sending. Each request is taken as a file
 * path. When that file exists, its backup status is fetched from the trunk interface and returned
 * as the numeric ICON_STATE code in digits; otherwise the reply is 0. When the exchange ends, the
 * finally block closes both the client and server sockets, so each instance serves its port once.
 * getBackupStateStr maps the same state codes to display text.
 */
package CalbeVo;

import RenlaRen.DataSet.BackupSetContainer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class OverlayThread extends Thread {

	private SharedData data;
	private TrunkInterface trunkInterface;
	private BufferedInputStream inStream;
	private PrintWriter outStream;
	/**
	 * Replaced by the constructor; each instance needs its own free port because run binds it.
	 */
	private int serverPort = 55555;
	private BackupSetContainer backupSetContainer;
	
    // backup states
    public static final int ICON_STATE_INVALID = -1; 
    /**
     * Codes returned by getOverlayStatus and sent to the client as digits; INVALID and
     * NO_BACKUP_FILES have no case in run, so they are answered as 0.
     */
    public static final int ICON_STATE_UNKNOWN = 0; 
    public static final int ICON_STATE_COMPLETE = 1;
    public static final int ICON_STATE_UPLOADING = 2;
    public static final int ICON_STATE_SCHEDULED = 3;
    public static final int ICON_STATE_DOWNLOADING = 4;
    public static final int ICON_STATE_NO_BACKUP_FILES = 5;

	
	public OverlayThread(SharedData sData, int sPort)
	{
		serverPort = sPort;
		data = sData;
		trunkInterface = data.getTrunkInterface();
		backupSetContainer =  trunkInterface.getBackupSetContainer();
	}
	
    public void run() 
    {
    	Socket incoming = null;
    	ServerSocket server = null;
    	
    	try
        {
			// If the port cannot be bound, the exception is caught below and the finally block
			// finds nothing to close.
			server = new ServerSocket(serverPort, 1, InetAddress.getByName("127.0.0.1"));    	
        	try
        	{
        		// Blocks until the single client connects; if this fails, the thread ends and the
        		// finally block closes the server socket.
        		incoming = server.accept();
        		inStream = new BufferedInputStream(incoming.getInputStream());
        		outStream = new PrintWriter(incoming.getOutputStream(), true);
        	} catch (Exception e)
        	{
        		e.printStackTrace();
        	   
        	   
        		try {
        			incoming.close();
        		} catch (Exception ex)
        		{
        			ex.printStackTrace();
        		}
        		return;
        	}

        	boolean done = false;
        	while (!done)
        	{
        		try
                {
        			// Sizes the buffer from bytes already waiting, or 1024 when none are reported,
        			// so a path is expected to arrive in one read.
        			int available = inStream.available();
        			if (available == 0)
        				available = 1024;
        			
        			String line = "";
        			byte[] cbuf = new byte[available];
                    try
                    {
                 	   int  bytesRead = inStream.read(cbuf);
                       // End of stream or an empty read returns from run, so a client disconnect
                       // ends this thread; the finally block still closes both sockets.
                       if (bytesRead > 0)
                       {
                    	   line = new String(cbuf, 0, bytesRead);
                       } else 
                       {
                    	   line = "";
                    	   System.out.println("Empty read = " + bytesRead);
                    	   return;
                       }
                    }  catch  (Exception ex) {
                    	// A read error also ends the thread, without logging.
                    	return;
                    }
                    
                    if (line == null)
                    	done = true;
                    else if (line.equals(""))
                    	outStream.println("\n");
                    else
                    	if (true)
                        {
                    		try
                            {
                    			int mode = 0;
                    			String returnStatus = "0";
                    			// The received text is used verbatim as the path, so the client
                    			// must send it with no line terminator for the file to be found.
                    			File checkFile = new File(line);
                    			if (checkFile.exists())
                    			  mode = trunkInterface.getOverlayStatus(checkFile);
                    			else
                    			  mode = 0;
                    				
                                // Example: an existing file reported as UPLOADING (2) is answered
                                // with "2", then the embedded newline and the line separator added
                                // by println.
                                switch (mode) {
                                    case ICON_STATE_UNKNOWN :
                                    {
                                      returnStatus = "0";
                                      break;
                                    }
                                    case ICON_STATE_COMPLETE :
                                    {
                                      returnStatus = "1";
                                      break;
                                    }
                                    case ICON_STATE_UPLOADING :
                                    {
                                          returnStatus = "2";
                                          break;
                                    }
                                    case ICON_STATE_SCHEDULED :
                                    {
                                      returnStatus = "3";
                                      break;
                                    }
                                    case ICON_STATE_DOWNLOADING :
                                    {
                                      returnStatus = "4";
                                      break;
                                    }
                                  }
	                            
	                            outStream.println(returnStatus + "\n");
                            } catch (Exception e)
                            {
                            	e.printStackTrace();
                            }
                        }	//if		
        		} catch (Exception ex)
                {
             	   ex.printStackTrace();
                }	        	
        	}		//while
        } catch (Exception e)
        {
           e.printStackTrace();
        } finally
        {
           try
           {
              if (incoming != null)
                 incoming.close();
           } catch (Exception e)
           {
              e.printStackTrace();
           }
           try
           {
              if (server != null)
                 server.close();
           } catch (Exception e)
           {
              e.printStackTrace();
           }
        }
    }
    	
    /**
     * Returns display text for a state code; INVALID, UNKNOWN and any code without a case give an
     * empty string.
     */
    public static String getBackupStateStr ( int iBackupState )
	{
	  String strBackupState = "";
	  switch (iBackupState) {
          case OverlayThread.ICON_STATE_INVALID :
            {
            	strBackupState = "";
            	break;
            }
        case OverlayThread.ICON_STATE_SCHEDULED :
            {
            	strBackupState = "Processing/Queued";
            	break;
            }
        case OverlayThread.ICON_STATE_UPLOADING :
            {
            	strBackupState = "Uploading";
            	break;
            }
        case OverlayThread.ICON_STATE_COMPLETE :
            {
            	strBackupState = "Backed up";
            	break;
            }
        case OverlayThread.ICON_STATE_DOWNLOADING :
        {
        	strBackupState = "Downloading";
        	break;
        }
        case OverlayThread.ICON_STATE_UNKNOWN :
            {
            	strBackupState = "";
            	break;
            }
        case OverlayThread.ICON_STATE_NO_BACKUP_FILES :
        {
        	strBackupState = "No files to backup";
        	break;
        }
	  }
	  return strBackupState;
	}

    
}
