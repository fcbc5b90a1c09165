/*
 * Sends POST requests and turns the server's JSON reply into a BaseInfo, calling the listener on
 * the calling thread before returning, which is why callers run it from doInBackground. Both
 * public methods build a body and funnel into post. post rewrites the address through serverUrl
 * and treats a non-200 status, an I/O error or an unparsable reply as onError(); otherwise it
 * calls onEntityLoadComplete.
 */
package com.belrania.net;

import com.belrania.haomesh.entity.BaseInfo;
import com.belrania.util.CommonUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 向服务器POST数据, 返回的Json解析为BaseInfo后同步回调监听器。
 * 设置了系统属性haomesh.server(如 http://127.0.0.1:40123)时, 以它替换地址中的协议、主机和端口。
 */
public class HttpUrlConnectionLoader {

	/**
	 * In milliseconds, applied to both connecting and reading.
	 */
	private static final int TIMEOUT = 30000;

	/**
	 * POST表单数据(UTF-8)
	 */
	public void postDataFromSelf(String url, String sendContent,
			OnEntityLoadCompleteListener<BaseInfo> listener) {
		post(url, "application/x-www-form-urlencoded; charset=UTF-8",
				sendContent.getBytes(java.nio.charset.StandardCharsets.UTF_8), listener);
	}

	/**
	 * 上传文件: 表单数据放在地址的查询串中, 文件内容作为请求体
	 */
	public void postFileFromSelf(String url, String sendContent, String filePath,
			OnEntityLoadCompleteListener<BaseInfo> listener) {
		byte[] data;
		try {
			data = read(new FileInputStream(filePath));
		} catch (IOException e) {
			listener.onError();
			return;
		}
		// The separator depends on whether the address already has a query: a base ending in "?"
		// becomes base + "&" + sendContent, otherwise base + "?" + sendContent.
		post(url + (url.contains("?") ? "&" : "?") + sendContent, "application/octet-stream",
				data, listener);
	}

	private void post(String url, String contentType, byte[] body,
			OnEntityLoadCompleteListener<BaseInfo> listener) {
		String reply;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl(url)).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", contentType);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				listener.onError();
				return;
			}
			reply = new String(read(conn.getInputStream()), "UTF-8");
			conn.disconnect();
		} catch (IOException e) {
			CommonUtil.dispDebugInfo("网络错误: " + e);
			listener.onError();
			return;
		}
		BaseInfo entity;
		try {
			// Gson may throw on malformed JSON or return null for an empty reply; both cases end
			// in onError().
			entity = CommonUtil.gson.fromJson(reply, BaseInfo.class);
		} catch (RuntimeException e) {
			entity = null;
		}
		if (entity == null) {
			listener.onError();
		} else {
			listener.onEntityLoadComplete(entity);
		}
	}

	static String serverUrl(String url) {
		String server = System.getProperty("haomesh.server");
		if (server == null || server.length() == 0) {
			return url;
		}
		int hostStart = url.indexOf("://") + 3;
		int pathStart = url.indexOf('/', hostStart);
		return server + (pathStart < 0 ? "" : url.substring(pathStart));
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		int n;
		// Reads until read returns 0 or -1, then closes the stream.
		while ((n = in.read(b)) > 0) {
			buf.write(b, 0, n);
		}
		in.close();
		return buf.toByteArray();
	}
}
