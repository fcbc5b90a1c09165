/*
 * Shows the logged-in user's private messages in a paged pull-down list and lets one be deleted
 * after confirmation. List fetches go through GetSiXinInfoTask, and replies come back to the
 * handler, which replaces the list on init or refresh and appends to it on next page. A deletion
 * removes the row from sixinInfo straight away and sends a GetDeletSiXinInfoUploadTask, and the
 * handler's delete case only shows a toast. curPage and sixinInfo are shared by the pull-down
 * callbacks, the delete dialog and the handler.
 */
package com.belrania.haomesh.personalFragm.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.belrania.haomesh.HaomeshApplication;
import com.belrania.haomesh.R;
import com.belrania.haomesh.activitymanager.MyActivityManager;
import com.belrania.haomesh.personalFragm.adapter.PersonSiXinAdapter;
import com.belrania.haomesh.personalFragm.entity.SiXinInfo;
import com.belrania.haomesh.personalFragm.task.GetDeletSiXinInfoUploadTask;
import com.belrania.haomesh.personalFragm.task.GetSiXinInfoTask;
import com.belrania.util.CommonUtil;
import com.belrania.widget.PullDownView;
import com.belrania.widget.ScrollOverListView;

import java.util.ArrayList;

/**
 * 个人私信管理
 * 
 */
public class SiXinActivity extends Activity implements AdapterView.OnItemClickListener  {
	private PullDownView pullDownView = null;
	private ScrollOverListView lvSiXinInfo;
	private PersonSiXinAdapter sixinAdapter;
	/**
	 * Starts at 1 for the first request, is reset to 1 by refresh, and is raised by one before
	 * each load-more.
	 */
	private int curPage = 1; // 当前页
	private Button sixin_btn_back;
	private String uid;
	MyActivityManager activityManager;
	boolean flag=true;

	public static final int SIXIN_GET_INFO_INIT = 1;
	public static final int SIXIN_GET_INFO_REFRESH = 2;
	public static final int SIXIN_GET_INFO_NEXTPAGE = 3;
	public static final int SIXIN_DELET_INFO=4;
	
