/*
 * Shows the top-level category list with a search box. onCreate wires up the list, the back button
 * and the search icon, then starts GetCategoryInfoTask with t=goodsclass. The handler accepts a
 * reply whose what is CATEGORY_GET_GOODS_TYPE and whose arg1 is 200, stores its list in typeList
 * and passes it to the adapter. Tapping a row opens GoodsCategoryMenu with that row's ClassId,
 * ClassName and the from tag; tapping search opens StoreListActivity with the typed text under
 * homSearch.
 */
package com.belrania.haomesh.goodsCategory.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.belrania.haomesh.R;
import com.belrania.haomesh.entity.CategoryInfo;
import com.belrania.haomesh.goodsCategory.adapter.NewGoodsCategoryAdapter;
import com.belrania.haomesh.task.GetCategoryInfoTask;
import com.belrania.haomesh.view.StoreListActivity;
import com.belrania.util.CommonUtil;

import java.util.ArrayList;

/**
 * 商品分类
 *
 */
public class NewGoodsCategoryActivity extends Activity implements AdapterView.OnItemClickListener,View.OnClickListener {

	/**
	 * The what code the handler acts on; it has the same value as GoodsCategoryMenu's constant but
	 * is defined separately.
	 */
	public static final int CATEGORY_GET_GOODS_TYPE = 1;
	private NewGoodsCategoryAdapter categoryAdapter;
	/**
	 * Empty until the handler stores the loaded list; row taps index into it by position.
	 */
	ArrayList<CategoryInfo> typeList = new ArrayList<CategoryInfo>();
	private ListView categorynew_list;
	private LinearLayout btnback;
	private ImageView categorysearch;
	private EditText edtsearch;
	/**
	 * Passed on unchanged to GoodsCategoryMenu, which uses it to choose the screen a right-hand
	 * tap opens.
	 */
	private String from = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_category_new);
		from = getIntent().getStringExtra("from");
		btnback = (LinearLayout) findViewById(R.id.categorynew_btn_back);
		btnback.setOnClickListener(this);
		categorynew_list = (ListView)findViewById(R.id.categorynew_list);
		categoryAdapter = new NewGoodsCategoryAdapter(this);
		categorynew_list.setAdapter(categoryAdapter);
		categorynew_list.setOnItemClickListener(this);

		edtsearch = (EditText)findViewById(R.id.categorynew_ev_search);
		categorysearch = (ImageView)findViewById(R.id.categorynew_img_search);
		categorysearch.setOnClickListener(this);

		String sendContent = "appkey=YOUR_APP_KEY&t=goodsclass";
		// The adapter is attached before the task starts, since the handler writes into it.
		new GetCategoryInfoTask(handler.obtainMessage(), sendContent)
		.execute();
		// 日志中不输出appkey
		System.out.println("商品类目一"+sendContent.substring(sendContent.indexOf('&')));
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent = new Intent(NewGoodsCategoryActivity.this,GoodsCategoryMenu.class);
		intent.putExtra("guid",typeList.get(arg2).ClassId);
		System.out.println("选的商家id为"+typeList.get(arg2).ClassId);
		intent.putExtra("gname",typeList.get(arg2).ClassName);
		intent.putExtra("from", from);
		startActivity(intent);

	}

	/**
	 * Runs on the main thread; a reply with any other what is ignored, and one with arg1 other
	 * than 200 has its obj shown as debug text.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CATEGORY_GET_GOODS_TYPE:
				if (msg.arg1 == 200) {
					if(msg.obj instanceof ArrayList){//数组列表
						typeList = (ArrayList<CategoryInfo>) msg.obj;
						if (typeList!=null) {
							categoryAdapter.setTypeList(typeList);
							categoryAdapter.notifyDataSetChanged();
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
		// The search text is read when the icon is tapped, not while it is typed.
		String content = null;
		switch (v.getId()) {
		case R.id.categorynew_img_search:
			content = edtsearch.getText().toString();
			Intent intent = new Intent(NewGoodsCategoryActivity.this,StoreListActivity.class);
			intent.putExtra("homSearch", content);
			startActivity(intent);
			break;
		case R.id.categorynew_btn_back:
			finish();
			break;
		default:
			break;
		}

	}




}
