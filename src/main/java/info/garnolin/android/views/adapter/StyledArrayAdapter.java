package info.garnolin.android.views.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import info.garnolin.android.views.style.StyleParameters;
import info.garnolin.dictan.R;

import java.util.List;
import java.util.Map;

/**
 * Sets common styles for list views and text 2 views
 *
 * @param <T>      Any kind of object
 */
public class StyledArrayAdapter<T> extends ArrayAdapter<T> {

	// Id of the text view inside the item layout, 0 if the item view itself is the text view
	private int textViewId = 0;
	/**
	 * -1 means no item is focused; getView compares every position against this value.
	 */
	private int focusedPosition = -1;
	private TextView focusedView = null;
	protected final List<T> objects;
	private StyleParameters style;
	private Map<Integer, StyleParameters> styleOverrides;

	public StyledArrayAdapter(Context context, int resource, int textViewResourceId, List<T> objects) {
		super(context, resource, textViewResourceId, objects);
		this.textViewId = textViewResourceId;
		this.objects = objects;
	}
	
	public StyledArrayAdapter(Context context, int resource, List<T> objects) {
		super(context, resource, objects);
		this.objects = objects;
	}
	
	public StyledArrayAdapter(Context context, int resource, List<T> objects, Map<Integer, StyleParameters> styleOverrides) {
		super(context, resource, objects);
		this.styleOverrides = styleOverrides;
		this.objects = objects;
	}

    /**
     * Apply styles to all necessary items in list view
     *
     * @param textField main text view of the item
     * @param textField2 secondary text view of the item, may be null
     * @param style style to apply, nothing is applied if null
     */
	protected static void applyStyle(TextView textField, TextView textField2, StyleParameters style) {
		
		if (style == null) {
			return;
		}
		
		if (style.getTypeface() != null) {
			textField.setTypeface(style.getTypeface());
			
			if (textField2 != null) {
				textField2.setTypeface(style.getTypeface());
			}
		}
		
		if (style.getTextSize() != null) {
			textField.setTextSize(style.getTextSize());

			if (textField2 != null) {
				// The secondary text is three quarters of the main size, e.g. a size of 20 gives
				// 15.
				textField2.setTextSize((float) (style.getTextSize() * 0.75));
			}
		}
		
		if (style.getTextColor() != null) {

			textField.setTextColor(style.getTextColor());

			if (textField2 != null) {
				
				textField2.setTextColor(style.getTextColor());
			}
		}
		
		if (style.getBackgroundColor() != null) {

			textField.setBackgroundColor(style.getBackgroundColor());

			if (textField2 != null) {

				textField2.setBackgroundColor(style.getBackgroundColor());
			}
		}
	}
	
	public List<T> getItems() {
		return objects;
	}

	public void setFocus(int position, TextView textView) {
		this.focusedPosition = position;
		// The previously focused view goes back to the default colors before the new one is
		// highlighted, so at most one view shows focus.
		this.applyDefaultStyle(this.focusedView);
		this.focusedView = textView;
		
		if (textView != null) {
			
			// White text over the focused-item drawable.
			textView.setTextColor(Color.WHITE);
			textView.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.list_item_focused));
		}
	}
	
	protected void applyDefaultStyle(TextView textView) {
		
		// As in applyStyle, a missing style or colour leaves the view's own.
		if (textView != null && style != null) {
			
			if (style.getTextColor() != null) {
				textView.setTextColor(style.getTextColor());
			}
			if (style.getBackgroundColor() != null) {
				textView.setBackgroundColor(style.getBackgroundColor());
			}
		}
	}
	
	public void setStyle(StyleParameters style) {
		this.style = style;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = super.getView(position, convertView, parent);

		// Add any custom attributes
		TextView textField;
        if (this.textViewId == 0) {
	        // No need to find text view in the inflated layout. We supply view by ourself
	        textField = (TextView) view;
        }
        else {
	        textField = (TextView) view.findViewById(textViewId);
        }
		TextView textField2 = null;

		// When the list also implements Mapper, the mapped object's text is shown in the secondary
		// text view. A null mapping leaves that view as it was.
		if (objects instanceof Mapper<?, ?>) {
			@SuppressWarnings("unchecked")
			T mapped = ((Mapper<View, T>) objects).map(position);

			if (mapped != null) {
				final String text = mapped.toString();
				
				textField2 = (TextView) view.findViewById(R.id.list_item_text2);
				textField2.setVisibility(View.VISIBLE);
				textField2.setText(text);
			}
		}

		// Override keys are list positions. An override is merged with the base style through
		// copy(); without one, the base style applies as is.
		applyStyle(textField, textField2, styleOverrides != null && styleOverrides.get(position) != null ? styleOverrides.get(position).copy().mergeWith(style) : style);
		
		if (position == this.focusedPosition) {
			// Restore focus on the specified view in case this guy changed his style
			setFocus(position, textField);
		}

		return view;
	}
}
