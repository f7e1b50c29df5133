/*
 * Reads all the text of a Reader into a list of lines.
 */
package info.garnolin.dictionary.commons.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

public class LineReader {
    /**
     * Every line of the reader, without its line end.
     */
    public static List<String> readLines(Reader reader) throws IOException {
        // Wraps the reader only for readLine; the reader is not closed here, so the caller still
        // owns it. Empty input gives an empty list.
        final BufferedReader lines = new BufferedReader(reader);
        final List<String> result = new ArrayList<String>();
        String line;
        while ((line = lines.readLine()) != null) {
            result.add(line);
        }
        return result;
    }
}
