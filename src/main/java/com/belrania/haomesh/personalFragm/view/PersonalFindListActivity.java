/*
 * Shows the logged-in user's own supply and demand entries in a pull-down list and lets them
 * delete or edit one. onCreate sets up the list and, when a user is logged in, initMyPullDown
 * sends the first page request and registers the refresh and load-more callbacks. onResume also
 * requests page 1 again. Each list or delete task gets a Message from the shared handler plus a
 * what code, and handleMessage switches on msg.what to decide how findInfoList and the adapter
 * change. curPage is shared: refresh and resume reset it to 1, load-more raises it and a failed
 * load lowers it again.
 */
package com.belrania.haomesh.personalFragm.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.belrania.haomesh.entity.FindInfo;
import com.belrania.haomesh.entity.UserInfo;
import com.belrania.haomesh.personalFragm.adapter.PersonalFindAdapter;
import com.belrania.haomesh.personalFragm.task.PersonalDeleteFindTask;
import com.belrania.haomesh.personalFragm.task.PersonalGetFindListTask;
import com.belrania.util.CommonUtil;
import com.belrania.widget.PullDownView;
import com.belrania.widget.ScrollOverListView;

import java.util.ArrayList;

/** 个人中心--供求信息的列表
 */
public class PersonalFindListActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private PullDownView pullDownView = null;
	private ScrollOverListView lvFindInfo;
	private PersonalFindAdapter findAdapter;
	//供求信息的uid，str
	private String uid = null;
	/**
	 * Page number sent as the page parameter; it starts at 1 and only the refresh, load-more and
	 * resume paths change it.
	 */
	private int curPage = 1;
	/**
	 * Sent as the str parameter of every list request; the code shown never changes it from empty.
	 */
	private String str = "";
	
	/**
	 * These what codes are given to the tasks and come back in msg.what, so handleMessage knows
	 * which request a reply belongs to.
	 */
	public static final int PERSONAL_FIND_GET_INFO_INIT = 1;
	public static final int PERSONAL_FIND_GET_INFO_REFRESH = 2;
	public static final int PERSONAL_FIND_GET_INFO_NEXTPAGE = 3;
	public static final int PERSONAL_FIND_DELETE = 4;
	/**
	 * 供求信息的列表List
	 */
	ArrayList<FindInfo> findInfoList = new ArrayList<FindInfo>();
	
	private Button btnBack = null;
	private ImageView btnAdd = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_find_list);
		MyActivityManager.getInstance().addActivity(this);
		btnBack = (Button)findViewById(R.id.personal_findlist_btn_back);
		btnBack.setOnClickListener(this);
		btnAdd = (ImageView)findViewById(R.id.personal_findlist_btn_add);
		btnAdd.setOnClickListener(this);
		
		pullDownView = (PullDownView) findViewById(R.id.personal_findlist_pulldown);
		pullDownView.enableAutoFetchMore(true, 0);
		// 获取ListView对象
		lvFindInfo = pullDownView.getListView();
		// 去ListView中Item的边框线
		lvFindInfo.setCacheColorHint(0);
		lvFindInfo.setDivider(null);
		lvFindInfo.setSelector(R.color.bg_color);
		lvFindInfo.setOnItemClickListener(this);
		findAdapter = new PersonalFindAdapter(this);
		lvFindInfo.setAdapter(findAdapter);
		UserInfo userInfo=HaomeshApplication.getmUserInfo();
		// Without a logged-in user no request is sent and no pull listener is set, so uid stays
		// null.
		if (userInfo==null){
			Toast.makeText(this, "没有登录！", Toast.LENGTH_SHORT).show();
		}
		else {
			uid = HaomeshApplication.getmUserInfo().UserId;
			initMyPullDown(uid);
		}
		
	}

	/**
	 * @param uid 初始化PullDownView控件
	 */
	public void initMyPullDown(String uid) {
		// Both uid and personalid carry the user's id, so the list holds only that user's entries.
		String sendContent = "appkey=YOUR_APP_KEY&t=offers&page=" + curPage+ "&uid="+uid + "&str=" + str+"&personalid="+uid;
		System.out.println(sendContent+"----供求信息的list");
		new PersonalGetFindListTask(handler.obtainMessage(),sendContent,PERSONAL_FIND_GET_INFO_INIT).execute();
		pullDownView.setOnPullDownListener(new PullDownView.OnPullDownListener() {
			
			@Override
			public void onRefresh() {
				CommonUtil.dispDebugInfo("下拉刷新");
				// Going back to page 1 means the reply replaces the whole list instead of adding
				// to it.
				curPage = 1;
				String sendContent = "appkey=YOUR_APP_KEY&t=offers&page=" + curPage+ "&uid="+uid+ "&str=" + str+"&personalid="+uid;
				new PersonalGetFindListTask(handler.obtainMessage(),sendContent,PERSONAL_FIND_GET_INFO_REFRESH).execute();
				
			}
			
			@Override
			public void onLoadMore() {
				CommonUtil.dispDebugInfo("更多...");
				// The page is raised before the request, so from page 1 the request asks for
				// page=2.
				curPage += 1;
				String sendContent = "appkey=YOUR_APP_KEY&t=offers&page=" + curPage+ "&uid="+uid+ "&str=" + str+"&personalid="+uid;
				new PersonalGetFindListTask(handler.obtainMessage(),sendContent,PERSONAL_FIND_GET_INFO_NEXTPAGE).execute();
			}
		});
	}


	/**
	 * @param msg.what == 1 为供求信息第一次进该页面的数据
	 * @param msg.what == 2 为供求信息下拉刷新的数据 
	 * @param msg.what == 3 为供求信息下一页的数据
	 * @param msg.what == 4 为删除供求信息的结果
	 */
	private Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			
			switch(msg.what){
			case PERSONAL_FIND_GET_INFO_INIT:
				if (msg.arg1==200){
					if(msg.obj instanceof ArrayList){
						// The reply list becomes the list itself, so later pages and deletes
						// change that same object.
						findInfoList = (ArrayList<FindInfo>)msg.obj;
						if (findInfoList != null) {
							findAdapter.setFindList(findInfoList);
							findAdapter.notifyDataSetChanged();
						}
					}
				}
				else {
					Toast.makeText(PersonalFindListActivity.this, "没有供求信息!", Toast.LENGTH_SHORT).show();
				}
				// Called whether the load worked or not, so the widget always leaves its loading
				// state.
				pullDownView.notifyDidDataLoad(false);
				break;
			case PERSONAL_FIND_GET_INFO_REFRESH:
				if (msg.arg1==200){
					if (msg.obj instanceof ArrayList) {
						findInfoList = (ArrayList<FindInfo>)msg.obj;
						if (findInfoList != null) {
							findAdapter.setFindList(findInfoList);
							findAdapter.notifyDataSetChanged();
						}
					}
				}
				else {
					Toast.makeText(PersonalFindListActivity.this, "网络不给力!", Toast.LENGTH_SHORT).show();
				}
				// On failure findInfoList keeps its old entries, so the empty flag shows what is
				// still on screen.
				pullDownView.notifyDidRefresh(findInfoList.isEmpty());
				break;
			case PERSONAL_FIND_GET_INFO_NEXTPAGE:
				CommonUtil.dispDebugInfo("arg1: " + msg.arg1 + " Page: " + curPage);
				if (msg.arg1 == 200){
						if (msg.obj instanceof ArrayList<?>){
								ArrayList<FindInfo> moreList = (ArrayList<FindInfo>)msg.obj;
								if (moreList != null) {
									// A new page is added after the current entries, so the list
									// grows page by page.
									findInfoList.addAll(moreList);
									findAdapter.setFindList(findInfoList);
									findAdapter.notifyDataSetChanged();
								}
						}
					pullDownView.notifyDidLoadMore(false);
				}
				else{
					// Undoes the earlier increment: if page 3 fails, curPage goes back to 2 and
					// the next load-more asks for page 3 again. It never drops below 1.
					if (curPage > 1)
						curPage--;
					CommonUtil.dispDebugInfo(msg.obj.toString());
					pullDownView.notifyDidLoadMore(true);
				}
				break;
			case PERSONAL_FIND_DELETE:
				if(msg.arg1 == 200){
					Toast.makeText(PersonalFindListActivity.this, "删除成功！", Toast.LENGTH_SHORT).show();
					// Removes the entry whose OfferID the delete request carried in obj, wherever
					// the list holds it now.
					for (int i = findInfoList.size() - 1; i >= 0; i--) {
						if (findInfoList.get(i).OfferID.equals(msg.obj)) {
							findInfoList.remove(i);
						}
					}
					findAdapter.setFindList(findInfoList);
					findAdapter.notifyDataSetChanged();
				}
				else{
					Toast.makeText(PersonalFindListActivity.this, "删除失败！", Toast.LENGTH_SHORT).show();
				}
				break;
			default: 
				break;
				
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.icon_small).setTitle("示例平台").setMessage("选择操作");
		builder.setPositiveButton("删除", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The entry is read when the button is pressed, so it comes from findInfoList as
				// it is at that moment.
				String findInfoID = findInfoList.get(position).OfferID;
				String sendContent = "appkey=YOUR_APP_KEY" + "&t=del" + "&nid="+findInfoID;
				// The reply carries the OfferID, so the handler knows which entry to drop.
				new PersonalDeleteFindTask(handler.obtainMessage(0, findInfoID), sendContent, PERSONAL_FIND_DELETE).execute();
			}
			});
		builder.setNegativeButton("编辑", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intentEdit = new Intent(PersonalFindListActivity.this,PersonalFindEditActivity.class);
				Bundle bundle = new Bundle();
				// The editor gets the id, title and content under the keys fid, ftitle and
				// fcontent.
				bundle.putString("fid", findInfoList.get(position).OfferID);
				bundle.putString("ftitle", findInfoList.get(position).Title);
				bundle.putString("fcontent", findInfoList.get(position).Content);
				intentEdit.putExtras(bundle);
				startActivity(intentEdit);
			}
			});
		builder.create().show();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.personal_findlist_btn_back:
			finish();
			break;
		case R.id.personal_findlist_btn_add:
			CommonUtil.dispDebugInfo("添加商情");
			Intent intentAdd = new Intent(this,PersonalFindAddActivity.class);
			startActivity(intentAdd);
			break;
		default:
			break;
		}
		
	}

	@Override
	protected void onResume() {
		// Each return to this screen reloads page 1 with the refresh code, so entries added or
		// edited in the other screens show up. On first open onResume follows onCreate, so both an
		// init request and a refresh request are sent.
		curPage = 1;
		String sendContent = "appkey=YOUR_APP_KEY&t=offers&page=" + curPage+ "&uid="+uid + "&str=" + str+"&personalid="+uid;
		new PersonalGetFindListTask(handler.obtainMessage(),sendContent,PERSONAL_FIND_GET_INFO_REFRESH).execute();
		super.onResume();
	}
}
