/*
 * Stand-in for the sequence encoder's file sinks (a JCodec-style video library the app bundled
 * under renamed packages, not in the tree): a sink is the output file of a video.
 */
package sink;

import java.io.File;
import java.io.IOException;

public final class FileSinks {

    private FileSinks() {
    }

    /** The file, created empty (and its folder with it). */
    public static File sink(File file) throws IOException {
        File folder = file.getAbsoluteFile().getParentFile();
        if (folder != null && !folder.isDirectory() && !folder.mkdirs())
            throw new IOException("cannot make " + folder);
        if (!file.exists() && !file.createNewFile())
            throw new IOException("cannot make " + file);
        return file;
    }
}
