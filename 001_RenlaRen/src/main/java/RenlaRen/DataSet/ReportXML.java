/*
 * Writes a list of backup report records to an XML file as hand-built text, one element at a time,
 * and reads such a file back into the same record types through a DOM parse. To write, callers
 * construct with the target file, call initialize to open a UTF-8 writer and emit the declaration
 * and root tag, then call persist once per record (or write for a whole array), and finish closes
 * the root tag and the stream. Every fragment written to the file is also appended to xmlString.
 * read parses configFile on its own, without using the writer state, and returns whatever records
 * it could rebuild.
 */
package RenlaRen.DataSet;

import RenlaRen.Core.Explorer;
import RenlaRen.Core.Util;

import com.renlaren.meta.ese.TrunxStub;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ReportXML
{
	EFSObjectContainer efsObjectContainer = null;
	
	Explorer trunkExplorer = null;
	
	private Document document;

	private String xmlString;
	  
	/**
	 * Root tag wrapping the whole file; read does not check it and looks only for the record tag
	 * below.
	 */
	private String rootElement = "ArrayOfReportBackup";
	
	/**
	 * Tag that wraps one record; read collects records by searching the document for this name.
	 */
	private String subRootElement = "ReportBackup";
	
	/**
	 * Child tag names in the order persist writes them; persist and read both refer to them by
	 * index (0 is the GUID, 9 to 11 the three dates, 12 the status), so changing an entry changes
	 * both sides and makes files written with the old name unreadable.
	 */
	private final String[] typeName =
	     { "BackupGuid", "BackupName", "TransferredCount", "TotalCount", "ProtectedCount", "TransferredSize", 
		   "TotalSize", "ProtectedSize", "ActiveFileName", "DateStarted", "DateLastUpdated", "Date", "Status" };
	
	/**
	 * Puts four spaces before record tags, while doubleIndent puts eight before field tags, so
	 * each field sits one level deeper than its record.
	 */
	private String indent = "    ";
	
	private String doubleIndent = "        ";
	
	private File configFile;
	
	private Writer out;
		
	/**
	 * Only stores the file; nothing is opened or read until initialize or read is called.
	 */
	public ReportXML( File persistFile ) 
	{
		configFile = persistFile;
	}
	  
	/**
	 * Must run before persist or write, because every emit writes through out. Failures are
	 * printed, not thrown, so the caller cannot tell that the file was not opened.
	 */
	public void initialize() 
	{
		try
		{
			// FileOutputStream replaces any existing content of configFile, so a read after this
			// point sees only what has been written since.
			out = new OutputStreamWriter( new FileOutputStream ( configFile ), "UTF8");
			// Resets the captured copy so getXmlString reflects only this document.
			xmlString = "";
			startDocument();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Writes the closing root tag and then closes the stream; after this, further emits fail
	 * because out is closed.
	 */
	public void finish() 
	{
		try
		{
			endDocument();
		    out.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * The declaration names UTF-8, matching the charset of the writer opened in initialize.
	 */
	public void startDocument() throws SAXException 
	{
		 emit("<?xml version='1.0' encoding='UTF-8'?>");
		 nl();
		 emit("<" + rootElement + ">");
		 nl();
	}
  
	public void endDocument() throws SAXException 
	{
		try 
		{
			emit("</" + rootElement + ">");
			nl();
			out.flush();
		} 
		catch (Exception e) 
		{
			throw new SAXException("I/O error", e);
		}
	}

	/**
	 * Opens one record block at single indent and ends the line, so the fields that follow start
	 * on lines of their own.
	 */
	public void startTaskElement() throws SAXException 
	{
		emit( indent + "<" + subRootElement + ">" );
		nl();
	}
	
	public void endTaskElement() throws SAXException 
	{
		try {
			emit( indent + "</" + subRootElement + ">" );
			nl();
	     } 
	     catch (Exception e) 
	     {
	    	 throw new SAXException("I/O error", e);
	     }
	}
	
	/**
	 * Writes an opening tag at double indent with no line break, so the text from characters and
	 * the closing tag from endElement follow on the same line. When sName is empty the tag falls
	 * back to qName, and each attribute name likewise falls back from local name to qualified
	 * name; persist passes null attributes, so none are written here.
	 */
	public void startElement (String namespaceURI,
            String sName, // simple name
            String qName, // qualified name
            Attributes attrs) throws SAXException 
	{
		String eName = sName; // element name

		if ("".equals(eName)) 
		{
			eName = qName; // not namespaceAware
		}
		emit( doubleIndent + "<" + eName );

		if (attrs != null) 
		{
			for (int i = 0; i < attrs.getLength(); i++)
			{
				String aName = attrs.getLocalName(i); // Attr name
				if ("".equals(aName)) 
				{
					aName = attrs.getQName(i);
				}
				emit(" ");
				emit(aName + "=\"" + attrs.getValue(i) + "\"");
			}
		}
		
		emit(">");
	}

	/**
	 * Closes with sName only; the namespace and qualified name are not used.
	 */
	public void endElement (String namespaceURI,
			                String sName, // simple name
			                String qName // qualified name
			           		) throws SAXException 
	{
		emit("</" + sName + ">");
	}


	/**
	 * Single path for all text except line breaks: appends to xmlString, then writes and flushes
	 * at once, so the file holds every fragment written so far. An I/O failure is rethrown as
	 * SAXException to suit the SAX-style signatures.
	 */
	private void emit(String s) throws SAXException 
	{
		try 
		{
			xmlString += s;
			out.write(s);
			out.flush();
		} 
		catch (Exception e) 
		{
			throw new SAXException("I/O error", e);
		}
	}

	// Escapes markup characters so free text stays valid element content
	private String escapeXml( String s )
	{
		// Null passes through unchanged.
		if ( s == null )
		{
			return null;
		}
		// Ampersands are replaced first so the entities added for < and > are not escaped again;
		// for example "A&B<1>" becomes "A&amp;B&lt;1&gt;", whereas doing < first would turn "&lt;"
		// into "&amp;lt;".
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * Copies len characters starting at offset out of buf and writes them without escaping.
	 */
	public void characters(char[] buf, int offset, int len)
	throws SAXException 
	{
		String s = new String(buf, offset, len);
		emit(s);
	}
	
	/**
	 * Writes s as given; callers must escape free text first, as persist does through escapeXml.
	 */
	public void characters( String s )
	throws SAXException 
	{
		emit(s);
	}

	/**
	 * Uses the platform line separator, so the file differs between systems in line endings only.
	 * Unlike emit it does not flush; the next emit or endDocument pushes it out.
	 */
	private void nl() throws SAXException 
	{
		String lineEnd = System.getProperty("line.separator");
		try 
		{
			xmlString += lineEnd;
			out.write(lineEnd);
		} 
		catch (Exception e) 
		{
			throw new SAXException("I/O error", e);
		}
	}
	
	/**
	 * Persists each record in array order and then calls finish, so the writer is closed
	 * afterwards and initialize must be called again before more output.
	 */
	public void write( TrunxStub.ArrayOfReportBackup reportBackupArray )
	{
		TrunxStub.ReportBackup[] backupReports = reportBackupArray.getReportBackup();
		
		for ( int i = 0; i < backupReports.length; i++ )
		{
			this.persist( backupReports[i] );
		}
		
		this.finish();
	}
	
	/**
	 * Emits one record block and returns true; any exception outside the per-field date and status
	 * blocks is printed and gives false, leaving the block unclosed in the file.
	 */
	public boolean persist( TrunxStub.ReportBackup backupReport )
	{
		try 
	    {
			startTaskElement();
	    
			// Each field becomes one line, e.g. eight spaces, then
			// "<TransferredCount>3</TransferredCount>", then a line break.
			startElement(null, typeName[0], null, null);
			characters( backupReport.getGBackupId().getGuid() );
			endElement(null, typeName[0], null);
			nl();
			
			startElement(null, typeName[1], null, null);
			// Names and file paths are free text and go through escapeXml; the numeric fields
			// below are plain digits and need no escaping.
			characters( escapeXml( backupReport.getStrBackupName() ) );
			endElement(null, typeName[1], null);
			nl();
			
			startElement(null, typeName[2], null, null);
			characters( new Integer( backupReport.getIFilesXferCurrent() ).toString() );
			endElement(null, typeName[2], null);
			nl();
			
			startElement(null, typeName[3], null, null);
			characters( new Integer( backupReport.getIFilesXferTotal() ).toString() );
			endElement(null, typeName[3], null);
			nl();
			
			startElement(null, typeName[4], null, null);
			characters( new Integer( backupReport.getIFilesXferProtected() ).toString() );
			endElement(null, typeName[4], null);
			nl();
			
			startElement(null, typeName[5], null, null);
			characters( new Long( backupReport.getLDataXferCurrent() ).toString() );
			endElement(null, typeName[5], null);
			nl();
			
			startElement(null, typeName[6], null, null);
			characters( new Long( backupReport.getLDataXferTotal() ).toString() );
			endElement(null, typeName[6], null);
			nl();
			
			startElement(null, typeName[7], null, null);
			characters( new Long( backupReport.getLDataXferProtected() ).toString() );
			endElement(null, typeName[7], null);
			nl();
			
			startElement(null, typeName[8], null, null);
			characters( escapeXml( backupReport.getStrActiveFilename() ) );
			endElement(null, typeName[8], null);
			nl();
			
			// The pattern has no zone, so times are written in the default time zone and read
			// parses them back in that same zone; read uses the identical pattern and depends on
			// this one.
			DateFormat dateFormat = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss" );
			String strDate = "";
			
			try {
				// A missing start date is written as the current time, so read always finds a
				// value for it; the two dates below do the same.
				Calendar dtCalendar = backupReport.getDtStarted();
				if ( dtCalendar == null ) 
				{
					dtCalendar = Calendar.getInstance();
				}
				strDate = dateFormat.format( dtCalendar.getTime());
				
				startElement(null, typeName[9], null, null);
				characters( strDate );
				endElement(null, typeName[9], null);
				nl();
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				Calendar dtCalendar = backupReport.getDtLastUpdated();
				if ( dtCalendar == null ) 
				{
					dtCalendar = Calendar.getInstance();
				}
				strDate = dateFormat.format( dtCalendar.getTime());
				
				startElement(null, typeName[10], null, null);
				characters( strDate );
				endElement(null, typeName[10], null);
				nl();
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				Calendar dtCalendar = backupReport.getDtDate();
				if ( dtCalendar == null ) 
				{
					dtCalendar = Calendar.getInstance();
				}
				strDate = dateFormat.format( dtCalendar.getTime());
				
				startElement(null, typeName[11], null, null);
				characters( strDate );
				endElement(null, typeName[11], null);
				nl();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Write out status
			try
			{
			   // If getting or writing the status throws, the Status element is left out and the
			   // record is still closed normally.
			   int iStatus = backupReport.getIStatus();
			   strDate = new Integer( iStatus ).toString();
			   startElement(null, typeName[12], null, null);
			   characters( strDate );
			   endElement(null, typeName[12], null);
			   nl();
			}
			catch ( Exception e )
			{
			}
  
			// Closes the record block; the file stays open for the next record or for finish.
			endTaskElement();
			return true;
	    }
	    catch (Exception e) 
	    {
	    	e.printStackTrace();
	    	return false;
	    }
	}
	
	/**
	 * Builds a new array and fills it with one record per record element found; if the file cannot
	 * be parsed or opened, the error is printed and the array comes back empty.
	 */
	public TrunxStub.ArrayOfReportBackup read()
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

		TrunxStub.ArrayOfReportBackup reportBackupArray = new TrunxStub.ArrayOfReportBackup();

		try
		{
			// The report file never carries a DTD, so refuse one to keep external entities out
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			// Parses whatever is in configFile now, so a file still being written without its
			// closing root tag fails to parse here.
			document = builder.parse( configFile );
			// Merges adjacent text nodes, so the single item(0) read for each field below gets the
			// whole value even when text with entities was split into several nodes.
			document.getDocumentElement().normalize();
		    Util.debug("Root element of the doc is " + document.getDocumentElement().getNodeName());
		
			// Get each ReportBackup element
			NodeList reportNodes = document.getElementsByTagName(subRootElement);
			// Records come back in document order, which is the order persist wrote them.
			int count = reportNodes.getLength();
			
			for ( int i = 0; i < count; i++ )
			{
				Node reportNode = reportNodes.item(i);
				TrunxStub.ReportBackup reportBackup = new TrunxStub.ReportBackup();

				String param = "";
				// A new Guid is created for each record, so records do not share one id object.
				TrunxStub.Guid guid = new TrunxStub.Guid();
			    Calendar dtCalendar = Calendar.getInstance();
			    
			    NodeList nodeList = null;
			    Element element = null;
			    NodeList nodeList1 = null;
			 
			    // Only element nodes are rebuilt; any other node is skipped and not added.
			    if ( reportNode.getNodeType() == Node.ELEMENT_NODE )
			    {
			    	Element reportElement = (Element)reportNode;

			    	// Each field has its own try, so a missing, empty or malformed field is
			    	// printed and left at the record's default while the other fields are still
			    	// read.
			    	try
			    	{
			    		// Searches the record's descendants and takes the first match; a missing
			    		// tag gives a null item and the cast element then throws, which the catch
			    		// handles.
			    		nodeList = reportElement.getElementsByTagName( typeName[0] );
			    		element = (Element)nodeList.item(0);
			    		nodeList1 = element.getChildNodes();
				        // An empty element has no child node, so item(0) is null and the field is
				        // skipped; trim removes indentation if the text was wrapped.
				        param = nodeList1.item(0).getNodeValue().trim();
				        guid.setGuid( param );
				        reportBackup.setGBackupId( guid );
			    	}
			    	catch ( Exception e )
			    	{
			    		e.printStackTrace();
			    	}
			    	
			    	try
			    	{
			    		nodeList = reportElement.getElementsByTagName( typeName[1] );
			    		element = (Element)nodeList.item(0);
			    		nodeList1 = element.getChildNodes();
			    		reportBackup.setStrBackupName( nodeList1.item(0).getNodeValue().trim() );
			    	}
			    	catch ( Exception e )
			    	{
			    		e.printStackTrace();
			    	}
			    	
			    	try
			    	{
			    		nodeList = reportElement.getElementsByTagName( typeName[2] );
			    		element = (Element)nodeList.item(0);
			    		nodeList1 = element.getChildNodes();
			    		param = nodeList1.item(0).getNodeValue().trim();
			    		// Text that is not a valid int, such as "3.5", throws
			    		// NumberFormatException and leaves the count unset.
			    		reportBackup.setIFilesXferCurrent( new Integer( param ) );			    	}
			    	catch ( Exception e )
			    	{
			    		e.printStackTrace();
			    	}
			    	
			    	try
			    	{
			    		nodeList = reportElement.getElementsByTagName( typeName[3] );
			    		element = (Element)nodeList.item(0);
			    		nodeList1 = element.getChildNodes();
			    		param = nodeList1.item(0).getNodeValue().trim();
			    		reportBackup.setIFilesXferTotal( new Integer( param ) );			    		
			    	}
			    	catch ( Exception e )
			    	{
			    		e.printStackTrace();
			    	}
			    	
			    	try
			    	{
			    		nodeList = reportElement.getElementsByTagName( typeName[4] );
			    		element = (Element)nodeList.item(0);
			    		nodeList1 = element.getChildNodes();
			    		param = nodeList1.item(0).getNodeValue().trim();
			    		reportBackup.setIFilesXferProtected( new Integer( param ) );			    		
			    		
			    	}
			    	catch ( Exception e )
			    	{
			    		e.printStackTrace();
			    	}

			    	try
			    	{
			    		nodeList = reportElement.getElementsByTagName( typeName[5] );
			    		element = (Element)nodeList.item(0);
			    		nodeList1 = element.getChildNodes();
			    		param = nodeList1.item(0).getNodeValue().trim();
			    		// Byte sizes are parsed as long, matching the long values persist writes.
			    		reportBackup.setLDataXferCurrent( new Long( param ) );			    		
			    	}
			    	catch ( Exception e )
			    	{
			    		e.printStackTrace();
			    	}
			    	
			    	try
			    	{
			    		nodeList = reportElement.getElementsByTagName( typeName[6] );
			    		element = (Element)nodeList.item(0);
			    		nodeList1 = element.getChildNodes();
			    		param = nodeList1.item(0).getNodeValue().trim();
			    		reportBackup.setLDataXferTotal(new Long( param ) );			    	
			    	}
			    	catch ( Exception e )
			    	{
			    		e.printStackTrace();
			    	}
			    	
			    	try
			    	{
			    		nodeList = reportElement.getElementsByTagName( typeName[7] );
			    		element = (Element)nodeList.item(0);
			    		nodeList1 = element.getChildNodes();
			    		param = nodeList1.item(0).getNodeValue().trim();
			    		reportBackup.setLDataXferProtected(new Long( param ) );			    		
			    	}
			    	catch ( Exception e )
			    	{
			    		e.printStackTrace();
			    	}

			    	try
			    	{
			    		nodeList = reportElement.getElementsByTagName( typeName[8] );
			    		element = (Element)nodeList.item(0);
			    		nodeList1 = element.getChildNodes();
			    		param = nodeList1.item(0).getNodeValue().trim();
			    		if ( param == null )
			    		{
			    			param = "";
			    		}
			    		reportBackup.setStrActiveFilename( param );			    		
			    	}
			    	catch ( Exception e )
			    	{
			    		e.printStackTrace();
			    	}

			    	try
			    	{
			    		nodeList = reportElement.getElementsByTagName( typeName[9] );
			    		element = (Element)nodeList.item(0);
			    		nodeList1 = element.getChildNodes();
			    		param = nodeList1.item(0).getNodeValue().trim();
		    			// Each date setter receives its own Calendar, parsed from the element text
		    			// in the pattern persist writes. A missing, empty or unparseable date
		    			// element skips the setter.
		    			dtCalendar = Calendar.getInstance();
		    			dtCalendar.setTime( new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss" ).parse( param ) );
		    			reportBackup.setDtStarted( dtCalendar );			    		
			    	}
			    	catch ( Exception e )
			    	{
			    		e.printStackTrace();
			    	}

			    	try
			    	{
			    		nodeList = reportElement.getElementsByTagName( typeName[10] );
			    		element = (Element)nodeList.item(0);
			    		nodeList1 = element.getChildNodes();
			    		param = nodeList1.item(0).getNodeValue().trim();
			    		dtCalendar = Calendar.getInstance();
			    		dtCalendar.setTime( new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss" ).parse( param ) );
			    		reportBackup.setDtLastUpdated( dtCalendar );			    		
			    	}
			    	catch ( Exception e )
			    	{
			    		e.printStackTrace();
			    	}

			    	try
			    	{
			    		nodeList = reportElement.getElementsByTagName( typeName[11] );
			    		element = (Element)nodeList.item(0);
			    		nodeList1 = element.getChildNodes();
			    		param = nodeList1.item(0).getNodeValue().trim();
			    		dtCalendar = Calendar.getInstance();
			    		dtCalendar.setTime( new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss" ).parse( param ) );
			    		reportBackup.setDtDate( dtCalendar );			    		
			    	}
			    	catch ( Exception e )
			    	{
			    		e.printStackTrace();
			    	}

			    	try
			    	{
			    		nodeList = reportElement.getElementsByTagName( typeName[12] );
			    		element = (Element)nodeList.item(0);
			    		nodeList1 = element.getChildNodes();
			    		param = nodeList1.item(0).getNodeValue().trim();
			    		// The status is parsed from its decimal text back to an int.
			    		reportBackup.setIStatus( new Integer( param ).intValue() );			    		
			    	}
			    	catch ( Exception e )
			    	{
			    		e.printStackTrace();
			    	}

			    	// A record is added even if some or all of its fields failed to parse.
			    	reportBackupArray.addReportBackup( reportBackup );
			    }
			}

	    }
		
	    catch ( SAXException sxe )
	    {
	         // Error generated during parsing
	         Exception x = sxe;
	         if (sxe.getException() != null)
	             x = sxe.getException();
	         x.printStackTrace();
 
	    }
	    catch ( ParserConfigurationException pce )
	    {
	         // Parser with specified options can't be built
	         pce.printStackTrace();
	    }
	    catch (IOException ioe)
	    {
	         // I/O error
	         ioe.printStackTrace();
	    }
	    
	    return reportBackupArray;
	}
	
	/**
	 * Removes the upload config file that efsObject returns, if it exists; configFile itself is
	 * not touched.
	 */
	public void delete( EFSObject efsObject )
	{
		File uploadConfigFile = efsObject.getUploadConfigFile();
		if ( uploadConfigFile.exists() )
		{
			uploadConfigFile.delete();
		}
		
	}
	
	public void main(String[] args) 
	{
	}
	
	/**
	 * Returns everything emitted since the last initialize, line breaks included, i.e. the same
	 * text written to the file; it is null before the first initialize.
	 */
	public String getXmlString() 
	{
		return xmlString;
	}

}
