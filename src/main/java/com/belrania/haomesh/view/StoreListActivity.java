/*
 * Shows a paged list of stores built from GetStoreInfoTask responses, with every request sent as a
 * query string of page, cid, filter and str. All results return through one handler, which
 * branches on msg.what. INIT replaces the list and keeps the filter definitions; it is used by the
 * first load, a filter choice and a keyword search. REFRESH replaces the list from page 1, and
 * NEXTPAGE appends a page. curPage, cid, filter and homeSearch are shared state read by each
 * request builder. Tapping the title toggles a popup with one radio group per filter. Checking a
 * button rebuilds filter from every checked button and reloads. Tapping a row opens
 * StoreDetailActivity for that store.
 */
package com.belrania.haomesh.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.belrania.haomesh.R;
import com.belrania.haomesh.activitymanager.MyActivityManager;
import com.belrania.haomesh.shop.StoreDetailActivity;
import com.belrania.haomesh.store.adapter.StoreListAdapter;
import com.belrania.haomesh.store.entity.StoreAdTotal;
import com.belrania.haomesh.store.entity.StoreFilterInfo;
import com.belrania.haomesh.store.entity.StoreListInfo;
import com.belrania.haomesh.store.entity.StoreValeInfo;
import com.belrania.haomesh.store.task.GetStoreInfoTask;
import com.belrania.util.CommonUtil;
import com.belrania.widget.PullDownView;
import com.belrania.widget.ScrollOverListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class StoreListActivity extends Activity implements
		AdapterView.OnItemClickListener, View.OnClickListener {



	/**
	 * Codes passed to GetStoreInfoTask with each request and matched against msg.what in handler
	 * to choose how the result is applied.
	 */
	public static final int STORE_GET_INFO_INIT = 1;
	public static final int STORE_GET_INFO_REFRESH = 2;
	public static final int STORE_GET_INFO_NEXTPAGE = 3;
	public static final int STORE_GET_INFO_FILTER = 4;

	/**
	 * Category from the "cid" extra; if absent it is null and the requests carry the text "null".
	 * A keyword search sets it to "".
	 */
	private String cid;
	/**
	 * Held already URI-encoded; a filter choice resets it to "".
	 */
	private String homeSearch;
	private Button btnBack;// 返回按钮
	private TextView storelist_title;
	private Button store_btn_search;
	private PullDownView pullDownView = null;
	private ScrollOverListView lvFindInfo;
	private StoreListAdapter sladapter;
	/**
	 * Pages start at 1. onLoadMore increments before requesting, a failed next page steps back
	 * (never below 1), and a refresh, a keyword search or a filter resets to 1.
	 */
	private int curPage = 1;

	private PopupWindow window;
	/**
	 * Flipped by changPopState and cleared by the popup's dismiss listener, so after an
	 * outside-tap dismiss the next title tap opens the popup again.
	 */
	private boolean isOpenPop = false;
	/**
	 * Either "" or a URL-encoded, quoted, comma-joined list of checked button texts.
	 */
	private String filter = "";
	/**
	 * Set by addHorizontalScrollView to the group it just built; popAwindow reads it right after
	 * each call.
	 */
	private RadioGroup radiogroup;
	private RadioButton radiobtn;
	/**
	 * Text of the last checked, non-"isType" button seen while scanning rbtnlist.
	 */
	private String btnisclick;
	LinearLayout llall;
	View itemview;
	LinearLayout llitem;

	/**
	 * Every button from every filter group, in creation order; the change listener scans all of
	 * them, so checked buttons in different groups combine into one filter.
	 */
	ArrayList<RadioButton> rbtnlist = new ArrayList<RadioButton>();
	ArrayList<RadioGroup> rgtnlist = new ArrayList<RadioGroup>();
	/**
	 * Filter definitions from the last successful INIT result; popAwindow builds the popup from
	 * them.
	 */
	ArrayList<StoreFilterInfo> sfInfo;
	/**
	 * Current list shown by the adapter; NEXTPAGE appends to it in place and onItemClick indexes
	 * it by row position.
	 */
	ArrayList<StoreListInfo> storeList;
	StoreAdTotal storeAdToatal;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_list);
		MyActivityManager.getInstance().addActivity(this);

		Intent intent = getIntent();
		cid = intent.getStringExtra("cid");

		// Uri.encode turns spaces into %20, e.g. "tea shop" becomes "tea%20shop".
		if (intent.getStringExtra("homSearch") != null) {
			homeSearch = Uri.encode(intent.getStringExtra("homSearch"));
		} else {
			homeSearch = "";
		}

		pullDownView = (PullDownView) findViewById(R.id.store_pulldown);
		pullDownView.enableAutoFetchMore(true, 0);
		lvFindInfo = pullDownView.getListView();
		lvFindInfo.setCacheColorHint(0);
		lvFindInfo.setDivider(null);
		lvFindInfo.setSelector(R.color.bg_color);
		lvFindInfo.setOnItemClickListener(this);

		sladapter = new StoreListAdapter(this);
		lvFindInfo.setAdapter(sladapter);

		storelist_title = (TextView) findViewById(R.id.storelist_title);
		storelist_title.setOnClickListener(this);

		store_btn_search = (Button) findViewById(R.id.store_btn_search);
		store_btn_search.setOnClickListener(this);
		btnBack = (Button) findViewById(R.id.store_btn_back);
		btnBack.setOnClickListener(this);

		// 初始化商家列表
		String sendContent = "appkey=YOUR_APP_KEY" + "&t=userlist" + "&page="
				+ curPage + "&cid=" + cid + "&filter=" + filter + "&str="
				+ homeSearch + "&v=1";

		System.out.println(sendContent + "----商家列表");
		// 获取商家列表信息
		new GetStoreInfoTask(handler.obtainMessage(), sendContent,
				STORE_GET_INFO_INIT).execute();

		// Registers the pull listeners, which use the curPage, cid, filter and homeSearch values
		// current when they fire.
		getpullDownView();

	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STORE_GET_INFO_INIT:
				if (msg.arg1 == 200) {

					pullDownView.setVisibility(View.VISIBLE);

					storeAdToatal = (StoreAdTotal) msg.obj;
					if (storeAdToatal != null) {
						storeList = storeAdToatal.commpany;
						sfInfo = storeAdToatal.filter;
						// The adapter shows the companies whether or not filter data arrived.
						// sfInfo is kept for building the filter popup.
						if (storeList != null) {
							sladapter.setStoreList(storeList);
							sladapter.notifyDataSetChanged();
						}
					}

				} else {

					Toast.makeText(StoreListActivity.this, "没有相关信息!",
							Toast.LENGTH_SHORT).show();
					// A failed INIT hides the list view entirely; a later successful INIT makes it
					// visible again.
					pullDownView.setVisibility(View.GONE);
				}
				// Called whether the load succeeded or failed.
				pullDownView.notifyDidDataLoad(false);
				break;
			case STORE_GET_INFO_REFRESH:
				if (msg.arg1 == 200) {

					// A successful refresh replaces the list only when the company list is
					// non-null; otherwise the earlier list stays.
					storeAdToatal = (StoreAdTotal) msg.obj;
					if (storeAdToatal != null) {
						storeList = storeAdToatal.commpany;
						if (storeList != null) {
							sladapter.setStoreList(storeList);
							sladapter.notifyDataSetChanged();
						}

					}
				} else {

					Toast.makeText(StoreListActivity.this, "没有商家信息!",
							Toast.LENGTH_SHORT).show();
				}
				// Passes whether the current list is empty; after a failed refresh this is the
				// list from earlier loads, or none if no load brought one.
				pullDownView.notifyDidRefresh(storeList == null || storeList.isEmpty());
				break;

			case STORE_GET_INFO_NEXTPAGE:
				CommonUtil.dispDebugInfo("arg1: " + msg.arg1 + " Page: "
						+ curPage);

				if (msg.arg1 == 200) {

					boolean bLast = false;

					storeAdToatal = (StoreAdTotal) msg.obj;
					if (storeAdToatal != null) {
						ArrayList<StoreListInfo> moreList = storeAdToatal.commpany;
						// A non-empty page is appended; a null or empty page marks the list as
						// finished. If the whole result is null, bLast stays false.
						if (moreList != null && !moreList.isEmpty()) {
							storeList.addAll(moreList);

							sladapter.setStoreList(storeList);
							sladapter.notifyDataSetChanged();
						} else {
							bLast = true;
						}
					}

					pullDownView.notifyDidLoadMore(bLast);

				} else {
					// A failed page steps back so the next load-more asks for it again, e.g. a
					// failed request for page 3 sets curPage to 2 and the next onLoadMore requests
					// 3.
					if (curPage > 1)
						curPage--;
					pullDownView.notifyDidLoadMore(true);
				}

				break;
			}
		}

	};

	/**
	 * 下拉刷新
	 */
	public void getpullDownView() {
		pullDownView.setOnPullDownListener(new PullDownView.OnPullDownListener() {

			@Override
			public void onRefresh() {
				CommonUtil.dispDebugInfo("下拉刷新");

				// A refresh always restarts at page 1 and keeps the current cid, filter and
				// keyword.
				curPage = 1;

				// 下拉刷新商家列表
				String sendContent = "appkey=YOUR_APP_KEY" + "&t=userlist"
						+ "&page=" + curPage + "&cid=" + cid + "&filter="
						+ filter + "&str=" + homeSearch;

				System.out.println(sendContent + "----下拉刷新");

				new GetStoreInfoTask(handler.obtainMessage(), sendContent,
						STORE_GET_INFO_REFRESH).execute();

			}

			@Override
			public void onLoadMore() {
				CommonUtil.dispDebugInfo("更多...");

				// Incremented before the request, so after page 1 this asks for page 2.
				curPage++;

				// 加载下一页商家列表
				String sendContent = "appkey=YOUR_APP_KEY" + "&t=userlist"
						+ "&page=" + curPage + "&cid=" + cid + "&filter="
						+ filter + "&str=" + homeSearch;

				System.out.println(sendContent + "----下拉刷新");
				new GetStoreInfoTask(handler.obtainMessage(), sendContent,
						STORE_GET_INFO_NEXTPAGE).execute();
			}
		});
	}

	/**
	 * 
	 * @param v
	 * 1、打开pop窗口的状态。
	 */
	public void changPopState(View v) {
		// Toggles the open state on each title tap; true shows the popup, false dismisses it if it
		// exists.
		isOpenPop = !isOpenPop;
		if (isOpenPop) {
			popAwindow(v);
			// 如果打开pop窗口则，通过气泡的形式添加到相应位置
		} else {
			if (window != null) {
				window.dismiss();
			}

		}
	}

	/**
	 * 
	 * @param parent
	 * 2、如果没有pop窗口则创建，设置pop窗口的相应参数。       
	 */
	private void popAwindow(View parent) {
		
		// With no filter definitions only a toast is shown and no popup is built.
		if (sfInfo != null && !sfInfo.isEmpty()){
			
		// The popup and its groups are built once and reused, so later INIT results that change
		// sfInfo do not rebuild it.
		if (window == null) {		 
	
			View v = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.store_pop, null);
			llall = (LinearLayout)v.findViewById(R.id.layout_store_pop);		
				// One group per filter definition; radiogroup holds the group just built when it
				// is added to rgtnlist.
				for (int i = 0; i < sfInfo.size(); i++) {
					View view = addHorizontalScrollView(i);
					System.out.println("---===+++");
					llall.addView(view);
					rgtnlist.add(radiogroup);
	
				}
				
			
			window = new PopupWindow(v, LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);		
			
		}

		// Focusable, outside-touchable and a background together let a tap outside close the popup
		// and fire the dismiss listener.
		window.setFocusable(true);// 设为true点击其他地方可以退出
		// 设置背景颜色
		ColorDrawable dw = new ColorDrawable(0);
		window.setBackgroundDrawable(dw);

		window.setOutsideTouchable(true);

		window.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				isOpenPop = false;

			}

		});

		window.update();
		// Shown at the top centre, offset down by the pop_layout_y dimension.
		window.showAtLocation(parent, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, (int) getResources()
				.getDimension(R.dimen.pop_layout_y));
	}else{
		Toast.makeText(this, "没有筛选项", Toast.LENGTH_SHORT).show();
	}
	}

