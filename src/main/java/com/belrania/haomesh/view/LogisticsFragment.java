/*
 * Shows a paged, filterable list of logistics lines with a spinner of couriers and provinces and a
 * text search box. Every list request is a query string built from the shared page and filter
 * fields and sent by an asynchronous task. Each task gets a message from the handler, which
 * applies the reply to the list adapter and tells the pull-down view that loading ended. Creating
 * the view first fetches the courier and province structure, whose reply fills the spinner. The
 * first page is requested once the activity exists, and refresh, load-more, search and spinner
 * choices then query again with the current filters.
 */
package com.belrania.haomesh.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.belrania.haomesh.R;
import com.belrania.haomesh.activitymanager.MyActivityManager;
import com.belrania.haomesh.logistics.adapter.LogisticsListAdapter;
import com.belrania.haomesh.logistics.adapter.LogisticsSpinnerAdapter;
import com.belrania.haomesh.logistics.entity.LogiKuaidiEnty;
import com.belrania.haomesh.logistics.entity.LogiPronEnty;
import com.belrania.haomesh.logistics.entity.LogisticsAreaInfo;
import com.belrania.haomesh.logistics.entity.LogisticsInfo;
import com.belrania.haomesh.logistics.entity.LogisticsKuaidiInfo;
import com.belrania.haomesh.logistics.task.GetKuaidiTask;
import com.belrania.haomesh.logistics.task.GetLogisticsTask;
import com.belrania.util.CommonUtil;
import com.belrania.widget.PullDownView;
import com.belrania.widget.ScrollOverListView;

import java.net.URLEncoder;
import java.util.ArrayList;

