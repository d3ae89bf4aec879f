/*
 * Static helpers that open a page file as a byte stream or read a character stream into one
 * string.
 */
package RenlaRen.WebDav.Admin.htmlPages;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;

public class HtmlPageWriter {

    /**
     * Appends the platform line separator after every line, the last one included. A read error is
     * printed, and the text read so far is returned.
     */
    public static String readData(BufferedReader input) {
        StringBuffer _buf=new StringBuffer();
        String htmlData="";
        try
        {
            String line = null;
            while((line = input.readLine()) != null)
            {
        _buf.append(line);
        _buf.append(System.getProperty("line.separator"));
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        htmlData= new String(_buf.toString());
        return htmlData;
    }

    /**
     * Returns null rather than throwing when the file can't be opened; closing the stream is left
     * to the caller.
     */
    public static FileInputStream getDataStream(File pageFile) {
        try
        {
            return new FileInputStream(pageFile);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

}
