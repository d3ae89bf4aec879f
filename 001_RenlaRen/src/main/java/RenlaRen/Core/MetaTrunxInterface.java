/*
 * Wraps a generated SOAP stub, TrunxStub, so callers pass plain strings and ids instead of
 * building request objects. Each service method wraps the stored session id and any string ids in
 * fresh Guid objects, fills one request object, calls the stub, and returns the unwrapped result.
 * Construction resolves the service host, picks one of its addresses, builds the stub with
 * timeouts and a pooled HTTP client, and sorts the local OS into static host fields. Auth or
 * SignedAuth must succeed first, because they store the session id that later calls send;
 * createHost stores the hostGuid that configuration, backup and report calls send. When a stub
 * call throws, most methods rebuild the stub through initializeSoap, then log and rethrow.
 */
package RenlaRen.Core;

import com.renlaren.meta.ese.MetaTrunxCallbackHandler;
import com.renlaren.meta.ese.TrunxStub;
import com.renlaren.meta.ese.TrunxStub.*;

import java.net.InetAddress;
import java.util.Calendar;
import java.util.Random;

import javax.activation.DataHandler;

import org.apache.axiom.attachments.ByteArrayDataSource;
import org.apache.axis2.client.Options;
import org.apache.axis2.transport.http.HTTPConstants;
import org.apache.axis2.transport.http.HttpTransportProperties;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpVersion;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;

/**
 * The service methods are synchronized on the instance, so calls through one instance run one at a
 * time, while the static host and address fields are shared by every instance.
 */
public class MetaTrunxInterface
{
	/**
	 * A single handler receives the replies of every asynchronous call started here
	 * (asyncRangePut, asyncRangeGet, asyncTestUploadSpeed), so their results and counters all land
	 * on the same object, which getCallback exposes.
	 */
	MetaTrunxCallbackHandler callback = new MetaTrunxCallbackHandler();
	
	/**
	 * Replaced each time initializeSoap runs, and every method reads this field at call time, so
	 * the call after a failure goes through the new stub. Options set by setProxy and
	 * setSoapTimeout live on the stub's options, so they do not carry over to a rebuilt one.
	 */
	private TrunxStub stub;
	/**
	 * Read through debugService() and changed through setDebugService; it starts as true.
	 */
	boolean debugService = true;
	/**
	 * Static, so the first service host recorded by serviceInfo is shared by all instances; it
	 * stays empty until a result carrying a host arrives with a non-null session id.
	 */
	private static String serviceHost = "";
	
	/**
	 * Set by initialize to the local host name, and upper-cased when the OS is one of the
	 * recognised families; sent by createHost(), the backup configuration calls and the device
	 * configuration calls. Being static, a later instance overwrites it for all.
	 */
	public static String strHost = "";
	/**
	 * Assigned a fixed value in initialize and sent unchanged by both createHost overloads.
	 */
	public static String strMac = "";
	/**
	 * Starts as an empty Guid and is replaced by the object id that createHost returns;
	 * configuration, report, backup and action calls send whatever it holds at the time.
	 */
	public static TrunxStub.Guid hostGuid = new TrunxStub.Guid();
	/**
	 * Numeric host code: initialize sets 1100 for Vista or Windows 7, 1000 for other Windows
	 * names, 2000 for Mac and 3000 for Linux, and leaves the current value when no branch matches.
	 */
	public static int hostType = 1000;
	/**
	 * Enum counterpart of hostType, stamped onto device configurations by
	 * updateDeviceConfiguration and addDeviceConfiguration.
	 */
	public static HostTypes hostTypes = HostTypes.Win;  
	/**
	 * Empty until Auth, SignedAuth or setGSessionID fills it; each session-based call wraps its
	 * current value in a new Guid, so a change takes effect at the next call.
	 */
	private String gSessionID = "";
	/**
	 * All addresses returned by the most recent lookup in initializeSoap; one of them is chosen by
	 * index for the endpoint.
	 */
	private InetAddress[] serviceAddressesArray;
	/**
	 * Created once and shared by every stub that initializeSoap builds.
	 */
	private MultiThreadedHttpConnectionManager connectionManager;
	

	/**
	 * Endpoint URL the current stub was built with; static, so the last instance to rebuild sets
	 * it for all.
	 */
	public static String     serviceAddress;
	/**
	 * The chosen numeric address, or the host name when the lookup gave at most one address; the
	 * lookup-failure path leaves it unchanged.
	 */
	public static String     serviceIPAddress;
	/**
	 * Index of the address chosen at the previous rebuild; -1 before the first one, which no
	 * random index can equal, so the first draw is always accepted.
	 */
	private   int      serviceCounter = -1;
	

	/**
	 * Any exception from initialize propagates, so no instance is returned when the stub cannot be
	 * built or the local host cannot be read.
	 */
	public MetaTrunxInterface() throws Exception
	{
  	    initialize();
	}

	/**
	 * Builds the stub before reading host details; if anything here throws, the stub is built
	 * again (a second lookup that may pick another address), the error is logged through
	 * Util.error and rethrown to the constructor.
	 */
	private void initialize() throws Exception
	{
	    try
	    {
	        initializeSoap();
	        
	        InetAddress addr = InetAddress.getLocalHost();
	        
	        strHost = addr.getHostName();
	        strMac = "0019D12DE462";
	        
	        // Branch order matters: Vista and Windows 7 are tested before the generic "Windows"
	        // match, otherwise they would take the second branch. For example "Windows 7" gives
	        // 1100, "Windows 10" contains "Windows" and gives 1000, "Mac OS X" gives 2000, and
	        // "Linux" gives 3000; a name matching none keeps the host name in its original case
	        // and the previous type values.
	        String osName = System.getProperty( "os.name" );
	        
	        if( (osName.indexOf("Vista") != -1) || (osName.indexOf("Windows 7") != -1) )
	        {
	            strHost = strHost.toUpperCase();
	            hostType = 1100;
	            hostTypes = HostTypes.Win;
	        }
	        else if( (osName.indexOf("XP") != -1) || osName.indexOf("2000") != -1 || osName.indexOf("Windows") != -1 || (osName.indexOf("2003") != -1) || (osName.indexOf("2008") != -1) )
	        {
	            strHost = strHost.toUpperCase();
	            hostType = 1000;
	            hostTypes = HostTypes.Win;
	        }
	        else if( osName.indexOf("Mac") != -1 )
	        {
	            strHost = strHost.toUpperCase();
	            hostType = 2000;
	            hostTypes = HostTypes.Mac;
	        }
	        else if( osName.indexOf("Linux") != -1 )
	        {
	            strHost = strHost.toUpperCase();
	            hostType = 3000;
	            hostTypes = HostTypes.Linux;
	        }
	    }
	    catch(Exception e)
	    {
	        initializeSoap();
	        
	        Util.error("MetaTrunxInterface Exception e = " + e);
	        throw e;
	    }
	}


	

	/**
	 * Resolves the service host, picks an address, creates a new stub and configures its timeouts
	 * and pooled HTTP client. Every failure path in the service methods calls this, so each
	 * failure causes a fresh lookup and may move later calls to a different address. Errors
	 * outside the lookup block are logged through Util.error and rethrown.
	 */
	public void initializeSoap() throws Exception
	{
	    try 
	    {

	        String svcAddress = "catalog.storage.example";

	        try 
	        {
                // If the name cannot be resolved, getAllByName throws, and the catch below falls
                // back to a URL built from the host name.
                serviceAddressesArray = InetAddress.getAllByName( svcAddress );
                
                for( int i = 0; i < serviceAddressesArray.length; i++ )
                {
                    InetAddress inets = serviceAddressesArray[i];
                    
                    // Prints each resolved name and address to standard output on every rebuild.
                    System.out.println("Name: " + inets.getHostName());
                    System.out.println("Addr: " + inets.getHostAddress());
                }
                
                Random random = new Random();
                
                // Saved so the loop below can insist on a different index from the one used by the
                // previous stub.
                int oldServiceCounter = serviceCounter;
                
                // pick a resolved address different from the one used last time
                if(  serviceAddressesArray != null && serviceAddressesArray.length > 1 )
                {
                    // Draws again until the index differs from the saved one. With two addresses
                    // and a previous index of 0, draws of 0 repeat until a 1 comes up; the length
                    // check above keeps this loop from running with a single address, where no
                    // other index exists.
                    while( serviceCounter == oldServiceCounter )
                    {
                        serviceCounter = random.nextInt( serviceAddressesArray.length );
                    }
                        
                    if( serviceCounter > serviceAddressesArray.length )
                    {
                        serviceCounter = serviceCounter % serviceAddressesArray.length;
                    }
                        
                    
                    // Builds the endpoint from the chosen numeric address rather than the host
                    // name, so each rebuild can target a different server behind the same name.
                    serviceAddress = new String("https://"+serviceAddressesArray[ serviceCounter ].getHostAddress()+ "/ese/trunx.asmx");
                    
                    serviceIPAddress = serviceAddressesArray[ serviceCounter ].getHostAddress();
                }
                else
                {
                    // With one address (or none), the endpoint uses the host name and
                    // serviceCounter is left unchanged.
                    serviceAddress = new String("https://catalog.storage.example/ese/trunx.asmx");
                    
                    serviceIPAddress = "catalog.storage.example";
                }

	            System.out.println("Meta Connecting to " + serviceAddress);
	        }
	        
	        catch(Exception ex)
	        {
	            // A failed lookup is printed and not rethrown; the stub is still built, using the
	            // host-name URL.
	            ex.printStackTrace();
	            
	            serviceAddress = new String("https://catalog.storage.example/ese/trunx.asmx");
	        }

	        // The new stub replaces the old one, and with it every option set on the old stub's
	        // client, including any proxy and custom timeout.
	        stub = new TrunxStub(serviceAddress);

        	// 5 * 60 * 1000 = 300000 milliseconds, five minutes, used below as the overall call
        	// timeout and, cast to int, as the socket and connection timeouts.
        	long TIMEOUT = 5 * 60 * 1000;    

	        // Failures while setting these options are printed and ignored, so the stub is used
	        // with whatever settings were applied.
	        try
	        {
	            Options options = stub._getServiceClient().getOptions();
	            options.setTimeOutInMilliSeconds( TIMEOUT );

	            // The Axis2 property that turns on chunked transfer encoding for request bodies.
	            options.setProperty( HTTPConstants.CHUNKED, Boolean.TRUE );

	            // Socket read and connection timeouts are given as Integer objects.
	            options.setProperty( HTTPConstants.SO_TIMEOUT, new Integer( (int)TIMEOUT ) );
	            options.setProperty( HTTPConstants.CONNECTION_TIMEOUT, new Integer( (int)TIMEOUT) );
	        }
	        catch( Exception ex )
	        {
	            ex.printStackTrace();
	        }
            
	        // Fetched again outside the try so that connection reuse is configured even if the
	        // timeout block failed.
	        Options options = stub._getServiceClient().getOptions();

	        
	        
	        // Together with CACHED_HTTP_CLIENT below, this has Axis2 send calls through the
	        // supplied HttpClient instead of creating its own.
	        options.setProperty( HTTPConstants.REUSE_HTTP_CLIENT, Boolean.TRUE );

	        options.setProperty( HTTPConstants.HEADER_CONNECTION_KEEPALIVE, Boolean.TRUE );
	        
	        // Created only on the first call and kept across rebuilds, so every stub built by this
	        // instance draws on one pool of at most 20 connections per host.
	        if( connectionManager == null )
	        {
	            connectionManager = new MultiThreadedHttpConnectionManager();
	            connectionManager.getParams().setDefaultMaxConnectionsPerHost(20);
	        }
	        MultiThreadedHttpConnectionManager manager = connectionManager;
	        // A new HttpClient is made per rebuild, but it sits on the shared connection manager.
	        HttpClient httpClient = new HttpClient( manager );
	        
	        // HTTP/1.1 is needed for the keep-alive and chunked transfer settings above.
	        httpClient.getParams().setVersion(HttpVersion.HTTP_1_1);
	        
	        options.setProperty( HTTPConstants.CACHED_HTTP_CLIENT, httpClient );
	    }
	    catch(Exception e)
	    {
	        Util.error("initializeSoap Exception e = " + e);
	        throw e;
	    }
	}


