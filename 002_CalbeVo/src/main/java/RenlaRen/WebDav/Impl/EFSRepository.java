package RenlaRen.WebDav.Impl;

import RenlaRen.WebDav.EFSLog;
import RenlaRen.WebDav.WebDavService;

import java.io.IOException;

// =================================================================================================================================================
/**
 * EFS repository implementation.
*/

/**
 * The Class EFSRepository.
 */
public class EFSRepository 
{
    
    /** The efs interface. */
    private EFSInterface efsInterface =  null;
        
    /** The web dav. */
    private WebDavService webDav = null;
        
    /** The _log. */
    private EFSLog _log = null;
    
    /** The is authorized. */
    private boolean isAuthorized = false;
    
    /**
     * Leaves the WebDAV service unset; setWebDav can supply it later.
     */
    public EFSRepository () {
    	
    }
    
    public EFSRepository (WebDavService webdav) {
    	this.webDav = webdav;
    }
        
    /**
     * Gets the log.
     *
     * @return the log
     */
    public EFSLog getLog() 
    {
        return _log;
    }

    /**
     * this method is called by many different method to catch if repository is available or not
     *
     * @return true, if is available
    */
    public boolean isAvailable() 
    {
        // TODO : check if repository is really available
        return true;
    }

    /**
     * Delete object.
     *
     * @param resource the resource
     * @throws IOException Signals that an I/O exception has occurred.
    */
    public void deleteObject(EFSUrlName resource) throws IOException 
    {
    	// Goes through getEFSInterface, so setEFSInterface or authorize must have run before a
    	// delete.
    	EFSInterface efsInterface = getEFSInterface();	
    	efsInterface.deleteEFSObject(resource);
    }

    /**
     * checks if this object (may be resource or folder) exists in the repository. the url is most frequently the url of an resource
     * so the esiest way to figure out if this object exists or not is to check if the parent is a folder and has a child called
     * like this. if the url (object) is a folder or root-folder, it will be analyzed in other methods.
     *
     * @param resource the resource
     * @return true, if successful
     * @throws IOException Signals that an I/O exception has occurred.
    */
    public boolean objectExists(EFSUrlName resource) throws IOException 
    {
        // if resource is root, return true
        if (resource.isRoot())
        {
            // The root is reported as existing without asking the interface, so this answer holds
            // even before an interface is set.
            return true;
        }
                   
        return efsInterface.objectExists(resource);
    }

    /**
     * Checks if is folder.
     *
     * @param resource the resource
     * @return true, if is folder
    */
    public boolean isFolder(EFSUrlName resource) 
    {
        // if its root, then return true
        if (resource.isRoot())
        {
            // The root always counts as a folder. Every other path is decided by the interface.
            return true;
        }        
        return efsInterface.isFolder(resource);
    }

    /**
     * Creates a folder in the repository at the specified url.
     *
     * @param uri the uri
     * @return the eFS generic object
     * @throws IOException Signals that an I/O exception has occurred.
    */
    public EFSGenericObject createFolder(EFSUrlName uri) throws IOException 
    {
        // The folder is created in the backend first. The returned object only wraps the url.
        efsInterface.createFolder(uri);
        return createResource(uri);
    }

    /**
     * Creates a resource object for the specified url. This does not mean that the resource is already saved in the repository.
     *
     * @param uri the uri
     * @return the eFS generic object
     * @throws IOException Signals that an I/O exception has occurred.
    */
    public EFSGenericObject createResource(EFSUrlName uri) throws IOException 
    {
        // Only builds a wrapper bound to this repository; nothing is read or written in the
        // backend here.
        return new EFSGenericObject(uri, this);
    }

    /**
     * Gets the folder.
     *
     * @param uri the uri
     * @return the folder
     * @throws IOException Signals that an I/O exception has occurred.
    */
    public EFSGenericObject getFolder(EFSUrlName uri) throws IOException 
    {
        // Same as createResource. Whether the url is a folder is decided by callers through
        // isFolder.
        return createResource(uri);
    }

    /**
     * Gets the resource.
     *
     * @param uri the uri
     * @return the resource
     * @throws IOException Signals that an I/O exception has occurred.
    */
    public EFSGenericObject getResource(EFSUrlName uri) throws IOException 
    {
        return createResource(uri);
    }

