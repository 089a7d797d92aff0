/*
 * Binds team members, each a map parsed from JSON, to rows of name, sex, phone and ID number.
 * Every field passes through text, so empty values show a placeholder. It keeps the caller's list
 * object, so adding to that list and notifying the adapter updates the rows.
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

/**
 * 团队成员列表：姓名、性别、电话、身份证
 */
public class TeamDetailAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<HashMap<String, Object>> mListItem;

    public TeamDetailAdapter(Activity activity, ArrayList<HashMap<String, Object>> mListItem) {
        this.mListItem = mListItem;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        // A null list shows as empty instead of throwing.
        return mListItem == null ? 0 : mListItem.size();
    }

    @Override
    public HashMap<String, Object> getItem(int position) {
        return mListItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, and all four texts are rewritten below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_team_detail, parent, false);
        }
        // Each field is read by a fixed JSON key, and a missing key shows the placeholder.
        HashMap<String, Object> item = mListItem.get(position);
        ((TextView) convertView.findViewById(R.id.item_team_detail_tv_name)).setText(text(item.get("name")));
        ((TextView) convertView.findViewById(R.id.item_team_detail_tv_sex)).setText("性别：" + text(item.get("sex")));
        ((TextView) convertView.findViewById(R.id.item_team_detail_tv_phone)).setText("联系电话：" + text(item.get("phone")));
        ((TextView) convertView.findViewById(R.id.item_team_detail_tv_idcard)).setText("身份证：" + text(item.get("idcard")));
        return convertView;
    }

    private static String text(Object value) {
        // Example: a null sex shows 性别：暂无, while a numeric value such as 1 shows as 1 through
        // string concatenation.
        return HelpUtils.isnotNull(value) ? "" + value : "暂无";
    }
}
