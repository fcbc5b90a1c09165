/*
 * Lists GuanZhuGroupDetaInfo entries, showing each entry's CompanyName in the same
 * person_guanzhu_item layout and view id that the group adapter uses. setgzGroupList replaces the
 * backing list, getCount and getItem read from it, and getView reuses recycled rows through a
 * ViewHolder tag.
 */
package com.belrania.haomesh.personalFragm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrania.haomesh.R;
import com.belrania.haomesh.personalFragm.entity.GuanZhuGroupDetaInfo;

import java.util.ArrayList;

public class PersonGuanZhuDetaAdapter extends BaseAdapter {
    private ArrayList<GuanZhuGroupDetaInfo> groupdetaInfo = new ArrayList<GuanZhuGroupDetaInfo>();

    public PersonGuanZhuDetaAdapter(Context c) {
        context = c;
        inflater = LayoutInflater.from(context);
    }

    public void setgzGroupList(ArrayList<GuanZhuGroupDetaInfo> gzGroupdetaInfo) {
        // Keeps the caller's list reference; the displayed rows change only after the adapter is
        // told the data changed.
        groupdetaInfo = gzGroupdetaInfo;
    }

    @Override
    public int getCount() {
        return groupdetaInfo.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the detail entry itself, so a caller can read CompanyId or AttentionId from the
        // clicked position; positions out of range throw like ArrayList.get.
        return groupdetaInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup arg2) {
        ViewHolder holder;
        // Inflates and caches the single text view only for a new row; a recycled row reuses the
        // holder found in its tag.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.person_guanzhu_item, null);
            holder.CompanyName = (TextView) view.findViewById(R.id.person_guanzhu_item);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Set on every bind so a recycled row never shows the previous entry's company.
        holder.CompanyName.setText(groupdetaInfo.get(position).CompanyName);
        return view;
    }

    public static class ViewHolder {
        TextView CompanyName;
    }

    private Context context;
    private LayoutInflater inflater;
}
