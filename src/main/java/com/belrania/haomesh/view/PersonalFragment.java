/*
 * Shows the personal-centre tab. onCreateView looks up the views once and wires each row and login
 * control to onClick, which opens the matching activity. Each onResume reads the logged-in user
 * from HaomeshApplication and picks one of three layouts: not logged in, enterprise user type "1",
 * or any other user. For enterprise users it starts GetBussinessInfoTask, whose reply reaches the
 * handler and fills the name and account text. Login results return through onActivityResult,
 * which stores a new UserInfo before the following onResume reads it.
 */
package com.belrania.haomesh.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrania.haomesh.HaomeshApplication;
import com.belrania.haomesh.R;
import com.belrania.haomesh.activitymanager.MyActivityManager;
import com.belrania.haomesh.entity.UserInfo;
import com.belrania.haomesh.personalFragm.entity.BussinessInfo;
import com.belrania.haomesh.personalFragm.task.GetBussinessInfoTask;
import com.belrania.haomesh.personalFragm.view.BussinessInfoActivity;
import com.belrania.haomesh.personalFragm.view.ChangeBackActivity;
import com.belrania.haomesh.personalFragm.view.ChangeHeadActivity;
import com.belrania.haomesh.personalFragm.view.ChangePasswordActivity;
import com.belrania.haomesh.personalFragm.view.GuanZhuActivity;
import com.belrania.haomesh.personalFragm.view.PersonalFindListActivity;
import com.belrania.haomesh.personalFragm.view.PersonalProductListActivity;
import com.belrania.haomesh.personalFragm.view.SiXinActivity;
import com.belrania.util.AppConst;
import com.belrania.util.CommonUtil;
import com.belrania.widget.ImageCacheUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 应用下面导航栏的个人中心
 */
public class PersonalFragment extends Fragment implements View.OnClickListener {
	private ImageView imgBg = null;
	private ImageView imgIcon = null;
	private ImageView imgLogin = null;

	private TextView tvname;
	private TextView tvphone;

	private Button jbtnLogin;
	private TextView jtvComment;

	private LinearLayout jllComment;
	private RelativeLayout rlScroll = null;
	/**
	 * Host activity, captured in onCreateView; used as the toast context and registered with
	 * MyActivityManager in onActivityCreated.
	 */
	Activity ctx = null;

	private LinearLayout llchangepassword;

	private LinearLayout llbussinfo;

	private LinearLayout llproductphoto;

	private LinearLayout llsixin;

	private LinearLayout llguanzhu;

	private LinearLayout llchangehead;

	private LinearLayout llchangeback;

	private LinearLayout llsupply;

	private LinearLayout llzhuxiao;

	private LinearLayout llexit;

	/**
	 * Shared by most onClick cases; each case assigns a fresh Intent before using it, so extras
	 * from an earlier click are never carried over.
	 */
	private Intent intent;

	/**
	 * Last company info delivered to the handler; assigned only when the reply status is 200.
	 */
	private BussinessInfo bussionessInfo;

	/**
	 * Id of the enterprise user, read in onResume and appended to the request string.
	 */
	private String uid;
	MyActivityManager activityManager;

