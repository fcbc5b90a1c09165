/*
 * Loads the category list by posting sendContent to the ad endpoint off the UI thread and replying
 * through the caller's Message. The callbacks fill arg1 with a status and obj with a list of
 * CategoryInfo or an error text. onPostExecute then sets what to 1 and sends the Message. In arg1,
 * 999 means a network failure, 200 means success, 0 means a non-200 code in a normal reply, and
 * other values are server-reported error codes.
 */
package com.belrania.haomesh.task;

import android.os.AsyncTask;
import android.os.Message;

import com.google.gson.reflect.TypeToken;
import com.belrania.haomesh.entity.BaseInfo;
import com.belrania.haomesh.entity.CategoryInfo;
import com.belrania.net.HttpUrlConnectionLoader;
import com.belrania.net.OnEntityLoadCompleteListener;
import com.belrania.util.CommonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GetCategoryInfoTask extends AsyncTask<Void, Void, Void> {

    private Message msg;
    /**
     * Starts as an empty list and is replaced by Gson's result on success; it is never read back
     * here.
     */
    private ArrayList<CategoryInfo> categoryInfo = new ArrayList<CategoryInfo>();

    private String sendContent;

    public GetCategoryInfoTask(Message msg, String sendContent) {
        super();
        this.msg = msg;
        this.sendContent = sendContent;
    }

    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // what is 1 for every outcome, so the handler must check arg1 to tell success from
        // failure.
        msg.what = 1;
        msg.sendToTarget();
    }

    @Override
    protected Void doInBackground(Void... params) {
        HttpUrlConnectionLoader conn = new HttpUrlConnectionLoader();
        conn.postDataFromSelf("http://203.0.113.1:8018/WebServer/postad.ashx", sendContent,
                new OnEntityLoadCompleteListener<BaseInfo>() {

                    @Override
                    public void onError() {
                        msg.arg1 = 999;
                        msg.obj = "网络错误";
                    }

                    @Override
                    public void onError(BaseInfo entity) {
                        // Integer.valueOf throws NumberFormatException when the error code is not
                        // numeric text.
                        msg.arg1 = Integer.valueOf(entity.code);
                        msg.obj = entity.message;
                    }

                    @Override
                    public void onEntityLoadComplete(BaseInfo entity) {
                        if (entity.code.equals("200")) {

                            msg.arg1 = 200;
                            msg.what = 1;
                            // An anonymous TypeToken keeps the generic element type, so Gson
                            // builds a list of CategoryInfo rather than a list of maps.
                            Type categoryInfoType = new TypeToken<ArrayList<CategoryInfo>>() {
                            }.getType();
                            // entity.info must be a JSON array here, because the target type is a
                            // list.
                            categoryInfo = CommonUtil.gson.fromJson(entity.info, categoryInfoType);
                            msg.obj = categoryInfo;
                        } else {
                            msg.arg1 = 0;
                            msg.obj = entity.message;

                        }
                    }

                });
        return null;
    }
}
