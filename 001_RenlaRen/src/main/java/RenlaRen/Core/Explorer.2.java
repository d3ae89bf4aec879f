package RenlaRen.Core;
import RenlaRen.DataSet.EFSObject;
import RenlaRen.DataSet.EFSObjectContainer;
import S3.com.amazon.thirdparty.Base64;

import com.renlaren.meta.ese.TrunxStub;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.UUID;

import javax.activation.DataHandler;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axis2.AxisFault;
import org.w3c.dom.Document;

/**
 * Holds one user's credentials and session. Trunx calls run in loops that re-authenticate on an
 * AxisFault or a GenericSessionDNE and retry up to MAX_CONNECTION_RETRIES.
 */
public class Explorer {

    private String productString = "00000000-0000-0000-0000-000000000000";
    private String strUser_Email = "";
    private String strUser_Password = null;
    private String strUser_HashPassword = "";
    private String strDisplay_Name = "";
    private String strErrMsg = "";
    private String gGuidHolder = "";

    private MetaTrunxInterface objTrunx = null;
    private boolean connectionProblems = false;

    /**
     * Lists the info of one object by parsing the EFSObjects element of the returned data set.
     */
    @SuppressWarnings("deprecation")
    public EFSObjectContainer listObjectInfo_deprecated(String objectID) throws Exception {
        boolean bTryAgain = true;
        int iRetries = 0;
        String methodResult = null;
        String methodDetail = null;
        String xmlString = "";
        Document xmlDataSet = null;
        EFSObjectContainer localContainer = null;
        TrunxStub.Guid objectUUID = new TrunxStub.Guid();
        objectUUID.setGuid(objectID);

        TrunxStub.ResultObject objResult = null;
        while (bTryAgain) {
            // The check runs before the increment, so up to MAX_CONNECTION_RETRIES + 1 calls are
            // made; with a limit of 3 that is 4. An AxisFault re-authenticates and still uses up a
            // try.
            if (iRetries > ThreadXData.MAX_CONNECTION_RETRIES) {
                break;
            }
            iRetries++;
            try {
                objResult = objTrunx.listObjectInfo(objectUUID.getGuid());
            } catch (AxisFault e) {
            	reAuthenticate();
            	continue;
            }
            methodResult = objResult.getMethodResult().getValue();
            if (methodResult.equals(TrunxStub.MethodResults._Success)) {
                OMAbstractFactory.getOMFactory();
                OMElement messageElement = objResult.getDs().getExtraElement();
                Iterator iterator = messageElement.getChildren();
                Util.debug(messageElement.toString());

                // Several elements come back; keep the EFSObjects one for this object
                int i = 0;
                String element = null;
                while (iterator.hasNext()) {
                    element = iterator.next().toString();

                    Util.debug("XML item = " + element);
                    // Takes the first child whose text contains both the object ID and
                    // "EFSObjects". If none matches, xmlString stays empty.
                    if (element.indexOf(objectID) != -1) {
                        if (element.indexOf("EFSObjects") != -1) {
                            xmlString = xmlString.concat(element);
                            break;
                        }
                    }

                    i++;
                }
                Util.debug("xmlString = " + xmlString);

                // parse response
                xmlDataSet = Util.getDocument(xmlString);
                // A null from getDocument falls back to getDocumentWithSpecialChar with the same
                // text.
                if (xmlDataSet == null) {
                    xmlDataSet = Util.getDocumentWithSpecialChar(xmlString);
                }

                localContainer = EFSObject.parseXML(this, localContainer, xmlDataSet);

                // Only a non-null container ends the loop; otherwise the call repeats until the
                // limit. The exception below then carries the last failure detail, which is null
                // if every call faulted or reported success.
                if (localContainer != null) {
                    bTryAgain = false;
                }
            } else {
                methodDetail = objResult.getMethodDetail().getValue();
                String message = objResult.getMessage();
                strErrMsg = new String("Unexpected login error.  Please try again.");
                Util.error("ListObjectInfo ResultObject error = " + methodDetail + "\n" + "Message = " + message);
                if (TrunxStub.MethodDetails._GenericSessionDNE.equals(methodDetail)) {
                	reAuthenticate();
                }
            }
        }
        if (localContainer == null) {
            throw new Exception("ListObjectInfo error = " + methodDetail);
        }

        return localContainer;
    }

