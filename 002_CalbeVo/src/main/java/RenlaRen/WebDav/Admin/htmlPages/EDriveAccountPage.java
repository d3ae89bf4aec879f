package RenlaRen.WebDav.Admin.htmlPages;

import RenlaRen.WebDav.Admin.AdminHttpRequest;
import RenlaRen.WebDav.Caching.EFSCache;
import RenlaRen.WebDav.Impl.EFSCredential;
import RenlaRen.WebDav.Util.Util;
import RenlaRen.WebDav.WebDavService;

import java.util.HashMap;
import java.util.List;

class EDriveAccountPage extends
                                          Page
{

    private final AdminHttpRequest _request;

    private final HashMap _parameters = new HashMap();

    EDriveAccountPage( String pageName, AdminHttpRequest request )
    {
        super( "EDriveAccountPage", pageName );
        _request = request;
    }


    boolean needsRepository()
    {
        return false;
    }


    /** Stores the sign-in as my_account_submit does and the cache percentage as Cache_Submit does. */
    void action()
    {
        WebDavService webDav = WebDavService.webDav;
        try {
            _request.parseParameters( _parameters );
            String userName = getParam( "user" );
            String password = getParam( "password" );
            if ( ( null != userName ) && ( 0 != userName.length() ) ) {
                new EFSCredential( WebDavService.getConfigDir(), userName, password );
                webDav.setUsername( userName );
                webDav.setPassword( password );
                if ( webDav.authTrunkDrive() ) {
                    webDav.connectTrunkDrive( webDav.getConfiguredDrive() );
                }
            }
        }
        catch ( Exception e ) {
            e.printStackTrace();
        }

        // cachePercent = 0 => delete the cache
        String cachePercent = getParam( "cachepercent" );
        if ( ( null != cachePercent ) && ( 0 != cachePercent.length() ) ) {
            try {
                if ( Integer.parseInt( cachePercent ) == 0 ) {
                    EFSCache.deleteCache();
                } else {
                    EFSCache.setDefaultPercentage( Integer.parseInt( cachePercent ) );
                }
            }
            catch ( NumberFormatException nfe ) {
                nfe.printStackTrace();
            }
        }
    }


    private String getParam( String name )
    {
        List params = (List) _parameters.get( name );
        if ( params == null )
            return null;

        return (String) params.get( 0 );
    }


    void page()
    {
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
