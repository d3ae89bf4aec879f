/*
 * Runs a TLS command listener on a fixed port that lets another peer authenticate and ask for a
 * synchronized local file. The constructor builds an SSLContext from a local key store. run then
 * accepts connections one at a time, reads a single command, hands it to parseCommand and writes
 * back one reply line before closing the connection. An Auth command yields a new session id kept
 * in peerSessions. A Get_File command starts a PeerFileServer for the requested object and replies
 * with the address and port to fetch it from. The inStream and outStream fields are reassigned for
 * each accepted connection.
 */
package CalbeVo.PeerTransfer;

import RenlaRen.Core.MetaTrunxInterface;
import RenlaRen.Core.ThreadXData;
import RenlaRen.DataSet.EFSObject;
import RenlaRen.WebDav.Util.Util;

import CalbeVo.CalbeVo_2;
import CalbeVo.SharedData;
import CalbeVo.TrunkInterface;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.net.ServerSocketFactory;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class PeerCommandThread extends Thread
{
    /**
     * May be null, as main passes null; trunkInterface then stays null.
     */
    private SharedData sharedData = null;
    private TrunkInterface trunkInterface = null;
    private BufferedInputStream inStream = null;
    private PrintWriter outStream = null;
    /**
     * PeerFileClient connects to this same static field, so both sides use the same port.
     */
    public static int serverPort = 55501;
    /**
     * Maps each issued session id to itself; only generatePeerSession adds entries, and nothing
     * shown removes them.
     */
    private Hashtable peerSessions = new Hashtable();
    
    /**
     * Command names are matched with startsWith on the raw message, so each is the first field of
     * a pipe-separated line. parseCommand handles only Auth and Get_File; any other command gets
     * "DONE".
     */
    public static String COMMAND_AUTH = "Auth";
    public static String COMMAND_GET_FILE = "Get_File";
    public static String COMMAND_CONNECT = "CONNECT";
    public static String COMMAND_IMMEDIATE_BACKUP="Backup_Now";
    public static String COMMAND_GET_CONFIG="Get_Config";
    public static String COMMAND_DELETE_FROM_BACKUP="Exclude_Backup";
    public static String COMMAND_RUN_BACKUP="Run_Backup";
    public static String COMMAND_SHOW="Show";
    public static String COMMAND_DOWNLOAD="Download";
    public static String COMMAND_LIST_DELETED="List_Deleted";
    
    private Thread runner;
    /**
     * Stays null if any step of the constructor's setup throws.
     */
    private SSLContext ctx = null;
 
    
    public PeerCommandThread(SharedData sData)
    {
        this.sharedData = sData;
        if (sharedData!=null)
        this.trunkInterface = this.sharedData.getTrunkInterface();
        try
        {
            // Create a KeyStore containing our trusted CAs
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            // This one store supplies both this side's key (key manager) and the certificates it
            // trusts (trust manager).
            KeyStore identityStore = KeyStore.getInstance(KeyStore.getDefaultType());
    
            String keyStorePath = "EDVClientKeyStore";
            
            // When hostType is 2000, the relative name is resolved under /Applications plus
            // CalbeVo_2.resourcesDir; otherwise it is opened relative to the working directory.
            if (MetaTrunxInterface.hostType== 2000)
            {
                keyStorePath =  "/Applications"+ CalbeVo_2.resourcesDir + File.separator + keyStorePath;
            }

            FileInputStream keyStoreIn = new FileInputStream(keyStorePath);
            try
            {
                identityStore.load(keyStoreIn, "KEYSTORE_PASSWORD".toCharArray());
            }
            finally
            {
                // Closing in finally releases the file even when load throws.
                keyStoreIn.close();
            }
            kmf.init(identityStore, "KEYSTORE_PASSWORD".toCharArray());
    
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            
            tmf.init(identityStore);
    
            ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        }
        catch(Exception ex)
        {
            // Any failure leaves ctx null; run then throws at getServerSocketFactory, lands in its
            // outer catch and ends without listening.
            ex.printStackTrace();
        }
    }
    
    public void run()
    {
            Socket incoming = null;
            
            try
            {
                ServerSocketFactory  socketFactory = ctx.getServerSocketFactory();
                // A backlog of 10 bounds how many pending connections can queue while one is being
                // served.
                ServerSocket server = socketFactory.createServerSocket(serverPort, 10);
                
                // Connections are served one after another on this thread, so a slow client delays
                // all the others.
                while (true) 
                {
                    try
                    {
                        incoming = server.accept();
                        inStream = new BufferedInputStream(incoming.getInputStream());
                        outStream = new PrintWriter(incoming.getOutputStream(), true);
                        String line = "";
                        
                        byte[] cbuf = new byte[1024];
                        // Only this one read is made: the command is whatever bytes it returns, at
                        // most 1024, and anything sent beyond that is never read. A return of -1
                        // gives an empty line.
                        int bytesRead = inStream.read(cbuf);
                        if (bytesRead > 0)
                        {
                            line = new String(cbuf,0,bytesRead);                           
                        }
                        else 
                            line = "";
                        
                        String returnStatus = "";
                        if (line != null && !line.equals("")) 
                        {
                            // Empty input skips parsing, and the client gets an empty reply line.
                            returnStatus = parseCommand(line);
                        }
                        // The PrintWriter was built with autoflush, so println pushes the reply
                        // out before the socket closes.
                        outStream.println(returnStatus);
                        incoming.close();
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                        // If accept itself threw, incoming is null or still holds the previous,
                        // already closed socket; the inner catch absorbs either case.
                        try
                        {
                            incoming.close();
                        }
                        catch(Exception ex)
                        {
                            ex.printStackTrace();
                        }
                    }
                }
            }
            catch(Exception e)
            {
                // Reached when the server socket cannot be created; the thread then ends.
                e.printStackTrace();
            }
    }
    
    /**
     * Standalone entry point with null SharedData. confirmAuth then hits a null reference, which
     * it catches and returns false, so Auth replies "Auth_Failure" and Get_File replies
     * "SessionDNE".
     */
    public static void main(String args[])
    {
        try 
        {
            PeerCommandThread peerCommandThread = new PeerCommandThread(null);
            peerCommandThread.start();
            // Keeps the main thread alive, sleeping in 30-second steps indefinitely.
            while (true)
            {
                try
                {
                    Thread.sleep(30000);
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        }
        catch (Exception e) 
        {
            Util.debug(e.getMessage());
        }
    }
    
    /**
     * Registers a random GUID and returns "AUTH_SUCCESS|<guid>". On an exception it returns
     * whatever peerSessionGuid holds, which is "" if getRandomGuid threw.
     */
    private String generatePeerSession()
    {
        String peerSessionGuid = "";
        
        try
        {
            peerSessionGuid = Util.getRandomGuid();
            this.peerSessions.put(peerSessionGuid, peerSessionGuid);
            return "AUTH_SUCCESS" + "|" + peerSessionGuid;
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        
        return peerSessionGuid;
    }
    
    /**
     * Expects "<command>|<session>..." and looks up the second token. A message with fewer than
     * two tokens throws NoSuchElementException, which is caught, and the method returns false.
     */
    private boolean doesSessionExist(String strCommand)
    {
        try
        {
            StringTokenizer stringTokenizer = new StringTokenizer(strCommand, "|");
            
            String strCmd = stringTokenizer.nextToken();
            String strSession = stringTokenizer.nextToken();
            
            if (this.peerSessions.get(strSession)==null)
                return false;
            else
                return true;
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        
        return false;
    }
    
    
    /**
     * Expects Get_File|email|payload|time|objectGuid, the layout PeerFileClient sends, with the
     * credential string supplying the middle three fields. Returns "" if the object is unknown, is
     * not in OBJECT_STATE_SYNC, or on any exception.
     */
    private String getFile(String strCommand)
    {
        String strReturn = "";
        try
        {
            StringTokenizer stringTokenizer = new StringTokenizer(strCommand, "|");
            
            String strCmd = stringTokenizer.nextToken();
            String strAuthUserName = stringTokenizer.nextToken();
            String strPayload = stringTokenizer.nextToken();
            String strTime = stringTokenizer.nextToken();
            String strObjID = stringTokenizer.nextToken();
            EFSObject efsObject= this.trunkInterface.getEFSObjectByGuid(strObjID);
            if (efsObject!=null)
            {
                if (efsObject.getObjectState()==ThreadXData.OBJECT_STATE_SYNC)
                {
                    // Each accepted request gets its own server thread on a fresh port, and that
                    // thread serves one connection.
                    PeerFileServer peerFileServer = new PeerFileServer(new File(efsObject.getLocalObjectPath()));
                    if (peerFileServer.getServerSocketPortNumber()>0)
                    {
                        peerFileServer.start();
                        // The reply reads CONNECT|email|payload|salt|ip|port|. PeerFileClient
                        // verifies the credential fields, then reads the ip and port fields.
                        strReturn = COMMAND_CONNECT + "|" + PeerUtil.getCredentialString(this.sharedData) + "|"+RenlaRen.Core.Util.getIPAddress() + "|" + Integer.toString(peerFileServer.getServerSocketPortNumber())+"|";
                    }
                    else
                    {
                        // The port here is -1, because PeerFileServer reports -1 when its setup
                        // failed.
                        strReturn = "COMMAND_FAILED" + "|" + PeerUtil.getCredentialString(this.sharedData) + "|"+RenlaRen.Core.Util.getIPAddress() + "|" + Integer.toString(peerFileServer.getServerSocketPortNumber())+"|";
                    }
                }
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return strReturn;
    }
    
    
    private String parseCommand(String line)
    {
        String returnStatus = "DONE";
        try
        {
            // Auth and Get_File each verify their own credential fields with confirmAuth; Get_File
            // does not consult peerSessions.
            if (line.startsWith(COMMAND_AUTH))    
            {
                boolean authConfirmed = PeerUtil.confirmAuth(this.sharedData, line);
                if (authConfirmed)  
                {
                        returnStatus = generatePeerSession();
                }
                else
                    returnStatus = "Auth_Failure";
         
            }
            else if (line.startsWith(COMMAND_GET_FILE))
            {
                boolean authConfirmed = PeerUtil.confirmAuth(this.sharedData, line);
                if (authConfirmed)  
                {
                        returnStatus = this.getFile(line);
                }
                else
                    returnStatus = "SessionDNE";       
            }      
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        
        return returnStatus;
    } 
}
