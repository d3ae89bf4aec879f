package RenlaRen.WebDav;

import RenlaRen.WebDav.Http.HttpRequest;
import RenlaRen.WebDav.Http.HttpResponse;
import RenlaRen.WebDav.Impl.EFSGenericObject;
import RenlaRen.WebDav.Impl.EFSRepository;
import RenlaRen.WebDav.Impl.EFSUrlName;

import java.io.IOException;

/**
 * Handles requests to HTTP_PUT.
 */
public class HandlerPut extends HandlerBase {

	HandlerPut(EFSRepository newRepository) {
		super(newRepository);
	}

	/**
	 * Stores the body as the file at the URL through the upload path. A folder at the URL gives
	 * 405, a missing parent folder 409; otherwise 204 when a file was replaced, else 201.
	 */
	public void process(HttpRequest request, HttpResponse response)
			throws IOException {

		EFSUrlName url = request.getUrl();

		if (_repository.isFolder(url)) {
			response.setResponseStatus(HttpResponse.RESP_STATUS_METHOD_NOT_ALLOW);
			return;
		}

		if (!_repository.isFolder(url.getParent())) {
			response.setResponseStatus(HttpResponse.RESP_STATUS_CONFLICT);
			return;
		}

		boolean exists = _repository.objectExists(url);

		EFSGenericObject resource = _repository.createResource(url);
		resource.setResourceContent(request.getBodyStream(),
				request.getHttpHeader("Content-Type"), request.getContentLength());

		response.setResponseStatus(exists ? HttpResponse.RESP_STATUS_NO_CONTENT : HttpResponse.RESP_STATUS_CREATED);
	}
}
