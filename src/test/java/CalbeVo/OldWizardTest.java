/*
 * Covers the older setup wizard and its proxy form on the account the base class signs in. The
 * first test starts MainForm on its own thread; since the sign-in is saved, the wizard goes past
 * the login card. It checks the Desktop folder job the wizard makes for a trial account, turns
 * backups off and on again through the welcome choices, then clicks on to the manager and the
 * daemon. The proxy tests open ProxyForm from a fresh LoginPanel, fill its host and port, and read
 * the stored settings back through EFSCachePersist.
 */
package CalbeVo;

import static org.junit.Assert.*;

import CalbeVo.Forms.FinishPanel;
import CalbeVo.Forms.LoginPanel;
import CalbeVo.Forms.MainForm;
import CalbeVo.Forms.ProxyForm;
import CalbeVo.Forms.WelcomeChoicePanel;
import RenlaRen.DataSet.BackupSet;
import RenlaRen.DataSet.BackupSetContainer;
import RenlaRen.WebDav.Caching.EFSCachePersist;
import java.awt.Component;
import java.io.File;
import javax.swing.JButton;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.ClassRule;
import org.junit.Test;

/** The older setup wizard (Forms.MainForm) and its proxy settings. */
public class OldWizardTest extends DesktopTestBase
{
	@ClassRule
	public static final TempHome HOME = new TempHome();


	@Test
	public void trialAccountGetsItsFolderJobAndTheManager() throws Exception
	{
		// The Desktop folder exists beforehand so the wizard places the job's folder inside it.
		new File(HOME.dir, "Desktop").mkdirs();
		SharedData sd = new SharedData(false);
		MainForm form = new MainForm(sd);
		new Thread(form).start();
		// signed in with the saved password: a trial account gets the Desktop folder job
		waitFor("welcome card", () -> form.isShowing() && find(form, LoginPanel.class, Component::isShowing) == null);
		File folder = new File(HOME.dir, "Desktop" + File.separator + "My " + CalbeVo_2.applicationName);
		// The first default backup set is the job the wizard made.
		BackupSet job = sd.getTrunkInterface().getBackupSetContainer().DefaultBackupSets[0];
		assertEquals(folder.getName(), job.getRuleSet().getName());
		assertEquals(folder.getPath(), job.getPathArray()[0]);
		assertTrue(folder.isDirectory());

		// No Backups, then back to Standard: the job runs again
		button(form, JRadioButton.class, "Disable Automatic Backups").doClick();
		// The choice takes effect on Next: by the finish card the job's rule set is disabled.
		button(form, JButton.class, "Next >").doClick();
		waitFor("finish card", () -> find(form, FinishPanel.class, Component::isShowing) != null);
		assertFalse(job.getRuleSet().getEnabled());
		button(form, JButton.class, "< Back").doClick();
		waitFor("welcome card", () -> find(form, WelcomeChoicePanel.class, Component::isShowing) != null);
		// Choosing Standard and going on again enables the same job.
		button(form, JRadioButton.class, "Standard (Recommended)").doClick();
		button(form, JButton.class, "Next >").doClick();
		waitFor("finish card", () -> find(form, FinishPanel.class, Component::isShowing) != null);
		assertTrue(job.getRuleSet().getEnabled());
		// the Standard choice, left as it was, records the system key and full network use
		BackupSetContainer backups = sd.getTrunkInterface().getBackupSetContainer();
		assertEquals(BackupSetContainer.SettingEncryptionSystemKey, backups.getSetting(BackupSetContainer.SettingEncryptionKey));
		assertEquals("100", backups.getSetting(BackupSetContainer.SettingNetworkUsage));
		// Next on the finish card launches the manager and starts the daemon.
		button(form, JButton.class, "Next >").doClick();
		waitFor("manager", () -> sd.getManager() != null);
		waitFor("daemon", () -> CalbeVo_2.backupDaemon != null && CalbeVo_2.backupDaemon.isAlive());
	}

	@Test
	public void proxySettingsAreKeptForTheNextSignIn() throws Exception
	{
		LoginPanel login = new LoginPanel(sharedData);
		// The click opens ProxyForm, which stays open until Done, so it runs later on the event
		// thread.
		SwingUtilities.invokeLater(() -> button(login, JButton.class, "Configure proxy").doClick());
		ProxyForm proxy = showingWindow(ProxyForm.class);
		SwingUtilities.invokeAndWait(() -> {
			// The search finds the first empty plain text field; once it holds the host it is no
			// longer empty, so the same search on the next line reaches the following empty field
			// for the port.
			find(proxy, JTextField.class, f -> f.getText().isEmpty() && !(f instanceof JPasswordField)).setText("proxy.example");
			find(proxy, JTextField.class, f -> f.getText().isEmpty() && !(f instanceof JPasswordField)).setText("3128");
			button(proxy, JButton.class, "Done").doClick();
		});

		assertTrue(EFSCachePersist.readProxyConfigFile());
		assertEquals("proxy.example", EFSCachePersist.getProxyName());
		assertEquals(3128, EFSCachePersist.getProxyPort());
		// the next sign-in hands the proxy to the service interfaces and still succeeds
		assertTrue(wizardMethods.login(USER, PASSWORD, true));
	}

	@Test
	public void aPortThatIsNoNumberKeepsTheProxy() throws Exception
	{
		LoginPanel login = new LoginPanel(sharedData);
		SwingUtilities.invokeLater(() -> button(login, JButton.class, "Configure proxy").doClick());
		ProxyForm proxy = showingWindow(ProxyForm.class);
		SwingUtilities.invokeAndWait(() -> {
			// Here the fields are picked by their position in the form's layout, so the test
			// depends on that layout.
			find(proxy, JTextField.class, f -> f.getBounds().y == 129).setText("proxy.example");
			find(proxy, JTextField.class, f -> f.getBounds().y == 158).setText("31 28");
			button(proxy, JButton.class, "Done").doClick();
		});

		// the form's fallback port is stored, not the text, so the file still reads
		assertTrue("proxy file readable", EFSCachePersist.readProxyConfigFile());
		assertEquals("proxy.example", EFSCachePersist.getProxyName());
		// The text "31 28" is not a number, so 80 is the port read back.
		assertEquals(80, EFSCachePersist.getProxyPort());
		EFSCachePersist.writeProxyConfigFile("", "", "", ""); // no proxy again: the other cases start from empty fields
	}
}
