/*
 * Lets a logged-in user choose which of their follow groups the shop passed in as the "shopUid"
 * extra belongs to. onCreate requests every group with GetShopGuanZhuInfoTask, and the handler's
 * GUANZHU_GEOUP_NAME case loads the reply into StoreGuanZhuAdapter. Row clicks in onItemClick tick
 * or untick a group and record the pending change in boxIsChecked or boxNoChecked. The follow
 * button then sends one attentionedit request per queued group and one attentiondel request per
 * queued AttentionId. Each task reports back through a Message from handler, whose arg1 carries
 * the status code.
 */
package com.belrania.haomesh.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.belrania.haomesh.HaomeshApplication;
import com.belrania.haomesh.R;
import com.belrania.haomesh.activitymanager.MyActivityManager;
import com.belrania.haomesh.shop.entity.GuanZhuStoreInfo;
import com.belrania.haomesh.shop.entity.ListGuanZhuInfoStore;
import com.belrania.haomesh.shop.task.GetShopGuanZhuDeleUploadTask;
import com.belrania.haomesh.shop.task.GetShopGuanZhuInfoTask;
import com.belrania.haomesh.shop.task.GetShopGuanZhuInfoUploadTask;
import com.belrania.haomesh.store.adapter.StoreGuanZhuAdapter;

import java.util.ArrayList;

public class StoreGuanZhuActivity extends Activity implements AdapterView.OnItemClickListener
{
	/**
	 * Sent as the appkey parameter of every request this screen builds.
	 */
	private static final String APPKEY = "YOUR_APP_KEY";
	private ListView store_guanzhu_list;
	private Button store_btn_quxiaoguanzhu,store_btn_guanzhu,guanzhustore_btn_back;
	private StoreGuanZhuAdapter sgzAdapter;
	String uid=null;
	String shopUid=null;
    /**
     * Values of msg.what that the handler switches on to tell replies apart; codes without a case
     * are ignored.
     */
    public static final int LOGIN_FIRST_GZ = 1;
    public static final int GUANZHU_GEOUP_NAME = 2;
    public static final int GUANZHU_GEOUP_OK = 3;
    public static final int GUANZHU_GEOUP_DELE = 4;

	/**
	 * Groups from the last successful list reply; onItemClick indexes it by row position, so it
	 * must stay in step with the adapter's rows.
	 */
	ArrayList<GuanZhuStoreInfo> gzStoreInfo=new ArrayList<GuanZhuStoreInfo>();
    /**
     * Scratch holder for the clicked group's entries, searched for this shop's AttentionId.
     */
    ArrayList<ListGuanZhuInfoStore> lgzinfo=new ArrayList<ListGuanZhuInfoStore>();
    /**
     * A tick queues the group unless it undoes an earlier untick, and an untick queues the group's
     * AttentionId unless it undoes an earlier tick, so a row toggled back is left as it was.
     */
    private ArrayList<String> boxIsChecked =new ArrayList<String>();
    private ArrayList<String> boxNoChecked =new ArrayList<String>();
    
