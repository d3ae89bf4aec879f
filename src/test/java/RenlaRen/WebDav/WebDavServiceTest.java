package RenlaRen.WebDav;

import static org.junit.Assert.*;

import RenlaRen.Core.Explorer;
import RenlaRen.Core.ThreadXData;
import RenlaRen.DataSet.EFSObject;
import RenlaRen.WebDav.Impl.EFSCredential;

import servicestore.ServiceStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The WebDAV drive as a client sees it: an account with a file and a folder uploaded by the desktop
 * program, its credentials stored as the admin page stores them, WebDavService started as
 * TrunkDriveForm starts it (it serves 127.0.0.1:8090, a port the code fixes), then plain HTTP.
 * What the store holds is read back through a separate Explorer session.
 */
public class WebDavServiceTest {
	private static final String EMAIL = "drive@example.com", PASSWORD = "drive-pw", URL = "/TrunkDrive";
	private static final byte[] REPORT = "quarterly report\n".getBytes(StandardCharsets.UTF_8);
	/** Letters a..p at random: they compress to more than one 500K token, so the file is stored TokenX500KCompressed. */
	private static final byte[] BIG = new byte[3 * 512000];
	static {
		java.util.Random r = new java.util.Random(3);
		for (int i = 0; i < BIG.length; i++)
			BIG[i] = (byte) ('a' + r.nextInt(16));
	}
	private static File tmp;
	private static Explorer explorer;
	private static EFSObject pics, empty;

	record Reply(int status, byte[] body) {
		String text() {
			return new String(body, StandardCharsets.UTF_8);
		}
	}

	@BeforeClass
	public static void startDrive() throws Exception {
		tmp = Files.createTempDirectory("webdavtest").toFile();
		System.setProperty("servicestore.dir", new File(tmp, "store").getPath());
		System.setProperty("user.dir", tmp.getPath()); // WebDavService keeps Runtime/ there
		File staging = new File(tmp, "staging");
		staging.mkdirs();
		RenlaRen.Core.Util.setStagingDirectory(staging.getPath());

		explorer = new Explorer();
		assertEquals("Succcessful", explorer.register(EMAIL, PASSWORD));
		assertNotNull(explorer.AuthUserViaWS("test", EMAIL, PASSWORD, false));
		File report = new File(tmp, "report.txt");
		Files.write(report.toPath(), REPORT);
		assertNotNull(explorer.uploadFile(explorer.CreateObject(newObject(report, ThreadXData.OBJTYPE_FILE), null), null));
		File big = new File(tmp, "big.txt"), emptyFile = new File(tmp, "empty.txt");
		Files.write(big.toPath(), BIG);
		Files.write(emptyFile.toPath(), new byte[0]);
		assertNotNull(explorer.uploadFile(explorer.CreateObject(newObject(big, ThreadXData.OBJTYPE_FILE), null), null));
		assertNotNull(empty = explorer.CreateObject(newObject(emptyFile, ThreadXData.OBJTYPE_FILE), null)); // no bytes to upload
		File picsDir = new File(tmp, "Pics");
		picsDir.mkdir();
		assertNotNull(pics = explorer.CreateObject(newObject(picsDir, ThreadXData.OBJTYPE_DIR), null));

		WebDavService.initializeStatic();
		new EFSCredential(WebDavService.getConfigDir(), EMAIL, PASSWORD);
		WebDavService.webDav = new WebDavService();
	}

	@AfterClass
	public static void removeTemp() throws Exception {
		try (Stream<java.nio.file.Path> s = Files.walk(tmp.toPath())) {
			s.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
		}
	}

	/** A top-level object as the desktop program's UploadTask builds it. */
	private static EFSObject newObject(File local, int type) throws Exception {
		EFSObject o = new EFSObject(explorer, null);
		o.setObjectName(local.getName());
		o.setLocalObjectPath(local.getCanonicalPath());
		o.setObjectUUID(UUID.randomUUID().toString());
		o.setParentUUID(ServiceStore.ROOT);
		o.setSizePlainBytes(local.length());
		o.setCreateDate(Calendar.getInstance());
		o.setObjectType(type);
		return o;
	}

