/*
 * Inflates a fixed layout into this RelativeLayout and fills its text rows from one OverlayModel,
 * choosing which rows show by the model's modelType. Each of the three constructors calls
 * initView, so the child views are looked up once before setModel can be used. setModel prefixes
 * each value with a Chinese label, writes a 暂无 placeholder when the value is empty, and wires two
 * click targets: the optional 查看详情/查看轨迹 link, through TipFillClickListener, and the list row area,
 * through a plain View.OnClickListener. TipFillClickListener's callback takes no arguments, so the
 * receiver must already know which model was clicked.
 */
package com.dravevel.android.TMap.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravevel.android.TMap.EmptyUtils;
import com.dravevel.android.TMap.entity.OverlayModel;
import com.example.tianmapproject.R;

/**
 * 地图覆盖物 单个覆盖物信息窗口
 */
public class MapOverlayMsgWindow extends RelativeLayout {

    /**
     * These references are resolved once in initView and reused by every setModel call, so each
     * case has to reset the visibility of all rows rather than rely on an earlier state.
     */
    private TextView tv_title,tv_name,tv_tel,tv_addr,tv_tip,tv_tip_sec,tv_tip_fill,tv_other;//字段
    private LinearLayout ll_listModel;//列表点击区域

    public MapOverlayMsgWindow(Context context) {
        super(context);
        initView(context);
    }