	private String groupid;
	/**
	 * Net count of ticks minus unticks, used only for logging.
	 */
	private int checkNum;
	private String attentionId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_guanzhu_list);
		MyActivityManager.getInstance().addActivity(this);
		if (HaomeshApplication.getmUserInfo() == null) {
			Toast.makeText(this, "没有登录！", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		
		store_guanzhu_list=(ListView)findViewById(R.id.store_guanzhu_list);
		store_btn_quxiaoguanzhu=(Button)findViewById(R.id.store_btn_quxiaoguanzhu);
		store_btn_guanzhu=(Button)findViewById(R.id.store_btn_guanzhu);
		guanzhustore_btn_back=(Button)findViewById(R.id.guanzhustore_btn_back);
		
		Intent intent=getIntent();
	    shopUid=intent.getStringExtra("shopUid");  //点击确定后的shopUid
		System.out.println("点击确定后的shopUid---"+shopUid);
		sgzAdapter=new StoreGuanZhuAdapter(this,shopUid);
		store_guanzhu_list.setAdapter(sgzAdapter);
		store_guanzhu_list.setOnItemClickListener(this);
		
		uid=HaomeshApplication.getmUserInfo().UserId;
		System.out.println(uid+"----用户的id");
		/**
		 * 显示用户的关注列表
		 */
		 
		 String gzsendContent = "appkey="+ APPKEY + "&t="+"attentionall"+"&uid="+ uid;
		 new GetShopGuanZhuInfoTask(handler.obtainMessage(),gzsendContent).execute();
		 
		store_btn_guanzhu.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View arg0) 
			{
				/**
				 * 把店铺加入选中的分组
				 */
				for(int i=0;i<boxIsChecked.size();i++)
				{groupid=boxIsChecked.get(i);
					System.out.println(boxIsChecked.get(i)+"==当前选中的组们");
					 String sendContent = "appkey="+ APPKEY + "&t="+"attentionedit"+"&uid="
						+ uid+"&companyid="+ shopUid+"&groupid="+groupid;
					 new GetShopGuanZhuInfoUploadTask(handler.obtainMessage(),sendContent).execute();
				}
				/**
				 * 删除关注
				 */
				for(int j=0;j<boxNoChecked.size();j++)
				{
					String attentionIdToDelete=boxNoChecked.get(j);
					System.out.println(boxNoChecked.get(j)+"====当前没有选中的AttentionId");
					String sendContent = "appkey="+ APPKEY + "&t="+"attentiondel"+"&id="
					+ attentionIdToDelete;
				 new GetShopGuanZhuDeleUploadTask(handler.obtainMessage(),sendContent).execute();
				}
			}
		});
		// Finishing here drops both queues, so no pending change is sent.
		store_btn_quxiaoguanzhu.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				finish();
			}
		});
		guanzhustore_btn_back.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				finish();
			}
		});		
	}
	/**
	 * Created while the activity is constructed on the main thread, so replies are handled on that
	 * thread and may touch views.
	 */
	public Handler handler=new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			
			switch(msg.what)
			{
			case GUANZHU_GEOUP_NAME:
				System.out.println(msg.arg1+"---点击关注后返回的值");
				// A 200 reply with a null list leaves the adapter as it was; any other status
				// shows the network error toast.
				if(msg.arg1==200)
				{
					gzStoreInfo=(ArrayList<GuanZhuStoreInfo>) msg.obj;
					if(gzStoreInfo!=null)
					{
						sgzAdapter.setStoreGZInfo(gzStoreInfo);
						System.out.println("----一");
						sgzAdapter.notifyDataSetChanged();
					 
					}
				}
				else
				{
					Toast.makeText(StoreGuanZhuActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
				}
				break;
			case GUANZHU_GEOUP_OK:
				if(msg.arg1==200)
				{
					Toast.makeText(StoreGuanZhuActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
					// The activity closes on the first successful reply, even if other queued
					// requests are still outstanding.
					StoreGuanZhuActivity.this.finish();
				}
				else
				{
					Toast.makeText(StoreGuanZhuActivity.this, "关注失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case GUANZHU_GEOUP_DELE:
				if(msg.arg1==200)
				{
					Toast.makeText(StoreGuanZhuActivity.this, "取消成功", Toast.LENGTH_SHORT).show();
					StoreGuanZhuActivity.this.finish();
				}
				else
				{
					Toast.makeText(StoreGuanZhuActivity.this, "取消失败", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) 
	{
		// Relies on the adapter having stored a StoreGuanZhuAdapter.ViewHolder as the row view's
		// tag.
		StoreGuanZhuAdapter.ViewHolder holder=(StoreGuanZhuAdapter.ViewHolder) arg1.getTag();
        holder.checkBok.toggle();
        // Recording the tick in the adapter's position-keyed map lets the checkbox keep its state
        // when the row is rebound.
        StoreGuanZhuAdapter.getIsSelected().put(position, holder.checkBok.isChecked());
        groupid=gzStoreInfo.get(position).GroupId;
        
        lgzinfo=gzStoreInfo.get(position).List;
        // If several entries match shopUid the last one wins; if none match, attentionId is null.
        attentionId = null;
        for(int y=0;y<lgzinfo.size();y++)
        {
	         if(lgzinfo.get(y).CompanyId.equals(shopUid))
	         {
	        	 attentionId=lgzinfo.get(y).AttentionId;
	         }
        }
        // Example: a group already holding this shop with AttentionId "A7" is unticked, queuing
        // "A7" for deletion; ticking it again removes "A7", so nothing is queued for that group.
        if(holder.checkBok.isChecked())
        {
        	System.out.println("选中"+position+"选的组是"+groupid);
        	if (!boxNoChecked.remove(attentionId))
        		boxIsChecked.add(groupid);
        	System.out.println("一共选中了"+boxIsChecked.size()+"项");
        	checkNum++;
         }
        else
        {
        	if (!boxIsChecked.remove(groupid) && attentionId != null)
        		boxNoChecked.add(attentionId);
        	System.out.println("没有选中"+boxIsChecked.size()+"项");
        	checkNum--;
        }
        System.out.println("已选中"+checkNum+"项");
		
	}
}
