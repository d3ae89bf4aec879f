package RenlaRen.WebDav.Admin.htmlPages;

/**
 * An admin page built in HTML: subclasses write their content in page() through _w; getHtml()
 * puts it between the page head, with a menu of the pages, and the page end.
 */
abstract class Page {

    static final String[] PAGES = { "EDriveAccountPage", "InfoPage", "LogsPage", "SupportPage" };

    protected final Writer _w = new Writer();
    private final String title;
    private final String pageName;

    Page( String title, String pageName ) {
        this.title = title;
        this.pageName = pageName; }

    abstract boolean needsRepository();

    abstract void page();

    String getHtml() {
        page();
        StringBuilder menu = new StringBuilder( "<p>" );
        for ( String name : PAGES ) {
            menu.append( name.equals( pageName ) ? "<b>" + name + "</b>" : "<a href=\"/index.html/" + name + "\">" + name + "</a>" ).append( " " ); }
        return "<html><head><title>" + title + "</title></head><body>\n" + menu + "</p>\n" + _w + "</body></html>\n"; }

    /** Collects the page content. */
    static class Writer {
        private final StringBuilder _buf = new StringBuilder();

        void article( String heading ) {
            _buf.append( "<div class=\"article\"><h2>" ).append( heading ).append( "</h2>\n" ); }

        void article_end() {
            _buf.append( "</div>\n" ); }

        void p( String text ) {
            _buf.append( "<p>" ).append( text ).append( "</p>\n" ); }

        void line( String text ) {
            _buf.append( text ); }

        void out( String html ) {
            _buf.append( html ); }

        public String toString() {
            return _buf.toString(); }
    }
}
