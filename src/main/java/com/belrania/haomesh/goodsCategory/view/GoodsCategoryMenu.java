/*
 * Shows a two-pane category screen: the left list holds categories and the right list holds
 * entries for the chosen one. onCreate reads guid, gname and from out of the starting Intent, sets
 * up both adapters, then initData starts two tasks. One loads the left list; the other loads the
 * right list with guid as cid. Both tasks reply through the shared handler, which uses msg.what to
 * pick the list, stores it in leftTypeList or rightTypeList and refreshes the matching adapter. A
 * left tap highlights the row, retitles the screen and reloads the right list for its ClassId; a
 * right tap opens the next screen with that ClassId as cid.
 */
package com.belrania.haomesh.goodsCategory.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belrania.haomesh.R;
import com.belrania.haomesh.goodsCategory.adapter.CategoryMenuLeftAdapter;
import com.belrania.haomesh.goodsCategory.adapter.CategoryMenuRightAdapter;
import com.belrania.haomesh.goodsCategory.entity.CategoryLeftInfo;
import com.belrania.haomesh.goodsCategory.task.GetCategoryLeftMenuInfoTask;
import com.belrania.haomesh.goodsCategory.task.GetCategoryRightMenuInfoTask;
import com.belrania.haomesh.personalFragm.view.PersonalProductAddActivity;
import com.belrania.haomesh.view.StoreListActivity;
import com.belrania.util.CommonUtil;

import java.util.ArrayList;

/**
 * 商品分类二级分类列表
 *
 */
public class GoodsCategoryMenu extends Activity implements AdapterView.OnItemClickListener,View.OnClickListener{

	private ListView lvMenulCategory;	// 左侧ListView控件
	private ListView lvMenurCategory;	// 右侧ListView控件
	private CategoryMenuLeftAdapter menuLeftAdapter;	// 左侧适配器
	private CategoryMenuRightAdapter menuRightAdapter;	// 右侧适配器
	/**
	 * The handler replaces these lists when data arrives; onItemClick indexes into them, so
	 * positions line up with what each adapter was last given.
	 */
	ArrayList<CategoryLeftInfo> leftTypeList = new ArrayList<CategoryLeftInfo>();
	ArrayList<CategoryLeftInfo> rightTypeList = new ArrayList<CategoryLeftInfo>();
	private TextView category_menu_title; //标题
	
	/**
	 * Message.what codes set by the two tasks on success; the handler switches on them.
	 */
	public static final int CATEGORY_GET_GOODS_TYPE = 1;
	public static final int CATEGORY_GET_GOODSRIGHTMENU_TYPE = 2;
	private LinearLayout btngback; //返回

	private String guid; //id
	private String gname; //name
	
