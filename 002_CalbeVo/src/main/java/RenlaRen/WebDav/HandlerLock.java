/*
 * Answers a LOCK that has a body: it marks the target resource locked, records the owner named in
 * the body, and returns lockdiscovery XML describing an exclusive write lock with a new random
 * token. lockProperties does the repository work, and getLockOwner extracts the owner text both
 * for storage and for the response. A LOCK without a body gets only the 200 status.
 */
package RenlaRen.WebDav;

import RenlaRen.WebDav.Http.HttpRequest;
import RenlaRen.WebDav.Http.HttpResponse;
import RenlaRen.WebDav.Impl.EFSGenericObject;
import RenlaRen.WebDav.Impl.EFSRepository;
import RenlaRen.WebDav.Impl.EFSUrlName;
import RenlaRen.WebDav.Util.Util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.UUID;

import org.w3c.dom.Document;

/**
 * Handles requests to HTTP_LOCK.
 */
public class HandlerLock extends HandlerBase {

	HandlerLock(EFSRepository newRepository) {
		super(newRepository);
	}

	public void process(HttpRequest request, HttpResponse response)
			throws IOException {

		response.setResponseStatus(HttpResponse.RESP_STATUS_OK);

		if (request.getContentLength() > 0) {

			String requestBody = request.getBodyAsString();
			/*
			 * Check for properties in Request body and set properties of the
			 * 'HttpFile' and add properties to response body.
			 */

			String lockResponseXml = lockProperties(request, requestBody);

			// A random UUID gives each lock its own token; the same value goes into the body's
			// locktoken element and the Lock-Token header.
			String lock_token = UUID.randomUUID().toString();

			String lockowner_username = "<D:href>WorkStation_001\\sampleuser</D:href>";

			lockowner_username = getLockOwner(requestBody);

			String lock_response = new String(
					"<?xml version=\"1.0\" encoding=\"utf-8\" ?><D:prop xmlns:D=\"DAV:\"><D:lockdiscovery><D:activelock><D:locktype><D:write/></D:locktype><D:lockscope><D:exclusive/></D:lockscope><D:depth>Infinity</D:depth>");

			// The owner element is written only when the request body contained one.
			if (!(lockowner_username.equals(""))) {
				lock_response = lock_response.concat("<D:owner>"
						+ lockowner_username + "</D:owner>");
			}
			lock_response = lock_response
					.concat("<D:timeout>Second-3600</D:timeout>"
							+ "<D:locktoken><D:href>opaquelocktoken:" + lock_token + "</D:href></D:locktoken>"
							+ "<D:lockroot><D:href>"
							+ Util.urlEncodeHref(request.getUrl()
									.getUntrimmedPath()) + "</D:href></D:lockroot>"
							+ "</D:activelock>" + "</D:lockdiscovery></D:prop>");

			// Content-Length is taken from the encoded bytes rather than the character count, so
			// it matches what the stream sends.
			byte[] lock_response_byte = lock_response.getBytes();

			ByteArrayInputStream byteStream = new ByteArrayInputStream(
					lock_response_byte);
			response.setContentStream(byteStream);
			int length = lock_response_byte.length;
			response.setResponseHeader("Content-Length",
					String.valueOf(lock_response_byte.length));
			response.setResponseHeader("Lock-Token",
					"<opaquelocktoken:" + lock_token + ">");

			response.setResponseHeader("Content-Type",
					"text/xml; charset=\"utf-8\"");
		}

		return;

	}

	/**
	 * Locks the requested resource and records its lock owner.
	 */
	private String lockProperties(HttpRequest request, String properties)
			throws IOException {

		EFSUrlName href;
		EFSGenericObject resource;

		Document xmlDoc;

		href = request.getUrl();

		String responseProperties = new String(
				"<?xml version=\"1.0\" encoding=\"utf-8\"?>"
						+ "<D:multistatus xmlns:D=\"DAV:\" xmlns:Z=\"urn:schemas-microsoft-com:\">"
						+ "<D:response>" + "<D:href>"
						+ request.getUrl().getUntrimmedPath() + "</D:href>"
						+ "<D:prop>");

		xmlDoc = RenlaRen.Core.Util.getDocument(properties);

		boolean isFolder;

		resource = null;
		isFolder = _repository.isFolder(href);

		if (isFolder) {
			// Folders and files come from different repository lookups, but both get the same lock
			// flag.
			resource = _repository.getFolder(href);
		} else {
			resource = _repository.getResource(href);
		}

		resource.setLock(true);
		// The owner is stored through a static call that takes no resource; HandlerPropPatch reads
		// it back through EFSGenericObject.getLockOwner.
		EFSGenericObject.setLockOwner(getLockOwner(properties));

		return (responseProperties);
	}

	public String getLockOwner(String requestBody) {

		String href = "";
		int indexa = requestBody.indexOf("<D:owner>");
		int indexb = requestBody.indexOf("</D:owner>");

		String username = "";

		if (indexa != -1 && indexb != -1) {
			// Adds 9, the length of "<D:owner>", to return the raw text between the first opening
			// tag and the first closing tag, for example "<D:href>x</D:href>". Missing tags give
			// an empty string, and a closing tag before the opening one makes substring throw.
			href = requestBody.substring(indexa + 9, indexb);
		}

		return (href);
	}
}
