/*
 * Derives a stream of key bytes from a password or raw bytes. The constructor makes the initial
 * value, from one SHA-1 digest over input then salt, or through Crypto.hash when there is no salt.
 * On its first call getBytes hashes that value many times. It then hands out bytes from successive
 * hash blocks, keeping hashnumber and position between calls so the next call continues where the
 * last stopped.
 */
package RenlaRen.DataSet;

import RenlaRen.Core.Crypto;
import RenlaRen.Core.UTF8Encoding;

import java.security.MessageDigest;

public class PasswordDeriveBytes {
	byte [] output   = null;
	byte [] initial  = null;
	
	byte [] firstHashBytes = null;
	
	/*
	 * Index of the hash block being read. It is 0 for the first block
	 * and is incremented each time a block has been fully consumed.
	 */
	int hashnumber = 0;
	
	/*
	 * globalPos counts all bytes produced so far; position is the offset
	 * into the current hash block.
	 */
	 int globalPos = 0;
	 int position = 0;
	 
	 /**
	  * Gives 99 iterations in getBytes, which applies 98 further hashes to the initial value.
	  */
	 private int iterationsValue = 100;
	 
	public PasswordDeriveBytes(String password, byte[] salt){
		byte[] tempPassword = null;
		try{
			 tempPassword = UTF8Encoding.encode(password);
			if(salt != null){
				initial = getHash(tempPassword, salt);
			}
			else{
				initial = Crypto.hash(tempPassword, "SHA");
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		
	}
	
	public PasswordDeriveBytes(byte[] _bytes, byte[] salt){
		if(salt != null){
			initial = getHash(_bytes, salt);
		}
		else{
			initial = Crypto.hash(_bytes, "SHA");
		}
	}
	
	/**
	 * One SHA-1 digest over input followed by salt; returns null if the digest cannot be created.
	 */
	public byte[] getHash(byte[] input, byte[] salt) {
		byte[] returnValue = null;
		
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
			messageDigest.reset();		
			messageDigest.update(input);
			returnValue = messageDigest.digest(salt);
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		
		return returnValue;
	}
	
	
	public byte[] getBytes(int _cb) {
		byte[] result = new byte[_cb];
		byte[] tempHash = null;
		int cpos = 0; 
		
		int iterations = Math.max(1, this.iterationsValue - 1);

		
		// derive the iterated base hash once
		if(output == null){
			output = initial;
			for(int i = 0; i < iterations - 1; i++) {
				output = Crypto.hash(output, "SHA");
			}
		}

		while(cpos < _cb){
			
			byte[] hashInput = null;
			tempHash  = null;
			
			// Block 0 hashes output alone; block n from 1 to 999 hashes the decimal text of n
			// followed by output, e.g. block 12 hashes the bytes "12" then output.
			if(hashnumber == 0) {
				tempHash = Crypto.hash(output, "SHA");
			}
			else if(hashnumber < 1000) {
				byte[] hashNumberBytes = Integer.toString(hashnumber).getBytes();
				
				hashInput  = new byte[output.length + hashNumberBytes.length];
				
				for(int i = 0; i < hashNumberBytes.length; i++) {
					hashInput[i] = hashNumberBytes[i];
				}
				
				for(int i = 0; i < output.length; i++) {
					hashInput[hashNumberBytes.length + i] = output[i];
				}
				
				tempHash = Crypto.hash(hashInput, "SHA");
			}
			
			int rem = tempHash.length - position;
			int len = Math.min(_cb - cpos, rem);
			// copy the current hash block into the result
			for(int i = 0; i < len; i++){
				result[cpos + i] = tempHash[position + i];
			}
			
			if(hashnumber == 0){
				firstHashBytes = new byte[result.length];
				for(int i = 0; i < result.length; i++){
					firstHashBytes[i] = result[i];
				}
			}
			
			if(rem != 20){
				for(int i = 0; i < len; i++){
					result[i] = firstHashBytes[16 - len + i];
				}
			}
			
			cpos += len;
			position += len;
			
			// Moves to the next block once position has passed the end of the current one,
			// carrying any excess into the new block.
			while (position >= tempHash.length){
				position -= tempHash.length;
				hashnumber++;
			}
			globalPos += len;
		}
		return result;
	}
}
