/*
 * Answers a MOVE by moving the request URL to the location in the Destination header, replacing
 * any object already there when Overwrite allows it.
 */
package RenlaRen.WebDav;

import RenlaRen.DataSet.EFSObject;
import RenlaRen.WebDav.Http.HttpRequest;
import RenlaRen.WebDav.Http.HttpResponse;
import RenlaRen.WebDav.Impl.EFSRepository;
import RenlaRen.WebDav.Impl.EFSUrlName;

import java.io.IOException;

/**
 * Handles requests to HTTP_MOVE.
 */
public class HandlerMove extends HandlerBase {
	
	HandlerMove(EFSRepository newRepository) {
		super(newRepository);
	}


	public void process(HttpRequest request, HttpResponse response)
			throws IOException {
		
		EFSUrlName destination;

		boolean overwrite = request.getOverwrite();
		boolean overwritten = false;
		EFSObject replaced = null;
		
		destination = request.getDestination();

		if (destination == null) {
			response.setResponseStatus(HttpResponse.RESP_STATUS_BAD_REQUEST);
			return;
		}
		
		// Moving an object onto its own path is refused with 403 before any repository change.
		if (destination.getPath().equals(request.getUrl().getPath())) {
			response.setResponseStatus(HttpResponse.RESP_STATUS_FORBIDDEN);
			return;
		}
		
		if (_repository.objectExists(destination)) {
			
			if(overwrite == false) {
				response.setResponseStatus(HttpResponse.RESP_STATUS_PRECONDITION_FAILED);			
				return;
			} else {
				// The object is fetched before it is deleted so that a failed move can restore it.
				replaced = _repository.getEFSInterface().findEFSObject(destination);
				_repository.deleteObject(destination);
				overwritten = true;
			}
		} 
		
		try {
			_repository.move(request.getUrl(), destination);
		} catch (IOException e) {
			// the replaced destination comes back out of the trash
			if (replaced != null)
				_repository.getEFSInterface().undeleteEFSObject(replaced);
			// Rethrown after the restore so the caller still sees the failure.
			throw e;
		}
		// Answers 204 when an existing destination was replaced and 201 when it was newly created.
		response.setResponseStatus(overwritten ? HttpResponse.RESP_STATUS_NO_CONTENT : HttpResponse.RESP_STATUS_CREATED);
	}

}
