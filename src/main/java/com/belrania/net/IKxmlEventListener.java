/*
 * Callbacks a KXmlParser walk fires for start tags, end tags and errors.
 */
package com.belrania.net;

import org.kxml2.io.KXmlParser;

public interface IKxmlEventListener {
	public void onStartTag(KXmlParser parser);
	public void onEndTag(KXmlParser parser);
	public void onError();
}
