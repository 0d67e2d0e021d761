/*
 * Renders a world map SVG into a bitmap with one country emphasised. The constructor loads a JSON
 * resource of country names and codes into a lookup map keyed by lower-cased name. getSvgBitmap
 * then uses that map to find a code, raises that country's fill opacity in the SVG text, and
 * parses and draws the result. The map must be filled before any lookup, so init runs from the
 * constructor.
 */
package com.melrodor.android360.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melrodor.android360.R;

import eg.GifDecoder;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import u2.SvgDocument;

public class SvgHelper {
    private static final String TAG = "SvgHelper";
    
    
    /**
     * Both opacity strings must match the SVG text exactly, because highlighting is a plain text
     * substitution from OPACITY_DEFAULT to OPACITY_SELECTED.
     */
    private static final String OPACITY_SELECTED =  "1";
    private static final String OPACITY_DEFAULT = "0.4";
    
    /**
     * Maps a lower-cased country name to its code; filled once by init and only read afterwards.
     */
    private final Map<String, String> map = new HashMap<String, String>();
    
    /**
     * Shape Gson fills from each JSON entry, so the field names Name and Code must match the JSON
     * keys.
     */
    private class Country{
        String Name;
        String Code;

        public Country(String name, String code) {
            super();
            Name = name;
            Code = code;
        }
    }
    
    /**
     * Root JSON shape; Gson sets countries from the matching key, and the field otherwise stays
     * null.
     */
    private class CountryCodes {

        private List<Country> countries = null;

    }
    

    private Context context;


    public SvgHelper(Context context) {
        this.context = context;
        init();
    }

    /**
     * Reads the whole resource, closes the stream whether or not reading succeeded, and then
     * parses the text with Gson. Names are lower-cased on insert so getSvgBitmap can match any
     * casing, and a repeated name keeps the last code.
     */
    private void init() {

        String mapJson = null;
        InputStream inputStream = context.getResources().openRawResource(R.raw.iso3166_1_alpha_2);
       
        try {
            
            // Read the whole json resource into a string
            mapJson = GifDecoder.readAll(inputStream);
            
        } catch (IOException e) {

            e.printStackTrace();
            
        }
        
        GifDecoder.closeQuietly(inputStream);
        
        Gson gson = new GsonBuilder().create();
        CountryCodes countryCodes = gson.fromJson(mapJson, CountryCodes.class);
        
        for (Country c:countryCodes.countries)
            map.put(c.Name.toLowerCase(), c.Code);
        
        
    }

    /**
     * Returns a bitmap of the map, or null if reading, parsing or rendering fails. country must be
     * non-null. An unknown name still yields the map, just with no country highlighted. For
     * example, "France" is looked up as "france"; if that gives code c, the text id="c"
     * fill-opacity="0.4" becomes id="c" fill-opacity="1".
     */
    public Bitmap getSvgBitmap(String country) {

        String svgString = null;
        Bitmap bitmap = null;
        String countryCode = map.get(country.toLowerCase());
        
        Logger.d(TAG, "country:" + country + " countryCode:" + countryCode);

        InputStream inputStream = context.getResources().openRawResource(R.raw.world_low);
       
        
        try {
            
            svgString = GifDecoder.readAll(inputStream);
            
            // Matching is exact: the id must come right before fill-opacity, separated by one
            // space and holding the default value, or nothing changes. Every matching occurrence
            // is replaced.
            if (countryCode!=null) // Known country: highlight it on the map
                svgString = svgString.replace("id=\"" + countryCode + "\" fill-opacity=\"" + OPACITY_DEFAULT + "\"", 
                        "id=\"" + countryCode + "\" fill-opacity=\"" + OPACITY_SELECTED + "\"");
            
        } catch (IOException e) {

            e.printStackTrace();
            
        }
        
        // Closed outside the try, so the stream is released even after an IOException.
        GifDecoder.closeQuietly(inputStream);
        
        // Parse the svg 
        if (svgString!=null) {
            
            try {
                
                // The bitmap size rounds the document size up, so a width of 1009.2 gives 1010
                // pixels and the whole drawing fits. Any exception from parsing, bitmap allocation
                // or rendering is printed and turned into a null return.
                SvgDocument svgDocument = SvgDocument.parse(svgString);
                
                //Create a bitmap sized to the document
                bitmap = Bitmap.createBitmap(
                        (int) Math.ceil(svgDocument.getWidth()),
                        (int) Math.ceil(svgDocument.getHeight()),
                        Bitmap.Config.ARGB_8888);

                Canvas bitmapCanvas = new Canvas(bitmap);
                
                // Render our document onto our canvas
                svgDocument.renderTo(bitmapCanvas);

                return bitmap;                
                
            } catch (Exception e) {

                e.printStackTrace();
                return null;
                
            }
            
        } else return null;
    }
}
