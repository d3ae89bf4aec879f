package servicestore;

import java.io.*;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.*;
import java.util.*;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * Stand-in for the server side storage of the online backup service (accounts, sessions, hosts,
 * the object tree and its stored bytes, configurations, sync shares/events, link shares, actions).
 * Used by the service stand-ins (meta/svc TrunxStub, SharingStub, PtoolsStub, S3 AWSAuthConnection).
 * No server process: everything lives in the folder named by the system property "servicestore.dir"
 * (default &lt;user.home&gt;/.servicestore): state.ser (Java serialization of {@link Data}) and
 * data/&lt;objectGuid&gt; (the stored bytes of each object/version). Every call takes a JVM lock plus a
 * file lock on "lock" and reloads state.ser, so several threads and processes may share one folder.
 * Records handed out are detached copies (reloaded per call); change them through update methods or write.
 * The functions given to read/write (and update...) must not call the store again (the file lock is not re-entrant).
 *
 * Conventions shared by the stand-ins:
 *   Obj.owner is the account e-mail as registered (Account.email); compare ignoring case.
 *   ROOT (the zero GUID) is each account's root; it is not stored, top-level objects have parent ROOT.
 *   The meta TrunxStub gives each account "Trash" (type 400) and "My Computers" (type 700) at the top;
 *   CreateHost makes a host folder (type 800) whose object GUID is the host GUID.
 *   Obj.size = stored (encrypted) byte count expected; props "plain" = plain size, "frags" = fragment
 *   count, "key"/"md5"/"s3key" = Base64 of the working object's key/MD5/S3 hash, "crypto"/"token" = recipe.
 *   Files are listed once complete. Bytes of an upload: S3 stand-in writes the whole object with
 *   writeData(objectKey = object GUID, 0, bytes); svc RangePut uses writeFragment(guid, fragNum, startByte, bytes);
 *   the put is finished with completePut (sync-state objects then get an EVENT_ADDED sync event).
 *
 * API (stable; more may be added):
 *   ServiceStore.get()                                 store for the current servicestore.dir
 *   read(d -> ...), write(d -> ...)                    free access to all records (Data fields) under the lock
 *   ROOT                                               parent GUID of top-level objects ("00000000-...-000")
 *   DEFAULT_SUB_TYPE                                   "Open Edition", the unpaid trial type new accounts get
 *   SYNC_STATE (125), EVENT_* (sync event types; also sync share states 1 added, 2 accepted, 3 revoked)
 * accounts/sessions
 *   register(email, passHash) -> Account or null if taken (props "passphrase" = the service-wide pass phrase)
 *   updateAccount(email, a -> ...)                     (a paid subType is set this way by TEST code only)
 *   account(email) -> Account or null;  checkPassword(email, passHash) -> OK / NO_USER / BAD_PASSWORD
 *   openSession(email) -> new session GUID;  checkSession(sid) -> Account or null;  closeSession(sid)
 * hosts:   createHost(owner, name, mac) -> Host (same owner+name gives the same host);  host(guid)
 * objects: putObject(obj) (insert/replace);  object(guid);  updateObject(guid, o -> ...) -> copy or null
 *   children(owner or null, parent, includeDeleted);  versions(guid) (same owner, parent, name, kind; oldest first)
 *   latest(owner, parent, name);  descendants(guid) (live objects below);  search(owner, text)
 *   trash(owner);  purge(guid) (drops record and bytes);  usage(owner) (sum of sizes of live and trashed files)
 * bytes:   writeData(guid, offset, bytes);  appendData(guid, bytes) -> offset written at
 *   writeFragment(guid, fragId, offset, bytes) (also records fragId in Obj.frags)
 *   readData(guid, offset, count) -> bytes (fewer at the end, empty past it);  dataSize(guid) (-1 if none)
 *   completePut(guid, success, hash) (success: complete=true, size=dataSize when data exists)
 * config:  putValue(key, value) / value(key); keys used: "backupconfig:"+hostGuid, "deviceconfig:"+hostGuid
 * sync:    addSyncShare(owner, objGuid, shareeEmail, permissions) -> SyncShare;  syncShare(id)
 *   syncShares(email) (as owner or sharee);  updateSyncShare(id, s -> ...)
 *   addEvent(recipient, type, objGuid, parent, name, shareId) -> SyncEvent;  addSyncEvent(objGuid, type)
 *   events(recipient, fromMillis);  eventsAfter(recipient, id)
 * link shares: addLinkShare(owner, objGuids, emails, message, expiresMillis) -> LinkShare;  linkShare(guid);  linkShares(owner)
 * actions: addAction(hostGuid, value);  takeActions(hostGuid) -> pending actions, removed from the store
 */
