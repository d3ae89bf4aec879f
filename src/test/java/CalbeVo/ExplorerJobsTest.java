/*
 * Drives the online vault window on the account the base class signs in, with the service keeping
 * its data in a temp store. The class setup writes a small local tree under the temp home, builds
 * the form on the event thread, opens the Manual Uploads sidebar row and drops report.txt and the
 * docs folder. It then waits until the service lists them, so the tests can rely on those uploads
 * and add their own files. Helpers stand in for the user: synthetic mouse events on the sidebar
 * and the list, drop events carrying a chosen Transferable, tool bar buttons found by tool tip,
 * and reflective reads of private fields. The form works on other threads, so results are checked
 * by polling the table model or the service's listings. All tests share the one static form, so
 * most first reselect the folder they need.
 */
package CalbeVo;

import static org.junit.Assert.*;

import CalbeVo.Forms.RestoreJobForm;
import CalbeVo.Forms.ShareLinkForm;
import CalbeVo.Forms.ShareObjectsForm;
import CalbeVo.Forms.ShareTweetForm;
import CalbeVo.Tasks.CreateDirDialog;
import CalbeVo.Tasks.PublishThread;
import CalbeVo.TrunkView.EFSObjectSelection;
import CalbeVo.TrunkView.FileSelection;
import CalbeVo.TrunkView.FinderTable;
import CalbeVo.TrunkView.TrunkSimpleTableModel;
import CalbeVo.TrunkView.TrunkTable;
import CalbeVo.Util.DeleteAdapter;
import CalbeVo.Util.EmptyTrashAdapter;
import CalbeVo.Util.UndeleteAdapter;
import RenlaRen.Core.ThreadXData;
import RenlaRen.DataSet.BackupSet;
import RenlaRen.DataSet.DeviceSet;
import RenlaRen.DataSet.EFSObject;
import RenlaRen.DataSet.EFSObjectContainer;
import S3.com.amazon.s3.AWSAuthConnection;
import com.renlaren.meta.ese.TrunxStub;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * The online vault window (ExplorerForm(SD, true) with its worker), opened as the
 * tray's and the manager's handlers open it, on files dropped into "Manual Uploads" through it.
 */
public class ExplorerJobsTest extends DesktopTestBase
{
	/**
	 * JUnit runs the rule around the whole class, so HOME.dir exists before openVault writes its
	 * files under it and is deleted after the class.
	 */
	@ClassRule
	public static final TempHome HOME = new TempHome();
	/**
	 * Row indexes in the sidebar's FinderTable: showFolder(9) opens Manual Uploads, and drops
	 * aimed at row 10 land on Trash.
	 */
	static final int MANUAL_UPLOADS = 9, TRASH = 10;
	/**
	 * Root of the local files the tests write and drop; names passed to write and files are
	 * relative to it.
	 */
	static File local;
	/**
	 * The one vault window every test drives; assigned on the event thread in openVault.
	 */
	static ExplorerForm form;

	@BeforeClass
	public static void openVault() throws Exception
	{
		local = new File(HOME.dir, "local");
		// mkdirs also creates local itself, so every write below has its parent folder.
		new File(local, "docs").mkdirs();
		write("report.txt", "quarterly report");
		write("docs/one.txt", "one");
		write("docs/two.txt", "two");
		// invokeAndWait returns only after form is assigned on the event thread, so the polls
		// below can read it.
		SwingUtilities.invokeAndWait(() -> form = new ExplorerForm(sharedData, true));
		// The tables appear some time after the constructor returns, so setup polls for a
		// TrunkTable before anything calls table().
		waitFor("the vault's tables", () -> find(form, TrunkTable.class, t -> true) != null);
		showFolder(MANUAL_UPLOADS);
		// Row -1 drops below the last row, onto the folder shown rather than onto a row; the
		// selection carries one file and a whole folder.
		drop(table(), -1, files("report.txt", "docs"));
		// The drop returns before the uploads finish; the service lists the dropped items in the
		// trunk root, and the second check waits until both of docs' files are there too.
		waitFor("the uploads", () -> stored(root()).containsAll(Arrays.asList("report.txt", "docs")) && stored(object("docs")).size() == 2);
	}

