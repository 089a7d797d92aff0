/*
 * Base screen with a shared title bar. setContent loads activity_base, wires the back button to
 * finish, and inflates the page's own layout into the content frame, optionally inside a
 * ScrollView. setBaseInfo must come after setContent because it looks up the title-bar views that
 * setContent installs. onResume records the visible screen in InitMainApplication.RUNNINGContext.
 */
package z.com.systemutils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.dravevel.emergent.R;

/**
 * 页面基类：标题栏（返回、标题、右侧按钮）加页面内容
 */
public class BaseActivity extends Activity {

    protected void setContent(int layout) {
        setContent(layout, false);
    }

    /**
     * @param scroll 内容较长时放进可滚动的容器
     */
    protected void setContent(int layout, boolean scroll) {
        setContentView(R.layout.activity_base);
        findViewById(R.id.base_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        FrameLayout content = (FrameLayout) findViewById(R.id.base_fl_content);
        ViewGroup parent = content;
        if (scroll) {
            parent = new ScrollView(this);
            content.addView(parent);
        }
        // Attaching to parent inflates the page as a child of the frame, or of the ScrollView when
        // scroll is true.
        getLayoutInflater().inflate(layout, parent, true);
    }

    /**
     * 填写标题栏
     *
     * @param title     标题
     * @param showBack  是否显示返回按钮（点击关闭页面）
     * @param rightText 右侧按钮文字，为空时隐藏
     * @param listener  右侧按钮点击事件
     */
    protected void setBaseInfo(String title, boolean showBack, String rightText, View.OnClickListener listener) {
        ((TextView) findViewById(R.id.base_tv_title)).setText(title);
        Button back = (Button) findViewById(R.id.base_btn_back);
        back.setVisibility(showBack ? View.VISIBLE : View.INVISIBLE);
        Button right = (Button) findViewById(R.id.base_btn_right);
        // An empty or null label hides the right button, but its text and listener are still set.
        right.setVisibility(HelpUtils.isnotNull(rightText) ? View.VISIBLE : View.INVISIBLE);
        right.setText(rightText);
        right.setOnClickListener(listener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        InitMainApplication.RUNNINGContext = this;
    }
}
