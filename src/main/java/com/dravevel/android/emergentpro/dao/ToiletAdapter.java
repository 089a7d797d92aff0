/*
 * Feeds place records, each a HashMap keyed by field name, into a list, using the item_hotel row
 * layout and its view ids. The constructor stores the list by reference together with a type code.
 * getView shows the level line only when a level value is present, and hides the phone line when
 * type is 5. Otherwise the phone line shows the number, or 暂无 when there is none. Rows are
 * recycled through a ViewHolder kept in the view's tag.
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

public class ToiletAdapter extends BaseAdapter {

    /**
     * Each getView call sets this to the record it is binding, so it always holds the most
     * recently bound row.
     */
    HashMap<String, Object> item = null;
    private LayoutInflater inflater;// 得到一个LayoutInfalter对象用来导入布局
    private ArrayList<HashMap<String, Object>> mListItem;
    /**
     * The constructor always replaces this default of 5 with the caller's value.
     */
    private int type = 5;

    public ToiletAdapter(Activity activity, ArrayList<HashMap<String, Object>> mListItem,int type) {
        this.mListItem = mListItem;
        this.inflater = LayoutInflater.from(activity);
        this.type=type;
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
            // Inflated only when no view is offered for reuse; the cached ViewHolder supplies the
            // views afterwards.
            convertView = inflater.inflate(R.layout.item_hotel, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (HelpUtils.isnotNull(mListItem)) {
            item = mListItem.get(position);
            if (HelpUtils.isnotNull(item)) {
                viewHolder.tvHotelName.setText(HelpUtils.isnotNull(item.get("name")) ? item.get("name") + "" : "暂无");
                // Reads the key level and shows its value as stored, without any star-code
                // mapping.
                if (HelpUtils.isnotNull(item.get("level"))){
                    viewHolder.tvLevel.setText("" + item.get("level"));
                    // Visibility is set in both branches because a recycled row may arrive with
                    // the level line hidden by an earlier bind.
                    viewHolder.tvLevel.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.tvLevel.setVisibility(View.GONE);
                }

                viewHolder.tvAddr.setText(HelpUtils.isnotNull(item.get("address")) ? item.get("address") + "" : "暂无");
                // type 5 hides the phone line
                if (5==type){
                    viewHolder.tvPhone.setVisibility(View.GONE);
                }else{
                    // The line is made visible again here because a recycled row may still be
                    // hidden from a bind done while type was 5.
                    viewHolder.tvPhone.setVisibility(View.VISIBLE);
                    viewHolder.tvPhone.setText("联系电话：" + (HelpUtils.isnotNull(item.get("phone")) ? item.get("phone") + "" : "暂无"));
                }

            }
        }
        return convertView;
    }

    static class ViewHolder {
        private TextView tvHotelName, tvLevel, tvContactName, tvPhone, tvAddr;

        /**
         * Looks up all five TextViews once for each inflated row, so that getView on a reused row
         * only sets text and visibility.
         */
        public ViewHolder(View view) {
            tvHotelName = (TextView) view.findViewById(R.id.item_hotel_tv_name);
            tvLevel = (TextView) view.findViewById(R.id.item_hotel_tv_level);
            tvContactName = (TextView) view.findViewById(R.id.item_hotel_tv_contactname);
            tvPhone = (TextView) view.findViewById(R.id.item_hotel_tv_contactphone);
            tvAddr = (TextView) view.findViewById(R.id.item_hotel_tv_addr);
        }
    }
}
