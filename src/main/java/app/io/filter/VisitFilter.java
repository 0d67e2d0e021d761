/*
 * Merges java.io FileFilter and FilenameFilter with commons-io PathFilter, so one object can
 * filter files, names and paths.
 */
package app.io.filter;

import org.apache.commons.io.file.PathFilter;

import java.io.FileFilter;
import java.io.FilenameFilter;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;

public interface VisitFilter extends FileFilter, FilenameFilter, PathFilter {
    @Override
    FileVisitResult accept(Path path, BasicFileAttributes attributes);
}
