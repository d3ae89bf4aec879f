package RenlaRen.WebDav;

import RenlaRen.WebDav.Http.HttpProcessing;
import RenlaRen.WebDav.Http.HttpRequest;
import RenlaRen.WebDav.Http.HttpResponse;
import RenlaRen.WebDav.Impl.EFSRepository;
import RenlaRen.WebDav.Util.Base64;
import RenlaRen.WebDav.Util.Util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * The WebDAV listener. It takes its port on the bind address when built (get_port() is -1 when
 * that fails), and once started serves each connection on its own thread: every request goes to
 * the handler for its method, or to HandlerAuth while the repository is not signed in and the
 * request brings no valid credentials, or when it brings credentials other than those of the
 * signed-in account. While not runnable every request gets 403.
 */
public class WebdavServer extends Thread {

	private static String BIND_ADDRESS = "127.0.0.1";

	private final EFSRepository repository;
	private final EFSLog log;
	private ServerSocket serverSocket = null;
	private int port = -1;
	private volatile boolean runnable = false;
	private final HashMap<String, HttpProcessing> handlers = new HashMap<String, HttpProcessing>();
	private final HandlerAuth auth;
	private final HandlerForbidden forbidden;
	private final HandlerUnsupported unsupported;

	public WebdavServer(int port, EFSRepository repository, EFSLog log) {
		super("WebdavServer:" + port);
		setDaemon(true);
		this.repository = repository;
		this.log = log;
		try {
			serverSocket = new ServerSocket(port, 50, InetAddress.getByName(BIND_ADDRESS));
			this.port = port;
		} catch (IOException e) {
			log.log("Cannot listen on " + BIND_ADDRESS + ":" + port, e);
		}
		auth = new HandlerAuth(repository);
		forbidden = new HandlerForbidden(repository);
		unsupported = new HandlerUnsupported(repository);
		handlers.put("OPTIONS", (request, response) -> {
			response.setResponseHeader("DAV", "1,2");
			response.setResponseHeader("MS-Author-Via", "DAV");
			response.setResponseHeader("Allow", String.join(", ", handlers.keySet()));
		});
		handlers.put("PROPFIND", new HandlerPropfind_Windows(repository));
		handlers.put("PROPPATCH", new HandlerPropPatch(repository));
		handlers.put("GET", new HandlerGet(repository));
		handlers.put("HEAD", handlers.get("GET"));
		handlers.put("PUT", new HandlerPut(repository));
		handlers.put("MKCOL", new HandlerMkcol(repository));
		handlers.put("MOVE", new HandlerMove(repository));
		handlers.put("COPY", new HandlerCopy(repository));
		handlers.put("DELETE", new HandlerDelete(repository));
		handlers.put("LOCK", new HandlerLock(repository));
		handlers.put("UNLOCK", new HandlerUnlock(repository));
		handlers.put("POST", new HandlerPost(repository));
	}

	public static String getBIND_ADDRESS() {
		return BIND_ADDRESS;
	}

	public int get_port() {
		return port;
	}

	public void setRunnable(boolean runnable) {
		this.runnable = runnable;
	}

	public void run() {
		while (true) {
			try {
				final Socket socket = serverSocket.accept();
				Thread connection = new Thread(() -> serve(socket), getName() + " connection");
				connection.setDaemon(true);
				connection.start();
			} catch (IOException e) {
				log.log("Accept failed", e);
			}
		}
	}

	/** Answers the requests of one connection until the client closes it or asks to. */
	private void serve(Socket socket) {
		try (Socket s = socket) {
			s.setSoTimeout(60000);
			InputStream in = new BufferedInputStream(s.getInputStream());
			OutputStream out = new BufferedOutputStream(s.getOutputStream());
			boolean open = true;
			while (open) {
				HttpRequest request = new HttpRequest(in);
				HttpResponse response = process(request);
				request.skipBody();
				boolean close = request.wantsClose();
				open = response.write(out, request.getMethod().equals("HEAD"), close) && !close;
			}
		} catch (IOException e) {
			// the connection ended or timed out
		}
	}

	private HttpResponse process(HttpRequest request) {
		HttpProcessing handler = !runnable ? forbidden
				: !(repository.isAuthorized() ? isSignedInUser(request) : auth.processAuth(request)) ? auth
				: handlers.getOrDefault(request.getMethod(), unsupported);
		HttpResponse response = new HttpResponse();
		try {
			handler.process(request, response);
		} catch (Exception e) {
			log.log(request.getMethod() + " " + request.getPath() + " failed", e);
			response = new HttpResponse();
			response.setResponseStatus(HttpURLConnection.HTTP_INTERNAL_ERROR);
		}
		Util.debug("WebDAV " + request.getMethod() + " " + request.getPath() + " -> " + response.getResponseStatus());
		return response;
	}

	/** True when the request brings no credentials, or the Basic credentials of the signed-in account. */
	private boolean isSignedInUser(HttpRequest request) {
		String header = request.getAuthorization();
		WebDavService webDav = repository.getWebDav();
		return header == null || header.regionMatches(true, 0, "Basic ", 0, 6)
				&& new String(Base64.decode(header.substring(6)), StandardCharsets.UTF_8).equals(webDav.getUsername() + ":" + webDav.getPassword());
	}
}
