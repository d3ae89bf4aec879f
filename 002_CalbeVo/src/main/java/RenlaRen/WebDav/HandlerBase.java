/*
 * Common base for the WebDAV method handlers: each takes the repository and its log at
 * construction, and all share one static user-agent value that selects client-specific behaviour
 * such as the authentication scheme.
 */
package RenlaRen.WebDav;

import RenlaRen.WebDav.Http.HttpProcessing;
import RenlaRen.WebDav.Impl.EFSRepository;

/**
 * Abstract class to handle HTTP requests.
 */
public abstract class HandlerBase implements HttpProcessing, Runnable {

	public final EFSRepository _repository;

	public final EFSLog _log;
	
	/************************************************************************/
	/* static fields to hold the different WebDAV clients */
	/************************************************************************/

	public final static String WebFolders = "Microsoft Data Access";

	public final static String MacOS = "MACOS";
	
	public final static String MS_VISTA = "MS_VISTA";
	
	public final static String MS_WIN7 = "MS_WIN7";

	public final static String MS_XP = "MS_XP";

	public final static String MS = "MS_";

	public final static String Generic = "GENERIC";

	/**
	 * Static, so setUserAgent on any handler changes what every handler reads; it starts as
	 * Generic.
	 */
	protected static String userAgent = Generic;
	
	protected HandlerBase(EFSRepository newRepository) {

		_repository = newRepository;

		// The log comes from the repository, so a null repository fails here with a
		// NullPointerException.
		_log = _repository.getLog();

	}

	/**
	 * Runs the current thread.
	 */
	public void run() {
		while(true) {
		}
	}

	public static String getUserAgent() {
		return (userAgent);
	}
	
	public static void setUserAgent(String newUserAgent) {
		userAgent = new String(newUserAgent);
	}
}
