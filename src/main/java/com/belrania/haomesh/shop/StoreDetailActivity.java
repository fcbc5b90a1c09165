/*
 * Shows one shop's detail page. firstData reads the shop id from the launching intent and the
 * logged-in user's id, builds a query string, and starts GetShopDetailInfoTask with a message
 * taken from the handler. When that message comes back as SHOP_GET_DETAIL_INFO with arg1 200 and a
 * non-null StoreDetailInfo, initData fills the text fields, web views, images, product tiles and
 * offer rows. firstData runs from onCreate, again from every onResume (so twice on first launch),
 * and after a successful login result, so the request is reissued each time. Clicks lead to
 * calling, private messaging, following (login first), the more-info list and the goods list.
 */
package com.belrania.haomesh.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrania.haomesh.HaomeshApplication;
import com.belrania.haomesh.R;
import com.belrania.haomesh.activitymanager.MyActivityManager;
import com.belrania.haomesh.entity.UserInfo;
import com.belrania.haomesh.find.MyFindListActivity;
import com.belrania.haomesh.goodslist.view.GoodsListActivity;
import com.belrania.haomesh.shop.entity.GoodsInfo4Store;
import com.belrania.haomesh.shop.entity.OfferInfo4Store;
import com.belrania.haomesh.shop.entity.StoreDetailInfo;
import com.belrania.haomesh.shop.task.GetShopDetailInfoTask;
import com.belrania.haomesh.view.LoginActivity;
import com.belrania.haomesh.view.SixinSendActivity;
import com.belrania.util.CommonUtil;
import com.belrania.widget.ImageCacheUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class StoreDetailActivity extends Activity implements OnClickListener {
	private TextView jtvImgTitle;
	private WebView webinfo;
	private WebView webhonors;
	private Button btnShopAttention;
	private TextView tvphone;
	private TextView tvTell2;
	/**
	 * Used as the Message what value in the handler, while LOGIN_FIRST_GZ, with the same value 1,
	 * is the login request code and is checked as a result code.
	 */
	public static final int SHOP_GET_DETAIL_INFO = 1;
	public static final int LOGIN_FIRST_GZ = 1;
	private Button btnShopBack;
	private Button btnMoreInfo;
	private ImageView imgVLevel;
	private Button btnshop_sixin;
	private TextView tvStoreName;
	private ImageView imgHeader;
	private TextView tvAttentionNumber;
	private ImageView imgBg;
	private LinearLayout llProductImages;
	private LinearLayout llShopOffers;
	private TextView tvTell;
	private ImageView phoneImg;
	private ImageView tellImg;
	private ImageView tellImg2;
	/**
	 * Stays null until a 200 response with a non-null object reaches the handler.
	 */
	StoreDetailInfo storeDetailInfo = null;
	/**
	 * Query string for the detail task, rebuilt by each firstData call that finds an id extra;
	 * with neither extra present it keeps its earlier value, null on first launch.
	 */
	String sendContent = null;
	/**
	 * adShopID and shopUid come from the launching intent, but the handler later replaces shopUid
	 * with the shop's UserId from the response.
	 */
	String adShopID=null;
	String shopUid=null;
	/**
	 * Set only while a user is logged in; a logout leaves the previous id here, whereas personalid
	 * is reset to "".
	 */
	String uid=null;
	private ImageView img2;
	private RelativeLayout rlTell2;
	private TextView tvEmail;
	private TextView tvaddress;
	private TextView tvperson;
	private TextView tvchuanzhen;
	String personalid=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_detail);
        MyActivityManager.getInstance().addActivity(this);

		firstData();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is compared, not the request code, so this branch runs for any
		// result that returns code 1; both extras must be non-null before the user is stored and
		// the page reloaded.
		if (LOGIN_FIRST_GZ == resultCode) {
			String userState = data.getExtras().getString("userState");
			String userId = data.getExtras().getString("userId");
			if (userState != null && userId != null) {
				UserInfo userInfo = new UserInfo();
				userInfo.setUserId(userId);
				userInfo.setState(userState);
				HaomeshApplication.setmUserInfo(userInfo);
				firstData();
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void firstData() {
		if(HaomeshApplication.getmUserInfo()!=null){
			uid=HaomeshApplication.getmUserInfo().UserId;
			personalid=HaomeshApplication.getmUserInfo().UserId;
		}else{
			// An anonymous visitor sends an empty personalid, so the query still carries the key,
			// e.g. "...&personalid=&v=1".
			personalid="";
		}
		
		Intent intent = getIntent();
		adShopID=intent.getStringExtra("adShopID");
		System.out.println(adShopID+"---storeDetailActivity（商家信息）得到的跳转之前的id");
		 // When both extras are present the uid form below wins because it is assigned later. For
		 // uid "42" and no login the string becomes
		 // "appkey=YOUR_APP_KEY&t=userinfo&uid=42&personalid=&v=1".
		 if(adShopID!=null){
			sendContent = "appkey=" + "YOUR_APP_KEY"
					+ "&t=userinfo&aid="
					+ adShopID  + "&personalid=" + personalid + "&v=1";
		 }
		shopUid=intent.getStringExtra("uid");
		if(shopUid!=null){
			sendContent = "appkey=" + "YOUR_APP_KEY"
					+ "&t=userinfo&uid="
					+ shopUid + "&personalid=" + personalid + "&v=1";
		}
		tvStoreName = (TextView) findViewById(R.id.shop_tv_store_name);
		webinfo = (WebView)findViewById(R.id.web_shop_info);
		webhonors=(WebView)findViewById(R.id.web_shop_honors);
		tvAttentionNumber = (TextView) findViewById(R.id.tv_shop_attention_number);
		rlTell2=(RelativeLayout)findViewById(R.id.ll_shop_tell2);
		img2=(ImageView)findViewById(R.id.img2);
		
		tvTell = (TextView) findViewById(R.id.tv_shop_tell);
		tellImg = (ImageView) findViewById(R.id.shop_imgphone);
		tellImg.setOnClickListener(this);
		tvphone = (TextView) findViewById(R.id.tv_shop_phone);
		phoneImg = (ImageView) findViewById(R.id.shop_imgphone2);
		phoneImg.setOnClickListener(this);
		
		tvperson=(TextView)findViewById(R.id.tv_shop_snamexiangxi);
		tvaddress=(TextView)findViewById(R.id.tv_shop_saddressxiangxi);

		btnShopBack = (Button) findViewById(R.id.shop_btn_back);
		btnShopBack.setOnClickListener(this);
		btnshop_sixin=(Button)findViewById(R.id.btn_shop_sixin);
		btnshop_sixin.setOnClickListener(this);
		btnShopAttention = (Button) findViewById(R.id.btn_shop_guanzhu);
		btnShopAttention.setOnClickListener(this);
		btnMoreInfo = (Button) findViewById(R.id.btn_shopinfo_more);
		btnMoreInfo.setOnClickListener(this);

		imgBg = (ImageView) findViewById(R.id.img_shop_bg);
		imgHeader = (ImageView) findViewById(R.id.img_shop_header);
		imgVLevel = (ImageView) findViewById(R.id.img_shop_v);
		llProductImages = (LinearLayout) findViewById(R.id.shop_item_hrbar_grid);
		llShopOffers = (LinearLayout) findViewById(R.id.shop_container_offer);
		
		jtvImgTitle = (TextView) findViewById(R.id.jshop_product_hrbar_title);
		jtvImgTitle.setOnClickListener(this);

		// The task gets a message bound to this activity's handler, so the result is delivered
		// through handleMessage rather than returned here.
		new GetShopDetailInfoTask(handler.obtainMessage(), sendContent).execute();
		System.out.println(sendContent+"----商家详情的sendContent");

	}

	/**
	 * Runs on the handler's thread for each successful response; the second phone, email and fax
	 * views are looked up here rather than in firstData.
	 */
	private void initData(StoreDetailInfo storeDetailInfo) {
		tvTell2 = (TextView) findViewById(R.id.tv_shop_tell2);
		tellImg2 = (ImageView) findViewById(R.id.shop_imgphone3);
		tellImg2.setOnClickListener(this);
		tvEmail=(TextView)findViewById(R.id.tv_shop_email);
		tvchuanzhen=(TextView)findViewById(R.id.tv_shop_chuanzhen);
		
		ArrayList<GoodsInfo4Store> productList = storeDetailInfo.goods;
		
		ArrayList<OfferInfo4Store> offerList = storeDetailInfo.offer;
		System.out.println("进入initData");
		
		webinfo.loadUrl(storeDetailInfo.UserInfo);
		webhonors.loadUrl(storeDetailInfo.UserHonors);
		
		tvTell.setText(storeDetailInfo.Tel);
		tvTell2.setText(storeDetailInfo.Tel2);
		tvphone.setText(storeDetailInfo.Mobile);
		tvperson.setText(storeDetailInfo.LinkUser);
		tvaddress.setText(storeDetailInfo.Address);
		tvEmail.setText(storeDetailInfo.Email);
		tvchuanzhen.setText(storeDetailInfo.Fax);
		String content = " 更多信息    (" + storeDetailInfo.OfferCount + ")";
		btnMoreInfo.setText(content);
		tvAttentionNumber.setText(storeDetailInfo.Attention);
		tvStoreName.setText(storeDetailInfo.UserName);
		// Only "0" hides the badge and only "1" sets its image; any other level leaves the badge
		// as the layout defines it.
		if ("0".equals(storeDetailInfo.UserLevel)) {
			imgVLevel.setVisibility(View.INVISIBLE);
		} else if ("1".equals(storeDetailInfo.UserLevel)) {
			imgVLevel.setImageResource(R.drawable.shop_imgv);
		}
		/*
		 * 判断是否关注
		 */
		if ("0".equals(storeDetailInfo.AttentionFlag)) {
			Drawable img=fans2gray();
			img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
			btnShopAttention.setCompoundDrawables(img, null, null, null);
		}
		else if ("1".equals(storeDetailInfo.AttentionFlag)) {
			Drawable drawable = getResources().getDrawable(R.drawable.shop_check);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			btnShopAttention.setCompoundDrawables(drawable, null, null, null);
			System.out.println("---没隐藏");
		}

		/*
		 * 判断是否显示第二个电话
		 */
		if (tvTell2.getText().toString().equals("")
				|| tvTell2.getText().toString() == "") {
			// Both the row and its separate icon are hidden when Tel2 is empty.
			rlTell2.setVisibility(View.GONE);
			img2.setVisibility(View.GONE);

		}

		ImageLoader.getInstance().displayImage(storeDetailInfo.HeaderImage, imgHeader, ImageCacheUtil.OPTIONS.default_options);
		ImageLoader.getInstance().displayImage(storeDetailInfo.BgImage, imgBg, ImageCacheUtil.OPTIONS.default_options);
		/*
		 * 商铺产品图片列表
		 */
				llProductImages.removeAllViews();
		if (productList != null && productList.size() > 0) {
			View item;
			ImageView image;
			TextView desc;
			LayoutInflater inflater;
			for (GoodsInfo4Store goods : productList) {
				inflater = LayoutInflater.from(this);
				item = inflater.inflate(R.layout.item_shop_productbar_grid, null);
				image = (ImageView) item.findViewById(R.id.item_shop_productbar_img);
				ImageLoader.getInstance().displayImage(goods.ImagePath, image, ImageCacheUtil.OPTIONS.default_options);
				desc = (TextView) item.findViewById(R.id.item_shop_productbar_desc);
				desc.setText(goods.GoodsName);
				// Each tile's listener captures its own goods id, so tapping a tile opens that
				// product's WareDetailActivity.
				final String mGoodsId = goods.GoodsId;
				item.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(StoreDetailActivity.this,
								WareDetailActivity.class);
						intent.putExtra("gid", mGoodsId);
						startActivity(intent);
						CommonUtil.dispDebugInfo("商品ID=" + mGoodsId);
					}
				});
				llProductImages.addView(item);
			}
		}
		/*
		 * 商贤更多信息列表
		 */
		llShopOffers.removeAllViews();
		if (offerList != null && offerList.size() > 0) {
			View item;
			TextView desc;
			TextView tvOfferDate;
			LayoutInflater inflater;
			for (OfferInfo4Store offer : offerList) {
				inflater = LayoutInflater.from(this);
				item = inflater.inflate(R.layout.item_shop_offer, null);

					
					desc = (TextView) item.findViewById(R.id.item_shop_tv_info_title);
					desc.setText(offer.OfferTitle);

					tvOfferDate = (TextView) item.findViewById(R.id.item_shop_tv_OfferDate);
					tvOfferDate.setText(offer.OfferDate);
					llShopOffers.addView(item);
				}
			

			
		}

	}

	/**
	 * Builds the private-message button label from HTML whose img source is a drawable resource id
	 * written as a decimal number; the ImageGetter parses that number back with Integer.parseInt
	 * to load the drawable, then sizes it to its intrinsic dimensions.
	 */
	public void imageSetButton() {
		Html.ImageGetter imagegatter = new Html.ImageGetter() {
			public  Drawable getDrawable(String source) {  
				
				Drawable drawable = null;
				drawable = getResources().getDrawable(Integer.parseInt(source));
               
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),  
						drawable.getIntrinsicHeight());  

				return drawable;  
			}
		};
		btnshop_sixin=(Button)findViewById(R.id.btn_shop_sixin);
		StringBuffer buffer=new StringBuffer();
		buffer.append("<img src=\"").append(R.drawable.shop_xinfeng).append("\"/>")
		.append("<font color=\"6f6f6f\">私信</font>");
		Spanned span = Html.fromHtml(buffer.toString(), imagegatter, null);
		btnshop_sixin.setText(span);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_btn_back: {
			finish();
			break;
		}
		case R.id.btn_shop_guanzhu: {
			guanzhuBeforeLogin(this,v);
			System.out.println("点击了关注");
			break;
		}
		case R.id.btn_shop_sixin: {
			Intent intentSixin=new Intent(this,SixinSendActivity.class);
			intentSixin.putExtra("uid", shopUid);
			startActivity(intentSixin);
			break;
		}


		// The three phone icons share one pattern: empty text makes no call, otherwise ACTION_CALL
		// dials the number shown in the matching text view directly.
		case R.id.shop_imgphone: {
			String tell=tvTell.getText().toString();
		if(tell.length()!=0){
			Intent tellIntent = new Intent(
					Intent.ACTION_CALL, Uri.parse("tel:" + tell));
			startActivity(tellIntent);}
			break;
		}

		case R.id.shop_imgphone2: {
			String phone=tvphone.getText().toString();
		if(phone.length()!=0){
			Intent phoneIntent = new Intent(
					Intent.ACTION_CALL, Uri.parse("tel:" + phone));
			startActivity(phoneIntent);}
			break;
		}

		case R.id.shop_imgphone3: {
			String tell2=tvTell2.getText().toString();
		if(tell2.length()!=0){
			Intent tellIntent = new Intent(
					Intent.ACTION_CALL, Uri.parse("tel:" + tell2));
			startActivity(tellIntent);}
			break;
		}
		case R.id.btn_shopinfo_more: {
			// storeDetailInfo stays null until the first response with arg1 200 arrives.
			if (storeDetailInfo == null)
				break;
			Intent intent = new Intent(this, MyFindListActivity.class);
			intent.putExtra("uid", storeDetailInfo.UserId);
			startActivity(intent);
			break;
		}
		// Uses shopUid, which after a response holds the shop's UserId even when the page was
		// opened with adShopID.
		case R.id.jshop_product_hrbar_title: {
			
			 Intent intentProduct=new Intent(this,GoodsListActivity.class);
			 intentProduct.putExtra("uid", shopUid);
			 startActivity(intentProduct);
			break;
		}
		default:
			break;
		}
	}

	/*
	 * 判断是否登录，若登录，跳转到商家不同页面
	 */
	private void guanzhuBeforeLogin(Context context,View v) {
		System.out.println(HaomeshApplication.getmUserInfo()+"----判断是否登陆返回值");
		if (HaomeshApplication.getmUserInfo() == null) {
			Intent intent;
			intent = new Intent(context, LoginActivity.class);
			intent.putExtra("from", "guanzhu");
			startActivityForResult(intent, LOGIN_FIRST_GZ);
		} else {
			Intent intent;
			intent = new Intent(this, StoreGuanZhuActivity.class);
			intent.putExtra("shopUid", shopUid);
			startActivity(intent);
		}
	}

	@Override
	protected void onResume() {
		firstData();
		super.onResume();
	}

	/**
	 * Messages with any other what value, or with arg1 other than 200, are ignored; a null object
	 * under 200 is only logged.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			System.out.println(msg.what+"---msg.what");
			switch (msg.what) {
			case SHOP_GET_DETAIL_INFO:

				if (msg.arg1 == 200) {

					storeDetailInfo = (StoreDetailInfo) msg.obj;
					if (storeDetailInfo != null) {
						// Storing the response's UserId lets messaging, following and the goods
						// list target the shop even when it was opened by adShopID.
						shopUid=storeDetailInfo.UserId;
						
						initData(storeDetailInfo);
						System.out.println("storeDetailInfo ！= null");
					} else {
						String logInfo = String.valueOf(msg.obj);
						CommonUtil.dispDebugInfo(logInfo);
						System.out.println("storeDetailInfo == null");
					}
				}
			}
		};

	};


	/**
	 * Returns the follow icon in grayscale: mutate gives this drawable its own state so the filter
	 * does not reach other uses of the same resource, and saturation 0 removes all color.
	 */
	public Drawable fans2gray(){   
		Drawable drawable=getResources().getDrawable(R.drawable.shop_check);
		drawable.mutate();   
	    ColorMatrix cm = new ColorMatrix();   
	    cm.setSaturation(0);   
	    ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cm);   
	    drawable.setColorFilter(cf); 
	    return drawable;
	} 
}
