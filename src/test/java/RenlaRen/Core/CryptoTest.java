/*
 * Checks that bytes encrypted by Crypto come back unchanged in AES and DES modes and through the
 * stream decryptor, and that a wrong key fails. It also checks that the local password store
 * returns null for another identity, that Crypto.hash matches MessageDigest, that
 * ThumbNailGenerator scales a PNG and refuses a non-image, and that Explorer's LZMA encoder and
 * decoder invert each other. The tests share only the inherited temporary folder and file helpers.
 */
package RenlaRen.Core;

import static org.junit.Assert.*;

import RenlaRen.DataSet.EFSObject;
import RenlaRen.ThumbNails.ThumbNailGenerator;

import java.awt.image.BufferedImage;
import java.io.*;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Test;

/** Encryption, the local password store, hashing, thumbnails and LZMA compression. */
public class CryptoTest extends CoreTestBase {
	/**
	 * 56 bytes, a multiple of 8 but not of 16, so the AES length check passes only if the
	 * ciphertext is rounded up to whole blocks.
	 */
	private static final byte[] PLAIN = "The quick brown fox jumps over the lazy dog, twice over.".getBytes();
	/**
	 * A 24-byte key seed and an 8-byte salt, used by every encryption in the class.
	 */
	private static final byte[] SEED = "111111222222333333444444".getBytes(), SALT = "12345678".getBytes();

	@Test
	public void encryptDecryptRoundTripInEachMode() throws Exception {
		byte[] aes = Crypto.encryptTheseBytes(PLAIN, SEED, SALT);
		// Only the first 56 bytes, the plaintext's length, are compared, showing the output does
		// not begin with the text itself.
		assertFalse(Arrays.equals(PLAIN, Arrays.copyOf(aes, PLAIN.length)));
		assertEquals(0, aes.length % 16);
		assertArrayEquals(PLAIN, Crypto.decryptTheseBytes(aes, SEED, SALT));
		// uploads encrypt with the plain form, downloads decrypt in AES_MODE: both must agree
		assertArrayEquals(aes, Crypto.encryptTheseBytes(PLAIN, SEED, SALT, Crypto.AES_MODE));
		assertArrayEquals(PLAIN, Crypto.decryptTheseBytes(aes, SEED, SALT, Crypto.AES_MODE));
		byte[] des = Crypto.encryptTheseBytes(PLAIN, SEED, SALT, Crypto.DES_MODE);
		assertEquals(0, des.length % 8);
		assertArrayEquals(PLAIN, Crypto.decryptTheseBytes(des, SEED, SALT, Crypto.DES_MODE));
		// The stream form takes the key as a String; its result is cut to the plaintext length, so
		// any bytes past the text are not compared.
		byte[] streamed = Crypto.decryptThisByteStream(new ByteArrayInputStream(aes), new String(SEED), SALT);
		assertArrayEquals(PLAIN, Arrays.copyOf(streamed, PLAIN.length));
		try {
			// Decrypting with a different key must throw; reaching fail means it returned
			// something instead.
			Crypto.decryptTheseBytes(aes, "another key".getBytes(), SALT);
			fail("a wrong key decrypts");
		} catch (Exception expected) {
		}
	}

	@Test
	public void localPasswordStoreNeedsTheSameKey() {
		byte[] stored = Crypto.encryptPswdLocal("p@ssw0rd", "user@example.com");
		assertArrayEquals("p@ssw0rd".getBytes(), Crypto.decryptPswdLocal(stored, "user@example.com"));
		// A different identity yields null rather than an exception.
		assertNull(Crypto.decryptPswdLocal(stored, "someone@example.com"));
	}

	@Test
	public void hashOfAStreamIsTheDigestOfAllItsBytes() throws Exception {
		byte[] data = Files.readAllBytes(randomFile("hashme.bin", 50000).toPath());
		for (String algorithm : new String[] { "MD5", "SHA1" })
			assertArrayEquals(MessageDigest.getInstance(algorithm).digest(data),
					Crypto.hash(new EFSObject(), new DataInputStream(new ByteArrayInputStream(data)), algorithm));
	}

	@Test
	public void thumbnailOfAPngKeepsItsShape() throws Exception {
		File png = new File(tmp, "pic.png"), thumb = new File(tmp, "pic.jpg"), text = new File(tmp, "pic.txt");
		ImageIO.write(new BufferedImage(300, 150, BufferedImage.TYPE_INT_ARGB), "png", png);
		// 300 by 150 scaled to a width of 100 keeps the 2:1 ratio, so the height must be 50.
		assertTrue(new ThumbNailGenerator().createThumbnail(png.getPath(), thumb.getPath(), 100));
		BufferedImage t = ImageIO.read(thumb);
		assertEquals(100, t.getWidth());
		assertEquals(50, t.getHeight());
		Files.writeString(text.toPath(), "not an image");
		assertFalse(new ThumbNailGenerator().createThumbnail(text.getPath(), thumb.getPath() + "2", 100));
		// A failed thumbnail leaves no output file behind.
		assertFalse(new File(thumb.getPath() + "2").exists());
	}

	@Test
	public void lzmaRoundTripThroughExplorer() throws Exception {
		Explorer explorer = new Explorer();
		byte[] text = "line of a compressible text file\n".repeat(3000).getBytes();
		// Unlike decode7zip, encode7zip is reached by reflection; the parameter types listed must
		// match its declaration exactly or getDeclaredMethod throws NoSuchMethodException.
		Method encode = Explorer.class.getDeclaredMethod("encode7zip", BufferedInputStream.class, BufferedOutputStream.class, long.class,
				EFSObject.class, RenlaRen.DataSet.BackupSet.class);
		encode.setAccessible(true);
		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		// Closing the buffered stream flushes it, so zipped holds every byte before toByteArray
		// reads it.
		try (BufferedOutputStream out = new BufferedOutputStream(zipped)) {
			encode.invoke(explorer, new BufferedInputStream(new ByteArrayInputStream(text)), out, (long) text.length, new EFSObject(), null);
		}
		byte[] z = zipped.toByteArray();
		// The text is 3000 lines of 33 bytes, 99,000 bytes, so the compressed form must be under
		// 9,900 bytes.
		assertTrue(z.length < text.length / 10);
		ByteArrayOutputStream unzipped = new ByteArrayOutputStream();
		assertTrue(explorer.decode7zip(new BufferedInputStream(new ByteArrayInputStream(z)), new BufferedOutputStream(unzipped), z.length, new EFSObject(), null));
		assertArrayEquals(text, unzipped.toByteArray());
		// a cut-off stream is reported, not thrown
		byte[] cut = Arrays.copyOf(z, z.length / 2);
		// Half of the compressed stream must make decode7zip return false.
		assertFalse(explorer.decode7zip(new BufferedInputStream(new ByteArrayInputStream(cut)), new BufferedOutputStream(new ByteArrayOutputStream()), cut.length, new EFSObject(), null));
	}
}
