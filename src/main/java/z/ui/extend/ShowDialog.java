/*
 * Shows a single-field text input dialog built on the context held in
 * InitMainApplication.RUNNINGContext and hands the typed text to func when the positive button is
 * pressed.
 */
package z.ui.extend;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.Thread.CompleteFuncData;

/**
 * 在当前页面上弹出的输入框
 */
public class ShowDialog {

    /**
     * @param text       输入框的初始内容
     * @param okText     确定按钮文字，为空时为"确定"
     * @param cancelable 是否可以取消
     * @param func       点确定时回传输入的内容
     */
    public static void showEditDialog(String title, String message, String hint, String text, String okText,
                                      boolean cancelable, final CompleteFuncData func) {
        // Final so the click listener can read it later; the text is read at click time, so edits
        // made in the dialog are what func receives.
        final EditText editText = new EditText(InitMainApplication.RUNNINGContext);
        editText.setHint(hint);
        editText.setText(text);
        // Only a positive button is set, so closing the dialog any other way (possible when
        // cancelable is true) never calls func.
        new AlertDialog.Builder(InitMainApplication.RUNNINGContext).setTitle(title).setMessage(message).setView(editText)
                .setCancelable(cancelable)
                .setPositiveButton(HelpUtils.isnotNull(okText) ? okText : "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        func.success(editText.getText().toString());
                    }
                }).show();
    }
}
