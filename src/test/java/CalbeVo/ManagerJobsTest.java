package CalbeVo;

import static org.junit.Assert.*;

import CalbeVo.Forms.ManagerForm;
import RenlaRen.Core.ThreadXData;
import RenlaRen.DataSet.BackupSetContainer;
import RenlaRen.WebDav.Impl.EFSCredential;
import java.security.Permission;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

/** The manager window's settings and its Exit and Logout. */
public class ManagerJobsTest extends DesktopTestBase
{
	@ClassRule
	public static final TempHome HOME = new TempHome();
	static ManagerForm manager;

	/** The manager as launchManager opens it, with the backup daemon running. */
	@BeforeClass
	public static void launchManager() throws Exception
	{
		CalbeVo_2.backupDaemon.start();
		SwingUtilities.invokeAndWait(() -> manager = new ManagerForm(sharedData));
		sharedData.setManager(manager);
		waitFor("daemon's database", () -> sharedData.getTrunkInterface().getDatabaseInterface() != null);
	}

	/** Configuration > Run in Background, answered Yes, is kept in the configuration. */
	@Test
	public void runInBackground() throws Exception
	{
		JCheckBoxMenuItem item = field(manager, "jHideManagerMenuItem");
		SwingUtilities.invokeLater(item::doClick);
		button(showingWindow(JDialog.class), JButton.class, "Yes").doClick();
		BackupSetContainer backups = sharedData.getTrunkInterface().getBackupSetContainer();
		waitFor("setting", () -> BackupSetContainer.SettingMinimizeTrue.equals(backups.getSetting(BackupSetContainer.SettingMinimize)));
		assertTrue(item.getState());
	}

	/** Exit and Logout forgets the password, stops the daemon and exits, without hanging. */
	@Test
	public void exitAndLogout() throws Exception
	{
		JMenuItem item = field(manager, "jExitHideMenuItem");
		long start = System.currentTimeMillis();
		// only here: System.exit ends the handler instead of the test JVM
		System.setSecurityManager(new SecurityManager()
		{
			public void checkPermission(Permission perm)
			{
			}

			public void checkExit(int status)
			{
				throw new SecurityException("exit " + status);
			}
		});
		try
		{
			item.doClick();
			fail("no exit");
		}
		catch (SecurityException e)
		{
			assertEquals("exit 0", e.getMessage());
		}
		finally
		{
			System.setSecurityManager(null);
		}
		assertTrue(System.currentTimeMillis() - start < 10000);
		assertEquals("", new EFSCredential(CalbeVo_2.getConfigDir()).getUserName());
		assertTrue(SharedData.pauseAllTransfers);
		assertNotEquals(ThreadXData.THREAD_STATE_RUNNING, CalbeVo_2.backupDaemon.getThreadState());
		assertFalse(manager.isVisible());
	}
}
