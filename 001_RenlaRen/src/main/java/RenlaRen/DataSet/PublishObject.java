package RenlaRen.DataSet;

import java.util.Calendar;

//----------------------------------------------------------------------------------------------------------//
// Filename		-	PublishObject
// Description	-	Class to store the encrypted DEK & HMAC token of an object
// Derived from -	NA
//----------------------------------------------------------------------------------------------------------//
public class PublishObject
{
	/**
	 * Fields below start as empty strings, so these getters return "" rather than null until set.
	 * tokenMethod and cryptoMethod have no initializer and stay null until assigned.
	 */
	private String strPassphrase = ""; //Passphrase.
	private String strGetString = ""; //Decrypted Token string used by server.
	private String strPutString = ""; //Token string stored on Metadata server, could be encrypted or not.
	/**
	 * Holds whatever array reference the setter receives. No copy is made, so later changes to the
	 * caller's array show through the getter.
	 */
	private byte[] bEncHashKey; //Encrypted HMAC token
	private String tokenMethod; //Specifies token hash method XMB, NONE, UNKNOWN
	private String cryptoMethod; //Specifies encryption method NONE, USERKEY, USERBINKEY, EDVKEY, EDVBINKEY
	/**
	 * Created with this object and never reassigned, so getEFSObject always returns this same
	 * instance.
	 */
	private EFSObject efsObject = new EFSObject();	

	//Constants for token types
	public static String TokenNone = "TokenNone"; //Token hash is single hash computed on whole document
	public static String TokenNoneCompressed = "TokenNoneCompressed"; //A single hash of the object compressed with gzip on client side.
	public static String TokenX5MB = "TokenX5MB";  //Token hash consists of multiple hashes computed on 5MB segments of object
	public static String TokenX1MB = "TokenX1MB";  //Token hash consists of multiple hashes computed on 1MB segments of object
	public static String TokenX500K = "TokenX500K";  //Token hash consists of multiple hashes computed on 500K segments of object
	public static String TokenX500KCompressed = "TokenX500KCompressed"; //Token hash consists of multiple hashes computed on compressed 500K segments of object
	public static String TokenUnknown = "TokenUnknown"; //Token not available	

	//Constants for encryption types
	public static String CryptoNone = "CryptoNone"; //No encryption on object or DEK
	public static String CryptoUserKey = "CryptoUserKey";  //Object is encrypted and DEK token is encrypted using a password that only user knows, decryption of DEK token occurs at client side
	public static String CryptoUserBinKey = "CryptoUserBinKey";  //Object is encrypted and DEK token is encrypted using a 256bit user key file (generated from password phrase using hashes), decryption of DEK token occurs at client side
	public static String CryptoUser3DESKey = "CryptoUser3DESKey"; //Object is encrypted and DEK token is encrypted using a random 192bit binary 3 DES key (generated from user password), decryption of DEK token occurs at client side	
	public static String CryptoElephantKey = "CryptoElephantKey";  //Object is encrypted and DEK token is encrypted using a password that client extracts from EDV metadata server, decryption of DEK token occurs at client side
	public static String CryptoElephantBinKey = "CryptoElephantBinKey"; //Object is encrypted and DEK token is encrypted using a 256bit key file (generated from password phrase using hashes) that client extracts from EDV metadata server, decryption of DEK token occurs at client side
	public static String CryptoEDV3DESKey = "CryptoEDV3DESKey"; //Object is encrypted and DEK token is encrypted using a random 192bit binary 3 DES key generated in real-time, which EDV server use to decrypt token. Client must have access to EDV metadata server to get token.	

	//----------------------------------------------------------------------------------------------------------//
	// Function 	- PublishObject
	// Args			- None	
	// Description 	- Constructor
	// Returns   	- None
	//----------------------------------------------------------------------------------------------------------//
	public PublishObject() 
	{			
		//Initialize with test values
        String testFilename = "publish.test";
      	String testFilepath = "C:\\Documents and Settings\\user\\My Documents\\DownloadTest\\publish.test";
      	String testUUID = "00444000-0000-0000-0000-000000000000";
       
		// Every new instance gets the same fixed name, path and UUID, so objects built without
		// further setup cannot be told apart by these fields.
		efsObject.setObjectName(testFilename);
		efsObject.setLocalObjectPath(testFilepath);
		efsObject.setObjectUUID(testUUID);
		// The clock is read once and that one Calendar is passed to all three date setters, so
		// created, modified and accessed start out equal.
		Calendar dtCreateDate = Calendar.getInstance();
		efsObject.setCreateDate(dtCreateDate);              
		efsObject.setLastModifiedDate(dtCreateDate);	       
		efsObject.setLastAccessedDate(dtCreateDate);	
		// Fixed type code set on every new instance; no method in this class changes it
		// afterwards.
		efsObject.setObjectType(300);		
	}
		
