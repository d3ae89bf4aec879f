package RenlaRen.Core;
import RenlaRen.DataSet.DeviceSet;
import RenlaRen.DataSet.EFSObject;
import RenlaRen.DataSet.EFSObjectContainer;

import com.renlaren.meta.ese.TrunxStub.ActionObject;
import com.renlaren.meta.ese.TrunxStub.ArrayOfActionObject;
import com.renlaren.meta.ese.TrunxStub.ArrayOfDeviceInfoEntry;
import com.renlaren.meta.ese.TrunxStub.ArrayOfReportBackup;
import com.renlaren.meta.ese.TrunxStub.ArrayOfSyncEvent;
import com.renlaren.meta.ese.TrunxStub.DeviceConfig;
import com.renlaren.meta.ese.TrunxStub.DeviceInfo;
import com.renlaren.meta.ese.TrunxStub.DeviceInfoEntry;
import com.renlaren.meta.ese.TrunxStub.GetSyncEventsResponse;
import com.renlaren.meta.ese.TrunxStub.ListSyncSharesResponse;
import com.renlaren.meta.ese.TrunxStub.MethodDetails;
import com.renlaren.meta.ese.TrunxStub.MethodResults;
import com.renlaren.meta.ese.TrunxStub.ReportBackup;
import com.renlaren.meta.ese.TrunxStub.ResultObject;
import com.renlaren.meta.ese.TrunxStub.RetrievalStates;
import com.renlaren.meta.ese.TrunxStub.States;
import com.renlaren.meta.ese.TrunxStub.SyncEvent;
import com.renlaren.meta.ese.TrunxStub.XResponse;
import java.util.Calendar;
import java.util.Enumeration;
import org.apache.axis2.AxisFault;

/**
 * Wraps calls on objTrunx with retry loops. The fixed loops allow at most nine attempts, and their
 * counter grows only on a failed attempt. The MAX_CONNECTION_RETRIES loops add one before each
 * attempt, so they allow up to MAX_CONNECTION_RETRIES + 1 attempts. For example, a limit of 3
 * gives four tries.
 */
public class Explorer {

	private String authResult = "";
	private String strErrMsg = "";
	
	private String gGuidHolder = "";
	
	/**
	 * Starts null and is dereferenced by every request method without a check.
	 */
	private MetaTrunxInterface objTrunx = null;
	
    
    public boolean updateDeviceConfiguration(DeviceConfig deviceConfiguration) throws Exception 
    {
    	// Setup retry logic
		boolean bTryAgain = true;
		int iRetries = 0;
		
    	String methodResult = null;
    	String methodDetail = null;
    	XResponse objResult = null;
        
    	// At most nine attempts. Nine failures in a row, whether faults or non-OK states, end the
    	// loop with false.
    	while ( bTryAgain && iRetries < 9 ) {
    		// Re-set try again and retry logic
    		bTryAgain = false;
    		
    		// Try to process the request
    		try {
    			objResult = objTrunx.updateDeviceConfiguration(deviceConfiguration);
        	}
    		catch (AxisFault e) {
    			// A transport fault is handled like an expired session: renew it before the next
    			// attempt. The fault still counts toward the nine.
    			reAuthenticate();
    			iRetries++;
    			bTryAgain = true;
    			
    			continue;
    		}
			
        	
    		// Extract the result
    		RetrievalStates retrievalState = objResult.getState();
    		
    		// Extract the result
    		if ( retrievalState == RetrievalStates.OK ) {
    			iRetries = 0;
    			bTryAgain = false;
    			
        		return true;
        	} 
    		else {
    			// Every non-OK state is logged and retried. Only SessionError also renews the
    			// session first.
    			Util.error("updateDeviceConfiguration error = " + retrievalState.toString());
    			    			
    			// Re-authenticate session id
    			if( retrievalState == RetrievalStates.SessionError )
    				reAuthenticate();
    			
    			iRetries++;
    			bTryAgain = true;
    		}
        	
        }
        
        return false;
    }
    
    
    /**
     * Same nine-attempt rule as updateDeviceConfiguration. Success is judged by the method-result
     * text, and GenericSessionDNE triggers re-authentication.
     */
    public String createHost() throws Exception 
    {
    	// Setup retry logic
    	boolean bTryAgain = true;
		int iRetries = 0;
		
    	String methodResult = null;
    	String methodDetail = null;
    	ResultObject objResult = null;

    	while ( bTryAgain && iRetries < 9 ) {
    		// Re-set try again and retry logic
    		bTryAgain = false;
    		
    		// Try to process the request
    		try {
    			objResult = objTrunx.createHost();
        	}
    		catch (AxisFault e) {
    			reAuthenticate();
    			iRetries++;
    			bTryAgain = true;
    			
    			continue;
    		}
			
        	
    		// Extract the result
    		methodResult = objResult.getMethodResult().getValue();
        	if ( methodResult.equals(MethodResults._Success) ) {
        		iRetries = 0;
    			bTryAgain = false;
        	} 
    		else {
        		methodDetail = objResult.getMethodDetail().getValue();
    			Util.error("CreateHost error = " + methodDetail);
    			    			
    			// Re-authenticate session id
    			if( MethodDetails._GenericSessionDNE.equals(methodDetail) )
    				reAuthenticate();
    			
    			iRetries++;
    			bTryAgain = true;
    		}
        	
        }
        
        return null;
    }
    
