package RenlaRen.Core;

import RenlaRen.Crypto.CipherAdapter;
import RenlaRen.DataSet.PasswordDeriveBytes;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 
 * @desc Class for handling Cryptographic functions
 */
public class Crypto {
    public static final int SYM_KEY_SIZE  = 256; 	//Rijndael symmetric key size
    public static final int BLOCK_SIZE    = 128;  	//Block size for encoding
    public static final int HASH_SIG_SIZE = 20;		//Signature size of a hashed document
    public static final int HASH_KEY_SIZE = 32;		//Symmetric Key size for Rijndael

    public static final int AES_MODE = 0;
    public static final int DES_MODE =1;
    
    /**
     * 
     * @desc Return all of the bytes of the array as one string of unsigned decimal values
     * @param bytes -- array of bytes for conversion
     * @return String - string representation of the input array
     */

    public static String getString(byte []bytes){
        StringBuffer sb  = new StringBuffer();

        for(int i=0; i < bytes.length; i++){
            byte b= bytes[i];
            sb.append(((b)) & 0xff);
           
        }
        
        return sb.toString();
        
    }

      
    public static String getStringN(byte []bytes){
    	String strPass="";
        for(int i=0; i < bytes.length; i++){
        	byte byteValue =bytes[i];
            strPass = strPass.concat(Byte.toString(byteValue));
        }
        
        return new String(strPass);
    }
    /**
     * 
     * @desc Return a hash of an arbitrary byte array using the algo specified
     * 
     * @param source -- byte array for hashing
     * @return hashed version of byte array, or null on error
     */
    public static byte [] hash(final byte [] source, String hashMethod){
    	byte []bytes=null;
    	try{
    		MessageDigest md = MessageDigest.getInstance(hashMethod);
    		bytes = md.digest(source);
    	}
    	catch(Exception e){
    		e.printStackTrace();    	
    	}
    	return bytes;	
   	} 
  
    /**
	 * 
	 * @desc Feed a byte array into a digest using the algo specified, creating the digest if none is given
	 * 
	 * @param source -- byte array for hashing
	 * @return the updated digest, or null on error
	 */
    public static MessageDigest hash(final byte [] source, String hashMethod, MessageDigest md) {
    	try{
    		if(md == null)
    			md = MessageDigest.getInstance(hashMethod);
    		md.update(source);
    		return md;
    	}
    	catch(Exception e){
    		e.printStackTrace();
    	}
    	
    	return null;

    }
    
   /**
    * 
    * @desc Reads the stream specified to its end and returns its hash.
    * 
    * @param file -- Opened input file
    * @param hashMethod -- hash algorithm to use
    * @return The hash of the stream content
    * @throws Exception 
    */
  public static byte [] hash(RenlaRen.DataSet.EFSObject efsObject, DataInputStream file, String hashMethod) throws Exception{
	  byte []digestBuf = null;
	  try{
		  MessageDigest md = MessageDigest.getInstance(hashMethod);
		  
		  DigestInputStream in = new DigestInputStream(file, md);
		  
		  // read through file
		  byte[] buffer = new byte[8192];
		  while (in.read(buffer) != -1)
		  {
			  
		  }
		 
		  
		  digestBuf = md.digest();
	  }
	  catch(Exception e){
			e.printStackTrace();
			throw e;
	  }

	  return digestBuf;
  }

  
    /**
     * 
     * @param bytesPlain 	-- bytes to be encrypted
     * @param bKeySeed -- password
     * @param bKeySalt -- a salt
     * @return -- the encrypted bytes
     * @throws Exception on error
     */
    public static byte []encryptTheseBytes(final byte[] bytesPlain, byte []bKeySeed, byte [] bKeySalt) throws Exception {
    	
        byte []byEncrypted=null;
        
        int iKeyByteSize   = 32;  //Key size in bytes, or 256 bits
        int iBlockByteSize = 16;  //Block size in bytes, or 128 bits

        byte []keyBytes = new byte[iKeyByteSize];
        byte []ivBytes  = new byte[iBlockByteSize];

        try{
        PasswordDeriveBytes passwordDeriveBytes = new PasswordDeriveBytes(bKeySeed, bKeySalt);
        
        keyBytes = passwordDeriveBytes.getBytes(iKeyByteSize);
        ivBytes  = passwordDeriveBytes.getBytes(iBlockByteSize);

        // Construct key and IV, then encrypt
        SecretKeySpec spec = new SecretKeySpec(keyBytes, "Rijndael");
        
        IvParameterSpec ps=new IvParameterSpec(ivBytes);
        
        CipherAdapter objRijndael=new CipherAdapter("Rijndael");
        objRijndael.engineSetMode("CBC");
        objRijndael.engineSetPadding("PKCS7");
        
        objRijndael.engineInit(Cipher.ENCRYPT_MODE, spec, ps, null);
       
        byEncrypted = objRijndael.engineDoFinal(bytesPlain, 0, bytesPlain.length);

      }
      catch (Exception e){
    	  Util.debug("Exception while decrypting");
    	  throw e;
      }

      return byEncrypted;	
    }
      
