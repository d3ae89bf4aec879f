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
import javax.net.ssl.TrustManagerFactory;

public class PeerFileServer extends Thread
{
    private  File fileToSend = null;
    private  ServerSocket serverSocket = null;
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

            identityStore.load(new FileInputStream(keyStorePath), "KEYSTORE_PASSWORD".toCharArray());
            kmf.init(identityStore, "KEYSTORE_PASSWORD".toCharArray());
    
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(identityStore);
    
            ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
      
            // get a ServerSocket from the factory with a randomly chosen port
            ServerSocketFactory socketFactory = ctx.getServerSocketFactory();
            serverSocket = socketFactory.createServerSocket(0);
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
        try 
        {
            Socket sock = this.serverSocket.accept();
            FileInputStream fis = new FileInputStream(this.fileToSend);
            BufferedInputStream bis = new BufferedInputStream(fis);
            int iSegs = (int)(this.fileToSend.length()/2048L);
            int iMod = (int)(this.fileToSend.length()%2048L);
            int iCount = 2048;
            for (int i=0;i<=iSegs;i++)
            {
                if (i ==iSegs)
                    iCount = iMod;
                
                byte[] segBytes = new byte[iCount];
                bis.read(segBytes, 0, iCount);
                
                OutputStream os = sock.getOutputStream();

                os.write(segBytes, 0, segBytes.length);
                os.flush();
            }
            
            sock.close();
        } 
        catch(Exception ex)  
        {
            ex.printStackTrace();
        }
    }

    
    public int getServerSocketPortNumber()
    {
        return this.serverSocketPortNumber;
    }
}