public View addHorizontalScrollView(int hslId){
	// Inflates a fresh store_pop layout per filter and returns it with the new group placed in its
	// item container.
	itemview = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
			.inflate(R.layout.store_pop, null);
	llitem = (LinearLayout)itemview.findViewById(R.id.layout_store_pop_item);
	ArrayList<StoreValeInfo>  svInfo = sfInfo.get(hslId).FilterValue;

	radiogroup = new RadioGroup(this);
	radiogroup.setOrientation(RadioGroup.HORIZONTAL);// 设置RadioButton一行排列
	for (int x = 0; x < svInfo.size(); x++) {
		radiobtn = new RadioButton(this);
		// Ids run 0..n-1 within each group and repeat across groups, so the listener ignores
		// checkedId and reads checked states from rbtnlist.
		radiobtn.setId(x);
		// The first button of each group is tagged "isType" and is skipped when building filter,
		// so checking it adds nothing.
		if (x == 0) {
			radiobtn.setTag("isType");
		}
		radiobtn.setBackgroundResource(R.drawable.shop_text_bag);
		ColorStateList csl = this.getResources().getColorStateList(R.color.store_rdbtn_font);
		if (csl != null) {
			radiobtn.setTextColor(csl);
		}

		radiobtn.setButtonDrawable(android.R.color.transparent);
		radiobtn.setGravity(Gravity.CENTER_HORIZONTAL);
		radiobtn.setPadding(5, 2, 0, 0);
		radiobtn.setText(svInfo.get(x).Value);
		rbtnlist.add(radiobtn);
		System.out.println("--有多少button---" + rbtnlist.size());
		radiogroup.addView(radiobtn,
				android.widget.RadioGroup.LayoutParams.MATCH_PARENT,
				android.widget.RadioGroup.LayoutParams.WRAP_CONTENT);
		
		
		rgtnlist.add(radiogroup);
	}

	radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			System.out.println(checkedId + "----点击的项");

			ArrayList<String> strReturnList = new ArrayList<String>();
			// Checked "A" in one group and "B" in another give 'A,B', which is encoded as
			// %27A%2CB%27.
			StringBuilder strSel = new StringBuilder("'");
			boolean isFirst = true;
			for (int m = 0; m < rbtnlist.size();m++) {
				if (rbtnlist.get(m).isChecked()) {
					String strType = (String) rbtnlist.get(m).getTag();
					if (!"isType".equals(strType)) {
						btnisclick = (String) rbtnlist.get(m).getText();
						if(isFirst){
							strSel.append(btnisclick);
							isFirst = false;
						}
						else{
							strSel.append("," + btnisclick);
						}					
					}
					System.out.println(btnisclick + "------这是遍历的点击了的数据");
				}
			}
			strSel.append("'");
			CommonUtil.dispDebugInfo("选中项为：" + strSel);
			// When nothing counts as checked the text is just "''" and filter becomes empty. If
			// encoding throws, filter keeps its previous value.
			if ("''".equals(strSel.toString()))
				filter = "";
			else
				try {
					filter = URLEncoder.encode(strSel.toString(), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			// 点击某个按钮后，获取商家信息
			homeSearch = "";
			curPage = 1;
			// 初始化商家列表
			String sendContent = "appkey=YOUR_APP_KEY" + "&t=userlist"
					+ "&page=" + 1 + "&cid=" + cid + "&filter="
					+ filter + "&str=" + "";

			// 获取商家列表信息
			new GetStoreInfoTask(handler.obtainMessage(), sendContent,
					STORE_GET_INFO_INIT).execute();
			System.out.println("=-=-" + filter + "=-=-=-");
			System.out.println(sendContent + "----点击筛选后");
		}
	});
	// Adds the group to this filter's own inflated layout, which popAwindow then adds to the popup
	// container.
	llitem.addView(radiogroup);
	return itemview;
}

	/**
	 * 跳转到商家详情
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes storeList directly, and the store's ID is passed as the "uid" extra.
		Intent intent = new Intent(this, StoreDetailActivity.class);

		Bundle bundle = new Bundle();
		bundle.putString("uid", storeList.get(position).ID);

		intent.putExtras(bundle);
		startActivity(intent);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.storelist_title:
			changPopState(v);
			break;
		case R.id.store_btn_back:
			finish();
			break;
		case R.id.store_btn_search:
			// 点击搜索按钮后，通过关键字搜索商家信息
			searchDialog();

			break;
		}
	}

	public void searchDialog() {
		LinearLayout ledt = new LinearLayout(this);
		final EditText edt = new EditText(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		// Leaves 5 px of margin on each side of the input field.
		lp.setMargins(5, 0, 5, 0);
		edt.setLayoutParams(lp);

		ledt.addView(edt);

		new AlertDialog.Builder(StoreListActivity.this)
				.setTitle("请输入信息").setView(ledt)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A keyword search clears the filter and the category and starts at page
						// 1; the keyword is sent URL-encoded.
						homeSearch = Uri.encode(edt.getText().toString());
						curPage = 1;
						cid = "";
						System.out.println("确定---" + homeSearch);
						filter = "";
						String sendContent = "appkey=YOUR_APP_KEY"
								+ "&t=userlist&page=1&cid=&filter=&str="
								+ homeSearch;

						// 获取商家列表信息
						new GetStoreInfoTask(handler.obtainMessage(),
								sendContent, STORE_GET_INFO_INIT).execute();
						System.out.println("-+-+-" + sendContent);
					}

				}).setNegativeButton("取消", null).show();
	}

}
