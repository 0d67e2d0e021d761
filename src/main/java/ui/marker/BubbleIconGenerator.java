package ui.marker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.maps.android.ui.RotationLayout;

import com.google.maps.android.R;

/**
 * Generates icons with a colored bubble background behind a text,
 * or from an arbitrary content view.
 */
public class BubbleIconGenerator {

    /**
     * Style ids accepted by setStyle. Any other value gets a white bubble and the default text
     * appearance.
     */
    private static final int STYLE_DEFAULT = 1;
    private static final int STYLE_RED = 3;
    private static final int STYLE_BLUE = 4;
    private static final int STYLE_GREEN = 5;
    private static final int STYLE_PURPLE = 6;
    private static final int STYLE_ORANGE = 7;

    /**
     * Quarter turns applied by createIcon: 0, 90, 180 and 270 degrees clockwise.
     */
    private static final int ROTATION_NONE = 0;
    private static final int ROTATION_RIGHT = 1;
    private static final int ROTATION_INVERSE = 2;
    private static final int ROTATION_LEFT = 3;

    private final Context context;

    private float anchorU = 0.5f;
    private float anchorV = 1;
    private BubbleDrawable bubble;
    private ViewGroup container;
    private View content;
    private RotationLayout rotationLayout;
    private TextView textView;
    private int rotation;


    /**
     * Creates a new icon generator.
     */
    public BubbleIconGenerator(Context context) {
        super();
        this.context = context;

        bubble = new BubbleDrawable(context.getResources());

        // The root is inflated without a parent, so createIcon measures and lays it out itself.
        // The rotation layout must be its first child.
        container = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.amu_text_bubble, null);
        rotationLayout = (RotationLayout) container.getChildAt(0);

        // Content and text view start as the same view. setContentView may later leave textView
        // null.
        content = textView = (TextView) rotationLayout.findViewById(R.id.amu_text);

        // Makes a new generator draw a white bubble with the default text appearance, before any
        // style is chosen.
        setStyle(STYLE_DEFAULT);
    }

    private static int colorForStyle(int style) {
        switch (style) {
            case STYLE_RED:
                return Color.rgb(204, 0, 0);
            case STYLE_BLUE:
                return Color.rgb(0, 153, 204);
            case STYLE_GREEN:
                return Color.rgb(102, 153, 0);
            case STYLE_PURPLE:
                return Color.rgb(153, 51, 204);
            case STYLE_ORANGE:
                return Color.rgb(255, 136, 0);
            default:
                return Color.WHITE;
        }
    }

    private static int textAppearanceForStyle(int style) {
        switch (style) {
            case STYLE_RED:
            case STYLE_BLUE:
            case STYLE_GREEN:
            case STYLE_PURPLE:
            case STYLE_ORANGE:
                return R.style.amu_Bubble_TextAppearance_Light;
            default:
                return R.style.amu_Bubble_TextAppearance_Dark;
        }
    }

    /**
     * Generates an icon with the currently set content view.
     */
    public Bitmap createIcon() {
        // UNSPECIFIED lets the container take its natural size. The same spec is used for the
        // height.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        container.measure(widthSpec, widthSpec);

        int measuredWidth = container.getMeasuredWidth();
        int measuredHeight = container.getMeasuredHeight();
        container.layout(0, 0, measuredWidth, measuredHeight);

        int width;
        int height;

        // A quarter turn swaps the bitmap's sides. For example, a 120x40 container gives a 40x120
        // bitmap.
        if (rotation == ROTATION_RIGHT || rotation == ROTATION_LEFT) {
            width = container.getMeasuredHeight();
            height = container.getMeasuredWidth();
        } else {
            width = container.getMeasuredWidth();
            height = container.getMeasuredHeight();
        }

        Bitmap r = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        r.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(r);

        switch (rotation) {
            case ROTATION_NONE:
                break;

            case ROTATION_RIGHT:
                // Rotating 90 degrees about the origin moves the content to negative x.
                // Translating by the bitmap width first brings it back inside.
                canvas.translate(width, 0);
                canvas.rotate(90);
                break;

            case ROTATION_INVERSE:
                // A half turn about the center keeps the size, so no swap or translation is
                // needed.
                canvas.rotate(180, measuredWidth / 2, measuredHeight / 2);
                break;

            default:
                // Any other rotation is drawn as a left turn.
                canvas.translate(0, height);
                // The translate by height just above brings the 270 degree turn back into the
                // bitmap from negative y.
                canvas.rotate(270);
                break;
        }

        // The container keeps its unswapped layout. Only the canvas transform maps it into the
        // rotated bitmap.
        container.draw(canvas);
        return r;
    }

    /**
     * Sets the given text on the text view, if there is one, and generates an icon.
     */
    public Bitmap makeIcon(CharSequence text) {
        // With custom content that has no text view, the text is ignored and the icon shows the
        // content as it is.
        if (textView != null) {
            textView.setText(text);
        }
        return createIcon();
    }

    /**
     * Sets the background to an arbitrary drawable.
     *
     * @param background the background drawable, or null to clear the background
     */
    public void setBackground(Drawable background) {
        container.setBackgroundDrawable(background);
        if (background != null) {
            Rect rect = new Rect();
            // The drawable's padding becomes the container's padding, so the content sits inside
            // the bubble's inner area. Clearing the background resets the padding to zero.
            background.getPadding(rect);
            container.setPadding(rect.left, rect.top, rect.right, rect.bottom);
        } else {
            container.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Sets the fill color of the bubble and uses the bubble as the icon background.
     */
    public void setColor(int color) {
        // The bubble instance is shared, so this replaces any background set through
        // setBackground. Only icons created afterwards use the new color.
        bubble.setFillColor(color);
        setBackground(bubble);
    }


    /**
     * Sets the content view that is used to generate the icon.
     *
     * @param view The view that will be used in the generated icons.
     */
    public void setContentView(View view) {
        // Only one content view is held at a time. The text view is looked up again inside the new
        // content. It is null when the new content has none, and then makeIcon text and text
        // styles do nothing.
        rotationLayout.removeAllViews();
        rotationLayout.addView(view);
        content = view;
        View maybeTextView = rotationLayout.findViewById(R.id.amu_text);
        this.textView = maybeTextView instanceof TextView ? (TextView) maybeTextView : null;
    }

    /**
     * Sets the background color and text style to one of the predefined styles.
     */
    public void setStyle(int style) {
        // The color is set first. The text appearance is applied only when a text view exists.
        setColor(colorForStyle(style));
        applyTextAppearance(context, textAppearanceForStyle(style));
    }

    /**
     * Sets the text style to the style defined by the given resource.
     * Does not change the background color.
     */
    public void setTextStyle(int resid) {
        applyTextAppearance(context, resid);
    }

    /**
     * Applies the given text appearance to the text view, if there is one.
     * <p/>
     * {@link #setTextStyle} is based on this method.
     */
    @SuppressWarnings("deprecation")
    public void applyTextAppearance(Context context, int resId) {
        if (textView != null) {
            textView.setTextAppearance(context, resId);
        }
    }
}
