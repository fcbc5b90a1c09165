/*
 * Shows a pull-to-refresh list of offers and pages through it using GetFindInfoTask requests,
 * whose replies come back to one Handler on the UI thread. Each request sends a query string
 * carrying the page number, plus one of three request-kind constants, and the handler switches on
 * msg.what with those same constants. An initial load or a refresh replaces findInfoList, while a
 * next-page reply appends to it. curPage is shared between the pull listener and the handler, and
 * the handler rolls it back when a next-page request fails.
 */
package com.belrania.haomesh.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.belrania.haomesh.R;
import com.belrania.haomesh.activitymanager.MyActivityManager;
import com.belrania.haomesh.adapter.FindAdapter;
import com.belrania.haomesh.entity.FindInfo;
import com.belrania.haomesh.find.FindDetailActivity;
import com.belrania.haomesh.task.GetFindInfoTask;
import com.belrania.util.CommonUtil;
import com.belrania.widget.PullDownView;
import com.belrania.widget.ScrollOverListView;

import java.util.ArrayList;

public class FindFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener{

	/**
	 * Request kinds, passed as the third task argument and matched against msg.what in handler.
	 */
	public static final int FIND_GET_INFO_INIT = 1;
	public static final int FIND_GET_INFO_REFRESH = 2;
	public static final int FIND_GET_INFO_NEXTPAGE = 3;
	
	private PullDownView pullDownView = null;
	 
	 /**
	  * Page number for the next request. It is reset to 1 on start, resume and refresh, and
	  * incremented on load-more.
	  */
	 private int curPage=1;

	private ScrollOverListView lvFindInfo;
	
	
	private FindAdapter findAdapter;
	private Activity ctx;
	MyActivityManager activityManager = null;

