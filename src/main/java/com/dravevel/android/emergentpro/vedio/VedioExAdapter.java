/*
 * Backs a two-level expandable list of video groups. Each group is one map from the shared list:
 * its "name" is the group title and its "mname" holds '&'-separated entries, each a
 * comma-separated field list. Each child row shows the first field of two consecutive entries in
 * IndexTextViews. Each view's index encodes its group and entry, so that one lazily created click
 * listener can find the entry and open its URL in the player.
 */
package com.dravevel.android.emergentpro.vedio;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.android.dravevel.emergent.R;

import java.util.ArrayList;
import java.util.HashMap;

import z.com.basic.Log;
import z.com.basic.ShowToast;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;
import z.ui.extend.IndexTextView;

class VedioExAdapter extends BaseExpandableListAdapter
{

    /**
     * These fields hold the views and split entries of the latest getChildView call only; each
     * call overwrites them.
     */
    private IndexTextView vedioOne,vedioTwo;
    Activity mActivity;
    private ArrayList<HashMap<String, Object>> lists;
    /**
     * Created on the first getChildView call and shared by every child view; clicks are told apart
     * only by the view's index.
     */
    IOnClickListener onclickListener=null;
    /**
     * Encoded index of the last clicked view, written by onClick.
     */
    int index=0;
    private String[] mnames;

    public VedioExAdapter(Activity mActivity, ArrayList<HashMap<String, Object>> lists)
    {
        this.mActivity=mActivity;
        this.lists=lists;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        // Indexes entries, not rows: child 1 here is entry 1, while row 1 in getChildView shows
        // entries 2 and 3.
        return lists.get(groupPosition).get("mname").toString().split("\\&")[childPosition];
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, final ViewGroup parent)
    {
        if(onclickListener==null)
        {
            onclickListener=new IOnClickListener();
        }
        // A new view is inflated on every call; convertView is not reused.
        final View view = LayoutInflater.from(mActivity).inflate(R.layout.child_vedio, null);
        HashMap<String,Object> map=lists.get(groupPosition);
        if(map!=null&& HelpUtils.isnotNull(map.get("mname")))
        {
            mnames=map.get("mname").toString().split("\\&");
            vedioOne=(IndexTextView)view.findViewById(R.id.itv_child_vedio_one);
            // Row n shows entries 2n and 2n+1. With 3 entries, row 1 shows entry 2 and hides its
            // second slot as INVISIBLE, so the first slot keeps its place.
            if(mnames!=null&&mnames.length>childPosition*2)
            {
                vedioOne.setText(mnames[childPosition*2].split(",")[0]);
            }else{
                vedioOne.setVisibility(View.GONE);
            }
            vedioTwo=(IndexTextView)view.findViewById(R.id.itv_child_vedio_two);
            if(mnames!=null&&mnames.length>childPosition*2+1)
            {
                vedioTwo.setText(mnames[childPosition*2+1].split(",")[0]);
            }else{
                vedioTwo.setVisibility(View.INVISIBLE);
            }

        }
        // Rows past the last pair are hidden. With 3 entries, row 2 has 2 > 3/2 = 1, so both slots
        // go. With 4 entries, row 2 equals 4/2 and the count is even, so it goes too.
        if(childPosition>mnames.length/2)
        {
            vedioTwo.setVisibility(View.GONE);
            vedioOne.setVisibility(View.GONE);
        }else if(mnames.length%2==0&&childPosition==mnames.length/2)
        {
            vedioTwo.setVisibility(View.GONE);
            vedioOne.setVisibility(View.GONE);
        }
        // The index packs group*1000 + entry. Group 2, row 1 gives 2002 and 2003, and onClick
        // splits 2003 into group 2, entry 3. This holds while entry numbers stay below 1000.
        vedioOne.setIndex(groupPosition*1000+childPosition*2);
        vedioTwo.setIndex(groupPosition*1000+childPosition*2+1);
        vedioOne.setOnClickListener(onclickListener);
        vedioTwo.setOnClickListener(onclickListener);
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        if(lists!=null&&lists.get(groupPosition).get("mname").toString().split("\\&")!=null)
        {
            // The count equals the number of entries, which is about twice the rows needed; the
            // surplus rows are emptied by the hiding logic in getChildView.
            return lists.get(groupPosition).get("mname").toString().split("\\&").length;
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition)
    {
        return lists.get(groupPosition);
    }

    @Override
    public int getGroupCount()
    {
        if(lists!=null)
        {
            return lists.size();
        }
        return 0;
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.group_vedio, null);
        HashMap<String, Object> map = lists.get(groupPosition);
        if (map!=null&&map.size()>=1)
        {
            TextView tv_name = (TextView) view.findViewById(R.id.tv_group_vedio_name);
            // Falls back to "未知" when HelpUtils rejects the "name" value.
            tv_name.setText(HelpUtils.isnotNull(map.get("name"))?"" + map.get("name"):"未知");
        }
        return view;
    }

    @Override
    public boolean hasStableIds()
    {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return true;
    }

    /**
     * Clears the list shared with the activity, so the activity's copy empties too; the caller
     * must refresh the view afterwards.
     */
    public void emptyItem(){
        if(lists!=null){
            lists.clear();
        }
    }

    class IOnClickListener implements View.OnClickListener
    {
        private IOnClickListener instance = null;

        private IOnClickListener()
        {

        }

        public IOnClickListener getInstance()
        {
            if (instance == null)
            {
                instance = new IOnClickListener();
            }
            return instance;
        }

        @Override
        public void onClick(View v)
        {
            // Decodes the index set in getChildView: /1000 gives the group and %1000 gives the
            // entry within it.
            index=((IndexTextView)v).getIndex();
            int pos=index%1000;  //获得第二级的pos
            if(InitMainApplication.gethaveNet(mActivity))
            {
                Log.e(lists.get(index/1000).get("mname").toString().split("\\&")[pos]);
                String[] files=lists.get(index/1000).get("mname").toString().split("\\&")[pos].split(",");//字符分割
                Bundle b = new Bundle();
                // An entry needs at least six fields, with field 3 present; field 5 is the video
                // URL, and "无" there means there is no video.
                if(files.length>=6&&HelpUtils.isnotNull(files[3])){
                    String url = files[5];
                    if(HelpUtils.isnotNull(url)&& !"无".equals(url)){
                        // The player receives the URL under the key "videoPath".
                        b.putString("videoPath", files[5]);
                        PhoneUtils.hrefActivity(mActivity,new VitamioVideoPlayer(),b,1);
                    }else{
                        ShowToast.showText("暂未开放，敬请期待！");
                    }
                }else{
                    ShowToast.showText("暂未开放，敬请期待！");
                }
            }else{
                ShowToast.showText(mActivity.getString(R.string.tip_for_no_network));
            }
        }
    }

}
