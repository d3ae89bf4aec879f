/*
 * Renders a Support article with a single paragraph linking to an external website; the page has
 * no form and takes no input.
 */
package RenlaRen.WebDav.Admin.htmlPages;

class SupportPage
extends Page {

SupportPage( String pageName ) {
    super( "Support Page", pageName ); }

boolean needsRepository() {
    return false; }

void page() {
    _w.article( "Support" );
    
    _w.p("You can get information about SampleVault here : "+
    		"<a href=\"http://www.samplevault.example\">"+
    		"SampleVault website</a>."); 
    
    _w.article_end(); }
}
