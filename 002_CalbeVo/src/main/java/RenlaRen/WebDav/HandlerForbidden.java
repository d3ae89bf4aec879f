/*
 * Refuses every request with 403 Forbidden, reading nothing from the request and setting no
 * headers or body.
 */
package RenlaRen.WebDav;

import RenlaRen.WebDav.Http.HttpRequest;
import RenlaRen.WebDav.Http.HttpResponse;
import RenlaRen.WebDav.Impl.EFSRepository;

import java.io.IOException;

/**
 * Answers requests with HTTP 403 Forbidden.
 */
public class HandlerForbidden extends HandlerBase {
	
	HandlerForbidden(EFSRepository newRepository) {
		super(newRepository);
	}


	public void process(HttpRequest request, HttpResponse response)
			throws IOException {
		
		response.setResponseStatus(HttpResponse.RESP_STATUS_FORBIDDEN);
		
	}

}
