/*
 * Pull-parses an XMP string and fills a PhotosphereMetaData from the GPano elements for full and
 * cropped size, top offset and last photo date. parse visits each start tag and hands it to
 * loadElement, which reads the value through getElementValue. That value is the following text, or
 * the first attribute of an element that directly follows. parse returns null when full height
 * reads -1 after the scan. The extractor treats that as the cue to scan raw attributes instead.
 */
package com.melrodor.android360.imaging;

import com.melrodor.android360.models.PhotosphereMetaData;
import com.melrodor.android360.utils.Logger;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PhotosphereXMLParser {

	private final static String TAG = "PhotosphereXMLParser";
	private static final String FULL_PANO_HEIGHT_TAG = "GPano:FullPanoHeightPixels";
	private static final String FULL_PANO_WIDTH_TAG = "GPano:FullPanoWidthPixels";
	private static final String CROPPED_PANO_WIDTH_TAG = "GPano:CroppedAreaImageWidthPixels";
	private static final String CROPPED_PANO_HEIGHT_TAG = "GPano:CroppedAreaImageHeightPixels";
	private static final String CROPPED_PANO_TOP_AREA = "GPano:CroppedAreaTopPixels";
	private static final String PANO_LAST_PHOTO_DATE = "GPano:LastPhotoDate";

	/**
	 * Names include the prefix, since namespace processing is off by default. Integer.parseInt
	 * throws NumberFormatException on non-numeric text, and that leaves parse.
	 */
	private void loadElement(XmlPullParser xpp, PhotosphereMetaData ps)
			throws IOException, XmlPullParserException {

		Logger.d(TAG, "Load element " + xpp.getName());

		String item = xpp.getName();
		if (FULL_PANO_HEIGHT_TAG.equals(item)) {

			String fullPanoHeight = getElementValue(xpp);

			if (fullPanoHeight != null)
				ps.setFullHeight(Integer.parseInt(fullPanoHeight));

		} else if (FULL_PANO_WIDTH_TAG.equals(item)) {

			String fullPanoWidth = getElementValue(xpp);

			if (fullPanoWidth != null)
				ps.setFullWidth(Integer.parseInt(fullPanoWidth));

		} else if (CROPPED_PANO_HEIGHT_TAG.equals(item)) {
			String croppedPanoHeight = getElementValue(xpp);

			if (croppedPanoHeight != null)
				ps.setCroppedHeight(Integer.parseInt(croppedPanoHeight));
		} else if (CROPPED_PANO_WIDTH_TAG.equals(item)) {
			String croppedPanoWidth = getElementValue(xpp);

			if (croppedPanoWidth != null)
				ps.setCroppedWidth(Integer.parseInt(croppedPanoWidth));

		} else if (CROPPED_PANO_TOP_AREA.equals(item)) {
			String croppedPanoTopArea = getElementValue(xpp);

			if (croppedPanoTopArea != null)
				ps.setTopArea(Integer.parseInt(croppedPanoTopArea));

		} else if (PANO_LAST_PHOTO_DATE.equals(item)) {
			String capturedAt = getElementValue(xpp);

			if (capturedAt != null)
				ps.setCapturedAt(capturedAt);
		}

	}

	/**
	 * getAttributeCount is -1 unless the parser is on a start tag. So the attribute branch only
	 * applies when the event after this element is a nested start tag, and its first attribute is
	 * returned.
	 */
	private String getElementValue(XmlPullParser xpp)
			throws IOException, XmlPullParserException {
		// This advances the shared parser, so the loop in parse resumes after the consumed event.
		// A nested start tag read here is therefore not dispatched itself.
		xpp.next();
		Logger.d(TAG, "xpp full ht " + xpp.getText());
		String x = loadItem(xpp);

		if (x == null) {
			if (xpp.getAttributeCount() > 0) {
				return xpp.getAttributeValue(0);
			}
		}
		return x;
	}

	private String loadItem(XmlPullParser xpp) throws IOException,
			XmlPullParserException {

		if (xpp.getEventType() == XmlPullParser.TEXT)
			return xpp.getText();

		return null;
	}

	/**
	 * Returns the filled metadata, or null. Values from repeated elements overwrite earlier ones.
	 */
	public PhotosphereMetaData parse(String input)
			throws XmlPullParserException, IOException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();

		XmlPullParser xpp = factory.newPullParser();

		xpp.setInput(new StringReader(input));
		int eventType = xpp.getEventType();

		PhotosphereMetaData ps = new PhotosphereMetaData();

		while (eventType != 1) {

			if (eventType == XmlPullParser.START_TAG) {
				loadElement(xpp, ps);
			}

			eventType = xpp.next();
		}
		
		// -1 marks the full height as absent, and callers rely on null to switch to attribute
		// scanning.
		if (ps.getFullHeight() == -1){
			ps = null;
		}

		return ps;
	}

}
