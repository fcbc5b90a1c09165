/*
 * Shows the logged-in user's own products as a paged pull-down list, filtered by the shelf value,
 * and lets a row be deleted or opened for editing. Every list fetch runs as a GetGoodsListTask
 * that posts its result back to the handler. The message code decides what happens next: init and
 * refresh replace the list, and next page appends to it. curPage, shelf and goodsInfoList are
 * shared by the pull-down callbacks, the shelf buttons, onResume and the handler, and the page
 * number is set before each request is sent. initMyPullDown has to run before any pull-down
 * callback can fire, because it is what installs the listener.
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
import com.belrania.haomesh.goodsCategory.view.GoodsCategoryMenu;
import com.belrania.haomesh.goodslist.adapter.GoodsListAdapter;
import com.belrania.haomesh.goodslist.entity.GoodsListInfo;
import com.belrania.haomesh.goodslist.task.GetGoodsListTask;
import com.belrania.haomesh.personalFragm.task.PersonalDeleteProductTask;
import com.belrania.util.CommonUtil;
import com.belrania.widget.PullDownView;
import com.belrania.widget.ScrollOverListView;

import java.util.ArrayList;

/**
 * 个人商品列表
 * 
 */
public class PersonalProductListActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private PullDownView pullDownView = null;
	private ScrollOverListView lvProductInfo;
	private GoodsListAdapter goodsListAdapter;
	/**
	 * Page of the last list request. Init, refresh, onResume and the shelf buttons reset it to 1,
	 * and each load-more raises it by one before sending, so after two load-mores it is 3.
	 */
	private int curPage = 1; // 当前页
	/**
	 * Read once, in onCreate. Every list request below sends this value as both uid and personalid.
	 */
	private String uid; //用户ID
	/**
	 * Sent as the shelf parameter of every list request, so refreshes and load-mores keep listing
	 * the side that was last chosen.
	 */
	private String shelf="0";//0售卖中；1下架中
	private Button isshelf;//底边两个按钮
	private Button noshelf;
	
	/**
	 * Backing list for the adapter. The init and refresh cases swap in the task's list, the
	 * next-page case appends to it, and the dialog buttons index into it by row position.
	 */
	ArrayList<GoodsListInfo> goodsInfoList = new ArrayList<GoodsListInfo>();

	private ImageView btnAdd = null;
	private Button btnBack = null;
	
	/**
	 * Each task is given one of these codes along with a message from this handler, and
	 * handleMessage switches on msg.what using these values.
	 */
	public static final int GOODSLIST_GET_INFO_INIT = 1;
	public static final int GOODSLIST_GET_INFO_REFRESH = 2;
	public static final int GOODSLIST_GET_INFO_NEXTPAGE = 3;
	public static final int GOODSLIST_GET_INFO_DELETE = 4;

	/**
	 * Handles replies on the thread that created the handler. An arg1 of 200 is taken as success,
	 * with obj carrying the list or id.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GOODSLIST_GET_INFO_REFRESH:
				// A 200 reply whose obj is not an ArrayList leaves the old rows in place, but the
				// refresh is still ended below.
				if (msg.arg1 == 200) {
					if (msg.obj instanceof ArrayList<?>) {
						goodsInfoList = (ArrayList<GoodsListInfo>) msg.obj;
						if (goodsInfoList == null) {
						} else {
							goodsListAdapter.setGoodsListList(goodsInfoList);
							goodsListAdapter.notifyDataSetChanged();
						}
					}
				} else {
					Toast.makeText(PersonalProductListActivity.this, "没有商品信息!",
							Toast.LENGTH_SHORT).show();
				}
				// Reports emptiness from whatever goodsInfoList holds now, which is the previous
				// list when the reply failed.
				pullDownView.notifyDidRefresh(goodsInfoList.isEmpty());
				break;
			case GOODSLIST_GET_INFO_INIT:
				if (msg.arg1 == 200) {
					if (msg.obj instanceof ArrayList<?>) {
						goodsInfoList = (ArrayList<GoodsListInfo>) msg.obj;
						if (goodsInfoList == null) {
						} else {
							goodsListAdapter.setGoodsListList(goodsInfoList);
							goodsListAdapter.notifyDataSetChanged();
						}
					}
				} else {
					Toast.makeText(PersonalProductListActivity.this, "没有商品信息!",
							Toast.LENGTH_SHORT).show();
				}
				pullDownView.notifyDidDataLoad(false);
				break;
			case GOODSLIST_GET_INFO_NEXTPAGE:
				CommonUtil.dispDebugInfo("arg1: " + msg.arg1 + " Page: " + curPage);
					boolean isEmptyInfo = false;
					if (msg.arg1 == 200) {
						if (msg.obj instanceof ArrayList<?>) {
							ArrayList<GoodsListInfo> moreList = (ArrayList<GoodsListInfo>) msg.obj;
							// A null or empty extra page sets isEmptyInfo, so the pull-down view
							// is told nothing more came back.
							if (moreList == null || moreList.isEmpty()) {
								isEmptyInfo = true;
							} else {
								goodsInfoList.addAll(moreList);
								goodsListAdapter.setGoodsListList(goodsInfoList);
								goodsListAdapter.notifyDataSetChanged();
							}
							pullDownView.notifyDidLoadMore(isEmptyInfo);
						}
					} else {
						 
						// A failed next page steps curPage back, so the next load-more asks for
						// the same page again. For example, if page 3 fails, curPage returns to 2
						// and the next onLoadMore requests 3. The check keeps it at 1 or above.
						if (curPage > 1) {
							curPage = curPage - 1;
						}
						CommonUtil.dispDebugInfo(msg.obj.toString());
						pullDownView.notifyDidLoadMore(true);
					}
				break;
			// Removes the product whose GoodsId the delete request carried in obj, wherever the
			// list holds it now. The row stays in the list when arg1 is not 200.
			case GOODSLIST_GET_INFO_DELETE:
				if (msg.arg1 == 200) {
					Toast.makeText(PersonalProductListActivity.this, "删除成功！",
							Toast.LENGTH_SHORT).show();
					// Walks from the end so that removing index i does not shift rows that are
					// still unchecked, and every row carrying the matching id is removed.
					for (int i = goodsInfoList.size() - 1; i >= 0; i--) {
						if (goodsInfoList.get(i).GoodsId.equals(msg.obj)) {
							goodsInfoList.remove(i);
						}
					}
					goodsListAdapter.setGoodsListList(goodsInfoList);
					goodsListAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(PersonalProductListActivity.this, "删除失败！",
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
		setContentView(R.layout.activity_personal_product_list);
		// 找到当前Activity的Activtiy管理类,使其具有结束的能力
		MyActivityManager.getInstance().addActivity(this);
		// Without a logged-in user there is no UserId to read, so the activity closes before any
		// view or request is set up.
		if (HaomeshApplication.getmUserInfo() == null) {
			Toast.makeText(this, "没有登录！", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		uid = HaomeshApplication.getmUserInfo().UserId;
		pullDownView = (PullDownView) findViewById(R.id.personal_productlist_pulldown);
		pullDownView.enableAutoFetchMore(true, 0);
		lvProductInfo = pullDownView.getListView();
		lvProductInfo.setCacheColorHint(0); // 设置背景颜色为透明
		lvProductInfo.setDivider(null); //去除分割线
		lvProductInfo.setSelector(R.color.bg_color);
		lvProductInfo.setOnItemClickListener(this);
		goodsListAdapter = new GoodsListAdapter(this);
		lvProductInfo.setAdapter(goodsListAdapter);
		btnAdd = (ImageView) findViewById(R.id.personal_productlist_btn_add);
		btnAdd.setOnClickListener(this);
		btnBack = (Button) findViewById(R.id.personal_productlist_btn_back);
		btnBack.setOnClickListener(this);
		isshelf=(Button) findViewById(R.id.isshelf);
		isshelf.setOnClickListener(this);
		noshelf=(Button) findViewById(R.id.noshelf);
		noshelf.setOnClickListener(this);
		initMyPullDown();
	}

	public void initMyPullDown() {
		//拼商品列表
		curPage = 1;
		// Builds the page-1 request for the current shelf. Its reply arrives as
		// GOODSLIST_GET_INFO_INIT, which replaces the whole list.
		String sendContent = "appkey=YOUR_APP_KEY&t=goodslist&page="+curPage+"&uid=" +uid+"&personalid="+uid+"&shelf="+ shelf;
		new GetGoodsListTask(handler.obtainMessage(), sendContent,
				GOODSLIST_GET_INFO_INIT).execute();
		// The callbacks read curPage, uid and shelf when they fire, so a shelf switch also applies
		// to later refreshes and load-mores.
		pullDownView.setOnPullDownListener(new PullDownView.OnPullDownListener() {
			@Override
			public void onRefresh() {
				CommonUtil.dispDebugInfo("下拉刷新");
				curPage = 1;
				String sendContent = "appkey=YOUR_APP_KEY&t=goodslist&page="
						+ curPage+"&uid=" +uid+"&personalid=" + uid+"&shelf="+ shelf;
				new GetGoodsListTask(handler.obtainMessage(), sendContent,
						GOODSLIST_GET_INFO_REFRESH).execute();
			}

			@Override
			public void onLoadMore() {
				CommonUtil.dispDebugInfo("更多...");
				// Raised before the request is built, so the handler's failure branch can step it
				// back by one.
				curPage=curPage+1;
				String sendContent = "appkey=YOUR_APP_KEY&t=goodslist&page="
						+ curPage+"&uid=" +uid+"&personalid="  + uid+"&shelf="+ shelf;
				new GetGoodsListTask(handler.obtainMessage(), sendContent,
						GOODSLIST_GET_INFO_NEXTPAGE).execute();
			}
		});

	}//初始化刷新功能

	/**
	 * Offers delete and edit for the tapped row. position is final so that both button listeners
	 * can capture it.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		//点击后出现dialog，被删除的gid传过去
		
		// Both buttons read goodsInfoList.get(position) when pressed, so the list must still hold that
		// row then.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.icon_small).setTitle("好丝网").setMessage("选择操作");
		builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				CommonUtil.dispDebugInfo("goodsId="+goodsInfoList.get(position).GoodsId);
				// Deletes by GoodsId. The same id goes into the message's obj, so the handler
				// removes the row by id rather than by position once the reply arrives.
				String sendContent =  "appkey=YOUR_APP_KEY&t=goodsdel&gid="+goodsInfoList.get(position).GoodsId;
				new PersonalDeleteProductTask(handler.obtainMessage(0, goodsInfoList.get(position).GoodsId), sendContent,
						GOODSLIST_GET_INFO_DELETE).execute();
			}
			
		});
		builder.setNegativeButton("编辑", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(PersonalProductListActivity.this,
							PersonalProductEditActivity.class);
					Bundle bundle = new Bundle();
					// Hands the row's id, name, text and shelf state to the edit screen under
					// these bundle keys.
					bundle.putString("gid", goodsInfoList.get(position).GoodsId);
					bundle.putString("gtitle",goodsInfoList.get(position).GoodsName);
					bundle.putString("gcontent",goodsInfoList.get(position).GoodsText);
					bundle.putString("gshelf", goodsInfoList.get(position).IsShelf);
					System.out.println(goodsInfoList.get(position).GoodsId+"---传过去的gid");
					System.out.println(goodsInfoList.get(position).IsShelf +"---传过去的OffTheShelf");
					intent.putExtras(bundle);
					startActivity(intent);
				}

		});
		builder.create().show();
		
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.personal_productlist_btn_back:
			this.finish();
			break;
		case R.id.personal_productlist_btn_add:
			CommonUtil.dispDebugInfo("添加产品");
			Intent intent = new Intent();
			intent.setClass(this, GoodsCategoryMenu.class);
			// Starts the category menu with from set to PersonalProduct.
			intent.putExtra("from", "PersonalProduct");
			startActivity(intent);
			break;
		case R.id.isshelf:
			 // Reloads from the first page. The colour swap marks the chosen button.
			 shelf="0";
			
			initMyPullDown();
			isshelf.setBackgroundResource(R.color.bg2_color);
			noshelf.setBackgroundResource(R.drawable.btn_gray);
			break;
		case R.id.noshelf:
			 // Off-shelf view: reloads with shelf 1 and swaps the button backgrounds the other
			 // way.
			 shelf="1";
			 initMyPullDown();
			noshelf.setBackgroundResource(R.color.bg2_color);
			isshelf.setBackgroundResource(R.drawable.btn_gray);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		
		// Reloads page 1 with the refresh code each time the activity comes to the front, which
		// shows changes made on the edit or add screens. On first launch this follows onCreate, so
		// both an init request and a refresh request go out.
		curPage = 1;
		String sendContent = "appkey=YOUR_APP_KEY&t=goodslist&page="+curPage+"&uid=" +uid+"&personalid=" +uid+"&shelf="+ shelf; 
		  new GetGoodsListTask(handler.obtainMessage(), sendContent,
		   GOODSLIST_GET_INFO_REFRESH).execute();
		
		super.onResume();
		
	}

}
