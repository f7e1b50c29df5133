/*
 * Handles an image request by checking that the base holds the image, then starting a viewer with
 * a content URI that points at it.
 */
package info.garnolin.dictan.loaders;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import info.garnolin.dictionary.commons.model.MediaKey;
import info.garnolin.dictionary.request.ResourceHandler;
import info.garnolin.dictionary.request.url.ActionType;
import info.garnolin.dictionary.request.url.RequestException;
import info.garnolin.dictionary.request.url.UrlRequest;
import info.garnolin.dictionary.service.DictionaryService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Opens a picture of the base in a viewer app, which reads it through the content provider.
 */
public class ImageLoader implements ResourceHandler {
    private final Logger logger = LoggerFactory.getLogger(getClass());

    private final Context context;

    public ImageLoader(Context context) {
        this.context = context;
    }

    @Override
    public Object resolve(DictionaryService dictionary, UrlRequest request) throws RequestException {
        // The request's first segment names the base, and its resource names the image.
        final String base = request.getFirstSegment();
        final String imageName = request.getResource();
        try {
            // A null media result skips the viewer and ends in the RequestException below.
            if (dictionary.getMedia(new MediaKey(base, imageName)) != null) {
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                // Both names are URI-encoded, so spaces or slashes in them stay inside one path
                // segment.
                intent.setDataAndType(Uri.parse("content://info.garnolin.dictionary/" + Uri.encode(base)
                        + "/internal/image/" + Uri.encode(imageName)), "image/*");
                // NEW_TASK lets the activity start from a context that is not an activity, and the
                // read grant lets the viewer open the content URI.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(intent);
                return intent;
            }
        } catch (Exception e) {
            // Any failure, including the lack of an app that can show images, is logged at debug
            // level and ends in the same RequestException.
            logger.debug("Error", e);
        }
        throw new RequestException("Image " + imageName + " couldn't be opened", ActionType.IMAGE_EXTERNAL);
    }
}
