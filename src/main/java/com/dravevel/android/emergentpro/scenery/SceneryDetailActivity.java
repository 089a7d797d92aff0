/*
 * Shows the detail screen for one scenic spot, keyed by a scenery code and an id passed in through
 * the launching intent. With the code it makes two requests: one fills the title, weather,
 * temperature, visitor counts and image carousel, the other fills a grid of monitoring-video
 * names. The spot name and region id from the first response are kept in fields so that later
 * clicks can open a web page of live visitor counts or the weather screen. A missing code ends the
 * activity with a toast.
 */
package com.dravevel.android.emergentpro.scenery;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.dravevel.emergent.R;
import com.dravevel.android.TMap.EmptyUtils;
import com.dravevel.android.emergentpro.common.Common;
import com.dravevel.android.emergentpro.common.Constant1;
import com.dravevel.android.emergentpro.common.RequestData;
import com.dravevel.android.emergentpro.dao.VedioGvAdapter;
import com.dravevel.android.emergentpro.splash.SplashActivity;
import com.dravevel.android.emergentpro.weather.WeatherActivity;

import org.json.JSONObject;

import z.com.basic.Log;
import z.com.basic.ShowToast;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.PicsandcirclePageView;
import z.com.systemutils.ViewpageLookfunClickinterface;
import z.ui.extend.MGridView;

public class SceneryDetailActivity extends BaseActivity {

