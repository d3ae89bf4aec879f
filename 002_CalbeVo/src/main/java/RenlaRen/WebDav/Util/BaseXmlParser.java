package RenlaRen.WebDav.Util;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that tracks the dotted path of element names without namespace prefixes, e.g.
 * "propfind.prop.getlastmodified", and passes each start element with that path on.
 */
public abstract class BaseXmlParser extends DefaultHandler {

	private String fullName = "";

	protected abstract void processStartElement(String elementName, String fullName, Attributes attributes);

	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		String name = localName != null && !localName.equals("") ? localName : qName.substring(qName.indexOf(':') + 1);
		fullName = fullName.equals("") ? name : fullName + "." + name;
		processStartElement(name, fullName, attributes);
	}

	public void endElement(String uri, String localName, String qName) {
		int index = fullName.lastIndexOf('.');
		fullName = index == -1 ? "" : fullName.substring(0, index);
	}
}
