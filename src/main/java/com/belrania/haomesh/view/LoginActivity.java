/*
 * Shows the login screen, checks and remembers the user's name and password, and sends a login
 * query built from an app key, the URL-encoded name and the password's MD5 hash to LoginTask,
 * whose reply comes back through the shared handler. onCreate reads the caller's extras and calls
 * initView, which restores the remembered name, password and checkbox states from ShareData. The
 * handler checks the returned user state and stores a trimmed UserInfo in HaomeshApplication. For
 * a business user it starts GetBussinessInfoTask, and that reply also returns to the handler
 * before the activity finishes.
 */
package com.belrania.haomesh.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.belrania.haomesh.HaomeshApplication;
import com.belrania.haomesh.R;
import com.belrania.haomesh.activitymanager.MyActivityManager;
import com.belrania.haomesh.entity.UserInfo;
import com.belrania.haomesh.personalFragm.entity.BussinessInfo;
import com.belrania.haomesh.personalFragm.task.GetBussinessInfoTask;
import com.belrania.haomesh.task.LoginTask;
import com.belrania.util.CommonUtil;
import com.belrania.util.MD5Pro;
import com.belrania.util.ShareData;

import java.io.File;
import java.net.URLEncoder;

import org.apache.commons.lang.StringUtils;

/**
 * 登陆页面展示
 */
public class LoginActivity extends Activity implements View.OnClickListener {

	/**
	 * Not assigned in this class; onCreate registers through MyActivityManager.getInstance()
	 * instead.
	 */
	MyActivityManager activityManager;
	private String from = null;
	Button btnBack = null;
	Button btnRegister = null;
	Button btnLogin = null;
	ImageView imgUserIcon = null;
	CheckBox chkSavePassword = null;
	CheckBox chkAutoLogin = null;
	EditText etUserName = null;
	EditText etPassword = null;
	/**
	 * Non-null only when the caller passed the "persionExit" extra; the back button and back key
	 * then clear the stored user before closing.
	 */
	private String personExit;