	/**
	 * Applies a proxy to the current stub only. The port is set only when positive, and
	 * credentials only when both user name and password are non-empty; a null user name or
	 * password throws NullPointerException from equals before the proxy is set.
	 */
	public void setProxy( String proxyName, int proxyPort, String userName, String password )
	{     
	    Options options = stub._getServiceClient().getOptions();
    	
	    HttpTransportProperties.ProxyProperties pp = new HttpTransportProperties.ProxyProperties();

	    pp.setProxyName( proxyName );

	    if( proxyPort > 0 )
	    {
	        pp.setProxyPort( proxyPort );
	    }

	    if( !userName.equals("") && !password.equals("") )
	    {
	        pp.setUserName( userName );
	        pp.setPassWord( password );
	    }

	    options.setProperty( HTTPConstants.PROXY, pp );
	}

	/**
	 * Converts seconds to milliseconds and applies them as socket, connection and overall
	 * timeouts; for example 30 becomes 30000. The int cast wraps for values above 2147483 seconds.
	 * A later rebuild resets all three to 300000 ms.
	 */
	public void setSoapTimeout( long timeoutSeconds ) throws Exception
	{
    	try
    	{
    	    long timeoutMilliSeconds = timeoutSeconds * 1000;
    		Options options = stub._getServiceClient().getOptions();

    		// The int value is autoboxed to Integer, matching the type initializeSoap stores for
    		// these properties.
    		options.setProperty( HTTPConstants.SO_TIMEOUT, (int)timeoutMilliSeconds );
    		options.setProperty( HTTPConstants.CONNECTION_TIMEOUT, (int)timeoutMilliSeconds );
    		
    		stub._getServiceClient().getOptions().setTimeOutInMilliSeconds( timeoutMilliSeconds );
       	}
    	catch(Exception e)
    	{
    		Util.error("setSoapTimeout Exception e = " + e);
    		throw e;
    	}
	}

	/**
	 * Sends the credentials and, on success, stores the returned session id in gSessionID for all
	 * later calls, then records the service host. A null result or null session id in the reply
	 * throws after the call, outside the catch, so the stub is not rebuilt in that case.
	 */
	public synchronized ResultObject Auth( AuthCredentials objAuth ) throws Exception
	{
		AuthResponse resultObj = null;

		Auth authParam = new Auth();
		authParam.setAc(objAuth);

	    try
	    {
	        resultObj = stub.Auth( authParam );
	    }
	    catch(Exception e)
	    {
	        initializeSoap();

	        Util.error("Auth Exception e = " + e);
	        throw e;
	    }

		ResultObject result = resultObj.getAuthResult();

		gSessionID = resultObj.getAuthResult().getGSessionID().getGuid();

		serviceInfo( gSessionID, result );

		return result;
	}
	
	/**
	 * Same flow as Auth with signed credentials: on success the returned session id replaces
	 * gSessionID and the result goes to serviceInfo.
	 */
	public synchronized ResultObject SignedAuth( SignedAuthCredentials signedAuthCredentials ) throws Exception
	{
		SignedAuthResponse resultObj = null;

		SignedAuth signedAuthParam = new SignedAuth();
		signedAuthParam.setSac( signedAuthCredentials );

	    try
	    {
	        resultObj = stub.SignedAuth( signedAuthParam );
	    }
	    catch(Exception e)
	    {
	        initializeSoap();

	        Util.error("SignedAuth Exception e = " + e);
	        throw e;
	    }

		ResultObject result = resultObj.getSignedAuthResult();

		gSessionID = resultObj.getSignedAuthResult().getGSessionID().getGuid();

		serviceInfo( gSessionID, result );

		return result;
	}

	/**
	 * Sends only the session id and returns the result without passing it to serviceInfo.
	 */
	public synchronized ResultObject getSubType() throws Exception
	{
		GetSubTypeResponse resultObj = null;
		GetSubType getSubTypeParam = new GetSubType();

		// The Guid is rebuilt from gSessionID on every call, so the id sent is always the one
		// stored at call time.
		Guid sessionID = new Guid();
		sessionID.setGuid( gSessionID );

		getSubTypeParam.setGSessionID( sessionID );

	    try
	    {
	        resultObj = stub.GetSubType( getSubTypeParam );
	    }
	    catch(Exception e)
	    {
	        initializeSoap();

	        Util.error("GetSubType Exception e = " + e);
	        throw e;
	    }
		
	    return resultObj.getGetSubTypeResult();
	}

	/**
	 * Sends only the session id and returns the usage object from the reply.
	 */
	public synchronized UsageObject GetCurrentUsage() throws Exception
	{
		GetCurrentUsageResponse resultObj = null;
		GetCurrentUsage getCurrentUsageParam = new GetCurrentUsage();

		Guid sessionID = new Guid();
		sessionID.setGuid( gSessionID );

		getCurrentUsageParam.setGSessionID( sessionID );

	    try
	    {
	        resultObj = stub.GetCurrentUsage( getCurrentUsageParam );
	    }
	    catch(Exception e)
	    {
	        initializeSoap();

	        Util.error("GetCurrentUsage Exception e = " + e);
	        throw e;
	    }
		
	    return resultObj.getGetCurrentUsageResult();
	}

	/**
	 * Sends the current session id and records the host, but gSessionID is not cleared, so later
	 * calls still send the old id until Auth, SignedAuth or setGSessionID replaces it.
	 */
	public synchronized ResultObject logout() throws Exception
	{
		LogoutResponse resultObj = null;
		Logout logoutParam = new Logout();

		Guid sessionID = new Guid();
		sessionID.setGuid( gSessionID );

		logoutParam.setGSessionID( sessionID );

	    try
	    {
	        resultObj = stub.Logout( logoutParam );
	    }
	    catch(Exception e)
	    {
	        initializeSoap();

	        Util.error("Logout Exception e = " + e);
	        throw e;
	    }
		
		ResultObject result = resultObj.getLogoutResult();

		serviceInfo( gSessionID, result );

		return result;
	}
	
	/**
	 * Lists the children of the given parent id and returns the ListResult directly, without the
	 * serviceInfo host check.
	 */
	public synchronized ListResult plist( String gParentID ) throws Exception
	{
		PlistResponse resultObj = null;
		
		Guid sessionID = new Guid();
		sessionID.setGuid( gSessionID );

		Guid parentID = new Guid();
		parentID.setGuid( gParentID );
		
		Plist pListParam = new Plist();
		pListParam.setGSessionID( sessionID );
		pListParam.setGParID( parentID );
		
		try
		{
			resultObj = stub.plist( pListParam );
		}
		catch(Exception e)
		{
			initializeSoap();

			Util.error("PList Exception e = " + e);
			throw e;
		}

		return resultObj.getPlistResult();
	}
	
	/**
	 * Sends session and parent id and unwraps the stub's numbered response type to its
	 * PListExtendedResponse result.
	 */
	public synchronized PListExtendedResponse pListExtended( String gParentID ) throws Exception
	{
		PListExtendedResponse6 resultObj = null;
		
		Guid sessionID = new Guid();
		sessionID.setGuid( gSessionID );

		Guid parentID = new Guid();
		parentID.setGuid( gParentID );
		
		PListExtended pListExtendedParam = new PListExtended();
		pListExtendedParam.setGSessionID( sessionID );
		pListExtendedParam.setGParID( parentID );
		
		try
		{
			resultObj = stub.pListExtended( pListExtendedParam );
		}
		catch(Exception e)
		{
			initializeSoap();

			Util.error("pListExtended Exception e = " + e);
			throw e;
		}

		return resultObj.getPListExtendedResult();
	}
	
	/**
	 * Same request shape as pListExtended, using the "all" variant of the call; both return a
	 * PListExtendedResponse.
	 */
	public synchronized PListExtendedResponse pListAllExtended( String gParentID ) throws Exception
	{
	    PListAllExtendedResponse resultObj = null;
		
		Guid sessionID = new Guid();
		sessionID.setGuid( gSessionID );

		Guid parentID = new Guid();
		parentID.setGuid( gParentID );
		
		PListAllExtended pListAllExtendedParam = new PListAllExtended();
		pListAllExtendedParam.setGSessionID( sessionID );
		pListAllExtendedParam.setGParID( parentID );
		
		try
		{
			resultObj = stub.pListAllExtended( pListAllExtendedParam );
		}
		catch(Exception e)
		{
			initializeSoap();

			Util.error("pListAllExtended Exception e = " + e);
			throw e;
		}

		return resultObj.getPListAllExtendedResult();
	}
	
