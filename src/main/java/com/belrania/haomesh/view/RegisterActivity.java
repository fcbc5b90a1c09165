/*
 * Collects a username, a password with its confirmation, and a phone number, checks them in a
 * fixed order, and sends a registration query through GetRegisterUploadTask once all checks pass.
 * The handler receives the reply: status 200 opens RegisterSucceedActivity with the submitted
 * name, and anything else shows a toast and closes the screen.
 */
package com.belrania.haomesh.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.belrania.haomesh.R;
import com.belrania.haomesh.activitymanager.MyActivityManager;
import com.belrania.haomesh.task.GetRegisterUploadTask;
import com.belrania.util.CommonUtil;
import com.belrania.util.MD5Pro;

import java.net.URLEncoder;

import org.apache.commons.lang.StringUtils;

public class RegisterActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Only messages whose what equals this value (1) are handled; others are ignored.
	 */
	public static final int REGISTER_HANDEL = 0x001;

	Button btnBack = null;
	Button btnRegister = null;
	
	EditText etUserName = null;
	EditText etPassword = null;
	EditText etPasswordConfirm = null;
	EditText etPhoneNumber = null;

	/**
	 * Kept as a field because the handler needs the submitted name after the asynchronous task
	 * answers.
	 */
	private String strName;
	
	private Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case REGISTER_HANDEL:
					if (msg.arg1 == 200) {
						CommonUtil.dispDebugInfo("注册成功！");
						Toast.makeText(RegisterActivity.this, "注册成功！", Toast.LENGTH_SHORT).show();
					    Intent intent = new Intent(RegisterActivity.this, RegisterSucceedActivity.class);
					    intent.putExtra("username", strName);
					    System.out.println(strName + "这是要传的strname");
					    startActivity(intent);
					} else {
						CommonUtil.dispDebugInfo("注册失败！ " + msg.obj.toString());
						Toast.makeText(RegisterActivity.this, "此用户名或手机号已被使用 ", Toast.LENGTH_SHORT).show();
						// A failure closes the registration screen, so the user must open it again
						// to retry.
						finish();
					}
					break;
				}
			}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        MyActivityManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_register);
		initView();
	}

	private void initView() {
		btnRegister = (Button) findViewById(R.id.register_btn_submit);
		btnRegister.setOnClickListener(this);
		btnBack = (Button) findViewById(R.id.register_btn_back);
        btnBack.setOnClickListener(this);
	
		etUserName = (EditText) findViewById(R.id.register_et_username);
		etPassword = (EditText) findViewById(R.id.register_et_password);
		etPasswordConfirm = (EditText) findViewById(R.id.register_et_password_confirm);
		etPhoneNumber = (EditText) findViewById(R.id.register_et_phone_number);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.register_btn_back:
		    finish();
			break;
		case R.id.register_btn_submit:
			preRegister();			
			break;
		}

	}

	/**
	 * 进行注册 功能的预处理，只有条件满足的情况下才真正进行注册处理
	 */
	private void preRegister() {
		// Checks stop at the first failure, in this order: blank name, blank password, blank
		// confirmation, mismatch, blank phone, then name length; each failure shows a toast, and
		// most also move focus to the field.
		strName = etUserName.getText().toString();
		if (StringUtils.isBlank(strName)) {
			Toast.makeText(RegisterActivity.this, "用户名输入框为空", Toast.LENGTH_SHORT).show();
			etUserName.requestFocus();
		} else {
			String strPassword = etPassword.getText().toString();
			if (StringUtils.isBlank(strPassword)) {
				Toast.makeText(RegisterActivity.this, "密码输入框为空", Toast.LENGTH_SHORT).show();
				etPassword.requestFocus();
			} else {
				String strPasswordConfirm = etPasswordConfirm.getText().toString();
				if (StringUtils.isBlank(strPasswordConfirm)) {
					Toast.makeText(RegisterActivity.this, "确认密码输入框为空", Toast.LENGTH_SHORT).show();
					etPasswordConfirm.requestFocus();
				} else {
					if (!strPasswordConfirm.equals(strPassword)) {
						Toast.makeText(RegisterActivity.this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
						// On a mismatch, focus goes to the first password field, not to the
						// confirmation.
						etPassword.requestFocus();
					} else {
						String strMail = "";
						String strPhoneNumber = etPhoneNumber.getText().toString();
						if (StringUtils.isBlank(strPhoneNumber)) {
							Toast.makeText(RegisterActivity.this, "电话号码不能为空", Toast.LENGTH_SHORT).show();
						} else {
							// Length 8 to 20 inclusive: "abcdefgh" (8) passes, while "abcdefg" (7)
							// and any 21-character name are rejected.
							if (strName.length() >= 8 && strName.length() <= 20) {
								StringBuilder sendContent = new StringBuilder();
							    sendContent.append("appkey=YOUR_APP_KEY&t=reg&una=");
							    // Name and phone are URL-encoded with the platform default
							    // charset, the password is sent only as its MD5 digest, and mail
							    // is left empty.
							    sendContent.append(URLEncoder.encode(strName));
							    sendContent.append("&pw=");
							    String pwdMD5 = MD5Pro.getMD5Code(strPassword);
							    sendContent.append(pwdMD5);
							    sendContent.append("&mtel=");
							    sendContent.append(URLEncoder.encode(strPhoneNumber));
							    sendContent.append("&mail=");
							    sendContent.append(strMail);
							    
							    new GetRegisterUploadTask(handler.obtainMessage(), sendContent.toString()).execute();

							}else {
								Toast.makeText(RegisterActivity.this, "注册名不能小于8位数大于20位数！", Toast.LENGTH_SHORT).show();
							}
						}
					}
				}

			}
		}
	}
}
