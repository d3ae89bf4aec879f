package CalbeVo;

import RenlaRen.Core.Explorer;
import RenlaRen.Core.ThreadXData;

import CalbeVo.Forms.ManagerForm;
import CalbeVo.Util.MacSystemTrayInterface;
import CalbeVo.Util.RegistryPreferences;
import CalbeVo.Util.SystemTrayInterface;
import CalbeVo.Wizard.WizardMainForm;
import RenlaRen.WebDav.WebDavService;

import java.awt.Color;
import java.io.File;

import javax.swing.UIManager;

import org.jdesktop.jdic.desktop.Desktop;

/**
 * Main class of the desktop program: brand names, versions, folders and flags shared by every
 * screen, and static wrappers around the one system tray icon. main() opens the tray and starts the
 * setup wizard, which signs in with stored credentials and goes on to the manager.
 */
public class CalbeVo_2 {

	/**
	 * Brand names. The "==" checks in the forms compare against these objects, so
	 * initializeProductProperties assigns the constants themselves. A name sent by the server after
	 * sign-in (TrunkInterface) replaces applicationName.
	 */
	public static String applicationElephantName = "RenlaRen";
	public static String applicationVaultName = "SampleVault";
	public static String applicationCyberDefenderName = "CyberDefender";
	public static String companyElephantName = "RenlaRen";
	public static String applicationName = applicationElephantName;
	public static String companyName = companyElephantName;
	public static String companyDisplayName = companyElephantName;

	public static int cyberDefenderPartnerType = 2;
	public static int partnerType = 0;
	/** Product GUID sent with every sign-in (Explorer's default product string). */
	public static String productID = "DABB69D3-B6E1-40FB-987E-3F695BFC772F";

	/** Web site links; the server may replace applicationUrl and applicationResourceUrl at sign-in. */
	public static String applicationUrl = "https://www.vendor-one.example";
	public static String applicationFunctionalUrl = applicationUrl;
	public static String applicationResourceUrl = "";

	/**
	 * The backup configuration stores ThreadXData.VERSION; stored rules older than SyncVersion get
	 * the customized wizard, older than ArchivingVersion the archiving notice.
	 */
	public static String Version = ThreadXData.VERSION;
	public static String displayVersion = Version;
	public static String SyncVersion = Version;
	public static String ArchivingVersion = Version;

	public static String universalFontName = "Lucida Grande";
	public static int defaultMenuFontSize = 12;
	public static Color applicationFontColor = new Color(0, 108, 255);

	/**
	 * Empty: resources are looked up on the class path (e.g. "/Images/...") and runtime files under
	 * user.dir. On a Mac it names the bundle below "/Applications", with a "/" at each end.
	 */
	public static String resourcesDir = "";
	/** Set by the wizard (setDefaultJobs) or read from the configuration (launchManager) while empty. */
	public static String rootFolderPath = "";
	public static String syncFolderPath = System.getProperty("user.home") + File.separator + "My " + applicationName + File.separator + "Everywhere";
	public static String backupFolderPath = System.getProperty("user.home") + File.separator + "My " + applicationName + File.separator + "Backup";

	public static boolean syncEnabled = true;
	public static boolean iconOverlaysEnabled = false;
	public static boolean rightClickEnabled = false;
	public static boolean is64BitMachine = System.getProperty("os.arch").indexOf("64") != -1;

	public static BackupDaemon backupDaemon = null;

	private static SharedData sharedData = null;
	private static SystemTrayInterface systemTray = null;

	public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			initialize();
			sharedData = new SharedData(false);

			if (SharedData.osName.indexOf("Mac") != -1)
				systemTray = new MacSystemTrayInterface(sharedData);
			else
				systemTray = new SystemTrayInterface(sharedData);
			systemTray.createSystemTray();

			// run() signs in with the stored credentials and opens the manager, or shows the wizard
			new Thread(new WizardMainForm(sharedData)).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the product names, the resources folder and the Explorer plug-in flags. Must run before
	 * the image and file resource tables load, since they read resourcesDir once.
	 */
	public static void initialize() {
		initializeProductProperties(partnerType);
		if (SharedData.osName.indexOf("Mac") != -1) {
			if (companyName.equals(companyElephantName))
				resourcesDir = "/RenlaRen.app/Contents/Resources/Java/";
			else
				resourcesDir = "/" + applicationName + ".app/Contents/Resources/Java/";
			if (!new File("/Applications" + resourcesDir).exists())
				resourcesDir = "";
		}
		iconOverlaysEnabled = RegistryPreferences.get("IconOverlay", "false").equals("true");
		rightClickEnabled = RegistryPreferences.get("RightClick", "false").equals("true");
		// the proxy settings that login reads live in the drive's configuration folder
		WebDavService.initializeStatic();
	}

	public static void initializeProductProperties(int partner) {
		partnerType = partner;
		if (partner == cyberDefenderPartnerType) {
			applicationName = applicationCyberDefenderName;
			companyName = applicationCyberDefenderName;
		} else {
			applicationName = applicationElephantName;
			companyName = companyElephantName;
		}
		companyDisplayName = companyName;
	}

	/**
	 * The desktop's folder for the stored credential, proxy and report files: Runtime/configuration
	 * next to the database folder. Created on demand.
	 */
	public static File getConfigDir() {
		String runtimeDir = resourcesDir.equals("") ? System.getProperty("user.dir") + File.separator + "Runtime" : "/Applications" + resourcesDir + "Runtime";
		File configDir = new File(runtimeDir, "configuration");
		if (!configDir.isDirectory() && !configDir.mkdirs())
			throw new RuntimeException("Can't create directory: " + configDir);
		return configDir;
	}

	public static void showBalloonMessage(String caption, String message, int type) {
		if (systemTray != null)
			systemTray.showBalloonMessage(caption, message, type);
	}

	public static void setSystemTrayIcon(int state) {
		if (systemTray != null)
			systemTray.setSystemTrayIcon(state);
	}

	public static void setCurrentUsage() {
		if (systemTray != null)
			systemTray.setCurrentUsage();
	}

	public static void updateActivity() {
		if (systemTray != null)
			systemTray.updateActivity();
	}

	public static void showSyncShareMessage() {
		if (systemTray != null)
			systemTray.showSyncShareMessage();
	}

	public static boolean isShowTrayMessages() {
		return systemTray == null || systemTray.isShowTrayMessages();
	}

	public static void setShowTrayMessages(boolean showTrayMessages) {
		if (systemTray != null)
			systemTray.setShowTrayMessages(showTrayMessages);
	}

	/** Account usage as shown in the preferences, e.g. "1.5 GB". */
	public static String getCurrentUsageStr() {
		return RenlaRen.WebDav.Util.Util.toFriendlyByteString(Explorer.CURRENT_ACCOUNT_SIZE);
	}

	public static void openMainFolder() {
		try {
			Desktop.open(new File(rootFolderPath));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Hands over to the manager (stops the backup daemon and transfers) when there is one. */
	public static void exitApplication() {
		ManagerForm manager = sharedData == null ? null : sharedData.getManager();
		if (manager != null)
			manager.exitApplication();
		System.exit(0);
	}

	/**
	 * The service just stops: the service manager starts it again. The desktop starts
	 * CalbeVoRestart, which launches the program again after five seconds, and exits.
	 */
	public static void restartApplication(boolean serviceMode) {
		if (serviceMode) {
			CalbeVoService.stop();
			return;
		}
		try {
			String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
			new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), CalbeVoRestart.class.getName()).inheritIO().start();
		} catch (Exception e) {
			e.printStackTrace();
		}
		exitApplication();
	}
}
