package CalbeVo.Util;

import java.util.prefs.Preferences;

 /**
  * Stores string settings in the user preferences node for this package.
  */
 public class RegistryPreferences {


	    public static String get(String strKey, String strDefaultValue )  {
	        try {
	        	Preferences iconPreference = Preferences.userNodeForPackage(RegistryPreferences.class);
	        	String strValue = iconPreference.get(strKey, strDefaultValue);
	            return strValue;
	        } catch( Exception ex ) {
	            ex.printStackTrace();
	            return "";
	        }
	    }

	    public static boolean put(String strKey, String strValue )  {
	        try {
	        	Preferences iconPreference = Preferences.userNodeForPackage(RegistryPreferences.class);
	        	iconPreference.put(strKey, strValue);
	            return true;
	        } catch( Exception ex ) {
	            ex.printStackTrace();
	            return false;
	        }
	    }
	    public static boolean remove(String strKey )  {
	        try {
	        	Preferences iconPreference = Preferences.userNodeForPackage(RegistryPreferences.class);
	        	iconPreference.remove(strKey);
	            return true;
	        } catch( Exception ex ) {
	            ex.printStackTrace();
	            return false;
	        }
	    }
 }
