/*
 * Shows the personal center tab and uses the login state in onResume to choose between a login
 * prompt and a business profile panel that is filled asynchronously. For a business user (type
 * "1"), onResume starts GetBussinessInfoTask with a Message taken from the fragment's handler.
 * handleMessage then copies the returned BussinessInfo into the name, account, letter and follow
 * views. In onClick, each row, image and button opens its own activity; login is opened either for
 * a result or plainly. onActivityResult stores the id and state returned with a result as the
 * application's current user, and the following onResume reads it.
 */
package com.belrania.haomesh.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.belrania.widget.ImageCacheUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PersonalFragmentNew extends Fragment implements View.OnClickListener {
	/**
	 * Request code for every startActivityForResult call here; onActivityResult does not compare
	 * it, so any returning result with data is handled as a login.
	 */
	public static final int LOGIN_FIRST = 1;// 请求登录
	private ImageView imgIcon = null;// 头像
	private Button btnexit;// 退出
	private ImageView imgLogin = null;// 未登录图标
	/**
	 * Container of the business profile; it is VISIBLE only for a business user and INVISIBLE
	 * otherwise, so it keeps its layout space.
	 */
	private RelativeLayout rlScroll = null;
	private ImageView imgedt;// 编辑按钮
	private TextView tvsx;// 私信
	private TextView tvgz;// 关注
	private LinearLayout llbussinfo;// 商家资料
	private LinearLayout llsupply;// 我的求购
	private LinearLayout llproductphoto;// 我的产品
	private LinearLayout llsixin;// 企业私信
	private LinearLayout llguanzhu;// 企业关注 
	private ImageView imghead;// 头像修改
	private ImageView imgbag;// 背景修改
	private Intent intent;
	private Button btnzhuxiao;// 随时注销
	private String uid;
	private TextView tvname;
	private TextView tvphone;
	private Button jbtnLogin;
	private LinearLayout jllComment;
	private TextView jtvComment;

	/**
	 * Host activity, captured in onCreateView; it is used for toasts, the login intent and
	 * registration in onActivityCreated, so it must be set before those run.
	 */
	Activity ctx = null;
	MyActivityManager activityManager;
	private BussinessInfo bussionessInfo;

	/**
	 * handleMessage runs on the thread whose Looper was current when the fragment was built, which
	 * for a fragment created on the main thread lets a reply update views directly.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// arg1 200 is the only status taken as success; any other value leaves the
				// previous texts in place and shows a "no data" toast.
				if (msg.arg1 == 200) {
					bussionessInfo = (BussinessInfo) msg.obj;
					tvname.setText(bussionessInfo.CompanyName);
					tvphone.setText("账号：" + bussionessInfo.UserName);

					tvsx.setText(bussionessInfo.LetterSL);
					tvgz.setText(bussionessInfo.Attention);
				} else {
					Toast.makeText(ctx, "未获得数据", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View messageLayout = null;
		ctx = this.getActivity();

		messageLayout = inflater.inflate(R.layout.fragment_personal_new,
				container, false);
		jbtnLogin = (Button) messageLayout
				.findViewById(R.id.personal_comment_btn_login);
		jbtnLogin.setOnClickListener(this);
		jtvComment = (TextView) messageLayout
				.findViewById(R.id.personal_comment_tv);
		jllComment = (LinearLayout) messageLayout
				.findViewById(R.id.personal_comment_container);

		rlScroll = (RelativeLayout) messageLayout
				.findViewById(R.id.personal_info_modify_activity_image_layout_1);
		// imgIcon and imghead (below) both look up img_person_header, so the one view both shows
		// the loaded avatar and opens ChangeHeadActivity when clicked.
		imgIcon = (ImageView) messageLayout.findViewById(R.id.img_person_header);
		imgLogin = (ImageView) messageLayout.findViewById(R.id.personal_img_login);

		imgLogin.setOnClickListener(this);

		tvsx = (TextView) messageLayout.findViewById(R.id.fragment_presonal_new_tvsx);
		tvgz = (TextView) messageLayout.findViewById(R.id.fragment_presonal_new_tvgz);
		
		llbussinfo = (LinearLayout) messageLayout.findViewById(R.id.ll_fragment_personal_bussinfo1);
		llbussinfo.setOnClickListener(this);
		
		llsupply = (LinearLayout) messageLayout.findViewById(R.id.ll_fragment_presonal_supply1);
		llsupply.setOnClickListener(this);
		
		llproductphoto = (LinearLayout) messageLayout.findViewById(R.id.ll_fragment_personal_productphoto1);
		llproductphoto.setOnClickListener(this);
		llsixin = (LinearLayout) messageLayout.findViewById(R.id.ll_fragment_presonal_sixin1);
		llsixin.setOnClickListener(this);
		llguanzhu = (LinearLayout) messageLayout.findViewById(R.id.ll_fragment_presonal_guanzhu1);
		llguanzhu.setOnClickListener(this);
		messageLayout.findViewById(R.id.ll_fragment_personal_changepassword).setOnClickListener(this);
		

		imghead = (ImageView) messageLayout.findViewById(R.id.img_person_header);
		imghead.setOnClickListener(this);
		
		imgbag = (ImageView) messageLayout.findViewById(R.id.img_person_bg);
		imgbag.setOnClickListener(this);
		
		imgedt = (ImageView) messageLayout.findViewById(R.id.personnew_edit);
		imgedt.setOnClickListener(this);
		
		btnzhuxiao = (Button) messageLayout.findViewById(R.id.newpersonal_btn_zhuxiao);
		btnzhuxiao.setOnClickListener(this);
		
		btnexit = (Button) messageLayout.findViewById(R.id.personal_btn_tuichu);
		btnexit.setOnClickListener(this);

		tvname = (TextView) messageLayout.findViewById(R.id.newpersonal_info_modify_activity_image_tip);
		tvphone = (TextView) messageLayout.findViewById(R.id.newpersonal_info_modify_activity_image_tip2);

		return messageLayout;
	}

	@Override
	public void onResume() {
		// Re-evaluated on every resume, so returning from login or from any child activity
		// refreshes the panel.
		UserInfo curUserInfo = HaomeshApplication.getmUserInfo();
		if (curUserInfo == null) {
			jllComment.setVisibility(View.VISIBLE);
			jtvComment.setText("请登录后使用个人中心");
			rlScroll.setVisibility(View.INVISIBLE);
		} else if ("1".equals(curUserInfo.getUserType())) {// 如果类型等于1证明是商家
			jllComment.setVisibility(View.GONE);
			rlScroll.setVisibility(View.VISIBLE);
			uid = HaomeshApplication.getmUserInfo().UserId;
			String sendContent = "appkey=YOUR_APP_KEY&t=companyinfo&part=all&uid=" + uid;
			System.out.println("登陆的商家" + sendContent);
			// handler.obtainMessage() binds the Message to this fragment's handler, so a reply
			// sent with it reaches handleMessage, which checks what == 1 and arg1.
			new GetBussinessInfoTask(handler.obtainMessage(), sendContent).execute();
		} else {
			jllComment.setVisibility(View.VISIBLE);
			jtvComment.setText("您是个人用户，请使用企业账号登录");
			rlScroll.setVisibility(View.INVISIBLE);
		}

		//获取本地存取的profile信息
		BussinessInfo bizInfo = HaomeshApplication.getmBizUserInfo();
		// The avatar comes from locally stored profile data, not from the branch above, so it is
		// set even while the panel is hidden; a null profile or a null HeaderImage leaves the
		// current image.
		if(bizInfo != null){
			String urlIcon = bizInfo.HeaderImage;
			if (urlIcon != null) {
			    ImageLoader.getInstance().displayImage(urlIcon, imgIcon, ImageCacheUtil.OPTIONS.noimage_options);
			}
		}

		super.onResume();
	}

	// 点击登录功能
	private void proBeforeLogin(Context context) {
		// Opens login only when no user is stored and tags the intent with from=personal; with a
		// logged-in user it does nothing.
		if (HaomeshApplication.getmUserInfo() == null) {
			Intent intent = new Intent(context, LoginActivity.class);
			intent.putExtra("from", "personal");
			startActivityForResult(intent, LOGIN_FIRST);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_img_login:
			intent = new Intent();
			intent.setClass(this.getActivity(), LoginActivity.class);
			// The fragment's own startActivityForResult routes the result back to this fragment's
			// onActivityResult.
			startActivityForResult(intent, LOGIN_FIRST);
			break;
		case R.id.personal_comment_btn_login:
			Intent loginIntent = new Intent(ctx, LoginActivity.class);
			// Started without a result, so onActivityResult is not called for it; the panel only
			// changes when onResume reads the application's user again.
			startActivity(loginIntent);
			break;
		case R.id.ll_fragment_personal_changepassword:
			intent = new Intent();
			intent.setClass(this.getActivity(), ChangePasswordActivity.class);
			getActivity().startActivity(intent);
			break;
		case R.id.img_person_bg:
			intent = new Intent();
			intent.setClass(this.getActivity(), ChangeBackActivity.class);
			getActivity().startActivity(intent);
			break;
		case R.id.img_person_header:
			intent = new Intent();
			intent.setClass(this.getActivity(), ChangeHeadActivity.class);
			getActivity().startActivity(intent);
			break;
		case R.id.personnew_edit:
			intent = new Intent();
			intent.setClass(this.getActivity(), BussinessInfoActivity.class);
			getActivity().startActivity(intent);
			break;
		case R.id.ll_fragment_presonal_sixin1:
			intent = new Intent();
			intent.setClass(this.getActivity(), SiXinActivity.class);
			getActivity().startActivity(intent);
			break;
		case R.id.ll_fragment_presonal_guanzhu1:
			intent = new Intent();
			intent.setClass(this.getActivity(), GuanZhuActivity.class);
			getActivity().startActivity(intent);
			break;
			
		case R.id.ll_fragment_personal_bussinfo1:
			intent = new Intent();
			intent.setClass(this.getActivity(), BussinessInfoActivity.class);
			getActivity().startActivity(intent);
			break;
			
		case R.id.ll_fragment_presonal_supply1:
			intent = new Intent();
			intent.setClass(this.getActivity(), PersonalFindListActivity.class);
			getActivity().startActivity(intent);
			break;
			
		case R.id.ll_fragment_personal_productphoto1:
			intent = new Intent();
			intent.setClass(this.getActivity(), PersonalProductListActivity.class);
			getActivity().startActivity(intent);
			break;
		
		case R.id.newpersonal_btn_zhuxiao://点击随时注销
			intent = new Intent();
			intent.setClass(this.getActivity(), LoginActivity.class);
			intent.putExtra("persionExit","1");
			// Started through the host activity with the extra persionExit=1, so the result goes
			// to the activity's onActivityResult, not to this fragment's.
			getActivity().startActivityForResult(intent, LOGIN_FIRST);
			break;
			
		case R.id.personal_btn_tuichu://点击退出按钮
			exitDialog();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Confirmation dialog: the positive button ends the whole process with System.exit(0), and the
	 * negative button has no listener, so it only dismisses.
	 */
	public void exitDialog() {
		new AlertDialog.Builder(getActivity())
				.setTitle("确定要退出程序吗？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								System.exit(0);
							}
						}).setNegativeButton("取消", null).show();
	}
    
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// onCreateView has already run by now, so ctx holds the host activity that is registered
		// with the manager.
		MyActivityManager.getInstance().addActivity(ctx);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result without data is treated as not logged in: the login icon is shown and the
		// profile panel is hidden.
		if (data != null) {
			String userState = data.getExtras().getString("userState");
			String userId = data.getExtras().getString("userId");
			// The current user is replaced only when both extras are present; the new UserInfo
			// carries just the id and state, and onResume, which runs after this callback, reads
			// it.
			if (userState != null && userId != null) {
				UserInfo userInfo = new UserInfo();
				userInfo.setUserId(userId);
				userInfo.setState(userState);
				HaomeshApplication.setmUserInfo(userInfo);
				System.out.println(userId + "---个人中心登陆后得到的用户id");
			}
		}else {
			imgLogin.setVisibility(View.VISIBLE);
			rlScroll.setVisibility(View.INVISIBLE);
		}
	}
}