    /**
     * Lists one object, using the sync share call when the object is a sync share entry.
     */
    @SuppressWarnings("unchecked")
	public EFSObjectContainer listObjectInfoExtended(String objectID, EFSObject efsObject) throws Exception {
        // Any response that arrives ends the loop, whatever its fields. The container stays null
        // only when every call fails with AxisFault, and the exception then carries a null detail.
        boolean bTryAgain = true;
        int iRetries = 0;
        String methodResult = null;
        String methodDetail = null;
        String xmlString = "";
        Document xmlDataSet = null;
        EFSObjectContainer localContainer = null;

        TrunxStub.ListObjectExtended objResult = null;
        while (bTryAgain) {
            if (iRetries > ThreadXData.MAX_CONNECTION_RETRIES) {
                break;
            }
            iRetries++;
            try {
	            // A sync share entry is looked up by the object's own UUID, parent UUID and share
	            // entry; objectID is not used then.
	            if (efsObject != null && efsObject.isSyncShareObject() && efsObject.getSyncShareEntry() != null) {
	            	objResult = objTrunx.listObjectInfoForSyncShare(efsObject.getObjectUUID().getGuid(), efsObject.getParentUUID().getGuid(), efsObject.getSyncShareEntry());
	            } else {
	            	objResult = objTrunx.listObjectInfoExtended(objectID);
	            }
            } catch (AxisFault e) {
            	reAuthenticate();
            	continue;
            }

            // localContainer is still null here, since every pass that reaches this line ends the
            // loop.
            EFSObject temp = new EFSObject(this, localContainer);

            //Set UUID
            temp.setObjectUUID(objResult.getGObjID().getGuid());
            //Set name
            temp.setObjectName(objResult.getStrObjName());
            byte[] buf = new byte[1000];
            DataHandler dataHandler = objResult.getBFileName();
            if (dataHandler != null) {
            	try {
	            	// Only one read is taken, so at most 1000 bytes of the name are used. An empty
	            	// stream returns -1, the String constructor then throws, and the plain name
	            	// set above stays.
	            	int bytesActuallyRead = dataHandler.getDataSource().getInputStream().read(buf);
	                String fileName = new String(buf, 0, bytesActuallyRead, "UTF-8");

	                // The UTF-8 file name, when sent, replaces the plain object name
	            	temp.setObjectName(fileName);
            	} catch (Exception e) {
            		e.printStackTrace();
            	}
            }
            //Set object State
            temp.setObjectState(objResult.getIObjState());
            //Set object Type
            temp.setObjectType(objResult.getIObjType());

            temp.setParentUUID(objResult.getGParID().getGuid());
            temp.setUndeleteParentUUID(objResult.getGParID().getGuid());
            // Type 0 is the root: name and path become "/" even if a file name was read above.
            if (temp.getObjectType() == 0) {
                temp.setObjectName("/");
                temp.setObjectPath("/");
            }

            temp.setSizePlainBytes(objResult.getLSizeB());

            try {
	            //Setup dates as needed
	            temp.setCreateDate(objResult.getDtCreated());
	            temp.setLastAccessedDate(objResult.getDtCreated());
	            temp.setLastModifiedDate(objResult.getDtChanged());
            } catch (Exception e) {
            	e.printStackTrace();
            }

            localContainer = new EFSObjectContainer(100);
            localContainer.updateTree(temp);
            localContainer.put(temp.getObjectUUID().getGuid(), temp);
            bTryAgain = false;
        }
        if (localContainer == null) {
            throw new Exception("ListObjectInfo error = " + methodDetail);
        }

        return localContainer;
    }

