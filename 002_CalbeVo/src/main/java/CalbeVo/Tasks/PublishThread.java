/*
 * Publishes an EFS object, given by its ID, on a background thread through a Publisher. It also
 * offers a second path that fetches restore details from the sharing service into a PublishObject,
 * then loads its payload and uploads it. The constructor takes the explorer and its sharing
 * interface from the task manager for that second path; run uses neither. Failures in run are
 * logged and printed, not rethrown.
 */
package CalbeVo.Tasks;

import RenlaRen.Core.Explorer;
import RenlaRen.Core.MetaTrunxInterface;
import RenlaRen.Core.Publisher;
import RenlaRen.Core.SharingInterface;
import RenlaRen.Core.Util;
import RenlaRen.DataSet.PublishObject;

import CalbeVo.TaskManager;

import com.renlaren.meta.ese.TrunxStub;
import com.renlaren.svc.ese.SharingStub;

import java.io.ByteArrayInputStream;
import java.io.File;

public class PublishThread extends Thread {

	private File targetFileLocation = null;
	private Explorer trunkExplorer;
	private SharingInterface sharingInterface;
	private String publishObjectID;
	private TaskManager taskManager;

	/**
	 * The explorer and sharing interface are looked up here, once, and kept for getEFSObject.
	 */
	public PublishThread(TaskManager manager, String objectID, File targetFileLocation) {

		this.targetFileLocation = targetFileLocation;
			
		taskManager = manager;
		trunkExplorer = taskManager.getTrunkExplorer();
		sharingInterface = trunkExplorer.getSharingInterface();

		publishObjectID = objectID;

	}

	public void run(){
		try{

			Publisher publisher = new Publisher();
			boolean result = publisher.initialize();
			// The object is published only when initialize reports success; a false result ends
			// the thread without any message.
			if(result){
				publisher.publishEFSObject(publishObjectID);
			}
			
		}catch(Exception e){
			Util.debug("\nPublish failed: " + publishObjectID + " " + e);
			RenlaRen.WebDav.Util.Util.debugException(e);
			e.printStackTrace();
		}
	}
	
	/**
	 * Copies the recipe's crypto and token methods, the get and put strings, the passphrase and
	 * the first 32 key bytes into a PublishObject, then fetches its payload and uploads it. A null
	 * response does nothing.
	 */
	public void getEFSObject(File targetFileLocation) throws Exception{
    	TrunxStub.ResultObject objResult = null;
		try{
			try{
				SharingStub.ListRestoreResponse listRestoreResponse = sharingInterface.handleListRestoreInfo(publishObjectID);
				if(listRestoreResponse != null){
					PublishObject publishObject = new PublishObject();
					
					publishObject.setCryptoMethod(listRestoreResponse.getRecipe().getCryptoMethod().toString());
					publishObject.setTokenMethod(listRestoreResponse.getRecipe().getTokenMethod().toString());
					publishObject.setStrGetString(listRestoreResponse.getStrGetString());
					publishObject.setStrPutString(listRestoreResponse.getStrPutString());
					publishObject.setStrPassphrase(listRestoreResponse.getStrPassphrase());
					
					listRestoreResponse.getBKey();
					byte[] bEncHashKey = new byte[32];
					ByteArrayInputStream byteInputStream = (ByteArrayInputStream)listRestoreResponse.getBKey().getContent();
					// On a ByteArrayInputStream one read copies as many bytes as are left, up to
					// 32, so a shorter key leaves the tail of the array zero.
					byteInputStream.read(bEncHashKey);
					
					Util.printHex(bEncHashKey);
					publishObject.setBEncHashKey(bEncHashKey);
					
					Publisher publisher = new Publisher();
					publisher.getObjectPayload(publishObject);
					publisher.uploadFileToS3(publishObject);

				}
			} catch(Exception e){
				objResult = null;
			}
		}catch(Exception e){
			throw e;
		}
	}
	
	/**
	 * Checks File fields for invalid characters for different OS's
	 */
	private File validateFileName(File targetFile) {

		// Replaces each of / \ * ? " < > | with an underscore. A colon becomes "-drive" when
		// hostType is below 2000, giving for example "C-drive" from "C:"; on other hosts it
		// becomes an underscore.
		try{
			File parentFile = targetFile.getParentFile();
			String origName = targetFile.getName();
			String fileName = targetFile.getName();
			//'*', '<', '>', '?', '/', '\', ... and ':' 
			if(fileName.indexOf("/") != -1){
				fileName = fileName.replace("/", "_");
			}
			if(fileName.indexOf("\\") != -1){
				fileName = fileName.replace("\\", "_");
			}
			if(fileName.indexOf(":") != -1){
				if(MetaTrunxInterface.hostType < 2000) {
					fileName = fileName.replaceAll(":", "-drive");
				}
				else {
					fileName = fileName.replace(":", "_");				

				}
			}
			if(fileName.indexOf("*") != -1){
				fileName = fileName.replace("*", "_");
			}
			if(fileName.indexOf("?") != -1){
				fileName = fileName.replace("?", "_");
			}
			if(fileName.indexOf("\"") != -1){
				fileName = fileName.replace("\"", "_");
			}
			if(fileName.indexOf("<") != -1){
				fileName = fileName.replace("<", "_");
			}
			if(fileName.indexOf(">") != -1){
				fileName = fileName.replace(">", "_");
			}
			if(fileName.indexOf("|") != -1){
				fileName = fileName.replace("|", "_");
			}

			// A name with no parent makes getAbsolutePath throw on null. The catch below then
			// returns targetFile unchanged.
			if(origName.equals(fileName)){
				return targetFile;
			}
			else{
				targetFile = new File(parentFile.getAbsolutePath() + File.separator + fileName);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return targetFile;
	}

}
