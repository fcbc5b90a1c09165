/*
 * Shows a list of stores, one row each with image, name, content, phone, attention text and a
 * level badge. setStoreList swaps in a new list without notifying the view, so the caller must
 * refresh it. getView reuses recycled rows through a ViewHolder kept in the row's tag. It loads
 * the image asynchronously through the shared universal-image-loader instance and maps the level
 * string to a drawable.
 */
package com.belrania.haomesh.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrania.haomesh.R;
import com.belrania.haomesh.store.entity.StoreListInfo;
import com.belrania.widget.ImageCacheUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class StoreListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * A package-visible list read by getCount, getItem and getView; it starts empty, so the
	 * adapter shows no rows before setStoreList.
	 */
	List<StoreListInfo> storeListInfo = new ArrayList<StoreListInfo>();
	public StoreListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void setStoreList(List<StoreListInfo> slInfo) {
		this.storeListInfo = slInfo;
	}

	@Override
	public int getCount() {
		return storeListInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return storeListInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views are looked up by id only when a row is first inflated; recycled rows get their
		// holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.store_list_item, null);
			holder.imagePath = (ImageView) convertView
					.findViewById(R.id.imgstore);
			holder.name = (TextView) convertView
					.findViewById(R.id.txtstore_context_title);
			holder.content = (TextView) convertView
					.findViewById(R.id.txtstore_context);
			holder.tel = (TextView) convertView
					.findViewById(R.id.txtstore_context_tell);
			holder.level = (ImageView) convertView
					.findViewById(R.id.imgstoreLevel);
			holder.attention = (TextView) convertView
					.findViewById(R.id.store_list_attention);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(
				storeListInfo.get(position).ImagePath, holder.imagePath,
				ImageCacheUtil.OPTIONS.default_options);

		holder.name.setText(storeListInfo.get(position).Name);
		holder.content.setText(storeListInfo.get(position).Content);
		holder.tel.setText(storeListInfo.get(position).Tel);
		holder.attention.setText(storeListInfo.get(position).Attention);
		String level = storeListInfo.get(position).Level;
		System.out.println("等级是多少？" + level);
		System.out.println(storeListInfo.get(position).Name);
		// Levels "1" to "5" pick shop_imgv1 to shop_imgv5, and "0" picks find_v. Any other value
		// leaves the badge the view already shows, which on a recycled row belongs to the earlier
		// store.
		if (level.equals("1")) {
			holder.level.setImageResource(R.drawable.shop_imgv1);
			System.out.println("这是1");
		} else if (level.equals("2")) {
			holder.level.setImageResource(R.drawable.shop_imgv2);
			System.out.println("这是2");
		} else if (level.equals("3")) {
			holder.level.setImageResource(R.drawable.shop_imgv3);
			System.out.println("这是3");
		} else if (level.equals("4")) {
			holder.level.setImageResource(R.drawable.shop_imgv4);
			System.out.println("这是4");
		} else if (level.equals("5")) {
			holder.level.setImageResource(R.drawable.shop_imgv5);
			System.out.println("这是5");
		} else if (level.equals("0")) {
			holder.level.setImageResource(R.drawable.find_v);
			System.out.println("这是0");
		}
		return convertView;
	}

	/**
	 * Caches a row's child views so findViewById runs once per inflated row.
	 */
	public static class ViewHolder {
		ImageView imagePath, level;
		TextView name, content, tel, attention;
	}
}
