package z.ui.extend;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that carries an int index, so a shared click listener can tell which entry was tapped.
 */
public class IndexTextView extends TextView
{
    private int index;

    public IndexTextView(Context context)
    {
        super(context);
    }

    public IndexTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setIndex(int index)
    {
        this.index = index;
    }

    public int getIndex()
    {
        return index;
    }
}