    public String createHost(String hostName) throws Exception 
    {
    	// Setup retry logic
    	boolean bTryAgain = true;
		int iRetries = 0;
		
    	String methodResult = null;
    	String methodDetail = null;
    	ResultObject objResult = null;

    	while ( bTryAgain && iRetries < 9 ) {
    		// Re-set try again and retry logic
    		bTryAgain = false;
    		
    		// Try to process the request
    		try {
    			objResult = objTrunx.createHost(hostName);
        	}
    		catch (AxisFault e) {
    			reAuthenticate();
    			iRetries++;
    			bTryAgain = true;
    			
    			continue;
    		}
			
        	
    		// Extract the result
    		methodResult = objResult.getMethodResult().getValue();
        	if ( methodResult.equals(MethodResults._Success) ) {
        		iRetries = 0;
    			bTryAgain = false;
        	} 
    		else {
        		methodDetail = objResult.getMethodDetail().getValue();
    			Util.error("CreateHost error = " + methodDetail);
    			    			
    			// Re-authenticate session id
    			if( MethodDetails._GenericSessionDNE.equals(methodDetail) )
    				reAuthenticate();
    			
    			iRetries++;
    			bTryAgain = true;
    		}
        	
        }
        
        return null;
    }
    
    
    /**
     * Same nine-attempt rule and session handling as createHost.
     */
    public ResultObject getMessages() throws Exception {

    	// Setup retry logic
    	boolean bTryAgain = true;
		int iRetries = 0;
		
    	String methodResult = null;
    	String methodDetail = null;
    	ResultObject objResult = null;

    	while ( bTryAgain && iRetries < 9 ) {
    		// Re-set try again and retry logic
    		bTryAgain = false;
    		
    		// Try to process the request
    		try {
    			objResult = objTrunx.getMessages();
        	}
    		catch (AxisFault e) {
    			reAuthenticate();
    			iRetries++;
    			bTryAgain = true;
    			
    			continue;
    		}
			
        	
    		// Extract the result
    		methodResult = objResult.getMethodResult().getValue();
        	if ( methodResult.equals(MethodResults._Success) ) {
        		iRetries = 0;
    			bTryAgain = false;
        	} 
    		else {
        		methodDetail = objResult.getMethodDetail().getValue();
    			Util.error("CreateHost error = " + methodDetail);
    			    			
    			// Re-authenticate session id
    			if( MethodDetails._GenericSessionDNE.equals(methodDetail) )
    				reAuthenticate();
    			
    			iRetries++;
    			bTryAgain = true;
    		}
        	
        }
        
        return null;
    }
    
    
    /**
     * Same nine-attempt rule and session handling as updateDeviceConfiguration, sending the device
     * description from populateDeviceInfo.
     */
    public boolean setDeviceInfo() throws Exception
    {
    	// Setup retry logic
		boolean bTryAgain = true;
		int iRetries = 0;
		
    	String methodResult = null;
    	String methodDetail = null;
    	XResponse objResult = null;
        // Built once before the loop, so every retry sends the same snapshot, including the IP
        // address read at this moment.
        DeviceInfo deviceInfo = this.populateDeviceInfo();
    	
        
    	while ( bTryAgain && iRetries < 9 ) {
    		// Re-set try again and retry logic
    		bTryAgain = false;
    		
    		// Try to process the request
    		try {
    			objResult = objTrunx.setDeviceInfo(deviceInfo);
        	}
    		catch (AxisFault e) {
    			reAuthenticate();
    			iRetries++;
    			bTryAgain = true;
    			
    			continue;
    		}
			
        	
    		// Extract the result
    		RetrievalStates retrievalState = objResult.getState();
    		
    		// Extract the result
    		if ( retrievalState == RetrievalStates.OK ) {
    			iRetries = 0;
    			bTryAgain = false;
    			
        		return true;
        	} 
    		else {
    			Util.error("setDeviceInfo error = " + retrievalState.toString());
    			    			
    			// Re-authenticate session id
    			if( retrievalState == RetrievalStates.SessionError )
    				reAuthenticate();
    			
    			iRetries++;
    			bTryAgain = true;
    		}
        	
        }
        
        return false;
    }
    
    
    /**
     * Builds the five key/value entries sent by setDeviceInfo. Keys are sent exactly as written,
     * including the space in "IP Address", so renaming one changes what the service receives.
     */
    public DeviceInfo populateDeviceInfo () {
    	
    	DeviceInfo deviceInfo = new DeviceInfo();
    	
    	ArrayOfDeviceInfoEntry arrayOfDeviceInfoEntry = new ArrayOfDeviceInfoEntry();
    	
    	DeviceInfoEntry deviceInfoEntry0 = new DeviceInfoEntry();
    	deviceInfoEntry0.setKey("ProductGuid");
    	deviceInfoEntry0.setVal(this.getProductString());    	
    	arrayOfDeviceInfoEntry.addDeviceInfoEntry(deviceInfoEntry0);
    	
    	DeviceInfoEntry deviceInfoEntry1 = new DeviceInfoEntry();
    	deviceInfoEntry1.setKey("HostType");
    	// Every entry value is a String, so the numeric host type is sent as its decimal text.
    	deviceInfoEntry1.setVal(Integer.toString(MetaTrunxInterface.hostType));    	
    	arrayOfDeviceInfoEntry.addDeviceInfoEntry(deviceInfoEntry1);
    	
    	DeviceInfoEntry deviceInfoEntry2 = new DeviceInfoEntry();
    	deviceInfoEntry2.setKey("HostName");
    	deviceInfoEntry2.setVal(MetaTrunxInterface.strHost);    	
    	arrayOfDeviceInfoEntry.addDeviceInfoEntry(deviceInfoEntry2);

    	DeviceInfoEntry deviceInfoEntry3 = new DeviceInfoEntry();
    	deviceInfoEntry3.setKey("IP Address");
    	deviceInfoEntry3.setVal(Util.getIPAddress());    	
    	arrayOfDeviceInfoEntry.addDeviceInfoEntry(deviceInfoEntry3);

    	DeviceInfoEntry deviceInfoEntry4 = new DeviceInfoEntry();
    	deviceInfoEntry4.setKey("Version");
    	deviceInfoEntry4.setVal(ThreadXData.VERSION);    	
    	arrayOfDeviceInfoEntry.addDeviceInfoEntry(deviceInfoEntry4);
    	
    	deviceInfo.setEntries(arrayOfDeviceInfoEntry);
		return deviceInfo;
	}

