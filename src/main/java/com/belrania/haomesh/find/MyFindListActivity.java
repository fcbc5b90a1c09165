/*
 * Shows a paged list of offers for the user id passed in "uid" and opens a detail screen when a
 * row is tapped. initMyPullDown requests page one and then registers the pull listener:
 * pull-to-refresh resets to page one, and load-more advances the page before requesting it. The
 * handler receives each reply by its code: an initial or refresh reply replaces findInfoList,
 * while a next-page reply is appended to it. curPage and findInfoList are shared by the listener,
 * the handler and the item click, which indexes into findInfoList.
 */
package com.belrania.haomesh.find;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.belrania.haomesh.HaomeshApplication;
import com.belrania.haomesh.R;
import com.belrania.haomesh.activitymanager.MyActivityManager;
import com.belrania.haomesh.adapter.FindAdapter;
import com.belrania.haomesh.entity.FindInfo;
import com.belrania.haomesh.task.GetFindInfoTask;
import com.belrania.util.CommonUtil;
import com.belrania.widget.PullDownView;
import com.belrania.widget.ScrollOverListView;

import java.util.ArrayList;

/**
 * 发现列表
 * @class MyFindListActivity
 * 
 */
public class MyFindListActivity extends Activity implements View.OnClickListener,
		 AdapterView.OnItemClickListener {

    private ScrollOverListView lvFindInfo;
    private FindAdapter findAdapter;
    /**
     * "0" when no user is signed in, otherwise the signed-in user's id; sent as the personalid
     * parameter.
     */
    private String personalid;
    private PullDownView pullDownView = null;
    /**
     * Number of the last page requested; load-more raises it before sending, and a failed
     * load-more lowers it so the next attempt asks for the same page again.
     */
    private int curPage = 1;
	/**
	 * Sent as the str parameter; nothing here changes it from empty.
	 */
	private String str = "";
	/**
	 * Replaced on init and refresh, extended on next page; it must stay the same list the adapter
	 * shows, because onItemClick reads positions from it.
	 */
	ArrayList<FindInfo> findInfoList = new ArrayList<FindInfo>();
	private Button btnBack = null;
    public static final int FIND_GET_INFO_INIT = 1;
    public static final int FIND_GET_INFO_REFRESH = 2;
    public static final int FIND_GET_INFO_NEXTPAGE = 3;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	switch(msg.what) {
        	case FIND_GET_INFO_INIT:
        		if (msg.arg1 == 200) {
        			if (msg.obj instanceof ArrayList) {
        				findInfoList = (ArrayList<FindInfo>)msg.obj;
        				if (findInfoList != null) {
        					findAdapter.setFindList(findInfoList);
            				findAdapter.notifyDataSetChanged();
        				}
        			}
        		} else {
        			Toast.makeText(MyFindListActivity.this, "暂无信息!", Toast.LENGTH_SHORT).show();
        		}
        		// Called after both success and failure so the pull view leaves its loading state.
        		pullDownView.notifyDidDataLoad(false);
                break;
        	case FIND_GET_INFO_REFRESH:
        		if (msg.arg1 == 200) {
        			if (msg.obj instanceof ArrayList) {
        				findInfoList = (ArrayList<FindInfo>)msg.obj;
        				if (findInfoList != null) {
        					findAdapter.setFindList(findInfoList);
            				findAdapter.notifyDataSetChanged();
        				}
        			}         			
        		} else {
        			Toast.makeText(MyFindListActivity.this, "网络不给力!", Toast.LENGTH_SHORT).show();
        		}
        		// On failure the old list is kept, so the flag reflects the previous content. For
        		// example, a failed refresh over 10 rows passes false.
        		pullDownView.notifyDidRefresh(findInfoList.isEmpty());
                break;
        	// Example: with curPage 2, onLoadMore makes it 3; a non-200 reply turns it back into 2
        	// and tells the view that loading failed.
        	case FIND_GET_INFO_NEXTPAGE:
        		CommonUtil.dispDebugInfo("arg1: " + msg.arg1 + " Page: " + curPage);
        		if (msg.arg1 == 200) {
        			if (msg.obj instanceof ArrayList) {
        				ArrayList<FindInfo> nextPageList = (ArrayList<FindInfo>)msg.obj;
        				if (nextPageList != null) {
        					findInfoList.addAll(nextPageList);
            				findAdapter.setFindList(findInfoList);
            				findAdapter.notifyDataSetChanged();
        				} 
        			}
        			pullDownView.notifyDidLoadMore(false);
        		} else {
        			// Guard keeps the page from going below 1.
        			if (curPage > 1) {
        				curPage--;
        			}        			
        			CommonUtil.dispDebugInfo(msg.obj.toString());
        			pullDownView.notifyDidLoadMore(true);
        		}
        		
        		break;
        	}
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_find_list);
        MyActivityManager.getInstance().addActivity(this);
        
        btnBack = (Button) findViewById(R.id.myfind_btn_back);
    	btnBack.setOnClickListener(this);
        
        pullDownView = (PullDownView) findViewById(R.id.myfind_pulldown);
		pullDownView.enableAutoFetchMore(true,0);
		lvFindInfo = pullDownView.getListView();
		lvFindInfo.setCacheColorHint(0);
		lvFindInfo.setDivider(null);
		lvFindInfo.setSelector(R.color.bg_color);
		lvFindInfo.setOnItemClickListener(this);
		findAdapter = new FindAdapter(this);
		lvFindInfo.setAdapter(findAdapter);
		String uid = getIntent().getStringExtra("uid");
		if (HaomeshApplication.getmUserInfo() == null) {
			personalid = "0";
		} else {
			personalid = HaomeshApplication.getmUserInfo().UserId;
		}	
		System.out.println(personalid + "-----creat中的personalid");
		initMyPullDown(uid, personalid);
    }
    
    
    
    /**
     * Uses curPage as it stands (1 on first launch) for the initial request. uid and personalid
     * are captured by the listener, so every later refresh and load-more sends the same values.
     */
    public void  initMyPullDown(final String uid,final String personalid) {
		this.personalid=personalid;
		System.out.println(personalid + "-----initMyPullDown中的personalid");
		String sendContent = "appkey=YOUR_APP_KEY&t=offers&page=" + curPage + "&uid=" + uid + "&str=" + str +"&personalid="+personalid+"&v="+1;
		new GetFindInfoTask(handler.obtainMessage(),sendContent, FIND_GET_INFO_INIT).execute();
		System.out.println(sendContent+"----MyFindListActivity");
		pullDownView.setOnPullDownListener(new PullDownView.OnPullDownListener() {
			@Override
			public void onRefresh() {
				CommonUtil.dispDebugInfo("下拉刷新");
				// Reset before building the query so a refresh always asks for page one.
				curPage = 1;
				String sendContent = "appkey=YOUR_APP_KEY&t=offers&page=" + curPage + "&uid=" + uid + "&str=" + str +"&personalid="+personalid+"&v="+1;
				new GetFindInfoTask(handler.obtainMessage(),sendContent, FIND_GET_INFO_REFRESH).execute();
			}

			@Override
			public void onLoadMore() {
				CommonUtil.dispDebugInfo("更多...");
				// Incremented before building the query, so the request names the new page.
				curPage++;
				String sendContent = "appkey=YOUR_APP_KEY&t=offers&page=" + curPage + "&uid=" + uid + "&str=" + str +"&personalid="+personalid+"&v="+1;
				new GetFindInfoTask(handler.obtainMessage(),sendContent, FIND_GET_INFO_NEXTPAGE).execute();
			}
		});
    }
    
    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this,FindDetailActivity.class);
		Bundle bundle = new Bundle();
		// Sends the row's OfferID under "id", the extra FindDetailActivity reads as its record id.
		bundle.putString("id", findInfoList.get(position).OfferID);
		intent.putExtras(bundle);
		startActivity(intent);
	}
    
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.myfind_btn_back:
            finish();
            break;
        default:
            break;
        }
    }
}
