/*
 * Lists the comments on one discovery item and lets the user post a new one. The item's uid and
 * offerid come from the launching intent and go into every request string. Comment pages are
 * loaded by GetFindCommentInfoTask, whose reply reaches the shared handler, where msg.what tells
 * the initial load, pull-to-refresh and load-more apart. Posting goes through
 * GetFindCommentUploadTask and closes the screen on success.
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
import android.widget.EditText;
import android.widget.Toast;

import com.belrania.haomesh.HaomeshApplication;
import com.belrania.haomesh.R;
import com.belrania.haomesh.find.adapter.FindCommentAdapter;
import com.belrania.haomesh.find.entity.FindCommentInfo;
import com.belrania.haomesh.find.task.GetFindCommentInfoTask;
import com.belrania.haomesh.find.task.GetFindCommentUploadTask;
import com.belrania.util.CommonUtil;
import com.belrania.widget.PullDownView;
import com.belrania.widget.ScrollOverListView;

import java.net.URLEncoder;
import java.util.ArrayList;

public class FindCommentActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private Button btnBack;
	private String btnisclick;
	
	private PullDownView pullDownView = null;
	/**
	 * Page of the most recent request; refresh resets it to 1, load-more raises it before sending,
	 * and the handler lowers it when that page fails.
	 */
	private int curPage = 1;
	
	private EditText fcedtContent;
	private Button fcbtnSend;

	private FindCommentAdapter fcAdapter;
	private ScrollOverListView lvFindInfo;
	ArrayList<FindCommentInfo> findCommentInfo = new ArrayList<FindCommentInfo>();

	private String uid = null;
	private String offerid = null;

	/**
	 * Values of msg.what the handler switches on; the first three are also handed to
	 * GetFindCommentInfoTask to tag a page request.
	 */
	public static final int FC_GET_INFO_INIT = 1;
	public static final int FC_GET_INFO_REFRESH = 2;

	public static final int FC_GET_INFO_NEXTPAGE = 3;
	
	public static final int FC_GET_INFO_SUBMIT= 4;

	/**
	 * An arg1 of 200 means success, and obj is then expected to hold a comment list; otherwise obj
	 * carries text shown in a toast or debug log.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FC_GET_INFO_INIT: {
				if (msg.arg1 == 200) {

					// When a 200 reply carries no list, the list view shows the findcomment_bag
					// background instead of rows.
					if (msg.obj instanceof ArrayList<?>) {

						findCommentInfo = (ArrayList<FindCommentInfo>) msg.obj;

						if (findCommentInfo != null) {
							System.out.println("====评论也不为空");
							fcAdapter.setFindCommentList(findCommentInfo);
							fcAdapter.notifyDataSetChanged();
						}
					} else {
						lvFindInfo
								.setBackgroundResource(R.drawable.findcomment_bag);
					}

				} else {
					Toast.makeText(FindCommentActivity.this,
							msg.obj.toString(), Toast.LENGTH_SHORT).show();

					System.out.println("发现评论"+"第一次加载");
				}
				// Reached on both branches, so the widget is told the first load is over even
				// after a failure.
				pullDownView.notifyDidDataLoad(false);
				break;
			}
			case FC_GET_INFO_REFRESH: {
				if (msg.arg1 == 200) {
					System.out.println("刷新" + "==" + 200);
					if (msg.obj instanceof ArrayList<?>) {
						findCommentInfo = (ArrayList<FindCommentInfo>) msg.obj;
						System.out.println(msg.obj);
						if (findCommentInfo != null) {
							fcAdapter.setFindCommentList(findCommentInfo);
							fcAdapter.notifyDataSetChanged();
							System.out.println("findInfoList != null");
						}
					}
				} else {
					Toast.makeText(FindCommentActivity.this,
							"评论页" + msg.obj.toString(), Toast.LENGTH_SHORT)
							.show();

					System.out.println("发现重新加载");
				}

				// The flag is whether the list is empty after this reply; on failure the old list
				// is kept, so it reflects the previous data.
				pullDownView.notifyDidRefresh(findCommentInfo.isEmpty());
				break;
			}
			case FC_GET_INFO_NEXTPAGE:
			{
				CommonUtil.dispDebugInfo("arg1: " + msg.arg1 + " Page: " + curPage);
				if (msg.arg1 == 200) {
					if (msg.obj instanceof ArrayList<?>) {
						ArrayList<FindCommentInfo> newfArray = (ArrayList<FindCommentInfo>) msg.obj;
						if (newfArray != null) {
							// Rows of the new page are appended after the existing ones rather
							// than replacing them.
							findCommentInfo.addAll(newfArray);

							// 刷新页面
							fcAdapter.setFindCommentList(findCommentInfo);
							fcAdapter.notifyDataSetChanged();
						}

					}
					pullDownView.notifyDidLoadMore(false);
				} else {
					// 加载失败时回退页码
					if ( curPage > 1) curPage--;
					CommonUtil.dispDebugInfo(msg.obj.toString());
					pullDownView.notifyDidLoadMore(true);
				}
				break;
			}
			
			case FC_GET_INFO_SUBMIT:
			{
				if (msg.arg1 == 200) {
					Toast.makeText(FindCommentActivity.this,
							"发送成功！", Toast.LENGTH_SHORT).show();
					FindCommentActivity.this.finish();
					
				}else
				{
					Toast.makeText(FindCommentActivity.this,"发送失败！", Toast.LENGTH_SHORT).show();
				}
			}
			
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		super.setContentView(R.layout.activity_find_comment);

		Intent intent = this.getIntent();
		uid = intent.getStringExtra("uid");
		offerid = intent.getStringExtra("offerid");

		System.out.println("穿过来的id是"+uid);
		System.out.println("穿过来的offerid是"+offerid);
		
		pullDownView = (PullDownView) findViewById(R.id.find_comment_list);
		pullDownView.enableAutoFetchMore(true, 0);
		// 实例化listView
		lvFindInfo = pullDownView.getListView();
		lvFindInfo.setCacheColorHint(0);
		lvFindInfo.setDivider(null);
		lvFindInfo.setSelector(R.color.bg_color);
		// 设置监听
		lvFindInfo.setOnItemClickListener(this);

		fcAdapter = new FindCommentAdapter(this);
		lvFindInfo.setAdapter(fcAdapter);

		btnBack = (Button) findViewById(R.id.find_comment_btn_back);
		btnBack.setOnClickListener(this);

		fcedtContent = (EditText) findViewById(R.id.find_comment_edt);
		
		fcbtnSend = (Button) findViewById(R.id.find_comment_btnsend);
		fcbtnSend.setOnClickListener(this);

		// The first page is requested at creation with curPage 1 and tagged FC_GET_INFO_INIT, so
		// the handler replaces the list.
		String sendContent = "appkey=YOUR_APP_KEY&t=commentslist&uid=" + uid+"&page="+curPage+"&objid="+offerid;
		System.out.println(sendContent + "----评论");
		new GetFindCommentInfoTask(handler.obtainMessage(), sendContent,
				FC_GET_INFO_INIT).execute();
		
		getpullDownView();
	}
	
	/**
	 * Registers refresh and load-more callbacks that send the same request string with a different
	 * page and what code.
	 */
	public void getpullDownView()
	{
		pullDownView.setOnPullDownListener(new PullDownView.OnPullDownListener() {
			
			@Override
			public void onRefresh() {
				CommonUtil.dispDebugInfo("下拉刷新");
				
				// Refresh always starts again from page 1, and its reply replaces the whole list.
				curPage = 1;
				
				String sendContent = "appkey=YOUR_APP_KEY&t=commentslist&uid=" + uid+"&page="+curPage+"&objid="+offerid;
				
				new GetFindCommentInfoTask(handler.obtainMessage(), sendContent,
						FC_GET_INFO_REFRESH).execute();
			}
			
			@Override
			public void onLoadMore() {
				CommonUtil.dispDebugInfo("更多...");
				// Raised before the request so it names the page being fetched; the handler lowers
				// it again if the request fails.
				curPage++;
				String sendContent = "appkey=YOUR_APP_KEY&t=commentslist&uid=" + uid+"&page="+curPage+"&objid="+offerid;
				System.out.println(sendContent + "----下拉刷新");
				new GetFindCommentInfoTask(handler.obtainMessage(), sendContent,
						FC_GET_INFO_NEXTPAGE).execute();
			}
		});
	}




	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.find_comment_btn_back:
			finish();
			break;

		case R.id.find_comment_btnsend:
			setFindCommentLogn();
			
			break;
		default:
			break;
		}
	}

	/**
	 * Posts the typed comment for this item. The poster's id is the logged-in user's UserId, or
	 * "0" when nobody is logged in; level, show and type are always sent as 0, and uid and objid
	 * come from the intent.
	 */
	public void setFindCommentLogn() {
		String con = fcedtContent.getText().toString();
		String fcuid;
		if (HaomeshApplication.getmUserInfo() != null) {
			fcuid = HaomeshApplication.getmUserInfo().UserId;
			System.out.println(HaomeshApplication.getmUserInfo().UserId + "===fcuid");
		} else {
			fcuid = "0";
		}
		

		if (con == null || con.equals("")) {
			Toast.makeText(this, "请填写内容", Toast.LENGTH_SHORT).show();
			return;
		}

		// The comment text is URL-encoded so characters like & or = cannot break the key=value
		// pairs.
		String sendC = "appkey=YOUR_APP_KEY&t=comments&personalid="+fcuid+"&uid=" + uid
				+ "&minfo=" + URLEncoder.encode(con) + "&level=" + 0
				+ "&show="+0+"&objid="
				+ offerid + "&type=" + 0;
 
		System.out.println("评论页面"+sendC);
		new GetFindCommentUploadTask(handler.obtainMessage(), sendC).execute();
	}

}
