package RenlaRen.Core;

import static org.junit.Assert.*;

import RenlaRen.DataSet.EFSObject;
import RenlaRen.DataSet.EFSObjectStatus;

import S3.com.amazon.s3.AWSAuthConnection;

import com.renlaren.meta.ese.TrunxStub;
import com.renlaren.svc.ese.RealTrunxCallbackHandler;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;

import servicestore.ServiceStore;

/** Upload, list and download through Explorer on both transfer paths; share; publish. */
public class TransferTest extends CoreTestBase {
	private static Explorer explorer;
	private static EFSObject folder;

	@BeforeClass
	public static void signIn() throws Exception {
		explorer = registerAndSignIn("transfer@example.com", "pw-transfer");
		folder = newFolder(explorer, "Uploads", ROOT);
	}

	/** GetSubType turns S3 off when the service names an upload host for the account (test code sets it). */
	private static void s3Transfers(boolean on) throws Exception {
		ServiceStore.get().updateAccount("transfer@example.com", a -> a.props.put("uploadService", on ? "" : "upload.example"));
		assertTrue(explorer.GetSubType());
	}

	private static EFSObject put(File f) throws Exception {
		return upload(explorer, f, folder.getObjectUUID().getGuid());
	}

	private static EFSObject listed(String name) throws Exception {
		for (Object o : java.util.Collections.list(explorer.pListExtended(folder).elements()))
			if (((EFSObject) o).getObjectName().equals(name))
				return (EFSObject) o;
		return null;
	}

	@Test
	public void smallAndLargeFilesGoThroughS3() throws Exception {
		File small = new File(tmp, "notes.txt"), large = randomFile("video.bin", 2 * (int) Explorer.TokenX500K + 77);
		Files.writeString(small.toPath(), "hello backup service\n".repeat(2000));
		for (File f : new File[] { small, large }) {
			EFSObject up = put(f);
			assertEquals(EFSObjectStatus.FINISHED, up.getStatus());
			assertNotNull("stored through S3", up.getBS3Key());
			assertEquals(f.length(), listed(f.getName()).getSizePlainBytes());
			assertArrayEquals(Files.readAllBytes(f.toPath()), download(explorer, up.getObjectUUID().getGuid()));
			if (f == small)
				assertTrue("compressed before upload", up.getSizeZipBytes() > 0 && up.getSizeZipBytes() < f.length());
		}
	}

	@Test
	public void fileOfSeveralFragmentsGoesThroughDataService() throws Exception {
		File f = randomFile("photos.bin", 3 * ThreadXData.CHUNK_LENGTH + 1234);
		s3Transfers(false);
		EFSObject up;
		try {
			up = put(f);
		} finally {
			s3Transfers(true);
		}
		assertEquals(EFSObjectStatus.FINISHED, up.getStatus());
		assertNull("not stored through S3", up.getBS3Key());
		assertEquals(f.length(), listed("photos.bin").getSizePlainBytes());
		assertArrayEquals(Files.readAllBytes(f.toPath()), download(explorer, up.getObjectUUID().getGuid()));
	}

	/**
	 * The upload session ends just as the last fragment goes out, so the service drops that
	 * fragment and getPutStatus lists it missing; the upload resends it and completes.
	 */
	@Test(timeout = 120000)
	public void lastFragmentLostOnTheWayIsResent() throws Exception {
		File f = randomFile("scans.bin", 3 * ThreadXData.CHUNK_LENGTH + 1234);
		s3Transfers(false);
		EFSObject up;
		try {
			up = upload(explorer, f, folder.getObjectUUID().getGuid(), o -> {
				assertEquals(TrunxStub.MethodDetails._CreateService, o.getStatus());
				o.setTrunxCallback(new RealTrunxCallbackHandler() {
					int sent = 1; // fragment 1 goes out synchronously, without the callback

					/** Called just before each asynchronous fragment is sent. */
					@Override
					public void setCurrentEFSObject(EFSObject e) {
						super.setCurrentEFSObject(e);
						long frags = (e.getSizeEncBytes() + ThreadXData.CHUNK_LENGTH - 1) / ThreadXData.CHUNK_LENGTH;
						if (++sent == frags) {
							// the earlier fragments arrive first; then the data session (not the sign-in one) ends
							for (int i = 0; getTransitFragments() > 1 && i < 200; i++)
								try { Thread.sleep(50); } catch (InterruptedException x) { }
							ServiceStore.get().write(d -> d.sessions.entrySet().removeIf(s ->
								s.getValue().equals("transfer@example.com") && !s.getKey().equals(explorer.getGSessionID())));
						}
					}
				});
			});
		} finally {
			s3Transfers(true);
		}
		assertEquals(EFSObjectStatus.FINISHED, up.getStatus());
		assertEquals(f.length(), listed("scans.bin").getSizePlainBytes());
		assertArrayEquals(Files.readAllBytes(f.toPath()), download(explorer, up.getObjectUUID().getGuid()));
	}

	@Test
	public void fileOverMaxFileSizeIsRefused() throws Exception {
		File f = randomFile("big.bin", 5000);
		long max = Explorer.MAX_FILE_SIZE;
		Explorer.MAX_FILE_SIZE = 4999;
		try {
			assertNull(put(f));
		} finally {
			Explorer.MAX_FILE_SIZE = max;
		}
		assertNull("nothing created on the service", listed("big.bin"));
	}

	@Test(timeout = 60000)
	public void shareTwoFilesGivesALinkAndFoldersAreRefused() throws Exception {
		put(randomFile("a.bin", 100));
		put(randomFile("b.bin", 200));
		EFSObject[] files = { listed("a.bin"), listed("b.bin") };
		assertNotNull(explorer.shareObjects(files, false, null, ""));
		EFSObject album = newFolder(explorer, "Album", folder.getObjectUUID().getGuid());
		// the file is shared, the folder left out
		assertNotNull(explorer.shareObjects(new EFSObject[] { files[0], album }, false, null, ""));
		assertEquals("Cannot share folders.", album.getShareID());
		assertTrue(files[0].isShared());
		assertNull(explorer.shareObjects(new EFSObject[] { album }, false, null, ""));
		// the share's retry renews the upload session of a sign-in that has uploaded nothing yet
		Explorer fresh = new Explorer();
		assertNotNull(fresh.AuthUserViaWS("test", "transfer@example.com", "pw-transfer", false));
		assertTrue(fresh.reAuthenticateForUpload());
	}

	@Test
	public void publisherPublishesAFileItCanRead() throws Exception {
		File f = new File(tmp, "page.txt");
		Files.writeString(f.toPath(), "published text ".repeat(500));
		String guid = put(f).getObjectUUID().getGuid();
		// the partner account Publisher signs in with, made a partner by the service's administrator
		assertEquals("Succcessful", new Explorer().register("user@account.example", "XXXXXXXXX"));
		ServiceStore.get().updateAccount("user@account.example", a -> a.props.put("partner", "true"));

		Publisher publisher = new Publisher();
		assertTrue(publisher.initialize());
		assertTrue(publisher.publishEFSObject(guid));

		EFSObject read = new EFSObject();
		assertEquals(200, new AWSAuthConnection("", "").get("publish", guid + "/page.txt", new HashMap(), read, null).getResponseCode());
		assertArrayEquals(Files.readAllBytes(f.toPath()), Files.readAllBytes(read.getCryptoFile().toPath()));
	}
}
