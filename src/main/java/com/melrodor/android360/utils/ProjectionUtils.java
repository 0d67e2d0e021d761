/*
 * Converts between an equirectangular panorama and a cubemap laid out as a 4-by-3 grid, with four
 * side faces in the middle row and, in the converters, the top and bottom faces above and below
 * the third column. The equirectangular-to-cubemap paths walk each output pixel, turn it into a
 * point on a cube through outImgToXYZ, convert that point to longitude and latitude, and blend
 * four source pixels bilinearly. The reverse path walks each panorama pixel, picks the dominant
 * axis of its view direction and copies one cubemap pixel without blending. getMask places a
 * single face image into an otherwise empty grid and hands it to Utils for conversion back to a
 * panorama. No state is shared between calls.
 */
package com.melrodor.android360.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.melrodor.android360.stitcher.Utils;

public class ProjectionUtils {
    
    public static final String TAG = "ProjectionUtils";

    
    /**
     * Face numbers for the top and bottom faces, continuing after the side faces 0 to 3 that
     * outImgToXYZ takes as column indices of the middle row.
     */
    public static final int TOP = 4;
    public static final int BOTTOM = 5;
    
    
    /**
     * Mutable holder for a point on the cube surface returned by outImgToXYZ; for the six faces
     * each coordinate lies between -1 and 1.
     */
    public static class XYZ{
        public double x;
        public double y;
        public double z;
    }
    
    /**
     * Mutable holder for 8-bit red, green and blue channels (0 to 255) used while blending; alpha
     * is not kept.
     */
    public static class RGB{
        public int R;
        public int G;
        public int B;        
    }
    
    /**
     * Builds a grid as wide as the source and three quarters as high, so each face is sourceW/4
     * pixels square, and reads the source as a 2:1 panorama. Only the six face squares are
     * written; the rest keeps what createBitmap returned.
     */
    public static Bitmap convertEquirectangularToCubemap(Bitmap input)
    {
        
       int sourceW = input.getWidth();
       int sourceH = input.getHeight();
       Bitmap result = Bitmap.createBitmap(sourceW,sourceW * 3/4, Bitmap.Config.ARGB_8888);
       
       int outImgW = result.getWidth();
       
       int cubeFaceWidth = sourceW/4;
          
       RGB[] ret;        
       for (int i = 0; i < outImgW; i++)
       {
           
           // Column of the grid; for example, with cubeFaceWidth 256, i = 640 gives column 2.
           int face = i / cubeFaceWidth;

           int jStart = 0;
           int jEnd = cubeFaceWidth;
           // Column 2 is filled through all three rows (top, side and bottom faces); the other
           // columns only through the middle row, with j from cubeFaceWidth to 2*cubeFaceWidth.
           if (face == 2)
           {
               jEnd = cubeFaceWidth * 3;
           }
           else
           {
               jStart = cubeFaceWidth;
               jEnd = cubeFaceWidth * 2;
           }

           for (int j = jStart; j < jEnd; j++)
           {
               // Rows above the middle band become TOP and rows below it BOTTOM; this happens only
               // in column 2, since the other columns never leave the middle band.
               int cubeFace = face;
               if (j < cubeFaceWidth)
                   cubeFace = TOP;
               else if (j >= 2 * cubeFaceWidth)
                   cubeFace = BOTTOM;
               
               // The pixel becomes a point on a cube of half-edge 1; longitude comes from its x
               // and y parts, and latitude from z against the horizontal distance.
               XYZ cartesian = outImgToXYZ(i, j, cubeFace,(double) cubeFaceWidth);

               double longitude = Math.atan2(cartesian.y, cartesian.x);
               double latitude = Math.atan2(cartesian.z,Math.hypot(cartesian.x, cartesian.y));

               // inputWidth is half the source width, so u spans 0 to sourceW as longitude goes
               // from -pi to pi, and v spans 0 to sourceW/2 as latitude goes from pi/2 to -pi/2.
               // Example with sourceW 1024, i 640, j 384: the point is (1, 0, 0), both angles are
               // 0, so u = 512 and v = 256, the centre of the source.
               double inputWidth = 2.0 * (double) cubeFaceWidth;

               double u = inputWidth * (Math.PI + longitude) / Math.PI;
               double v = inputWidth * (Math.PI/2 - latitude) / Math.PI;
                              
               
               ret = new RGB[4];
               
               int xInt = (int)Math.floor(u);
               int yInt = (int)Math.floor(v);

               int xNext = xInt + 1;
               int yNext = yInt + 1;

               // The fractional parts weight the four neighbours; for xFrac 0.25 and yFrac 0.5 the
               // weights of ret[0] to ret[3] are 0.375, 0.125, 0.375 and 0.125.
               double xFrac = u - xInt;
               double yFrac = v - yInt;

               // sample the four neighbouring source pixels for bilinear interpolation
               for (int w = 0; w < 4; w++)
               {
                   // Columns wrap with %, so u or xNext equal to sourceW (longitude pi) reads
                   // column 0, the same meridian as -pi; u is never negative because longitude is
                   // at least -pi.
                   int x = xInt % sourceW;
                   int y;
                   // rows are clamped to the source image
                   if (w == 0 || w == 1)
                   {
                       if (yInt < 0)
                           y = 0;
                       else if (yInt > sourceH - 1)
                           y = sourceH - 1;
                       else
                           y = yInt;
                   }
                   else
                   {
                       if (yNext < 0)
                           y = 0;
                       else if (yNext > sourceH - 1)
                           y = sourceH - 1;
                       else
                           y = yNext;
                   }
                   // Entries 1 and 3 take the next column and entries 2 and 3 the next row, so ret
                   // holds top-left, top-right, bottom-left and bottom-right in that order.
                   if (w == 1 || w == 3)
                       x = xNext % sourceW;

                   ret[w] = new RGB();
                   int pixel = input.getPixel(x,y);
                   // The masks drop the alpha byte; the blended result is written fully opaque
                   // through Color.rgb.
                   ret[w].R = (pixel & 0x00ff0000) >> 16;
                   ret[w].G = (pixel & 0x0000ff00) >> 8;
                   ret[w].B = (pixel & 0x000000ff);
               }

               RGB output = new RGB();
               output.R = (int)Math.round(ret[0].R * (1 - xFrac) * (1-yFrac) 
                         + ret[1].R * xFrac *       (1 - yFrac)
                         + ret[2].R * (1 - xFrac) *  yFrac
                         + ret[3].R * xFrac *        yFrac
                             );
               output.G = (int)Math.round(ret[0].G * (1  - xFrac) * (1 - yFrac) 
                         + ret[1].G * xFrac *        (1 - yFrac)
                         + ret[2].G * (1  - xFrac) *  yFrac
                         + ret[3].G * xFrac *         yFrac
                             );
               output.B = (int)Math.round(ret[0].B * (1  - xFrac) * (1 - yFrac) 
                         + ret[1].B * xFrac *        (1 - yFrac)
                         + ret[2].B * (1  - xFrac) *  yFrac
                         + ret[3].B * xFrac *         yFrac
                             );
               result.setPixel(i, j,Color.rgb(output.R,output.G,output.B));
           }
       
       }
       
       return result;
       
    }
    
