/*
 * Abstract Texture subtype with no members of its own; BitmapTexture keeps its frames as this
 * type.
 */
package graphics.texture;

public abstract class AbstractTexture extends Texture {
}
