/*
 * Posts a caller-built request body to the store endpoint on a background thread and reports the
 * outcome through a caller-supplied Message. doInBackground runs the loader, whose callbacks put a
 * status in arg1 and either a parsed StoreAdTotal or an error text in obj. onPostExecute then tags
 * the Message with the caller's type and sends whatever the callbacks have set by then. In arg1,
 * 999 means a network failure, a server error passes its own code through, 200 means success and 0
 * means any other code.
 */
package com.belrania.haomesh.store.task;

import android.os.AsyncTask;
import android.os.Message;

import com.belrania.haomesh.entity.BaseInfo;
import com.belrania.haomesh.store.entity.StoreAdTotal;
import com.belrania.net.HttpUrlConnectionLoader;
import com.belrania.net.OnEntityLoadCompleteListener;
import com.belrania.util.CommonUtil;

//获取商家列表
public class GetStoreInfoTask extends AsyncTask<Void, Void, Void> {

    private Message msg;
    private StoreAdTotal storeAdTotal;

    private String sendContent;
    /**
     * Becomes msg.what, so one handler can tell this reply apart from other requests.
     */
    private int type;

    public GetStoreInfoTask(Message msg, String sendContent, int type) {
        super();
        this.msg = msg;
        this.sendContent = sendContent;
        this.type = type;
    }

    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // No callback touches what, so the caller's type tags every outcome.
        msg.what = type;
        msg.sendToTarget();
    }

    @Override
    protected Void doInBackground(Void... params) {
        HttpUrlConnectionLoader con = new HttpUrlConnectionLoader();
        con.postDataFromSelf("http://203.0.113.1:8018/WebServer/postuser.ashx?", sendContent,
                new OnEntityLoadCompleteListener<BaseInfo>() {

                    @Override
                    public void onError() {
                        msg.arg1 = 999;
                        msg.obj = "网络错误";
                        CommonUtil.dispDebugInfo("网络错误！");
                    }

                    @Override
                    public void onError(BaseInfo entity) {
                        // Integer.valueOf throws NumberFormatException if the server code is not
                        // numeric text.
                        msg.arg1 = Integer.valueOf(entity.code);
                        msg.obj = entity.message;
                    }

                    @Override
                    public void onEntityLoadComplete(BaseInfo entity) {
                        if (entity.code.equals("200")) {
                            msg.arg1 = 200;
                            // entity.info must hold a JSON object with filter and commpany arrays
                            // for this parse to fill StoreAdTotal.
                            storeAdTotal = CommonUtil.gson.fromJson(entity.info, StoreAdTotal.class);
                            msg.obj = storeAdTotal;
                        } else {
                            msg.arg1 = 0;
                            msg.obj = entity.message;
                            CommonUtil.dispDebugInfo("状态码错误！");
                        }
                    }

                });
        return null;
    }

}
