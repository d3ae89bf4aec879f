/*
 * Stores string values under string keys in the MiscData table through one shared JDBC connection,
 * using the SQL held in MiscQueries. saveKey first calls getValue to see whether the key already
 * has a row, then either delegates to updateKey or inserts, so callers get insert-or-update
 * behaviour from one call. Every method catches SQLException, prints it and reports failure by
 * returning false or null instead of throwing.
 */
package CalbeVo.Database.Misc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class MiscDataDao 
{
    /**
     * Supplied by the caller and never closed here; every statement is prepared on it.
     */
    private Connection	dbConnection;
	
	public MiscDataDao(	Connection	connection)
	{
		dbConnection   = connection;
	}
        
        public boolean saveKey(String strKey, String strValue)
	{
		// Stays -1 unless the insert returns a generated key, so both an exception and an insert
		// that yields no key end in false.
		int id = -1;
		
		try
		{
                    // Check if the value already exists in the table
                    String existingValue = getValue(strKey);
                    
                    // strKey is the primary key, so inserting a key that already exists would
                    // fail; the existing row is updated instead.
                    if ( existingValue != null )
                    {
                        return updateKey(strKey, strValue);
                    }
        
                    PreparedStatement	stmtSaveMiscData = dbConnection.prepareStatement( MiscQueries.strSaveMiscData, 
                                                                                                                        Statement.RETURN_GENERATED_KEYS );
                    stmtSaveMiscData.clearParameters();
                    stmtSaveMiscData.setString(1, strKey);
                    stmtSaveMiscData.setString(2, strValue);

					
                    stmtSaveMiscData.executeUpdate();
                    ResultSet	results = stmtSaveMiscData.getGeneratedKeys();
                    if(results.next()) 
                    {
                            id = results.getInt(1);
                    }
                    results.close();
                    stmtSaveMiscData.close();
                }
                catch(SQLException sqle)
                {
                    System.out.println("SQLException for saveKey = " + strKey + " value = " + strValue + " " + sqle.getMessage() );
                }
		
	    if(id != -1)
	    {
	    	return true;
	    }
	    else
	    {
	    	return false;
	    }	
        }
        
        public boolean updateKey(String strKey, String strValue)
	{
		// Set only when the update touches at least one row, so a key with no row returns false.
		int id = -1;
		
		try
		{
                PreparedStatement	stmtUpdateMiscData = dbConnection.prepareStatement( MiscQueries.strUpdateMData );
                stmtUpdateMiscData.clearParameters();

                // The value comes first and the key second, matching SET strValue = ? WHERE strKey
                // = ? in strUpdateMData.
                stmtUpdateMiscData.setString(1, strValue);
                stmtUpdateMiscData.setString(2, strKey);
                int rowCount = stmtUpdateMiscData.executeUpdate();
                if ( rowCount > 0 )
                {
                    id = rowCount;
                }

                stmtUpdateMiscData.close();
	    } 
            catch(SQLException sqle) 
            {
                System.out.println("SQLException for updateKey = " + strKey + " value = " + strValue + " " + sqle.getMessage());    
	    }
	
	    if ( id != -1 )
	    {
	    	return true;
	    }
	    else
	    {
	    	return false;
	    }
        }
        
        public String getValue(String strKey)
	{
            ResultSet  results = null;
            // Stays null when the key has no row or the query fails, so a null result does not
            // tell the two cases apart.
            String strvalue = null;

            try
            {
                PreparedStatement	stmtGetKey = dbConnection.prepareStatement( MiscQueries.strGetKey );
                stmtGetKey.clearParameters();
                
                stmtGetKey.setString(1, strKey);
                results = stmtGetKey.executeQuery();

                if ( results != null && results.next() )
                {
                    // Only the first row is read; the primary key on strKey allows at most one.
                    strvalue = results.getString("strValue");
                }
                // Closed so no open cursor blocks dropping the table when the database is rebuilt.
                results.close();
                stmtGetKey.close();
            }
            catch(SQLException sqle)
            {
                System.out.println("SQLException for getValue: " + strKey + sqle.getMessage());
            }
            catch(Exception e)
            {
                System.out.println("Exception for getValue: " + strKey + e.getMessage());
            }
            return strvalue;
        }
}