    /**
     * Performs the ListTrash command
     *
     * @param efsObject  Object to perform ListTrash on
     */
    public EFSObjectContainer listTrash(EFSObject efsObject) throws Exception {
        // Returns null for a null object, and also when every try fails, without throwing.
        boolean bTryAgain = true;
        int iRetries = 0;

        String methodResult = null;
        String methodDetail = null;
        EFSObjectContainer efsObjectContainer = null;
        TrunxStub.Guid objectID = null;

        if (efsObject == null) {
        	return null;
        }

        objectID = efsObject.getObjectUUID();
        TrunxStub.ListResult objResult = null;
        while (bTryAgain) {
            if (iRetries > ThreadXData.MAX_CONNECTION_RETRIES)
                break;
            iRetries++;
            try {
                objResult = objTrunx.plistTrash(objectID.getGuid());
            } catch (AxisFault e) {
            	reAuthenticate();
            	continue;
            }
            methodResult = objResult.getResult().getValue();
            if (methodResult.equals(TrunxStub.MethodResults._Success)) {
                methodDetail = objResult.getDetail().getValue();
                efsObjectContainer = parseListResult(efsObject, objResult);
                bTryAgain = false;
            } else {
                methodDetail = objResult.getDetail().getValue();
                strErrMsg = new String("Unexpected login error.  Please try again.");
                Util.debug("List ResultObject error = " + methodDetail);
                if (TrunxStub.Details._GenericSessionDNE.equals(methodDetail)) {
                	reAuthenticate();
                }
            }
        }

        return efsObjectContainer;
    }

    /**
     * Performs the EmptyTrash command
     *
     */
    public boolean emptyTrash() throws Exception {
    	// Running out of tries returns false rather than throwing.
    	boolean retVal = false;
        boolean bTryAgain = true;
        int iRetries = 0;

        String methodResult = null;
        String methodDetail = null;

        TrunxStub.ResultObject objResult = null;
        while (bTryAgain) {
            if (iRetries > ThreadXData.MAX_CONNECTION_RETRIES)
                break;
            iRetries++;
            try {
            	objResult = objTrunx.emptyTrash();
            } catch (AxisFault e) {
            	reAuthenticate();
            	continue;
            }
            methodResult = objResult.getMethodResult().getValue();
            if (methodResult.equals(TrunxStub.MethodResults._Success)) {
                bTryAgain = false;
            	retVal = true;
            } else {
                methodDetail = objResult.getMethodDetail().getValue();
                strErrMsg = new String("Unexpected login error.  Please try again.");
                Util.debug("List ResultObject error = " + methodDetail);
                if (TrunxStub.MethodDetails._GenericSessionDNE.equals(methodDetail)) {
                	reAuthenticate();
                }
            }
        }

        return retVal;
    }

    /**
     * Performs a ListVersions command.
     *
     * @param efsObject object to perform ListVersions on
     */
    public EFSObjectContainer listVersions(EFSObject efsObject) throws Exception {
        boolean bTryAgain = true;
        int iRetries = 0;

        String methodResult = null;
        String methodDetail = null;
        String xmlString = "";
        Document xmlDataSet = null;
        EFSObjectContainer versionsContainer = null;
        TrunxStub.Guid objectID = null;

        // Returns null for a null object or when the tries run out.
        if (efsObject == null) {
        	return versionsContainer;
        }

        objectID = efsObject.getObjectUUID();

        TrunxStub.ResultObject objResult = null;
        while (bTryAgain) {
            if (iRetries > ThreadXData.MAX_CONNECTION_RETRIES)
                break;
            iRetries++;
            try {
                objResult = objTrunx.listVersions(objectID.getGuid());
            } catch (AxisFault e) {
            	reAuthenticate();
            	continue;
            }
            methodResult = objResult.getMethodResult().getValue();
            if (methodResult.equals(TrunxStub.MethodResults._Success)) {
                methodDetail = objResult.getMethodDetail().getValue();

                // An empty tree returns null straight away, before the last-list time is stamped.
                if (TrunxStub.MethodDetails._ListEmptyTree.equals(methodDetail)) {
                    return null;
                }

                OMAbstractFactory.getOMFactory();
                OMElement messageElement = objResult.getDs().getExtraElement();
                Iterator iterator = messageElement.getChildren();

                // There are multiple elements; the one following an element
                // naming versions holds the data.
                int i = 0;
                String element = null;
                while (iterator.hasNext()) {
                    element = iterator.next().toString();
                    if (element.indexOf("versions") != -1) {
                        // This next() takes the following child, which is then not scanned itself.
                        // A match on the last child makes next() throw NoSuchElementException.
                        xmlString = xmlString.concat(iterator.next().toString());
                    }
                    i++;
                }

                // parse response
                xmlDataSet = Util.getDocument(xmlString);
                if (xmlDataSet == null) {
                    xmlDataSet = Util.getDocumentWithSpecialChar(xmlString);
                }
                versionsContainer = EFSObject.parseXML(this, versionsContainer, xmlDataSet);

                if (efsObject != null) {
                    efsObject.setLastList(System.currentTimeMillis());
                }
                Util.debug(" ListVersions result \n " + versionsContainer);
                bTryAgain = false;
            } else {
                methodDetail = objResult.getMethodDetail().getValue();
                strErrMsg = new String("Unexpected login error.  Please try again.");
                Util.debug("List ResultObject error = " + methodDetail);
                if (TrunxStub.MethodDetails._GenericSessionDNE.equals(methodDetail)) {
                	reAuthenticate();
                }
            }
        }

        return versionsContainer;
    }


