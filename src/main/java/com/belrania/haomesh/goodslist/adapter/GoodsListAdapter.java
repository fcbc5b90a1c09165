/*
 * Binds a list of goods records to list rows. Each row shows an image loaded asynchronously by the
 * shared image loader, the goods text, and a status label derived from IsShow. The owner passes in
 * the list with setGoodsListList and then calls notifyDataSetChanged; until a list is set, the
 * adapter reports zero rows. Rows are recycled through a ViewHolder stored in the row's tag, so
 * views are looked up by id only when a row is first inflated.
 */
package com.belrania.haomesh.goodslist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrania.haomesh.R;
import com.belrania.haomesh.goodslist.entity.GoodsListInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class GoodsListAdapter extends BaseAdapter {

	/**
	 * The adapter keeps the caller's list object itself, so the owner can append to that same list
	 * and then only has to notify the adapter.
	 */
	ArrayList<GoodsListInfo> goodsListInfo; // 数据源
	private Context context;
	private DisplayImageOptions mDisplayImageOptions; // 图片加载配置
	private ImageLoader mImageLoader; // 加载器
	private LayoutInflater inflater;

	public GoodsListAdapter(Context context) {
		this.context = context;
		mImageLoader = ImageLoader.getInstance();
		int ic_image = R.drawable.ad_hr_product;
		// One placeholder drawable covers the loading, empty-URI and failure cases. Resetting the
		// view before loading stops a recycled row from briefly showing the previous item's image.
		mDisplayImageOptions = new DisplayImageOptions.Builder().showStubImage(ic_image) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(ic_image) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(ic_image) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory() // 设置下载的图片是否缓存在内存中
				.cacheOnDisc() // 设置下载的图片是否缓存在SD卡中
				.resetViewBeforeLoading() // 设置图片在下载前是否重置为空白图片
				.build();
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 数据源
	 * 
	 * @param goodsListInfo
	 */
	public void setGoodsListList(ArrayList<GoodsListInfo> goodsListInfo) {

		this.goodsListInfo = goodsListInfo;
	}

	@Override
	public int getCount() {
		return goodsListInfo == null ? 0 : goodsListInfo.size();
	}

	@Override
	public Object getItem(int position) {

		return goodsListInfo == null ? null : goodsListInfo.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Row ids are just positions, so an item's id changes whenever items are inserted ahead of
		// it or the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.goodslist_list_item, null);
			holder.goodslist_imagePath = (ImageView) convertView.findViewById(R.id.googslist_imagePath);
			holder.goodslist_goodsText = (TextView) convertView.findViewById(R.id.goodslist_goodsText);
			holder.goodslist_isshenhe = (TextView) convertView.findViewById(R.id.goodslist_isshenhe);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (this.goodsListInfo != null) {
			GoodsListInfo listViewItem = this.goodsListInfo.get(position);

			// Each view is null-checked, so a layout that lacks one of these ids still fills in
			// the rest of the row.
			if (holder.goodslist_imagePath != null) {
				mImageLoader.displayImage(listViewItem.ImagePath, holder.goodslist_imagePath, mDisplayImageOptions);
			}

			if (holder.goodslist_goodsText != null) {
				holder.goodslist_goodsText.setText(listViewItem.GoodsText);
			}

			if (holder.goodslist_isshenhe != null) {
				String gisshenhe = listViewItem.IsShow;
				// "0" shows 未审核 (not reviewed) and "1" shows 发布中 (published). Any other value,
				// including null, clears the label so a recycled row does not keep stale text.
				if("0".equals(gisshenhe)){
					holder.goodslist_isshenhe.setText("未审核");
				}else if("1".equals(gisshenhe)){
					holder.goodslist_isshenhe.setText("发布中");
				}else{
					holder.goodslist_isshenhe.setText("");
				}
			}	

		}
		return convertView;
	}

	public static class ViewHolder {
		ImageView goodslist_imagePath;
		TextView goodslist_goodsText;
		TextView goodslist_isshenhe;
		TextView goodslist_goodsClass;
		TextView goodslist_goodsName;
		
	}

}
