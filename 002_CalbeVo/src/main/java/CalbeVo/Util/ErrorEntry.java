package CalbeVo.Util;

import java.io.Serializable;
import java.util.Calendar;

/**
 * Error entry holding a file name, a message and the time it was created.
 *
 */
public class ErrorEntry implements Serializable {

    /**
     * The time is taken when the entry is built, in the default time zone and locale.
     */
    private Calendar dtError = Calendar.getInstance();
    private String fileName = "";
    private String message = "";

    /**
     * The "" defaults are always overwritten here, so a null argument stays null.
     */
    public ErrorEntry(String fileName, String message) {

         super();

         this.fileName = fileName;
         this.message = message;
      }

     public Calendar getErrorDate() {
        return dtError;
     }

     public String getFileName() {
        return fileName;
     }

     public String getMessage() {
        return message;
     }



}