	/**
	 * Shares the value 1 with LOGIN_FIRST, so a message whose what is 1 is always handled by the
	 * LOGIN_FIRST case.
	 */
	public static final int LOGIN_GET_COMPANY_INFO = 1;	//获取商家信息
	public static final int LOGIN_FIRST =  1;//登陆时隐藏的标志位
	public static final int LOGIN_GET_USER_INFO_OLD =  2;//获取用户信息
	public static final int LOGIN_GET_USER_INFO = 3;
	/**
	 * Receives replies from the login and business-info tasks, which get their Message from
	 * handler.obtainMessage(); arg1 200 marks success and obj holds either the result or error
	 * text.
	 */
	private Handler handler = new Handler()
	{
		//最近一次返回的用户信息
		UserInfo userInfo = null;
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				// Reads a BussinessInfo from msg.obj and copies its four fields into the
				// application. The activity finishes even when arg1 is not 200 or obj is null.
				case LOGIN_FIRST:
					 if(msg.arg1==200){
							BussinessInfo bussionessInfo=(BussinessInfo)msg.obj;
							if(null!=bussionessInfo){
								BussinessInfo curBizInfo=new BussinessInfo();
								curBizInfo.BgImage=bussionessInfo.BgImage;
								curBizInfo.HeaderImage=bussionessInfo.HeaderImage;
								curBizInfo.CompanyName=bussionessInfo.CompanyName;
								curBizInfo.UserName=bussionessInfo.UserName;
								HaomeshApplication.setmBizUserInfo(curBizInfo);
							}
					 }
					LoginActivity.this.finish();
					break;
				case LOGIN_GET_USER_INFO_OLD:
					if (msg.arg1 == 200) {
						userInfo = (UserInfo)msg.obj;						
						// State "0" is a valid user, and "1" is reported as expired. Any other
						// state, or a null user, is only logged and leaves the screen open.
						if (userInfo != null && "0".equals(userInfo.State)) {
							CommonUtil.dispDebugInfo("有效用户");
							UserInfo curUser = new UserInfo();
							curUser.setUserId(userInfo.UserId);//得到用户ID值
							curUser.setState(userInfo.State);//得到用户的状态
						/*
						 * 将得到的用户ID值保存到应用程序类中
						 */
							HaomeshApplication.setmUserInfo(curUser);
							Intent data = new Intent();
							data.putExtra("userState", curUser.State);
							data.putExtra("userId", curUser.UserId);//传递用户ID值
							System.out.println("登陆---路过");
							// All three branches set the same result code and data; only the log
							// line differs.
							if ("personal".equals(from)) {					
								setResult(LOGIN_FIRST, data);
								System.out.println("个人中心---路过");
							} else if("guanzhu".equals(from)){
								setResult(LOGIN_FIRST, data);
								System.out.println("关注---路过");
							}else{
								setResult(LOGIN_FIRST, data);
								System.out.println("注销后再登陆");
							}
							LoginActivity.this.finish();
						} 
						else if(userInfo != null && "1".equals(userInfo.State))
						{
							Toast.makeText(LoginActivity.this, "该用户已到期", Toast.LENGTH_LONG).show();
						} else {
							CommonUtil.dispDebugInfo("用户处于禁用状态");
						}
					}
					else {
						// On failure obj must be non-null, because toString() is called on it
						// directly.
						Toast.makeText(LoginActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
						CommonUtil.dispDebugInfo(msg.obj.toString());
					}
					break;
				case LOGIN_GET_USER_INFO:
					// Like the old case, but it also stores UserType, and for UserType "0" it
					// finishes without a second request.
					if (msg.arg1 == 200) {
						userInfo = (UserInfo)msg.obj;
						if (userInfo != null && "0".equals(userInfo.State)) {
							UserInfo commUserInfo = new UserInfo();
							commUserInfo.setUserId(userInfo.UserId);//得到用户ID值
							commUserInfo.setState(userInfo.State);//得到用户的状态
							commUserInfo.setUserType(userInfo.UserType);
							HaomeshApplication.setmUserInfo(commUserInfo);
							if("0".equals(userInfo.UserType)){	//普通企业用户
								LoginActivity.this.finish();
							}else{	//商家企业用户
								// Any UserType other than "0" is treated as a business user. Its
								// company data is fetched with the user's id, and the activity
								// stays open until the LOGIN_FIRST case finishes it.
								String sendContent = "appkey=YOUR_APP_KEY" + "&t=companyinfo"+"&part=all&uid="+userInfo.UserId+"";
								GetBussinessInfoTask getCompanyInfo = new GetBussinessInfoTask(handler.obtainMessage(),
										sendContent);
								getCompanyInfo.execute();
							}
						}else if (userInfo != null && "1".equals(userInfo.State)){
							Toast.makeText(LoginActivity.this, "该用户被禁用，请重新登录", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(LoginActivity.this, "登录失败！请重新登录", Toast.LENGTH_LONG).show();
						}
					}else {
						Toast.makeText(LoginActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
			}	
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyActivityManager.getInstance().addActivity(this);
		Intent intent = getIntent();
		// "from" only changes the log line in LOGIN_GET_USER_INFO_OLD; the result sent back is the
		// same for every value.
		from = intent.getStringExtra("from");
		personExit = intent.getStringExtra("persionExit");
		setContentView(R.layout.activity_login);
		initView();
	}

	/**
	 * Built when the instance is created, before onCreate runs, from the external storage root.
	 */
	private String filepath = Environment.getExternalStorageDirectory()
			+ "/haomesh/head.jpg";

	private void initView() {
		btnLogin = (Button) findViewById(R.id.login_btn_submit);
		btnLogin.setOnClickListener(this);
		btnBack = (Button) findViewById(R.id.login_btn_back);
		btnBack.setOnClickListener(this);
		btnRegister = (Button) findViewById(R.id.login_btn_register);
		btnRegister.setOnClickListener(this);
		//头像展示
		imgUserIcon = (ImageView) findViewById(R.id.login_image_user);
		File file = new File(filepath);
		// If the file is missing, the image keeps whatever the layout sets.
		if (file.exists()) {
			Bitmap bm = BitmapFactory.decodeFile(filepath);
			imgUserIcon.setImageBitmap(bm);
		}
		etUserName = (EditText) findViewById(R.id.login_et_username);
		etPassword = (EditText) findViewById(R.id.login_et_password);
		//记住密码选择框事件
		chkSavePassword = (CheckBox) findViewById(R.id.login_chk_password);
		// Each toggle writes its flag to ShareData at once, before any login attempt.
		chkSavePassword
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {					
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if(isChecked){
							CommonUtil.dispDebugInfo("选中记住密码");
							ShareData.setShareBooleanData("saveUserPassword", true);
						}else{
							CommonUtil.dispDebugInfo("取消记住密码");
							ShareData.setShareBooleanData("saveUserPassword", false);
						}						
					}
				});
		//自动登录选择框
		chkAutoLogin = (CheckBox) findViewById(R.id.login_chk_auto);
		chkAutoLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {				
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					CommonUtil.dispDebugInfo("选中自动登录");
					ShareData.setShareBooleanData("saveAutoLogin", true);
				}else{
					CommonUtil.dispDebugInfo("取消自动登录");
					ShareData.setShareBooleanData("saveAutoLogin", false);
				}				
			}
		});
		// The listeners are attached before these setChecked calls, so restoring a checked box
		// fires its listener and it rewrites the same stored flag. The password is refilled only
		// when saveUserPassword is set, even though preLogin also stores it when only auto login
		// is checked.
		if(ShareData.getShareBooleanData("saveUserPassword")){
			chkSavePassword.setChecked(true);
			etUserName.setText(ShareData.getShareStringData("userName"));
			etPassword.setText(ShareData.getShareStringData("userPassword"));
		}else{
			chkSavePassword.setChecked(false);
		}		
		//判断多选框如何选择
		if(ShareData.getShareBooleanData("saveAutoLogin")){
			chkAutoLogin.setChecked(true);
		}else{
			chkAutoLogin.setChecked(false);
		}
	}
	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.login_btn_submit:
			preLogin();
			break;
		case R.id.login_btn_back:
			
			// With personExit present the stored user is cleared first. The screen closes in both
			// cases.
			if(personExit != null){
				HaomeshApplication.setmUserInfo(null);
				finish();
			}
			finish();
			break;
		case R.id.login_btn_register:
			Intent intent = new Intent(LoginActivity.this,RegisterActivity.class);
			LoginActivity.this.startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 *需要用到StringUtils类
	 */
	
	private void preLogin() {
		//获得用户名
		String strName = etUserName.getText().toString();
		//判空处理
		if (StringUtils.isBlank(strName)) {
			Toast.makeText(LoginActivity.this, "用户名输入框为空", Toast.LENGTH_SHORT)
					.show();
			etUserName.requestFocus();
			return;
		}
		String strPassword = etPassword.getText().toString();
		if (StringUtils.isBlank(strPassword)) {
			Toast.makeText(LoginActivity.this, "密码输入框为空", Toast.LENGTH_SHORT)
					.show();
			etPassword.requestFocus();
			return;
		}
		//用户名和密码保存到share文件中
		ShareData.setShareStringData("userName", strName);
		// Either box keeps the plain password. Otherwise an empty string overwrites any value
		// saved earlier.
		if (chkSavePassword.isChecked() || chkAutoLogin.isChecked()) {
			ShareData.setShareStringData("userPassword", strPassword);
			System.out.println("将密码保存到了本地");
		} else {
			ShareData.setShareStringData("userPassword", "");
		}
		System.out.println("名称"+strName);
		
		//application_key
		StringBuilder sbsendContent = new StringBuilder("appkey=");
		sbsendContent.append("YOUR_APP_KEY");
		//login用户约定登录
		sbsendContent.append("&t=login&una=");
		//得到输入界面中得用户名
		sbsendContent.append(URLEncoder.encode(etUserName.getText().toString()));
		sbsendContent.append("&pw=");
		// Only the MD5 hex of the password goes into the query, so the query ends "&pw=<hash>" and
		// the server compares hashes.
		String pwdMD5 = MD5Pro.getMD5Code(etPassword.getText().toString());//对密码做md5处理
		sbsendContent.append(pwdMD5);
		
		System.out.println("----这是登陆时的sbsendContent");
		//启动验证任务另开线程
		LoginTask loginTask = new LoginTask(handler.obtainMessage(),
				sbsendContent.toString());
		//线程执行
		loginTask.execute();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The user is cleared only when personExit is present. super.onKeyDown then runs for
			// every key, and for back it keeps the normal closing behaviour.
			if(personExit != null){
				HaomeshApplication.setmUserInfo(null);
				finish();
			}
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
