/*
 * Reads panorama metadata out of an XMP packet string and copies it onto an OfflinePhoto. The
 * GPano path hands the packet to PhotosphereXMLParser, which reads element values. If that yields
 * nothing, it scans the raw text for name="value" attributes instead. It then turns the
 * cropped-to-full ratios into vertical and horizontal fields of view. The TPano path pull-parses
 * the packet, reading a field of view and one of several effect objects from prefixed elements.
 * updateOfflinePhotoWithXMP feeds that path from the gallery file through the inherited
 * getXMPFromImageFile.
 */
package com.melrodor.android360.imaging;

import android.text.TextUtils;

import com.alriza.common.effect.ChristmasEffect;
import com.alriza.common.effect.FogEffect;
import com.alriza.common.effect.LensFlareEffect;
import com.alriza.common.effect.RainEffect;
import com.alriza.common.effect.SnowEffect;
import com.alriza.common.effect.ValentineEffect;
import com.melrodor.android360.models.OfflinePhoto;
import com.melrodor.android360.models.PhotosphereMetaData;
import com.melrodor.android360.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PanoramaXMPMetaDataExtractor extends PanoramaMetaDataBase
{       
    private static final String TAG = "PanoramaXMPMetaDataExtractor";
    
    private static final String PHOTOSPHERE_NAMESPACE = "http://ns.google.com/photos/1.0/panorama/";
    private static final String PHOTOSPHERE_NAMESPACE_LABEL = "GPano:";
    private static final String ALRIZA_NAMESPACE_LABEL = "TPano:";
        
    
    /**
     * Finds the first occurrence of the name followed by =" and skips past those two characters to
     * the value. It then cuts up to the next double quote and parses an int. For example,
     * FullPanoWidthPixels="8192" gives 8192.
     */
    private Integer getXMPIntValue(String xmpString,String attribute)
    {
        int x = xmpString.indexOf(attribute+"=\"");
        // x is -1 here, so a missing attribute yields -1, the same value as an unparsable one.
        if (x==-1)
            return x;
        x += attribute.length() + 2;//ignore ="
        
        int e = xmpString.indexOf('\"', x);
        if (e==-1)
            return e;
        
        Logger.d(TAG,"x value "+x+" e "+e);
        // Stays -1 when the quoted text is not an integer, such as "12.5" or an empty string.
        int v = -1;
        try {
            v = Integer.parseInt(xmpString.substring(x, e));
        }catch (NumberFormatException nfe){
        }
        return v;
        
    }
    
    /**
     * Same scan as getXMPIntValue, but the raw text is returned and a missing or unterminated
     * attribute gives "" instead of -1.
     */
    private String getXMPStringValue(String xmpString,String attribute)
    {
        int x = xmpString.indexOf(attribute+"=\"");
        if (x==-1)
            return "";
        x += attribute.length() + 2;//ignore ="
        
        int e = xmpString.indexOf('\"', x);
        if (e==-1)
            return "";
        
        return xmpString.substring(x, e);
    }
    
    /**
     * Compares names with the prefix included, because a pull parser from the default factory has
     * namespace processing off, so getName returns the qualified form such as "TPano:Fov".
     * Matching is case-sensitive, so "TPano:valentine" must be lower-case while the others start
     * upper-case.
     */
    private void loadElement(XmlPullParser xpp,OfflinePhoto op) throws IOException, XmlPullParserException
    {                
            String item = xpp.getName();
            if ((ALRIZA_NAMESPACE_LABEL+"Fov").equals(item))
            {
                // Moves to the event after the start tag; only a TEXT event there yields a value.
                // parseDouble throws NumberFormatException on non-numeric text, and the catch in
                // addXMPMetaDataToOfflinePhoto does not cover that.
                xpp.next();
                Logger.d(TAG,"xpp fov "+xpp.getText());
                String fov = loadItem(xpp);
                if(fov!=null)
                    op.setFov(Double.parseDouble(fov));
                
            }
            else if(item.equals(ALRIZA_NAMESPACE_LABEL+"Lensflare"))
            {
                LensFlareEffect lfe = new LensFlareEffect();
                
                // Attributes are read by position, first as X and second as Y, whatever their
                // names. Any other count keeps the effect's own defaults.
                if (xpp.getAttributeCount()==2)
                {                
                    float X = Float.parseFloat(xpp.getAttributeValue(0));                    
                    float Y = Float.parseFloat(xpp.getAttributeValue(1));
                    
                    lfe.setX(X);
                    lfe.setY(Y);
                }
                
                op.setEffect(lfe);
            }
            else if(item.equals(ALRIZA_NAMESPACE_LABEL+"Snow"))
            {
                SnowEffect e = new SnowEffect();
                op.setEffect(e);
            }
            else if(item.equals(ALRIZA_NAMESPACE_LABEL+"Rain"))
            {
                RainEffect e = new RainEffect();
                op.setEffect(e);
            }
            else if(item.equals(ALRIZA_NAMESPACE_LABEL+"Fog"))
            {
                FogEffect e = new FogEffect();
                // The height comes from the first attribute by position, so this element needs at
                // least one attribute.
                float h = Float.parseFloat(xpp.getAttributeValue(0));     
                e.setFog_height(h);
                op.setEffect(e);
            }
            else if(item.equals(ALRIZA_NAMESPACE_LABEL+"Christmas"))
            {
                ChristmasEffect e = new ChristmasEffect();        
                op.setEffect(e);
            }
            else if(item.equals(ALRIZA_NAMESPACE_LABEL+"valentine"))
            {
                ValentineEffect e = new ValentineEffect();        
                op.setEffect(e);
            }                    
    }
    
    /**
     * Returns the current text only if the parser sits on a TEXT event, otherwise null.
     */
    private String loadItem(XmlPullParser xpp) throws IOException, XmlPullParserException
    {                
        if (xpp.getEventType()==XmlPullParser.TEXT)
            return xpp.getText();
        
        return null;
    }
           
    /**
     * Here the field of view is derived from the cropped share of a full sphere, not read
     * directly. XmlPullParserException and IOException from the parser reach the caller.
     */
    public void addPhotosphereXMPMetaDataToOfflinePhoto(OfflinePhoto op, String xmpString) throws XmlPullParserException, IOException
    {                    
        PhotosphereXMLParser parser = new PhotosphereXMLParser();
        PhotosphereMetaData psph = parser.parse(xmpString);
                
        // parse returns null when no usable full height was found. The values are then taken from
        // name="value" attributes in the raw string.
        if (psph==null)
        {
            psph = new PhotosphereMetaData();
            
            // Each attribute that is absent or unparsable becomes -1 on the metadata.
            int fullHeight = getXMPIntValue(xmpString,"FullPanoHeightPixels");
            int fullWidth = getXMPIntValue(xmpString,"FullPanoWidthPixels");
            int croppedWidth = getXMPIntValue(xmpString,"CroppedAreaImageWidthPixels");
            int croppedHeight = getXMPIntValue(xmpString,"CroppedAreaImageHeightPixels");
            int top = getXMPIntValue(xmpString,"CroppedAreaTopPixels");
            String capturedAt = getXMPStringValue(xmpString,"LastPhotoDate");
            
            psph.setFullHeight(fullHeight);
            psph.setFullWidth(fullWidth);
            psph.setCroppedWidth(croppedWidth);
            psph.setCroppedHeight(croppedHeight);
            psph.setTopArea(top);
            psph.setCapturedAt(capturedAt);
            
        }
        
        Logger.d(TAG,"Cropped width "+psph.getCroppedWidth()+" full "+psph.getFullHeight());
        
        op.setHeight(psph.getCroppedHeight());
        op.setWidth(psph.getCroppedWidth());
        
        // A 4096-pixel full height with 2048 cropped gives 90 degrees, and 8192 of 8192 gives 360.
        // If both cropped and full are -1, the ratio is 1, giving 180 and 360.
        double vert = 180*((double)psph.getCroppedHeight()/(double)psph.getFullHeight());
        double hori = 360*((double)psph.getCroppedWidth()/(double)psph.getFullWidth());  
        
        op.setVerticalFov(vert);
        // Overwrites any fov already on the photo with the horizontal value.
        op.setFov(hori);
        op.setDistanceFromTop(psph.getTopArea());
        
        op.setCapturedAt(psph.getCapturedAt());
    }       
        
    /**
     * Visits every start tag in document order, so a later Fov element replaces an earlier one.
     */
    public void addXMPMetaDataToOfflinePhoto(OfflinePhoto op, String xmpString)
    {        

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput( new StringReader (xmpString) );
            int eventType = xpp.getEventType();
            // 1 is XmlPullParser.END_DOCUMENT.
            while (eventType != 1) {
                if(eventType == XmlPullParser.START_TAG) {
                    loadElement(xpp,op);                    
                } 
                eventType = xpp.next();
            }
        } catch (IOException | XmlPullParserException e) {
            // Parse errors are only printed, and any fields set before the failure stay on the
            // photo.
            e.printStackTrace();
        }                     
    }        
    
    /**
     * A plain substring test: "GPano:" anywhere in the string counts, inside an element or an
     * attribute name alike.
     */
    public boolean isPhotoSphere(String s)
    {
        if (s.contains(PHOTOSPHERE_NAMESPACE_LABEL))
        {
            return true;
        }
        
        return false;
    }
    
    public boolean isAlriza(String s)
    {
        if (s.contains(ALRIZA_NAMESPACE_LABEL))
        {
            return true;
        }
        
        return false;
    }
         
    
    /**
     * Takes only the TPano path. Nothing changes when the file is missing or the extracted XMP is
     * null or empty.
     */
    public void updateOfflinePhotoWithXMP(OfflinePhoto op)
    {
        File f = new File(op.getGalleryFilepath());
        if (f.exists())
        {
            String xmpString = getXMPFromImageFile(f,op.getGalleryFilepath());
                        
            if (!TextUtils.isEmpty(xmpString))
            {
                addXMPMetaDataToOfflinePhoto(op, xmpString);
            }
        }
    }
    


}
