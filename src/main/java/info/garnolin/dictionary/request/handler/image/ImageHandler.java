/*
 * Resolves internal image and video requests. It reads media bytes from the named dictionary,
 * writes them into a fixed directory and returns the resulting File.
 */
package info.garnolin.dictionary.request.handler.image;

import info.garnolin.dictionary.commons.io.MediaFileWriter;
import info.garnolin.dictionary.commons.model.MediaData;
import info.garnolin.dictionary.commons.model.MediaKey;
import info.garnolin.dictionary.service.DictionaryService;
import info.garnolin.dictionary.request.ResourceHandler;
import info.garnolin.dictionary.request.url.ActionType;
import info.garnolin.dictionary.request.url.RequestException;
import info.garnolin.dictionary.request.url.UrlRequest;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImageHandler implements ResourceHandler {
    private final Logger logger = LoggerFactory.getLogger(getClass());

    private final File directory;

    public ImageHandler(File directory) {
        this.directory = directory;
    }

    public File loadImage(DictionaryService dictionary, UrlRequest url) throws RequestException {
        final String dictionaryName = url.getFirstSegment();
        final String imageName = url.getResource();

        // The dictionary name is the first path segment and the media name is the last. The media
        // name also goes to saveToDirectory together with the prefix image_, which is used even
        // for video.
        try {
            final MediaData imageData = dictionary.getMedia(new MediaKey(dictionaryName, imageName));
            final MediaFileWriter writer = new MediaFileWriter(imageData.getData());
            return writer.saveToDirectory(directory, imageName, "image_");
        } catch (Exception e) {
            logger.debug("Error", e);
        }

        throw new RequestException("Internal image/video " + imageName + " couldn't be opened", ActionType.IMAGE_INTERNAL);
    }

    @Override
    public Object resolve(DictionaryService dictionary, UrlRequest request) throws RequestException {
        return loadImage(dictionary, request);
    }
}
