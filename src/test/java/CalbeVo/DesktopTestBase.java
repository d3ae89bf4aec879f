package CalbeVo;

import CalbeVo.Wizard.WizardMethods;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import javax.swing.AbstractButton;
import org.junit.BeforeClass;

/**
 * Signs a new account in the way the setup wizard does: the service stand-in keeps its data in a
 * fresh folder, the program writes its Runtime folder under the test's working directory.
 */
public abstract class DesktopTestBase
{
	protected static final String USER = "tester@example.com", PASSWORD = "secret12";
	protected static SharedData sharedData;
	protected static WizardMethods wizardMethods;

	@BeforeClass
	public static void signIn() throws Exception
	{
		System.setProperty("servicestore.dir", Files.createTempDirectory("store").toString());
		deleteTree(new File("Runtime"));
		new File("Runtime").mkdirs();
		CalbeVo_2.initialize();
		sharedData = new SharedData(false);
		String result = sharedData.getTrunkInterface().getTrunkExplorer().register(USER, PASSWORD);
		if (!result.equals("Succcessful"))
			throw new IllegalStateException("register: " + result);
		wizardMethods = new WizardMethods(sharedData);
		if (!wizardMethods.login(USER, PASSWORD, true))
			throw new IllegalStateException("login: " + wizardMethods.getLoginResultMessage());
	}

	protected static void deleteTree(File f)
	{
		File[] children = f.listFiles();
		if (children != null)
			for (File c : children)
				deleteTree(c);
		f.delete();
	}

	/**
	 * Makes a temp folder user.home, for the default folders the wizards create there and for the
	 * preferences (RegistryPreferences); see TempHome.
	 */
	protected static File tempHome()
	{
		try
		{
			File home = Files.createTempDirectory("home").toFile();
			System.setProperty("user.home", home.getPath());
			return home;
		}
		catch (java.io.IOException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** Waits up to 60 s for the condition (forms work on their own threads), checking every 100 ms. */
	protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException
	{
		for (long end = System.currentTimeMillis() + 60000; !condition.getAsBoolean(); Thread.sleep(100))
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
	}

	/** The first component of that type below root (depth first) that passes the test, or null. */
	protected static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test)
	{
		for (Component c : root.getComponents())
		{
			if (type.isInstance(c) && test.test(type.cast(c)))
				return type.cast(c);
			T found = c instanceof Container ? find((Container) c, type, test) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	/** The button (or radio button, check box) below root with that text. */
	protected static <T extends AbstractButton> T button(Container root, Class<T> type, String text)
	{
		return find(root, type, b -> text.equals(b.getText()));
	}

	/** Waits for a showing window of that type, e.g. a modal dialog a handler opened on the event thread. */
	protected static <T extends Window> T showingWindow(Class<T> type) throws InterruptedException
	{
		waitFor(type.getSimpleName(), () -> Arrays.stream(Window.getWindows()).anyMatch(w -> type.isInstance(w) && w.isShowing()));
		return type.cast(Arrays.stream(Window.getWindows()).filter(w -> type.isInstance(w) && w.isShowing()).findFirst().get());
	}

	/**
	 * A temp user.home for the test class (see tempHome), made before the sign-in above reads any
	 * preference and deleted afterwards. Use it as a @ClassRule: surefire runs this class's
	 * @BeforeClass before it initializes the test class, so a static field initializer comes too late.
	 */
	protected static class TempHome extends org.junit.rules.ExternalResource
	{
		public File dir;

		protected void before()
		{
			dir = tempHome();
		}

		protected void after()
		{
			deleteTree(dir);
		}
	}

	/** A private field of a form, e.g. a menu item that no container search reaches (tray popup). */
	@SuppressWarnings("unchecked")
	protected static <T> T field(Object owner, String name) throws Exception
	{
		java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(owner);
	}

	/** A setting of this computer's backup configuration as the service keeps it, or null. */
	protected static String storedSetting(String key) throws Exception
	{
		com.renlaren.meta.ese.TrunxStub.ArrayOfArrayOfString settings = sharedData.getTrunkInterface().getTrunkExplorer().getBackupConfiguration().getSettings();
		if (settings != null && settings.getArrayOfString() != null)
			for (com.renlaren.meta.ese.TrunxStub.ArrayOfString setting : settings.getArrayOfString())
				if (setting.getString()[0].equals(key))
					return setting.getString()[1];
		return null;
	}
}