	/**
	 * Exceptions other than faults are printed and reported as false, so callers see only success
	 * or failure.
	 */
	public boolean reportRealtime(ArrayOfReportBackup arrayOfReportBackup) throws Exception {
    	
    	// Setup retry logic
    	boolean bTryAgain = true;
		int iRetries = 0;
		
    	String methodResult = null;
    	String methodDetail = null;
    	ResultObject objResult = null;
    	
    	try {
    		
    		// Set the maximum number of retries
    		int maxTries = 1;
    		
    		// With maxTries at 1 the body runs once. A GenericSessionDNE reply still calls
    		// reAuthenticate, but the counter then reaches 1, so only a later call uses the
    		// renewed session.
    		while ( bTryAgain && iRetries < maxTries ) {
        		// Re-set try again and retry logic
        		bTryAgain = false;
        		
        		// Try to process the request
        		try {
        			objResult = objTrunx.ReportRealtime(arrayOfReportBackup);
            	}
        		catch (AxisFault e) {
        			// A transport fault gives up immediately, with no re-authentication and no
        			// retry.
        			return false;
        		}
    			
            	if( objResult == null ){
            		return false;
            	}
            	
            	// Set method result value
        		methodResult = objResult.getMethodResult().getValue();
            	
            	// Check the returned method result
            	if ( methodResult.equals(MethodResults._Success) ) {
            		iRetries = 0;
        			bTryAgain = false;
        			
            		return true;
            	} 
            	else {
            		methodDetail = objResult.getMethodDetail().getValue();
        			Util.error("ReportRealTime error = " + methodDetail);
        			    			
        			// Re-authenticate session id
        			if( MethodDetails._GenericSessionDNE.equals(methodDetail) )
        				reAuthenticate();
        			
        			iRetries++;
        			bTryAgain = true;
            	}
            	
            }
            
            return false;
            
        } 
    	catch (Exception ex) {
            ex.printStackTrace();
        }
        
        return false;
    }
    
    
    /**
     * Declares no checked exceptions. Every failure, including nine failed attempts, ends as
     * false.
     */
    public boolean reportBackupComplete(ReportBackup reportBackup)  {
    	
    	// Setup retry logic
    	boolean bTryAgain = true;
		int iRetries = 0;
		
    	String methodResult = null;
    	String methodDetail = null;
    	ResultObject objResult = null;
    	
        try {
        	
        	while ( bTryAgain && iRetries < 9 ) {
        		// Re-set try again and retry logic
        		bTryAgain = false;
        		
        		// Try to process the request
        		try {
        			objResult = objTrunx.ReportBackupComplete(reportBackup);
            	}
        		catch (AxisFault e) {
        			reAuthenticate();
        			iRetries++;
        			bTryAgain = true;
        			
        			continue;
        		}
    			
            	// A null result stops at once with false. It is not retried.
            	if( objResult == null ){
            		return false;
            	}
            	
            	methodResult = objResult.getMethodResult().getValue();
            	if ( methodResult.equals(MethodResults._Success) ) {
            		iRetries = 0;
        			bTryAgain = false;
        			
            		return true;
            	} 
            	else {
            		methodDetail = objResult.getMethodDetail().getValue();
        			Util.error("ReportBackupComplete error = " + methodDetail);
        			    			
        			// Re-authenticate session id
        			if( MethodDetails._GenericSessionDNE.equals(methodDetail) )
        				reAuthenticate();
        			
        			iRetries++;
        			bTryAgain = true;
            	}
            	
            }
            
            return false;
            
        } 
        catch (Exception ex) {
            ex.printStackTrace();
        }
        
        return false;
    }
    
    
    
