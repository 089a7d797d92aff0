/*
 * Lists tour teams page by page, with live search and a clock strip. getData fetches page pageNo
 * for a search key, appends the rows to listItems, and then shows the list, a no-data panel or a
 * no-network panel. Before each new search, pageNo, listItems and adapter are reset together.
 * strPreSearchKey holds the key the shown list belongs to, and replies for any other key are
 * dropped. Scrolling to the last row asks for the next page while the row count suggests more rows
 * remain, and while the screen is resumed a Runnable ticks every second to refresh the time and
 * step the progress bar.
 */
package com.dravevel.android.emergentpro.tourteam;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.dravevel.emergent.R;
import com.dravevel.android.emergentpro.common.Common;
import com.dravevel.android.emergentpro.common.Constant1;
import com.dravevel.android.emergentpro.common.RequestData;
import com.dravevel.android.emergentpro.dao.TourTeamAdapter;
import com.dravevel.android.emergentpro.splash.SplashActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import z.com.basic.DateUtil;
import z.com.basic.ShowToast;
import z.com.basic.SpFile;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.JSONUtils;
import z.com.systemutils.PhoneUtils;

public class TourTeamListActivity extends BaseActivity implements View.OnKeyListener,AdapterView.OnItemClickListener {

	private TextView tvTitle;
	private TextView tvTime;
	private SeekBar sbProgress;
	private LinearLayout llNoNetwork;//无网络提示
	private LinearLayout llNoData;//无数据提示
	private PullToRefreshListView mListView;
	private TourTeamAdapter adapter;
	private TextView tvTotalTeam;//总团队数量
	private AutoCompleteTextView actvSearch;//搜索栏
	private ImageButton ibClearKey;//清除搜索

	private boolean isFirstSize = true;//是否第一次初始化，如果是首次初始化获取数据后需要显示数量信息，且只执行一次
	/**
	 * Static, so the count is shared across instances and outlives this screen; it is set from a
	 * reply's total and used to stop paging.
	 */
	private static int TEAM_TOTAL;
	private String strSearchKey = ""; //搜索
	private String strPreSearchKey = "";
	/**
	 * Next page to request; it starts at 1 and is incremented on every accepted reply, even one
	 * with no rows.
	 */
	private int pageNo = 1;

