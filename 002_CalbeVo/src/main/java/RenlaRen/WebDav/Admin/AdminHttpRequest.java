package RenlaRen.WebDav.Admin;

import RenlaRen.WebDav.Http.HttpRequest;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * An admin page request: a HTTP request whose URL is an AdminUrlName and whose form parameters
 * come from the query string and a form-encoded body.
 */
public class AdminHttpRequest extends HttpRequest {

    public AdminHttpRequest(InputStream in) throws IOException {
        super(in);
    }

    public AdminUrlName getUrl() {
        return new AdminUrlName(getPath());
    }

    /** Adds each parameter to the map as name -> List of its values, in order. */
    public void parseParameters(HashMap parameters) throws IOException {
        String body = getBodyAsString();
        String query = getQuery() + (getQuery().isEmpty() || body.isEmpty() ? "" : "&") + body.trim();
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq == -1 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq == -1 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            if (!parameters.containsKey(name)) parameters.put(name, new ArrayList());
            ((List) parameters.get(name)).add(value);
        }
    }
}
