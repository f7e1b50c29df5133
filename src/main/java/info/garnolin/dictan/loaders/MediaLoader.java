/*
 * Handles a sound request by writing the sound's bytes into the given folder and playing the file
 * with one shared MediaPlayer. Each new sound releases the previous player before a new one
 * starts, so only one sound plays at a time.
 */
package info.garnolin.dictan.loaders;

import android.media.MediaPlayer;

import info.garnolin.dictionary.commons.io.MediaFileWriter;
import info.garnolin.dictionary.commons.model.MediaData;
import info.garnolin.dictionary.commons.model.MediaKey;
import info.garnolin.dictionary.request.ResourceHandler;
import info.garnolin.dictionary.request.url.ActionType;
import info.garnolin.dictionary.request.url.RequestException;
import info.garnolin.dictionary.request.url.UrlRequest;
import info.garnolin.dictionary.service.DictionaryService;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Writes a sound of the base to the cache folder and plays it; a new sound stops the one playing.
 */
public class MediaLoader implements ResourceHandler {
    private final Logger logger = LoggerFactory.getLogger(getClass());

    private final File directory;
    /**
     * The one player in use, replaced on each play and guarded by this object's lock.
     */
    private MediaPlayer player;

    public MediaLoader(File directory) {
        this.directory = directory;
    }

    @Override
    public Object resolve(DictionaryService dictionary, UrlRequest request) throws RequestException {
        final String soundName = request.getResource();
        try {
            final MediaData sound = dictionary.getMedia(new MediaKey(request.getFirstSegment(), soundName));
            // The file name gets the "audio_" prefix, and an existing file of that name is
            // replaced. The file is returned once playback has started.
            final File file = new MediaFileWriter(sound.getData()).saveToDirectory(directory, soundName, "audio_");
            play(file);
            return file;
        } catch (Exception e) {
            // Any failure, such as missing media, a write error or a file the player rejects, ends
            // in the same RequestException.
            logger.debug("Error", e);
        }
        throw new RequestException("Sound " + soundName + " couldn't be played", ActionType.MEDIA_INTERNAL);
    }

    /**
     * Synchronized so that two requests cannot both replace the player at once and leave one of
     * them unreleased.
     */
    private synchronized void play(File file) throws Exception {
        if (player != null) {
            player.release();
        }
        player = new MediaPlayer();
        player.setDataSource(file.getAbsolutePath());
        // prepare is synchronous and blocks until the file is ready to play.
        player.prepare();
        player.start();
    }
}
