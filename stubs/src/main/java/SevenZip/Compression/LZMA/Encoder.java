package SevenZip.Compression.LZMA;

import RenlaRen.Core.Util;
import RenlaRen.DataSet.BackupSet;
import RenlaRen.DataSet.EFSObject;
import SevenZip.ICodeProgress;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.tukaani.xz.LZMA2Options;
import org.tukaani.xz.LZMAOutputStream;
import org.tukaani.xz.UnsupportedOptionsException;

/**
 * Stand-in for the LZMA SDK encoder (SevenZip.Compression.LZMA.Encoder) in the extended form the
 * project calls (CodeEFSObject with the EFSObject and BackupSet being backed up), which the
 * published lzma-sdk-4j lacks. The compression is handed on to org.tukaani:xz: the setters fill an
 * LZMA2Options, WriteCoderProperties writes the 5 property bytes of the .lzma header, and
 * CodeEFSObject writes the raw LZMA data that follows the header (which Explorer completes with the
 * 8 byte size), so Decoder reads it back.
 */
public class Encoder {
	private final LZMA2Options options = new LZMA2Options();
	private boolean endMarker = false;

	/** 0: fast, 1 or 2: normal */
	public boolean SetAlgorithm(int algorithm) {
		if (algorithm < 0 || algorithm > 2)
			return false;
		return set(() -> options.setMode(algorithm == 0 ? LZMA2Options.MODE_FAST : LZMA2Options.MODE_NORMAL));
	}

	/** 1 byte to 512 MiB; xz needs at least 4 KiB, so smaller sizes are raised to that */
	public boolean SetDictionarySize(int dictionarySize) {
		if (dictionarySize < 1 || dictionarySize > (1 << 29))
			return false;
		return set(() -> options.setDictSize(Math.max(dictionarySize, LZMA2Options.DICT_SIZE_MIN)));
	}

	/** 5 to 273; xz's nice length is at least 8 */
	public boolean SetNumFastBytes(int numFastBytes) {
		if (numFastBytes < 5 || numFastBytes > 273)
			return false;
		return set(() -> options.setNiceLen(Math.max(numFastBytes, LZMA2Options.NICE_LEN_MIN)));
	}

	/** 0: BT2 (xz has none, its HC4 is used), 1: BT4 */
	public boolean SetMatchFinder(int matchFinder) {
		if (matchFinder != 0 && matchFinder != 1)
			return false;
		return set(() -> options.setMatchFinder(matchFinder == 0 ? LZMA2Options.MF_HC4 : LZMA2Options.MF_BT4));
	}

	/** xz allows lc + lp <= 4 and pb <= 4 */
	public boolean SetLcLpPb(int lc, int lp, int pb) {
		return set(() -> { options.setLcLp(lc, lp); options.setPb(pb); });
	}

	public void SetEndMarkerMode(boolean endMarkerMode) {
		endMarker = endMarkerMode;
	}

	/** The 5 property bytes of the .lzma header: (pb * 5 + lp) * 9 + lc, then the dictionary size, lowest byte first */
	public void WriteCoderProperties(OutputStream outStream) throws IOException {
		outStream.write((options.getPb() * 5 + options.getLp()) * 9 + options.getLc());
		for (int i = 0; i < 4; i++)
			outStream.write((options.getDictSize() >>> (8 * i)) & 0xFF);
	}

	/**
	 * Compresses inStream up to its end into outStream (left open). inSize, outSize and progress are
	 * not used (callers pass -1, -1, null). The bytes read are added to the efsObject's transferred
	 * count; between blocks the transfer may be paused (waits) or stopped (returns at once, leaving
	 * the output incomplete) through efsObject and backupSet, as Util.stopOrPauseTransfer decides.
	 */
	public void CodeEFSObject(InputStream inStream, OutputStream outStream, long inSize, long outSize,
			ICodeProgress progress, EFSObject efsObject, BackupSet backupSet) throws IOException {
		LZMAOutputStream lzma = new LZMAOutputStream(outStream, options, endMarker);
		byte[] buf = new byte[1 << 16];
		for (int n; (n = inStream.read(buf)) != -1; ) {
			if (Util.stopOrPauseTransfer(null, backupSet, efsObject))
				return;
			lzma.write(buf, 0, n);
			efsObject.addTransferred(n);
		}
		lzma.finish();
	}

	private interface Setting {
		void apply() throws UnsupportedOptionsException;
	}

	/** Applies one option; false if xz rejects it */
	private static boolean set(Setting setting) {
		try {
			setting.apply();
			return true;
		} catch (UnsupportedOptionsException e) {
			return false;
		}
	}
}
