/*
 * Builds the home-screen grid of feature entries from a chosen set of indices. The constructor
 * reads the index_name string array. For each index in mShows it copies the matching name and the
 * matching drawable from the images table into nameList and imageList, keeping mShows order.
 * getView then binds those two parallel lists by position through a tag-cached ViewHolder. The
 * string array and the drawable table must therefore be aligned entry for entry.
 */
package com.dravevel.android.emergentpro.dao;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dravevel.emergent.R;

import java.util.ArrayList;

/**
 * 主页GridView内容
 */
public class IndexAdapter extends BaseAdapter {

    private LayoutInflater inflater;// 得到一个LayoutInfalter对象用来导入布局
    private Activity mActivity;
    // 填写GridView里的内容
    private String[] names = null;
    // 填写GridView里内容图片
    private Integer[] images = new Integer[]{R.drawable.index_people,
            R.drawable.index_vedio, R.drawable.index_business,
            R.drawable.index_scenery, R.drawable.index_hotel,
            R.drawable.index_travel, R.drawable.index_team,
            R.drawable.index_bus, R.drawable.index_guide,
            R.drawable.index_map, R.drawable.index_collect,
            R.drawable.index_weather, R.drawable.index_protecting,
            R.drawable.home_icon_toilet, R.drawable.home_icon_xiangcunlvyou,
            R.drawable.home_icon_food, R.drawable.home_icon_shopping,
            R.drawable.home_icon_lvyouzhongxin};

    /**
     * //存放GridView里的内容 nameList,Image里面的图标重复使用来控制 NameList里的文字需要根据实际使用来更改
     */
    private ArrayList<String> nameList = new ArrayList<String>();
    /**
     * Parallel to nameList: entry i is the icon for the cell whose label is nameList entry i.
     */
    private ArrayList<Integer> imageList = new ArrayList<Integer>();
    /**
     * Each value is an index into both the index_name array and the 18-entry images table. A value
     * that is out of range for either makes the constructor throw ArrayIndexOutOfBoundsException.
     */
    private Integer[] mShows = null;//展示的条目id

    /**
     * mShows must not be null, since its length is read at once. For example, {4, 0} yields two
     * cells: names[4] with index_hotel, then names[0] with index_people. A repeated index yields a
     * repeated cell.
     */
    public IndexAdapter(Activity mActivity, Integer[] mShows) {
        this.mShows = mShows;
        this.mActivity = mActivity;
        inflater = LayoutInflater.from(this.mActivity);
        names = this.mActivity.getResources().getStringArray(R.array.index_name);
        int len = this.mShows.length;
        for (int i = 0; i < len; i++) {
            nameList.add(names[this.mShows[i]]);
            imageList.add(images[this.mShows[i]]);
        }
    }

    @Override
    public int getCount() {
        // The cell count equals the length of mShows, because the constructor adds exactly one
        // name for each index.
        if (null != nameList) {
            return nameList.size();
        } else {
            return 0;
        }
    }

    @Override
    public String getItem(int position) {
        if (null != nameList) {
            // The item for a cell is its display label, not the original index from mShows.
            return nameList.get(position);
        }
        return "";
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_index_gridview, parent, false);

            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both lists are read at the same position; they have equal sizes because the constructor
        // fills them in the same loop.
        viewHolder.tvName.setText(nameList.get(position));
        viewHolder.ivIcon.setImageResource(imageList.get(position));
        return convertView;
    }

    public class ViewHolder {
        private TextView tvName;
        private ImageView ivIcon;

        /**
         * Looks up the label and icon views once for each inflated cell, so recycled cells reuse
         * them through the tag.
         */
        public ViewHolder(View view) {
            tvName = (TextView) view.findViewById(R.id.index_tv_item_name);
            ivIcon = (ImageView) view.findViewById(R.id.index_iv_item_icon);
        }


    }

}
