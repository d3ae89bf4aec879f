/*
 * Sets up a Derby database under a Runtime/database directory, using the embedded driver unless
 * networkConnect is set, creating the database on first run and otherwise checking it. The
 * constructor sets derby.system.home, builds the connection properties and loads the driver. It
 * then either creates the database and its tables, or connects and runs checkVersion. checkVersion
 * compares the version, user name and host guid stored in MISCDATA with the current values, and
 * drops and rebuilds everything on a mismatch. dbProperties is shared state: createDatabase and
 * disconnect add a "create" or "shutdown" key and remove it afterwards.
 */
package CalbeVo.Database;

import RenlaRen.Core.MetaTrunxInterface;
import RenlaRen.WebDav.Util.Util;

import CalbeVo.Database.Misc.MiscDataDao;
import CalbeVo.CalbeVo_2;
import CalbeVo.SharedData;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Properties;

/**
 *  This class creates a Derby database for a desktop application.
 *  The embedded Driver of apache.derby
 *  is used.
 *
 */
public class DatabaseCreator {
	/**
	 * The working connection, replaced by createDatabase and connect and closed by shutdown.
	 */
	private Connection dbConnection;
	private String dbName;
	private Properties dbProperties;
	private boolean isConnected = false;
	/**
	 * Static, so it is shared by all instances; set by setDBSystemDir and used to build the
	 * network URL.
	 */
	private static File fileSystemDir = null;
	/**
	 * Selects the client driver and a localhost:1527 URL instead of the embedded driver; it starts
	 * false.
	 */
	private boolean networkConnect = false;
	private String strUserName;
	
	public DatabaseCreator(String dabaseName, String strUser) {
		dbName = dabaseName;
		strUserName = strUser;
		
		// Must run first, because getDatabaseLocation reads derby.system.home and Derby resolves
		// jdbc:derby:<name> against it.
		setDBSystemDir();
		dbProperties = loadDBProperties();
		
		String driverName ="";
		if (networkConnect) {
			driverName = "org.apache.derby.jdbc.ClientDriver";
		} else {
			driverName = "org.apache.derby.jdbc.EmbeddedDriver";
		}
		
		loadDatabaseDriver(driverName);
		
		//Check to see if database already  exists
		if (!dbExists()) {
			Calendar dtNow = Calendar.getInstance();
			
			createDatabase();
			
			Calendar dtThen = Calendar.getInstance();
			long milliSeconds = dtThen.getTimeInMillis() - dtNow.getTimeInMillis();
			System.out.println("DB Creation time = " + milliSeconds);
			
			// One time per session
			connect();
		} else {
			connect();
			// checkVersion may drop and rebuild the database when the stored keys do not match.
			checkVersion();
		}
	}
	
	/**
	 * Checks whether the database directory exists on disk.
	 */
	private boolean dbExists() {
		boolean bExists = false;
		
        // The database counts as existing only if its directory is on disk; its tables are not
        // checked here.
        String dbLocation = getDatabaseLocation();
        File dbFileDir = new File(dbLocation);
        if (dbFileDir.exists()) {
        	bExists = true;
        }
	    return bExists;
	}
	
