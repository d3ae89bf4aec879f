/*
 * Answers a COPY by copying the request URL to the location in the Destination header.
 */
package RenlaRen.WebDav;

import RenlaRen.WebDav.Http.HttpRequest;
import RenlaRen.WebDav.Http.HttpResponse;
import RenlaRen.WebDav.Impl.EFSRepository;

import java.io.IOException;

/**
 * Handles requests to HTTP_COPY.
 */
public class HandlerCopy extends HandlerBase {

	HandlerCopy(EFSRepository newRepository) {
		super(newRepository);
	}

	public void process(HttpRequest request, HttpResponse response)
			throws IOException {


		boolean overwrite = request.getOverwrite();
		// With Overwrite false, an existing destination gives 412 and nothing is copied; otherwise
		// the copy runs and answers 201, even when it replaced an object.
		if (!overwrite && _repository.objectExists(request.getDestination())) {
			response.setResponseStatus(HttpResponse.RESP_STATUS_PRECONDITION_FAILED);
			return;
		}
		_repository.copy(request.getUrl(), request.getDestination());
		response.setResponseStatus(HttpResponse.RESP_STATUS_CREATED);
	}
}
