/*
 * Adapts the list of category ad bars shown on the home screen. Each row shows the category name,
 * which opens the store list for that ClassId, and a container of store cells. Each cell has an
 * image loaded by ImageLoader, a title, and a click that opens the store detail for its AdNum.
 * setList replaces the backing list; the caller then calls notifyDataSetChanged to redraw.
 */
package com.belrania.haomesh.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrania.haomesh.R;
import com.belrania.haomesh.home.entity.HomeHrAdBar;
import com.belrania.haomesh.home.entity.HomeHrAdInfo;
import com.belrania.haomesh.shop.StoreDetailActivity;
import com.belrania.haomesh.view.StoreListActivity;
import com.belrania.util.CommonUtil;
import com.belrania.widget.ImageCacheUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Home横条广告记录适配器
 */
public class HorzAdAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	
	public HorzAdAdapter(Context context) { 
		mContext = context;
		inflater = LayoutInflater.from(context);
	}
	
	
	/**
	 * Starts empty, so getCount is 0 before setList; setList stores the given list itself, not a
	 * copy.
	 */
	private ArrayList<HomeHrAdBar> mList = new ArrayList<HomeHrAdBar>();

	private Context mContext;

	public void setList(ArrayList<HomeHrAdBar> horzList) {
		this.mList = horzList;
	}
	
	/**
	 * Stored as the row's tag, so a recycled row reuses its two child views without looking them
	 * up again.
	 */
	public static class ViewHolder {
		LinearLayout gv;	//商品广告容器
		TextView title;		//类别标题
	}


	@Override
	public int getCount() {
		return mList.size();
	}


	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_jhome_hrbar_ad, null);
			holder.gv = (LinearLayout) convertView.findViewById(R.id.item_jhrbar_grid);
			holder.title = (TextView) convertView.findViewById(R.id.item_jhrbar_title);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		HomeHrAdBar hha  = mList.get(position);						
		if(hha != null){
			// The title listener reads mList at click time using this position, so it uses the
			// list that is current when clicked.
			final int posi = position;

			holder.title.setText(mList.get(position).ClassName);
			
			// 点击类别标题进入该类别的店铺列表
			holder.title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
				    CommonUtil.dispDebugInfo("横栏广告ID：" + mList.get(posi).ClassId);
					final Intent  intent  = new Intent(mContext, StoreListActivity.class);
					intent.putExtra("cid", mList.get(posi).ClassId);
					mContext.startActivity(intent);	
				}
			});
			
			// A recycled row still holds the previous bar's cells, so they are removed before this
			// bar's goods are added.
			holder.gv.removeAllViews();
			ArrayList<HomeHrAdInfo> mGoods = mList.get(position).Goods;
			if(mGoods != null){
				for(HomeHrAdInfo hrAdItem : mGoods){
					View storeCell = inflater.inflate(R.layout.item_hrbar_grid, null);
					ImageView image = (ImageView) storeCell.findViewById(R.id.item_hrbar_grid_img) ;	// 店铺logo				
					
					ImageLoader.getInstance().displayImage(hrAdItem.ImagePath, image, ImageCacheUtil.OPTIONS.default_options);
				
					TextView store = (TextView) storeCell.findViewById(R.id.item_hrbar_grid_store);	// 店铺名称
					store.setText(hrAdItem.AdTitle);
				
					final String mAdNum = hrAdItem.AdNum;	// 商家ID
					storeCell.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							final Intent intent = new Intent (mContext, StoreDetailActivity.class);
							intent.putExtra("adShopID", mAdNum);
							mContext.startActivity(intent);
							CommonUtil.dispDebugInfo("商家" + mAdNum);
						}
					});
				
					// 5 dp converted to pixels for the current screen, applied as left and right
					// padding on each cell.
					final int iPad = CommonUtil.dip2px(mContext, 5);
					storeCell.setPadding(iPad, 0, iPad, 0);	// LinearLayout 各店铺之间的距离
					holder.gv.addView(storeCell);	
				}
			}
		}
		return convertView;
	}
}
