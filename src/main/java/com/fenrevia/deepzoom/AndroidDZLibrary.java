package com.fenrevia.deepzoom;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Class with static functions that apply across all DeepZoom scenes.
 */
public class AndroidDZLibrary {
	
	static {
		loadDZLibs();
	}
	
	public static String getLibraryVersion() {
		return jniGetLibraryVersion();
	}

	private native static String jniGetLibraryVersion();
	
	private static boolean DID_LOAD_DZLIBS = false;
	
	private native static void jniSetGlobalAndroidDZExceptionInstance(AndroidDZException androidDZException);

	/**
	 * The flag is set under the lock before loading, so only the first caller loads; concurrent
	 * callers may return before loading has finished.
	 */
	static void loadDZLibs() { 
		boolean shouldLoad;
		synchronized(AndroidDZLibrary.class) {
			shouldLoad = !DID_LOAD_DZLIBS;
			DID_LOAD_DZLIBS = true;
		}
		if (shouldLoad) {
			// Load the GNU STL shared library
			System.loadLibrary("gnustl_shared");
			// Load libdeepzoom dynamic library
			System.loadLibrary("deepzoom");
			// gives native code an instance from which to obtain the exception class
			jniSetGlobalAndroidDZExceptionInstance(new AndroidDZException(AndroidDZException.Error.InvalidCylinderFOV, "This is the dz library global AndroidDZException used to obtain its class"));
		}
	}
	
	/**
	 * gets the default tile base directory from a URI that points to a XML descriptor.
	 * 
	 * @param uri a URI pointing at an XML descriptor that is compatible with Microsoft Deep Zoom.
	 * 
	 * @return a URI describing the directory where the tile images are located: the descriptor's base name followed by "_files", in the descriptor's directory.
	 */
	public static URI standardURIToTileBaseDirectoryFromURIToXMLDescriptor(URI uri) throws AndroidDZException
	{
		
		String filePath = AndroidDZUtils.deepZoomURLPathFromURI(uri);
		String scheme = AndroidDZUtils.deepZoomURLSchemeFromURI(uri);
		int slashLocation = filePath.lastIndexOf('/');
		// With no slash, the base directory is empty and the basename starts at index 0.
		if (-1 == slashLocation) {
			slashLocation = 0;
		}
		
		int basenamePosition = slashLocation;
		if (slashLocation != 0) {
			basenamePosition++;
		}
		String baseDirectory = filePath.substring(0, slashLocation);
		// A period in a directory name with no extension in the file name makes the substring call
		// throw, since the period comes before basenamePosition.
		int filePathPeriodPosition = filePath.lastIndexOf('.', filePath.length());
		String basename;
		if (-1 != filePathPeriodPosition) {
			basename = filePath.substring(basenamePosition, filePathPeriodPosition);
		} else {
			basename = filePath.substring(basenamePosition);
		}
		// Example: path "dir/image.xml" gives "dir/image_files"; "image.xml" gives "image_files".
		String path = baseDirectory + (baseDirectory.length() != 0 ? "/" : "") + basename + "_files";
		// "http" gets "://" and any other scheme gets ":///"; with no scheme the path alone
		// becomes a relative URI.
		String urlStr = (scheme != null ? scheme : "") +  (scheme != null ? (scheme.equals("http") ? "://" : ":///") : "") + path;
		URI url;
		try {
			url = new URI(urlStr);
		} catch (URISyntaxException e) {
			AndroidDZUtils.debugLog("unexpected failure of URI creation");
			e.printStackTrace();
			// When assertions are off, this leaves the method to return null.
			assert(false);
			url = null;
		}
		return url;
	}
	
	private native static void jniSetHTTPCacheMaxTotalBytesCount(int maxTotalBytesCount);
	
	/** Sets the maximum total number of bytes that content downloaded over HTTP is allowed to occupy in cache.
	 * 
	 * @param maxTotalBytesCount the maximum total number of bytes that content downloaded over HTTP is allowed to occupy in cache.
	 * 
	 *@exception RuntimeException when maxTotalBytesCount is negative
	 * 
	 */
	public static void setHTTPCacheMaxTotalBytesCount(int maxTotalBytesCount) {
		if (maxTotalBytesCount < 0) {
			throw new RuntimeException("maxTotalBytesCount cannot be negative");
		}
		
		jniSetHTTPCacheMaxTotalBytesCount(maxTotalBytesCount);
	}
}
