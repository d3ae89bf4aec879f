package CalbeVo;

import static org.junit.Assert.*;

import CalbeVo.Forms.ManagerForm;
import RenlaRen.Core.ThreadXData;
import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.ClassRule;
import org.junit.Test;
import servicestore.ServiceStore;

/**
 * The program's start (CalbeVo_2.main) for an account set up earlier: it signs in with the saved
 * password, goes straight to the manager and runs the backup daemon, which backs the job up.
 */
public class StartTest extends DesktopTestBase
{
	@ClassRule
	public static final TempHome HOME = new TempHome();


	@Test
	public void startSignsInAndRunsTheManagerAndDaemon() throws Exception
	{
		// set up earlier: the "My <app>" job as the wizard makes it, stored as the daemon stores it
		String root = new File(HOME.dir, "My " + CalbeVo_2.applicationName).getPath();
		wizardMethods.createRootFolder(root);
		wizardMethods.addFolderToBackup(root);
		sharedData.getTrunkInterface().getBackupSetContainer().updateBackupRules();
		Files.write(new File(root, "hello.txt").toPath(), "hello".getBytes());

		CalbeVo_2.main(new String[0]);
		waitFor("manager", () -> Arrays.stream(Frame.getFrames()).anyMatch(f -> f instanceof ManagerForm));
		waitFor("daemon", () -> CalbeVo_2.backupDaemon != null && CalbeVo_2.backupDaemon.getThreadState() == ThreadXData.THREAD_STATE_RUNNING);
		assertTrue(CalbeVo_2.backupDaemon.isAlive());
		// the daemon's task manager uploads the job's file
		waitFor("uploaded file", () -> ServiceStore.get().search(USER, "hello.txt").stream().anyMatch(o -> o.complete));
	}
}