	/**
	 * Builds the Db properties used to access the database.
	 */
	private Properties loadDBProperties() {
		InputStream dbPropInputStream = null;
		dbPropInputStream = DatabaseCreator.class.getResourceAsStream("Configuration.properties");
		if (dbPropInputStream != null) {
			try {
				dbPropInputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	    dbProperties = new Properties();
	    dbProperties.put("user", "ElephantDesktop");
	    dbProperties.put("password", "PASSWORD_PLACEHOLDER");
	    dbProperties.put("derby.driver", "org.apache.derby.jdbc.EmbeddedDriver");
	    // getDatabaseUrl appends dbName, so a dbName of "MyDb" gives "jdbc:derby:MyDb".
	    dbProperties.put("derby.url", "jdbc:derby:");
	    dbProperties.put("db.table", "FileMetaData");
	    dbProperties.put("db.schema", "ElephantDesktop");

	    return dbProperties;
	}
	
	/**
	 * With an empty resourcesDir and user.dir "/home/u" this yields "/home/u/Runtime/database";
	 * resourcesDir is joined without separators, so it must carry its own slashes.
	 */
	private void setDBSystemDir(){
		String userHomeDir = "";
		//Put the resources directory name before "Runtime"
		if( !CalbeVo_2.resourcesDir.equals("")){
			userHomeDir = "/Applications"  + CalbeVo_2.resourcesDir + "Runtime";
		} else {
			userHomeDir = System.getProperty("user.dir") + File.separator + "Runtime";
		}
		
		String systemDir = userHomeDir + File.separator + "database";
		System.setProperty("derby.system.home", systemDir);
        Util.debug("Database dir = " + systemDir,true); 
        fileSystemDir = new File(systemDir);
		if (!fileSystemDir.exists()) {

        	// mkdir creates only the last level, so the parent Runtime directory has to exist for
        	// this to succeed.
        	fileSystemDir.mkdir();
		}
	}
	
	/**
	 * A missing driver class is only printed; the later getConnection call is where it fails.
	 */
	private void loadDatabaseDriver(String driverName) {
	    try {
	        Class.forName(driverName);
	    } catch(java.lang.ClassNotFoundException ex) {
	        ex.printStackTrace();
	    }
	}
	
	private boolean createDatabase(){
		Calendar dtNow = Calendar.getInstance();
		boolean bCreated = false;
		
		String dbUrl = getDatabaseUrl();
		// Derby's create=true attribute creates the database if absent; it is removed afterwards
		// so connect and connectPool only open it.
		dbProperties.put("create", "true");

		try {
			dbConnection = DriverManager.getConnection(dbUrl, dbProperties);
		
			dbConnection.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
			
			
			// bCreated stays false if any SQLException occurs, including one from getConnection.
			bCreated = createTables(dbConnection);
		} catch( SQLException ex) {
			ex.printStackTrace();   
		}
		//Turn off create so later connections don't try to create the database
		dbProperties.remove("create");
		
		Calendar dtThen = Calendar.getInstance();
		long milliSeconds = dtThen.getTimeInMillis() - dtNow.getTimeInMillis();
		System.out.println("DB Creation time = " + milliSeconds);
		
		return bCreated;
	}
	
	/**
	 * tableNames[i] is checked before createQueries[i] runs, so both arrays must stay in the same
	 * order, and tableNames must be at least as long.
	 */
	private boolean createTables(Connection dbConnection){
		boolean bCreatedTables = false;
		try{
			//Create the tables if they don't exist
			for(int i = 0; i < DatabaseQueries.createQueries.length; i++){
				boolean tableExists = tableExists(DatabaseQueries.tableNames[i]);
				if(!tableExists){
					Statement statement = dbConnection.createStatement();
					statement.execute(DatabaseQueries.createQueries[i]);
					statement.close();
				}
			}
			
			//Add the indexes to the tables
			for(int i = 0; i < DatabaseQueries.indexQueries.length; i++){
		    		Statement statement = dbConnection.createStatement();
		    		statement.execute(DatabaseQueries.indexQueries[i]);
		    		statement.close();
		    }

			//Save the application version, user name and host guid to the database.
			MiscDataDao miscData = new MiscDataDao(dbConnection);
			// These three keys are what checkVersion compares later to decide whether to rebuild.
			miscData.saveKey(DatabaseInterface.strVersionKey, DatabaseInterface.strVersion);
			miscData.saveKey(DatabaseInterface.strUserNameKey, strUserName);
			String strHostGuid = MetaTrunxInterface.hostGuid.getGuid();
			miscData.saveKey(DatabaseInterface.strHostGuidKey, strHostGuid);
			
			bCreatedTables = true;
		} catch (SQLException ex){
            ex.printStackTrace();
		}
		return bCreatedTables;
	}

	public String getDatabaseLocation(){
        String dbLocation = System.getProperty("derby.system.home") + "/" + dbName;
        
	    // On macOS the path is built from resourcesDir directly; it matches setDBSystemDir's path
	    // when resourcesDir is non-empty.
	    if(SharedData.osName.indexOf("Mac") != -1){
        	  dbLocation = "/Applications" + CalbeVo_2.resourcesDir + "Runtime/database/" + dbName;
        	  System.out.println("Database location = " + dbLocation);
	    }
        return dbLocation;
	}

	public String getDatabaseUrl(){
        return dbProperties.getProperty("derby.url") + dbName;
	}
	
	/**
	 * On an SQLException the trace is printed and the JVM exits, so the caller never gets a failed
	 * result back.
	 */
	public boolean connect(){
		String dbUrl = getDatabaseUrl();
		
	    try {
	    	if ( networkConnect ) {
	    		// The network URL names a fixed database under fileSystemDir rather than dbName.
	    		String protocol = "jdbc:derby://localhost:1527/"+ fileSystemDir.getAbsolutePath() + File.separator + "ElephantDB;";
	    		dbConnection = DriverManager.getConnection(protocol, dbProperties);
	    	} else {
	    		dbConnection = DriverManager.getConnection(dbUrl, dbProperties);
	    	}
	        isConnected = (dbConnection != null);
	      } catch(SQLException ex){
	        isConnected = false;
	        ex.printStackTrace();
			System.exit(0);
	      }
	    return isConnected;   
	}
	/**
	 * Returns a connection which can be added to a connection pool.
	 *
	 * Returns
	 * connectable connection 
	 */
	
	public Connection connectPool(){
		// Opens a fresh connection on each call and leaves dbConnection alone; unlike connect, it
		// returns null on failure instead of exiting.
		String dbUrl = getDatabaseUrl();
		
		Connection dbConnectionPool = null;
	
		try {
	    	if ( networkConnect ) {
	    		String protocol = "jdbc:derby://localhost:1527/"+ fileSystemDir.getAbsolutePath() + File.separator + "ElephantDB;";
	    		dbConnectionPool = DriverManager.getConnection(protocol, dbProperties);
	    	} else {
	    		dbConnectionPool = DriverManager.getConnection(dbUrl, dbProperties);
	    	}
	        isConnected = (dbConnection != null);
	      } catch(SQLException ex){
	        isConnected = false;
	        ex.printStackTrace();
	      }
	    return dbConnectionPool;   
	}
	
	public void disconnect(){
		if(isConnected){
			String dbUrl = getDatabaseUrl();
			// Shut down the embedded database.
			dbProperties.put("shutdown", "true");
			try {
				DriverManager.getConnection(dbUrl, dbProperties);
			} catch(SQLException ex){
			}
			// Removed so later connections built from these properties don't shut the database
			// down again.
			dbProperties.remove("shutdown");
			isConnected = false;
		}
	}
	
	public Connection getDbConnection(){
		return this.dbConnection;
	}
	

	
	/**
	 * Null catalog, schema and name patterns cover all schemas; the comparison is exact and
	 * case-sensitive, and Derby stores unquoted identifiers in upper case.
	 */
	private boolean tableExists(String tableName){
		String[] names = {"TABLE"};
	    DatabaseMetaData metadata = null;
	    try {
	    	metadata = dbConnection.getMetaData();
	        ResultSet result = metadata.getTables(null, null, null, names);
	        String strTableName;
	        while(result.next()){
	            strTableName = result.getString("TABLE_NAME");
	            if (strTableName.equals(tableName)){
	            	result.close();
	            	return true;
	            }
	        }
	        result.close();
	    } catch (SQLException e) {
	       e.printStackTrace();
	       return false;
	    }
	    return false;
	}
	
	private void checkVersion(){
		String[] names = {"TABLE"};
	    DatabaseMetaData metadata = null;
	    boolean tableExists = false;
	    try {
	    	metadata = dbConnection.getMetaData();
	        ResultSet result = metadata.getTables(null, null, null, names);
	        String strTableName;
	        while(result.next()){
	            strTableName = result.getString("TABLE_NAME");
	            System.out.println( strTableName );
	            // If MISCDATA is not found, tableExists stays false and the code falls through to
	            // the rebuild.
	            if (strTableName.equals("MISCDATA")){
	            	tableExists = true;
	            	break;
	            }
	        }
	    } catch (SQLException e) {
	       e.printStackTrace();
	    }
	    
	    if(tableExists){
	    	//check the value of the version table
	    	MiscDataDao miscData = new MiscDataDao(dbConnection);
	    	String savedVersion = miscData.getValue(DatabaseInterface.strVersionKey);
	    	String savedUserName = miscData.getValue(DatabaseInterface.strUserNameKey);
	    	String deleteValue = miscData.getValue(DatabaseInterface.strDataBaseDeleteKey);
	    	String strHostGuid = miscData.getValue(DatabaseInterface.strHostGuidKey);
	    	boolean deleteFlag = false;
	    	if(deleteValue != null && deleteValue.equals("true")){
	    		deleteFlag = true;
	    	}
	    	
	    	// The database is kept only if there is no "true" delete flag and the version, user
	    	// name and host guid are all present and equal; a saved version differing from
	    	// strVersion, for example, leads to a rebuild.
	    	if(!deleteFlag && savedVersion != null && savedVersion.equals(DatabaseInterface.strVersion)
	    		&& savedUserName != null && savedUserName.equals(strUserName) 
	    		&& strHostGuid != null && strHostGuid.equals(MetaTrunxInterface.hostGuid.getGuid())){
	    	    return;
	    	}
	    }
	    //Drop all of the tables and re-create them.
	    dropAllTables();
	    try {
	    	dbConnection.close();
	    } catch (SQLException e) {
	    	e.printStackTrace();
	    }
	    createDatabase();
	}
	
	private boolean dropAllTables(){
		String[] names = {"TABLE"};
	    DatabaseMetaData metadata = null;
	    try {
	    	metadata = dbConnection.getMetaData();
	        ResultSet result = metadata.getTables(null, null, null, names);
	        String strTableName;
	        while(result.next()){
	            strTableName = result.getString("TABLE_NAME");
	            Statement statement = dbConnection.createStatement();
	            // Every table returned by getTables is dropped, qualified with the fixed schema
	            // name.
	            statement.execute("DROP table ElephantDesktop." + strTableName ); 
	            statement.close();
	        }
	        result.close();
	    } catch (SQLException e) {
	       e.printStackTrace();
	       return false;
	    }
	    return false;		
	}
	
	
	public void shutdown(){
		try{
			dbConnection.commit();
			dbConnection.close();
			dbConnection = null;
			// A URL with no database name and shutdown=true stops the whole Derby engine, which
			// reports success by throwing, so the catch below handles it.
			DriverManager.getConnection("jdbc:derby:;shutdown=true");
		} catch (Exception e){
			e.printStackTrace();
		}
	}
}
