/*
 * Feeds scenic-spot records, each a HashMap keyed by field name, into an adapter-backed list.
 * getView inflates item_scenery only when no view is offered for reuse, and keeps a ViewHolder of
 * three TextViews in the view's tag. Each bind fills the name, level and address, and uses 暂无 for
 * any value that HelpUtils.isnotNull rejects. The level text gets a grade suffix unless it is the
 * non-A label or the placeholder.
 */
package com.dravevel.android.emergentpro.dao;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dravevel.emergent.R;

import java.util.ArrayList;
import java.util.HashMap;

import z.com.systemutils.HelpUtils;

public class SceneryAdapter extends BaseAdapter {

    private LayoutInflater inflater;// 得到一个LayoutInflater对象用来导入布局
    /**
     * Kept by reference from the constructor; getCount treats null as an empty list.
     */
    private ArrayList<HashMap<String, Object>> mListItem;

    public SceneryAdapter(Activity activity, ArrayList<HashMap<String, Object>> mListItem) {
        this.mListItem = mListItem;
        inflater = LayoutInflater.from(activity);

    }

    @Override
    public int getCount() {
        if (null != mListItem) {
            return mListItem.size();
        } else {
            return 0;
        }
    }

    @Override
    public HashMap<String, Object> getItem(int position) {
        // Needs a non-null list and a position within its size, or the get call throws.
        return mListItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        // Only a newly inflated row builds a ViewHolder; a reused row takes the one already stored
        // in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_scenery, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (HelpUtils.isnotNull(mListItem)) {
            HashMap<String, Object> item = mListItem.get(position);
            if (HelpUtils.isnotNull(item)) {
                viewHolder.tvSceneryName.setText(HelpUtils.isnotNull(item.get("name")) ? item.get("name") + "" : "暂无");
                String level = HelpUtils.isnotNull(item.get("levels")) ? item.get("levels") + "" : "暂无";

                // The suffix is added only for a real grade, so 5A is shown as 5A级旅游景区. Both 非A级景区
                // and the 暂无 placeholder are shown as they are.
                if (!"非A级景区".equals(level) && !"暂无".equals(level)) {
                    level += "级旅游景区";
                }
                viewHolder.tvLevel.setText(level);
                // A missing address is shown as 暂无 rather than left blank.
                viewHolder.tvAddr.setText(HelpUtils.isnotNull(item.get("address")) ? item.get("address") + "" : "暂无");
            }
        }

        return convertView;
    }

    static class ViewHolder {
        private TextView tvSceneryName, tvLevel, tvAddr;

        public ViewHolder(View view) {
            tvSceneryName = (TextView) view.findViewById(R.id.item_scenery_tv_name);
            tvLevel = (TextView) view.findViewById(R.id.item_scenery_tv_level);
            tvAddr = (TextView) view.findViewById(R.id.item_scenery_tv_addr);
        }
    }

}
