/*
 * Builds the home screen: a rolling top carousel of up to eight ads, a list of category ad bars,
 * and buttons for category browsing and store search. onResume starts a GetAdInfoTask request,
 * handing it a Message from handler, until one reply succeeds. handleMessage stores that reply in
 * homeAdTotal and calls initData, which rebuilds both the carousel and the list. adGetSuccess and
 * homeAdTotal are shared by the handler, onResume and onCreateView, so a recreated view reuses
 * loaded data and resuming only restarts rolling. onPause stops the carousel and onResume starts
 * it again.
 */
package com.belrania.haomesh.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrania.haomesh.HaomeshApplication;
import com.belrania.haomesh.R;
import com.belrania.haomesh.activitymanager.MyActivityManager;
import com.belrania.haomesh.goodsCategory.view.NewGoodsCategoryActivity;
import com.belrania.haomesh.home.adapter.HorzAdAdapter;
import com.belrania.haomesh.home.entity.HomeAdTotal;
import com.belrania.haomesh.home.entity.HomeHrAdBar;
import com.belrania.haomesh.home.entity.HomeTopAdInfo;
import com.belrania.haomesh.home.task.GetAdInfoTask;
import com.belrania.haomesh.shop.StoreDetailActivity;
import com.belrania.haomesh.view.StoreListActivity;
import com.belrania.util.CommonUtil;
import com.belrania.widget.RollViewPager;

import java.util.ArrayList;

public class AdDispFragment extends Fragment implements View.OnClickListener{
	/**
	 * Value of msg.what that handleMessage treats as the ad reply.
	 */
	public static final int HOME_GET_AD_TASK					= 1;
	/**
	 * Carousel page cap; titles and imageIDs get two extra slots for the copied pages at each end.
	 */
	public static final int HOME_TOP_AD_AMOUNT			= 8;		//Home顶部广告图片最多8个
	
	/**
	 * Top ads from the last successful reply; only the first HOME_TOP_AD_AMOUNT are shown.
	 */
	private ArrayList<HomeTopAdInfo>	adList;	
	/**
	 * Category bars from the last reply, handed to horzAdapter by putHorzAdData.
	 */
	private ArrayList<HomeHrAdBar> horzList;			

	private String[]						titles;					//Home顶部广告标题
	/**
	 * Indexed by carousel position, so the click callback can read the shop ID of any page,
	 * including the copies.
	 */
	private String[]						imageIDs;				//Home顶部广告ID
	private ArrayList<String>			uriList;					//Home顶部广告图片uri地址
	private HorzAdAdapter			horzAdapter;	

	/**
	 * One entry per carousel page; the two copy pages hold null because only real ads get an
	 * indicator view.
	 */
	private ArrayList<View>				dots;						//Home顶部广告滚动点点
	private RollViewPager				mViewPager;
	private LinearLayout					mViewPagerLay;
	private LinearLayout					llTopadDot;
	private TextView						title;	
	
	private ListView hrbar_listview;
	HomeAdTotal 	homeAdTotal;	
	/**
	 * Set only by a reply with arg1 200; while true, onResume skips the network request.
	 */
	private boolean				adGetSuccess		= false;
	Context ctx = null;
	ScrollView scrollview = null;
	EditText edtSearch = null;
	Button btnCategory = null;
	Button btnSearch = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ctx = getActivity();		// 保存Activity
		
		View mLayout = inflater.inflate(R.layout.fragment_recommend, container, false);
		
		//初始化Topads变量
		titles 			= new String[HOME_TOP_AD_AMOUNT + 2];
		// Ten slots: one leading copy, up to eight ads and one trailing copy.
		imageIDs		= new String[HOME_TOP_AD_AMOUNT + 2];
		uriList			= new ArrayList<String>();
		dots 				= new ArrayList<View>();
		horzAdapter = new HorzAdAdapter(ctx);	
		
		//初始化界面和button点击事件
		initUI(mLayout);
		initListener();
		// A rebuilt view gets the ads already loaded; onResume asks for them only until they are.
		if (homeAdTotal != null)
			initData(homeAdTotal);
		
