/*
 * Utility helpers: informational logging under a fixed tag, turning a URI into a path string for
 * its scheme, and an assertion that logs before throwing.
 */
package com.fenrevia.deepzoom;

import android.util.Log;

import java.net.URI;

class AndroidDZUtils 
{
	static final String DEBUG_LOG_TAG = "JAVA deepzoom lib";

	public static void debugLog(String msg)
	{
		Log.i(AndroidDZUtils.DEBUG_LOG_TAG, msg);
	} 
	  
	static String deepZoomURLPathFromURI(URI uri) throws AndroidDZException
	{
		String urlScheme = deepZoomURLSchemeFromURI(uri);
	      
		String urlPath;
	      
		// for "http" the URL path is "host/path"
		if (urlScheme.equals("http"))
		{
			urlPath = ((uri.getHost() != null) ? uri.getHost() : "") + uri.getPath();
		}
		else if (urlScheme.equals("assets") || urlScheme.equals("file"))
		{
			// for "file" or "assets" we CANNOT have a host, the form is "assets:///<path>"
			if ((uri.getHost() != null) && (uri.getHost().length() != 0))
			{
				throw new AndroidDZException
			    (AndroidDZException.Error.InvalidURIPath,
			     "URI for 'file' and 'assets' scheme cannot have a host part (i.e. like assets:" + "///path_to_asset)"); 
			}
			// we get the path part but cut out the first "/"
			String path = uri.getPath();
			// A path of just "/" passes this check and yields an empty string after the leading
			// slash is cut.
			if (path.length() < 1)
			{
				throw new AndroidDZException
			    (AndroidDZException.Error.InvalidURIPath,
			     "URI cannot have an empty path component");
			}
			urlPath = path.substring(1);
		}
		else
		{
			throw new AndroidDZException
		    (AndroidDZException.Error.InvalidURIScheme,
		     "URI scheme must be 'http', 'file' or 'assets'");
		}
	   
		return urlPath;
	}
	
	static String deepZoomURLSchemeFromURI(URI uri) throws AndroidDZException
	{
		if (uri == null)
		{
			throw new AndroidDZException
			(AndroidDZException.Error.InvalidURIScheme,
			 "URI cannot be null");
		}
		// A URI with no scheme gives an empty string, which deepZoomURLPathFromURI then rejects as
		// an invalid scheme.
		return ((uri.getScheme() != null) ? uri.getScheme() : "");
	}

	/**
	 * Unlike Java's assert statement, this check always runs. It logs, prints the stack trace and
	 * then throws.
	 */
	static void myAssert(boolean assertion)
	{
		if (!assertion)
		{
			RuntimeException e = new RuntimeException("Assertion Failed");
			debugLog("********* ASSERTION FAILED **********");
			e.printStackTrace();
			throw e;
		}
	}
}