    /**
     * 
     * @param byEncrypted 	-- byte array to be decrypted
     * @param bKeySeed 			-- password
     * @param bKeySalt 			-- a salt
     * @return the decrypted bytes
     * @throws Exception on error
     */
    public static byte []decryptTheseBytes(final byte[] byEncrypted, byte [] bKeySeed, byte [] bKeySalt) throws Exception{
    	
        byte []bytesPlain=null;
        int iKeyByteSize   = 32;  //Key size in bytes, or 256 bits
        int iBlockByteSize = 16;  //Block size in bytes, or 128 bits

        byte []keyBytes = new byte[iKeyByteSize];
        byte []ivBytes  = new byte[iBlockByteSize];

        try{

            PasswordDeriveBytes passwordDeriveBytes = new PasswordDeriveBytes(bKeySeed, bKeySalt);
                
              keyBytes = passwordDeriveBytes.getBytes(iKeyByteSize);
              ivBytes  = passwordDeriveBytes.getBytes(iBlockByteSize);

              // Construct key and IV, then decrypt
              SecretKeySpec skeySpec        = new SecretKeySpec(keyBytes, "Rijndael");
              
              IvParameterSpec ps=new IvParameterSpec(ivBytes);
              
              CipherAdapter objRijndael=new CipherAdapter("Rijndael");
              objRijndael.engineSetMode("CBC");
              objRijndael.engineSetPadding("PKCS7");
              
              objRijndael.engineInit(Cipher.DECRYPT_MODE, skeySpec, ps, null);

              bytesPlain = objRijndael.engineDoFinal(byEncrypted, 0, byEncrypted.length);
        }
        catch (Exception e){
        	Util.debug("Exception while decrypting");
        	throw e;
        }

        return bytesPlain;	
    }
    
    
    /**
     * 
     * @param bytesPlain 		-- byte array to be encrypted
     * @param bKeySeed 		-- password
     * @param bKeySalt 		-- a salt
     * @param encryptionMode -- to decide whether to use AES/Rijndael or 3DES
     * @return encrypted bytes
     * @throws Exception on error
     */
    public static byte []encryptTheseBytes(final byte[] bytesPlain, byte []bKeySeed, byte [] bKeySalt, int encryptionMode) throws Exception {
    	
        byte[] byEncrypted=null;
        
        int iKeyByteSize   = 32;
        int iBlockByteSize = 16;
        
        //If 3DES, then key size should be 24
        if(encryptionMode == Crypto.DES_MODE){
        	iKeyByteSize   = 24;
        	iBlockByteSize = 8;
        }

        byte []keyBytes = new byte[iKeyByteSize];
        byte []ivBytes  = new byte[iBlockByteSize];

        try{
        	PasswordDeriveBytes passwordDeriveBytes = new PasswordDeriveBytes(bKeySeed, bKeySalt);
        
        	keyBytes = passwordDeriveBytes.getBytes(iKeyByteSize);
        	ivBytes  = passwordDeriveBytes.getBytes(iBlockByteSize);

            	// Construct key, then encrypt
            	SecretKeySpec skeySpec = null;
            	
            	if(encryptionMode == Crypto.AES_MODE)
            		skeySpec = new SecretKeySpec(keyBytes, "Rijndael");
            	else if(encryptionMode == Crypto.DES_MODE)
            		skeySpec = new SecretKeySpec(keyBytes, "DESede");
                               
            	IvParameterSpec ps=new IvParameterSpec(ivBytes);
            
            	CipherAdapter objCipher = null;
            	
            	if(encryptionMode == Crypto.AES_MODE)
            		objCipher = new CipherAdapter("Rijndael");
            	else if(encryptionMode == Crypto.DES_MODE)
            		objCipher = new CipherAdapter("DESede", true);
        
            	if(encryptionMode != Crypto.DES_MODE){
            		objCipher.engineSetMode("CBC");
            		objCipher.engineSetPadding("PKCS7");
            	}
            	else{
            		objCipher.engineSetMode("ECB");
            		objCipher.engineSetPadding("PKCS7");
        		}
        
            	objCipher.engineInit(Cipher.ENCRYPT_MODE, skeySpec, encryptionMode == Crypto.AES_MODE ? ps : null, null);
            
            	byEncrypted = objCipher.engineDoFinal(bytesPlain, 0, bytesPlain.length);
            	System.out.println("Encrypted Bytes = ");
	        	Util.printHex(byEncrypted);
	        	System.out.println("");
      }
      catch (Exception e){
    	  Util.debug("Exception while decrypting");
    	  throw e;
      }

      return byEncrypted;	
    }
      
