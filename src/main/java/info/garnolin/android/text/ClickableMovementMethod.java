/*
 * Extends arrow-key text navigation so that URL links in a TextView can be followed by touch or by
 * the center or enter key. Each link goes to the abstract onLinkClick with its URL and visible
 * text. Touch handling maps the event position to a text offset through the layout and looks for
 * clickable spans there. Key handling looks at spans over the current selection, clamped to the
 * visible lines. When the shared TouchState is enabled, it turns off the step that moves the
 * cursor to the touch point on press.
 */
package info.garnolin.android.text;

import android.text.Layout;
import android.text.NoCopySpan;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.ArrowKeyMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

public abstract class ClickableMovementMethod extends ArrowKeyMovementMethod {

  /**
   * Returned by getTouchState so callers can toggle it, and read on every touch event.
   */
  private final TouchState touchState = new TouchState();

  private static Object selectionMarker = new NoCopySpan.Concrete();

  private void followLink(ClickableSpan[] links, Spannable spannable) {
    // The cast is unchecked, and both callers test that links[0] is a URLSpan before calling.
    final String url = ((URLSpan) links[0]).getURL();
    // The text is what the span covers, e.g. a span over "here" in "click here" gives "here".
    final String text =
        spannable
            .subSequence(spannable.getSpanStart(links[0]), spannable.getSpanEnd(links[0]))
            .toString();
    onLinkClick(url, text);
  }

  private boolean dispatchClickAtSelection(int action, TextView widget, Spannable buffer) {

    final Layout layout = widget.getLayout();

    final int padding =
        widget.getTotalPaddingTop() + widget.getTotalPaddingBottom();

    // top and bottom bound the scrolled window in layout coordinates, so the first and last lines
    // found are the visible ones.
    final int top = widget.getScrollY();
    final int bottom = top + widget.getHeight() - padding;

    final int firstLine = layout.getLineForVertical(top);
    final int lastLine = layout.getLineForVertical(bottom);

    final int firstLineStart = layout.getLineStart(firstLine);
    final int lastLineEnd = layout.getLineEnd(lastLine);

    final int start = Selection.getSelectionStart(buffer);
    final int end = Selection.getSelectionEnd(buffer);

    // The selection may run backwards, so its ends are put in order.
    int selStart = Math.min(start, end);
    int selEnd = Math.max(start, end);

    if (selStart < 0 && buffer.getSpanStart(selectionMarker) >= 0) {
      selStart = selEnd = buffer.length();
    }

    // A selection past the last visible character or before the first visible line is moved
    // outside the visible text.
    if (selStart > lastLineEnd) {
      selStart = selEnd = Integer.MAX_VALUE;
    }

    if (selEnd < firstLineStart) {
      selStart = selEnd = -1;
    }

    // Acts only when exactly one clickable span, a URLSpan, covers the selection. Returns false
    // even after following a link.
    if (action == KeyEvent.ACTION_UP) {
      ClickableSpan[] links = buffer.getSpans(selStart, selEnd, ClickableSpan.class);
      if (links.length != 1 || !(links[0] instanceof URLSpan)) {
        return false;
      }
      followLink(links, buffer);
    }
    return false;
  }

  public abstract void onLinkClick(String link, String text);

  @Override
  public boolean onKeyDown(TextView widget, Spannable buffer, int keyCode, KeyEvent event) {
    // Arrow-key handling runs first, and only keys it leaves unhandled reach the link check.
    if (super.onKeyDown(widget, buffer, keyCode, event)) {
      return true;
    }
    if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
      // A repeat count of 0 means only the first press of a held key acts, not auto-repeats.
      if (event.getRepeatCount() == 0) {
        return dispatchClickAtSelection(KeyEvent.ACTION_UP, widget, buffer);
      }
    }
    return false;
  }

  @Override
  public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
    final int action = event.getAction();

    // When the touch state is off and the focused widget was not just focused by this touch, a
    // press moves the cursor to the touch point. The position is moved past the padding and
    // clamped into the text area before the scroll is added. Example: with left padding 10, a
    // touch at x=5 gives -5, clamped to 0.
    if (!this.touchState.isEnabled() && widget.isFocused() && !widget.didTouchFocusSelect()) {
      if (action == MotionEvent.ACTION_DOWN) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();

        if (x < 0) {
          x = 0;
        } else if (x >= widget.getWidth() - widget.getTotalPaddingRight()) {
          x = widget.getWidth() - widget.getTotalPaddingRight() - 1;
        }

        if (y < 0) {
          y = 0;
        } else if (y >= widget.getHeight() - widget.getTotalPaddingBottom()) {
          y = widget.getHeight() - widget.getTotalPaddingBottom() - 1;
        }

        x += widget.getScrollX();
        y += widget.getScrollY();

        final Layout layout = widget.getLayout();
        final int line = layout.getLineForVertical(y);
        final int off = layout.getOffsetForHorizontal(line, x);
        Selection.setSelection(buffer, off);
      }
    }

    // Unlike the step above, this offset is not clamped. A press on a link selects the whole link,
    // and a release on a URLSpan follows it. Any event over a clickable span is consumed, even a
    // release on a span that is not a URLSpan.
    if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
      int x = (int) event.getX();
      int y = (int) event.getY();

      x -= widget.getTotalPaddingLeft();
      y -= widget.getTotalPaddingTop();

      x += widget.getScrollX();
      y += widget.getScrollY();

      final Layout layout = widget.getLayout();
      final int line = layout.getLineForVertical(y);
      final int off = layout.getOffsetForHorizontal(line, x);

      final ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);

      if (links.length != 0) {
        if (action == MotionEvent.ACTION_UP && links[0] instanceof URLSpan) {
          followLink(links, buffer);
        } else if (action == MotionEvent.ACTION_DOWN) {
          Selection.setSelection(buffer, buffer.getSpanStart(links[0]),
              buffer.getSpanEnd(links[0]));
        }
        return true;
      }
    }
    // Events not over a link, including moves, go to the arrow-key handling.
    return super.onTouchEvent(widget, buffer, event);
  }

  public TouchState getTouchState() {
    return this.touchState;
  }

}
