/*
 * Hosts the home screen: a bottom tab bar that swaps fragments inside one container, a left drawer
 * with login, settings and feedback entries, and a store search dialog. On creation it restores
 * any fragments the system kept, shows the current tab, starts a version check and, if saved, an
 * automatic login; both background tasks report back through one main-thread handler. A newer
 * version offer leads to a background download of the package file to external storage, with
 * progress and completion posted to a second handler that opens the installer when the file is
 * done.
 */
package com.belrania.haomesh.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrania.haomesh.HaomeshApplication;
import com.belrania.haomesh.R;
import com.belrania.haomesh.activitymanager.MyActivityManager;
import com.belrania.haomesh.entity.UserInfo;
import com.belrania.haomesh.feedback.view.FeedbackActivity;
import com.belrania.haomesh.goodsCategory.view.NewGoodsCategoryActivity;
import com.belrania.haomesh.home.AdDispFragment;
import com.belrania.haomesh.personalFragm.view.PersonalFindAddActivity;
import com.belrania.haomesh.shop.StoreDetailActivity;
import com.belrania.haomesh.task.LoginTask;
import com.belrania.util.CommonUtil;
import com.belrania.util.MD5Pro;
import com.belrania.util.ShareData;
import com.belrania.version.VersionActivity;
import com.belrania.version.VersionInfo;
import com.belrania.version.VersionTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

/**
 * 好丝网首页
 * */
public class HomepageActivity extends FragmentActivity implements View.OnClickListener {
	
	public static final int VERSION_NUM = 1;
	/**
	 * Left drawer that holds the login, settings and feedback entries; each click handler that
	 * leaves the home tabs closes it so it does not stay open on return.
	 */
	private DrawerLayout jDrawerLayout = null;//DrawerLayout（抽屉），用于显示二级标题，达到左右结构的效果，这里是左侧抽屉
	private FindFragment findFragment;//发现Fragment
	private ServiceFragment serviceFragment;//服务Fragment
	private LogisticsFragment logisticsFragment;//物流快递Fragment
	/**
	 * Latest download percentage, written on the main thread by myhandler; it is public and static
	 * so it can be read without a reference to this activity.
	 */
	public static int loading_process;

	/**
	 * Last version record from the version check; the update dialog's click listener reads its
	 * downloadUrl later, so it must stay set while that dialog is open.
	 */
	VersionInfo vlist = null;
	MyActivityManager activityManager;
	
	private int paddingLeft = 0;
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  // Left padding reapplied after every background change, because setting a background
	  // drawable can replace a view's padding with the drawable's own.
	  paddingLeft = CommonUtil.dip2px(this, 12f);//除去图标之后按钮的大小
	  setContentView(R.layout.activity_jnav_homepage);
	  MyActivityManager.getInstance().addActivity(this);
	  // initViews must run before setTabSelection, which writes to tvTitle and the tab text views
	  // that initViews looks up.
	  initViews();
	  // The fragment manager has to be stored before setTabSelection, which opens a transaction on
	  // it.
	  fragmentManager = getSupportFragmentManager();
	  //重建时（如旋转屏幕）取回系统恢复的Fragment，按setTabSelection中的index作tag
	  recommendFragment = (AdDispFragment) fragmentManager.findFragmentByTag("0");
	  findFragment = (FindFragment) fragmentManager.findFragmentByTag("3");
	  serviceFragment = (ServiceFragment) fragmentManager.findFragmentByTag("4");
	  logisticsFragment = (LogisticsFragment) fragmentManager.findFragmentByTag("5");
	  personalFragmentNew = (PersonalFragmentNew) fragmentManager.findFragmentByTag("6");
	  // curIdx is still its initial 0 here, so a new or recreated activity always opens on the
	  // recommend tab.
	  setTabSelection(curIdx);//显示当前Fragment
	  curTab = recommendText;
	  