public final class ServiceStore
{
	public static final String ROOT = "00000000-0000-0000-0000-000000000000";
	public static final String DEFAULT_SUB_TYPE = "Open Edition";
	public static final int OK = 0, NO_USER = 1, BAD_PASSWORD = 2;
	/** Object states the service acts on, and the sync event types (also the sync share states 1-3). */
	public static final int SYNC_STATE = 125, LOCAL_DELETED_STATE = 175;
	public static final int EVENT_SHARE_ADDED = 1, EVENT_SHARE_ACCEPTED = 2, EVENT_SHARE_REVOKED = 3, EVENT_ADDED = 4, EVENT_DELETED = 5;

	public static class Account implements Serializable
	{
		public String email, passHash, guid, subType = DEFAULT_SUB_TYPE;
		public long created;
		public Map<String, String> props = new HashMap<>();
	}

	public static class Host implements Serializable
	{
		public String guid, owner, name, mac;
		public long created;
	}

	/** One folder or file (each version of a file is its own Obj with its own GUID and bytes). */
	public static class Obj implements Serializable
	{
		public String guid, owner, parent = ROOT, name, host, address;
		public int type, state, flags, version = 1;
		public long size, created, modified, changed, deletedAt;
		public boolean folder, deleted, complete;
		public byte[] hash;
		public Set<Integer> frags = new TreeSet<>();
		public Map<String, String> props = new HashMap<>();
	}

	public static class SyncShare implements Serializable
	{
		public int id, permissions, state, node;
		public String owner, objGuid, shareeEmail, accessKey;
		public long created;
	}

	public static class SyncEvent implements Serializable
	{
		public long id, time;
		public int type, shareId;
		public String owner, objGuid, parent, name;
		public Map<String, String> props = new HashMap<>();
	}

	public static class LinkShare implements Serializable
	{
		public String guid, owner, message;
		public java.util.List<String> objGuids = new ArrayList<>(), emails = new ArrayList<>();
		public long created, expires;
	}

	/** Everything but the bytes; what read/write hand to their function. */
	public static class Data implements Serializable
	{
		public Map<String, Account> accounts = new LinkedHashMap<>();   // key: lower-case e-mail
		public Map<String, String> sessions = new HashMap<>();          // session GUID -> lower-case e-mail
		public Map<String, Host> hosts = new LinkedHashMap<>();
		public Map<String, Obj> objects = new LinkedHashMap<>();
		public Map<String, Serializable> values = new HashMap<>();
		public Map<String, java.util.List<Serializable>> actions = new HashMap<>();
		public java.util.List<SyncShare> syncShares = new ArrayList<>();
		public java.util.List<SyncEvent> events = new ArrayList<>();
		public java.util.List<LinkShare> linkShares = new ArrayList<>();
		public int nextShareId = 1;
		public long nextEventId = 1;
	}

	private final File dir;

	private ServiceStore( File dir )
	{
		this.dir = dir;
	}

	public static ServiceStore get()
	{
		return new ServiceStore( new File( System.getProperty( "servicestore.dir", System.getProperty( "user.home" ) + File.separator + ".servicestore" ) ) );
	}

	public File dir()
	{
		return dir;
	}

