/*
 * Stand-in for the Axis2-generated client stub of the backup service's metadata web service
 * (ese/trunx.asmx, "meta" side). Nothing goes over the network: every operation does its work on
 * the shared servicestore.ServiceStore and answers in the form MetaTrunxInterface and Explorer read.
 *
 * Conventions of this service (see also ServiceStore):
 * - A failed call because of an unknown or closed session answers MethodResults.Failure with
 *   MethodDetails.GenericSessionDNE (ListResult: Results.Failure / Details.GenericSessionDNE;
 *   RetrievalStates.SessionError; ActionObject state States.SessionDNE; GetHostBackupConfig
 *   answers no configuration). Success is MethodResults.Success ("Success") or RetrievalStates.OK
 *   ("OK"). A refused login answers AuthEmailOrUserNotFound / AuthIncorrectPassword with the zero
 *   GUID as session.
 * - The account root is the zero GUID (ServiceStore.ROOT), listed as a type 0 object named "/";
 *   register/auth give every account a "Trash" (type 400) and "My Computers" (type 700) folder at
 *   the top, and CreateHost a host folder (type 800, GUID = host GUID) below "My Computers".
 * - Create2 answers files with "S3|<bucket>/<objectGuid>|<access key>|<secret>|x-amz-acl.private"
 *   in the URL, so the bytes go to the S3 stand-in under the object GUID; SetPutStatus2 then marks
 *   the put complete. Downloads are answered with GetInfoLocal and read through RangeGet/Get.
 * - Dates go out as the service's (America/Los_Angeles) wall-clock time, which is how the program
 *   reads them: list rows as Calendars in that zone, data sets as that zone's local time.
 */
package com.renlaren.meta.ese;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import javax.activation.DataHandler;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.axiom.attachments.ByteArrayDataSource;
import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;
import org.apache.axis2.AxisFault;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.ServiceClient;
import org.apache.axis2.context.ConfigurationContext;
import org.apache.axis2.engine.AxisConfiguration;

import RenlaRen.Core.ThreadXData;

import servicestore.ServiceStore;
import servicestore.ServiceStore.Account;
import servicestore.ServiceStore.Obj;
import servicestore.ServiceStore.SyncShare;
import servicestore.UploadStore;

public class TrunxStub extends org.apache.axis2.client.Stub
{
	private static final String ROOT = ServiceStore.ROOT;
	private static final int TYPE_ROOT = 0, TYPE_TRASH_ROOT = 400, TYPE_SCHED_ROOT = 700, TYPE_HOST = 800, STATE_COMPLETE = 110, STATE_VERSION = 300;
	/** Account limits sent by GetSubType: 2 GB for the trial, 900 MB per file. */
	private static final long CAPACITY = 2048L, MAX_FILE = 900000000L; // capacity in MB, as the tray reads it
	private static final TimeZone ZONE = TimeZone.getTimeZone( "America/Los_Angeles" );
	private static ConfigurationContext context;

	/**
	 * The service client is built on an empty Axis2 configuration, so it needs no axis2.xml and
	 * opens no connection; the endpoint is only recorded in its options.
	 */
	public TrunxStub( String endpoint ) throws AxisFault
	{
		// Every instance shares one empty configuration, built once under the class lock so that
		// two constructors running at once cannot build two. A generated stub given no context
		// instead lets ServiceClient build one from the default Axis2 configuration.
		synchronized( TrunxStub.class )
		{
			if( context == null )
			{
				context = new ConfigurationContext( new AxisConfiguration() );
			}
		}
		// Generated Axis2 stubs give the ServiceClient an AxisService that describes every
		// operation of the service. Here it gets null, which leaves it an anonymous service, and
		// no operation below ever goes through _serviceClient.
		_serviceClient = new ServiceClient( context, null );
		_serviceClient.getOptions().setTo( new EndpointReference( endpoint ) );
	}

	// ---- helpers ----

	private static ServiceStore store()
	{
		return ServiceStore.get();
	}

	private static String id( Guid g )
	{
		return g == null ? null : g.getGuid();
	}

	private static Guid guid( String s )
	{
		Guid g = new Guid();
		g.setGuid( s );
		return g;
	}

	private static Account user( Guid session )
	{
		return store().checkSession( id( session ) );
	}

	private static ResultObject result( boolean ok, MethodDetails detail, String message )
	{
		ResultObject r = new ResultObject();
		r.setMethodResult( ok ? MethodResults.Success : MethodResults.Failure );
		r.setMethodDetail( detail );
		r.setMessage( message );
		return r;
	}

	private static ResultObject ok()
	{
		return result( true, MethodDetails.GenericSuccess, "" );
	}

	private static ResultObject fail( MethodDetails detail )
	{
		return result( false, detail, "" );
	}

	private static XResponse x( RetrievalStates state )
	{
		XResponse r = new XResponse();
		r.setState( state );
		return r;
	}

	private static DataHandler data( byte[] b )
	{
		return new DataHandler( new ByteArrayDataSource( b ) );
	}

