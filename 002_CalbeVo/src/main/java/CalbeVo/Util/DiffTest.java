package CalbeVo.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Hashtable;


/**
 * Block checksums in the rsync style: a weak sum that rolls forward one byte per step, and an MD5
 * per block.
 */
public class DiffTest {

    private byte[] data;
    private InputStream stream;
    private File file;
    private boolean eofReached = false;
    private int readOffset = 0;
    private int blockSize;
    private int index = -1;
    private long lowSum = 0;
    private long highSum = 0;
    /**
     * 2^16 = 65536. Each half of the weak sum is reduced by it, and the halves are packed as low +
     * 65536 * high.
     */
    private static long MODULUS = (long) Math.pow(2, 16);

    public DiffTest(File file, int blockSize) {
        super();
        this.file = file;
        // blockSize is capped at the data length, so short input forms a single block.
        this.blockSize = Math.min((int)file.length(), blockSize);

        data = new byte[(int)file.length()];

        try {
            stream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw new IllegalArgumentException(e);
        }
    }

    public DiffTest(String dataString, int blockSize) {
        super();
        this.data= dataString.getBytes();
        this.blockSize = Math.min(data.length, blockSize);
    }

    public DiffTest(byte[] data, int blockSize) {
        super();
        this.data = data;
        this.blockSize = Math.min(data.length, blockSize);
    }

    public final void reset() {
        index = -1;
        lowSum = 0;
        highSum = 0;
    }

