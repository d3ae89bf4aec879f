// Stand-in (part of the backup service's server side, with ServiceStore): the upload service's and
// S3's bookkeeping, built on ServiceStore's public API only.
package servicestore;

import java.util.*;

/**
 * Who may touch an object, fragment bookkeeping for ranged puts, the stored-bytes names the S3
 * stand-in uses, pass phrases and restore info. Used by com.renlaren.svc.ese.* and S3.com.amazon.s3.*.
 */
public final class UploadStore
{
	/** Obj.props key holding the object's fragment count (the metadata stub's Create2 sets it too). */
	public static final String TOTAL_FRAGS = "frags";

	private UploadStore()
	{
	}

	/** The object, if the account owns it or takes part in a live sync share covering it (as the metadata stub sees it); else null. */
	public static ServiceStore.Obj access( ServiceStore st, ServiceStore.Account a, String guid )
	{
		return a == null || guid == null ? null : st.read( d -> {
			ServiceStore.Obj o = d.objects.get( guid );
			if( o == null || a.email.equalsIgnoreCase( o.owner ) )
			{
				return o;
			}
			for( ServiceStore.SyncShare s : d.syncShares )
			{
				if( s.state != ServiceStore.EVENT_SHARE_REVOKED && ( a.email.equalsIgnoreCase( s.owner ) || a.email.equalsIgnoreCase( s.shareeEmail ) ) )
				{
					for( ServiceStore.Obj x = o; x != null; x = ServiceStore.ROOT.equals( x.parent ) ? null : d.objects.get( x.parent ) )
					{
						if( x.guid.equals( s.objGuid ) )
						{
							return o;
						}
					}
				}
			}
			return null;
		} );
	}

	/** Stores fragment n (1-based) of total at offset; once fragments 1..total are all in, the put is complete. */
	public static ServiceStore.Obj putFragment( ServiceStore st, String guid, int n, int total, long offset, byte[] bytes )
	{
		st.writeData( guid, offset, bytes );
		ServiceStore.Obj o = st.updateObject( guid, x -> {
			x.frags.add( n );
			x.props.put( TOTAL_FRAGS, String.valueOf( total ) );
		} );
		return o != null && !o.complete && missing( o ).isEmpty() ? st.completePut( guid, true, null ) : o;
	}

	/** Fragment numbers of 1..total (as last recorded) not received yet. */
	public static java.util.List<Integer> missing( ServiceStore.Obj o )
	{
		java.util.List<Integer> l = new ArrayList<>();
		int total = Integer.parseInt( o.props.getOrDefault( TOTAL_FRAGS, "0" ) );
		for( int i = 1; i <= total; i++ )
		{
			if( !o.frags.contains( i ) )
			{
				l.add( i );
			}
		}
		return l;
	}

	/** Name of the stored bytes behind S3 bucket/key: the key itself when it is an object's GUID, else "s3/bucket/key". */
	public static String s3Id( ServiceStore st, String bucket, String key )
	{
		return st.object( key ) != null ? key : "s3/" + bucket + "/" + key;
	}

	/** The account's service pass phrase (32 hex digits), made on first use and kept in Account.props "passphrase", as the metadata stub does. */
	public static String passphrase( ServiceStore st, ServiceStore.Account a )
	{
		return st.updateAccount( a.email, x -> x.props.putIfAbsent( "passphrase", ServiceStore.newGuid().replace( "-", "" ) ) ).props.get( "passphrase" );
	}

	/** What a restore (ListRestoreInfo) needs to fetch, decrypt and republish a stored file. */
	public static final class RestoreInfo
	{
		public String cryptoMethod, tokenMethod, getString, putString, passphrase;
		public byte[] key;
	}

	/**
	 * Restore info of a file: its recipe and encrypted key as the metadata stub recorded them in Obj.props
	 * ("crypto", "token", "key" in Base64), the owner's pass phrase, and S3-form strings
	 * "EFS getObject|backup/&lt;guid&gt;|access|signature|date" and "EFS putObject|publish/&lt;guid&gt;/&lt;name&gt;|access|signature|date|x-amz-acl:public-read".
	 */
	public static RestoreInfo restoreInfo( ServiceStore st, ServiceStore.Obj o, String sessionId )
	{
		ServiceStore.Account owner = st.account( o.owner );
		RestoreInfo r = new RestoreInfo();
		r.cryptoMethod = Objects.requireNonNullElse( o.props.get( "crypto" ), "CryptoUnknown" );
		r.tokenMethod = Objects.requireNonNullElse( o.props.get( "token" ), "TokenUnknown" );
		r.key = o.props.get( "key" ) == null ? new byte[32] : Base64.getDecoder().decode( o.props.get( "key" ) );
		r.passphrase = owner == null ? "" : passphrase( st, owner );
		String auth = "|" + ( owner == null ? ServiceStore.ROOT : owner.guid ) + "|" + sessionId + "|"
			+ java.time.format.DateTimeFormatter.RFC_1123_DATE_TIME.format( java.time.ZonedDateTime.now( java.time.ZoneOffset.UTC ) );
		r.getString = "EFS getObject|backup/" + o.guid + auth;
		r.putString = "EFS putObject|publish/" + o.guid + "/" + ( o.name == null ? "" : o.name.replace( '|', '_' ) ) + auth + "|x-amz-acl:public-read";
		return r;
	}

	/** Drops the stored bytes of id, keeping its object record if it has one. */
	public static void clearData( ServiceStore st, String id )
	{
		ServiceStore.Obj o = st.object( id );
		st.purge( id );
		if( o != null )
		{
			st.putObject( o );
		}
	}
}
