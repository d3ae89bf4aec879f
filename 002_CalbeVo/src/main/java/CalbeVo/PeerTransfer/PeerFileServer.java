/*
 * Serves one file to a single TLS client on a port chosen by the operating system. The constructor
 * builds an SSLContext from the local key store, opens a server socket that requires client
 * certificates and records its port, or -1 on failure. The caller reads that port before calling
 * start. run accepts one connection, streams the file in 2048-byte segments and then closes all
 * three resources, so each instance handles exactly one transfer.
 */
package CalbeVo.PeerTransfer;

import RenlaRen.Core.MetaTrunxInterface;

import CalbeVo.CalbeVo_2;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;

import javax.net.ServerSocketFactory;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.TrustManagerFactory;

public class PeerFileServer extends Thread
{
    private  File fileToSend = null;
    private  ServerSocket serverSocket = null;
    /**
     * -1 marks a failed setup; PeerCommandThread checks for a value above 0 before calling start.
     */
    private int serverSocketPortNumber = -1;
    private SSLContext ctx = null;
    
    
    public PeerFileServer(File sendFile) 
    {
        try
        {
            this.fileToSend  = sendFile;
            // Create a SSLContext to help us generate sockets
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            KeyStore identityStore = KeyStore.getInstance(KeyStore.getDefaultType());
    
            String keyStorePath = "EDVClientKeyStore";
            if (MetaTrunxInterface.hostType== 2000)
            {
                keyStorePath =  "/Applications" + CalbeVo_2.resourcesDir + File.separator + keyStorePath;
            }

            FileInputStream ksIn = new FileInputStream(keyStorePath);
            try
            {
                identityStore.load(ksIn, "KEYSTORE_PASSWORD".toCharArray());
            }
            finally
            {
                ksIn.close();
            }
            kmf.init(identityStore, "KEYSTORE_PASSWORD".toCharArray());
    
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(identityStore);
    
            ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
      
            // get a ServerSocket from the factory with a randomly chosen port
            ServerSocketFactory socketFactory = ctx.getServerSocketFactory();
            // Port 0 lets the operating system pick a free port, which is read back just below.
            serverSocket = socketFactory.createServerSocket(0);
            // a peer must present a certificate from the same key store before the file is sent
            ((SSLServerSocket) serverSocket).setNeedClientAuth(true);
            this.serverSocketPortNumber = serverSocket.getLocalPort();
        }
        catch(Exception ex) 
        {
            this.serverSocketPortNumber = -1;
            ex.printStackTrace();
        }
    }
    
    public void run() 
    {
        Socket sock = null;
        BufferedInputStream bis = null;
        try 
        {
            // Blocks until the first client connects; no accept timeout is set, so the thread
            // waits indefinitely if nobody connects.
            sock = this.serverSocket.accept();
            FileInputStream fis = new FileInputStream(this.fileToSend);
            bis = new BufferedInputStream(fis);
            // For example, a length of 5000 gives iSegs 2 and iMod 904, so the segments are 2048,
            // 2048 and 904 bytes. A length of 4096 gives iMod 0, so the last pass writes nothing.
            int iSegs = (int)(this.fileToSend.length()/2048L);
            int iMod = (int)(this.fileToSend.length()%2048L);
            int iCount = 2048;
            for (int i=0;i<=iSegs;i++)
            {
                if (i ==iSegs)
                    iCount = iMod;
                
                byte[] segBytes = new byte[iCount];
                int off = 0;
                // A read may return fewer bytes than asked, so the loop keeps filling the segment,
                // stops early at end of file and writes only the off bytes read.
                while (off < iCount)
                {
                    int n = bis.read(segBytes, off, iCount - off);
                    if (n < 0)
                        break;
                    off += n;
                }
                
                OutputStream os = sock.getOutputStream();

                os.write(segBytes, 0, off);
                os.flush();
            }
            
            sock.close();
        } 
        catch(Exception ex)  
        {
            ex.printStackTrace();
        }
        finally
        {
            try { if (bis != null) bis.close(); } catch(Exception e) { e.printStackTrace(); }
            try { if (sock != null) sock.close(); } catch(Exception e) { e.printStackTrace(); }
            // Closing the server socket here means the port accepts no further connections once
            // one transfer has run.
            try { if (this.serverSocket != null) this.serverSocket.close(); } catch(Exception e) { e.printStackTrace(); }
        }
    }

    
    public int getServerSocketPortNumber()
    {
        return this.serverSocketPortNumber;
    }
}