	/**
	 * Backing data for both the adapter and onItemClick, so a list position indexes straight into
	 * it.
	 */
	ArrayList<FindInfo> findInfoList = new ArrayList<FindInfo>();


	
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {   
    		case FIND_GET_INFO_INIT:
    			if (msg.arg1 == 200)   {
    				if(msg.obj instanceof ArrayList<?>){
    					findInfoList = (ArrayList<FindInfo>)msg.obj;
    					if(findInfoList!=null){
    						findAdapter.setFindList(findInfoList);
    						findAdapter.notifyDataSetChanged();
    					}
    				}else{

    					    // If the reply succeeds but its payload is not a list, page 1 is
    					    // requested again as an initial load, so that reply comes back into
    					    // this same case.
    					    String sendContent = "appkey=YOUR_APP_KEY&t=offers&page="+"1"+"&uid=&str=&personalid=&v=1";
    						GetFindInfoTask findTast = new GetFindInfoTask(handler.obtainMessage(), sendContent,FIND_GET_INFO_INIT);
    						findTast.execute();

    					
    				}
    			}   
    			else{
    				Toast.makeText(ctx, msg.obj.toString(), Toast.LENGTH_SHORT).show();
    				System.out.println("发现第一次加载");

    				
    			}
    			pullDownView.notifyDidDataLoad(false);
			break; 
    			
    		case FIND_GET_INFO_REFRESH:
    			if (msg.arg1 == 200)   {
    			    System.out.println("刷新==200");
    				if(msg.obj instanceof ArrayList<?>){
    					findInfoList = (ArrayList<FindInfo>)(msg.obj);
    					System.out.println(msg.obj);
    					if(findInfoList!=null){
    						findAdapter.setFindList(findInfoList);
    						findAdapter.notifyDataSetChanged();
    						System.out.println("findInfoList != null");
    					}
    	

    				}
    				
    			}   
    			else{
    				Toast.makeText(ctx, "发现页" + msg.obj.toString(), Toast.LENGTH_SHORT).show();
    				System.out.println("发现重新加载");

    				
    			}
    			// A refresh reports whether the list is empty. After a failed refresh, the check
    			// is made on the previous list, which was left unchanged.
    			pullDownView.notifyDidRefresh(findInfoList.isEmpty());
    			break;
    			
    		case FIND_GET_INFO_NEXTPAGE:
				CommonUtil.dispDebugInfo("arg1: "+msg.arg1+" Page: "+curPage);
				if(msg.arg1 == 200)   {
					if(msg.obj instanceof ArrayList<?>){
						ArrayList<FindInfo> nextFindInfoList = (ArrayList<FindInfo>)msg.obj;
						if(nextFindInfoList!=null){
							// Appends to the existing list instead of replacing it, then hands the
							// combined list back to the adapter.
							findInfoList.addAll(nextFindInfoList);
							findAdapter.setFindList(findInfoList);
							findAdapter.notifyDataSetChanged();
						}
					}
					pullDownView.notifyDidLoadMore(false);
				}
				else{

					// A failed page undoes the increment made in onLoadMore, so the next load-more
					// asks for the same page again. For example, curPage goes from 2 to 3, the
					// request fails, it drops back to 2, and the next attempt asks for 3 again.
					// The guard keeps it from going below 1.
					if(curPage>1)
					{
						curPage--;
					}
					CommonUtil.dispDebugInfo(msg.obj.toString());
				
					pullDownView.notifyDidLoadMore(true);
				}
				break;
            }
        };
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View messageLayout = inflater.inflate(R.layout.fragment_find,
				container, false);
		ctx = this.getActivity();

		pullDownView = (PullDownView)messageLayout.findViewById(R.id.find_pulldown);
		pullDownView.enableAutoFetchMore(true, 0);
		
		lvFindInfo = pullDownView.getListView();

		// A cache color hint of 0 is transparent, so the row background is not painted over while
		// scrolling.
		lvFindInfo.setCacheColorHint(0);
		lvFindInfo.setDivider(null); 
		lvFindInfo.setSelector(R.color.bg_color);
		
		//加载内容点击事件
		lvFindInfo.setOnItemClickListener(this); 		
		
		findAdapter = new FindAdapter(ctx);
		lvFindInfo.setAdapter(findAdapter);
		return messageLayout;
	}
	

	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		MyActivityManager.getInstance().addActivity(ctx);
		// Requests the first page. onStart and onResume each send the same initial request as
		// well, after resetting curPage to 1.
		String sendContent = "appkey=YOUR_APP_KEY&t=offers&page="+curPage+"&uid=&str=&personalid=&v=1";
		GetFindInfoTask findTast = new GetFindInfoTask(handler.obtainMessage(), sendContent,FIND_GET_INFO_INIT);
		findTast.execute();

		     pullDownView.setOnPullDownListener(new PullDownView.OnPullDownListener() {
		    	 public void onRefresh() {//下拉刷新
		    		 CommonUtil.dispDebugInfo("下拉刷新");
		    		 // A refresh always starts again from page 1, and its reply replaces the whole
		    		 // list.
		    		 curPage=1;
		    		  String sendContent = "appkey=YOUR_APP_KEY&t=offers&page="+curPage+"&uid=&str=&personalid=&v=1";
		    		 GetFindInfoTask task = new GetFindInfoTask(handler.obtainMessage(), sendContent,FIND_GET_INFO_REFRESH);
 					 task.execute();  
		        }

		        public void onLoadMore() {//加载更多数据
		            CommonUtil.dispDebugInfo("更多...");
		            curPage++;
		            String sendContent = "appkey=YOUR_APP_KEY&t=offers&page="+curPage+"&uid=&str=&personalid=&v=1";
	    			GetFindInfoTask findTast = new GetFindInfoTask(handler.obtainMessage(), sendContent,FIND_GET_INFO_NEXTPAGE);
	    			findTast.execute();
		         }
		        });
	}



	//内容加载点击事件
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(ctx, FindDetailActivity.class);

		Bundle bundle=new Bundle();
		// The row position indexes findInfoList, the same list the handler last gave the adapter.
		// That offer's OfferID is passed to the detail screen under the key "id".
		bundle.putString("id", findInfoList.get(position).OfferID);
		intent.putExtras(bundle);
		startActivity(intent);
		
	}

	public void onClick(View v) {
	}
	
	@Override
	public void onStart() {
		//初始化数据，网络请求
		super.onStart();
		curPage = 1;
		String sendContent = "appkey=YOUR_APP_KEY&t=offers&page="+curPage+"&uid=&str=&personalid=&v=1";
		GetFindInfoTask findTast = new GetFindInfoTask(handler.obtainMessage(), sendContent,FIND_GET_INFO_INIT);
		findTast.execute();
	}
	
	@Override
	public void onResume() {
		curPage = 1;
		String sendContent = "appkey=YOUR_APP_KEY&t=offers&page="+curPage+"&uid=&str=&personalid=&v=1";
		GetFindInfoTask findTast = new GetFindInfoTask(handler.obtainMessage(), sendContent,FIND_GET_INFO_INIT);
		findTast.execute();
		super.onResume();
	}
}
