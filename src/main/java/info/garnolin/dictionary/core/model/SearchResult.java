/*
 * Carries one found article from a DictionaryService to the screen. The key and the body are fixed
 * at construction, while the base's properties are attached later through a setter. toHtml wraps
 * the body into a whole page using the caller's font and style sheets, and isStrong tells whether
 * there is a body to wrap.
 */
package info.garnolin.dictionary.core.model;

import info.garnolin.dictionary.common.model.FontSpec;

/**
 * An article found in a base: its key and its HTML body. A result without a body only refers to
 * the article.
 */
public class SearchResult {
    private final ArticleKey articleKey;
    private final String article;
    /**
     * Not final, and null until setBasePropertiesInfo is called; getBaseInfo returns whatever was
     * set last.
     */
    private BasePropertiesInfo basePropertiesInfo;

    public SearchResult(ArticleKey articleKey, String article) {
        this.articleKey = articleKey;
        this.article = article;
    }

    public ArticleKey getArticleKey() {
        return articleKey;
    }

    public String getArticle() {
        return article;
    }

    public BasePropertiesInfo getBaseInfo() {
        return basePropertiesInfo;
    }

    public void setBasePropertiesInfo(BasePropertiesInfo basePropertiesInfo) {
        this.basePropertiesInfo = basePropertiesInfo;
    }

    /**
     * Only a result that holds its article can be shown.
     */
    public boolean isStrong() {
        return article != null;
    }

    /**
     * True when the key's word is itself a web address to load.
     */
    public boolean isUrl() {
        return articleKey.hasWord() && articleKey.getWord().matches("(?i)(https?|file)://.*");
    }

    /**
     * The URL of the base that holds the article.
     */
    public String getUrl() {
        return "content://info.garnolin.dictionary/" + articleKey.getBaseName();
    }

    /**
     * The whole page: the style sheet, the font, the extra CSS when given, and the article body.
     */
    public String toHtml(FontSpec font, String cssUrl, String externCss) {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"/>");
        // A null or empty cssUrl leaves out the link tag, but the style block below is always
        // written.
        if (cssUrl != null && cssUrl.length() > 0) {
            html.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"").append(cssUrl).append("\"/>");
        }
        html.append("<style>");
        // Without a file URI no @font-face is declared, and the body rule below names the family
        // on its own.
        if (font.getFileUri() != null) {
            html.append("@font-face{font-family:'").append(font.getName()).append("';src:url('")
                    .append(font.getFileUri()).append("');}");
        }
        // The name and size are inserted as given: Serif at 14 writes
        // body{font-family:'Serif';font-size:14px;}, and the size -1 that FontSettings gives when
        // no size is stored is written as -1px.
        html.append("body{font-family:'").append(font.getName()).append("';font-size:")
                .append(font.getSize()).append("px;}");
        if (externCss != null) {
            // This text is appended after the body rule, so a rule in externCss that matches body
            // can override the font set above.
            html.append(externCss);
        }
        // The article is appended as raw HTML, without escaping, so its markup is kept.
        return html.append("</style></head><body>").append(article).append("</body></html>").toString();
    }

    @Override
    public String toString() {
        return "SearchResult: " + articleKey;
    }
}
