/*
 * Answers WebDAV PROPFIND requests with a multistatus XML body that also carries Windows-specific
 * properties. The public process parses the optional request body into _mode and _properties. The
 * private recursive process then walks the target and, for a folder, its children down to the
 * requested depth. For each object, writeResourceProperties picks the property list and writes the
 * standard DAV properties through writeResourceProperty or writeFolderProperty. It also lets
 * writeXML append one Win32 and lock block per propstat, guarded by the xmlHandling flag. The
 * parsed state lives in instance fields, so the synchronized methods keep one request's mode from
 * mixing with another's.
 */
package RenlaRen.WebDav;

import RenlaRen.WebDav.Http.HttpRequest;
import RenlaRen.WebDav.Http.HttpResponse;
import RenlaRen.WebDav.Impl.EFSGenericObject;
import RenlaRen.WebDav.Impl.EFSRepository;
import RenlaRen.WebDav.Impl.EFSUrlName;
import RenlaRen.WebDav.Util.BaseXmlParser;
import RenlaRen.WebDav.Util.Util;
import RenlaRen.WebDav.Util.XMLWriter;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class HandlerPropfind_Windows extends HandlerBase {
   private final int MODE_NAMED_PROPERTIES = 1;
   private final int MODE_ALL_PROPERTIES = 2;
   private final int MODE_ALL_PROPERTY_NAMES = 3;
   /**
    * Set by PropfindHandler during parsing, or to MODE_ALL_PROPERTIES for an empty body; it is
    * only changed when one of those cases occurs, and writeResourceProperties reads it for every
    * object in the response.
    */
   private int _mode;
   /**
    * Set true on the first public process call and not reset in this class; isHandling reads it
    * under the same lock.
    */
   private boolean handling = false;
   /**
    * True once writeXML has written its block for the current propstat; writeResourceProperties
    * sets it back to false after each prop loop so the next object gets its own block.
    */
   private boolean xmlHandling = false;
   /**
    * Names requested inside a prop element, filled by PropfindHandler and read only in
    * MODE_NAMED_PROPERTIES.
    */
   private List _properties = null;

   private static final String STATUS_OK = "HTTP/1.1 200 OK";
   private static final String STATUS_NOT_OK = "HTTP/1.1 404 Not Found";

   /**
    * Property names used in allprop and propname modes; the folder list holds the same names, and
    * writeFolderProperty gives them folder-specific values.
    */
   private static final String[] RESOURCE_PROPERTIES = { "creationdate",
         "displayname", "getlastmodified", "getcontentlength", "resourcetype",
         "getcontenttype" };

   private static final String[] FOLDER_PROPERTIES = { "creationdate",
         "displayname", "getlastmodified", "getcontentlength", "resourcetype",
         "getcontenttype" };

   HandlerPropfind_Windows( EFSRepository repository ) {
      super( repository );
   }

   private synchronized boolean isHandling() {
      return handling;
   }

   /**
    * Builds the whole response while holding this handler's lock, because the parsed mode and
    * property list are fields shared by every request.
    */
   public synchronized void process( HttpRequest request, HttpResponse response ) throws IOException {

      handling = true;

      String body = request.getBodyAsString();
      // An empty or missing body is treated as allprop; a body that fails to parse ends the
      // request with 400 before the repository is touched.
      if ( body != null && body.length() > 0 ) {
         try {
            parsePropfind( body );
         } catch ( SAXException ex ) {
            _log.log( "Error parsing content", ex );
            response.setResponseStatus( HttpResponse.RESP_STATUS_BAD_REQUEST );
            return;
         }
      } else {
         _mode = MODE_ALL_PROPERTIES;
      }
      EFSUrlName url = request.getUrl();
      // A missing target gets 404 and no XML body; otherwise the multistatus root is opened before
      // any response element is written.
      if ( !_repository.objectExists( url ) ) {
         response.setResponseStatus( HttpResponse.RESP_STATUS_NOT_FOUND );
      } else {
         XMLWriter writer = response.getXMLWriter( "multistatus" );
         process( writer, request.getDepth(), url, false );
         response.setResponseStatus( HttpResponse.RESP_STATUS_MULTI );
      }
   }

   /**
    * Writes one response element for href, then recurses into a folder's children with depth
    * reduced by one, so depth 0 lists only href and depth 1 adds its direct children. With
    * isUpload the object is treated as a non-folder and no href element is written.
    */
   private synchronized void process( XMLWriter writer, int depth, EFSUrlName href, boolean isUpload ) throws IOException {

      boolean isFolder = false;
      if ( isUpload ) {
         isFolder = false;
      } else if ( href != null ) {
         isFolder = _repository.isFolder( href );
      }
      EFSGenericObject folder = null;

      writer
            .opening( "response xmlns:lp1=\"DAV:\" xmlns:lp2=\"http://apache.org/dav/props/\" xmlns:Z=\"urn:schemas-microsoft-com:\"" );

      if ( isFolder ) {
         folder =  _repository.getFolder( href );
         // Folder hrefs get a trailing slash before URL encoding, e.g. path /docs is written as
         // /docs/.
         String hrefStr = Util.urlEncodeHref( href.getUntrimmedPath() + "/" );
         writer.property( "href", hrefStr );
         writeResourceProperties( writer,  folder );
      } else {
         EFSGenericObject resource = null ;
         if ( !isUpload ) {
            resource =  _repository.getResource( href);
            String hrefStr = Util.urlEncodeHref( href.getUntrimmedPath() );
            writer.property( "href", hrefStr );
         }
         writeResourceProperties( writer, resource );
      }

      writer.closing( "response" );

      // Children are written after the parent's response element is closed, so every object
      // becomes a sibling response inside multistatus.
      if ( isFolder && depth > 0 ) {
         EFSUrlName[] uris =  folder.getChildrenUris() ;
         if(uris == null){
            return;
         }
         for ( int i = 0; i < uris.length; i++ ) {
            EFSUrlName uri = uris[ i ];
            if(uris == null){
               return;
            }
            boolean found = false;
            // Null child entries are skipped.
            if ( !found && uri != null)
               process( writer, depth - 1, uri, false );
         }

      }
   }

   /**
    * Chooses the property list by asking the object whether it is a folder, then writes the
    * propstat blocks that match the current _mode.
    */
   private void writeResourceProperties( XMLWriter writer, EFSGenericObject object ) throws IOException {
      EFSGenericObject resource = null;
      EFSGenericObject folder = null;
      String[] objectProperties = null;
      if(object.isFolder()){
         folder = object;
         objectProperties = FOLDER_PROPERTIES;
      }else if(object instanceof EFSGenericObject){
         resource = object;
         objectProperties = RESOURCE_PROPERTIES;
      }
      // object properties are the same as resource/folders
      switch ( _mode ) {
      // allprop: every listed property is written under a 200 status. writeXML is called after
      // each one, but only the first call writes, because xmlHandling stays true until the loop
      // ends.
      case MODE_ALL_PROPERTIES:
         writer.opening( "propstat" );
         writer.opening( "prop" );

         for ( int i = 0; i < objectProperties.length; i++ ) {
            String property = objectProperties[ i ];
            if ( resource != null ) {
               writeResourceProperty( writer, property, resource );
               writeXML( writer, resource );
            } else {
               writeFolderProperty( writer, property, folder );
               writeXML( writer, folder );
            }
         }
         xmlHandling = false;
         writer.closing( "prop" );
         writer.property( "status", STATUS_OK );
         writer.closing( "propstat" );
         break;
      // prop: each requested name is written if recognised, otherwise collected for a second
      // propstat with 404. Example: requesting getlastmodified and quota writes getlastmodified
      // under 200 and an empty quota element under 404. The Win32 block is written only at the
      // first unrecognised name.
      case MODE_NAMED_PROPERTIES:
         writer.opening( "propstat" );
         writer.opening( "prop" );

         List properties404 = new ArrayList();

         Iterator iter = _properties.iterator();
         while ( iter.hasNext() ) {
            String property = ( String )iter.next();

            if ( resource !=null ) {
               if ( !writeResourceProperty( writer, property, resource ) ) {
                  properties404.add( property );
                  writeXML( writer, resource );
               }
            } else {
               if ( !writeFolderProperty( writer, property, folder ) ) {
                  properties404.add( property );
                  writeXML( writer, folder );
               }
            }
         }

         xmlHandling = false;
         writer.closing( "prop" );
         writer.property( "status", STATUS_OK );
         writer.closing( "propstat" );

         // The 404 propstat is written even when properties404 is empty, giving an empty prop
         // element.
         writer.opening( "propstat" );
         writer.opening( "prop" );

         Iterator iter1 = properties404.iterator();
         while ( iter1.hasNext() ) {
            String property = ( String )iter1.next();
            writer.empty( property );
         }
         writer.closing( "prop" );
         writer.property( "status", STATUS_NOT_OK );
         writer.closing( "propstat" );
         break;
      // propname: only empty elements named after each property are written, all under 200, with
      // no Win32 block.
      case MODE_ALL_PROPERTY_NAMES:
         writer.opening( "propstat" );
         writer.opening( "prop" );

         for ( int i = 0; i < objectProperties.length; i++ ) {
            String property = objectProperties[ i ];

            writer.empty( property );
         }
         writer.closing( "prop" );
         writer.property( "status", STATUS_OK );
         writer.closing( "propstat" );

         break;
      }
   }

   /**
    * Returns false only when propertyName is none of the six known names, which turns it into a
    * 404 in named mode. Dates come from Util helpers: creationdate in ISO form and getlastmodified
    * in HTTP date form, both written with the lp1 prefix.
    */
   private boolean writeResourceProperty( XMLWriter writer, String propertyName, EFSGenericObject resource )
         throws IOException {
      String property = null;
      boolean useCdata = false;
      boolean uselp1 = false;

      if ( "creationdate".equals( propertyName ) ) {
         uselp1 = true;
         property = Util.getIsoDate( resource.getCreationDate().getTime() );

      } else if ( "displayname".equals( propertyName ) ) {
         // displayname is the URL-encoded path, written through writeData between explicit tags
         // rather than as a single property element.
         useCdata = true;
         property = resource.getUrl().getUntrimmedPath();
         property = Util.urlEncodeHref(property);

      } else if ( "getlastmodified".equals( propertyName ) ) {
         uselp1 = true;
         property = Util.getHttpDate( resource.getLastModified().getTime() );

      } else if ( "getcontentlength".equals( propertyName ) ) {
         property = String.valueOf(resource.getEFSLength());

      } else if ( "resourcetype".equals( propertyName ) ) {
    	  // For a resource, resourcetype counts as found but writes no element.
    	  uselp1 = true;
          return true ;
      } else if ( "getcontenttype".equals( propertyName ) ) {
    	 property = resource.getContentType();
      }

      if ( property == null ) {
         return false;
      }

      if ( useCdata ) {
         writer.opening( propertyName );
         writer.writeData( property );
         writer.closing( propertyName );
      } else {
         writer.property( propertyName, property, uselp1 );
      }

      return true;
   }

   /**
    * Same contract as writeResourceProperty, with folder values: the length is always 0, the
    * content type is fixed, and resourcetype is written as an element holding an empty collection
    * child in the lp1 namespace.
    */
   private boolean writeFolderProperty( XMLWriter writer, String propertyName, EFSGenericObject folder )
         throws IOException {
      String property = null;
      boolean useCdata = false;
      boolean uselp1 = false;

      if ( "creationdate".equals( propertyName ) ) {
         uselp1 = true;
         property = Util.getIsoDate( folder.getCreationDate().getTime() );

      } else if ( "displayname".equals( propertyName ) ) {
    	 useCdata = true;
         property = folder.getUrl().getUntrimmedPath();
         property = Util.urlEncodeHref(property);
         
      } else if ( "getlastmodified".equals( propertyName ) ) {
         uselp1 = true;
         property = Util.getHttpDate( folder.getLastModified().getTime() );

      } else if ( "getcontentlength".equals( propertyName ) ) {
         property = "0";
      }else if ( "resourcetype".equals( propertyName ) ) {
         uselp1 = true;
         writer.opening(propertyName, writer.get_xmlns1());
         writer.empty("collection", uselp1);
         writer.closing(propertyName, writer.get_xmlns1());
         return true;
      }else if ( "getcontenttype".equals( propertyName ) ) {
			property = new String("httpd/unix-directory");
      }
      if ( property == null ) {
         return false;
      }

      if ( useCdata ) {
         writer.opening( propertyName );
         writer.writeData( property );
         writer.closing( propertyName );
      } else {
         writer.property( propertyName, property, uselp1 );
      }

      return true;
   }

   /**
    * Runs a SAX parse of the body with PropfindHandler receiving both content and error callbacks;
    * those callbacks set _mode and _properties directly, and parse errors reach process as
    * SAXException.
    */
   private void parsePropfind( String body ) throws SAXException, IOException {
      XMLReader xr = Util.createXMLReader();

      PropfindHandler handler = new PropfindHandler();
      xr.setContentHandler( handler );
      xr.setErrorHandler( handler );
      xr.parse( new InputSource( new StringReader( body ) ) );
   }

   // Escapes markup characters so a value can be placed inside raw XML text
   private static String escapeXml( String text ) {
      if ( text == null ) {
         return null;
      }
      // The ampersand is replaced first so the entities added afterwards are not escaped again;
      // "a<b" becomes "a&lt;b", not "a&amp;lt;b".
      return text.replace( "&", "&amp;" ).replace( "<", "&lt;" ).replace( ">", "&gt;" );
   }

   
   /**
    * Writes Win32 timestamps, file attributes, lock information and a set of empty DAV elements as
    * raw text into the current prop element. It writes only while xmlHandling is false and sets
    * the flag first. Any exception from the object's getters or the writer is logged through
    * Util.debug and leaves the block partly written.
    */
   private void writeXML( XMLWriter writer, EFSGenericObject resource ) {
	   if(xmlHandling){
		   return ;
	   }
	   xmlHandling = true ;
	      
	  String lock_response = "<D:supportedlock>"+
			               "<D:lockentry>"+
			 			   "<D:lockscope><D:exclusive/></D:lockscope>"+
						   "<D:locktype><D:write/></D:locktype>"+
			               "</D:lockentry>"+
			               "</D:supportedlock>";
	   try {
		   Calendar cal = resource.getCreationDate();
		   cal.setTimeZone(TimeZone.getTimeZone("GMT"));
		   String creation_time  = Util.getHttpDate( resource.getCreationDate().getTime() );
		   String lastaccess_time  = Util.getHttpDate( resource.getLastAccessed().getTime() );
		   String lastModified_time  = Util.getHttpDate( resource.getLastModified().getTime() );
		   String hidden = "0";
		   
		   writer.opening("Win32CreationTime",writer.get_xmlns2());
		   writer.writeRawText(creation_time);
		   writer.closing("Win32CreationTime",writer.get_xmlns2());
	
		   writer.opening("Win32LastAccessTime",writer.get_xmlns2());
		   writer.writeRawText(lastaccess_time);
		   writer.closing("Win32LastAccessTime",writer.get_xmlns2());
		   
		   writer.opening("Win32LastModifiedTime",writer.get_xmlns2());
		   writer.writeRawText(lastModified_time);
		   writer.closing("Win32LastModifiedTime",writer.get_xmlns2());
		   
		   writer.opening("Win32FileAttributes",writer.get_xmlns2());
		   writer.writeRawText(resource.getWin32FileAttributes());
		   writer.closing("Win32FileAttributes",writer.get_xmlns2());
		
		   // Locked objects get a lockdiscovery block whose lockroot holds the object's name,
		   // escaped with escapeXml; unlocked objects get the supportedlock block advertising
		   // exclusive write locks.
		   if(resource.isLocked()){
			   lock_response = new String(
					   "<D:lockdiscovery>"+
					   "<D:activelock>"+
					   "<D:locktype><D:write/></D:locktype>"+
					   "<D:lockscope><D:exclusive/></D:lockscope>"+
					   "<D:depth>Infinity</D:depth>"+
					   "<D:owner><D:href>WorkStation_001\\sample_user</D:href></D:owner>" +
					   "<D:timeout>Second-3600</D:timeout>"+
					   "<D:locktoken><D:href>opaquelocktoken:e71df4fae-5dec-22d6-fea5-00a0c91e6be4</D:href></D:locktoken>"+
					   "<D:lockroot><D:href>" + 
					   escapeXml(resource.getName())  + 
					   "</D:href></D:lockroot>"+
					   "</D:activelock>"+
					   "</D:lockdiscovery>"
			   );
			   writer.writeRawText(lock_response);
		     }else{
		    	 writer.writeRawText(lock_response);
		    }

		   // ishidden is always written as 0; iscollection is 1 for folders and 0 otherwise.
		   String fileAttributes = new String("<D:ishidden b:dt=\"boolean\">"+hidden+"</D:ishidden>"+
		                                      "<D:iscollection b:dt=\"boolean\">");   		                           
		   if(resource.isFolder()){
			   fileAttributes = fileAttributes.concat("1");
		   }else{
			   fileAttributes = fileAttributes.concat("0");
		   }
		   fileAttributes = fileAttributes.concat("</D:iscollection>");
		   writer.writeRawText(fileAttributes);
		   String otherAttributes = "<D:getcontentlanguage />"+
		                            "<D:defaultdocument />"+
		                            "<D:parentname />"+
		                            "<D:isstructureddocument />"+
		                            "<D:lastaccessed />"+
		                            "<D:isreadonly />"+
		                            "<D:contentclass />"+
		                            "<D:isroot />"+
		                            "<D:name />";
		   
		   writer.writeRawText(otherAttributes);
	   }catch (Exception e){
		   Util.debug("Problems with windows xml parameters");
	   }

   }
   
   /**
    * Maps element paths to the request mode: a prop element starts a fresh list, each of its
    * children adds its name, and allprop or propname only set the mode. Example:
    * propfind/prop/getcontentlength yields MODE_NAMED_PROPERTIES with _properties holding
    * getcontentlength.
    */
   private class PropfindHandler extends BaseXmlParser {
      PropfindHandler() {

      }

      protected void processStartElement( String elementName, String fullName, Attributes attributes ) {
         if ( fullName.equals( "propfind.prop" ) ) {
            _properties = new ArrayList();
            _mode = MODE_NAMED_PROPERTIES;
         } else if ( fullName.equals( "propfind.allprop" ) ) {
            _mode = MODE_ALL_PROPERTIES;
         } else if ( fullName.equals( "propfind.propname" ) ) {
            _mode = MODE_ALL_PROPERTY_NAMES;
         } else if ( fullName.startsWith( "propfind.prop." ) ) {
            _properties.add( elementName );
         }
      }
   }
}
