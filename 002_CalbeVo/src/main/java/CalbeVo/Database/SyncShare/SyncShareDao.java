/*
 * Persists and looks up share details for EFSObject instances in the SyncShare table, using SQL
 * from SyncShareQueries on a caller-supplied JDBC connection. saveSyncShare writes one row from
 * the object's path, guid and sync share entry. getSyncShare checks for a row by guid, and
 * getSyncShareByPath reads a row by path and copies it into the object's sync share entry. Paths
 * are lowercased both when saved and when looked up, so path matching ignores case. Caught
 * exceptions are printed and turned into a false result.
 */
package CalbeVo.Database.SyncShare;

import RenlaRen.DataSet.EFSObject;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class SyncShareDao 
{
    private Connection	dbConnection;
	
	public SyncShareDao(	Connection	connection)
	{
		dbConnection   = connection;
	}
	
	/**
	 * Synchronized, so concurrent saves through the same DAO run one at a time; the (strFilePath,
	 * gObjID) primary key makes a second save of the same lowercased path and guid fail with an
	 * SQLException, which yields false.
	 */
	public synchronized boolean saveSyncShare(EFSObject efsObject)
	{
		int id = -1;
		ResultSet  results = null;
		PreparedStatement	stmtSaveSyncShare = null;
		
		try
		{
	        stmtSaveSyncShare = dbConnection.prepareStatement( SyncShareQueries.strSaveSyncShare, 
												             Statement.RETURN_GENERATED_KEYS );
	        stmtSaveSyncShare.clearParameters();
	        
	        // Parameters follow the column order of strSaveSyncShare: path, guid, share id,
	        // permissions, sharer node, access key.
	        stmtSaveSyncShare.setString(1, efsObject.getLocalObjectPath().toLowerCase());
	        stmtSaveSyncShare.setString(2, efsObject.getObjectUUID().getGuid() );
	        stmtSaveSyncShare.setInt(3,    efsObject.getSyncShareEntry().getIShareID());
	        stmtSaveSyncShare.setInt(4,    efsObject.getSyncShareEntry().getIPermissions());
	        stmtSaveSyncShare.setInt(5,    efsObject.getSyncShareEntry().getISharerNode());
	        stmtSaveSyncShare.setString(6, efsObject.getSyncShareEntry().getStrAccessKey());
	
	        int rowCount = stmtSaveSyncShare.executeUpdate();
	        stmtSaveSyncShare.close();
	        
	        // A successful insert affects one row and the result is decided here. The code after
	        // the finally block is reached only when an exception was caught; id is still -1
	        // there, so false is returned.
	        if ( rowCount > 0 )
				return true;
            else
                return false;	
		} 
		catch(SQLException sqle)
		{
			System.out.println("SQL Exception for EFS.saveRecord " + efsObject.getLocalObjectPath() + " " + sqle.getMessage() );
			sqle.printStackTrace();
		}
	    catch (Exception e) 
	    {
			System.out.println("SQL Exception for EFS.saveRecord " + efsObject.getLocalObjectPath() + " " + e.getMessage() );
			e.printStackTrace();
		} 
	    finally
	    {
	    	try
	    	{
	    		if ( stmtSaveSyncShare != null )
	    			stmtSaveSyncShare.close();
	    	}
	    	catch(SQLException sqle)
	    	{
	    		sqle.printStackTrace();
	    	}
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
	
	public boolean getSyncShare(EFSObject efsObject)
	{
	    ResultSet  results = null;
	
	    try
	    {
		    PreparedStatement	stmtGetSyncShare = dbConnection.prepareStatement( SyncShareQueries.strGetSyncShareByGuid );
		    stmtGetSyncShare.clearParameters();
		    
		    // Looks up by guid alone; because the primary key also includes the path, several rows
		    // may match, and only the first is examined to decide the true result.
		    stmtGetSyncShare.setString(1, efsObject.getObjectUUID().getGuid());
		    
		    results = stmtGetSyncShare.executeQuery();
		    
		    if ( results != null && results.next() )
		    {
		    	com.renlaren.meta.ese.TrunxStub.ListForSyncShareItem syncshareitem = new com.renlaren.meta.ese.TrunxStub.ListForSyncShareItem();
		    	com.renlaren.meta.ese.TrunxStub.Guid objectid = new com.renlaren.meta.ese.TrunxStub.Guid();
		    	
		    	objectid.setGuid(results.getString("gObjID"));
		    	syncshareitem.setGObjID(objectid);
		    	syncshareitem.setIShareID(results.getInt("iShareID"));
		    	syncshareitem.setISharerNode(results.getInt("iShareNode"));
		    	syncshareitem.setIPermissions(results.getInt("iPermissions"));
		    	syncshareitem.setStrAccessKey(results.getString("strAccessKey"));
		    	
		    	results.close();
		    	stmtGetSyncShare.close();
		    	return true;
		    }
		    results.close();
		    stmtGetSyncShare.close();
	    }
	    catch(SQLException sqle)
	    {
	    	System.out.println("SQLException for getSyncShare: " + efsObject.getObjectUUID().getGuid() + sqle.getMessage());
	    	sqle.printStackTrace();
	    }
	    catch(Exception e)
	    {
	    	System.out.println("Exception for getSyncShare: " + efsObject.getObjectUUID().getGuid() + e.getMessage() );
	    }
	
	    return false;
	}
	
	public boolean getSyncShareByPath(EFSObject efsObject)
	{
	    ResultSet  results = null;
	
	try
	{
		PreparedStatement	stmtGetSyncShare = dbConnection.prepareStatement( SyncShareQueries.strGetSyncShare );
		stmtGetSyncShare.clearParameters();
		// Lowercased like the path stored by saveSyncShare, so a lookup matches regardless of the
		// caller's letter case.
		stmtGetSyncShare.setString(1, efsObject.getLocalObjectPath().toLowerCase() );
		
		results = stmtGetSyncShare.executeQuery();
		
		if ( results != null && results.next() )
		{
			com.renlaren.meta.ese.TrunxStub.ListForSyncShareItem syncshareitem = new com.renlaren.meta.ese.TrunxStub.ListForSyncShareItem();
		    com.renlaren.meta.ese.TrunxStub.Guid objectid = new com.renlaren.meta.ese.TrunxStub.Guid();
		    	
		    objectid.setGuid(results.getString("gObjID"));
		    syncshareitem.setGObjID(objectid);
		    syncshareitem.setIShareID(results.getInt("iShareID"));
		    syncshareitem.setISharerNode(results.getInt("iShareNode"));
		    syncshareitem.setIPermissions(results.getInt("iPermissions"));
		    syncshareitem.setStrAccessKey(results.getString("strAccessKey"));
		    	
		    // Replaces the object's entry with values from the first matching row; the iShareNode
		    // column feeds the sharer node field.
		    efsObject.setSyncShareEntry(syncshareitem);
		    	
		    results.close();
		    stmtGetSyncShare.close();
		    return true;
		}
		results.close();
		stmtGetSyncShare.close();
	}
	catch(SQLException sqle)
	{
		System.out.println("SQLException for getSyncShareByPath: " + efsObject.getObjectUUID().getGuid() + sqle.getMessage());
		sqle.printStackTrace();
	}
	catch(Exception e)
	{
		System.out.println("Exception for getSyncShareByPath: " + efsObject.getObjectUUID().getGuid() + e.getMessage() );
		e.printStackTrace();
	}
	
	    return false;
	}
}
