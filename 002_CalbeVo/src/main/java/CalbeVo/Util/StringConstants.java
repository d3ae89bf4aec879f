package CalbeVo.Util;

/**
 * This class defines a number of constants that all classes can use.
 */
public class StringConstants {

	/**
	 * Each constant's value is the same as its name.
	 */
	public static String LastSyncEventTime = "LastSyncEventTime";
	public static String LastSyncEventID = "LastSyncEventID";
	
}