    /**
     * Passes the caller's Calendar as the starting point for the events requested; it is used
     * without changes.
     */
    public synchronized GetSyncEventsResponse getSyncEvents( Calendar dtFrom ) throws Exception
    {
        GetSyncEventsResponse8 resultObj = null;

        Guid sessionID = new Guid();
        sessionID.setGuid( gSessionID );

        GetSyncEvents getSyncEventsParam = new GetSyncEvents();
        getSyncEventsParam.setGSessionID( sessionID );
        getSyncEventsParam.setDtFrom( dtFrom );

        try
        {
            resultObj = stub.getSyncEvents( getSyncEventsParam );
        }
        catch(Exception e)
        {
            initializeSoap();

            Util.error("getSyncEvents Exception e = " + e);
            throw e;
        }

        return resultObj.getGetSyncEventsResult();
    }

    /**
     * Requests sync events for the given numeric event id instead of a start time.
     */
    public synchronized GetSyncEventsResponse getSyncEventsByID( long eventID ) throws Exception
    {
        GetSyncEventsByIDResponse resultObj = null;

        Guid sessionID = new Guid();
        sessionID.setGuid( gSessionID );

        GetSyncEventsByID getSyncEventsByIDParam = new GetSyncEventsByID();
        getSyncEventsByIDParam.setGSessionID( sessionID );
        getSyncEventsByIDParam.setId( eventID );

        try
        {
            resultObj = stub.getSyncEventsByID( getSyncEventsByIDParam );
        }
        catch(Exception e)
        {
            initializeSoap();

            Util.error("getSyncEventsByID Exception e = " + e);
            throw e;
        }

        return resultObj.getGetSyncEventsByIDResult();
    }
	
    /**
     * Sends the object id, the sharee email and the permission value unchanged; the result is an
     * XResponse, not a ResultObject, and is not checked by serviceInfo.
     */
    public synchronized XResponse CreateSyncShare( String gObjID, final String strShareeEmail, int iPermissions ) throws Exception
    {
        CreateSyncShareResponse resultObj = null;

        Guid sessionID = new Guid();
        sessionID.setGuid( gSessionID );

        Guid sharedObjectID = new Guid();
        sharedObjectID.setGuid( gObjID );

        CreateSyncShare createSyncShare = new CreateSyncShare();
        createSyncShare.setGSessionID( sessionID );
        createSyncShare.setGObjID( sharedObjectID );
        createSyncShare.setStrEmail( strShareeEmail );
        createSyncShare.setIPermissions( iPermissions);

        try
        {
            resultObj = stub.CreateSyncShare(createSyncShare);
        }
        catch(Exception e)
        {
            initializeSoap();

            Util.error("CreateSyncShare Exception e = " + e);
            throw e;
        }

        return resultObj.getCreateSyncShareResult();
    }

    /**
     * Changes the state of a share given by its numeric id to the caller's new state value.
     */
    public synchronized XResponse updateSyncShareState( int iShareID, int iNewState ) throws Exception
    {
        UpdateSyncShareStateResponse resultObj = null;

        Guid sessionID = new Guid();
        sessionID.setGuid( gSessionID );

        UpdateSyncShareState updateSyncShareStateParam = new UpdateSyncShareState();
        updateSyncShareStateParam.setGSessionID( sessionID );
        updateSyncShareStateParam.setIShareID( iShareID );
        updateSyncShareStateParam.setINewState( iNewState );

        try
        {
            resultObj = stub.UpdateSyncShareState( updateSyncShareStateParam );
        }
        catch(Exception e)
        {
            initializeSoap();

            Util.error("updateSyncShareState Exception e = " + e);
            throw e;
        }

        return resultObj.getUpdateSyncShareStateResult();
    }

    /**
     * Sends only the session id and unwraps the stub's numbered response type to the list of
     * shares.
     */
    public synchronized ListSyncSharesResponse listSyncShares() throws Exception
    {
        ListSyncSharesResponse3 resultObj = null;

        Guid sessionID = new Guid();
        sessionID.setGuid( gSessionID );

        ListSyncShares listSyncSharesParam = new ListSyncShares();
        listSyncSharesParam.setGSessionID( sessionID );

        try
        {
            resultObj = stub.ListSyncShares( listSyncSharesParam );
        }
        catch(Exception e)
        {
            initializeSoap();

            Util.error("listSyncShares Exception e = " + e);
            throw e;
        }

        return resultObj.getListSyncSharesResult();
    }

    /**
     * Copies share id, permissions, sharer node and access key from the entry into the request; a
     * null entry throws NullPointerException before any network call, so the stub is not rebuilt
     * then.
     */
    public synchronized ListForSyncShareResponse ListAllExtendedForSyncShare( String gParentID, final ListForSyncShareItem syncShareEntry ) throws Exception
    {
        ListForSyncShareResponse0 resultObj = null;

        Guid sessionID = new Guid();
        sessionID.setGuid( gSessionID );

        Guid parentID = new Guid();
        parentID.setGuid( gParentID );

        ListForSyncShare listForSyncShareParam = new ListForSyncShare();
        listForSyncShareParam.setGSessionID( sessionID );
        listForSyncShareParam.setGParID( parentID );
        listForSyncShareParam.setIShareID( syncShareEntry.getIShareID() );
        listForSyncShareParam.setIPermissions( syncShareEntry.getIPermissions() );
        listForSyncShareParam.setIShareNode( syncShareEntry.getISharerNode() );
        listForSyncShareParam.setStrAccessKey( syncShareEntry.getStrAccessKey() );

        try
        {
            resultObj = stub.ListForSyncShare( listForSyncShareParam );
        }
        catch(Exception e)
        {
            initializeSoap();

            Util.error( "ListAllExtendedForSyncShare Exception e = " + e );
            throw e;
        }

        return resultObj.getListForSyncShareResult();
    }

    /**
     * Same share fields as ListAllExtendedForSyncShare plus an object id; returns the inner
     * extended list taken with getLoe.
     */
    public synchronized ListObjectExtended listObjectInfoForSyncShare( String gObjID, String gParentID, final ListForSyncShareItem syncShareEntry ) throws Exception
    {
        ListObjectInfoForSyncShareResponse resultObj = null;

        Guid sessionID = new Guid();
        sessionID.setGuid( gSessionID );

        Guid objectID = new Guid();
        objectID.setGuid( gObjID );

        Guid parentID = new Guid();
        parentID.setGuid( gParentID );

        ListObjectInfoForSyncShare listObjectInfoForSyncShareParam = new ListObjectInfoForSyncShare();
        listObjectInfoForSyncShareParam.setGSessionID( sessionID );
        listObjectInfoForSyncShareParam.setGObjID( objectID );
        listObjectInfoForSyncShareParam.setGParID( parentID );
        listObjectInfoForSyncShareParam.setIShareID( syncShareEntry.getIShareID() );
        listObjectInfoForSyncShareParam.setIPermissions( syncShareEntry.getIPermissions() );
        listObjectInfoForSyncShareParam.setIShareNode( syncShareEntry.getISharerNode() );
        listObjectInfoForSyncShareParam.setStrAccessKey( syncShareEntry.getStrAccessKey() );

        try
        {
            resultObj = stub.ListObjectInfoForSyncShare( listObjectInfoForSyncShareParam );
        }
        catch(Exception e)
        {
            initializeSoap();

            Util.error("listObjectInfoForSyncShare Exception e = " + e);
            throw e;
        }

        return resultObj.getListObjectInfoForSyncShareResult().getLoe();
    }

    /**
     * Besides the share fields, sends the fixed protocol code held in PROTOCOL_CODE_REST on every
     * call.
     */
    public synchronized ResultObject GetObjectInfoForSyncShare( String strObjID, final ListForSyncShareItem syncShareEntry ) throws Exception
    {
        GetObjectInfoForSyncShareResponse resultObj = null;

        Guid sessionID = new Guid();
        sessionID.setGuid( gSessionID );

        Guid gObjID = new Guid();
        gObjID.setGuid( strObjID );

        GetObjectInfoForSyncShare getObjectInfoForSyncShareParam = new GetObjectInfoForSyncShare();
        getObjectInfoForSyncShareParam.setGSessionID( sessionID );
        getObjectInfoForSyncShareParam.setGObjID( gObjID );
        
        final int PROTOCOL_CODE_REST = 200;
        getObjectInfoForSyncShareParam.setIProtoID( PROTOCOL_CODE_REST );
        getObjectInfoForSyncShareParam.setIShareID( syncShareEntry.getIShareID() );
        getObjectInfoForSyncShareParam.setIPermissions( syncShareEntry.getIPermissions() );
        getObjectInfoForSyncShareParam.setIShareNode( syncShareEntry.getISharerNode() );
        getObjectInfoForSyncShareParam.setStrAccessKey( syncShareEntry.getStrAccessKey() );

        try
        {
            resultObj = stub.GetObjectInfoForSyncShare( getObjectInfoForSyncShareParam );
        }
        catch(Exception e)
        {
            initializeSoap();

            Util.error("GetObjectInfoForSyncShare Exception e = " + e);
            throw e;
        }

        return resultObj.getGetObjectInfoForSyncShareResult();
    }

    /**
     * Sends the working object with the share fields and object state; unlike most calls here, no
     * session Guid is placed on the request.
     */
    public synchronized ResultObject CreateForSyncShare( final WorkingObject workingObject, int iObjState, final ListForSyncShareItem syncShareEntry ) throws Exception
    {
        CreateForSyncShareResponse resultObj = null;

        Guid sessionID = new Guid();
        sessionID.setGuid( gSessionID );
        
        CreateForSyncShare createForSyncShareParam = new CreateForSyncShare();
        createForSyncShareParam.setWo( workingObject );
        createForSyncShareParam.setIShareID( syncShareEntry.getIShareID() );
        createForSyncShareParam.setIPermissions( syncShareEntry.getIPermissions() );
        createForSyncShareParam.setIShareNode( syncShareEntry.getISharerNode() );
        createForSyncShareParam.setStrAccessKey( syncShareEntry.getStrAccessKey() );
        createForSyncShareParam.setIObjState( iObjState );

        try
        {
            resultObj = stub.CreateForSyncShare( createForSyncShareParam );
        }
        catch(Exception e)
        {
            initializeSoap();

            Util.error("CreateForSyncShare Exception e = " + e);
            throw e;
        }

        return resultObj.getCreateForSyncShareResult();
    }

