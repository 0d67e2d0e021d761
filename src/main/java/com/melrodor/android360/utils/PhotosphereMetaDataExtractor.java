/*
 * Reads an image file as text, keeps the XMP packet running from the line holding "<x:xmpmeta"
 * through the line holding "</x:xmpmeta", and, if that packet marks a photosphere, builds a
 * PhotosphereMetaData from its panorama and crop attributes. Attribute values are found by plain
 * substring search for key="..." rather than by XML parsing. extract returns null for a missing
 * file, a packet without the marker, or any exception raised along the way.
 */
package com.melrodor.android360.utils;

import android.util.Log;

import com.melrodor.android360.models.PhotosphereMetaData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class PhotosphereMetaDataExtractor {
	private static final String TAG = "PhotosphereMetaDataExtractor";
    private static final String PHOTOSPHERE_NAMESPACE = "http://ns.google.com/photos/1.0/panorama/";
	
	public PhotosphereMetaDataExtractor () {
	}

	public PhotosphereMetaData extract(String imagePath)
	{
		PhotosphereMetaData metadata = null;
        File file = new File(imagePath);
        if (file.exists()) {
            try
            {
            	String xmlinput = readXmpFromFile(file);
            	if (isPhotoSphere(xmlinput))
            		metadata = getMetaDataFromXML(xmlinput);
            }
            catch (Exception e)
            {
            	e.printStackTrace();
            }
        }
		return metadata;
	}
	
   /**
    * Returns -1 when the key or its closing quote is absent; a non-numeric value makes parseInt
    * throw NumberFormatException, which extract catches.
    */
   private Integer getXMPIntValue (String xmlStr, String key) {
	        Integer val;
	        int pos = xmlStr.indexOf(key+"=\"");
	        
	        // -1 when the key is not present
	        val = pos == -1 ? -1 : pos + key.length() + 2;
	 
	        if (val != -1) {
	            int endpos = xmlStr.indexOf('"', val);
	            if ( endpos != -1) {
	                val = Integer.parseInt(xmlStr.substring(val, endpos));
	            } else {
	                val = endpos;
	            }
	        }
	        return val ;
	    }
 
    private String getXMPStringValue (String xmlStr, String key) {
        String val = null;
        int pos = xmlStr.indexOf(key+"=\"");
        if (pos != -1) {        
            int start = pos + key.length() + 2;
     
            if (start != -1) {
                int endpos = xmlStr.indexOf('"', start);
                if ( endpos != -1) {
                    val = xmlStr.substring(start, endpos);
                }
            }
        }
        return val ;
    }
    
    
    /**
     * Lines are joined without separators; returns an empty string when no packet start is found
     * and null on a read error.
     */
    private String readXmpFromFile(File file) {
        BufferedReader br = null;
        try {

    	
            br = new BufferedReader(new FileReader(file));

            String line = null;
            String packetString = "";
            boolean packetStarted = false;
            while (true) {
            	line = br.readLine();

            	// Appending before the start check keeps the closing line in the packet and stops
            	// the opening line being added twice.
            	if (packetStarted)
            	{
            		packetString += line;
            	}
        	
            	if (line == null || line.contains("</x:xmpmeta")) {
                    break;
                } else if (line.contains("<x:xmpmeta")) {           /* XML start tag */
            		packetStarted = true;
            		// Drops whatever precedes the tag on that line, such as image bytes read as
            		// characters.
            		packetString += line.substring(line.indexOf("<x:xmpmeta"));
                }
            }

            return packetString;
        } catch (Exception e) {
        	Log.d(TAG, "Exception " + e.getMessage());
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    Log.d(TAG, "Exception " + e.getMessage());
                }
            }
        }

        return null;
    }
	
	/**
	 * Any of the five attributes that is missing is stored as -1.
	 */
	private PhotosphereMetaData getMetaDataFromXML (String xmlinput) throws XmlPullParserException,
			IOException {

		// the data to return

		PhotosphereMetaData photoSphereMetaData = new PhotosphereMetaData();

		photoSphereMetaData.setFullHeight(getXMPIntValue(xmlinput, "FullPanoHeightPixels"));
		photoSphereMetaData.setFullWidth(getXMPIntValue(xmlinput, "FullPanoWidthPixels"));

		photoSphereMetaData.setCroppedWidth(getXMPIntValue(xmlinput, "CroppedAreaImageWidthPixels"));
		photoSphereMetaData.setCroppedHeight(getXMPIntValue(xmlinput, "CroppedAreaImageHeightPixels"));
		photoSphereMetaData.setTopArea(getXMPIntValue(xmlinput, "CroppedAreaTopPixels"));

		Logger.d(TAG, "Photosphere top "+photoSphereMetaData.getTopArea());

		return photoSphereMetaData;
	}

	private boolean isPhotoSphere (String xmlinput) {
		
		// Any text containing GPano=" matches, including a namespace declaration written as
		// xmlns:GPano="...".
		return (getXMPStringValue(xmlinput, "GPano") != null);
	}
}
