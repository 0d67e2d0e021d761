/*
 * Matches paths that are symbolic links, using Files.isSymbolicLink, for File checks and tree
 * walks alike.
 */
package app.io.filter;

import java.io.File;
import java.io.Serializable;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;

public class SymlinkFilter extends AbstractFileVisitFilter implements Serializable {
    public static final SymlinkFilter INSTANCE = new SymlinkFilter();

    protected SymlinkFilter() {
    }

    @Override
    public FileVisitResult accept(final Path file, final BasicFileAttributes attributes) {
        // A link maps to the continue result and anything else to the terminate result; with
        // INSTANCE's defaults, the first entry that is not a link ends the walk.
        return resultFor(isSymbolicLink(file));
    }

    @Override
    public boolean accept(final File file) {
        return isSymbolicLink(file.toPath());
    }

    boolean isSymbolicLink(final Path path) {
        return Files.isSymbolicLink(path);
    }

    public SymlinkFilter(FileVisitResult continueResult, FileVisitResult terminateResult) {
        super(continueResult, terminateResult);
    }

}
