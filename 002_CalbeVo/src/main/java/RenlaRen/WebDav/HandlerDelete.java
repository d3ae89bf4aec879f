/*
 * Answers a DELETE by removing the requested object from the repository when it exists.
 */
package RenlaRen.WebDav;

import RenlaRen.WebDav.Http.HttpRequest;
import RenlaRen.WebDav.Http.HttpResponse;
import RenlaRen.WebDav.Impl.EFSRepository;
import RenlaRen.WebDav.Impl.EFSUrlName;

import java.io.IOException;

/**
 * Handles requests to HTTP_DELETE.
 */
public class HandlerDelete extends HandlerBase {

	HandlerDelete(EFSRepository newRepository) {
		super(newRepository);
	}

	public void process(HttpRequest request, HttpResponse response)
			throws IOException {
		
		EFSUrlName url = request.getUrl();
		
		// Existence is checked first, so a missing object gives 404 and deleteObject runs only on
		// objects the repository reports as present.
		if (_repository.objectExists(url)){
			_repository.deleteObject(url);
			response.setResponseStatus(HttpResponse.RESP_STATUS_OK);
		}
		else
			response.setResponseStatus(HttpResponse.RESP_STATUS_NOT_FOUND);
		
		return;
	}
}
