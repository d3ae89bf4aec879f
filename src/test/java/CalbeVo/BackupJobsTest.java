/*
 * Drives the desktop's job screens and checks the job containers behind them. Set-up signs in with
 * the wizard's backup and sync jobs. Each test then opens a form, finds controls by tooltip,
 * label, text or field name, and acts on them on the Swing event thread. It then asserts on the
 * shared backups and devices containers. The tests change those containers, so job rows are looked
 * up by name each time.
 */
package CalbeVo;

import static org.junit.Assert.*;

import CalbeVo.Forms.BackupSetConfigPanel;
import CalbeVo.Forms.DetailsForm;
import CalbeVo.Forms.DeviceConfigDetailsForm;
import CalbeVo.Forms.MainForm;
import CalbeVo.Forms.RestorePathIncludeDialog;
import CalbeVo.Tasks.BackupSingleFileThread;
import RenlaRen.DataSet.BackupSet;
import RenlaRen.DataSet.BackupSetContainer;
import RenlaRen.DataSet.DeviceSet;
import RenlaRen.DataSet.DeviceSetContainer;
import com.renlaren.meta.ese.TrunxStub;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import servicestore.ServiceStore;

/**
 * "Manage Backups" (MainForm(SD, STEP_BACKUP) with its BackupSetConfigPanel), the
 * backup job details (DetailsForm) and the restore job details (DeviceConfigDetailsForm).
 */
public class BackupJobsTest extends DesktopTestBase
{
	@ClassRule
	public static final TempHome HOME = new TempHome();
	static String root;
	static BackupSetContainer backups;
	static DeviceSetContainer devices;

	/** An account set up by the wizard (the "My <app>" job and the sync job), signed in again. */
	@BeforeClass
	public static void setUpJobs() throws Exception
	{
		// The wizard's first job backs up this folder, and the sync folder "Everywhere" is created
		// inside it.
		root = new File(HOME.dir, "My " + CalbeVo_2.applicationName).getPath();
		wizardMethods.createRootFolder(root);
		wizardMethods.addFolderToBackup(root);
		wizardMethods.createSyncRule(root + File.separator + "Everywhere");
		sharedData.getTrunkInterface().getBackupSetContainer().updateBackupRules();
		sharedData.getTrunkInterface().getDeviceSetContainer().updateBackupRules();
		// The containers are read only after this second sign-in, so the fields hold the ones it
		// loaded.
		assertTrue(wizardMethods.login(USER, PASSWORD, true));
		backups = sharedData.getTrunkInterface().getBackupSetContainer();
		devices = sharedData.getTrunkInterface().getDeviceSetContainer();
	}


	/**
	 * Comparing as toolTip.equals(...) lets buttons without a tooltip be passed over.
	 */
	private static JButton tip(java.awt.Container c, String toolTip)
	{
		return find(c, JButton.class, b -> toolTip.equals(b.getToolTipText()));
	}

	/**
	 * A linear search by rule-set name, giving -1 when no job has it. It is called again after
	 * each change because adding or deleting a job shifts the indices.
	 */
	private static int row(String name)
	{
		for (int i = 0; i < backups.DefaultBackupSets.length; i++)
			if (backups.DefaultBackupSets[i].getRuleSet().getName().equals(name))
				return i;
		return -1;
	}

	/** Opens "Manage Backups" on the event thread, as the manager's and the tray's handlers do. */
	private static MainForm manageBackups() throws Exception
	{
		// A one-element array carries the form out of the lambda, which may only capture
		// effectively final locals.
		MainForm[] form = new MainForm[1];
		SwingUtilities.invokeAndWait(() -> form[0] = new MainForm(sharedData, MainForm.STEP_BACKUP));
		return form[0];
	}

