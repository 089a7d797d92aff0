/*
 * Shows a single-choice dialog over a caller-owned EType list. Picking an item updates the list in
 * place, writes the label onto the given button and reports the choice.
 */
package com.dravevel.android.emergentpro.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

import java.util.ArrayList;

/**
 * 单选筛选框
 */
public class ShowDialog {

    public interface DialogInterfaceThree {
        /**
         * @param list  选中状态已更新的列表
         * @param value 选中项提交的值
         * @param key   选中项显示的名称
         */
        void returnData(ArrayList<EType> list, String value, String key);
    }

    /**
     * 显示各项名称，当前选中项打勾；选择后写到按钮上并回调
     */
    public static void showRadioDialog(Activity activity, String title, final Button button, final ArrayList<EType> list,
                                       final DialogInterfaceThree callback) {
        String[] keys = new String[list.size()];
        // -1 makes the dialog show nothing checked when no item is selected. If several are
        // selected, the last one is checked.
        int checked = -1;
        for (int i = 0; i < list.size(); i++) {
            keys[i] = list.get(i).getKey();
            if (list.get(i).isSelect()) {
                checked = i;
            }
        }
        new AlertDialog.Builder(activity).setTitle(title).setSingleChoiceItems(keys, checked, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                for (int i = 0; i < list.size(); i++) {
                    // Clearing every other flag keeps exactly one selected item, and because the
                    // caller's list object is changed directly, it already reflects the choice
                    // when the callback runs.
                    list.get(i).setSelect(i == which);
                }
                EType type = list.get(which);
                button.setText(type.getKey());
                dialog.dismiss();
                // The callback receives the submitted value and the label, for example "" and 不限
                // when the all option is chosen.
                callback.returnData(list, type.getValue(), type.getKey());
            }
        }).show();
    }
}
