/*
 * Static helpers that read, write and delete string values in the java.util.prefs user node for
 * this class's package. Every failure is printed; get then returns an empty string rather than the
 * given default, and put and remove return false.
 */
package CalbeVo.Util;

import java.util.prefs.Preferences;

 public class RegistryPreferences {


	    public static String get(String strKey, String strDefaultValue )  {
	        try {
	        	// A missing key yields strDefaultValue; the node is looked up again on every call.
	        	Preferences preferences = Preferences.userNodeForPackage(RegistryPreferences.class);
	            return preferences.get(strKey, strDefaultValue);
	        } catch( Exception ex ) {
	            ex.printStackTrace();
	            return "";
	        }
	    }

	    public static boolean put(String strKey, String strValue )  {
	        try {
	        	Preferences preferences = Preferences.userNodeForPackage(RegistryPreferences.class);
	        	preferences.put(strKey, strValue);
	            return true;
	        } catch( Exception ex ) {
	            ex.printStackTrace();
	            return false;
	        }
	    }
	    public static boolean remove(String strKey )  {
	        try {
	        	Preferences preferences = Preferences.userNodeForPackage(RegistryPreferences.class);
	        	preferences.remove(strKey);
	            return true;
	        } catch( Exception ex ) {
	            ex.printStackTrace();
	            return false;
	        }
	    }
 }
