/*
 * Builds an XML document as text in a StringBuffer. The constructor writes the declaration and an
 * opening root tag that declares the DAV: namespace and the b prefix. The element methods append
 * tags in call order, finish closes the root, and getData returns the text so far. With namespaces
 * on, plain tags get the D: prefix; with them off, tags are unprefixed and the root declares a
 * default namespace. Names and values are appended as given, with no escaping.
 */
package RenlaRen.WebDav.Util;

public class XMLWriter {

    //
    // Variables
    //
    protected StringBuffer buffer = new StringBuffer();
    private String _root;
    private String _xmlns0 = ":D";
    private String _xmlns = "D:";
    private String _xmlns1 = "lp1:";
    private String _xmlns2 = "Z:";


    //
    // Constructor
    //
    public XMLWriter(String root, boolean enableNameSpaces) {
        _root = root;

        // Only these three prefixes are cleared; _xmlns2 keeps its value either way.
        if (!enableNameSpaces) {
            _xmlns0 = "";
            _xmlns = "";
            _xmlns1 = "";
        }

        buffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        // Example: with namespaces on, root "multistatus" opens as <D:multistatus xmlns:D="DAV:"
        // ...>; with them off, it opens as <multistatus xmlns="DAV:" ...>.
        buffer.append("<" + _xmlns);
        buffer.append(root);
        buffer.append(" xmlns" + _xmlns0 + "=\"");
        buffer.append("DAV:\"");
        buffer.append(" xmlns:b=\"urn:uuid:c2f41010-65b3-11d1-a29f-00aa00c14882/\"");
        buffer.append(">");
    }


    //
    // Method
    // 
    public String finish() {
        // Returns the root name rather than the document, so use getData for the text; anything
        // written after this lands outside the root.
        closing(_root);
        return _root;
    }

    /**
     * Get data.
     *
     * @return data
     */
    public String getData() {
        return buffer.toString();
    }


    /**
     * add property with value to xml
     */
    public void property(String name, String value) {
      opening(name);
      buffer.append(value);
      closing(name);
    }


    public void property(String name) {
    	empty(name);
    }

    public void opening(String name) {
        buffer.append("<" + _xmlns);
        buffer.append(name);
        buffer.append(">");
    }

    public void closing(String name) {
        buffer.append("</" + _xmlns);
        buffer.append(name);
        buffer.append(">");
    }

    /**
     * Never prefixed, even when namespaces are on.
     */
    public void empty(String name) {
        buffer.append("<");
        buffer.append(name);
        buffer.append("/>");
    }
    
    public void writeData(String data) {
        // The data is wrapped as it is, so it must not itself contain "]]>".
        buffer.append("<![CDATA[" + data + "]]>");
    }
    
    public void empty(String name, boolean use_xmlns1) {
    	if (use_xmlns1) {
    		buffer.append("<" + _xmlns1);
    	} else {
    		buffer.append("<");
    	}
        buffer.append(name);
        buffer.append("/>");
    }

    public void writeRawText(String rawText) {
        buffer.append(rawText);
    }
    
    /**
     * When use_xmlns1 is set, both tags use the lp1: prefix; with namespaces off that prefix is
     * empty unless set_xmlns1 has changed it.
     */
    public void property(String name, String value, boolean use_xmlns1) {
        if (use_xmlns1) {
            opening(name, get_xmlns1());
        } else {
            opening(name);
        }
        buffer.append(value);
        if (use_xmlns1) {
            closing(name, get_xmlns1());
        } else {
            closing(name);
        }
    }
    

	/**
	 * Writes the opening tag with a b:dt dateTime.tz attribute and then the value, but no closing
	 * tag, so the caller must append one, for example with closing(name).
	 */
	public void property(String name, String value, boolean use_xmlns1, boolean xdr) {
        buffer.append("<" + _xmlns);
        buffer.append(name);   
        buffer.append(" b:dt=\"dateTime.tz\"");
        buffer.append(">");
        buffer.append(value);
	}
	
    public void opening(String name, String xlmns) {
        buffer.append("<" + xlmns);
        buffer.append(name);
        buffer.append(">");
    }

    public void closing(String name, String xlmns) {
        buffer.append("</" + xlmns);
        buffer.append(name);
        buffer.append(">");
    }

	public String get_xmlns1() {
		return _xmlns1;
	}

	public void set_xmlns1(String _xmlns1) {
		this._xmlns1 = _xmlns1;
	}

	public String get_xmlns2() {
		return _xmlns2;
	}

	public void set_xmlns2(String _xmlns2) {
		this._xmlns2 = _xmlns2;
	}



}