    /**
     * Authenticates again with the stored credentials to get a new session.
     * Returns true if it worked, false otherwise.
     */
    public synchronized boolean reAuthenticate() throws Exception {

    	//Only the new session matters here, not the result.
    	String result = null;
        // Synchronized so concurrent retry loops re-authenticate one at a time.
        boolean bTryAgain = true;
        int iRetries = 0;

        while (bTryAgain) {
    		//Check the retries against the maximum
    		if (iRetries++ > ThreadXData.MAX_CONNECTION_RETRIES) {
    			break;
    		}
    		try {
    			Util.message("Retrying to authenticating " + iRetries);
    			// strDisplay_Name goes where the other logins pass the email;
    			// confirmSignedAuthCredentials builds its name part from the same field.
    			result = AuthUserViaWS("Test", strDisplay_Name, strUser_HashPassword, true);
    			// if this works, lets get out of here !!
    			if (result != null) {
    				bTryAgain = false;
    				Util.message("Successful Retrying to authenticating " + iRetries);
    				break;
    			}
    			// Each pass moves the counter in the check above, and a null result moves it once
    			// more here. With a limit of 3, null results allow only 2 calls. An AxisFault
    			// moves it once per call and is rethrown from the fourth call.
    			iRetries++;
    		} catch (InterruptedException e) {
    			// just continue execution.
    			Util.message ("Trying to reauthenticating .....");
    		} catch (AxisFault e) {
    			if (iRetries > ThreadXData.MAX_CONNECTION_RETRIES) {
    				throw e;
    			}
    		}
    	}
    	if (result == null) {
    		return false;
    	} else {
    		return true;
    	}
    }