	@AfterClass
	public static void closeVault()
	{
		// The closing event goes through the form's own window listeners before dispose releases
		// the window.
		form.dispatchEvent(new WindowEvent(form, WindowEvent.WINDOW_CLOSING));
		form.dispose();
	}

	private static File write(String name, String text) throws Exception
	{
		// Files.write creates or truncates, so writing the same name again replaces the content,
		// as versionsOfAFile does; text is encoded in the platform default charset.
		return Files.write(new File(local, name).toPath(), text.getBytes()).toFile();
	}

	private static FileSelection files(String... names)
	{
		// Builds the data a file manager drag would carry: one File per name, resolved under
		// local.
		FileSelection selection = new FileSelection();
		for (String name : names)
			selection.add(new File(local, name));
		return selection;
	}

	private static TrunkInterface ti()
	{
		return sharedData.getTrunkInterface();
	}

	private static EFSObject root()
	{
		return ti().getTrunkRoot();
	}

	/**
	 * The first TrunkTable in the window is taken as the file list; it is looked up again on each
	 * call, not cached.
	 */
	private static TrunkTable table()
	{
		return find(form, TrunkTable.class, t -> true);
	}

	private static List<EFSObject> rows()
	{
		// Indexes are model rows; getSelectedItem(i) is read for every index, selected or not.
		TrunkSimpleTableModel model = (TrunkSimpleTableModel) table().getModel();
		List<EFSObject> rows = new ArrayList<>();
		for (int i = 0; i < model.getRowCount(); i++)
			rows.add(model.getSelectedItem(i));
		return rows;
	}

	/**
	 * First row with that exact name, or -1 while the list does not show it yet; callers poll on
	 * that -1.
	 */
	private static int row(String name)
	{
		List<EFSObject> rows = rows();
		for (int i = 0; i < rows.size(); i++)
			if (rows.get(i).getObjectName().equals(name))
				return i;
		return -1;
	}

	/** The row's object once the vault window lists it. */
	private static EFSObject shown(String name) throws Exception
	{
		// Once the row is listed the rows are read again, so the object returned is the one the
		// model holds at that moment.
		waitFor(name + " in the list", () -> row(name) >= 0);
		return rows().get(row(name));
	}

	/** Names the service lists in the folder (Explorer.pListAllExtended), as the tables list them. */
	private static List<String> stored(EFSObject folder)
	{
		try
		{
			// Any exception, for example while a folder is not on the service yet, gives an empty
			// list so a polling check tries again instead of failing.
			return names(ti().getTrunkExplorer().pListAllExtended(folder));
		}
		catch (Exception e)
		{
			return Collections.emptyList();
		}
	}

	private static List<String> trash() throws Exception
	{
		return names(ti().getTrunkExplorer().listTrash(ti().getTrashObject()));
	}

	@SuppressWarnings("unchecked")
	private static List<String> names(EFSObjectContainer listing)
	{
		// elements() returns an untyped Enumeration; Collections.list copies it in the listing's
		// order before each object is mapped to its name.
		return Collections.list((Enumeration<EFSObject>) listing.elements()).stream().map(EFSObject::getObjectName).collect(Collectors.toList());
	}

	@SuppressWarnings("unchecked")
	private static EFSObject object(String name)
	{
		// search returns an untyped list; only exact name matches are kept, the first in search
		// order wins, and with none the result is null.
		return ((List<EFSObject>) ti().search(name)).stream().filter(o -> o.getObjectName().equals(name)).findFirst().orElse(null);
	}

	/** A click on a sidebar row, as its mouse listener takes it. */
	private static void showFolder(int finderRow) throws Exception
	{
		FinderTable finder = find(form, FinderTable.class, t -> true);
		SwingUtilities.invokeAndWait(() -> {
			// The row is selected before the click because the click's point is fixed at (5,5)
			// whatever the row; a click count of 1 makes it a single click.
			finder.setRowSelectionInterval(finderRow, finderRow);
			finder.dispatchEvent(new MouseEvent(finder, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1));
		});
		// An empty invokeAndWait returns only after the events queued ahead of it on the event
		// thread have run, so the click's handling has settled.
		SwingUtilities.invokeAndWait(() -> {});
	}