    /**
     * Copy.
     *
     * @param source the source
     * @param destination the destination
     * @throws IOException Signals that an I/O exception has occurred.
    */
    public void copy(EFSUrlName source, EFSUrlName destination) throws IOException 
    {                
        // The kind of the source decides the destination. A folder destination is created in the
        // backend before its children are copied. A resource destination is only wrapped, and
        // copyResource then writes its content.
        if (isFolder(source)) {           
            EFSGenericObject src = 
                getFolder(source);
            EFSGenericObject dest = 
                createFolder(destination);
            copyDirectory(src, dest);
        } else {
            EFSGenericObject src = 
                getResource(source);
            EFSGenericObject dest = 
                createResource(destination);
            copyResource(src, dest);
        }    
    }

    /**
     * Copy directory.
     *
     * @param src the src
     * @param dest the dest
     * @throws IOException Signals that an I/O exception has occurred.
    */
    private void copyDirectory(EFSGenericObject src, EFSGenericObject dest) throws IOException 
    {
        // A null child list means there is nothing to copy, and the already created destination
        // folder stays empty.
        EFSUrlName[] children = src.getChildrenUris();
        
        if (children == null) {
            return;
        }
        
        for(int i = 0;i < children.length;i++) {
            EFSUrlName uri = children[i];
            
            // Each child is checked again. Nested folders recurse, so the recursion depth equals
            // the nesting depth of the source tree.
            if (isFolder(uri)) {
                EFSGenericObject s = getFolder(uri);
                EFSGenericObject d = dest.createFolder(s);
                copyDirectory(s,d);
            } else {
                EFSGenericObject s = getResource(uri);
                EFSGenericObject d = dest.createResource(s);
                copyResource(s,d);
            }
        }
    }

    /**
     * Copy resource.
     *
     * @param src the src
     * @param dest the dest
     * @throws IOException Signals that an I/O exception has occurred.
    */
    private void copyResource(EFSGenericObject src, EFSGenericObject dest) throws IOException 
    {
        // Content, content type and length are handed over together in a single call.
        dest.setResourceContent(src.getContent(), 
                                src.getContentType(), 
                                src.getLength());
    }

    /**
     * Move.
     *
     * @param sourceUrl the source url
     * @param destinationUrl the destination url
     * @throws IOException Signals that an I/O exception has occurred.
    */
    public void move(EFSUrlName sourceUrl, EFSUrlName destinationUrl) throws IOException 
    {
        EFSGenericObject sourceGObject = null;
        EFSGenericObject destinationGObject = null;
        
        // Both urls are only wrapped here and the backend performs the move. Unlike copy, no
        // destination folder is created first.
        if (isFolder(sourceUrl)) {           
            sourceGObject = 
                getFolder(sourceUrl);
            destinationGObject = 
                getFolder(destinationUrl);
        } else {
        	sourceGObject = 
                getResource(sourceUrl);
        	destinationGObject = 
                getResource(destinationUrl);
        }    
        
        EFSInterface efsInterface = getEFSInterface();	
    	efsInterface.moveEFSObject(sourceGObject, destinationGObject);
    }

	public EFSInterface getEFSInterface() {
		return efsInterface;
	}

	public void setEFSInterface(EFSInterface efsInterface) {
		this.efsInterface = efsInterface;
	}

	/**
	 * @return the isAuthorized
	 */
	public boolean isAuthorized() {
		// The flag belongs to this repository instance only.
		return isAuthorized;
	}

	/**
	 * @param isAuthorized the isAuthorized to set
	 */
	public void setAuthorized(boolean isAuthorized) {
		this.isAuthorized = isAuthorized;
	}

	/**
	 * @param user the user name
	 * @param password the password
	 * @return true, if a session was obtained
	 */
	public boolean authorize(String user, String password) {
		// Every call replaces the current interface, even when this login then fails.
		this.efsInterface = new EFSInterface();
		this.efsInterface.initialize(user, password, this);
		
		// A missing session ID means the login failed. The flag is then left as it was.
		if (this.efsInterface == null || this.efsInterface.getSessionID() == null) {
			return false;
		}
		
		this.setAuthorized(true);
		// Load the root folder, so that requests on it work before any client listing
		this.efsInterface.list(new EFSUrlName("/", "/", false, false));
		return true;
	}

	/**
	 * @return the result of the interface logout
	 */
	public boolean logout() {	
		// The flag is cleared before logging out, so it reads false even if the interface logout
		// reports failure.
		this.setAuthorized(false);
		return this.efsInterface.logout();
	}

	/**
	 * @return the webDav
	 */
	public WebDavService getWebDav() {
		return webDav;
	}

	/**
	 * @param webDav the webDav to set
	 */
	public void setWebDav(WebDavService webDav) {
		this.webDav = webDav;
	}
    
}
