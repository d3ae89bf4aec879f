/*
 * Sends the 401 challenge and checks credentials, choosing the scheme from the static user agent
 * shared through HandlerBase. process writes the WWW-Authenticate header and an HTML body.
 * processAuth reads the Authorization header and passes it to basicAuth or digestAuth, which both
 * decode a Base64 user:password pair and ask the repository to authorize it. process and
 * processAuth test the user agent in the same order, so the challenge a client receives matches
 * the check later applied to its answer.
 */
package RenlaRen.WebDav;

import RenlaRen.WebDav.Http.HttpRequest;
import RenlaRen.WebDav.Http.HttpResponse;
import RenlaRen.WebDav.Impl.EFSRepository;
import RenlaRen.WebDav.Impl.EFSUrlName;
import RenlaRen.WebDav.Util.Base64;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Handles HTTP authentication of requests.
 */
public class HandlerAuth extends HandlerBase {

	private static final String AUTH_REQUIRED_TEXT =
		  "<!DOCTYPE HTML PUBLIC \"-//IETF//DTD HTML 2.0//EN\"> <html>"
		+ "<head><title>401 Authorization Required</title></head>"
		+ "<body><h1>Authorization Required</h1><p>This server could not"
		+ " verify that you" + "are authorized to access the document"
		+ "requested.  Either you supplied the wrong" + "credentials"
		+ " (e.g., bad password), or your" + "browser doesn't understand how"
		+ " to supply" + "the credentials required.</p>" + "</body></html>";

	HandlerAuth(EFSRepository newRepository) {
		super(newRepository);
	}

	public void process(HttpRequest request, HttpResponse response)
			throws IOException {
		
		// Every branch below answers 401; only the WWW-Authenticate scheme differs.
		response.setResponseStatus(HttpURLConnection.HTTP_UNAUTHORIZED);

		/**
		 * Based on the client we will forge the authorization response header.
		 */
		if (userAgent.indexOf(WebFolders) != -1) {
			response.setResponseHeader("WWW-Authenticate",
					"Basic realm=\"basic auth area\"");
		} else if (userAgent.indexOf("MS_") != -1) {
			// Agent strings containing "MS_", such as MS_WIN7 or MS_VISTA, get a fixed Digest
			// challenge; the WebFolders test runs first, so an agent containing both strings still
			// gets Basic.
			response.setResponseHeader("WWW-Authenticate", "Digest realm=\"DAV_Area_Digest\", nonce=\"avJR3uHWAwA=f4bb24f0be9e098a598e0bf049df82dc754bc70d\",algorithm=MD5,qop=\"auth\"");
		}
		else {
			response.setResponseHeader("WWW-Authenticate","Basic realm=\"basic auth area\"");
		}

		response.setResponseBody(AUTH_REQUIRED_TEXT, "text/html");
	}

	/**
	 * Returns true only when a header is present and the method chosen by the user agent accepts
	 * it; a missing header fails without any repository call.
	 */
	public boolean processAuth(HttpRequest request) {

		String authHeader = request.getAuthorization();
		if (authHeader != null) {
			if (userAgent.indexOf(WebFolders) != -1) {
				if (basicAuth(authHeader))
					return (true);
			} else if (userAgent.indexOf("MS_") != -1) {
				if(digestAuth(authHeader))
					return(true);
			} else {
				if (basicAuth(authHeader))
					return (true);
			}
		}

		return false;
	}

	public boolean basicAuth(String authHeader) {

		String username, password;

		boolean test = false;

		// With test false, a null header returns false before the repository is touched.
		if (authHeader == null) {

			/***********************************************************************
			*  Checking for test setup without password.
            ***********************************************************************/
			
			if (test == false)
				return false;

			boolean b = _repository.authorize("test_user", "TEST_PASSWORD");
			_repository.getEFSInterface().list(new EFSUrlName("/", "/", true, false));
				
			return b;
		} else {
			// Drops the first five characters, decodes the rest, then splits at the first colon:
			// the decoded text user:pa:ss gives username user and password pa:ss.
			authHeader = authHeader.substring(5); // leading "Basic "
			authHeader = new String(Base64.decode(authHeader));

			int sep = authHeader.indexOf(":");

			// Decoded text with no colon is rejected rather than taken as a bare username.
			if (sep == -1)
				return false;

			username = authHeader.substring(0, sep);
			password = authHeader.substring(sep + 1);
		}

		return _repository.authorize(username, password);
	}

	public boolean digestAuth(String authHeader) {

		String username, password;

		boolean test = false;

		if (authHeader == null) {

			// Checking for test setup without password.
			if (test == false)
				return false;

			boolean b = _repository.authorize("test_user", "TEST_PASSWORD");
			_repository.getEFSInterface().list(new EFSUrlName("/", "/", true,false));
			
			return b;
		} else {
			// Decoded exactly as in basicAuth: first five characters dropped, Base64 decoded,
			// split at the first colon.
			authHeader = authHeader.substring(5); // leading "Basic "
			authHeader = new String(Base64.decode(authHeader));

			int sep = authHeader.indexOf(":");

			if (sep == -1)
				return false;

			username = authHeader.substring(0, sep);
			password = authHeader.substring(sep + 1);
		}

		return _repository.authorize(username, password);
	}

}