    /**
     * @param byEncrypted 	-- bytes to be decrypted
     * @param bKeySeed 			-- password
     * @param bKeySalt 			-- a salt
     * @param encryptionMode 	-- to choose between AES or 3DES
     * @return decrypted bytes
     * @throws Exception on error
     */
    public static byte []decryptTheseBytes(final byte[] byEncrypted, byte [] bKeySeed, byte [] bKeySalt, int encryptionMode) throws Exception{
    	
        byte []bytesPlain=null;
        
        int iKeyByteSize   = 32;  //Key size in bytes, or 256 bits
        int iBlockByteSize = 16;  //Block size in bytes, or 128 bits
        
        //If 3DES, then key size should be 24
        if(encryptionMode == Crypto.DES_MODE){
        	iKeyByteSize   = 24;
        	iBlockByteSize = 8;
        }

        byte []keyBytes = new byte[iKeyByteSize];
        byte []ivBytes  = new byte[iBlockByteSize];

        try{

            PasswordDeriveBytes passwordDeriveBytes = new PasswordDeriveBytes(bKeySeed, bKeySalt);
                
          	keyBytes = passwordDeriveBytes.getBytes(iKeyByteSize);
          	ivBytes  = passwordDeriveBytes.getBytes(iBlockByteSize);

          	// Construct key and IV, then decrypt
          	SecretKeySpec skeySpec = null;
          	
          	if(encryptionMode == Crypto.AES_MODE)
          		skeySpec = new SecretKeySpec(keyBytes, "Rijndael");
          	else if(encryptionMode == Crypto.DES_MODE)
          		skeySpec = new SecretKeySpec(keyBytes, "DESede");
                               
          	IvParameterSpec ps = new IvParameterSpec(ivBytes);
                
          	CipherAdapter objCipher = null;
          	
          	if(encryptionMode == Crypto.AES_MODE){
          		objCipher = new CipherAdapter("Rijndael");
          		objCipher.engineSetMode("CBC");
          		objCipher.engineInit(Cipher.DECRYPT_MODE, skeySpec, ps, null);
          	}
          	else if(encryptionMode == Crypto.DES_MODE){
          		objCipher = new CipherAdapter("DESede", true);
          		objCipher.engineInit(Cipher.DECRYPT_MODE, skeySpec, null);
          	}
              
          	objCipher.engineSetPadding("PKCS7");
        
        	bytesPlain = objCipher.engineDoFinal(byEncrypted, 0, byEncrypted.length);

        }
        catch (Exception e){
        	Util.debug("Exception while decrypting");
        	throw e;
        }

        return bytesPlain;	
    }
      
