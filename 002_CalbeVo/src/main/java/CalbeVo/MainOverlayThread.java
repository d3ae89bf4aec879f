/*
 * Serves a local control port that hands out the ports of per-client OverlayThread listeners. run
 * first starts three OverlayThreads on consecutive ports above the base port. Each port is queued
 * under portLock, and the thread then accepts connections one at a time on 127.0.0.1. A request
 * containing "Main Conn" gets the next queued port, or "-1" when the queue is empty, and starts
 * one more OverlayThread to refill the pool. Any other non-empty request gets a blank reply, and
 * the connection is then closed. The static main and initialize launch it standalone: they resolve
 * the resources directory, start the Derby network server and run this thread on port 55550.
 */
package CalbeVo;

import RenlaRen.DataSet.BackupSetContainer;
import RenlaRen.WebDav.Util.Util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.LinkedList;
import java.util.Queue;

import org.apache.derby.drda.NetworkServerControl;

public class MainOverlayThread extends Thread {
	private SharedData sharedData;
	private TrunkInterface trunkInterface;
	private BufferedInputStream inStream;
	private PrintWriter outStream;
	/**
	 * These defaults are replaced in the constructor, where serverPort and myPort both take the
	 * given port.
	 */
	private int serverPort = 55555;
	private int serverMode = 0;
	private BackupSetContainer backupSetContainer;
	private int myPort = 5555;
	/**
	 * Next port to give an OverlayThread; it starts one above myPort, only grows, and is read and
	 * advanced under portLock.
	 */
	private int currentPort = 5555;
	
	/**
	 * Lock shared by the accept loop and every ThreadCreator, guarding portQueue and currentPort
	 * together.
	 */
	private String portLock = "PortLock";
	
	/**
	 * FIFO of port numbers as strings, filled by ThreadCreator and drained one per Main Conn
	 * request.
	 */
	private Queue portQueue = new LinkedList();
	 
	
	Thread runner;

	public MainOverlayThread(SharedData sData, int sPort, int mode)
	{
		serverPort = sPort;
		serverMode = mode;
		sharedData = sData;
		myPort = sPort;
		trunkInterface = sharedData.getTrunkInterface();
		backupSetContainer =  trunkInterface.getBackupSetContainer();
	}
	
