/*
 * Fetches app start-up data by posting sendContent off the UI thread and handing the result to the
 * caller's Message. The loader's callbacks fill arg1 with a status and obj with an AppInitInfo or
 * an error text. onPostExecute only sends the Message, so what keeps whatever the caller set,
 * except on success, where it becomes 1. In arg1, 999 means a network failure, 200 means success
 * and 0 means a non-200 code in a normal reply.
 */
package com.belrania.haomesh.task;

import android.os.AsyncTask;
import android.os.Message;

import com.belrania.haomesh.entity.AppInitInfo;
import com.belrania.haomesh.entity.BaseInfo;
import com.belrania.net.HttpUrlConnectionLoader;
import com.belrania.net.OnEntityLoadCompleteListener;
import com.belrania.util.CommonUtil;

public class AppInitInfoTask extends AsyncTask<Void, Void, Void> {

    private Message msg;
    private AppInitInfo appInitInfo;

    private String sendContent;

    public AppInitInfoTask(Message msg, String sendContent) {
        super();
        this.msg = msg;
        this.sendContent = sendContent;
    }

    /**
     * This method never sets what, so error replies reach the handler with the caller's original
     * what.
     */
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        msg.sendToTarget();
    }

    @Override
    protected Void doInBackground(Void... params) {
        HttpUrlConnectionLoader conn = new HttpUrlConnectionLoader();
        conn.postDataFromSelf("http://203.0.113.1:8018/WebServer/postad.ashxAppInit.html", sendContent,
                new OnEntityLoadCompleteListener<BaseInfo>() {

                    @Override
                    public void onError() {
                        msg.arg1 = 999;
                        msg.obj = "网络错误";
                    }

                    @Override
                    public void onError(BaseInfo entity) {
                        // A server-reported error keeps the server's own code in arg1, so it can
                        // be any number other than 999, 200 or 0.
                        msg.arg1 = Integer.valueOf(entity.code);
                        msg.obj = entity.message;
                    }

                    @Override
                    public void onEntityLoadComplete(BaseInfo entity) {
                        if (entity.code.equals("200")) {

                            msg.arg1 = 200;
                            msg.what = 1;
                            // entity.info is parsed as one JSON object; the result is also kept in
                            // the appInitInfo field.
                            appInitInfo = CommonUtil.gson.fromJson(entity.info, AppInitInfo.class);
                            msg.obj = appInitInfo;
                        } else {
                            msg.arg1 = 0;
                            msg.obj = entity.message;

                        }
                    }

                });
        return null;
    }
}
