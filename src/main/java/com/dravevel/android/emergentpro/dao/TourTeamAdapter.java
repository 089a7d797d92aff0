/*
 * Feeds tour-group records, each a HashMap keyed by field name, into an adapter-backed list.
 * getView inflates item_tour_team only when no view is offered for reuse, and caches five
 * TextViews in a ViewHolder stored as the view's tag. Each bind shows the group title from tname,
 * the guide from name, the member count with a 人 suffix, and the arrive and leave times with every
 * hyphen replaced by a dot. Any value that HelpUtils.isnotNull rejects is shown as 暂无.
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

public class TourTeamAdapter extends BaseAdapter {

    /**
     * Each getView call sets this to the record it is binding, so its value changes with every row
     * drawn.
     */
    HashMap<String, Object> item = null;
    private ArrayList<HashMap<String, Object>> mListItem;
    private LayoutInflater inflater;// 得到一个LayoutInflater对象用来导入布局

    public TourTeamAdapter(Activity activity, ArrayList<HashMap<String, Object>> mListItem) {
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
        if (convertView == null) {
            // Recycled rows skip this inflate and take their ViewHolder from the tag.
            convertView = inflater.inflate(R.layout.item_tour_team, parent, false);

            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (HelpUtils.isnotNull(mListItem)) {
            item = mListItem.get(position);
            if (HelpUtils.isnotNull(item)) {
                viewHolder.tvTitle.setText(HelpUtils.isnotNull(item.get("tname")) ? item.get("tname") + "" : "暂无");
                viewHolder.tvGuide.setText(HelpUtils.isnotNull(item.get("name")) ? item.get("name") + "" : "暂无");
                // The 人 suffix is added only when amount is present; a missing count reads
                // 参团人数：暂无.
                viewHolder.tvPeopleNum.setText("参团人数：" + (HelpUtils.isnotNull(item.get("amount")) ? item.get("amount") + "人" : "暂无"));

                String time = HelpUtils.isnotNull(item.get("arrivetime")) ? item.get("arrivetime") + "" : "暂无";
                String leavetime = HelpUtils.isnotNull(item.get("leavetime")) ? item.get("leavetime") + "" : "暂无";
                // replaceAll treats "-" as a regex that matches a literal hyphen, so a value like
                // a-b-c becomes a.b.c. The 暂无 placeholder has no hyphen and passes through
                // unchanged.
                time = time.replaceAll("-", ".");
                leavetime = leavetime.replaceAll("-", ".");
                viewHolder.tvStartDate.setText("旅游时间：" + time);
                // Only the start field carries the label. The end field gets a leading hyphen so
                // that the two read as a range.
                viewHolder.tvEndDate.setText("-" + leavetime);
            }
        }
        return convertView;
    }

    static class ViewHolder {
        private TextView tvTitle, tvGuide, tvPeopleNum;
        private TextView tvStartDate, tvEndDate;

        public ViewHolder(View view) {
            tvTitle = (TextView) view.findViewById(R.id.item_tour_team_tv_title);
            tvGuide = (TextView) view.findViewById(R.id.item_tour_team_tv_guide_name);
            tvPeopleNum = (TextView) view.findViewById(R.id.item_tour_team_tv_people_num);
            tvStartDate = (TextView) view.findViewById(R.id.item_tour_team_tv_start_time);
            tvEndDate = (TextView) view.findViewById(R.id.item_tour_team_tv_end_time);
        }
    }
}
