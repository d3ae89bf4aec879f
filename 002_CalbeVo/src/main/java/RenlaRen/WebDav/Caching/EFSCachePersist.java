/*
 * Stores cache and sync settings as one-line integer files and proxy settings as a four-line file,
 * and keeps the last values read in static fields. Every read and write first rebuilds the three
 * file paths. The cache and sync files sit in the cache config directory; the proxy file sits in
 * the config directory, which is created if missing. Readers return true only after a full parse,
 * and the getters reflect the last such read. Errors are printed, not thrown.
 */
package RenlaRen.WebDav.Caching;

import RenlaRen.WebDav.WebDavService;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public class EFSCachePersist {

    /**
     * Last successfully read percentage; a failed read leaves it unchanged.
     */
    private static int cachePercentage = 10;
    /**
     * Stays -1 until readSyncConfigFile succeeds.
     */
    private static int syncFrequency = -1;
    private static File _cacheFile;
    private static File _syncFile;
    private static File _proxyFile;

    private static String proxyName = "";
    /**
     * Kept when the file's port line is empty.
     */
    private static int proxyPort = 443;
    private static String proxyUser = "";
    private static String proxyPassword = "";

    private static void initCacheDirectory() {

        File cacheConfigDir = WebDavService.getCacheConfigDir();

        _cacheFile = new File(cacheConfigDir, "EFSCache.conf");

        _syncFile = new File(cacheConfigDir, "EFSSync.conf");

        File proxyConfigDir = WebDavService.getConfigDir();
        // Failing to create the directory throws; each caller's catch turns that into a printed
        // trace and a false or no-op result.
        if (!proxyConfigDir.isDirectory() && !proxyConfigDir.mkdirs()) {
            throw new RuntimeException("Can't create directory:" + proxyConfigDir);
        }
        _proxyFile = new File(proxyConfigDir, "EFSProxy.conf");
    }


    public static int getCachePercentage() {
        return cachePercentage;
    }

    public static int getSyncFrequency() {
        return syncFrequency;
    }

    public static boolean readCacheConfigFile() {
        try {
            initCacheDirectory();

            if (!(_cacheFile.exists() && _cacheFile.isFile())) {
                return false;
            }
            try (BufferedReader input = new BufferedReader(new FileReader(_cacheFile))) {
                String cacheInfo = input.readLine();
                // Only the first line is used. A non-number throws, leaving cachePercentage
                // unchanged and returning false.
                cachePercentage = Integer.parseInt(cacheInfo);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void writeCacheConfigFile(int percentage) {
        try {
            initCacheDirectory();

            // FileWriter truncates an existing file, so the file ends up holding just the new
            // value and a newline.
            _cacheFile.createNewFile();
            BufferedWriter out = new BufferedWriter(new FileWriter(_cacheFile));
            out.write(String.valueOf(percentage) + "\n");
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean readSyncConfigFile() {
        try {
            initCacheDirectory();

            if (!(_syncFile.exists() && _syncFile.isFile())) {
                return false;
            }
            try (BufferedReader input = new BufferedReader(new FileReader(_syncFile))) {
                String syncInfo = input.readLine();
                syncFrequency = Integer.parseInt(syncInfo);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void writeSyncConfigFile(int frequency) {
        try {
            initCacheDirectory();

            _syncFile.createNewFile();
            BufferedWriter out = new BufferedWriter(new FileWriter(_syncFile));
            out.write(String.valueOf(frequency) + "\n");
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean readProxyConfigFile() {
        try {
            initCacheDirectory();

            if (!(_proxyFile.exists() && _proxyFile.isFile())) {
                return false;
            }
            // Lines are read in the order writeProxyConfigFile writes them: name, port, user,
            // password.
            try (BufferedReader input = new BufferedReader(new FileReader(_proxyFile))) {
                proxyName = input.readLine();
                String strPort = input.readLine();
                // A file that ends before the port line gives null here, which throws into the
                // catch below.
                if (!(strPort.equals(""))) {
                    proxyPort = Integer.parseInt(strPort);
                }
                proxyUser = input.readLine();
                proxyPassword = input.readLine();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any read or parse failure deletes the proxy file, so the same bad file is not read
            // again.
            if (_proxyFile.exists()) {
                _proxyFile.delete();
            }
        }
        return false;
    }

    public static void writeProxyConfigFile(String proxyName, String proxyPort,
            String userName, String password) {
        try {
            initCacheDirectory();

            _proxyFile.createNewFile();
			// With an empty proxy name the file is written and then deleted, so no proxy file
			// remains and readProxyConfigFile returns false.
			if (proxyName.equals("")) {
				BufferedWriter out = new BufferedWriter(new FileWriter(_proxyFile));
				out.write(proxyName + "\n");
				out.write(proxyPort + "\n");
				out.write(userName + "\n");
				out.write(password + "\n");
				out.close();
				// delete the proxy file if there is no proxy
				if (_proxyFile.exists()) {
					_proxyFile.delete();
				}
			} else {
				BufferedWriter out = new BufferedWriter(new FileWriter(_proxyFile));
				out.write(proxyName + "\n");
				out.write(proxyPort + "\n");
				out.write(userName + "\n");
				out.write(password + "\n");
				out.close();
			}
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getProxyName() {
        return proxyName;
    }

    public static String getProxyPassword() {
        return proxyPassword;
    }

    public static int getProxyPort() {
        return proxyPort;
    }

    public static String getProxyUser() {
        return proxyUser;
    }
}