	/**
	 * Id of the message chosen for deletion, set in the confirm button just before the request is
	 * built.
	 */
	private int sxid; //私信的ID
	/**
	 * Backing list for the adapter. The init and refresh cases replace it, the next-page case
	 * appends to it, and the delete dialog removes from it by position.
	 */
	private ArrayList<SiXinInfo> sixinInfo = new ArrayList<SiXinInfo>();

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {//更新
			case SIXIN_GET_INFO_REFRESH:
				if (msg.arg1 == 200) {
					if (msg.obj instanceof ArrayList<?>) {
						sixinInfo = (ArrayList<SiXinInfo>) msg.obj;
						if (sixinInfo == null) {
						} else {
							sixinAdapter.setSiXinList(sixinInfo);
							sixinAdapter.notifyDataSetChanged();
						}
					}
				} else {
					Toast.makeText(SiXinActivity.this, "网络不给力!",
							Toast.LENGTH_SHORT).show();
				}
				// Reports emptiness from the current sixinInfo, which is the previous list when
				// the reply failed.
				pullDownView.notifyDidRefresh(sixinInfo.isEmpty());
				break;//显示
			case SIXIN_GET_INFO_INIT:
				if (msg.arg1 == 200) {
					if (msg.obj instanceof ArrayList<?>) {
						sixinInfo = (ArrayList<SiXinInfo>) msg.obj;
						if (sixinInfo == null) {
						} else {
							sixinAdapter.setSiXinList(sixinInfo);
							sixinAdapter.notifyDataSetChanged();
						}
					}
				} else {
					Toast.makeText(SiXinActivity.this, "网络不给力!",
							Toast.LENGTH_SHORT).show();
				}
				pullDownView.notifyDidDataLoad(false);
				break;//初始化加载信息列表
			case SIXIN_GET_INFO_NEXTPAGE:
				CommonUtil.dispDebugInfo("arg1: " + msg.arg1 + " Page: " + curPage);
					boolean isEmptyInfo = false;
					if (msg.arg1 == 200) {
						if (msg.obj instanceof ArrayList<?>) {
							ArrayList<SiXinInfo> moreList = (ArrayList<SiXinInfo>) msg.obj;
							// A null or empty extra page sets isEmptyInfo, so the pull-down view
							// is told nothing more came back.
							if (moreList == null || moreList.isEmpty()) {
								isEmptyInfo = true;
							} else {
								sixinInfo.addAll(moreList);
								sixinAdapter.setSiXinList(sixinInfo);
								sixinAdapter.notifyDataSetChanged();
							}
						
						}pullDownView.notifyDidLoadMore(isEmptyInfo);
					} else {
						 
						// A failed next page steps curPage back by one, never below 1, so the next
						// load-more asks for the same page again.
						if (curPage > 1) {
							curPage = curPage - 1;
						}
						CommonUtil.dispDebugInfo(msg.obj.toString());
						pullDownView.notifyDidLoadMore(true);
					}
				break;
			case SIXIN_DELET_INFO://删除
				// The row was already taken out of the list when the request was sent, so a failed
				// reply shows a toast but does not restore the row.
				if (msg.arg1 == 200) {
					
					Toast.makeText(SiXinActivity.this,
							"删除成功!", Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(SiXinActivity.this, "网络不给力!",
							Toast.LENGTH_SHORT).show();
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
		setContentView(R.layout.personal_sixin);
		//将个人私信activity放入到activitymanager管理器中
		MyActivityManager.getInstance().addActivity(this);
		// Without a logged-in user there is no UserId to read, so the activity closes before any
		// view or request is set up.
		if (HaomeshApplication.getmUserInfo() == null) {
			Toast.makeText(this, "没有登录！", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		uid = HaomeshApplication.getmUserInfo().UserId; 
		pullDownView = (PullDownView) findViewById(R.id.sixin_list);
		pullDownView.enableAutoFetchMore(true, 0);
		lvSiXinInfo = pullDownView.getListView();
		lvSiXinInfo.setCacheColorHint(0); // 设置背景颜色为透明
		lvSiXinInfo.setDivider(null); //去除分割线
		lvSiXinInfo.setSelector(R.color.bg_color);
		lvSiXinInfo.setOnItemClickListener(this);
		sixinAdapter = new PersonSiXinAdapter(this);
		lvSiXinInfo.setAdapter(sixinAdapter);
		sixin_btn_back = (Button) findViewById(R.id.sixin_btn_back);
		sixin_btn_back.setOnClickListener(new View.OnClickListener() {
			//监听后退按钮
			public void onClick(View arg0) {
				SiXinActivity.this.finish();
				
			}
		});
		
		//拼出私信列表
		String sendContent = "appkey=YOUR_APP_KEY&t=letter&page="+curPage+"&uid=" +uid;
		// The first request uses curPage's starting value of 1, and its reply comes back as
		// SIXIN_GET_INFO_INIT.
		new GetSiXinInfoTask(handler.obtainMessage(), sendContent,
				SIXIN_GET_INFO_INIT).execute();
		// Refresh resets to page 1 and replaces the list, while load-more asks for the following
		// page and appends to it.
		pullDownView.setOnPullDownListener(new PullDownView.OnPullDownListener() {
			@Override
			public void onRefresh() {
				CommonUtil.dispDebugInfo("下拉刷新");
				curPage = 1;
				String sendContent = "appkey=YOUR_APP_KEY&t=letter&page="
						+ curPage+"&uid=" +uid;
						new GetSiXinInfoTask(handler.obtainMessage(), sendContent,
						SIXIN_GET_INFO_REFRESH).execute();
			}

			@Override
			public void onLoadMore() {
				CommonUtil.dispDebugInfo("更多...");
				// Raised before sending, so the handler's failure branch can undo it.
				curPage=curPage+1;
				String sendContent = "appkey=YOUR_APP_KEY&t=letter&page="
						+ curPage+"&uid=" +uid;
						new GetSiXinInfoTask(handler.obtainMessage(), sendContent,
						SIXIN_GET_INFO_NEXTPAGE).execute();
			}
		});

		
	}
	

	
	@Override
	//点击每一个子条目按钮
	public void onItemClick(AdapterView<?> arg0, View view, final int arg2, long arg3) {
		// The delete icon gets its listener only here, so it responds only after its row has been
		// tapped once. The row view is reused for other messages, so the listener asks the list
		// which message the row shows when the icon is tapped.
		ImageView imgdelet=(ImageView)view.findViewById(R.id.sixin_delet);
			//私信删除按钮
			 imgdelet.setOnClickListener(new View.OnClickListener() {
				
					@Override
					public void onClick(View v) {
						// The row is resolved from the clicked icon at tap time rather than from
						// arg2, which may describe a different message by then.
						final int position = lvSiXinInfo.getPositionForView(v);
						new AlertDialog.Builder(SiXinActivity.this)   
				          .setTitle("确定要删除此信息？")   
				         
				          .setPositiveButton("确定", new DialogInterface.OnClickListener() {   
				               public void onClick(DialogInterface dialog, int which) {  
									// The id must be read here, before the row is removed below.
									sxid = sixinInfo.get(position).Id;
									 System.out.println("这次拿到的信息的ID"+sxid);
									// The delete request carries only the message id.
									String dsendContent = "appkey=YOUR_APP_KEY&t=delletter&id="
											+ sxid;
									new GetDeletSiXinInfoUploadTask(handler.obtainMessage(), dsendContent).execute();
									// 删除适配器中保存的相关val
									sixinInfo.remove(position);
									sixinAdapter.setSiXinList(sixinInfo);
									sixinAdapter.notifyDataSetChanged();
				               }   
				          }) 
				          .setNegativeButton("取消", null)   
				          .show();   
						 
					}
				 });
		
	
	}
}
