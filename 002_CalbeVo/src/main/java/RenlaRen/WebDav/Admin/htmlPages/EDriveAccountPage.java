/*
 * Serves an admin page that shows and accepts the account sign-in and the cache percentage. A GET
 * only renders the form. A POST first runs action(), which signs in with the posted user and
 * password, connects the configured drive when sign-in succeeds, and stores the posted cache
 * percentage; the same form is then rendered. The fields are prefilled from a credential built
 * from the config directory and from EFSCache's stored percentage, and the user and password
 * values go through escapeHtml. The field names user, password and cachepercent are the parameter
 * names action() reads, so they must change together.
 */
package RenlaRen.WebDav.Admin.htmlPages;

import RenlaRen.WebDav.Admin.AdminHttpRequest;
import RenlaRen.WebDav.Admin.AdminServer;
import RenlaRen.WebDav.Caching.EFSCache;
import RenlaRen.WebDav.Impl.EFSCredential;
import RenlaRen.WebDav.Util.Util;
import RenlaRen.WebDav.WebDavService;

class EDriveAccountPage extends
                                          Page
{

    /**
     * In the shown code this is read only for its HTTP method, to decide whether action() runs.
     */
    private final AdminHttpRequest _request;

    /**
     * Supplies the posted parameters and performs the sign-in and cache-percentage storing in
     * action().
     */
    private final AdminServer _server;

    EDriveAccountPage( String pageName, AdminHttpRequest request, AdminServer server )
    {
        super( "EDriveAccountPage", pageName );
        _request = request;
        _server = server;
    }


    boolean needsRepository()
    {
        return false;
    }


    /** Stores the sign-in as my_account_submit does and the cache percentage as Cache_Submit does. */
    void action()
    {
        // Sign-in is tried only for a non-null, non-empty user. A failed sign-in skips the drive
        // connection, and any exception is printed rather than rethrown, so the page still
        // renders.
        String userName = _server.getParam( "user" );
        if ( ( null != userName ) && ( 0 != userName.length() ) ) {
            try {
                if ( _server.signIn( userName, _server.getParam( "password" ) ) ) {
                    WebDavService.webDav.connectTrunkDrive( WebDavService.webDav.getConfiguredDrive() );
                }
            }
            catch ( Exception e ) {
                e.printStackTrace();
            }
        }
        // This runs on every POST, even when the user field was empty, so a form sent with a blank
        // user still updates the cache percentage.
        AdminServer.setCachePercent( _server.getParam( "cachepercent" ) );
    }


    void page()
    {
        // The POST is handled before anything is read, so the credential and percentage shown
        // below are read after any change action() made.
        if ( "POST".equals( _request.getMethod() ) )
            action();

        EFSCredential credential = null;
        Util.debug("EDriveAccountPage: creating new credential from info in: "
                                              + WebDavService.getConfigDir() );

        try {
            credential = new EFSCredential(
                                                     WebDavService.getConfigDir() );
        }
        catch ( Exception e ) {
            e.printStackTrace();
        }

        Util.debug(
                              "EDriveAccountPage: got username from new credential: " +
                              credential.getUserName() );

        _w.article( "Configure TrunkDrive Parameters" );
        _w.line( "\n" );
        _w.line( "\n" );
        _w
                .p(
                        "This web interface allows you to configure your TrunkDrive Parameters" );
        _w.line( "\n" );

        _w
                .out( "<form action=\"/index.html/EDriveAccountPage\" method=\"POST\">" );
        _w.line( "\n" );

        String userName = null;
        String password = null;
        try {
            userName = credential.getUserName();
            password = credential.getPassword();
        }
        catch ( Exception e ) {
            e.printStackTrace();
        }

        _w.out( "<div><p><p>" );
        _w.line( "\n" );
        _w.out( "<label class=\"flabel\" for=\"user\">User :</label>" );
        _w.line( "\n" );
        // The stored user name is escaped so that quotes or angle brackets in it don't end the
        // value attribute or open a tag.
        _w.out( "<input type=\"text\" class=\"textbox\" id=\"user\" "
                        + "name=\"user\" size=\"25\" value=\"" + escapeHtml( userName ) + "\"/>" );
        _w.line( "\n" );
        _w.out( "</div>" );
        _w.line( "\n" );

        _w.out( "<div><p><p>" );
        _w.line( "\n" );
        _w.out( "<label class=\"flabel\" for=\"password\">Password :</label>" );
        _w.line( "\n" );
        _w.out( "<input type=\"password\" class=\"textbox\" id=\"password\" "
                        + "name=\"password\" size=\"50\" value=\"" + escapeHtml( password ) + "\"/>" );
        _w.line( "\n" );
        _w.out( "</div>" );
        _w.line( "\n" );

        // getDefaultPercentage rereads the cache config file, so this shows the stored value. When
        // that file is missing or unreadable, it shows the last percentage held in memory.
        String cachePercent = Integer.toString( EFSCache
                .getDefaultPercentage() );
        _w.out( "<div><p><p>" );
        _w.line( "\n" );
        _w
                .out( "<label class=\"flabel\" for=\"cachepercent\">Percent to use "
                              + "for cache :</label>" );
        _w.line( "\n" );
        _w.out( "<input type=\"text\" class=\"textbox\" id=\"cachepercent\" "
                        + "name=\"cachepercent\" size=\"3\" value=\"" + cachePercent
                        + "\"/>" );
        _w.line( "\n" );
        _w.out( "</div>" );
        _w.line( "\n" );

        _w
                .out( "<div><input type=\"submit\" value=\"Configure\" name=\"submit\" "
                              + "class=\"button\" />" );
        _w.line( "\n" );
        _w.out( "</div>" );
        _w.line( "\n" );
        _w.out( "</form>" );
        _w.line( "\n" );
        _w.article_end();
    }


    /**
     * Replaces the five HTML-special characters with entities and passes every other character
     * through, e.g. a<b"c becomes a&lt;b&quot;c. String.valueOf turns a null argument into the
     * text null instead of throwing.
     */
    private static String escapeHtml( String value )
    {
        String s = String.valueOf( value );
        StringBuilder sb = new StringBuilder( s.length() );
        for ( char c : s.toCharArray() ) {
            switch ( c ) {
                case '&': sb.append( "&amp;" ); break;
                case '<': sb.append( "&lt;" ); break;
                case '>': sb.append( "&gt;" ); break;
                case '"': sb.append( "&quot;" ); break;
                case '\'': sb.append( "&#39;" ); break;
                default: sb.append( c );
            }
        }
        return sb.toString();
    }

}
