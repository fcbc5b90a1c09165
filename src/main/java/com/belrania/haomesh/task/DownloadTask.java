/*
 * Downloads one URL into a fixed folder on external storage off the UI thread, then reports the
 * saved path through a Message. FileDownloader creates the folder if it is missing, names the file
 * after the URL's last path segment and replaces any file of that name. It then streams the body
 * to disk in 1024-byte chunks. It returns an empty string when the folder cannot be made or any
 * exception occurs, so an empty obj signals failure to the handler.
 */
package com.belrania.haomesh.task;

import android.os.AsyncTask;
import android.os.Environment;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadTask extends AsyncTask<Void, Void, String> {
	private Message msg;
	String urlDownload = "";
	public static final File FILE_NEW = new File(
            Environment.getExternalStorageDirectory() + "/haomesh/home");
	/**
	 * Passed back in arg1 so the receiver can match the finished download to the item that started
	 * it.
	 */
	int position;

	public DownloadTask(Message msg, String urlDownload, int position) {
		super();
		this.msg = msg;
		this.urlDownload = urlDownload;
		this.position = position;
	}

	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// what 3 marks a download reply, obj carries the saved path or an empty string, and arg1
		// carries the position.
		msg.what = 3;
		msg.obj = result;
		msg.arg1 = position;
		msg.sendToTarget();
	}

	@Override
	protected String doInBackground(Void... params) {
		return FileDownloader(urlDownload,
				FILE_NEW.getAbsolutePath());
	}

	public String FileDownloader(String _urlStr, String _dirName) {
        boolean isFail = false;
        // mkdirs returning false stops the download, and the method returns an empty string.
        if (!FILE_NEW.exists()) {
            if (!FILE_NEW.mkdirs()) {
                // 表示创建出现问题
                isFail = true;
            }
        }
        String mfile = "";
        if (!isFail) {
            String fileName = _urlStr
                    .substring(_urlStr.lastIndexOf("/") + 1);
            File file = new File(FILE_NEW, fileName);
            // An older copy is deleted first so the new bytes are not mixed with stale content.
            if (file.exists()) {
                file.delete();
            }
            try {
                URL url = new URL(_urlStr);
                URLConnection con = url.openConnection();
                // 60 * 1000 milliseconds is a 60-second limit, applied to the connect and to each
                // read.
                con.setConnectTimeout(60 * 1000);
                con.setReadTimeout(60 * 1000);
                con.getContentLength();
                InputStream is = con.getInputStream();
                int bufLen = 1024;
                byte[] buf = new byte[bufLen];
                int readLen = 0;
                OutputStream os = new FileOutputStream(file);
                // read returns -1 at end of stream, and only readLen bytes of each 1024-byte
                // buffer are written.
                while ((readLen = is.read(buf)) != -1) {
                    os.write(buf, 0, readLen);
                }
                os.close();
                is.close();
                // The path is set only after both streams close without error, so any exception
                // earlier leaves the result empty.
                mfile = file.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mfile;
    }

}