		// With no detector or no connection, a dialog offers to open the system settings screen;
		// cancelling just closes it.
		if (HaomeshApplication.connDetector == null || HaomeshApplication.connDetector.isConnectingToInternet() == false) { 
			final AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
			builder.setMessage("网络未连接，是否进行网络设置?")
							  .setCancelable(false)
							  .setPositiveButton("确定", new DialogInterface.OnClickListener() {
							  												public void onClick(final DialogInterface dialog, final int id) {
							  													final Intent intent = new Intent(Settings.ACTION_SETTINGS);
							  													startActivity(intent);
							  												}
							  										   })
							  .setNegativeButton("取消", new DialogInterface.OnClickListener() {
							  												public void onClick(final DialogInterface dialog, final int id) {
							  													dialog.cancel();
							  												}
							  										   });
	 		final AlertDialog alert = builder.create();
			alert.show();
		}
		return mLayout;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Data is already loaded, so only the carousel needs restarting after onPause stopped it.
		if (adGetSuccess == true) {
			if (mViewPager != null)
				mViewPager.startRoll();
		} else {
			System.out.println("丝网首页adGetSuccess为true");
			// 如果网络已连接,直接发送请求,否则提示网络未连接
			if (HaomeshApplication.connDetector != null && HaomeshApplication.connDetector.isConnectingToInternet() != false) { 
				new GetAdInfoTask(handler.obtainMessage(), "appkey=3dMyjUGK3K3RbLa24thKHUCKayIcR317&t=index").execute();
			} else {
				Toast.makeText (ctx, "网络未连接!", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Stops the carousel while the fragment is not visible.
		if (mViewPager != null)
			mViewPager.stopRoll();
	}
	
	/**
	 * 初始化界面
	 */
	private void initUI(View mLayout) {
		scrollview = (ScrollView) mLayout.findViewById(R.id.recommend_scrollview);
		edtSearch = (EditText) mLayout.findViewById(R.id.recommend_edt_search);
		btnCategory = (Button) mLayout.findViewById(R.id.recommend_btn_category);
		btnSearch = (Button) mLayout.findViewById(R.id.recommend_btn_search);
		
		title 						= (TextView)	mLayout.findViewById(R.id.ad_topbar_title);								
		mViewPagerLay 			= (LinearLayout)	mLayout.findViewById(R.id.ad_topbar_viewpager);									
		llTopadDot 				= (LinearLayout) 		mLayout.findViewById(R.id.ad_topbar_dot);			
		hrbar_listview			= (ListView)		mLayout.findViewById(R.id.recommend_hrbar_listview);							
	}
	
	/**
	 * 设置监听器
	 */
	private void initListener(){ 		
		btnCategory.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
	}
	
	/**
	 * 初始化数据
	 */
	private void initData(final HomeAdTotal adTotalInfo) {
		HomeTopAdInfo  tempTopAdInfo;
		HomeTopAdInfo  homeTopAdInfo;
		// Clears the previous carousel state so a repeated reply replaces pages and dots instead
		// of appending to them.
		uriList.clear();
		dots.clear();
		llTopadDot.removeAllViews();
		// The old pager is stopped before removeAllViews detaches it.
		if (mViewPager != null)
			mViewPager.stopRoll();
		mViewPagerLay.removeAllViews();
		
		horzList  = adTotalInfo.listarray;
		putHorzAdData();

		adList = adTotalInfo.top;			
		int length = adList.size();				
		// Caps the page count at eight; an empty ad list returns after the bar list is filled.
		if (length > HOME_TOP_AD_AMOUNT) length = HOME_TOP_AD_AMOUNT;
		if (length == 0) return;	// no top ads: the carousel stays empty

		// Page 0 is a copy of the last shown ad and the final page a copy of the first, so the
		// first and last ads each have a neighbour on both sides; with 3 ads the pages are [ad3,
		// ad1, ad2, ad3, ad1].
		tempTopAdInfo = adList.get(length - 1);
		titles[0] 		= tempTopAdInfo.AdTitle;			
		uriList.add(tempTopAdInfo.ImagePath);					
		imageIDs[0] 	= tempTopAdInfo.AdNum;				
		dots.add(null);	

		for (int i = 0; i < length; i++) {				
			homeTopAdInfo = adList.get(i);
			titles[i+1] = homeTopAdInfo.AdTitle;			
			uriList.add(homeTopAdInfo.ImagePath);			
			imageIDs[i+1] = homeTopAdInfo.AdNum;
					
			ImageView picView = new ImageView(getActivity());
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			param.setMargins(10, 0, 0, 6);
			picView.setLayoutParams(param);
			// The first real ad starts with the selected dot, matching setCurrentItem(1) below.
			if (i == 0)
				picView.setBackgroundResource(R.drawable.indicator_dot_selected);
			else
				picView.setBackgroundResource(R.drawable.indicator_dot_normal);
			llTopadDot.addView(picView);
			dots.add(picView);
		}

		//viewPager
		tempTopAdInfo = adList.get(0);
		titles[length+1] = tempTopAdInfo.AdTitle;
		uriList.add(tempTopAdInfo.ImagePath);			
		imageIDs[length+1] = tempTopAdInfo.AdNum;
		dots.add(null);

		// The callback position indexes imageIDs directly, so a copy page opens the same shop as
		// the ad it duplicates.
		mViewPager = new RollViewPager( getActivity() , dots , R.drawable.indicator_dot_selected , R.drawable.indicator_dot_normal ,		
																					new RollViewPager.OnPagerClickCallback() {
																						@Override
																						public void onPagerClick(int position) {
																							final Intent  intent  = new Intent(ctx, StoreDetailActivity.class); // 商家(店铺)详细界面
																							intent.putExtra("adShopID", imageIDs [position]);
																							startActivity(intent);
																							CommonUtil.dispDebugInfo ("广告ID：" + imageIDs[position]);
																						}
																					});
		mViewPager.setUriList(uriList);							
		mViewPager.setTitle(title, titles);						
		mViewPager.startRoll();									
		// Starts on position 1, the first real ad, rather than the copy at 0.
		mViewPager.setCurrentItem(1);							
		mViewPagerLay.addView(mViewPager);
	}
		
	private void putHorzAdData() {
		// The adapter is set before setList, and the list height is set before the data-changed
		// notification.
		hrbar_listview.setAdapter(horzAdapter);	
		horzAdapter.setList(horzList);					
		setListViewHeightBasedOnChildren(hrbar_listview);	
		horzAdapter.notifyDataSetChanged();					
	}
	
	/**
	 * Gives the ListView a fixed height equal to all of its rows, so every row is laid out at once
	 * inside the ScrollView. With 3 rows of 100 px and a 2 px divider, the height is 300 + 2 × 2 +
	 * 5 = 309 px.
	 */
	private void setListViewHeightBasedOnChildren(ListView listView) {
		final ListAdapter listAdapter = listView.getAdapter();	
		if (listAdapter == null)
			return;

		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED for both dimensions, so each row reports its
			// natural height.
			listItem.measure(0, 0);							
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() -1));	
		params.height += 5;
		listView.setLayoutParams(params);
	}
	