	public static String newGuid()
	{
		return UUID.randomUUID().toString();
	}

	// ---- locking and persistence ----

	public <T> T read( Function<Data, T> f )
	{
		return call( false, f );
	}

	public <T> T write( Function<Data, T> f )
	{
		return call( true, f );
	}

	private <T> T call( boolean save, Function<Data, T> f )
	{
		synchronized( ServiceStore.class )
		{
			dir.mkdirs();
			try( FileChannel ch = FileChannel.open( new File( dir, "lock" ).toPath(), StandardOpenOption.CREATE, StandardOpenOption.WRITE );
			     FileLock lock = ch.lock() )
			{
				Data d = load();
				T result = f.apply( d );
				if( save )
				{
					File tmp = new File( dir, "state.tmp" );
					try( ObjectOutputStream out = new ObjectOutputStream( new BufferedOutputStream( new FileOutputStream( tmp ) ) ) )
					{
						out.writeObject( d );
					}
					Files.move( tmp.toPath(), new File( dir, "state.ser" ).toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE );
				}
				return result;
			}
			catch( IOException e )
			{
				throw new UncheckedIOException( e );
			}
		}
	}

	private Data load() throws IOException
	{
		File f = new File( dir, "state.ser" );
		if( !f.exists() )
		{
			return new Data();
		}
		try( ObjectInputStream in = new ObjectInputStream( new BufferedInputStream( new FileInputStream( f ) ) ) )
		{
			return (Data)in.readObject();
		}
		catch( ClassNotFoundException e )
		{
			throw new IOException( e );
		}
	}

	private static String key( String email )
	{
		return email == null ? "" : email.trim().toLowerCase();
	}

	public static String parent( String guid )
	{
		return guid == null || guid.isEmpty() ? ROOT : guid;
	}

	// ---- accounts and sessions ----

	public Account register( String email, String passHash )
	{
		return write( d -> {
			if( d.accounts.containsKey( key( email ) ) )
			{
				return null;
			}
			Account a = new Account();
			a.email = email.trim();
			a.passHash = passHash;
			a.guid = newGuid();
			a.created = System.currentTimeMillis();
			// one pass phrase for the whole service, so that sync share members can read each other's files
			a.props.put( "passphrase", (String)d.values.computeIfAbsent( "passphrase", k -> newGuid().replace( "-", "" ) ) );
			d.accounts.put( key( email ), a );
			return a;
		} );
	}

	public Account account( String email )
	{
		return read( d -> d.accounts.get( key( email ) ) );
	}

	public int checkPassword( String email, String passHash )
	{
		Account a = account( email );
		return a == null ? NO_USER : a.passHash != null && a.passHash.equals( passHash ) ? OK : BAD_PASSWORD;
	}

	public String openSession( String email )
	{
		String sid = newGuid();
		write( d -> d.sessions.put( sid, key( email ) ) );
		return sid;
	}

	public Account checkSession( String sid )
	{
		return read( d -> sid == null || !d.sessions.containsKey( sid ) ? null : d.accounts.get( d.sessions.get( sid ) ) );
	}

	public void closeSession( String sid )
	{
		write( d -> d.sessions.remove( sid ) );
	}

	/** Runs change on the stored account and saves it; null when there is no such account. */
	public Account updateAccount( String email, Consumer<Account> change )
	{
		return write( d -> {
			Account a = d.accounts.get( key( email ) );
			if( a != null )
			{
				change.accept( a );
			}
			return a;
		} );
	}

	// ---- hosts ----

	public Host createHost( String owner, String name, String mac )
	{
		return write( d -> {
			for( Host h : d.hosts.values() )
			{
				if( key( owner ).equals( key( h.owner ) ) && name != null && name.equals( h.name ) )
				{
					return h;
				}
			}
			Host h = new Host();
			h.guid = newGuid();
			h.owner = owner;
			h.name = name;
			h.mac = mac;
			h.created = System.currentTimeMillis();
			d.hosts.put( h.guid, h );
			return h;
		} );
	}

