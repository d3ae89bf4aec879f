/*
 * Handles UNLOCK by clearing the lock flag of the object at the request URL and answering 204 No
 * Content. A user agent recorded as MACOS gets 200 OK and leaves the lock unchanged.
 */
package RenlaRen.WebDav;

import RenlaRen.WebDav.Http.HttpRequest;
import RenlaRen.WebDav.Http.HttpResponse;
import RenlaRen.WebDav.Impl.EFSGenericObject;
import RenlaRen.WebDav.Impl.EFSRepository;
import RenlaRen.WebDav.Impl.EFSUrlName;

import java.io.IOException;

public class HandlerUnlock extends HandlerBase {
   HandlerUnlock( EFSRepository repository ) {
	   super( repository );
   }

   public void process( HttpRequest request, HttpResponse response ) throws IOException {
      
	   EFSUrlName href = request.getUrl() ;
	   EFSGenericObject resource = null ;
	   
	   if(userAgent.equals("MACOS")){
	         // Mac clients get a plain success without touching the lock state
		      response.setResponseStatus( HttpResponse.RESP_STATUS_OK );
		      return ;
	   }
       
	   response.setResponseStatus( HttpResponse.RESP_STATUS_NO_CONTENT );
       
       // Folders and resources come from different repository lookups, but both are unlocked the
       // same way.
       boolean isFolder = _repository.isFolder( href );
       if ( isFolder ) {
    	   
        	   resource = _repository.getFolder( href );
        	   
       } else {
    	   resource = _repository.getResource( href );
    	   
       }
      resource.setLock(false);
   }
}
