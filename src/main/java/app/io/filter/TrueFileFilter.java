package app.io.filter;

import java.io.File;
import java.io.Serializable;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;

/**
 * Accepts every file and name, and a path visit always returns CONTINUE, so it never cuts a walk short.
 */
public class TrueFileFilter implements VisitFilter, Serializable {
    private static final String TRUE_STRING = Boolean.TRUE.toString();

    /**
     * TRUE and INSTANCE are the same object, and toString returns "true".
     */
    public static final VisitFilter TRUE = new TrueFileFilter();

    public static final VisitFilter INSTANCE = TRUE;

    protected TrueFileFilter() {
    }

    @Override
    public FileVisitResult accept(final Path file, final BasicFileAttributes attributes) {
        return FileVisitResult.CONTINUE;
    }

    @Override
    public boolean accept(final File file) {
        return true;
    }

    @Override
    public boolean accept(final File dir, final String name) {
        return true;
    }

    @Override
    public String toString() {
        return TRUE_STRING;
    }
}