    /**
	 * Attempt to log the user in by performing an authentication. This is the first step in
     * doing anything by the SOAP client with trunx.
	 *
	 * @param gGuidHolder		handle returned on success; when null, a failed auth throws
	 * @param strEmailName		should be email name if the password is being entered
	 * @param strPassword		should be the password or hash depending on isPasswordHashed
	 * @param isPasswordHashed	if authenticating automatically at startup, the password is already hashed
	 * @return                  the gGuidHolder passed in, or null if user is not authenticated
	 */
	public String SignedAuth(String gGuidHolder, String strEmailName, String strPassword, boolean isPasswordHashed) throws Exception {
		boolean bTryAgain = true;
		int iRetries = 0;

		String methodResult = null;
		String methodDetail = null;

		TrunxStub.SignedAuthCredentials objAuth = new TrunxStub.SignedAuthCredentials();

		//Produce the Product Code
		UUID productUUID = UUID.fromString(productString);
		TrunxStub.ProductCode pcode = new TrunxStub.ProductCode();
		pcode.setVersion(ThreadXData.VERSION);

		TrunxStub.Guid productGuid = new TrunxStub.Guid();
		productGuid.setGuid(productUUID.toString());
		pcode.setGProductCode(productGuid );

		DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

		// Current time in UTC
		Calendar dtNow = Calendar.getInstance();
		dtNow = Util.getUTCTime(dtNow);
		Date date = dtNow.getTime();

		String strHashPassword = "";
		objAuth.setEmail(strEmailName);
        if (isPasswordHashed) {
            // We should be executing this in case of Reauthentication,
            // the given value is the hash and the password is the stored one.
            strHashPassword = new String(strPassword);
            // From here on strPassword holds the stored plain password, so initialize receives
            // that and not the hash.
            strPassword = this.strUser_Password;
        } else {
            //Hash the password
            strHashPassword = EncryptPswd(strPassword);
        }

        // Create the payload
        String plainPayload = strEmailName + '|' + strHashPassword + '|' + dateFormat.format(date);

        byte[] keyBytes = strHashPassword.getBytes("UTF-8");

        // Get a hmac-sha-1 key from the raw key bytes
        SecretKeySpec key = new SecretKeySpec(keyBytes, "HmacSHA1");

        // Get a hmac-sha-1 Mac generator and set its key to the provided key
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(key);

        // compute the hmac on input data bytes and base64 encode
        byte[] bPayload = mac.doFinal(plainPayload.getBytes("UTF-8"));
        String payload = Base64.encodeBytes(bPayload);

        // Call the URL Encoder
        payload = URLEncoder.encode(payload, "UTF-8");
        // Upper-casing comes after URL encoding, so the escapes and the Base64 letters all end up
        // in capitals. confirmSignedAuthCredentials repeats encode then upper-case in this order,
        // or the payloads would not match.
        payload = payload.toUpperCase();

        // Setup the Parameters
		objAuth.setPayload(payload);
		// The salt is the same Date formatted the same way as in the payload, so a verifier such
		// as confirmSignedAuthCredentials can rebuild the plain text from it. The two format
		// patterns must stay identical.
		objAuth.setSalt(dateFormat.format(date));
		objAuth.setCode(pcode);

		//only one try for a login with a plain password
		int maxRetries = ThreadXData.MAX_AUTH_RETRIES;
		if (!isPasswordHashed)
			maxRetries = 1;

		// Retry in case we are having a network issue
		while (bTryAgain) {
			// This applies to both modes. When the connection limit is 1, two failed calls bring
			// the counter to 2 and null is returned, so even a stored-hash login can give up.
			if (ThreadXData.MAX_CONNECTION_RETRIES == 1) {
		        //...and we only wanted to try one time, give up
			    if (iRetries > ThreadXData.MAX_CONNECTION_RETRIES) {
			        return null;
			    }
			}

			// A typed password gets exactly one call: the first failure sets the counter to 1 and
			// ends the login with "Connection Error". A stored hash never gives up here; it waits
			// and tries again without limit.
			if (iRetries >= maxRetries) {
				//If this is a regular call, setAuthResult to "Connection Error" and get outta here
				if (!isPasswordHashed) {
					setAuthResult("Connection Error");
					return null;
				}
				//Otherwise we are going to sit here until the relay opens up again
				try {
					//Set connection problem flags for the application to know about
					connectionProblems = true;
					//Every MAX_AUTH_RETRIES tries reset the soap connection
					if (iRetries%ThreadXData.MAX_AUTH_RETRIES == 0) {
    					// With a MAX_AUTH_RETRIES of 5, for example, the connection is reset when
    					// the counter reaches 5, 10, 15 and so on, with a 3 second pause before
    					// every call.
    					objTrunx.initializeSoap();
				    }
					//Sleep for 3 seconds
					Thread.sleep(3000);
					//Keep the retry counter from growing without bound
					if (iRetries > 10000) {
						// Resetting to MAX_AUTH_RETRIES keeps the counter clear of int overflow.
						// It also leaves the counter at or above maxRetries, so the loop stays in
						// waiting mode.
						iRetries = ThreadXData.MAX_AUTH_RETRIES;
					}
				} catch(Exception ex) {
					ex.printStackTrace();
				}
			}
			TrunxStub.ResultObject objResult = null;
			try {
			    //Here is where we actually call Trunx and put our result
			    //into objResult (authResultObject)
				objResult = objTrunx.SignedAuth(objAuth);
			} catch (Exception ex) {
				// May be an issue with the Trunx/relay connection; the
				// trunx object resets itself after a number of retries.
				ex.printStackTrace();
				iRetries++;
				continue;
			}

			//Here we are actually reading the information from the authResultObject
			methodResult = objResult.getMethodResult().getValue();
			methodDetail = objResult.getMethodDetail().getValue();

			if (methodResult.equals(TrunxStub.MethodResults._Success)) {
			    //set the status flag to success
				setAuthResult(TrunxStub.MethodResults._Success);
				//set our go flag to false, since we totally succeeded
				bTryAgain = false;
				//Set our guid holder to the user id so we can look them up....
				this.gGuidHolder = objResult.getGUserID().getGuid();
				//Call initialize (init will allow the user to run transactions without further auths,
				//but it also sets the user info (sessionID, email, name....etc)
                initialize(objResult.getGSessionID().getGuid(), strPassword, strHashPassword,
                        objResult.getEmail(), strEmailName);

				if (TrunxStub.MethodDetails._AuthCurrent.equals(methodDetail)) {
					setAuthResult(TrunxStub.MethodDetails._AuthCurrent);
				} else if (TrunxStub.MethodDetails._AuthUpgradeOption.equals(methodDetail)) {
					setAuthResult(TrunxStub.MethodDetails._AuthUpgradeOption);
				} else if (TrunxStub.MethodDetails._AuthUpgradeForce.equals(methodDetail)) {
					setAuthResult(TrunxStub.MethodDetails._AuthUpgradeForce);
				} else {
					// Any other detail on success is reported as current.
					setAuthResult(TrunxStub.MethodDetails._AuthCurrent);
				}
				// Returns the parameter, which shadows the field; the user ID sent back by the
				// server is stored only in this.gGuidHolder.
				return gGuidHolder;
			} else {
				Util.error("Auth ResultObject error = " + strErrMsg);

				// A GenericSessionDNE counts as a failed try and calls again with the same
				// credentials, including the same timestamp.
				if (TrunxStub.MethodDetails._GenericSessionDNE.equals(methodDetail)) {
					iRetries++;
					continue;
				} else if (TrunxStub.MethodDetails._AuthEmailOrUserNotFound.equals(methodDetail)) {
					setAuthResult(TrunxStub.MethodDetails._AuthEmailOrUserNotFound);
				} else if (TrunxStub.MethodDetails._AuthIncorrectPassword.equals(methodDetail)) {
					setAuthResult(TrunxStub.MethodDetails._AuthIncorrectPassword);
				} else if (TrunxStub.MethodDetails._GenericDbException.equals(methodDetail)) {
					setAuthResult("Connection Error");
				} else {
					setAuthResult(methodDetail);
				}

				// && binds tighter than ||, so the too-many-attempts case needs both
				// GenericSessionNotAuth and that exact message. These details break to the block
				// after the loop: a stored-hash login then blocks forever, and a typed-password
				// login records the detail and returns null.
				if (TrunxStub.MethodDetails._AuthEmailOrUserNotFound.equals(methodDetail) ||
				    TrunxStub.MethodDetails._AuthExpiredPromo.equals(methodDetail) ||
				    TrunxStub.MethodDetails._AuthIncorrectPassword.equals(methodDetail) ||
					TrunxStub.MethodDetails._AuthCancelledByUser.equals(methodDetail) ||
				    TrunxStub.MethodDetails._AuthCancelledByEDV.equals(methodDetail) ||
				    TrunxStub.MethodDetails._AuthSuspendedBillingEDV.equals(methodDetail)
				    // User account has been disabled due to too many bad login attempts.
				 || TrunxStub.MethodDetails._GenericSessionNotAuth.equals(methodDetail) &&
				    objResult.getMessage().equals("AUTH_REJECTED_TOO_MANY_ATTEMPTS")) {
					break;
				} else {
					bTryAgain = false;
					// gGuidHolder here is the parameter. A caller that passes null gets an
					// exception for any other failure detail; any other caller gets null.
					if (gGuidHolder == null) {
						throw new Exception("Authentication error = " + methodDetail);
					}
					return null;
				}
			}
		}

		// Only the break above reaches this point. With a stored hash the thread then sleeps in 5
		// second steps and never returns.
		if (isPasswordHashed) {
		    // With a stored hash, block here instead of returning
			while(true) {
				Thread.sleep(5000);
			}
		} else {
			setAuthResult(methodDetail);
		}

		return null;
	}

