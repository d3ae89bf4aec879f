package RenlaRen.Core;

import static org.junit.Assert.*;

import RenlaRen.DataSet.BackupSet;
import RenlaRen.DataSet.EFSObject;

import com.renlaren.meta.ese.TrunxStub;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Random;
import java.util.function.Consumer;
import java.util.stream.Stream;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * Shared setup of the core tests: a fresh service store and staging folder per test class (each
 * class runs in its own JVM), and the sign-in, upload and download steps joined the way
 * CalbeVo.TrunkInterface, UploadTask and DownloadTask join Explorer.
 */
public abstract class CoreTestBase {
	protected static final String ROOT = "00000000-0000-0000-0000-000000000000";
	protected static File tmp;

	@BeforeClass
	public static void freshStore() throws Exception {
		tmp = Files.createTempDirectory("coretest").toFile();
		System.setProperty("servicestore.dir", new File(tmp, "store").getPath());
		File staging = new File(tmp, "staging");
		staging.mkdirs();
		Util.setStagingDirectory(staging.getPath());
	}

	@AfterClass
	public static void removeTemp() throws Exception {
		try (Stream<java.nio.file.Path> s = Files.walk(tmp.toPath())) {
			s.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
		}
	}

	/** Registers the account, then signs in as TrunkInterface.login does (auth, sub type, host). */
	protected static Explorer registerAndSignIn(String user, String password) throws Exception {
		Explorer explorer = new Explorer();
		explorer.setAsyncTransfersEnabled(true);
		assertEquals("Succcessful", explorer.register(user, password));
		assertNotNull(explorer.AuthUserViaWS("test", user, password, false));
		assertTrue(explorer.GetSubType());
		explorer.createHost();
		return explorer;
	}

	/** The top-level object of that type (root listing), e.g. the trash. */
	protected static EFSObject topObject(Explorer explorer, int type) throws Exception {
		for (Enumeration e = explorer.pListExtended(null).elements(); e.hasMoreElements();) {
			EFSObject o = (EFSObject) e.nextElement();
			if (o.getObjectType() == type)
				return o;
		}
		return null;
	}

	protected static EFSObject newFolder(Explorer explorer, String name, String parentId) throws Exception {
		EFSObject dir = new EFSObject(explorer, null);
		dir.setObjectName(name);
		dir.setParentUUID(parentId);
		dir.setObjectType(ThreadXData.OBJTYPE_DIR);
		return explorer.CreateNewDirectory(dir);
	}

	protected static File randomFile(String name, int size) throws Exception {
		byte[] b = new byte[size];
		new Random(size).nextBytes(b);
		File f = new File(tmp, name);
		Files.write(f.toPath(), b);
		return f;
	}

	/** UploadTask.putEFSObject: CreateObject, then uploadFile when the create asks for the bytes; null if refused. */
	protected static EFSObject upload(Explorer explorer, File file, String parentId) throws Exception {
		return upload(explorer, file, parentId, o -> { });
	}

	/** As above, with a step run on the created object before its bytes are sent. */
	protected static EFSObject upload(Explorer explorer, File file, String parentId, Consumer<EFSObject> beforeUpload) throws Exception {
		EFSObject o = new EFSObject(explorer, null);
		o.setObjectName(file.getName());
		o.setLocalObjectPath(file.getCanonicalPath());
		o.setObjectUUID(java.util.UUID.randomUUID().toString());
		o.setParentUUID(parentId);
		o.setSizePlainBytes(file.length());
		o.setCreateDate(Calendar.getInstance());
		o.setObjectType(explorer.getObjectTypeForCurrentSettings());
		BackupSet set = new BackupSet("Uploads");
		o = explorer.CreateObject(o, set);
		if (o != null && (o.getStatus().equals(TrunxStub.MethodDetails._CreateDirect) || o.getStatus().equals(TrunxStub.MethodDetails._CreateService))) {
			beforeUpload.accept(o);
			o = explorer.uploadFile(o, set);
		}
		return o;
	}

	/** DownloadTask.getEFSObject: list the object, get its info and payload, persist it; the bytes. */
	protected static byte[] download(Explorer explorer, String guid) throws Exception {
		EFSObject o = explorer.listObjectInfoExtended(guid, null).findEFSObject(guid);
		assertTrue(explorer.getObjectPayload(o, explorer.getObjectInfo(o), new BackupSet("Downloads")));
		File target = new File(tmp, "download-" + guid);
		assertTrue(Util.persistFile(o, target));
		return Files.readAllBytes(target.toPath());
	}
}