	public Host host( String guid )
	{
		return read( d -> d.hosts.get( guid ) );
	}

	// ---- objects ----

	public Obj putObject( Obj o )
	{
		return write( d -> {
			o.parent = parent( o.parent );
			d.objects.put( o.guid, o );
			return o;
		} );
	}

	public Obj object( String guid )
	{
		return read( d -> guid == null ? null : d.objects.get( guid ) );
	}

	/** Runs change on the stored object and saves it; null when there is no such object. */
	public Obj updateObject( String guid, Consumer<Obj> change )
	{
		return write( d -> {
			Obj o = guid == null ? null : d.objects.get( guid );
			if( o != null )
			{
				change.accept( o );
			}
			return o;
		} );
	}

	private static boolean mine( Obj o, String owner )
	{
		return owner == null || key( owner ).equals( key( o.owner ) );
	}

	public java.util.List<Obj> children( String owner, String parent, boolean includeDeleted )
	{
		return read( d -> {
			java.util.List<Obj> l = new ArrayList<>();
			for( Obj o : d.objects.values() )
			{
				if( mine( o, owner ) && parent( parent ).equals( o.parent ) && ( includeDeleted || !o.deleted ) )
				{
					l.add( o );
				}
			}
			return l;
		} );
	}

	public java.util.List<Obj> versions( String guid )
	{
		return read( d -> {
			java.util.List<Obj> l = new ArrayList<>();
			Obj x = d.objects.get( guid );
			if( x != null )
			{
				for( Obj o : d.objects.values() )
				{
					if( mine( o, x.owner ) && x.parent.equals( o.parent ) && Objects.equals( x.name, o.name ) && x.folder == o.folder )
					{
						l.add( o );
					}
				}
				l.sort( Comparator.comparingInt( ( Obj o ) -> o.version ).thenComparingLong( o -> o.created ) );
			}
			return l;
		} );
	}

	/** Newest live object of that name under parent, or null. */
	public Obj latest( String owner, String parent, String name )
	{
		Obj best = null;
		for( Obj o : children( owner, parent, false ) )
		{
			if( Objects.equals( name, o.name ) && ( best == null || o.version > best.version ) )
			{
				best = o;
			}
		}
		return best;
	}

	public java.util.List<Obj> descendants( String guid )
	{
		return read( d -> {
			java.util.List<Obj> l = new ArrayList<>();
			Deque<String> todo = new ArrayDeque<>( Collections.singleton( parent( guid ) ) );
			while( !todo.isEmpty() )
			{
				String p = todo.pop();
				for( Obj o : d.objects.values() )
				{
					if( p.equals( o.parent ) && !o.deleted && !o.guid.equals( p ) )
					{
						l.add( o );
						todo.push( o.guid );
					}
				}
			}
			return l;
		} );
	}

	public java.util.List<Obj> search( String owner, String text )
	{
		return read( d -> {
			java.util.List<Obj> l = new ArrayList<>();
			for( Obj o : d.objects.values() )
			{
				if( mine( o, owner ) && !o.deleted && o.name != null && o.name.toLowerCase().contains( text == null ? "" : text.toLowerCase() ) )
				{
					l.add( o );
				}
			}
			return l;
		} );
	}

	public java.util.List<Obj> trash( String owner )
	{
		return read( d -> {
			java.util.List<Obj> l = new ArrayList<>();
			for( Obj o : d.objects.values() )
			{
				if( mine( o, owner ) && o.deleted )
				{
					l.add( o );
				}
			}
			return l;
		} );
	}

	public void purge( String guid )
	{
		write( d -> d.objects.remove( guid ) == null & dataFile( guid ).delete() );
	}

	public long usage( String owner )
	{
		return read( d -> {
			long sum = 0;
			for( Obj o : d.objects.values() )
			{
				if( mine( o, owner ) && !o.folder )
				{
					sum += o.size;
				}
			}
			return sum;
		} );
	}

