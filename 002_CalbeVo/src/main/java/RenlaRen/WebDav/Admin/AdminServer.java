/*
 * Serves the local admin web pages for the WebDAV service and applies the settings posted from
 * them. process() parses the request parameters into _parameters and then picks a branch by page
 * name. Existing files under htmlData are streamed, with HTML files first run through placeholder
 * substitution. The index and InfoPage names render through AdminPage. The account, cache and
 * proxy submit names change service or cache state and answer with a result page from htmlData,
 * and any other name gets 403. getParam reads the map filled by the latest process() call, and
 * substituteInputStream reports its output size through substitutedContentLength.
 */
package RenlaRen.WebDav.Admin;

import RenlaRen.WebDav.Admin.htmlPages.AdminPage;
import RenlaRen.WebDav.Admin.htmlPages.HtmlPageWriter;
import RenlaRen.WebDav.Caching.EFSCache;
import RenlaRen.WebDav.HandlerBase;
import RenlaRen.WebDav.Impl.EFSCredential;
import RenlaRen.WebDav.Impl.EFSInterface;
import RenlaRen.WebDav.Util.Util;
import RenlaRen.WebDav.WebDavService;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;

/**
 * This class sets the settings for the AdminHttpServer.
 */

public class AdminServer extends AdminHttpServer implements AdminHttpProcessing {
    /**
     * Maps each parameter name to a List of values; replaced at the start of every process() call,
     * so getParam sees only the current request.
     */
    private HashMap _parameters = new HashMap();
    private File EFSDavDir = null;
    private File configDir = null;
    private File htmlDataDir = null;
    private WebDavService webDav = null;
    /**
     * Byte length of the last substituted page, or -1 when substitution failed and the caller must
     * fall back to the file length.
     */
    private int substitutedContentLength = -1;
    
    /**
     * Constructor for the AdminServer.
     *
     * @param  port    port number for the admin page
     * @param  webDav  a WebDavService instance
     */
    public AdminServer(int port, WebDavService webDav) {
        super(port);
        this.webDav = webDav;

        configDir = WebDavService.getConfigDir();
        // Every served file and every result page is resolved against this folder under the config
        // directory.
        htmlDataDir = new File(configDir.getAbsolutePath() + File.separator + "htmlData");

        /** 
         * If a user.info file is not found and the Mac OS is detected, then we will bring up 
         * the account web page automatically. 
         */
        if (!new File(configDir, "user.info").exists() && (HandlerBase.getUserAgent().equals("MACOS"))) {
            // Runs only when no user.info credential file exists yet and the user agent is exactly
            // "MACOS", so the account page opens on a first start.
            Util.openURL("http://drive.example:8070/Drive/my_account.html");
        }
    }

    /**
     * No start-up work is needed beyond the constructor.
     */
    protected void init() {
    }

    protected AdminHttpProcessing getProcessing(AdminHttpRequest request) {
        // The same instance handles every request, so _parameters and substitutedContentLength are
        // shared between requests.
        return this;
    }

