/*
 * Collects a phone number and feedback text, sends them as a URL-encoded form string through
 * GetServiceFeedbackUploadTask, and shows a toast with the result. The task is given a Message
 * obtained from this activity's handler, and the handler treats a reply with what FEEDBACK_OK and
 * arg1 200 as success and any other arg1 as failure. Only the content is required; an empty phone
 * is still sent.
 */
package com.belrania.haomesh.feedback.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.belrania.haomesh.R;
import com.belrania.haomesh.fuwu.task.GetServiceFeedbackUploadTask;

import java.net.URLEncoder;

public class FeedbackActivity extends Activity implements View.OnClickListener {
	
	private String phone;
	private String content;
	private Button fbBtnback;
	private EditText fbEdtphone;
	private EditText fbEdtcontent;
	private Button fbSubmit;

	/**
	 * 网络请求完毕
	 */
	public static final int FEEDBACK_OK = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);

		fbBtnback = (Button) findViewById(R.id.feedback_btn_back);
		fbBtnback.setOnClickListener(this);

		fbSubmit = (Button) findViewById(R.id.feedback_btn_submit);
		fbSubmit.setOnClickListener(this);

		fbEdtphone = (EditText) findViewById(R.id.feedback_et_phone);// 手机

		fbEdtcontent = (EditText) findViewById(R.id.feedback_et_content);// 内容

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedback_btn_back:
			finish();
			break;

		case R.id.feedback_btn_submit:
			feedbackSubmit();
			break;

		default:
			break;
		}
	}

	/**
	 * Created during construction on the main thread, so it runs there and can show toasts
	 * directly when the task reports back.
	 */
	public Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FEEDBACK_OK:
				if (msg.arg1 == 200) {
					Toast.makeText(FeedbackActivity.this, "上传成功",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(FeedbackActivity.this, "上传失败",
							Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}

		}

	};

	private void feedbackSubmit() {

		phone = fbEdtphone.getText().toString();// 电话
		content = fbEdtcontent.getText().toString();// 内容

		// Blank content stops the upload, but phone may be empty, in which case mtel= is sent with
		// nothing after it.
		if (content == null || content.equals("")) { 
			Toast.makeText(this, "请填写内容", Toast.LENGTH_SHORT).show();
			return;
		}
		/*
		 * 构造请求串，提交至后台，完成反馈信息提交。
		 */

 
		String sendContent = "appkey=YOUR_APP_KEY&t=feedback&uid=0&mtel="
				+ URLEncoder.encode(phone) + "&finfo=" + URLEncoder.encode(content);
		
		System.out.println(sendContent + "----Feedback  sendContent");

		// Both fields are URL-encoded so characters such as & or = in the text cannot break the
		// key=value pairs.
		new GetServiceFeedbackUploadTask(handler.obtainMessage(), sendContent)
				.execute();

	}

}
