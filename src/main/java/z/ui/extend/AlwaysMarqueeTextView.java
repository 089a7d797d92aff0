package z.ui.extend;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A single-line TextView whose text scrolls as a marquee forever, whether or not it has focus.
 */
public class AlwaysMarqueeTextView extends TextView
{
    public AlwaysMarqueeTextView(Context context)
    {
        super(context);
        init();
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    private void init()
    {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    /** Claims focus at all times, since the marquee only runs on a focused (or selected) view. */
    @Override
    public boolean isFocused()
    {
        return true;
    }
}