	/**
	 * Serves both as the request code for the login activity and as the only message code the
	 * handler acts on.
	 */
	public static final int LOGIN_FIRST = 1;// 还没有登录
	/**
	 * Created with no Looper argument, so it binds to the thread that constructs the fragment,
	 * which lets handleMessage update views there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LOGIN_FIRST:
				// arg1 carries the status: 200 means obj holds a BussinessInfo, and any other
				// value only shows a toast and leaves the text as it was.
				if (msg.arg1 == 200) {
					bussionessInfo = (BussinessInfo) msg.obj;
					tvname.setText(bussionessInfo.CompanyName);
					tvphone.setText("账号：" + bussionessInfo.UserName);
				} else {
					Toast.makeText(ctx, "未获得数据", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Stored here so that the handler's toast and onActivityCreated have a context.
		ctx = getActivity();
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		View messageLayout = inflater.inflate(R.layout.fragment_personal,
				container, false);
		// 点击登录按钮
		jbtnLogin = (Button) messageLayout
				.findViewById(R.id.personal_comment_btn_login);
		jbtnLogin.setOnClickListener(this);

		// 个人版，提示登录企业版
		jtvComment = (TextView) messageLayout
				.findViewById(R.id.personal_comment_tv);
		jllComment = (LinearLayout) messageLayout
				.findViewById(R.id.personal_comment_container);
		rlScroll = (RelativeLayout) messageLayout
				.findViewById(R.id.personal_info_modify_activity_image_layout_1);
		imgBg = (ImageView) messageLayout
				.findViewById(R.id.personJ_chang_bg_image);
		imgIcon = (ImageView) messageLayout
				.findViewById(R.id.personJ_chang_head_image);
		imgLogin = (ImageView) messageLayout
				.findViewById(R.id.personal_img_login);
		imgLogin.setOnClickListener(this);

		llchangepassword = (LinearLayout) messageLayout
				.findViewById(R.id.ll_fragment_personal_changepassword);
		llchangepassword.setOnClickListener(this);

		llbussinfo = (LinearLayout) messageLayout
				.findViewById(R.id.ll_fragment_personal_bussinfo);
		llbussinfo.setOnClickListener(this);

		llsupply = (LinearLayout) messageLayout
				.findViewById(R.id.ll_fragment_presonal_supply);
		llsupply.setOnClickListener(this);

		llproductphoto = (LinearLayout) messageLayout
				.findViewById(R.id.ll_fragment_personal_productphoto);
		llproductphoto.setOnClickListener(this);

		llsixin = (LinearLayout) messageLayout
				.findViewById(R.id.ll_fragment_presonal_sixin);
		llsixin.setOnClickListener(this);

		llguanzhu = (LinearLayout) messageLayout
				.findViewById(R.id.ll_fragment_presonal_guanzhu);
		llguanzhu.setOnClickListener(this);

		llchangehead = (LinearLayout) messageLayout
				.findViewById(R.id.ll_fragment_personal_changehead);
		llchangehead.setOnClickListener(this);

		llchangeback = (LinearLayout) messageLayout
				.findViewById(R.id.ll_fragment_personal_changeback);
		llchangeback.setOnClickListener(this);

		llzhuxiao = (LinearLayout) messageLayout
				.findViewById(R.id.ll_fragment_personal_zhuxiao);
		llzhuxiao.setOnClickListener(this);

		llexit = (LinearLayout) messageLayout
				.findViewById(R.id.ll_fragment_personal_exit);
		llexit.setOnClickListener(this);

		// Left at the layout text until the handler fills it with company data.
		tvname = (TextView) messageLayout
				.findViewById(R.id.personal_info_modify_activity_image_tip);
		tvphone = (TextView) messageLayout
				.findViewById(R.id.personal_info_modify_activity_image_tip2);

		return messageLayout;
	}

	/**
	 * Runs on every return to this tab, so an enterprise user triggers a fresh request each time.
	 */
	public void onResume() {
		UserInfo curUserInfo = HaomeshApplication.getmUserInfo();
		if (curUserInfo == null) {
			// 未登录
			jllComment.setVisibility(View.VISIBLE);
			jtvComment.setText("请登录后使用个人中心");
			rlScroll.setVisibility(View.INVISIBLE);

		} else if ("1".equals(curUserInfo.getUserType())) {
			// 已经登录, 是企业版
			jllComment.setVisibility(View.GONE);
			rlScroll.setVisibility(View.VISIBLE);
			uid = HaomeshApplication.getmUserInfo().UserId;

			// Asks for the company name and user name of this uid; for uid 42 the string ends with
			// &uid=42.
			String sendContent = "appkey=YOUR_APP_KEY"
					+ "&t=companyinfo&part=company,uname&uid=" + uid;
			// The task gets a Message obtained from this handler, so its result is delivered to
			// handleMessage above.
			GetBussinessInfoTask task = new GetBussinessInfoTask(
					handler.obtainMessage(), sendContent);
			task.execute();

		} else {
			jllComment.setVisibility(View.VISIBLE);
			jtvComment.setText("您是个人用户，请使用企业账号登录");
			rlScroll.setVisibility(View.INVISIBLE);

		}

		// 显示提前保存的头像
		BussinessInfo bizInfo = HaomeshApplication.getmBizUserInfo();
		// The header comes from company info cached in HaomeshApplication rather than from
		// bussionessInfo, so it can appear before the request answers; null info or a null URL
		// leaves the current image.
		if (null != bizInfo) {
			String urlIcon = bizInfo.HeaderImage;
			if (null != urlIcon) {
				ImageLoader.getInstance().displayImage(urlIcon, imgIcon,// 使用网络获取图片，url是图片的网络路径
						ImageCacheUtil.OPTIONS.noimage_options);
			}
		}

		// 显示提前保存的背景
		Bitmap bmpBg = CommonUtil.getLoacalBitmap(AppConst.PERSONAL_BG_PATH);
		// A missing saved background gives a null bitmap, and the layout's default image stays.
		if (bmpBg != null) {
			imgBg.setImageBitmap(bmpBg);
		}
		super.onResume();
	}