	@Override
	public void onClick(View v) {
		// The category button opens the category screen; the search button opens the search
		// dialog.
		switch(v.getId()){
		case R.id.recommend_btn_category:
			final Intent intent = new Intent(getActivity(), NewGoodsCategoryActivity.class);
			startActivity(intent);
			break;
		case R.id.recommend_btn_search:
			searchStore();
			break;
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Add this activity to the MyActivityManager's activity stack
		MyActivityManager.getInstance().addActivity(getActivity());
	}

	@SuppressWarnings("deprecation")
	public void searchStore(){
		// Shows a dialog with one text field; on confirm, the text is passed unchanged, even if
		// empty, to StoreListActivity under "homSearch".
		LinearLayout ledt = new LinearLayout(getActivity());
		final EditText edt = new EditText(getActivity());
		
        LinearLayout.LayoutParams lp =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(5, 0, 5, 0);
        edt.setLayoutParams(lp);
        ledt.addView(edt);
        
        new AlertDialog.Builder(getActivity())
        .setTitle("请输入信息")
        .setView(ledt)
        .setPositiveButton("确定",new android.content.DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String homSearch = edt.getText().toString();
				final Intent i = new Intent(getActivity(), StoreListActivity.class);
				i.putExtra("homSearch", homSearch);
				startActivity(i);
			}})
        .setNegativeButton("取消", null)
        .show();
	}
	
	/**
	 * Handler：接收后台任务过来的消息，并更新到界面上
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// arg1 200 marks success; any other value shows msg.obj in the debug output and a
				// toast, and adGetSuccess stays false so the next onResume asks again.
				case HOME_GET_AD_TASK:
					if (msg.arg1 == 200) {
						adGetSuccess = true;
						homeAdTotal = (HomeAdTotal) msg.obj;
						// A reply after a turn reaches the fragment that left its activity; the new
						// fragment asks again and builds the views.
						if (homeAdTotal != null && getActivity() != null)
							initData(homeAdTotal);
					} else {
						CommonUtil.dispDebugInfo(msg.obj.toString());
						Toast.makeText(ctx, "网络不给力!", Toast.LENGTH_SHORT).show();
					}
					break;
			}
		}
	};
}
