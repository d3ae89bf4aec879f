package SevenZip.Compression.LZMA;

import RenlaRen.Core.Util;
import RenlaRen.DataSet.BackupSet;
import RenlaRen.DataSet.EFSObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.tukaani.xz.CorruptedInputException;
import org.tukaani.xz.LZMAInputStream;

/**
 * Stand-in for the LZMA SDK decoder (SevenZip.Compression.LZMA.Decoder) in the extended form the
 * project calls (Code with the EFSObject and BackupSet being restored), which the published
 * lzma-sdk-4j lacks. The decompression is handed on to org.tukaani:xz, reading the raw LZMA data
 * that Encoder writes after the .lzma header.
 */
public class Decoder {
	private byte propertiesByte;
	private int dictionarySize;

	/** The 5 property bytes of the .lzma header (see Encoder.WriteCoderProperties) */
	public boolean SetDecoderProperties(byte[] properties) {
		if (properties.length < 5 || (properties[0] & 0xFF) >= 9 * 5 * 5)
			return false;
		propertiesByte = properties[0];
		dictionarySize = 0;
		for (int i = 0; i < 4; i++)
			dictionarySize |= (properties[1 + i] & 0xFF) << (8 * i);
		return dictionarySize >= 0;
	}

	/**
	 * Decompresses outSize bytes (-1: up to the end marker) from inStream into outStream; both are
	 * left open. Returns false on corrupt data, or when the transfer is stopped through efsObject or
	 * backupSet (checked between blocks as Util.stopOrPauseTransfer decides; a pause waits).
	 */
	public boolean Code(InputStream inStream, OutputStream outStream, long outSize, EFSObject efsObject,
			BackupSet backupSet) throws IOException {
		try {
			LZMAInputStream lzma = new LZMAInputStream(inStream, outSize, propertiesByte, dictionarySize);
			byte[] buf = new byte[1 << 16];
			for (int n; (n = lzma.read(buf)) != -1; ) {
				if (Util.stopOrPauseTransfer(null, backupSet, efsObject))
					return false;
				outStream.write(buf, 0, n);
			}
			return true;
		} catch (CorruptedInputException e) {
			return false;
		}
	}
}
