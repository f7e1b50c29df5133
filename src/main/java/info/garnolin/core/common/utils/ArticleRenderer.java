/*
 * Holds an article's HTML together with its plain text, which is extracted once at creation. It
 * hands out either form, cut to the limit.
 */
package info.garnolin.core.common.utils;

import android.text.Html;
import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * An article's HTML and its plain text, cut to a maximum number of characters when one is given
 * (a negative maximum means none).
 */
public class ArticleRenderer {
    private final String html;
    private final String text;
    private final int maxTextSize;

    @SuppressWarnings("deprecation")
    private ArticleRenderer(String html, int maxTextSize) {
        this.html = html;
        // The plain text is made once here with Html.fromHtml and trimmed, so the limit counts
        // characters after the tags are removed.
        this.text = Html.fromHtml(html).toString().trim();
        this.maxTextSize = maxTextSize;
    }

    public static ArticleRenderer create(String html, int maxTextSize) {
        return new ArticleRenderer(html, maxTextSize);
    }

    private boolean isCut() {
        // A limit of zero cuts any non-empty text to nothing, and a negative limit never cuts.
        return maxTextSize >= 0 && text.length() > maxTextSize;
    }

    /**
     * A cut article is given as its cut plain text.
     */
    public String getHtml() {
        // The cut text is HTML-encoded, so characters such as < and & show as text rather than as
        // markup.
        return isCut() ? TextUtils.htmlEncode(getPlainText()) : html;
    }

    public String getPlainText() {
        return isCut() ? text.substring(0, maxTextSize) : text;
    }

    public boolean containsTag(String tag) {
        // The tag name must be followed by whitespace, a slash or >. So "img" finds "<IMG src="
        // and "<img/>" but not "<imgx>".
        return Pattern.compile("<" + tag + "[\\s/>]", Pattern.CASE_INSENSITIVE).matcher(html).find();
    }
}
