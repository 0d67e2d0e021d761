/*
 * A texture fed by a video stream through a SurfaceTexture on the external target. create
 * generates and configures the GL texture, wraps it in a SurfaceTexture and connects at most one
 * source, checked in this order: media player, camera, then the SurfaceCallback consumer.
 * updateFrame then latches new frames, and delete or release free the SurfaceTexture.
 */
package graphics.texture;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.opengl.GLES20;
import android.view.Surface;

import java.io.IOException;

public class VideoTexture extends Texture {
	private Camera camera;
	private MediaPlayer mediaPlayer;
	private VideoTexture.SurfaceCallback consumer;
	private SurfaceTexture surfaceTexture;
	private Surface surface;
	SurfaceTexture.OnFrameAvailableListener frameListener;

	// GL_TEXTURE_EXTERNAL_OES
	private final int externalTarget;

	@Override
	public VideoTexture clone() {
		return new VideoTexture(this);
	}
	
	/**
	 * Does nothing before create; updateTexImage must run on the thread that holds the GL context.
	 */
	public void updateFrame() {
		if ( this.surfaceTexture != null ) {
			this.surfaceTexture.updateTexImage();
		}
	}
	
	@Override
	void create() throws Texture.TextureLoadException {
		int[] textureIds = new int[1];
		GLES20.glGenTextures( 1, textureIds, 0 );
		
		int textureId = textureIds[0];
		GLES20.glBindTexture( externalTarget, textureId 
				);
		// min filter nearest, mag filter linear, clamp to edge on both axes
		GLES20.glTexParameterf( externalTarget, 10241, 9728.0F );
		GLES20.glTexParameterf( externalTarget, 10240, 9729.0F );
		GLES20.glTexParameterf( externalTarget, 10242, 33071.0F );
		GLES20.glTexParameterf( externalTarget, 10243, 33071.0F );
		// The id is recorded before any source is connected, so it is set even when the camera
		// path throws.
		this.setTextureId( textureId );
		
		this.surfaceTexture = new SurfaceTexture( textureId );
		if ( this.mediaPlayer != null ) {
			this.surface = new Surface( this.surfaceTexture );
			this.mediaPlayer.setSurface( this.surface );
		} else if ( this.camera != null ) {
			try {
				// The frame listener is attached only on the camera path; an IOException from
				// setPreviewTexture is rethrown as TextureLoadException.
				this.surfaceTexture.setOnFrameAvailableListener( this.frameListener );
				this.camera.setPreviewTexture( this.surfaceTexture );
			} catch ( IOException e ) {
				throw new Texture.TextureLoadException( e );
			}
		} else if ( this.consumer != null ) {
			this.consumer.onSurfaceAvailable( new Surface( this.surfaceTexture ) );
		}
		
	}
	
	@Override
	void delete() {
		// Expects create to have run, since surfaceTexture is used without a null check.
		GLES20.glDeleteTextures( 1, new int[] { this.textureId }, 0 );
		this.surfaceTexture.release();
	}
	
	@Override
	void upload() {
	}
	
	@Override
	void release() {
		this.surfaceTexture.release();
	}
	
	public VideoTexture( VideoTexture texture ) {
		super( texture );
		// target itself comes from the source through copyFrom.
		this.externalTarget = 36197;
	}

	public VideoTexture( String name, VideoTexture.SurfaceCallback consumer ) {
		super( TextureType.VIDEO_TEXTURE, name );
		this.externalTarget = 36197;
		this.consumer = consumer;
		// Makes getTarget report the external target instead of the 2D default.
		this.setTarget( this.externalTarget );
	}
	
	public interface SurfaceCallback {
		void onSurfaceAvailable( Surface surface );
	}
	
}