    /**
     * Builds the SignedAuthCredentials for this instance's user.
     *
     * @return SignedAuthCredentials object for this user, or null on error
     */
	public TrunxStub.SignedAuthCredentials getSignedAuthCredentials() {

	    // Builds the same payload as SignedAuth with a stored hash, but from strUser_Email and
	    // strUser_HashPassword, once, and without calling the server. Any exception, for instance
	    // a productString that is not a UUID, gives null.
	    try {
	        TrunxStub.SignedAuthCredentials objAuth = new TrunxStub.SignedAuthCredentials();

	        //Produce the Product Code
	        UUID productUUID = UUID.fromString(productString);
	        TrunxStub.ProductCode pcode = new TrunxStub.ProductCode();
	        pcode.setVersion(ThreadXData.VERSION);
	        TrunxStub.Guid productGuid = new TrunxStub.Guid();
	        productGuid.setGuid(productUUID.toString());
	        pcode.setGProductCode(productGuid);
	        DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

	        // Current time in UTC
	        Calendar dtNow = Calendar.getInstance();
	        dtNow = Util.getUTCTime(dtNow);
	        Date date = dtNow.getTime();

	        String strHashPassword = "";
	        objAuth.setEmail(strUser_Email);

	        strHashPassword = new String(strUser_HashPassword);

	        // Create the payload
	        String plainPayload = strUser_Email + '|' + strHashPassword + '|' + dateFormat.format(date);

	        byte[] keyBytes = strHashPassword.getBytes("UTF-8");

	        // Get a hmac-sha-1 key from the raw key bytes
	        SecretKeySpec key = new SecretKeySpec(keyBytes, "HmacSHA1");

	        // Get a hmac-sha-1 Mac generator and set its key to the provided key
	        Mac mac = Mac.getInstance("HmacSHA1");
	        mac.init(key);

	        // compute the hmac on input data bytes and base64 encode
	        byte[] bPayload = mac.doFinal(plainPayload.getBytes("UTF-8"));
	        String payload = Base64.encodeBytes(bPayload);

	        // Call the URL Encoder
	        payload = URLEncoder.encode(payload, "UTF-8");
	        payload = payload.toUpperCase();

            // Setup the Parameters
            objAuth.setPayload(payload);
            objAuth.setSalt(dateFormat.format(date));
            objAuth.setCode(pcode);

            return objAuth;
	    } catch (Exception ex) {
	        ex.printStackTrace();
	        return null;
	    }
	}