    public void run() 
    {
    	Socket incoming = null;
    	
    	try
        {
			
        	// Example: with port 55550 the first three OverlayThreads listen on 55551, 55552 and
        	// 55553.
        	currentPort = myPort + 1;
        	
			// The creator runs concurrently with the accept loop, so a request arriving before any
			// port is queued is answered with -1.
			ThreadCreator threadCreator = new ThreadCreator(3);
			threadCreator.start();
        	
			// Bound to loopback only with a backlog of one, so only local processes can connect
			// and extra pending connections may be refused.
			ServerSocket server = new ServerSocket(serverPort, 1, InetAddress.getByName("127.0.0.1"));    	
	        while (true)
	        {
	        	boolean done = false;
	          	
	        	try
	        	{
	        		incoming = server.accept();
	        		inStream = new BufferedInputStream(incoming.getInputStream());
	        		outStream = new PrintWriter(incoming.getOutputStream(), true);
	        		done = false;
	        	} catch (Exception e)
	        	{
	        		e.printStackTrace();
            	   
            	   
	        		// Drops the connection after a failed accept or stream setup and goes back to
	        		// waiting for the next one.
	        		try {
	        			incoming.close();
	        		} catch (Exception ex)
	        		{
	        			ex.printStackTrace();
	        		}
	        		continue;
	        	}

	        	while (!done)
	        	{
	        		try
                    {
	        			// Reads whatever is already buffered, or up to 1024 bytes when nothing is
	        			// reported yet, so a request is expected to arrive in a single read.
	        			int available = inStream.available();
	        			if (available == 0)
	        				available = 1024;
	        			
	        			String line = "";
	        			byte[] cbuf = new byte[available];
                        try
                        {
                     	   int  bytesRead = inStream.read(cbuf);
                           // End of stream (-1) or an empty read leaves the request loop, and the
                           // socket is then closed below.
                           if (bytesRead > 0)
                           {
                        	   line = new String(cbuf, 0, bytesRead);
                           } else 
                           {
                        	   line = "";
                        	   System.out.println("Empty read = " + bytesRead);
                        	   break;
                           }
                        }  catch  (Exception ex) {
                        	ex.printStackTrace();
                        	break;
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
                        			// A queued port is consumed only for a "Main Conn" request.
                        			// "-1" is sent if none is queued yet.
                        			String returnStatus = null;
                        			if (line.indexOf("Main Conn") != -1)
                        				synchronized(portLock) {
                        					returnStatus = (String)portQueue.poll();
                        				}
                        			
                        			if (returnStatus == null)
                        				returnStatus = "-1";
                        			if (line.indexOf("Main Conn") != -1)
                        			{
	                        			// hand out the next free overlay port and prepare another one
	                        			outStream.println(returnStatus + "\n");
	                        			// A new listener is started after every Main Conn reply,
	                        			// even when -1 was sent, so the queue grows back.
	                        			ThreadCreator threadCreator1 = new ThreadCreator(1);
	                        			threadCreator1.start();
                        			} else {
	                        			outStream.println("\n");                        				
                        			}
		                            
                                	// Closing the writer closes the socket's output, and break
                                	// ends the loop, so each connection answers exactly one
                                	// request.
                                	outStream.close();
                                	break;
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
	        	try {
	        		incoming.close();
	        	} catch (Exception ex)
	        	{
	        		ex.printStackTrace();
	        	}
	        }
        } catch (Exception e)
        {
           e.printStackTrace();
        }
    }
    	
    
    private class ThreadCreator extends Thread 
    {
    	int numberOfThreads = 1;
    	
    	public ThreadCreator(int threads) {
    		numberOfThreads = threads;
    	}
    	
    	public void run() {
    		startThreads();
    	}
    	
    	private void startThreads()
    	{
    		try {
    			OverlayThread overlayThread;
    			
    			// The counter and currentPort advance inside the same lock, so ports from
    			// concurrent creators never repeat and are queued in the order assigned.
    			for (int i = 0; i < numberOfThreads;) 
	        	{
	     		   //create an overlay thread
	        		synchronized(portLock) 				    
				    {
	        		
						// OverlayThread only opens its server socket later, in its own run, so a
						// port can be queued and handed out before anything listens on it.
						overlayThread = new OverlayThread(sharedData, currentPort);
						portQueue.offer(Integer.toString(currentPort));		         	               	   
						currentPort++;
		     			overlayThread.start();
						i++;
					
		     		}
	        	}  
    		}	catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    	
    }
    
    private static boolean serviceRunning = true;
    
    public static void main(String[] args)
	{
		try
		{
			initialize();

			// Starts Derby's network server, echoing its messages to standard output, before
			// SharedData is created.
			NetworkServerControl serverControl =new NetworkServerControl();    //--Derby Server
	        serverControl.start(new PrintWriter(System.out, true));   
	      
			SharedData sharedData = new SharedData(true);      
			
			// Port 55550 makes the first overlay ports 55551 to 55553.
			MainOverlayThread mainOverlayThread = new MainOverlayThread(sharedData, 55550, 0);
			mainOverlayThread.start();
			
	        // Keeps the main thread alive until stop1 clears the flag.
	        while (serviceRunning)
		  	{
		  	}		
        
		} catch (Exception e)
		{
			Util.debug(e.getMessage());
		}
	}

    public static  void stop1() {
		  serviceRunning = false;
		  try {
			  int counter = 0;
	 		  System.exit(0);
		  } catch (Exception e)
		  {
			  e.printStackTrace();
		  }
		  System.exit(0);
	  }
	  
	  /**
	   * On Mac, points resourcesDir at the Java folder inside the app bundle and falls back to
	   * empty when that path under user.dir does not exist. Elsewhere it becomes user.dir itself,
	   * a full path rather than a suffix.
	   */
	  public static  void initialize()
	  {
			  if (SharedData.osName.indexOf("Mac") != -1)
			  {
				  if (CalbeVo_2.companyName.equals(CalbeVo_2.companyElephantName)) 
			  	  {
				  	CalbeVo_2.resourcesDir = "/RenlaRen.app/Contents/Resources/Java/";
			  	  } else {
			  		CalbeVo_2.resourcesDir = "/Applications/" + CalbeVo_2.applicationName + ".app/Contents/Resources/Java/";
			  	  }   
				  File checkFile = new File (System.getProperty("user.dir") + CalbeVo_2.resourcesDir );
				  if (!checkFile.exists())
				  {
					  CalbeVo_2.resourcesDir = "";
				  }
			  } else {
				  CalbeVo_2.resourcesDir = System.getProperty("user.dir"); 
			  }

	  }
}
