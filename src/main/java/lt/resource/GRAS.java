package lt.resource;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the game's resource streams.
 */
public final class GRAS {

    /**
     * Reads from in until buf is full or the stream ends, and returns the count read. At the end
     * of the stream it returns -1 and leaves buf as it was, so a caller that reads in a loop may
     * call it again once the data is in.
     */
    public static int read(InputStream in, byte[] buf) throws IOException {
        int count = 0;
        while (count < buf.length) {
            int n = in.read(buf, count, buf.length - count);
            if (n < 0) {
                return count == 0 ? -1 : count;
            }
            count += n;
        }
        return count;
    }
}
