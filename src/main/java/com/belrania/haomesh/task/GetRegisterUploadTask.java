/*
 * Submits registration form data in the background and delivers the result to the caller's handler
 * as a Message with code 1. The listener runs synchronously inside doInBackground, so arg1 and obj
 * are filled before onPostExecute sends the message on the main thread. arg1 is 200 on success, 0
 * for any other code in a parsed reply, and 999 with a network-error text on failure. Some
 * outcomes are also printed to standard output.
 */
package com.belrania.haomesh.task;

import android.os.AsyncTask;
import android.os.Message;

import com.belrania.haomesh.entity.BaseInfo;
import com.belrania.net.HttpUrlConnectionLoader;
import com.belrania.net.OnEntityLoadCompleteListener;

public class GetRegisterUploadTask extends AsyncTask<Void, Void, Void> {

    public static final int REGISTER_HANDEL = 1;

    private Message msg;

    private String sendContent;

    public GetRegisterUploadTask(Message msg, String sendContent) {
        super();
        this.msg = msg;
        this.sendContent = sendContent;
    }

    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        msg.what = REGISTER_HANDEL;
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
                    }

                    @Override
                    public void onError(BaseInfo entity) {
                        msg.arg1 = Integer.valueOf(entity.code);
                        System.out.println(entity.message + "---注册走到这里");
                        msg.obj = entity.message;
                    }

                    @Override
                    public void onEntityLoadComplete(BaseInfo entity) {
                        // onPostExecute sets the same code again before sending, so the delivered
                        // value is the same either way.
                        msg.what = REGISTER_HANDEL;
                        if (entity.code.equals("200")) {
                            msg.arg1 = 200;
                            msg.obj = entity.message;
                        } else {
                            msg.arg1 = 0;
                            msg.obj = entity.message;
                            // Only the non-200 path prints here; the success path sets arg1 and
                            // obj without output.
                            System.out.println(entity.message
                                    + "不为200时的值");

                        }
                    }

                });
        return null;
    }
}