    /**
     * The hash bytes are wrapped in a ByteArrayDataSource and DataHandler so the stub sends them
     * as binary data; the share fields come from the entry as in the other share calls.
     */
    public synchronized ResultObject setPutStatusForSyncShare( final WorkingObject wo, boolean success, byte[] bS3Key, final String message, int iObjState, final ListForSyncShareItem syncShareEntry ) throws Exception
    {
        SetPutStatusForSyncShareResponse resultObj = null;

        SetPutStatusForSyncShare setPutStatusForSyncShareParam = new SetPutStatusForSyncShare();
        setPutStatusForSyncShareParam.setWo( wo );
        setPutStatusForSyncShareParam.setBSuccess( success );
        
        ByteArrayDataSource ds = new ByteArrayDataSource( bS3Key );

        DataHandler dataHandler = new DataHandler(ds);

        setPutStatusForSyncShareParam.setHash( dataHandler );
        
        setPutStatusForSyncShareParam.setIObjState( iObjState );
        setPutStatusForSyncShareParam.setIShareID( syncShareEntry.getIShareID() );
        setPutStatusForSyncShareParam.setIPermissions( syncShareEntry.getIPermissions() );
        setPutStatusForSyncShareParam.setIShareNode( syncShareEntry.getISharerNode() );
        setPutStatusForSyncShareParam.setStrAccessKey( syncShareEntry.getStrAccessKey() );

        try
        {
            resultObj = stub.SetPutStatusForSyncShare( setPutStatusForSyncShareParam );
        }
        catch(Exception e)
        {
            initializeSoap();

            Util.error("setPutStatusForSyncShare Exception e = " + e);
            throw e;
        }

        return resultObj.getSetPutStatusForSyncShareResult();
    }

    /**
     * Changes one object's state within a share, identified by object and parent ids plus the
     * share fields.
     */
    public synchronized XResponse ChangeObjectStateForSyncShare( String gObjID, String gParID, int iObjState, final ListForSyncShareItem syncShareEntry  ) throws Exception
    {
        ChangeObjectStateForSyncShareResponse resultObj = null;

        Guid sessionID = new Guid();
        sessionID.setGuid( gSessionID );

        Guid objectID = new Guid();
        objectID.setGuid( gObjID );

        Guid parentID = new Guid();
        parentID.setGuid( gParID );

        ChangeObjectStateForSyncShare changeObjectStateForSyncShareParam = new ChangeObjectStateForSyncShare();
        changeObjectStateForSyncShareParam.setGSessionID( sessionID );
        changeObjectStateForSyncShareParam.setGObjID( objectID );
        changeObjectStateForSyncShareParam.setGParID( parentID );
        changeObjectStateForSyncShareParam.setIObjState( iObjState );
        changeObjectStateForSyncShareParam.setIShareID( syncShareEntry.getIShareID() );
        changeObjectStateForSyncShareParam.setIPermissions( syncShareEntry.getIPermissions() );
        changeObjectStateForSyncShareParam.setIShareNode( syncShareEntry.getISharerNode() );
        changeObjectStateForSyncShareParam.setStrAccessKey( syncShareEntry.getStrAccessKey() );

        try
        {
            resultObj = stub.ChangeObjectStateForSyncShare( changeObjectStateForSyncShareParam );
        }
        catch(Exception e)
        {
            initializeSoap();

            Util.error("ChangeObjectStateForSyncShare Exception e = " + e);
            throw e;
        }

        return resultObj.getChangeObjectStateForSyncShareResult();
    }

    /**
     * Takes a SyncShareEntry, whose share id accessor is getIShareId, rather than the
     * ListForSyncShareItem used by the other share calls.
     */
    public synchronized ResultObject deleteForSyncShare( String strObjID, final SyncShareEntry syncShareEntry ) throws Exception
    {
        DeleteForSyncShareResponse resultObj = null;

        Guid sessionID = new Guid();
        sessionID.setGuid( gSessionID );

        Guid gObjID = new Guid();
        gObjID.setGuid( strObjID );

        DeleteForSyncShare deleteForSyncShareParam = new DeleteForSyncShare();
        deleteForSyncShareParam.setGSessionID( sessionID );
        deleteForSyncShareParam.setGObjID( gObjID );
        deleteForSyncShareParam.setIShareID( syncShareEntry.getIShareId() );
        deleteForSyncShareParam.setIPermissions( syncShareEntry.getIPermissions() );
        deleteForSyncShareParam.setIShareNode( syncShareEntry.getISharerNode() );
        deleteForSyncShareParam.setStrAccessKey( syncShareEntry.getStrAccessKey() );

        try
        {
            resultObj = stub.DeleteForSyncShare( deleteForSyncShareParam );
        }
        catch(Exception e)
        {
            initializeSoap();

            Util.error("deleteForSyncShare Exception e = " + e);
            throw e;
        }

        return resultObj.getDeleteForSyncShareResult();
    }
	
	/**
	 * Lists children of the parent id and passes the result to serviceInfo so the responding host
	 * is compared with the first one seen.
	 */
	public synchronized ResultObject list( String gParentID ) throws Exception
	{
		ListResponse resultObj = null;
		
		Guid sessionID = new Guid();
		sessionID.setGuid( gSessionID );

		Guid parentID = new Guid();
		parentID.setGuid( gParentID );
		
		List listParam = new List();
		listParam.setGSessionID( sessionID );
		listParam.setGParentID( parentID );
		
		try
		{
			resultObj = stub.List( listParam );
		}
		catch(Exception e)
		{
			initializeSoap();

			Util.error("List Exception e = " + e);
			throw e;
		}

		ResultObject result = resultObj.getListResult();
		
		serviceInfo( gSessionID, result );
		
		return result;
	}
	
    /**
     * Sends the filter string unchanged with the session id.
     */
    public synchronized ResultObject search( String filter ) throws Exception
    {
        SearchResponse resultObj = null;

        Search searchParam = new Search();
        Guid sessionID = new Guid();
        sessionID.setGuid( gSessionID );
        
        searchParam.setGSessionID( sessionID );
        searchParam.setFilter( filter );

        try
        {
            resultObj = stub.Search( searchParam );
        }
        catch(Exception e)
        {
            initializeSoap();

            Util.error("Search Exception e = " + e);
            throw e;
        }

        return resultObj.getSearchResult();
    }

    /**
     * Lists trashed items under the parent id and records the responding host through serviceInfo.
     */
    public synchronized ResultObject listTrash( String gParentID ) throws Exception
    {
        ListTrashResponse resultObj = null;
        
        Guid sessionID = new Guid();
        sessionID.setGuid( gSessionID );
        
        Guid parentID = new Guid();
        parentID.setGuid( gParentID );
        
        ListTrash listTrashParam = new ListTrash();
        listTrashParam.setGSessionID( sessionID );
        listTrashParam.setGParID( parentID );
        
        try
        {
            resultObj = stub.ListTrash( listTrashParam );
        }
        catch(Exception e)
        {
            initializeSoap();

            Util.error("ListTrash Exception e = " + e);
            throw e;
        }

        ResultObject result = resultObj.getListTrashResult();
        
        serviceInfo( gSessionID, result );
        
        return result;
    }
	
    /**
     * Returns the trash listing as a ListResult without the serviceInfo host check.
     */
    public synchronized ListResult plistTrash( String gParentID ) throws Exception
    {
        PListTrashResponse resultObj = null;
        
        Guid sessionID = new Guid();
        sessionID.setGuid( gSessionID );
        
        Guid parentID = new Guid();
        parentID.setGuid("00000000-0000-0000-0000-000000000000");
        
        PListTrash plistTrashParam = new PListTrash();
        plistTrashParam.setGSessionID( sessionID );
        plistTrashParam.setGParID( parentID );
        
        try
        {
            resultObj = stub.pListTrash( plistTrashParam );
        }
        catch(Exception e)
        {
            initializeSoap();

            Util.error("PListTrash Exception e = " + e);
            throw e;
        }

        return resultObj.getPListTrashResult();
    }
    
    /**
     * Empties the trash for the current session and records the responding host.
     */
    public synchronized ResultObject emptyTrash() throws Exception
    {
        EmptyTrashResponse resultObj = null;
        
        Guid sessionID = new Guid();
        sessionID.setGuid( gSessionID );
        
        EmptyTrash EmptyTrashParam = new EmptyTrash();
        EmptyTrashParam.setGSessionID( sessionID );
        
        try
        {
            resultObj = stub.EmptyTrash( EmptyTrashParam );
        }
        catch(Exception e)
        {
            initializeSoap();

            Util.error("EmptyTrah Exception e = " + e);
            throw e;
        }

        ResultObject result = resultObj.getEmptyTrashResult();
        
        serviceInfo( gSessionID, result );

        return result;
    }

    /**
     * The caller's object id is sent in the GObjID field, even though the local Guid is named
     * parentID.
     */
    public synchronized ResultObject listVersions( String objectID ) throws Exception
    {
        ListVersionsResponse resultObj = null;

        Guid sessionID = new Guid();
        sessionID.setGuid( gSessionID );

        Guid parentID = new Guid();
        parentID.setGuid( objectID );

        ListVersions listParam = new ListVersions();
        listParam.setGSessionID( sessionID );
        listParam.setGObjID( parentID );

        try
        {
            resultObj = stub.ListVersions( listParam );
        }
        catch(Exception e)
        {
            initializeSoap();

            Util.error("ListVersions Exception e = " + e);
            throw e;
        }

        ResultObject result = resultObj.getListVersionsResult();

        serviceInfo( gSessionID, result );

        return result;
    }

    /**
     * Looks up the latest full backup by parent id and name, returning the extended object-info
     * response.
     */
    public synchronized PListObjInfoExtendedResponse pListLatestFullBackupByName( final String parentGuid, final String strName ) throws Exception
    {
        PListLatestFullBackupByNameResponse resultObj = null;

        Guid sessionID = new Guid();
        sessionID.setGuid( gSessionID );

        Guid parentID = new Guid();
        parentID.setGuid( parentGuid );

        PListLatestFullBackupByName param= new PListLatestFullBackupByName();
        
        param.setGSessionID( sessionID );
        param.setGParID( parentID );
        param.setStrName( strName );
        
        try
        {
            resultObj = stub.pListLatestFullBackupByName( param );
        }
        catch(Exception e)
        {
            initializeSoap();

            Util.error("pListLatestFullBackupByName Exception e = " + e);
            throw e;
        }

        return resultObj.getPListLatestFullBackupByNameResult();
    }
	
