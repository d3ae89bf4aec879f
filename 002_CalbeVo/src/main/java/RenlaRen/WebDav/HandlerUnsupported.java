/*
 * Fallback handler that answers every request it receives with 501 Not Implemented, without
 * reading the request or touching the repository.
 */
package RenlaRen.WebDav;

import RenlaRen.WebDav.Http.HttpRequest;
import RenlaRen.WebDav.Http.HttpResponse;
import RenlaRen.WebDav.Impl.EFSRepository;

import java.io.IOException;
import java.net.HttpURLConnection;

public class HandlerUnsupported extends HandlerBase {

   HandlerUnsupported( EFSRepository repository ) {
      super( repository );
   }


    public void process( HttpRequest request, HttpResponse response )
            throws IOException {
       response.setResponseStatus( HttpURLConnection.HTTP_NOT_IMPLEMENTED );
    }

}
