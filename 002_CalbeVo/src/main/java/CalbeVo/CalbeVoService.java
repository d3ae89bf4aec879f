/*
 * Runs the background backup service. The constructor sets up logging under the runtime directory
 * and starts a low-priority worker thread. main only keeps the process alive, sleeping in
 * 30-second steps until stop clears the running flag. The worker creates SharedData and retries
 * the stored-credential login until it succeeds. It then initializes the trunk interface, switches
 * to service mode and starts the BackupDaemon. stop asks that daemon to stop, waits briefly for it
 * to finish, then exits the JVM.
 */
package CalbeVo;

import RenlaRen.Core.ThreadXData;
import RenlaRen.WebDav.EFSLog;
import RenlaRen.WebDav.Impl.EFSCredential;
import RenlaRen.WebDav.Util.EFSLogImpl;
import RenlaRen.WebDav.Util.LogWriter;
import RenlaRen.WebDav.Util.Util;

import java.io.File;

public class CalbeVoService implements Runnable
{
  private  SharedData sharedData = null;
  /**
   * Static so the static stop can reach the daemon that the worker thread created; it stays null
   * until login has succeeded.
   */
  private static BackupDaemon backupDaemon;
  private boolean bElephantEnding = false;
  private boolean autoLogin = false;
  /**
   * Empty except on Mac, where it becomes the Java resources path inside the app bundle; appended
   * to user.dir to build runtime paths.
   */
  public static String resourcesDir = "";
  private static boolean serviceRunning = true;
  public Thread runner = null;

  
  
  public CalbeVoService()
  {
	  initialize();
	  runner = new Thread(this);
	  runner.setPriority(Thread.MIN_PRIORITY);
	  runner.start();
  }
  
  public static void main(String[] args) {
  	try 
  	{
  		CalbeVoService calbeVo = new CalbeVoService();
  		
  	    while (serviceRunning)
	  	{
  	    	try 
	  	    {
  	    		Thread.sleep(30000);
  	    	} catch (Exception e)
  	    	{
  	    		Util.debug(e.getMessage());
  	    		e.printStackTrace();
  	    	}
	  	}
  		
  	} catch (Exception e)
  	{
  		Util.debug(e.getMessage());
  	}
  }
  
  public static void stop() {
	  serviceRunning = false;
	  try {
		  int counter = 0;
		  if (backupDaemon != null)
		  {
			  backupDaemon.setThreadState(ThreadXData.THREAD_STATE_STOPPED);
			  // Polls once a second for at most five tries, so shutdown waits about five seconds
			  // at most before exiting.
			  while (backupDaemon.getThreadState() != ThreadXData.THREAD_STATE_FINISHED && counter < 5)
			  {
				  Thread.sleep(1000);
				  counter ++;
			  }
		  }
	  } catch (Exception e)
	  {
		  e.printStackTrace();
	  }
	  System.exit(0);
  }
  
  private void initialize()
  {
	  CalbeVo_2.initialize();
	  String userHome = System.getProperty("user.dir");
	  	
	  if (SharedData.osName.indexOf("Mac") != -1) 
	  {
		  if (CalbeVo_2.companyName.equals(CalbeVo_2.companyElephantName)) 
		  {
			  resourcesDir = "/RenlaRen.app/Contents/Resources/Java/";
		  } else {
			  resourcesDir = "/Applications/" + CalbeVo_2.applicationName + ".app/Contents/Resources/Java/";
		  }
	  }
		  
	  String runTimeDir = resourcesDir + "Runtime";
	  
	  File EFSDavDir = new File(userHome, runTimeDir);
	  File logDir = new File(EFSDavDir, "log");
	  // Runs before the worker thread starts, so a log directory that neither exists nor can be
	  // created makes the constructor throw with no thread running.
	  if (!logDir.isDirectory() && !logDir.mkdirs())
	  {
		  throw new RuntimeException("Can't create directory:" + logDir);
	  }
	  LogWriter logWriter = new LogWriter(false, logDir);
	  EFSLog log = new EFSLogImpl(logWriter);
	  log.log(CalbeVo_2.applicationName + "- version:" + CalbeVo_2.Version);
	  
	  log.log("userDir = " + System.getProperty("user.dir"));
	  log.log("resourcesDir = " + System.getProperty("user.dir") + resourcesDir);
	  
	  
	  Util.set_log(log);

  }
  
  public void run()
  {
	  try {
		  sharedData = new SharedData(true);
		  autoLogin();
		  // Each failed attempt waits three seconds, so with no stored credentials this thread
		  // keeps retrying indefinitely.
		  while (!this.autoLogin)
		  {
			  autoLogin();
			  Thread.sleep(3000);
		  }
		  sharedData.getTrunkInterface().initialize();
		  sharedData.setServiceMode(true);
		  backupDaemon = new BackupDaemon(sharedData);
		  backupDaemon.start();
	
		  while (!bElephantEnding)
		  {
			  Thread.sleep(3000);
		  }
	  } catch (Exception e) {
		  e.printStackTrace();
		  Util.debug(e.getMessage());

	  }
  }
  
  public boolean autoLogin() {
  		String userName = "";
  		String password = "";
  		try
  		{
	  		File configDir = getConfigDir();
	  		EFSCredential credential = new EFSCredential(configDir);
	  	 	userName = credential.getUserName();
	  		password = credential.getPassword();
	  		// A blank user name or password skips the login and leaves the previous result,
	  		// initially false.
	  		if (!userName.equals("") && !password.equals("")) {
	  			autoLogin = login(userName, password);
	  		}
  		} catch (Exception e) {
  			e.printStackTrace();
  			Util.debug(e.getMessage());
  			autoLogin = false;
  		}
  		return autoLogin;
  }
  
  private boolean login(String user, String password)
  {
      return sharedData.getTrunkInterface().login(user, password, true);
  }

	
	public static  File getConfigDir()
	{
		File configDir = null;
		// Resolves to the same Runtime folder as the log directory only once initialize has set
		// resourcesDir.
		String userHome = System.getProperty("user.dir") +  resourcesDir;
		File EFSDavDir = new File(userHome, "Runtime");
		configDir = new File(EFSDavDir, "sconfiguration");
		if (!configDir.isDirectory() && !configDir.mkdirs())
		{
			throw new RuntimeException("Can't create directory: " + configDir);
		}
		return configDir;
	}

}