	/**
	 * Same lookup as the by-name variant, identified by object id instead of name.
	 */
	public synchronized PListObjInfoExtendedResponse pListLatestFullBackupByOID( final String parentGuid, final String objGuid ) throws Exception
	{
		PListLatestFullBackupByOIDResponse resultObj = null;
		
		Guid sessionID = new Guid();
		sessionID.setGuid( gSessionID );

		Guid parentID = new Guid();
		parentID.setGuid( parentGuid );
		
		Guid objID = new Guid();
        objID.setGuid( objGuid );

		PListLatestFullBackupByOID param= new PListLatestFullBackupByOID();
		
		param.setGSessionID( sessionID );
		param.setGParID( parentID );
		param.setGObjID( objID );
		
		try
		{
			resultObj = stub.pListLatestFullBackupByOID( param );
		}
		catch(Exception e)
		{
			initializeSoap();

			Util.error("pListLatestFullBackupByOID Exception e = " + e);
			throw e;
		}

		return resultObj.getPListLatestFullBackupByOIDResult();
	}
	
    /**
     * The given id is sent in the GObjID field of the request, not as a parent field.
     */
    public synchronized ResultObject listObjectInfo( String gParentID ) throws Exception
    {
        ListObjectInfoResponse resultObj = null;

        Guid sessionID = new Guid();
        sessionID.setGuid( gSessionID );

        Guid parentID = new Guid();
        parentID.setGuid( gParentID );

        ListObjectInfo listObjectInfoParam = new ListObjectInfo();
        listObjectInfoParam.setGSessionID( sessionID );
        listObjectInfoParam.setGObjID( parentID );

        try
        {
            resultObj = stub.ListObjectInfo( listObjectInfoParam );
        }
        catch(Exception e)
        {
            initializeSoap();

            Util.error("ListObjectInfo Exception e = " + e);
            throw e;
        }

        ResultObject result = resultObj.getListObjectInfoResult();

        serviceInfo( gSessionID, result );

        return result;
    }

	/**
	 * Unwraps the numbered response type and returns the inner extended list taken with getLoe.
	 */
	public synchronized ListObjectExtended listObjectInfoExtended( String gParentID ) throws Exception
	{
        PListObjInfoExtendedResponse12 resultObj = null;
		
		Guid sessionID = new Guid();
		sessionID.setGuid( gSessionID );

		Guid parentID = new Guid();
		parentID.setGuid( gParentID );
		
		PListObjInfoExtended listObjectInfoParam = new PListObjInfoExtended();
		listObjectInfoParam.setGSessionID( sessionID );
		listObjectInfoParam.setGObjID( parentID );
	
	    try
	    {
	        resultObj = stub.pListObjInfoExtended( listObjectInfoParam );
	    }
	    catch(Exception e)
	    {
	        initializeSoap();

	        Util.error("listObjectInfoExtended Exception e = " + e);
	        throw e;
	    }

	    return resultObj.getPListObjInfoExtendedResult().getLoe();
	}

	/**
	 * The session id passed to serviceInfo is taken from the working object, not from gSessionID,
	 * so it reflects whatever session the caller put on wo.
	 */
	public synchronized ResultObject create( WorkingObject wo, int iObjState ) throws Exception
	{
		Create2Response resultObj = null;

		Create2 createParam = new Create2();
		createParam.setWo( wo );
		createParam.setIObjState( iObjState );

	    try
	    {
	        resultObj = stub.Create2( createParam );
	    }
	    catch(Exception e)
	    {
	        initializeSoap();

	        Util.error("Create Exception e = " + e);
	        throw e;
	    }

		ResultObject result = resultObj.getCreate2Result();

		serviceInfo( wo.getGSessionID().getGuid(), result );

		return result;
	}

	/**
	 * Sends the object type with the id; the result goes to serviceInfo.
	 */
	public synchronized ResultObject delete( String gObjID, int iObjType ) throws Exception
	{
		DeleteResponse resultObj = null;

		Guid sessionID = new Guid();
		sessionID.setGuid( gSessionID );

		Guid objectID = new Guid();
		objectID.setGuid( gObjID );

		Delete deleteParam = new Delete();
		deleteParam.setGSessionID( sessionID );
		deleteParam.setGObjID( objectID );
		deleteParam.setIObjType( iObjType );

	    try
	    {
	        resultObj = stub.Delete( deleteParam );
	    }
	    catch(Exception e)
	    {
	        initializeSoap();

	        Util.error("Delete Exception e = " + e);
	        throw e;
	    }

		ResultObject result = resultObj.getDeleteResult();

		serviceInfo( gSessionID, result );

		return result;
	}

	/**
	 * Unlike most calls here, a failure is logged and rethrown without rebuilding the stub.
	 */
	public synchronized ResultObject undelete( String gObjID ) throws Exception
	{
		UndeleteResponse resultObj = null;

		Guid sessionID = new Guid();
		sessionID.setGuid( gSessionID );

		Guid objectID = new Guid();
		objectID.setGuid( gObjID );

		Undelete undeleteParam = new Undelete();
		undeleteParam.setGSessionID( sessionID );
		undeleteParam.setGObjID( objectID );
		
		try
		{
		    resultObj = stub.Undelete( undeleteParam );
		}
		catch(Exception e)
		{
		    Util.error("Undelete Exception e = " + e);
		    throw e;
		}

		ResultObject result = resultObj.getUndeleteResult();

		serviceInfo( gSessionID, result );
		
		return result;
	}

	/**
	 * Moves the object under the new parent id and records the responding host.
	 */
	public synchronized ResultObject move( String gObjID, String gNewParentID ) throws Exception
	{
		MoveResponse resultObj = null;

		Guid sessionID = new Guid();
		sessionID.setGuid( gSessionID );

		Guid objectID = new Guid();
		objectID.setGuid( gObjID );

		Guid newParentID = new Guid();
		newParentID.setGuid( gNewParentID );

		Move moveParam = new Move();
		moveParam.setGSessionID( sessionID );
		moveParam.setGObjID( objectID );
		moveParam.setGNewParentID( newParentID );
		
	    try
	    {
	        resultObj = stub.Move( moveParam );
	    }
	    catch(Exception e)
	    {
	        initializeSoap();

	        Util.error("Move Exception e = " + e);
	        throw e;
	    }

		ResultObject result = resultObj.getMoveResult();

		serviceInfo( gSessionID, result );

		return result;
	}

	/**
	 * Sends the new name unchanged with the object id.
	 */
	public synchronized ResultObject rename( String gObjID, String newName ) throws Exception
	{
		RenameResponse resultObj = null;

		Guid sessionID = new Guid();
		sessionID.setGuid( gSessionID );

		Guid objectID = new Guid();
		objectID.setGuid( gObjID );

		Rename renameParam = new Rename();
		renameParam.setGSessionID( sessionID );
		renameParam.setGObjID( objectID );
		renameParam.setStrName( newName );

		try
	    {
	        resultObj = stub.Rename( renameParam );
	    }
	    catch(Exception e)
	    {
	        initializeSoap();

	        Util.error("Rename Exception e = " + e);
	        throw e;
	    }

		ResultObject result = resultObj.getRenameResult();

		serviceInfo( gSessionID, result );

		return result;
	}

	/**
	 * Uploads one working fragment synchronously; the session id for serviceInfo comes from the
	 * fragment.
	 */
	public synchronized ResultObject put( WorkingFragment wf ) throws Exception
	{
		PutResponse resultObj = null;

		Put putParam = new Put();
		putParam.setWf( wf );

	    try
	    {
	        resultObj = stub.Put( putParam );
	    }
	    catch(Exception e)
	    {
	        initializeSoap();

	        Util.error("Put Exception e = " + e);
	        throw e;
	    }

		ResultObject result = resultObj.getPutResult();

		serviceInfo( wf.getGSessionID().getGuid(), result );

		return result;
	}
	
	/**
	 * Issues the same Put call as put; only the logged message differs.
	 */
	public synchronized ResultObject sendPacket( WorkingFragment wf ) throws Exception
	{
		PutResponse resultObj = null;

		Put putParam = new Put();
		putParam.setWf(wf);

	    try
	    {
	        resultObj = stub.Put( putParam );
	    }
	    catch(Exception e)
	    {
	        initializeSoap();

	        Util.error("SendPacket Exception e = " + e);
	        throw e;
	    }

	    ResultObject result = resultObj.getPutResult();

		serviceInfo( wf.getGSessionID().getGuid(), result );

		return result;
	}

	/**
	 * Sends the fragment with its hash attached as binary data through a DataHandler, then checks
	 * the responding host using the fragment's session id.
	 */
	public synchronized ResultObject rangePut( WorkingFragment wf, byte[] hash ) throws Exception
	{
		RangePutResponse resultObj = null;
		RangePut rangePutParam = new RangePut();

		rangePutParam.setWf( wf );

		ByteArrayDataSource ds = new ByteArrayDataSource( hash );

		DataHandler dataHandler = new DataHandler(ds);

		rangePutParam.setHash( dataHandler );
		
		try
		{
			resultObj = stub.RangePut( rangePutParam );
		}
		catch(Exception e)
		{
			initializeSoap();

			Util.error("RangePut Exception e = " + e);
		    throw e;
		}

		ResultObject result = resultObj.getRangePutResult();

		serviceInfo( wf.getGSessionID().getGuid(), result );

		return result;
	}
	
   /**
    * Starts the upload and returns at once; the reply goes to the shared callback, so only
    * failures raised while starting the call reach this catch.
    */
   public synchronized void asyncRangePut( WorkingFragment wf, byte[] hash ) throws Exception
    {
        RangePutResponse resultObj = null;
        RangePut rangePutParam = new RangePut();

        rangePutParam.setWf( wf );

        ByteArrayDataSource ds = new ByteArrayDataSource( hash );

        DataHandler dataHandler = new DataHandler(ds);

        rangePutParam.setHash( dataHandler );
        
        try
        {
            stub.startRangePut( rangePutParam, callback );
        }
        catch(Exception e)
        {
            initializeSoap();

            Util.error("Start RangePut Exception e = " + e);
            throw e;
        }
    }
	
