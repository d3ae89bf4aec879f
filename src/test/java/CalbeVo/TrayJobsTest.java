package CalbeVo;

import static org.junit.Assert.*;

import CalbeVo.Database.DatabaseInterface;
import CalbeVo.Forms.ProgressForm;
import CalbeVo.NetworkThreads.NetworkCommandThread;
import CalbeVo.Tasks.IndexerThread;
import CalbeVo.Util.SystemTrayInterface;
import RenlaRen.Core.Explorer;
import RenlaRen.Core.MetaTrunxInterface;
import RenlaRen.Core.ThreadXData;
import RenlaRen.DataSet.BackupSet;
import RenlaRen.DataSet.BackupSetContainer;
import com.renlaren.meta.ese.TrunxStub;
import java.awt.Frame;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

/** What is reached through the tray menu, the program's main UI. */
public class TrayJobsTest extends DesktopTestBase
{
	@ClassRule
	public static final TempHome HOME = new TempHome();
	static SystemTrayInterface tray;

	@BeforeClass
	public static void createTray()
	{
		tray = new SystemTrayInterface(sharedData);
		assertTrue(tray.createSystemTray());
	}

	private static BackupSet job(String name)
	{
		return Arrays.stream(sharedData.getTrunkInterface().getBackupSetContainer().DefaultBackupSets).filter(b -> b.getRuleSet().getName().equals(name)).findFirst().get();
	}

	/** Makes a continuous job for a new folder holding one file and runs it as the backup daemon does; returns the file. */
	private static File backUp(String name, String fileName, String text) throws Exception
	{
		File folder = new File(HOME.dir, name);
		folder.mkdirs();
		File file = Files.write(new File(folder, fileName).toPath(), text.getBytes()).toFile();
		BackupSetContainer backups = sharedData.getTrunkInterface().getBackupSetContainer();
		backups.addNewRule(name, new String[] {folder.getPath()}, new String[0], "", "", "", TrunxStub.ScheduleTypes.Continuous, -1, true);
		// what the backup daemon does to run a job
		sharedData.getTrunkInterface().initialize();
		sharedData.getTrunkInterface().startDatabase();
		int i = backups.findBackupRule(name);
		backups.DefaultBackupSets[i].started();
		sharedData.getTaskmanager().serviceBackup(MetaTrunxInterface.hostGuid.getGuid(), backups.DefaultBackupSets[i].getStartLocation(), i);
		return file;
	}

	/** View Activity, then Stop and Start a job from its row. */
	@Test
	public void stopAndStartAJobInTheActivityView() throws Exception
	{
		File folder = new File(HOME.dir, "Photos");
		folder.mkdirs();
		assertTrue(sharedData.getTrunkInterface().getBackupSetContainer().addNewRule("Photos", new String[] {folder.getPath()}, new String[0], "", "", "", TrunxStub.ScheduleTypes.Continuous, -1, true));
		JMenuItem viewActivity = field(tray, "reportItem");
		SwingUtilities.invokeAndWait(viewActivity::doClick);
		ProgressForm form = showingWindow(ProgressForm.class);
		JTable table = find(form, JTable.class, t -> true);
		int row = 0;
		while (!"Photos".equals(table.getValueAt(row, 0)))
			row++;
		table.setRowSelectionInterval(row, row);
		button(form, JButton.class, "Stop").doClick();
		assertTrue(job("Photos").isStopTransfer());
		button(form, JButton.class, "Start").doClick();
		assertTrue(job("Photos").isRunImmediately());
		assertNotNull(find(form, JLabel.class, l -> l.getText().startsWith("Photos has been set to start")));
		form.dispose();
	}

	/** The tray's Pause transfers item pauses every transfer and resumes them again. */
	@Test
	public void pauseAndResumeAllTransfers() throws Exception
	{
		JMenuItem item = field(tray, "controlActivityItem");
		item.doClick();
		assertTrue(SharedData.pauseAllTransfers);
		assertEquals("Resume transfers", item.getText());
		item.doClick();
		assertFalse(SharedData.pauseAllTransfers);
		assertEquals("Pause transfers", item.getText());
	}

	/** After a job backs a file up, the tray shows it, the account usage and the activity. */
	@Test
	public void trayShowsUsageActivityAndRecentlyTransferredFiles() throws Exception
	{
		backUp("Reports", "report.txt", "quarterly report");
		JMenu recent = field(tray, "showTransferredItem");
		JMenuItem first = field(tray, "transferredItem1");
		waitFor("recently transferred file", () -> {
			recent.setSelected(true);
			recent.setSelected(false);
			return first.getText().equals("report.txt");
		});
		// what the backup daemon does every pass
		sharedData.getTrunkInterface().getTrunkExplorer().getCurrentUsage();
		tray.setCurrentUsage();
		tray.updateActivity();
		assertTrue(Explorer.CURRENT_ACCOUNT_SIZE > 0);
		assertFalse(Explorer.blockUploads);
		assertTrue(((JMenuItem) field(tray, "usageItem")).getText().matches("0\\.00% of .* used\\."));
		assertEquals("Transfers complete", ((JMenuItem) field(tray, "activityItem")).getText());
	}