	  //自动登录
	  if (ShareData.getShareBooleanData("saveAutoLogin")) {
			String name = ShareData.getShareStringData("userName");
			String password = ShareData.getShareStringData("userPassword");
			// The saved password is hashed with MD5Pro before it goes into the login query; the
			// user name is URL-encoded so spaces or non-ASCII characters survive.
			String pwdMD5 = MD5Pro.getMD5Code(password);
			// The task is given a message from handler, and handleMessage treats the result under
			// case 3.
			new LoginTask(handler.obtainMessage(), "appkey=YOUR_APP_KEY&t=login&una=" + URLEncoder.encode(name) + "&pw="
					+ pwdMD5).execute();
		}
	}

	private TextView tvTitle, tvLeftbarLogin;
	private ImageView typeimg;
	private ImageView imgFindAdd;//首页右上角的+图片
	private ImageView imgConfig;//配置信息
	private ImageView imgFeedback;//反馈图标
	private TextView recommendText;//首页左下角的推荐文本
	private TextView findText;//首页左下角的发现文本
	private TextView serviceText;//首页左下角的服务文本
	private TextView logisticsText;//首页左下角的物流文本
	private TextView personalText;//首页左下角的个人文本
	private FragmentManager fragmentManager;//首页Fragment管理器
	private AdDispFragment recommendFragment;//首页推荐Fragment
	private PersonalFragmentNew personalFragmentNew;//个人中心Fragmentnew方式
	private TextView searchText;// 店铺搜索
	private TextView classificationText;// 分类
	/**
	 * Tab index passed to setTabSelection: 0 recommend, 3 find, 4 service, 5 logistics, 6
	 * personal; the values 1 and 2 are never stored here.
	 */
	private int curIdx = 0;// 当前点击tab的index
	/**
	 * Last clicked view; onClick saves the old value first so the personal tab can put it back.
	 */
	private View curTab = null;// 当前点击tab
	private void initViews() {
	   tvTitle = (TextView) findViewById(R.id.home_tv_title);
	   jDrawerLayout = (DrawerLayout) findViewById(R.id.main_drawer_layout);
	   
	   //首页右上角有一个提示用户能发布产品帖的产品，点击之后进入发布产品帖的页面
	   imgFindAdd = (ImageView) findViewById(R.id.fragment_jfind_add_img);
	   imgFindAdd.setOnClickListener(this);
	    //首页左上角有一个个人中心页面，所以要在这添加其设置信息
	   imgConfig = (ImageView) findViewById(R.id.main_leftbar_img_config);
	   imgConfig.setOnClickListener(this);
	   imgFeedback = (ImageView) findViewById(R.id.main_leftbar_img_feedback);
	   imgFeedback.setOnClickListener(this);
	   tvLeftbarLogin = (TextView) findViewById(R.id.main_leftbar_tv_login);//如果用户没有登录，则点击登录
	   tvLeftbarLogin.setOnClickListener(this);
	   //首页最下面的提示用户有哪些功能的tab
	   recommendText = (TextView) findViewById(R.id.footbar_tv_recommend);
	   recommendText.setOnClickListener(this);
	   findText = (TextView) findViewById(R.id.footbar_tv_find);
	   findText.setOnClickListener(this);
	   serviceText = (TextView) findViewById(R.id.footbar_tv_service);
	   serviceText.setOnClickListener(this);
	   logisticsText = (TextView) findViewById(R.id.footbar_tv_logistics);
	   logisticsText.setOnClickListener(this);
	   personalText = (TextView) findViewById(R.id.footbar_tv_personal);
	   personalText.setOnClickListener(this);
	   searchText = (TextView) findViewById(R.id.footbar_tv_search);
	   searchText.setOnClickListener(this);
	   classificationText = (TextView) findViewById(R.id.footbar_tv_classification);
	   classificationText.setOnClickListener(this);
	   
	   typeimg = (ImageView) findViewById(R.id.fragment_type_img);
	   typeimg.setOnClickListener(new View.OnClickListener() {//点击之后弹出一个分类标题框
		@Override
		public void onClick(View v) {//打开抽屉
			jDrawerLayout.openDrawer(Gravity.LEFT);
		}
	});
	 
	   // The version check starts with every launch; its result comes back to handler under case
	   // 1.
	   VersionTask vtask = new VersionTask(handler.obtainMessage());
	   vtask.execute();
	   //程序启动时就先控制程序是否需要升级
	}

	//处理版本检测和自动登录的结果
	private Handler handler = new Handler() {
		// Kept on the handler so the last auto-login result stays reachable after handleMessage
		// returns.
		UserInfo userInfo = null;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				System.out.println(msg.arg1+"===版本检测");
				// Only a status of 200 in arg1 is treated as a usable version reply; anything else
				// is ignored without a message.
				if (msg.arg1 == 200) {
					System.out.println("===vlist数量");
					System.out.println(msg.obj);
					vlist = (VersionInfo) msg.obj;
					if (vlist != null) {
						System.out.println("vlist不为空");
						// Stays -1 if the package lookup fails, so any AppCode of 0 or more then
						// triggers the update offer.
						int verCode = -1;
						try {
							verCode = getPackageManager()
									.getPackageInfo("com.belrania.haomesh", 0).versionCode;
							
							System.out.println(verCode+"-----verCode");
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
						// An update is offered only when the server's code is strictly higher,
						// e.g. installed 5 against AppCode 6; equal codes show nothing.
						if (verCode<vlist.AppCode) {
							new AlertDialog.Builder(HomepageActivity.this)
									.setTitle("中国好丝网")
									.setMessage("检测到新版本\n" + vlist.AppName+ vlist.Version + "\n是否更新？")
									.setCancelable(false)
									.setInverseBackgroundForced(false)
									.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog,
														int which) {
													boolean state = false;
													// 检测SD卡状态
													if (!Environment
															.getExternalStorageState()
															.equals(Environment.MEDIA_MOUNTED))
														state = true;
													if (state) {
														// 提示如果手机没有SD卡则不能更新
														Toast.makeText(HomepageActivity.this,
																"请打开SD卡..", Toast.LENGTH_SHORT)
																.show();
													} else {
														// The download runs on its own thread while
														// VersionActivity opens at once; progress reaches
														// loading_process through myhandler.
														Beginning(vlist.downloadUrl);
														Intent intent = new Intent(HomepageActivity.this, VersionActivity.class);
														startActivity(intent);
													}
													dialog.cancel();
												}
											})
									.setNegativeButton("取消",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog,
														int which) {
													dialog.cancel();
												}
											}).show();
						}
					}
				}
				break;
			case 3:
				if (msg.arg1 == 200) {
					userInfo = (UserInfo) msg.obj;
					// A State of "0" counts as an active account; any other state or a null object
					// leaves the user unset.
					if (userInfo != null && "0".equals(userInfo.State)) {
						CommonUtil.dispDebugInfo("有效用户");
						// An existing session is not replaced, so a login completed elsewhere
						// before this reply arrives wins.
						if (HaomeshApplication.getmUserInfo() == null) {
							HaomeshApplication.setmUserInfo(userInfo);
						}
					} else {
						CommonUtil.dispDebugInfo("用户处于禁用状态");
					}
				} else {
					// On failure msg.obj is expected to carry the error text; it is shown and
					// logged through toString.
					Toast.makeText(HomepageActivity.this, "自动登录失败! " + msg.obj.toString(),
		 					Toast.LENGTH_SHORT).show();
					CommonUtil.dispDebugInfo(msg.obj.toString());
				}
				break;
			}

		};
	};

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	  getMenuInflater().inflate(R.menu.homepage, menu);
	  return true;
	}

	//按键处理
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key but Back goes to the default handling; Back is always consumed and only opens
		// the exit dialog, so the activity is never finished by Back alone.
		if (keyCode != KeyEvent.KEYCODE_BACK) return super.onKeyDown(keyCode, event);
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			//按返回键时询问是否退出程序
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.icon_small).setTitle("中国好丝网")
				.setMessage("是否退出程序？");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Confirming ends the whole process rather than finishing this
								// activity.
								System.exit(0);
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});
				// 创建Dialog
				builder.create().show();
			break;
		}
		return true;
	}
	
	/** 当某个按钮被点击时触发
	 * @param v：代表被点击的控件
	 * */
	@Override
	public void onClick(View v) {
		// The old tab is saved before curTab is overwritten so the personal branch below can
		// restore it.
		View tempTab = curTab;
		curTab = v;
	    switch (v.getId()) {
	    case R.id.fragment_jfind_add_img://首页的发布按钮，未登录时进入登陆页面
	    	// A null global user means no login; the user is sent to LoginActivity instead of the
	    	// publish page.
	    	if (HaomeshApplication.getmUserInfo() == null) {//如果没有登陆，那么首先去登陆
		    	Toast.makeText(this, "请登录企业用户", Toast.LENGTH_SHORT).show();
		    	//跳转到登陆界面
				Intent loginIntent = new Intent(this, LoginActivity.class);
				startActivity(loginIntent);
			} else {//如果已经登陆了，则进入发布页面
				Intent issueIntent = new Intent(this,PersonalFindAddActivity.class);
				startActivity(issueIntent);
			}
	    	break;
	    case R.id.main_leftbar_tv_login://进入用户登陆页面
			Intent loginIntent = new Intent(this, LoginActivity.class);
			startActivity(loginIntent);
			jDrawerLayout.closeDrawer(Gravity.LEFT);
	    	break;
	    case R.id.main_leftbar_img_feedback://点击意见反馈
	    	Intent feedbackIntent = new Intent(this,FeedbackActivity.class);
	    	startActivity(feedbackIntent);
	    	break;
	    case R.id.main_leftbar_img_config: //进入系统设置页面
        	Intent configIntent = new Intent(this,ConfigActivity.class);
        	startActivity(configIntent);
	    	jDrawerLayout.closeDrawer(Gravity.LEFT);
	    	break;
	    case R.id.footbar_tv_recommend://点击推荐按钮
	    	curIdx = 0;
			setTabSelection(curIdx);//显示推荐页面所展示的内容
			jDrawerLayout.closeDrawer(Gravity.LEFT);
			// The publish button shows only on the find tab; every other tab branch hides it.
			imgFindAdd.setVisibility(View.GONE);
			break;
	    case R.id.footbar_tv_search:// 点击搜索
			searchStore();
			jDrawerLayout.closeDrawer(Gravity.LEFT);
			break;
	   case R.id.footbar_tv_classification:// 点击分类
		    Intent catIntent = new Intent(this,NewGoodsCategoryActivity.class);
	    	startActivity(catIntent);
	    	jDrawerLayout.closeDrawer(Gravity.LEFT);
			break;
	    case R.id.footbar_tv_find://点击发现按钮
	    	curIdx = 3;
			setTabSelection(curIdx);//显示发现页面所展示的内容
			jDrawerLayout.closeDrawer(Gravity.LEFT);
			imgFindAdd.setVisibility(View.VISIBLE);
			break;
	   case R.id.footbar_tv_service://点击服务按钮
		    curIdx = 4;
			setTabSelection(curIdx);//显示服务页面所展示的内容
			jDrawerLayout.closeDrawer(Gravity.LEFT);
			imgFindAdd.setVisibility(View.GONE);
		    break;
	   case R.id.footbar_tv_logistics://点击物流按钮
		    curIdx = 5;
			setTabSelection(curIdx);//显示物流快递页面所展示的内容
			jDrawerLayout.closeDrawer(Gravity.LEFT);
			imgFindAdd.setVisibility(View.GONE);
		    break;
	   case R.id.footbar_tv_personal://点击个人中心按钮
		    curIdx = 6;
			setTabSelection(curIdx);//显示个人中心页面所展示的内容
			// After opening the personal tab curTab points back at the tab clicked before it, not
			// at the personal view.
			curTab = tempTab;
			jDrawerLayout.closeDrawer(Gravity.LEFT);
			imgFindAdd.setVisibility(View.GONE);
		    break;
	    default://点击其他
	    	break;
	    }
	}
	
	

	/**
	 * 根据传入的index参数来设置选中的Tab页。
	 * 根据点击的tab切换fragment
	 * @param index
	 *            每个tab页对应的下标。
	 * 0是推荐，1是搜索，3是发现，4是服务，5是物流快递，6是个人中心
	 */
	private void setTabSelection(int index) {
	  //每个Tab的颜色都变为为悬浮情况下的主题色
	  clearSelection();
	  // One transaction hides every existing fragment, then adds or shows the chosen one, and is
	  // committed once, so only the chosen fragment stays visible.
	  FragmentTransaction transaction = fragmentManager.beginTransaction();
	  hideFragments(transaction);
	  Drawable img;
	  switch (index) {
		case 0://点击推荐按钮
		  tvTitle.setText("中国好丝网");
		  img = getResources().getDrawable(R.drawable.jmain_nav_bg_pressed);
		  recommendText.setBackgroundDrawable(img);
		  recommendText.setPadding(paddingLeft, 0, 0, 0);
		  // The fragment is created on first use and added with its index as tag; later clicks
		  // only show it, which keeps its state between switches.
		  if (recommendFragment == null) {//如果首页Fragment还未创建
			  recommendFragment = new AdDispFragment();
			  transaction.add(R.id.home_container, recommendFragment, "" + index);
		  } else {//显示主页
			  transaction.show(recommendFragment);
		  }
		  break;
		case 1:
			// Index 1 only opens the search dialog; the transaction still commits with all
			// existing fragments hidden and no tab highlighted.
			searchStore();
			break;
		case 3://点击发现按钮
		  tvTitle.setText("发现");//首页title
		  img = getResources().getDrawable(R.drawable.jmain_nav_bg_pressed);
		  findText.setBackgroundDrawable(img);
		  findText.setPadding(paddingLeft, 0, 0, 0);
		  if (findFragment == null) {//如果发现页面还未创建，则创建
			  findFragment = new FindFragment();
			  transaction.add(R.id.home_container, findFragment, "" + index);
		  } else {
			  transaction.show(findFragment);
		  }
		  break;
		case 4://点击服务按钮
		  tvTitle.setText("服务");
		  img = getResources().getDrawable(R.drawable.jmain_nav_bg_pressed);
		  serviceText.setBackgroundDrawable(img);
		  serviceText.setPadding(paddingLeft, 0, 0, 0);
		  if (serviceFragment == null) {//过程也如以上所示
			  serviceFragment = new ServiceFragment();
			  transaction.add(R.id.home_container, serviceFragment, "" + index);
		  } else {
			  transaction.show(serviceFragment);
		  }
		 break;
		case 5://点击物流按钮
		  tvTitle.setText("物流快递");
		  img = getResources().getDrawable(R.drawable.jmain_nav_bg_pressed);
		  logisticsText.setBackgroundDrawable(img);
		  logisticsText.setPadding(paddingLeft, 0, 0, 0);
		  if (logisticsFragment == null) {
			  logisticsFragment = new LogisticsFragment();
			  transaction.add(R.id.home_container, logisticsFragment, "" + index);
		  } else {
			  transaction.show(logisticsFragment);
		  }
		  break;
		case 6://点击个人中心
		  tvTitle.setText("个人中心");
		  img = getResources().getDrawable(R.drawable.jmain_nav_bg_pressed);
		  personalText.setBackgroundDrawable(img);
		  personalText.setPadding(paddingLeft, 0, 0, 0);
		  if (personalFragmentNew == null) {
			  personalFragmentNew = new PersonalFragmentNew();
			  transaction.add(R.id.home_container, personalFragmentNew, "" + index);
		  } else {//已创建的页面被隐藏了，所以将它显示（show）出来
			  transaction.show(personalFragmentNew);
		  }
		  break;
	  }
	  transaction.commit();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println(resultCode+"----resultCode");
		System.out.println(StoreDetailActivity.LOGIN_FIRST_GZ+"----StoreDetailActivity.LOGIN_FIRST_GZ");
		// Only a result code equal to StoreDetailActivity.LOGIN_FIRST_GZ is handled, and then data
		// must carry extras.
		if (StoreDetailActivity.LOGIN_FIRST_GZ == resultCode) {
			String userState = data.getExtras().getString("userState");
			String userId = data.getExtras().getString("userId");
			// The global user is rebuilt from just the id and state; it is set only when both
			// extras are present.
			if (userState != null && userId != null) {
				UserInfo userInfo = new UserInfo();
				userInfo.setUserId(userId);
				userInfo.setState(userState);
				HaomeshApplication.setmUserInfo(userInfo);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	//清除掉所有的选中状态
    private void clearSelection() {
	  // One normal background drawable is shared by all five tabs; padding is reset after each
	  // because the background call can change it.
	  Drawable img = getResources().getDrawable(R.drawable.jmain_nav_bg_jnormal);
	  recommendText.setBackgroundDrawable(img);
	  recommendText.setPadding(paddingLeft, 0, 0, 0);
	  findText.setBackgroundDrawable(img);
	  findText.setPadding(paddingLeft, 0, 0, 0);
	  serviceText.setBackgroundDrawable(img);
	  serviceText.setPadding(paddingLeft, 0, 0, 0);
	  logisticsText.setBackgroundDrawable(img);
	  logisticsText.setPadding(paddingLeft, 0, 0, 0);
	  personalText.setBackgroundDrawable(img);
	  personalText.setPadding(paddingLeft, 0, 0, 0);
	}
    
   //将所有的Fragment隐藏掉
   private void hideFragments(FragmentTransaction transaction) {
	  // Null checks skip fragments not yet created or restored, since hide needs a fragment
	  // already in the manager.
	  if (recommendFragment != null) {
		  transaction.hide(recommendFragment);
	  }
	  if (findFragment != null) {
		  transaction.hide(findFragment);
	  }
	  if (serviceFragment != null) {
		  transaction.hide(serviceFragment);
	  }
	  if (logisticsFragment != null) {
		  transaction.hide(logisticsFragment);
	  }
	  if (personalFragmentNew != null) {
		  transaction.hide(personalFragmentNew);
	  }
	}
    
    /***************************
     * 自动更新程序的控制方法
     * 
     **************************/ 
	public void Beginning(final String updateUrl) {
		// The network read runs off the main thread because loadFile blocks until the whole file
		// is downloaded.
		new Thread() {
			@Override
			public void run() {
				loadFile(updateUrl);
			}
		}.start();
	}

	public void loadFile(String _urlStr) {// 程序文件存储路径
		// A fixed name in the external storage root; myhandler opens the same path, so both must
		// change together.
		File file = new File(Environment.getExternalStorageDirectory(),
				"HaoMesh.apk");
		System.out.println("如果目标文件已经存在，则删除。产生覆盖旧文件的效果");
		// An old file is deleted so the new download never appends to or mixes with it.
		if (file.exists()) {
			file.delete();
		}

		try {
			System.out.println("构造URL");
			URL url = new URL(_urlStr);
			URLConnection con = url.openConnection();
			System.out.println("打开连接了吗？");
			// Connect and read each wait up to 60 seconds before an exception ends the download
			// with message -1.
			con.setConnectTimeout(60000);
			con.setReadTimeout(60000);
			// Held as a float so the percentage below uses float division; if the server sends no
			// length this is -1 and the percentage goes negative.
			float contentLength = con.getContentLength();
			System.out.println(contentLength+"---获取文件长度");
			InputStream is = con.getInputStream();
			System.out.println("输入流");
			byte[] bs = new byte[1024];
			int len;
			float count = 0;
			System.out.println("输出的文件流");
			OutputStream os = new FileOutputStream(file);
			// 开始读取
			while ((len = is.read(bs)) != -1) {
				os.write(bs, 0, len);
				count += len;
				// Percentage of bytes so far, e.g. 500,000 of 2,000,000 gives 100 * 500000 /
				// 2000000 = 25; one message is posted per block read.
				sendMsg(1, (int) (100 * count / contentLength));
			}
			// 完毕，关闭所有链接
			sendMsg(2, 0);
			os.close();
			is.close();
		} catch (Exception e) {
			System.out.println("输入流catch 中sengdMsg等于-1");
			e.printStackTrace();
			// Any failure, from a bad URL to a write error, posts -1, which shows a toast on the
			// main thread.
			sendMsg(-1, 0);
		}
	}

	/**
	 * Created on the main thread as a field, so messages posted from the download thread run here
	 * on the UI thread.
	 */
	private Handler myhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 2:
					// Opens the downloaded file with the package-archive MIME type so the system
					// installer handles it.
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(
							Uri.fromFile(new File(Environment
									.getExternalStorageDirectory(),
									"HaoMesh.apk")),
							"application/vnd.android.package-archive");
					startActivity(intent);
					break;

				case 1:
					loading_process = msg.arg1;
					break;
				case -1:
					// The toast does not use this value; sendMsg never puts a bundle on its
					// messages.
					String error = msg.getData().getString("error");
					Toast.makeText(HomepageActivity.this, "数据库加载失败",
							Toast.LENGTH_LONG).show();
					break;
				}
			}
			super.handleMessage(msg);
		}
	};
	
	// 发送下载进度消息
	private void sendMsg(int flag, int c) {
		// what is the kind (1 progress, 2 done, -1 error) and arg1 the percentage for kind 1.
		Message msg = new Message();
		msg.what = flag;
		msg.arg1 = c;
		myhandler.sendMessage(msg);
	}

	
	// 搜索店铺信息
	public void searchStore() {
		LinearLayout ledt = new LinearLayout(this);
		final EditText edt = new EditText(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins are raw pixels of 5, not converted from dp.
		lp.setMargins(5, 0, 5, 0);
		edt.setLayoutParams(lp);
		ledt.addView(edt);
		new AlertDialog.Builder(this).setTitle("请输入信息")
				.setView(ledt)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The text is passed as typed; an empty field still opens
						// StoreListActivity with an empty "homSearch" extra.
						String homSearch = edt.getText().toString();
						Intent intent = new Intent(HomepageActivity.this,StoreListActivity.class);
						intent.putExtra("homSearch", homSearch);
						startActivity(intent);
					}
				}).setNegativeButton("取消", null).show();
	}
}