	private static byte[] bytes( DataHandler d )
	{
		if( d == null )
		{
			return null;
		}
		try( InputStream in = d.getInputStream() )
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo( out );
			return out.toByteArray();
		}
		catch( Exception e )
		{
			return null;
		}
	}

	private static String b64( byte[] b )
	{
		return b == null ? null : Base64.getEncoder().encodeToString( b );
	}

	private static long millis( Calendar c )
	{
		return c == null ? System.currentTimeMillis() : c.getTimeInMillis();
	}

	private static Calendar cal( long t )
	{
		Calendar c = Calendar.getInstance( ZONE );
		c.setTimeInMillis( t );
		return c;
	}

	static <T> T[] add( T[] a, T[] one )
	{
		if( a == null )
		{
			return one;
		}
		T[] b = Arrays.copyOf( a, a.length + 1 );
		b[a.length] = one[0];
		return b;
	}

	private static boolean isFolder( int type )
	{
		return type >= 100 && type < 200 || type == TYPE_ROOT || type >= TYPE_TRASH_ROOT;
	}

	private static boolean same( String a, String b )
	{
		return a != null && a.equalsIgnoreCase( b );
	}

	/** Gives the account its Trash and My Computers folders when it has none yet. */
	private static void provision( Account a )
	{
		store().write( d -> {
			boolean trash = false, sched = false;
			for( Obj o : d.objects.values() )
			{
				if( same( a.email, o.owner ) && ROOT.equals( o.parent ) )
				{
					trash |= o.type == TYPE_TRASH_ROOT;
					sched |= o.type == TYPE_SCHED_ROOT;
				}
			}
			if( !trash )
			{
				Obj o = folder( a.email, ROOT, "Trash", TYPE_TRASH_ROOT, ServiceStore.newGuid() );
				d.objects.put( o.guid, o );
			}
			if( !sched )
			{
				Obj o = folder( a.email, ROOT, "My Computers", TYPE_SCHED_ROOT, ServiceStore.newGuid() );
				d.objects.put( o.guid, o );
			}
			return null;
		} );
	}

	private static Obj folder( String owner, String parent, String name, int type, String guid )
	{
		Obj o = new Obj();
		o.guid = guid;
		o.owner = owner;
		o.parent = parent;
		o.name = name;
		o.type = type;
		o.state = STATE_COMPLETE;
		o.folder = o.complete = true;
		o.created = o.modified = o.changed = System.currentTimeMillis();
		return o;
	}

	/** The account root, which the store does not hold. */
	private static Obj root( Account a )
	{
		Obj o = folder( a.email, ROOT, "/", TYPE_ROOT, ROOT );
		o.created = o.modified = a.created;
		return o;
	}

	/** True when the sync share covers the object: the shared object is the object or above it. */
	private static boolean covers( ServiceStore.Data d, SyncShare s, Obj o )
	{
		for( int i = 0; o != null && i < 1000; i++ )
		{
			if( o.guid.equals( s.objGuid ) )
			{
				return true;
			}
			o = ROOT.equals( o.parent ) ? null : d.objects.get( o.parent );
		}
		return false;
	}

	/** The object if the account owns it or takes part in a live sync share covering it, else null. */
	private static Obj visible( Account a, String guid )
	{
		if( ROOT.equals( guid ) )
		{
			return root( a );
		}
		return store().read( d -> {
			Obj o = guid == null ? null : d.objects.get( guid );
			if( o == null || same( a.email, o.owner ) )
			{
				return o;
			}
			for( SyncShare s : d.syncShares )
			{
				if( s.state != ServiceStore.EVENT_SHARE_REVOKED && ( same( a.email, s.owner ) || same( a.email, s.shareeEmail ) ) && covers( d, s, o ) )
				{
					return o;
				}
			}
			return null;
		} );
	}

	/** The sync share the caller names, if it exists, matches its key and the caller takes part in it. */
	private static SyncShare share( Account a, int shareId, String accessKey )
	{
		SyncShare s = store().syncShare( shareId );
		return s != null && s.state != ServiceStore.EVENT_SHARE_REVOKED && ( accessKey == null || accessKey.equals( s.accessKey ) )
				&& ( same( a.email, s.owner ) || same( a.email, s.shareeEmail ) ) ? s : null;
	}

	private static boolean inShare( SyncShare s, String guid )
	{
		return store().read( d -> covers( d, s, d.objects.get( guid ) ) );
	}

	/** Live children that are folders or complete files; older versions of a name get STATE_VERSION, or are left out. */
	private static java.util.List<Obj> children( Account a, String parent, boolean versions )
	{
		java.util.List<Obj> all = store().children( ROOT.equals( parent ) ? a.email : null, parent, false );
		Map<String, Obj> newest = new HashMap<>();
		java.util.List<Obj> l = new ArrayList<>();
		if( ROOT.equals( parent ) )
		{
			l.add( root( a ) );
		}
		for( Obj o : all )
		{
			if( o.folder || o.complete )
			{
				Obj n = newest.get( o.name );
				if( !o.folder && ( n == null || o.version > n.version ) )
				{
					newest.put( o.name, o );
				}
			}
		}
		for( Obj o : all )
		{
			if( o.folder || o.complete )
			{
				if( !o.folder && newest.get( o.name ) != o )
				{
					if( !versions )
					{
						continue;
					}
					o.state = STATE_VERSION;
				}
				l.add( o );
			}
		}
		return l;
	}

	/**
	 * Fills a list row. The extended listings add the dates' zone offset to the dates they read
	 * (except the changed date of objects up to the sync state), so for them the dates are sent
	 * with that offset taken off.
	 */
	private static <T extends ListObject> T row( T l, Obj o, boolean shifted )
	{
		long off = shifted ? ZONE.getRawOffset() : 0;
		l.setGObjID( guid( o.guid ) );
		l.setGParID( guid( o.parent ) );
		l.setStrObjName( o.name );
		l.setIObjState( o.state );
		l.setIObjType( o.type );
		l.setLSizeB( o.props.containsKey( "plain" ) ? Long.parseLong( o.props.get( "plain" ) ) : o.size );
		l.setDtCreated( cal( o.created - off ) );
		l.setDtChanged( cal( o.modified - ( o.state > ServiceStore.SYNC_STATE ? off : 0 ) ) );
		return l;
	}

	private static ListForSyncShareItem item( Obj o, SyncShare s )
	{
		ListForSyncShareItem i = row( new ListForSyncShareItem(), o, true );
		i.setIShareID( s.id );
		i.setIPermissions( s.permissions );
		i.setISharerNode( s.node );
		i.setStrAccessKey( s.accessKey );
		i.setStrFileType( "" );
		return i;
	}

	private static ListResult listResult( java.util.List<Obj> objs )
	{
		ListResult r = new ListResult();
		r.setResult( Results.Success );
		r.setDetail( Details.GenericSuccess );
		ArrayOfListObject a = new ArrayOfListObject();
		a.setListObject( objs.stream().map( o -> row( new ListObject(), o, false ) ).toArray( ListObject[]::new ) );
		r.setLos( a );
		return r;
	}

	private static ListResult listDne()
	{
		ListResult r = new ListResult();
		r.setResult( Results.Failure );
		r.setDetail( Details.GenericSessionDNE );
		return r;
	}

	private static OMElement el( OMFactory f, OMElement parent, String name, Object text )
	{
		OMElement e = f.createOMElement( name, null, parent );
		if( text != null )
		{
			e.setText( text.toString() );
		}
		return e;
	}

	private static String date( long t )
	{
		return java.time.format.DateTimeFormatter.ofPattern( "yyyy-MM-dd'T'HH:mm:ss.SSSxxx" ).format( java.time.Instant.ofEpochMilli( t ).atZone( ZONE.toZoneId() ) );
	}

	/**
	 * A data set as the service sends it: a schema element naming the set, then the diffgram
	 * holding one row per object. An empty list answers ListEmptyTree.
	 */
	private static ResultObject dataSet( String name, java.util.List<Obj> objs )
	{
		if( objs.isEmpty() )
		{
			return result( true, MethodDetails.ListEmptyTree, "" );
		}
		OMFactory f = OMAbstractFactory.getOMFactory();
		OMElement ds = f.createOMElement( "ds", null );
		el( f, ds, "schema", null ).addAttribute( "id", name, null );
		OMElement set = el( f, el( f, ds, "diffgram", null ), name, null );
		Map<Obj, String> paths = name.equals( "searchresults" ) ? store().read( d -> objs.stream().collect( java.util.stream.Collectors.toMap( o -> o, o -> path( d, o ) ) ) ) : null;
		for( Obj o : objs )
		{
			OMElement r = el( f, set, "EFSObject", null );
			el( f, r, "gObjID", o.guid );
			el( f, r, "strObjName", o.name );
			el( f, r, "iObjState", o.state );
			el( f, r, "iObjType", o.type );
			el( f, r, "gParID", o.parent );
			el( f, r, "lSizeB", o.props.containsKey( "plain" ) ? o.props.get( "plain" ) : o.size );
			el( f, r, "dtCreated", date( o.created ) );
			el( f, r, "dtLastWriteTimeUtc", date( o.modified ) );
			if( paths != null )
			{
				el( f, r, "strPath", paths.get( o ) );
			}
		}
		ResultObject r = ok();
		r.setDs( new Ds() );
		r.getDs().setExtraElement( ds );
		return r;
	}

	/** The object's path from the account root: "/" and the names of its folders and its own. */
	private static String path( ServiceStore.Data d, Obj o )
	{
		String path = "";
		for( Obj p = o; p != null; p = ROOT.equals( p.parent ) ? null : d.objects.get( p.parent ) )
		{
			path = "/" + p.name + path;
		}
		return path;
	}

	private static PListObjInfoExtendedResponse info( Obj o, SyncShare s )
	{
		PListObjInfoExtendedResponse r = new PListObjInfoExtendedResponse();
		r.setState( o == null ? RetrievalStates.DNE : RetrievalStates.OK );
		r.setLoe( o == null ? null : s == null ? row( new ListObjectExtended(), o, false ) : item( o, s ) );
		return r;
	}

	// ---- accounts and sessions ----

	private static ResultObject login( Account a )
	{
		provision( a );
		ResultObject r = result( true, MethodDetails.AuthCurrent, "" );
		r.setGSessionID( guid( store().openSession( a.email ) ) );
		r.setGUserID( guid( a.guid ) );
		r.setEmail( a.email );
		return r;
	}

	/** A refused login; the session ID is the empty (zero) GUID, as the caller always reads one. */
	private static ResultObject refused( MethodDetails detail )
	{
		ResultObject r = fail( detail );
		r.setGSessionID( guid( ROOT ) );
		return r;
	}

	/**
	 * A generated stub sends each operation to the endpoint and throws a RemoteException (an
	 * AxisFault) when the call or its answer fails. Here each answer is worked out from the shared
	 * store, and the only RemoteExceptions come from SignedAuth and GetPassphrase, when their
	 * crypto step fails.
	 */
	public AuthResponse Auth( Auth p ) throws RemoteException
	{
		AuthCredentials c = p.getAc();
		int check = store().checkPassword( c.getUser(), c.getPass() );
		AuthResponse r = new AuthResponse();
		r.setAuthResult( check == ServiceStore.NO_USER ? refused( MethodDetails.AuthEmailOrUserNotFound )
				: check == ServiceStore.BAD_PASSWORD ? refused( MethodDetails.AuthIncorrectPassword ) : login( store().account( c.getUser() ) ) );
		return r;
	}

	/**
	 * Checks the payload: HMAC-SHA1 keyed with the stored password hash over
	 * "email|hash|salt", Base64, URL-encoded and upper-cased.
	 */
	public SignedAuthResponse SignedAuth( SignedAuth p ) throws RemoteException
	{
		SignedAuthCredentials c = p.getSac();
		Account a = store().account( c.getEmail() );
		SignedAuthResponse r = new SignedAuthResponse();
		if( a == null )
		{
			r.setSignedAuthResult( refused( MethodDetails.AuthEmailOrUserNotFound ) );
			return r;
		}
		String expected = null;
		try
		{
			Mac mac = Mac.getInstance( "HmacSHA1" );
			mac.init( new SecretKeySpec( a.passHash.getBytes( StandardCharsets.UTF_8 ), "HmacSHA1" ) );
			byte[] sig = mac.doFinal( ( c.getEmail() + '|' + a.passHash + '|' + c.getSalt() ).getBytes( StandardCharsets.UTF_8 ) );
			expected = java.net.URLEncoder.encode( Base64.getEncoder().encodeToString( sig ), "UTF-8" ).toUpperCase();
		}
		catch( Exception e )
		{
			throw new RemoteException( "SignedAuth", e );
		}
		r.setSignedAuthResult( expected.equals( c.getPayload() ) ? login( a ) : refused( MethodDetails.AuthIncorrectPassword ) );
		return r;
	}

	public RegisterResponse Register( Register p ) throws RemoteException
	{
		Account a = store().register( p.getUser(), p.getPass() );
		if( a != null )
		{
			provision( a );
		}
		RegisterResponse r = new RegisterResponse();
		r.setRegisterResult( a == null ? fail( MethodDetails.RegisterUserExists ) : ok() );
		return r;
	}

	/** Records the promotion; the subscription type itself stays as it is (the trial for new accounts). */
	public SubscribeAccountResponse SubscribeAccount( SubscribeAccount p ) throws RemoteException
	{
		Account a = user( p.getGSessionID() );
		if( a != null )
		{
			store().updateAccount( a.email, x -> x.props.put( "promo", Integer.toString( p.getIPromoID() ) ) );
		}
		SubscribeAccountResponse r = new SubscribeAccountResponse();
		r.setSubscribeAccountResult( a == null ? fail( MethodDetails.GenericSessionDNE ) : ok() );
		return r;
	}

	/** Answers the subscription type (strName) and the account limits in a one-table data set. */
	public GetSubTypeResponse GetSubType( GetSubType p ) throws RemoteException
	{
		Account a = user( p.getGSessionID() );
		GetSubTypeResponse r = new GetSubTypeResponse();
		if( a == null )
		{
			r.setGetSubTypeResult( fail( MethodDetails.GenericSessionDNE ) );
			return r;
		}
		OMFactory f = OMAbstractFactory.getOMFactory();
		OMElement ds = f.createOMElement( "ds", null );
		OMElement t = el( f, el( f, ds, "NewDataSet", null ), "Table", null );
		el( f, t, "strName", a.subType );
		el( f, t, "lCapacity", CAPACITY );
		el( f, t, "lMaxFileLength", MAX_FILE );
		ResultObject o = ok();
		o.setDs( new Ds() );
		o.getDs().setExtraElement( ds );
		// the upload service host the account is served by (account property "uploadService"); none selects S3
		o.setUrl( a.props.getOrDefault( "uploadService", "" ) );
		r.setGetSubTypeResult( o );
		return r;
	}

	public GetCurrentUsageResponse GetCurrentUsage( GetCurrentUsage p ) throws RemoteException
	{
		Account a = user( p.getGSessionID() );
		UsageObject u = new UsageObject();
		u.setState( a == null ? RetrievalStates.SessionError : RetrievalStates.OK );
		if( a != null )
		{
			java.util.List<Obj> live = new ArrayList<>();
			for( Obj o : store().read( d -> d.objects.values().stream().filter( o -> same( a.email, o.owner ) && !o.folder ).toArray( Obj[]::new ) ) )
			{
				if( o.deleted )
				{
					u.setLTrashLength( u.getLTrashLength() + o.size );
				}
				else if( o.state == ServiceStore.LOCAL_DELETED_STATE )
				{
					u.setLArchivedLength( u.getLArchivedLength() + o.size );
				}
				else
				{
					live.add( o );
				}
			}
			for( Obj o : live )
			{
				boolean older = live.stream().anyMatch( n -> n.parent.equals( o.parent ) && n.name.equals( o.name ) && n.version > o.version );
				if( older || o.state == STATE_VERSION )
				{
					u.setLVersionLength( u.getLVersionLength() + o.size );
				}
				else
				{
					u.setLActiveLength( u.getLActiveLength() + o.size );
				}
			}
		}
		GetCurrentUsageResponse r = new GetCurrentUsageResponse();
		r.setGetCurrentUsageResult( u );
		return r;
	}

	public LogoutResponse Logout( Logout p ) throws RemoteException
	{
		Account a = user( p.getGSessionID() );
		store().closeSession( id( p.getGSessionID() ) );
		LogoutResponse r = new LogoutResponse();
		r.setLogoutResult( a == null ? fail( MethodDetails.GenericSessionDNE ) : ok() );
		return r;
	}

	/**
	 * The phrase of the account (made once), followed by '|' and a time stamp, encrypted with
	 * the session ID as key seed and salt so that it fills exactly 64 bytes.
	 */
	public GetPassphraseResponse GetPassphrase( GetPassphrase p ) throws RemoteException
	{
		Account a = user( p.getGSessionID() );
		GetPassphraseResponse r = new GetPassphraseResponse();
		if( a == null )
		{
			r.setGetPassphraseResult( fail( MethodDetails.GenericSessionDNE ) );
			return r;
		}
		String plain = UploadStore.passphrase( store(), a ) + "|" + new SimpleDateFormat( "yyyyMMddHHmmssSSS" ).format( new Date() );
		byte[] session = RenlaRen.Core.UTF8Encoding.encode( id( p.getGSessionID() ) );
		try
		{
			ResultObject o = ok();
			o.setFiledata( data( RenlaRen.Core.Crypto.encryptTheseBytes( plain.getBytes( StandardCharsets.UTF_8 ), session, session ) ) );
			r.setGetPassphraseResult( o );
		}
		catch( Exception e )
		{
			throw new RemoteException( "GetPassphrase", e );
		}
		return r;
	}

	// ---- hosts, configurations, reports, actions ----

	/** Records the host and gives it a folder (GUID = host GUID) under My Computers. */
	public CreateHostResponse CreateHost( CreateHost p ) throws RemoteException
	{
		Account a = user( p.getGSessionID() );
		CreateHostResponse r = new CreateHostResponse();
		if( a == null )
		{
			r.setCreateHostResult( fail( MethodDetails.GenericSessionDNE ) );
			return r;
		}
		provision( a );
		ServiceStore.Host h = store().createHost( a.email, p.getHost(), p.getMac() );
		store().write( d -> {
			if( !d.objects.containsKey( h.guid ) )
			{
				Obj sched = d.objects.values().stream().filter( o -> same( a.email, o.owner ) && o.type == TYPE_SCHED_ROOT ).findFirst().get();
				d.objects.put( h.guid, folder( a.email, sched.guid, h.name, TYPE_HOST, h.guid ) );
			}
			return null;
		} );
		ResultObject o = ok();
		o.setGObjID( guid( h.guid ) );
		r.setCreateHostResult( o );
		return r;
	}

	public SetDeviceInfoResponse SetDeviceInfo( SetDeviceInfo p ) throws RemoteException
	{
		Account a = user( p.getGSessionID() );
		if( a != null )
		{
			store().putValue( "deviceinfo:" + id( p.getInfo().getGHostID() ), p.getInfo() );
		}
		SetDeviceInfoResponse r = new SetDeviceInfoResponse();
		r.setSetDeviceInfoResult( x( a == null ? RetrievalStates.SessionError : RetrievalStates.OK ) );
		return r;
	}

	/** The stored configuration of the host, or an empty one. */
	public GetHostBackupConfigResponse GetHostBackupConfig( GetHostBackupConfig p ) throws RemoteException
	{
		GetHostBackupConfigResponse r = new GetHostBackupConfigResponse();
		if( user( p.getGSessionID() ) != null )
		{
			Serializable c = store().value( "backupconfig:" + id( p.getGHostID() ) );
			if ( c == null ) { BackupConfiguration empty = new BackupConfiguration(); empty.setBackupRuleSets( new ArrayOfBackupRuleSet() ); empty.getBackupRuleSets().setBackupRuleSet( new BackupRuleSet[0] ); c = empty; }
			r.setGetHostBackupConfigResult( (BackupConfiguration)c );
		}
		return r;
	}

	public UpdateBackupConfigurationResponse UpdateBackupConfiguration( UpdateBackupConfiguration p ) throws RemoteException
	{
		Account a = user( p.getGSessionID() );
		if( a != null )
		{
			store().putValue( "backupconfig:" + id( p.getGHostID() ), p.getBc() );
		}
		UpdateBackupConfigurationResponse r = new UpdateBackupConfigurationResponse();
		r.setUpdateBackupConfigurationResult( a == null ? fail( MethodDetails.GenericSessionDNE ) : ok() );
		return r;
	}

	public GetDeviceConfigResponse11 GetDeviceConfig( GetDeviceConfig p ) throws RemoteException
	{
		Account a = user( p.getGSessionID() );
		GetDeviceConfigResponse c = new GetDeviceConfigResponse();
		c.setState( a == null ? RetrievalStates.SessionError : RetrievalStates.OK );
		if( a != null )
		{
			Serializable v = store().value( "deviceconfig:" + id( p.getGHostID() ) );
			if ( v == null ) { DeviceConfig empty = new DeviceConfig(); empty.setDrss( new ArrayOfDeviceRuleSet() ); v = empty; }
			c.setConfig( (DeviceConfig)v );
		}
		GetDeviceConfigResponse11 r = new GetDeviceConfigResponse11();
		r.setGetDeviceConfigResult( c );
		return r;
	}

	private static boolean putDeviceConfig( Guid session, DeviceConfig c )
	{
		if( user( session ) == null )
		{
			return false;
		}
		store().putValue( "deviceconfig:" + id( c.getGHostID() ), c );
		return true;
	}

	public UpdateDeviceConfigResponse UpdateDeviceConfig( UpdateDeviceConfig p ) throws RemoteException
	{
		UpdateDeviceConfigResponse r = new UpdateDeviceConfigResponse();
		r.setUpdateDeviceConfigResult( x( putDeviceConfig( p.getGSessionID(), p.getConfig() ) ? RetrievalStates.OK : RetrievalStates.SessionError ) );
		return r;
	}

	public AddDeviceConfigResponse AddDeviceConfig( AddDeviceConfig p ) throws RemoteException
	{
		AddDeviceConfigResponse r = new AddDeviceConfigResponse();
		r.setAddDeviceConfigResult( putDeviceConfig( p.getGSessionID(), p.getConfig() ) ? ok() : fail( MethodDetails.GenericSessionDNE ) );
		return r;
	}

	public ReportRealtimeResponse ReportRealtime( ReportRealtime p ) throws RemoteException
	{
		Account a = user( p.getGSessionID() );
		if( a != null )
		{
			store().putValue( "realtime:" + id( p.getGHostID() ), p.getAReportBackups() );
		}
		ReportRealtimeResponse r = new ReportRealtimeResponse();
		r.setReportRealtimeResult( a == null ? fail( MethodDetails.GenericSessionDNE ) : ok() );
		return r;
	}

	public ReportBackupCompleteResponse ReportBackupComplete( ReportBackupComplete p ) throws RemoteException
	{
		Account a = user( p.getGSessionID() );
		if( a != null )
		{
			store().putValue( "backupcomplete:" + id( p.getGHostID() ) + ":" + p.getOReportBackup().getStrBackupName(), p.getOReportBackup() );
		}
		ReportBackupCompleteResponse r = new ReportBackupCompleteResponse();
		r.setReportBackupCompleteResult( a == null ? fail( MethodDetails.GenericSessionDNE ) : ok() );
		return r;
	}

	/** A download report; a report carrying data replaces the object's stored key with it. */
	public SubmitEventResponse SubmitEvent( SubmitEvent p ) throws RemoteException
	{
		Account a = user( p.getGSessionID() );
		EventObject e = p.getEo();
		byte[] key = bytes( e.getBData() );
		if( a != null && key != null && visible( a, id( e.getGObjID() ) ) != null )
		{
			store().updateObject( id( e.getGObjID() ), o -> o.props.put( "key", b64( key ) ) );
		}
		SubmitEventResponse r = new SubmitEventResponse();
		r.setSubmitEventResult( a == null ? fail( MethodDetails.GenericSessionDNE ) : ok() );
		return r;
	}

	/** Answers the sent bytes as UTF-8 text in the message and as file data. */
	public DecodeResponse Decode( Decode p ) throws RemoteException
	{
		byte[] b = bytes( p.getData() );
		ResultObject o = result( true, MethodDetails.GenericSuccess, b == null ? "" : new String( b, StandardCharsets.UTF_8 ) );
		o.setFiledata( data( b == null ? new byte[0] : b ) );
		DecodeResponse r = new DecodeResponse();
		r.setDecodeResult( o );
		return r;
	}

	public GetMessagesResponse GetMessages( GetMessages p ) throws RemoteException
	{
		GetMessagesResponse r = new GetMessagesResponse();
		r.setGetMessagesResult( user( p.getGSessionID() ) == null ? fail( MethodDetails.GenericSessionDNE ) : ok() );
		return r;
	}

	private static ResultObject action( Guid session, Guid host, String type, String message )
	{
		if( user( session ) == null )
		{
			return fail( MethodDetails.GenericSessionDNE );
		}
		store().addAction( id( host ), new String[] { type, message } );
		return ok();
	}

	/** Queues a StartBackup action for the host, which its next GetActionForHost receives. */
	public StartBackupResponse StartBackup( StartBackup p ) throws RemoteException
	{
		StartBackupResponse r = new StartBackupResponse();
		r.setStartBackupResult( action( p.getGSessionID(), p.getGHostID(), ActionTypes._StartBackup, p.getStrBackupName() ) );
		return r;
	}

	public StopBackupResponse StopBackup( StopBackup p ) throws RemoteException
	{
		StopBackupResponse r = new StopBackupResponse();
		r.setStopBackupResult( action( p.getGSessionID(), p.getGHostID(), ActionTypes._StopBackup, p.getStrBackupName() ) );
		return r;
	}

	/** Records which object the target host is to sync. */
	public StartSyncResponse StartSync( StartSync p ) throws RemoteException
	{
		Account a = user( p.getGSessionID() );
		if( a != null )
		{
			store().putValue( "startsync:" + id( p.getGHostID() ), id( p.getGBackupID() ) );
		}
		StartSyncResponse r = new StartSyncResponse();
		r.setStartSyncResult( a == null ? fail( MethodDetails.GenericSessionDNE ) : ok() );
		return r;
	}

	/** Hands out and removes the host's pending actions; with none, one Success entry without a type. */
	public GetActionForHostResponse GetActionForHost( GetActionForHost p ) throws RemoteException
	{
		java.util.List<ActionObject> l = new ArrayList<>();
		if( user( p.getGSessionID() ) == null )
		{
			ActionObject o = new ActionObject();
			o.setState( States.SessionDNE );
			l.add( o );
		}
		else
		{
			for( Serializable s : store().takeActions( id( p.getGHostID() ) ) )
			{
				ActionObject o = new ActionObject();
				o.setState( States.Success );
				o.setActionType( Value.of( ActionTypes.class, ( (String[])s )[0] ) );
				o.setMessage( ( (String[])s )[1] );
				l.add( o );
			}
			if( l.isEmpty() )
			{
				ActionObject o = new ActionObject();
				o.setState( States.Success );
				l.add( o );
			}
		}
		ArrayOfActionObject a = new ArrayOfActionObject();
		a.setActionObject( l.toArray( new ActionObject[0] ) );
		GetActionForHostResponse r = new GetActionForHostResponse();
		r.setGetActionForHostResult( a );
		return r;
	}

	// ---- listings ----

	public PlistResponse plist( Plist p ) throws RemoteException
	{
		Account a = user( p.getGSessionID() );
		String parent = ServiceStore.parent( id( p.getGParID() ) );
		PlistResponse r = new PlistResponse();
		r.setPlistResult( a == null ? listDne() : listResult( visible( a, parent ) == null ? new ArrayList<>() : children( a, parent, false ) ) );
		return r;
	}

	private static PListExtendedResponse extended( Guid session, Guid parentId, boolean versions )
	{
		Account a = user( session );
		String parent = ServiceStore.parent( id( parentId ) );
		PListExtendedResponse r = new PListExtendedResponse();
		if( a == null || visible( a, parent ) == null )
		{
			r.setState( a == null ? RetrievalStates.SessionError : RetrievalStates.DNE );
			return r;
		}
		r.setState( RetrievalStates.OK );
		ArrayOfListObjectExtended l = new ArrayOfListObjectExtended();
		l.setListObjectExtended( children( a, parent, versions ).stream().map( o -> row( new ListObjectExtended(), o, true ) ).toArray( ListObjectExtended[]::new ) );
		r.setLoes( l );
		return r;
	}

	/** Children of a folder, only the newest version of each file. */
	public PListExtendedResponse6 pListExtended( PListExtended p ) throws RemoteException
	{
		PListExtendedResponse6 r = new PListExtendedResponse6();
		r.setPListExtendedResult( extended( p.getGSessionID(), p.getGParID(), false ) );
		return r;
	}

	/** Children of a folder, older versions included with the version state. */
	public PListAllExtendedResponse pListAllExtended( PListAllExtended p ) throws RemoteException
	{
		PListAllExtendedResponse r = new PListAllExtendedResponse();
		r.setPListAllExtendedResult( extended( p.getGSessionID(), p.getGParID(), true ) );
		return r;
	}

	public ListResponse List( List p ) throws RemoteException
	{
		Account a = user( p.getGSessionID() );
		String parent = ServiceStore.parent( id( p.getGParentID() ) );
		ListResponse r = new ListResponse();
		r.setListResult( a == null ? fail( MethodDetails.GenericSessionDNE ) : visible( a, parent ) == null ? fail( MethodDetails.GenericObjectDNE ) : dataSet( "EFSObjects", children( a, parent, false ) ) );
		return r;
	}

	public ListObjectInfoResponse ListObjectInfo( ListObjectInfo p ) throws RemoteException
	{
		Account a = user( p.getGSessionID() );
		Obj o = a == null ? null : visible( a, id( p.getGObjID() ) );
		ListObjectInfoResponse r = new ListObjectInfoResponse();
		r.setListObjectInfoResult( a == null ? fail( MethodDetails.GenericSessionDNE ) : o == null ? fail( MethodDetails.GenericObjectDNE ) : dataSet( "EFSObjects", Arrays.asList( o ) ) );
		return r;
	}

	public PListObjInfoExtendedResponse12 pListObjInfoExtended( PListObjInfoExtended p ) throws RemoteException
	{
		Account a = user( p.getGSessionID() );
		PListObjInfoExtendedResponse i = info( a == null ? null : visible( a, id( p.getGObjID() ) ), null );
		if( a == null )
		{
			i.setState( RetrievalStates.SessionError );
		}
		PListObjInfoExtendedResponse12 r = new PListObjInfoExtendedResponse12();
		r.setPListObjInfoExtendedResult( i );
		return r;
	}

	private static PListObjInfoExtendedResponse latest( Guid session, Guid parent, String name )
	{
		Account a = user( session );
		PListObjInfoExtendedResponse i = info( a == null || visible( a, ServiceStore.parent( id( parent ) ) ) == null ? null
				: children( a, ServiceStore.parent( id( parent ) ), false ).stream().filter( o -> o.name.equals( name ) ).findFirst().orElse( null ), null );
		if( a == null )
		{
			i.setState( RetrievalStates.SessionError );
		}
		return i;
	}

	/** The newest complete object of that name under the parent. */
	public PListLatestFullBackupByNameResponse pListLatestFullBackupByName( PListLatestFullBackupByName p ) throws RemoteException
	{
		PListLatestFullBackupByNameResponse r = new PListLatestFullBackupByNameResponse();
		r.setPListLatestFullBackupByNameResult( latest( p.getGSessionID(), p.getGParID(), p.getStrName() ) );
		return r;
	}

	/** The newest complete object under the parent with the same name as the given object. */
	public PListLatestFullBackupByOIDResponse pListLatestFullBackupByOID( PListLatestFullBackupByOID p ) throws RemoteException
	{
		Obj o = store().object( id( p.getGObjID() ) );
		PListLatestFullBackupByOIDResponse r = new PListLatestFullBackupByOIDResponse();
		r.setPListLatestFullBackupByOIDResult( latest( p.getGSessionID(), p.getGParID(), o == null ? null : o.name ) );
		return r;
	}

	/** Live folders and the newest complete version of files whose name holds the filter. */
	public SearchResponse Search( Search p ) throws RemoteException
	{
		Account a = user( p.getGSessionID() );
		SearchResponse r = new SearchResponse();
		java.util.List<Obj> hits = a == null ? null : store().search( a.email, p.getFilter() );
		r.setSearchResult( a == null ? fail( MethodDetails.GenericSessionDNE ) : dataSet( "searchresults", hits.stream().filter( o -> o.folder || o.complete
				&& hits.stream().noneMatch( n -> n.complete && !n.folder && n.parent.equals( o.parent ) && n.name.equals( o.name ) && n.version > o.version ) ).collect( java.util.stream.Collectors.toList() ) ) );
		return r;
	}

	public ListVersionsResponse ListVersions( ListVersions p ) throws RemoteException
	{
		Account a = user( p.getGSessionID() );
		Obj o = a == null ? null : visible( a, id( p.getGObjID() ) );
		ListVersionsResponse r = new ListVersionsResponse();
		r.setListVersionsResult( a == null ? fail( MethodDetails.GenericSessionDNE ) : o == null ? fail( MethodDetails.GenericObjectDNE )
				: dataSet( "versions", store().versions( o.guid ).stream().filter( v -> v.complete && !v.deleted ).collect( java.util.stream.Collectors.toList() ) ) );
		return r;
	}

	public ListTrashResponse ListTrash( ListTrash p ) throws RemoteException
	{
		Account a = user( p.getGSessionID() );
		ListTrashResponse r = new ListTrashResponse();
		r.setListTrashResult( a == null ? fail( MethodDetails.GenericSessionDNE ) : dataSet( "EFSObjects", store().trash( a.email ) ) );
		return r;
	}

	public PListTrashResponse pListTrash( PListTrash p ) throws RemoteException
	{
		Account a = user( p.getGSessionID() );
		PListTrashResponse r = new PListTrashResponse();
		r.setPListTrashResult( a == null ? listDne() : listResult( store().trash( a.email ) ) );
		if( a != null )
		{
			// trashed objects are listed in the trash state
			for( ListObject l : r.getPListTrashResult().getLos().getListObject() )
			{
				l.setIObjState( ThreadXData.OBJECT_STATE_TRASH );
			}
		}
		return r;
	}

	/** Removes the deleted objects, what lies below them and their stored bytes. */
	public EmptyTrashResponse EmptyTrash( EmptyTrash p ) throws RemoteException
	{
		Account a = user( p.getGSessionID() );
		if( a != null )
		{
			for( Obj t : store().trash( a.email ) )
			{
				for( Obj o : store().descendants( t.guid ) )
				{
					store().purge( o.guid );
				}
				store().purge( t.guid );
			}
		}
		EmptyTrashResponse r = new EmptyTrashResponse();
		r.setEmptyTrashResult( a == null ? fail( MethodDetails.GenericSessionDNE ) : ok() );
		return r;
	}

	// ---- changing objects ----

	/** Runs change on the object if the session is open and the object visible to it. */
	private static ResultObject change( Guid session, Guid object, java.util.function.Function<Obj, ResultObject> change )
	{
		Account a = user( session );
		if( a == null )
		{
			return fail( MethodDetails.GenericSessionDNE );
		}
		Obj o = visible( a, id( object ) );
		return o == null || ROOT.equals( o.guid ) ? fail( MethodDetails.GenericObjectDNE ) : change.apply( o );
	}

	private static ResultObject delete( Obj o )
	{
		store().updateObject( o.guid, x -> {
			x.deleted = true;
			x.deletedAt = System.currentTimeMillis();
		} );
		if( o.state == ServiceStore.SYNC_STATE )
		{
			store().addSyncEvent( o.guid, ServiceStore.EVENT_DELETED );
		}
		return ok();
	}

	/** Moves the object to the trash. */
	public DeleteResponse Delete( Delete p ) throws RemoteException
	{
		DeleteResponse r = new DeleteResponse();
		r.setDeleteResult( change( p.getGSessionID(), p.getGObjID(), TrunxStub::delete ) );
		return r;
	}

	/** Takes the object out of the trash; the message is its name. */
	public UndeleteResponse Undelete( Undelete p ) throws RemoteException
	{
		UndeleteResponse r = new UndeleteResponse();
		r.setUndeleteResult( change( p.getGSessionID(), p.getGObjID(), o -> {
			store().updateObject( o.guid, x -> x.deleted = false );
			return result( true, MethodDetails.GenericSuccess, o.name );
		} ) );
		return r;
	}

	/** Moves the object below another folder (not below itself). */
	public MoveResponse Move( Move p ) throws RemoteException
	{
		MoveResponse r = new MoveResponse();
		r.setMoveResult( change( p.getGSessionID(), p.getGObjID(), o -> {
			String to = ServiceStore.parent( id( p.getGNewParentID() ) );
			Obj target = visible( store().checkSession( id( p.getGSessionID() ) ), to );
			if( target == null || !target.folder || target.deleted || store().descendants( o.guid ).stream().anyMatch( c -> c.guid.equals( to ) ) || o.guid.equals( to ) )
			{
				return fail( MethodDetails.GenericObjectDNE );
			}
			store().updateObject( o.guid, x -> x.parent = to );
			return ok();
		} ) );
		return r;
	}

	public RenameResponse Rename( Rename p ) throws RemoteException
	{
		RenameResponse r = new RenameResponse();
		r.setRenameResult( change( p.getGSessionID(), p.getGObjID(), o -> {
			store().updateObject( o.guid, x -> {
				x.name = p.getStrName();
				x.changed = System.currentTimeMillis();
			} );
			return ok();
		} ) );
		return r;
	}

	public ConvertResponse Convert( Convert p ) throws RemoteException
	{
		ConvertResponse r = new ConvertResponse();
		r.setConvertResult( change( p.getGSessionID(), p.getGObjID(), o -> {
			store().updateObject( o.guid, x -> x.type = p.getIObjType() );
			return ok();
		} ) );
		return r;
	}

	private static XResponse state( Guid session, String guid, int state, boolean children, SyncShare s )
	{
		Account a = user( session );
		if( a == null )
		{
			return x( RetrievalStates.SessionError );
		}
		Obj o = visible( a, guid );
		if( o == null || ROOT.equals( o.guid ) && !children || s != null && !inShare( s, o.guid ) )
		{
			return x( RetrievalStates.DNE );
		}
		for( Obj c : children ? store().children( ROOT.equals( o.guid ) ? a.email : null, o.guid, true ) : Arrays.asList( o ) )
		{
			store().updateObject( c.guid, x -> x.state = state );
		}
		return x( RetrievalStates.OK );
	}

	public ChangeObjectStateResponse ChangeObjectState( ChangeObjectState p ) throws RemoteException
	{
		ChangeObjectStateResponse r = new ChangeObjectStateResponse();
		r.setChangeObjectStateResult( state( p.getGSessionID(), id( p.getGObjID() ), p.getIObjState(), false, null ) );
		return r;
	}

	public ChangeChildrenObjectStateResponse ChangeChildrenObjectState( ChangeChildrenObjectState p ) throws RemoteException
	{
		ChangeChildrenObjectStateResponse r = new ChangeChildrenObjectStateResponse();
		r.setChangeChildrenObjectStateResult( state( p.getGSessionID(), ServiceStore.parent( id( p.getGParID() ) ), p.getIObjState(), true, null ) );
		return r;
	}

	// ---- uploads ----

	/**
	 * Creates the object described by the working object under its parent. A folder of the same
	 * name is reused; a file whose signature equals the newest complete one of that name answers
	 * CreateDup with that object; an empty file is complete at once (CreateRef); any other file
	 * answers CreateService with the S3 location its bytes go to.
	 */
	private static ResultObject create( WorkingObject wo, int state, SyncShare s )
	{
		Account a = user( wo.getGSessionID() );
		if( a == null )
		{
			return fail( MethodDetails.GenericSessionDNE );
		}
		String parent = ServiceStore.parent( id( wo.getGParID() ) );
		Obj p = visible( a, parent );
		if( p == null || !p.folder || p.deleted || s != null && !inShare( s, parent ) )
		{
			return fail( MethodDetails.GenericObjectDNE );
		}
		boolean folder = isFolder( wo.getIObjType() );
		Obj last = store().latest( p.owner, parent, wo.getStrObjName() );
		byte[] sig = bytes( wo.getBSig() );
		ResultObject r;
		if( last != null && folder && last.folder )
		{
			store().updateObject( last.guid, x -> x.state = state );
			r = ok();
			r.setGObjID( guid( last.guid ) );
			return r;
		}
		if( last != null && !folder && last.complete && sig != null && Arrays.equals( sig, last.hash ) )
		{
			r = result( true, MethodDetails.CreateDup, "" );
			r.setGObjID( guid( last.guid ) );
			r.setUrl( "" );
			return r;
		}
		Obj o = new Obj();
		o.guid = id( wo.getGObjID() ) == null ? ServiceStore.newGuid() : id( wo.getGObjID() );
		o.owner = p.owner;
		o.parent = parent;
		o.name = wo.getStrObjName();
		o.type = wo.getIObjType();
		o.state = state;
		o.folder = folder;
		o.size = folder ? 0 : wo.getLSizeB();
		o.version = last == null || last.folder != folder ? 1 : last.version + 1;
		o.created = millis( wo.getDtCreated() );
		o.modified = millis( wo.getDtLastWriteTimeUtc() );
		o.changed = System.currentTimeMillis();
		o.host = wo.getStrStubPath();
		o.address = id( wo.getGAddress() );
		o.hash = sig;
		o.complete = folder || o.size == 0;
		o.props.put( "plain", Long.toString( folder ? 0 : wo.getLPlainSizeB() ) );
		o.props.put( UploadStore.TOTAL_FRAGS, Integer.toString( wo.getIPacketsRx() ) );
		if( wo.getRecipe() != null )
		{
			o.props.put( "crypto", wo.getRecipe().getCryptoMethod() == null ? null : wo.getRecipe().getCryptoMethod().getValue() );
			o.props.put( "token", wo.getRecipe().getTokenMethod() == null ? null : wo.getRecipe().getTokenMethod().getValue() );
		}
		o.props.put( "key", b64( bytes( wo.getBKey() ) ) );
		o.props.put( "md5", b64( bytes( wo.getFiledata() ) ) );
		store().putObject( o );
		if( o.complete && state == ServiceStore.SYNC_STATE )
		{
			store().addSyncEvent( o.guid, ServiceStore.EVENT_ADDED );
		}
		r = result( true, folder ? MethodDetails.GenericSuccess : o.complete ? MethodDetails.CreateRef : MethodDetails.CreateService, "" );
		r.setGObjID( guid( o.guid ) );
		r.setUrl( o.complete ? "" : "S3|servicestore/" + o.guid + "|servicestore|servicestore|x-amz-acl.private" );
		return r;
	}

	public Create2Response Create2( Create2 p ) throws RemoteException
	{
		Create2Response r = new Create2Response();
		r.setCreate2Result( create( p.getWo(), p.getIObjState(), null ) );
		return r;
	}

	/** Writes the fragment's bytes at its start byte and records its number (complete once all are in). */
	private static ResultObject fragment( WorkingFragment wf )
	{
		Account a = user( wf.getGSessionID() );
		if( a == null )
		{
			return fail( MethodDetails.GenericSessionDNE );
		}
		Obj o = visible( a, id( wf.getGObjID() ) );
		byte[] b = bytes( wf.getFiledata() );
		if( o == null || o.folder || b == null )
		{
			return fail( MethodDetails.GetPutStatusMissingObject );
		}
		o = UploadStore.putFragment( store(), o.guid, wf.getIFragNum(), wf.getITotalFrags(), wf.getLStartByte(), b );
		return o.complete ? result( true, MethodDetails.PutFileComplete, "" ) : ok();
	}

	public PutResponse Put( Put p ) throws RemoteException
	{
		PutResponse r = new PutResponse();
		r.setPutResult( fragment( p.getWf() ) );
		return r;
	}

	public RangePutResponse RangePut( RangePut p ) throws RemoteException
	{
		RangePutResponse r = new RangePutResponse();
		r.setRangePutResult( fragment( p.getWf() ) );
		return r;
	}

	/**
	 * PutFileComplete when the object is complete (or all its bytes are there), PutMissingFrags
	 * with the missing fragment numbers joined by ':', GetPutStatusMissingObject otherwise.
	 */
	public GetPutStatusResponse GetPutStatus( GetPutStatus p ) throws RemoteException
	{
		GetPutStatusResponse r = new GetPutStatusResponse();
		Account a = user( p.getGSessionID() );
		Obj o = a == null ? null : visible( a, id( p.getGObjID() ) );
		if( o != null && !o.complete && o.size > 0 && store().dataSize( o.guid ) == o.size )
		{
			o = store().completePut( o.guid, true, null );
		}
		String missing = o == null || o.complete ? "" : String.join( ":", UploadStore.missing( o ).stream().map( String::valueOf ).toArray( String[]::new ) );
		r.setGetPutStatusResult( a == null ? fail( MethodDetails.GenericSessionDNE ) : o == null ? fail( MethodDetails.GetPutStatusMissingObject )
				: o.complete ? result( true, MethodDetails.PutFileComplete, "" ) : !missing.isEmpty() ? result( false, MethodDetails.PutMissingFrags, missing )
				: fail( MethodDetails.GetPutStatusMissingObject ) );
		return r;
	}

	/** Marks the put complete once the object's bytes are all stored; the hash is kept as its S3 key. */
	private static ResultObject putStatus( WorkingObject wo, boolean success, DataHandler hash, int state, SyncShare s )
	{
		Account a = user( wo.getGSessionID() );
		if( a == null )
		{
			return fail( MethodDetails.GenericSessionDNE );
		}
		Obj o = visible( a, id( wo.getGObjID() ) );
		if( o == null || s != null && !inShare( s, o.guid ) || success && o.size > 0 && store().dataSize( o.guid ) != o.size )
		{
			return fail( MethodDetails.GetPutStatusMissingObject );
		}
		byte[] key = bytes( hash );
		store().updateObject( o.guid, x -> {
			x.state = state;
			x.props.put( "s3key", b64( key ) );
		} );
		store().completePut( o.guid, success, null );
		return result( success, success ? MethodDetails.PutFileComplete : MethodDetails.GenericSuccess, "" );
	}

	public SetPutStatus2Response SetPutStatus2( SetPutStatus2 p ) throws RemoteException
	{
		SetPutStatus2Response r = new SetPutStatus2Response();
		r.setSetPutStatus2Result( putStatus( p.getWo(), p.getBSuccess(), p.getHash(), p.getIObjState(), null ) );
		return r;
	}

	/** Takes the uploaded test bytes and answers at once. */
	public TestUploadSpeedResponse TestUploadSpeed( TestUploadSpeed p ) throws RemoteException
	{
		TestUploadSpeedResponse r = new TestUploadSpeedResponse();
		r.setTestUploadSpeedResult( bytes( p.getArg() ) == null ? fail( MethodDetails.GenericServiceException ) : ok() );
		return r;
	}

	// ---- downloads ----

	/** Recipe and encrypted key of a complete object; its bytes are read through RangeGet/Get. */
	private static ResultObject objectInfo( Guid session, String guid, SyncShare s )
	{
		Account a = user( session );
		if( a == null )
		{
			return fail( MethodDetails.GenericSessionDNE );
		}
		Obj o = visible( a, guid );
		if( o == null || o.folder || s != null && !inShare( s, o.guid ) )
		{
			return fail( MethodDetails.GenericObjectDNE );
		}
		if( !o.complete )
		{
			return fail( MethodDetails.GetInfoFileMissing );
		}
		Recipe recipe = new Recipe();
		recipe.setCryptoMethod( Value.of( CryptoMethods.class, o.props.getOrDefault( "crypto", CryptoMethods._CryptoUnknown ) ) );
		recipe.setTokenMethod( Value.of( TokenMethods.class, o.props.getOrDefault( "token", TokenMethods._TokenUnknown ) ) );
		ResultObject r = result( true, MethodDetails.GetInfoLocal, "" );
		r.setRecipe( recipe );
		r.setGObjID( guid( o.guid ) );
		r.setFiledata( data( o.props.get( "key" ) == null ? new byte[32] : Base64.getDecoder().decode( o.props.get( "key" ) ) ) );
		return r;
	}

	public GetObjectInfoResponse GetObjectInfo( GetObjectInfo p ) throws RemoteException
	{
		GetObjectInfoResponse r = new GetObjectInfoResponse();
		r.setGetObjectInfoResult( objectInfo( p.getGSessionID(), id( p.getGObjID() ), null ) );
		return r;
	}

	/** Count bytes of the object's data from startbyte (fewer at its end). */
	private static ResultObject range( Guid session, Guid object, long start, int count )
	{
		return change( session, object, o -> {
			long size = store().dataSize( o.guid );
			if( size < 0 && o.size > 0 )
			{
				return fail( MethodDetails.GetObjectMissing );
			}
			if( start > Math.max( size, 0 ) )
			{
				return fail( MethodDetails.GetOutOfRange );
			}
			ResultObject r = ok();
			r.setGObjID( guid( o.guid ) );
			r.setFiledata( data( store().readData( o.guid, start, count ) ) );
			return r;
		} );
	}

	public GetResponse Get( Get p ) throws RemoteException
	{
		GetResponse r = new GetResponse();
		r.setGetResult( range( p.getGSessionID(), p.getGObjID(), 0, Integer.MAX_VALUE ) );
		return r;
	}

	public RangeGetResponse RangeGet( RangeGet p ) throws RemoteException
	{
		RangeGetResponse r = new RangeGetResponse();
		r.setRangeGetResult( range( p.getGSessionID(), p.getGObjID(), p.getStartbyte(), p.getCount() ) );
		return r;
	}

	// ---- link shares ----

	/** Records a share of the objects with the addresses; one result per address. */
	public ShareResponse Share( Share p ) throws RemoteException
	{
		Account a = user( p.getGSessionID() );
		String[] emails = p.getStrShareeEmails() == null || p.getStrShareeEmails().getString() == null ? new String[0] : p.getStrShareeEmails().getString();
		java.util.List<String> ids = new ArrayList<>();
		for( Guid g : p.getGObjIDs() == null || p.getGObjIDs().getGuid() == null ? new Guid[0] : p.getGObjIDs().getGuid() )
		{
			if( a != null && visible( a, id( g ) ) != null )
			{
				ids.add( id( g ) );
			}
		}
		ResultObject[] results = new ResultObject[Math.max( emails.length, 1 )];
		ServiceStore.LinkShare s = a == null || ids.isEmpty() ? null : store().addLinkShare( a.email, ids, Arrays.asList( emails ), p.getStrMessage(), 0 );
		for( int i = 0; i < results.length; i++ )
		{
			results[i] = a == null ? fail( MethodDetails.GenericSessionDNE ) : s == null ? fail( MethodDetails.GenericObjectDNE ) : result( true, MethodDetails.GenericSuccess, s.guid );
		}
		ArrayOfResultObject l = new ArrayOfResultObject();
		l.setResultObject( results );
		ShareResponse r = new ShareResponse();
		r.setShareResult( l );
		return r;
	}

	// ---- sync shares and events ----

	/** Shares the caller's folder with the address; the sharee gets a share-added event. */
	public CreateSyncShareResponse CreateSyncShare( CreateSyncShare p ) throws RemoteException
	{
		Account a = user( p.getGSessionID() );
		Obj o = a == null ? null : store().object( id( p.getGObjID() ) );
		CreateSyncShareResponse r = new CreateSyncShareResponse();
		if( a == null || o == null || !same( a.email, o.owner ) )
		{
			r.setCreateSyncShareResult( x( a == null ? RetrievalStates.SessionError : RetrievalStates.DNE ) );
			return r;
		}
		SyncShare s = store().updateSyncShare( store().addSyncShare( a.email, o.guid, p.getStrEmail(), p.getIPermissions() ).id, x -> {
			x.state = ServiceStore.EVENT_SHARE_ADDED;
			x.node = 1;
		} );
		store().addEvent( s.shareeEmail, ServiceStore.EVENT_SHARE_ADDED, o.guid, o.parent, o.name, s.id );
		r.setCreateSyncShareResult( x( RetrievalStates.OK ) );
		return r;
	}

	/** Sets the share's state (1 added, 2 accepted, 3 revoked) and tells the other side with an event of that type. */
	public UpdateSyncShareStateResponse UpdateSyncShareState( UpdateSyncShareState p ) throws RemoteException
	{
		Account a = user( p.getGSessionID() );
		SyncShare s = a == null ? null : share( a, p.getIShareID(), null );
		UpdateSyncShareStateResponse r = new UpdateSyncShareStateResponse();
		if( s == null )
		{
			r.setUpdateSyncShareStateResult( x( a == null ? RetrievalStates.SessionError : RetrievalStates.DNE ) );
			return r;
		}
		store().updateSyncShare( s.id, x -> x.state = p.getINewState() );
		Obj o = store().object( s.objGuid );
		store().addEvent( same( a.email, s.owner ) ? s.shareeEmail : s.owner, p.getINewState(), s.objGuid, o == null ? null : o.parent, o == null ? null : o.name, s.id );
		r.setUpdateSyncShareStateResult( x( RetrievalStates.OK ) );
		return r;
	}

	public ListSyncSharesResponse3 ListSyncShares( ListSyncShares p ) throws RemoteException
	{
		Account a = user( p.getGSessionID() );
		ListSyncSharesResponse l = new ListSyncSharesResponse();
		l.setState( a == null ? RetrievalStates.SessionError : RetrievalStates.OK );
		if( a != null )
		{
			java.util.List<SyncShareEntry> entries = new ArrayList<>();
			for( SyncShare s : store().syncShares( a.email ) )
			{
				Obj o = store().object( s.objGuid );
				SyncShareEntry e = new SyncShareEntry();
				e.setIShareId( s.id );
				e.setIPermissions( s.permissions );
				e.setISharerNode( s.node );
				e.setStrAccessKey( s.accessKey );
				e.setBIsSharer( same( a.email, s.owner ) );
				e.setGSharedObjectGUID( guid( s.objGuid ) );
				e.setIShareState( s.state );
				e.setStrMessage( "" );
				e.setStrObjName( o == null ? "" : o.name );
				e.setStrSharerEmail( s.owner );
				entries.add( e );
			}
			ArrayOfSyncShareEntry arr = new ArrayOfSyncShareEntry();
			arr.setSyncShareEntry( entries.toArray( new SyncShareEntry[0] ) );
			l.setSyncShares( arr );
		}
		ListSyncSharesResponse3 r = new ListSyncSharesResponse3();
		r.setListSyncSharesResult( l );
		return r;
	}

	/** Children of a folder inside the share, each carrying the share's fields. */
	public ListForSyncShareResponse0 ListForSyncShare( ListForSyncShare p ) throws RemoteException
	{
		Account a = user( p.getGSessionID() );
		SyncShare s = a == null ? null : share( a, p.getIShareID(), p.getStrAccessKey() );
		String parent = id( p.getGParID() );
		ListForSyncShareResponse l = new ListForSyncShareResponse();
		l.setState( a == null ? RetrievalStates.SessionError : s == null || !inShare( s, parent ) ? RetrievalStates.DNE : RetrievalStates.OK );
		if( l.getState() == RetrievalStates.OK )
		{
			ArrayOfListForSyncShareItem arr = new ArrayOfListForSyncShareItem();
			arr.setListForSyncShareItem( children( a, parent, true ).stream().map( o -> item( o, s ) ).toArray( ListForSyncShareItem[]::new ) );
			l.setLoes( arr );
		}
		ListForSyncShareResponse0 r = new ListForSyncShareResponse0();
		r.setListForSyncShareResult( l );
		return r;
	}

	public ListObjectInfoForSyncShareResponse ListObjectInfoForSyncShare( ListObjectInfoForSyncShare p ) throws RemoteException
	{
		Account a = user( p.getGSessionID() );
		SyncShare s = a == null ? null : share( a, p.getIShareID(), p.getStrAccessKey() );
		PListObjInfoExtendedResponse i = info( s == null || !inShare( s, id( p.getGObjID() ) ) ? null : store().object( id( p.getGObjID() ) ), s );
		if( a == null )
		{
			i.setState( RetrievalStates.SessionError );
		}
		ListObjectInfoForSyncShareResponse r = new ListObjectInfoForSyncShareResponse();
		r.setListObjectInfoForSyncShareResult( i );
		return r;
	}

	public GetObjectInfoForSyncShareResponse GetObjectInfoForSyncShare( GetObjectInfoForSyncShare p ) throws RemoteException
	{
		Account a = user( p.getGSessionID() );
		SyncShare s = a == null ? null : share( a, p.getIShareID(), p.getStrAccessKey() );
		GetObjectInfoForSyncShareResponse r = new GetObjectInfoForSyncShareResponse();
		r.setGetObjectInfoForSyncShareResult( a != null && s == null ? fail( MethodDetails.GenericObjectDNE ) : objectInfo( p.getGSessionID(), id( p.getGObjID() ), s ) );
		return r;
	}

	public CreateForSyncShareResponse CreateForSyncShare( CreateForSyncShare p ) throws RemoteException
	{
		Account a = user( p.getWo().getGSessionID() );
		SyncShare s = a == null ? null : share( a, p.getIShareID(), p.getStrAccessKey() );
		CreateForSyncShareResponse r = new CreateForSyncShareResponse();
		r.setCreateForSyncShareResult( a != null && s == null ? fail( MethodDetails.GenericObjectDNE ) : create( p.getWo(), p.getIObjState(), s ) );
		return r;
	}

	public SetPutStatusForSyncShareResponse SetPutStatusForSyncShare( SetPutStatusForSyncShare p ) throws RemoteException
	{
		Account a = user( p.getWo().getGSessionID() );
		SyncShare s = a == null ? null : share( a, p.getIShareID(), p.getStrAccessKey() );
		SetPutStatusForSyncShareResponse r = new SetPutStatusForSyncShareResponse();
		r.setSetPutStatusForSyncShareResult( a != null && s == null ? fail( MethodDetails.GenericObjectDNE ) : putStatus( p.getWo(), p.getBSuccess(), p.getHash(), p.getIObjState(), s ) );
		return r;
	}

	public ChangeObjectStateForSyncShareResponse ChangeObjectStateForSyncShare( ChangeObjectStateForSyncShare p ) throws RemoteException
	{
		Account a = user( p.getGSessionID() );
		SyncShare s = a == null ? null : share( a, p.getIShareID(), p.getStrAccessKey() );
		ChangeObjectStateForSyncShareResponse r = new ChangeObjectStateForSyncShareResponse();
		r.setChangeObjectStateForSyncShareResult( a != null && s == null ? x( RetrievalStates.DNE ) : state( p.getGSessionID(), id( p.getGObjID() ), p.getIObjState(), false, s ) );
		return r;
	}

	public DeleteForSyncShareResponse DeleteForSyncShare( DeleteForSyncShare p ) throws RemoteException
	{
		Account a = user( p.getGSessionID() );
		SyncShare s = a == null ? null : share( a, p.getIShareID(), p.getStrAccessKey() );
		DeleteForSyncShareResponse r = new DeleteForSyncShareResponse();
		r.setDeleteForSyncShareResult( a != null && ( s == null || !inShare( s, id( p.getGObjID() ) ) ) ? fail( MethodDetails.GenericObjectDNE )
				: change( p.getGSessionID(), p.getGObjID(), TrunxStub::delete ) );
		return r;
	}

	private static GetSyncEventsResponse events( Guid session, java.util.function.Function<String, java.util.List<ServiceStore.SyncEvent>> find )
	{
		Account a = user( session );
		GetSyncEventsResponse r = new GetSyncEventsResponse();
		r.setState( a == null ? RetrievalStates.SessionError : RetrievalStates.OK );
		if( a != null )
		{
			ArrayOfSyncEvent arr = new ArrayOfSyncEvent();
			arr.setSyncEvent( find.apply( a.email ).stream().map( e -> {
				SyncEvent s = new SyncEvent();
				s.setGObjID( guid( e.objGuid ) );
				s.setGParID( guid( e.parent ) );
				s.setIEventType( e.type );
				s.setLSizeB( e.id );
				return s;
			} ).toArray( SyncEvent[]::new ) );
			r.setSyncEvents( arr );
		}
		return r;
	}

	/** The caller's sync events since the time; each event's ID is sent as its LSizeB. */
	public GetSyncEventsResponse8 getSyncEvents( GetSyncEvents p ) throws RemoteException
	{
		GetSyncEventsResponse8 r = new GetSyncEventsResponse8();
		r.setGetSyncEventsResult( events( p.getGSessionID(), email -> store().events( email, millis( p.getDtFrom() ) ) ) );
		return r;
	}

	/** The caller's sync events with an ID above the given one. */
	public GetSyncEventsByIDResponse getSyncEventsByID( GetSyncEventsByID p ) throws RemoteException
	{
		GetSyncEventsByIDResponse r = new GetSyncEventsByIDResponse();
		r.setGetSyncEventsByIDResult( events( p.getGSessionID(), email -> store().eventsAfter( email, p.getId() ) ) );
		return r;
	}

	// ---- asynchronous calls: run on another thread and answer through the handler ----

	private interface Call
	{
		void run() throws Exception;
	}

	private static void async( Call call, java.util.function.Consumer<Exception> error )
	{
		// Generated stubs run the startXxx calls through the operation client's non-blocking send
		// and an AxisCallback. Here a new daemon thread runs the blocking method instead, so the
		// handler is called on that thread. An Exception goes to the receiveError method, while an
		// Error reaches neither receive method.
		Thread t = new Thread( () -> {
			try
			{
				call.run();
			}
			catch( Exception e )
			{
				error.accept( e );
			}
		}, "TrunxStub async" );
		t.setDaemon( true );
		t.start();
	}

	public void startRangePut( RangePut p, TrunxCallbackHandler callback ) throws RemoteException
	{
		async( () -> callback.receiveResultRangePut( RangePut( p ) ), callback::receiveErrorRangePut );
	}

	public void startRangeGet( RangeGet p, TrunxCallbackHandler callback ) throws RemoteException
	{
		async( () -> callback.receiveResultRangeGet( RangeGet( p ) ), callback::receiveErrorRangeGet );
	}

	public void startTestUploadSpeed( TestUploadSpeed p, TrunxCallbackHandler callback ) throws RemoteException
	{
		async( () -> callback.receiveResultTestUploadSpeed( TestUploadSpeed( p ) ), callback::receiveErrorTestUploadSpeed );
	}

	// ---- types ----

	/** Base of the enumeration types: one instance per value, so == and equals agree, also after deserialization. */
	public static abstract class Value implements Serializable
	{
		private static final Map<String, Value> all = new ConcurrentHashMap<>();
		private final String value;

		protected Value( String value )
		{
			this.value = value;
			all.put( getClass().getName() + ":" + value, this );
		}

		public String getValue()
		{
			return value;
		}

		public String toString()
		{
			return value;
		}

		protected Object readResolve()
		{
			return all.getOrDefault( getClass().getName() + ":" + value, this );
		}

		@SuppressWarnings( "unchecked" )
		static <T extends Value> T of( Class<T> type, String value )
		{
			try
			{
				Class.forName( type.getName(), true, type.getClassLoader() );
			}
			catch( ClassNotFoundException e )
			{
				throw new IllegalStateException( e );
			}
			// An unknown value gives null here, and so a null field. The fromValue of an
			// ADB-generated enumeration class throws IllegalArgumentException for a value it does
			// not list.
			return value == null ? null : (T)all.get( type.getName() + ":" + value );
		}
	}

	/**
	 * Like the other types below, this keeps plain fields with get and set only. ADB-generated
	 * beans also track which fields were set and carry getOMElement, serialize and a nested
	 * Factory with parse.
	 */
	public static class Guid implements Serializable {
		private String guid; public String getGuid() { return guid; } public void setGuid( String v ) { guid = v; }
	}
	public static class ArrayOfGuid {
		private Guid[] guid; public Guid[] getGuid() { return guid; } public void setGuid( Guid[] v ) { guid = v; }
	}
	public static class ArrayOfString implements Serializable {
		private String[] string; public String[] getString() { return string; } public void setString( String[] v ) { string = v; }
		public void addString( String v ) { string = add( string, new String[] { v } ); }
	}
	public static class ArrayOfArrayOfString implements Serializable {
		private ArrayOfString[] arrayOfString; public ArrayOfString[] getArrayOfString() { return arrayOfString; }
		public void addArrayOfString( ArrayOfString v ) { arrayOfString = add( arrayOfString, new ArrayOfString[] { v } ); }
	}
	public static class ArrayOfResultObject {
		private ResultObject[] resultObject; public ResultObject[] getResultObject() { return resultObject; } public void setResultObject( ResultObject[] v ) { resultObject = v; }
	}
	public static class ArrayOfActionObject {
		private ActionObject[] actionObject; public ActionObject[] getActionObject() { return actionObject; } public void setActionObject( ActionObject[] v ) { actionObject = v; }
	}
	public static class ArrayOfBackupRule implements Serializable {
		private BackupRule[] backupRule; public BackupRule[] getBackupRule() { return backupRule; } public void setBackupRule( BackupRule[] v ) { backupRule = v; }
	}
	public static class ArrayOfBackupRuleSet implements Serializable {
		private BackupRuleSet[] backupRuleSet; public BackupRuleSet[] getBackupRuleSet() { return backupRuleSet; } public void setBackupRuleSet( BackupRuleSet[] v ) { backupRuleSet = v; }
	}
	public static class ArrayOfDeviceRule implements Serializable {
		private DeviceRule[] deviceRule; public DeviceRule[] getDeviceRule() { return deviceRule; } public void setDeviceRule( DeviceRule[] v ) { deviceRule = v; }
	}
	public static class ArrayOfDeviceRuleSet implements Serializable {
		private DeviceRuleSet[] deviceRuleSet; public DeviceRuleSet[] getDeviceRuleSet() { return deviceRuleSet; } public void setDeviceRuleSet( DeviceRuleSet[] v ) { deviceRuleSet = v; }
	}
	public static class ArrayOfDeviceInfoEntry implements Serializable {
		private DeviceInfoEntry[] deviceInfoEntry;
		public void addDeviceInfoEntry( DeviceInfoEntry v ) { deviceInfoEntry = add( deviceInfoEntry, new DeviceInfoEntry[] { v } ); }
	}
	public static class ArrayOfReportBackup implements Serializable {
		private ReportBackup[] reportBackup; public ReportBackup[] getReportBackup() { return reportBackup; } public void setReportBackup( ReportBackup[] v ) { reportBackup = v; }
		public void addReportBackup( ReportBackup v ) { reportBackup = add( reportBackup, new ReportBackup[] { v } ); }
	}
	public static class ArrayOfSyncEvent {
		private SyncEvent[] syncEvent; public SyncEvent[] getSyncEvent() { return syncEvent; } public void setSyncEvent( SyncEvent[] v ) { syncEvent = v; }
	}
	public static class ArrayOfListObject {
		private ListObject[] listObject; public ListObject[] getListObject() { return listObject; } public void setListObject( ListObject[] v ) { listObject = v; }
	}
	public static class ArrayOfListObjectExtended {
		private ListObjectExtended[] listObjectExtended; public ListObjectExtended[] getListObjectExtended() { return listObjectExtended; } public void setListObjectExtended( ListObjectExtended[] v ) { listObjectExtended = v; }
	}
	public static class ArrayOfListForSyncShareItem {
		private ListForSyncShareItem[] listForSyncShareItem; public ListForSyncShareItem[] getListForSyncShareItem() { return listForSyncShareItem; } public void setListForSyncShareItem( ListForSyncShareItem[] v ) { listForSyncShareItem = v; }
	}
	public static class ArrayOfSyncShareEntry {
		private SyncShareEntry[] syncShareEntry; public SyncShareEntry[] getSyncShareEntry() { return syncShareEntry; } public void setSyncShareEntry( SyncShareEntry[] v ) { syncShareEntry = v; }
	}
	public static class ResultObject {
		private MethodResults methodResult; public MethodResults getMethodResult() { return methodResult; } public void setMethodResult( MethodResults v ) { methodResult = v; }
		private MethodDetails methodDetail; public MethodDetails getMethodDetail() { return methodDetail; } public void setMethodDetail( MethodDetails v ) { methodDetail = v; }
		private String message; public String getMessage() { return message; } public void setMessage( String v ) { message = v; }
		private Guid gObjID; public Guid getGObjID() { return gObjID; } public void setGObjID( Guid v ) { gObjID = v; }
		private Guid gSessionID; public Guid getGSessionID() { return gSessionID; } public void setGSessionID( Guid v ) { gSessionID = v; }
		private Guid gUserID; public Guid getGUserID() { return gUserID; } public void setGUserID( Guid v ) { gUserID = v; }
		private String email; public String getEmail() { return email; } public void setEmail( String v ) { email = v; }
		private String host; public String getHost() { return host; } public void setHost( String v ) { host = v; }
		private String url; public String getUrl() { return url; } public void setUrl( String v ) { url = v; }
		private DataHandler filedata; public DataHandler getFiledata() { return filedata; } public void setFiledata( DataHandler v ) { filedata = v; }
		private Recipe recipe; public Recipe getRecipe() { return recipe; } public void setRecipe( Recipe v ) { recipe = v; }
		private Ds ds; public Ds getDs() { return ds; } public void setDs( Ds v ) { ds = v; }
	}
	public static class Ds {
		private OMElement extraElement; public OMElement getExtraElement() { return extraElement; } public void setExtraElement( OMElement v ) { extraElement = v; }
	}
	public static class Recipe {
		private CryptoMethods cryptoMethod; public CryptoMethods getCryptoMethod() { return cryptoMethod; } public void setCryptoMethod( CryptoMethods v ) { cryptoMethod = v; }
		private TokenMethods tokenMethod; public TokenMethods getTokenMethod() { return tokenMethod; } public void setTokenMethod( TokenMethods v ) { tokenMethod = v; }
	}
	public static class ListResult {
		private Results result; public Results getResult() { return result; } public void setResult( Results v ) { result = v; }
		private Details detail; public Details getDetail() { return detail; } public void setDetail( Details v ) { detail = v; }
		private ArrayOfListObject los; public ArrayOfListObject getLos() { return los; } public void setLos( ArrayOfListObject v ) { los = v; }
	}
	public static class ListObject {
		private Guid gObjID; public Guid getGObjID() { return gObjID; } public void setGObjID( Guid v ) { gObjID = v; }
		private Guid gParID; public Guid getGParID() { return gParID; } public void setGParID( Guid v ) { gParID = v; }
		private String strObjName; public String getStrObjName() { return strObjName; } public void setStrObjName( String v ) { strObjName = v; }
		private int iObjState; public int getIObjState() { return iObjState; } public void setIObjState( int v ) { iObjState = v; }
		private int iObjType; public int getIObjType() { return iObjType; } public void setIObjType( int v ) { iObjType = v; }
		private long lSizeB; public long getLSizeB() { return lSizeB; } public void setLSizeB( long v ) { lSizeB = v; }
		private Calendar dtCreated; public Calendar getDtCreated() { return dtCreated; } public void setDtCreated( Calendar v ) { dtCreated = v; }
		private Calendar dtChanged; public Calendar getDtChanged() { return dtChanged; } public void setDtChanged( Calendar v ) { dtChanged = v; }
	}
	public static class ListObjectExtended extends ListObject {
		/**
		 * There is no setter here, so getBFileName always gives null; the generated bean returns
		 * whatever the parsed response held.
		 */
		private DataHandler bFileName; public DataHandler getBFileName() { return bFileName; }
	}
	public static class ListForSyncShareItem extends ListObjectExtended {
		private int iShareID; public int getIShareID() { return iShareID; } public void setIShareID( int v ) { iShareID = v; }
		private int iPermissions; public int getIPermissions() { return iPermissions; } public void setIPermissions( int v ) { iPermissions = v; }
		private int iSharerNode; public int getISharerNode() { return iSharerNode; } public void setISharerNode( int v ) { iSharerNode = v; }
		private int iSharerID; public void setISharerID( int v ) { iSharerID = v; }
		private String strAccessKey; public String getStrAccessKey() { return strAccessKey; } public void setStrAccessKey( String v ) { strAccessKey = v; }
		private String strFileType; public String getStrFileType() { return strFileType; } public void setStrFileType( String v ) { strFileType = v; }
	}
	public static class PListExtendedResponse {
		private RetrievalStates state; public RetrievalStates getState() { return state; } public void setState( RetrievalStates v ) { state = v; }
		private ArrayOfListObjectExtended loes; public ArrayOfListObjectExtended getLoes() { return loes; } public void setLoes( ArrayOfListObjectExtended v ) { loes = v; }
	}
	public static class ListForSyncShareResponse {
		private RetrievalStates state; public RetrievalStates getState() { return state; } public void setState( RetrievalStates v ) { state = v; }
		private ArrayOfListForSyncShareItem loes; public ArrayOfListForSyncShareItem getLoes() { return loes; } public void setLoes( ArrayOfListForSyncShareItem v ) { loes = v; }
	}
	public static class PListObjInfoExtendedResponse {
		private RetrievalStates state; public RetrievalStates getState() { return state; } public void setState( RetrievalStates v ) { state = v; }
		private ListObjectExtended loe; public ListObjectExtended getLoe() { return loe; } public void setLoe( ListObjectExtended v ) { loe = v; }
	}
	public static class ListSyncSharesResponse {
		private RetrievalStates state; public RetrievalStates getState() { return state; } public void setState( RetrievalStates v ) { state = v; }
		private ArrayOfSyncShareEntry syncShares; public ArrayOfSyncShareEntry getSyncShares() { return syncShares; } public void setSyncShares( ArrayOfSyncShareEntry v ) { syncShares = v; }
	}
	public static class SyncShareEntry {
		private int iShareId; public int getIShareId() { return iShareId; } public void setIShareId( int v ) { iShareId = v; }
		private int iPermissions; public int getIPermissions() { return iPermissions; } public void setIPermissions( int v ) { iPermissions = v; }
		private int iSharerNode; public int getISharerNode() { return iSharerNode; } public void setISharerNode( int v ) { iSharerNode = v; }
		/**
		 * Nothing sets this field here, so getISharerId always gives 0, even though ListSyncShares
		 * fills every other field of the entry. The generated bean returns the value the response
		 * carried.
		 */
		private int iSharerId; public int getISharerId() { return iSharerId; }
		private String strAccessKey; public String getStrAccessKey() { return strAccessKey; } public void setStrAccessKey( String v ) { strAccessKey = v; }
		private boolean bIsSharer; public boolean getBIsSharer() { return bIsSharer; } public void setBIsSharer( boolean v ) { bIsSharer = v; }
		private Guid gSharedObjectGUID; public Guid getGSharedObjectGUID() { return gSharedObjectGUID; } public void setGSharedObjectGUID( Guid v ) { gSharedObjectGUID = v; }
		private int iShareState; public int getIShareState() { return iShareState; } public void setIShareState( int v ) { iShareState = v; }
		private String strMessage; public String getStrMessage() { return strMessage; } public void setStrMessage( String v ) { strMessage = v; }
		private String strObjName; public String getStrObjName() { return strObjName; } public void setStrObjName( String v ) { strObjName = v; }
		private String strSharerEmail; public String getStrSharerEmail() { return strSharerEmail; } public void setStrSharerEmail( String v ) { strSharerEmail = v; }
	}
	public static class GetSyncEventsResponse {
		private RetrievalStates state; public RetrievalStates getState() { return state; } public void setState( RetrievalStates v ) { state = v; }
		private ArrayOfSyncEvent syncEvents; public ArrayOfSyncEvent getSyncEvents() { return syncEvents; } public void setSyncEvents( ArrayOfSyncEvent v ) { syncEvents = v; }
	}
	public static class SyncEvent {
		private Guid gObjID; public Guid getGObjID() { return gObjID; } public void setGObjID( Guid v ) { gObjID = v; }
		private Guid gParID; public Guid getGParID() { return gParID; } public void setGParID( Guid v ) { gParID = v; }
		private int iEventType; public int getIEventType() { return iEventType; } public void setIEventType( int v ) { iEventType = v; }
		private long lSizeB; public long getLSizeB() { return lSizeB; } public void setLSizeB( long v ) { lSizeB = v; }
	}
	public static class XResponse {
		private RetrievalStates state; public RetrievalStates getState() { return state; } public void setState( RetrievalStates v ) { state = v; }
	}
	public static class UsageObject {
		private RetrievalStates state; public RetrievalStates getState() { return state; } public void setState( RetrievalStates v ) { state = v; }
		private long lActiveLength; public long getLActiveLength() { return lActiveLength; } public void setLActiveLength( long v ) { lActiveLength = v; }
		private long lArchivedLength; public long getLArchivedLength() { return lArchivedLength; } public void setLArchivedLength( long v ) { lArchivedLength = v; }
		private long lVersionLength; public long getLVersionLength() { return lVersionLength; } public void setLVersionLength( long v ) { lVersionLength = v; }
		private long lTrashLength; public long getLTrashLength() { return lTrashLength; } public void setLTrashLength( long v ) { lTrashLength = v; }
	}
	public static class GetDeviceConfigResponse {
		private RetrievalStates state; public RetrievalStates getState() { return state; } public void setState( RetrievalStates v ) { state = v; }
		private DeviceConfig config; public DeviceConfig getConfig() { return config; } public void setConfig( DeviceConfig v ) { config = v; }
	}
	public static class ActionObject {
		private States state; public States getState() { return state; } public void setState( States v ) { state = v; }
		private ActionTypes actionType; public ActionTypes getActionType() { return actionType; } public void setActionType( ActionTypes v ) { actionType = v; }
		private String message; public String getMessage() { return message; } public void setMessage( String v ) { message = v; }
	}
	public static class BackupConfiguration implements Serializable {
		private ArrayOfBackupRuleSet backupRuleSets; public ArrayOfBackupRuleSet getBackupRuleSets() { return backupRuleSets; } public void setBackupRuleSets( ArrayOfBackupRuleSet v ) { backupRuleSets = v; }
		private ArrayOfArrayOfString settings; public ArrayOfArrayOfString getSettings() { return settings; } public void setSettings( ArrayOfArrayOfString v ) { settings = v; }
	}
	public static class BackupRuleSet implements Serializable {
		private String name; public String getName() { return name; } public void setName( String v ) { name = v; }
		private boolean enabled; public boolean getEnabled() { return enabled; } public void setEnabled( boolean v ) { enabled = v; }
		private ScheduleTypes scheduleType; public ScheduleTypes getScheduleType() { return scheduleType; } public void setScheduleType( ScheduleTypes v ) { scheduleType = v; }
		private Calendar dtStart; public Calendar getDtStart() { return dtStart; } public void setDtStart( Calendar v ) { dtStart = v; }
		private Calendar dtLastStarted; public Calendar getDtLastStarted() { return dtLastStarted; } public void setDtLastStarted( Calendar v ) { dtLastStarted = v; }
		private Calendar dtLastCompleted; public Calendar getDtLastCompleted() { return dtLastCompleted; } public void setDtLastCompleted( Calendar v ) { dtLastCompleted = v; }
		private ArrayOfBackupRule brs; public ArrayOfBackupRule getBrs() { return brs; } public void setBrs( ArrayOfBackupRule v ) { brs = v; }
	}
	public static class BackupRule implements Serializable {
		private Verbs verb; public Verbs getVerb() { return verb; } public void setVerb( Verbs v ) { verb = v; }
		private Predicates predicate; public Predicates getPredicate() { return predicate; } public void setPredicate( Predicates v ) { predicate = v; }
		private String path; public String getPath() { return path; } public void setPath( String v ) { path = v; }
		private ArrayOfString exts; public ArrayOfString getExts() { return exts; } public void setExts( ArrayOfString v ) { exts = v; }
		private ArrayOfString prefixes; public void setPrefixes( ArrayOfString v ) { prefixes = v; }
		private long length; public long getLength() { return length; } public void setLength( long v ) { length = v; }
		private Calendar cutoff; public Calendar getCutoff() { return cutoff; } public void setCutoff( Calendar v ) { cutoff = v; }
	}
	public static class DeviceConfig implements Serializable {
		private Guid gHostID; public Guid getGHostID() { return gHostID; } public void setGHostID( Guid v ) { gHostID = v; }
		private ClientTypes clientType; public void setClientType( ClientTypes v ) { clientType = v; }
		private Calendar dtUpdated; public void setDtUpdated( Calendar v ) { dtUpdated = v; }
		private HostTypes hostType; public void setHostType( HostTypes v ) { hostType = v; }
		private String strHostname; public void setStrHostname( String v ) { strHostname = v; }
		private ArrayOfDeviceRuleSet drss; public ArrayOfDeviceRuleSet getDrss() { return drss; } public void setDrss( ArrayOfDeviceRuleSet v ) { drss = v; }
		private ArrayOfArrayOfString settings; public ArrayOfArrayOfString getSettings() { return settings; } public void setSettings( ArrayOfArrayOfString v ) { settings = v; }
	}
	public static class DeviceRuleSet implements Serializable {
		private Guid id; public Guid getId() { return id; } public void setId( Guid v ) { id = v; }
		private String name; public String getName() { return name; } public void setName( String v ) { name = v; }
		private boolean enabled; public boolean getEnabled() { return enabled; } public void setEnabled( boolean v ) { enabled = v; }
		private Schedules schedule; public Schedules getSchedule() { return schedule; } public void setSchedule( Schedules v ) { schedule = v; }
		private Calendar dtStart; public Calendar getDtStart() { return dtStart; } public void setDtStart( Calendar v ) { dtStart = v; }
		private Calendar dtLastStarted; public Calendar getDtLastStarted() { return dtLastStarted; } public void setDtLastStarted( Calendar v ) { dtLastStarted = v; }
		private Calendar dtLastCompleted; public Calendar getDtLastCompleted() { return dtLastCompleted; } public void setDtLastCompleted( Calendar v ) { dtLastCompleted = v; }
		private Calendar dtExpiration; public void setDtExpiration( Calendar v ) { dtExpiration = v; }
		private int iDirection; public int getIDirection() { return iDirection; } public void setIDirection( int v ) { iDirection = v; }
		/**
		 * There is no setter here, so getIPriority gives 0 unless the object was stored with
		 * another value. The generated bean has setIPriority and parses the field from the
		 * response.
		 */
		private int iPriority; public int getIPriority() { return iPriority; }
		private String strTargetPath; public String getStrTargetPath() { return strTargetPath; } public void setStrTargetPath( String v ) { strTargetPath = v; }
		private OverwriteDirectives overwriteDirective; public OverwriteDirectives getOverwriteDirective() { return overwriteDirective; } public void setOverwriteDirective( OverwriteDirectives v ) { overwriteDirective = v; }
		private ArrayOfDeviceRule drs; public ArrayOfDeviceRule getDrs() { return drs; } public void setDrs( ArrayOfDeviceRule v ) { drs = v; }
	}
	public static class DeviceRule extends BackupRule {
	}
	public static class DeviceInfo implements Serializable {
		private Guid gHostID; public Guid getGHostID() { return gHostID; } public void setGHostID( Guid v ) { gHostID = v; }
		private ArrayOfDeviceInfoEntry entries; public void setEntries( ArrayOfDeviceInfoEntry v ) { entries = v; }
	}
	public static class DeviceInfoEntry implements Serializable {
		private String key; public String getKey() { return key; } public void setKey( String v ) { key = v; }
		private String val; public void setVal( String v ) { val = v; }
	}
	public static class ReportBackup implements Serializable {
		private Calendar dtDate; public Calendar getDtDate() { return dtDate; } public void setDtDate( Calendar v ) { dtDate = v; }
		private Calendar dtLastUpdated; public Calendar getDtLastUpdated() { return dtLastUpdated; } public void setDtLastUpdated( Calendar v ) { dtLastUpdated = v; }
		private Calendar dtStarted; public Calendar getDtStarted() { return dtStarted; } public void setDtStarted( Calendar v ) { dtStarted = v; }
		private Guid gBackupId; public Guid getGBackupId() { return gBackupId; } public void setGBackupId( Guid v ) { gBackupId = v; }
		private Guid gHostId; public void setGHostId( Guid v ) { gHostId = v; }
		private int iBackupId; public void setIBackupId( int v ) { iBackupId = v; }
		private int iFilesXferCurrent; public int getIFilesXferCurrent() { return iFilesXferCurrent; } public void setIFilesXferCurrent( int v ) { iFilesXferCurrent = v; }
		private int iFilesXferProtected; public int getIFilesXferProtected() { return iFilesXferProtected; } public void setIFilesXferProtected( int v ) { iFilesXferProtected = v; }
		private int iFilesXferTotal; public int getIFilesXferTotal() { return iFilesXferTotal; } public void setIFilesXferTotal( int v ) { iFilesXferTotal = v; }
		private int iStatus; public int getIStatus() { return iStatus; } public void setIStatus( int v ) { iStatus = v; }
		private long lDataXferCurrent; public long getLDataXferCurrent() { return lDataXferCurrent; } public void setLDataXferCurrent( long v ) { lDataXferCurrent = v; }
		private long lDataXferProtected; public long getLDataXferProtected() { return lDataXferProtected; } public void setLDataXferProtected( long v ) { lDataXferProtected = v; }
		private long lDataXferTotal; public long getLDataXferTotal() { return lDataXferTotal; } public void setLDataXferTotal( long v ) { lDataXferTotal = v; }
		private String strActiveFilename; public String getStrActiveFilename() { return strActiveFilename; } public void setStrActiveFilename( String v ) { strActiveFilename = v; }
		private String strBackupName; public String getStrBackupName() { return strBackupName; } public void setStrBackupName( String v ) { strBackupName = v; }
	}
	public static class EventObject {
		private Types type; public void setType( Types v ) { type = v; }
		private Calendar dtClientStampUTC; public void setDtClientStampUTC( Calendar v ) { dtClientStampUTC = v; }
		private Calendar dtServiceStamp; public void setDtServiceStamp( Calendar v ) { dtServiceStamp = v; }
		private Guid gObjID; public Guid getGObjID() { return gObjID; } public void setGObjID( Guid v ) { gObjID = v; }
		private Guid gUserID; public Guid getGUserID() { return gUserID; } public void setGUserID( Guid v ) { gUserID = v; }
		private long lLength; public long getLLength() { return lLength; } public void setLLength( long v ) { lLength = v; }
		private long lTimeSpanMs; public void setLTimeSpanMs( long v ) { lTimeSpanMs = v; }
		private String message; public String getMessage() { return message; } public void setMessage( String v ) { message = v; }
		private String host; public String getHost() { return host; } public void setHost( String v ) { host = v; }
		private String strMAC; public void setStrMAC( String v ) { strMAC = v; }
		private String strMethod; public void setStrMethod( String v ) { strMethod = v; }
		private ArrayOfString keys; public void setKeys( ArrayOfString v ) { keys = v; }
		private ArrayOfString vals; public void setVals( ArrayOfString v ) { vals = v; }
		private DataHandler bData; public DataHandler getBData() { return bData; } public void setBData( DataHandler v ) { bData = v; }
	}
	public static class AuthCredentials {
		private String user; public String getUser() { return user; } public void setUser( String v ) { user = v; }
		private String pass; public String getPass() { return pass; } public void setPass( String v ) { pass = v; }
		private String salt; public String getSalt() { return salt; } public void setSalt( String v ) { salt = v; }
		private ProductCode code; public void setCode( ProductCode v ) { code = v; }
	}
	public static class SignedAuthCredentials {
		private String email; public String getEmail() { return email; } public void setEmail( String v ) { email = v; }
		private String payload; public String getPayload() { return payload; } public void setPayload( String v ) { payload = v; }
		private String salt; public String getSalt() { return salt; } public void setSalt( String v ) { salt = v; }
		private ProductCode code; public void setCode( ProductCode v ) { code = v; }
	}
	public static class ProductCode {
		private Guid gProductCode; public void setGProductCode( Guid v ) { gProductCode = v; }
		private String version; public void setVersion( String v ) { version = v; }
	}
	public static class WorkingObject {
		private Guid gSessionID; public Guid getGSessionID() { return gSessionID; } public void setGSessionID( Guid v ) { gSessionID = v; }
		private Guid gUserID; public Guid getGUserID() { return gUserID; } public void setGUserID( Guid v ) { gUserID = v; }
		private Guid gAddress; public Guid getGAddress() { return gAddress; } public void setGAddress( Guid v ) { gAddress = v; }
		private Guid gObjID; public Guid getGObjID() { return gObjID; } public void setGObjID( Guid v ) { gObjID = v; }
		private Guid gParID; public Guid getGParID() { return gParID; } public void setGParID( Guid v ) { gParID = v; }
		private String strObjName; public String getStrObjName() { return strObjName; } public void setStrObjName( String v ) { strObjName = v; }
		private String strStubPath; public String getStrStubPath() { return strStubPath; } public void setStrStubPath( String v ) { strStubPath = v; }
		private int iObjType; public int getIObjType() { return iObjType; } public void setIObjType( int v ) { iObjType = v; }
		private int iPacketsRx; public int getIPacketsRx() { return iPacketsRx; } public void setIPacketsRx( int v ) { iPacketsRx = v; }
		private long lSizeB; public long getLSizeB() { return lSizeB; } public void setLSizeB( long v ) { lSizeB = v; }
		private long lPlainSizeB; public long getLPlainSizeB() { return lPlainSizeB; } public void setLPlainSizeB( long v ) { lPlainSizeB = v; }
		private DataHandler bSig; public DataHandler getBSig() { return bSig; } public void setBSig( DataHandler v ) { bSig = v; }
		private DataHandler bKey; public DataHandler getBKey() { return bKey; } public void setBKey( DataHandler v ) { bKey = v; }
		private DataHandler filedata; public DataHandler getFiledata() { return filedata; } public void setFiledata( DataHandler v ) { filedata = v; }
		private Recipe recipe; public Recipe getRecipe() { return recipe; } public void setRecipe( Recipe v ) { recipe = v; }
		private Calendar dtCreated; public Calendar getDtCreated() { return dtCreated; } public void setDtCreated( Calendar v ) { dtCreated = v; }
		private Calendar dtCreationTimeUtc; public void setDtCreationTimeUtc( Calendar v ) { dtCreationTimeUtc = v; }
		private Calendar dtLastAccessTimeUtc; public void setDtLastAccessTimeUtc( Calendar v ) { dtLastAccessTimeUtc = v; }
		private Calendar dtLastPacket; public void setDtLastPacket( Calendar v ) { dtLastPacket = v; }
		private Calendar dtLastWriteTimeUtc; public Calendar getDtLastWriteTimeUtc() { return dtLastWriteTimeUtc; } public void setDtLastWriteTimeUtc( Calendar v ) { dtLastWriteTimeUtc = v; }
	}
	public static class WorkingFragment {
		private Guid gSessionID; public Guid getGSessionID() { return gSessionID; } public void setGSessionID( Guid v ) { gSessionID = v; }
		private Guid gObjID; public Guid getGObjID() { return gObjID; } public void setGObjID( Guid v ) { gObjID = v; }
		private long lStartByte; public long getLStartByte() { return lStartByte; } public void setLStartByte( long v ) { lStartByte = v; }
		private long lLastByte; public void setLLastByte( long v ) { lLastByte = v; }
		private int iTotalFrags; public int getITotalFrags() { return iTotalFrags; } public void setITotalFrags( int v ) { iTotalFrags = v; }
		private int iFragNum; public int getIFragNum() { return iFragNum; } public void setIFragNum( int v ) { iFragNum = v; }
		private long lSizeB; public long getLSizeB() { return lSizeB; } public void setLSizeB( long v ) { lSizeB = v; }
		private DataHandler filedata; public DataHandler getFiledata() { return filedata; } public void setFiledata( DataHandler v ) { filedata = v; }
	}
	public static class MethodResults extends Value {
		public static final String _Success = "Success", _Failure = "Failure";
		public static final MethodResults Success = new MethodResults( _Success ), Failure = new MethodResults( _Failure );
		private MethodResults( String v ) { super( v ); }
	}
	public static class Results extends Value {
		public static final String _Success = "Success", _Failure = "Failure";
		public static final Results Success = new Results( _Success ), Failure = new Results( _Failure );
		private Results( String v ) { super( v ); }
	}
	public static class Details extends Value {
		public static final String _GenericSuccess = "GenericSuccess", _GenericSessionDNE = "GenericSessionDNE";
		public static final Details GenericSuccess = new Details( _GenericSuccess ), GenericSessionDNE = new Details( _GenericSessionDNE );
		private Details( String v ) { super( v ); }
	}
	public static class MethodDetails extends Value {
		public static final String _GenericSuccess = "GenericSuccess", _GenericObjectDNE = "GenericObjectDNE", _AuthCurrent = "AuthCurrent", _AuthUpgradeOption = "AuthUpgradeOption", _AuthUpgradeForce = "AuthUpgradeForce", _AuthEmailOrUserNotFound = "AuthEmailOrUserNotFound", _AuthIncorrectPassword = "AuthIncorrectPassword", _AuthExpiredPromo = "AuthExpiredPromo", _AuthCancelledByUser = "AuthCancelledByUser", _AuthCancelledByEDV = "AuthCancelledByEDV", _AuthSuspendedBillingEDV = "AuthSuspendedBillingEDV", _GenericSessionNotAuth = "GenericSessionNotAuth", _GenericSessionDNE = "GenericSessionDNE", _GenericDbException = "GenericDbException", _GenericConnectionException = "GenericConnectionException", _GenericServiceException = "GenericServiceException", _CreateDirect = "CreateDirect", _CreateDup = "CreateDup", _CreateRef = "CreateRef", _CreateService = "CreateService", _GetInfoFileMissing = "GetInfoFileMissing", _GetInfoLocal = "GetInfoLocal", _GetInfoS3 = "GetInfoS3", _GetObjectMissing = "GetObjectMissing", _GetOutOfRange = "GetOutOfRange", _GetPutStatusMissingObject = "GetPutStatusMissingObject", _ListEmptyTree = "ListEmptyTree", _PutFileComplete = "PutFileComplete", _PutMissingFrags = "PutMissingFrags", _RegisterUserExists = "RegisterUserExists";
		public static final MethodDetails GenericSuccess = new MethodDetails( _GenericSuccess ), GenericObjectDNE = new MethodDetails( _GenericObjectDNE ), AuthCurrent = new MethodDetails( _AuthCurrent ), AuthUpgradeOption = new MethodDetails( _AuthUpgradeOption ), AuthUpgradeForce = new MethodDetails( _AuthUpgradeForce ), AuthEmailOrUserNotFound = new MethodDetails( _AuthEmailOrUserNotFound ), AuthIncorrectPassword = new MethodDetails( _AuthIncorrectPassword ), AuthExpiredPromo = new MethodDetails( _AuthExpiredPromo ), AuthCancelledByUser = new MethodDetails( _AuthCancelledByUser ), AuthCancelledByEDV = new MethodDetails( _AuthCancelledByEDV ), AuthSuspendedBillingEDV = new MethodDetails( _AuthSuspendedBillingEDV ), GenericSessionNotAuth = new MethodDetails( _GenericSessionNotAuth ), GenericSessionDNE = new MethodDetails( _GenericSessionDNE ), GenericDbException = new MethodDetails( _GenericDbException ), GenericConnectionException = new MethodDetails( _GenericConnectionException ), GenericServiceException = new MethodDetails( _GenericServiceException ), CreateDirect = new MethodDetails( _CreateDirect ), CreateDup = new MethodDetails( _CreateDup ), CreateRef = new MethodDetails( _CreateRef ), CreateService = new MethodDetails( _CreateService ), GetInfoFileMissing = new MethodDetails( _GetInfoFileMissing ), GetInfoLocal = new MethodDetails( _GetInfoLocal ), GetInfoS3 = new MethodDetails( _GetInfoS3 ), GetObjectMissing = new MethodDetails( _GetObjectMissing ), GetOutOfRange = new MethodDetails( _GetOutOfRange ), GetPutStatusMissingObject = new MethodDetails( _GetPutStatusMissingObject ), ListEmptyTree = new MethodDetails( _ListEmptyTree ), PutFileComplete = new MethodDetails( _PutFileComplete ), PutMissingFrags = new MethodDetails( _PutMissingFrags ), RegisterUserExists = new MethodDetails( _RegisterUserExists );
		private MethodDetails( String v ) { super( v ); }
	}
	public static class RetrievalStates extends Value {
		public static final String _Init = "Init", _OK = "OK", _DNE = "DNE", _SessionError = "SessionError";
		public static final RetrievalStates Init = new RetrievalStates( _Init ), OK = new RetrievalStates( _OK ), DNE = new RetrievalStates( _DNE ), SessionError = new RetrievalStates( _SessionError );
		private RetrievalStates( String v ) { super( v ); }
	}
	public static class States extends Value {
		public static final String _Success = "Success", _SessionDNE = "SessionDNE";
		public static final States Success = new States( _Success ), SessionDNE = new States( _SessionDNE );
		private States( String v ) { super( v ); }
	}
	public static class ActionTypes extends Value {
		public static final String _BackupConfigModified = "BackupConfigModified", _BreakClientCache = "BreakClientCache", _BreakClientDatabase = "BreakClientDatabase", _StartBackup = "StartBackup", _StopBackup = "StopBackup";
		public static final ActionTypes BackupConfigModified = new ActionTypes( _BackupConfigModified ), BreakClientCache = new ActionTypes( _BreakClientCache ), BreakClientDatabase = new ActionTypes( _BreakClientDatabase ), StartBackup = new ActionTypes( _StartBackup ), StopBackup = new ActionTypes( _StopBackup );
		private ActionTypes( String v ) { super( v ); }
	}
	public static class ClientTypes extends Value {
		public static final String _Nonprimitive = "Nonprimitive";
		public static final ClientTypes Nonprimitive = new ClientTypes( _Nonprimitive );
		private ClientTypes( String v ) { super( v ); }
	}
	public static class HostTypes extends Value {
		public static final String _Win = "Win", _Mac = "Mac", _Linux = "Linux";
		public static final HostTypes Win = new HostTypes( _Win ), Mac = new HostTypes( _Mac ), Linux = new HostTypes( _Linux );
		private HostTypes( String v ) { super( v ); }
	}
	public static class CryptoMethods extends Value {
		public static final String _CryptoNone = "CryptoNone", _CryptoUnknown = "CryptoUnknown", _CryptoUserKey = "CryptoUserKey", _CryptoUserBinKey = "CryptoUserBinKey", _CryptoUser3DESKey = "CryptoUser3DESKey", _CryptoElephantKey = "CryptoElephantKey", _CryptoElephantBinKey = "CryptoElephantBinKey", _CryptoEDV3DESKey = "CryptoEDV3DESKey";
		public static final CryptoMethods CryptoNone = new CryptoMethods( _CryptoNone ), CryptoUnknown = new CryptoMethods( _CryptoUnknown ), CryptoUserKey = new CryptoMethods( _CryptoUserKey ), CryptoUserBinKey = new CryptoMethods( _CryptoUserBinKey ), CryptoUser3DESKey = new CryptoMethods( _CryptoUser3DESKey ), CryptoElephantKey = new CryptoMethods( _CryptoElephantKey ), CryptoElephantBinKey = new CryptoMethods( _CryptoElephantBinKey ), CryptoEDV3DESKey = new CryptoMethods( _CryptoEDV3DESKey );
		private CryptoMethods( String v ) { super( v ); }
	}
	public static class TokenMethods extends Value {
		public static final String _TokenNone = "TokenNone", _TokenNoneCompressed = "TokenNoneCompressed", _TokenUnknown = "TokenUnknown", _TokenX500K = "TokenX500K", _TokenX500KCompressed = "TokenX500KCompressed", _TokenX1MB = "TokenX1MB", _TokenX5MB = "TokenX5MB";
		public static final TokenMethods TokenNone = new TokenMethods( _TokenNone ), TokenNoneCompressed = new TokenMethods( _TokenNoneCompressed ), TokenUnknown = new TokenMethods( _TokenUnknown ), TokenX500K = new TokenMethods( _TokenX500K ), TokenX500KCompressed = new TokenMethods( _TokenX500KCompressed ), TokenX1MB = new TokenMethods( _TokenX1MB ), TokenX5MB = new TokenMethods( _TokenX5MB );
		private TokenMethods( String v ) { super( v ); }
	}
	public static class Predicates extends Value {
		public static final String _AbstractFolderType = "AbstractFolderType", _Created = "Created", _FileName = "FileName", _FileType = "FileType", _FolderName = "FolderName", _LastModified = "LastModified", _Size = "Size";
		public static final Predicates AbstractFolderType = new Predicates( _AbstractFolderType ), Created = new Predicates( _Created ), FileName = new Predicates( _FileName ), FileType = new Predicates( _FileType ), FolderName = new Predicates( _FolderName ), LastModified = new Predicates( _LastModified ), Size = new Predicates( _Size );
		private Predicates( String v ) { super( v ); }
	}
	public static class Verbs extends Value {
		public static final String _DeleteVersionCount = "DeleteVersionCount", _DeleteVersionDays = "DeleteVersionDays", _Exclude = "Exclude", _Include = "Include", _LocalDeleteDays = "LocalDeleteDays", _RestoreArchived = "RestoreArchived";
		public static final Verbs DeleteVersionCount = new Verbs( _DeleteVersionCount ), DeleteVersionDays = new Verbs( _DeleteVersionDays ), Exclude = new Verbs( _Exclude ), Include = new Verbs( _Include ), LocalDeleteDays = new Verbs( _LocalDeleteDays ), RestoreArchived = new Verbs( _RestoreArchived );
		private Verbs( String v ) { super( v ); }
	}
	public static class ScheduleTypes extends Value {
		public static final String _Continuous = "Continuous", _Daily = "Daily", _DailyContinuous = "DailyContinuous", _Weekly = "Weekly", _WeeklyContinuous = "WeeklyContinuous", _Monthly = "Monthly", _MonthlyContinuous = "MonthlyContinuous";
		public static final ScheduleTypes Continuous = new ScheduleTypes( _Continuous ), Daily = new ScheduleTypes( _Daily ), DailyContinuous = new ScheduleTypes( _DailyContinuous ), Weekly = new ScheduleTypes( _Weekly ), WeeklyContinuous = new ScheduleTypes( _WeeklyContinuous ), Monthly = new ScheduleTypes( _Monthly ), MonthlyContinuous = new ScheduleTypes( _MonthlyContinuous );
		private ScheduleTypes( String v ) { super( v ); }
	}
	public static class Schedules extends Value {
		public static final String _OneTime = "OneTime", _Continuous = "Continuous", _Daily = "Daily", _DailyContinuous = "DailyContinuous", _Weekly = "Weekly", _WeeklyContinuous = "WeeklyContinuous", _Monthly = "Monthly", _MonthlyContinuous = "MonthlyContinuous";
		public static final Schedules OneTime = new Schedules( _OneTime ), Continuous = new Schedules( _Continuous ), Daily = new Schedules( _Daily ), DailyContinuous = new Schedules( _DailyContinuous ), Weekly = new Schedules( _Weekly ), WeeklyContinuous = new Schedules( _WeeklyContinuous ), Monthly = new Schedules( _Monthly ), MonthlyContinuous = new Schedules( _MonthlyContinuous );
		private Schedules( String v ) { super( v ); }
	}
	public static class OverwriteDirectives extends Value {
		public static final String _KeepOriginalAlways = "KeepOriginalAlways", _OverwriteAlways = "OverwriteAlways", _OverwriteOnce = "OverwriteOnce";
		public static final OverwriteDirectives KeepOriginalAlways = new OverwriteDirectives( _KeepOriginalAlways ), OverwriteAlways = new OverwriteDirectives( _OverwriteAlways ), OverwriteOnce = new OverwriteDirectives( _OverwriteOnce );
		private OverwriteDirectives( String v ) { super( v ); }
	}
	public static class Types extends Value {
		public static final String _GenericMessage = "GenericMessage", _BackupStart = "BackupStart", _DownloadSuccess = "DownloadSuccess", _DownloadFailure = "DownloadFailure";
		public static final Types GenericMessage = new Types( _GenericMessage ), BackupStart = new Types( _BackupStart ), DownloadSuccess = new Types( _DownloadSuccess ), DownloadFailure = new Types( _DownloadFailure );
		private Types( String v ) { super( v ); }
	}
	public static class AddDeviceConfig {
		private boolean bUpdateAction; public void setBUpdateAction( boolean v ) { bUpdateAction = v; }
		private DeviceConfig config; public DeviceConfig getConfig() { return config; } public void setConfig( DeviceConfig v ) { config = v; }
		private Guid gSessionID; public Guid getGSessionID() { return gSessionID; } public void setGSessionID( Guid v ) { gSessionID = v; }
	}
	public static class Auth {
		private AuthCredentials ac; public AuthCredentials getAc() { return ac; } public void setAc( AuthCredentials v ) { ac = v; }
	}
	public static class ChangeChildrenObjectState {
		private Guid gParID; public Guid getGParID() { return gParID; } public void setGParID( Guid v ) { gParID = v; }
		private Guid gSessionID; public Guid getGSessionID() { return gSessionID; } public void setGSessionID( Guid v ) { gSessionID = v; }
		private int iObjState; public int getIObjState() { return iObjState; } public void setIObjState( int v ) { iObjState = v; }
	}
	public static class ChangeObjectState {
		private Guid gObjID; public Guid getGObjID() { return gObjID; } public void setGObjID( Guid v ) { gObjID = v; }
		private Guid gParID; public Guid getGParID() { return gParID; } public void setGParID( Guid v ) { gParID = v; }
		private Guid gSessionID; public Guid getGSessionID() { return gSessionID; } public void setGSessionID( Guid v ) { gSessionID = v; }
		private int iObjState; public int getIObjState() { return iObjState; } public void setIObjState( int v ) { iObjState = v; }
	}
	public static class ChangeObjectStateForSyncShare {
		private Guid gObjID; public Guid getGObjID() { return gObjID; } public void setGObjID( Guid v ) { gObjID = v; }
		private Guid gParID; public Guid getGParID() { return gParID; } public void setGParID( Guid v ) { gParID = v; }
		private Guid gSessionID; public Guid getGSessionID() { return gSessionID; } public void setGSessionID( Guid v ) { gSessionID = v; }
		private int iObjState; public int getIObjState() { return iObjState; } public void setIObjState( int v ) { iObjState = v; }
		private int iShareID; public int getIShareID() { return iShareID; } public void setIShareID( int v ) { iShareID = v; }
		private int iPermissions; public int getIPermissions() { return iPermissions; } public void setIPermissions( int v ) { iPermissions = v; }
		private int iShareNode; public void setIShareNode( int v ) { iShareNode = v; }
		private String strAccessKey; public String getStrAccessKey() { return strAccessKey; } public void setStrAccessKey( String v ) { strAccessKey = v; }
	}
	public static class Convert {
		private Guid gObjID; public Guid getGObjID() { return gObjID; } public void setGObjID( Guid v ) { gObjID = v; }
		private Guid gSessionID; public Guid getGSessionID() { return gSessionID; } public void setGSessionID( Guid v ) { gSessionID = v; }
		private int iObjType; public int getIObjType() { return iObjType; } public void setIObjType( int v ) { iObjType = v; }
	}
	public static class Create2 {
		private int iObjState; public int getIObjState() { return iObjState; } public void setIObjState( int v ) { iObjState = v; }
		private WorkingObject wo; public WorkingObject getWo() { return wo; } public void setWo( WorkingObject v ) { wo = v; }
	}
	public static class CreateForSyncShare {
		private int iObjState; public int getIObjState() { return iObjState; } public void setIObjState( int v ) { iObjState = v; }
		private WorkingObject wo; public WorkingObject getWo() { return wo; } public void setWo( WorkingObject v ) { wo = v; }
		private int iShareID; public int getIShareID() { return iShareID; } public void setIShareID( int v ) { iShareID = v; }
		private int iPermissions; public int getIPermissions() { return iPermissions; } public void setIPermissions( int v ) { iPermissions = v; }
		private int iShareNode; public void setIShareNode( int v ) { iShareNode = v; }
		private String strAccessKey; public String getStrAccessKey() { return strAccessKey; } public void setStrAccessKey( String v ) { strAccessKey = v; }
	}
	public static class CreateHost {
		private Guid gSessionID; public Guid getGSessionID() { return gSessionID; } public void setGSessionID( Guid v ) { gSessionID = v; }
		private String host; public String getHost() { return host; } public void setHost( String v ) { host = v; }
		private String mac; public String getMac() { return mac; } public void setMac( String v ) { mac = v; }
	}
	public static class CreateSyncShare {
		private Guid gObjID; public Guid getGObjID() { return gObjID; } public void setGObjID( Guid v ) { gObjID = v; }
		private Guid gSessionID; public Guid getGSessionID() { return gSessionID; } public void setGSessionID( Guid v ) { gSessionID = v; }
		private int iPermissions; public int getIPermissions() { return iPermissions; } public void setIPermissions( int v ) { iPermissions = v; }
		private String strEmail; public String getStrEmail() { return strEmail; } public void setStrEmail( String v ) { strEmail = v; }
	}
	public static class Decode {
		private DataHandler data; public DataHandler getData() { return data; } public void setData( DataHandler v ) { data = v; }
	}
	public static class Delete {
		private Guid gObjID; public Guid getGObjID() { return gObjID; } public void setGObjID( Guid v ) { gObjID = v; }
		private Guid gSessionID; public Guid getGSessionID() { return gSessionID; } public void setGSessionID( Guid v ) { gSessionID = v; }
		private int iObjType; public int getIObjType() { return iObjType; } public void setIObjType( int v ) { iObjType = v; }
	}
	public static class DeleteForSyncShare {
		private Guid gObjID; public Guid getGObjID() { return gObjID; } public void setGObjID( Guid v ) { gObjID = v; }
		private Guid gSessionID; public Guid getGSessionID() { return gSessionID; } public void setGSessionID( Guid v ) { gSessionID = v; }
		private int iShareID; public int getIShareID() { return iShareID; } public void setIShareID( int v ) { iShareID = v; }
		private int iPermissions; public int getIPermissions() { return iPermissions; } public void setIPermissions( int v ) { iPermissions = v; }
		private int iShareNode; public void setIShareNode( int v ) { iShareNode = v; }
		private String strAccessKey; public String getStrAccessKey() { return strAccessKey; } public void setStrAccessKey( String v ) { strAccessKey = v; }
	}
	public static class EmptyTrash {
		private Guid gSessionID; public Guid getGSessionID() { return gSessionID; } public void setGSessionID( Guid v ) { gSessionID = v; }
	}
	public static class Get {
		private Guid gObjID; public Guid getGObjID() { return gObjID; } public void setGObjID( Guid v ) { gObjID = v; }
		private Guid gSessionID; public Guid getGSessionID() { return gSessionID; } public void setGSessionID( Guid v ) { gSessionID = v; }
	}
	public static class GetActionForHost {
		private Guid gHostID; public Guid getGHostID() { return gHostID; } public void setGHostID( Guid v ) { gHostID = v; }
		private Guid gSessionID; public Guid getGSessionID() { return gSessionID; } public void setGSessionID( Guid v ) { gSessionID = v; }
	}
	public static class GetCurrentUsage {
		private Guid gSessionID; public Guid getGSessionID() { return gSessionID; } public void setGSessionID( Guid v ) { gSessionID = v; }
	}
	public static class GetDeviceConfig {
		private Guid gHostID; public Guid getGHostID() { return gHostID; } public void setGHostID( Guid v ) { gHostID = v; }
		private Guid gSessionID; public Guid getGSessionID() { return gSessionID; } public void setGSessionID( Guid v ) { gSessionID = v; }
		private String strHost; public void setStrHost( String v ) { strHost = v; }
	}
	public static class GetHostBackupConfig {
		private Guid gHostID; public Guid getGHostID() { return gHostID; } public void setGHostID( Guid v ) { gHostID = v; }
		private Guid gSessionID; public Guid getGSessionID() { return gSessionID; } public void setGSessionID( Guid v ) { gSessionID = v; }
		private String host; public String getHost() { return host; } public void setHost( String v ) { host = v; }
		private int iHostType; public void setIHostType( int v ) { iHostType = v; }
	}
	public static class GetMessages {
		private Guid gSessionID; public Guid getGSessionID() { return gSessionID; } public void setGSessionID( Guid v ) { gSessionID = v; }
	}
	public static class GetObjectInfo {
		private Guid gObjID; public Guid getGObjID() { return gObjID; } public void setGObjID( Guid v ) { gObjID = v; }
		private Guid gSessionID; public Guid getGSessionID() { return gSessionID; } public void setGSessionID( Guid v ) { gSessionID = v; }
	}
	public static class GetObjectInfoForSyncShare {
		private Guid gObjID; public Guid getGObjID() { return gObjID; } public void setGObjID( Guid v ) { gObjID = v; }
		private Guid gSessionID; public Guid getGSessionID() { return gSessionID; } public void setGSessionID( Guid v ) { gSessionID = v; }
		private int iProtoID; public void setIProtoID( int v ) { iProtoID = v; }
		private int iShareID; public int getIShareID() { return iShareID; } public void setIShareID( int v ) { iShareID = v; }
		private int iPermissions; public int getIPermissions() { return iPermissions; } public void setIPermissions( int v ) { iPermissions = v; }
		private int iShareNode; public void setIShareNode( int v ) { iShareNode = v; }
		private String strAccessKey; public String getStrAccessKey() { return strAccessKey; } public void setStrAccessKey( String v ) { strAccessKey = v; }
	}
	public static class GetPassphrase {
		private Calendar date; public void setDate( Calendar v ) { date = v; }
		private Guid gSessionID; public Guid getGSessionID() { return gSessionID; } public void setGSessionID( Guid v ) { gSessionID = v; }
		private boolean up; public void setUp( boolean v ) { up = v; }
	}
	public static class GetPutStatus {
		private Guid gObjID; public Guid getGObjID() { return gObjID; } public void setGObjID( Guid v ) { gObjID = v; }
		private Guid gSessionID; public Guid getGSessionID() { return gSessionID; } public void setGSessionID( Guid v ) { gSessionID = v; }
	}
	public static class GetSubType {
		private Guid gSessionID; public Guid getGSessionID() { return gSessionID; } public void setGSessionID( Guid v ) { gSessionID = v; }
	}
	public static class GetSyncEvents {
		private Calendar dtFrom; public Calendar getDtFrom() { return dtFrom; } public void setDtFrom( Calendar v ) { dtFrom = v; }
		private Guid gSessionID; public Guid getGSessionID() { return gSessionID; } public void setGSessionID( Guid v ) { gSessionID = v; }
	}
	public static class GetSyncEventsByID {
		private Guid gSessionID; public Guid getGSessionID() { return gSessionID; } public void setGSessionID( Guid v ) { gSessionID = v; }
		private long id; public long getId() { return id; } public void setId( long v ) { id = v; }
	}
	public static class List {
		private Guid gParentID; public Guid getGParentID() { return gParentID; } public void setGParentID( Guid v ) { gParentID = v; }
		private Guid gSessionID; public Guid getGSessionID() { return gSessionID; } public void setGSessionID( Guid v ) { gSessionID = v; }
	}
	public static class ListForSyncShare {
		private Guid gParID; public Guid getGParID() { return gParID; } public void setGParID( Guid v ) { gParID = v; }
		private Guid gSessionID; public Guid getGSessionID() { return gSessionID; } public void setGSessionID( Guid v ) { gSessionID = v; }
		private int iShareID; public int getIShareID() { return iShareID; } public void setIShareID( int v ) { iShareID = v; }
		private int iPermissions; public int getIPermissions() { return iPermissions; } public void setIPermissions( int v ) { iPermissions = v; }
		private int iShareNode; public void setIShareNode( int v ) { iShareNode = v; }
		private String strAccessKey; public String getStrAccessKey() { return strAccessKey; } public void setStrAccessKey( String v ) { strAccessKey = v; }
	}
	public static class ListObjectInfo {
		private Guid gObjID; public Guid getGObjID() { return gObjID; } public void setGObjID( Guid v ) { gObjID = v; }
		private Guid gSessionID; public Guid getGSessionID() { return gSessionID; } public void setGSessionID( Guid v ) { gSessionID = v; }
	}
	public static class ListObjectInfoForSyncShare {
		private Guid gObjID; public Guid getGObjID() { return gObjID; } public void setGObjID( Guid v ) { gObjID = v; }
		private Guid gParID; public Guid getGParID() { return gParID; } public void setGParID( Guid v ) { gParID = v; }
		private Guid gSessionID; public Guid getGSessionID() { return gSessionID; } public void setGSessionID( Guid v ) { gSessionID = v; }
		private int iShareID; public int getIShareID() { return iShareID; } public void setIShareID( int v ) { iShareID = v; }
		private int iPermissions; public int getIPermissions() { return iPermissions; } public void setIPermissions( int v ) { iPermissions = v; }
		private int iShareNode; public void setIShareNode( int v ) { iShareNode = v; }
		private String strAccessKey; public String getStrAccessKey() { return strAccessKey; } public void setStrAccessKey( String v ) { strAccessKey = v; }
	}
	public static class ListSyncShares {
		private Guid gSessionID; public Guid getGSessionID() { return gSessionID; } public void setGSessionID( Guid v ) { gSessionID = v; }
	}
	public static class ListTrash {
		private Guid gParID; public Guid getGParID() { return gParID; } public void setGParID( Guid v ) { gParID = v; }
		private Guid gSessionID; public Guid getGSessionID() { return gSessionID; } public void setGSessionID( Guid v ) { gSessionID = v; }
	}
	public static class ListVersions {
		private Guid gObjID; public Guid getGObjID() { return gObjID; } public void setGObjID( Guid v ) { gObjID = v; }
		private Guid gSessionID; public Guid getGSessionID() { return gSessionID; } public void setGSessionID( Guid v ) { gSessionID = v; }
	}
	public static class Logout {
		private Guid gSessionID; public Guid getGSessionID() { return gSessionID; } public void setGSessionID( Guid v ) { gSessionID = v; }
	}
	public static class Move {
		private Guid gNewParentID; public Guid getGNewParentID() { return gNewParentID; } public void setGNewParentID( Guid v ) { gNewParentID = v; }
		private Guid gObjID; public Guid getGObjID() { return gObjID; } public void setGObjID( Guid v ) { gObjID = v; }
		private Guid gSessionID; public Guid getGSessionID() { return gSessionID; } public void setGSessionID( Guid v ) { gSessionID = v; }
	}
	public static class PListAllExtended {
		private Guid gParID; public Guid getGParID() { return gParID; } public void setGParID( Guid v ) { gParID = v; }
		private Guid gSessionID; public Guid getGSessionID() { return gSessionID; } public void setGSessionID( Guid v ) { gSessionID = v; }
	}
	public static class PListExtended {
		private Guid gParID; public Guid getGParID() { return gParID; } public void setGParID( Guid v ) { gParID = v; }
		private Guid gSessionID; public Guid getGSessionID() { return gSessionID; } public void setGSessionID( Guid v ) { gSessionID = v; }
	}
	public static class PListLatestFullBackupByName {
		private Guid gParID; public Guid getGParID() { return gParID; } public void setGParID( Guid v ) { gParID = v; }
		private Guid gSessionID; public Guid getGSessionID() { return gSessionID; } public void setGSessionID( Guid v ) { gSessionID = v; }
		private String strName; public String getStrName() { return strName; } public void setStrName( String v ) { strName = v; }
	}
	public static class PListLatestFullBackupByOID {
		private Guid gObjID; public Guid getGObjID() { return gObjID; } public void setGObjID( Guid v ) { gObjID = v; }
		private Guid gParID; public Guid getGParID() { return gParID; } public void setGParID( Guid v ) { gParID = v; }
		private Guid gSessionID; public Guid getGSessionID() { return gSessionID; } public void setGSessionID( Guid v ) { gSessionID = v; }
	}
	public static class PListObjInfoExtended {
		private Guid gObjID; public Guid getGObjID() { return gObjID; } public void setGObjID( Guid v ) { gObjID = v; }
		private Guid gSessionID; public Guid getGSessionID() { return gSessionID; } public void setGSessionID( Guid v ) { gSessionID = v; }
	}
	public static class PListTrash {
		private Guid gParID; public Guid getGParID() { return gParID; } public void setGParID( Guid v ) { gParID = v; }
		private Guid gSessionID; public Guid getGSessionID() { return gSessionID; } public void setGSessionID( Guid v ) { gSessionID = v; }
	}
	public static class Plist {
		private Guid gParID; public Guid getGParID() { return gParID; } public void setGParID( Guid v ) { gParID = v; }
		private Guid gSessionID; public Guid getGSessionID() { return gSessionID; } public void setGSessionID( Guid v ) { gSessionID = v; }
	}
	public static class Put {
		private WorkingFragment wf; public WorkingFragment getWf() { return wf; } public void setWf( WorkingFragment v ) { wf = v; }
	}
	public static class RangeGet {
		private int count; public int getCount() { return count; } public void setCount( int v ) { count = v; }
		private Guid gObjID; public Guid getGObjID() { return gObjID; } public void setGObjID( Guid v ) { gObjID = v; }
		private Guid gSessionID; public Guid getGSessionID() { return gSessionID; } public void setGSessionID( Guid v ) { gSessionID = v; }
		private int id; public int getId() { return id; } public void setId( int v ) { id = v; }
		private long startbyte; public long getStartbyte() { return startbyte; } public void setStartbyte( long v ) { startbyte = v; }
	}
	public static class RangePut {
		private DataHandler hash; public DataHandler getHash() { return hash; } public void setHash( DataHandler v ) { hash = v; }
		private WorkingFragment wf; public WorkingFragment getWf() { return wf; } public void setWf( WorkingFragment v ) { wf = v; }
	}
	public static class Register {
		private Guid gPartID; public void setGPartID( Guid v ) { gPartID = v; }
		private int iCampID; public void setICampID( int v ) { iCampID = v; }
		private String iP; public void setIP( String v ) { iP = v; }
		private String pass; public String getPass() { return pass; } public void setPass( String v ) { pass = v; }
		private String user; public String getUser() { return user; } public void setUser( String v ) { user = v; }
	}
	public static class Rename {
		private Guid gObjID; public Guid getGObjID() { return gObjID; } public void setGObjID( Guid v ) { gObjID = v; }
		private Guid gSessionID; public Guid getGSessionID() { return gSessionID; } public void setGSessionID( Guid v ) { gSessionID = v; }
		private String strName; public String getStrName() { return strName; } public void setStrName( String v ) { strName = v; }
	}
	public static class ReportBackupComplete {
		private Guid gHostID; public Guid getGHostID() { return gHostID; } public void setGHostID( Guid v ) { gHostID = v; }
		private Guid gSessionID; public Guid getGSessionID() { return gSessionID; } public void setGSessionID( Guid v ) { gSessionID = v; }
		private ReportBackup oReportBackup; public ReportBackup getOReportBackup() { return oReportBackup; } public void setOReportBackup( ReportBackup v ) { oReportBackup = v; }
	}
	public static class ReportRealtime {
		private ArrayOfReportBackup aReportBackups; public ArrayOfReportBackup getAReportBackups() { return aReportBackups; } public void setAReportBackups( ArrayOfReportBackup v ) { aReportBackups = v; }
		private Guid gHostID; public Guid getGHostID() { return gHostID; } public void setGHostID( Guid v ) { gHostID = v; }
		private Guid gSessionID; public Guid getGSessionID() { return gSessionID; } public void setGSessionID( Guid v ) { gSessionID = v; }
	}
	public static class Search {
		private String filter; public String getFilter() { return filter; } public void setFilter( String v ) { filter = v; }
		private Guid gSessionID; public Guid getGSessionID() { return gSessionID; } public void setGSessionID( Guid v ) { gSessionID = v; }
	}
	public static class SetDeviceInfo {
		private Guid gSessionID; public Guid getGSessionID() { return gSessionID; } public void setGSessionID( Guid v ) { gSessionID = v; }
		private DeviceInfo info; public DeviceInfo getInfo() { return info; } public void setInfo( DeviceInfo v ) { info = v; }
	}
	public static class SetPutStatus2 {
		private boolean bSuccess; public boolean getBSuccess() { return bSuccess; } public void setBSuccess( boolean v ) { bSuccess = v; }
		private DataHandler hash; public DataHandler getHash() { return hash; } public void setHash( DataHandler v ) { hash = v; }
		private int iObjState; public int getIObjState() { return iObjState; } public void setIObjState( int v ) { iObjState = v; }
		private String sMessage; public void setSMessage( String v ) { sMessage = v; }
		private WorkingObject wo; public WorkingObject getWo() { return wo; } public void setWo( WorkingObject v ) { wo = v; }
	}
	public static class SetPutStatusForSyncShare {
		private boolean bSuccess; public boolean getBSuccess() { return bSuccess; } public void setBSuccess( boolean v ) { bSuccess = v; }
		private DataHandler hash; public DataHandler getHash() { return hash; } public void setHash( DataHandler v ) { hash = v; }
		private int iObjState; public int getIObjState() { return iObjState; } public void setIObjState( int v ) { iObjState = v; }
		private WorkingObject wo; public WorkingObject getWo() { return wo; } public void setWo( WorkingObject v ) { wo = v; }
		private int iShareID; public int getIShareID() { return iShareID; } public void setIShareID( int v ) { iShareID = v; }
		private int iPermissions; public int getIPermissions() { return iPermissions; } public void setIPermissions( int v ) { iPermissions = v; }
		private int iShareNode; public void setIShareNode( int v ) { iShareNode = v; }
		private String strAccessKey; public String getStrAccessKey() { return strAccessKey; } public void setStrAccessKey( String v ) { strAccessKey = v; }
	}
	public static class Share {
		private ArrayOfGuid gObjIDs; public ArrayOfGuid getGObjIDs() { return gObjIDs; } public void setGObjIDs( ArrayOfGuid v ) { gObjIDs = v; }
		private Guid gSessionID; public Guid getGSessionID() { return gSessionID; } public void setGSessionID( Guid v ) { gSessionID = v; }
		private String strMessage; public String getStrMessage() { return strMessage; } public void setStrMessage( String v ) { strMessage = v; }
		private ArrayOfString strShareeEmails; public ArrayOfString getStrShareeEmails() { return strShareeEmails; } public void setStrShareeEmails( ArrayOfString v ) { strShareeEmails = v; }
	}
	public static class SignedAuth {
		private SignedAuthCredentials sac; public SignedAuthCredentials getSac() { return sac; } public void setSac( SignedAuthCredentials v ) { sac = v; }
	}
	public static class StartBackup {
		private Guid gHostID; public Guid getGHostID() { return gHostID; } public void setGHostID( Guid v ) { gHostID = v; }
		private Guid gSessionID; public Guid getGSessionID() { return gSessionID; } public void setGSessionID( Guid v ) { gSessionID = v; }
		private String strBackupName; public String getStrBackupName() { return strBackupName; } public void setStrBackupName( String v ) { strBackupName = v; }
	}
	public static class StartSync {
		private Guid gBackupID; public Guid getGBackupID() { return gBackupID; } public void setGBackupID( Guid v ) { gBackupID = v; }
		private Guid gHostID; public Guid getGHostID() { return gHostID; } public void setGHostID( Guid v ) { gHostID = v; }
		private Guid gSessionID; public Guid getGSessionID() { return gSessionID; } public void setGSessionID( Guid v ) { gSessionID = v; }
	}
	public static class StopBackup {
		private Guid gHostID; public Guid getGHostID() { return gHostID; } public void setGHostID( Guid v ) { gHostID = v; }
		private Guid gSessionID; public Guid getGSessionID() { return gSessionID; } public void setGSessionID( Guid v ) { gSessionID = v; }
		private String strBackupName; public String getStrBackupName() { return strBackupName; } public void setStrBackupName( String v ) { strBackupName = v; }
	}
	public static class SubmitEvent {
		private EventObject eo; public EventObject getEo() { return eo; } public void setEo( EventObject v ) { eo = v; }
		private Guid gSessionID; public Guid getGSessionID() { return gSessionID; } public void setGSessionID( Guid v ) { gSessionID = v; }
	}
	public static class SubscribeAccount {
		private Guid gSessionID; public Guid getGSessionID() { return gSessionID; } public void setGSessionID( Guid v ) { gSessionID = v; }
		private String iP; public void setIP( String v ) { iP = v; }
		private int iPromoID; public int getIPromoID() { return iPromoID; } public void setIPromoID( int v ) { iPromoID = v; }
	}
	public static class TestUploadSpeed {
		private DataHandler arg; public DataHandler getArg() { return arg; } public void setArg( DataHandler v ) { arg = v; }
	}
	public static class Undelete {
		private Guid gObjID; public Guid getGObjID() { return gObjID; } public void setGObjID( Guid v ) { gObjID = v; }
		private Guid gSessionID; public Guid getGSessionID() { return gSessionID; } public void setGSessionID( Guid v ) { gSessionID = v; }
	}
	public static class UpdateBackupConfiguration {
		private BackupConfiguration bc; public BackupConfiguration getBc() { return bc; } public void setBc( BackupConfiguration v ) { bc = v; }
		private Guid gHostID; public Guid getGHostID() { return gHostID; } public void setGHostID( Guid v ) { gHostID = v; }
		private Guid gSessionID; public Guid getGSessionID() { return gSessionID; } public void setGSessionID( Guid v ) { gSessionID = v; }
		private String strHostname; public void setStrHostname( String v ) { strHostname = v; }
	}
	public static class UpdateDeviceConfig {
		private boolean bUpdateAction; public void setBUpdateAction( boolean v ) { bUpdateAction = v; }
		private DeviceConfig config; public DeviceConfig getConfig() { return config; } public void setConfig( DeviceConfig v ) { config = v; }
		private Guid gSessionID; public Guid getGSessionID() { return gSessionID; } public void setGSessionID( Guid v ) { gSessionID = v; }
	}
	public static class UpdateSyncShareState {
		private Guid gSessionID; public Guid getGSessionID() { return gSessionID; } public void setGSessionID( Guid v ) { gSessionID = v; }
		private int iNewState; public int getINewState() { return iNewState; } public void setINewState( int v ) { iNewState = v; }
		private int iShareID; public int getIShareID() { return iShareID; } public void setIShareID( int v ) { iShareID = v; }
	}
	public static class AuthResponse {
		private ResultObject authResult; public ResultObject getAuthResult() { return authResult; } public void setAuthResult( ResultObject v ) { authResult = v; }
	}
	public static class SignedAuthResponse {
		private ResultObject signedAuthResult; public ResultObject getSignedAuthResult() { return signedAuthResult; } public void setSignedAuthResult( ResultObject v ) { signedAuthResult = v; }
	}
	public static class GetSubTypeResponse {
		private ResultObject getSubTypeResult; public ResultObject getGetSubTypeResult() { return getSubTypeResult; } public void setGetSubTypeResult( ResultObject v ) { getSubTypeResult = v; }
	}
	public static class GetCurrentUsageResponse {
		private UsageObject getCurrentUsageResult; public UsageObject getGetCurrentUsageResult() { return getCurrentUsageResult; } public void setGetCurrentUsageResult( UsageObject v ) { getCurrentUsageResult = v; }
	}
	public static class LogoutResponse {
		private ResultObject logoutResult; public ResultObject getLogoutResult() { return logoutResult; } public void setLogoutResult( ResultObject v ) { logoutResult = v; }
	}
	public static class PlistResponse {
		private ListResult plistResult; public ListResult getPlistResult() { return plistResult; } public void setPlistResult( ListResult v ) { plistResult = v; }
	}
	public static class PListExtendedResponse6 {
		private PListExtendedResponse pListExtendedResult; public PListExtendedResponse getPListExtendedResult() { return pListExtendedResult; } public void setPListExtendedResult( PListExtendedResponse v ) { pListExtendedResult = v; }
	}
	public static class PListAllExtendedResponse {
		private PListExtendedResponse pListAllExtendedResult; public PListExtendedResponse getPListAllExtendedResult() { return pListAllExtendedResult; } public void setPListAllExtendedResult( PListExtendedResponse v ) { pListAllExtendedResult = v; }
	}
	public static class GetSyncEventsResponse8 {
		private GetSyncEventsResponse getSyncEventsResult; public GetSyncEventsResponse getGetSyncEventsResult() { return getSyncEventsResult; } public void setGetSyncEventsResult( GetSyncEventsResponse v ) { getSyncEventsResult = v; }
	}
	public static class GetSyncEventsByIDResponse {
		private GetSyncEventsResponse getSyncEventsByIDResult; public GetSyncEventsResponse getGetSyncEventsByIDResult() { return getSyncEventsByIDResult; } public void setGetSyncEventsByIDResult( GetSyncEventsResponse v ) { getSyncEventsByIDResult = v; }
	}
	public static class CreateSyncShareResponse {
		private XResponse createSyncShareResult; public XResponse getCreateSyncShareResult() { return createSyncShareResult; } public void setCreateSyncShareResult( XResponse v ) { createSyncShareResult = v; }
	}
	public static class UpdateSyncShareStateResponse {
		private XResponse updateSyncShareStateResult; public XResponse getUpdateSyncShareStateResult() { return updateSyncShareStateResult; } public void setUpdateSyncShareStateResult( XResponse v ) { updateSyncShareStateResult = v; }
	}
	public static class ListSyncSharesResponse3 {
		private ListSyncSharesResponse listSyncSharesResult; public ListSyncSharesResponse getListSyncSharesResult() { return listSyncSharesResult; } public void setListSyncSharesResult( ListSyncSharesResponse v ) { listSyncSharesResult = v; }
	}
	public static class ListForSyncShareResponse0 {
		private ListForSyncShareResponse listForSyncShareResult; public ListForSyncShareResponse getListForSyncShareResult() { return listForSyncShareResult; } public void setListForSyncShareResult( ListForSyncShareResponse v ) { listForSyncShareResult = v; }
	}
	public static class ListObjectInfoForSyncShareResponse {
		private PListObjInfoExtendedResponse listObjectInfoForSyncShareResult; public PListObjInfoExtendedResponse getListObjectInfoForSyncShareResult() { return listObjectInfoForSyncShareResult; } public void setListObjectInfoForSyncShareResult( PListObjInfoExtendedResponse v ) { listObjectInfoForSyncShareResult = v; }
	}
	public static class GetObjectInfoForSyncShareResponse {
		private ResultObject getObjectInfoForSyncShareResult; public ResultObject getGetObjectInfoForSyncShareResult() { return getObjectInfoForSyncShareResult; } public void setGetObjectInfoForSyncShareResult( ResultObject v ) { getObjectInfoForSyncShareResult = v; }
	}
	public static class CreateForSyncShareResponse {
		private ResultObject createForSyncShareResult; public ResultObject getCreateForSyncShareResult() { return createForSyncShareResult; } public void setCreateForSyncShareResult( ResultObject v ) { createForSyncShareResult = v; }
	}
	public static class SetPutStatusForSyncShareResponse {
		private ResultObject setPutStatusForSyncShareResult; public ResultObject getSetPutStatusForSyncShareResult() { return setPutStatusForSyncShareResult; } public void setSetPutStatusForSyncShareResult( ResultObject v ) { setPutStatusForSyncShareResult = v; }
	}
	public static class ChangeObjectStateForSyncShareResponse {
		private XResponse changeObjectStateForSyncShareResult; public XResponse getChangeObjectStateForSyncShareResult() { return changeObjectStateForSyncShareResult; } public void setChangeObjectStateForSyncShareResult( XResponse v ) { changeObjectStateForSyncShareResult = v; }
	}
	public static class DeleteForSyncShareResponse {
		private ResultObject deleteForSyncShareResult; public ResultObject getDeleteForSyncShareResult() { return deleteForSyncShareResult; } public void setDeleteForSyncShareResult( ResultObject v ) { deleteForSyncShareResult = v; }
	}
	public static class ListResponse {
		private ResultObject listResult; public ResultObject getListResult() { return listResult; } public void setListResult( ResultObject v ) { listResult = v; }
	}
	public static class SearchResponse {
		private ResultObject searchResult; public ResultObject getSearchResult() { return searchResult; } public void setSearchResult( ResultObject v ) { searchResult = v; }
	}
	public static class ListTrashResponse {
		private ResultObject listTrashResult; public ResultObject getListTrashResult() { return listTrashResult; } public void setListTrashResult( ResultObject v ) { listTrashResult = v; }
	}
	public static class PListTrashResponse {
		private ListResult pListTrashResult; public ListResult getPListTrashResult() { return pListTrashResult; } public void setPListTrashResult( ListResult v ) { pListTrashResult = v; }
	}
	public static class EmptyTrashResponse {
		private ResultObject emptyTrashResult; public ResultObject getEmptyTrashResult() { return emptyTrashResult; } public void setEmptyTrashResult( ResultObject v ) { emptyTrashResult = v; }
	}
	public static class ListVersionsResponse {
		private ResultObject listVersionsResult; public ResultObject getListVersionsResult() { return listVersionsResult; } public void setListVersionsResult( ResultObject v ) { listVersionsResult = v; }
	}
	public static class PListLatestFullBackupByNameResponse {
		private PListObjInfoExtendedResponse pListLatestFullBackupByNameResult; public PListObjInfoExtendedResponse getPListLatestFullBackupByNameResult() { return pListLatestFullBackupByNameResult; } public void setPListLatestFullBackupByNameResult( PListObjInfoExtendedResponse v ) { pListLatestFullBackupByNameResult = v; }
	}
	public static class PListLatestFullBackupByOIDResponse {
		private PListObjInfoExtendedResponse pListLatestFullBackupByOIDResult; public PListObjInfoExtendedResponse getPListLatestFullBackupByOIDResult() { return pListLatestFullBackupByOIDResult; } public void setPListLatestFullBackupByOIDResult( PListObjInfoExtendedResponse v ) { pListLatestFullBackupByOIDResult = v; }
	}
	public static class ListObjectInfoResponse {
		private ResultObject listObjectInfoResult; public ResultObject getListObjectInfoResult() { return listObjectInfoResult; } public void setListObjectInfoResult( ResultObject v ) { listObjectInfoResult = v; }
	}
	public static class PListObjInfoExtendedResponse12 {
		private PListObjInfoExtendedResponse pListObjInfoExtendedResult; public PListObjInfoExtendedResponse getPListObjInfoExtendedResult() { return pListObjInfoExtendedResult; } public void setPListObjInfoExtendedResult( PListObjInfoExtendedResponse v ) { pListObjInfoExtendedResult = v; }
	}
	public static class Create2Response {
		private ResultObject create2Result; public ResultObject getCreate2Result() { return create2Result; } public void setCreate2Result( ResultObject v ) { create2Result = v; }
	}
	public static class DeleteResponse {
		private ResultObject deleteResult; public ResultObject getDeleteResult() { return deleteResult; } public void setDeleteResult( ResultObject v ) { deleteResult = v; }
	}
	public static class UndeleteResponse {
		private ResultObject undeleteResult; public ResultObject getUndeleteResult() { return undeleteResult; } public void setUndeleteResult( ResultObject v ) { undeleteResult = v; }
	}
	public static class MoveResponse {
		private ResultObject moveResult; public ResultObject getMoveResult() { return moveResult; } public void setMoveResult( ResultObject v ) { moveResult = v; }
	}
	public static class RenameResponse {
		private ResultObject renameResult; public ResultObject getRenameResult() { return renameResult; } public void setRenameResult( ResultObject v ) { renameResult = v; }
	}
	public static class PutResponse {
		private ResultObject putResult; public ResultObject getPutResult() { return putResult; } public void setPutResult( ResultObject v ) { putResult = v; }
	}
	public static class RangePutResponse {
		private ResultObject rangePutResult; public ResultObject getRangePutResult() { return rangePutResult; } public void setRangePutResult( ResultObject v ) { rangePutResult = v; }
	}
	public static class GetPutStatusResponse {
		private ResultObject getPutStatusResult; public ResultObject getGetPutStatusResult() { return getPutStatusResult; } public void setGetPutStatusResult( ResultObject v ) { getPutStatusResult = v; }
	}
	public static class SetPutStatus2Response {
		private ResultObject setPutStatus2Result; public ResultObject getSetPutStatus2Result() { return setPutStatus2Result; } public void setSetPutStatus2Result( ResultObject v ) { setPutStatus2Result = v; }
	}
	public static class GetResponse {
		private ResultObject getResult; public ResultObject getGetResult() { return getResult; } public void setGetResult( ResultObject v ) { getResult = v; }
	}
	public static class RangeGetResponse {
		private ResultObject rangeGetResult; public ResultObject getRangeGetResult() { return rangeGetResult; } public void setRangeGetResult( ResultObject v ) { rangeGetResult = v; }
	}
	public static class GetObjectInfoResponse {
		private ResultObject getObjectInfoResult; public ResultObject getGetObjectInfoResult() { return getObjectInfoResult; } public void setGetObjectInfoResult( ResultObject v ) { getObjectInfoResult = v; }
	}
	public static class ConvertResponse {
		private ResultObject convertResult; public ResultObject getConvertResult() { return convertResult; } public void setConvertResult( ResultObject v ) { convertResult = v; }
	}
	public static class GetPassphraseResponse {
		private ResultObject getPassphraseResult; public ResultObject getGetPassphraseResult() { return getPassphraseResult; } public void setGetPassphraseResult( ResultObject v ) { getPassphraseResult = v; }
	}
	public static class GetHostBackupConfigResponse {
		private BackupConfiguration getHostBackupConfigResult; public BackupConfiguration getGetHostBackupConfigResult() { return getHostBackupConfigResult; } public void setGetHostBackupConfigResult( BackupConfiguration v ) { getHostBackupConfigResult = v; }
	}
	public static class GetDeviceConfigResponse11 {
		private GetDeviceConfigResponse getDeviceConfigResult; public GetDeviceConfigResponse getGetDeviceConfigResult() { return getDeviceConfigResult; } public void setGetDeviceConfigResult( GetDeviceConfigResponse v ) { getDeviceConfigResult = v; }
	}
	public static class CreateHostResponse {
		private ResultObject createHostResult; public ResultObject getCreateHostResult() { return createHostResult; } public void setCreateHostResult( ResultObject v ) { createHostResult = v; }
	}
	public static class SetDeviceInfoResponse {
		private XResponse setDeviceInfoResult; public XResponse getSetDeviceInfoResult() { return setDeviceInfoResult; } public void setSetDeviceInfoResult( XResponse v ) { setDeviceInfoResult = v; }
	}
	public static class RegisterResponse {
		private ResultObject registerResult; public ResultObject getRegisterResult() { return registerResult; } public void setRegisterResult( ResultObject v ) { registerResult = v; }
	}
	public static class SubscribeAccountResponse {
		private ResultObject subscribeAccountResult; public ResultObject getSubscribeAccountResult() { return subscribeAccountResult; } public void setSubscribeAccountResult( ResultObject v ) { subscribeAccountResult = v; }
	}
	public static class UpdateBackupConfigurationResponse {
		private ResultObject updateBackupConfigurationResult; public ResultObject getUpdateBackupConfigurationResult() { return updateBackupConfigurationResult; } public void setUpdateBackupConfigurationResult( ResultObject v ) { updateBackupConfigurationResult = v; }
	}
	public static class UpdateDeviceConfigResponse {
		private XResponse updateDeviceConfigResult; public XResponse getUpdateDeviceConfigResult() { return updateDeviceConfigResult; } public void setUpdateDeviceConfigResult( XResponse v ) { updateDeviceConfigResult = v; }
	}
	public static class AddDeviceConfigResponse {
		private ResultObject addDeviceConfigResult; public ResultObject getAddDeviceConfigResult() { return addDeviceConfigResult; } public void setAddDeviceConfigResult( ResultObject v ) { addDeviceConfigResult = v; }
	}
	public static class ReportRealtimeResponse {
		private ResultObject reportRealtimeResult; public ResultObject getReportRealtimeResult() { return reportRealtimeResult; } public void setReportRealtimeResult( ResultObject v ) { reportRealtimeResult = v; }
	}
	public static class ReportBackupCompleteResponse {
		private ResultObject reportBackupCompleteResult; public ResultObject getReportBackupCompleteResult() { return reportBackupCompleteResult; } public void setReportBackupCompleteResult( ResultObject v ) { reportBackupCompleteResult = v; }
	}
	public static class SubmitEventResponse {
		private ResultObject submitEventResult; public ResultObject getSubmitEventResult() { return submitEventResult; } public void setSubmitEventResult( ResultObject v ) { submitEventResult = v; }
	}
	public static class DecodeResponse {
		private ResultObject decodeResult; public ResultObject getDecodeResult() { return decodeResult; } public void setDecodeResult( ResultObject v ) { decodeResult = v; }
	}
	public static class ShareResponse {
		private ArrayOfResultObject shareResult; public ArrayOfResultObject getShareResult() { return shareResult; } public void setShareResult( ArrayOfResultObject v ) { shareResult = v; }
	}
	public static class GetActionForHostResponse {
		private ArrayOfActionObject getActionForHostResult; public ArrayOfActionObject getGetActionForHostResult() { return getActionForHostResult; } public void setGetActionForHostResult( ArrayOfActionObject v ) { getActionForHostResult = v; }
	}
	public static class StartBackupResponse {
		private ResultObject startBackupResult; public ResultObject getStartBackupResult() { return startBackupResult; } public void setStartBackupResult( ResultObject v ) { startBackupResult = v; }
	}
	public static class StopBackupResponse {
		private ResultObject stopBackupResult; public ResultObject getStopBackupResult() { return stopBackupResult; } public void setStopBackupResult( ResultObject v ) { stopBackupResult = v; }
	}
	public static class StartSyncResponse {
		private ResultObject startSyncResult; public ResultObject getStartSyncResult() { return startSyncResult; } public void setStartSyncResult( ResultObject v ) { startSyncResult = v; }
	}
	public static class ChangeObjectStateResponse {
		private XResponse changeObjectStateResult; public XResponse getChangeObjectStateResult() { return changeObjectStateResult; } public void setChangeObjectStateResult( XResponse v ) { changeObjectStateResult = v; }
	}
	public static class ChangeChildrenObjectStateResponse {
		private XResponse changeChildrenObjectStateResult; public XResponse getChangeChildrenObjectStateResult() { return changeChildrenObjectStateResult; } public void setChangeChildrenObjectStateResult( XResponse v ) { changeChildrenObjectStateResult = v; }
	}
	public static class GetMessagesResponse {
		private ResultObject getMessagesResult; public ResultObject getGetMessagesResult() { return getMessagesResult; } public void setGetMessagesResult( ResultObject v ) { getMessagesResult = v; }
	}
	public static class TestUploadSpeedResponse {
		private ResultObject testUploadSpeedResult; public ResultObject getTestUploadSpeedResult() { return testUploadSpeedResult; } public void setTestUploadSpeedResult( ResultObject v ) { testUploadSpeedResult = v; }
	}
	// Named only by the callback handlers
	public static class CheckUsernameAvailabilityResponse {}
	public static class ConfirmDownloadResponse {}
	public static class CreateHostConfigResponse {}
	public static class CreatePhysicalRestoreOrderResponse {}
	public static class CreateResponse {}
	public static class GetBackupConfigInfoResponse {}
	public static class GetBackupConfigurationResponse {}
	public static class GetDefaultDeviceConfigResponse {}
	public static class GetDeviceConfigsResponse9 {}
	public static class GetDeviceDiagnosticsResponse {}
	public static class GetDeviceInfoResponse {}
	public static class GetErrorLogsResponse4 {}
	public static class GetHostBackupConfigTestResponse {}
	public static class GetInfoResponse1 {}
	public static class GetLinkForEncryptedFileResponse {}
	public static class GetMetadataResponse7 {}
	public static class GetObjectInfoExtendedResponse {}
	public static class GetObjectPathResponse {}
	public static class GetPhysicalRestoreOrderStatusResponse {}
	public static class GetPutStatus2Response {}
	public static class GetPutStatusForSyncShareResponse {}
	public static class GetReportBackupCompleteResponse {}
	public static class GetReportErrorResponse {}
	public static class GetReportRealtimeResponse {}
	public static class GetShareInfoResponse {}
	public static class GetShareTokenResponse {}
	public static class GetUserBackupConfigResponse {}
	public static class GetUserPaymentHistoryObjectResponse {}
	public static class ListActivityResponse {}
	public static class ListCompressExtsResponse13 {}
	public static class ListRestoreContainersResponse {}
	public static class MakeURLResponse {}
	public static class MarkEncObjectsResponse {}
	public static class MarkRestoreCompleteResponse2 {}
	public static class ModifyHostResponse {}
	public static class PGetSubTypeResponse {}
	public static class PListMetadataResponse10 {}
	public static class PListVersionsResponse5 {}
	public static class PListWithThumbUrlResponse {}
	public static class PingResponse {}
	public static class PlistobjinfoResponse {}
	public static class RedeemShareResponse {}
	public static class RefreshDeviceInfoResponse {}
	public static class ReleaseObjectResponse {}
	public static class ReportUserPaymentHistoryResponse {}
	public static class SetDeviceDiagnosticsResponse {}
	public static class SetMetadataResponse {}
	public static class SetPutStatusResponse {}
	public static class StopSyncResponse {}
	public static class SubmitErrorResponse {}
	public static class SubmitLogResponse {}
	public static class TestResponse {}
	public static class UpdateSyncShareShareeEmailResponse {}
	public static class UpdateUsageResponse {}
}
