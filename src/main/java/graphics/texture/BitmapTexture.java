/*
 * Abstract texture backed by arrays of bitmaps, byte buffers and frame textures. Bitmaps come from
 * the constructor or setBitmaps, and subclasses fill the protected buffers and frames. release
 * empties the slots but leaves the arrays in place.
 */
package graphics.texture;

import android.graphics.Bitmap;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public abstract class BitmapTexture extends Texture {
	protected Bitmap[] bitmaps;
	protected ByteBuffer[] buffers;
	protected AbstractTexture[] frames;
	
	public void setBitmaps( Bitmap[] bitmaps ){
		this.bitmaps = bitmaps;
	}

	/**
	 * A null array is skipped, but every slot in a non-null array is dereferenced, so all its
	 * entries must be filled; afterwards every slot is null, bitmaps are recycled and frame
	 * textures deleted.
	 */
	@Override
	void release(){
		if ( bitmaps != null ) {
			int count = bitmaps.length;
			for ( int i = 0; i < count; ++i ) {
				bitmaps[ i ].recycle();
				bitmaps[ i ] = null;
			}
		}
		
		if ( buffers != null ) {
			int count = buffers.length;
			for ( int i = 0; i < count; ++i ) {
				( (Buffer) buffers[ i ] ).clear();
				buffers[ i ] = null;
			}
		}
		
		if ( this.frames != null && this.frames.length > 0 ) {
			for ( int i = 0; i < this.frames.length; ++i ) {
				this.frames[ i ].delete();
				this.frames[ i ] = null;
			}
		}
		
	}
	
	public BitmapTexture( Texture texture ){
		super( texture );
	}
	
	public BitmapTexture( Texture.TextureType type, String name, Bitmap[] bitmaps ){
		super( type, name );
		this.setBitmaps( bitmaps );
	}

}
