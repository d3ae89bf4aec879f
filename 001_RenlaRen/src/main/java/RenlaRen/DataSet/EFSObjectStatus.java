/*
 * Mutable progress record: a status string, a free-form message, a tokenization label, a running
 * count of transferred units and start and end times, all set by callers through plain accessors.
 * The public strings below are the status and token values callers choose from.
 */
package RenlaRen.DataSet;

public class EFSObjectStatus {

	
	/**
	 * Starts equal to INIT; setStatus accepts any string, not only the listed constants.
	 */
	private String status = "Initializing";
	private String message = "";	
	
	/**
	 * Defaults to the same text as TOKENNONE.
	 */
	private String tokenMethod   = "UnTokenized";
	
	//Status types
	public static String INIT        = "Initializing";
	public static String DOWNLOADING = "Downloading";
	public static String UPLOADING   = "Uploading";
	public static String DECRYPTING  = "Decrypting";
	public static String ENCRYPTING  = "Encrypting";
	public static String HASHING     = "Hashing";	
	public static String MOVING      = "Moving";
	public static String FINISHED    = "Finished";
	public static String COMPRESSING = "Compressing";
	public static String DECOMPRESSING = "De-Compressing";
	public static String SHADOW      = "Creating shadow copy";
	public static String LOCALLY_DELETED      = "Deleted Locally";
	
	//Token methods
	public static String TOKENX5MB  	= "Tokenized";
	public static String TOKENNONE  	= "UnTokenized";
	
	
	/**
	 * Carries a trailing space, unlike the other constants.
	 */
	public static String LISTED      = "Listed ";
	
	private long transferred = 0;
	private long startTransferTime = 0;
	private long endTransferTime = 0;
	
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public long getTransferred() {
		return transferred;
	}
	public void setTransferred(long transferred) {
		this.transferred = transferred;
	}
	/**
	 * Adds to the count, while setTransferred replaces it; e.g. setTransferred(0) then
	 * addTransferred(4096) twice leaves 8192.
	 */
	public void addTransferred(long transfer) {
		this.transferred += transfer;
	}
	public String getTokenMethod() {
		return tokenMethod;
	}
	public void setTokenMethod(String tokenMethod) {
		this.tokenMethod = tokenMethod;
	}
	public long getStartTransferTime() {
		return startTransferTime;
	}
	public void setStartTransferTime(long startTransferTime) {
		this.startTransferTime = startTransferTime;
	}
	public long getEndTransferTime() {
		return endTransferTime;
	}
	public void setEndTransferTime(long endTransferTime) {
		this.endTransferTime = endTransferTime;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
}
