/*
 * A ListView that styles its rows from a StyleParameters object and highlights one row at a time
 * through its StyledArrayAdapter. The style can be set before or after the adapter:
 * setStyleParameters stores it and refreshes, and setAdapter hands the stored style to a newly set
 * StyledArrayAdapter. Highlights follow item selection through the ItemSelectedListener every
 * constructor installs, and follow clicks when a caller registers ItemClickListener.
 */
package info.garnolin.android.views;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import info.garnolin.android.system.ExternalStorage;
import info.garnolin.android.views.adapter.StyledArrayAdapter;
import info.garnolin.android.views.style.StyleParameters;
import info.garnolin.dictan.R;

import java.util.List;

public class StyledListView extends ListView
{

    private StyleParameters styleParameters;
    private StyledArrayAdapter<String> adapter;

    public StyledListView(Context context)
    {
        super(themedContext(context));
        initListeners();
    }

    public StyledListView(Context context, AttributeSet attrs)
    {
        super (themedContext(context), attrs);
        initListeners();
    }

    public StyledListView(Context context, AttributeSet attrs, int defStyle)
    {
        super (themedContext(context), attrs, defStyle);
        initListeners();
    }

    public StyledListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(themedContext(context), attrs, defStyleAttr, defStyleRes);
        initListeners();
    }

    /**
     * Static because it runs inside the super(...) call, before the instance exists; when
     * ExternalStorage.isApiLevelAtLeast reports Lollipop or later, the context is wrapped with the
     * FastScrollBar style.
     */
    protected static Context themedContext(Context baseContext)
    {
        if(ExternalStorage.isApiLevelAtLeast(Build.VERSION_CODES.LOLLIPOP))
        {
            return new ContextThemeWrapper(baseContext, R.style.FastScrollBar);
        }

        return baseContext;
    }

    /**
     * Maps an adapter position to a child view, since only visible rows have one: with first
     * visible position 10 and 5 children, position 12 gives child 2, while 15 or -1 gives null.
     */
    protected static View getVisibleChildView(int position, ListView view)
    {
        if (position >= 0)
        {
            int firstVisiblePosition = view.getFirstVisiblePosition();
            int lastVisiblePosition = firstVisiblePosition + view.getChildCount() - 1;

            if ((position >= firstVisiblePosition) && (position <= lastVisiblePosition))
                return view.getChildAt(position - firstVisiblePosition);
        }

        return null;
    }

    protected void initListeners()
    {
        setOnItemSelectedListener(new ItemSelectedListener());
    }

    public void swapItems(int leftIndex, int rightIndex)
    {
        // Swaps two entries of the list returned by getItems, then notifies the adapter; a
        // StyledArrayAdapter must already be set, and indices out of range or equal leave the list
        // unchanged.
        List<String> items = adapter.getItems();
        if (items == null)
            return;

        int listSize = items.size();

        if (   (leftIndex < 0) || (leftIndex >= listSize)
            || (rightIndex < 0) || (rightIndex >= listSize)
            || (leftIndex == rightIndex))
            return;

        String leftItem = items.get(leftIndex);
        items.set(leftIndex, items.get(rightIndex));
        items.set(rightIndex, leftItem);
        adapter.notifyDataSetChanged();
    }

    public void refreshHighlight()
    {
        if (adapter == null)
            return;

        // Position -1 never has a view, so this reaches setFocus(-1, null) before the style is
        // applied again.
        setHighlightedItem(-1);

        adapter.setStyle(styleParameters);
        adapter.notifyDataSetChanged();
    }

    public StyleParameters getStyleParameters()
    {
        return styleParameters;
    }

    @Override
    public void setAdapter(ListAdapter a)
    {
        // Only a StyledArrayAdapter is kept in the field and given the current style; any adapter
        // is still passed on to ListView.
        if (a != null)
            if (a instanceof StyledArrayAdapter)
            {
                adapter = (StyledArrayAdapter<String>) a;
                adapter.setStyle(styleParameters);
            }

        super.setAdapter(a);
    }

    public void setHighlightedItem(int position)
    {
        View view = getVisibleChildView(position, this);

        TextView itemInternalText;
        // A row may be the TextView itself or a layout holding one with id list_item_text1; rows
        // off screen pass null instead.
        if (view instanceof TextView)
            itemInternalText = (TextView) view;
        else
        {
            if (view == null)
            {
                // No view to style: the adapter still drops the old highlight and keeps the position.
                adapter.setFocus(position, null);
                return;
            }

            itemInternalText = (TextView) view.findViewById(R.id.list_item_text1);
        }

        adapter.setFocus(position, itemInternalText);
    }

    public void setStyleParameters(StyleParameters p)
    {
        styleParameters = p;
        refreshHighlight();
    }


    /**
     * Public and static so callers can register it for clicks; it highlights only when the list is
     * a StyledListView and the clicked row is a TextView.
     */
    public static class ItemClickListener implements OnItemClickListener, OnItemLongClickListener
    {

        protected static void highlightClickedItem(AdapterView<?> adapterView, View view, int position, long id)
        {
            if (adapterView instanceof StyledListView)
                if (view instanceof TextView)
                {
                    StyledListView lv = (StyledListView) adapterView;
                    lv.setHighlightedItem(position);
                }
        }
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
        {
            highlightClickedItem(adapterView, view, position, id);
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id)
        {
            highlightClickedItem(adapterView, view, position, id);
            // Returning false leaves the long click unconsumed, so the list can still go on to
            // show a context menu.
            return false;
        }

    }

    protected class ItemSelectedListener implements OnItemSelectedListener
    {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
        {
            StyledListView.this.setHighlightedItem(position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView)
        {
            // Losing the selection clears the highlight through the same -1 path that
            // refreshHighlight uses.
            StyledListView.this.setHighlightedItem(-1);
        }

    }

}