    /**
     * Builds a panorama of panoramaWidth by panoramaWidth/2 from a 4-by-3 grid by nearest-pixel
     * lookup; the face size comes from the input, so the input size need not match panoramaWidth.
     */
    public static Bitmap convertCubemapToEquirectangular(Bitmap input, int panoramaWidth)
    {
    	Bitmap result = Bitmap.createBitmap(panoramaWidth, panoramaWidth/2, Bitmap.Config.ARGB_8888);
    	
    	 int cubeFaceWidth = input.getWidth()/4;
    	 int cubeFaceHeight = input.getHeight()/3;

    	 
    	 Logger.d(TAG,"cubeFaceWidth:"+cubeFaceWidth+" cubeFaceHeight:"+cubeFaceHeight);
    	 
  	  for (int y = 0; y < result.getHeight(); y++) {
  	        // theta runs from pi at row 0 towards 0 at the last row, and phi from 0 to almost 2*pi
  	        // across a row, so the top row looks along -y and the bottom row along +y.
  	        float theta = (float) ((1.0f-((float)y)/result.getHeight()) * Math.PI);
  	        for (int x = 0; x < result.getWidth(); x++) {
  	            
  	        	float phi = (float) ((((float)x)/result.getWidth()*2.0f) * Math.PI);

  	           
  	            float vx =(float) (-1 * Math.sin(theta) * Math.sin(phi)); 
  	            float vy =  (float) Math.cos(theta);
  	            float vz = (float) (-1 * Math.sin(theta) * Math.cos(phi));
  	            
  	            // Dividing by the largest absolute component moves the direction onto the cube
  	            // surface, and that component becomes exactly 1 or -1, which the equality tests
  	            // below rely on. Example: (0.3, -0.2, -0.6) becomes (0.5, -0.333, -1), the nz ==
  	            // -1 face.
  	            float maxV = Math.max(Math.max(Math.abs(vx), Math.abs(vy)), Math.abs(vz));
  	            
  	            float nx = vx/maxV;
  	            float ny = vy/maxV;
  	            float nz = vz/maxV;
  	            
  	          
  	            
  	            int col = -1;
  	            int row = -1;
  	            int xOffset = -1;
  	            int yOffset = -1;
  	            // Faces are tested in this order, so where two components tie at an edge or
  	            // corner, x faces win over y and y over z. Grid positions: nx -1 is column 0, nz 1
  	            // column 1, nx 1 column 2 and nz -1 column 3, all in the middle row; ny -1 is the
  	            // top row and ny 1 the bottom row of column 2.
  	            if (nx == 1.0f) {
  	                // This product lies between -cubeFaceWidth and 0, and the Math.abs below turns
  	                // it into a horizontally mirrored offset; for nz 0.5 and a face width of 256
  	                // the value is -64, read as column 64 of the face.
  	                col = (int) ((((nz + 1) / 2) - 1f) * cubeFaceWidth);
  	                xOffset = cubeFaceWidth * 2;
  	                row = (int) ((ny + 1.0f) / 2.0f * cubeFaceHeight);
  	                yOffset = cubeFaceHeight;
  	            } else if (nx == -1.0f) {
  	                col = (int) (((nz + 1) / 2) * cubeFaceWidth);
  	                row = (int) (((ny + 1.0f) / 2.0f) * cubeFaceHeight);
  	                xOffset = 0;
  	                yOffset = cubeFaceHeight;
  	            } else if (ny == 1.0f) {
  	                // The top and bottom faces sit above and below the third column and are turned
  	                // to join its face (nx == 1), as convertEquirectangularToCubemap lays them out.
    	            col = (int) ((((nz + 1) / 2) - 1f) * cubeFaceWidth);
    	            xOffset = cubeFaceWidth * 2;
    	            row = (int) ((((nx + 1) / 2) - 1f) * cubeFaceHeight);
    	            yOffset = cubeFaceHeight * 2;
  	            } else if (ny == -1.0f) {
  	                col = (int) ((((nz + 1) / 2) - 1f) * cubeFaceWidth);
  	                xOffset = cubeFaceWidth * 2;
  	                row = (int) (((nx + 1) / 2) * cubeFaceHeight);
  	                yOffset = 0;
  	            }else if (nz == 1.0f) {
  	                col = (int) (((nx + 1) / 2) * cubeFaceWidth);
  	                xOffset = cubeFaceWidth;
  	                row = (int) (((ny + 1) / 2) * cubeFaceHeight);
  	                yOffset = cubeFaceHeight;
  	            } else if (nz == -1.0f) {
  	                col = (int) (((nx + 1) / 2 - 1f) * cubeFaceWidth);
  	                xOffset = cubeFaceWidth * 3;
  	                row = (int) (((ny + 1) / 2.0f) * cubeFaceHeight);
  	                yOffset = cubeFaceHeight;
  	            }else{
  	            	Logger.d(TAG, "Unknown face");
  	            }
  	            
  	            // Math.abs undoes the negative values of the mirrored branches; if no branch
  	            // matched, col, row and both offsets are still -1, so the lookup lands on (0, 0).
  	            col = Math.abs(col);
  	            row = Math.abs(row);
  	            int faceIndx = col + xOffset;
  	            int faceIndy = row + yOffset;
  	                
  	            int color = -1;
  	            // getPixel throws when the position lies outside the input; that exception is
  	            // logged with both positions, and the panorama pixel is left unwritten.
  	            try{
  	            	color = input.getPixel(faceIndx, faceIndy);
  	            	result.setPixel(x, y, color);
  	            	
  	            }catch (Exception e) {
  					Logger.d(TAG, "src:"+faceIndx+"x"+faceIndy + " dst:"+x+"x"+y);
  				}
  	            
  	        }
  	    }
    	 	 
		return result;
    }

    
    /**
     * Maps output pixel (i, j) of face to a point on the cube: a and b give the pixel position in
     * half-face units, and the subtraction recentres them so each face square spans -1 to 1.
     * Example with edge 256 on face 1: i = 256 gives a = 2 and x = -1, and j = 384 gives b = 3 and
     * z = 0. Any face other than 0 to 3, TOP or BOTTOM returns (0, 0, 0), the default field
     * values.
     */
    public static XYZ outImgToXYZ(int i, int j, int face, double edge)
    {
        XYZ ret = new XYZ();
       double a = 2.0 * (double) i / edge;
       double b = 2.0 * (double) j / edge;
        if (face == 0)
        {
            ret.x = -1.0;
            ret.y = 1.0 - a;
            ret.z = 3.0 - b;
        }
        else if (face == 1)
        {
            ret.x = a - 3.0;
            ret.y = -1.0;
            ret.z = 3.0 - b;
        }
        else if (face == 2)
        {
            ret.x = 1.0;
            ret.y = a - 5.0;
            ret.z = 3.0 - b;
        }
        else if (face == 3)
        {
            ret.x = 7.0 - a;
            ret.y = 1.0;
            ret.z = 3.0 - b;
        }
        else if (face == TOP)
        {
            // TOP and BOTTOM reuse column 2's a - 5 for y and take x from the row, so each meets
            // face 2 (x = 1) along their shared edge.
            ret.x = b - 1.0;
            ret.y = a - 5.0;
            ret.z = 1.0;
        }
        else if (face == BOTTOM)
        {
            ret.x = 5.0 - b;
            ret.y = a - 5.0;
            ret.z = -1.0;
        }
        return ret;    
    }
    
    
	/**
	 * Renders only the bottom face, with the same sampling as convertEquirectangularToCubemap,
	 * into a full-size grid, then returns just that face as a cubeFaceWidth square.
	 */
	public static Bitmap getBottomCubemap(Bitmap input)
	    {
	       int sourceW = input.getWidth();
	       int sourceH = input.getHeight();
	       Bitmap result = Bitmap.createBitmap(sourceW,sourceW * 3/4, Bitmap.Config.ARGB_8888);
	       
	       int outImgW = result.getWidth();
	       
	       int cubeFaceWidth = sourceW/4;
	          
	       RGB[] ret;        
	       for (int i = 0; i < outImgW; i++)
	       {
	           
	           int face = i / cubeFaceWidth;

	           int jStart = 0;
	           int jEnd = cubeFaceWidth;
	           if (face == 2)
	           {
	               jEnd = cubeFaceWidth * 3;
	           }
	           else
	           {
	               jStart = cubeFaceWidth;
	               jEnd = cubeFaceWidth * 2;
	           }

	           for (int j = jStart; j < jEnd; j++)
	           {
	               // face is overwritten here and not reset for each row, so in column 2 it stays
	               // TOP through the middle rows; those rows are skipped either way, because only
	               // BOTTOM passes the test below.
	               if (j < cubeFaceWidth)
	                   face = TOP;
	               else if (j >= 2 * cubeFaceWidth)
	                   face = BOTTOM;

	               // only the bottom face is rendered
	               if(face != BOTTOM)
	            	   continue;
	               
	               XYZ cartesian = outImgToXYZ(i, j, face,(double) cubeFaceWidth);

	               double longitude = Math.atan2(cartesian.y, cartesian.x);
	               double latitude = Math.atan2(cartesian.z,Math.hypot(cartesian.x, cartesian.y));

	               double inputWidth = 2.0 * (double) cubeFaceWidth;

	               double u = inputWidth * (Math.PI + longitude) / Math.PI;
	               double v = inputWidth * (Math.PI/2 - latitude) / Math.PI;
	                              
	               
	               ret = new RGB[4];
	               
	               int xInt = (int)Math.floor(u);
	               int yInt = (int)Math.floor(v);

	               int xNext = xInt + 1;
	               int yNext = yInt + 1;

	               double xFrac = u - xInt;
	               double yFrac = v - yInt;

	               // sample the four neighbouring source pixels for bilinear interpolation
	               for (int w = 0; w < 4; w++)
	               {
	                   int x = xInt % sourceW;
	                   int y;
	                   // rows are clamped to the source image
	                   if (w == 0 || w == 1)
	                   {
	                       if (yInt < 0)
	                           y = 0;
	                       else if (yInt > sourceH - 1)
	                           y = sourceH - 1;
	                       else
	                           y = yInt;
	                   }
	                   else
	                   {
	                       if (yNext < 0)
	                           y = 0;
	                       else if (yNext > sourceH - 1)
	                           y = sourceH - 1;
	                       else
	                           y = yNext;
	                   }
	                   if (w == 1 || w == 3)
	                       x = xNext % sourceW;

	                   ret[w] = new RGB();
	                   int pixel = input.getPixel(x,y);
	                   ret[w].R = (pixel & 0x00ff0000) >> 16;
	                   ret[w].G = (pixel & 0x0000ff00) >> 8;
	                   ret[w].B = (pixel & 0x000000ff);
	               }

	               RGB output = new RGB();
	               output.R = (int)Math.round(ret[0].R * (1 - xFrac) * (1-yFrac) 
	                         + ret[1].R * xFrac *       (1 - yFrac)
	                         + ret[2].R * (1 - xFrac) *  yFrac
	                         + ret[3].R * xFrac *        yFrac
	                             );
	               output.G = (int)Math.round(ret[0].G * (1  - xFrac) * (1 - yFrac) 
	                         + ret[1].G * xFrac *        (1 - yFrac)
	                         + ret[2].G * (1  - xFrac) *  yFrac
	                         + ret[3].G * xFrac *         yFrac
	                             );
	               output.B = (int)Math.round(ret[0].B * (1  - xFrac) * (1 - yFrac) 
	                         + ret[1].B * xFrac *        (1 - yFrac)
	                         + ret[2].B * (1  - xFrac) *  yFrac
	                         + ret[3].B * xFrac *         yFrac
	                             );
	               result.setPixel(i, j,Color.rgb(output.R,output.G,output.B));
	           }
	       
	       }
	       
	       // The crop starts at column 2, row 2 of the grid, which is exactly the square the loop
	       // filled.
	       Bitmap resultNew = Bitmap.createBitmap(result, cubeFaceWidth*2, cubeFaceWidth*2, cubeFaceWidth, cubeFaceWidth);
	       
	       return resultNew;
	       
	    }

	
	/**
	 * Builds a panorama-sized mask of panoramaWidth by panoramaWidth/2, with input placed as one
	 * face and the rest of the grid left empty.
	 */
	public static Bitmap getMask(Bitmap input, int panoramaWidth, int face)
	{
    	 int cubeFaceWidth = panoramaWidth/4;
    	 // Holds the height of the whole 4-by-3 grid, three face heights, rather than one face's
    	 // height.
    	 int cubeFaceHeight = panoramaWidth * 3/4;
		 Bitmap maskBitmapOrg = Bitmap.createBitmap(panoramaWidth, cubeFaceHeight, Bitmap.Config.ARGB_8888);
		 // The input is scaled to one face square without filtering.
		 Bitmap maskBitmap = Bitmap.createScaledBitmap(input, cubeFaceWidth, cubeFaceWidth, false);
		 
		 Logger.d(TAG, "size:"+panoramaWidth+" image:"+maskBitmap.getWidth()+ " cubemap:"+maskBitmapOrg.getWidth());
		 
		 int imgX = 0;
		 int imgY = 0;
		 // BOTTOM places the face at column 1 of the bottom row and TOP at column 1 of the top
		 // row; any other face value leaves it at the top-left corner (0, 0).
		 if(face == ProjectionUtils.BOTTOM)
		 {
			 imgX = cubeFaceWidth;
			 imgY = cubeFaceWidth*2;
		 }else if(face == ProjectionUtils.TOP)
		 {
			 imgX = cubeFaceWidth;
		 }
		 
		 Bitmap cubemapBitmap = BitmapUtils.overlay(maskBitmapOrg, maskBitmap, imgX, imgY); 
		 
		 // Both temporary bitmaps are released after the overlay, but never the caller's input.
		 // Only cubemapBitmap is used from here on.
		 if (maskBitmap != input)
			 maskBitmap.recycle();
		 maskBitmapOrg.recycle();
		 
		 // The panorama bitmap is created here, passed with the grid to
		 // Utils.convertCubemapToEquirectangular, and then returned.
		 Bitmap result = Bitmap.createBitmap(panoramaWidth, panoramaWidth/2, Bitmap.Config.ARGB_8888);
		 Utils.convertCubemapToEquirectangular(cubemapBitmap, panoramaWidth, result);
		 
		 return result;
		 
	}
	 
	    

    /**
     * The direction to look towards for the start pixel (x, y) of an equirectangular image of
     * width x height: x runs the longitude from -180 to 180 degrees, y the latitude from 90 down
     * to -90; the image centre looks down -Z.
     */
    public static com.fenrevia.deepzoom.AndroidDZThreeVector getDirectionFromStartParams(int x, int y, int width, int height) {
        // Example: x = width * 3/4 and y = height/2 give lon = pi/2 and lat = 0, so the vector is
        // (1, 0, 0); x = 0 gives lon = -pi and (0, 0, 1) at the equator.
        double lon = (x / (double) width) * 2 * Math.PI - Math.PI;
        double lat = Math.PI / 2 - (y / (double) height) * Math.PI;
        return new com.fenrevia.deepzoom.AndroidDZThreeVector((float) (Math.cos(lat) * Math.sin(lon)),
                (float) Math.sin(lat), (float) (-Math.cos(lat) * Math.cos(lon)));
    }
}