	/** Names in the folder (null: the top of the account), as the store lists them. */
	private static Set<String> storedNames(EFSObject folder) throws Exception {
		Set<String> names = new HashSet<>();
		for (Enumeration e = explorer.pListExtended(folder).elements(); e.hasMoreElements();)
			names.add(((EFSObject) e.nextElement()).getObjectName());
		return names;
	}

	/** One request on its own connection; headers are "Name: value" lines. */
	private static Reply request(String method, String path, byte[] body, String... headers) throws Exception {
		try (Socket socket = new Socket("127.0.0.1", 8090)) {
			StringBuilder head = new StringBuilder(method + " " + path + " HTTP/1.1\r\nHost: 127.0.0.1:8090\r\nConnection: close\r\n");
			for (String h : headers)
				head.append(h).append("\r\n");
			head.append("Content-Length: ").append(body == null ? 0 : body.length).append("\r\n\r\n");
			OutputStream out = socket.getOutputStream();
			out.write(head.toString().getBytes(StandardCharsets.UTF_8));
			if (body != null)
				out.write(body);
			out.flush();
			InputStream in = socket.getInputStream();
			byte[] all = in.readAllBytes();
			String text = new String(all, StandardCharsets.ISO_8859_1);
			int end = text.indexOf("\r\n\r\n") + 4;
			return new Reply(Integer.parseInt(text.substring(9, 12)), java.util.Arrays.copyOfRange(all, end, all.length));
		}
	}

	/** A form posted to the admin pages on 127.0.0.1:8070; the page it answers. */
	private static String post(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8070" + path).openConnection();
		c.setReadTimeout(30000);
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	private static Reply listRoot(String... headers) throws Exception {
		String[] all = java.util.Arrays.copyOf(headers, headers.length + 1);
		all[headers.length] = "Depth: 1";
		return request("PROPFIND", URL + "/", null, all);
	}

	private static String basic(String user, String password) {
		return "Authorization: Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void propfindOfTheRootListsUploadedFilesAndFolders() throws Exception {
		Reply reply = listRoot();
		assertEquals(207, reply.status());
		assertTrue(reply.text(), reply.text().contains("<D:href>" + URL + "/report.txt</D:href>"));
		assertTrue(reply.text(), reply.text().contains("<D:href>" + URL + "/Pics/</D:href>"));
		// as a client's namespace-aware parser reads it: each prefix is declared
		javax.xml.parsers.DocumentBuilderFactory factory = javax.xml.parsers.DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(reply.body()));
	}

	@Test
	public void getReturnsTheStoredBytes() throws Exception {
		Reply reply = request("GET", URL + "/report.txt", null);
		assertEquals(200, reply.status());
		assertArrayEquals(REPORT, reply.body());
	}

	@Test
	public void getOfAFileStoredInCompressedTokensReturnsThePlainBytes() throws Exception {
		Reply reply = request("GET", URL + "/big.txt", null);
		assertEquals(200, reply.status());
		assertEquals("bytes of big.txt", BIG.length, reply.body().length);
		assertArrayEquals(BIG, reply.body());
	}

	@Test
	public void getOfAnEmptyFileReturnsNoBytes() throws Exception {
		Reply reply = request("GET", URL + "/empty.txt", null);
		assertEquals(200, reply.status());
		assertEquals(0, reply.body().length);
		// the GET above serves a length of 0 without reading; the drive's download of it (EFSInterface.getEFSObject) ends at once
		assertEquals(-1, explorer.getObjectStream(empty, explorer.getObjectInfo(empty)).read());
	}