	//----------------------------------------------------------------------------------------------------------//
	// Function 	- getStrGetString
	// Args			- void	
	// Description 	- Returns General message
	// Returns   	- String 
	//----------------------------------------------------------------------------------------------------------//
	public String getStrGetString() 
	{
		return strGetString;
	}

	//----------------------------------------------------------------------------------------------------------//
	// Function 	- setStrGetString
	// Args			- String	
	// Description 	- Assigns general message
	// Returns   	- void 
	//----------------------------------------------------------------------------------------------------------//
	public void setStrGetString(String downloadMessage) 
	{
		// Unlike setStrPutString, this updates only the local field and leaves the EFSObject
		// untouched.
		this.strGetString = downloadMessage;
	}
		
	//----------------------------------------------------------------------------------------------------------//
	// Function 	- getBEncHashKey
	// Args			- void	
	// Description 	- Returns binary hashkey
	// Returns   	- byte[] 
	//----------------------------------------------------------------------------------------------------------//
	public byte[] getBEncHashKey() 
	{
		return bEncHashKey;
	}

	//----------------------------------------------------------------------------------------------------------//
	// Function 	- setBEncHashKey
	// Args			- byte[]	
	// Description 	- Assigns binary hashkey
	// Returns   	- void 
	//----------------------------------------------------------------------------------------------------------//
	public void setBEncHashKey(byte[] encHashKey) 
	{
		this.bEncHashKey = encHashKey;
	}	

	//----------------------------------------------------------------------------------------------------------//
	// Function 	- getTokenMethod
	// Args			- void
	// Description 	- Returns token structure method
	// Returns   	- String 
	//----------------------------------------------------------------------------------------------------------//
	public String getTokenMethod() 
	{
		return tokenMethod;
	}

	//----------------------------------------------------------------------------------------------------------//
	// Function 	- setTokenMethod
	// Args			- String
	// Description 	- Assigns token structure method
	// Returns   	- void 
	//----------------------------------------------------------------------------------------------------------//
	public void setTokenMethod(String tokenMethod) 
	{
		this.tokenMethod = tokenMethod;
	}
	

	//----------------------------------------------------------------------------------------------------------//
	// Function 	- getCryptoMethod
	// Args			- void
	// Description 	- Returns crypto method
	// Returns   	- String 
	//----------------------------------------------------------------------------------------------------------//	
	public String getCryptoMethod() 
	{
		return cryptoMethod;
	}

	//----------------------------------------------------------------------------------------------------------//
	// Function 	- setCryptoMethod
	// Args			- String
	// Description 	- Assigns crypto method
	// Returns   	- void 
	//----------------------------------------------------------------------------------------------------------//	
	public void setCryptoMethod(String cryptoMethod) 
	{
		this.cryptoMethod = cryptoMethod;
	}	
		
	//----------------------------------------------------------------------------------------------------------//
	// Function 	- getStrPassphrase
	// Args			- void
	// Description 	- Returns passphrase
	// Returns   	- String 
	//----------------------------------------------------------------------------------------------------------//	
	public String getStrPassphrase() 
	{
		return strPassphrase;
	}

	//----------------------------------------------------------------------------------------------------------//
	// Function 	- setStrPassphrase
	// Args			- String
	// Description 	- Assigns passphrase
	// Returns   	- void 
	//----------------------------------------------------------------------------------------------------------//	
	public void setStrPassphrase(String strPassphrase) 
	{
		this.strPassphrase = strPassphrase;
	}
	
	//----------------------------------------------------------------------------------------------------------//
	// Function 	- getStrPutString
	// Args			- void
	// Description 	- Returns general message
	// Returns   	- String 
	//----------------------------------------------------------------------------------------------------------//
	public String getStrPutString() 
	{
		return strPutString;
	}

	//----------------------------------------------------------------------------------------------------------//
	// Function 	- setStrPutString
	// Args			- String	
	// Description 	- Assigns general message
	// Returns   	- void 
	//----------------------------------------------------------------------------------------------------------//
	public void setStrPutString(String strPutString) 
	{
		this.strPutString = strPutString;
		// The put string is mirrored into the EFSObject create message. Only this setter keeps the
		// two matched, and the get string has no such mirror.
		this.efsObject.setCreateMessage(strPutString);
	}
	

	//----------------------------------------------------------------------------------------------------------//
	// Function 	- getEFSObject
	// Args			- void	
	// Description 	- Returns class that stores meta-data about encrypted, stored object
	// Returns   	- EFSObject
	//----------------------------------------------------------------------------------------------------------//
	public EFSObject getEFSObject() 
	{
		// Returns the live instance, not a copy, so changes made through it alter this object's
		// metadata.
		return efsObject;
	}
	
	
}