	/** When a backed-up folder is set to a deleted state, its children's rows leave the local database, not its own. */
	@Test
	public void deletedFolderStateRemovesItsChildrensRows() throws Exception
	{
		File minutes = backUp("Minutes", "minutes.txt", "monday minutes");
		DatabaseInterface db = sharedData.getTrunkInterface().getDatabaseInterface();
		waitFor("the backup", () -> job("Minutes").isFinished());
		assertNotNull(db.getEFSObjectByPath(minutes.getPath()));
		String folderID = db.getEFSObjectByPath(minutes.getParent()).getObjectUUID().getGuid();
		// what the background task thread does once the service has moved the folder's children to the trash
		sharedData.getTrunkInterface().updateChildrenRecordObjectState(folderID, ThreadXData.OBJECT_STATE_DEL_TRASH);
		assertNull(db.getEFSObjectByPath(minutes.getPath()));
		assertNotNull(db.getEFSObjectByGuid(folderID));
	}

	/** The website link signs the user in on the web site with the session it carries. */
	@Test
	public void websiteLinkCarriesASessionTheServiceAccepts() throws Exception
	{
		String url = sharedData.getUrlConstants().getMyAccountPage();
		assertTrue(url.startsWith(CalbeVo_2.applicationFunctionalUrl + "/account/autologin.aspx?"));
		Map<String, String> query = new HashMap<>();
		for (String pair : url.substring(url.indexOf('?') + 1).split("&"))
			query.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
		assertEquals("1", query.get("tab"));
		TrunxStub.SignedAuthCredentials credentials = new TrunxStub.SignedAuthCredentials();
		credentials.setEmail(URLDecoder.decode(query.get("user"), "UTF-8"));
		credentials.setPayload(query.get("session"));
		credentials.setSalt(URLDecoder.decode(query.get("date"), "UTF-8"));
		assertEquals(USER, credentials.getEmail());
		assertEquals(TrunxStub.MethodResults._Success, new MetaTrunxInterface().SignedAuth(credentials).getMethodResult().getValue());
	}

	/** "Add to Backup" makes a continuous job for the folder, which reaches the service. */
	@Test
	public void addToBackupMakesAContinuousJob() throws Exception
	{
		File folder = new File(HOME.dir, "Letters");
		folder.mkdirs();
		assertEquals("Success", tray.addFolderToBackup(folder.getPath()));
		BackupSetContainer backups = sharedData.getTrunkInterface().getBackupSetContainer();
		backups.updateBackupRules();
		TrunxStub.BackupRuleSet stored = Arrays.stream(sharedData.getTrunkInterface().getTrunkExplorer().getBackupConfiguration().getBackupRuleSets().getBackupRuleSet())
				.filter(r -> r.getName().equals("Letters")).findFirst().get();
		assertEquals(TrunxStub.ScheduleTypes.Continuous, stored.getScheduleType());
	}

	/** The shell extension's "Exclude_Backup" command, sent to the command thread's socket, excludes a subfolder from its job instead of sharing it. */
	@Test
	public void excludeBackupCommandExcludesTheSubfolder() throws Exception
	{
		File folder = new File(HOME.dir, "Papers"), drafts = new File(folder, "drafts");
		drafts.mkdirs();
		File kept = Files.write(new File(folder, "paper.txt").toPath(), "paper".getBytes()).toFile();
		File dropped = Files.write(new File(drafts, "draft.txt").toPath(), "draft".getBytes()).toFile();
		assertEquals("Success", tray.addFolderToBackup(folder.getPath()));
		assertTrue(job("Papers").fileSatisfiesRule(dropped, true));
		int port;
		try (ServerSocket free = new ServerSocket(0))
		{
			port = free.getLocalPort();
		}
		NetworkCommandThread commands = new NetworkCommandThread(sharedData, port, 0);
		commands.setDaemon(true);
		commands.start();
		String[] reply = new String[1];
		waitFor("command port", () -> {
			try (Socket socket = new Socket("127.0.0.1", port))
			{
				socket.getOutputStream().write(("Exclude_Backup " + drafts.getPath()).getBytes());
				reply[0] = new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
				return true;
			}
			catch (IOException e)
			{
				return false;
			}
		});
		assertFalse(job("Papers").fileSatisfiesRule(dropped, true));
		assertTrue(job("Papers").fileSatisfiesRule(kept, true));
		assertEquals("Success", reply[0]);
		// the indexer still scans a sibling folder whose name begins with the excluded one's
		IndexerThread indexer = new IndexerThread(sharedData.getTrunkInterface(), false, -1);
		assertTrue(indexer.isExcludedByJobs(drafts.getPath()));
		assertFalse(indexer.isExcludedByJobs(new File(folder, "drafts2").getPath()));
	}

	/** Help > View log opens the log window with what the program printed. */
	@Test
	public void viewLogShowsWhatTheProgramPrinted() throws Exception
	{
		System.out.println("a line for the log window");
		((JMenuItem) field(tray, "logItem")).doClick();
		String title = CalbeVo_2.applicationName + " Log";
		waitFor("log window", () -> Arrays.stream(Frame.getFrames()).anyMatch(f -> f.isShowing() && f.getTitle().equals(title)));
		Frame log = Arrays.stream(Frame.getFrames()).filter(f -> f.getTitle().equals(title)).findFirst().get();
		waitFor("printed line", () -> find(log, JTextArea.class, t -> t.getText().contains("a line for the log window")) != null);
	}
}
