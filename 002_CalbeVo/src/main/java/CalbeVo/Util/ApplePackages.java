/*
 * Runs the macOS hdiutil convert command to rewrite the disk image at pathToFile into the given
 * format at pathToNewFile. Any exception is printed and swallowed, so callers get no failure
 * signal.
 */
package CalbeVo.Util;

import RenlaRen.WebDav.Util.Util;

public class ApplePackages {
    public static void main(String[] args) {


    }

    public ApplePackages() {
    }

    public static void convert(String pathToFile, String pathToNewFile, String format) {
        String[] arrayValue = new String[] {"hdiutil", "convert", pathToFile, "-format", format,  "-o", pathToNewFile};
             try {
                  Util.executeCommandAndGetOutput(arrayValue, true);
             }
             catch(Exception e){
                  e.printStackTrace();
                  return;
             }
   }


}
