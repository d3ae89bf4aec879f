package RenlaRen.WebDav;

import RenlaRen.WebDav.Http.HttpRequest;
import RenlaRen.WebDav.Http.HttpResponse;
import RenlaRen.WebDav.Impl.EFSRepository;

import java.io.IOException;

/**
 * Handles requests to HTTP_POST.
 */
public class HandlerPost extends HandlerBase {

	
	HandlerPost(EFSRepository newRepository) {
		super(newRepository);
	}

	public void process(HttpRequest request, HttpResponse response)
			throws IOException {
		// we do not support POST for the moment
		response.setResponseStatus(HttpResponse.RESP_STATUS_BAD_REQUEST);
		return;
	}
}