    public MapOverlayMsgWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MapOverlayMsgWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * inflate attaches the layout to this view, which is why findViewById on this finds the
     * inflated children; a missing id would leave a field null and make setModel throw.
     */
    private void initView(Context context) {
        inflate(context, R.layout.overlay_msg_window, this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_tel = (TextView) findViewById(R.id.tv_tel);
        tv_addr = (TextView) findViewById(R.id.tv_addr);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        tv_tip_sec = (TextView) findViewById(R.id.tv_tip_sec);
        tv_tip_fill = (TextView) findViewById(R.id.tv_tip_fill);
        tv_other = (TextView) findViewById(R.id.tv_other);
        ll_listModel = (LinearLayout) findViewById(R.id.ll_listModel);
    }

    /**
     * Fills the window from one model; index is the sequence number shown before the title, so
     * index 3 with title "A" gives "3.A". The layout depends on modelType.
     */
    public void setModel(OverlayModel overlayModel, int index, final TipFillClickListener tipClickListener, View.OnClickListener listener) {
        // A null model changes nothing, so the window keeps whatever text, visibility and
        // listeners an earlier call set.
        if (overlayModel==null){

        }else {
            // A modelType matching none of the four cases skips all row updates, but ll_listModel
            // still receives the listener below.
            switch (overlayModel.modelType){
                case OverlayModel.OVERLAY_TYPE_SCENIC:
                    // The scenic layout shows only the title, the second tip and the address;
                    // tv_tip_fill starts hidden and is revealed only by the listener check further
                    // down.
                    tv_tip.setVisibility(View.GONE);
                    tv_name.setVisibility(View.GONE);
                    tv_tel.setVisibility(View.GONE);
                    tv_other.setVisibility(View.GONE);
                    tv_tip_sec.setVisibility(View.VISIBLE);
                    tv_addr.setVisibility(View.VISIBLE);
                    tv_tip_fill.setVisibility(View.GONE);

                    tv_title.setText(index+"."+overlayModel.title);
                    tv_tip_fill.setText("查看详情");
                    tv_tip_sec.setText(overlayModel.secTip);
                    // When EmptyUtils.isNotEmpty accepts addr, for example "East Gate", the row
                    // reads "当前位置：East Gate"; otherwise it reads "当前位置：暂无".
                    tv_addr.setText(EmptyUtils.isNotEmpty(overlayModel.addr)?"当前位置："+overlayModel.addr:"当前位置：暂无");

                    // Only a non-null tipClickListener shows 查看详情; with null it stays hidden.
                    if (tipClickListener!=null){
                        tv_tip_fill.setVisibility(View.VISIBLE);
                        tv_tip_fill.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tipClickListener.onTipFillClick();
                            }
                        });
                    }
                    break;
                // The hotel layout shows tip, contact, phone and address rows, and hides the extra
                // row and the link.
                case OverlayModel.OVERLAY_TYPE_HOTEL:
                    tv_tip.setVisibility(View.VISIBLE);
                    tv_name.setVisibility(View.VISIBLE);
                    tv_tel.setVisibility(View.VISIBLE);
                    tv_other.setVisibility(View.GONE);
                    tv_tip_sec.setVisibility(View.GONE);
                    tv_addr.setVisibility(View.VISIBLE);
                    tv_tip_fill.setVisibility(View.GONE);

                    tv_title.setText(index+"."+overlayModel.title);
                    tv_tip.setText(overlayModel.tip);
                    tv_name.setText(EmptyUtils.isNotEmpty(overlayModel.name)?"联系人："+overlayModel.name:"联系人：暂无");
                    tv_tel.setText(EmptyUtils.isNotEmpty(overlayModel.tel)?"联系电话："+overlayModel.tel:"联系电话：暂无");
                    tv_addr.setText(EmptyUtils.isNotEmpty(overlayModel.addr)?"联系地址："+overlayModel.addr:"联系地址：暂无");
                    break;
                // The agency layout matches the hotel one plus tv_other, which holds the 正在运行团队
                // line.
                case OverlayModel.OVERLAY_TYPE_AGENCY:
                    tv_tip.setVisibility(View.VISIBLE);
                    tv_name.setVisibility(View.VISIBLE);
                    tv_tel.setVisibility(View.VISIBLE);
                    tv_other.setVisibility(View.VISIBLE);
                    tv_tip_sec.setVisibility(View.GONE);
                    tv_addr.setVisibility(View.VISIBLE);
                    tv_tip_fill.setVisibility(View.GONE);

                    tv_title.setText(index+"."+overlayModel.title);
                    tv_tip.setText(overlayModel.tip);
                    tv_name.setText(EmptyUtils.isNotEmpty(overlayModel.name)?"联系人："+overlayModel.name:"联系人：暂无");
                    tv_tel.setText(EmptyUtils.isNotEmpty(overlayModel.tel)?"联系电话："+overlayModel.tel:"联系电话：暂无");
                    tv_addr.setText(EmptyUtils.isNotEmpty(overlayModel.addr)?"联系地址："+overlayModel.addr:"联系地址：暂无");
                    tv_other.setText(EmptyUtils.isNotEmpty(overlayModel.other)?"正在运行团队："+overlayModel.other:"正在运行团队：暂无");
                    break;
                // The bus layout makes tv_tip_fill visible whatever the listener is, labelled
                // 查看轨迹.
                case OverlayModel.OVERLAY_TYPE_BUS:
                    tv_tip.setVisibility(View.GONE);
                    tv_name.setVisibility(View.VISIBLE);
                    tv_tel.setVisibility(View.VISIBLE);
                    tv_other.setVisibility(View.VISIBLE);
                    tv_tip_sec.setVisibility(View.GONE);
                    tv_addr.setVisibility(View.VISIBLE);
                    tv_tip_fill.setVisibility(View.VISIBLE);

                    tv_title.setText(index+"."+overlayModel.title);
                    tv_tip_fill.setText("查看轨迹");
                    tv_name.setText(EmptyUtils.isNotEmpty(overlayModel.name)?"司机姓名："+overlayModel.name:"司机姓名：暂无");
                    tv_tel.setText(EmptyUtils.isNotEmpty(overlayModel.tel)?"联系电话："+overlayModel.tel:"联系电话：暂无");
                    tv_addr.setText(EmptyUtils.isNotEmpty(overlayModel.addr)?"当前位置："+overlayModel.addr:"当前位置：暂无");
                    tv_other.setText(EmptyUtils.isNotEmpty(overlayModel.other)?"运行团队："+overlayModel.other:"运行团队：暂无");

                    // With a null tipClickListener no handler is attached here, so the link keeps
                    // any handler left on tv_tip_fill by an earlier call, or none.
                    if (tipClickListener!=null){
                        tv_tip_fill.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tipClickListener.onTipFillClick();
                            }
                        });
                    }
                    break;
            }
            // Set after the switch so every non-null model gets it; passing null clears any
            // listener set on the row before.
            ll_listModel.setOnClickListener(listener);
        }
    }

    /**
     * Callback for a click on tv_tip_fill, which setModel wires in the scenic and bus layouts.
     */
    public interface TipFillClickListener {
        public abstract void onTipFillClick();
    }
}
