/*
 * Contract for handling one HTTP request by filling in its response.
 */
package RenlaRen.WebDav.Http;

import java.io.IOException;

public interface HttpProcessing
{
    public void process(HttpRequest req, HttpResponse res) throws IOException;
}
