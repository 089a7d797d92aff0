/*
 * Data holder for one map marker: its kind (scenic spot, hotel, agency or bus), display text,
 * contact details and coordinate. Each of the three constructors fills a different set of fields
 * and leaves the others null. The first and third constructors both take seven arguments, and the
 * type of the sixth argument (int or String) decides which one is used.
 */
package com.dravevel.android.TMap.entity;

import com.tianditu.android.maps.GeoPoint;

public class OverlayModel {

	/** 传过来所有覆盖物类型 **/
	public static final int OVERLAY_TYPE_SCENIC = 0;
	public static final int OVERLAY_TYPE_HOTEL = 1;
	public static final int OVERLAY_TYPE_AGENCY = 2;
	public static final int OVERLAY_TYPE_BUS = 3;
	/** 覆盖物类型 **/
	public int modelType = OVERLAY_TYPE_SCENIC;
	/** 标题 **/
	public String title;
	/** 提示内容 **/
	public String tip;
	/** 提示所需类型 **/
	public String secTip;
	/** 地址 **/
	public String addr;
	/** 其它信息包含（网址或出发时间） **/
	public String other;
	/** 名字 **/
	public String name;
	/** 电话 **/
	public String tel;
	/** 坐标 **/
	public GeoPoint overlayPoint;
	public String tipFill;

	 public OverlayModel(String title, String other, String name, String tel,
			            String addr, int modelType, GeoPoint point) {
		  this.modelType = modelType;
		  this.tel       = tel; 
		  // For OVERLAY_TYPE_BUS, the text goes to other. For any other type, the same text goes
		  // to tip, and other stays null.
		  if ( modelType == OVERLAY_TYPE_BUS ) {
		      this.other = other;
		  }else {
			  this.tip = other;
		  }
		 this.name        = name;
		 this.addr        = addr;
		 this.title       = title;
		 this.overlayPoint=point;
	  }

	/**
	 * 构造景点类型覆盖物model
	 */
	public OverlayModel(String title, String secTip, String addr, GeoPoint point) {
		// Scenic models fill only title, secTip, addr and the point; tel, name, tip and other stay
		// null.
		this.modelType = OVERLAY_TYPE_SCENIC;

		this.title = title;

		this.secTip = secTip;

		this.addr = addr;

		this.overlayPoint = point;
	}

	/**
	 * 构造旅行社类型覆盖物model
	 */
	public OverlayModel(String title, String tip, String name, String tel,
			String addr, String other, GeoPoint point) {
		// Always sets the agency type; the caller cannot choose the type with this constructor.
		this.modelType = OVERLAY_TYPE_AGENCY;

		this.tel = tel;

		this.tip = tip;

		this.name = name;

		this.addr = addr;

		this.title = title;

		this.other = other;

		this.overlayPoint = point;
	}

}