    public String register(String strEmailName,String strPassword) throws Exception{
    	
    	// Setup retry logic
		boolean bTryAgain = true;
		int iRetries = 0;
		
    	String methodResult = null;
    	String methodDetail = null;
    	ResultObject objResult;

    	while ( bTryAgain && iRetries <= ThreadXData.MAX_CONNECTION_RETRIES ) {
    		// Set additional retry attempt
    		iRetries++;
    		
    		// Try to process the request
    		try {
    			// The password goes through EncryptPswd on every attempt. Only the encrypted form
    			// is passed to the service.
    			objResult = objTrunx.register( strEmailName, EncryptPswd( strPassword ) );
        	} 
    		catch (Exception e) {
    			// Only a failure on attempt MAX_CONNECTION_RETRIES is rethrown. One on the extra
    			// final attempt falls out of the loop, and the method ends with the generic
    			// failure text.
    			if( iRetries == ThreadXData.MAX_CONNECTION_RETRIES )
    				throw e;
    			else
    				continue;
    		}
			
        	
    		// Extract the result
    		methodResult = objResult.getMethodResult().getValue();
    		// Anyone comparing against the success text must use this exact spelling, triple c
    		// included.
    		if ( methodResult.equals(MethodResults._Success) ) {        		
        		return "Succcessful";
        	} 
    		else {
        		methodDetail = objResult.getMethodDetail().getValue();
    			Util.error("Register ResultObject error = " + strErrMsg );
    			// A missing session just retries. This method does not call reAuthenticate.
    			if( MethodDetails._GenericSessionDNE.equals(methodDetail))
    			{
    				continue;
    			}
    			else if(MethodDetails._RegisterUserExists.equals(methodDetail))
    			{
    				// Outcomes come back as message strings, not exceptions. Only the transport
    				// failure rethrown above reaches the caller as an exception.
    				return "The email address you provided already exists in our database.";
    			}
    			else{
    				bTryAgain = false;
    				return "Account registration failed";
    			}
        	
    		}
        }
         	
        	
    	if(gGuidHolder == null)
        throw new Exception("Authentication error = " + methodDetail); 
        
        return "Account registration failed";
    }
    
