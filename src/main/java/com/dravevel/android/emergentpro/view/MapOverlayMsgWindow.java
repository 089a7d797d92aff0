/*
 * Shows a map marker's info bubble, built by inflating overlay_msg_window into this layout and
 * caching its text views. setModel picks the rows to show from mo.modelType, fills them with the
 * model's fields, and puts the 1-based position index in front of the title. It wires an optional
 * "tip fill" click to TipFillClickListener and a whole-item click to the given listener. A model
 * type outside the four handled cases leaves all rows as an earlier call left them, but still sets
 * the item click.
 */
package com.dravevel.android.emergentpro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dravevel.emergent.R;
import com.dravevel.android.TMap.entity.OverlayModel;

/**
 * 地图中的覆盖物气泡窗口
 */
public class MapOverlayMsgWindow extends RelativeLayout{
	/** 标题 */
	private TextView tv_title;
	/** 提示 */
	private TextView tv_tip;
	/** 联系人/司机姓名 */
	private TextView tv_name;
	/** 联系电话 */
	private TextView tv_tel;
	/** 地址 */
	private TextView tv_addr;
	/** 景区级别 */
	private TextView tv_tip_sec;
	/** 运行团队 */
	private TextView tv_other;
	/** 可点击的提示（查看轨迹） */
	private TextView tv_tip_fill;
	
	/**
	 * Container that receives the item click listener passed to setModel.
	 */
	private LinearLayout ll_listModel;
	
	public MapOverlayMsgWindow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	public MapOverlayMsgWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	public MapOverlayMsgWindow(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * Every constructor calls this, so the cached views exist before setModel runs. Inflating with
	 * this as root attaches the layout as children, so the lookups search this view's own tree.
	 */
	private void initView(Context context) {
		View view = View.inflate(context, R.layout.overlay_msg_window, this);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_tel = (TextView) view.findViewById(R.id.tv_tel);
		tv_addr = (TextView) view.findViewById(R.id.tv_addr);
		tv_tip = (TextView) view.findViewById(R.id.tv_tip);
		tv_tip_sec = (TextView) view.findViewById(R.id.tv_tip_sec);
		tv_tip_fill = (TextView) view.findViewById(R.id.tv_tip_fill);
		tv_other = (TextView) view.findViewById(R.id.tv_other);
		
		ll_listModel = (LinearLayout) view.findViewById(R.id.ll_listModel);
	}
	/**
	 * 选择显示的气泡信息
	 * @param mo
	 * @param index
	 * @param tipClickListener 当不需要时，可以为空
	 * @param l
	 */
	public void setModel(OverlayModel mo,int index,final TipFillClickListener tipClickListener,OnClickListener l) {
		// A null model changes nothing, not even the item click listener.
		if(mo != null){
			switch (mo.modelType) {
			// Scenic spot: shows only the title, the level line and the address.
			case OverlayModel.OVERLAY_TYPE_SCENIC://标题、级别、地址
				tv_tip.setVisibility(View.GONE);
				tv_name.setVisibility(View.GONE);
				tv_tel.setVisibility(View.GONE);
				tv_other.setVisibility(View.GONE);
				tv_tip_sec.setVisibility(View.VISIBLE);
				tv_addr.setVisibility(View.VISIBLE);
				tv_tip_fill.setVisibility(View.GONE);

				// With index 3 and title "X", the title reads "3.X".
				tv_title.setText(index+"."+mo.title);
				// The level value is joined directly to the fixed suffix, so secTip is expected to
				// hold just the level.
				tv_tip_sec.setText(mo.secTip+"级景区");
				tv_addr.setText(mo.addr);
				// A null tipClickListener leaves any listener set by an earlier call on this view
				// in place.
				if(tipClickListener!=null){
					tv_tip_fill.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							tipClickListener.onTipFillClick();
						}
					});
				}
				break;
			// Hotel: shows the tip, contact, phone and address, and hides the level, the team and
			// the track link.
			case OverlayModel.OVERLAY_TYPE_HOTEL://标题、提示、联系人、电话、地址
				tv_tip.setVisibility(View.VISIBLE);
				tv_name.setVisibility(View.VISIBLE);
				tv_tel.setVisibility(View.VISIBLE);
				tv_other.setVisibility(View.GONE);
				tv_tip_sec.setVisibility(View.GONE);
				tv_addr.setVisibility(View.VISIBLE);
				tv_tip_fill.setVisibility(View.GONE);
				
				tv_title.setText(index+"."+mo.title);
				tv_tip.setText(mo.tip);
				tv_name.setText("联系人："+mo.name);
				tv_tel.setText("联系电话："+mo.tel);
				tv_addr.setText(mo.addr);
				break;
			// Agency: same rows as a hotel plus the team line.
			case OverlayModel.OVERLAY_TYPE_AGENCY://标题、提示、联系人、电话、地址、运行团队
				tv_tip.setVisibility(View.VISIBLE);
				tv_name.setVisibility(View.VISIBLE);
				tv_tel.setVisibility(View.VISIBLE);
				tv_other.setVisibility(View.VISIBLE);
				tv_tip_sec.setVisibility(View.GONE);
				tv_addr.setVisibility(View.VISIBLE);
				tv_tip_fill.setVisibility(View.GONE);
				
				tv_title.setText(index+"."+mo.title);
				tv_tip.setText(mo.tip);
				tv_name.setText("联系人："+mo.name);
				tv_tel.setText("联系电话："+mo.tel);
				tv_addr.setText(mo.addr);
				tv_other.setText("正在运行团队："+mo.other);
				break;
			// Bus: hides the plain tip and shows the fixed "view track" text as the clickable tip,
			// along with the driver, phone, address and team.
			case OverlayModel.OVERLAY_TYPE_BUS://标题、司机姓名、电话、地址、运行团队、查看轨迹
				tv_tip.setVisibility(View.GONE);
				tv_name.setVisibility(View.VISIBLE);
				tv_tel.setVisibility(View.VISIBLE);
				tv_other.setVisibility(View.VISIBLE);
				tv_tip_sec.setVisibility(View.GONE);
				tv_addr.setVisibility(View.VISIBLE);
				tv_tip_fill.setVisibility(View.VISIBLE);

				tv_title.setText(index+"."+mo.title);
				tv_tip_fill.setText("查看轨迹");
				tv_name.setText("司机姓名："+mo.name);
				tv_tel.setText("联系电话："+mo.tel);
				tv_addr.setText(mo.addr);
				tv_other.setText("运行团队："+mo.other);
				if(tipClickListener!=null){
					tv_tip_fill.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							tipClickListener.onTipFillClick();
						}
					});
				}
				break;
			default:
				break;
			}
			// Runs for any non-null model whatever its type, so the whole bubble forwards its
			// clicks to l.
			ll_listModel.setOnClickListener(l);
		}
	}

	/**
	 * Callback for a tap on the tv_tip_fill text.
	 */
	public interface TipFillClickListener{
		void onTipFillClick();
	}
}