    /**
     * Advances the window by one byte. index starts at -1, so the first call yields 0 and the last
     * true call yields data.length - blockSize, the last full block. When reading a file, each
     * call appends at most blockSize more bytes to data at readOffset.
     */
    public boolean next() {
        if (index < data.length - blockSize) {

            if (stream != null && !eofReached) {
                try {
                    int lengthRead = stream.read(data, readOffset, Math.min(blockSize, data.length - readOffset));

                    if (lengthRead >= 0)
                        readOffset+= lengthRead;
                    if (lengthRead < 0 || readOffset >= data.length) {
                        eofReached = true;
                        stream.close();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            index++;
            return true;
        }
        return false;
    }

    /**
     * Returns the checksum value of the input data.
     *
     * @return The checksum value
     */
    public static final Long sum(final byte[] data) {
        // Bytes are signed, so sums and remainders can be negative. Example for {1, 2, 3}: a = 6,
        // b = 3*1 + 2*2 + 1*3 = 10, result = 6 + 65536*10 = 655366.
        long a = 0;
        long b = 0;

        for (int i = 0; i < data.length; i++) {
            a += data[i];
            b += (long) (data.length - i) * data[i];
        }

        a %= MODULUS;
        b %= MODULUS;

        long result = a + MODULUS * b;

        return result;
    }

    /**
     * Returns the checksum value of the input data from the
     * specified start and end index positions.
     *
     * @param input The input data to calculate the checksum value from
     * @param start The inclusive start index of the input data to include
     * in the checksum calculation
     * @param end The exclusive end index of the input data to include in
     * the checksum calculation
     * @return The checksum value
     * @see #sum(byte[])
     */
    public static final Long sum(final String input, final int start,
            final int end) {
        // end is clamped to the length but start is not. The substring is encoded with the
        // platform charset, so the number of bytes summed may differ from end - start.
        String data = input.substring(start, Math.min(input.length(), end));

        long result = sum(data.getBytes());

        return result;
    }

    /**
     * Call once at each index from 0 upward with no gaps. Index 0 computes the sums from scratch,
     * and every later call updates the sums left by the previous call. Call reset() before
     * starting over.
     */
    public long weak() {
        long result = 0;

        if (index == 0) {
            byte[] firstBlock = new byte[Math
                    .min(blockSize, data.length)];

            System.arraycopy(data, 0, firstBlock, 0, Math.min(blockSize,
                    data.length));

            for (int i = 0; i < firstBlock.length; i++) {
                lowSum += firstBlock[i];
                highSum += (long) (blockSize - i) * firstBlock[i];
            }

            result = (lowSum % MODULUS) + MODULUS * (highSum % MODULUS);

        } else {
            // rolling update: drop the byte leaving the block, add the one entering it
            int lastByteAt = index - 1;
            int nextByteAt = index + blockSize - 1;
            byte lastByte = data[lastByteAt];
            byte nextByte = data[nextByteAt];

            lowSum = (lowSum - lastByte + nextByte);
            // This uses the already updated lowSum, so it must stay after the line above.
            highSum = (highSum - ((long) blockSize * lastByte) + lowSum);

            result = (lowSum % MODULUS) + MODULUS * (highSum % MODULUS);
        }


        return result;
    }

    /**
     * Returns the MD5 value of the block at the current index, or of
     * the whole data once the index has passed its end.
     *
     * @return The MD5 checksum value of the block. Can be <code>null</code>
     * if the digest could not be calculated.
     * @see java.security.MessageDigest
     * @see #next()
     */
    public byte[] strong() {

        try {
            // Once index has passed the end, the digest covers the whole data. Otherwise it covers
            // the block at index, shortened at the end of data.
            if (data.length - index < 1) {
                MessageDigest rsyncDigest = MessageDigest.getInstance("md5");
                rsyncDigest.reset();
                return rsyncDigest.digest(data);

            } else {
                int nextBlockSize = Math.min(blockSize,
                        data.length - index);

                byte[] nextBlock = new byte[nextBlockSize];

                System.arraycopy(data, index, nextBlock, 0, nextBlockSize);



                MessageDigest rsyncDigest = MessageDigest.getInstance("md5");
                rsyncDigest.reset();

                return rsyncDigest.digest(nextBlock);

            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;

        }



    }


    public static void main(String args[])throws Exception {

        int blocksize = 1048576;

        try {

            File file1 = new File("C:\\Users\\exampleuser\\Documents\\UploadTest\\diffTest\\OutlookOld.pst");
            File file2 = new File("C:\\Users\\exampleuser\\Documents\\UploadTest\\diffTest\\Outlook.pst");

            Hashtable hIndices = new Hashtable();

            FileInputStream fileIn1 = new FileInputStream(file1);

            System.out.println("Length1 = " + file1.length() + "  length2 = " + file2.length());

            long totalDiff = 0;

            byte[] firstBlock =  new byte[blocksize];
            byte[] nextBlock =  new byte[blocksize];
            byte[] nextByteBlock = new byte[blocksize];

            long index = 0;

            // Records file1's blocks by hex weak sum, keyed to block number; offset 3145728 with
            // 1048576-byte blocks maps to 3.
            for (index = 0; index + blocksize <= file1.length(); index += blocksize) {

                String checksum = null;

                fileIn1.read(firstBlock);

                checksum = Long.toHexString(DiffTest.sum(firstBlock));

                System.out.println("Expected = " + checksum);

                hIndices.put(checksum,index/blocksize);
            }


            FileInputStream fileIn2 = new FileInputStream(file2);

            String checksum = null;

            fileIn2.read(nextBlock);

            for (long j = 0; j < file2.length() - blocksize; ) {

                checksum = Long.toHexString(DiffTest.sum(nextBlock));

                // On a match the scan jumps a whole block and adds it to totalDiff, which
                // therefore totals matched bytes, not differing ones.
                if ((hIndices.get(checksum)) != null) {

                    j = j + blocksize;
                    totalDiff += blocksize;
                    fileIn2.read(nextBlock);
                }

                else
                {
                    // no match: slide the block forward by one byte

                    j++;
                    byte nextByte = (byte) fileIn2.read();
                    System.arraycopy(nextBlock, 1, nextByteBlock, 0, nextBlock.length - 1);

                    nextByteBlock[blocksize - 1] = nextByte;
                    System.arraycopy(nextByteBlock, 0, nextBlock, 0, nextBlock.length);

                }
            }

            System.out.println("Total diff bytes = " + totalDiff);

        }

        catch (FileNotFoundException fne) {
            fne.printStackTrace();
        }
    }



}
