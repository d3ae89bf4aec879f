/*
 * Holds the constants and lookup tables that the client shares. These cover object type codes and
 * arrays grouping them by role (container, file, upload, download, restore, undelete), file
 * extension groups, Windows directory lists for backup selection, and transfer sizes and retry
 * limits. They also cover thread, object and sync-share state codes. Most members are public,
 * static and not final, so any code can reassign them. Only strWebRoot, trunxInterface and the
 * role arrays belong to each instance.
 */
package RenlaRen.Core;

public class ThreadXData
{

	public static String VERSION = "4.3.0";
	public static String PRODUCTCODE = "56F814AA-41D1-4449-B843-33ADE10DA589";
	public String strWebRoot = "http://test.storageservice.example/";
	/**
	 * Not assigned here, so it is null until the holder of the instance sets it.
	 */
	public TrunxInterface trunxInterface;

	public static int OBJTYPE_INVALID = -1;
	public static int OBJTYPE_TRUNK_ROOT = 0;
	/**
	 * The directory codes span MIN_DIR 100 to MAX_DIR 200; SB_DIR at 150 falls inside that span,
	 * and FILE at 200 equals its upper bound.
	 */
	public static int OBJTYPE_DIR = 100;
	public static int OBJTYPE_MIN_DIR = 100;
	public static int OBJTYPE_MAX_DIR = 200;
	public static int OBJTYPE_SB_DIR = 150;
	public static int OBJTYPE_FILE = 200;
	public static int OBJTYPE_FILE_REF = 225;
	public static int OBJTYPE_DIFF = 250;
	public static int OBJTYPE_ENC_FILE = 300;
	public static int OBJTYPE_ENC_FILE_REF = 325;
	public static int OBJTYPE_TRASH_ROOT = 400;
	public static int OBJTYPE_LOCAL_DRIVE = 500;
	public static int OBJTYPE_SB_LOCAL_DRIVE = 550;
	public static int OBJTYPE_LOCAL_ROOT = 600;
	public static int OBJTYPE_SCHED_ROOT = 700;
	public static int OBJTYPE_HOST = 800;
	
	/**
	 * Membership tables checked against object type codes. One code can appear in several tables:
	 * OBJTYPE_HOST (800), for example, is a container and is both uploadable and downloadable.
	 */
	public int[] ContainerTypes = { OBJTYPE_TRUNK_ROOT, OBJTYPE_DIR, OBJTYPE_TRASH_ROOT,
			OBJTYPE_LOCAL_DRIVE, OBJTYPE_LOCAL_ROOT, OBJTYPE_SCHED_ROOT, OBJTYPE_HOST, OBJTYPE_SB_DIR, OBJTYPE_SB_LOCAL_DRIVE };
	public int[] FileTypes = { OBJTYPE_FILE, OBJTYPE_ENC_FILE,
			OBJTYPE_FILE_REF, OBJTYPE_ENC_FILE_REF };
	public int[] UploadableDirs = { OBJTYPE_DIR, OBJTYPE_LOCAL_DRIVE, OBJTYPE_HOST, OBJTYPE_SB_DIR, OBJTYPE_SB_LOCAL_DRIVE };
	public int[] DownloadableDirs = { OBJTYPE_TRUNK_ROOT, OBJTYPE_DIR,
			OBJTYPE_TRASH_ROOT, OBJTYPE_SCHED_ROOT, OBJTYPE_HOST, OBJTYPE_SB_DIR, OBJTYPE_SB_LOCAL_DRIVE };
	/**
	 * Only the two SB types count as restorable.
	 */
	public int[] RestorableDirs = { OBJTYPE_SB_DIR, OBJTYPE_SB_LOCAL_DRIVE };
	public int[] UndeleteableTypes = { OBJTYPE_TRUNK_ROOT,
			OBJTYPE_LOCAL_DRIVE, OBJTYPE_LOCAL_ROOT };

