package RenlaRen.Core;

import com.renlaren.meta.ese.TrunxStub;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * <p>Decodes UTF-8 encoded byte arrays into strings and encodes strings as UTF-8.
 */
public class UTF8Encoding {
    /**
     * Smallest code points that need 2, 3 and 4 byte sequences, and the
     * largest Unicode code point (0x10FFFF).
     */
    private static final int MIN_2_BYTES = 128;
    private static final int MIN_3_BYTES = 2048;
    private static final int MIN_4_BYTES = 65536;
    private static final int MAX_CODE_POINT = Character.MAX_CODE_POINT;

    UTF8Encoding(String jvmEncoding) {
    }
    
   /**
    * Decode <code>length</code> bytes of <code>data</code>, starting at
    * <code>offset</code>, as UTF-8. Malformed, overlong and surrogate
    * sequences are dropped; a truncated sequence is reported and the
    * characters decoded so far are returned.
    *
    * @param data the bytes needed to be decoding.
    * @param offset the index of the first byte to decode.
    * @param length the number of bytes to decode.
    * @return the decoded <code>String</code>
    */
    public static synchronized String decode(byte[] data, int offset, int length)
      throws IOException              
    {
        // A 4-byte sequence yields two chars and every shorter form yields one, so the output
        // never needs more chars than there are input bytes.
        char[] cdata = new char[length];
               
        int inCounter = offset;
        int outCounter = 0;
        int ch;
        int nextByte;
        
        // Convert from UTF8, decoding as we go along.
        int end = length + offset;
        try {
            while (inCounter < end ) {
                // Handle first byte
                ch = data[inCounter++] & 0xff;

                // 1 byte representation
                if (ch >= 0x80) {
                    // Stray continuation bytes are skipped
                    if (ch < 0xc0) {
                        // The byte was already consumed, so each stray byte 0x80..0xBF is dropped
                        // on its own.
                        continue;
                    }

                    // 2 byte representation
                    if (ch < 0xe0) {
                        // Decode bits 6..10, shift
                        ch = (ch & 0x1f) << 6;

                        // Decode bits 0..5
                        if (inCounter >= end) {
                            throw new ArrayIndexOutOfBoundsException(inCounter);
                        }
                        nextByte = data[inCounter] & 0xff;
                        // The continuation byte is not consumed here, so only the lead byte is
                        // dropped and the following byte is read again as a lead byte.
                        if ((nextByte & 0xc0) != 0x80) {
                            // BAD THINGS, DON'T WRITE IT OUT
                            continue;
                        }

                        // Implied decode of 0x80 continuation marker
                        nextByte = data[inCounter++] & 0xff;
                        // Example: 0xC3 0xA9 gives (0x03 << 6) | 0x29 = 0xE9.
                        ch |= nextByte & 0x3f;

                        // Overlong encodings are dropped
                        if (ch < MIN_2_BYTES) {
                            // Example: 0xC1 0x81 gives 0x41, which is below 0x80.
                            continue;
                        }
                    }
                    // 3 or 4 byte representation
                    else {
                        // 3 byte representation
                        if (ch < 0xf0) {
                            // Decode bits 12..15, shift
                            ch = (ch & 0xf) << 12;

                            // Decode bits 6..11, concat
                            if (inCounter + 1 >= end) {
                                throw new ArrayIndexOutOfBoundsException(inCounter);
                            }
                            if ((data[inCounter] & 0xc0) != 0x80) {
                                // BAD THINGS, DON'T WRITE IT OUT
                                continue;
                            }

                            // Implied decode of 0x80 continuation marker
                            ch |= ((data[inCounter++] & 0x3f) << 6);

                            // Concat bits 0..5
                            if ((data[inCounter] & 0xc0) != 0x80) {
                                // BAD THINGS, DON'T WRITE IT OUT
                                continue;
                            }

                            // Implied decode of 0x80 continuation marker
                            ch |= data[inCounter++] & 0x3f;

                            // Overlong encodings are dropped
                            if (ch < MIN_3_BYTES) {
                                // Example: 0xE0 0x81 0x81 gives 0x41. Surrogates 0xD800..0xDFFF
                                // pass this test and are dropped further down.
                                continue;
                            }
                        }
                        // 4 byte representation
                        else if (ch < 0xf8) {
                            // Decode bits 18..20, shift
                            ch = (ch & 0x7) << 18;

                            // All three continuation bytes are checked before
                            // any of them is consumed.
                            if (inCounter + 2 >= end) {
                                throw new ArrayIndexOutOfBoundsException(inCounter);
                            }
                            byte nb = data[inCounter];
                            nextByte = data[inCounter] & 0xff;
                            boolean isGood = false;
                            if ((nextByte < 0x80) || (nextByte > 0xbf)) {
                                continue;
                            }
                            isGood = true;

                            nextByte = data[inCounter + 1] & 0xff;
                            if ((nextByte < 0x80) || (nextByte > 0xbf)) {
                                continue;
                            }
                            isGood = true;

                            nextByte = data[inCounter + 2] & 0xff;
                            if ((nextByte < 0x80) || (nextByte > 0xbf)) {
                                continue;
                            }
                            isGood = true;

                            ch |= (data[inCounter] & 0x3f) << 12;
                            ch |= (data[inCounter + 1] & 0x3f) << 6;
                            ch |= data[inCounter + 2] & 0x3f;

                            // Example: 0xF0 0x8F 0xBF 0xBF decodes to 0xFFFF, which fits in three
                            // bytes and is dropped as overlong.
                            if ((ch < MIN_4_BYTES) || !isGood) {
                                // Overlong encoding or bad data detected
                                ch = nb;
                                continue;
                            }

                            // The three bytes are consumed only after the value is accepted. A
                            // rejected sequence leaves them for the main loop, which skips them as
                            // stray continuation bytes.
                            inCounter += 3;
                        }
                        // Lead bytes of 5 and 6 byte forms
                        else {
                            // NOT WRITING THIS ONE OUT!
                            continue;
                        }
                    } // if (ch < 0xe0)... else...
                } // if (ch < 0x80)... else...
                
                // Drop values beyond the Unicode range.
                if (ch > MAX_CODE_POINT) {
                    // Lead bytes 0xF4..0xF7 can produce up to 0x1FFFFF; anything above 0x10FFFF
                    // has no UTF-16 form.
                    continue;
                }
                // Supplementary characters are written as a surrogate pair.
                else if (ch > 0xffff) {
                    // first surrogate, and subtract 0x10000
                    ch -= Character.MIN_SUPPLEMENTARY_CODE_POINT;
                    // Example: U+1F600 becomes 0xF600 after the subtraction, giving 0xD800 + 0x3D
                    // = 0xD83D and 0xDC00 + 0x200 = 0xDE00.
                    cdata[outCounter++] = (char)(Character.MIN_HIGH_SURROGATE + (ch >> 10));
                    cdata[outCounter++] = (char)(Character.MIN_LOW_SURROGATE + (ch & 0x3ff));
                }
                // Encoded surrogate code points are dropped.
                else if (ch < 0xd800 || ch >= 0xe000) {
                    cdata[outCounter++] = (char)ch;
                }
            }
        }
        catch(ArrayIndexOutOfBoundsException oob) {
            // Nothing is thrown: the message is printed and the characters decoded before the
            // truncated sequence are returned.
            Util.error(
                "Line 166: Illegal UTF-8 sequence: multibyte sequence was truncated");
        }
        // A sequence that would read past end is reported by the handler above, so reads stay
        // before end and this check reports nothing further.
        if (inCounter > end) {
            // We went past the end of the USABLE array.
            Util.error("Line 174: Illegal UTF-8 sequence: multibyte sequence was truncated");
        }
        return new String(cdata, 0, outCounter);
    }
    