	/** A double-click on a folder row, then waits for its label. */
	private static void open(String folder) throws Exception
	{
		// Waits for the row first; otherwise row(folder) below would be -1.
		shown(folder);
		SwingUtilities.invokeAndWait(() -> {
			table().setRowSelectionInterval(row(folder), row(folder));
			// Same fixed point as showFolder, with a click count of 2 so the listener sees a
			// double-click on the selected row.
			table().dispatchEvent(new MouseEvent(table(), MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 2, false, MouseEvent.BUTTON1));
		});
		// For example, open("docs") waits for the label text "Trunk/docs".
		waitFor("the folder's label", () -> currentLabel().equals("Trunk/" + folder));
	}

	/** A drop on a table row (-1: below the rows), as the drag and drop system hands it over. */
	private static void drop(JTable target, int row, Transferable data) throws Exception
	{
		// For -1 the point is 5 px above the table's bottom edge, i.e. (10, height - 5); for a row
		// it is 5 px in and halfway down the cell, so a 16 px row at y 32 gives (5, 40).
		Rectangle r = row < 0 ? new Rectangle(5, target.getHeight() - 5, 0, 0) : target.getCellRect(row, 0, true);
		// Copy is the drop action and copy-or-move the source actions; getTransferable is
		// overridden because no real drag session exists to supply the data.
		DropTargetDropEvent event = new DropTargetDropEvent(target.getDropTarget().getDropTargetContext(), new Point(r.x + 5, r.y + r.height / 2), DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY_OR_MOVE)
		{
			public Transferable getTransferable()
			{
				return data;
			}
		};
		// The cast needs the target component itself to implement DropTargetListener, as both
		// tables used here do; invokeAndWait returns after the handler does.
		SwingUtilities.invokeAndWait(() -> ((DropTargetListener) target).drop(event));
	}

	/** Selects the named rows and clicks a tool bar button, later: it may open a modal dialog. */
	private static void click(String toolTip, String... selectedNames) throws Exception
	{
		// Each named row must be listed before the event-thread code below looks it up with row().
		for (String name : selectedNames)
			shown(name);
		// Tool bar buttons are told apart by their exact tool tip text.
		JButton button = find(form, JButton.class, b -> toolTip.equals(b.getToolTipText()));
		// invokeLater keeps the test thread free: the click may open a modal dialog, and
		// invokeAndWait would not return until that dialog closed.
		SwingUtilities.invokeLater(() -> {
			// Clears any selection left by earlier steps, so only the named rows are acted on;
			// with no names the button acts with nothing selected.
			table().clearSelection();
			for (String name : selectedNames)
				table().addRowSelectionInterval(row(name), row(name));
			button.doClick();
		});
	}

	/** Types the name into the rename / new folder prompt the worker opened, then Done. */
	private static void answerPrompt(String name) throws Exception
	{
		// Polls up to the base class's 60 s for the prompt to show.
		CreateDirDialog prompt = showingWindow(CreateDirDialog.class);
		SwingUtilities.invokeAndWait(() -> {
			// The prompt's first text field is taken as the name field.
			find(prompt, JTextField.class, t -> true).setText(name);
			button(prompt, JButton.class, "Done").doClick();
		});
	}

	/** The worker's label of the folder shown (built but not placed in the window). */
	private static String currentLabel()
	{
		try
		{
			// The explicit type argument fixes the generic result as JLabel so getText can be
			// called on it directly.
			return DesktopTestBase.<JLabel> field(form, "jCurrentLabel").getText();
		}
		catch (Exception e)
		{
			// Wrapped as unchecked so waitFor conditions, which cannot throw checked exceptions,
			// can call this.
			throw new IllegalStateException(e);
		}
	}

