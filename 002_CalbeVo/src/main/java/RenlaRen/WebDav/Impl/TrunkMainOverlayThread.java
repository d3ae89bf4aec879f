/*
 * Hands out loopback port numbers of per-client overlay listener threads. When run starts, a
 * helper thread launches three TrunkOverlayThread listeners on the ports just above the main port
 * and queues their numbers. The main socket then answers each "Main Conn" request with one queued
 * port and starts a helper that adds a fresh listener, keeping the pool topped up. Both
 * currentPort and portQueue are shared by the accept loop and the helper threads, and every access
 * to them holds portLock.
 */
package RenlaRen.WebDav.Impl;

import RenlaRen.DataSet.BackupSetContainer;

import java.io.BufferedInputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.LinkedList;
import java.util.Queue;

// =================================================================================================================================================
/**
 * Listens for overlay icon requests and hands out ports of the overlay listener threads.
*/

/**
 * The Class TrunkMainOverlayThread.
 */
public class TrunkMainOverlayThread extends Thread {
    /** The in stream. */
    private BufferedInputStream inStream;
    
    /** The out stream. */
    private PrintWriter outStream;
    
    /** The server port. */
    private int serverPort = 56555;
    
    /** The server mode. */
    private int serverMode = 0;
    
    /** The backup set container. */
    private BackupSetContainer backupSetContainer;
    
    /** The my port. */
    private int myPort = 5555;
    
    /** The current port. */
    private int currentPort = 5555;
    
    /** The port lock. */
    private String portLock = "PortLock";
    
    /** The trunk interface. */
    private EFSInterface efsInterface;
    
    /** The driver letter. */
    private String mappedDriveName;
    
    /** The port queue. */
    private Queue portQueue = new LinkedList();
    
    /** The runner. */
    Thread runner;
    
    /**
     * Instantiates a new trunk main overlay thread.
     *
     * @param trunk the trunk
     * @param sPort the s port
     * @param mode the mode
     * @param driveName the drive name
     */
    public TrunkMainOverlayThread(EFSInterface trunk, int sPort, int mode, String driveName) {
        serverPort = sPort;
        serverMode = mode;
        // Listener ports are counted up from the main port, so for sPort 56555 the first listener
        // gets 56556.
        myPort = sPort;
        efsInterface = trunk;
        mappedDriveName = driveName;
    }
    
    public void run() {
        Socket incoming = null;
        String listenerPort = null;
        
        try {
            // This must come before any ThreadCreator starts, because the helpers read currentPort
            // as the next free listener port.
            currentPort = myPort+1;
            
            ThreadCreator threadCreator = null;
            // Pre-creates three listeners so the first clients find ports already queued: with
            // myPort 56555 the queue holds "56556", "56557" and "56558".
            threadCreator = new ThreadCreator(3);
            threadCreator.start();
                      
            ServerSocket server = new ServerSocket(serverPort, 1, InetAddress.getByName("127.0.0.1"));
            boolean done = false;
            
            while (true) {
                try {
                    // Each accepted connection gets fresh streams in the shared fields; if accept
                    // or stream setup fails, the socket is closed and the loop waits for the next
                    // client.
                    incoming = server.accept();
                    inStream = new BufferedInputStream(incoming.getInputStream() );
                    outStream = new PrintWriter(incoming.getOutputStream(), true /* autoFlush */);
                    done = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    
                    try {
                        incoming.close();
                    } catch(Exception ex) {
                        ex.printStackTrace();
                    }
                    
                    continue;
                }
                
                while(!done) {                    
                    try {
                        // When no bytes are buffered yet, a 1024-byte buffer is used and the read
                        // below blocks until the client sends something.
                        int available = inStream.available();                        
                        if (available == 0) {
                            available = 1024;
                        }                        
                        String line = "";                      
                        byte[] cbuf = new byte[available];
                        
                        try{
                            int bytesRead = inStream.read(cbuf);
                            
                            // A read of zero or fewer bytes means the client closed the stream, so
                            // the connection is dropped without a reply.
                            if (bytesRead <= 0) {
                                line = "";
                                break;
                            }
                            
                            line = new String(cbuf, 0, bytesRead);
                        }catch(Exception ex){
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
                            // Only a main connection request takes a port off the queue. "-1"
                            // tells the client that no port is free.
                            listenerPort = null;
                            // The request is matched by substring, so any chunk containing "Main
                            // Conn" counts; the poll runs under portLock because helper threads
                            // offer to the same queue.
                            if (line.indexOf("Main Conn") != -1) {
                                synchronized(portLock) {
                                    listenerPort = (String)portQueue.poll();
                                }
                            }
                            if (listenerPort == null) {
                                listenerPort = "-1";
                            }
                            
                            // A handed-out port is replaced at once by starting a one-listener
                            // helper, e.g. after "56556" is given out, 56559 is added.
                            if (line.indexOf("Main Conn") != -1) {
                                 outStream.println(listenerPort+"\n");
                                 ThreadCreator newThreadCreator = new ThreadCreator(1);
                                 newThreadCreator.start();                            
                            } else {
                                outStream.println("\n");
                            }
                            
                            // Each connection gets exactly one answer; closing the writer and
                            // leaving the loop ends the exchange before the socket is closed.
                            outStream.close();
                            break;
                            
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
    
    /**
     * The Class ThreadCreator.
     */
    private class ThreadCreator extends Thread {
        
        /** The number of threads. */
        int numberOfThreads = 1;
        
        /**
         * Instantiates a new thread creator.
         *
         * @param threads the threads
         */
        public ThreadCreator(int threads) {
            this.numberOfThreads = threads;
        }
        
        /* (non-Javadoc)
         * @see java.lang.Thread#run()
         */
        public void run() {
            startThreads();
        }

        /**
         * Start threads.
         */
        private void startThreads() {
            try {
                for (int i = 0; i < numberOfThreads; i++) {
                    synchronized(portLock) {
                        // Creating the listener, queueing its port and advancing currentPort
                        // happen in one locked block, so two helpers cannot assign the same port.
                        TrunkOverlayThread overlayThread = new TrunkOverlayThread(efsInterface, currentPort, mappedDriveName);    
                        // The port is queued before the listener thread starts, so a client may
                        // get a port whose server socket is not bound yet.
                        portQueue.offer(Integer.toString(currentPort));
                        currentPort++;
                        overlayThread.start();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }  
    
    /** The service running. */
    private static boolean serviceRunning = true;
    
    /**
     * Stop1.
     */
    public static void stop1() {
        // Clears the static flag and then ends the whole JVM through System.exit, which stops
        // every listener thread with it.
        serviceRunning = false;
        try {
            int counter = 0;                
            System.exit(0);
        } catch(Exception e) {
            e.printStackTrace();
        }
        System.exit(0);
    }
}
