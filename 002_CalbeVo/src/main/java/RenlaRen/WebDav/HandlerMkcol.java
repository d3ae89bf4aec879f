package RenlaRen.WebDav;

import RenlaRen.WebDav.Http.HttpRequest;
import RenlaRen.WebDav.Http.HttpResponse;
import RenlaRen.WebDav.Impl.EFSRepository;
import RenlaRen.WebDav.Impl.EFSUrlName;

import java.io.IOException;

/**
 * Handles requests to HTTP_MKCOL.
 */
public class HandlerMkcol extends HandlerBase {

	HandlerMkcol(EFSRepository newRepository) {
		super(newRepository);
	}

	public void process(HttpRequest request, HttpResponse response)
			throws IOException {

		EFSUrlName uri = request.getUrl();

		if (request.hasBody()) {
			// a MKCOL with body is invalid
			response.setResponseStatus(HttpResponse.RESP_STATUS_UNSUPPORTED_MEDIA);
			return;
		}

		if (_repository.objectExists(uri)) {
			response.setResponseStatus(HttpResponse.RESP_STATUS_METHOD_NOT_ALLOW);
			return;
		}

		EFSUrlName parent = uri.getParent();

		if (parent == null || _repository.isFolder(parent)) {
			// this is the simple case, we can create the folder
			try {
				_repository.createFolder(uri); 
				}
			catch (IOException ex) { 
				response.setResponseStatus(HttpResponse.RESP_STATUS_FORBIDDEN);
				return;
				}
		} else {
			// only create the folder if it's one folder level deeper
			response.setResponseStatus(HttpResponse.RESP_STATUS_CONFLICT);
			return;
		}

		response.setResponseStatus(HttpResponse.RESP_STATUS_CREATED);

	}
}
