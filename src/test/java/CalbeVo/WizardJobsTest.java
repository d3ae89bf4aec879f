/*
 * Drives the setup wizard through its sign-in path and its new-account path. startWizard clears
 * the saved credential, runs the form on its own thread and waits for it to appear. showing then
 * waits for each card in turn. Every step clicks the form's shared Next button. Success is judged
 * by the card that follows, by the credential saved in the config directory and, for registration,
 * by the account record in ServiceStore.
 */
package CalbeVo;

import static org.junit.Assert.*;

import CalbeVo.Wizard.WizardLoginPanel;
import CalbeVo.Wizard.WizardMainFolder;
import CalbeVo.Wizard.WizardMainForm;
import CalbeVo.Wizard.WizardPlans;
import CalbeVo.Wizard.WizardRegister;
import RenlaRen.Core.ThreadXData;
import RenlaRen.WebDav.Impl.EFSCredential;
import java.awt.Component;
import java.io.File;
import javax.swing.JButton;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import org.junit.ClassRule;
import org.junit.Test;
import servicestore.ServiceStore;

/** The setup wizard's sign-in card, and its new account and plan cards. */
public class WizardJobsTest extends DesktopTestBase
{
	@ClassRule
	public static final TempHome HOME = new TempHome();


	/** Starts the wizard as the program does, without a saved password, so it opens on the first card. */
	private static WizardMainForm startWizard() throws Exception
	{
		// Both tests save a credential when they succeed, so without this delete the second test
		// to run would start from the first one's sign-in.
		EFSCredential.deleteCredential(CalbeVo_2.getConfigDir());
		WizardMainForm form = new WizardMainForm(new SharedData(false));
		// The form is a Runnable run on its own thread, so start returns at once and the test
		// polls isShowing.
		new Thread(form).start();
		waitFor("wizard", form::isShowing);
		return form;
	}

	private static <T extends Component> T showing(WizardMainForm form, Class<T> card) throws Exception
	{
		// Waits for a component of that class to be showing. The return searches again without
		// that filter, so it relies on the form holding one such component.
		waitFor(card.getSimpleName(), () -> find(form, card, Component::isShowing) != null);
		return find(form, card, c -> true);
	}

	@Test
	public void signInOnTheLoginCard() throws Exception
	{
		WizardMainForm form = startWizard();
		find(form, JRadioButton.class, b -> b.getText().startsWith("I already have")).doClick();
		button(form, JButton.class, "Next").doClick();
		WizardLoginPanel login = showing(form, WizardLoginPanel.class);
		find(login, JTextField.class, f -> !(f instanceof JPasswordField)).setText(USER);
		JPasswordField password = find(login, JPasswordField.class, f -> true);
		password.setText("wrong");
		button(form, JButton.class, "Next").doClick();
		waitFor("refusal", () -> find(form, JTextArea.class, t -> t.getText().startsWith("Login failure: Incorrect")) != null);
		// A wrong password leaves the login card in place, so the same field is simply corrected
		// below.
		assertTrue(login.isShowing());

		password.setText(PASSWORD);
		button(form, JButton.class, "Next").doClick();
		showing(form, WizardMainFolder.class);
		assertEquals(USER, new EFSCredential(CalbeVo_2.getConfigDir()).getUserName());
		// A successful sign-in stores both the user name and the password.
		assertEquals(PASSWORD, new EFSCredential(CalbeVo_2.getConfigDir()).getPassword());
		form.dispose();
	}

	@Test
	public void registerAndChooseAPlan() throws Exception
	{
		String email = "newcomer@example.com";
		WizardMainForm form = startWizard();
		button(form, JButton.class, "Next").doClick();
		WizardRegister register = showing(form, WizardRegister.class);
		find(register, JTextField.class, f -> !(f instanceof JPasswordField)).setText(email);
		// Each search takes a password field that is still empty. The first call fills the
		// password box, and the second then finds only the confirmation box.
		find(register, JPasswordField.class, f -> f.getPassword().length == 0).setText("pass1234");
		find(register, JPasswordField.class, f -> f.getPassword().length == 0).setText("pass1234");
		button(form, JButton.class, "Next").doClick();

		WizardPlans plans = showing(form, WizardPlans.class);
		button(plans, JRadioButton.class, "25 GB Promo").doClick();
		button(form, JButton.class, "Next").doClick();
		showing(form, WizardMainFolder.class);
		ServiceStore.Account account = ServiceStore.get().account(email);
		// The chosen plan is kept on the account as the promotion id in decimal text under
		// "promo".
		assertEquals(Integer.toString(ThreadXData.PROMOTION_ID_25GB), account.props.get("promo"));
		assertEquals(email, new EFSCredential(CalbeVo_2.getConfigDir()).getUserName());
		form.dispose();
	}
}
