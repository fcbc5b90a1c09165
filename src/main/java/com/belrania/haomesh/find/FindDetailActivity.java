/*
 * Shows one detail record whose id arrives in the "id" intent extra and lets the user save it as a
 * local favorite. onCreate wires the views, opens the favorite database, hides the favorite button
 * if that id is already stored, and starts a background task that posts its result back through
 * the handler. On a 200 reply, initData fills the text fields, badge and image column and records
 * the owner's user id. That id is used by the header click to open the store page, and the phone
 * icon dials the shown number. The database opened in onCreate is closed in onDestroy.
 */
package com.belrania.haomesh.find;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrania.haomesh.R;
import com.belrania.haomesh.activitymanager.MyActivityManager;
import com.belrania.haomesh.db.FavoriteDatabaseHelper;
import com.belrania.haomesh.find.entity.BizInfo4Find;
import com.belrania.haomesh.find.entity.FindDetailInfo;
import com.belrania.haomesh.find.task.GetFindDetailInfoTask;
import com.belrania.haomesh.shop.StoreDetailActivity;
import com.belrania.util.CommonUtil;
import com.belrania.widget.ImageCacheUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 发现详情页面
 * @class FindDetailActivity
 * 
 */
public class FindDetailActivity extends Activity implements View.OnClickListener {
    private Button btnFindBack;
    private Button btnFindFavorite;
    
    private ImageView imgBg;
    private ImageView imgHeader;
    private ImageView imgVLevel;
    private TextView tvStoreName;
    
    private TextView tvFindInfoTitle;
    private TextView tvFindInfoDate;
    private TextView tvFindInfoContent;
    private TextView tvname;
    private TextView tvtel;
    private TextView tvaddress;
    private ImageView imgtel;   
    
    private LinearLayout llFindImages;
	private String userid;
    
    /**
     * Last successful detail result; stays null until the handler receives a 200 reply.
     */
    FindDetailInfo findDetailInfo = null;
    /**
     * Message code the detail task posts back with; the handler ignores any other code.
     */
    public static final int FIND_GET_DETAIL_INFO = 1;
    
    // 收藏
    FavoriteDatabaseHelper dbHelper;
    /**
     * Writable handle opened in onCreate and shared by the already-favorited check and addFavorite
     * until onDestroy closes it.
     */
    SQLiteDatabase db;
    /**
     * Record id from the intent; used both as the favorite row key and as the nid request
     * parameter.
     */
    String nid = null;
    
