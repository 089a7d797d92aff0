/*
 * Feeds hotel records, each a HashMap keyed by field name, into an adapter-backed list. The
 * constructor keeps the caller's list by reference, and getCount reports its size, or 0 when it is
 * null. getView inflates item_hotel only when no view is offered for reuse, and caches the row's
 * TextViews in a ViewHolder stored as the view's tag. Each bind fills the name, star level,
 * address and phone, and shows 暂无 for any value that HelpUtils.isnotNull rejects.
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

public class HotelAdapter extends BaseAdapter {

    /**
     * Each getView call sets this to the record it is binding, so after a bind it holds that row's
     * map and is not tied to a fixed row.
     */
    HashMap<String, Object> item = null;
    private LayoutInflater inflater;// 得到一个LayoutInfalter对象用来导入布局
    private ArrayList<HashMap<String, Object>> mListItem;

    public HotelAdapter(Activity activity, ArrayList<HashMap<String, Object>> mListItem) {
        this.mListItem = mListItem;
        this.inflater = LayoutInflater.from(activity);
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
        // Needs a non-null list and a position from 0 to size-1, or the get call throws.
        return mListItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A recycled view already carries its ViewHolder in the tag, so findViewById runs only
        // once for each inflated row.
        if (convertView == null) {
            // Passing parent with attachToRoot false applies the layout params of the row's root
            // while the list does the attaching.
            convertView = inflater.inflate(R.layout.item_hotel, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (HelpUtils.isnotNull(mListItem)) {
            item = mListItem.get(position);
            if (HelpUtils.isnotNull(item)) {
                viewHolder.tvHotelName.setText(HelpUtils.isnotNull(item.get("name")) ? item.get("name")+"" : "暂无");
                String level=HelpUtils.isnotNull(item.get("levels")) ? item.get("levels")+"" : "暂无";
                // An exact match for hotelStarLevel_00 gives the unrated label. Otherwise the
                // codes are tested with contains from 1 to 5 and the first hit wins, so
                // hotelStarLevel_3 becomes 三星级酒店. Any other value, 暂无 included, is shown as it is.
                if(level.equals("hotelStarLevel_00")){
                    level="未分级酒店";
                }else if(level.contains("hotelStarLevel_1")){
                    level="一星级酒店";
                }else if(level.contains("hotelStarLevel_2")){
                    level="二星级酒店";
                }else if(level.contains("hotelStarLevel_3")){
                    level="三星级酒店";
                }else if(level.contains("hotelStarLevel_4")){
                    level="四星级酒店";
                }else if(level.contains("hotelStarLevel_5")){
                    level="五星级酒店";
                }
                viewHolder.tvLevel.setText(level);
                viewHolder.tvAddr.setText(HelpUtils.isnotNull(item.get("address")) ? item.get("address")+"" : "暂无");
                // The phone label is always shown, followed by the number or by 暂无.
                viewHolder.tvPhone.setText("联系电话：" + (HelpUtils.isnotNull(item.get("phone")) ? item.get("phone")+"" : "暂无"));

            }
        }
        return convertView;
    }

    static class ViewHolder {
        private TextView tvHotelName, tvLevel, tvContactName, tvPhone, tvAddr;

        public ViewHolder(View view) {
            tvHotelName = (TextView) view.findViewById(R.id.item_hotel_tv_name);
            tvLevel = (TextView) view.findViewById(R.id.item_hotel_tv_level);
            tvContactName = (TextView) view.findViewById(R.id.item_hotel_tv_contactname);
            tvPhone = (TextView) view.findViewById(R.id.item_hotel_tv_contactphone);
            tvAddr = (TextView) view.findViewById(R.id.item_hotel_tv_addr);
        }
    }
}