    /**
     * Same nine-attempt rule as createHost. True is returned only on a Success reply.
     */
    public boolean subscribeAccount(int iPromoID) throws Exception{
    	
    	// Setup retry logic
		boolean bTryAgain = true;
		int iRetries = 0;
		
    	String methodResult = null;
    	String methodDetail = null;
    	ResultObject objResult = null;
    	
    	while ( bTryAgain && iRetries < 9 ) {
    		// Re-set try again and retry logic
    		bTryAgain = false;
    		
    		// Try to process the request
    		try {
    			objResult = objTrunx.subscribeAccount(iPromoID);
        	}
    		catch (AxisFault e) {
    			reAuthenticate();
    			iRetries++;
    			bTryAgain = true;
    			
    			continue;
    		}
			
        	
    		// Extract the result
        	methodResult = objResult.getMethodResult().getValue();
        	if ( methodResult.equals(MethodResults._Success) ) {
        		iRetries = 0;
    			bTryAgain = false;
    			
        		return true;
        	} 
    		else {
        		methodDetail = objResult.getMethodDetail().getValue();
    			Util.error("subscribeAccount error = " + methodDetail);
    			    			
    			// Re-authenticate session id
    			if( MethodDetails._GenericSessionDNE.equals(methodDetail) )
    				reAuthenticate();
    			
    			iRetries++;
    			bTryAgain = true;
    		}
        	
        }
        
        return false;
    }
    
    
    /**
     * Returns either a non-empty array whose first entry is Success, or null. Any other exception
     * is printed and turned into null.
     */
    public ActionObject[] getActions() throws Exception {
    	    	
    	boolean bTryAgain = true;
		int iRetries = 0;
		
		try {
			
			while ( bTryAgain && iRetries <= ThreadXData.MAX_CONNECTION_RETRIES ) {
	    		// Set additional retry attempt
    			iRetries++;
    			
	    		ArrayOfActionObject actionObjectArray;
	    		
	    		// Try to process the request
	    		try {
	    			actionObjectArray = objTrunx.getAction();
	        	} 
	    		catch (AxisFault e) {
	    			// A transport fault on attempt MAX_CONNECTION_RETRIES returns null at once.
	    			// Earlier faults retry without re-authenticating.
	    			if( iRetries == ThreadXData.MAX_CONNECTION_RETRIES )
	    				return null;
	    			else
	    				continue;
	    		}
				
	    		// Since we have an array, check if it's 
	    		// been instantiated prior to accessing
	    		if( actionObjectArray == null ){
					boolean AuthResult = false;
					AuthResult = reAuthenticate();
					continue;
				}
	    		
	    		ActionObject[] actionObjects = actionObjectArray.getActionObject();
	    		
				// Check to see that we actually have any elements in the array
				int actionArraySize = actionObjects.length;
				// An empty array is handled like a missing one, as a session problem:
				// re-authenticate and try again. So a non-null return always has at least one
				// element.
				if (actionArraySize == 0) {
					boolean AuthResult = false;
					AuthResult = reAuthenticate();
					continue;
				}
				
	    		// Only the first element's state decides the outcome for the whole array.
	    		States resultState = actionObjects[0].getState();
	    		
	    		// Extract the result
	    		if ( resultState == States.Success ) {
	        		bTryAgain = false;
	        		
	        		return actionObjects;
	        	} 
	    		else if ( resultState == States.SessionDNE ) {
	    			
	    			boolean AuthResult = false;
	    			
	    			// Keeps calling reAuthenticate until it returns true. This inner loop is not
	    			// limited by iRetries, so a session that cannot be renewed holds the caller
	    			// here.
	    			while( !AuthResult ){
	    	    		AuthResult = reAuthenticate();
	    			}
	    			
	    			bTryAgain = true;
	    		}
	    		else {
	    			bTryAgain = true;
	    		}
	    		
	        }
	        
	        return null;        	
			
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
        
    }
    
    
    /**
     * Transport faults are printed and retried without re-authenticating, and each one still uses
     * up an attempt. Null means the attempts ran out or another exception was printed. No checked
     * exception reaches the caller.
     */
    public SyncEvent[] getSyncEvents(Calendar dtFrom) {

    	boolean bTryAgain = true;
		int iRetries = 0;

		
		try {
			while ( bTryAgain && iRetries <= ThreadXData.MAX_CONNECTION_RETRIES ) {
	    		// Set additional retry attempt
	    		iRetries++;
	    		
	    		GetSyncEventsResponse getSyncEventsResponse;
	    		
	    		// Try to process the request
	    		try {
	    			getSyncEventsResponse = objTrunx.getSyncEvents(dtFrom);
	        	} 
	    		catch (AxisFault e) {
	    			System.out.println("getSyncEvents exception ");
		   			e.printStackTrace();
		   			
	    			continue;
	    		}
				
	    		RetrievalStates retrievalState = getSyncEventsResponse.getState();
	    		
	    		if (retrievalState == RetrievalStates.OK) {

	    			ArrayOfSyncEvent arrayOfSyncEvent = getSyncEventsResponse.getSyncEvents();
	    			
	    			// Reached only on OK. The array comes straight from the response.
	    			return arrayOfSyncEvent.getSyncEvent();
	    		}
	    		else {
	    			Util.error("getSyncEvents error = " + retrievalState.toString());
	    			    			
	    			// Re-authenticate session id
	    			if( retrievalState == RetrievalStates.SessionError )
	    				reAuthenticate();
	    			
	    			bTryAgain = true;
	    		}
	        	
	        }
	        
	        return null;        	
			
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;

    }    
    
    
    
    /**
     * Same retry and null rules as getSyncEvents, keyed by event ID instead of a start time.
     */
    public SyncEvent[] getSyncEventsByID(long eventID) {

    	boolean bTryAgain = true;
		int iRetries = 0;
	    		
		try {
			while ( bTryAgain && iRetries <= ThreadXData.MAX_CONNECTION_RETRIES ) {
	    		// Set additional retry attempt
	    		iRetries++;
	    		
	    		GetSyncEventsResponse getSyncEventsResponse;
	    		
	    		// Try to process the request
	    		try {
	    			getSyncEventsResponse = objTrunx.getSyncEventsByID(eventID);
	        	} 
	    		catch (AxisFault e) {
	    			System.out.println("getSyncEvents exception ");
		   			e.printStackTrace();
		   			
	    			continue;
	    		}
				
	    		RetrievalStates retrievalState = getSyncEventsResponse.getState();
	    		
	    		if (retrievalState == RetrievalStates.OK) {

	    			ArrayOfSyncEvent arrayOfSyncEvent = getSyncEventsResponse.getSyncEvents();
	    			
	    			return arrayOfSyncEvent.getSyncEvent();
	    		}
	    		else {
	    			Util.error("getSyncEvents error = " + retrievalState.toString());
	    			    			
	    			// Re-authenticate session id
	    			if( retrievalState == RetrievalStates.SessionError )
	    				reAuthenticate();
	    			
	    			bTryAgain = true;
	    		}
	        	
	        }
	        
	        return null;        	
			
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;

    }    
    
    
    
/**
 * efsObject must be non-null and carry a UUID, since its GUID is read on every attempt. Faults are
 * printed and retried without re-authenticating.
 */
public boolean createSyncShare(EFSObject efsObject, String strShareeEmail, int iPermissions) throws Exception{

   // Setup the retry logic
   boolean bTryAgain = true;
   int iRetries = 0;
                       
   String methodResult = null;
   String methodDetail = null;
   XResponse objResult = null;

   while ( bTryAgain && iRetries <= ThreadXData.MAX_CONNECTION_RETRIES ) {
       // Set additional retry attempt
       iRetries++;
       
       // Try to create the share
       try {
           objResult = objTrunx.CreateSyncShare(efsObject.getObjectUUID().getGuid(),strShareeEmail, iPermissions);
           
       } catch (AxisFault e) {
           e.printStackTrace();
           
           continue;
       }
       
       RetrievalStates retrievalState = objResult.getState();
       
       if (retrievalState == RetrievalStates.OK) {
           return true;
       }
       else {
           Util.error("CreateSyncShare error = " + retrievalState.toString());
                       
           // Re-authenticate session id
           if( retrievalState == RetrievalStates.SessionError )
               reAuthenticate();
           
           // Any non-OK state retries until the limit. Only SessionError renews the session first.
           bTryAgain = true;
       }
       
   }
     return false;
  }



/**
 * Same retry rules as createSyncShare, applied to a share's state change.
 */
public boolean updateSyncShare(int iShareID, int iNewState) throws Exception{

   // Setup the retry logic
   boolean bTryAgain = true;
   int iRetries = 0;
                       
   String methodResult = null;
   String methodDetail = null;
   XResponse objResult = null;

   while ( bTryAgain && iRetries <= ThreadXData.MAX_CONNECTION_RETRIES ) {
       // Set additional retry attempt
       iRetries++;
       
       // Try to update the share state
       try {
           objResult = objTrunx.updateSyncShareState(iShareID,iNewState);
           
       } catch (AxisFault e) {
           e.printStackTrace();
           
           continue;
       }
       
       RetrievalStates retrievalState = objResult.getState();
       
       if (retrievalState == RetrievalStates.OK) {
           return true;
       }
       else {
           Util.error("CreateSyncShare error = " + retrievalState.toString());
                       
           // Re-authenticate session id
           if( retrievalState == RetrievalStates.SessionError )
               reAuthenticate();
           
           bTryAgain = true;
       }
       
   }
     return false;
  }
    
  
  /**
   * efsObject and syncJob may both be null. With efsObject present, its last-list time is stamped
   * after a successful listing. With syncJob present, every parsed share is added to its sync
   * share list.
   */
  public EFSObjectContainer listSyncShares(EFSObject efsObject, DeviceSet syncJob) throws Exception {

   // Setup the retry logic
   boolean bTryAgain = true;
   int iRetries = 0;
                       
   String methodResult = null;
   String methodDetail = null;
   ListSyncSharesResponse objResult = null;

   while ( bTryAgain && iRetries <= ThreadXData.MAX_CONNECTION_RETRIES ) {
       // Set additional retry attempt
       iRetries++;
       
       // Try to list the shares
       try {
           objResult = objTrunx.listSyncShares();
           
       } catch (AxisFault e) {
           e.printStackTrace();
           
           continue;
       }
       
       RetrievalStates retrievalState = objResult.getState();
       
       // On OK with no shares in the response, an empty container with room for 100 is returned.
       // Otherwise the parsed container replaces it.
       if (retrievalState == RetrievalStates.OK) {
           // Create an object container to return the object list
           EFSObjectContainer efsObjectContainer = new EFSObjectContainer(100);
           
           // Make sure we have something to parse
           if( objResult == null || objResult.getSyncShares() == null )
               return efsObjectContainer;
           
           // Process the object list and create formal objects
           efsObjectContainer = parseListSyncSharesResult(efsObject, objResult.getSyncShares().getSyncShareEntry());
           
           // Shares are added to syncJob before the container is returned, so the job and the
           // result hold the same objects.
           if (syncJob != null) {
           // Iterate through the shared items and add the owner to the syncJob's sync share list
           	Enumeration e = efsObjectContainer.elements();
           	while( e.hasMoreElements() ) {
           		EFSObject syncShareObject = (EFSObject)e.nextElement();
           		syncJob.addToSyncShares(syncShareObject);
           	}
           }

           // Re-set the last list time
           if( efsObject != null )
               efsObject.setLastList(System.currentTimeMillis());
           
           bTryAgain = false;
           
           return efsObjectContainer;
       }
       else {
           Util.error("listSyncShares error = " + retrievalState.toString());
                       
           // Re-authenticate session id
           if( retrievalState == RetrievalStates.SessionError )
               reAuthenticate();
           
           bTryAgain = true;
       }
       
   }

   // Null here means every attempt failed. This differs from the empty container returned when the
   // listing succeeds with no shares.
   return null;
  }

}