	/**
	 * Sends the session and object id, then records the responding host.
	 */
	public synchronized ResultObject getPutStatus( String gObjID, int iObjState) throws Exception
	{
		GetPutStatusResponse resultObj = null;

		Guid sessionID = new Guid();
		sessionID.setGuid( gSessionID );

		Guid objectID = new Guid();
		objectID.setGuid( gObjID );

		GetPutStatus getPutStatusParam = new GetPutStatus();
		getPutStatusParam.setGSessionID( sessionID );
		getPutStatusParam.setGObjID( objectID );

		try
		{
			resultObj = stub.GetPutStatus( getPutStatusParam );
		}
		catch(Exception e)
		{
			initializeSoap();

			Util.error("GetPutStatus Exception e = " + e);
			throw e;
		}
		
		ResultObject result = resultObj.getGetPutStatusResult();

		serviceInfo( gSessionID, result );

		return result;
	}
	
	/**
	 * Sends success flag, message, working object, object state and the hash bytes as binary data;
	 * the host check uses gSessionID, not the session on wo.
	 */
	public synchronized ResultObject setPutStatus( WorkingObject wo, boolean success, byte[] bS3Key, final String message, int iObjState ) throws Exception
	{
		SetPutStatus2Response resultObj = null;

		SetPutStatus2 setPutStatusParam = new SetPutStatus2();

		setPutStatusParam.setBSuccess( success );
		setPutStatusParam.setSMessage( message );
		
		setPutStatusParam.setWo( wo );
		setPutStatusParam.setIObjState( iObjState );
		
		ByteArrayDataSource ds = new ByteArrayDataSource( bS3Key );

		DataHandler dataHandler = new DataHandler(ds);

		setPutStatusParam.setHash( dataHandler );
		
		try
		{
			resultObj = stub.SetPutStatus2( setPutStatusParam );
		}
		catch(Exception e)
		{
			initializeSoap();

			Util.error("SetPutStatus Exception e = " + e);
			throw e;
		}
		
		ResultObject result = resultObj.getSetPutStatus2Result();

		serviceInfo( gSessionID, result );

		return result;
	}

	/**
	 * Fetches the object by id and records the responding host.
	 */
	public synchronized ResultObject get( String gObjID ) throws Exception
	{
		GetResponse resultObj = null;

		Guid sessionID = new Guid();
		sessionID.setGuid( gSessionID );

		Guid objectID = new Guid();
		objectID.setGuid( gObjID );

		Get getParam = new Get();
		getParam.setGSessionID( sessionID );
		getParam.setGObjID( objectID );

		try
		{
		    resultObj = stub.Get( getParam );
		}
		catch(Exception e)
		{
		    initializeSoap();

		    Util.error("Get Exception e = " + e);
		    throw e;
		}

		ResultObject result = resultObj.getGetResult();

		serviceInfo( gSessionID, result );

		return result;
	}

	/**
	 * Sends start offset, count and fragment id; the fragment id travels in the request's Id
	 * field.
	 */
	public synchronized ResultObject rangeGet( String gObjID, long startByte, int count, int fragmentID) throws Exception
	{
		RangeGetResponse resultObj = null;

		Guid sessionID = new Guid();
		sessionID.setGuid( gSessionID );

		Guid objectID = new Guid();
		objectID.setGuid( gObjID );

		RangeGet rangeGetParam = new RangeGet();

		rangeGetParam.setGSessionID( sessionID );
		rangeGetParam.setGObjID( objectID );

		rangeGetParam.setStartbyte( startByte );
		rangeGetParam.setCount( count );
		rangeGetParam.setId( fragmentID );

		try
		{
		    resultObj = stub.RangeGet( rangeGetParam );
		}
		catch(Exception e)
		{
		    initializeSoap();

		    Util.error("RangeGet Exception e = " + e);
		    throw e;
		}

		ResultObject result = resultObj.getRangeGetResult();

		serviceInfo( gSessionID, result );

		return result;
	}
	
    /**
     * Same request as rangeGet, but started asynchronously with the reply delivered to the shared
     * callback.
     */
    public synchronized void asyncRangeGet( String gObjID, long startByte, int count, int fragmentID ) throws Exception
    {
        Guid sessionID = new Guid();
        sessionID.setGuid( gSessionID );

        Guid objectID = new Guid();
        objectID.setGuid( gObjID );

        RangeGet rangeGetParam = new RangeGet();

        rangeGetParam.setGSessionID( sessionID );
        rangeGetParam.setGObjID( objectID );

        rangeGetParam.setStartbyte( startByte );
        rangeGetParam.setCount( count );
        rangeGetParam.setId( fragmentID );

        try
        {
            stub.startRangeGet( rangeGetParam, callback );
        }
        catch(Exception e)
        {
            initializeSoap();

            Util.error("StartRangeGet Exception e = " + e);
            throw e;
        }
    }

	/**
	 * Fetches object metadata by id and records the responding host.
	 */
	public synchronized ResultObject getObjectInfo( String gObjID ) throws Exception
	{
		GetObjectInfoResponse resultObj = null;

		Guid sessionID = new Guid();
		sessionID.setGuid( gSessionID );

		Guid objectID = new Guid();
		objectID.setGuid( gObjID );

		GetObjectInfo getObjectInfoParam = new GetObjectInfo();
		getObjectInfoParam.setGSessionID( sessionID );
		getObjectInfoParam.setGObjID( objectID );

		try
		{
		    resultObj = stub.GetObjectInfo( getObjectInfoParam );
		}
		catch(Exception e)
		{
		    initializeSoap();

		    Util.error("GetObjectInfo Exception e = " + e);
		    throw e;
		}

		ResultObject result = resultObj.getGetObjectInfoResult();

		serviceInfo( gSessionID, result );

		return result;
	}

	/**
	 * Sends the target object type with the id and records the responding host.
	 */
	public synchronized ResultObject convert( String gObjID, int iObjType ) throws Exception
	{
		ConvertResponse resultObj = null;

		Guid sessionID = new Guid();
		sessionID.setGuid( gSessionID );

		Guid objectID = new Guid();
		objectID.setGuid( gObjID );

		Convert convertParam = new Convert();
		convertParam.setGSessionID( sessionID );
		convertParam.setGObjID( objectID );
		convertParam.setIObjType( iObjType );

		try
		{
		    resultObj = stub.Convert( convertParam );
		}
		catch(Exception e)
		{
		    initializeSoap();

		    Util.error("Convert Exception e = " + e);
		    throw e;
		}

		ResultObject result = resultObj.getConvertResult();

		serviceInfo( gSessionID, result );

		return result;
	}

	/**
	 * Sends the up flag and date unchanged; like undelete, a failure is logged and rethrown
	 * without rebuilding the stub.
	 */
	public synchronized ResultObject getPassphrase( boolean up, Calendar date ) throws Exception
	{
		GetPassphraseResponse resultObj = null;

		Guid sessionID = new Guid();
		sessionID.setGuid( gSessionID );

		GetPassphrase getPassphraseParam = new GetPassphrase();
		getPassphraseParam.setGSessionID( sessionID );
		
		getPassphraseParam.setDate( date );
		getPassphraseParam.setUp( up );

		try
		{
		    resultObj = stub.GetPassphrase( getPassphraseParam );
		}
		catch(Exception e)
		{
		    Util.error( "GetPassPhrase Exception e = " + e);
		    throw e;
		}

		ResultObject result = resultObj.getGetPassphraseResult();

		serviceInfo( gSessionID, result );

		return result;
	}

	/**
	 * Sends session, hostGuid and strHost with a normalised host type; call createHost first, or
	 * the empty hostGuid is sent.
	 */
	public synchronized BackupConfiguration GetBackupConfiguration() throws Exception
	{
		GetHostBackupConfigResponse resultObj = null;

		Guid sessionID = new Guid();
		sessionID.setGuid( gSessionID );

		GetHostBackupConfig getHostBackupConfigParam = new GetHostBackupConfig();
		getHostBackupConfigParam.setGSessionID( sessionID );
		getHostBackupConfigParam.setGHostID( hostGuid );
		getHostBackupConfigParam.setHost( strHost );

		// all Windows variants are reported as 1000
		int iHostType = MetaTrunxInterface.hostType;

		// Collapses every Windows code to 1000: a hostType of 1100 is sent as 1000, while 2000 and
		// 3000 pass unchanged.
		if( iHostType >= 1000 && iHostType < 2000 )
		{
			iHostType = 1000;
		}

		getHostBackupConfigParam.setIHostType( iHostType );
		
		try
		{
			resultObj = stub.GetHostBackupConfig( getHostBackupConfigParam );
		}
		catch(Exception e)
		{
			initializeSoap();

			Util.error("GetHostBackupConfig Exception e = " + e);
			throw e;
		}
		
		return resultObj.getGetHostBackupConfigResult();
	}

	
	/**
	 * Sends session, hostGuid and strHost, and returns the config inside the reply.
	 */
	public synchronized DeviceConfig GetDeviceConfiguration() throws Exception
	{
		GetDeviceConfigResponse11 resultObj = null;

		Guid sessionID = new Guid();
		sessionID.setGuid( gSessionID );

		GetDeviceConfig getDeviceConfigParam = new GetDeviceConfig();
		getDeviceConfigParam.setGSessionID( sessionID );
		getDeviceConfigParam.setGHostID( hostGuid );
		getDeviceConfigParam.setStrHost( strHost );
		
		int iHostType = MetaTrunxInterface.hostType;

		if( iHostType >= 1000 && iHostType < 2000 )
		{
			iHostType = 1000;
		}
		
		try
		{
			resultObj = stub.GetDeviceConfig( getDeviceConfigParam );
		}
		catch(Exception e)
		{
			initializeSoap();

			Util.error("GetHostBackupConfig Exception e = " + e);
			throw e;
		}
		
		return resultObj.getGetDeviceConfigResult().getConfig();
	}
	

	/**
	 * Registers this machine by strHost and strMac, then stores the returned object id in the
	 * static hostGuid used by later host-scoped calls; a null id in the result makes hostGuid
	 * null.
	 */
	public synchronized ResultObject createHost() throws Exception
	{
		CreateHostResponse resultObj = null;

		Guid sessionID = new Guid();
		sessionID.setGuid( gSessionID );

		CreateHost createHostParam = new CreateHost();
		createHostParam.setGSessionID( sessionID );
		createHostParam.setHost( strHost );
		createHostParam.setMac( strMac );

		try
	    {
	        resultObj = stub.CreateHost( createHostParam );
	    }
	    catch(Exception e)
	    {
	        initializeSoap();

	        Util.error("CreateHost Exception e = " + e);
	        throw e;
	    }

		ResultObject result = resultObj.getCreateHostResult();

		hostGuid = result.getGObjID();

		serviceInfo( gSessionID, result );

		return result;
	}
	
