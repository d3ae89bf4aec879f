/*
 * Renders a Logs article holding an empty pre block; the page takes no input.
 */
package RenlaRen.WebDav.Admin.htmlPages;

class LogsPage
extends Page {

LogsPage( String pageName ) {
    super( "Logs Page", pageName ); }

boolean needsRepository() {
    return false; }

void page() {
    _w.article( "Logs" );
    _w.out("<code><pre>");
    _w.out("</pre></code>");
    _w.article_end(); }
}
