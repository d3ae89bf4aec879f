package RenlaRen.Core;

import com.renlaren.meta.ese.TrunxStub;
import com.renlaren.svc.ese.PtoolsStub;

import java.net.InetAddress;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.UUID;

import org.apache.axis2.AxisFault;
import org.apache.axis2.client.Options;
import org.apache.axis2.transport.http.HTTPConstants;
import org.apache.axis2.transport.http.HttpTransportProperties;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;

public class PartnersInterface {

	private PtoolsStub stub;	// the stub class, this is how we get access to server-side APIs
	boolean debugService = true;		// true if we are in debug mode
	private static String serviceHost = "";		// the name of the host we are running on. Sent to Trunx in log requests, for example.
	private static String strHost = "";	// the name of the host we are running on. Sent to Trunx in log requests, for example.
	private static String strMac = "";	// the MAC address(es) of this host.  Sent to Trunx in log requests, for example.
	private static PtoolsStub.Guid hostGuid = new PtoolsStub.Guid(); // Guid of current host
	private static int hostType = 1000; // Type of current host
	private String gSessionID = "";
	private InetAddress[] serviceAddressesArray;
	public static String serviceAddress;
	private int serviceCounter = -1;	// round robin counter for web service hosts
	private int serviceErrors = 0;	// counts number of web service calls with errors
	private int maxServiceErrors = 5;	// maximum web service errors allowed before changing server
	
	MultiThreadedHttpConnectionManager conmgr;

	public PartnersInterface (int multipleConnections) throws Exception {
		try {
			// The SOAP stub is built before the host fields are filled, so a connection failure
			// leaves them untouched.
			initializeSoap(multipleConnections);
		
			//real host's name
			InetAddress addr = InetAddress.getLocalHost();
			strHost = addr.getHostName();
			strMac = "0019D12DE462";
			
			String osName = System.getProperty("os.name");
			// Host name and type are static and shared by all instances, so the last constructed
			// instance wins. An unmatched OS keeps the earlier hostType and the host name's
			// original case.
			if (osName.indexOf("Vista") != -1 || osName.indexOf("2003") != -1 || osName.indexOf("Windows 7") != -1) // Vista or 2003 or windows 7
			{
				strHost = strHost.toUpperCase();
				hostType = 1100;
			}
			else if (osName.indexOf("XP") != -1 || osName.indexOf("2000") != -1 || osName.indexOf("2003") != -1) // XP, 2000, 2003
			{
				strHost = strHost.toUpperCase();
				hostType = 1000;
			}
			else if (osName.indexOf("Mac") != -1) // Mac
			{
				strHost = strHost.toUpperCase();
				hostType = 2000;
			}
			else if (osName.indexOf("Linux") != -1) // Linux
			{
				strHost = strHost.toUpperCase();
				hostType = 3000;
			}
		} // try
		catch (Exception e) { 
			Util.error("TrunxInterface Exception e = " + e);
			throw e;		
	    }
	} //	constructor
	
