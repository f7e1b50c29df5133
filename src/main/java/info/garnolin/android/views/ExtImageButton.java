/*
 * An ImageButton whose image follows its enabled state: setEnabled first updates the button as
 * usual, then tints the current drawable gray when disabled or removes the tint when enabled.
 */
package info.garnolin.android.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class ExtImageButton extends ImageButton
{

    public ExtImageButton(Context context)
    {
        super(context);
    }

    public ExtImageButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    private void setImageButtonEnabled(boolean enabled)
    {
        // The image shown now, so one set after an earlier toggle is kept.
        Drawable mutableDrawable = getDrawable().mutate();

    	if (enabled)
            mutableDrawable.clearColorFilter();
    	else
            mutableDrawable.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);

    	setImageDrawable(mutableDrawable);
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        setImageButtonEnabled(enabled);
    }
}
