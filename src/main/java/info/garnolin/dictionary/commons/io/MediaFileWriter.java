package info.garnolin.dictionary.commons.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes media bytes to a file.
 */
public class MediaFileWriter {
    private final byte[] data;

    public MediaFileWriter(byte[] data) {
        this.data = data;
    }

    /**
     * Writes to prefix + name in the directory, replacing a file of that name, and returns it.
     */
    public File saveToDirectory(File directory, String name, String prefix) throws IOException {
        // The folder is made if it is missing. Only the last part of the name is kept, so
        // "a/b.wav" with the prefix "audio_" is written as "audio_b.wav".
        directory.mkdirs();
        final File file = new File(directory, prefix + new File(name).getName());
        // Opening the stream truncates an existing file, and the finally block closes the stream
        // even if the write fails.
        final FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
        return file;
    }
}
