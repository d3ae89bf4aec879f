package RenlaRen.WebDav.Http;

import RenlaRen.WebDav.Impl.EFSUrlName;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.TreeMap;

import org.apache.commons.httpclient.ChunkedInputStream;
import org.apache.commons.io.input.BoundedInputStream;

/**
 * One HTTP request read from a connection: the request line and headers are read at once, the
 * body (by Content-Length or chunked) is left on the connection until it is asked for.
 */
public class HttpRequest {

	private final String method;
	private final String path;
	private final String query;
	private final String version;
	private final TreeMap<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
	private final InputStream body;
	private String bodyString = null;

	/** Reads the request head from in; throws EOFException-like IOException at the end of the connection. */
	public HttpRequest(InputStream in) throws IOException {
		String line = readLine(in);
		while (line != null && line.isEmpty()) line = readLine(in);
		if (line == null) throw new IOException("connection closed");
		String[] parts = line.split(" ");
		if (parts.length < 2) throw new IOException("bad request line: " + line);
		method = parts[0].toUpperCase();
		version = parts.length > 2 ? parts[2] : "HTTP/1.0";
		String target = parts[1];
		int q = target.indexOf('?');
		query = q == -1 ? "" : target.substring(q + 1);
		path = decode(pathOf(q == -1 ? target : target.substring(0, q)));
		while ((line = readLine(in)) != null && !line.isEmpty()) {
			int colon = line.indexOf(':');
			if (colon > 0) headers.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
		}
		if ("chunked".equalsIgnoreCase(getHttpHeader("Transfer-Encoding"))) body = new ChunkedInputStream(in);
		else body = BoundedInputStream.builder().setInputStream(in).setMaxCount(Math.max(0, getContentLength())).setPropagateClose(false).get();
	}

	/** A line up to LF, without CR LF; null at the end of the stream. */
	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != -1 && b != '\n') {
			if (b != '\r') line.write(b);
		}
		return b == -1 && line.size() == 0 ? null : line.toString(StandardCharsets.ISO_8859_1);
	}

	/** The path of a URL that may be absolute ("http://host:port/path"). */
	private static String pathOf(String url) {
		int scheme = url.indexOf("://");
		if (scheme == -1) return url;
		int slash = url.indexOf('/', scheme + 3);
		return slash == -1 ? "/" : url.substring(slash);
	}

	/** Decodes %XX escapes (UTF-8); "+" stays as is. */
	protected static String decode(String text) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < bytes.length; i++) {
			if (bytes[i] == '%' && i + 2 < bytes.length) {
				try {
					out.write(Integer.parseInt(new String(bytes, i + 1, 2, StandardCharsets.US_ASCII), 16));
					i += 2;
					continue;
				} catch (NumberFormatException e) {
				}
			}
			out.write(bytes[i]);
		}
		return out.toString(StandardCharsets.UTF_8);
	}

	public String getMethod() {
		return method;
	}

	/** The decoded URL path, without the query. */
	public String getPath() {
		return path;
	}

	/** The query string after "?", "" when there is none. */
	public String getQuery() {
		return query;
	}

	public EFSUrlName getUrl() {
		return new EFSUrlName(path, path, true, false);
	}

	/** The target of MOVE or COPY, null when the request names none. */
	public EFSUrlName getDestination() {
		String destination = getHttpHeader("Destination");
		if (destination == null) return null;
		String name = decode(pathOf(destination));
		return new EFSUrlName(name, name, true, false);
	}

	public String getHttpHeader(String name) {
		return headers.get(name);
	}

	public String getAuthorization() {
		return getHttpHeader("Authorization");
	}

	/** The Content-Length, -1 when it is not given. */
	public long getContentLength() {
		try {
			return Long.parseLong(getHttpHeader("Content-Length"));
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** The Depth header: 0 or 1, else (infinity or none) Integer.MAX_VALUE. */
	public int getDepth() {
		String depth = getHttpHeader("Depth");
		return "0".equals(depth) ? 0 : "1".equals(depth) ? 1 : Integer.MAX_VALUE;
	}

	/** False only when the Overwrite header is "F". */
	public boolean getOverwrite() {
		return !"F".equalsIgnoreCase(getHttpHeader("Overwrite"));
	}

	public boolean hasBody() {
		return getContentLength() > 0 || body instanceof ChunkedInputStream;
	}

	/** The body as a stream; it ends where the request ends. */
	public InputStream getBodyStream() {
		return body;
	}

	/** The whole body as UTF-8 text ("" when there is none); it can be asked for again. */
	public String getBodyAsString() throws IOException {
		if (bodyString == null) bodyString = new String(body.readAllBytes(), StandardCharsets.UTF_8);
		return bodyString;
	}

	/** Reads what is left of the body, so that the next request on the connection can be read. */
	public void skipBody() throws IOException {
		body.transferTo(OutputStream.nullOutputStream());
	}

	/** Whether the client asked to close the connection after this request. */
	public boolean wantsClose() {
		String connection = getHttpHeader("Connection");
		return version.equals("HTTP/1.0") ? !"keep-alive".equalsIgnoreCase(connection) : "close".equalsIgnoreCase(connection);
	}
}
