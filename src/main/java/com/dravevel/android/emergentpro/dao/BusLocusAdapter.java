/*
 * Adapts a list of BusLocusModel points to rows showing time, city and speed. It keeps the
 * caller's list object, so changing a point's isChecked flag and notifying the adapter moves the
 * highlight.
 */
package com.dravevel.android.emergentpro.dao;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dravevel.emergent.R;

import java.util.List;

/**
 * 大巴轨迹点列表：时间、城市、速度，选中的点高亮
 */
public class BusLocusAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<BusLocusModel> mListItem;

    public BusLocusAdapter(Activity activity, List<BusLocusModel> mListItem) {
        this.mListItem = mListItem;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        // A null list shows as empty instead of throwing.
        return mListItem == null ? 0 : mListItem.size();
    }

    @Override
    public BusLocusModel getItem(int position) {
        return mListItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused. Every text and the background are rewritten below, so nothing
        // carries over from a previous point.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_bus_locus, parent, false);
        }
        BusLocusModel model = mListItem.get(position);
        ((TextView) convertView.findViewById(R.id.item_bus_locus_tv_time)).setText(model.btime);
        ((TextView) convertView.findViewById(R.id.item_bus_locus_tv_city)).setText(model.city);
        ((TextView) convertView.findViewById(R.id.item_bus_locus_tv_speed)).setText("速度：" + model.speed + "km/h");
        // Unchecked rows must be reset to transparent, because a recycled view may still carry the
        // highlight.
        convertView.setBackgroundResource(model.isChecked ? R.color.locus_checked : android.R.color.transparent);
        return convertView;
    }
}
