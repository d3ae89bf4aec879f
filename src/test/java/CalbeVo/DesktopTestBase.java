package CalbeVo;

import CalbeVo.Wizard.WizardMethods;
import java.io.File;
import java.nio.file.Files;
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
}
