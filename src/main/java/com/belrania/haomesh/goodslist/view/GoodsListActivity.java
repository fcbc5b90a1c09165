/*
 * Shows a user's goods in a pull-down list with initial load, pull-to-refresh, load-more paging
 * and a text search. Each request is a GetGoodsListTask built from the same query string, and its
 * reply comes back to the handler tagged with one of the three GOODSLIST_GET_INFO_* codes. Init
 * and refresh replace the list, while next-page appends to it in place. Because the adapter holds
 * the same list object, the activity's goodsListInfo stays aligned with the rows used for item
 * clicks. curPage and searchText are shared by every request path.
 */
package com.belrania.haomesh.goodslist.view;

import android.annotation.SuppressLint;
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
import android.widget.EditText;
import android.widget.Toast;

import com.belrania.haomesh.R;
import com.belrania.haomesh.activitymanager.MyActivityManager;
import com.belrania.haomesh.goodslist.adapter.GoodsListAdapter;
import com.belrania.haomesh.goodslist.entity.GoodsListInfo;
import com.belrania.haomesh.goodslist.task.GetGoodsListTask;
import com.belrania.haomesh.shop.WareDetailActivity;
import com.belrania.util.CommonUtil;
import com.belrania.widget.PullDownView;
import com.belrania.widget.ScrollOverListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class GoodsListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private static final String APP_KEY = "YOUR_APP_KEY";

	private Button goodslist_btn_search;
	private Button goodslist_btn_back;

	private GoodsListAdapter goodsListAdapter;
	private ScrollOverListView lvFindInfo;

	private PullDownView pullDownView = null;

	public static final int GOODSLIST_GET_INFO_INIT = 1;
	public static final int GOODSLIST_GET_INFO_REFRESH = 2;
	public static final int GOODSLIST_GET_INFO_NEXTPAGE = 3;

	/**
	 * One-based page number. Refresh and search reset it to 1; load-more raises it before sending
	 * and lowers it again if that page fails.
	 */
	private int curPage = 1;
	private String searchText = "";
	private String uid;
	private String cid;

	/**
	 * After each successful load this field and the adapter refer to the same list, so appending
	 * here changes what the adapter shows.
	 */
	ArrayList<GoodsListInfo> goodsListInfo = new ArrayList<GoodsListInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goodslist);

		MyActivityManager.getInstance().addActivity(this); // 加入Activity管理器

		// 获取Intent ID值
		uid = getIntent().getStringExtra("uid");
		pullDownView = (PullDownView) findViewById(R.id.goodslist_pulldown);
		pullDownView.enableAutoFetchMore(true, 0);
		lvFindInfo = pullDownView.getListView();
		lvFindInfo.setCacheColorHint(0);
		lvFindInfo.setDivider(null);
		lvFindInfo.setSelector(R.color.bg_color);
		lvFindInfo.setOnItemClickListener(this);
		goodsListAdapter = new GoodsListAdapter(this);
		lvFindInfo.setAdapter(goodsListAdapter);

		// 注册搜索点击事件
		goodslist_btn_search = (Button) findViewById(R.id.goodslist_btn_search);
		goodslist_btn_search.setOnClickListener(this);
		// 注册返回点击事件
		goodslist_btn_back = (Button) findViewById(R.id.goodslist_btn_back);
		goodslist_btn_back.setOnClickListener(this);
		initMyPullDown();
	}

	public void initMyPullDown() {
		// 获取商品列表
		String sendContent = "appkey=" + APP_KEY + "&t=goodslist&page=" + curPage + "&uid=" + encodeParam(uid) + "&cid="
				+ "&str=" + encodeParam(searchText);

		// The first page is requested with the INIT code, so its reply replaces the list and ends
		// with notifyDidDataLoad.
		new GetGoodsListTask(handler.obtainMessage(), sendContent, GOODSLIST_GET_INFO_INIT).execute();

		// 下拉刷新
		pullDownView.setOnPullDownListener(new PullDownView.OnPullDownListener() {
			@Override
			public void onRefresh() {
				CommonUtil.dispDebugInfo("下拉刷新");
				curPage = 1;
				String sendContent = "appkey=" + APP_KEY + "&t=goodslist&page=" + curPage + "&uid=" + encodeParam(uid)
						+ "&cid=" + "&str=" + encodeParam(searchText);
				new GetGoodsListTask(handler.obtainMessage(), sendContent, GOODSLIST_GET_INFO_REFRESH).execute();
			}

			@Override
			public void onLoadMore() {
				CommonUtil.dispDebugInfo("更多...");
				// Example: with pages 1 and 2 shown, curPage becomes 3 and page 3 is requested. If
				// that fails, the handler steps back to 2, so the next pull asks for page 3 again.
				curPage++;
				String sendContent = "appkey=" + APP_KEY + "&t=goodslist&page=" + curPage + "&uid=" + encodeParam(uid)
						+ "&cid=" + "&str=" + encodeParam(searchText);
				new GetGoodsListTask(handler.obtainMessage(), sendContent, GOODSLIST_GET_INFO_NEXTPAGE).execute();
			}
		});

	}

	// UI Handler
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The handler is created on the main thread while the activity is constructed, so
			// replies run on the UI thread and can update views directly. Any arg1 other than 200
			// counts as a failure.
			switch (msg.what) {
			case GOODSLIST_GET_INFO_INIT:
				if (msg.arg1 == 200) {
					if (msg.obj instanceof ArrayList<?>) {
						// A 200 reply whose obj is a list replaces the current data; any other obj
						// leaves the previous list on screen.
						goodsListInfo = (ArrayList<GoodsListInfo>) msg.obj;
						if (goodsListInfo != null) {
							goodsListAdapter.setGoodsListList(goodsListInfo);
							goodsListAdapter.notifyDataSetChanged();
						}
					}
				} else {
					Toast.makeText(GoodsListActivity.this, "没有商品信息!", Toast.LENGTH_SHORT).show();
				}
				pullDownView.notifyDidDataLoad(false);
				break;

			case GOODSLIST_GET_INFO_REFRESH:
				if (msg.arg1 == 200) {
					if (msg.obj instanceof ArrayList<?>) {
						goodsListInfo = (ArrayList<GoodsListInfo>) msg.obj;
						if (goodsListInfo != null) {
							goodsListAdapter.setGoodsListList(goodsListInfo);
							goodsListAdapter.notifyDataSetChanged();
						}
					}
				} else {
					Toast.makeText(GoodsListActivity.this, "没有商品信息!", Toast.LENGTH_SHORT).show();
				}
				// Passes whether the list now held is empty; after a failed refresh, that is still
				// the previous list.
				pullDownView.notifyDidRefresh(goodsListInfo.isEmpty());
				break;

			case GOODSLIST_GET_INFO_NEXTPAGE:
				CommonUtil.dispDebugInfo("arg1: " + msg.arg1 + " Page: " + curPage);
				if (msg.arg1 == 200) {
					if (msg.obj instanceof ArrayList<?>) {
						ArrayList<GoodsListInfo> moreList;
						moreList = (ArrayList<GoodsListInfo>) msg.obj; // 取出数据源
						if (moreList != null) {
							// Appends in place to the list the adapter already holds, so earlier
							// pages stay visible above the new rows.
							goodsListInfo.addAll(moreList);

							goodsListAdapter.setGoodsListList(goodsListInfo);
							goodsListAdapter.notifyDataSetChanged();
						}
					}
					pullDownView.notifyDidLoadMore(false);
				} else {
					// Undoes the increment made in onLoadMore so the failed page is requested
					// again; the guard keeps the page from dropping below 1.
					if (curPage > 1)
						curPage--;
					CommonUtil.dispDebugInfo(msg.obj.toString());
					pullDownView.notifyDidLoadMore(true);
				}
				break;

			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(GoodsListActivity.this, WareDetailActivity.class);
		// Looks up the item by position in the activity's list, which is the same object the
		// adapter renders.
		String mGoodsId = goodsListInfo.get(position).GoodsId;
		intent.putExtra("gid", mGoodsId);

		startActivity(intent);
		
		CommonUtil.dispDebugInfo("商品ID="+mGoodsId);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回键
		case R.id.goodslist_btn_back:
			finish();
			break;
		case R.id.goodslist_btn_search:
			searchDialog();
			break;
		}
	}

	/**
	 * 输入信息搜索对话框
	 */
	public void searchDialog() {
		// declare EditTextView
		final EditText edt = new EditText(this);
		// generate a dialog
		new AlertDialog.Builder(this).setTitle("请输入信息").setView(edt)

		// set the confirm button
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 获取输入的值
				searchText = edt.getText().toString().trim();
				// A new search starts again from page 1 and uses the INIT code, so its results
				// replace the current list instead of being appended.
				curPage = 1;
				String sendContent = "appkey=" + APP_KEY + "&t=goodslist&page=" + curPage + "&uid=" + encodeParam(uid)
						+ "&cid=" + "&str=" + encodeParam(searchText);
				new GetGoodsListTask(handler.obtainMessage(), sendContent, GOODSLIST_GET_INFO_INIT).execute();
			}
		})
		// set cancel button
				.setNegativeButton("取消", null).show();
	}

	private static String encodeParam(String value) {
		// String.valueOf turns a null value into the text "null" before encoding. UTF-8 is a
		// standard Java charset, so the fallback branch just returns the raw text. Example: "a
		// b&c" becomes "a+b%26c".
		String text = String.valueOf(value);
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}
}
