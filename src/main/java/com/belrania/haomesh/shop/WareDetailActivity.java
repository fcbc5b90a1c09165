/*
 * Shows one product's details, identified by the "gid" extra. onCreate sends a goodsinfo request
 * through GetWareDetailInfoTask. When the reply has status 200 and a non-null object, the handler
 * passes it to initData, which fills the text fields, loads the header and background images, sets
 * the level badge and rebuilds the image gallery. The back button closes the screen.
 */
package com.belrania.haomesh.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrania.haomesh.R;
import com.belrania.haomesh.activitymanager.MyActivityManager;
import com.belrania.haomesh.shop.entity.WareDetailInfo;
import com.belrania.haomesh.shop.entity.WareInfo4Goods;
import com.belrania.haomesh.shop.task.GetWareDetailInfoTask;
import com.belrania.util.CommonUtil;
import com.belrania.widget.ImageCacheUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class WareDetailActivity extends Activity implements View.OnClickListener
{
	/**
	 * Sent as the appkey parameter of the detail request.
	 */
	private static final String APPKEY = "YOUR_APP_KEY";
	private Button btnWareBack;
	/**
	 * The only msg.what value the handler acts on.
	 */
	public static final int WARE_GET_DETAIL_INFO = 1;
	
	private TextView tvWareInfoTitle ;
    private TextView tvWareShopTel ;
    private TextView tvWareInfoContent ;
    
    private ImageView imgBg ;
    private ImageView imgHeader;
    private ImageView imgVLevel;
    private TextView tvStoreName;
    private LinearLayout llWareImages;
    
    /**
     * Holds the last successful detail reply.
     */
    WareDetailInfo wareDetailInfo = null;
	String gid = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_ware_detail);
		
		MyActivityManager.getInstance().addActivity(this);
		
		Intent intent=getIntent();
		// If the extra is absent, gid is null and the request is built with "gid=null".
		gid = intent.getStringExtra("gid");
		btnWareBack = (Button)findViewById(R.id.ware_btn_back);
		btnWareBack.setOnClickListener(this);

		tvWareInfoTitle = (TextView)findViewById(R.id.ware_tv_info_title);
		tvWareShopTel = (TextView)findViewById(R.id.ware_tv_tel);
		tvWareInfoContent = (TextView)findViewById(R.id.ware_tv_biz_info);
		
		imgBg = (ImageView)findViewById(R.id.ware_img_bg);
		imgHeader = (ImageView)findViewById(R.id.ware_img_header);
		imgVLevel = (ImageView)findViewById(R.id.ware_img_shop_v);
		tvStoreName = (TextView)findViewById(R.id.ware_tv_store_name);
		
		llWareImages = (LinearLayout)findViewById(R.id.ware_product_images_container);
		
		//从后台获取商品详情
		String sendContent = "appkey=" + APPKEY + "&t=goodsinfo"
				+ "&gid=" + gid;
		new GetWareDetailInfoTask(handler.obtainMessage(), sendContent)
				.execute();
	}
	
	/**
	 * A reply with a status other than 200 changes nothing; a 200 reply with no object only logs
	 * it through CommonUtil.
	 */
	private Handler handler = new Handler() 
	{
		public void handleMessage(Message msg) 
		{
			switch (msg.what) 
			{
				case WARE_GET_DETAIL_INFO:
					if(msg.arg1 == 200){
						wareDetailInfo = (WareDetailInfo)msg.obj;
						if (wareDetailInfo != null){
							initData(wareDetailInfo);
						}else{
							CommonUtil.dispDebugInfo(String.valueOf(msg.obj));
						}
					}
					break;
				}
		}
	};
	
	private void initData(WareDetailInfo wareDetailInfo)
    {
		// A null or empty list leaves the gallery empty.
		ArrayList<WareInfo4Goods> productList = wareDetailInfo.imagelist;
		tvWareInfoTitle.setText(wareDetailInfo.GoodsName) ;
    	tvWareShopTel.setText(wareDetailInfo.Tel);
    	tvWareInfoContent.setText(wareDetailInfo.GoodsText);
    	tvStoreName.setText(wareDetailInfo.UserName);
    	 
    	ImageLoader.getInstance().displayImage(wareDetailInfo.HeaderImage, imgHeader, ImageCacheUtil.OPTIONS.default_options);
		ImageLoader.getInstance().displayImage(wareDetailInfo.BgImage, imgBg, ImageCacheUtil.OPTIONS.default_options);
    	 
    	// "0" hides the badge and "1" shows the shop badge drawable; any other value leaves the
    	// view as the layout defines it.
    	if ("0".equals(wareDetailInfo.UserLevel)){
			imgVLevel.setVisibility(View.INVISIBLE);
    	}else if ("1".equals(wareDetailInfo.UserLevel)){
			imgVLevel.setImageResource(R.drawable.shop_imgv);
    	}
    	
    	// Clearing first means a repeated call replaces the gallery rather than appending to it.
    	llWareImages.removeAllViews();
		if (null != productList && productList.size() > 0){
					
			for (WareInfo4Goods item: productList){
				ImageView image = new ImageView(this);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// setMargins takes pixels, so each image gets 5 px at the sides and 15 px above,
				// whatever the screen density.
				lp.setMargins(5, 15, 5, 0);
				image.setLayoutParams(lp);				 
				ImageLoader.getInstance().displayImage(item.ImagePath, image, ImageCacheUtil.OPTIONS.default_options);
				llWareImages.addView(image);
			}
		}
    }

	@Override
	public void onClick(View view) 
	{
		switch(view.getId())
		{
			// Only the back button registers this listener, so any other id falls through to
			// default.
			case R.id.ware_btn_back:
				finish();
				break;
			default:
				break;
		}	
	}

}