	@Test
	public void listAddDisableRunAndDeleteBackupJobs() throws Exception
	{
		File data = new File(HOME.dir, "data");
		data.mkdirs();
		MainForm form = manageBackups();
		BackupSetConfigPanel panel = find(form, BackupSetConfigPanel.class, p -> true);
		JTable table = find(panel, JTable.class, t -> true);
		// Column 1 holds the job; the cell only has to begin with the first job's name.
		assertTrue(table.getValueAt(0, 1).toString().startsWith(backups.DefaultBackupSets[0].getRuleSet().getName()));
		// Sync jobs must not be listed among the backup jobs.
		for (int i = 0; i < table.getRowCount(); i++)
			assertFalse(table.getValueAt(i, 1).toString().contains("Sync Job"));

		// Add opens the new job's details; its add-folder button opens a folder chooser
		SwingUtilities.invokeLater(() -> tip(panel, "Add Backup").doClick());
		DetailsForm details = showingWindow(DetailsForm.class);
		SwingUtilities.invokeLater(() -> tip(details, "Add folder to be included").doClick());
		JFileChooser[] chooser = new JFileChooser[1];
		// Scans the showing windows for one that holds a JFileChooser. The assignment inside the
		// condition keeps the chooser it finds.
		waitFor("chooser", () -> (chooser[0] = Arrays.stream(Window.getWindows()).filter(Window::isShowing)
				.map(w -> find(w, JFileChooser.class, c -> true)).filter(c -> c != null).findFirst().orElse(null)) != null);
		SwingUtilities.invokeAndWait(() -> { chooser[0].setSelectedFile(data); chooser[0].approveSelection(); });
		SwingUtilities.invokeAndWait(() -> button(details, JButton.class, "Save").doClick());
		BackupSet added = backups.DefaultBackupSets[row("data")];
		assertEquals(data.getPath(), added.getPathArray()[0]);

		// after the Add handler has listed the new job
		SwingUtilities.invokeAndWait(() -> table.setValueAt(Boolean.FALSE, row("data"), 0));
		// Unticking column 0 must reach the rule set's enabled flag.
		assertFalse(added.getRuleSet().getEnabled());
		// The row is selected first because "Start now" acts on the selected job.
		SwingUtilities.invokeAndWait(() -> {
			table.setRowSelectionInterval(row("data"), row("data"));
			tip(panel, "Start now").doClick();
		});
		assertTrue(added.isRunImmediately());
		SwingUtilities.invokeAndWait(() -> tip(panel, "Delete Job").doClick());
		assertEquals(-1, row("data"));
		// Only the wizard's own job is left.
		assertEquals(1, backups.DefaultBackupSets.length);
		form.dispose();
	}

