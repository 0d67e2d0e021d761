/*
 * Base state for a GL texture: id and target, wrap and filter modes, size, depth, offset and scale
 * factors, flags, and a list of Material listeners. Subclasses supply the package-private create,
 * upload, delete and release steps, so only code in this package drives the GPU lifecycle. The
 * type-and-name constructor chains to the no-argument one for the listener list and then sets
 * defaults. The copy constructor goes through copyFrom instead.
 */
package graphics.texture;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.rajawali3d.materials.Material;

public abstract class Texture {

 // OpenGL texture id, -1 until created
 protected int textureId = -1;
 
 // GL_TEXTURE_2D by default
 protected int target = 3553;
 /**
  * Holds the WrapMode read and written by getWrapMode and setWrapMode.
  */
 protected Texture.WrapMode scale;
 protected Texture.FilterMode filterMode;
 protected Bitmap.Config bitmapConfig;

 protected float alpha = 1.0F;
 
 protected float[] offset = { 0.0F, 0.0F };
 
 protected float[] scale2 = { 1.0F, 1.0F };
 protected int width;
 protected int height;
 /**
  * Material observers, kept free of duplicate references by addListener.
  */
 protected List listeners;
 protected String name;
 protected String label;
 protected boolean enabled;
 protected boolean flipped;
 protected int depth;
 protected boolean mipmapped;
 protected TextureType type;

 public enum TextureType {
   DIFFUSE,
   NORMAL,
   SPECULAR,
   ALPHA,
   RENDER_TARGET,
   DEPTH_BUFFER,
   LOOKUP,
   CUBE_MAP,
   SPHERE_MAP,
   VIDEO_TEXTURE,
   COMPRESSED;

   private TextureType() {
	   
   }
 }

 public void setTarget( int target ) { this.target = target; }
 public void setHeight( int height ) { this.height = height; }
 /**
  * setOffset and setScale overwrite the existing arrays in place, so an array returned earlier by
  * getOffset or getScale sees the new values.
  */
 public void setOffset( float x, float y ) { float[] offset = this.offset; offset[0] = x; offset[1] = y; }
 public void setLabel( String label ) { this.label = label; }
 public void setScale( float x, float y ) { float[] scale2 = this.scale2; scale2[0] = x; scale2[1] = y; }
 public void setTextureId( int textureId ) { this.textureId = textureId; }
 public void setWidth( int width ) { this.width = width; }
 public void setWrapMode( WrapMode wrapMode ) { this.scale = wrapMode; }
 public void setFlipped( boolean flipped ) { this.flipped = flipped; }
 public boolean isFlipped() { return flipped; }
 public void setMipmapped( boolean mipmapped ) { this.mipmapped = mipmapped; }
 public Bitmap.Config getBitmapConfig() { return bitmapConfig; }
 public int getDepth() { return this.depth; }
 public AbstractTexture getFrameFilter() { return null; }
 public FilterMode getFilterMode() { return this.filterMode; }
 public int getTarget() { return this.target; }
 public int getHeight() { return this.height; }
 public float getAlpha() { return this.alpha; }
 public float[] getOffset() { return this.offset; }
 public String getLabel() { return this.label; }
 public float[] getScale() { return this.scale2; }
 public int getTextureId() { return this.textureId; }
 public String getName() { return this.name; }
 public TextureType getType() { return this.type; }
 public int getWidth() { return this.width; }
 public WrapMode getWrapMode() { return this.scale; }
 public boolean isEnabled() { return this.enabled; }
 public boolean isMipmapped() { return this.mipmapped; }
 public void setBitmapConfig( Bitmap.Config bitmapConfig ) { this.bitmapConfig = bitmapConfig; }
 public void setDepth( int depth ) { this.depth = depth; }

 /**
  * Defaults are enabled, not flipped, REPEAT wrap and LINEAR filter.
  */
 public Texture( TextureType type, String name ) {
    this();
    this.type = type;
    this.name = name;
    enabled = true;
    flipped = false;
    scale = Texture.WrapMode.REPEAT;
    filterMode = Texture.FilterMode.LINEAR;
 }

 protected Texture() {
   this.listeners = Collections.synchronizedList( new CopyOnWriteArrayList<>() );
 }
 
 /**
  * Skips the no-argument constructor, but field initializers still run (id -1, alpha 1, offset
  * 0,0, scale 1,1) before copyFrom overwrites the copied fields.
  */
 public Texture( Texture texture ) {
	copyFrom( texture );
 }

 /**
  * Takes the source's listener list by reference, so a listener added through either texture is
  * seen by both.
  */
 public void copyFrom( Texture texture ) {
   this.textureId = texture.getTextureId();
   this.width = texture.getWidth();
   this.height = texture.getHeight();
   this.depth = texture.getDepth();
   this.enabled = texture.isEnabled();
   this.flipped = texture.isFlipped();
   this.name = texture.getName();
   this.type = texture.getType();
   this.scale = texture.getWrapMode();
   this.filterMode = texture.getFilterMode();
   this.bitmapConfig = texture.getBitmapConfig();
   texture.getFrameFilter();
   this.target = texture.getTarget();
   this.listeners = texture.listeners;
 }

 abstract void create() throws TextureLoadException;
 abstract void delete();
 abstract void upload() throws TextureLoadException;
 abstract void release();

 public enum WrapMode {
   CLAMP,
   REPEAT
 }

 public enum FilterMode {
   NEAREST,
   LINEAR
 }

 public static class TextureLoadException extends Exception {
    public TextureLoadException( String message ) {
      super( message );
    }

    public TextureLoadException( Throwable cause ) {
      super( cause );
    }
 }
  
 /**
  * Returns false and leaves the list unchanged when the same Material object is already
  * registered; otherwise it appends it and returns true.
  */
 public boolean addListener( Material observer ) {
   if ( containsListener( observer ) ) {
      return false;
   }
   listeners.add( observer );
   return true;
 }

 /**
  * Matches by reference, not equals, so two equal but distinct Materials can both be registered.
  */
 private boolean containsListener( Material observer ) {
    int count = listeners.size();
    for ( int i = 0; i < count; i++ ) {
      if ( listeners.get( i ) == observer ) return true;
    }
    return false;
 }
}
