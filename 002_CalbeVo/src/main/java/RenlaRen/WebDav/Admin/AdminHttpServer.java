/*
 * Listens on a daemon thread at the WebDAV bind address and hands each accepted connection to its
 * own daemon thread. Subclasses supply init, run once before the socket opens, and getProcessing,
 * which picks the handler per request. Each connection loops through reading a request head,
 * processing it, draining the unread body and writing the reply. The loop ends when the client
 * asks to close, a reply body falls short, or an I/O error or timeout occurs.
 */
package RenlaRen.WebDav.Admin;

import RenlaRen.WebDav.Util.Util;
import RenlaRen.WebDav.WebdavServer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Serves the admin pages on the given port of the WebDAV bind address once started: each request
 * goes to the processing that getProcessing names for it.
 */
public abstract class AdminHttpServer extends Thread {

    private final int port;

    public AdminHttpServer(int port) {
        super("AdminHttpServer:" + port);
        // Daemon, so this thread blocked in accept does not keep the JVM running.
        setDaemon(true);
        this.port = port;
    }

    /** Called once in the server thread before it listens. */
    protected abstract void init();

    protected abstract AdminHttpProcessing getProcessing(AdminHttpRequest request);

    public void run() {
        init();
        // Any IOException, from binding or from accept, ends the loop, closes the server socket
        // and stops the admin server; it is only logged.
        try (ServerSocket serverSocket = new ServerSocket(port, 50, InetAddress.getByName(WebdavServer.getBIND_ADDRESS()))) {
            while (true) {
                final Socket socket = serverSocket.accept();
                Thread connection = new Thread(() -> serve(socket), getName() + " connection");
                connection.setDaemon(true);
                connection.start();
            }
        } catch (IOException e) {
            Util.debugException(e);
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            // A read waiting over 60 seconds throws, which ends the connection through the catch
            // below.
            s.setSoTimeout(60000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = new BufferedOutputStream(s.getOutputStream());
            boolean open = true;
            while (open) {
                AdminHttpRequest request = new AdminHttpRequest(in);
                AdminHttpResponse response = new AdminHttpResponse();
                try {
                    getProcessing(request).process(request, response);
                } catch (Exception e) {
                    Util.debugException(e);
                    response = new AdminHttpResponse();
                    response.setResponseStatus(HttpURLConnection.HTTP_INTERNAL_ERROR);
                }
                // Draining the body before the reply keeps leftover body bytes from being read as
                // the next request head.
                request.skipBody();
                boolean close = request.wantsClose();
                open = response.write(out, request.getMethod().equals("HEAD"), close) && !close;
            }
        } catch (IOException e) {
            // the connection ended or timed out
        }
    }
}