	/**
	 * 判断用户是否登录了账号，如果没有登陆，弹出登录界面
	 * 
	 * @param ctx
	 */
	private void proBeforeLogin(Context ctx) {
		// Opens login only when nobody is logged in, marking the caller with the extra "from" =
		// "personal".
		if (HaomeshApplication.getmUserInfo() == null) {
			// 账户未登录
			Intent intent = new Intent(ctx, LoginActivity.class);
			intent.putExtra("from", "personal");
			startActivityForResult(intent, LOGIN_FIRST);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// Uses the fragment's own startActivityForResult, so the result comes back to this
		// fragment's onActivityResult.
		case R.id.personal_img_login:
			intent = new Intent();
			intent.setClass(this.getActivity(), LoginActivity.class);
			startActivityForResult(intent, LOGIN_FIRST);
			break;
		case R.id.ll_fragment_personal_changepassword:
			intent = new Intent();
			intent.setClass(this.getActivity(), ChangePasswordActivity.class);
			this.getActivity().startActivity(intent);
			break;
		// Plain startActivity, so no result comes back here; the next onResume picks up whatever
		// login state the application then holds.
		case R.id.personal_comment_btn_login:
			Intent loginIntent = new Intent(ctx, LoginActivity.class);
			startActivity(loginIntent);
			break;
		case R.id.ll_fragment_personal_bussinfo:
			intent = new Intent();
			intent.setClass(this.getActivity(), BussinessInfoActivity.class);
			this.getActivity().startActivity(intent);
			break;
		case R.id.ll_fragment_presonal_supply:
			intent = new Intent();
			intent.setClass(this.getActivity(), PersonalFindListActivity.class);
			this.getActivity().startActivity(intent);
			break;
		case R.id.ll_fragment_personal_productphoto:
			intent = new Intent();
			intent.setClass(this.getActivity(),
					PersonalProductListActivity.class);
			this.getActivity().startActivity(intent);
			break;
		case R.id.ll_fragment_presonal_sixin:
			intent = new Intent();
			intent.setClass(this.getActivity(), SiXinActivity.class);
			this.getActivity().startActivity(intent);
			break;
		case R.id.ll_fragment_presonal_guanzhu:
			intent = new Intent();
			intent.setClass(this.getActivity(), GuanZhuActivity.class);
			this.getActivity().startActivity(intent);
			break;
		case R.id.ll_fragment_personal_changehead:
			intent = new Intent();
			intent.setClass(this.getActivity(), ChangeHeadActivity.class);
			this.getActivity().startActivity(intent);
			break;
		case R.id.ll_fragment_personal_changeback:
			intent = new Intent();
			intent.setClass(this.getActivity(), ChangeBackActivity.class);
			this.getActivity().startActivity(intent);
			break;
		// Started through the host activity, so the result goes to the activity's onActivityResult
		// rather than this fragment's; the extra persionExit is "1".
		case R.id.ll_fragment_personal_zhuxiao:
			intent = new Intent();
			intent.setClass(this.getActivity(), LoginActivity.class);
			intent.putExtra("persionExit", "1");
			this.getActivity().startActivityForResult(intent, LOGIN_FIRST);
			break;
		case R.id.ll_fragment_personal_exit:
			exitDialog();
			break;

		}

	}

	public void exitDialog() {

		// The negative button has a null listener, which only dismisses the dialog.
		new AlertDialog.Builder(getActivity())

		.setTitle("确定要退出程序吗？")

		.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Ends the whole process once the user confirms.
				System.exit(0); // 完全退出应用程序

			}

		}).setNegativeButton("取消", null).show();
	}

	/**
	 * Called after onCreateView, so ctx is already set when the activity is registered.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// 所在Activity已创建完毕
		super.onActivityCreated(savedInstanceState);
		// 把所在的activity交给MyActivityManager管理
		MyActivityManager.getInstance().addActivity(ctx);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// With no returned data, the login image is shown and the info area stays hidden.
		if (data != null) {
			String userState = data.getExtras().getString("userState");
			String userId = data.getExtras().getString("userId");

			// Both extras are needed. The stored UserInfo then holds only the id and state, and it
			// is what the onResume that follows reads.
			if (userState != null && userId != null) {
				UserInfo userInfo = new UserInfo();
				userInfo.setUserId(userId);
				userInfo.setState(userState);
				HaomeshApplication.setmUserInfo(userInfo);
				System.out.println(userId+"---个人中心登陆后得到的用户id");
			}
		} else {
			imgLogin.setVisibility(View.VISIBLE);
			rlScroll.setVisibility(View.INVISIBLE);
		}
	}

}
