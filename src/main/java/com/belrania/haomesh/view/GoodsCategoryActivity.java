/*
 * Shows goods categories in an expandable list, loaded once by a GetCategoryInfoTask. Its reply
 * reaches handler on the UI thread and replaces the adapter's list. Through lastClick, group
 * clicks keep at most one group open at a time. A child click passes the chosen category id as
 * "cid" to another screen, chosen by the "from" extra: either PersonalProductAddActivity, which
 * also closes this screen, or StoreListActivity.
 */
package com.belrania.haomesh.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.belrania.haomesh.R;
import com.belrania.haomesh.activitymanager.MyActivityManager;
import com.belrania.haomesh.adapter.MyExpandableListAdapter;
import com.belrania.haomesh.entity.CategoryInfo;
import com.belrania.haomesh.personalFragm.view.PersonalProductAddActivity;
import com.belrania.haomesh.task.GetCategoryInfoTask;
import com.belrania.util.CommonUtil;

import java.util.ArrayList;

public class GoodsCategoryActivity extends Activity implements View.OnClickListener{
	/**
	 * Request kind for the category load, matched against msg.what in handler.
	 */
	public static final int CATEGORY_GET_GOODS_TYPE = 1;
	ExpandableListView elv;
	MyActivityManager activityManager = null;
	/**
	 * Value of the "from" extra. It is null when the extra is absent, and the string comparisons
	 * treat that as not "PersonalProduct".
	 */
	private String from = null;
	
	Button btnBack = null;
	
	//点过哪个group
	private int lastClick = -1;
	MyExpandableListAdapter eadapter = null;
	
	// 返回的所有分类
	ArrayList<CategoryInfo> typeList = new ArrayList<CategoryInfo>();
	
    private Handler handler = new Handler(){
		
    	public void handleMessage(Message msg) {
    		switch (msg.what) {   
    		case CATEGORY_GET_GOODS_TYPE:
    			// Any reply other than 200 is only logged, and the list stays as it was.
    			if (msg.arg1 == 200)   {
    				if(msg.obj instanceof ArrayList<?>){
    					typeList = (ArrayList<CategoryInfo>)msg.obj;
    					if(typeList!=null){
    						eadapter.setTypeList(typeList);
    						eadapter.notifyDataSetChanged();
    					}
    				}
    			}
    			else{
    				CommonUtil.dispDebugInfo(msg.obj.toString());
	        	}
    			break;
    		}
    	}
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_category);
		
		MyActivityManager.getInstance().addActivity(this);
		//得到Intent
		from = getIntent().getStringExtra("from");
		
		btnBack = (Button)findViewById(R.id.category_btn_back);
		btnBack.setOnClickListener(this);
		
		elv = (ExpandableListView)findViewById(R.id.category_expandableListView);
		eadapter = new MyExpandableListAdapter(this);
		elv.setAdapter(eadapter);
		elv.setGroupIndicator(null);	//去掉默认的箭头
		
		elv.setOnChildClickListener(childListener);
		elv.setOnGroupClickListener(groupListener); 
		
		// 加载要显示的分类列表
		String sendContent = "appkey=YOUR_APP_KEY&t=goodsclass";
		
		GetCategoryInfoTask categoryTask = new GetCategoryInfoTask(handler.obtainMessage(), sendContent);
		categoryTask.execute();
		
	}

	/**
	 * Returns true so the list does not apply its own expand/collapse, since this listener does
	 * that itself. Trace: with lastClick at -1, clicking group 2 expands it. Clicking 5 then
	 * collapses 2 and expands 5. Clicking 5 again collapses it, and once more expands it.
	 */
	ExpandableListView.OnGroupClickListener groupListener = new ExpandableListView.OnGroupClickListener() {
				//参数依次为 
				//点击的对象expandableListView;点击对象内的view
				//点击的组id groupPosition；点击对象id
				public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
					// lastClick stays -1 until the first group click. At that point neither check
					// below can match, so only this expand runs.
					if(lastClick == -1){
						elv.expandGroup(groupPosition);
					}
					if(lastClick != -1 && lastClick !=groupPosition ){
						//关闭上次点击打开的组
						elv.collapseGroup(lastClick);
						elv.expandGroup(groupPosition);
					}else if(lastClick == groupPosition){
						//再次点击同一组时可打开可关闭
						if(elv.isGroupExpanded(groupPosition)){
							elv.collapseGroup(groupPosition);
						}else if(!elv.isGroupExpanded(groupPosition)){
							elv.expandGroup(groupPosition);
						}
					}
					//点击后、将所点阿组position赋给lastClick
					lastClick = groupPosition;
					return true;
				}
	};
	
	ExpandableListView.OnChildClickListener childListener = new ExpandableListView.OnChildClickListener() {
				//参数依次为 
				//点击的对象expandableListView;点击对象内的view
				//点击的组id groupPosition  ；组内对象id childPosition；点击对象id
				public boolean onChildClick(ExpandableListView expandableListView, View view, 
				int groupPosition, int childPosition,long id) {
					CommonUtil.dispDebugInfo("groupPosition" + groupPosition + " | childPosition" + childPosition + " | id" + id);				
					Intent intent = new Intent();
					// Coming from the personal product flow opens the add screen. Any other
					// origin, or none, opens the store list.
					if("PersonalProduct".equals(from)){
						intent.setClass(GoodsCategoryActivity.this, PersonalProductAddActivity.class);
					}
					else{
						intent.setClass(GoodsCategoryActivity.this, StoreListActivity.class);
					}
					// The category id is read from the child view's tag, cast to String.
					String cid = (String)view.getTag();
					//所选分类的id
					CommonUtil.dispDebugInfo("Select cid="+cid);
					intent.putExtra("cid", cid);
					GoodsCategoryActivity.this.startActivity(intent);
					// Only the personal product flow closes this screen after opening the next
					// one, so pressing back from that screen skips this list.
					if("PersonalProduct".equals(from)){
						GoodsCategoryActivity.this.finish();
					}					
					return true;
				}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.goods_category, menu);
		return true;
	}

	public void onClick(View v) {
		int id = v.getId();
		switch(id)
		{
		case R.id.category_btn_back:
			this.finish();
			break;
		default:
			break;
		}
		
	}
}
