/*
 * Asks known peers over TLS for a copy of a file and downloads it, keeping the result only when
 * its MD5 hash matches the object's current signature. The constructor loads the key store into an
 * SSLContext and reads up to ten peer addresses from registry preferences into the static peers
 * list. checkPeers sends each reachable peer a Get_File request and verifies the credentials in a
 * CONNECT reply. It then hands the returned address and port to receiveFile, which streams the
 * bytes into the object's temp file and hashes them. Peers that throw during an attempt are
 * skipped for three minutes, tracked in lastFailedTimes.
 */
package CalbeVo.PeerTransfer;

import RenlaRen.Core.Crypto;
import RenlaRen.Core.MetaTrunxInterface;
import RenlaRen.Core.Util;
import RenlaRen.DataSet.EFSObject;

import CalbeVo.CalbeVo_2;
import CalbeVo.SharedData;
import CalbeVo.Util.RegistryPreferences;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.net.SocketFactory;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class PeerFileClient
{
    private SharedData sharedData = null;
    /**
     * Static and shared by all instances; each constructor call appends the registry entries
     * again, so building several clients repeats addresses.
     */
    public static ArrayList peers = new ArrayList();
    /**
     * Null if constructor setup fails; createSocket then throws inside checkPeers' inner try, and
     * each peer is recorded as failed.
     */
    private SocketFactory socketFactory = null;
    private SSLContext ctx = null;
    
    /**
     * Maps peer IP to the Calendar time of its last failed attempt; 20 is only the initial
     * capacity.
     */
    Hashtable lastFailedTimes = new Hashtable(20);
    
    public PeerFileClient(SharedData sData)
    {
        this.sharedData = sData;
        try
        {
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            KeyStore identityStore = KeyStore.getInstance(KeyStore.getDefaultType());
    
            String keyStorePath = "EDVClientKeyStore";
            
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
                keyStoreIn.close();
            }
            kmf.init(identityStore, "KEYSTORE_PASSWORD".toCharArray());
    
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            
            tmf.init(identityStore);
    
            ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

            this.socketFactory = ctx.getSocketFactory();
            this.initializePeerList();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
    
    private void initializePeerList()
    {
        try
        {
            // Reads keys Peer1 through Peer10; empty values are skipped, so gaps in the numbering
            // are allowed.
            for (int i=1;i<11;i++)
            {
                String strRegistryKey = "Peer" + Integer.toString(i);
                String strIPAddress = RegistryPreferences.get(strRegistryKey, "");
                if (!strIPAddress.equals(""))
                    PeerFileClient.peers.add(strIPAddress);
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
    
    
    public boolean checkPeers(EFSObject efsObject)
    {
        try
        {
            String strEmail = this.sharedData.getTrunkInterface().getStrUserName();
            String strPassword = this.sharedData.getTrunkInterface().getTrunkExplorer().getStrUser_HashPassword();
            
            for (int i=0;i<this.peers.size();i++)
            {
                String strPeerIPAddress = (String)this.peers.get(i);
                
               // Skips the local address so the client never queries itself.
               if (!strPeerIPAddress.equals(RenlaRen.Core.Util.getIPAddress()))
               {
                    Calendar dtLastFailed = (Calendar)this.lastFailedTimes.get(strPeerIPAddress);
                    if (dtLastFailed!=null)
                    {
                        long dtNow = Calendar.getInstance().getTimeInMillis();
                        long lastFailed = dtLastFailed.getTimeInMillis();
                        // 180000 ms is three minutes. For example, after a failure at t, an
                        // attempt at t+120000 is skipped and one at t+200000 goes ahead.
                        if ((dtNow-lastFailed)<180000)
                            continue;
                    }
                    Socket peerSocket = null;
                    try
                    {
                        peerSocket = this.socketFactory.createSocket();
                        SocketAddress remoteAddress = new InetSocketAddress(strPeerIPAddress, PeerCommandThread.serverPort);
                        // The connect attempt times out after 5000 ms.
                        peerSocket.connect(remoteAddress, 5000);
                        BufferedInputStream inStream= new BufferedInputStream(peerSocket.getInputStream());
                        PrintWriter outStream= new PrintWriter(peerSocket.getOutputStream(),true);
                        // Sends Get_File|email|payload|salt|guid with no line terminator. The
                        // server makes a single read, so flush sends the whole message at once.
                        outStream.write(PeerCommandThread.COMMAND_GET_FILE+"|"+PeerUtil.getCredentialString(this.sharedData)+"|"+efsObject.getObjectUUID().getGuid());
                        outStream.flush();
                        
                        String strResponse = "";
                        byte[] cbuf = new byte[1024];
                        // A single read of at most 1024 bytes is taken as the whole reply.
                        int bytesRead = inStream.read(cbuf);
                        if (bytesRead > 0)
                        {
                            strResponse = new String(cbuf,0,bytesRead);                           
                        }

                        if (strResponse.startsWith(PeerCommandThread.COMMAND_CONNECT))
                        {
                            StringTokenizer stringTokenizer = new StringTokenizer(strResponse, "|");
                            String strCommand = stringTokenizer.nextToken();
                            String strAuthUserName = stringTokenizer.nextToken();
                            String strPayload = stringTokenizer.nextToken();
                            String strTime = stringTokenizer.nextToken();

                            // Checks that the responder's email matches our own user and that its
                            // signed payload confirms. A failing peer is skipped by continue, and
                            // finally still closes its socket.
                            if (!PeerUtil.confirmAuth(this.sharedData, strResponse))
                                continue;
                            
                            String strServerIP = stringTokenizer.nextToken();
                            String strServerPort = stringTokenizer.nextToken();

                            // Integer.parseInt throws on a malformed port; the catch below then
                            // records the peer as failed.
                            boolean received = this.receiveFile(strServerIP, Integer.parseInt(strServerPort), efsObject);
                            if (received)
                                return true;
                        }
                        inStream.close();
                        outStream.close();
                        peerSocket.close();
                    }
                    catch(Exception connectionException)
                    {
                        // Any exception, including connect timeouts and parse errors, records the
                        // current time as this peer's failure time.
                        System.out.println("Peeer " + strPeerIPAddress + " Unavailable");
                        this.lastFailedTimes.put(strPeerIPAddress, Calendar.getInstance());
                    }
                    finally
                    {
                        if (peerSocket != null)
                        {
                            try
                            {
                                peerSocket.close();
                            }
                            catch(Exception closeException)
                            {
                            }
                        }
                    }
               }
            }        
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        
        // Returned when no peer delivered a verified copy, including when peers is empty.
        return false;
    }
    
    /**
     * Connects with the same TLS socket factory to the address and port taken from the CONNECT
     * reply.
     */
    private boolean receiveFile(String serverIP, int serverPort, EFSObject efsObject)
    {
        Socket sock = null;
        BufferedOutputStream outputStream = null;
        try
        {
            int count = 0;
            sock = this.socketFactory.createSocket(serverIP, serverPort);
            
           Util.error("Downloading file = " + efsObject.getObjectName()+ " to = " + efsObject.getLocalObjectPath() + " from " + serverIP);

            byte[] buf = new byte[2048];
        
            InputStream stream = sock.getInputStream();
            int fileOffset = 0;
            // Removes any earlier temp file before writing the new download.
            efsObject.getTempFile().delete();
            outputStream = new BufferedOutputStream(new FileOutputStream(efsObject.getTempFile()), 2048);
            // Reads until the server closes the connection, which PeerFileServer does after its
            // last segment; fileOffset tallies the bytes received.
            while ((count = stream.read(buf)) != -1) 
            {
                fileOffset += count;
                outputStream.write(buf,0,count);
            }
            outputStream.close();
            sock.close();

            DataInputStream hashStream = new DataInputStream(new FileInputStream(efsObject.getTempFileLocation()));            
            // Reads the written file back from getTempFileLocation and hashes it with MD5 for
            // comparison with bCurSig.
            byte[] bCompareHashKey = Crypto.hash(efsObject, hashStream, "MD5");
            hashStream.close();
            
            // a signature mismatch is treated as a failure
            if (!Arrays.equals(efsObject.bCurSig, bCompareHashKey))
               return false;
            
            return true;
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            try
            {
                if (outputStream != null)
                    outputStream.close();
            }
            catch(Exception closeException)
            {
            }
            try
            {
                if (sock != null)
                    sock.close();
            }
            catch(Exception closeException)
            {
            }
        }
        
        // Reached on any exception during connect, copy or hashing; finally has already closed the
        // stream and socket.
        return false;
    }
}