	// initializeSoap
	// initializes the Soap connection
	public void initializeSoap (int multipleConnections) throws Exception {
		try {
			String svcAddress = "svc.renlaren.com" ;
			
			try
			{
				serviceAddressesArray = InetAddress.getAllByName(svcAddress);
				for (int i =0; i < serviceAddressesArray.length; i++)
				{
					System.out.println("Name: " + serviceAddressesArray[i].getHostName());
					System.out.println("Addr: " + serviceAddressesArray[i].getHostAddress());
				}
				// pick one randomly
				Random random = new Random();
				// Remember the previous pick so the loop below can avoid it.
				int oldServiceCounter = serviceCounter;
				if (serviceAddressesArray != null && serviceAddressesArray.length > 1)
				{
					// Keep drawing until the index differs from the previous pick, so a
					// re-initialization always moves to another server. On the first call the
					// counter is -1, so one draw is enough. This loop is only reached with two or
					// more addresses; with one address it could never end.
					while (serviceCounter == oldServiceCounter)
					{
						serviceCounter = random.nextInt(serviceAddressesArray.length);
					}
					if (serviceCounter > serviceAddressesArray.length)
						serviceCounter = serviceCounter % serviceAddressesArray.length;
					serviceAddress = new String("https://" + serviceAddressesArray[serviceCounter].getHostAddress() + "/ese/ptools.asmx");
				}
				else
				{
					// With zero or one resolved address, connect by host name and leave
					// serviceCounter unchanged.
					serviceAddress = "https://svc.renlaren.com/ese/ptools.asmx";
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				// A failed lookup falls back to the host name rather than aborting initialization.
				serviceAddress = "https://svc.renlaren.com/ese/ptools.asmx";
			}
			
			System.out.println("Trunx Connecting to " + serviceAddress);
						
			stub = new PtoolsStub (serviceAddress);
				
			// The overall call timeout (5 min) is longer than the socket and connect timeouts (3
			// min), so a stalled socket fails before the whole call does.
			long TIMEOUT = 5 * 60 * 1000; //millisecond unit == 5 minutes
		    Integer timeoutInt = new Integer(3 * 60 * 1000);  //millisecond unit == 3 minutes
			
		    Options options = stub._getServiceClient().getOptions();
		    
		    
		    int numberOfConnections = 2;
		    
		    
		    
		    // A count above 1 gets its own pooled client. The per-host and total limits are both
		    // set to that count, since every call goes to the one service host. A count of 1 or
		    // less keeps a single reused client.
		    if(multipleConnections>1)
		    {
		    	numberOfConnections = multipleConnections;
		    	
		    	conmgr = new MultiThreadedHttpConnectionManager();
		    	conmgr.getParams().setDefaultMaxConnectionsPerHost(numberOfConnections);
		    	conmgr.getParams().setMaxTotalConnections(numberOfConnections);
		    	HttpClient httpClient = new HttpClient(conmgr);
		    	options.setTimeOutInMilliSeconds(TIMEOUT);
			    options.setProperty(org.apache.axis2.transport.http.HTTPConstants.CHUNKED, Boolean.TRUE);
			    options.setProperty(org.apache.axis2.transport.http.HTTPConstants.SO_TIMEOUT,timeoutInt);
			    options.setProperty(org.apache.axis2.transport.http.HTTPConstants.CONNECTION_TIMEOUT,timeoutInt);
			    options.setProperty(org.apache.axis2.transport.http.HTTPConstants.HEADER_CONNECTION_KEEPALIVE,Boolean.TRUE);
		    	options.setProperty(org.apache.axis2.transport.http.HTTPConstants.CACHED_HTTP_CLIENT,httpClient);
		    	options.setProperty(org.apache.axis2.transport.http.HTTPConstants.HEADER_CONNECTION_KEEPALIVE,Boolean.TRUE);
		    }
		    else
		    {
		    	options.setProperty(org.apache.axis2.transport.http.HTTPConstants.HEADER_CONNECTION_KEEPALIVE,Boolean.TRUE);
		    	options.setProperty(org.apache.axis2.transport.http.HTTPConstants.REUSE_HTTP_CLIENT,Boolean.TRUE);	    	
		    }
		    
		}// try
		catch (Exception e) {
		    Util.error("initializeSoap2 Exception e = " + e);
		    throw e;
		}
	    return;
	} //	initializeSoap
	
	public void setProxy(String proxyName, int proxyPort, String userName, String password) {
		Options options = stub._getServiceClient().getOptions();
        HttpTransportProperties.ProxyProperties pp = new HttpTransportProperties.ProxyProperties();
        pp.setProxyName(proxyName);
        // A port of 0 or less leaves the proxy port unset.
        if (proxyPort > 0)
        	pp.setProxyPort(proxyPort);
        // Credentials are set only when both are non-empty. Both arguments must be non-null, or
        // equals throws.
        if (!userName.equals("") && !password.equals(""))
        {
            pp.setUserName(userName);
            pp.setPassWord(password);
        }
        options.setProperty(HTTPConstants.PROXY, pp);
	}
	
	// setSoapTimeout
	// sets timeout for Soap connection
	public void setSoapTimeout(long timeoutSeconds) throws Exception {
		try {
			// convert time out value to ms
            long timeoutMilliSeconds = timeoutSeconds * 1000;

            Options options = stub._getServiceClient().getOptions();
            options.setProperty(org.apache.axis2.transport.http.HTTPConstants.SO_TIMEOUT, (int)timeoutMilliSeconds);
            options.setProperty(org.apache.axis2.transport.http.HTTPConstants.CONNECTION_TIMEOUT, (int)timeoutMilliSeconds);
            // HTTP/1.0 has no chunked transfer coding, so after this call requests are no longer
            // sent chunked.
            options.setProperty(org.apache.axis2.transport.http.HTTPConstants.PROTOCOL_VERSION, HTTPConstants.HEADER_PROTOCOL_10);
            
                                     
            stub._getServiceClient().getOptions().setTimeOutInMilliSeconds(timeoutMilliSeconds);
		
            
		}
		catch (Exception e) {
		    Util.error("setSoapTimeout2 Exception e = " + e);
		    throw e;
		}
	    return;
	} //	setSoapTimeout
	
	public boolean partnerLogin() {
		try
		{
			PtoolsStub.AuthCredentials objAuth = new PtoolsStub.AuthCredentials();

			// Set Up Code which will be provided by ED
			UUID productUUID = UUID.fromString("00000000-0000-0000-0000-000000000000");
			PtoolsStub.ProductCode pcode = new PtoolsStub.ProductCode();
	
			pcode.setVersion(ThreadXData.VERSION);
			
			// Set Up Product GUID sent by ED
			PtoolsStub.Guid productGuid = new PtoolsStub.Guid();
			productGuid.setGuid(productUUID.toString());
			pcode.setGProductCode(productGuid);
			
			DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			Date date = new Date();
			
			objAuth.setUser("user@account.example");

			String strPassword = "XXXXXXXXX";
			String strHashPassword = Crypto.getString(Crypto.hash(strPassword.getBytes(), "MD5"));

			objAuth.setPass(strHashPassword);
			
			// the current date/time is sent as the salt
			objAuth.setSalt(dateFormat.format(date));
			objAuth.setCode(pcode);

			PtoolsStub.ResultObject resultObject = Auth (objAuth);
			
			String methodResult = resultObject.getMethodResult().getValue();
			String methodDetail = resultObject.getMethodDetail().getValue();
			
			// Any result other than success, or any exception, reports the login as failed.
			if (methodResult.equals(TrunxStub.MethodResults._Success) == false)
				return false;
			else
				return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	} // partnerLogin
	
	/**
	 * 
	 * Auth 
	 * logs the partner in and stores the returned session ID
	 * 
	 * @param objAuth
	 * @return
	 * @throws Exception
	 */
	public synchronized PtoolsStub.ResultObject Auth( PtoolsStub.AuthCredentials objAuth )
	                                                                    throws Exception {
		//Create response object
		PtoolsStub.PartnerLoginResponse resultObj = null;

		//Create input parameter for PartnerLogin
		PtoolsStub.PartnerLogin partnerLoginParam = new PtoolsStub.PartnerLogin();

		partnerLoginParam.setAc( objAuth );

		try	{
			//Access web service method
			resultObj = stub.PartnerLogin( partnerLoginParam );
		}
		catch (Exception e)	{     
			Util.error("Auth Exception e = " + e);
			throw e;
	    }

		PtoolsStub.ResultObject result = resultObj.getPartnerLoginResult();
		
		// Every later call uses this session ID until the next login or setGSessionID.
		gSessionID = result.getGSessionID().getGuid();
				
		return result;
	}





/*******************************************************************************
	 * 
	 * listRestoreInfo
	 * 
	 * returns a list of versions of any given file or directory
	 * 
	 *******************************************************************************/
	
	// handleListRestoreInfo handles all functions surrounding the listRestoreInfo web service
	public PtoolsStub.ListRestoreResponse handleListRestoreInfo( String objectID ) throws Exception
	{
		boolean bTryAgain = true;
		int iRetries = 0;
		String methodResult = null;
		String methodDetail = null;
		PtoolsStub.ListRestoreResponse objResult = null;
		
		// At most three attempts in total. An AxisFault or any state other than OK each uses one
		// attempt. Other exceptions propagate at once. Example: fault, SessionError, fault gives
		// null.
		while( bTryAgain && iRetries < 3 )
		{
			bTryAgain = false;
			
			try
			{
				objResult = listRestoreInfo( objectID );

				
			}
			catch (AxisFault e)
			{
				e.printStackTrace();
	    		iRetries++;
	    		bTryAgain = true;
	    		continue;				
			}
			
			PtoolsStub.RetrievalStates retrievalState = objResult.getState();
			if( retrievalState == PtoolsStub.RetrievalStates.OK )
			{
	    		iRetries = 0;
	    		bTryAgain = false;
	    		return objResult;
			}
			else
			{
				Util.error( "handleListRestoreInfo error = " + retrievalState.toString() );
				if( retrievalState == PtoolsStub.RetrievalStates.SessionError )
					partnerLogin();
	    		iRetries++;
	    		bTryAgain = true;				
			}
		}
		
		// Callers get null, not an exception, once the attempts are used up.
		return null;
	}

	/**
	 * listRestoreInfo returns a list of versions of any given file or directory
	 * 
	 * @param objectID
	 * @return
	 * 
	 */
	public synchronized PtoolsStub.ListRestoreResponse listRestoreInfo (String objectID) throws Exception {
		// create session object
		PtoolsStub.ListRestoreInfoResponse resultObj = null;
		// The session ID is copied while holding the lock, so one request never mixes two logins.
		PtoolsStub.Guid sessionID = new PtoolsStub.Guid();
		sessionID.setGuid( gSessionID );

		// create input parameter for listRestoreInfo
		PtoolsStub.Guid objectGuid = new PtoolsStub.Guid();
		objectGuid.setGuid( objectID );

		PtoolsStub.ListRestoreInfo listRestoreInfoParam = new PtoolsStub.ListRestoreInfo();
		listRestoreInfoParam.setGSessionID( sessionID );
		listRestoreInfoParam.setGObjID( objectGuid );
			
		try
		{
			//access web service method
			resultObj = stub.ListRestoreInfo( listRestoreInfoParam );
		}
		catch (Exception e)
		{
			Util.error( "CreateHost Exception e = " + e );
			throw e;			
	    }
		return resultObj.getListRestoreInfoResult();		
	}
	
	public String getGSessionID() {
		return gSessionID;
	}
	
	public void setGSessionID(String sessionID) {
		gSessionID = sessionID;
	}
}