	/**
	 * Stays empty until the detail response supplies a region id; onClick reads it to decide
	 * whether the weather screen may open.
	 */
	private String regionid = "";
	private MGridView mGrideView;
	private TextView tvWeatherDesc;
	private TextView tvTemprature;
	private TextView tvCurrentPersons;
	private TextView tvMaxTourise;
	private TextView tvGrandPersons;
	private TextView tvVedioTotal;
	private TextView tvTicketTotal;
	private TextView tvParkResidue;
	private TextView tvParkTotal;
	private PicsandcirclePageView images;
	private String tempAndWind;
	private String[] useVedios;
	private String scenicName;
	private String weatherDesc;
	private String city;
	private String strSceneryCode = "";
	private String strId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.activity_scenery_detail, true);
		setBaseInfo("景区详情", true, "地区", null);
		// getStringExtra returns null when the extra is absent, replacing the empty default;
		// getDataAndShown checks this value before any request is made.
		strSceneryCode = getIntent().getStringExtra("scenicCode");
		strId = getIntent().getStringExtra("id");
		// Views must be bound before the requests start, because both callbacks write straight
		// into these fields.
		initView();
		getDataAndShown();
	}

	private void initView() {
		images = (PicsandcirclePageView) this.findViewById(R.id.scenery_detail_images);// 轮播
		mGrideView = (MGridView) findViewById(R.id.scenic_detail_mgv);
		tvWeatherDesc = (TextView) findViewById(R.id.scenery_detail_tv_weather_desc);
		tvTemprature = (TextView) findViewById(R.id.scenery_detail_tv_weather_temprature);
		tvCurrentPersons = (TextView) findViewById(R.id.scenery_detail_tv_current_persons);
		tvMaxTourise = (TextView) findViewById(R.id.scenery_detail_tv_max_visitor);
		tvGrandPersons = (TextView) findViewById(R.id.scenery_detail_tv_grand_visitor);
		tvVedioTotal = (TextView) findViewById(R.id.scenery_detail_tv_vedio_total);
		tvTicketTotal = (TextView) findViewById(R.id.scenery_detail_tv_ticket_total);
		tvParkResidue = (TextView) findViewById(R.id.scenery_detail_tv_park_residue);
		tvParkTotal = (TextView) findViewById(R.id.scenery_detail_tv_park_total);
	}

	private void getDataAndShown() {
		if (HelpUtils.isnotNull(strSceneryCode)) {
			RequestData.getScenicDetail(this, strSceneryCode, new RequestData.RequestOneInterface() {

				@Override
				public void returnData(String data) {
					setBaseInfo(data);
				}
			});

			// Started alongside the detail request; each callback touches only its own views, so
			// the two may finish in either order. A failure is ignored, leaving the grid as the
			// layout defines it.
			RequestData.getVedioList(true, this, "1", "1", "", "", "", strSceneryCode, new RequestData.RequestInterface() {

				@Override
				public void returnFailer(int code) {

				}

				@Override
				public void returnData(String data) {
					Log.e(data);
					try {
						// Only the first element of the "data" array is read; an empty array
						// throws here and is caught below, so the grid stays untouched.
						JSONObject jsonObject = new JSONObject(data).getJSONArray("data").getJSONObject(0);
						if (HelpUtils.isnotNull(jsonObject.get("mname"))) {
							// Names are separated by "&", so "camA&camB&camC" yields three entries
							// and the label "监控视频（3）".
							useVedios = jsonObject.get("mname").toString().split("\\&");
							tvVedioTotal.setText("监控视频（" + useVedios.length + "）");
							mGrideView.setVisibility(View.VISIBLE);
							mGrideView.setAdapter(new VedioGvAdapter(useVedios, SceneryDetailActivity.this));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} else {
			ShowToast.showText("抱歉，数据传递有误~");
			this.finish();
		}
	}

	/**
	 * One-argument overload that parses the detail JSON; it calls the four-argument base-class
	 * version to retitle the screen with the spot name and city.
	 */
	protected void setBaseInfo(String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			if (HelpUtils.isnotNull(jsonObject)) {
				scenicName = HelpUtils.isnotNull(jsonObject.opt("name")) ? jsonObject.getString("name") : "未知";
				// With no city in the response, the title falls back to the search city stored at
				// startup.
				city = HelpUtils.isnotNull(jsonObject.opt("cityname")) ? jsonObject.getString("cityname")
						: SplashActivity.propertiesmap.get("searchCity");
				setBaseInfo(scenicName, true, "" + city, null);
				// Absent fields take their defaults; without "regionid" the weather page stays shut.
				regionid = jsonObject.optString("regionid");
				weatherDesc = HelpUtils.isnotNull(jsonObject.opt("wt")) ? jsonObject.getString("wt") : "未知天气";
				tvWeatherDesc.setText(weatherDesc);
				String strWindDirec = HelpUtils.isnotNull(jsonObject.opt("wind")) ? jsonObject.getString("wind") : "未知风向";
				String strTempMin = HelpUtils.isnotNull(jsonObject.opt("t2")) ? jsonObject.getString("t2") : "0";
				String strTempMax = HelpUtils.isnotNull(jsonObject.opt("t1")) ? jsonObject.getString("t1") : "0";
				// Note that t2 is shown as the low and t1 as the high: t2 "12", t1 "20" and wind
				// "北风" give "12~20℃   北风".
				tempAndWind = strTempMin + "~" + strTempMax + "℃   " + strWindDirec;
				tvTemprature.setText(tempAndWind);
				String currentPersons = HelpUtils.isnotNull(jsonObject.opt("real")) ? jsonObject.getString("real") : "0";
				tvCurrentPersons.setText(currentPersons);
				String maxTourise = HelpUtils.isnotNull(jsonObject.opt("maxpeople")) ? jsonObject.getString("maxpeople") : "0";
				tvMaxTourise.setText(maxTourise);
				String grandPersonsCount = HelpUtils.isnotNull(jsonObject.opt("allpeople")) ? jsonObject.getString("allpeople") : "0";
				// The unit is stripped so only the number shows, e.g. "3500人" becomes "3500".
				tvGrandPersons.setText(grandPersonsCount.replace("人", ""));
				if (HelpUtils.isnotNull(jsonObject.opt("urlphoto"))) {
					setImages(jsonObject.getString("urlphoto"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void setImages(String urlphoto) {
		try {
			// Photo paths arrive comma-separated; any path without an http or https scheme gets
			// Constant1.URL prepended, so "img/a.jpg" becomes Constant1.URL + "img/a.jpg".
			String[] split = urlphoto.split(",");
			int length = split == null ? 0 : split.length;
			for (int i = 0; i < length; i++) {
				if (!split[i].startsWith("https://") && !split[i].startsWith("http://")) {
					split[i] = Constant1.URL + split[i];
				}
			}
			// Taps on carousel pages do nothing, since the click callback is empty.
			PhoneUtils.setImagesPageView2(images, split, false, true, R.drawable.dot_normal, R.drawable.dot_select, 6, 6, 20, 0, new ViewpageLookfunClickinterface() { //设置轮播图

				@Override
				public void returnclick(int data) {

				}
			}, HelpUtils.getIntOnlyOne());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both buttons require a network; without one only the no-network toast is shown.
	 */
	public void onClick(View view) {
		if (InitMainApplication.gethaveNet()) {
			int id = view.getId();
			switch (id) {
				case R.id.scenery_detail_ib_href:// 网页连接url传递
					StringBuffer urlBuffer = new StringBuffer();
					// Builds HTMLREALNUMURL + id + "&sceneryName=" + name, so the prefix constant
					// must end where the id value begins.
					urlBuffer.append(Constant1.HTMLREALNUMURL).append(strId).append("&sceneryName=").append(scenicName);
					Log.e(scenicName);
					Common.href2WebPage(this, urlBuffer.toString(), scenicName + "门禁实时人数", true);
					break;
				case R.id.scenery_detail_ll_weather:// 旅游天气
					if (EmptyUtils.isNotEmpty(regionid)) {
						Bundle bundle = new Bundle();
						// The bundle keys are spelled exactly as the weather screen is given them
						// here, including "scenryName".
						bundle.putString("resourceCode", regionid);
						bundle.putString("scenryName", scenicName);
						PhoneUtils.hrefActivity(SceneryDetailActivity.this, new WeatherActivity(), bundle, 0);
					} else {
						ShowToast.showText("暂无数据");
					}
					break;
				default:
					break;
			}
		} else {
			ShowToast.showText(R.string.tip_for_no_network);
		}
	}
}
