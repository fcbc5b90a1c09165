/*
 * Binds FindInfo records to item_personal_find_list rows, like the copy-named adapter, but
 * tolerates a null list and missing child views. The constructor builds one set of
 * DisplayImageOptions shared by all rows. A fixed drawable serves as the image while loading, for
 * a null or empty URI and on failure, and images are cached in memory and on disc with the view
 * reset before each load. getView fills the content text, a status label from IsShow and the
 * image, always handing the image to the loader rather than hiding it.
 */
package com.belrania.haomesh.personalFragm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrania.haomesh.R;
import com.belrania.haomesh.entity.FindInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PersonalFindAdapter extends BaseAdapter {
    public PersonalFindAdapter(Context c) {
        context = c;
        mImageLoader = ImageLoader.getInstance();
        int imageId = R.drawable.ad_hr_product;
        // Built once and reused by every getView call. resetViewBeforeLoading clears a recycled
        // row's old bitmap before the new one arrives, so a row does not briefly show another
        // item's image.
        mDisplayImageOptions = new DisplayImageOptions.Builder()
                .showStubImage(imageId)
                .showImageForEmptyUri(imageId)
                .showImageOnFail(imageId)
                .cacheInMemory()
                .cacheOnDisc()
                .resetViewBeforeLoading()
                .build();

        inflater = LayoutInflater.from(context);
    }

    public void setFindList(ArrayList<FindInfo> list) {
        findInfoList = list;
    }

    @Override
    public int getCount() {
        // The list stays null until setFindList is called, so the count is 0 and the list view
        // asks for no rows.
        return (null == findInfoList) ? 0 : findInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null while no list is set; otherwise it returns the FindInfo at that position.
        return (null == findInfoList) ? null : findInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_personal_find_list, null);
            holder.image = (ImageView) convertView.findViewById(R.id.find_item_img);
            holder.findcontent = (TextView) convertView.findViewById(R.id.find_item_content);
            holder.findisShenhe = (TextView) convertView.findViewById(R.id.findisShenhe);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only the list itself is null-checked; once a list is set, the position is assumed to be
        // in range.
        if (null != findInfoList) {
            FindInfo listViewItem = findInfoList.get(position);
            // Each child is checked because findViewById returns null when the inflated layout
            // lacks that id; a missing view is skipped rather than causing a crash.
            if (null != holder.findcontent)
                holder.findcontent.setText(listViewItem.Content);
            if (null != holder.findisShenhe) {
                String isshenhe = findInfoList.get(position).IsShow;

                // Same mapping as the other find adapter: "0" and "1" each get a fixed label, and
                // any other value, null included, clears a recycled row's label.
                if ("0".equals(isshenhe)) {
                    holder.findisShenhe.setText("未审核");
                } else if ("1".equals(isshenhe)) {
                    holder.findisShenhe.setText("发布中");
                } else
                    holder.findisShenhe.setText("");
            }


            // The image view is never hidden here: a null or empty ImagePath shows the fixed
            // drawable through showImageForEmptyUri. Any exception thrown synchronously by
            // displayImage is printed and swallowed so one bad item does not stop the list from
            // drawing.
            if (null != holder.image) {
                try {
                    this.mImageLoader.displayImage(listViewItem.ImagePath, holder.image, mDisplayImageOptions);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return convertView;

    }

    public static class ViewHolder {
        ImageView image;
        TextView findcontent;
        //审核状态
        TextView findisShenhe;
    }

    private ImageLoader mImageLoader;
    private DisplayImageOptions mDisplayImageOptions;
    private Context context;
    /**
     * Null until setFindList is called; getCount, getItem and getView each check it before use.
     */
    List<FindInfo> findInfoList;
    private LayoutInflater inflater;
}