public class LogisticsFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	private Button logispinstics_btn_search;
	private ImageView logispinstics_search_dele;
	private Spinner logisticsSpinner;
	MyActivityManager activityManager;
	private Activity ctx;
	private EditText spinnerEdit;
	private LogisticsSpinnerAdapter spinnerAdapter;
	/**
	 * Spinner entries in order: "全部" first, then couriers with mType 2, then provinces with mType
	 * 1.
	 */
	ArrayList<LogisticsAreaInfo> laList = new ArrayList<LogisticsAreaInfo>();
	private PullDownView pullDownView = null;
	private ScrollOverListView lvFindInfo;
	/**
	 * Filter values put into every list query as kd, proc, city and str; the "全部" spinner entry
	 * resets kuaidi and proc to empty strings.
	 */
	private String kuaidi = "";
	private String proc = "";
	private String city = "";
	private String searchText = "";
	/**
	 * Page number of the last page requested, starting at 1; reset by refresh, search and spinner
	 * changes, raised by load-more and lowered again when a load-more fails.
	 */
	private int curPage = 1;
	private LogisticsListAdapter logisticsListAdapter;
	/**
	 * Rows now shown: replaced by initial and refresh replies, extended in place by next-page
	 * replies.
	 */
	ArrayList<LogisticsInfo> logisticsInfo = new ArrayList<LogisticsInfo>();

	/**
	 * Request codes given to the tasks and matched against msg.what in the handler to choose how a
	 * reply is applied.
	 */
	public static final int LOGISTICS_GET_INFO_INIT = 1; // 初始化
	public static final int LOGISTICS_GET_INFO_REFRESH = 2;// 下拉刷新
	public static final int LOGISTICS_GET_INFO_NEXTPAGE = 3; // 下一页
	public static final int LOGISTICS_GET_KUAIDI_STRU = 5; // 获取快递实发结构

	private LayoutInflater inflater;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View messageLayout = inflater.inflate(R.layout.fragment_logistics,
				container, false);
		ctx = getActivity();
		logisticsSpinner = (Spinner) messageLayout
				.findViewById(R.id.logispinstics_spinner);
		spinnerEdit = (EditText) messageLayout
				.findViewById(R.id.logispinstics_search_edit);
		logispinstics_btn_search = (Button) messageLayout
				.findViewById(R.id.logispinstics_btn_search);
		logispinstics_btn_search.setOnClickListener(this);
		logispinstics_search_dele = (ImageView) messageLayout
				.findViewById(R.id.logispinstics_search_dele);
		logispinstics_search_dele.setOnClickListener(this);

		pullDownView = (PullDownView) messageLayout
				.findViewById(R.id.lislogistics_pulldown);
		pullDownView.enableAutoFetchMore(true, 0);
		lvFindInfo = pullDownView.getListView();
		lvFindInfo.setCacheColorHint(0);// 去除底色
		lvFindInfo.setDivider(null);// 去除小横线

		final int dip2px = CommonUtil.dip2px(ctx, 10.0f);// 10dp转成像素
										// 作为listview的分隔

		lvFindInfo.setDividerHeight(dip2px);
		lvFindInfo.setSelector(R.color.bg_color);
		lvFindInfo.setOnItemClickListener(this);
		logisticsListAdapter = new LogisticsListAdapter(ctx);
		lvFindInfo.setAdapter(logisticsListAdapter);

		// The "全部" entry goes in first, so it stays at position 0 ahead of the courier and
		// province entries added later. A new view starts the spinner's entries over.
		laList.clear();
		LogisticsAreaInfo allInfo = new LogisticsAreaInfo();
		allInfo.areaName = "全部";
		allInfo.mType = 2;
		laList.add(allInfo);
		// 后台异步获取快递实发结构
		String sendContent = "appkey=YOUR_APP_KEY&t=area";
		new GetKuaidiTask(handler.obtainMessage(), sendContent,
				LOGISTICS_GET_KUAIDI_STRU).execute();
		return messageLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// ctx was set in onCreateView, which the fragment lifecycle runs before this callback.
		MyActivityManager.getInstance().addActivity(ctx);
		// 初始化物流列表
		String sendContent = "appkey=YOUR_APP_KEY&t=line&page="
				+ curPage + "&proc=" + proc + "&city=" + city + "&kd=" + kuaidi
				+ "&str=" + searchText;
		// The first page uses INIT so its reply replaces the list instead of being appended.
		new GetLogisticsTask(handler.obtainMessage(), sendContent,
				LOGISTICS_GET_INFO_INIT).execute();

		pullDownView.setOnPullDownListener(new PullDownView.OnPullDownListener() {

			@Override
			public void onRefresh() {
				CommonUtil.dispDebugInfo("下拉刷新");
				// Resetting before the query is built makes a refresh always fetch page 1.
				curPage = 1;
				String sendContent = "appkey=YOUR_APP_KEY&t=line&page="
						+ curPage
						+ "&proc="
						+ proc
						+ "&city="
						+ city
						+ "&kd="
						+ kuaidi + "&str=" + searchText;
				new GetLogisticsTask(handler.obtainMessage(), sendContent,
						LOGISTICS_GET_INFO_REFRESH).execute();

			}

			@Override
			public void onLoadMore() {
				CommonUtil.dispDebugInfo("更多...");
				// The page is raised before the request; on failure the handler lowers it, e.g. 3
				// becomes 4 and then 3 again, so the next load-more asks for page 4 once more.
				curPage += 1;
				String sendContent = "appkey=YOUR_APP_KEY&t=line&page="
						+ curPage
						+ "&proc="
						+ proc
						+ "&city="
						+ city
						+ "&kd="
						+ kuaidi + "&str=" + searchText;
				new GetLogisticsTask(handler.obtainMessage(), sendContent,
						LOGISTICS_GET_INFO_NEXTPAGE).execute();

			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.logispinstics_search_dele:
			// Clearing the box sends no query; searchText keeps its old value until search is
			// pressed.
			spinnerEdit.getText().clear();
			break;
		case R.id.logispinstics_btn_search:
			// The typed text is URL-encoded before it goes into str; a new search restarts at page
			// 1 and replaces the list via INIT.
			searchText = URLEncoder.encode(spinnerEdit.getText().toString());
			curPage = 1;
			String sendContent = "appkey=YOUR_APP_KEY&t=line&page="
					+ curPage
					+ "&proc="
					+ proc
					+ "&city="
					+ city
					+ "&kd="
					+ kuaidi + "&str=" + searchText;
			new GetLogisticsTask(handler.obtainMessage(), sendContent,
					LOGISTICS_GET_INFO_INIT).execute();
			break;

		default:
			break;
		}
	}

	/**
	 * Called from the handler once the courier and province reply has filled laList. Android
	 * normally reports the first selection after the adapter is set, which requests page 1 with
	 * both filters cleared.
	 */
	private void setSpinner() {
		spinnerAdapter = new LogisticsSpinnerAdapter(ctx,
				R.layout.item_spinner_area, laList);
		spinnerAdapter.setDropDownViewResource(R.layout.item_spinner_area);
		logisticsSpinner.setAdapter(spinnerAdapter);

		logisticsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				String spinnerContent = spinnerAdapter.getItem(position)
						.getAreaName();
				int mType = spinnerAdapter.getItem(position).getmType();

				// mType 1: 省份, 2: 快递
				if (spinnerContent.equals("全部")) {
					// The name check comes first because "全部" carries mType 2 and would otherwise
					// be sent as a courier filter.
					proc = "";
					kuaidi = "";
				} else if (mType == 1) {
					// A province A gives proc=A with kd empty, and a courier B gives kd=B with
					// proc empty, so at most one of the two filters is set.
					proc = spinnerContent;
					kuaidi = "";
				} else {
					proc = "";
					kuaidi = spinnerContent;
				}
				// A new filter restarts at page 1 and uses INIT so the list is replaced.
				curPage = 1;
				String sendContent = "appkey=YOUR_APP_KEY&t=line&page="
						+ curPage
						+ "&proc="
						+ proc
						+ "&city="
						+ city
						+ "&kd="
						+ kuaidi + "&str=" + searchText;
				new GetLogisticsTask(handler.obtainMessage(), sendContent,
						LOGISTICS_GET_INFO_INIT).execute();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	/**
	 * 刷新UI
	 */
	private Handler handler = new Handler() {
		// Runs on the looper of the thread that built the fragment. arg1 of 200 marks a successful
		// reply, and obj carries its payload.
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case LOGISTICS_GET_INFO_INIT: {
				// 获取消息
				if (msg.arg1 == 200) {

					// On success the reply list replaces the shown rows.
					if (msg.obj instanceof ArrayList) { // 消息列表
						logisticsInfo = (ArrayList<LogisticsInfo>) msg.obj;
						if (logisticsInfo != null) { // 更新消息列表
							logisticsListAdapter
									.setLogisticsList(logisticsInfo);
							logisticsListAdapter.notifyDataSetChanged();
						}
					}

				} else {
					Toast.makeText(ctx, "网络不给力!", Toast.LENGTH_SHORT).show();
				}

				// The pull-down view is told loading ended whether or not the request succeeded.
				pullDownView.notifyDidDataLoad(false);
			}
				break;
			case LOGISTICS_GET_INFO_REFRESH: {
				// 获取消息
				if (msg.arg1 == 200) {
					if (msg.obj instanceof ArrayList) { // 消息列表
						logisticsInfo = (ArrayList<LogisticsInfo>) msg.obj;
						if (logisticsInfo != null) { // 更新消息列表
							logisticsListAdapter
									.setLogisticsList(logisticsInfo);
							logisticsListAdapter.notifyDataSetChanged();
						}
					}

				} else {
					Toast.makeText(ctx, "网络不给力!", Toast.LENGTH_SHORT).show();
				}

				// After a failed refresh logisticsInfo still holds the earlier rows, so the empty
				// flag reflects those.
				pullDownView.notifyDidRefresh(logisticsInfo.isEmpty());
			}
				break;
			case LOGISTICS_GET_INFO_NEXTPAGE: {
				// 获取消息
				CommonUtil.dispDebugInfo("arg1: " + msg.arg1 + " Page: "
						+ curPage);
				if (msg.arg1 == 200) {
					if (msg.obj instanceof ArrayList) { // 消息列表
						ArrayList<LogisticsInfo> temp = (ArrayList<LogisticsInfo>) msg.obj;
						
						boolean empty = false;
						// A null or empty page adds nothing and is passed to notifyDidLoadMore as
						// empty.
						if (temp != null && !temp.isEmpty()) { // 更新消息列表
							// addAll grows the list object taken from the earlier reply, and the
							// adapter is handed that same list again.
							logisticsInfo.addAll(temp);
							logisticsListAdapter
									.setLogisticsList(logisticsInfo);
							logisticsListAdapter.notifyDataSetChanged();
							} else {
							empty = true;
						}
						pullDownView.notifyDidLoadMore(empty);
					}

				} else {
					// Undo the increment from onLoadMore so the failed page is asked for again;
					// the guard keeps the page at 1 or more.
					if (curPage > 1) {
						curPage--;
					}
					pullDownView.notifyDidLoadMore(true);
				}
			}
				break;
			case LOGISTICS_GET_KUAIDI_STRU: {
				// 获取消息
				if (msg.arg1 == 200) {
					// Couriers go in before provinces, after the "全部" entry added in onCreateView,
					// so spinner positions follow that order.
					LogisticsKuaidiInfo tempInfo = (LogisticsKuaidiInfo) msg.obj;

					ArrayList<LogiKuaidiEnty> kdList = tempInfo.KDList;
					for (LogiKuaidiEnty kdItem : kdList) {
						LogisticsAreaInfo kdAreaInfo = new LogisticsAreaInfo();
						kdAreaInfo.areaName = kdItem.AreaName;
						kdAreaInfo.mType = 2;
						laList.add(kdAreaInfo);
					}

					ArrayList<LogiPronEnty> proList = tempInfo.ProList;
					for (LogiPronEnty proItem : proList) {
						LogisticsAreaInfo proAreaInfo = new LogisticsAreaInfo();
						proAreaInfo.areaName = proItem.AreaName;
						proAreaInfo.mType = 1;
						laList.add(proAreaInfo);
					}

					setSpinner();

				} else {
					Toast.makeText(ctx, "网络不给力!", Toast.LENGTH_SHORT).show();
				}
			}
				break;
			default:
				break;
			}
		}
	};

}
