/*
 * Static helpers shared across the program: parsing XML strings into DOM documents and reading
 * element text, printing bytes as hex, rebuilding byte arrays around the three-byte sequence EF BF
 * BD, parsing timestamps, and writing an object's temp file to a local path. The persist methods
 * route object names through childFile so a name cannot land outside the chosen directory, and
 * they remove the temp file once it has been copied. Logging goes through debug, error and
 * message, all ending in systemOut. The static fields hold process-wide state, so a setter call
 * changes behaviour for every caller. stopOrPauseTransfer blocks the calling thread while any
 * pause flag is set.
 */
package RenlaRen.Core;

import RenlaRen.DataSet.BackupSet;
import RenlaRen.DataSet.EFSObject;

import com.renlaren.svc.ese.TrunxStub;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.channels.FileChannel;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.filechooser.FileSystemView;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

public class Util {
   /**
    * Nibble-to-character table used by hexdump: the value 0-15 indexes its hex digit.
    */
   private static final char []						hex						= "0123456789ABCDEF".toCharArray();
   /**
    * Defaults to the JVM temp directory and changes only through setStagingDirectory, which keeps
    * it pointing at a directory that existed when set.
    */
   private static String 							stagingDirectory 		= System.getProperty("java.io.tmpdir");
   public static  String							userHome 				= System.getProperty("user.home");
   private static String 							seperator				= File.separator;
   /**
    * Gates debug output and the printable characters in printHex; errorOn has no setter here, so
    * error messages are always printed.
    */
   private static boolean 							debugOn					= false;
   private static boolean 							errorOn					= true;
   /**
    * Passed to every DocumentBuilder below; nothing in this class assigns it, so the builders
    * receive null.
    */
   private static DocumentErrorHandler				documentErrorHandler	= null;
   
   
   /**
    * Encodes the string as UTF-16, which in Java writes a byte-order mark, so the parser reads the
    * characters back as they were and the platform charset plays no part; any parse or setup
    * failure yields null.
    */
   public static Document getDocumentWithSpecialChar( String xmlString )  {
	      Document d = null;
	      
	      if ( xmlString == null ) {
	    	  error ( "Null string input for xmlString" );
	    	  return null;
	      }
	      try {
	         ByteArrayInputStream bais = new ByteArrayInputStream( xmlString.getBytes( "UTF-16" ) );
	         DocumentBuilderFactory factory = 
	            DocumentBuilderFactory.newInstance();
	         // Do not resolve external entities or DTDs
	         factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	         factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	         factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	         factory.setExpandEntityReferences(false);
	         DocumentBuilder builder = factory.newDocumentBuilder();
	         builder.setErrorHandler(documentErrorHandler);
	         d = builder.parse(bais);
	         return d;
	      }
	      catch ( Exception e ) {
	         return null;
	      }
	 }

   
   
   /**
    * Same parsing as getDocumentWithSpecialChar, but the bytes come from the platform default
    * charset, so characters that charset cannot encode are replaced before parsing.
    */
   public static Document getDocument( String xmlString ) {
          Document d = null;
          
          if ( xmlString == null  ) {
        	  error ( "Null string input for xmlString" );
        	  return null;
          }
          try {
             ByteArrayInputStream bais = new ByteArrayInputStream( xmlString.getBytes() );
             DocumentBuilderFactory factory = 
                DocumentBuilderFactory.newInstance();
             // Do not resolve external entities or DTDs
             factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
             factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
             factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
             factory.setExpandEntityReferences(false);
             DocumentBuilder builder = factory.newDocumentBuilder();
             builder.setErrorHandler(documentErrorHandler);
             d = builder.parse(bais);
             return d;
          }
          catch ( Exception e ) {
             return null;
          }
   }
   /**
    * Each callback is empty, so warnings and errors reported through this handler are dropped. It
    * is a non-static inner class and needs a Util instance to be created.
    */
   private class DocumentErrorHandler implements  ErrorHandler {

	@Override
	public void error(SAXParseException exception) {
	}

	@Override
	public void fatalError(SAXParseException exception) {
	}

