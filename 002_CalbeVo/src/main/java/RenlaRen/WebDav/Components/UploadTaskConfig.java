/*
 * Saves one upload task as a small UTF-8 XML file and reads it back into an EFSObject. write opens
 * the object's upload config file through initialize, which also writes the XML header and the
 * root start tag. persist then writes one task element holding five child elements in typeName
 * order, and finish closes the root and the stream. All output goes through the shared static
 * writer out, so initialize, persist and finish must run in that order for one file at a time.
 * read parses the first task element back into an object, and delete removes the file.
 */
package RenlaRen.WebDav.Components;

import RenlaRen.Core.Explorer;
import RenlaRen.Core.Util;
import RenlaRen.DataSet.EFSObject;
import RenlaRen.DataSet.EFSObjectContainer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class UploadTaskConfig {

  static EFSObjectContainer efsObjectContainer = null;
  static Explorer trunkExplorer = null;
  /**
   * Holds the parse result of the latest read call.
   */
  private static Document document;
  /**
   * Shared writer used by every emit and nl call; it is set by initialize and closed by finish or
   * by write's failure path.
   */
  private static Writer out;
  private static File configFile;

  private static String rootElement = "uploadFiles";
  private static String subRootElement = "uploadTask";

  /**
   * The index order fixes both the order persist writes the elements in and the names read looks
   * them up by, so renaming one makes files written earlier unreadable.
   */
  private static final String[] typeName = {
    "objectName",
    "parentGUID",
    "localFile",
    "objectPath",
    "objectGUID"
  };

  private static String indent = "    ";
  private static String doubleIndent = "        ";

  private static EFSObject uploadEFSObject;

  /**
   * FileOutputStream truncates any existing file. A failure here is only printed, so the later
   * writes fail or reach whatever writer out still holds.
   */
  public static void initialize(File file) {
    configFile = file;
    try {
      out = new OutputStreamWriter(new FileOutputStream(configFile), "UTF8");
      startDocument();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void finish() {
    try {
      endDocument();
      out.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  /**
   * The header and the root start tag each end with the platform line separator.
   */
  public static void startDocument() throws SAXException {
    emit("<?xml version='1.0' encoding='UTF-8'?>");
    nl();
    emit("<" + rootElement + ">");
    nl();
  }

  public static void endDocument() throws SAXException {
    try {
      emit("</" + rootElement + ">");
      nl();
      out.flush();
    } catch (java.io.IOException e) {
      throw new SAXException("I/O error", e);
    }
  }

  public static void startTaskElement() throws SAXException {
    emit(indent + "<" + subRootElement + ">");
    nl();
  }

  public static void endTaskElement() throws SAXException {
    try {
      emit(indent + "</" + subRootElement + ">");
      nl();
    } catch (Exception e) {
      throw new SAXException("I/O error", e);
    }
  }

  /**
   * The local name is used unless it is empty, and then qName is used; persist passes null as
   * qName with a non-empty sName. Attribute values are written as given.
   */
  public static void startElement(String namespaceURI,
                                  String sName,
                                  String qName,
                                  Attributes attrs)
      throws SAXException {
    String eName = sName; // element name
    if ("".equals(eName)) {
      eName = qName;  // namespaceAware = false
    }
    emit(doubleIndent + "<" + eName);
    if (attrs != null) {
      for (int i = 0; i < attrs.getLength(); i++) {
        String aName = attrs.getLocalName(i);  // Attr name
        if ("".equals(aName)) {
          aName = attrs.getQName(i);
        }
        emit(" ");
        emit(aName + "=\"" + attrs.getValue(i) + "\"");
      }
    }

    emit(">");
  }

  /**
   * Only sName is used, which matches how persist calls startElement.
   */
  public static void endElement(String namespaceURI, String sName, String qName)
      throws SAXException {
    emit("</" + sName + ">");
  }


  /**
   * Each write is flushed at once, and IOException is wrapped in SAXException so callers deal with
   * one exception type.
   */
  private static void emit(String s) throws SAXException {
    try {
      out.write(s);
      out.flush();
    } catch (java.io.IOException e) {
      throw new SAXException("I/O error", e);
    }
  }


  /**
   * Writes the characters as given, unlike the String overload, which escapes them.
   */
  public static void characters(char buf[], int offset, int len) throws
      SAXException {
    String s = new String(buf, offset, len);
    emit(s);
  }

  /**
   * A null value makes escapeText return null, and Writer.write then throws NullPointerException;
   * persist catches it and returns false, so write deletes the file.
   */
  public static void characters(String s) throws SAXException {
    emit(escapeText(s));
  }

  // Escapes XML markup characters in element text
  private static String escapeText(String s) {
    if (s == null) {
      return null;
    }
    // "&" must be replaced first, or the "&" in "&lt;" would be escaped again. For example,
    // "a<b&c" becomes "a&lt;b&amp;c".
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }

  /**
   * No flush here, so the separator stays buffered until the next emit or the flush in
   * endDocument.
   */
  private static void nl() throws SAXException {
    String lineEnd = System.getProperty("line.separator");
    try {
      out.write(lineEnd);
    } catch (java.io.IOException e) {
      throw new SAXException("I/O error", e);
    }
  }

  /**
   * On a failed persist the stream is closed before the partial file is deleted, and finish is
   * skipped, so no closing root tag is written.
   */
  public static void write(EFSObject efso) {
    initialize(efso.getUploadConfigFile());
    if (!persist(efso.getObjectName(),
                 efso.getParentUUID().getGuid(),
                 efso.getLocalObjectPath(),
                 efso.getObjectPath(),
                 efso.getObjectUUID().getGuid())) {
      try {
        out.close();
      } catch (Exception e) {
        e.printStackTrace();
      }
      configFile.delete();
      return;
    }
    finish();
  }

  /**
   * Each field becomes one indented line; for example an object name "a<b" is written as "
   * <objectName>a&lt;b</objectName>". Any exception is printed and turns into false.
   */
  public static boolean persist(String objName,
                                String parGUID,
                                String localFileName,
                                String objectPath,
                                String objectGuid) {

    try {
      startTaskElement();
      startElement(null, typeName[0], null, null);
      characters(objName);
      endElement(null, typeName[0], null);
      nl();
      startElement(null, typeName[1], null, null);
      characters(parGUID);
      endElement(null, typeName[1], null);
      nl();
      startElement(null, typeName[2], null, null);
      characters(localFileName);
      endElement(null, typeName[2], null);
      nl();
      startElement(null, typeName[3], null, null);
      characters(objectPath);
      endElement(null, typeName[3], null);
      nl();
      startElement(null, typeName[4], null, null);
      characters(objectGuid);
      endElement(null, typeName[4], null);
      nl();
      endTaskElement();
      return true;
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  /**
   * uploadEFSObject is created only after parsing succeeds, so a parse or I/O failure returns
   * null; a failure while reading the fields returns the object as far as it was filled.
   */
  public static EFSObject read(File configFile) {

    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    EFSObject uploadEFSObject = null;

    try {

      // Documents containing a DOCTYPE declaration are rejected. If the parser does not support
      // this feature, ParserConfigurationException is caught below and null is returned.
      factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      DocumentBuilder builder = factory.newDocumentBuilder();
      document = builder.parse(configFile);

      // normalize merges adjacent text nodes, so each getTextContent call below sees the element's
      // whole text.
      document.getDocumentElement().normalize();
      Util.debug("Root element of the doc is " + document.getDocumentElement().getNodeName());

      NodeList listOfUploadTasks = document.getElementsByTagName(subRootElement);

      uploadEFSObject = new EFSObject();

      // Only the first task element is read, matching persist, which writes one task per file.
      Node taskNode = listOfUploadTasks.item(0);

      if(taskNode.getNodeType() == Node.ELEMENT_NODE) {

        Element taskNodeElement = (Element) taskNode;
        NodeList objectNameList = taskNodeElement.getElementsByTagName(typeName[0]);
        Element objectNameElement = (Element)objectNameList.item(0);
        // getTextContent() returns the element's text, or an empty string when it has none.
        // trim() strips surrounding whitespace.
        uploadEFSObject.setObjectName(objectNameElement.getTextContent().trim());

        NodeList parentGUIDList = taskNodeElement.getElementsByTagName(typeName[1]);
        Element parentGUIDElement = (Element)parentGUIDList.item(0);
        uploadEFSObject.setParentUUID(parentGUIDElement.getTextContent().trim());

        NodeList localFileList = taskNodeElement.getElementsByTagName(typeName[2]);
        Element localFileElement = (Element)localFileList.item(0);
        uploadEFSObject.setLocalObjectPath(localFileElement.getTextContent().trim());

        NodeList objectPathList = taskNodeElement.getElementsByTagName(typeName[3]);
        Element objectPathElement = (Element)objectPathList.item(0);
        uploadEFSObject.setObjectPath(objectPathElement.getTextContent().trim());

        NodeList objectGuidList = taskNodeElement.getElementsByTagName(typeName[4]);
        Element objectGuidElement = (Element)objectGuidList.item(0);
        uploadEFSObject.setObjectUUID(objectGuidElement.getTextContent().trim());
      }

    } catch (SAXException sxe) {
        // emit wraps IOException in SAXException, so the wrapped exception is unwrapped to print
        // the underlying cause.
        Exception  x = sxe;
        if (sxe.getException() != null)
          x = sxe.getException();
        x.printStackTrace();
    } catch (ParserConfigurationException pce) {
        pce.printStackTrace();
    } catch (IOException ioe) {
       ioe.printStackTrace();
    }
    return uploadEFSObject;
  }

  /**
   * Does nothing when the file does not exist.
   */
  public static void delete(EFSObject efsObject) {
    File uploadConfigFile = efsObject.getUploadConfigFile();
    if(uploadConfigFile.exists())
      uploadConfigFile.delete();
  }

  /**
   * Writes one sample object to its upload config file, reads it back and prints each field, as a
   * round trip through write and read.
   */
  public static void main(String[] argv) {
    try {

      EFSObject efso1 = new EFSObject();
      efso1.setObjectUUID("00000000-0000-0000-0000-000000000000");
      efso1.setObjectName("ObjectNameOne");
      efso1.setParentUUID("00000000-0000-0000-0000-000000000000");
      efso1.setLocalFile(new File("foo"));
      efso1.setObjectPath("ObjectPathOne");

      efso1.setUploadConfigFile();

      write(efso1);

      EFSObject inEfsObj = read(efso1.getUploadConfigFile());

      System.out.println("Object Name: " + inEfsObj.getObjectName());
      System.out.println("Object UUID: " + inEfsObj.getObjectUUID().getGuid());
      System.out.println("Parent UUID: " + inEfsObj.getParentUUID().getGuid());
      System.out.println("Local file:  " + inEfsObj.getLocalFile().getAbsolutePath());
      System.out.println("Object Path: " + inEfsObj.getObjectPath());

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