	private ArrayList<HashMap<String, Object>> listItems = new ArrayList<HashMap<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.activity_tour_team);
		setBaseInfo(getString(R.string.main_team), true, "", null);
		initView();
	}

	private String strTime = "";
	@Override
	protected void onDestroy() {
		// Removing the tick stops the Runnable from touching views after the activity is gone.
		if(null != handler && null != runnable) {
			handler.removeCallbacks(runnable);
		}
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		if(null != handler && null != runnable) {
			handler.removeCallbacks(runnable);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		// The first tick comes one second after resume, and isFinishing keeps a closing screen
		// from restarting it; onPause cancels it, so a single chain of ticks runs.
		if(!isFinishing() && null != handler && null != runnable) {
			handler.postDelayed(runnable, 1000);
		}
		super.onResume();
	}

	private Handler handler = new Handler();
	private Runnable runnable = new Runnable() {

		@Override
		public void run()
		{
			try {
				if(null != sbProgress) {
					showTime();
					// Reposts itself, so one post starts a one-second loop that lasts until
					// removeCallbacks is called.
					handler.postDelayed(this, 1000);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

    private void showTime() {
    	strTime = DateUtil.getNowDateTime();
		tvTime.setText(strTime);

		int intProgress = sbProgress.getProgress();
		// The bar counts 0 to 15 and wraps: at 15 it goes back to 0, so one full cycle takes 16
		// ticks, about 16 seconds.
		if(intProgress >= 15) {
			sbProgress.setProgress(0);
		} else {
			sbProgress.setProgress(++intProgress);
		}
	}

	private void initView() {
		tvTitle = (TextView)findViewById(R.id.tv_title);
		// The title comes from the static properties map loaded by the splash screen.
		tvTitle.setText(SplashActivity.propertiesmap.get("tourTeamTitle"));
		tvTime = (TextView)findViewById(R.id.include_tv_time);
    	sbProgress = (SeekBar)findViewById(R.id.include_sb_progress);

		llNoData = (LinearLayout)findViewById(R.id.ll_tip_no_data);
		llNoNetwork = (LinearLayout)findViewById(R.id.ll_tip_no_network);
		//搜索
		tvTotalTeam = (TextView)findViewById(R.id.tour_team_tv_total);
		actvSearch = (AutoCompleteTextView)findViewById(R.id.include_actv_search);
		ibClearKey = (ImageButton)findViewById(R.id.include_ib_clear);

		actvSearch.addTextChangedListener(mTextWatcher);
		actvSearch.setOnKeyListener(this);

		//刷新列表
		mListView = (PullToRefreshListView)findViewById(R.id.tour_team_pull_refresh_list);
		mListView.setOnItemClickListener(this);
		mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				int size = listItems.size();
				// Paging needs at least 20 rows, fewer rows than the total, and a multiple of 10.
				// Example with a total of 35: 20 rows fetches, 30 rows fetches again, and 35 rows
				// equals the total, so the done toast shows.
				if(size >= 20 && size != TEAM_TOTAL && 0 == (size % 10)) {
					// Paging keeps the current search key so the next page matches the rows
					// already shown.
					if(!TextUtils.isEmpty(strPreSearchKey)) {
						getData(strPreSearchKey, true);
					} else {
						getData("", true);
					}
				} else {
					ShowToast.showText("数据加载完毕");
				}
			}
		});
		// Initial load: page 1, no key, with the loading indicator.
		getData("", true);
	}

	/**
	 * 网络请求团队列表
	 */
	private void getData(String strSearch, boolean isShowLoading) {
		// strSearch is compared with strPreSearchKey inside the callback, so callers must set
		// strPreSearchKey before calling; the loading flag is passed on to RequestData.
		RequestData.getUrlList1(TourTeamListActivity.this, pageNo, strSearch, isShowLoading, Constant1.TOURSLISTURL, new RequestData.RequestTwoInterface() {
			@Override
			public void returnData( String json,int total) {
				// A reply for a key that has since been typed over is dropped.
				if(!strSearch.equals(strPreSearchKey)) {
					return;
				}
				// isFirstSize stays true until a reply with rows arrives, so empty replies before
				// that keep replacing the total.
				if(isFirstSize) {
					TEAM_TOTAL = total;
					tvTotalTeam.setText(TEAM_TOTAL + "个");
				}
				pageNo++;
				listItems.addAll(JSONUtils.getListfromJsonStr(json));
				// Rows accumulate across pages, so only an empty first page after a reset shows
				// the no-data panel.
				if(null == listItems || listItems.size() < 1) {
					tvTotalTeam.setText("未知");
					llNoData.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
					return;
				}
				isFirstSize = false;
				tvTotalTeam.setText(TEAM_TOTAL + "个");
				mListView.setVisibility(View.VISIBLE);
				llNoData.setVisibility(View.GONE);
				llNoNetwork.setVisibility(View.GONE);
				// adapter is set to null on every reset, so the first page of a new search builds
				// a fresh adapter while later pages only notify the existing one.
				if (null == adapter) {
					adapter = new TourTeamAdapter(TourTeamListActivity.this, listItems);
					mListView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void returnFailer(int code) {
				// When rows are already shown, a failure only shows a toast and the loaded results
				// stay on screen; other codes are ignored.
				switch (code) {
				case RequestData.FAIL_NETWORK: //无网络
					if(listItems.size() == 0) {
						llNoData.setVisibility(View.GONE);
						llNoNetwork.setVisibility(View.VISIBLE);
					} else {
						ShowToast.showText("暂无网络，无法加载更多信息，请检查网络！");
					}
					break;
				case RequestData.FAIL_NODATA: //无数据
					if(listItems.size() == 0) {
						llNoData.setVisibility(View.VISIBLE);
						llNoNetwork.setVisibility(View.GONE);
					} else {
						ShowToast.showText("数据加载完毕！");
					}
					break;

				default:
					break;
				}
			}
		});
	}
	
	/**
	 * btn 点击事件处理
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_ib_clear: //清除搜索提示事件
			// setText also fires mTextWatcher with the now empty text, which handles any reload.
			actvSearch.setText("");
			strPreSearchKey = "";
			ibClearKey.setVisibility(View.GONE);
			break;

		default:
			break;
		}

	}

	/**
	 * 键盘监听事件
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// 回车键
		if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Enter restarts the search from page 1 with the current key, without the loading
			// indicator.
			Common.hideInputWindow(TourTeamListActivity.this);
			listItems.clear();
			adapter = null;
			pageNo = 1;
			getData(strPreSearchKey, false);
		}
		// Returning false lets the key event continue to the view's default handling.
		return false;
	}
	TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Each edit that leaves text saves it to history, refreshes the dropdown suggestions
			// and starts a fresh search, so every keystroke sends a request; getData then drops
			// replies for earlier keystrokes.
			strSearchKey = actvSearch.getText().toString().trim();
			if(strSearchKey.length() >= 1) {
				ibClearKey.setVisibility(View.VISIBLE);
				if(HelpUtils.isnotNull(strSearchKey)) {
					SpFile.saveHistory(strSearchKey, Constant1.SEARCH4TOURTEAM);
					SpFile.dropTextView(TourTeamListActivity.this, actvSearch, Constant1.SEARCH4TOURTEAM, strSearchKey);
					strPreSearchKey = strSearchKey;
					listItems.clear();
					adapter = null;
					pageNo = 1;
					getData(strPreSearchKey, false);
				}
			} else{
				if(HelpUtils.isnotNull(strSearchKey)) {
					strPreSearchKey = "";
					ibClearKey.setVisibility(View.GONE);
				} else {
					// Empty text forgets the key and reloads the unfiltered list from page one.
					strPreSearchKey = "";
					ibClearKey.setVisibility(View.GONE);
					listItems.clear();
					adapter = null;
					pageNo = 1;
					getData("", false);
				}
			}
		}
	};
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		//组装数据
		bundle.putString("teamId", "" + listItems.get(position - 1).get("id"));
		bundle.putString("teamTitle", "" + listItems.get(position - 1).get("tname"));
		bundle.putString("teamGuide", "" +listItems.get(position - 1).get("name"));//导游姓名
		bundle.putString("teamPeopleNum", "" + listItems.get(position - 1).get("amount") + "人");//参团人数
		String tempArrive =  "" + listItems.get(position - 1).get("arrivetime");
		String tempLeave =  "" + listItems.get(position - 1).get("leavetime");
		// Hyphens in both times become dots, so the single hyphen joining them marks the range.
		bundle.putString("teamTime", tempArrive.replaceAll("-", ".") + "-" + tempLeave.replaceAll("-", "."));
		//跳转
		PhoneUtils.hrefActivity(TourTeamListActivity.this, new TourTeamDetail(), bundle, 0);
	}
}
