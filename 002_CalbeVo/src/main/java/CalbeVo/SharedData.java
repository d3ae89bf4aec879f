package CalbeVo;

import RenlaRen.WebDav.WebDavService;

import CalbeVo.Database.DatabaseInterface;
import CalbeVo.Forms.ManagerForm;
import CalbeVo.Tasks.IndexerThread;
import CalbeVo.Tasks.Sync.SyncLocalCache;
import CalbeVo.Util.UrlConstants;

import com.renlaren.meta.ese.TrunxStub;

import java.util.Hashtable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * State shared by the screens, the backup daemon and the task threads of one process: the trunk
 * interface, the task manager, the manager window, the sync event queue and the transfer totals.
 */
public class SharedData {

	/**
	 * Sync event types as sent by the server. A revoked share also carries
	 * SYNC_SHARE_EVENT_REVOKED as its share state, so the share events match ThreadXData's
	 * SYNC_SHARE_INIT/ACCEPTED/REVOKED.
	 */
	public static final int SYNC_SHARE_EVENT_ADDED = 1, SYNC_SHARE_EVENT_ACCEPTED = 2, SYNC_SHARE_EVENT_REVOKED = 3;
	public static final int SYNC_EVENT_ADDED = 4, SYNC_EVENT_DELETE = 5;

	public static String osName = System.getProperty("os.name");
	public static boolean pauseAllTransfers = false;
	public static int totalJobsRunning = 0;

	private static long currentTransferred = 0;
	private static long totalTransferred = 0;
	private static long transferStartTime = System.currentTimeMillis();
	private static String adHocTransferMessage = "";
	private static String transferStatusMessage = "";

	/** Window showing what the program prints; only processes with a user interface have one. */
	public JavaConsole javaConsole = null;

	private TrunkInterface trunkInterface;
	private TaskManager taskManager;
	private UrlConstants urlConstants = null;
	private ManagerForm manager = null;
	private WebDavService webDav = null;
	private boolean serviceMode = false;
	private boolean showCustomizedWizard = false;
	private int throttlingCPUValue = 1;
	IndexerThread indexer = null;

	private DatabaseInterface syncDatabaseInterface = null;
	private SyncLocalCache syncLocalCache = null;
	private Hashtable syncRestoredFilesHashtable = new Hashtable();
	private LinkedBlockingQueue<TrunxStub.SyncEvent> syncEvents = new LinkedBlockingQueue<TrunxStub.SyncEvent>();

	/**
	 * @param background true for the processes without a user interface (service, overlay server)
	 */
	public SharedData(boolean background) {
		if (!background)
			javaConsole = new JavaConsole();
		trunkInterface = new TrunkInterface();
		taskManager = new TaskManager(this);
	}

	public TrunkInterface getTrunkInterface() {
		return trunkInterface;
	}

	public TaskManager getTaskmanager() {
		return taskManager;
	}

	public UrlConstants getUrlConstants() {
		if (urlConstants == null)
			urlConstants = new UrlConstants(this);
		return urlConstants;
	}

	public ManagerForm getManager() {
		return manager;
	}

	public void setManager(ManagerForm manager) {
		this.manager = manager;
	}

	public WebDavService getWebDav() {
		return webDav;
	}

	public void setWebDav(WebDavService webDav) {
		this.webDav = webDav;
	}

	public boolean isServiceMode() {
		return serviceMode;
	}

	public void setServiceMode(boolean serviceMode) {
		this.serviceMode = serviceMode;
	}

	public boolean isShowCustomizedWizard() {
		return showCustomizedWizard;
	}

	public void setShowCustomizedWizard(boolean showCustomizedWizard) {
		this.showCustomizedWizard = showCustomizedWizard;
	}

	/** 1 (no throttling) to 9, the sleep factor the daemon also hands to Explorer. */
	public void setThrottlingCPUValue(int value) {
		throttlingCPUValue = value;
	}

	/** The indexer last started by TaskManager.index, or null. */
	public IndexerThread getIndexer() {
		return indexer;
	}

	/**
	 * The sync threads share the local database that TrunkInterface.startDatabase opened. Safe to
	 * call repeatedly; the local cache is made once that database exists.
	 */
	public void initializeDatabases() {
		if (syncDatabaseInterface == null)
			syncDatabaseInterface = trunkInterface.getDatabaseInterface();
		if (syncLocalCache == null && syncDatabaseInterface != null)
			syncLocalCache = new SyncLocalCache(this);
	}

	public DatabaseInterface getSyncDatabaseInterface() {
		return syncDatabaseInterface;
	}

	public SyncLocalCache getSyncLocalCache() {
		initializeDatabases();
		return syncLocalCache;
	}

	public Hashtable getSyncRestoredFilesHashtable() {
		return syncRestoredFilesHashtable;
	}

	public void putSyncEvent(TrunxStub.SyncEvent syncEvent) {
		syncEvents.offer(syncEvent);
	}

	/**
	 * Next queued sync event, or null. With wait set it waits up to five seconds for one.
	 */
	public TrunxStub.SyncEvent getSyncEvent(boolean wait) {
		try {
			return wait ? syncEvents.poll(5, TimeUnit.SECONDS) : syncEvents.poll();
		} catch (InterruptedException e) {
			return null;
		}
	}

	/**
	 * Cleared before each pass of the transfer list, which adds the totals of the running sets. The
	 * start time follows the clock while nothing runs, so it marks when the current transfers began.
	 */
	public static synchronized void resetTransferred() {
		currentTransferred = 0;
		totalTransferred = 0;
		if (totalJobsRunning <= 0)
			transferStartTime = System.currentTimeMillis();
	}

	public static synchronized void addCurrentTransferred(long length) {
		currentTransferred += length;
	}

	public static synchronized void addTotalTransferred(long length) {
		totalTransferred += length;
	}

	public static synchronized long getCurrentTransferred() {
		return currentTransferred;
	}

	public static synchronized long getTotalTransferred() {
		return totalTransferred;
	}

	public static long getTransferStartTime() {
		return transferStartTime;
	}

	/** Number of transfer jobs running now. */
	public static int getTransfers() {
		return totalJobsRunning;
	}

	public static void setAdHocTransferMessage(String message) {
		adHocTransferMessage = message;
	}

	public static void setTransferStatusMessage(String message) {
		transferStatusMessage = message;
	}
}
