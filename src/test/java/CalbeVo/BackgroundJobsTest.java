package CalbeVo;

import static org.junit.Assert.*;

import CalbeVo.Util.RegistryPreferences;
import RenlaRen.Core.MetaTrunxInterface;
import RenlaRen.Core.ThreadXData;
import RenlaRen.DataSet.BackupSet;
import RenlaRen.DataSet.BackupSetContainer;
import RenlaRen.DataSet.DeviceSet;
import RenlaRen.DataSet.DeviceSetContainer;
import RenlaRen.DataSet.EFSObject;
import RenlaRen.WebDav.Impl.EFSCredential;
import com.renlaren.meta.ese.TrunxStub;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import servicestore.ServiceStore;

/**
 * The background side: this JVM is host "HOSTA", signed in as the desktop signs in, with
 * a backup job, a sync job and the BackupDaemon running them; a second device is the headless
 * service (CalbeVoService) in its own JVM, with this machine's own host name and its sync job.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BackgroundJobsTest extends DesktopTestBase
{
	static final File HOME = tempHome(), WORK = new File("bg").getAbsoluteFile(), TMP = new File(WORK, "tmp");
	static final File DATA = new File(WORK, "Docs/Sub"), SYNC_A = new File(WORK, "synca"), SYNC_B = new File(WORK, "syncb");
	static
	{
		// the jobs leave out java.io.tmpdir, and the build folder may lie below /tmp
		TMP.mkdirs();
		System.setProperty("java.io.tmpdir", TMP.getPath());
	}
	static BackupDaemon daemon;
	static Process service;

	/**
	 * Shadows the base's sign-in, so that this class's static set-up (the preferences, which hold
	 * the host name, and java.io.tmpdir) comes before it; then starts the daemon and the service.
	 */
	@BeforeClass
	public static void signIn() throws Exception
	{
		DesktopTestBase.signIn();
		// the other device (this machine's host name): its sync job, run by the service, which
		// schedules jobs for a paid account set to service mode ("As A Service")
		ServiceStore.get().updateAccount(USER, a -> a.subType = "Pro");
		wizardMethods.createSyncRule(SYNC_B.getPath());
		sharedData.getTrunkInterface().getDeviceSetContainer().updateBackupRules();
		BackupSetContainer backups = sharedData.getTrunkInterface().getBackupSetContainer();
		backups.addSetting(BackupSetContainer.SettingServiceMode, BackupSetContainer.SettingTrue);
		backups.updateBackupRules();

		// this JVM as HOSTA: a backup job checked for changes every minute, and a sync job
		RegistryPreferences.put("RenlaRenHostName", "HOSTA");
		assertTrue(wizardMethods.login(USER, PASSWORD, true));
		wizardMethods.createSyncRule(SYNC_A.getPath());
		backups = sharedData.getTrunkInterface().getBackupSetContainer();
		backups.addNewRule("Sub", new String[] { DATA.getPath() }, null, "", "", "", TrunxStub.ScheduleTypes.Continuous, -1, true);
		backups.addSetting(BackupSetContainer.SettingContinousFrequency, "1");
		backups.updateBackupRules();
		sharedData.getTrunkInterface().getDeviceSetContainer().updateBackupRules();
		assertTrue(wizardMethods.login(USER, PASSWORD, true));
		new File(DATA, "sub").mkdirs();
		SYNC_A.mkdirs();
		SYNC_B.mkdirs();
		Files.write(new File(DATA, "a.txt").toPath(), "first file".getBytes());
		Files.write(new File(DATA, "b.txt").toPath(), "second file".getBytes());
		byte[] bin = new byte[300000];
		new java.util.Random(1).nextBytes(bin);
		Files.write(new File(DATA, "sub/c.bin").toPath(), bin);
		daemon = new BackupDaemon(sharedData);
		daemon.start();
		waitFor("daemon", () -> daemon.getThreadState() == ThreadXData.THREAD_STATE_RUNNING);
		daemon.startOverlayServer();

		File dir = new File(WORK, "hostb");
		new File(dir, "Runtime/sconfiguration").mkdirs();
		new EFSCredential(new File(dir, "Runtime/sconfiguration"), USER, PASSWORD);
		service = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-Dservicestore.dir=" + System.getProperty("servicestore.dir"),
				"-Duser.home=" + dir, "-Djava.io.tmpdir=" + TMP, "-cp", System.getProperty("java.class.path"), "CalbeVo.CalbeVoService")
				.directory(dir).redirectErrorStream(true).redirectOutput(new File(dir, "service.log")).start();
	}

	@AfterClass
	public static void stop() throws Exception
	{
		if (service != null)
			service.destroy();
		if (daemon != null)
			daemon.setThreadState(ThreadXData.THREAD_STATE_STOPPED);
		if (service != null)
			service.waitFor();
		RegistryPreferences.remove("RenlaRenHostName");
		deleteTree(WORK);
		deleteTree(HOME);
	}

	/** Waits up to three minutes (the jobs look for changes every minute and for sync events every minute). */
	static void waitLong(String what, BooleanSupplier condition) throws InterruptedException
	{
		for (long end = System.currentTimeMillis() + 180000; !condition.getAsBoolean(); Thread.sleep(500))
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
	}

	/** Names of the objects listed online in the backup of that local folder, older versions included. */
	static List<String> online(File folder)
	{
		TrunkInterface trunk = sharedData.getTrunkInterface();
		EFSObject object = trunk.getEFSObjectForPath("/" + BackupSet.backupDir + "/" + MetaTrunxInterface.strHost + folder.getPath());
		List<String> names = new ArrayList<>();
		if (object != null)
			for (Object child : trunk.backupListAll(object.getObjectUUID().getGuid()))
				names.add(((EFSObject) child).getObjectName());
		return names;
	}

	static String text(File file)
	{
		try
		{
			return new String(Files.readAllBytes(file.toPath()));
		}
		catch (java.io.IOException e)
		{
			return "";
		}
	}

	static String ask(int port, String request) throws Exception
	{
		try (Socket socket = new Socket("127.0.0.1", port))
		{
			socket.getOutputStream().write(request.getBytes());
			return new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
		}
	}

	static void assertSameFiles(File expected, File actual) throws Exception
	{
		assertEquals(Arrays.asList(expected.list()).stream().sorted().toList(), Arrays.asList(actual.list()).stream().sorted().toList());
		for (File e : expected.listFiles())
			if (e.isDirectory())
				assertSameFiles(e, new File(actual, e.getName()));
			else
				assertArrayEquals(Files.readAllBytes(e.toPath()), Files.readAllBytes(new File(actual, e.getName()).toPath()));
	}

	@Test
	public void t1_backupJobRunsAndItsFilesListOnline() throws Exception
	{
		waitLong("backup", () -> online(DATA).containsAll(Arrays.asList("a.txt", "b.txt", "sub")) && online(new File(DATA, "sub")).contains("c.bin"));
	}

	@Test
	public void t2_databaseKeepsTheRecordAndSeesTheChange() throws Exception
	{
		File a = new File(DATA, "a.txt");
		TrunkInterface trunk = sharedData.getTrunkInterface();
		waitLong("record", () -> trunk.differentiate(a) == 0);
		assertEquals(2, trunk.differentiate(new File(DATA, "other.txt")));
		a.setLastModified(a.lastModified() + 5000);
		assertEquals(1, trunk.differentiate(a));
	}

	@Test
	public void t3_changedFileUploadsANewVersion() throws Exception
	{
		// saved as editors save: a new file renamed over the old one
		for (String name : new String[] { "a.txt", "b.txt" })
		{
			File saved = new File(DATA, "." + name + ".tmp");
			Files.write(saved.toPath(), (name + ", edited").getBytes());
			assertTrue(saved.renameTo(new File(DATA, name)));
		}
		waitLong("new versions", () -> online(DATA).stream().filter(n -> n.equals("a.txt") || n.equals("b.txt")).count() == 4);
	}

	@Test
	public void t4_restoreJobBringsTheFilesBackByteForByte() throws Exception
	{
		// a restore job as the vault browser's Restore makes it (ExplorerForm.handleRestore)
		File target = new File(WORK, "restored");
		DeviceSetContainer devices = sharedData.getTrunkInterface().getDeviceSetContainer();
		int index = devices.AddToDefaultBackupSets("Sub");
		DeviceSet restore = devices.DefaultDeviceSets[index];
		restore.addNewRule(TrunxStub.Verbs.Include, null, "/" + BackupSet.backupDir + "/" + MetaTrunxInterface.strHost + DATA.getPath(), TrunxStub.Predicates.FolderName);
		restore.getRuleSet().setStrTargetPath(target.getPath());
		restore.getRuleSet().setSchedule(TrunxStub.Schedules.OneTime);
		restore.getRuleSet().setOverwriteDirective(TrunxStub.OverwriteDirectives.KeepOriginalAlways);
		restore.setIDirection(DeviceSet.directionDownload);
		restore.getRuleSet().setIDirection(DeviceSet.directionDownload);
		restore.getRuleSet().setEnabled(true);
		restore.setNewRule(false);
		restore.setRuleChanged(true);
		waitLong("restore", () -> restore.isFinished());
		assertSameFiles(DATA, new File(target, "Sub"));
	}

	@Test
	public void t5_syncUploadsAndDownloadsBetweenTwoHosts() throws Exception
	{
		File log = new File(WORK, "hostb/service.log");
		waitLong("service's sync job", () -> text(log).contains("SyncDownload Thread finished scanning"));
		new File(SYNC_A, "New Folder").mkdirs();
		Files.write(new File(SYNC_A, "New Folder/up.txt").toPath(), "from HOSTA".getBytes());
		Files.write(new File(SYNC_B, "down.txt").toPath(), "from the service's host".getBytes());
		waitLong("both ways", () -> new File(SYNC_B, "New Folder/up.txt").length() == 10 && new File(SYNC_A, "down.txt").length() == 23);
		assertSameFiles(SYNC_A, SYNC_B);
	}

	@Test
	public void t6_backupNowOnTheCommandPort() throws Exception
	{
		File now = new File(WORK, "now");
		now.mkdirs();
		Files.write(new File(now, "n.txt").toPath(), "now".getBytes());
		assertEquals("Downloading", ask(55540, "Backup_Now " + new File(now, "n.txt").getPath()));
		waitLong("immediate backup", () -> online(now).contains("n.txt"));
	}

	@Test
	public void t7_overlayPortAnswersAFilesStatus() throws Exception
	{
		String port = ask(55550, "Main Conn");
		assertEquals("1", ask(Integer.parseInt(port), new File(DATA, "sub/c.bin").getPath()));
		assertEquals("0", ask(Integer.parseInt(ask(55550, "Main Conn")), new File(WORK, "none.txt").getPath()));
	}

	/** The daemon's report to the service (real-time status, usage, actions) comes once a minute, not on every pass. */
	@Test
	public void t8_daemonReportsOnceAMinute() throws Exception
	{
		String key = "realtime:" + MetaTrunxInterface.hostGuid.getGuid();
		waitLong("first report", () -> ServiceStore.get().write(d -> d.values.remove(key)) != null);
		int reports = 0;
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(500))
			if (ServiceStore.get().write(d -> d.values.remove(key)) != null)
				reports++;
		assertTrue(reports + " reports in 20 s", reports <= 1);
	}
}
