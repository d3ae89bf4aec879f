package RenlaRen.WebDav.Admin;

import RenlaRen.WebDav.Http.HttpResponse;

/**
 * The reply to an admin page request; the same as a WebDAV reply.
 */
public class AdminHttpResponse extends HttpResponse {
}