	@Override
	public void warning(SAXParseException exception) {
	}
	   
   }
	   
	   

   
   /**
    * Counts every element anywhere in the document with this tag name, not an XML attribute; a
    * null document counts as 0.
    */
   public static int getAttribute ( Document d, String attribute  ) { 
          if ( d == null ) return 0;
          NodeList nl = d.getElementsByTagName( attribute );
          return nl.getLength();
   }
   
   /**
    * Row is zero-based. Returns the text of that matching element, or "" when getText finds none,
    * and null for a null document or a row past the number of matches.
    */
   public static String getAttribute ( Document d, String attribute, int row ) { 
          String outString = null;
          if ( d == null ) return null;
          NodeList nl = d.getElementsByTagName( attribute );
          int length = nl.getLength();
          if ( length < row ) return null;
          
          String nodeString = getText ( nl.item(row) );
          if ( nodeString != null ) return nodeString;
          return "";
   }
   
   /**
    * For an element this returns only its first child's value, so <a>x<b/>y</a> gives "x", and an
    * element whose first child is itself an element gives that child's null value. Text nodes
    * return their own data; any other node type gives null.
    */
   public static String getText( Node n ) {
          if ( n  == null ) return null; 
          if( n.getNodeType() == Node.ELEMENT_NODE ) {
              Node child;
              if((child = n.getFirstChild()) != null ) {
                  return child.getNodeValue();
              }
          }
          else if ( n.getNodeType() == Node.TEXT_NODE ) {
               return ( n.getNodeValue() );
          }
           return null;
   }
   
   public static void processNode( Node node ) {
          if ( node instanceof Text ) {
              Text text = (Text) node;
              String data = text.getData();
          }
   }
   /**
    * Depth-first, pre-order walk: a node is handed to processNode before any of its children, and
    * children are visited in document order.
    */
   public static void followNode( Node node )  {
          processNode( node );
          if ( node.hasChildNodes() )  {
             NodeList children = node.getChildNodes( );
             for ( int i = 0; i < children.getLength(); ++i ) 
                followNode( children.item( i ) );
                return;
          }
   }
   
   /**
    * Emits each 16-byte row through debug, so nothing appears unless debug is on. Bytes past len
    * print as three spaces to keep the row width, and the outer loop stops once a row reaches len.
    */
   public static void hexdump( byte buf[], int len ) {
          for( int i = 0 ; ; i+= 16 ) {
             for( int j = 0; j < 16; j++ ) {
                if( (i+j) >= len )
                   debug ( "   " );
                else {
                   // b is sign-extended (0xAB becomes -85), but >>> 4 then & 0xF still gives 0xA
                   // and b & 0xF gives 0xB, so the output is ", 0xAB".
                   int b = buf[i+j];
                   debug ( ", 0x" + hex[ (b >>> 4) & 0xF ] + hex[ b & 0xF ] );
                }
             }
             debug ( "  " );
             
             for( int j = 0; j < 16; j++ ) {
                if( (i+j) >= len ) 
                   break;
             }
             debug ( "" );
             if( (i+16) >= len )
                break;
          }
      }
   
   /**
    * Prints an offset, up to 16 hex bytes and a text column per row, for example "0010 - 41 42 ...
    * - AB".
    */
   public static void printHex(byte[] b) {
       for (int i=0; i<b.length; i++) {
           // OR-ing in 0x10000 forces five hex digits so substring(1,5) keeps four with leading
           // zeros: offset 20 gives "10014" and then "0014".
           if (i%16 == 0) System.out.print((Integer.toHexString(i & 0xFFFF | 0x10000)).substring(1,5) + " - "); 
           // & 0xFF undoes sign extension and | 0x100 forces a third digit: byte -1 gives 0x1FF,
           // "1ff", then "ff"; byte 10 gives "10a", then "0a".
           System.out.print((Integer.toHexString(b[i] & 0xFF | 0x100)).substring(1,3) + " ");
           if (i%16==15 || i==b.length-1)
           {
               // Pads a short final row so the text column lines up: ending at i=20 gives i%16=4,
               // so j runs from 12 down to 2, eleven three-space blanks for the eleven missing
               // bytes.
               for (int j=16-i%16; j>1; j--)
                   System.out.print("   ");
               System.out.print(" - ");

               // start is the first index of the current row and end is one past i, so only the
               // bytes printed on this row are shown as text.
               int start = (i/16)*16;
               int end = (b.length<i+1? b.length: i+1);
               for (int j=start; j<end; j++)
                   if (b[j] >= 32 && b[j] <= 126) {
                	   if (Util.isDebugOn()) {  
                		   System.out.print((char)b[j]);
                	   }
                   }
                   else
                       debug("."); 
               debug("");
           }
       }
       debug("");
   }
   