	@Test
	public void putUploadsANewFileThatThenLists() throws Exception {
		assertEquals(201, request("PUT", URL + "/new.txt", "new bytes".getBytes(StandardCharsets.UTF_8)).status());
		// the upload runs in the background; the store lists a file once its bytes are complete
		for (int i = 0; i < 100 && !storedNames(null).contains("new.txt"); i++)
			Thread.sleep(100);
		assertTrue(storedNames(null).contains("new.txt"));
		assertTrue(listRoot().text().contains("<D:href>" + URL + "/new.txt</D:href>"));
	}

	@Test
	public void mkcolMoveAndDeleteActOnTheStore() throws Exception {
		// no listing first: the drive loads its root folder when it signs in
		assertEquals(201, request("MKCOL", URL + "/Docs", null).status());
		assertTrue(storedNames(null).contains("Docs"));
		// into another folder under a new name
		assertEquals(201, request("MOVE", URL + "/Docs", null, "Destination: http://127.0.0.1:8090" + URL + "/Pics/Archive").status());
		assertFalse(storedNames(null).contains("Docs"));
		assertTrue(storedNames(pics).contains("Archive"));
		assertEquals(200, request("DELETE", URL + "/Pics/Archive", null).status());
		assertFalse(storedNames(pics).contains("Archive"));
	}

	@Test
	public void moveOntoItselfKeepsTheFolder() throws Exception {
		assertEquals(201, request("MKCOL", URL + "/Kept", null).status());
		assertEquals(403, request("MOVE", URL + "/Kept", null, "Destination: http://127.0.0.1:8090" + URL + "/Kept").status());
		assertTrue(storedNames(null).contains("Kept"));
		// a move onto an existing folder that the service then refuses (into itself) keeps that folder
		assertEquals(201, request("MKCOL", URL + "/Kept/Sub", null).status());
		assertEquals(500, request("MOVE", URL + "/Kept", null, "Destination: http://127.0.0.1:8090" + URL + "/Kept/Sub").status());
		assertTrue(storedNames(null).contains("Kept"));
		assertTrue(storedNames(explorer.pListExtended(null).findEFSObjectByName("Kept")).contains("Sub"));
		// a copy that may not overwrite leaves the existing file
		assertEquals(412, request("COPY", URL + "/empty.txt", null, "Destination: http://127.0.0.1:8090" + URL + "/report.txt", "Overwrite: F").status());
		assertArrayEquals(REPORT, request("GET", URL + "/report.txt", null).body());
	}

	@Test
	public void wrongCredentialsAreRefused() throws Exception {
		assertEquals(401, listRoot(basic(EMAIL, "wrong")).status());
		assertEquals(401, listRoot(basic("someone@example.com", PASSWORD)).status());
		assertEquals(207, listRoot(basic(EMAIL, PASSWORD)).status());
	}

	@Test
	public void signInsOnTheAdminPageKeepTheirSessionWhereNothingMounts() throws Exception {
		for (int i = 0; i < 2; i++) {
			post("/my_account_submit", "txtAuthEmail=" + EMAIL + "&txtAuthPswd=" + PASSWORD + "&driveName=T:");
			assertTrue(WebDavService.webDav.isConnected());
		}
		Object session = WebDavService.webDav.getRepository().getEFSInterface();
		Thread.sleep(3500); // past the service's 3 s check of the connection
		assertSame(session, WebDavService.webDav.getRepository().getEFSInterface());
	}

	@Test
	public void configureOnTheAccountPageStoresTheCachePercentage() throws Exception {
		String page = post("/index.html/EDriveAccountPage", "user=" + EMAIL + "&password=" + PASSWORD + "&cachepercent=33&submit=Configure");
		assertEquals("33", Files.readAllLines(new File(WebDavService.getCacheConfigDir(), "EFSCache.conf").toPath()).get(0));
		assertTrue(page, page.contains("name=\"cachepercent\" size=\"3\" value=\"33\""));
		assertEquals(207, listRoot(basic(EMAIL, PASSWORD)).status());
	}
}
