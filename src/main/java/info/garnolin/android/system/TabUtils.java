package info.garnolin.android.system;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import info.garnolin.dictan.R;

public class TabUtils {

  /**
   * contentId is the content view shown when the tab is selected. The label goes into tab_text of the
   * inflated tab_widget layout.
   */
  public static void addTextTab(Context context, TabHost tabHost, String tag, String text, int contentId) {
    View tabIndicator = LayoutInflater.from(context).inflate(R.layout.tab_widget, null);
    TextView tv = (TextView) tabIndicator.findViewById(R.id.tab_text);
    tv.setText(text);

    tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(tabIndicator).setContent(contentId));
  }

  /**
   * A null tag selects the first tab.
   */
  public static void selectTab(TabHost tabHost, String tag) {
    if (tag != null) {
      tabHost.setCurrentTabByTag(tag);
    } else {
      tabHost.setCurrentTab(0);
    }
  }

}
