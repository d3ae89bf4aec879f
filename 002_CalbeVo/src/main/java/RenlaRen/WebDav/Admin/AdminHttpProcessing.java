package RenlaRen.WebDav.Admin;

import java.io.IOException;

/**
 * Implementations handle one admin page request, writing the reply to res; I/O failures propagate.
 */
public interface AdminHttpProcessing
{
    public void process(AdminHttpRequest req, AdminHttpResponse res) throws IOException;
}
