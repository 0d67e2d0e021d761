/*
 * Base for filters that work as File, name and Path filters and also as a FileVisitor for walking
 * trees. Each FileVisitor callback casts its Object argument to Path and hands off to
 * onDirectoryStart, onFileVisit, onDirectoryEnd or onFileVisitFailed. The first two ask
 * accept(Path, attributes), while the last two always continue. resultFor turns a boolean into one
 * of the results given at construction.
 */
package app.io.filter;

import java.util.Objects;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.FileVisitor;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;

public abstract class AbstractFileVisitFilter implements VisitFilter, FileVisitor {

    private final FileVisitResult continueResult;

    private final FileVisitResult terminateResult;
    /**
     * The pair decides what a walk does on a match or a miss; the no-argument form uses CONTINUE
     * and TERMINATE, so any rejected entry stops the walk.
     */
    protected AbstractFileVisitFilter(final FileVisitResult continueResult, final FileVisitResult terminateResult) {
        this.continueResult = continueResult;
        this.terminateResult = terminateResult;
    }

    public AbstractFileVisitFilter() {
        this(FileVisitResult.CONTINUE, FileVisitResult.TERMINATE);
    }

    @Override
    public abstract boolean accept(File file);

    @Override
    public boolean accept(final File dir, final String name) {
        // A null name throws NullPointerException with the message "name"; a null dir makes new
        // File treat name as a path on its own.
        Objects.requireNonNull(name, "name");
        return this.accept(new File(dir, name));
    }

    public FileVisitResult onDirectoryEnd(final Path directory, final IOException ioException) {
        return FileVisitResult.CONTINUE;
    }

    public FileVisitResult onDirectoryStart(final Path directory, final BasicFileAttributes attributes) {
        return this.accept(directory, attributes);
    }

    FileVisitResult resultFor(final boolean accept) {
        return accept ? this.continueResult : this.terminateResult;
    }

    public FileVisitResult onFileVisit(final Path file, final BasicFileAttributes attributes) {
        return this.accept(file, attributes);
    }

    /**
     * An entry that cannot be visited is passed over and the walk goes on.
     */
    public FileVisitResult onFileVisitFailed(final Path file, final IOException ioException) {
        return FileVisitResult.CONTINUE;
    }

    @Override
    public FileVisitResult postVisitDirectory(final Object dir, final IOException ioException) {
        return this.onDirectoryEnd((Path) dir, ioException);
    }

    @Override
    public FileVisitResult preVisitDirectory(final Object dir, final BasicFileAttributes attrs) {
        return this.onDirectoryStart((Path) dir, attrs);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }

    @Override
    public FileVisitResult visitFile(final Object file, final BasicFileAttributes attrs) {
        return this.onFileVisit((Path) file, attrs);
    }

    @Override
    public FileVisitResult visitFileFailed(final Object file, final IOException ioException) {
        return this.onFileVisitFailed((Path) file, ioException);
    }
}