	/**
	 * "PersonalProduct" sends right-list taps to PersonalProductAddActivity; any other value,
	 * including null, sends them to StoreListActivity.
	 */
	private String from = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category_menu);
		
		Intent intent = getIntent();
		guid = intent.getStringExtra("guid");
		gname = intent.getStringExtra("gname");
		from = intent.getStringExtra("from");
		category_menu_title = (TextView)findViewById(R.id.category_menu_title);
		category_menu_title.setText(gname);
		
		//返回按钮
		btngback = (LinearLayout) findViewById(R.id.category_menu_btn_back);
		btngback.setOnClickListener(this);

		// 左侧ListView控件
		lvMenulCategory = (ListView) findViewById(R.id.category_menu_lv_leftcategory);
		menuLeftAdapter = new CategoryMenuLeftAdapter(this);
		lvMenulCategory.setAdapter(menuLeftAdapter);
		// 点击事件监听
		lvMenulCategory.setOnItemClickListener(this);
		// 右侧ListView控件
		lvMenurCategory = (ListView) findViewById(R.id.category_menu_lv_rightcategory);
		menuRightAdapter = new CategoryMenuRightAdapter(this);
		lvMenurCategory.setAdapter(menuRightAdapter);
		// 点击事件监听
		lvMenurCategory.setOnItemClickListener(this);
		
		// Loading starts only after both adapters exist, because the handler writes into them.
		initData(guid);
	}
	
	/**
	 * 加载数据
	 */
	private void initData(String key){
		// The left request carries no cid, while the right request adds cid=key, so the first
		// right list follows the category this screen was opened with.
		String sendContent = "appkey=YOUR_APP_KEY&t=goodsclass2";
		new GetCategoryLeftMenuInfoTask(handler.obtainMessage(), sendContent)
		.execute();
		// 日志中不输出appkey
		System.out.println("商品类目二"+sendContent.substring(sendContent.indexOf('&')));
		String rightMenuContent = "appkey=YOUR_APP_KEY&t=goodsclass2&cid="+key;
		new GetCategoryRightMenuInfoTask(handler.obtainMessage(), rightMenuContent)
		.execute();
		// Printing from the first '&' leaves out the appkey, giving for example
		// "&t=goodsclass2&cid=..." here.
		System.out.println("商品类目三"+rightMenuContent.substring(rightMenuContent.indexOf('&')));
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
		// 注意左右侧切换的时候的不同
		if (arg0.getId() == R.id.category_menu_lv_leftcategory) {	//左侧类别
			System.out.println("点击左侧"+arg2);
			
			menuLeftAdapter.setSelectedPosition(arg2);	// 左侧列表默认选中项
			menuLeftAdapter.notifyDataSetInvalidated();	// 获刷新页面管提醒适配器，数据发生改变了，你要记得刷新一把
			
			// Reads leftTypeList, the list the handler last stored, so arg2 maps to the row the
			// adapter shows.
			String sendContent = "appkey=YOUR_APP_KEY&t=goodsclass2&cid="+leftTypeList.get(arg2).ClassId;
			// Every left tap starts a new task; whichever reply the handler processes last decides
			// the right list.
			new GetCategoryRightMenuInfoTask(handler.obtainMessage(), sendContent)
			.execute();
			category_menu_title.setText(leftTypeList.get(arg2).ClassName);
			System.out.println("商品类目四"+sendContent.substring(sendContent.indexOf('&')));
			
			
		} else {	// 右侧进入列表
			Intent intent=new Intent();
			// Putting the literal first means a null from does not throw.
			if ("PersonalProduct".equals(from)) {
				intent.setClass(GoodsCategoryMenu.this, PersonalProductAddActivity.class);
			} else {
				intent.setClass(GoodsCategoryMenu.this, StoreListActivity.class);
				
			}
	        // ClassId is passed as a String extra, so ClassId 12 arrives as "12" under cid.
	        String id=String.valueOf(rightTypeList.get(arg2).ClassId);
	        intent.putExtra("cid",id);
	        System.out.println("选择的右边"+rightTypeList.get(arg2).ClassId);
	        startActivity(intent);
		}
	}
	
	/**
	 * 
	 * <p>
	 * @param id 左侧大类id
	 */
	private void showRight(int id) {	// 此右侧显示相应的左侧大类选择
		
		if(leftTypeList.isEmpty() || leftTypeList.get(0).ClassId!=id){
			leftTypeList.clear();
			for (CategoryLeftInfo item:leftTypeList) {
				System.out.println(item.ClassId+"item.ClassId");
				System.out.println(id+"id");
				if (item.ClassId == id)
					leftTypeList.add(item);
			}
			menuRightAdapter.setRightTypeList(leftTypeList);
			menuRightAdapter.notifyDataSetInvalidated();
			
			return;
		}
		
	}
	
	/**
	 * Built on the UI thread, so it binds to the main Looper and can update the adapters directly.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CATEGORY_GET_GOODS_TYPE:
				if (msg.arg1 == 200) {
					// The instanceof check rules out null and non-list payloads before the
					// unchecked cast.
					if(msg.obj instanceof ArrayList){//数组列表
						leftTypeList = (ArrayList<CategoryLeftInfo>) msg.obj;
						if (leftTypeList!=null) {
							menuLeftAdapter.setLeftTypeList(leftTypeList);
							menuLeftAdapter.notifyDataSetChanged();
						}
					}
				} else {
					CommonUtil.dispDebugInfo(msg.obj.toString());
				}
				break;
			case CATEGORY_GET_GOODSRIGHTMENU_TYPE:
				if (msg.arg1 == 200) {
					if(msg.obj instanceof ArrayList){//数组列表
						rightTypeList = (ArrayList<CategoryLeftInfo>) msg.obj;
						if (rightTypeList!=null) {
							menuRightAdapter.setRightTypeList(rightTypeList);
							menuRightAdapter.notifyDataSetChanged();
						}
					}
				} else {
					CommonUtil.dispDebugInfo(msg.obj.toString());
				}
				break;
			default:
				break;
			}
		}

	};


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.category_menu_btn_back:
			// Closing returns to the screen that started this one.
			finish();
			break;
		default:
			break;
		}
		
	}
	
}
