/*
 * Builds the stylesheet used with HTML made from DSL markup.
 */
package info.garnolin.dictionary.common.base.html;

public class ArticleUtils {
    /**
     * The styles of the HTML that DSL markup becomes: indented margins, examples, comments,
     * abbreviations.
     */
    public static String getDslCss() {
        final StringBuilder css = new StringBuilder();
        // Writes .m1 to .m9, each indented by its own number of em. For example, .m3 gets a 3em
        // margin, matching the m3 div DefaultFormatter makes from [m3].
        for (int i = 1; i <= 9; i++) {
            css.append(".m").append(i).append("{margin-left:").append(i).append("em;}");
        }
        // ex, com and p match the class names DefaultFormatter gives its spans and links, and
        // links lose their underline.
        return css.append(".ex{color:gray;}.com{color:olive;}.p{color:green;font-style:italic;}")
                .append("a{text-decoration:none;}").toString();
    }
}
