/*
 * Wraps common file operations. Most public copy, move, write and delete methods first call Apache
 * commons-io. If that library's class or method is missing at runtime, or the call fails with an
 * IOException, they repeat the job with a hand-written version in this class. A failing operation
 * is therefore tried twice, and the exception a caller sees comes from the fallback.
 * copyDirectoryCompat goes back through the public copyDirectory for each subfolder, so every
 * level tries commons-io again.
 */
package com.melrodor.android360.utils;


import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

	private static final int BUFFER_SIZE = 4096;
	private static final String TAG = "FileUtils";
	
	// file utils
	public static boolean deleteContentsAndDir(File dir) {

		try {
			if (deleteContents(dir)) {
				return (dir.delete());
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Works depth first: a subdirectory is emptied before its own delete. A failure anywhere
	 * clears success but does not stop the loop, so as much as possible is still removed. A null
	 * listFiles result (an I/O error) counts as success with nothing deleted.
	 */
	public static boolean deleteContents(File dir) {
		if (dir==null || !dir.isDirectory())
			return false;
		
		File[] files = dir.listFiles();
		boolean success = true;
		if (files != null) {
			for (File item : files) {
				if (item.isDirectory()) {
					success &= deleteContents(item);
				}
				if (!item.delete()) {
					Logger.d(TAG, "Failed to delete " +  item);
					success = false;
				};
			}
		}
		return success;
	}

	public static void copyDirectory(final File srcPath, final File dstPath) throws IOException {
	    try {
	        org.apache.commons.io.FileUtils.copyDirectory(srcPath, dstPath);
	    } catch (NoClassDefFoundError | NoSuchMethodError | IOException | IllegalArgumentException excp) {
	        // The served commons-io reports a destination that is not a directory as an
	        // IllegalArgumentException; the plain version reports it as the IOException callers expect.
	        copyDirectoryCompat(srcPath, dstPath);
	    }
	}

	/**
	 * Checks before copying: a missing source, a source that is not a directory, or an existing
	 * destination that is not a directory each throw. A missing destination is created along with
	 * its parents. A listing of null ends the copy quietly, leaving the destination empty.
	 */
	private static void copyDirectoryCompat(final File srcPath, final File dstPath) throws IOException {
	    if (!srcPath.exists()) {
	        throw new IOException("Source directory does not exist: " + srcPath);
	    }
	    if (!srcPath.isDirectory()) {
	        throw new IOException("Source is not a directory: " + srcPath);
	    }
	    if (dstPath.exists() && !dstPath.isDirectory()) {
	        throw new IOException("Destination is not a directory: " + dstPath);
	    }
	    if ((!dstPath.exists()) && (!dstPath.mkdirs())) {
	        throw new IOException("Unable to create destination directory: " + dstPath);
	    }
	    File[] srcFiles = srcPath.listFiles();
	    if (srcFiles == null) {
	        return;
	    }
	    for (File srcFile : srcFiles) {
	        File dstFile = new File(dstPath, srcFile.getName());
	        if (srcFile.isDirectory()) {
	            copyDirectory(srcFile, dstFile);
	        } else {
	            copyFile(srcFile, dstFile);
	        }
	    }
	    // Runs after all children are copied, so their writes cannot change the directory's
	    // timestamp after it is set; the returned flag is ignored.
	    dstPath.setLastModified(srcPath.lastModified());
	}

	public static void copyFile(final File src, final File dst) throws IOException {
	    try {
	        org.apache.commons.io.FileUtils.copyFile(src, dst);
	    } catch (NoClassDefFoundError | NoSuchMethodError | IOException excp) {
	        copyFileCompat(src, dst);
	    }
	}

	/**
	 * Streams through a 4096-byte buffer, so memory use does not grow with file size. read returns
	 * -1 at end of file, which ends the loop. dst is overwritten, not appended to, and errors on
	 * close are swallowed.
	 */
	private static void copyFileCompat(final File src, final File dst) throws IOException {
	    if (!src.exists()) {
	        throw new IOException("Source file doesn't exist: " + src);
	    }
	    FileInputStream in = null;
	    FileOutputStream out = null;
	    try {
	        in = new FileInputStream(src);
	        out = new FileOutputStream(dst);
	        byte[] buf = new byte[BUFFER_SIZE];
	        int len;
	        while ((len = in.read(buf)) > 0) {
	            out.write(buf, 0, len);
	        }
	    } finally {
	        if (in != null) try { in.close(); } catch (IOException e) { }
	        if (out != null) try { out.close(); } catch (IOException e) { }
	    }
	}

	public static void moveFile(final File src, final File dst) throws IOException {
	    try {
	        org.apache.commons.io.FileUtils.moveFile(src, dst);
	    } catch (NoClassDefFoundError | NoSuchMethodError | IOException excp) {
	        moveFileCompat(src, dst);
	    }
	}

	/**
	 * Tries a rename first. If that fails, it copies, checks that dst exists with the same length
	 * as src, and only then deletes src. A failed source delete is only logged, so the method can
	 * return with both files present.
	 */
	private static void moveFileCompat(final File src, final File dst) throws IOException {
	    if (!src.exists()) {
	        throw new IOException("Source file doesn't exist: " + src);
	    }
	    boolean rename = src.renameTo(dst);
	    if (!rename) {
	        copyFile(src, dst);
	        if (!dst.exists() || (dst.length() != src.length())) {
	            throw new IOException("Failed to copy file during move operation");
	        }
	        if (!src.delete()) {
	            Logger.d(TAG, "Failed to delete source file after move: " + src);
	        }
	    }
	}

	public static void writeByteArrayToFile(File file, byte[] data) throws IOException {
	    writeByteArrayToFile(file, data, false);
	}

	/**
	 * Creates missing parent directories first without checking whether mkdirs succeeded; a
	 * failure there shows up as the FileOutputStream constructor's exception. append true writes
	 * after the existing bytes, and false truncates the file.
	 */
	private static void writeByteArrayToFileCompat(final File file, final byte[] data, final boolean append) throws IOException {
	    if (file.getParentFile() != null && !file.getParentFile().exists()){
	        file.getParentFile().mkdirs();
	    }

	    FileOutputStream out=null;
	    try {
	        out = new FileOutputStream(file, append);
	        out.write(data);
	    } finally {
	        if(out!=null){
	            try {
	                out.close();
	            } catch (IOException e) { }
	        }
	    }
	}

	public static void writeByteArrayToFile(File file, byte[] data, boolean append) throws IOException {
	    try {
	        org.apache.commons.io.FileUtils.writeByteArrayToFile(file, data, append);
	    } catch (NoClassDefFoundError | NoSuchMethodError | IOException excp) {
	        writeByteArrayToFileCompat(file, data, append);
	    }
	}

	/**
	 * Catches every Exception as well as the linkage errors, so nothing is thrown. The commons-io
	 * path reports true; otherwise the fallback's boolean is the result.
	 */
	public static boolean deleteDirectory(File dir) {
	    try {
	        org.apache.commons.io.FileUtils.deleteDirectory(dir);
	        return true;
	    } catch (Exception | NoClassDefFoundError | NoSuchMethodError cnfe) {
	        return deleteContentsAndDir(dir);
	    }
	}

	public static void forceDelete(File file) throws IOException {
	    try {
	        org.apache.commons.io.FileUtils.forceDelete(file);
	    } catch (NoClassDefFoundError | NoSuchMethodError | IOException excp) {
	        forceDeleteCompat(file);
	    }
	}

	/**
	 * A missing file returns without error. A directory goes through deleteDirectory, and its
	 * false result is ignored. A plain file that existed but could not be deleted throws.
	 */
	private static void forceDeleteCompat(File file) throws IOException {
	    if (file.exists()) {
	        if (file.isDirectory()) {
	            deleteDirectory(file);
	        } else {
	            boolean filePresent = file.exists();
	            if (!file.delete()) {
	                if (filePresent){
	                    throw new IOException("Unable to delete file: " + file);
	                }
	            }
	        }
	    }
	}
}
