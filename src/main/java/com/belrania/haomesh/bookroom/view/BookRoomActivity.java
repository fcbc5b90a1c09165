/*
 * Shows the book room list in a pull-down list view and pages through it. onCreate wires up the
 * adapter and starts the first GetBookRoomTask. Pulling down reloads page 1, and reaching the end
 * requests the next page; each request is tagged with one of the three operation constants. The
 * handler gets each result on the UI thread, replaces or extends bookRoomInfo, pushes it into the
 * adapter and notifies the pull-down view. Tapping a row opens the detail screen with that entry's
 * ID.
 */
package com.belrania.haomesh.bookroom.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.belrania.haomesh.R;
import com.belrania.haomesh.activitymanager.MyActivityManager;
import com.belrania.haomesh.bookroom.adapter.BookRoomAdapter;
import com.belrania.haomesh.bookroom.entity.BookRoomInfo;
import com.belrania.haomesh.bookroom.task.GetBookRoomTask;
import com.belrania.util.CommonUtil;
import com.belrania.widget.PullDownView;
import com.belrania.widget.ScrollOverListView;

import java.util.ArrayList;

public class BookRoomActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{

	private static final String APP_KEY = "YOUR_APP_KEY";
	private Button bookroom_btn_back;
	//下拉刷新控件
	private PullDownView pullDownView = null;
	private ScrollOverListView lvFindInfo;
	private BookRoomAdapter bradapter;
	/**
	 * Page number of the last page requested. A refresh resets it to 1, it is raised before a
	 * next-page request, and it is lowered again if that request fails.
	 */
	private int curPage = 1;
	/**
	 * Sent as the str parameter; nothing in this class changes it, so every request sends it
	 * empty.
	 */
	private String searchKeyword = "";
	private ArrayList<BookRoomInfo> bookRoomInfo = new ArrayList<BookRoomInfo>();
	/**
	 * Passed to GetBookRoomTask and returned as msg.what, so the handler knows which request
	 * finished.
	 */
	public static final int BOOKROOM_GET_INFO_INIT = 1;
	public static final int BOOKROOM_GET_INFO_REFRESH = 2;
	public static final int BOOKROOM_GET_INFO_NEXTPAGE = 3;
	
	public Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
				case BOOKROOM_GET_INFO_INIT:
					if (msg.arg1 == 200) {
						System.out.println(msg.obj+"222222222222");
						// A success whose obj is not an ArrayList leaves the old rows in place.
						if (msg.obj instanceof ArrayList) {
							bookRoomInfo = (ArrayList<BookRoomInfo>) msg.obj;
							if(bookRoomInfo != null ){
								bradapter.setLogisticsList(bookRoomInfo);
								bradapter.notifyDataSetChanged();
							}
						}
					} else {
						Toast.makeText(BookRoomActivity.this, "网络不给力!",Toast.LENGTH_SHORT).show();
					}
					pullDownView.notifyDidDataLoad(false);
					break;
				case BOOKROOM_GET_INFO_REFRESH:
					if (msg.arg1 == 200) {
						if (msg.obj instanceof ArrayList) {
							bookRoomInfo = (ArrayList<BookRoomInfo>) msg.obj;
							if(bookRoomInfo != null ){
								bradapter.setLogisticsList(bookRoomInfo);
								bradapter.notifyDataSetChanged();
							}
						}

					} else {
						Toast.makeText(BookRoomActivity.this, "网络不给力!",Toast.LENGTH_SHORT).show();
					}
					// Passes whether the list is empty after this refresh; after a failure, that
					// is the list from before the refresh.
					pullDownView.notifyDidRefresh(bookRoomInfo.isEmpty());
					break;
				case BOOKROOM_GET_INFO_NEXTPAGE:
					CommonUtil.dispDebugInfo("arg1: " + msg.arg1 + " Page: " + curPage);
					if (msg.arg1 == 200) {
						// Passed to the view once loading ends. For example, a success with an
						// empty page 4 passes true and leaves curPage at 4.
						boolean isEmpty = !(msg.obj instanceof ArrayList);
						if (msg.obj instanceof ArrayList) {
							ArrayList<BookRoomInfo> moreList = (ArrayList<BookRoomInfo>) msg.obj;
							if (moreList == null || moreList.isEmpty()) {
								isEmpty = true;
							} else {
								// After a successful load the adapter holds this same list, so
								// appending grows its data too. Setting it again covers an adapter
								// still holding its own initial empty list.
								bookRoomInfo.addAll(moreList);
								bradapter.setLogisticsList(bookRoomInfo);
								bradapter.notifyDataSetChanged();
							}
						}
						pullDownView.notifyDidLoadMore(isEmpty);
					} else {
						// Undoes the increment from onLoadMore so a retry asks for the same page.
						// A failed page 3 sets curPage back to 2, and the next onLoadMore requests
						// 3 again.
						if (curPage > 1) {
							curPage--;
						}
						pullDownView.notifyDidLoadMore(true);
					}
					break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_bookroom);
		MyActivityManager.getInstance().addActivity(this);
		
		pullDownView = (PullDownView) findViewById(R.id.bookroom_pulldown);
		pullDownView.enableAutoFetchMore(true, 0);
		lvFindInfo = pullDownView.getListView();
		lvFindInfo.setCacheColorHint(0);
		lvFindInfo.setDivider(null);
		lvFindInfo.setSelector(R.color.bg_color);
		lvFindInfo.setOnItemClickListener(this);
		
		bradapter = new BookRoomAdapter(this);
		lvFindInfo.setAdapter(bradapter);
		
		bookroom_btn_back = (Button)findViewById(R.id.bookroom_btn_back);
		bookroom_btn_back.setOnClickListener(this);
		// The first request always asks for page 1, since curPage starts at 1.
		String sendContent = "appkey="+APP_KEY+"&t=booklist"+"&page="+curPage+"&str="+searchKeyword;//当第一次进来时为空
		new GetBookRoomTask(handler.obtainMessage(),sendContent,BOOKROOM_GET_INFO_INIT).execute();
		pullDownView.setOnPullDownListener(new PullDownView.OnPullDownListener() {

			@Override
			public void onRefresh() {
				CommonUtil.dispDebugInfo("下拉刷新");
				curPage = 1;
				String sendContent = "appkey="+APP_KEY+"&t=booklist"+"&page="+curPage+"&str="+searchKeyword;//当推拉时为前面得出来的searchKeyword
				new GetBookRoomTask(handler.obtainMessage(),sendContent,BOOKROOM_GET_INFO_REFRESH).execute();
			}

			@Override
			public void onLoadMore() {
				CommonUtil.dispDebugInfo("更多...");
				// The page is raised before the request; the next-page branch of the handler
				// lowers it again on failure.
				curPage++;
				String sendContent = "appkey="+APP_KEY+"&t=booklist"+"&page="+curPage+"&str="+searchKeyword;
				new GetBookRoomTask(handler.obtainMessage(),sendContent,BOOKROOM_GET_INFO_NEXTPAGE).execute();
			}
		});
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(BookRoomActivity.this,BookRoomDetaActivity.class);
		// Indexes the activity's list by the clicked position and passes the ID under the brid
		// key, which the detail screen reads.
		String bookID = bookRoomInfo.get(position).ID;
		intent.putExtra("brid", bookID);
		startActivity(intent);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bookroom_btn_back:
			finish();
			break;
		}
	}
}