	// ---- stored bytes ----

	private File dataFile( String guid )
	{
		return new File( new File( dir, "data" ), guid.replaceAll( "[^A-Za-z0-9._-]", "_" ) );
	}

	private interface DataOp<T>
	{
		T run( RandomAccessFile f ) throws IOException;
	}

	private <T> T data( String guid, String mode, DataOp<T> op )
	{
		return read( d -> {
			File f = dataFile( guid );
			if( mode.equals( "r" ) && !f.exists() )
			{
				f = null;
			}
			else
			{
				f.getParentFile().mkdirs();
			}
			try( RandomAccessFile raf = f == null ? null : new RandomAccessFile( f, mode ) )
			{
				return op.run( raf );
			}
			catch( IOException e )
			{
				throw new UncheckedIOException( e );
			}
		} );
	}

	public void writeData( String guid, long offset, byte[] bytes )
	{
		data( guid, "rw", f -> {
			f.seek( offset );
			f.write( bytes );
			return null;
		} );
	}

	public long appendData( String guid, byte[] bytes )
	{
		return data( guid, "rw", f -> {
			long at = f.length();
			f.seek( at );
			f.write( bytes );
			return at;
		} );
	}

	public void writeFragment( String guid, int fragId, long offset, byte[] bytes )
	{
		writeData( guid, offset, bytes );
		updateObject( guid, o -> o.frags.add( fragId ) );
	}

	public byte[] readData( String guid, long offset, int count )
	{
		return data( guid, "r", f -> {
			if( f == null || offset >= f.length() )
			{
				return new byte[0];
			}
			byte[] b = new byte[(int)Math.min( count, f.length() - offset )];
			f.seek( offset );
			f.readFully( b );
			return b;
		} );
	}

	public long dataSize( String guid )
	{
		return data( guid, "r", f -> f == null ? -1L : f.length() );
	}

	public Obj completePut( String guid, boolean success, byte[] hash )
	{
		long n = dataSize( guid );
		Obj done = updateObject( guid, o -> {
			o.complete = success;
			if( success && n >= 0 )
			{
				o.size = n;
			}
			if( hash != null )
			{
				o.hash = hash;
			}
			o.changed = System.currentTimeMillis();
		} );
		if( success && done != null && done.state == SYNC_STATE )
		{
			addSyncEvent( guid, EVENT_ADDED );
		}
		return done;
	}

	// ---- configuration values ----

	public void putValue( String key, Serializable value )
	{
		write( d -> d.values.put( key, value ) );
	}

	public Serializable value( String key )
	{
		return read( d -> d.values.get( key ) );
	}

	// ---- sync shares and events ----

	public SyncShare addSyncShare( String owner, String objGuid, String shareeEmail, int permissions )
	{
		return write( d -> {
			SyncShare s = new SyncShare();
			s.id = d.nextShareId++;
			s.owner = owner;
			s.objGuid = objGuid;
			s.shareeEmail = shareeEmail;
			s.permissions = permissions;
			s.accessKey = newGuid();
			s.created = System.currentTimeMillis();
			d.syncShares.add( s );
			return s;
		} );
	}

	public SyncShare syncShare( int id )
	{
		return read( d -> {
			for( SyncShare s : d.syncShares )
			{
				if( s.id == id )
				{
					return s;
				}
			}
			return null;
		} );
	}

	public java.util.List<SyncShare> syncShares( String email )
	{
		return read( d -> {
			java.util.List<SyncShare> l = new ArrayList<>();
			for( SyncShare s : d.syncShares )
			{
				if( key( email ).equals( key( s.owner ) ) || key( email ).equals( key( s.shareeEmail ) ) )
				{
					l.add( s );
				}
			}
			return l;
		} );
	}

	public SyncShare updateSyncShare( int id, Consumer<SyncShare> change )
	{
		return write( d -> {
			for( SyncShare s : d.syncShares )
			{
				if( s.id == id )
				{
					change.accept( s );
					return s;
				}
			}
			return null;
		} );
	}