	/**
	 * Same as createHost() but with a caller-chosen name; strHost itself is not changed, while
	 * hostGuid is still replaced.
	 */
	public synchronized ResultObject createHost( final String hostName ) throws Exception
	{
		CreateHostResponse resultObj = null;

		Guid sessionID = new Guid();  
		sessionID.setGuid( gSessionID );

		CreateHost createHostParam = new CreateHost();
		createHostParam.setGSessionID( sessionID );
		createHostParam.setHost( hostName );
		createHostParam.setMac( strMac );

		try
		{
			resultObj = stub.CreateHost( createHostParam );
		}
		catch(Exception e)
		{
			initializeSoap();

			Util.error("CreateHost Exception e = " + e);
			throw e;
		}

		ResultObject result = resultObj.getCreateHostResult();

		hostGuid = result.getGObjID();

		serviceInfo( gSessionID, result );

		return result;
	}

	/**
	 * Sets hostGuid on the caller's DeviceInfo object, so the caller sees that change after the
	 * call.
	 */
	public synchronized XResponse setDeviceInfo( DeviceInfo deviceInfo ) throws Exception
	{
		SetDeviceInfoResponse resultObj = null;

		Guid sessionID = new Guid();
		sessionID.setGuid( gSessionID );

		SetDeviceInfo setDeviceInfoParam = new SetDeviceInfo();
		setDeviceInfoParam.setGSessionID( sessionID );
		setDeviceInfoParam.setInfo( deviceInfo );
		deviceInfo.setGHostID( hostGuid );

		try
	    {
	        resultObj = stub.SetDeviceInfo( setDeviceInfoParam );
	    }
	    catch(Exception e)
	    {
	        initializeSoap();

	        Util.error("CreateHost Exception e = " + e);
	        throw e;
	    }

		return resultObj.getSetDeviceInfoResult();
	}

	/**
	 * Needs no session, so it can run before Auth; it sends a fixed partner Guid and campaign
	 * number with the credentials and the local IP address from Util.getIPAddress.
	 */
	public synchronized ResultObject register( String username, String password ) throws Exception
	{
		RegisterResponse resultObj = null;

		Guid partnerID = new Guid();
		partnerID.setGuid( "00000000-0000-0000-0000-000000000000" );

		Register registerParam = new Register();

		registerParam.setGPartID(partnerID);
		registerParam.setICampID(304); 
		registerParam.setUser(username);
		registerParam.setPass(password);

		String ipAddress = Util.getIPAddress();
		registerParam.setIP( ipAddress );

		try
	    {
	        resultObj = stub.Register( registerParam );
	    }
	    catch(Exception e)
	    {
	        initializeSoap();

	        Util.error("Register Exception e = " + e);
	        throw e;
	    }

		return resultObj.getRegisterResult();
	}

	/**
	 * Sends the promotion id with the session id and the local IP address from Util.getIPAddress.
	 */
	public synchronized ResultObject subscribeAccount( int iPromoID ) throws Exception
	{
		SubscribeAccountResponse resultObj = null;

		Guid sessionID = new Guid();
		sessionID.setGuid( gSessionID );

		SubscribeAccount subscribeAccountParam = new SubscribeAccount();

		subscribeAccountParam.setGSessionID( sessionID );
		subscribeAccountParam.setIPromoID( iPromoID );

		String ipAddress = Util.getIPAddress();
		subscribeAccountParam.setIP( ipAddress );

		try
		{
		    resultObj = stub.SubscribeAccount( subscribeAccountParam );
		}
		catch(Exception e)
		{
		    initializeSoap();

		    Util.error("Register Exception e = " + e);
		    throw e;
		}

		return resultObj.getSubscribeAccountResult();
	}

	/**
	 * Sends the configuration with hostGuid and strHost, then records the responding host.
	 */
	public synchronized ResultObject updateBackupConfiguration( BackupConfiguration backupConfiguration ) throws Exception
	{
		UpdateBackupConfigurationResponse resultObj = null;

		Guid sessionID = new Guid();
		sessionID.setGuid( gSessionID );

		UpdateBackupConfiguration updateBackupConfigurationParam = new UpdateBackupConfiguration();

		updateBackupConfigurationParam.setGSessionID( sessionID );
		updateBackupConfigurationParam.setBc( backupConfiguration );
		updateBackupConfigurationParam.setGHostID( hostGuid );
		updateBackupConfigurationParam.setStrHostname( strHost );

		try
	    {
	        resultObj = stub.UpdateBackupConfiguration( updateBackupConfigurationParam );
	    }
	    catch(Exception e)
	    {
	        initializeSoap();

	        Util.error("UpdateBackupConfiguration Exception e = " + e);
	        throw e;
	    }

	    ResultObject result = resultObj.getUpdateBackupConfigurationResult();

		serviceInfo( gSessionID, result );

		return result;
	}

    /**
     * Overwrites host id, client type, update time (now), host type and host name on the caller's
     * DeviceConfig before sending it, so those values always come from this instance's static
     * fields.
     */
    public synchronized XResponse updateDeviceConfiguration( DeviceConfig deviceConfig ) throws Exception
    {
        UpdateDeviceConfigResponse resultObj = null;

        Guid sessionID = new Guid();
        sessionID.setGuid( gSessionID );
        
        deviceConfig.setGHostID( hostGuid );
        
        deviceConfig.setClientType( ClientTypes.Nonprimitive );

        deviceConfig.setDtUpdated( Calendar.getInstance() );
                
        deviceConfig.setHostType( hostTypes );

        deviceConfig.setStrHostname( strHost );
        
        UpdateDeviceConfig updateDeviceConfigParam = new UpdateDeviceConfig();

        updateDeviceConfigParam.setGSessionID( sessionID );
        updateDeviceConfigParam.setConfig( deviceConfig );
        updateDeviceConfigParam.setBUpdateAction( true );

        try
        {
            resultObj = stub.UpdateDeviceConfig( updateDeviceConfigParam );
        }
        catch(Exception e)
        {
            initializeSoap();

            Util.error("UpdateBackupConfiguration Exception e = " + e);
            throw e;
        }

        return resultObj.getUpdateDeviceConfigResult();
    }

	/**
	 * Stamps the same host fields and current time onto the caller's DeviceConfig as
	 * updateDeviceConfiguration, then sends it through the add call and records the responding
	 * host.
	 */
	public synchronized ResultObject addDeviceConfiguration( DeviceConfig deviceConfig ) throws Exception
	{
		AddDeviceConfigResponse resultObj = null;

		Guid sessionID = new Guid();
		sessionID.setGuid( gSessionID );
		
		deviceConfig.setGHostID( hostGuid );
        
        deviceConfig.setClientType( ClientTypes.Nonprimitive );

        deviceConfig.setDtUpdated( Calendar.getInstance() );
                
        deviceConfig.setHostType( hostTypes );

        deviceConfig.setStrHostname( strHost );
        
		AddDeviceConfig addDeviceConfigParam = new AddDeviceConfig();

		addDeviceConfigParam.setGSessionID( sessionID );
		addDeviceConfigParam.setConfig( deviceConfig );
		addDeviceConfigParam.setBUpdateAction( true );
		
		try
	    {
	        resultObj = stub.AddDeviceConfig( addDeviceConfigParam );
	    }
	    catch(Exception e)
	    {
	        initializeSoap();

	        Util.error("UpdateBackupConfiguration Exception e = " + e);
	        throw e;
	    }

		ResultObject result = resultObj.getAddDeviceConfigResult();

		serviceInfo( gSessionID, result );
		
		return result;
	}
	
    /**
     * Sends the batch of backup reports tagged with hostGuid and records the responding host.
     */
    public synchronized ResultObject ReportRealtime( final ArrayOfReportBackup arrayOfReportBackup ) throws Exception
    {
        ReportRealtimeResponse resultObj = null;

        Guid sessionID = new Guid();
        sessionID.setGuid( gSessionID );
        
        ReportRealtime reportRealtimeParam = new ReportRealtime();
        
        reportRealtimeParam.setGSessionID( sessionID );
        reportRealtimeParam.setAReportBackups( arrayOfReportBackup );
        reportRealtimeParam.setGHostID( hostGuid );

        try
        {
            resultObj = stub.ReportRealtime( reportRealtimeParam );
        }
        catch(Exception e)
        {
            initializeSoap();
      
            Util.error( "ReportRealtime Exception e = " + e);
            throw e;
        }

        ResultObject result = resultObj.getReportRealtimeResult();
        
        serviceInfo( gSessionID, result );
        
        return result;
    }
    
    /**
     * Sends a single completed-backup report tagged with hostGuid and records the responding host.
     */
    public synchronized ResultObject ReportBackupComplete( ReportBackup reportBackup ) throws Exception
    {
        ReportBackupCompleteResponse resultObj = null;

        Guid sessionID = new Guid();
        sessionID.setGuid( gSessionID );
        
        ReportBackupComplete reportBackupCompleteParam = new ReportBackupComplete();
        
        reportBackupCompleteParam.setGSessionID( sessionID );
        reportBackupCompleteParam.setOReportBackup( reportBackup );
        reportBackupCompleteParam.setGHostID( hostGuid );

        try
        {
            resultObj = stub.ReportBackupComplete( reportBackupCompleteParam );
        }
        catch(Exception e)
        {
            initializeSoap();

            Util.error( "ReportRealtime Exception e = " + e);
            throw e;
        }

        ResultObject result = resultObj.getReportBackupCompleteResult();
        
        serviceInfo( gSessionID, result );
        
        return result;
    }
    
	/**
	 * Sends the event object with the session id; the result is not passed to serviceInfo.
	 */
	public synchronized ResultObject submitEvent( EventObject eventObject ) throws Exception
	{
		SubmitEventResponse resultObj = null;

		Guid sessionID = new Guid();
		sessionID.setGuid( gSessionID );

		SubmitEvent submitEventParam = new SubmitEvent();

		submitEventParam.setGSessionID( sessionID );
		submitEventParam.setEo( eventObject );

		try
	    {
	        resultObj = stub.SubmitEvent( submitEventParam );    
	    }
	    catch(Exception e)
	    {
	        initializeSoap();

	        Util.error("SubmitEvent Exception e = " + e);
	        throw e;
	    }

		return resultObj.getSubmitEventResult();
	}