    /**
     * 
     * @param fbytes		-- encrypted input stream
     * @param strKeySeed	-- key as String
     * @param bKeySalt	-- Salt
     * @return array of decrypted bytes 
     */
    public static byte []decryptThisByteStream(InputStream fbytes, String strKeySeed, byte [] bKeySalt){
    	
    	byte []bytesPlain = null;
        int iKeyByteSize   = 32;  		//Key size in bytes, or 256 bits
        int iBlockByteSize = 16;  		//Block size in bytes, or 128 bits
        byte []keyBytes    = new byte[iKeyByteSize];
        byte []ivBytes     = new byte[iBlockByteSize];

        PasswordDeriveBytes passwordDeriveBytes = new PasswordDeriveBytes(strKeySeed.getBytes(), bKeySalt);
                
    	keyBytes = passwordDeriveBytes.getBytes(iKeyByteSize);
    	ivBytes  = passwordDeriveBytes.getBytes(iBlockByteSize);
    	
        try{
        	KeyGenerator kgen = KeyGenerator.getInstance("AES");
            kgen.init(128);
                
            SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "Rijndael");
            IvParameterSpec ps=new IvParameterSpec(ivBytes);
        
        	Cipher objRijndael=Cipher.getInstance("AES/CBC/PKCS5Padding");
        	objRijndael.init(Cipher.DECRYPT_MODE, skeySpec, ps);
        	
            try {
                byte[] buf = new byte[1024];
                InputStream fis = new CipherInputStream(fbytes,objRijndael);
                
                int numRead = 0;
                int counter=0; 
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                while ((numRead = fis.read(buf)) >= 0) {
                	out.write(buf, 0, numRead);
                	counter += numRead;
                }
                bytesPlain = out.toByteArray();
            } catch (IOException ie) {
            	return null;
            }
        	
        }
        catch (Exception e){
        	Util.debug("Exception while decrypting");
        }

        return bytesPlain;	
    }
	
  
    
    /**
     * 
     * @param strPlain -- String input
     * @param strKey -- key to use for encryption
     * @return string built from the encrypted bytes
     * @throws Exception on error
     */
    public static String EncryptThisString(String strPlain, String strKey) throws Exception{
    	byte []eBytes = Crypto.encryptTheseBytes(strPlain.getBytes(), UTF8Encoding.encode(strKey), Crypto.hash(strKey.getBytes(), "MD5"));
    	return(new String(eBytes, "ISO-8859-1") + ":");
    }
  
    /**
     * @desc Encrypt a password locally, using the MD5 hash of the key as salt
     * 
     * @param strPassword -- the password
     * @param key -- key to use for encryption
     * @return the encrypted password, or null on error
     */
   public static byte [] encryptPswdLocal(String strPassword, String key){
	   byte []encPass=null;
	   byte salt[] = Crypto.hash(key.getBytes(), "MD5");
	   try{
		   encPass = Crypto.encryptTheseBytes(strPassword.getBytes(), key.getBytes(), salt);
	   }
	   catch(Exception e){
		   return null;
	   }
	   return encPass;
   	}

  
   /**
    * 
    * @param encPass -- encrypted password
    * @param key -- key to use for decryption
    * @return -- the password, or null on error
    */
  	public static byte []decryptPswdLocal(byte encPass[], String key){
  	  byte []decPass=null;
  	  
  	  byte salt[] = Crypto.hash(key.getBytes(), "MD5");
  	  
  	  try{
  		  decPass = Crypto.decryptTheseBytes(encPass, key.getBytes(), salt);
  		  
  	  }
  	  catch(Exception e){
  		  return null;
  	  }
  	  return decPass;
  	}
  	
  	public static void main(String []args)throws Exception{

		String inString = new String("Hello World What the deuce");
		byte []inBytes = inString.getBytes();
		byte []bKeySeed = "111111222222333333444444".getBytes();
		byte []bKeySalt = "12345678".getBytes();
		Crypto c=new Crypto();
		
		byte []encryptedBytes = c.encryptTheseBytes(inBytes, bKeySeed, bKeySalt, Crypto.DES_MODE);
		
		byte []decryptedBytes = c.decryptTheseBytes(encryptedBytes, bKeySeed, bKeySalt, Crypto.DES_MODE);
		String outString = new String(decryptedBytes);		
		
  	}
}
