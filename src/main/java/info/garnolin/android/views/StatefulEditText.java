/*
 * Carries a flag, true by default, that callers set with setTextWatcherEnabled and read with
 * isTextWatcherEnabled; otherwise the view behaves as a plain EditText.
 */
package info.garnolin.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class StatefulEditText extends EditText
{

    private boolean textWatcherEnabled = true;

    public StatefulEditText(Context context)
    {
        super(context);
    }

    public StatefulEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public boolean isTextWatcherEnabled()
    {
        return textWatcherEnabled;
    }

    public void setTextWatcherEnabled(boolean enabled)
    {
        textWatcherEnabled = enabled;
    }

}
