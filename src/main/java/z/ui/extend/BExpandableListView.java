/*
 * The header is hidden by a negative top padding equal to its measured height. It is revealed by
 * shrinking that offset as the pull grows, where the pull is half the finger's drag from where it
 * was first seen at the top. Flags keep one operation at a time: refreshing blocks further pulls
 * until onRefreshComplete, and loading blocks further loads until onLoadMoreComplete. loadOver
 * stops loading until a later completion passes false.
 */
package z.ui.extend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An ExpandableListView with a pull-to-refresh header and a "load more" footer. Pulling down at
 * the top past a threshold and releasing starts a refresh; clicking the footer, or stopping a
 * scroll at the last item, starts loading more. The listener is told through
 * {@link OnRefreshLoadingMoreListener}; the app ends each with {@link #onRefreshComplete()} and
 * {@link #onLoadMoreComplete(boolean)}.
 */
public class BExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener
{
    /** Callbacks for refreshing, loading more and scroll notifications. */
    public interface OnRefreshLoadingMoreListener
    {
        void onRefresh();

        void onLoadMore();

        void onLoadMoreAuto(AbsListView view);

        /** Asked to write the last refresh time into the header's time view. */
        void setRefresh(TextView tv);

        void onsetPics(int visibleItemCount, int totalItemCount);

        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    private static final String TEXT_PULL = "下拉刷新";
    private static final String TEXT_RELEASE = "松开刷新";
    private static final String TEXT_REFRESHING = "正在刷新...";
    private static final String TEXT_MORE = "加载更多";
    private static final String TEXT_LOADING = "正在加载...";
    private static final String TEXT_OVER = "已全部加载";
    /** Minimum pull (half the finger drag), in pixels, that starts a refresh. */
    private static final int MIN_PULL = 80;

    private OnRefreshLoadingMoreListener listener;
    private LinearLayout headView;
    private TextView headStateView;
    private TextView headTimeView;
    private TextView footView;
    /**
     * Measured once in init; hiding uses -headHeight and the pull threshold reads it too.
     */
    private int headHeight;
    private int headTopPadding;

    /**
     * Y of the touch that began a possible pull, or -1 when no pull origin is set.
     */
    private float startY = -1;
    private boolean pulling;
    private boolean refreshing;
    private boolean loading;
    private boolean loadOver;
    /**
     * Set by onScroll when the last item, counting header and footer, is on screen; read when
     * scrolling stops.
     */
    private boolean atEnd;

    public BExpandableListView(Context context)
    {
        super(context);
        init(context);
    }

    public BExpandableListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    private void init(Context context)
    {
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);

        headView = new LinearLayout(context);
        headView.setOrientation(LinearLayout.VERTICAL);
        headView.setGravity(Gravity.CENTER_HORIZONTAL);
        headView.setPadding(pad, pad, pad, pad);
        headStateView = new TextView(context);
        headStateView.setGravity(Gravity.CENTER);
        headStateView.setText(TEXT_PULL);
        headTimeView = new TextView(context);
        headTimeView.setGravity(Gravity.CENTER);
        headView.addView(headStateView);
        headView.addView(headTimeView);
        // measure(0, 0) uses unspecified specs, giving the header's natural height before layout,
        // which the hide offset needs.
        headView.measure(0, 0);
        headHeight = headView.getMeasuredHeight();
        headTopPadding = headView.getPaddingTop();
        // Top padding of original minus full height pushes the header's content out of view; a
        // height of 120 and top padding of 30 give -90.
        setHeadPadding(-headHeight);
        addHeaderView(headView, null, false);

        footView = new TextView(context);
        footView.setGravity(Gravity.CENTER);
        footView.setPadding(pad, pad, pad, pad);
        footView.setText(TEXT_MORE);
        footView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startLoadMore();
            }
        });
        addFooterView(footView, null, false);

        setOnScrollListener(this);
    }

    public void setOnRefreshListener(OnRefreshLoadingMoreListener listener)
    {
        this.listener = listener;
    }

    /** Ends a refresh: hides the header again and lets the listener write the refresh time. */
    public void onRefreshComplete()
    {
        refreshing = false;
        pulling = false;
        setHeadPadding(-headHeight);
        headStateView.setText(TEXT_PULL);
        if (listener != null)
        {
            listener.setRefresh(headTimeView);
        }
    }

    /** Ends a load; when {@code over} is true the footer says so and no further load starts. */
    public void onLoadMoreComplete(boolean over)
    {
        loading = false;
        loadOver = over;
        footView.setText(over ? TEXT_OVER : TEXT_MORE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // A touch that begins away from the top leaves startY at -1; MOVE then sets it on
                // the first event seen at the top, so the pull is measured from there.
                startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // The header does not move while a refresh runs or once the list has scrolled off
                // the top.
                if (refreshing || getFirstVisiblePosition() != 0)
                {
                    break;
                }
                if (startY < 0)
                {
                    startY = ev.getY();
                }
                // Halving damps the pull: a 300 px drag gives 150, so with a 120 px header the
                // offset is 150 - 120 = 30 and the header shows fully with 30 px to spare.
                int pull = (int) ((ev.getY() - startY) / 2);
                if (pull > 0)
                {
                    pulling = true;
                    setHeadPadding(pull - headHeight);
                    // The label flips to release once the pull reaches the larger of the header
                    // height and 80 px.
                    headStateView.setText(pull >= pullThreshold() ? TEXT_RELEASE : TEXT_PULL);
                } else if (pulling)
                {
                    pulling = false;
                    setHeadPadding(-headHeight);
                    headStateView.setText(TEXT_PULL);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling && !refreshing)
                {
                    int released = (int) ((ev.getY() - startY) / 2);
                    pulling = false;
                    // Only a real lift past the threshold refreshes; a cancel, or a lift short of
                    // it, hides the header.
                    if (ev.getAction() == MotionEvent.ACTION_UP && released >= pullThreshold())
                    {
                        startRefresh();
                    } else
                    {
                        setHeadPadding(-headHeight);
                        headStateView.setText(TEXT_PULL);
                    }
                }
                startY = -1;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // True when the last item is visible: with 20 items, first 15 and 5 visible gives 15+5 >=
        // 20. A zero total is never the end.
        atEnd = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
        if (listener != null)
        {
            listener.onsetPics(visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        if (scrollState != SCROLL_STATE_IDLE)
        {
            return;
        }
        if (listener != null)
        {
            listener.onLoadMoreAuto(view);
        }
        if (atEnd)
        {
            // Loading more starts when scrolling stops with the end visible; startLoadMore skips
            // it while a load runs or after everything is loaded.
            startLoadMore();
        }
    }

    private int pullThreshold()
    {
        // A short header still needs at least 80 px of pull: a 50 px header gives a threshold of
        // 80, a 120 px one gives 120.
        return Math.max(headHeight, MIN_PULL);
    }

    private void startRefresh()
    {
        refreshing = true;
        setHeadPadding(0);
        headStateView.setText(TEXT_REFRESHING);
        if (listener != null)
        {
            listener.onRefresh();
        }
    }

    private void startLoadMore()
    {
        // Blocks a second start when a footer click and a scroll stop coincide, and stops loading
        // once the end has been reported.
        if (loading || loadOver)
        {
            return;
        }
        loading = true;
        footView.setText(TEXT_LOADING);
        if (listener != null)
        {
            listener.onLoadMore();
        }
    }

    /** Sets the header's top padding relative to its original padding. */
    private void setHeadPadding(int offset)
    {
        headView.setPadding(headView.getPaddingLeft(), headTopPadding + offset,
                headView.getPaddingRight(), headView.getPaddingBottom());
    }
}
