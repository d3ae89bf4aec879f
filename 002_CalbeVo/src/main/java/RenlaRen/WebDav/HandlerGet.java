/*
 * Serves a GET by streaming a file's content from the repository with last-modified,
 * Content-Length and content-type headers. An unavailable repository or a folder gives 403, and a
 * missing object gives 404. When the content stream is not ready yet, process polls the resource
 * for it before handing the stream to the response.
 */
package RenlaRen.WebDav;

import RenlaRen.WebDav.Http.HttpRequest;
import RenlaRen.WebDav.Http.HttpResponse;
import RenlaRen.WebDav.Impl.EFSGenericObject;
import RenlaRen.WebDav.Impl.EFSRepository;
import RenlaRen.WebDav.Impl.EFSUrlName;
import RenlaRen.WebDav.Util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

/**
 * Handles requests to HTTP_GET.
 */
public class HandlerGet extends HandlerBase {

	HandlerGet(EFSRepository newRepository) {
		super(newRepository);
	}

	public void process(HttpRequest request, HttpResponse response) throws IOException {
		
		EFSUrlName href;
		EFSGenericObject resource;

		boolean exists, isDirectory;
		
		boolean waiting = false;
		
		href = request.getUrl();
		
		long neededLength, localLength;
		InputStream resourceStream = null;
		
		// if _repository is not yet available, return 403 for now
        Thread t1 = new Thread();
        int retryCount = 0;
		if (!_repository.isAvailable()) {
			response.setResponseStatus(HttpResponse.RESP_STATUS_FORBIDDEN);
		
		} else {
			
			exists = _repository.objectExists(href);

			if (exists) {

				isDirectory = _repository.isFolder(href);

				// if we're dealing with a folder
				if (isDirectory) {
					response.setResponseStatus(HttpResponse.RESP_STATUS_FORBIDDEN);
				} else { // dealing with actual resource

					resource = _repository.getResource(href);

					neededLength = resource.getLength();

					// Zero-length files never request content, so their stream stays null and the
					// wait loop is skipped.
					if (neededLength > 0)
						resourceStream = resource.getContent();
					
					// another request's download is waited for up to a minute, the server's socket timeout
					while(resourceStream == null && neededLength > 0 && retryCount++ < 20) {
						waiting = true;
						try {
							// The retryCount++ < 20 test admits counts 0 to 19, so there are at
							// most 20 sleeps of 3000 ms, 60 seconds in all, before a still-null
							// stream is passed on.
							Thread.sleep(3000); // wait three seconds
							resourceStream = resource.getContent();
							waiting = true;
						} catch (InterruptedException e) {
							// Restores the interrupt flag, then turns the interruption into an
							// InterruptedIOException for the caller.
							Thread.currentThread().interrupt();
							throw new InterruptedIOException("Interrupted while waiting for resource content");
						} catch (Exception e) {
							// Any other failure ends the wait early and keeps whatever stream the
							// last attempt returned.
							e.printStackTrace();
							break;
						}
					}
					
					if (waiting)
						Util.debug("Finished waiting");
					
					localLength = resource.getLocalLength();

					// A mismatch between the expected and the locally held length is only logged;
					// the response still goes out.
					if (neededLength != localLength) {
						Util.debug("INTERNAL_LENGTH_ERROR" + " neededLength = " + neededLength + "  localLength = " + localLength);
					}

					setHeaders(resource, response);
					response.setContentStream(resourceStream);
				}
			} else {
				// resource doesn't exist

				response.setResponseStatus(HttpResponse.RESP_STATUS_NOT_FOUND);
			}
		}
		
		return;
	}
	
	/**
	 * Sets response headers.
	 */
	protected void setHeaders(EFSGenericObject resource, HttpResponse response)
			throws IOException {

		response.setResponseHeader("last-modified",
				Util.getHttpDate(resource.getLastModified().getTime()));

		// Content-Length uses getLength, the same value process waits on, not the local length.
		response.setResponseHeader("Content-Length", String.valueOf(resource
				.getLength()));

		response.setContentType(resource.getContentType());
	}
}
