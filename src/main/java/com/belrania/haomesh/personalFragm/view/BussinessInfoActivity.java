/*
 * Screen that loads the logged-in user's company profile, fills editable fields and a list of
 * filter rows, and posts edits back to the server. onCreate checks that a user is logged in, binds
 * the views in init and starts GetBussinessInfoTask, and onResume starts that task again. Each
 * task reports back through handler using a Message taken from obtainMessage. The handler treats
 * what 1 as a load result and what 2 as a save result, and takes arg1 200 as success in both
 * cases. The save button calls submitInfo, which builds a URL-encoded query from the fields; a
 * successful save closes the screen.
 */
package com.belrania.haomesh.personalFragm.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrania.haomesh.HaomeshApplication;
import com.belrania.haomesh.R;
import com.belrania.haomesh.activitymanager.MyActivityManager;
import com.belrania.haomesh.personalFragm.entity.BussinessFilter;
import com.belrania.haomesh.personalFragm.entity.BussinessInfo;
import com.belrania.haomesh.personalFragm.entity.BussinessValeInfo;
import com.belrania.haomesh.personalFragm.entity.WrongInfo;
import com.belrania.haomesh.personalFragm.task.GetBussInfoUploadTask;
import com.belrania.haomesh.personalFragm.task.GetBussinessInfoTask;
import com.belrania.widget.ImageCacheUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 描　　述 : 个人-企业信息
 */
