/*
 * Exercises three stand-alone windows of the desktop program: the icon overlay settings, the
 * WebDAV drive mapping and the run-as-service form. Each test builds its form, fills it through
 * DesktopTestBase's find and button helpers and clicks a button. It then checks both the message
 * the window shows and the state left behind, namely preferences, the saved credential or the
 * shared data. The two private helpers fill in the account fields and poll for a message, because
 * the outcome is waited for rather than read right after the click.
 */
package CalbeVo;

import static org.junit.Assert.*;

import CalbeVo.Forms.ExplorerPluginForm;
import CalbeVo.Forms.RenlaRenServiceForm;
import CalbeVo.Forms.TrunkDriveForm;
import CalbeVo.Util.RegistryPreferences;
import RenlaRen.DataSet.BackupSetContainer;
import RenlaRen.WebDav.Impl.EFSCredential;
import RenlaRen.WebDav.WebDavService;
import java.awt.Container;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.ClassRule;
import org.junit.Test;

/** The stand-alone tools (Icon Tools, the network drive, run as a service). */
public class ToolJobsTest extends DesktopTestBase
{
	@ClassRule
	public static final TempHome HOME = new TempHome();

	/**
	 * JPasswordField extends JTextField, so the text-field search must exclude it or it could fill
	 * the password box with the user name.
	 */
	private static void signInFields(Container form)
	{
		find(form, JTextField.class, f -> !(f instanceof JPasswordField)).setText(USER);
		find(form, JPasswordField.class, f -> true).setText(PASSWORD);
	}

	/**
	 * Polls until any text area of the form contains the text. The same text is the wait's
	 * description, so a timeout names the missing message.
	 */
	private static void waitForMessage(Container form, String text) throws InterruptedException
	{
		waitFor(text, () -> find(form, JTextArea.class, t -> t.getText().contains(text)) != null);
	}

	/** Without the Windows tools the overlay stays off and the window says why. */
	@Test
	public void iconToolsFailCleanlyWithoutWindows() throws Exception
	{
		ExplorerPluginForm form = new ExplorerPluginForm();
		form.setVisible(true);
		button(form, JCheckBox.class, "Enable Status Icons").doClick();
		button(form, JButton.class, "Save").doClick();
		// On failure the IconOverlay preference stays unset, so the empty default comes back. The
		// global overlay flag stays off and the form stays open showing the reason.
		assertNotNull(find(form, JLabel.class, l -> l.getText().startsWith("IconOverlay operation failed.")));
		assertEquals("", RegistryPreferences.get("IconOverlay", ""));
		assertFalse(CalbeVo_2.iconOverlaysEnabled);
		assertTrue(form.isShowing());
		form.dispose();
	}

	/**
	 * Opened as the manager opens it, Map drive signs in and serves the account over WebDAV; Unmap
	 * stops serving it and forgets the sign-in.
	 */
	@Test
	public void mapAndUnmapTheDrive() throws Exception
	{
		TrunkDriveForm[] form = new TrunkDriveForm[1];
		// The form is built on the event thread, and the one-slot array carries it out of the
		// lambda, which may only capture effectively final locals.
		SwingUtilities.invokeAndWait(() -> form[0] = new TrunkDriveForm(sharedData));
		signInFields(form[0]);
		button(form[0], JButton.class, "Map drive").doClick();
		waitForMessage(form[0], "account has been successfully mapped.");
		// Mapping saves the sign-in under the WebDAV config directory and authorizes the
		// repository. sharedData then holds the very same static WebDavService.webDav instance,
		// which assertSame checks by identity.
		assertEquals(USER, new EFSCredential(WebDavService.getConfigDir()).getUserName());
		assertTrue(WebDavService.webDav.getRepository().isAuthorized());
		assertSame(WebDavService.webDav, sharedData.getWebDav());

		button(form[0], JButton.class, "Unmap drive").doClick();
		waitForMessage(form[0], "account has been successfully unmapped.");
		// After unmapping, the stored credential reads back with an empty user name and the shared
		// reference is cleared. The static webDav object remains but reports that it is
		// unauthorized.
		assertEquals("", new EFSCredential(WebDavService.getConfigDir()).getUserName());
		assertNull(sharedData.getWebDav());
		assertFalse(WebDavService.webDav.getRepository().isAuthorized());
		form[0].dispose();
	}

	/** An unpaid account may not run as a service: nothing is stored or configured. */
	@Test
	public void serviceStaysClosedForTheUnpaidAccount() throws Exception
	{
		RenlaRenServiceForm[] form = new RenlaRenServiceForm[1];
		SwingUtilities.invokeAndWait(() -> form[0] = new RenlaRenServiceForm(null));
		signInFields(form[0]);
		button(form[0], JButton.class, "Start Service").doClick();
		waitForMessage(form[0], "Your current subscription:Open Edition does not support this feature.");
		// The test expects neither the service's credential nor the service-mode setting to have
		// been written.
		assertEquals("", new EFSCredential(CalbeVoService.getConfigDir()).getUserName());
		assertNull(storedSetting(BackupSetContainer.SettingServiceMode));
		form[0].dispose();
	}
}
