package RenlaRen.Core;
import RenlaRen.DataSet.EFSObject;
import RenlaRen.DataSet.EFSObjectContainer;
import RenlaRen.DataSet.EFSObjectStatus;
import RenlaRen.Event.Event;
import RenlaRen.Event.EventCollector;
import RenlaRen.Event.EventHandler;
import RenlaRen.VShadow.VShadowInterface;
import RenlaRen.VShadow.VShadowServerInterface;
import RenlaRen.VShadow.VShadowXPInterface;

import com.renlaren.meta.ese.TrunxStub;
import java.io.File;
import java.util.Calendar;
import java.util.Iterator;
import java.util.UUID;

import javax.activation.DataHandler;
import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axis2.AxisFault;
import org.w3c.dom.Document;

public class Explorer {
  //define application specific product string
  private String productString = "DABB69D3-B6E1-40FB-987E-3F695BFC772F";
  private String strErrMsg = "";
  private String gGuidHolder = "";
  private MetaTrunxInterface objTrunx = null;
  private TrunxInterface dataTrunx = null;
  private int multipleDataConnections = 10;
  private EventCollector eventCollector =  new EventCollector();
  private boolean asyncTransfersEnabled = false;
  private static int maxtransitUpFragments = 10;
  /**
   * These statics are shared by every Explorer instance and are overwritten by each
   * parseSubDataSet call.
   */
  public static String applicationName="";
  public static String applicationUrl="";
  public static String SUBSCRIPTION_TYPE = "Open Edition";
  public static boolean bOpenFileSupport = true;
  /**
   * Defaults until parseSubDataSet reads the account limits. The value -1 for the account size
   * holds until lCapacity is parsed.
   */
  public static long MAX_FILE_SIZE = 900000000;
  public static long MAX_ACCOUNT_SIZE = -1;

  private static VShadowInterface vShadowInterface = null;

  public void startBackup(String backupName, boolean start) throws Exception {
    boolean bTryAgain = true;
    int iRetries = 0;

    try
    {
      // Each pass is one attempt, bounded by ThreadXData.MAX_CONNECTION_RETRIES. A null result or
      // a session-does-not-exist detail leads to re-authentication and another pass. Success or
      // any other detail ends the call.
      while(bTryAgain && iRetries <= ThreadXData.MAX_CONNECTION_RETRIES)
      {
        iRetries++;

        com.renlaren.meta.ese.TrunxStub.ResultObject
            resultObj;

        try {
          // make web service call
          if (start) {
            resultObj = objTrunx.startBackup(backupName);
          } else {
            resultObj = objTrunx.stopBackup(backupName);
          }
        }
        catch (AxisFault ax)
        {
          // After an AxisFault another attempt is made until the count reaches the limit. Then the
          // call gives up silently.
          if (iRetries == ThreadXData.MAX_CONNECTION_RETRIES)
            return;
          continue;
        }

        // if auth failed resultObj would be null
        if (resultObj == null) {
          reAuthenticate();
          continue;
        }

        String methodResult = null;
        String methodDetail = null;

        methodResult = resultObj.getMethodResult().getValue();
        if (methodResult.equals(com.renlaren.meta.ese.TrunxStub.MethodResults._Success)) {
          return;
        }
        methodDetail = resultObj.getMethodDetail().getValue();
        Util.error("StartBackup ResultObject error = " + strErrMsg);
        if (com.renlaren.meta.ese.TrunxStub.MethodDetails._GenericSessionDNE.equals(
            methodDetail)) {
          // reauthenticate here
          reAuthenticate();
        } else {
          return;
        }
      }
    }
    catch(Exception e)
    {
      // All failures end here, so the caller never learns whether the backup was started or
      // stopped.
      e.printStackTrace();
    }
  }

