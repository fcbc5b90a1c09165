package com.belrania.net;

public interface IKxmlEventListener {
	public void onStartTag(KXmlParser parser);
	public void onEndTag(KXmlParser parser);
	public void onError();
}
