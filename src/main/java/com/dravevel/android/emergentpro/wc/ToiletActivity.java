/*
 * Lists one kind of facility, chosen by the "type" extra (5 to 9), as a paged, pull-to-refresh
 * list that can be filtered by region and level and searched by keyword. getData builds a request
 * string from the type's URL and the filters and passes it to RequestData.getUrlList. Its callback
 * appends rows to listItems, advances pageNo and creates or refreshes the adapter, while failures
 * switch to the no-network or no-data panel. Each new query resets pageNo to 1 and clears
 * listItems before asking again. Filter changes and the no-data panel reload by emptying the
 * search box, which leaves the reload to the text watcher. Pressing Enter runs the stored keyword.
 */
package com.dravevel.android.emergentpro.wc;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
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
import com.dravevel.android.emergentpro.dao.ToiletAdapter;
import com.dravevel.android.emergentpro.splash.SplashActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import z.com.basic.Log;
import z.com.basic.ShowToast;
import z.com.basic.SpFile;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.JSONUtils;
import z.com.systemutils.PhoneUtils;

/**
 * 厕所
 */
public class ToiletActivity extends BaseActivity implements View.OnKeyListener,
		View.OnClickListener {

	/**
	 * Panels shown instead of the list when the very first page fails.
	 */
	private LinearLayout llNoData, llNoNetwork;
	private TextView tv_include_tip_no_data;

	private AutoCompleteTextView actvSearch;
	private ImageButton ibClearKey;
	private Button btnCity, btnLevel;
	/**
	 * Only moListView is used, through mListView; msListView is hidden in initView.
	 */
	private PullToRefreshListView mListView, msListView, moListView;
	private String strSearchKey = "";
	/**
	 * Last keyword that was typed, reused when paging and when Enter is pressed.
	 */
	private String strPreSearchKey = "";
	private ToiletAdapter adapter;
	/**
	 * Next page to request; each successful response raises it by one.
	 */
	private int pageNo = 1;
	/**
	 * Total count reported by the last response, used to stop paging. Because it is static, it is
	 * shared by every instance of this activity.
	 */
	private static int SIZE;
	private ArrayList<HashMap<String, Object>> listItems = new ArrayList<HashMap<String, Object>>();
	/**
	 * Rebuilt on each getData call.
	 */
	private StringBuffer sBuffer;
	private String strLeftFilter = "";// 区县
	private String strRightFilter = "";// 等级
	/**
	 * Read from the static map when the activity object is built, before onCreate runs.
	 */
	private String strLeftFilterTitle = SplashActivity.propertiesmap.get("searchCity");
	private String strRightFilterTitle = "";
	private ArrayList<EType> leftFilterList, rightFilterList;// 存放类别数据
	

	private int type = 5; // 5 厕所,6商家,7餐饮,8-农家乐，9-游客中心
	/**
	 * Key under which search history is saved for this type.
	 */
	private String saveFiled = "";
	private String identifying = ""; // 类型提交的服务器标识
	private String regionName = ""; // 区县名称
	private String levelName = ""; // 等级名称
	private String title = ""; // 标题名称

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.activity_resource);
		// Title and type are read before initView because its first getData call picks the URL by
		// type.
		title = getIntent().getStringExtra("title");
		type = getIntent().getIntExtra("type", 5);
		initView();
		initDiffData();
	}

	/**
	 * 初始化view
	 * 
	 */
	private void initView() {
		llNoData = (LinearLayout) findViewById(R.id.ll_tip_no_data);
		llNoNetwork = (LinearLayout) findViewById(R.id.ll_tip_no_network);
		tv_include_tip_no_data = (TextView) findViewById(R.id.include_tip_no_data);

		tv_include_tip_no_data.setText("暂无相关数据");
		btnCity = (Button) findViewById(R.id.choose_tv_city_name);
		btnLevel = (Button) findViewById(R.id.choose_tv_level_name);
		btnCity.setText(SplashActivity.propertiesmap.get("cityName"));
		actvSearch = (AutoCompleteTextView) findViewById(R.id.include_actv_search);
		ibClearKey = (ImageButton) findViewById(R.id.include_ib_clear);
		actvSearch.addTextChangedListener(mTextWatcher);
		actvSearch.setOnKeyListener(this);

		msListView = (PullToRefreshListView) findViewById(R.id.resource_pull_refresh_slist);
		moListView = (PullToRefreshListView) findViewById(R.id.resource_pull_refresh_list);
		mListView = moListView;
		mListView.setVisibility(View.VISIBLE);
		msListView.setVisibility(View.GONE);
		// 监听底部scroll
		mListView
		.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Pages are 20 rows. For example, 40 rows with a total of 57 passes every check
				// and loads the next page, but 37 rows (37 % 20 = 17) or exactly 57 rows stops.
				// Fewer than 20 rows means the first page was already short.
				int dataCount = listItems.size();
				if (dataCount < 20 || dataCount == SIZE
						|| dataCount % 20 != 0) {
					ShowToast.showText("数据加载完毕");
					return;
				}
				// Later pages reuse the last keyword so they continue the same query.
				if (!TextUtils.isEmpty(strPreSearchKey)) {
					getData(strPreSearchKey, true);
				} else {
					getData("", true);
				}
			}
		});
		// First load, with no keyword and no filters yet.
		getData("", true);
	}

	/**
	 * 每个模块差别数据
	 */
	private void initDiffData() {
		setBaseInfo(title, true, "", null);
		strRightFilterTitle = new StringBuffer()
				.append("按")
				.append(title)
				.append("等级选择")
				.toString();
		// Types 5 to 8 map to their own history keys; 9 and any other value fall to the
		// tourist-center key.
		saveFiled = type == 5 ? Constant1.SEARCH4TOILET
				: type == 6 ? Constant1.SEARCH4SHOPPING
						: type == 7 ? Constant1.SEARCH4DINING
								: type == 8 ? Constant1.SEARCH4RURALTOURIS
										: Constant1.SEARCH4TOURISTCENTER;
		rightFilterList = InitList.initTypes(this,
				type, strRightFilter, true);
		// The level button shows the chosen level, or the default label when none is set.
		btnLevel.setText(HelpUtils.isnotNull(strRightFilter) ? strRightFilter
				: SplashActivity.propertiesmap.get("searchLevel"));
		if (HelpUtils.isnotNull(regionName)) {
			btnCity.setText(regionName);
		}
		leftFilterList = InitList.initCities(this,
				regionName, true);
		if (HelpUtils.isnotNull(levelName)) {
			rightFilterList = InitList.initTypes(this,
					type, levelName, true);
			btnLevel.setText(levelName);
		}

	}

	/**
	 * listview初始数据
	 * 
	 * @param keyword
	 *            关键字
	 */
	private void getData(String keyword, final boolean isRefresh) {
		sBuffer = new StringBuffer();
		// type 5 厕所,6商家,7餐饮,8-农家乐，9-游客中心
		String url = type == 5 ? Constant1.TOILETLISTURL
				: type == 6 ? Constant1.SHOPPINGLISTURL : type == 7 ? Constant1.DINNINGLISTURL
						: type == 8 ? Constant1.RURALTOURISMLISTURL
								: Constant1.TOURISTCENTERLISTURL;
		// Request string is url + "&type=" + identifying + "&region=" + region. The refresh flag
		// is then appended to it, e.g. "...&type=&region=,true".
		sBuffer.append(url).append("&type=")
				.append(identifying).append("&region=")
				.append(HelpUtils.isnotNull(strLeftFilter) ? strLeftFilter : "");
		if (isRefresh) {
			sBuffer.append(",true");
		} else {
			sBuffer.append(",false");
		}
		RequestData.getUrlList(this, pageNo, keyword, sBuffer.toString(),
				new RequestData.RequestTwoInterface() {
					@Override
					public void returnData(String result, int size) {
						// Page 1 replaces the rows and later pages append. The check must come
						// before pageNo++ so that only the first response of a query clears the
						// list.
						if (pageNo == 1)
							listItems.clear();
						SIZE = size;
						pageNo++;
						listItems.addAll(JSONUtils.getListfromJsonStr(result));
						// A response with no rows leaves the panels and the adapter as they were.
						if (listItems != null && listItems.size() >= 1) {
							llNoData.setVisibility(View.GONE);
							llNoNetwork.setVisibility(View.GONE);
							// The adapter is built once over listItems. Later changes mutate that
							// same list, so notifyDataSetChanged is enough.
							if (adapter == null) {
								adapter = new ToiletAdapter(ToiletActivity.this,
										listItems, type);
								mListView.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged();
							}
						}
					}

					@Override
					public void returnFailer(int code) {
						// If nothing is shown yet, the matching panel replaces the list; otherwise
						// a toast appears and the loaded rows stay visible.
						switch (code) {
						case RequestData.FAIL_NETWORK:// 网络请求回调返回错误：无网络
							if (listItems.size() == 0) {
								llNoData.setVisibility(View.GONE);
								llNoNetwork.setVisibility(View.VISIBLE);
							} else {
								ShowToast
										.showText("暂无网络，无法加载更多信息，请检查网络！");
							}
							break;
						case RequestData.FAIL_NODATA:// 网络请求回调返回错误：无数据
							if (listItems.size() == 0) {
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

	// --------------------区县、等级选择操作---------------------
	/**
	 * 复用按钮事件
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Codes match showSelectDialog: 1 is region and 0 is level.
		case R.id.choose_ll_city: {
			showSelectDialog(1);
		}
			break;
		case R.id.choose_ll_level: {
			showSelectDialog(0);
		}
			break;
		case R.id.include_ib_clear: {
			actvSearch.setText("");
			// Drops the stored keyword so later paging and Enter run without it.
			strPreSearchKey = "";
			ibClearKey.setVisibility(View.GONE);
		}
			break;
		case R.id.ll_tip_no_data: { // 清除筛选条件，将搜索框置空
			btnCity.setText(SplashActivity.propertiesmap
					.get("cityName"));
			btnLevel.setText(SplashActivity.propertiesmap
					.get("searchLevel"));
			strRightFilter = "";
			identifying = "";
			strLeftFilter = "";
			// Restarts paging so the next response replaces the list.
			pageNo = 1;
			// Marks only the first option of each list as selected, so both dialogs reopen with it
			// checked.
			for (int i = 0; i < leftFilterList.size(); i++) {
				if (i == 0) {
					leftFilterList.get(i).setSelect(true);
				} else {
					leftFilterList.get(i).setSelect(false);
				}
			}
			for (int i = 0; i < rightFilterList.size(); i++) {
				if (i == 0) {
					rightFilterList.get(i).setSelect(true);
				} else {
					rightFilterList.get(i).setSelect(false);
				}
			}
			// Emptying the box fires the watcher, which reloads page 1 with the cleared filters.
			actvSearch.setText("");

		}
			break;
		case R.id.ll_tip_no_network: {// 设置网络
			PhoneUtils.href2Setting();
		}
			break;
		default:
			break;
		}
	}

	/**
	 * 显示选择数据的弹出框
	 * 
	 * @param filterType
	 *            筛选类别 1-区县，0-等级
	 */
	private void showSelectDialog(final int filterType) {
		// filterType picks the list, the dialog title and the button that shows the choice.
		ArrayList<EType> tmpList = filterType == 1 ? leftFilterList
				: rightFilterList;
		final Button filter = filterType == 1 ? btnCity : btnLevel;
		// With no options loaded, only a toast is shown.
		if (tmpList != null && tmpList.size() > 0) {
			ShowDialog.showRadioDialog(ToiletActivity.this,
					filterType == 1 ? strLeftFilterTitle : strRightFilterTitle,
					filter, tmpList, new ShowDialog.DialogInterfaceThree() {
						@Override
						public void returnData(ArrayList<EType> list,
								String value, String name) {

							Log.e(value);
							// The region choice sets the region parameter. The level choice sets
							// both strRightFilter and identifying, which is sent as the &type=
							// parameter. The returned list is kept so the selection survives the
							// next opening of the dialog.
							if (filterType == 1) {
								leftFilterList = list;
								strLeftFilter = value;// 区县
								regionName = name;
							} else {
								rightFilterList = list;
								strRightFilter = value;// 等级
								identifying = value;
								levelName = name;
							}
							// Resets paging and clears the rows. The reload itself is left to the
							// search box's text watcher when the box is emptied.
							pageNo = 1;
							listItems.clear();
							actvSearch.setText("");// 清空搜索框
						}
					});
		} else {
			ShowToast.showText(R.string.tip_for_no_type);
		}
	}

	// ---------------------关键字搜索操作---------------------------------
	TextWatcher mTextWatcher = new TextWatcher() {
		public void afterTextChanged(Editable s) {
			// Trimmed, so a box holding only spaces has length zero.
			strSearchKey = actvSearch.getText().toString().trim();
			if (strSearchKey.length() >= 1) {
				ibClearKey.setVisibility(View.VISIBLE);
				// Runs on every edit, so each intermediate keyword is saved to history and offered
				// in the drop-down. Typing only records the keyword; the fetch happens on Enter.
				if (HelpUtils.isnotNull(strSearchKey)) {// 添加搜索历史数据
					SpFile.saveHistory(strSearchKey, saveFiled);
					SpFile.dropTextView(ToiletActivity.this, actvSearch,
							saveFiled, strSearchKey);
					strPreSearchKey = strSearchKey;
				}
			} else {
				if (HelpUtils.isnotNull(strSearchKey)) {
					strPreSearchKey = "";
					ibClearKey.setVisibility(View.GONE);
				} else {// 搜索输入框清空
					// An emptied box forgets the keyword, hides the clear button and reloads page 1
					// with no keyword. The adapter learns of the cleared rows at once.
					strPreSearchKey = "";
					ibClearKey.setVisibility(View.GONE);
					listItems.clear();
					if (adapter != null)
						adapter.notifyDataSetChanged();
					pageNo = 1;
					getData("", true);
				}
			}
		}

		// Required by TextWatcher; only afterTextChanged does any work.
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	};

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		// Only the key-down half of Enter triggers a search, so one press searches once.
		if ((keyCode == KeyEvent.KEYCODE_ENTER)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {// 搜索点击
			Common.hideInputWindow(this);
			listItems.clear();
			if (adapter != null)
				adapter.notifyDataSetChanged();
			pageNo = 1;
			// Removes the suggestion adapter so the history drop-down does not appear over the
			// results.
			actvSearch.setAdapter(null);
			// Unlike the other calls, this one sends the false refresh flag.
			getData(strPreSearchKey, false);

		}
		// Returning false lets the key event continue to the view's default handling.
		return false;
	}

}