	/**
     * Checks a signed auth payload against one computed locally for this user.
     *
     * @param strPayload       payload to check
     * @param providedDateTime date and time the payload was signed with
     * @return true if the payloads match
     */
    public boolean confirmSignedAuthCredentials(String strPayload,
                                                String providedDateTime) {

        // The name part is strDisplay_Name, not strUser_Email, which matches payloads built with
        // the display name, as reAuthenticate sends it. Any exception, including a null
        // strPayload, returns false.
        try {
            //payload is the HMAC SHA-1 of [name]|[HashOfPassword]|[dateTime yyyy/MM/dd HH:mm:ss],
            //keyed with the password hash, base64 and URL encoded, then upper-cased
            String strHashPassword = new String(strUser_HashPassword);

            // Create the payload
            String plainPayload = strDisplay_Name + '|' + strHashPassword + '|' + providedDateTime;

            byte[] keyBytes = strHashPassword.getBytes("UTF-8");

            // Get a hmac-sha-1 key from the raw key bytes
            SecretKeySpec key = new SecretKeySpec(keyBytes, "HmacSHA1");

            // Get a hmac-sha-1 Mac generator and set its key to the provided key
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(key);

            // compute the hmac on input data bytes and base64 encode
            byte[] bPayload = mac.doFinal(plainPayload.getBytes("UTF-8"));
            String locallyGeneratePayload = Base64.encodeBytes(bPayload);

            // Call the URL Encoder
            locallyGeneratePayload = URLEncoder.encode(locallyGeneratePayload, "UTF-8");
            locallyGeneratePayload = locallyGeneratePayload.toUpperCase();

            // This is plain string equality, so providedDateTime must be exactly the yyyy/MM/dd
            // HH:mm:ss text that was signed.
            if (!strPayload.equals(locallyGeneratePayload)) {
                return false;
            }
            return true;

        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

}
