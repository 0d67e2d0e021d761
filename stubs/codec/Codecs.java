/*
 * Stand-in for the sequence encoder's codec list (a JCodec-style video library the app bundled
 * under renamed packages, not in the tree): the codec is named by its MIME type.
 */
package codec;

public final class Codecs {

    /** H.264, the codec of the app's MP4 videos. */
    public static final String DEFAULT = "video/avc";

    private Codecs() {
    }
}
