package RenlaRen.WebDav.Admin;

import RenlaRen.WebDav.Impl.EFSUrlName;

/**
 * The path of an admin page request, e.g. "/index.html/InfoPage"; getName() gives it whole.
 */
public class AdminUrlName extends EFSUrlName {

    public AdminUrlName(String path) {
        super(path, path, false, false);
    }
}
