/*
 * Abstract ImageTexture whose only constructor passes null to the ImageTexture constructor.
 */
package graphics.texture;

public abstract class NullTexture extends ImageTexture {  
  protected NullTexture() {
    super(null);
  } 
}
