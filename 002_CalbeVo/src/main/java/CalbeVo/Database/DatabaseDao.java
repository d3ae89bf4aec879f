/*
 * Abstract base for table access classes that share a Connection; subclasses set strTableName and
 * strTableColumnNames, then call initialize, which builds the create statement and hands it to
 * DatabaseUtil.createTable.
 */
package CalbeVo.Database;

import java.sql.Connection;

public abstract class DatabaseDao {
	protected Connection dbConnection;
	protected String strTableName = "TRANSFERS";
	protected String strCompleteTableName = "ElephantDesktop." + strTableName;
	protected String strTableColumnNames = "";
	protected String query_CreateTable = "create table " + strCompleteTableName + " (" + strTableColumnNames + ")";

    /**
     * Defines an internal Connection to the desktop database.
     *The connection is passed as an argument.
     * 
     */
    public DatabaseDao(Connection connection) {
		this.dbConnection = connection;
    }
    
	protected void initialize(boolean dropIfExists){
		try{
			// Field initializers run before subclass values are set, so both strings are rebuilt
			// here from the current values.
			strCompleteTableName = "ElephantDesktop." + strTableName;
			query_CreateTable = "create table " + strCompleteTableName + " (" + strTableColumnNames + ")";
	    	DatabaseUtil.createTable(dbConnection, strTableName, query_CreateTable, dropIfExists);
	    } catch (Exception ex){
	        ex.printStackTrace();
	    }    	
	}
}
