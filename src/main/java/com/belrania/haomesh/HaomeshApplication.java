/*
 * Startup hub for the app: onCreate stores the instance, sets up ShareData preferences, a
 * connectivity checker and the image cache, and, when online, starts a task that replies through
 * the inner handler. The handler copies version and splash fields from the reply into public
 * statics that other code reads. It starts a splash image download only when the reported URL
 * differs from the one saved under the "splashUrl" preference key. The logged-in user and shop
 * user are also held here as statics, and a null user means nobody is logged in.
 */
package com.belrania.haomesh;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.belrania.haomesh.entity.AppInitInfo;
import com.belrania.haomesh.entity.AppSplashInfo;
import com.belrania.haomesh.entity.UserInfo;
import com.belrania.haomesh.personalFragm.entity.BussinessInfo;
import com.belrania.haomesh.task.DownloadTask;
import com.belrania.haomesh.task.SplashInfoTask;
import com.belrania.util.CommonUtil;
import com.belrania.util.ConnectionDetector;
import com.belrania.util.ShareData;
import com.belrania.widget.ImageCacheUtil;

import java.io.File;

import org.apache.commons.lang.StringUtils;

public class HaomeshApplication extends Application {

	public static ConnectionDetector connDetector;
	private static HaomeshApplication mInstance = null;
	private static UserInfo mUserInfo = null;
	private static BussinessInfo mBizUserInfo = null; // 商铺用户
	/**
	 * These four hold their initial values until a startup or splash reply is handled, so readers
	 * must allow for 0 and empty strings.
	 */
	public static int appVersionNumber = 0;
	public static String appVersionInfo = "";
	public static int dataVersionNumber = 0;
	public static String splashUrl = "";

	public static BussinessInfo getmBizUserInfo() {
		return mBizUserInfo;
	}

	public static void setmBizUserInfo(BussinessInfo mBizUserInfo) {
		HaomeshApplication.mBizUserInfo = mBizUserInfo;
	}

	public static UserInfo getmUserInfo() {
		return mUserInfo;
	}

	public static void setmUserInfo(UserInfo mUserInfo) {
		HaomeshApplication.mUserInfo = mUserInfo;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Assigned first so getInstance is non-null for the rest of startup.
		mInstance = this;
		initEngineManager(this);
		ImageCacheUtil.init(this);
	}

	private void initEngineManager(Context context) {
		ShareData.init(context);

		connDetector = new ConnectionDetector(getApplicationContext());
		
		// Startup info is fetched only when online; offline, a short toast is shown, no request is
		// made and the static version and splash fields keep their initial values.
		if (connDetector != null && connDetector.isConnectingToInternet()) {
			// 获取启动初始化信息
			Message msg = handler.obtainMessage();
			// The message comes from handler, so the reply arrives in MyHandler.handleMessage.
			new SplashInfoTask(msg, "").execute();
		} else {
			Toast.makeText(context, "网络未连接!", Toast.LENGTH_SHORT).show();
		}
	}

	public static HaomeshApplication getInstance() {
		return mInstance;
	}

	/**
	 * Created when the application object is constructed, so the no-argument Handler binds to that
	 * thread's looper and handleMessage runs there.
	 */
	private MyHandler handler = new MyHandler();

	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// msg.what selects the reply kind; in cases 1, 2 and 4, arg1 equal to 200 counts as
			// success and any other value only logs a failure.
			switch (msg.what) {
			case 1: // 启动配置信息下载
				if (msg.arg1 == 200) {
					AppInitInfo info = (AppInitInfo) msg.obj;
					CommonUtil.dispDebugInfo("程序初始化下载成功! "
							+ info.appVersionInfo);
					appVersionNumber = info.appVersionNumber;
					appVersionInfo = info.appVersionInfo;
					dataVersionNumber = info.dataVersionNumber;
					splashUrl = info.splashUrl;
					// A blank URL skips the download; otherwise a download starts only when the
					// URL differs from the saved one, so saved "a/old.png" with new "a/new.png"
					// downloads, while equal values do nothing.
					if (StringUtils.isNotBlank(splashUrl)) {
						String share_splash = ShareData.getShareStringData("splashUrl");

						if (!share_splash.equals(splashUrl)) {
							new DownloadTask(handler.obtainMessage(), splashUrl, 0)
									.execute();
							CommonUtil.dispDebugInfo("Splash: " + splashUrl);
						}
					}
				} else {
					CommonUtil.dispDebugInfo("程序初始化信息下载失败!!!");
				}
				break;
			case 2: // 数据字典下载
				if (msg.arg1 == 200) {
					CommonUtil.dispDebugInfo("数据字典下载成功!");
				} else {
					CommonUtil.dispDebugInfo("数据字典下载失败!!!");
				}
				break;
			case 3: // splash图片下载
				// Success here means a non-blank string in msg.obj; arg1 is not checked.
				String res = (String) msg.obj;
				if (StringUtils.isNotBlank(res)) {
					CommonUtil.dispDebugInfo("splash图片下载成功!");

					// The preference still holds the previous URL, so its last path segment names
					// the old file: "a/b/old.png" gives "old.png", deleted from haomesh/home on
					// external storage.
					String share_oldfile = ShareData.getShareStringData("splashUrl");
					String fileName = share_oldfile.substring(share_oldfile.lastIndexOf("/") + 1);
					final File splashDir = new File(
							Environment.getExternalStorageDirectory() + "/haomesh/home");

					File file = new File(splashDir, fileName);
					if (file.exists()) {
						file.delete();
					}

					// Saved last, so the next comparison in case 1 or 4 treats this URL as current
					// and skips the download.
					ShareData.setShareStringData("splashUrl", HaomeshApplication.splashUrl);
				} else {
					CommonUtil.dispDebugInfo("splash图片下载失败!!!");
				}
				break;
			case 4: // 单纯取闪屏图片信息
				if (msg.arg1 == 200) {
					AppSplashInfo splashInfo = (AppSplashInfo) msg.obj;
					CommonUtil.dispDebugInfo("获取闪屏图片信息成功! "
							+ splashInfo.ImagePath);
					// Same flow as case 1, but only the splash URL is updated and the version
					// fields are left as they were.
					splashUrl = splashInfo.ImagePath;
					if (StringUtils.isNotBlank(splashUrl)) {
						String share_splash = ShareData.getShareStringData("splashUrl");

						if (!share_splash.equals(splashUrl)) {
							new DownloadTask(handler.obtainMessage(), splashUrl, 0)
									.execute();
							CommonUtil.dispDebugInfo("Splash: " + splashUrl);
						}
					}
				} else {
					CommonUtil.dispDebugInfo("程序初始化信息下载失败!!!");
				}
				break;
			default:
				break;
			}
		}
	}
}
