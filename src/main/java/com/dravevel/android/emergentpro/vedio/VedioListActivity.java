/*
 * Shows a paged, filterable list of video groups in an expandable pull-to-refresh list.
 * getDataAndShow sends the current page, page size, city, level and search text to
 * RequestData.getVedioList. Its callback parses the "data" array into maps and writes them into
 * listItem, which the single VedioExAdapter keeps, and then expands every group. The callback also
 * decides whether to advance page or end loading. City and level dialogs, the Enter key and edits
 * to the search box all reset page to 1 and request again, sometimes through afterTextChanged
 * firing as a side effect of clearing the box.
 */
package com.dravevel.android.emergentpro.vedio;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dravevel.emergent.R;
import com.dravevel.android.emergentpro.common.Common;
import com.dravevel.android.emergentpro.common.Constant1;
import com.dravevel.android.emergentpro.common.EType;
import com.dravevel.android.emergentpro.common.InitList;
import com.dravevel.android.emergentpro.common.RequestData;
import com.dravevel.android.emergentpro.common.ShowDialog;
import com.dravevel.android.emergentpro.splash.SplashActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import z.com.basic.Log;
import z.com.basic.ShowToast;
import z.com.basic.SpFile;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.DateUtils;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.JSONUtils;
import z.com.systemutils.PhoneUtils;
import z.ui.extend.AlwaysMarqueeTextView;
import z.ui.extend.BExpandableListView;

public class VedioListActivity extends BaseActivity implements View.OnClickListener, BExpandableListView.OnRefreshLoadingMoreListener, ExpandableListView.OnChildClickListener, View.OnKeyListener
{
    /**
     * 景区类型列表
     */
    private ArrayList<EType> scenicTypes;
    /**
     * 城市名及ID列表
     */
    private ArrayList<EType> citys;
    private Button btnCity, btnLevel;
    //显示无网络视图
    private LinearLayout llNoNetwork, llNoData;
    private TextView tv_include_tip_no_data;
    private BExpandableListView mPullRefreshListView;
    private AlwaysMarqueeTextView tvTitle;
    private Button btnBack, btnNetworkState;
    /**
     * page is the next page to request; each response advances it or resets it to 1.
     */
    private int page = 1, pageSize=10;
    /**
     * Filter values sent with every request. strCity is set from the first city in prepare, and
     * the dialogs replace strCity and strLevel.
     */
    private String strCity = "", strLevel = "",strSearch="";
    private VedioExAdapter adapter;
    private AutoCompleteTextView actvSearch;
    private ImageButton ibClearKey;
    /**
     * Trimmed search text kept by afterTextChanged and read when Enter is pressed.
     */
    private String strSearchKey;