	@Test
	public void editBackupJob() throws Exception
	{
		int index = row("My " + CalbeVo_2.applicationName);
		DetailsForm details = new DetailsForm(null, sharedData, index);
		find(details, JTextField.class, f -> f.getText().equals("My " + CalbeVo_2.applicationName)).setText("Texts");
		button(details, JRadioButton.class, "Include only the following types").doClick();
		// The empty editable field at x 30 is the one for the included file types.
		find(details, JTextField.class, f -> f.isEditable() && f.getText().equals("") && f.getBounds().x == 30).setText("TXT");
		button(details, JRadioButton.class, "Daily").doClick();
		// files before the 1st of this month are left out
		Calendar now = Calendar.getInstance();
		button(details, JCheckBox.class, "Exclude Files Before").doClick();
		JComboBox<?> month = field(details, "jExcludeMonthComboBox"), day = field(details, "jExcludeDateComboBox");
		// Calendar.MONTH is zero-based like the combo box index; in March, for example, both are
		// 2. Index 0 of the day box is the 1st.
		month.setSelectedIndex(now.get(Calendar.MONTH));
		day.setSelectedIndex(0);
		// an hour the user cleared keeps the start time and saves the rest
		JTextField hour = field(details, "jHourTextField");
		hour.setText("");
		button(details, JButton.class, "Save").doClick();

		BackupSet job = backups.DefaultBackupSets[index];
		assertEquals("Texts", job.getRuleSet().getName());
		TrunxStub.ScheduleTypes schedule = job.getRuleSet().getScheduleType();
		assertTrue(schedule == TrunxStub.ScheduleTypes.Daily || schedule == TrunxStub.ScheduleTypes.DailyContinuous);
		Calendar cutoff = job.getCutoffDate();
		// Year times 12 plus month compares year and month as one number.
		assertEquals(now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH), cutoff.get(Calendar.YEAR) * 12 + cutoff.get(Calendar.MONTH));
		assertEquals(1, cutoff.get(Calendar.DAY_OF_MONTH));
		File text = new File(root, "a.txt"), picture = new File(root, "b.jpg");
		Files.write(text.toPath(), "a".getBytes());
		Files.write(picture.toPath(), "b".getBytes());
		// Both files are new, so the cutoff keeps them. Only the TXT filter separates them: a.txt
		// passes and b.jpg does not.
		assertTrue(job.fileSatisfiesRule(text, false));
		assertFalse(job.fileSatisfiesRule(picture, false));
	}

	@Test
	public void editRestoreJobFromTheList() throws Exception
	{
		// a restore job as the vault browser's Restore makes it, after the sync job
		int index = devices.AddToDefaultBackupSets("docs");
		// AddToDefaultBackupSets returns the index of the new device set.
		DeviceSet restore = devices.DefaultDeviceSets[index];
		restore.addNewRule(TrunxStub.Verbs.Include, null, "/docs", TrunxStub.Predicates.FolderName);
		restore.getRuleSet().setStrTargetPath(new File(HOME.dir, "restored").getPath());
		restore.getRuleSet().setSchedule(TrunxStub.Schedules.Daily);
		restore.setIDirection(DeviceSet.directionDownload);
		restore.getRuleSet().setIDirection(DeviceSet.directionDownload);
		restore.setNewRule(false);
		restore.setRuleChanged(true);

		MainForm form = manageBackups();
		BackupSetConfigPanel panel = find(form, BackupSetConfigPanel.class, p -> true);
		int row = backups.DefaultBackupSets.length; // the restore job's row, below the backup jobs
		// handleDetails runs later on the event thread, because it opens the restore details
		// window that showingWindow waits for.
		SwingUtilities.invokeLater(() -> panel.handleDetails(row));
		DeviceConfigDetailsForm details = showingWindow(DeviceConfigDetailsForm.class);
		// The form shows the job's name "docs".
		assertNotNull(find(details, JTextField.class, f -> f.getText().equals("docs")));
		SwingUtilities.invokeLater(() -> tip(details, "Add folder to be included").doClick());
		RestorePathIncludeDialog path = showingWindow(RestorePathIncludeDialog.class);
		SwingUtilities.invokeAndWait(() -> {
			find(path, JTextField.class, f -> true).setText("/photos");
			button(path, JButton.class, "Done").doClick();
		});
		SwingUtilities.invokeAndWait(() -> button(details, JButton.class, "Done").doClick());

		// The path typed in the dialog is added after the job's existing one.
		assertEquals(Arrays.asList("/docs", "/photos"), Arrays.asList(restore.getPathArray()));
		// Device set 0 is the sync job made in set-up.
		assertEquals(1, devices.DefaultDeviceSets[0].getPathArray().length); // the sync job is untouched
		form.dispose();
	}

	/** A single file backed up while no job is running reaches the service. */
	@Test
	public void singleFileBackupWithNoJobRunning() throws Exception
	{
		File file = new File(root, "single.txt");
		Files.write(file.toPath(), "single".getBytes());
		// what the backup daemon does before it runs a job: the machine object and the local database
		sharedData.getTrunkInterface().initialize();
		sharedData.getTrunkInterface().startDatabase();
		// With the counter at zero, the thread sees no other job running.
		SharedData.totalJobsRunning = 0;
		// run() is called directly, so the upload finishes on this thread before the assertion
		// below.
		new BackupSingleFileThread(sharedData.getTaskmanager(), file, backups.DefaultBackupSets[0], sharedData.getTrunkInterface()).run();
		assertTrue(ServiceStore.get().search(USER, "single.txt").stream().anyMatch(o -> o.complete));
	}
}
