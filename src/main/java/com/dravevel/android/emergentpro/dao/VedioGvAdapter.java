/*
 * Fills a grid from an array of comma-separated monitor records, one cell per record, labelled
 * with its first field. A click opens VitamioVideoPlayer with the sixth field when the record
 * passes the check below, and otherwise shows a toast.
 */
package com.dravevel.android.emergentpro.dao;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dravevel.emergent.R;
import com.dravevel.android.emergentpro.vedio.VitamioVideoPlayer;

import z.com.basic.ShowToast;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.PhoneUtils;

/**
 * 景区详情的监控宫格：每个监控一格，显示第一个逗号字段，点击播放第6个字段的地址
 */
public class VedioGvAdapter extends BaseAdapter {
    private String[] mVedios;
    private Activity mActivity;

    public VedioGvAdapter(String[] vedios, Activity activity) {
        this.mVedios = vedios;
        this.mActivity = activity;
    }

    @Override
    public int getCount() {
        // A null array shows as an empty grid.
        return mVedios == null ? 0 : mVedios.length;
    }

    @Override
    public String getItem(int position) {
        return mVedios[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_vedio_gv, parent, false);
        }
        // split drops trailing empty fields, so "A,b,c,d,," yields 4 parts and is treated as
        // unavailable when clicked.
        final String[] files = mVedios[position].split(",");
        ((TextView) convertView.findViewById(R.id.item_vedio_gv_tv_name)).setText(files[0]);
        // A new listener is set on every bind, so a recycled cell always plays its current record.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 与监控列表相同：至少6个字段、第4个字段不为空、第6个字段为可播放地址
                if (files.length >= 6 && HelpUtils.isnotNull(files[3]) && HelpUtils.isnotNull(files[5]) && !"无".equals(files[5])) {
                    Bundle b = new Bundle();
                    // The key here is videoPath, not the path key that PlayVideoActivity reads.
                    b.putString("videoPath", files[5]);
                    PhoneUtils.hrefActivity(mActivity, new VitamioVideoPlayer(), b, 1);
                } else {
                    ShowToast.showText("暂未开放，敬请期待！");
                }
            }
        });
        return convertView;
    }
}
