/*
 * Format entry for the PBM, PGM, PPM and PNM image types, giving the base class their file
 * extensions, matching pixel formats and a flag value.
 */
package image.pnm;

import java.util.Map;

import kg.ImageFormatBase;
import kg.PixelFormat;

import lg.ImageReader;

import mg.ImageSource;

public class PnmImageFormat extends ImageFormatBase {
   private static final String[] EXTENSIONS = { ".pbm", ".pgm", ".ppm", ".pnm" };

   public PnmImageFormat() {
      super.setFlags( 73 );
   }

   @Override
   protected String[] getExtensions() {
      // Returns the shared static array, so a caller that changes it changes it for every later
      // call.
      return EXTENSIONS;
   }

   @Override
   protected PixelFormat[] getPixelFormats() {
      return new PixelFormat[]{PixelFormat.PBM, PixelFormat.PGM, PixelFormat.PPM, PixelFormat.PNM};
   }

   @Override
   public ImageReader createReader( ImageSource source, Map params ) {
      return null;
   }
}
