package RenlaRen.WebDav;

import RenlaRen.DataSet.EFSObject;
import RenlaRen.WebDav.Admin.AdminServer;
import RenlaRen.WebDav.Components.DriveInterface;
import RenlaRen.WebDav.Impl.EFSCredential;
import RenlaRen.WebDav.Impl.EFSRepository;
import RenlaRen.WebDav.UI.WorkerManager;
import RenlaRen.WebDav.Util.EFSLogImpl;
import RenlaRen.WebDav.Util.FreeSpace;
import RenlaRen.WebDav.Util.LogWriter;
import RenlaRen.WebDav.Util.Util;

import CalbeVo.CalbeVo_2;

import java.io.File;

/**
 * WebDavService class initializes the WebDAV server, mounts the drive and
 * runs in background
 */

public class WebDavService implements Runnable {

    protected static String webDavVersion = "0.9.18";

    protected static boolean serviceRunning = true;

    protected WorkerManager workerManager = null;

    protected boolean id = false;

    protected static String osName = System.getProperty("os.name");

    protected String currentDir = System.getProperty("user.dir");

    protected boolean connected = false;

    protected DriveInterface driveInterface = null;

    protected FreeSpace cacheInterface = null;

    protected Thread runner = null;

    protected WebdavServer webdavServer = null;

    protected EFSRepository repository = null;

    protected EFSCredential credential = null;

    protected EFSLog log = null;

    public static WebDavService webDav = null;

    public static String resourcesDir="";
    
    protected static File configDir = null;

    protected static File cacheConfigDir = null;

    protected static File driveConfigDir = null;

    protected static File logDir = null;
    
    protected static boolean portConflict = false;

    protected String userName = "";

    protected String password = "";