    /**
     * The buffer is sized to the bytes available, so one read returns the whole content. An empty
     * stream makes read return -1, and the array allocation then fails; the error goes to the caller.
     */
    public static synchronized byte[] decode(byte[] data, MetaTrunxInterface objTrunx) throws Exception {
    	TrunxStub.ResultObject objResult = null;
		try {
			objResult = objTrunx.decode(data);
		}
		catch (Exception e) {
			throw e;
		}
    
        try {
        	  ByteArrayInputStream byteInputStream = (ByteArrayInputStream)objResult.getFiledata().getContent();
        	  byte[] decode = new byte[byteInputStream.available()];
        	  int size = byteInputStream.read(decode);
        	  byte[] actualDecode = new byte[size];
        	  for (int i=0;i<size ;i++)
        		  actualDecode[i] = decode[i];
        	  
        	  Util.debug("Decode size = "+size);
        	  return actualDecode;
        }
        catch (Exception e) {
            e.printStackTrace();
            // Any failure after the remote decode, including content that is not a
            // ByteArrayInputStream, is passed on to the caller.
            throw e;
        }
    }
    
    
    /**
     * Same steps and limits as decode(byte[], MetaTrunxInterface).
     */
    public static synchronized byte[] decode_2(byte[] data, MetaTrunxInterface objTrunx) throws Exception {
    	TrunxStub.ResultObject objResult = null;
		try {
			objResult = objTrunx.decode(data);
		}
		catch (Exception e) {
			throw e;
		}
    
        try {
        	  ByteArrayInputStream byteInputStream = (ByteArrayInputStream)objResult.getFiledata().getContent();
        	  byte[] decode = new byte[byteInputStream.available()];
        	  int size = byteInputStream.read(decode);
        	  byte[] actualDecode = new byte[size];
        	  for (int i=0;i<size ;i++)
        		  actualDecode[i] = decode[i];
        	  
        	  Util.debug("Decode size = "+size);
        	  return actualDecode;
        }
        catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }
    
    /*
     * Renders each byte as its unsigned decimal value, all concatenated.
     * Returns null if the conversion fails.
     */
    public static synchronized String decode(byte[] data) {
    	try {
        	return internal_decode(data);
    	}
    	catch (Exception e) {
        	e.printStackTrace();
        }
    	return null;
    }
    
   /**
    * Encode a string as UTF-8.
    *
    * @param s a <code>String</code> to convert.
    *
    * @return the UTF-8 bytes, or <code>null</code> if <code>s</code> is
    * <code>null</code> or the encoding fails
    */
    public static byte[] encode(String s) {
        if (s == null) {
            return null;
        }

        try {
            // An UnsupportedEncodingException from the charset name is caught and null is
            // returned.
            return s.getBytes("utf8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
    
    public static String internal_decode(byte[] bytes) {
		StringBuffer sb = new StringBuffer();
		for ( int i=0; i<bytes.length; i++ ) {
			byte b = bytes[i];
			// 0xff & b turns a signed byte into 0..255, so byte -1 appends "255". No separator is
			// written, so {1, 25} and {12, 5} both give "125".
			sb.append(0xff & b);
		}
		return sb.toString();
	}
}