public class BussinessInfoActivity extends Activity implements View.OnClickListener {
	private Button personbussiness_btn_back;
	private Button btnbussinfo_quxiao;
	private Button btnbussinfo_save;
	/**
	 * The last loaded profile, replaced on each successful load.
	 */
	private BussinessInfo bussionessInfo;
	/**
	 * Holds the most recently inflated filter row; each call to filterShow overwrites it.
	 */
	private   View view;
	MyActivityManager activityManager;
	LinearLayout buss_fenleishaixuan;
	private EditText edtcomname;
	private EditText edtcomphone;
	private EditText edtcomphone2;
	private EditText edtcomtell;
	private EditText bussiness_edt_email;
	private EditText edtchuanzhen;
	private EditText bussiness_edt_address;
	private EditText edtcommoreinfo;
	private EditText edtcomhonour;
	private LinearLayout bussiness_filterlayout_item1;
	/**
	 * Filter groups from the last load; filterShow reads them by index.
	 */
	private ArrayList<BussinessFilter> bfilter;
	private LinearLayout bussiness_filterlayout;
	private String uid;
	private WrongInfo wrongInfo;
	private ImageView bussine_headphoto;
	private TextView bussiness_username;
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and can update views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Any status other than 200 shows a network toast and leaves the fields as they
				// were.
				if (msg.arg1 == 200) {
					bussionessInfo = (BussinessInfo) msg.obj;
					bussiness_username.setText(bussionessInfo.UserName);

					// 加载图片
					ImageLoader.getInstance().displayImage(bussionessInfo.HeaderImage, bussine_headphoto,
							ImageCacheUtil.OPTIONS.default_options);

					edtcomname.setText(bussionessInfo.CompanyName);
					// Mobile goes into edtcomphone and Tel into edtcomtell; submitInfo reads them
					// back with the same pairing, sending edtcomphone as mtel and edtcomtell plus
					// edtcomphone2 as tel.
					edtcomphone.setText(bussionessInfo.Mobile);
					edtcomphone2.setText(bussionessInfo.Tel2);

					edtcomtell.setText(bussionessInfo.Tel);
					System.out.println("bussionessInfo.Mobile这是" + bussionessInfo.Mobile);
					bussiness_edt_email.setText(bussionessInfo.Email);
					edtchuanzhen.setText(bussionessInfo.Fax);

					bussiness_edt_address.setText(bussionessInfo.Address);
					edtcommoreinfo.setText(bussionessInfo.CompanyInfo);
					edtcomhonour.setText(bussionessInfo.CompanyHonors);

					// 调用筛选方法
					if (bussionessInfo != null) {
						bfilter = bussionessInfo.filter;
						// Each load replaces the filter rows shown before.
						bussiness_filterlayout.removeAllViews();
						// Adds one inflated row per filter group; an empty filter list leaves the
						// layout empty.
						for (int i = 0; i < bfilter.size(); i++) {
							bussiness_filterlayout.addView(filterShow(i));
						}
					}
					break;
				} else {
					Toast.makeText(BussinessInfoActivity.this, "网络不给力!", Toast.LENGTH_SHORT).show();
					break;
				}
			case 2:
				// A successful save closes the screen; any other status is reported as missing
				// company permission.
				if (msg.arg1 == 200) {
					Toast.makeText(BussinessInfoActivity.this, "修改成功!", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(BussinessInfoActivity.this, "请先开通企业权限", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_bussinessinfo);
		MyActivityManager.getInstance().addActivity(BussinessInfoActivity.this);
		// With no logged-in user, the screen closes before any view is bound or any request is
		// sent.
		if (HaomeshApplication.getmUserInfo() == null) {
			Toast.makeText(this, "没有登录！", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		uid = HaomeshApplication.getmUserInfo().UserId;
		System.out.println(uid+"-----这个是传过来的uid");
		init();
		String sendContent = "appkey=YOUR_APP_KEY" + "&t=" + "companyinfo" + "&part=all" + "&uid=" + uid
				+ "" + "+" + "&v=" + 0;

		// Each task gets a fresh Message from this handler, fills it in and sends it back.
		new GetBussinessInfoTask(handler.obtainMessage(), sendContent).execute();

	}

	@Override
	protected void onResume() {
		super.onResume();
		uid = HaomeshApplication.getmUserInfo().UserId;
		String sendContent = "appkey=YOUR_APP_KEY" + "&t=" + "companyinfo" + "&part=all" + "&uid=" + uid
				+ "" + "+" + "&v=" + 0;

		// onResume also runs right after onCreate, so opening the screen sends two load requests.
		new GetBussinessInfoTask(handler.obtainMessage(), sendContent).execute();
	}

	public void init() {
		personbussiness_btn_back = (Button) findViewById(R.id.personbussiness_btn_back);// 返回
		personbussiness_btn_back.setOnClickListener(this);
		btnbussinfo_quxiao = (Button) findViewById(R.id.btnbussinfo_quxiao);
		btnbussinfo_quxiao.setOnClickListener(this);
		btnbussinfo_save = (Button) findViewById(R.id.btnbussinfo_save);
		btnbussinfo_save.setOnClickListener(this);

		bussine_headphoto = (ImageView) findViewById(R.id.bussine_headphoto);
		bussiness_username = (TextView) findViewById(R.id.bussiness_username);
		edtcomname = (EditText) findViewById(R.id.edtcomname);
		edtcomphone = (EditText) findViewById(R.id.edtcomphone);
		edtcomphone2 = (EditText) findViewById(R.id.edtcomphone2);
		edtcomtell = (EditText) findViewById(R.id.edtcomtell);
		bussiness_edt_email = (EditText) findViewById(R.id.bussiness_edt_email);
		edtchuanzhen = (EditText) findViewById(R.id.bussiness_edt_chuanzhen);
		bussiness_edt_address = (EditText) findViewById(R.id.bussiness_edt_address);
		edtcommoreinfo = (EditText) findViewById(R.id.edtcommoreinfo);
		edtcomhonour = (EditText) findViewById(R.id.edtcomhonour);
		bussiness_filterlayout = (LinearLayout) findViewById(R.id.bussiness_filterlayout);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personbussiness_btn_back:
			finish();
			break;
		case R.id.btnbussinfo_quxiao:
			finish();
			break;
		case R.id.btnbussinfo_save:
			submitInfo();
			break;
		}
	}

	/**
	 * Inflates one filter row and adds one TextView for each value of group i; the ids run from 0
	 * in every row, so they repeat across rows.
	 */
	public View filterShow(int i) {
		view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.personal_bussinessinfo_filter, null);
		bussiness_filterlayout_item1 = (LinearLayout) view.findViewById(R.id.bussiness_filterlayout_item1);

		ArrayList<BussinessValeInfo> bvinfo = bfilter.get(i).FilterValue;
		for (int j = 0; j < bvinfo.size(); j++) {
			TextView tv = new TextView(this);
			tv.setId(j);
			tv.setText(bvinfo.get(j).Value);
			tv.setPadding(10, 0, 10, 0);
			bussiness_filterlayout_item1.addView(tv);
		}
		return view;
	}

	/**
	 * Each field value goes through URLEncoder.encode, which uses the platform default charset, so
	 * spaces or & characters do not break the query.
	 */
	public void submitInfo() {
		String cname = edtcomname.getText().toString();
		String tel = edtcomphone.getText().toString();
		String tel2 = edtcomphone2.getText().toString();
		String phone = edtcomtell.getText().toString();
		String email = bussiness_edt_email.getText().toString();
		String echuanzhen =  edtchuanzhen.getText().toString();
		String cads = bussiness_edt_address.getText().toString();
		String cinfo = edtcommoreinfo.getText().toString();
		String honour = edtcomhonour.getText().toString();

		System.out.println(uid+"----这个是修改的id");
		// tel carries two numbers joined by a literal comma, so 123 and 456 become tel=123,456; cx
		// and cy are always sent as 0.
		String sendContent = "appkey=YOUR_APP_KEY" + "&t=" + "companyedit" + "&uid=" + uid + "&email="
	 + URLEncoder.encode(email)
				+ "&mtel=" + URLEncoder.encode(tel) + "&cname=" + URLEncoder.encode(cname) + "&tel=" + URLEncoder.encode(phone) + "," + URLEncoder.encode(tel2)
				+ "&cads=" + URLEncoder.encode(cads) + "&cx=0&cy=0&fax="+ URLEncoder.encode(echuanzhen)
				+ "&cinfo=" + URLEncoder.encode(cinfo) + "&honour=" + URLEncoder.encode(honour);
		System.out.println("这是修改提交的"+sendContent);

		// The handler receives the result as a what 2 message.
		new GetBussInfoUploadTask(handler.obtainMessage(), sendContent).execute();
 
	}
}