    /**
     * Checks if another instance of WebDAV service is running!
     * 
     */
    public static void main(String[] args) {
        if (!Util.isServiceRunning()) {
            // Initializes a webdav server.
            webDav = new WebDavService();
            Util.debug(" ---- In Main --- ");
            if (webDav.isConnected()) {
                Util.debug("webDav is connected. Not putting up my_account_ok page");
            } else {
                Util.debug("webDav is not connected. Not putting up my_account page");
            }
            
        } else {
            // Another instance already holds the service, so no instance is built and the wait
            // loop below is skipped.
            serviceRunning = false;
        }

        // Thread is sleeping
        while (serviceRunning) {
            try {
                Util.debug("Main thread sleeping");
                // sleep is static, so this pauses the main thread, not runner. The loop ends
                // within about 30 seconds after stop() clears serviceRunning.
                webDav.runner.sleep(30000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Util.debug(" ---- Out Main --- ");
    }

    /**
     * Assumes main already created webDav; the wait loop in main exits after its current sleep.
     */
    public static void stop() {
        // Disconnect from the drive
        if (webDav.driveInterface != null) {
            webDav.driveInterface.disconnectDrive();
        }
        serviceRunning = false;
    }

    /**
     * WebDavService default constructor
     */
    public WebDavService() {

        // initialize WebDav Server
        initializeStatic();
        // Must follow initializeStatic, because the log writer needs logDir and the credential
        // reader needs configDir.
        initialize();

        // Admin pages on the port their URLs name
        new AdminServer(8070, this).start();

        // Delete all tempporary crypto download files used for streaming
        EFSObject.cleanAllCryptoFiles();

        // Instantiate DriveInterface if not already done so.
        if (driveInterface == null) {
            this.driveInterface = new DriveInterface(HandlerBase.getUserAgent());
        }

        repository = new EFSRepository(this);
        boolean result;
        // Verify user, configure and start webdav server
        if (!userName.equals("") && !password.equals("")) {
            result = repository.authorize(getUsername(), getPassword());
            if (result) {
                Util.debug("Authorized as " + userName);

                // Update EFSInterface with configured drive
                repository.getEFSInterface().setDriveName(
                        driveInterface.getConfiguredDrive());

                // initialize webdavserver
                result = initializeWebDav();
                if (!result) {
                    Util.debug("Couldnt get the port we wanted");
                    portConflict = true;
                    // Leaving here, and at the mount failure below, skips starting runner, so no
                    // background retry takes place for this instance.
                    return;
                }

                // Now mount drive
                result = driveInterface.mountDrive(WebdavServer
                        .getBIND_ADDRESS());
                if (!result) {
                    if (HandlerBase.getUserAgent().equals("MACOS")) {
                        Util.debug("Error mounting drive, bringing up web page...");
                    } else {
                        Util
                                .debug("Error mounting drive on "
                                        + driveInterface.getConfiguredDrive());
                    }
                    return;
                }

                // Mark that we're connected
                setConnected(true);
            }
        }

        // start webdav thread
        runner = new Thread(this);
        runner.start();

    }

    /**
     * Utility to initialize static structures.
     * 
     */
    public static void initializeStatic() {
        // base directory for the runtime files
        String baseDir = System.getProperty("user.dir");

        // On Mac the runtime files live inside the application bundle
        if (osName.indexOf("Mac") != -1) {
            if(CalbeVo_2.companyName.equals(CalbeVo_2.companyElephantName)){
                resourcesDir = "/RenlaRen.app/Contents/Resources/Java/";
            }
            else{
                resourcesDir = "/Applications/" + CalbeVo_2.applicationName
                + ".app/Contents/Resources/Java/";
            }
            
        }

        String runTimeDir = resourcesDir + "Runtime";

        // A child starting with "/" is still placed under baseDir. For example, on Mac this
        // becomes user.dir + "/RenlaRen.app/Contents/Resources/Java/Runtime". On other
        // systems resourcesDir stays empty, giving user.dir/Runtime.
        File EFSDavDir = new File(baseDir, runTimeDir);

        if (!EFSDavDir.isDirectory() && !EFSDavDir.mkdirs()) {
            Util.debug("Can't create directory:" + EFSDavDir);
            baseDir = System.getProperty("user.home");
            // The fallback directory is not created here; the mkdirs for logDir below creates it
            // as a parent.
            EFSDavDir = new File(baseDir, "Runtime");
        }

        // create log directory
        logDir = new File(EFSDavDir, "log");
        if (!logDir.isDirectory() && !logDir.mkdirs()) {
            // Unlike the base directory, a missing subdirectory has no fallback and aborts
            // startup.
            throw new RuntimeException("Can't create directory:" + logDir);
        }

        // create configuration directory
        configDir = new File(EFSDavDir, "tconfiguration");

        // create configuration directory
        if (!configDir.isDirectory() && !configDir.mkdirs()) {
            throw new RuntimeException("Can't create directory: " + configDir);
        }

        // Cache configuration file directory
        cacheConfigDir = new File(EFSDavDir, "cache");
        // create configuration directory
        if (!cacheConfigDir.isDirectory() && !cacheConfigDir.mkdirs()) {
            throw new RuntimeException("Can't create directory:"
                    + cacheConfigDir);
        }
    }

    /**
     * Sets the user agent, enables logging and reads the stored credentials
     * 
     * @return always true
     */
    public boolean initialize() {
        // The user agent set below must be in place before DriveInterface is built and before the
        // port is chosen.
        workerManager = WorkerManager.getNewInstance();

        // set properties
        if (osName.indexOf("Vista") != -1 || osName.indexOf("Windows 7") != -1) {
            HandlerBase.setUserAgent("MS_VISTA");
        } else if (osName.indexOf("XP") != -1 || osName.indexOf("2000") != -1
                || osName.indexOf("2003") != -1) {
            HandlerBase.setUserAgent("MS_XP");
        } else if (osName.indexOf("Mac") != -1) {
            HandlerBase.setUserAgent("MACOS");
        }

        // enable logging
        Util.debug("OS = " + osName);

        LogWriter logWriter = new LogWriter(false, logDir);
        log = new EFSLogImpl(logWriter);

        // log info.
        log.log("EFSDAV (Beta) - version:" + getWebDavVersion());
        log.log("cacheDir = " + EFSObject.getTempDir().getAbsolutePath());
        log.log("userDir = " + System.getProperty("user.dir"));
        log.log("logDir = " + logDir);
        log.log("configuration directory is " + configDir);

        // set the log for Util
        Util.set_log(log);

        // Get user name and password from setup or configuration file
        try {
            credential = new EFSCredential(configDir);
            userName = credential.getUserName();
            password = credential.getPassword();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    public boolean initializeWebDav() {
        int webdavServerPort = getPortValue();
        if (webdavServerPort > 0) {
            if (webdavServer == null) {
                // get_port() of -1 means the server could not take the port, so it is not started.
                // An existing server is reused and only re-enabled, which keeps repeated connect
                // calls from binding the port twice.
                webdavServer = new WebdavServer(webdavServerPort, repository,
                        log.getLogger(">dav>"));

                if (webdavServer.get_port() == -1) {
                    Util.debug("Couldn't get valid port for WebDavServer");
                    webdavServer = null;
                    return false;
                }

                webdavServer.setRunnable(true);
                webdavServer.start();
            }else{
                webdavServer.setRunnable(true);
            }
        }
        // Also true when the port is not positive, but getPortValue only returns 80 or 8090.
        return true;
    }

    public void disconnectWebDav() {
        if (webdavServer != null) {
            webdavServer.setRunnable(false);
        }

        // logout from the system
        if (repository != null) {
            repository.logout();
        }
    }

    /**
     * Polls forever and is never stopped by stop(). Every 3 seconds it re-reads the stored
     * credentials, so credentials saved after startup are picked up here. An exception is printed
     * and the loop continues with the next pass.
     */
    public void run() {
        while (true) {
            try {
                // Get user name and password from setup or configuration file
                credential = new EFSCredential(configDir);
                userName = credential.getUserName();
                password = credential.getPassword();
                // Mount the drive when credentials are present and not yet connected
                if (!userName.equals("") && !password.equals("") && !isConnected()) {
                    // Authorize the trunk drive
                    boolean auth = authTrunkDrive();
                    if (auth) {
                        // Connect to trunk drive
                        connected = connectTrunkDrive("T:");
                    }
                }
                // Sleep for 3 seconds
                Util.debug("Runner thread sleeping");
                Thread.sleep(3000);
                
                // On Windows, mark as connected once the repository is authorized again
                if(repository.isAuthorized() && !isConnected() && HandlerBase.getUserAgent().indexOf("MS_")!=-1){
                    setConnected(true);
                }
                
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException ie) {
                }
            }
        }
    }

    private int getPortValue() {
        // The XP user agent gets port 80; every other agent, including an unset one, gets 8090.
        int defaultValue = 8090;

        if (HandlerBase.getUserAgent().indexOf("MS_XP") != -1) {
            defaultValue = 80;
        }
        return defaultValue;
    }

    public WorkerManager getWorkerManager() {
        return workerManager;
    }

    public void setWorkerManager(WorkerManager workManager) {
        this.workerManager = workManager;
    }

    /**
     * @return a boolean indicating whether auth was good
     */
    public boolean authTrunkDrive() {
        boolean result = false;

        // authorize the trunk drive
        result = repository.authorize(getUsername(), getPassword());
        if (!result) {
            return false;
        }

        // write key file
        credential.writeKeyFile(getUsername(), getPassword());

        // Auth good
        return true;
    }

    /**
     * Connect to trunk drive
     * 
     * @return a true if drive connected successfuly
     */
    public boolean connectTrunkDrive(String driveName) {

        // Connect to drive
        if (!connected) {
            // Initalize webdav
            boolean status = initializeWebDav();
            if (status == false) {
                return false;
            }

            // The connected flag is set before the mount attempt and stays true even when mounting
            // fails.
            setConnected(true);

            // Instantiate DriveInterface if not already done so.
            if (driveInterface == null) {
                this.driveInterface = new DriveInterface(HandlerBase
                        .getUserAgent());
            }
            driveInterface.setConfiguredDrive(driveName);
            // Mount the drive
            if (driveInterface.mountDrive(WebdavServer.getBIND_ADDRESS())) {

                // Drive mounted
                return true;
            }
            Util.debug("Error mounting drive on  " + driveName);
            return false;
        }

        // Disconnect
        if (driveInterface != null) {
            driveInterface.disconnectDrive();
        }

        boolean status = initializeWebDav();
        if (status == false) {
            return false;
        }

        // On this path the flag is cleared after the restart and set again only when the drive
        // mounts.
        setConnected(false);

        // Instantiate DriveInterface if not already done so.
        if (driveInterface == null) {
            this.driveInterface = new DriveInterface(HandlerBase
                    .getUserAgent());
        }
        driveInterface.setConfiguredDrive(driveName);
        // Mount the drive
        if (!driveInterface.mountDrive(WebdavServer.getBIND_ADDRESS())) {
            Util.debug("Error mounting drive on " + driveName);
            return false;
        }
        setConnected(true);
        return true;
    }

    public String getUsername() {
        return userName;
    }

    public void setUsername(String user) {
        this.userName = new String(user);
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String passinfo) {
        password = new String(passinfo);
    }

    public boolean getId() {
        return id;
    }

    public EFSRepository getRepository() {
        return repository;
    }

    public void setRepository(EFSRepository repository) {
        this.repository = repository;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public static String getWebDavVersion() {
        return webDavVersion;
    }

    public static void setWebDavVersion(String version) {
        webDavVersion = version;
    }

    public void displayMessage(String message) {
        log.log(message);
    }

    public static File getConfigDir() {
        return configDir;
    }

    public static File getlogDir() {
        return logDir;
    }

    public static String getOsName() {
        return osName;
    }
    
    public String getConfiguredDrive(){
        if ( null!= driveInterface )
            return driveInterface.getConfiguredDrive();
        else 
            return "T:";
    }
    
    public static File getCacheConfigDir() {
        return cacheConfigDir;
    }

    public static File getDriveConfigDir() {
        return driveConfigDir;
    }

}
