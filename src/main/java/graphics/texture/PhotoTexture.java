/*
 * Diffuse image texture created from a named bitmap, a named resource id, or another PhotoTexture;
 * clone goes through the copy constructor.
 */
package graphics.texture;

import android.graphics.Bitmap;

public class PhotoTexture extends ImageTexture {
    @Override
    public PhotoTexture clone() {
        return new PhotoTexture(this);
    }

    public PhotoTexture(PhotoTexture texture) {
		super( texture );
	}

	public PhotoTexture(String name, Bitmap bitmap) {
        super(Texture.TextureType.DIFFUSE, name, bitmap);
    }

    /**
     * Only the id is stored here, and no bitmap is supplied at construction.
     */
    public PhotoTexture(String name, int resourceId) {
        super(Texture.TextureType.DIFFUSE, name);
        this.setResourceId( resourceId );
    }
}
