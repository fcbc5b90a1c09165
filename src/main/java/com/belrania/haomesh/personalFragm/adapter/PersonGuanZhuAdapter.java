/*
 * Shows GuanZhuGroupInfo entries as single-text rows from person_guanzhu_item, each row displaying
 * the entry's GroupName. setgzGroupList replaces the backing list wholesale, and getItem returns
 * the entry at a position, from which a caller can read GroupId.
 */
package com.belrania.haomesh.personalFragm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrania.haomesh.R;
import com.belrania.haomesh.personalFragm.entity.GuanZhuGroupInfo;

import java.util.ArrayList;

public class PersonGuanZhuAdapter extends BaseAdapter {
    private ArrayList<GuanZhuGroupInfo> groupInfo = new ArrayList<GuanZhuGroupInfo>();

    public PersonGuanZhuAdapter(Context c) {
        context = c;
        inflater = LayoutInflater.from(context);
    }

    public void setgzGroupList(ArrayList<GuanZhuGroupInfo> gzGroupInfo) {
        // Stores the given reference without copying; the list view shows the new entries only
        // after the adapter is notified of the change.
        groupInfo = gzGroupInfo;
    }

    @Override
    public int getCount() {
        return groupInfo.size();
    }

    @Override
    public Object getItem(int position) {
        // Delegates to ArrayList.get, so a position outside the list throws
        // IndexOutOfBoundsException.
        return groupInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup arg2) {
        ViewHolder holder;
        // The layout is inflated and the text view looked up only when no recycled row is passed
        // in; otherwise the holder comes back from the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.person_guanzhu_item, null);
            holder.groupname = (TextView) view.findViewById(R.id.person_guanzhu_item);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The name is set on every bind, which overwrites whatever text a recycled row still held.
        holder.groupname.setText(groupInfo.get(position).GroupName);
        return view;
    }

    public static class ViewHolder {
        TextView groupname;
    }

    private Context context;
    private LayoutInflater inflater;
}