   /**
    * Reads two hex digits per byte, either case: "0A1f" gives {0x0A, 0x1F}. An odd final character
    * is ignored because the length is halved with integer division.
    */
   public static byte[] hexToByte(String hex){
       byte[] bts = new byte[hex.length() / 2];
       for (int i = 0; i < bts.length; i++) {
    	   bts[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
       }
       return bts;
   }

   
   
   
   
   /**
    * Walks origArray and matches it against newArray in order. A byte equal to the next byte of
    * newArray is copied; any other byte is written as EF BF BD. The result is trimmed to the bytes
    * actually written.
    */
   public static byte[] fixByteArray_1_1 ( byte[] origArray, byte[] newArray ) {
	   byte fixedArray[] = null;
	   int i,j,k,fixLength = 0;
	   fixLength = newArray.length;
	   // Sized assuming each byte that newArray lacks becomes three bytes: an origArray of 5 and a
	   // newArray of 4 allow 4 + 1*3 = 7.
	   fixLength += ((origArray.length  - newArray.length) * 3);
	   fixedArray = new byte[fixLength];
	   for ( i=0,j=0,k=0; i<origArray.length; i++) {
		    // Example: orig {41,80,42} and new {41,42}. 41 matches and j becomes 1; 80 differs
		    // from 42 and becomes EF BF BD; 42 matches. Output {41,EF,BF,BD,42}, k = 5.
		    if ( ( j < newArray.length ) && 				// Normal Case
		    	 ( origArray[i] == newArray[j] ) ) {
		    	 fixedArray[k++] = origArray[i];
		    	 j++;
		    }
		    else {
		    	fixedArray[k++] = (byte) 0xef;
		    	fixedArray[k++] = (byte) 0xbf;
		    	fixedArray[k++] = (byte) 0xbd;
		    }
	   }
	   byte finalArray[] = new byte[k];
	   for ( i=0; i<k; i++ ) finalArray[i] = fixedArray[i];
	   return finalArray;
   } 
   
   
   /**
    * Inverse walk: newArray holds EF BF BD wherever a byte of origArray was replaced. The output
    * keeps only the bytes of origArray that match newArray. Any other mismatch throws.
    */
   public static byte[] fixByteArray_1_1_HotFix ( byte[] origArray, byte[] newArray ) throws Exception {
	   byte fixedArray[] = null;
	   int i,j,k,fixLength = 0;
	   fixLength = origArray.length;
	   // Each replaced byte makes newArray two bytes longer, so halving the difference counts the
	   // replacements: orig 3 and new 5 give 3 - 1 = 2.
	   fixLength -= ((newArray.length  - origArray.length) / 2 );
	   fixedArray = new byte[fixLength];
	   for ( i=0,j=0,k=0; i<origArray.length; i++) {
		    if ( ( j < newArray.length ) && 				// Normal Case
		    	 ( origArray[i] == newArray[j] ) ) {
		    	 fixedArray[k++] = origArray[i];
		    	 j++;
		    }
		    else {
		    	// Special case where a byte was replaced by the 3-byte replacement
		    	// character (0xEF 0xBF 0xBD); if that is not the case
		    	// then throw the exception
		    	    int a,b,c;
		    	    // j advances past all three replacement bytes and nothing is written for
		    	    // origArray[i]: orig {41,80,42} with new {41,EF,BF,BD,42} yields {41,42}.
		    	    a = newArray[j++];
		    	    if ( a != (byte) 0xef) throw new Exception("FixByteArray_1_1_HotFix"); 
		    	    b = newArray[j++];
			    	if ( b != (byte) 0xbf) throw new Exception("FixByteArray_1_1_HotFix");
			    	c = newArray[j++];	
			    	if ( c != (byte) 0xbd) throw new Exception("FixByteArray_1_1_HotFix");
		    }
	   }
	   return fixedArray;
  }
   
   
   public static Calendar toCalendar( String dateString ) throws ParseException { 
	       // "2008-08-22T00:40:13")
	       DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss"); 
	       // Lenient parsing rolls out-of-range fields over, so month 13 becomes January of the
	       // next year instead of a ParseException. The default time zone applies because the
	       // pattern has no zone.
	       dateFormat.setLenient(true);
	   try { 
	        Date date = dateFormat.parse(dateString); 
	        // The formatter is created per call, so returning its internal Calendar does not share
	        // it between callers.
	        Calendar dtCalendar = dateFormat.getCalendar();
	        dtCalendar.setTime ( date );
	        return dtCalendar;
	   } catch(ParseException pe) { 
	        throw pe;
	   }  
   }
   
   
   public static Calendar gmtToCalendar( String dateString ) throws ParseException { 
	   // Locale.US fixes the English day and month names, such as "Fri" and "Aug", whatever the
	   // default locale is. The trailing zone name sets the instant.
	   DateFormat gmtFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
	   try { 
	        Date date = gmtFormat.parse(dateString); 
	        Calendar dtCalendar = gmtFormat.getCalendar();
	        dtCalendar.setTime ( date );
	        return dtCalendar;
	   } catch(ParseException pe) { 
	        throw pe;
	   }  
}
   
   
   /**
    * Directories are created and recorded as the local file. Empty objects go to persistFile_old,
    * which creates an empty target. Other objects are copied from the temp file by channel
    * transfer into the target, or into a child named after the object when the target is a
    * directory.
    */
   public static boolean persistFile( EFSObject targetObject, File targetFileLocation ) {
	   FileInputStream 		source 			= null;
	   FileOutputStream 	destination 	= null;
	   FileChannel 			inChannel 		= null;
	   FileChannel 			outChannel 		= null;
	   boolean 				result			= true;
	         
	         // If hierarchy case, no copy is required.
		  try {
			  if ( !targetObject.isFile() ) {
				   targetFileLocation.mkdir();
		 		   targetObject.setLocalFile(targetFileLocation);
				   return true; 
			  }
			  if ( targetObject.getSizePlainBytes() == 0 ) {
				   return persistFile_old( targetObject, targetFileLocation );
			  }
			  source = new FileInputStream(targetObject.getTempFile());
			  destination = null;
			  if ( targetFileLocation.isDirectory() ) 
				   destination = new FileOutputStream(childFile(targetFileLocation, targetObject.getObjectName()));
			  else 
				  destination = new FileOutputStream(targetFileLocation);
			  inChannel = source.getChannel();
			  outChannel = destination.getChannel();
			  // Each transferTo call is capped at 64 MiB minus 32 KiB, 67,076,096 bytes. The loop
			  // advances by what each call actually moved, because transferTo may copy fewer bytes
			  // than asked.
			  int maxCount = (64 * 1024 * 1024) - (32 * 1024);
			  long size = inChannel.size();
			  long position = 0;
			  while (position < size) {
				position += inChannel.transferTo(position, maxCount, outChannel);
			  }
		
			  source.close();
			  destination.close();
		    } catch (Exception ex) {
		    	// The finally block still runs after this return, so the streams are closed and
		    	// the temp file is deleted even when the copy failed.
		    	ex.printStackTrace();
		    	return false;
		    }finally{
				try{
					if (source != null){
				       source.close();
					}
					if (destination != null){
						destination.close();
					}
					if (inChannel != null){
						inChannel.close();
					}
					if (outChannel != null){
						outChannel.close();
					}
					// Runs on success and on failure alike, so a failed copy cannot be retried
					// from this temp file.
					if (targetObject.getTempFile() != null && targetObject.getTempFile().exists() && targetObject.getTempFile().isFile()){
						targetObject.getTempFile().delete();
					}
				} catch (IOException ioe) {
				    Util.error("File I/O Exception in Get: " + ioe.toString());
				    return false;
				}
			}
			return result;
	   
   }
   
   

   /**
    * Channel copy of a whole file, with the same chunk cap as persistFile. An existing target is
    * truncated, and failures return false after printing the stack trace.
    */
   public static boolean copyFile( File sourceFileLocation, File targetFileLocation) {
	   FileInputStream 		source 			= null;
	   FileOutputStream 	destination 	= null;
	   FileChannel 			inChannel 		= null;
	   FileChannel 			outChannel 		= null;
	   boolean 				result			= true;
	         
	      try {
	    	  // An empty source skips the transfer loop, so the target comes from createNewFile or
	    	  // from opening the output stream and is left empty.
	    	  if ( sourceFileLocation.length() == 0 ) {
	    		  targetFileLocation.createNewFile();
	    	  }
		      source = new FileInputStream(sourceFileLocation);
		      destination = new FileOutputStream(targetFileLocation);
		      inChannel = source.getChannel();
		      outChannel = destination.getChannel();
		      int maxCount = (64 * 1024 * 1024) - (32 * 1024);
		      long size = inChannel.size();
		      long position = 0;
		      while (position < size) {
		    	position += inChannel.transferTo(position, maxCount, outChannel);
		      }
		
		      source.close();
		      destination.close();
		    } catch (Exception ex) {
		    	ex.printStackTrace();
		    	return false;
		    }finally{
				try{
					if (source != null){
				       source.close();
					}
					if (destination != null){
						destination.close();
					}
					if (inChannel != null){
						inChannel.close();
					}
					if (outChannel != null){
						outChannel.close();
					}
				} catch (IOException ioe) {
				    error("File I/O Exception in Get: " + ioe.toString());
				    return false;
				}
			}
			return result;
   }
   
   
   /**
    * Stream copy through a 1 KiB buffer. An object of size 0 opens no temp file and leaves an
    * empty target. The temp file is deleted only when the copy succeeded, so it survives an I/O
    * error.
    */
   public static boolean persistFile_old( EFSObject targetObject, File targetFileLocation ) {
       File 			tempFile 		= null;
       InputStream 		tempFileStream 	= null;
       OutputStream 	targetFileStream = null;
       boolean			result			= true;
       int				EFSType			= targetObject.getObjectType();
           
        if ( !targetObject.isFile() ) {
               targetFileLocation.mkdir();
               targetObject.setLocalFile(targetFileLocation);
    		   return true;
        }
		
        try {  
			    if ( targetFileLocation.isDirectory() ) {
			    	targetFileStream = new BufferedOutputStream( new FileOutputStream(childFile(targetFileLocation, targetObject.getObjectName())) );
			    }
			    else {
			    	targetFileStream = new BufferedOutputStream( new FileOutputStream(targetFileLocation) );
			    }
			    if ( targetObject.getSizePlainBytes() > 0 ) {
			    	tempFile = targetObject.getTempFile();
			        tempFileStream = new BufferedInputStream( new FileInputStream(tempFile) );
			        
			        byte[] buffer = new byte[1024];
			        int numRead;
			        long numWritten = 0;
			        while ( (numRead = tempFileStream.read(buffer)) != -1) {
			             targetFileStream.write(buffer, 0, numRead);
			             numWritten += numRead;
			        }
			    }
			    // Records the path passed in even when the bytes went to a child inside that
			    // directory.
			    targetObject.setLocalFile(targetFileLocation);
		} catch (IOException ioe) {
		    error("File I/O Exception in Get: " + ioe.toString());
		    result = false;
		}finally{
			try{
				if (tempFileStream != null){
			       tempFileStream.close();
				}
				if (targetFileStream != null){
					targetFileStream.close();
				}
				if (result && tempFile != null && tempFile.exists() && tempFile.isFile()){
					tempFile.delete();
				}
			} catch (IOException ioe) {
			    error("File I/O Exception in Get: " + ioe.toString());
			    return false;
			}
		}
		return result;
   }
   
   
   
   /**
    * Same flow as persistFile_old, but when append is true the bytes are added to the end of an
    * existing target instead of replacing it, so repeated calls can join parts in call order.
    */
   public static boolean persistFile( EFSObject targetObject, File targetFileLocation, boolean append ) {
       File 			tempFile 		= null;
       InputStream 		tempFileStream 	= null;
       OutputStream 	targetFileStream = null;
       boolean			result			= true;
       int				EFSType			= targetObject.getObjectType();
           
        if ( !targetObject.isFile() ) {
               targetFileLocation.mkdir();
               targetObject.setLocalFile(targetFileLocation);
    		   return true;
        }
		
        try {  
			    if ( targetFileLocation.isDirectory() ) {
			    	targetFileStream = new BufferedOutputStream( new FileOutputStream(childFile(targetFileLocation, targetObject.getObjectName()),append) );
			    }
			    else {
			    	targetFileStream = new BufferedOutputStream( new FileOutputStream(targetFileLocation,append) );
			    }
			    if ( targetObject.getSizePlainBytes() > 0 ) {
			    	tempFile = targetObject.getTempFile();
			        tempFileStream = new BufferedInputStream( new FileInputStream(tempFile) );
			        
			        byte[] buffer = new byte[1024];
			        int numRead;
			        long numWritten = 0;
			        while ( (numRead = tempFileStream.read(buffer)) != -1) {
			             targetFileStream.write(buffer, 0, numRead);
			             numWritten += numRead;
			        }
			    }
			    targetObject.setLocalFile(targetFileLocation);
		} catch (IOException ioe) {
		    error("File I/O Exception in Get: " + ioe.toString());
		    result = false;
		}finally{
			try{
				if (tempFileStream != null){
			       tempFileStream.close();
				}
				if (targetFileStream != null){
					targetFileStream.close();
				}
				if (result && tempFile != null && tempFile.exists() && tempFile.isFile()){
					tempFile.delete();
				}
			} catch (IOException ioe) {
			    error("File I/O Exception in Get: " + ioe.toString());
			    return false;
			}
		}
		return result;
   }
   
   
   
   
   
   /**
    * Rejects names whose canonical path is the directory itself or falls outside it: "." or ""
    * resolve to the directory, and "../x" resolves above it. Both throw IOException, which the
    * persist methods turn into a false result.
    */
   private static File childFile( File directory, String name ) throws IOException {
          File target = new File( directory + Util.getSeperator() + name );
          File base = directory.getCanonicalFile();
          File resolved = target.getCanonicalFile();
          // Path.startsWith compares whole name elements, so a sibling such as /data2 is not
          // treated as being inside /data.
          if ( resolved.equals( base ) || !resolved.toPath().startsWith( base.toPath() ) ) {
              throw new IOException( "Object name resolves outside the target directory: " + name );
          }
          return target;
   }
   
   public static String getStagingDirectory() {
          File stageDirectory = new File ( stagingDirectory );
          // Creates only the last directory level when it is missing. The path is returned even if
          // mkdir failed.
          if ( stageDirectory.exists() == false ) stageDirectory.mkdir();
          return stagingDirectory;
   }
   
   public static void setStagingDirectory( String stagingDirectory ) {
          File stageDirectory = new File ( stagingDirectory );
          // Paths that do not exist yet are ignored silently, leaving the previous staging
          // directory in place.
          if ( stageDirectory.exists() == true ) Util.stagingDirectory = stagingDirectory;
   }
   
   public static String getSeperator() {
          return seperator;
   }
   
   public static void setSeperator ( String seperator ) {
          Util.seperator = seperator;
   }
   
   /**
    * Returns the text after the last dot: "a.tar.gz" gives "gz", "name." gives "", and a name with
    * no dot gives "". Any exception, such as a null argument, also gives "".
    */
   public static String getExtension(File fileInfo ) {
          try {
               String fileName = fileInfo.getName();
               // Find the extension
               int index = fileName.lastIndexOf(".");
               if ( index == -1 ) return "";
               fileName = fileName.substring(index+1, fileName.length());
               return fileName;
          } catch ( Exception e ) {
               return "";
          }
   }
   
   public static String getExtension(String  objectName ) {
       try {
            String fileName = objectName;
            // Find the extension
            int index = fileName.lastIndexOf(".");
            if ( index == -1 ) return "";
            fileName = fileName.substring(index+1, fileName.length());
            return fileName;
       } catch ( Exception e ) {
            return "";
       }
   }
   
  
   public static boolean isDebugOn() {
         return debugOn;
   }
   
   public static void setDebugOn( boolean debugMode ) {
         Util.debugOn = debugMode;
   }
   
   
   /**
    * Three output levels: debug needs debugOn, error needs errorOn, and message always prints to
    * standard output.
    */
   public static void debug ( String message ) {
	   if ( debugOn ) systemOut( message );
   }
   
   public static void error ( String message ) {
	   if ( errorOn ) systemOut( message );
   }
   
   public static void message ( String message ) {
	   systemOut( message );
   }
   
   public static void systemOut ( String message ) {
          System.out.println ( message );
   }
   
   /**
    * Builds a GenericMessage event with a fixed GUID value for both object and user, zero length
    * and time span, empty strings and key and value lists, and both timestamps set to the same
    * local Calendar instance.
    */
   public static TrunxStub.EventObject getNewEventObject() {
          TrunxStub.EventObject newEvent = new TrunxStub.EventObject();
          Calendar dtEvent = Calendar.getInstance();
          TrunxStub.Guid guid = new TrunxStub.Guid();
          guid.setGuid("00000000-0000-0000-0000-000000000000");
          newEvent.setType( TrunxStub.Types.GenericMessage );
          newEvent.setDtClientStampUTC(dtEvent) ;
          newEvent.setGObjID(guid);
          newEvent.setLLength(0L);
          newEvent.setLTimeSpanMs(0L);
          newEvent.setMessage("");
          TrunxStub.Guid userID = new TrunxStub.Guid();
          userID.setGuid("00000000-0000-0000-0000-000000000000");
          newEvent.setGUserID(userID);
          newEvent.setDtServiceStamp(dtEvent);
          newEvent.setHost("");
          newEvent.setStrMAC("");
          newEvent.setStrMethod("");
          newEvent.setKeys(new TrunxStub.ArrayOfString());
          newEvent.setVals(new TrunxStub.ArrayOfString());
          return newEvent;
   }
   
   public static String getIPAddress() {
		 try {
		    InetAddress addr = InetAddress.getLocalHost();
		    byte[] ipAddr = addr.getAddress();
		    String stringIP = addr.toString();
		    // InetAddress.toString returns "hostname/address". The text after the slash is kept;
		    // with no slash, indexOf gives -1 and the whole string is kept. Lookup failure returns
		    // "".
		    int index = stringIP.indexOf("/");	
		    stringIP = stringIP.substring(index+1,stringIP.length());
		    String hostname = addr.getHostName();
		    return stringIP;
		 }
		 catch ( UnknownHostException unknownHostException ) {
			 return "";
		 }
	  }
	  
   public static boolean validateEmailAddress( String email ) {
    	boolean matchFound;
     	Pattern p = Pattern.compile(".+@.+\\.[a-z]+");
    	Matcher m = p.matcher(email);
      	matchFound = m.matches();
      	return ( matchFound == true )?true:false;
   }
  
   /**
    * Takes a drive string in the form "E:\" and raises the letter until no listed root of that
    * length has the same path, then returns it. For example, with D:\ and E:\ in use, "D:\" gives
    * "F:\".
    */
   public static String getAvailableDrive(String startingDrive) {
       FileSystemView fileSystem=FileSystemView.getFileSystemView();
       File root=fileSystem.getRoots()[0];
       // On Windows the first child of the file-system root is the computer node whose children
       // are the drives; if that entry is not a directory, the method returns null.
       File myComputer=fileSystem.getFiles(root,true)[0];
       if (myComputer.isDirectory()) {
    	   File[] drives=myComputer.listFiles();
           int i;
    	   while ( true ) {
    		   // No drive letter after Z
    		   if (startingDrive.equals("Z:\\") == true ) {
    			   break;
    		   }
    		   for ( i=0; i<drives.length; i++) {
    			   String driveName = drives[i].getAbsolutePath();
    			   if (driveName.length() <= 3 ) {
    				   if (driveName.equals(startingDrive) == true ) {
    						   break;
    					 }
    			   }
    		   }
    		   if ( i >= drives.length ) {
    			   return startingDrive;
    		   }
    		   char driveLetter = startingDrive.charAt(0);
    		   char newDriveLetter = (char) (driveLetter+1); 
    		   // String.replace swaps every occurrence of the letter, which for "E:\" is only the
    		   // first character.
    		   startingDrive = startingDrive.replace(driveLetter, newDriveLetter);
    	   }
       }
       return null;
   }
   
   /**
    * Returns the part of the default time zone ID before the first slash: "Europe/Paris" gives
    * "Europe". IDs with no slash, such as "UTC", make substring throw, and the fallback "America"
    * is returned.
    */
   public static String getContinent() {
	   try {
		  Calendar dtNow = Calendar.getInstance();
		  TimeZone timeZone = dtNow.getTimeZone();
		  String id = timeZone.getID();
		  int index = id.indexOf("/");
		  id = id.substring(0,index);
		  return id;
	   } catch ( Exception e ) {
	   }
	   return "America";
   }
   
   /**
    * Returns true after a stop request on the backup set or the object: it raises TRANSFER_STOPPED
    * when an explorer is given and cleans the object's temp files. While any pause flag is set,
    * including the global Explorer pause, the caller's thread waits. false means the transfer may
    * go on.
    */
   public static boolean stopOrPauseTransfer ( Explorer explorer, BackupSet backupSet, EFSObject efsObject ) { 
       try {
	       if (( backupSet != null && backupSet.isStopTransfer() ) || 
	    	   efsObject.isStopTransfer()) 
	       {
	         if ( explorer != null )
	    	     explorer.raiseEvent("TRANSFER", 
			   		    	    "TRANSFER_STOP_EVENT", 1, 
				    	         efsObject.getObjectUUID().getGuid(),"TRANSFER_STOPPED"); 
	         
	         efsObject.cleanTempFiles();
	         return true;
	       }
	       
	       // Polls once per second and checks for a stop on each pass, so a stop issued during a
	       // pause takes effect within about a second.
	       while (( backupSet != null && backupSet.isPauseTransfer() ) || 
	    		   efsObject.isPauseTransfer() || Explorer.isPauseThreadState() ) 
	       {
	    	   if (( backupSet != null && backupSet.isStopTransfer() ) || 
	            	efsObject.isStopTransfer()) 
	          {
	             if ( explorer != null )
	                explorer.raiseEvent("TRANSFER", 
	                      "TRANSFER_STOP_EVENT", 1, 
	                       efsObject.getObjectUUID().getGuid(),"TRANSFER_STOPPED"); 
	             efsObject.cleanTempFiles();
	             return true;
	         } 
	    	try{
		    		Thread.sleep(1000);
		    	}
		    	catch ( Exception e){
		    			e.printStackTrace();
		    	}
	      }
	   } catch ( Exception e ) {
		e.printStackTrace();
	   }
       return false;
   }
   
   /**
    * Absolute difference, floored to whole 24-hour days, so argument order does not matter: 36
    * hours gives 1, and a 23-hour day across a daylight-saving change gives 0. Returns -1 if an
    * exception is thrown, such as for a null argument.
    */
   public static int getDiffDays( Calendar c1, Calendar c2 ) {
         try {
             
        	 long milis1 = c1.getTimeInMillis();
             long milis2 = c2.getTimeInMillis();
             long diff = milis2 - milis1;
             if ( diff < 0L ) diff = diff*-1;
             
             long diffDays = diff / (24 * 60 * 60 * 1000);
             return (int)diffDays;
         } catch ( Exception e ) {
        	 e.printStackTrace();
         }
         return -1;
   }
   
   /**
    * Mutates and returns the Calendar passed in. It shifts the fields by the raw zone offset and
    * the daylight offset in effect at the original time, so in a zone of raw +1h with +1h daylight
    * saving, 14:00 becomes 12:00 while the zone stays the same.
    */
   public static Calendar getUTCTime( Calendar c ) { 
	    // Read before any add, because shifting the time first could cross a daylight-saving
	    // boundary and change the value.
	    int daylightOffset = c.get(Calendar.DST_OFFSET)/1000;
	    TimeZone z = c.getTimeZone();
	    int offset = z.getRawOffset();
	    int offsetSeconds = offset/1000;
	    int offsetHrs = offset / 1000 / 60 / 60;
	    int offsetMins = offset / 1000 / 60 % 60;
	    
	    c.add(Calendar.SECOND, (-offsetSeconds) );
	    // Also remove the daylight saving offset, if any
	    if (  daylightOffset != 0 )
	    	c.add(Calendar.SECOND, (-daylightOffset) );
	    	
	    return c;
   }
   
}