	public SyncEvent addEvent( String owner, int type, String objGuid, String parent, String name, int shareId )
	{
		return write( d -> {
			SyncEvent e = new SyncEvent();
			e.id = d.nextEventId++;
			e.time = System.currentTimeMillis();
			e.owner = owner;
			e.type = type;
			e.objGuid = objGuid;
			e.parent = parent;
			e.name = name;
			e.shareId = shareId;
			d.events.add( e );
			return e;
		} );
	}

	/** Records a sync event on the object for its owner and both sides of every live sync share on it or on a folder above it. */
	public void addSyncEvent( String guid, int type )
	{
		write( d -> {
			Obj o = d.objects.get( guid );
			Set<String> to = new LinkedHashSet<>();
			to.add( key( o.owner ) );
			for( Obj up = o; up != null; up = ROOT.equals( up.parent ) ? null : d.objects.get( up.parent ) )
			{
				for( SyncShare s : d.syncShares )
				{
					if( s.objGuid.equals( up.guid ) && s.state != EVENT_SHARE_REVOKED )
					{
						to.add( key( s.owner ) );
						to.add( key( s.shareeEmail ) );
					}
				}
			}
			for( String email : to )
			{
				SyncEvent e = new SyncEvent();
				e.id = d.nextEventId++;
				e.time = System.currentTimeMillis();
				e.owner = email;
				e.type = type;
				e.objGuid = guid;
				e.parent = o.parent;
				e.name = o.name;
				d.events.add( e );
			}
			return null;
		} );
	}

	public java.util.List<SyncEvent> events( String owner, long fromMillis )
	{
		return read( d -> {
			java.util.List<SyncEvent> l = new ArrayList<>();
			for( SyncEvent e : d.events )
			{
				if( key( owner ).equals( key( e.owner ) ) && e.time >= fromMillis )
				{
					l.add( e );
				}
			}
			return l;
		} );
	}

	public java.util.List<SyncEvent> eventsAfter( String owner, long id )
	{
		return read( d -> {
			java.util.List<SyncEvent> l = new ArrayList<>();
			for( SyncEvent e : d.events )
			{
				if( key( owner ).equals( key( e.owner ) ) && e.id > id )
				{
					l.add( e );
				}
			}
			return l;
		} );
	}

	// ---- link shares ----

	public LinkShare addLinkShare( String owner, Collection<String> objGuids, Collection<String> emails, String message, long expiresMillis )
	{
		return write( d -> {
			LinkShare s = new LinkShare();
			s.guid = newGuid();
			s.owner = owner;
			s.objGuids.addAll( objGuids );
			if( emails != null )
			{
				s.emails.addAll( emails );
			}
			s.message = message;
			s.created = System.currentTimeMillis();
			s.expires = expiresMillis;
			d.linkShares.add( s );
			return s;
		} );
	}

	public LinkShare linkShare( String guid )
	{
		return read( d -> {
			for( LinkShare s : d.linkShares )
			{
				if( s.guid.equals( guid ) )
				{
					return s;
				}
			}
			return null;
		} );
	}

	public java.util.List<LinkShare> linkShares( String owner )
	{
		return read( d -> {
			java.util.List<LinkShare> l = new ArrayList<>();
			for( LinkShare s : d.linkShares )
			{
				if( key( owner ).equals( key( s.owner ) ) )
				{
					l.add( s );
				}
			}
			return l;
		} );
	}

	// ---- pending actions per host ----

	public void addAction( String hostGuid, Serializable action )
	{
		write( d -> d.actions.computeIfAbsent( hostGuid, k -> new ArrayList<>() ).add( action ) );
	}

	public java.util.List<Serializable> takeActions( String hostGuid )
	{
		return write( d -> {
			java.util.List<Serializable> l = d.actions.remove( hostGuid );
			return l == null ? new ArrayList<Serializable>() : l;
		} );
	}
}
