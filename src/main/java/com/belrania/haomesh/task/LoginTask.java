/*
 * Logs the user in by posting sendContent to the login endpoint off the UI thread and replying
 * through the caller's Message. Every callback branch sets what to 3, arg1 to a status and obj to
 * a UserInfo or a message. onPostExecute only sends, so it depends on a callback having already
 * filled the Message. In arg1, 999 means a network failure, 200 means success, 0 means a non-200
 * code in a normal reply, and other values come from the server's error code.
 */
package com.belrania.haomesh.task;

import android.os.AsyncTask;
import android.os.Message;

import com.belrania.haomesh.entity.BaseInfo;
import com.belrania.haomesh.entity.UserInfo;
import com.belrania.net.HttpUrlConnectionLoader;
import com.belrania.net.OnEntityLoadCompleteListener;
import com.belrania.util.CommonUtil;

public class LoginTask extends AsyncTask<Void, Void, Void> {

    private Message msg;
    private UserInfo userInfo;

    private String sendContent;

    public LoginTask(Message msg, String sendContent) {
        super();
        this.msg = msg;
        this.sendContent = sendContent;
    }

    /**
     * If no callback has run by the time this method executes, the Message goes out with the
     * caller's original fields.
     */
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        msg.sendToTarget();
    }

    @Override
    protected Void doInBackground(Void... params) {
        HttpUrlConnectionLoader conn = new HttpUrlConnectionLoader();
        conn.postDataFromSelf("http://203.0.113.1:8018/WebServer/postlogin.ashx", sendContent,
                new OnEntityLoadCompleteListener<BaseInfo>() {

                    @Override
                    public void onError() {
                        msg.arg1 = 999;
                        msg.obj = "网络错误";
                        // Each branch repeats what = 3 because onPostExecute does not set it.
                        msg.what = 3;
                    }

                    @Override
                    public void onError(BaseInfo entity) {
                        // A server error reply puts its own code in arg1, parsed by
                        // Integer.valueOf, which fails on non-numeric text.
                        msg.arg1 = Integer.valueOf(entity.code);
                        msg.obj = entity.message;
                        msg.what = 3;
                    }

                    @Override
                    public void onEntityLoadComplete(BaseInfo entity) {
                        if (entity.code.equals("200")) {
                            msg.arg1 = 200;
                            msg.what = 3;
                            // The user record comes from entity.info as a JSON object and is also
                            // stored in the userInfo field.
                            userInfo = CommonUtil.gson.fromJson(
                                    entity.info, UserInfo.class);
                            msg.obj = userInfo;
                        } else {
                            // 0 separates a normal reply with a non-200 code from a transport
                            // failure (999).
                            msg.arg1 = 0;
                            msg.what = 3;
                            msg.obj = entity.message;

                        }
                    }

                });
        return null;
    }
}
