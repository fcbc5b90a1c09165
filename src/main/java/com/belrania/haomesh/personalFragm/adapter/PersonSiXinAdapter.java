/*
 * Renders SiXinInfo messages as rows showing sender name, send date and content, reusing rows
 * through a ViewHolder tag. Each bind resets the content to a two-line preview ending in an
 * ellipsis and attaches a new click listener that closes over the holder. The listener's own flag
 * decides whether a tap expands or collapses the text. Because every bind replaces the listener,
 * expanded state never carries from one message to the row's next item.
 */
package com.belrania.haomesh.personalFragm.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrania.haomesh.R;
import com.belrania.haomesh.personalFragm.entity.SiXinInfo;

import java.util.ArrayList;

public class PersonSiXinAdapter extends BaseAdapter {
    private ArrayList<SiXinInfo> sixinInfo = new ArrayList<SiXinInfo>();

    public PersonSiXinAdapter(Context c) {
        inflater = LayoutInflater.from(c);
    }

    public void setSiXinList(ArrayList<SiXinInfo> list) {
        // Replaces the backing list by reference; the caller has to notify the adapter for the
        // rows to update.
        sixinInfo = list;
    }

    @Override
    public int getCount() {
        return sixinInfo.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the SiXinInfo at that position; an out-of-range position throws like
        // ArrayList.get.
        return sixinInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        final ViewHolder holder;
        // A new row is inflated and its three text views are cached in a holder, while a recycled
        // row takes its holder from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.person_sixin_item, null);
            holder.sixin_name = (TextView) convertView.findViewById(R.id.sixin_name);
            holder.sixin_time = (TextView) convertView.findViewById(R.id.sixin_time);
            holder.sixin_content = (TextView) convertView.findViewById(R.id.sixin_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // All three texts are rewritten on each bind so a recycled row shows none of the previous
        // message's values.
        holder.sixin_name.setText(sixinInfo.get(position).SendUserName);
        holder.sixin_time.setText(sixinInfo.get(position).SendDate);
        holder.sixin_content.setText(sixinInfo.get(position).Content);
        // each bind starts collapsed, as the new listener's flag assumes
        holder.sixin_content.setEllipsize(TextUtils.TruncateAt.END);
        holder.sixin_content.setLines(2);
        // tapping the content toggles between full text and a two-line ellipsized preview
        holder.sixin_content.setOnClickListener(new View.OnClickListener() {
            // When true, the next tap expands the text. Each bind collapses the row and attaches
            // a new listener with flag reset to true.
            boolean flag = true;

            @Override
            public void onClick(View v) {
                if (flag) {
                    // Expanding clears the ellipsis and relies on setSingleLine(false) to lift the
                    // two-line limit, so the TextView grows to fit the whole message.
                    holder.sixin_content.setEllipsize(null);
                    holder.sixin_content.setSingleLine(false);
                    System.out.println("aaaaaaa");
                    flag = false;
                } else {
                    // Collapsing repeats the same ellipsis and two-line settings that each bind
                    // applies.
                    holder.sixin_content.setEllipsize(TextUtils.TruncateAt.END);
                    holder.sixin_content.setLines(2);
                    flag = true;
                }

            }
        });
        return convertView;
    }

    public static class ViewHolder {
        TextView sixin_content;
        TextView sixin_name;
        TextView sixin_time;
    }

    private LayoutInflater inflater;
}
