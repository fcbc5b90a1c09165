/*
 * Lets the logged-in user change the password. submitPassword requires all three fields and a
 * matching confirmation, then sends MD5 digests of the old and new passwords with the uid through
 * PersonChangePwdUploadTask. The handler reads arg1 from the returned Message: 200 closes the
 * screen, 202 reports a wrong old password, and any other code shows a network toast.
 */
package com.belrania.haomesh.personalFragm.view;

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
import com.belrania.haomesh.personalFragm.task.PersonChangePwdUploadTask;
import com.belrania.util.MD5Pro;

/**
 * 修改密码
 * 
 */
public class ChangePasswordActivity extends Activity implements View.OnClickListener{
	MyActivityManager activityManager;// activity管理

	private Button personchangepassword_btn_back;
	private Button btnchangepassword;
	private EditText oldpassword, newpassword, confirm_password;

	/**
	 * Filled from the fields on each submit. uid is read from the global user info at that moment.
	 */
	private String uid, oldpwd, newpwd, confirmpwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_changepassword);
		/** activity管理 **/
		MyActivityManager.getInstance().addActivity(this);
		// Without user info the screen closes before any view is wired.
		if (HaomeshApplication.getmUserInfo() == null) {
			Toast.makeText(this, "没有登录！", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		// 返回事件
		personchangepassword_btn_back = (Button) findViewById(R.id.personchangepassword_btn_back);
		personchangepassword_btn_back.setOnClickListener(this);

		oldpassword = (EditText) findViewById(R.id.personchangepassword_oldpassword);
		newpassword = (EditText) findViewById(R.id.personchangepassword_newpassword);
		confirm_password = (EditText) findViewById(R.id.personchangepassword_confirm_password);
		btnchangepassword = (Button) findViewById(R.id.personchangepassword_btnchangepassword);
		btnchangepassword.setOnClickListener(this);

	}
	/* 处理数据返回情况 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (msg.arg1 == 200) {
					Toast.makeText(ChangePasswordActivity.this, "修改成功！", Toast.LENGTH_SHORT).show();
					finish();
				} else if (msg.arg1 == 202) {
					Toast.makeText(ChangePasswordActivity.this, "原密码错误！", Toast.LENGTH_SHORT).show();
				} 
				else {
					System.out.println("修改密码返回值---"+msg.arg1);
					Toast.makeText(ChangePasswordActivity.this, "网络不给力！", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};

	/** 提交密码 */
	public void submitPassword() {
		oldpwd = oldpassword.getText().toString();
		newpwd = newpassword.getText().toString();
		confirmpwd = confirm_password.getText().toString();
		// Any empty field stops submission. A field of only spaces counts as filled.
		if (oldpwd.equals("") || oldpwd == "" || newpwd.equals("")
				|| newpwd == "" || confirmpwd.equals("") || confirmpwd == "") {
			Toast.makeText(this, "请将信息填写完整", Toast.LENGTH_LONG).show();
		} else {
			// The confirmation must exactly equal the new password.
			if (confirmpwd.equals(newpwd)) {
				/**加密**/
				String oldp = MD5Pro.getMD5Code(oldpwd);
				String newp = MD5Pro.getMD5Code(newpwd);
				uid =HaomeshApplication.getmUserInfo().UserId;
				String sendContent = "appkey=YOUR_APP_KEY" + "&t=rew" + "&uid=" + uid + "&old="
						+ oldp + "&new=" + newp;
				// The task gets a Message bound to handler and reports through its what and arg1.
				new PersonChangePwdUploadTask(handler.obtainMessage(), sendContent).execute();
			} else {
				Toast.makeText(this, "输入的两次新密码不相同", Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.personchangepassword_btn_back:
			finish();
			break;
			// 确定
		case R.id.personchangepassword_btnchangepassword:
			submitPassword();
			break;
		}
		
	}

}
