/*
 * Parses a request URL once with Android's Uri and exposes its parts through path-based accessors.
 * The first segment names the dictionary, the last is the resource, and for internal URLs the
 * second-to-last is the category. Internal status is computed at construction and drives
 * getCategory and the is-checks.
 */
package info.garnolin.dictionary.request.url;

import android.net.Uri;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UrlRequest {
    private final String scheme;

    private final String authority;

    private final String query;

    private final List<String> pathSegments;

    private final boolean internal;

    public UrlRequest(String url) {
        final Uri urlParts = Uri.parse(url);
        scheme = urlParts.getScheme();
        authority = urlParts.getAuthority();
        query = urlParts.getQuery();
        pathSegments = urlParts.getPathSegments();
        internal = isInternalPath(pathSegments);
    }

    /**
     * Example: segments [en, internal, audio, a1] give true. [en, internal, audio] gives false
     * because at least four segments are needed, and an unknown type in third place also gives
     * false.
     */
    private static boolean isInternalPath(List<String> pathSegments) {
        if (pathSegments.size() > 3) {
            final String action = pathSegments.get(1);
            final String actionType = pathSegments.get(2);

            return "internal".equals(action) &&
                    ("abbr".equals(actionType) || "word-id".equals(actionType)
                            || "image".equals(actionType)
                            || "image-app".equals(actionType)
                            || "audio".equals(actionType)
                            || "video".equals(actionType));
        }

        return false;
    }

    public String getAuthority() {
        return authority;
    }

    public String getScheme() {
        return scheme;
    }

    public boolean isInternal() {
        return internal;
    }

    public List<String> getPathSegments() {
        return pathSegments;
    }

    /**
     * Throws IndexOutOfBoundsException when the path has no segments.
     */
    public String getFirstSegment() {
        return pathSegments.get(0);
    }

    /**
     * With only one segment this returns an empty string rather than that segment.
     */
    public String getResource() {
        return pathSegments.size() > 1 ?
                pathSegments.get(pathSegments.size() - 1) : "";
    }

    /**
     * Returns the empty string for non-internal requests. The null branch is never reached,
     * because internal implies at least four segments.
     */
    public String getCategory() {
        String category = "";

        if (isInternal()) {
            final int index = pathSegments.size() - 2;
            category = index < 0 ? null : pathSegments.get(index);
        }

        return category;
    }

    /**
     * Builds a new map on each call. A key without = maps to null, a later duplicate key
     * overwrites an earlier one, and for a=b=c only b is kept.
     */
    public Map<String, String> getQueryParams() {
        final Map<String, String> params = new HashMap<>();

        if (query != null) {
            final String[] paramSet = query.split("&");

            for (String p : paramSet) {
                final String[] keyValue = p.split("=");
                final String key = keyValue[0];
                String value = null;

                if (keyValue.length > 1) {
                    value = keyValue[1];
                }

                params.put(key, value);
            }
        }

        return params;
    }

    public boolean isHttp() {
        return "http".equalsIgnoreCase(getScheme()) || "https".equalsIgnoreCase(getScheme());
    }

    public boolean isWordIdOrExternal() {
        return !internal || "word-id".equals(getCategory());
    }

    public boolean isAbbreviation() {
        return internal && "abbr".equals(getCategory());
    }

    public boolean isAudio() {
        return internal && "audio".equals(getCategory());
    }
}