	/**
	 * Extensions are lower case and have no leading dot; each array is one media group.
	 */
	public static String[] saAudioExts = { "wav", "mp3", "aac", "wma", "m4a",
			"m4p" };
	public static String[] saImageExts = { "jpg", "jpeg", "bmp", "gif", "png" };
	public static String[] saVideoExts = { "mov", "wmv", "mpg", "avi" };
	public static String[] saMsftOfficeDocExts = { "doc", "xls", "pdf", "ppt",
			"mdb", "csv", "vsd", "fdr" };
	public static String[] saEmailExts = { "pst" };
	public static String[] saMiscFileExts = { "c", "mydocs", "desk",
			"lfs_root_mycomp", "txt", "htm", "html", "mht" };
	/**
	 * Left null here.
	 */
	public static String[] saCustomExts;

	/**
	 * Fixed promotion codes, with no other meaning defined in this class.
	 */
	public static int PROMOTION_ID_LITE = 46;
	public static int PROMOTION_ID_25GB = 58;
	public static int PROMOTION_ID_50GB = 59;

	/**
	 * Group codes step by 100 from music to email, with OTHER set apart at 1000.
	 */
	public static int TYPEGROUP_MUSIC = 100;
	public static int TYPEGROUP_DOCUMENTS = 200;
	public static int TYPEGROUP_IMAGES = 300;
	public static int TYPEGROUP_VIDEO = 400;
	public static int TYPEGROUP_EMAIL = 500;
	public static int TYPEGROUP_OTHER = 1000;

	/**
	 * Windows directory lists. Some entries begin with the literal text strCurrentUserPath instead
	 * of a drive letter, so they cannot be used as paths unchanged.
	 */
	public static String[] InefficientBackupWindowsDirs = { "C:\\WINDOWS",
			"C:\\DELL", "C:\\TEMP", "C:\\quarantine", "C:\\Config.Msi",
			"C:\\I386", "C:\\MSOCache", "C:\\Intel", "C:\\Swsetup",
			"strCurrentUserPath\\Local Settings\\Temp",
			"strCurrentUserPath\\Cookies" };
	public static String[] EfficientBackupWindowsDirs = {
			"strCurrentUserPath\\Desktop", "strCurrentUserPath\\Favorites",
			"strCurrentUserPath\\Local Settings\\Application Data\\Microsoft\\Out",
			"strCurrentUserPath\\Local Settings\\Application Data\\IsolatedStorage",
			"strCurrentUserPath\\My" };

	/**
	 * The chunk is five BUFFER_SIZE buffers: 5 × 65536 = 327680 bytes.
	 */
	public static int CHUNK_LENGTH = 320 * 1024;	// 327680
	public static int BUFFER_SIZE = 64 * 1024;	// 65536
	public static int MAX_CONNECTION_RETRIES = 3;
	public static int MAX_AUTH_RETRIES = 10;
	/**
	 * Thread states run from 0 (stopped) to 3 (finished).
	 */
	public static int THREAD_STATE_STOPPED = 0;
	public static int THREAD_STATE_RUNNING = 1;
	public static int THREAD_STATE_PAUSE = 2;
	public static int THREAD_STATE_FINISHED = 3;

	/**
	 * Object state codes rise from INVALID (-1) through the completion values 100 to 175, then to
	 * version, trash and deletion values from 200 to 900.
	 */
	public static int OBJECT_STATE_INVALID = -1;
	public static int OBJECT_STATE_INCOMPLETE = 0;
	public static int OBJECT_STATE_COMPLETE = 100;
	public static int OBJECT_STATE_SUPER_COMPLETE = 110;
	public static int OBJECT_STATE_SYNC = 125;
	public static int OBJECT_STATE_ALL_COMPLETE = 150;
	public static int OBJECT_STATE_LOCAL_DELETED = 175;

	public static int OBJECT_STATE_BACKFILE = 200;
	public static int OBJECT_STATE_VERSION = 300;
	public static int OBJECT_STATE_TRASH = 700;
	public static int OBJECT_STATE_DEL_TRASH = 800;
	public static int OBJECT_STATE_VERSION_PURGED = 850;
	public static int OBJECT_STATE_LOCAL_DELETED_PURGED = 850;
	public static int OBJECT_STATE_DEL_FILESYSTEM = 900;

	/**
	 * Sync-share states run 1 to 3, from initiated to accepted to revoked.
	 */
	public static int SYNC_SHARE_INIT = 1;
	public static int SYNC_SHARE_ACCEPTED = 2;
	public static int SYNC_SHARE_REVOKED = 3;
	public static boolean FEATURE_ICON_OVERLAYS = true;
}
