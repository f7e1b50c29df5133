package info.garnolin.android.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class ExtImageButton extends ImageButton
{

    private Drawable originalDrawable = null;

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
        ImageButton view = this;
        // The image shown now, so one set after an earlier toggle is kept.
        originalDrawable = view.getDrawable();

        Drawable mutableDrawable = originalDrawable.mutate();

    	if (enabled)
            mutableDrawable.clearColorFilter();
    	else
            mutableDrawable.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);

    	view.setImageDrawable(mutableDrawable);
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        setImageButtonEnabled(enabled);
    }
}