  public void startSync(String strTargetHostID, String objectID) throws Exception {
    boolean bTryAgain = true;
    int iRetries = 0;

    try
    {
      // Same retry rules as startBackup.
      while(bTryAgain && iRetries <= ThreadXData.MAX_CONNECTION_RETRIES)
      {
        iRetries++;

        com.renlaren.meta.ese.TrunxStub.ResultObject
            resultObj;

        try {
          resultObj = objTrunx.startSync(strTargetHostID, objectID);
        }
        catch (AxisFault ax)
        {
          if (iRetries == ThreadXData.MAX_CONNECTION_RETRIES)
            return;
          continue;
        }

        // if auth failed resultObj would be null
        if (resultObj == null) {
          reAuthenticate();
          continue;
        }

        String methodResult = null;
        String methodDetail = null;
        methodResult = resultObj.getMethodResult().getValue();
        if (methodResult.equals(com.renlaren.meta.ese.TrunxStub.MethodResults._Success)) {
          return;
        }
        methodDetail = resultObj.getMethodDetail().getValue();
        Util.error("StartBackup ResultObject error = " + strErrMsg);
        if (com.renlaren.meta.ese.TrunxStub.MethodDetails._GenericSessionDNE.equals(
            methodDetail)) {
          // reauthenticate here
          reAuthenticate();
        } else {
          return;
        }
      }
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  public void asyncTestUploadSpeed()
  {
    if(dataTrunx == null)
    {
      try
      {
        // The connection count comes from multipleDataConnections, so the value from
        // parseSubDataSet applies only if it ran before this first use.
        dataTrunx = new TrunxInterface(multipleDataConnections);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    dataTrunx.asyncTestUploadSpeed();
  }

  public long asyncTestUploadSpeedFinished()
  {
    try
    {
      // Returns 0 when no test was started and 1000 when the call throws.
      if(dataTrunx == null)
      {
        return 0;
      }
      return dataTrunx.asyncTestUploadSpeedFinished();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return 1000;
  }

  public static void main(String[] args) throws Exception{
    Explorer trunkAuth = new Explorer();
    trunkAuth.AuthUserViaWS("Test","test0034","test711",false);
    trunkAuth.pListAllExtended(null);
  }


  public String getGSessionID()
  {
    return objTrunx.getGSessionID();
  }

  /**
   * The user GUID comes from gGuidHolder, while the address and object IDs are new random UUIDs on
   * every call.
   */
  private com.renlaren.meta.ese.TrunxStub.WorkingObject initializeWorkingObject(
      com.renlaren.meta.ese.TrunxStub.WorkingObject wo)
  {
    com.renlaren.meta.ese.TrunxStub.Guid guidHolder = new com.renlaren.meta.ese.TrunxStub.Guid();
    guidHolder.setGuid(gGuidHolder);

    com.renlaren.meta.ese.TrunxStub.Guid gAddress = new com.renlaren.meta.ese.TrunxStub.Guid();
    gAddress.setGuid(UUID.randomUUID().toString());

    com.renlaren.meta.ese.TrunxStub.Guid objID = new com.renlaren.meta.ese.TrunxStub.Guid();
    objID.setGuid(UUID.randomUUID().toString());

    wo.setGUserID(guidHolder);
    wo.setGAddress(gAddress);
    wo.setGObjID(objID);

    return wo;
    }

  private EFSObjectContainer parseDataSet(com.renlaren.meta.ese.TrunxStub.ResultObject objResult )
  {
    String xmlString = "";
    Document xmlDataSet = null;
    EFSObjectContainer parseContainer = null;

    OMAbstractFactory.getOMFactory();
    OMElement messageElement = objResult.getDs().getExtraElement();
    Iterator iterator = messageElement.getChildren();
    int i = 0;
    // After each child whose text contains "EFSObjects", the child that follows it is taken as the
    // data.
    while( iterator.hasNext() )
    {
      String element =  iterator.next().toString();
      if ( element.indexOf("EFSObjects") != -1 )
        xmlString = xmlString.concat( iterator.next().toString());
      i++;
    }

    xmlDataSet = Util.getDocument(xmlString);

    // If the plain parse fails, the special-character parser gets the same text.
    if(xmlDataSet == null)
    {
      xmlDataSet = Util.getDocumentWithSpecialChar(xmlString);
    }

    parseContainer = EFSObject.parseXML(this, parseContainer, xmlDataSet );

    return parseContainer;
  }

  private EFSObjectContainer parseSearchDataSet(com.renlaren.meta.ese.TrunxStub.ResultObject objResult )
  {
    String xmlString = "";
    Document xmlDataSet = null;
    EFSObjectContainer parseContainer = null;

    OMAbstractFactory.getOMFactory();
    OMElement messageElement = objResult.getDs().getExtraElement();
    Iterator iterator = messageElement.getChildren();
    int i = 0;
    while( iterator.hasNext() )
    {
      String element =  iterator.next().toString();
      // Same marker scheme as parseDataSet, keyed on "searchresults".
      if ( element.indexOf("searchresults") != -1 )
        xmlString = xmlString.concat( iterator.next().toString());
      i++;
    }

    xmlDataSet = Util.getDocument(xmlString);

    if(xmlDataSet == null)
    {
      xmlDataSet = Util.getDocumentWithSpecialChar(xmlString);
    }

    parseContainer = EFSObject.parseXML( this, parseContainer, xmlDataSet );

    return parseContainer;
  }

  private void parseSubDataSet(com.renlaren.meta.ese.TrunxStub.ResultObject objResult )
  {
    String xmlString = "";
    Document xmlDataSet = null;
    EFSObjectContainer parseContainer = null;
    OMAbstractFactory.getOMFactory();
    OMElement messageElement = objResult.getDs().getExtraElement();
    Iterator iterator = messageElement.getChildren();
    int i = 0;
    while( iterator.hasNext() )
    {
      String element =  iterator.next().toString();
      // Unlike the other parsers, every child is concatenated.
      xmlString = xmlString.concat(element);
      i++;
    }

    Util.debug("xmlString\n " + xmlString);
    xmlDataSet = Util.getDocument(xmlString);

    String value  = new String();
    // Only the first strName attribute is read. The result is kept in a static field shared by all
    // instances.
    value = Util.getAttribute(xmlDataSet, "strName", 0);
    //update here the subscriptiontype
    SUBSCRIPTION_TYPE = new String(value);

    //Check here for pro user or not
    if (isProUser(SUBSCRIPTION_TYPE))
    {
      bOpenFileSupport = true;

      if (bOpenFileSupport)
      {
        /* check the OS and init proper Server or XP interface*/
        String osName = System.getProperty("os.name");

        // Vista, 2003, Windows 7 and 2008 get the server interface and XP gets the XP interface.
        // Any other OS leaves vShadowInterface as it was.
        if(osName.indexOf("Vista") != -1 || osName.indexOf("2003") != -1 || osName.indexOf("Windows 7 ") != -1 || osName.indexOf("2008") != -1)
        {
          vShadowInterface = new VShadowServerInterface();
        }
        else if (osName.indexOf("XP") != -1)
        {
          vShadowInterface = new VShadowXPInterface();
        }
      }
    }

    //Update here the MAX_ACCOUNT_SIZE
    try
    {
      // If the attribute is missing or not numeric, the previous limit stays in force.
      value = Util.getAttribute(xmlDataSet, "lCapacity", 0);
      MAX_ACCOUNT_SIZE = Long.parseLong(value);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }

    //Update here the MAX_FILE_SIZE
    try
    {
      value = Util.getAttribute(xmlDataSet, "lMaxFileLength", 0);
      MAX_FILE_SIZE = Long.parseLong(value);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    //Check here the number of multiple connections from domain GUI Specific
    try
    {

      value = Util.getAttribute(xmlDataSet, "iMultipleConnections", 0);

      // An empty value keeps the current count, which defaults to 10.
      if(!value.equals(""))
      {
        multipleDataConnections = Integer.parseInt(value);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    try
    {

      //Check here the application name
      value = Util.getAttribute(xmlDataSet, "strApplicationName", 0);
      if(!value.equals(""))
      {
        applicationName = value;
      }

      //Check here the application url
      value = Util.getAttribute(xmlDataSet, "strApplicationUrl", 0);
      if(!value.equals(""))
      {
        applicationUrl = value;
      }

      //Check here the application resource url
      value = Util.getAttribute(xmlDataSet, "strApplicationResourceUrl", 0);
      // When both are set, the resource URL replaces the application URL with "/resources"
      // appended, so "base" becomes "base/resources".
      if(!value.equals(""))
      {
        applicationUrl = value + "/" + "resources";
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private EFSObjectContainer parseListResult(
      EFSObject parentObject,
      com.renlaren.meta.ese.TrunxStub.ListResult objResult )
  {
    EFSObjectContainer parseContainer =
        new EFSObjectContainer( 100 );

    // gets the list results
    if( objResult == null || objResult.getLos() == null )
      return null;

    // gets the listobject object array
    com.renlaren.meta.ese.TrunxStub.ListObject[]
        listObjects = objResult.getLos().getListObject();

    if( listObjects == null )
      return null;

    // number of items
    int length = listObjects.length;

    // variables
    int counter = 0;
    EFSObject temp;

    // parse
    for( counter = 0; counter < length; counter++ )
    {
      temp = new EFSObject(this, parseContainer);

      temp.setObjectUUID(
          listObjects[counter].getGObjID().getGuid());

      temp.setObjectName(
          listObjects[counter].getStrObjName());

      temp.setObjectState(
          listObjects[counter].getIObjState());

      temp.setStatus(  EFSObjectStatus.FINISHED);

      temp.setObjectType(
          listObjects[counter].getIObjType());

      temp.setParentUUID(
          listObjects[counter].getGParID().getGuid());

      temp.setUndeleteParentUUID(
          listObjects[counter].getGParID().getGuid());

      if( temp.getObjectType() == 0 )
      {
        temp.setObjectName("/");
        temp.setObjectPath("/");
      }
      else
      {
        String parentPath = "";
        if (parentObject != null)
          parentPath = parentObject.getObjectPath();
        // Without a parent the path becomes "/name".
        temp.setObjectPath( parentPath +
            "/" +
            temp.getObjectName());
      }

      parseContainer.updateTree( temp );

      temp.setSizePlainBytes(
            new Long(
            listObjects[counter].getLSizeB()).longValue());

      try
      {
        // parse date one by one
        temp.setCreateDate(listObjects[counter].getDtCreated());
        temp.setLastAccessedDate(listObjects[counter].getDtCreated());
        temp.setLastModifiedDate(listObjects[counter].getDtChanged());
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }

      // DiffGramID is 1-based and RowOrder 0-based, both following the server's array order.
      temp.setDiffGramID(counter + 1);
      temp.setRowOrder(counter);

      parseContainer.put( temp.getObjectUUID().getGuid(), temp );
    }

    return parseContainer;
  }

  private EFSObjectContainer parseListExtendedResult(
      EFSObject parentObject,
      com.renlaren.meta.ese.TrunxStub.ListObjectExtended[] listObjects )
  {
    EFSObjectContainer parseContainer =
        new EFSObjectContainer( 100 );
    EFSObjectContainer fixContainer =
        new EFSObjectContainer( 100 );

    // Returns null for a missing array, but an empty container for an empty one.
    if( listObjects == null )
      return null;

    // number of items
    int length = listObjects.length;

    // variables
    int counter = 0;
    EFSObject temp;
    EFSObject existingTemp;

    // parse
    for( counter = 0; counter < length; counter++ )
    {
      temp = new EFSObject(this, parseContainer);

      temp.setObjectUUID(
          listObjects[counter].getGObjID().getGuid());

      String objectName = (listObjects[counter].getStrObjName());

      byte[] buf = new byte[1000];
      DataHandler dataHandler = listObjects[counter].getBFileName();

      // prefer the UTF-8 file name from the attachment when present
      if(dataHandler != null)
      {
        try
        {
          // Only one read is decoded, of at most 1000 bytes. If the stream is empty the read
          // returns -1, the String constructor throws, and the name stays strObjName.
          int bytesActuallyRead = dataHandler.getDataSource().getInputStream().read(buf);
          String fileName = new String(buf,0,bytesActuallyRead,"UTF-8");
          objectName = fileName ;
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }

      }

      temp.setObjectName(objectName);

      temp.setObjectState(listObjects[counter].getIObjState());

      temp.setStatus(  EFSObjectStatus.FINISHED);

      temp.setObjectType(listObjects[counter].getIObjType());

      temp.setParentUUID(listObjects[counter].getGParID().getGuid());

      temp.setUndeleteParentUUID(listObjects[counter].getGParID().getGuid());

      // Type 0 is the root. Its name and path are forced to "/" whatever the server sent, and it
      // always counts as a manual-upload folder.
      if( temp.getObjectType() == 0 )
      {
        temp.setObjectName("/");
        temp.setObjectPath("/");
        temp.setManualUploadFolder(true);
      }
      else
      {
        String parentPath = "";
        if (parentObject != null)
        {
          parentPath = parentObject.getObjectPath();
          // A child inherits the manual-upload flag from its parent, unless that parent is the
          // trunk root.
          if (parentObject.getObjectType() != ThreadXData.OBJTYPE_TRUNK_ROOT)
            temp.setManualUploadFolder(parentObject.isManualUploadFolder());
        }
        else
        {
          // special handling for trash and sched root level folders
          if (temp.getObjectType() != ThreadXData.OBJTYPE_TRASH_ROOT
               && temp.getObjectType() != ThreadXData.OBJTYPE_SCHED_ROOT
               && temp.getObjectState() != ThreadXData.OBJECT_STATE_SYNC)
            temp.setManualUploadFolder(true);
        }
        // File.separator depends on the platform, so paths here differ from parseListResult, which
        // always joins with "/".
        temp.setObjectPath( parentPath +
            File.separator + temp.getObjectName() );
      }

      // update tree
      parseContainer.updateTree( temp );

      temp.setSizePlainBytes(new Long(listObjects[counter].getLSizeB()).longValue());

      try
      {
        // parse date one by one
        // shift the dates by the time zone offset
        Calendar dtCreated = listObjects[counter].getDtCreated();
        // ZONE_OFFSET is the raw zone offset in milliseconds and excludes daylight saving. At
        // UTC+1 it is 3600000, so 12:00 becomes 13:00. The same offset taken from the create date
        // is also applied to the changed date.
        long offset = dtCreated.get(dtCreated.ZONE_OFFSET);
        long createDateMillis = dtCreated.getTimeInMillis() + offset;
        dtCreated.setTimeInMillis(createDateMillis);

        temp.setCreateDate(dtCreated);
        temp.setLastAccessedDate(listObjects[counter].getDtCreated());

        if(listObjects[counter].getDtChanged() != null)
        {
          Calendar dtChanged = listObjects[counter].getDtChanged();
          long changedDateMillis = dtChanged.getTimeInMillis() + offset;
          // The changed date is shifted only for states above OBJECT_STATE_SYNC. Otherwise it is
          // stored as received.
          if(temp.getObjectState() > ThreadXData.OBJECT_STATE_SYNC)
          {
            // sync objects keep the modified date unshifted
            dtChanged.setTimeInMillis(changedDateMillis);
          }
          temp.setLastModifiedDate(dtChanged);
        }
        else
        {
          // With no changed date, the created calendar is used as the modified date.
          temp.setLastModifiedDate(listObjects[counter].getDtCreated());
        }
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }

      temp.setDiffGramID(counter + 1);
      temp.setRowOrder(counter);

      try
      {
        int iObjectState = temp.getObjectState();
        // Among entries below OBJECT_STATE_ALL_COMPLETE, those with the same name and state count
        // as one file, and only the one with the latest create date keeps its state. The rest
        // become OBJECT_STATE_VERSION. For example, create dates arriving as 10, 30, 20 leave 30
        // current and mark 10 and 20 as versions.
        if ( iObjectState < ThreadXData.OBJECT_STATE_ALL_COMPLETE )
        {
          // removing duplicates for all entries below OBJECT_STATE_ALL_COMPLETE
          String key = temp.getObjectName() + "|" + temp.getObjectState();
          existingTemp = (EFSObject)fixContainer.get( key );

          if ( existingTemp != null )
          {
            long existingCreateDate = existingTemp.getCreateDateInMillis();
            long newCreateDate = temp.getCreateDateInMillis();

            // On equal create dates the entry already held is marked as a version and the new one
            // takes its place in fixContainer.
            if (existingCreateDate > newCreateDate)
            {
              // the new entry is older, mark it as a version
              changeObjectState( temp,
                    ThreadXData.OBJECT_STATE_VERSION );
            }
            else
            {
              // the new entry is newer, mark the existing one as a version
              changeObjectState( existingTemp,
                    ThreadXData.OBJECT_STATE_VERSION );

              fixContainer.put( key, temp );
            }

          }
          else
          {
            // this is the first encounter of the entry to keep in the memory
            fixContainer.put( key, temp );
          }
        }
      }
      catch (Exception ex)
      {
        // A failure here leaves the object's state unchanged, and the object is still added below.
        ex.printStackTrace();
      }

      parseContainer.put( temp.getObjectUUID().getGuid(), temp );
    }

    return parseContainer;
  }

  private EFSObjectContainer parseListSyncSharesResult(
          EFSObject parentObject,
          com.renlaren.meta.ese.TrunxStub.SyncShareEntry[] sharedObjects )
  {
    EFSObjectContainer parseContainer =
        new EFSObjectContainer( 100 );
    EFSObjectContainer fixContainer =
        new EFSObjectContainer( 100 );

    if( sharedObjects == null )
      return null;

    // number of items
    int length = sharedObjects.length;

    // variables
    int counter = 0;
    EFSObject temp;

    // parse
    for( counter = 0; counter < length; counter++ )
    {
      temp = new EFSObject(this, parseContainer);

      com.renlaren.meta.ese.TrunxStub.ListForSyncShareItem stub =
          new com.renlaren.meta.ese.TrunxStub.ListForSyncShareItem();
      stub.setIPermissions(sharedObjects[counter].getIPermissions());
      stub.setISharerNode(sharedObjects[counter].getISharerNode());
      stub.setStrAccessKey(sharedObjects[counter].getStrAccessKey());
      stub.setISharerID(sharedObjects[counter].getISharerId());
      stub.setIShareID(sharedObjects[counter].getIShareId());
      // The entry is labelled "Sharer" or "Sharee" depending on the side the current user is on.
      if (sharedObjects[counter].getBIsSharer())
        stub.setStrFileType("Sharer");
      else
        stub.setStrFileType("Sharee");
      temp.setSyncShareEntry(stub);

      temp.setSyncShareState(sharedObjects[counter].getIShareState());
      temp.setObjectUUID(sharedObjects[counter].getGSharedObjectGUID().getGuid());

      String objectName = (sharedObjects[counter].getStrObjName());

      byte[] buf = new byte[1000];
      DataHandler dataHandler = null;

      if(dataHandler != null)
      {
        try
        {
          int bytesActuallyRead = dataHandler.getDataSource().getInputStream().read(buf);
          String fileName = new String(buf,0,bytesActuallyRead,"UTF-8");
          objectName = fileName ;
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }

      }

      temp.setObjectName(objectName);
      temp.setStrSharerEmail(sharedObjects[counter].getStrSharerEmail());
      temp.setStrShareMessage(sharedObjects[counter].getStrMessage());

      // Every shared object is shown as a directory in sync state, whatever its type on the
      // server.
      temp.setObjectState(ThreadXData.OBJECT_STATE_SYNC);

      temp.setStatus(  EFSObjectStatus.FINISHED);

      temp.setObjectType(ThreadXData.OBJTYPE_DIR);

      // parentObject must not be null. Its UUID becomes both the parent and the undelete parent.
      temp.setParentUUID(parentObject.getObjectUUID().getGuid());

      temp.setUndeleteParentUUID(parentObject.getObjectUUID().getGuid());

      String parentPath = "/";
      temp.setManualUploadFolder(false);

      temp.setObjectPath( parentPath +
          File.separator + temp.getObjectName() );

      // update tree
      parseContainer.updateTree( temp );

      // The server sends no size or dates for shares, so the size is 0 and all three dates are the
      // time of parsing.
      temp.setSizePlainBytes(0);

      try
      {
        Calendar dtNow = Calendar.getInstance();

        temp.setCreateDate(dtNow);
        temp.setLastAccessedDate(dtNow);
        temp.setLastModifiedDate(dtNow);
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }

      temp.setDiffGramID(counter + 1);
      temp.setRowOrder(counter);

      parseContainer.put( temp.getObjectUUID().getGuid(), temp );
    }

    return parseContainer;
  }

  public boolean registerEventHandler( String event, EventHandler eventHandler )
  {
    boolean result=
       eventCollector.registerEventHandler( event, eventHandler );

    return result;
  }

  public boolean raiseEvent( String operation, String type, int status, String objectID, String message )
  {
    Event event = new Event( operation, type, status, objectID, message );
    boolean result=
       eventCollector.raiseEvent( event );

    return result;
  }
  public void setProductVersion( String strVersion )
  {
    // Writes a static field, so the version applies process-wide.
    ThreadXData.VERSION = strVersion;
  }
  public String getProductString()
  {
    return productString;
  }
  public void setProductString( String productString )
  {
    this.productString = productString;
  }

  public String getGGuidHolder() {
    return gGuidHolder;
  }
  public void setGGuidHolder( String guidHolder ) {
    gGuidHolder = guidHolder;
  }
  public boolean isAsyncTransfersEnabled()
  {
    return asyncTransfersEnabled;
  }
  public void setAsyncTransfersEnabled( boolean asyncTransfersEnabled )
  {
    this.asyncTransfersEnabled = asyncTransfersEnabled;
  }
  public static int getMaxtransitUpFragments() {
    return maxtransitUpFragments;
  }
}