    public void process(AdminHttpRequest request, AdminHttpResponse response) throws IOException {
        _parameters = new HashMap();
        request.parseParameters(_parameters);

        AdminUrlName href = request.getUrl();
        String pageName = href.getName();
        // For example "/index.html" becomes "index.html", which is then looked up both as a file
        // and by name.
        pageName = pageName.substring(1); // remove leading '/'

        AdminPage page = null;
        String body = null;
        File pageFile = new File(htmlDataDir.getAbsolutePath() + "/" + pageName);
        // Only files inside the htmlData directory may be served
        boolean insideHtmlData = pageFile.getCanonicalPath().startsWith(htmlDataDir.getCanonicalPath() + File.separator);

        // The canonical paths remove "..", so a name like "../user.info" fails the prefix test and
        // falls through to the name checks; the appended separator stops a sibling folder such as
        // "htmlDataX" from matching. A file that exists here wins over every named branch below.
        if (insideHtmlData && pageFile.exists()) {

            // Set the last-modified date
            response.setResponseHeader("last-modified", Util.getHttpDate());
            String pageFileName = pageFile.getName();
            Util.debug("pageFile: " + pageFileName);

            // Only names ending in "html" get placeholder substitution; other files are sent byte
            // for byte with their file length.
            if (pageFileName.toLowerCase().endsWith("html")) {
                // Reset before the call so a failed substitution leaves -1 and the header below
                // uses the file length.
                substitutedContentLength = -1;
                response.setContentStream(substituteInputStream(HtmlPageWriter.getDataStream(pageFile)));
                if (-1 != substitutedContentLength) {
                    response.setResponseHeader("Content-Length", String.valueOf(substitutedContentLength));
                } else {
                    response.setResponseHeader("Content-Length", String.valueOf(pageFile.length()));
                }
            } else {
                response.setContentStream(HtmlPageWriter.getDataStream(pageFile));
                response.setResponseHeader("Content-Length", String.valueOf(pageFile.length()));
            }
        } else if (pageName.startsWith("index.html")) {

            // Reached only when no file of that name exists in htmlData, so the page is built by
            // AdminPage instead.
            page = new AdminPage(request, this);
            body = page.getHtmlPage();

            // Set the last-modified date
            response.setResponseHeader("last-modified", Util.getHttpDate());
            response.setResponseBody(body, "text/html");

        } else if (pageName.contains("my_account_submit")) {

            String newUserName = getParam("txtAuthEmail");
            String newPassword = getParam("txtAuthPswd");
            String driveName = getParam("driveName"); 

            boolean auth = false;
            boolean connected = false;

            // Sign-in is tried only with a non-empty user name; otherwise auth stays false and the
            // resubmit page is chosen.
            if ((null != newUserName) && (0 != newUserName.length())) {

                try {
                    // The drive is connected only after a successful sign-in; an exception in
                    // either call keeps the flags it had, for example auth true and connected
                    // false.
                    auth = signIn(newUserName, newPassword);
                    if (auth) {
                        connected = webDav.connectTrunkDrive(driveName);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Set the last-modified date
            response.setResponseHeader("last-modified", Util.getHttpDate());

            // auth false leads to the resubmit page. Signed in but not connected leads to the
            // conflict page, or to mount instructions for the "MACOS" agent. Connected leads to
            // the OK page chosen by whether the OS name contains "Mac".
            if (!auth) {
                pageFile = new File(htmlDataDir.getAbsolutePath() + File.separator + "my_account_resubmit.html");
            } else if (!connected) {
                if (HandlerBase.getUserAgent().indexOf("MS_XP") != -1) {
                    pageFile = new File(htmlDataDir.getAbsolutePath() + File.separator + "my_account_conflict.html");
                } else if (HandlerBase.getUserAgent().equals("MACOS")) {
                    Util.debug("Error mounting drive, bringing up web page...");
                    pageFile = new File(htmlDataDir.getAbsolutePath() + File.separator + "mac_mount_instructions.html");
                } else {
                    pageFile = new File(htmlDataDir.getAbsolutePath() + File.separator + "my_account_conflict.html");
                }
            }
            else if ((WebDavService.getOsName()).indexOf("Mac") != -1) {
                pageFile = new File(htmlDataDir.getAbsolutePath() + "/" + "my_account_ok_mac.html");
            } else {
                pageFile = new File(htmlDataDir.getAbsolutePath() + File.separator + "my_account_ok_X.html");
            }
            // When the chosen page file is missing, no body or length is set.
            if (pageFile.exists()) {
                substitutedContentLength = -1;
                response.setContentStream(substituteInputStream(HtmlPageWriter.getDataStream(pageFile)));
                if (-1 != substitutedContentLength) {
                    response.setResponseHeader("Content-Length", String.valueOf(substitutedContentLength));
                } else {
                    response.setResponseHeader("Content-Length", String.valueOf(pageFile.length()));
                }
            }

        } else if (pageName.contains("InfoPage")) {

            page = new AdminPage(request, this);
            // The page body is built before the backup rule is saved, so the rule written here
            // does not affect this response.
            body = page.getHtmlPage();

            String backupFolder = getParam("backupFolder");
            String howOften = getParam("howOften");
            String startTime = getParam("startTime");

            if ((null != backupFolder) && (0 != backupFolder.length()) && (null != howOften) && (0 != howOften.length())
                    && (null != startTime) && (0 != startTime.length())) {
                // All three parameters are inserted as typed; for example "/docs", "daily" and
                // "02:00" give (backup-rule (path "/docs") (schedule (frequency daily)
                // (time-of-day "02:00"))) with newlines and tabs between the parts.
                String backupJob = "(backup-rule\n\t(path \"" + backupFolder + "\")" + "\n\t(schedule\n"
                        + "\n\t\t(frequency " + howOften + ")" + "\n\t\t(time-of-day " + "\"" + startTime + "\")))";
                Util.debug(backupJob);

                File backupSpecFile = new File(WebDavService.getConfigDir(), "backupSpecFile");
                // createNewFile leaves an existing file alone, and the FileWriter then truncates
                // it, so the file holds only the latest rule.
                backupSpecFile.createNewFile();
                if (backupSpecFile.canWrite()) {
                    FileWriter fw = new FileWriter(backupSpecFile);
                    fw.append(backupJob);
                    fw.close();
                } else {
                    Util.debug("cannot write Backup Specifications to " + backupSpecFile.toString());
                }

            } else {
                Util.debug("At least one of the parameters for the backup job is null or blank");
            }

            // Set the last-modified date
            response.setResponseHeader("last-modified", Util.getHttpDate());
            response.setResponseBody(body, "text/html");

        } else if (pageName.contains("Cache_Submit")) {

            String cachePercent = getParam("txtCache");
            String syncFrequency = getParam("txtSync");

            if (null == cachePercent) {
                Util.debug("AdminServer.process(): cachePercent is null");
            }
            if ((null != cachePercent) && (0 == cachePercent.length())) {
                Util.debug("AdminServer.process(): cachePercent is zero-length");
            }

            // Null or empty values are ignored inside setCachePercent, so the checks above only
            // log.
            setCachePercent(cachePercent);
            
            // User enters minutes in the input string, convert it to seconds for the internal variable
            if (null != syncFrequency && 0 != syncFrequency.length()) {
              
                try {
                    // Minutes are turned into seconds, for example "15" becomes 900; negative
                    // values are skipped and non-numbers are only logged.
                    int iSyncFrequency = Integer.parseInt(syncFrequency);
                    if( iSyncFrequency >= 0) {
                        EFSCache.setSyncFrequency(iSyncFrequency * 60);
                    }
                } catch( NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
            }

            // Set the last-modified date
            response.setResponseHeader("last-modified", Util.getHttpDate());
            pageFile = new File(htmlDataDir.getAbsolutePath() + "/" + "caching_ok.html");
            // The length is taken from the file before the existence check; File.length() reports
            // 0 for a missing file.
            response.setResponseHeader("Content-Length", String.valueOf(pageFile.length()));
            if (pageFile.exists()) {
                response.setContentStream(HtmlPageWriter.getDataStream(pageFile));
            }

        } else if (pageName.contains("Proxy_Submit")) {

            //Handle proxy settings submittal. 

            String proxyName = getParam("proxyName");
            String proxyPort = getParam("proxyPort");
            String proxyUser = getParam("proxyUser");
            String proxyPassword = getParam("proxyPassword");
            
            Util.debug("Proxy settings " + proxyName + " | " + proxyPort + " | " + 
                proxyUser + " | " + (proxyPassword == null ? null : "****") );

            // Proxy settings change only when a proxy name is given.
            if( !(proxyName.equals("")) ) {

                // Port 80 stays in effect when the port text does not parse, for example "abc".
                int iProxyPort = 80;
                
                try {
                  iProxyPort = Integer.parseInt(proxyPort);
                }
                catch (Exception e) {
                  e.printStackTrace();
                }

                EFSInterface efsInterface = webDav.getRepository().getEFSInterface();
                if (efsInterface != null)
                    efsInterface.setProxySettings(proxyName, iProxyPort, proxyUser, proxyPassword);
                
                // The cache gets "" for a blank port and otherwise the parsed number as text, so
                // "abc" reaches the cache as "80" while "8080" stays "8080".
                EFSCache.setProxySettings(proxyName, "".equals(proxyPort) ? "" : Integer.toString(iProxyPort), proxyUser, proxyPassword);
            }
          
            // Set the last-modified date
            response.setResponseHeader("last-modified", Util.getHttpDate());
            pageFile = new File(htmlDataDir.getAbsolutePath() + "/" + "proxy_ok.html");
            response.setResponseHeader("Content-Length", String.valueOf(pageFile.length()));
            if (pageFile.exists()) {
                response.setContentStream(HtmlPageWriter.getDataStream(pageFile));
            }
        } else {
            // Names that match no file and no known page are refused with 403.
            response.setResponseStatus(HttpURLConnection.HTTP_FORBIDDEN);
        }
    }

    /**
     * Reads the whole file into memory using the channel size, decodes it with the platform
     * charset, swaps both placeholders for the escaped user and drive names, and re-encodes. On
     * any exception it returns null and the length stays -1; the input stream is closed in every
     * case.
     */
    private InputStream substituteInputStream(FileInputStream in) {
        InputStream fis = null;
        try {
            byte[] bytes = new byte[(int)in.getChannel().size()];
            in.read(bytes);
            String contents = new String(bytes);

            // If either name is null, escapeHtml returns null and replace throws, so the method
            // returns null.
            contents = contents.replace("EDRIVE_USER_NAME", escapeHtml(webDav.getUsername()));
            contents = contents.replace("EDRIVE_DRIVE_NAME", escapeHtml(webDav.getConfiguredDrive()));
            byte[] out = contents.getBytes();
            // The byte count can differ from the file length because each replacement changes the
            // size, for example a longer drive name adds bytes.
            substitutedContentLength = out.length;
            Util.debug("new length = " + substitutedContentLength);
            fis = new ByteArrayInputStream(out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return fis;
    }

    /**
     * Replaces the five HTML-significant characters, for example a<b"c becomes a&lt;b&quot;c; null
     * passes through as null.
     */
    private static String escapeHtml(String s) {
        if (s == null)
            return null;
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /** Stores the sign-in and signs the drive in with it; true when the service accepts it. */
    public boolean signIn(String userName, String password) throws Exception {
        // The credential is stored before the service gets the new name and password, and
        // authTrunkDrive then checks the values just set.
        new EFSCredential(configDir, userName, password);
        webDav.setUsername(userName);
        webDav.setPassword(password);
        return webDav.authTrunkDrive();
    }

    /**
     * Any other number becomes the default percentage, for example "25" sets 25; empty, null or
     * non-numeric input changes nothing.
     */
    public static void setCachePercent(String cachePercent) {
        // cachePercent = 0 => delete the cache
        if ((null != cachePercent) && (0 != cachePercent.length())) {
            try {
                if (Integer.parseInt(cachePercent) == 0) {
                    EFSCache.deleteCache();
                } else {
                    EFSCache.setDefaultPercentage(Integer.parseInt(cachePercent));
                }
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }
        }
    }

    public String getParam(String name) {
        // Only the first value of a repeated parameter is returned; an absent parameter gives
        // null.
        List params = (List) _parameters.get(name);
        if (params == null)
            return null;

        return (String) params.get(0);
    }

    /**
     * Reads a page from htmlData as text through HtmlPageWriter; a missing file is logged and
     * gives null.
     */
    public String getPageBody(String pageName) {
        String htmlText = null;
        BufferedReader input = null;

        try {
            FileReader fr = new FileReader(htmlDataDir.getAbsolutePath() + "/" + pageName);
            input = new BufferedReader(fr);
            htmlText = HtmlPageWriter.readData(input);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return htmlText;
    }


}