    /**
     * Built with the activity, so messages run on the thread that created it, where the views may
     * be touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	switch(msg.what) {
        	case FIND_GET_DETAIL_INFO:
        		// Only status 200 is handled; any other status is dropped without a message,
        		// leaving the views with their layout defaults.
        		if (msg.arg1 == 200) {
        			findDetailInfo = (FindDetailInfo) msg.obj;
        			if(findDetailInfo != null) {
        				initData(findDetailInfo);
        			} else {
						// Reached only when msg.obj is null, so String.valueOf prints "null".
						CommonUtil.dispDebugInfo(String.valueOf(msg.obj));
					}
                }
        		break;
        	}
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_detail);
        MyActivityManager.getInstance().addActivity(this);
        
        nid = getIntent().getStringExtra("id");
        
        //数据库
        dbHelper = new FavoriteDatabaseHelper(this, "haomesh.db", null, 1);
		db = dbHelper.getWritableDatabase();
        
        btnFindBack = (Button)findViewById(R.id.find_btn_back);
        btnFindBack.setOnClickListener(this);
        btnFindFavorite = (Button)findViewById(R.id.find_btn_favorite);
        btnFindFavorite.setOnClickListener(this);
        
        tvFindInfoTitle = (TextView)findViewById(R.id.find_tv_info_title);
        tvFindInfoDate = (TextView)findViewById(R.id.find_tv_info_date);
        tvFindInfoContent = (TextView)findViewById(R.id.find_tv_biz_info);
        
        imgBg = (ImageView)findViewById(R.id.find_img_bg);
        imgHeader = (ImageView)findViewById(R.id.find_img_header);
        imgHeader.setOnClickListener(this);
        imgVLevel = (ImageView)findViewById(R.id.find_img_shop_v);
        tvStoreName = (TextView)findViewById(R.id.find_tv_store_name);
        
        tvname=(TextView)findViewById(R.id.tv_find_snamexiangxi);
        tvtel=(TextView)findViewById(R.id.tv_find_tell);
        tvaddress=(TextView)findViewById(R.id.tv_find_saddressxiangxi);
        imgtel=(ImageView)findViewById(R.id.find_imgphone);
        imgtel.setOnClickListener(this);
        
        llFindImages = (LinearLayout)findViewById(R.id.find_product_images_container);
        
        // A row in "favorite" with this _id means the record is already saved, so the button is
        // hidden and no second insert is offered.
        Cursor cursor = null;
 		try {
 			cursor = db.query("favorite", new String[]{"favoTitle"},
 					"_id=?", new String[]{nid}, null, null, null);
 			if (cursor.getCount() > 0) {//当前信息已被收藏
 				btnFindFavorite.setVisibility(View.GONE);
 			}
 		} catch (Exception e) {
 			e.printStackTrace();
 		} finally {
 			if(cursor != null) {
 				cursor.close();
 			}
 		}
 		
        // The reply arrives asynchronously; until initData runs, userid is null and the text views
        // keep their layout text.
        new GetFindDetailInfoTask(handler.obtainMessage(), "appkey=YOUR_APP_KEY&t=info&nid=" + nid).execute();
    }
    
    /**
     * Copies the reply into the views. UserLevel "0" hides the badge, "1" sets the shop image, and
     * any other value leaves the badge as the layout defines it.
     */
    private void initData(FindDetailInfo findDetailInfo) {
    	ArrayList<BizInfo4Find> productList = findDetailInfo.imagelist;
    	tvFindInfoTitle.setText(findDetailInfo.NewsTitle);
    	tvFindInfoDate.setText(findDetailInfo.NewsDate);
    	tvFindInfoContent.setText(findDetailInfo.NewsContent);
    	tvStoreName.setText(findDetailInfo.UserName);
    	tvname.setText(findDetailInfo.LinkUser);
    	tvtel.setText(findDetailInfo.Tel);
    	tvaddress.setText(findDetailInfo.Address);
    	userid=findDetailInfo.UserId;
    	ImageLoader.getInstance().displayImage(findDetailInfo.HeaderImage, imgHeader, ImageCacheUtil.OPTIONS.default_options);
    	ImageLoader.getInstance().displayImage(findDetailInfo.BgImage, imgBg, ImageCacheUtil.OPTIONS.default_options);
    	if("0".equals(findDetailInfo.UserLevel)){
    		imgVLevel.setVisibility(View.INVISIBLE);
    	} else if ("1".equals(findDetailInfo.UserLevel)){
    		imgVLevel.setImageResource(R.drawable.shop_imgv);
    	}
    	// Clearing first keeps a repeated call from stacking a second set of images under the
    	// first.
    	llFindImages.removeAllViews();
    	if(productList != null && productList.size() > 0) {
     		for(BizInfo4Find item : productList) {
                ImageView iv = new ImageView(this);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Each image is full width with its natural height; setMargins takes pixels, so
                // the gaps are 3, 5, 3 and 0 px, stacking images 5 px apart.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(3, 5, 3, 0);
                iv.setLayoutParams(lp);
                ImageLoader.getInstance().displayImage(item.ImagePath, iv, ImageCacheUtil.OPTIONS.default_options);
                llFindImages.addView(iv);
     		}
    	}
    }
    
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.find_btn_back:
            finish();
            break;
        case R.id.find_btn_favorite:      
        	addFavorite();
            break;
        // Passes userid as set by initData; a tap before the reply arrives passes null.
        case R.id.find_img_header:
        	Intent intent = new Intent(FindDetailActivity.this, StoreDetailActivity.class);
			intent.putExtra("uid", userid);
			startActivity(intent);
        	break;
        // Uses whatever text the tel view shows, so before the reply it dials the layout's text.
        // ACTION_CALL places the call directly and needs the CALL_PHONE permission.
        case R.id.find_imgphone:
        	String phone=tvtel.getText().toString();
        	if(phone!=null){
                Intent phoneIntent = new Intent(Intent.ACTION_CALL, 

                    Uri.parse("tel:" + phone)); 

                startActivity(phoneIntent); 

            } 
        	break;
        default:
            break;
        }
    }
    
    /**
     * Saves the id with the title and date as currently displayed. SQLiteDatabase.insert returns
     * -1 on failure, in which case the button stays visible so the user can retry.
     */
    private void addFavorite() {
    	ContentValues userValues = new ContentValues();
		userValues.put("_id", nid);
		userValues.put("favoTitle", tvFindInfoTitle.getText().toString());
		userValues.put("favoDate", tvFindInfoDate.getText().toString());
		if(db.insert("favorite", "_id", userValues) != -1) {
			Toast.makeText(this, "收藏成功！", Toast.LENGTH_SHORT).show();
			btnFindFavorite.setVisibility(View.GONE);
		} else {
			Toast.makeText(this, "收藏失败！", Toast.LENGTH_SHORT).show();
		}
    }
    
	/**
	 * Closes the database before the helper that opened it.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(db != null) {
			db.close();
		}
		if(dbHelper != null) {
			dbHelper.close();
		}
	}
}
