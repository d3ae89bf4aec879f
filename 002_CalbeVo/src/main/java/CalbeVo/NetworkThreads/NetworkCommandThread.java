/*
 * Runs a command server for local clients: it binds a server socket on the loopback address at the
 * given port, serves one connection at a time, and treats each read of up to 1024 bytes as one
 * text command. The command's leading keyword picks a NetworkThreadUtil method, which receives the
 * whole text and returns a status that is written back over the same connection. A connection ends
 * when the client closes it or a read fails, after which the thread returns to accepting the next
 * one.
 */
package CalbeVo.NetworkThreads;

import RenlaRen.WebDav.Util.Util;

import CalbeVo.SharedData;
import CalbeVo.TrunkInterface;

import java.io.BufferedInputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class NetworkCommandThread extends Thread {

	private SharedData sharedData;
	private TrunkInterface trunkInterface;

	private BufferedInputStream inStream;
	private PrintWriter outStream;
	

	private int serverPort = 55540;


	private NetworkThreadUtil networkThreadUtil;

	public static String COMMAND_SHARE = "Share";
	public static String COMMAND_SYNC_SHARE = "SyncShare";

	public static String COMMAND_PROPERTIES = "Properties";

	public static String COMMAND_VERSION = "Version";


        public static String COMMAND_ADD_TO_BACKUP = "Include_Backup";

	public static String COMMAND_IMMEDIATE_BACKUP = "Backup_Now";
        public static String COMMAND_GET_CONFIG = "Get_Config";

	public static String COMMAND_DELETE_FROM_BACKUP = "Exclude_Backup";
	public static String COMMAND_RUN_BACKUP = "Run_Backup";
	public static String COMMAND_SHOW = "Show";

        public static String COMMAND_DOWNLOAD = "Download";
			 public static String COMMAND_LIST_DELETED = "List_Deleted";

	

	Thread runner;

	/**
	 * Without SharedData, trunkInterface and networkThreadUtil stay null, which is how main starts
	 * it.
	 */
	public  NetworkCommandThread(SharedData sData, int sPort, int mode) {

			serverPort = sPort;

		  sharedData = sData;

		if (sharedData != null) {	
	 	  trunkInterface = sharedData.getTrunkInterface();
		  networkThreadUtil = new NetworkThreadUtil(sharedData);
		}		  		
		  
	}


	public void run() {

		Socket incoming = null;
   		 
		try {


			 InetAddress internetAddress = InetAddress.getByName("127.0.0.1");			
    			ServerSocket server = new ServerSocket(serverPort, 1, internetAddress);
			
			while (true) {

				boolean done;

					try {
						incoming = server.accept();
				
						inStream = new BufferedInputStream(incoming.getInputStream());
				
						outStream = new PrintWriter(incoming.getOutputStream(), true);

						 done = false;
					
						
					} catch(Exception e) {
						e.printStackTrace();
						try {
							incoming.close();
						
						}catch(Exception ee) {
							ee.printStackTrace();
						}

						continue;			
					}




				while (!done) {
				 		int available = 0;
				try {

					available = inStream.available();
			System.out.println("\n Available = " + available);

					if (available == 0) {
									
						available = 1024;
					}
						
					String line = "";
					byte[] cbuf = new byte[1024];
					try {

						// Each read is taken as one complete command, so a client must send a
						// command in one write of at most 1024 bytes and wait for the reply before
						// sending the next.
						int bytesRead = inStream.read(cbuf);

						System.out.println("bytesRead = " + bytesRead);
						
						// A return of -1 means the client closed its end; the break leaves the
						// inner loop and the socket is closed below.
						if (bytesRead > 0) {
							line = new String(cbuf, 0, bytesRead);
						}  else {
							line = "";
							System.out.println("Empty read = " + bytesRead);
							break;
						}
						
					}catch(Exception e) {
						e.printStackTrace();
						
						done = true;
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

					// Matching is by prefix, so arguments after the keyword stay in line and each
					// helper gets the whole text; unknown commands keep "Done" only for the
					// console log and get a blank line as reply.
					String returnStatus = "Done";

					//Shares selected item
					if (line.startsWith(COMMAND_SHARE)) {
						
						returnStatus = networkThreadUtil.shareFiles(line);
		
						// println adds a line separator after the status and its "\n", so each
						// reply ends with an empty line.
						outStream.println(returnStatus +"\n");						

				} else if (line.startsWith(COMMAND_SYNC_SHARE)) {
                    
						returnStatus = networkThreadUtil.syncShareFiles(line);
                    
						outStream.println(returnStatus +"\n");						


					//Adds folder to backup
					} else if (line.startsWith(COMMAND_ADD_TO_BACKUP)) {
						
						returnStatus = networkThreadUtil.addFolderToBackup(line);
						
						outStream.println(returnStatus +"\n");	
									

					} else if (line.startsWith(COMMAND_DELETE_FROM_BACKUP)) {
						
						returnStatus = networkThreadUtil.removeFolderFromBackup(line);
						
						outStream.println(returnStatus +"\n");						
						

					//Get properties of selected item
					} else if (line.startsWith(COMMAND_PROPERTIES)) {
						
						returnStatus = networkThreadUtil.listProperties(line);	

						outStream.println(returnStatus +"\n");

					} else if (line.startsWith(COMMAND_VERSION)) {
						
						returnStatus = networkThreadUtil.listVersions(line);	

						outStream.println(returnStatus +"\n");

                    } else if (line.startsWith(COMMAND_DOWNLOAD)) {
						
						returnStatus = networkThreadUtil.download(line);	

						outStream.println(returnStatus +"\n");

					} else if (line.startsWith(COMMAND_SHOW)) {
						
						returnStatus = networkThreadUtil.showWindow(line);	

						outStream.println(returnStatus +"\n");

					} else if (line.startsWith(COMMAND_LIST_DELETED)) {
						
						returnStatus = networkThreadUtil.listDeleted(line);	

						outStream.println(returnStatus +"\n");

					} else if (line.startsWith(COMMAND_IMMEDIATE_BACKUP)) {
						
						returnStatus = networkThreadUtil.immediateBackup(line);	

						outStream.println(returnStatus +"\n");                        


					} else if (line.startsWith(COMMAND_GET_CONFIG)) {
						
						returnStatus = networkThreadUtil.getConfig(line);	

						outStream.println(returnStatus +"\n");				



					} else {
							outStream.println("\n");
					}

					System.out.println("NetworkCommandThread: Response = " + returnStatus);

				} catch (Exception e) {
					// A helper exception is printed and no reply is sent for that command, but the
					// connection stays open.
					e.printStackTrace();
				}
					
			} catch(Exception ee) {
 					ee.printStackTrace();
			}
				
			} //end inner while loop
				// Only after this client's session closes does the outer loop block in accept for
				// the next connection.
				try { incoming.close(); } catch(Exception e) { e.printStackTrace(); }
		
			} //end outer while loop
	  } catch (Exception e) {
			e.printStackTrace();
		}
		
	}


   /**
    * Starts the listener on 55540 without shared data and keeps the main thread alive in 30-second
    * sleeps; with no helper, any recognized command ends in the exception handler without a reply.
    */
   public static void main(String[] args) {


      try {

  
	NetworkCommandThread commandThread = 
		new NetworkCommandThread(null, 55540, 0);
        commandThread.start();
 
	while (true) {

	try {
		Thread.sleep(30000);
	} catch(Exception e) {
		e.printStackTrace();
	}

	}  




      } catch (Exception e) {
         Util.debug(e.getMessage());
      }

   } //end main
}
