/*
 * Calls HttpUrlConnectionLoader.postDataFromSelf directly and records which listener callback
 * runs. The first test expects the address written in the call to be sent to the server named by
 * haomesh.server; the second points that property at a closed port and expects exactly one
 * onError. The asserts follow the call directly, so the callbacks are expected to have run before
 * postDataFromSelf returns.
 */
package com.belrania.net;

import com.belrania.haomesh.entity.BaseInfo;
import com.belrania.stub.StubServer;

import org.junit.Test;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class HttpUrlConnectionLoaderTest {

	/**
	 * Callbacks are recorded in order, so "[complete]" means complete ran exactly once and no
	 * error callback ran.
	 */
	private final List<String> calls = new ArrayList<String>();
	private BaseInfo reply;

	private OnEntityLoadCompleteListener<BaseInfo> recorder() {
		return new OnEntityLoadCompleteListener<BaseInfo>() {
			public void onError() {
				calls.add("onError");
			}

			public void onError(BaseInfo entity) {
				calls.add("onError(entity)");
			}

			public void onEntityLoadComplete(BaseInfo entity) {
				calls.add("complete");
				reply = entity;
			}
		};
	}

	@Test
	public void theSettingSendsTheWrittenAddressToTheStubServer() throws Exception {
		StubServer server = StubServer.start();
		System.setProperty("haomesh.server", server.url());
		try {
			new HttpUrlConnectionLoader().postDataFromSelf("http://203.0.113.1:8018/WebServer/postlogin.ashx",
					"appkey=YOUR_APP_KEY&t=login&una=huzhousilk&pw=wrong", recorder());
		} finally {
			server.stop();
		}
		assertEquals("[complete]", calls.toString());
		// 201 is the server login's code for a wrong password, delivered through complete, not
		// onError.
		assertEquals("201", reply.code);
	}

	@Test
	public void noAnswerCallsOnErrorOnce() throws Exception {
		// Binding port 0 picks a free port; closing it leaves a port with nothing listening.
		ServerSocket closed = new ServerSocket(0);
		int port = closed.getLocalPort();
		closed.close();
		System.setProperty("haomesh.server", "http://127.0.0.1:" + port);
		new HttpUrlConnectionLoader().postDataFromSelf("http://203.0.113.10:8018/WebServer/postuser.ashx?", "t=x",
				recorder());
		assertEquals("[onError]", calls.toString());
	}
}