    /**
     * The adapter keeps this list instance. A page-1 response replaces its contents and later
     * pages append to it.
     */
    private ArrayList<HashMap<String, Object>> listItem= new ArrayList<HashMap<String, Object>>();
    /**
     * Passed to onLoadMoreComplete; true tells the list there is nothing more to load.
     */
    private boolean  IS_LOAD_OVER = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_vedios);
        setBaseInfo("实时监控", true, "", null);
        initView();
    }

    private void initView()
    {
        llNoData = (LinearLayout) findViewById(R.id.ll_tip_no_data);
        llNoNetwork = (LinearLayout) findViewById(R.id.ll_tip_no_network);
        ibClearKey = (ImageButton) findViewById(R.id.include_ib_clear);
        tv_include_tip_no_data = (TextView) findViewById(R.id.include_tip_no_data);
        tv_include_tip_no_data.setText("暂无相关数据");
        mPullRefreshListView = (BExpandableListView) findViewById(R.id.vediolist_pull_refresh_exlist);
        mPullRefreshListView.setOnRefreshListener(this);
        mPullRefreshListView.setOnChildClickListener(this);
        actvSearch = (AutoCompleteTextView) findViewById(R.id.include_actv_search);
        actvSearch.addTextChangedListener(mTextWatcher);
        actvSearch.setOnKeyListener(this);
        btnCity = (Button) findViewById(R.id.choose_tv_city_name);
        // Initial button labels come from SplashActivity.propertiesmap; prepare overwrites the
        // city label when a city list exists.
        btnCity.setText(SplashActivity.propertiesmap.get("searchCity"));
        btnLevel = (Button) findViewById(R.id.choose_tv_level_name);
        btnLevel.setText(SplashActivity.propertiesmap.get("searchLevel"));
        // The first request runs before prepare, so it is sent with the initial empty strCity
        // rather than the first city's value.
        getDataAndShow( true);
        prepare();
    }

    private void prepare()
    {
        scenicTypes = InitList.initScenicType();
        citys = InitList.initCityState();
        if (citys != null)
        {
            // The first city becomes the default, which needs a non-empty list.
            strCity = citys.get(0).getValue();
            btnCity.setText(citys.get(0).getKey());
        }
    }

    /**
     * Every group is expanded after each successful response so that all child rows show without
     * taps.
     */
    public void expand()
    {
        for (int i = 0; i < adapter.getGroupCount(); i++)
        {
            mPullRefreshListView.expandGroup(i);
        }
    }

    /**
     * 获取数据并显示
     */
    private void getDataAndShow(boolean isShowDailog)
    {
        RequestData.getVedioList(isShowDailog, this, page + "", pageSize + "", strCity, strLevel, strSearch, "", new RequestData.RequestInterface()
        {
            @Override
            public void returnData(String result)
            {

                // Both tip views are hidden before parsing; only the empty-data branch or
                // returnFailer shows them again.
                llNoData.setVisibility(View.GONE);
                llNoNetwork.setVisibility(View.GONE);
                try
                {
                    JSONObject json = new JSONObject(result);
                    // An empty array leaves listItem and the adapter untouched and shows only the
                    // no-data tip.
                    if (json.getJSONArray("data").length() > 0)
                    {
                        mPullRefreshListView.setVisibility(View.VISIBLE);
                        ArrayList<HashMap<String,Object>> list= (ArrayList<HashMap<String,Object>>) JSONUtils.getListfromJsonStr(json.getString("data"));
                        if(page==1){
                            listItem.clear();
                            listItem.addAll(list);
                        }else if(page>1){
                            listItem.addAll(list);
                        }
                        // The adapter is null on the first response and after afterTextChanged
                        // drops it. Because it keeps listItem itself, later responses only need
                        // notifyDataSetChanged.
                        if (adapter == null)
                        {
                            adapter = new VedioExAdapter(VedioListActivity.this, listItem);
                            mPullRefreshListView.setAdapter(adapter);
                        }else{
                            adapter.notifyDataSetChanged();
                        }
                        expand();
                    }
                    else
                    {
                        mPullRefreshListView.setVisibility(View.GONE);
                        llNoData.setVisibility(View.VISIBLE);
                        llNoNetwork.setVisibility(View.GONE);
                    }
                }
                catch (Exception e)
                {
                    // Parse errors are only printed; execution falls through so the refresh and
                    // load-more indicators are still closed.
                    e.printStackTrace();
                }

                mPullRefreshListView.onRefreshComplete();// 取消加载刷新显示

                // The size counts all loaded items. An exact multiple of pageSize (20 with
                // pageSize 10) advances page and leaves more to load, while 0, 7 or 23 reset it to
                // 1 and end loading.
                int size = listItem.size();
                if (size == 0 || size < pageSize || size % pageSize != 0)
                {
                    IS_LOAD_OVER = true;
                    page = 1;
                } else
                {
                    IS_LOAD_OVER = false;
                    page++;
                }

                mPullRefreshListView.onLoadMoreComplete(IS_LOAD_OVER);// 加载结束
            }

            @Override
            public void returnFailer(int code)
            {
                // A network failure shows the no-network tip and no data shows the no-data tip;
                // other codes leave the views as they are. Every failure closes both indicators
                // and marks loading as over, without touching page.
                switch (code)
                {
                    case RequestData.FAIL_NETWORK:
                        llNoData.setVisibility(View.GONE);
                        llNoNetwork.setVisibility(View.VISIBLE);
                        break;
                    case RequestData.FAIL_NODATA:
                        llNoData.setVisibility(View.VISIBLE);
                        llNoNetwork.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
                // 取消加载刷新显示
                mPullRefreshListView.onRefreshComplete();
                mPullRefreshListView.onLoadMoreComplete(true);
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        // Clearing the search box here fires afterTextChanged, which issues the request; the
        // no-data tip retries from page 1, and the no-network tip opens system settings.
        switch (v.getId())
        {
            case R.id.choose_ll_city:
                showSelectDialog(1);
                break;
            case R.id.choose_ll_level:
                showSelectDialog(0);
                break;
            case R.id.ll_tip_no_data:
                onRefresh();
                break;
            case R.id.ll_tip_no_network:
                PhoneUtils.href2Setting();
                break;
            case R.id.include_ib_clear:
                actvSearch.setText("");
                break;
            default:
                break;
        }
    }

    private void showSelectDialog(final int selectType)
    {
        // selectType 1 picks the city list, button and title, and any other value picks the
        // scenic-type ones.
        ArrayList<EType> list = selectType == 1 ? citys : scenicTypes;
        Button btn = selectType == 1 ? btnCity : btnLevel;
        String title = selectType == 1?SplashActivity.propertiesmap.get("searchCity"):SplashActivity.propertiesmap.get("searchScenicLevel");
        // With no list to choose from, a toast is shown and no dialog opens.
        if (list != null && list.size() > 0)
        {
            ShowDialog.showRadioDialog(this, title, btn, list, new ShowDialog.DialogInterfaceThree()
            {
                @Override
                public void returnData(ArrayList<EType> list, String level, String name)
                {
                    Log.e("level-->" + level + "---" + name);

                    // The dialog hands back the updated list and the chosen value, named level for
                    // both filter types.
                    if (selectType == 1)
                    {
                        citys = list;
                        strCity = level;
                    } else
                    {
                        scenicTypes = list;
                        strLevel = level;
                    }
                    page = 1;
                    strSearch = "";
                    // Clearing the text fires afterTextChanged, which for empty text clears
                    // strSearch, drops the adapter and requests page 1 itself.
                    actvSearch.setText("");
                }
            });
        } else
        {
            ShowToast.showText(R.string.tip_for_no_type);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {

    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
    {
        return false;
    }

    @Override
    public void onRefresh()
    {
        page = 1;
        getDataAndShow(true);
    }

    /**
     * Resets both filters to their first entries. The selection flag goes to index 1 for
     * scenicTypes but to index 0 for citys, and page returns to 1.
     */
    private void setFirstState()
    {

        if (scenicTypes != null && citys != null)
        {
            strLevel = scenicTypes.get(0).getValue();
            strCity = citys.get(0).getValue();
        } else
        {
            strLevel = "";
            strCity = "";
        }
        btnCity.setText(citys.get(0).getKey());
        btnLevel.setText(scenicTypes.get(0).getKey());
        for (int i = 0; i < scenicTypes.size(); i++)
        {
            scenicTypes.get(i).setSelect(i == 1 ? true : false);// 只有一个默认选中
        }
        for (int i = 0; i < citys.size(); i++)
        {
            citys.get(i).setSelect(i == 0 ? true : false);// 只有一个默认选中
        }
        page = 1;
    }

    @Override
    public void onLoadMore()
    {
        // Requests the page the last response already advanced to, then reports the flag as it
        // stands at this moment; the response handler reports it again once data arrives.
        getDataAndShow( true);
        mPullRefreshListView.onLoadMoreComplete(IS_LOAD_OVER);
    }

    @Override
    public void onLoadMoreAuto(AbsListView view)
    {

    }

    /**
     * 设置最后刷新时间
     */
    @Override
    public void setRefresh(TextView tv)
    {
        // The refresh header shows the current time in DateUtils' short format.
        tv.setText(DateUtils.shortFormatDate2(System.currentTimeMillis()));
    }

    @Override
    public void onsetPics(int visibleItemCount, int totalItemCount)
    {
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
        // Only the key-down half of Enter is handled, so one press searches once. Returning false
        // lets the key event continue to default handling.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            Common.hideInputWindow(this);
            page = 1;
            if (TextUtils.isEmpty(strSearchKey))
            {
                ShowToast.showText("请输入搜索内容");
            } else
            {
                // The suggestion dropdown adapter is removed before searching with the trimmed
                // key.
                actvSearch.setAdapter(null);
                strSearch = strSearchKey;
                getDataAndShow(true);
            }
        }
        return false;
    }

    TextWatcher mTextWatcher = new TextWatcher()
    {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void afterTextChanged(Editable s)
        {
            strSearchKey = actvSearch.getText().toString().trim();
            // Every non-empty edit saves the trimmed text to history, rebuilds the suggestions and
            // requests page 1 without a dialog. strSearch takes the untrimmed text.
            if(strSearchKey.length()>=1){
                // The clear button shows whenever the box has text.
                ibClearKey.setVisibility(View.VISIBLE);
                if(HelpUtils.isnotNull(strSearchKey)){
                    SpFile.saveHistory(strSearchKey, Constant1.SEARCH4VEDIO);
                    SpFile.dropTextView(VedioListActivity.this,actvSearch, Constant1.SEARCH4VEDIO, strSearchKey);
                    // Because each edit sends a request, typing a word sends one page-1 request
                    // per character.
                    strSearch = s.toString();
                    page = 1;
                    getDataAndShow(false);
                }
            } else{
                if(HelpUtils.isnotNull(strSearchKey)){
                    ibClearKey.setVisibility(View.VISIBLE);
                }else{
                    // For empty text the adapter is dropped, so the next response builds a new one
                    // over listItem.
                    ibClearKey.setVisibility(View.GONE);
                    strSearch = "";
                    adapter = null;
                    getDataAndShow(true);
                }
            }
        }
    };
}
