/*
 * Screen that sends the text in its content field to the server as an addletter request. The
 * recipient uid comes from the launching intent's "uid" extra. The sender uid is the current
 * user's id, or "0" when no user info is held. onClick builds a URL-encoded parameter string and
 * passes it to SixinSendTask with a Message obtained from handler. handler then reports success
 * (arg1 200, closes the screen) or failure (stays open).
 */
package com.belrania.haomesh.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.belrania.haomesh.HaomeshApplication;
import com.belrania.haomesh.R;
import com.belrania.haomesh.activitymanager.MyActivityManager;
import com.belrania.haomesh.task.SixinSendTask;
import com.belrania.util.CommonUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 发送私信界面
 */
public class SixinSendActivity extends Activity implements View.OnClickListener {

	/**
	 * Message what value that handler acts on; messages with any other what are ignored.
	 */
	public static final int SIXIN_SEND_INFO = 1;
	/**
	 * Read from the "uid" extra; if the extra is absent this stays null and encodeParam sends the
	 * text "null".
	 */
	private String reuid = null;
	private String senduid = null;
	
	Button btnBack = null;
	Button btnSubmit = null;
	EditText etAdvice = null;
	EditText etName = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sixin_send);
		MyActivityManager.getInstance().addActivity(this);

		btnBack = (Button) findViewById(R.id.service_sixin_send_btn_back);
		btnBack.setOnClickListener(this);
		btnSubmit = (Button) findViewById(R.id.service_sixin_send_btn_submit);
		btnSubmit.setOnClickListener(this);
		etAdvice = (EditText) findViewById(R.id.service_sixin_send_et_content);
		etName = (EditText) findViewById(R.id.service_sixin_send_et_name);
		// A missing extra is not checked here; the request is still built and sent.
		reuid = getIntent().getStringExtra("uid");
		CommonUtil.dispDebugInfo("私信reuid=" + reuid);
		if(null != HaomeshApplication.getmUserInfo())
			senduid = HaomeshApplication.getmUserInfo().UserId;
		else
			senduid = "0";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.service_sixin_send_btn_back:
			finish();
			break;
		case R.id.service_sixin_send_btn_submit:
			// 发送私信
			StringBuffer sbSendContent = new StringBuffer(
					"appkey=YOUR_APP_KEY");
			// Every value goes through encodeParam so user text cannot break the parameter list,
			// e.g. "a&b" is sent as "a%26b".
			sbSendContent.append("&t=addletter&reuid=" + encodeParam(reuid));
			sbSendContent.append("&letter=");
			// getText() returns an Editable; String.valueOf turns it into its current text before
			// encoding.
			sbSendContent.append(encodeParam(etAdvice.getText()));
			sbSendContent.append("&sendmodel=0");
			sbSendContent.append("&senduid=");
			sbSendContent.append(encodeParam(senduid));
			sbSendContent.append("&sendmobile=");
			sbSendContent.append(encodeParam(etName.getText()));
			
			CommonUtil.dispDebugInfo("发送私信： " + sbSendContent);
			
			// obtainMessage binds the message to handler, so the task's result is delivered back
			// to this activity on the thread that created handler.
			new SixinSendTask(handler.obtainMessage(), sbSendContent.toString()).execute();
			break;
		default:
			break;
		}
	}

	/**
	 * UTF-8 form-encodes String.valueOf(value); a space becomes "+", so "hi there" gives
	 * "hi+there". If the encoding is reported unsupported, the raw text is returned unencoded.
	 */
	private static String encodeParam(Object value) {
		String text = String.valueOf(value);
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return text;
		}
	}

	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SIXIN_SEND_INFO:
				// Only status 200 counts as sent; the screen closes only then.
				if (msg.arg1 == 200) {
					Toast.makeText(SixinSendActivity.this, "发送成功！",
							Toast.LENGTH_SHORT).show();

					finish();

				} else {

					// On failure the screen stays open with the typed text kept, so the user can
					// press submit again.
					Toast.makeText(SixinSendActivity.this, "发送失败！",
							Toast.LENGTH_SHORT).show();

				}
				break;
			default:
				break;
			}

		}

	};

}
