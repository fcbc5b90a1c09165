/*
 * Binds a list of feed entries to rows of item_find_list_new, one row per entry. getView reuses a
 * recycled row through a ViewHolder stored as the view tag. It fills the text, avatar, level
 * badge, web page and a strip of product thumbnails from the entry at that position, then
 * reattaches the click listeners. The listeners open the store detail, comment or follow screen,
 * or send a plain-text share, and the comment and follow actions require a user in
 * HaomeshApplication. Every row reads from findInfoList, which setFindList replaces by reference.
 */
package com.belrania.haomesh.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrania.haomesh.HaomeshApplication;
import com.belrania.haomesh.R;
import com.belrania.haomesh.entity.FindInfo;
import com.belrania.haomesh.find.FindCommentActivity;
import com.belrania.haomesh.find.entity.BizInfo4Find;
import com.belrania.haomesh.shop.StoreDetailActivity;
import com.belrania.haomesh.shop.StoreGuanZhuActivity;
import com.belrania.widget.ImageCacheUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FindAdapter extends BaseAdapter {

	/**
	 * Starts empty so getCount is 0 before setFindList; any list passed in must be non-null, since
	 * getCount calls size on it.
	 */
	List<FindInfo> findInfoList = new ArrayList<FindInfo>();
	private LayoutInflater inflater;

	/**
	 * The given list is stored, not copied, so later edits to it show up when the rows are
	 * rebound.
	 */
	public void setFindList(ArrayList<FindInfo> list) {
		findInfoList = list;
	}

	public FindAdapter(Context context) {
		// Kept because the click listeners and the thumbnail inflation need a context to start
		// activities and inflate views.
		this.context = context;

		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return findInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null, so callers read entries from the list rather than through the adapter; item
		// ids are simply positions.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;

		// A null convertView means no recycled row: inflate one, look up every child once and
		// store the holder in the tag; otherwise reuse the holder from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_find_list_new, null);

			holder.imgHeader = (ImageView) convertView
					.findViewById(R.id.findnew_list_header);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.findnew_list_name);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.findnew_list_time);
			holder.imgLeve = (ImageView) convertView
					.findViewById(R.id.findnew_list_leve);
			holder.tvContext = (TextView) convertView
					.findViewById(R.id.findnew_list_content);
			holder.findWeb = (WebView) convertView
					.findViewById(R.id.findnew_list_web);
			holder.tvgx = (TextView) convertView
					.findViewById(R.id.findnew_list_gx);
			holder.tvpl = (TextView) convertView
					.findViewById(R.id.findnew_list_pl);
			holder.share = (ImageView) convertView
					.findViewById(R.id.findnew_list_share);

			holder.llProductImages = (LinearLayout) convertView
					.findViewById(R.id.findnew_list_horzlinear);
			holder.findnew_list_imgpl = (LinearLayout) convertView
					.findViewById(R.id.findnew_list_imgpl);
			holder.findnew_list_imggx = (LinearLayout) convertView
					.findViewById(R.id.findnew_list_imggx);

			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		
		ImageLoader.getInstance().displayImage(findInfoList.get(position).HeaderImage, holder.imgHeader, 
				ImageCacheUtil.OPTIONS.default_options);
		
		// 商家名称
		holder.tvName.setText(findInfoList.get(position).CompanyName);
		holder.tvTime.setText(findInfoList.get(position).NewDate);
		holder.tvContext.setText(findInfoList.get(position).Content);
		// The row's WebView loads the entry's page on every bind, including when a recycled row is
		// rebound.
		holder.findWeb.loadUrl(findInfoList.get(position).CommentsPagePath);
		
		holder.tvgx.setText(findInfoList.get(position).AttentionSl);
		holder.tvpl.setText(findInfoList.get(position).CommentsSl);
		// Level must be non-null since equals is called on it. "1" to "5" pick the matching shop
		// badge and "0" picks find_v; any other value leaves whatever image the reused ImageView
		// already shows.
		String level = findInfoList.get(position).Level;
		if (level.equals("1")) {
			holder.imgLeve.setImageResource(R.drawable.shop_imgv1);
			System.out.println("这是1");
		} else if (level.equals("2")) {
			holder.imgLeve.setImageResource(R.drawable.shop_imgv2);
			System.out.println("这是2");
		} else if (level.equals("3")) {
			holder.imgLeve.setImageResource(R.drawable.shop_imgv3);
			System.out.println("这是3");
		} else if (level.equals("4")) {
			holder.imgLeve.setImageResource(R.drawable.shop_imgv4);
			System.out.println("这是4");
		} else if (level.equals("5")) {
			holder.imgLeve.setImageResource(R.drawable.shop_imgv5);
			System.out.println("这是5");
		} else if (level.equals("0")) {
			holder.imgLeve.setImageResource(R.drawable.find_v);
			System.out.println("这是0");
		}

		ArrayList<BizInfo4Find> productList = findInfoList.get(position).ImageArray;

		// Cleared first because a recycled row still holds its previous entry's thumbnails;
		// without this, a row that showed 3 images and is reused for an entry with 2 would show 5.
		holder.llProductImages.removeAllViews();
		if (productList != null && productList.size() > 0) {
			for (BizInfo4Find item : productList) {
				// Each thumbnail gets its own inflated productbar view with the description
				// hidden, so only the image shows.
				View productView = LayoutInflater.from(context).inflate(
						R.layout.item_shop_productbar_grid, null);

				// 图片展示
				ImageView image = (ImageView) productView
						.findViewById(R.id.item_shop_productbar_img);
				ImageLoader.getInstance().displayImage(item.ImagePath, image, 
						ImageCacheUtil.OPTIONS.default_options);

				// 描述文字隐藏
				TextView tvDesc = (TextView) productView
						.findViewById(R.id.item_shop_productbar_desc);
				tvDesc.setVisibility(View.GONE);

				holder.llProductImages.addView(productView);
			}
		}
		
		// Listeners are set again on each bind so they capture the current position, not the one
		// the recycled row was first built for.
		holder.share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_SEND);
						intent.setType("text/plain");
						intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
						intent.putExtra(Intent.EXTRA_TEXT, "一键上传我的丝网产品，尽在中国好丝网，我已经加入了，亲，你也快来注册吧!");
						// This flag lets startActivity work when context is not an Activity.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(Intent.createChooser(intent, null));
						System.out.println("---点击了发现也的分享---");
				
			}
		});
		
		holder.findnew_list_imgpl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no logged-in user, only a long toast is shown; otherwise the entry's ID and
				// OfferID go to the comment screen as "uid" and "offerid".
				if (HaomeshApplication.getmUserInfo() == null) {
					Toast.makeText(context, "登陆后才能评论", Toast.LENGTH_LONG).show();
				} else {
					Intent intent = new Intent(context, FindCommentActivity.class);
					intent.putExtra("uid", findInfoList.get(position).ID);
					intent.putExtra("offerid", findInfoList.get(position).OfferID);
					context.startActivity(intent);
				}
			}
		});
		
		// Tapping the avatar or the thumbnail strip opens the store detail screen, with the
		// entry's ID under "uid" in a Bundle.
		holder.imgHeader.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, StoreDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("uid", findInfoList.get(position).ID);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		
		holder.findnew_list_imggx.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (HaomeshApplication.getmUserInfo() == null) {
					Toast.makeText(context, "登陆后才能添加关注", Toast.LENGTH_LONG).show();
				} else {
					// The follow screen receives the same ID, but under the key "shopUid".
					Intent intent = new Intent(context, StoreGuanZhuActivity.class);
					intent.putExtra("shopUid", findInfoList.get(position).ID);
					context.startActivity(intent);
				}
			}
		});

		holder.llProductImages.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, StoreDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("uid", findInfoList.get(position).ID);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Holds the child views found once per inflated row, so rebinding skips findViewById.
	 */
	public static class ViewHolder {
		ImageView imgHeader;
		TextView tvName;
		TextView tvTime;
		ImageView imgLeve;
		TextView tvContext;
		WebView findWeb;
		TextView tvgx;
		TextView tvpl;
		ImageView share;
		LinearLayout findnew_list_imggx;
		LinearLayout findnew_list_imgpl;
		LinearLayout llProductImages;
	}

	// 上下文
	private Context context;
}