	/** Manual Uploads lists the dropped items; a double-click opens a folder. */
	@Test
	public void browseTheManualUploadsAndAFolder() throws Exception
	{
		showFolder(MANUAL_UPLOADS);
		shown("report.txt");
		open("docs");
		// Sorted because the list's order is not what is tested; it must hold exactly these two
		// names.
		waitFor("the folder's files", () -> rows().stream().map(EFSObject::getObjectName).sorted().collect(Collectors.toList()).equals(Arrays.asList("one.txt", "two.txt")));
	}

	/** The Date Modified column shows a file's own time, in this computer's time zone. */
	@Test
	public void theDateColumnShowsTheFilesTime() throws Exception
	{
		File dated = write("dated.txt", "dated");
		// The time is built in the system default zone, the zone the column formats in, so the
		// expected text holds on any test machine.
		dated.setLastModified(LocalDateTime.of(2024, 7, 15, 10, 30).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
		showFolder(MANUAL_UPLOADS);
		drop(table(), -1, files("dated.txt"));
		shown("dated.txt");
		// The column gives a three-letter month, day, year and a 12-hour time with AM/PM.
		assertEquals("Jul 15 2024 10:30 AM", table().getModel().getValueAt(row("dated.txt"), TrunkSimpleTableModel.EFS_DATE_MODIFIED));
	}

	/** A search lists the matches; Back leaves them and the window's worker goes on. */
	@Test
	public void searchThenGoBack() throws Exception
	{
		showFolder(MANUAL_UPLOADS);
		open("docs");
		// The first text field in the window is taken as the search box.
		SwingUtilities.invokeAndWait(() -> find(form, JTextField.class, t -> true).setText("two"));
		// Called from the test thread; the poll below waits for the result to reach the list.
		form.handleSearch();
		waitFor("the search result", () -> rows().size() == 1 && rows().get(0).getObjectName().equals("two.txt"));
		// the path that Restore (handleRestore) gives the restore job finds the file again
		assertEquals(rows().get(0).getObjectUUID().getGuid(), ti().getEFSObjectForPath(rows().get(0).getObjectPath()).getObjectUUID().getGuid());
		Thread.sleep(1500);
		click("Click To Go Back");
		// Back returns to the trunk root: the label reads "Trunk/" and report.txt is listed again.
		waitFor("the listing after Back", () -> currentLabel().equals("Trunk/") && row("report.txt") >= 0);
	}

	/** The Download button's handler fetches a file and a folder into a local folder. */
	@Test
	public void downloadAFileAndAFolder() throws Exception
	{
		File target = new File(HOME.dir, "download");
		target.mkdirs();
		// handleDownload takes object guids and a local folder path; both objects are looked up on
		// the service by name.
		form.handleDownload(new String[] { object("report.txt").getObjectUUID().getGuid(), object("docs").getObjectUUID().getGuid() }, target.getPath());
		// Sizes, not mere existence, show each file is complete: 16 is the byte count of
		// "quarterly report" and 3 that of "one".
		waitFor("the downloaded files", () -> new File(target, "report.txt").length() == 16 && new File(target, "docs/one.txt").length() == 3 && new File(target, "docs/two.txt").exists());
		assertEquals("quarterly report", new String(Files.readAllBytes(new File(target, "report.txt").toPath())));
		assertEquals("one", new String(Files.readAllBytes(new File(target, "docs/one.txt").toPath())));
	}

	/** Downloading a folder over an older copy, answering No to skipping, fetches its files again. */
	@Test
	public void downloadAgainOverAnOlderCopy() throws Exception
	{
		File target = new File(HOME.dir, "again");
		// A docs folder holding a different one.txt already exists in the target, which makes the
		// download ask about it.
		new File(target, "docs").mkdirs();
		Files.write(new File(target, "docs/one.txt").toPath(), "older copy".getBytes());
		form.handleDownload(new String[] { object("docs").getObjectUUID().getGuid() }, target.getPath());
		// Read right after handleDownload, this field holds this download's BackupSet, whose
		// isFinished is polled below.
		BackupSet download = field(form, "adHocDownload");
		// The question is the first showing JDialog.
		JDialog question = showingWindow(JDialog.class);
		assertEquals("Target folder exists!", question.getTitle());
		// No means the existing files are not skipped, so they are fetched again.
		SwingUtilities.invokeAndWait(() -> button(question, JButton.class, "No").doClick());
		waitFor("the download", download::isFinished);
		// The local "older copy" text has been replaced by the service's content.
		assertEquals("one", new String(Files.readAllBytes(new File(target, "docs/one.txt").toPath())));
	}

	/** Files dropped on the Manual Uploads list are uploaded there. */
	@Test
	public void dropFilesToUpload() throws Exception
	{
		write("dropped.txt", "dropped");
		showFolder(MANUAL_UPLOADS);
		drop(table(), -1, files("dropped.txt"));
		shown("dropped.txt");
		assertTrue(stored(root()).contains("dropped.txt"));
		// 7 is the byte count of "dropped".
		assertEquals(7, object("dropped.txt").getSizePlainBytes());
	}

	/** An item dragged onto a folder row moves there (an upload of this session too). */
	@Test
	public void dragAnItemIntoAFolder() throws Exception
	{
		write("moved.txt", "moved");
		showFolder(MANUAL_UPLOADS);
		drop(table(), -1, files("moved.txt"));
		String guid = shown("moved.txt").getObjectUUID().getGuid();
		// An EFSObjectSelection carries a vault object by guid; dropped on a folder row it moves
		// that object into the folder.
		drop(table(), row("docs"), new EFSObjectSelection(guid));
		// Both halves are checked so the item moved rather than being copied.
		waitFor("the move", () -> stored(object("docs")).contains("moved.txt") && !stored(root()).contains("moved.txt"));
	}

	/** The Delete button, and a drop on the sidebar's Trash row, move items to the trash. */
	@Test
	public void deleteByButtonAndByDropOnTrash() throws Exception
	{
		write("gone1.txt", "1");
		write("gone2.txt", "2");
		showFolder(MANUAL_UPLOADS);
		drop(table(), -1, files("gone1.txt", "gone2.txt"));
		click("Click To Delete Selected Items", "gone1.txt");
		waitFor("the delete", () -> !stored(root()).contains("gone1.txt"));
		// gone2.txt's guid is dropped on the sidebar's Trash row.
		drop(find(form, FinderTable.class, t -> true), TRASH, new EFSObjectSelection(shown("gone2.txt").getObjectUUID().getGuid()));
		waitFor("the drop's delete", () -> !stored(root()).contains("gone2.txt"));
		// Both items, one deleted by the button and one by the drop, are in the service's trash
		// listing.
		assertTrue(trash().containsAll(Arrays.asList("gone1.txt", "gone2.txt")));
	}

	/** Plain text dragged in from another program, onto the list or the Trash row, is refused and deletes nothing. */
	@Test
	public void plainTextDropIsRefused() throws Exception
	{
		showFolder(MANUAL_UPLOADS);
		shown("report.txt");
		// A StringSelection that only names an existing item is dropped on the list row and then
		// on the Trash row.
		drop(table(), row("report.txt"), new StringSelection("report.txt"));
		drop(find(form, FinderTable.class, t -> true), TRASH, new StringSelection("report.txt"));
		// Both drops ran through invokeAndWait, so these checks follow the handlers' return.
		assertTrue(stored(root()).contains("report.txt"));
		assertFalse(trash().contains("report.txt"));
	}

	/** The list menus' Delete, Undelete (offered for Trash items), Empty Trash; View > hidden files. */
	@Test
	public void undeleteAndEmptyTheTrash() throws Exception
	{
		write("bin.txt", "bin");
		showFolder(MANUAL_UPLOADS);
		drop(table(), -1, files("bin.txt"));
		// The list menus' adapters run directly with a null event; the asserts that come right
		// after them rely on each adapter finishing its service call before returning.
		new DeleteAdapter(shown("bin.txt"), ti()).actionPerformed(null);
		showFolder(TRASH);
		EFSObject trashed = shown("bin.txt");
		// Trashed objects carry a state at or above OBJECT_STATE_TRASH.
		assertTrue(trashed.getObjectState() >= ThreadXData.OBJECT_STATE_TRASH);
		new UndeleteAdapter(trashed, ti()).actionPerformed(null);
		assertTrue(stored(root()).contains("bin.txt"));
		assertFalse(trash().contains("bin.txt"));
		showFolder(MANUAL_UPLOADS);
		new DeleteAdapter(shown("bin.txt"), ti()).actionPerformed(null);
		// Deleted again, then the trash is emptied: the item is in neither the trash nor the root.
		new EmptyTrashAdapter(ti()).actionPerformed(null);
		assertEquals(Collections.emptyList(), trash());
		assertFalse(stored(root()).contains("bin.txt"));
		write(".hidden", "h");
		drop(table(), -1, files(".hidden"));
		waitFor("the hidden file's upload", () -> stored(root()).contains(".hidden"));
		// The View menu item is private, so reflection reads it; the first click shows hidden
		// files and the second hides them again.
		JCheckBoxMenuItem showHidden = field(form, "jViewHiddenFilesItem");
		SwingUtilities.invokeAndWait(showHidden::doClick);
		shown(".hidden");
		SwingUtilities.invokeAndWait(showHidden::doClick);
		// The hidden row leaves the list some time after the click, so its absence is polled.
		waitFor("the hidden file to go", () -> row(".hidden") < 0);
	}

	/** New Folder and Rename ask for the name, then make the change on the service. */
	@Test
	public void newFolderAndRename() throws Exception
	{
		write("old.txt", "old");
		showFolder(MANUAL_UPLOADS);
		drop(table(), -1, files("old.txt"));
		// No row is named, so the selection is empty and the new folder goes into the folder
		// shown.
		click("Click To Create New Directory");
		answerPrompt("Projects");
		// Rename acts on the one selected row, old.txt.
		click("Click to rename a selected file or folder.", "old.txt");
		answerPrompt("new.txt");
		// One poll checks both changes on the service: Projects and new.txt present, old.txt gone.
		waitFor("the new folder and name", () -> stored(root()).containsAll(Arrays.asList("Projects", "new.txt")) && !stored(root()).contains("old.txt"));
	}

	/** Versions lists both uploads of a file. */
	@Test
	public void versionsOfAFile() throws Exception
	{
		write("notes.txt", "first");
		showFolder(MANUAL_UPLOADS);
		drop(table(), -1, files("notes.txt"));
		shown("notes.txt");
		// The same local file, now with different content, is dropped again, which adds a second
		// version rather than a new item.
		write("notes.txt", "second version");
		drop(table(), -1, files("notes.txt"));
		waitFor("the second upload", () -> ti().listVersions(object("notes.txt")).size() == 2);
		// handleVersions works on the selected row, so the selection is made first.
		SwingUtilities.invokeAndWait(() -> table().setRowSelectionInterval(row("notes.txt"), row("notes.txt")));
		form.handleVersions();
		// The versions view lists one row per version, each named notes.txt.
		waitFor("the versions", () -> rows().size() == 2 && rows().stream().allMatch(o -> o.getObjectName().equals("notes.txt")));
		// The label is the file's path with " - Older Versions" added.
		waitFor("the versions label", () -> currentLabel().equals("Trunk/notes.txt - Older Versions"));
	}

	/** Restore makes a one-time download rule for the selection into the chosen folder. */
	@Test
	public void restoreAFolderMakesARestoreRule() throws Exception
	{
		File target = new File(HOME.dir, "restore");
		target.mkdirs();
		showFolder(MANUAL_UPLOADS);
		DeviceSet[] before = ti().getDeviceSetContainer().DefaultDeviceSets;
		// Counted beforehand so the wait below can tell the new rule from existing ones; a null
		// array counts as 0.
		int count = before == null ? 0 : before.length;
		click("Click To Restore Selected Items", "docs");
		RestoreJobForm restoreForm = showingWindow(RestoreJobForm.class);
		// Browse opens a modal file chooser, so it is clicked later on the event thread.
		SwingUtilities.invokeLater(() -> button(restoreForm, JButton.class, "Browse").doClick());
		// The chooser may sit in any window, so every showing window is searched.
		waitFor("the folder chooser", () -> Arrays.stream(Window.getWindows()).anyMatch(w -> w.isShowing() && find(w, JFileChooser.class, c -> true) != null));
		JFileChooser chooser = Arrays.stream(Window.getWindows()).filter(Window::isShowing).map(w -> find(w, JFileChooser.class, c -> true)).filter(c -> c != null).findFirst().get();
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(target);
			// approveSelection closes the chooser as if the folder were picked and confirmed.
			chooser.approveSelection();
		});
		// Save is clicked the same way, keeping the test thread free.
		SwingUtilities.invokeLater(() -> button(restoreForm, JButton.class, "Save").doClick());
		waitFor("the restore rule", () -> {
			DeviceSet[] sets = ti().getDeviceSetContainer().DefaultDeviceSets;
			// The new rule must be the last device set and report isRuleChanged.
			return sets != null && sets.length > count && sets[sets.length - 1].isRuleChanged();
		});
		DeviceSet[] sets = ti().getDeviceSetContainer().DefaultDeviceSets;
		TrunxStub.DeviceRuleSet rules = sets[sets.length - 1].getRuleSet();
		assertEquals("docs", rules.getName());
		assertEquals(target.getPath(), rules.getStrTargetPath());
		assertEquals(DeviceSet.directionDownload, rules.getIDirection());
		assertEquals(TrunxStub.Schedules.OneTime, rules.getSchedule());
		// The selection becomes an Include rule for "/docs", its path from the trunk root.
		assertTrue(Arrays.stream(rules.getDrs().getDeviceRule()).anyMatch(r -> r.getVerb() == TrunxStub.Verbs.Include && "/docs".equals(r.getPath())));
	}

	/** Share makes a link to the selected file; the link form opens the tweet form with it. */
	@Test
	public void shareAFileByLink() throws Exception
	{
		showFolder(MANUAL_UPLOADS);
		click("Click to share selected items with someone else.", "report.txt");
		ShareObjectsForm shareForm = showingWindow(ShareObjectsForm.class);
		// Share opens the link form, so it too is clicked later on the event thread.
		SwingUtilities.invokeLater(() -> button(shareForm, JButton.class, "Share").doClick());
		ShareLinkForm linkForm = showingWindow(ShareLinkForm.class);
		String link = find(linkForm, JTextArea.class, t -> true).getText();
		// The link's last path segment is the share's key in the in-process ServiceStore, which
		// records the shared object guids.
		servicestore.ServiceStore.LinkShare share = servicestore.ServiceStore.get().linkShare(link.substring(link.lastIndexOf('/') + 1));
		assertEquals(Collections.singletonList(object("report.txt").getObjectUUID().getGuid()), share.objGuids);
		SwingUtilities.invokeLater(() -> button(linkForm, JButton.class, "Tweet").doClick());
		ShareTweetForm tweetForm = showingWindow(ShareTweetForm.class);
		assertTrue(find(tweetForm, JTextArea.class, t -> true).getText().contains(link));
		SwingUtilities.invokeLater(() -> button(tweetForm, JButton.class, "Cancel").doClick());
		// Cancel closes the tweet form and leaves the link form showing.
		waitFor("the link form again", () -> !tweetForm.isShowing() && linkForm.isShowing());
		SwingUtilities.invokeLater(() -> button(linkForm, JButton.class, "Close").doClick());
		waitFor("the link form to close", () -> !linkForm.isShowing());
	}

	/** PublishThread.getEFSObject republishes a backed-up file through the signed-in sharing service. */
	@Test
	public void publishThreadRepublishesABackedUpFile() throws Exception
	{
		String guid = object("report.txt").getObjectUUID().getGuid();
		File target = new File(HOME.dir, "published.txt");
		// getEFSObject runs on the test thread, so the publish is done when it returns.
		new PublishThread(sharedData.getTaskmanager(), guid, target).getEFSObject(target);
		EFSObject read = new EFSObject();
		// Fetches the published copy under "publish" with the key guid + "/report.txt" into read;
		// 200 is the HTTP success code.
		assertEquals(200, new AWSAuthConnection("", "").get("publish", guid + "/report.txt", new HashMap(), read, null).getResponseCode());
		assertEquals("quarterly report", new String(Files.readAllBytes(read.getCryptoFile().toPath())));
	}
}
