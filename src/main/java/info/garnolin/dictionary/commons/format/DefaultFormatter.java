/*
 * Turns article text into HTML according to the base's format. HTML passes through unchanged and
 * plain text is escaped. DSL text is escaped, then its bracket tags are rewritten into links,
 * images, spans and divs. Newlines become line breaks last, and every link points into the same
 * base under its encoded name.
 */
package info.garnolin.dictionary.commons.format;

import android.net.Uri;
import android.text.TextUtils;

import info.garnolin.dictionary.common.model.format.BaseFormat;
import info.garnolin.dictionary.core.model.BasePropertiesInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the text of an article into the HTML body the article screen shows. Links are absolute
 * content://info.garnolin.dictionary/ URLs of the same base, so the request handlers route them.
 */
public class DefaultFormatter {
    /**
     * The match is non-greedy, so two [ref] tags on one line become two separate links.
     */
    private static final Pattern REF = Pattern.compile("\\[ref\\](.*?)\\[/ref\\]");
    private static final Pattern ABBREVIATION = Pattern.compile("\\[p\\](.*?)\\[/p\\]");
    private static final Pattern SOUND = Pattern.compile("\\[s\\](.*?)\\[/s\\]");
    private static final Pattern COLOR = Pattern.compile("\\[c(?: ([^\\]]*))?\\]");
    /**
     * Names ending in a picture extension, in any case, are shown as images rather than as sound
     * links.
     */
    private static final Pattern PICTURE = Pattern.compile("(?i).*\\.(jpe?g|png|gif|bmp|webp|svg)");

    public String format(String text, BasePropertiesInfo base) {
        if (base.getFormat() == BaseFormat.HTML) {
            return text;
        }
        // Escaping first makes < and & in the text show as text. Square brackets are not escaped,
        // so the DSL tags survive it.
        String html = TextUtils.htmlEncode(text);
        if (base.getFormat() == BaseFormat.DSL) {
            html = formatDsl(html, "content://info.garnolin.dictionary/" + Uri.encode(base.getName()) + "/");
        }
        // Done last, after each [/m] has already taken the newline that follows it.
        return html.replace("\n", "<br/>");
    }

    /**
     * The address of a word, file or abbreviation from its HTML-escaped text.
     */
    private static String address(String escaped) {
        // Reverses the escaping before URI encoding, so the address holds the original text: "a
        // &amp; b" becomes "a & b" and then "a%20%26%20b".
        return Uri.encode(escaped.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&#39;", "'").replace("&amp;", "&"));
    }

    private static String formatDsl(String text, String baseUrl) {
        Matcher m = REF.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            // quoteReplacement keeps any $ and \ in the article text literal instead of reading
            // them as group references. The link's visible text stays in its escaped form.
            m.appendReplacement(sb, Matcher.quoteReplacement(
                    "<a href=\"" + baseUrl + address(m.group(1)) + "\">" + m.group(1) + "</a>"));
        }
        text = m.appendTail(sb).toString();

        m = ABBREVIATION.matcher(text);
        sb = new StringBuffer();
        while (m.find()) {
            // Abbreviations become links of class p to the base's internal/abbr path.
            m.appendReplacement(sb, Matcher.quoteReplacement("<a class=\"p\" href=\"" + baseUrl + "internal/abbr/"
                    + address(m.group(1)) + "\">" + m.group(1) + "</a>"));
        }
        text = m.appendTail(sb).toString();

        m = SOUND.matcher(text);
        sb = new StringBuffer();
        while (m.find()) {
            final String file = address(m.group(1));
            // "cat.JPG" matches PICTURE and becomes an inline image wrapped in a link, while
            // "cat.wav" becomes a sound link of class s.
            final String link = PICTURE.matcher(m.group(1)).matches()
                    ? "<a href=\"" + baseUrl + "internal/image-app/" + file + "\"><img src=\"" + baseUrl + "internal/image/" + file + "\"/></a>"
                    : "<a class=\"s\" href=\"" + baseUrl + "internal/audio/" + file + "\">&#9835;</a>";
            m.appendReplacement(sb, Matcher.quoteReplacement(link));
        }
        text = m.appendTail(sb).toString();

        m = COLOR.matcher(text);
        sb = new StringBuffer();
        while (m.find()) {
            // A bare [c] gives green, and [c red] gives color:red. The closing [/c] is handled in
            // the final replacements.
            final String color = TextUtils.isEmpty(m.group(1)) ? "green" : m.group(1);
            m.appendReplacement(sb, Matcher.quoteReplacement("<span style=\"color:" + color + "\">"));
        }
        text = m.appendTail(sb).toString();

        // Only a single digit after m is taken. The newline after [/m] is removed with the tag, so
        // it does not add a line break after the div.
        return text.replaceAll("\\[m(\\d)\\]", "<div class=\"m$1\">")
                .replaceAll("\\[/m\\]\n?", "</div>")
                .replaceAll("\\[(b|i|u)\\]", "<$1>")
                .replaceAll("\\[/(b|i|u)\\]", "</$1>")
                .replaceAll("\\[(trn|ex|com)\\]", "<span class=\"$1\">")
                .replaceAll("\\[/(trn|ex|com|c)\\]", "</span>");
    }
}
