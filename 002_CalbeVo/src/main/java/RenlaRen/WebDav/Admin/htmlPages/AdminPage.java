package RenlaRen.WebDav.Admin.htmlPages;

import RenlaRen.WebDav.Admin.AdminHttpRequest;
import RenlaRen.WebDav.Admin.AdminServer;

/**
 * The admin page a request names by the last part of its path, e.g. "/index.html/InfoPage";
 * any other path (such as "/index.html") gives the menu of the pages.
 */
public class AdminPage {

    private final Page page;

    public AdminPage( AdminHttpRequest request, AdminServer server ) {
        String name = request.getUrl().getPureName();
        page = name.equals( "EDriveAccountPage" ) ? new EDriveAccountPage( name, request, server )
                : name.equals( "InfoPage" ) ? new InfoPage( name )
                : name.equals( "LogsPage" ) ? new LogsPage( name )
                : name.equals( "SupportPage" ) ? new SupportPage( name )
                : null; }

    public String getHtmlPage() {
        if ( page != null )
            return page.getHtml();
        return new Page( "Admin", "" ) {
            boolean needsRepository() {
                return false; }
            void page() {
                _w.article( "Admin pages" );
                _w.p( "Choose a page above." );
                _w.article_end(); }
        }.getHtml(); }
}
