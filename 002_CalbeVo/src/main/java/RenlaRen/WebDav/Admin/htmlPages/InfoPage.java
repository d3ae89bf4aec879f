/*
 * Renders a diagnostic page showing the current time and the text of each readable regular file in
 * the config directory. Each file's lines are HTML-escaped and written inside a pre block labelled
 * with a rule number. When the config directory is missing or is not a directory, the page only
 * logs a debug message. The page takes no input, so action() does nothing.
 */
package RenlaRen.WebDav.Admin.htmlPages;

import RenlaRen.WebDav.Impl.EFSCredential;
import RenlaRen.WebDav.Util.Util;
import RenlaRen.WebDav.WebDavService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Date;

class InfoPage extends Page {

    InfoPage( String pageName ) {
        super( "InfoPage", pageName );
        Util.debug( "Creating InfoPage, pageName="
        + pageName );
    }

    boolean needsRepository() {
        return false; }

    void action() { }

    void page() {
		EFSCredential credential = null;

		Util.debug( "InfoPage:..." );
        _w.article( "Display info submitted" );
        _w.line("\n");

        _w.p("The time is now " + new Date(
            System.currentTimeMillis()).toString() );
        _w.line("\n");

		File backupSpecDir = WebDavService.getConfigDir();

		if (null != backupSpecDir && backupSpecDir.isDirectory()) {
			File[] backupSpecFiles = backupSpecDir.listFiles();
			// Rule numbers come from the position in the directory listing, so skipped entries
			// leave gaps, e.g. a subdirectory at index 0 makes the first file shown Rule 2.
			for(int fileIndex = 0; fileIndex < backupSpecFiles.length; fileIndex++)
				{
					File backupSpecFile = backupSpecFiles[fileIndex];
					if (backupSpecFile.canRead() && backupSpecFile.isFile()) {
						_w.p("Rule " + (fileIndex + 1) + ": ");
						_w.line("<pre>");
						BufferedReader br = null;
						try {
							br = new BufferedReader(
								new FileReader(backupSpecFile));

							for(;;) {

								// Reading stops when the reader reports no data ready or when
								// readLine returns null at end of file.
								if ( ! br.ready() ) {
									break;
								}

								String line = br.readLine();
								if (null == line) {
									break;
								}
								// Escaping keeps text such as <tag> in a file visible, instead of
								// letting it be parsed as markup inside the pre block.
								_w.line(escapeHtml(line));
								_w.line("\n");
							}

							_w.line("</pre>");
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} finally {
							// Closing in finally releases the file handle even when reading failed
							// partway; a close error is only printed.
							if (null != br) {
								try {
									br.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
						_w.line("\n");
				}
			}
		} else {
			Util.debug( "Bad directory for backup specifications: "
						+ backupSpecDir );
		}

        _w.p("This page is for temporary use to display results w/o "
        + "having to flip back to the Debug window." );
        _w.line("\n");
        _w.article_end();
    }

    /**
     * Uses the same five-character entity escaping as the account page, and writes null as the
     * text null.
     */
    private static String escapeHtml(String value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
