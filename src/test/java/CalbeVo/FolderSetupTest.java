/*
 * Runs the newer setup wizard on the signed-in account, which has no jobs yet, and checks what it
 * leaves behind. It starts WizardMainForm on its own thread and clicks through the folder, backup
 * and finish cards, waiting for each to show. It then presses Launch and waits until the manager
 * is set in the SharedData. The checks read the single backup job, the sync job and the root
 * setting from the containers, then poll the service until the backup job's rule set is stored
 * there.
 */
package CalbeVo;

import static org.junit.Assert.*;

import CalbeVo.Wizard.WizardBackupPanel;
import CalbeVo.Wizard.WizardFinish;
import CalbeVo.Wizard.WizardMainFolder;
import CalbeVo.Wizard.WizardMainForm;
import RenlaRen.DataSet.BackupSet;
import RenlaRen.DataSet.BackupSetContainer;
import RenlaRen.DataSet.DeviceSet;
import com.renlaren.meta.ese.TrunxStub;
import java.awt.Component;
import java.io.File;
import java.util.Arrays;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import org.junit.ClassRule;
import org.junit.Test;

/** The wizard's folder card and default jobs, then Launch hands over to the manager. */
public class FolderSetupTest extends DesktopTestBase
{
	@ClassRule
	public static final TempHome HOME = new TempHome();


	@Test
	public void folderAndDefaultJobsThenLaunch() throws Exception
	{
		// signed in with the saved password and no jobs yet: the wizard opens on the folder card
		SharedData sd = new SharedData(false);
		WizardMainForm form = new WizardMainForm(sd);
		new Thread(form).start();
		// The form runs on its own thread, so each card is polled for until it is showing.
		waitFor("folder card", () -> find(form, WizardMainFolder.class, Component::isShowing) != null);
		// the folder card offers user.home (the temp home) for the "My <app>" folder
		button(form, JButton.class, "Next").doClick();

		// The wizard creates its folders under the temp home the class rule set as user.home.
		File root = new File(HOME.dir, "My " + CalbeVo_2.applicationName);
		waitFor("folders", () -> new File(root, "Everywhere").isDirectory() && new File(root, "Backup").isDirectory());
		waitFor("backup card", () -> find(form, WizardBackupPanel.class, Component::isShowing) != null);
		button(form, JButton.class, "Skip Introduction").doClick();
		waitFor("finish card", () -> find(form, WizardFinish.class, Component::isShowing) != null);
		// The finish card's first check box is cleared before Launch.
		find(find(form, WizardFinish.class, c -> true), JCheckBox.class, c -> true).setSelected(false);
		button(form, JButton.class, "Launch").doClick();
		waitFor("manager", () -> sd.getManager() != null);

		BackupSetContainer backups = sd.getTrunkInterface().getBackupSetContainer();
		assertEquals(1, backups.DefaultBackupSets.length);
		BackupSet backup = backups.DefaultBackupSets[0];
		assertEquals("My " + CalbeVo_2.applicationName, backup.getRuleSet().getName());
		assertEquals(root.getPath(), backup.getPathArray()[0]);
		assertEquals(root.getPath(), backups.getSetting(BackupSetContainer.SettingRenlarenRoot));
		DeviceSet sync = sd.getTrunkInterface().getDeviceSetContainer().DefaultDeviceSets[0];
		assertEquals("Sync Job", sync.getRuleSet().getName());
		assertEquals(DeviceSet.directionSync, sync.getIDirection());
		// Launch leaves the backup daemon running.
		assertTrue(CalbeVo_2.backupDaemon.isAlive());

		// the daemon hands the new jobs to the service
		waitFor("stored backup job", () -> {
			try
			{
				// Any error while reading the stored configuration returns false, so the poll
				// tries again.
				TrunxStub.BackupRuleSet[] stored = sd.getTrunkInterface().getTrunkExplorer().getBackupConfiguration().getBackupRuleSets().getBackupRuleSet();
				return stored != null && Arrays.stream(stored).anyMatch(r -> r.getName().equals(backup.getRuleSet().getName()));
			}
			catch (Exception e)
			{
				return false;
			}
		});
	}
}
