/*
 * Requests splash-screen data by posting sendContent to the login endpoint, with an app key and
 * t=look in the query string, off the UI thread. The callbacks set what to 4 in every branch,
 * along with a status in arg1 and an AppSplashInfo or message in obj. onPostExecute just sends the
 * Message, so it depends on those fields being filled before it runs. In arg1, 999 means a network
 * failure, 200 means success and 0 means a non-200 code in a normal reply.
 */
package com.belrania.haomesh.task;

import android.os.AsyncTask;
import android.os.Message;

import com.belrania.haomesh.entity.AppSplashInfo;
import com.belrania.haomesh.entity.BaseInfo;
import com.belrania.net.HttpUrlConnectionLoader;
import com.belrania.net.OnEntityLoadCompleteListener;
import com.belrania.util.CommonUtil;

public class SplashInfoTask extends AsyncTask<Void, Void, Void> {

    private Message msg;
    private AppSplashInfo appSplashInfo;

    private String sendContent;

    public SplashInfoTask(Message msg, String sendContent) {
        super();
        this.msg = msg;
        this.sendContent = sendContent;
    }

    /**
     * what is not set here; the value 4 comes from whichever callback ran.
     */
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        msg.sendToTarget();
    }

    @Override
    protected Void doInBackground(Void... params) {
        HttpUrlConnectionLoader conn = new HttpUrlConnectionLoader();
        // The query parameters select the request on the shared login endpoint, while sendContent
        // travels as the POST body.
        conn.postDataFromSelf("http://203.0.113.1:8018/WebServer/postlogin.ashx?appkey="
                + "YOUR_APP_KEY" + "&t=look", sendContent,
                new OnEntityLoadCompleteListener<BaseInfo>() {

                    @Override
                    public void onError() {
                        msg.arg1 = 999;
                        msg.obj = "网络错误";
                        // The network-failure text goes in obj so the handler can display it
                        // without checking the status first.
                        msg.what = 4;
                    }

                    @Override
                    public void onError(BaseInfo entity) {
                        // A server-reported error passes its numeric code straight to arg1;
                        // non-numeric text makes Integer.valueOf throw.
                        msg.arg1 = Integer.valueOf(entity.code);
                        msg.obj = entity.message;
                        msg.what = 4;
                    }

                    @Override
                    public void onEntityLoadComplete(BaseInfo entity) {
                        if (entity.code.equals("200")) {

                            msg.arg1 = 200;
                            msg.what = 4;
                            // entity.info must be a JSON object matching AppSplashInfo; the parsed
                            // object is also kept in the appSplashInfo field.
                            appSplashInfo = CommonUtil.gson.fromJson(
                                    entity.info, AppSplashInfo.class);
                            msg.obj = appSplashInfo;
                        } else {
                            // A normal reply with a non-200 code still arrives as what 4, so the
                            // handler checks arg1 for 0.
                            msg.arg1 = 0;
                            msg.what = 4;
                            msg.obj = entity.message;

                        }
                    }

                });
        return null;
    }
}
