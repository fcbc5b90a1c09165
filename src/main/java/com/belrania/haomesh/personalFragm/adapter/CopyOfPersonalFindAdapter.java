/*
 * Binds a list of FindInfo records to rows built from item_personal_find_list. setFindList swaps
 * in the backing list and getCount reports its size. getView inflates a row or reuses a recycled
 * one, keeping the row's three child views in a ViewHolder stored as the row's tag. Each row shows
 * the record's image through the shared Universal Image Loader instance when ImagePath is
 * non-empty, its Content text, and a status label chosen from IsShow. The adapter never calls
 * notifyDataSetChanged, so whoever replaces the list must trigger the refresh.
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
import com.belrania.widget.ImageCacheUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CopyOfPersonalFindAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    List<FindInfo> findInfoList = new ArrayList<FindInfo>();

    public CopyOfPersonalFindAdapter(Context c) {
        context = c;
        inflater = LayoutInflater.from(context);
    }

    public void setFindList(ArrayList<FindInfo> list) {
        // Keeps the caller's list reference as it is, so later changes to that list appear on the
        // next getView without a copy.
        findInfoList = list;
    }

    @Override
    public int getCount() {
        return findInfoList.size();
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
        final ViewHolder holder;
        // A null convertView means no recycled row is available, so the row is inflated and its
        // children are looked up once and cached in the tag. A recycled row brings its holder back
        // through getTag, which avoids repeated findViewById calls.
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
        String imgPath = findInfoList.get(position).ImagePath;
        // Both null and empty paths hide the image with GONE so the text takes the space. VISIBLE
        // must be set again here because a recycled row may have been hidden by an earlier item.
        if (imgPath != null && imgPath.length() != 0) {
            holder.image.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(imgPath, holder.image,
                    ImageCacheUtil.OPTIONS.default_options);
        } else {
            holder.image.setVisibility(View.GONE);
        }
        holder.findcontent.setText(findInfoList.get(position).Content);
        String isshenhe = findInfoList.get(position).IsShow;

        // IsShow is compared as a string: "0" gives the 未审核 label, "1" gives 发布中, and any other
        // value, null included, clears the text so a recycled row never keeps a stale label.
        if ("0".equals(isshenhe)) {
            holder.findisShenhe.setText("未审核");
        } else if ("1".equals(isshenhe)) {
            holder.findisShenhe.setText("发布中");
        } else
            holder.findisShenhe.setText("");
        return convertView;
    }

    /**
     * Per-row cache of child views, attached to the row view with setTag.
     */
    public static class ViewHolder {
        ImageView image;
        TextView findcontent;
        // 审核状态
        TextView findisShenhe;
    }

}
