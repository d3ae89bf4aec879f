package RenlaRen.WebDav;

import RenlaRen.Core.Util;
import RenlaRen.WebDav.Http.HttpRequest;
import RenlaRen.WebDav.Http.HttpResponse;
import RenlaRen.WebDav.Impl.EFSGenericObject;
import RenlaRen.WebDav.Impl.EFSRepository;
import RenlaRen.WebDav.Impl.EFSUrlName;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Calendar;

import org.w3c.dom.Document;

/**
 * Handles requests to HTTP_PROPPATCH.
 */
public class HandlerPropPatch extends HandlerBase {

	Util xmlUtil;
	
	HandlerPropPatch(EFSRepository newRepository) {
		super(newRepository);
	}

	public void process(HttpRequest request, HttpResponse response)
			throws IOException {

		String if_header;
		response.setResponseStatus(HttpResponse.RESP_STATUS_OK);

		if (request.getContentLength() > 0) {
			String requestBody = request.getBodyAsString();
			/*
			 * Check for properties in Request body and set properties of the
			 * 'HttpFile' and add properties to response body.
			 */

			response.setResponseStatus(HttpResponse.RESP_STATUS_MULTI);

			String responseBody = patchProperties(request, requestBody) + "</D:response></D:multistatus>";
			
			Util.debug("Proppatch body = " + responseBody);
			
			byte[] proppatch_response = responseBody.getBytes();
			ByteArrayInputStream byteStream = new ByteArrayInputStream(
					proppatch_response);
			response.setContentStream(byteStream);
			response.setResponseHeader("Content-Length",
					String.valueOf(proppatch_response.length));

			if (request.getHttpHeader("If") != null) {
				if_header = request.getHttpHeader("If");
				if_header = if_header.substring(1, if_header.length() - 1);

				response.setResponseHeader("Lock-Token:", if_header);
			}
			response.setResponseHeader("Content-Type:",
					"text/xml; charset=\"utf-8\"");
		}
		return;
	}

	private String patchProperties(HttpRequest request, String properties) throws IOException {
		
		EFSUrlName href;
		EFSGenericObject resource;

		boolean isFolder;

		Document xmlDoc;

		href = request.getUrl();

		String responseProperties = new String(
				"<?xml version=\"1.0\" encoding=\"utf-8\" ?>"
						+ "<D:multistatus xmlns:D=\"DAV:\" xmlns:Z=\"urn:schemas-microsoft-com:\">"
						+ "<D:response>" + "<D:href>"
						+ RenlaRen.WebDav.Util.Util.urlEncodeHref(request.getUrl()
								.getUntrimmedPath()) + "</D:href>");

		xmlDoc = Util.getDocument(properties);

		resource = null;
		
		isFolder = _repository.isFolder(href);

		if (isFolder) {
			resource = _repository.getFolder(href);

		} else {
			resource = _repository.getResource(href);

		}
			
		try {
				/*
				 * Parse XML for 'creationtime' property. If found, extract its
				 * value and set it to this file's creationtime property. Add the
				 * new property to response.
				 */
				Calendar createDate = Util.gmtToCalendar(Util.getAttribute(xmlDoc,
						"Z:Win32CreationTime", 0));
		
			resource.setCreationDate( createDate );
			responseProperties = responseProperties.concat("<D:propstat><D:status>HTTP/1.1 200 OK</D:status>");
			responseProperties = responseProperties
			.concat("<D:prop><Z:Win32CreationTime/></D:prop></D:propstat>");
		} catch (Exception e) {
		}
			

			/*
			 * Parse XML for 'lastaccessed' property. If found, extract its value
			 * and set it to this file's lastaccessed property. Add the new property to
			 * response.
			 */
		try {

				Calendar lastAccessedDate = Util.gmtToCalendar(Util.getAttribute(xmlDoc,
						"Z:Win32LastAccessTime", 0));
				
				resource.setLastAccessed(lastAccessedDate);
				responseProperties = responseProperties.concat("<D:propstat><D:status>HTTP/1.1 200 OK</D:status>");
				responseProperties = responseProperties
				.concat("<D:prop><Z:Win32LastAccessTime/></D:prop></D:propstat>");
			} catch (Exception e) {
			}

			/*
			 * Parse XML for 'lastmodified' property. If found, extract its value
			 * and set it to this file's lastmodified property. Add the new property to
			 * response.
			 */
		try{
				Calendar lastModifiedDate = Util.gmtToCalendar(Util.getAttribute(xmlDoc,
						"Z:Win32LastModifiedTime", 0));
				
				resource.setLastModified(lastModifiedDate);
				responseProperties = responseProperties.concat("<D:propstat><D:status>HTTP/1.1 200 OK</D:status>");
				responseProperties = responseProperties
				.concat("<D:prop><Z:Win32LastModifiedTime/></D:prop></D:propstat>");
			} catch (Exception e) {
			}

			/*
			 * Parse XML for 'Win32FileAttributes' property. If found, extract its value
			 * and set it to this file's Win32FileAttributes property. Add the new property to
			 * response.
			 */
		try{
				String winFileAttributes = Util.getAttribute(xmlDoc,
						"Z:Win32FileAttributes", 0);
				
				
				resource.setWin32FileAttributes(winFileAttributes);
				responseProperties = responseProperties.concat("<D:propstat><D:status>HTTP/1.1 200 OK</D:status>");
				responseProperties = responseProperties
				.concat("<D:prop><Z:Win32FileAttributes/></D:prop></D:propstat>");
		} catch (Exception e) {
		}

			/*
			 * If the body holds lockinfo, build a lock discovery response.
			 */
			if (properties.indexOf("lockinfo") != -1) {
				String lock_response = new String(
						"<D:prop xmlns:D=\"DAV:\"><D:lockdiscovery><D:activelock><D:locktype><D:write/></D:locktype>"
								+ "<D:lockscope><D:exclusive/></D:lockscope><D:depth>Infinity</D:depth>"
								+ "<D:owner><D:href>"
								+ EFSGenericObject.getLockOwner()
								+ "</D:href></D:owner>"
								+ "<D:timeout>Second-3600</D:timeout>"
								+ "<D:locktoken><D:href>opaquelocktoken:e71df4fae-5dec-22d6-fea5-00a0c91e6be4</D:href></D:locktoken>"
								+ "<D:lockroot><D:href>"
								+ request.getUrl().getUntrimmedPath()
								+ "</D:href></D:lockroot>" + "</D:activelock>"
								+ "</D:lockdiscovery></D:prop>");

				responseProperties = responseProperties.concat(lock_response);
			}

		return(responseProperties);
	}

}
