/*
 * Lets the user type feedback and a contact phone, then uploads them as a form-encoded request
 * through a background task. The task's reply comes back to this activity's handler, which shows a
 * success or failure toast. The uid sent is the logged-in user's id, or "0" when no user is set.
 */
package com.belrania.haomesh.fuwu;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.belrania.haomesh.HaomeshApplication;
import com.belrania.haomesh.R;
import com.belrania.haomesh.activitymanager.MyActivityManager;
import com.belrania.haomesh.fuwu.task.GetServiceFeedbackUploadTask;

import java.net.URLEncoder;

public class ServiceFeedbackActivity extends Activity implements View.OnClickListener{
	
	/**
	 * The only what value the handler reacts to; messages with any other what are ignored.
	 */
	public static final int FEEDBACK_OK=1;

	private String uid;
	private String mtel;
	private String finfo;
	
	Button btnBack = null;
	Button btnSubmit = null;
	EditText etAdvice = null;
	EditText etName = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_feedback);
		MyActivityManager.getInstance().addActivity(this);
		
		btnBack = (Button)findViewById(R.id.service_feedback_btn_back);
		btnBack.setOnClickListener(this);
		btnSubmit = (Button)findViewById(R.id.service_feedback_btn_submit);
		btnSubmit.setOnClickListener(this);
		
		etAdvice = (EditText)findViewById(R.id.service_feedback_et_content);
		etName = (EditText)findViewById(R.id.service_feedback_et_name);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.service_feedback, menu);
		return true;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch(id){
		case R.id.service_feedback_btn_back:
			this.finish();
			break;
		case R.id.service_feedback_btn_submit:
			//发送数据给服务器...
			feedbackSubmit();
			break;
		}
		
	}
	
	private void feedbackSubmit(){
		//拼装数据
		if (HaomeshApplication.getmUserInfo() != null) {
			uid = HaomeshApplication.getmUserInfo().UserId;
			System.out.println(HaomeshApplication.getmUserInfo().UserId+"===uid");
		} else 
			uid = "0";
		
		mtel = etName.getText().toString();
		finfo = etAdvice.getText().toString();
		
		// getText().toString() never returns null, so the empty-string check is what blocks
		// submission. Whitespace-only text still passes, and the contact field may be empty.
		if(finfo==null||finfo.equals("")){
			Toast.makeText(this, "请填写内容", Toast.LENGTH_SHORT).show();
			return;
		}
		// The phone and feedback text are URL-encoded with the platform default charset, while uid
		// goes in as is.
		String sendContent = "appkey=YOUR_APP_KEY&t=feedback&uid="+uid+"&mtel="+URLEncoder.encode(mtel)+"&finfo="+URLEncoder.encode(finfo);
		System.out.println(sendContent+"----serviceFeedback  sendContent");
		// obtainMessage ties the Message to this handler, so the task's sendToTarget delivers its
		// result to handleMessage below.
		new GetServiceFeedbackUploadTask(handler.obtainMessage(), sendContent).execute();
	}
	
	/**
	 * The handler is created while the activity is constructed on the main thread, so results are
	 * handled on the UI thread.
	 */
	public Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FEEDBACK_OK:
				// Only arg1 equal to 200 counts as success; any other value shows the failure
				// toast.
				if (msg.arg1 == 200) {
					Toast.makeText(ServiceFeedbackActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(ServiceFeedbackActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		};
	};
}
