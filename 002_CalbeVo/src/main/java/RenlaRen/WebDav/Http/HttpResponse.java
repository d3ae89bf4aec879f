package RenlaRen.WebDav.Http;

import RenlaRen.WebDav.Util.XMLWriter;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

/**
 * The reply to one HttpRequest: status, headers and a body given as text, a stream or the
 * document of an XMLWriter. Status 200 unless set.
 */
public class HttpResponse {

	public static final int RESP_STATUS_OK = 200;
	public static final int RESP_STATUS_CREATED = 201;
	public static final int RESP_STATUS_NO_CONTENT = 204;
	public static final int RESP_STATUS_MULTI = 207;
	public static final int RESP_STATUS_BAD_REQUEST = 400;
	public static final int RESP_STATUS_FORBIDDEN = 403;
	public static final int RESP_STATUS_NOT_FOUND = 404;
	public static final int RESP_STATUS_METHOD_NOT_ALLOW = 405;
	public static final int RESP_STATUS_CONFLICT = 409;
	public static final int RESP_STATUS_PRECONDITION_FAILED = 412;
	public static final int RESP_STATUS_UNSUPPORTED_MEDIA = 415;

	private int status = RESP_STATUS_OK;
	private final TreeMap<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
	private InputStream content = null;
	private XMLWriter xmlWriter = null;

	public void setResponseStatus(int status) {
		this.status = status;
	}

	public int getResponseStatus() {
		return status;
	}

	/** Sets a header; a ':' ending the name is dropped. */
	public void setResponseHeader(String name, String value) {
		headers.put(name.endsWith(":") ? name.substring(0, name.length() - 1) : name, value);
	}

	public void setContentType(String contentType) {
		setResponseHeader("Content-Type", contentType);
	}

	public void setContentStream(InputStream content) {
		this.content = content;
	}

	public void setResponseBody(String body, String contentType) {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		setContentType(contentType + "; charset=utf-8");
		setResponseHeader("Content-Length", String.valueOf(bytes.length));
		content = new ByteArrayInputStream(bytes);
	}

	/** A writer for an XML body with the given root element; it becomes the body when sent. */
	public XMLWriter getXMLWriter(String root) {
		xmlWriter = new XMLWriter(root, true);
		return xmlWriter;
	}

	/**
	 * Writes the status line, headers and (unless headOnly) the body. A stream body without a
	 * Content-Length header is read whole first to know its length.
	 *
	 * @return false when the body fell short of its Content-Length, so the connection must close;
	 *         a longer body is cut at that length
	 */
	public boolean write(OutputStream out, boolean headOnly, boolean close) throws IOException {
		if (xmlWriter != null) {
			xmlWriter.finish();
			setResponseBody(xmlWriter.getData(), "text/xml");
		}
		if (content == null && status != RESP_STATUS_NO_CONTENT) setResponseHeader("Content-Length", "0");
		if (content != null && !headers.containsKey("Content-Length")) {
			byte[] bytes = content.readAllBytes();
			content = new ByteArrayInputStream(bytes);
			setResponseHeader("Content-Length", String.valueOf(bytes.length));
		}
		if (close) setResponseHeader("Connection", "close");
		StringBuilder head = new StringBuilder("HTTP/1.1 " + status + " " + reason(status) + "\r\n");
		for (Map.Entry<String, String> header : headers.entrySet()) {
			head.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
		}
		out.write(head.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
		boolean complete = true;
		if (content != null) {
			try {
				if (!headOnly) {
					long left = Long.parseLong(headers.get("Content-Length"));
					byte[] buffer = new byte[65536];
					int count;
					while (left > 0 && (count = content.read(buffer, 0, (int) Math.min(buffer.length, left))) != -1) {
						out.write(buffer, 0, count);
						left -= count;
					}
					complete = left == 0;
				}
			} finally {
				content.close();
			}
		}
		out.flush();
		return complete;
	}

	private static String reason(int status) {
		switch (status) {
		case 200: return "OK";
		case 201: return "Created";
		case 204: return "No Content";
		case 207: return "Multi-Status";
		case 400: return "Bad Request";
		case 401: return "Unauthorized";
		case 403: return "Forbidden";
		case 404: return "Not Found";
		case 405: return "Method Not Allowed";
		case 409: return "Conflict";
		case 412: return "Precondition Failed";
		case 415: return "Unsupported Media Type";
		case 501: return "Not Implemented";
		default: return status >= 500 ? "Server Error" : "Status";
		}
	}
}
