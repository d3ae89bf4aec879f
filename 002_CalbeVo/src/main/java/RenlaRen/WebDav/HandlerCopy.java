package RenlaRen.WebDav;

import RenlaRen.WebDav.Http.HttpRequest;
import RenlaRen.WebDav.Http.HttpResponse;
import RenlaRen.WebDav.Impl.EFSRepository;
import RenlaRen.WebDav.Impl.EFSUrlName;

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
		EFSUrlName destination = request.getDestination();
		if (destination == null) {
			response.setResponseStatus(HttpResponse.RESP_STATUS_BAD_REQUEST);
			return;
		}
		boolean exists = _repository.objectExists(destination);
		if (exists && !overwrite) {
			response.setResponseStatus(HttpResponse.RESP_STATUS_PRECONDITION_FAILED);
			return;
		}
		if (exists)
			_repository.deleteObject(destination);
		_repository.copy(request.getUrl(), destination);
		response.setResponseStatus(exists ? HttpResponse.RESP_STATUS_NO_CONTENT : HttpResponse.RESP_STATUS_CREATED);
	}
}
