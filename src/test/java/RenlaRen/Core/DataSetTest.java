/*
 * Exercises the backup and device rule containers against the test service: rules are added,
 * pushed with updateBackupRules, and read back by a fresh container after LoadDefaultBackupSets or
 * LoadDefaultDeviceSets. Two tests also check which files BackupSet.fileSatisfiesRule accepts. One
 * fills a container built without an Explorer, turns it into a RealTimeReportSet and round-trips
 * it through ReportXML. The sign-in made once in signIn is shared by every test; the one that
 * registers its own account calls createHost on the shared explorer when it ends.
 */
package RenlaRen.Core;

import static org.junit.Assert.*;

import RenlaRen.DataSet.*;

import com.renlaren.meta.ese.TrunxStub;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/** The data sets: backup and device sets kept on the service, and the report XML file. */
public class DataSetTest extends CoreTestBase {
	/**
	 * Signed in once before any test; every container here that reaches the service is built on
	 * it.
	 */
	private static Explorer explorer;

	@BeforeClass
	public static void signIn() throws Exception {
		explorer = registerAndSignIn("sets@example.com", "pw-sets");
	}

	/**
	 * Writes a zero-filled file of the given size under tmp, creating parent folders; only its
	 * path and length matter to the rules.
	 */
	private static File file(String path, int size) throws Exception {
		File f = new File(tmp, path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), new byte[size]);
		return f;
	}

	/** WizardMethods.addFolderToBackup, BackupDaemon pushing the changed rules, the next sign-in loading them. */
	@Test
	public void backupSetWrittenAndReadBackKeepsItsRules() throws Exception {
		File docs = new File(tmp, "Docs"), everywhere = new File(docs, "Everywhere");
		BackupSetContainer sets = new BackupSetContainer(explorer);
		sets.LoadDefaultBackupSets();
		// A newly registered account has no rules stored, so the default load leaves nothing
		// configured.
		assertFalse(sets.hasConfiguredRules());
		// The later checks show the size limit "1" read back as 1024 * 1024 bytes and the
		// extensions "TXT, Doc" read back lowercased.
		assertTrue(sets.addNewRule("Docs", new String[] { docs.getPath() }, new String[] { everywhere.getPath() }, "TXT, Doc", "", "1",
				TrunxStub.ScheduleTypes.Continuous, -1, true));
		assertTrue(sets.didRulesChange());
		sets.updateBackupRules();

		// A second container reads the rules from the service, not from the first container's
		// memory.
		BackupSetContainer loaded = new BackupSetContainer(explorer);
		loaded.LoadDefaultBackupSets();
		assertTrue("stored for this host", loaded.hasConfiguredRules());
		assertEquals(ThreadXData.VERSION, loaded.getSetting(BackupSetContainer.SettingVersion));
		BackupSet set = loaded.DefaultBackupSets[loaded.findBackupRule("Docs")];
		assertArrayEquals(new String[] { docs.getPath() }, set.getPathArray());
		assertArrayEquals(new String[] { everywhere.getPath() }, set.getExcludePathArray());
		assertEquals("txt, doc", set.getExtensions());
		assertEquals(1024 * 1024, set.getSizeLimit());
		assertEquals(10, set.getVersionDeleteCount());
		// the rules a backup run applies to each file
		assertTrue(set.fileSatisfiesRule(file("Docs/a.txt", 10), true));
		assertFalse("other extension", set.fileSatisfiesRule(file("Docs/b.jpg", 10), true));
		assertFalse("excluded folder", set.fileSatisfiesRule(file("Docs/Everywhere/c.txt", 10), true));
		// 1,048,577 bytes, one more than the limit, is refused.
		assertFalse("over the size limit", set.fileSatisfiesRule(file("Docs/d.txt", 1024 * 1024 + 1), true));
		assertFalse("outside the folder", set.fileSatisfiesRule(file("Other/e.txt", 10), true));
	}

	/** BackupDaemon after a sign-in: rules read back from the service and sent once are not reported changed again. */
	@Test
	public void rulesReadBackAndSentAreNotChangedAgain() throws Exception {
		Explorer other = registerAndSignIn("resend@example.com", "pw-resend"); // a host of its own: the other tests find no rules stored
		try {
			// Pushing a freshly built container stores rules for this host, so the load that
			// follows finds something configured.
			new BackupSetContainer(other).updateBackupRules();
			BackupSetContainer loaded = new BackupSetContainer(other);
			loaded.LoadDefaultBackupSets();
			assertTrue("stored for this host", loaded.hasConfiguredRules());
			loaded.didRulesChange(); // the daemon's check, which clears the flag
			loaded.updateBackupRules();
			assertFalse("the stored host is this host, so it is not rewritten", loaded.didRulesChange());
		} finally {
			explorer.createHost(); // the class's host again
		}
	}

	/** IndexerThread and TaskUtil asking BackupSet.fileSatisfiesRule of each file under a job's folder. */
	@Test
	public void fileAndFolderRulesMatchOnlyTheirOwnPaths() throws Exception {
		File names = new File(tmp, "Names"), skip = new File(names, "Skip");
		BackupSet set = new BackupSet("Names");
		// One included folder, one excluded folder inside it and one excluded file; every check
		// here passes false, where the first test passes true.
		set.addNewRule(TrunxStub.Verbs.Include, null, names.getPath(), TrunxStub.Predicates.FolderName);
		set.addNewRule(TrunxStub.Verbs.Exclude, null, skip.getPath(), TrunxStub.Predicates.FolderName);
		set.addNewRule(TrunxStub.Verbs.Exclude, null, new File(names, "report.doc").getPath(), TrunxStub.Predicates.FileName);
		assertFalse("the excluded file", set.fileSatisfiesRule(file("Names/report.doc", 10), false));
		// port.doc shares the end of report.doc's name but is a different path, so a FileName rule
		// must match the whole path.
		assertTrue("a file whose name ends like it", set.fileSatisfiesRule(file("Names/port.doc", 10), false));
		assertFalse("the excluded folder", set.fileSatisfiesRule(file("Names/Skip/a.txt", 10), false));
		// an unpacked archive that kept full paths: the excluded folder's path recurs below Names
		assertTrue("a copy below the included folder", set.fileSatisfiesRule(file("Names/Copy" + skip.getPath() + "/a.txt", 10), false));
	}

	/** WizardMethods.createSyncRule, then BackupDaemon pushing the device rules, the next sign-in loading them. */
	@Test
	public void deviceSetWrittenAndReadBackKeepsItsRules() throws Exception {
		File sync = new File(tmp, "Everywhere");
		DeviceSetContainer sets = new DeviceSetContainer(explorer);
		sets.LoadDefaultDeviceSets();
		// The new set is appended, so it is the last element of DefaultDeviceSets.
		sets.AddToDefaultBackupSets("Sync Job");
		DeviceSet set = sets.DefaultDeviceSets[sets.DefaultDeviceSets.length - 1];
		set.getRuleSet().setIDirection(DeviceSet.directionSync);
		set.getRuleSet().setSchedule(TrunxStub.Schedules.Continuous);
		set.addNewRule(TrunxStub.Verbs.Include, null, sync.getPath(), TrunxStub.Predicates.FolderName);
		set.getRuleSet().setStrTargetPath("Everywhere");
		// The set is marked changed before the container is asked whether its rules changed.
		set.setRuleChanged(true);
		set.setEnabled(true);
		assertTrue(sets.didRulesChange());
		sets.updateBackupRules();

		DeviceSetContainer loaded = new DeviceSetContainer(explorer);
		loaded.LoadDefaultDeviceSets();
		assertTrue("stored for this host", loaded.hasConfiguredRules());
		// Only the one set added above comes back for this host.
		assertEquals(1, loaded.DefaultDeviceSets.length);
		TrunxStub.DeviceRuleSet rules = loaded.DefaultDeviceSets[0].getRuleSet();
		assertEquals("Sync Job", rules.getName());
		assertEquals(DeviceSet.directionSync, rules.getIDirection());
		assertEquals("Everywhere", rules.getStrTargetPath());
		// The included folder returns as the path of the first device rule.
		assertEquals(sync.getPath(), rules.getDrs().getDeviceRule()[0].getPath());
		assertTrue(loaded.DefaultDeviceSets[0].isEnabled());
	}

	/** BackupDaemon writes the realtime report to ReportBackup.log; UploadPanel reads it back. */
	@Test
	public void reportXmlWrittenAndReadBack() throws Exception {
		// No Explorer is passed: the set is filled by hand and only reaches the report file.
		BackupSetContainer sets = new BackupSetContainer(null);
		// The ampersand and angle brackets in the name must survive XML escaping on write and on
		// read.
		int i = sets.AddToDefaultBackupSets("Docs & <Pics>");
		BackupSet set = sets.DefaultBackupSets[i];
		// Two files totalling 300 bytes, with one file of 100 bytes transferred, read back as
		// IFilesXferTotal 2, IFilesXferCurrent 1, LDataXferTotal 300 and LDataXferCurrent 100.
		set.incrementIFileCount();
		set.incrementIFileCount();
		set.incrementLength(300);
		set.incrementFileTransferredCount();
		set.incrementTransferredLength(100);
		set.setIStatus(BackupSet.BackupStopped);
		RealTimeReportSet report = new RealTimeReportSet();
		assertTrue(report.populateReport(sets, null, null));

		File log = new File(tmp, "ReportBackup.log");
		ReportXML writer = new ReportXML(log);
		// The writing instance is initialized before it writes; a separate ReportXML on the same
		// file then reads it back.
		writer.initialize();
		writer.write(report.getReportRuleSet());

		TrunxStub.ReportBackup[] read = new ReportXML(log).read().getReportBackup();
		assertEquals(1, read.length);
		assertEquals("Docs & <Pics>", read[0].getStrBackupName());
		assertEquals("Disabled", read[0].getStrActiveFilename());
		assertEquals(2, read[0].getIFilesXferTotal());
		assertEquals(1, read[0].getIFilesXferCurrent());
		assertEquals(300, read[0].getLDataXferTotal());
		assertEquals(100, read[0].getLDataXferCurrent());
		assertEquals(BackupSet.BackupStopped, read[0].getIStatus());
	}
}
