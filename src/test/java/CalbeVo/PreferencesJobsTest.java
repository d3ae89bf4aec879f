package CalbeVo;

import static org.junit.Assert.*;

import CalbeVo.Util.RegistryPreferences;
import CalbeVo.Wizard.PreferencesForm;
import RenlaRen.DataSet.BackupSetContainer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import org.junit.ClassRule;
import org.junit.Test;

/** The Preferences window (tray "Preferences") with its Encryption and Resource Usage tabs. */
public class PreferencesJobsTest extends DesktopTestBase
{
	@ClassRule
	public static final TempHome HOME = new TempHome();

	/** As the tray's Preferences item opens it. */
	private static PreferencesForm open() throws Exception
	{
		PreferencesForm[] form = new PreferencesForm[1];
		SwingUtilities.invokeAndWait(() -> {
			form[0] = new PreferencesForm(sharedData);
			form[0].setVisible(true);
		});
		return form[0];
	}

	/** The General tab shows the account, and Ok keeps the Advanced tab's choices. */
	@Test
	public void preferencesShowTheAccountAndKeepTheChoices() throws Exception
	{
		PreferencesForm form = open();
		button(form, JButton.class, "Refresh").doClick();
		assertNotNull(find(form, JLabel.class, l -> l.getText().equals(USER)));
		assertNotNull(find(form, JLabel.class, l -> l.getText().equals("Open Edition")));
		button(form, JCheckBox.class, "Enable Sound").doClick();
		button(form, JButton.class, "Ok").doClick();
		assertEquals("true", RegistryPreferences.get("AudioEnabled", ""));
		assertFalse(form.isDisplayable());
	}

	/** Choosing no encryption reaches the explorer and, with the rules, the service. */
	@Test
	public void chooseNoEncryption() throws Exception
	{
		PreferencesForm form = open();
		button(form, JRadioButton.class, "No Encryption").doClick();
		button(form, JButton.class, "Apply").doClick();
		assertTrue(sharedData.getTrunkInterface().getTrunkExplorer().isEncryptWithNoKey());
		sharedData.getTrunkInterface().getBackupSetContainer().updateBackupRules();
		assertEquals(BackupSetContainer.SettingNoneSystemKey, storedSetting(BackupSetContainer.SettingEncryptionKey));
		form.dispose();
	}

	/** After the speed test, a limit on CPU use is kept for the backup daemon. */
	@Test
	public void limitCpuUseAfterTheSpeedTest() throws Exception
	{
		PreferencesForm form = open();
		waitFor("speed test", () -> find(form, JTextArea.class, t -> t.getText().startsWith("The test reports upload speed of ")) != null);
		button(form, JRadioButton.class, "Limit At All Times").doClick();
		JSlider network = find(form, JSlider.class, s -> true);
		find(form, JSlider.class, s -> s != network).setValue(40);
		button(form, JButton.class, "Apply").doClick();
		sharedData.getTrunkInterface().getBackupSetContainer().updateBackupRules();
		assertEquals("40", storedSetting(BackupSetContainer.SettingCPUUsage));
		assertEquals("100", storedSetting(BackupSetContainer.SettingNetworkUsage));
		form.dispose();
	}
}