	/**
	 * Sends the bytes as binary data with no session id; on failure the stack trace is printed
	 * before the stub is rebuilt.
	 */
	public synchronized ResultObject decode( byte[] byteArray ) throws Exception
	{
		DecodeResponse resultObj = null;
		Decode decodeParam = new Decode();

		ByteArrayDataSource ds = new ByteArrayDataSource( byteArray );

		DataHandler dataHandler = new DataHandler(ds);

		decodeParam.setData( dataHandler );

		try
	    {
	        resultObj = stub.Decode( decodeParam );
	    }
	    catch(Exception e)
	    {
	    	e.printStackTrace();
	    	
	        initializeSoap();

	        Util.error("Decode Exception e = " + e);
	        throw e;
	    }

	    return resultObj.getDecodeResult();
	}

	/**
	 * Wraps both arrays in their SOAP array types and returns the result array; a null share
	 * result in the reply throws NullPointerException after the call.
	 */
	public synchronized ResultObject[] share( Guid objectIDs[], String shareeEmail[], String message) throws Exception
	{
		ShareResponse resultObj = null;

		Guid sessionID = new Guid();
		sessionID.setGuid( gSessionID );

		ArrayOfString emails = new ArrayOfString();
		emails.setString( shareeEmail );

		ArrayOfGuid guids = new ArrayOfGuid();
		guids.setGuid( objectIDs );

		Share shareParam = new Share();
		shareParam.setGSessionID( sessionID );
		shareParam.setGObjIDs( guids );
		shareParam.setStrShareeEmails( emails );
		shareParam.setStrMessage( message );

		try
		{
			resultObj = stub.Share( shareParam );
		}
		catch(Exception e)
		{
		    initializeSoap();

		    Util.error("Share Exception e = " + e);
		    throw e;
		}

		ArrayOfResultObject array = resultObj.getShareResult();

		return array.getResultObject();
	}
	
    /**
     * Asks for the actions waiting for the host in hostGuid.
     */
    public synchronized ArrayOfActionObject getAction() throws Exception
    {
        GetActionForHostResponse resultObj = null;

        Guid sessionID = new Guid();
        sessionID.setGuid( gSessionID );

        GetActionForHost getActionForHost = new GetActionForHost();
        getActionForHost.setGSessionID( sessionID );
        getActionForHost.setGHostID( hostGuid );
        
        try
        {
            resultObj = stub.GetActionForHost( getActionForHost );
        }
        catch(Exception e)
        {
            initializeSoap();

            Util.error("GetActionForHost Exception e = " + e);
            throw e;
        }
            
        return resultObj.getGetActionForHostResult();

    }
    
    public MetaTrunxCallbackHandler getCallback()
    {
        return callback;
    }

    public boolean debugService()
    {
        return debugService;
    }

    public void setDebugService( boolean debugService )
    {
        this.debugService = debugService;
    }

    // Remembers the first service host seen and checks later results against it
    public void serviceInfo( String gSessionID, ResultObject result )
    {
    	try
    	{
	        if( result.getHost() == null || gSessionID == null )
	        {
	            return;
	        }
	        
	        // The first host seen wins and stays for the whole process because serviceHost is
	        // static; later hosts are compared with a case-sensitive equals.
	        if( serviceHost.equals("") )
	        {
	            serviceHost = result.getHost();
	        }
	        else if( !result.getHost().equals( serviceHost ) )
	        {
	            debugService();
	        }
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }

    /**
     * Starts a named backup for the host in hostGuid.
     */
    public synchronized ResultObject startBackup( final String backupName ) throws Exception
    {
        StartBackupResponse resultObj = null;

        Guid sessionID = new Guid();
        sessionID.setGuid( gSessionID );

        StartBackup startBackupParam = new StartBackup();
        
        startBackupParam.setGSessionID( sessionID );
        startBackupParam.setGHostID( hostGuid );
        startBackupParam.setStrBackupName( backupName );

        try
        {
            resultObj = stub.StartBackup( startBackupParam );
        }
        catch(Exception e)
        {
            initializeSoap();

            Util.error("SubmitEvent Exception e = " + e);
            throw e;
        }

        return resultObj.getStartBackupResult();
    }
    
    /**
     * Stops a named backup for the host in hostGuid.
     */
    public synchronized ResultObject stopBackup( final String backupName ) throws Exception
    {
        StopBackupResponse resultObj = null;

        Guid sessionID = new Guid();
        sessionID.setGuid( gSessionID );

        StopBackup stopBackupParam = new StopBackup();
        
        stopBackupParam.setGSessionID( sessionID );
        stopBackupParam.setGHostID( hostGuid );
        stopBackupParam.setStrBackupName( backupName );

        try
        {
            resultObj = stub.StopBackup( stopBackupParam );
        }
        catch(Exception e)
        {
            initializeSoap();

            Util.error("SubmitEvent Exception e = " + e);
            throw e;
        }

        return resultObj.getStopBackupResult();
    }
    
    /**
     * The target host id comes from the caller rather than hostGuid, and the object id is sent in
     * the GBackupID field.
     */
    public synchronized ResultObject startSync( final String strTargetHostID, final String objectID ) throws Exception
    {
        StartSyncResponse resultObj = null;

        Guid sessionID = new Guid();
        sessionID.setGuid( gSessionID );

        Guid syncID = new Guid();
        syncID.setGuid( objectID );
        
        Guid targetHostID = new Guid();
        targetHostID.setGuid( strTargetHostID );
        
        StartSync startSyncParam = new StartSync();
        
        startSyncParam.setGSessionID( sessionID );
        startSyncParam.setGHostID( targetHostID );
        startSyncParam.setGBackupID( syncID );

        try
        {
            resultObj = stub.StartSync( startSyncParam );
        }
        catch(Exception e)
        {
            initializeSoap();

            Util.error( "SubmitEvent Exception e = " + e);
            throw e;
        }

        return resultObj.getStartSyncResult();
    }
    
    /**
     * Sets a new state on one object under the given parent.
     */
    public synchronized XResponse changeObjectState( String gObjID, String gParID, int iNewState ) throws Exception
    {
        ChangeObjectStateResponse resultObj = null;

        Guid sessionID = new Guid();
        sessionID.setGuid( gSessionID );

        Guid objectID = new Guid();
        objectID.setGuid( gObjID );

        Guid parentID = new Guid();
        parentID.setGuid( gParID );
        
        ChangeObjectState changeObjectStateParam = new ChangeObjectState();
        
        changeObjectStateParam.setGSessionID( sessionID );
        changeObjectStateParam.setGObjID( objectID );
        changeObjectStateParam.setGParID( parentID );
        changeObjectStateParam.setIObjState( iNewState );

        try
        {
            resultObj = stub.ChangeObjectState( changeObjectStateParam );
        }
        catch(Exception e)
        {
            initializeSoap();

            Util.error( "ChangeObjectState Exception e = " + e);
            throw e;
        }

        return resultObj.getChangeObjectStateResult();
    }
    
    /**
     * Sets a new state on the children of the given parent id in one call.
     */
    public synchronized XResponse changeChildrenObjectState( String gParID, int iNewState ) throws Exception
    {
        ChangeChildrenObjectStateResponse resultObj = null;

        Guid sessionID = new Guid();
        sessionID.setGuid( gSessionID );

        Guid parentID = new Guid();
        parentID.setGuid( gParID );        
        
        ChangeChildrenObjectState changeChildrenObjectStateParam = new ChangeChildrenObjectState();
        
        changeChildrenObjectStateParam.setGSessionID( sessionID );
        changeChildrenObjectStateParam.setGParID( parentID );
        changeChildrenObjectStateParam.setIObjState( iNewState );

        try
        {
            resultObj = stub.ChangeChildrenObjectState( changeChildrenObjectStateParam );
        }
        catch(Exception e)
        {
            initializeSoap();

            Util.error( "ChangeObjectState Exception e = " + e);
            throw e;
        }

        return resultObj.getChangeChildrenObjectStateResult();
    }
    
    /**
     * Sends only the session id and returns the messages result unchanged.
     */
    public synchronized ResultObject getMessages() throws Exception
    {
        GetMessagesResponse resultObj = null;

        Guid sessionID = new Guid();
        sessionID.setGuid( gSessionID );

        GetMessages getMessagesParam = new GetMessages();
        
        getMessagesParam.setGSessionID( sessionID );

        try
        {
            resultObj = stub.GetMessages( getMessagesParam );
        }
        catch(Exception e)
        {
            initializeSoap();

            Util.error( "CreateHost Exception e = " + e);
            throw e;
        }

        return resultObj.getGetMessagesResult();
    }
    
    /**
     * Not synchronized. Starts three asynchronous uploads of the same zero-filled buffer of
     * CHUNK_LENGTH bytes, recording the start time on the callback first and bumping its
     * in-transit count before each start. It returns a new empty ResultObject at once; exceptions
     * are printed, not thrown.
     */
    public ResultObject asyncTestUploadSpeed()
    {

        final int CHUNK_LENGTH = ThreadXData.CHUNK_LENGTH;
        int uploadCount = 3;
        
        byte[] buffer = new byte[CHUNK_LENGTH];

        ByteArrayDataSource ds = new ByteArrayDataSource( buffer );

        DataHandler dataHandler = new DataHandler( ds );

        TestUploadSpeed testUploadSpeedParam = new TestUploadSpeed();
        testUploadSpeedParam.setArg( dataHandler );

        ResultObject result = new ResultObject();
        
        try
        {
            callback.setStartTime();
            
            for( int count = 0; count < uploadCount; count++ )
            {
                //asyncronous call
                callback.incrementTransitFragments();
                stub.startTestUploadSpeed( testUploadSpeedParam, callback );
            }
        }
        catch (Exception e)
        {
            System.out.println("asyncRangePut()"+e.toString());
        }
        
        return result;
    }
    
    /**
     * Returns the speed computed by the shared callback; call it after the uploads started by
     * asyncTestUploadSpeed have completed.
     */
    public long asyncTestUploadSpeedFinished()
    {
        return callback.getSpeed();
    }

	public String getGSessionID()
	{
		return gSessionID;
	}

	/**
	 * Lets a caller reuse a known session id without calling Auth; later calls send it from their
	 * next request on.
	 */
	public void setGSessionID( String sessionID )
	{
		gSessionID = sessionID;
	}
}
