/*
 * Clips the drawing of a Volley NetworkImageView to a path rebuilt from the view's current size on
 * every draw, so size changes need no extra handling. Changing the type or the radius invalidates
 * the view, which reshapes it on the next frame.
 */
package com.welvavan.sdk.framework.base.widget.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;
import com.welvavan.sdk.framework.base.utils.UtilsScreen;

/**
 * A Volley NetworkImageView drawn as a circle (type 0, the default) or, with type 1, as a
 * rectangle with round corners.
 */
public class RoundImageView extends NetworkImageView {
    public static final int TYPE_CIRCLE = 0;
    public static final int TYPE_ROUND = 1;

    private int mType = TYPE_CIRCLE;
    private float mCornerRadius;
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setType(int type) {
        // Any value other than TYPE_CIRCLE draws the rounded rectangle.
        mType = type;
        invalidate();
    }

    /**
     * The radius is in dp.
     */
    public void setCornerRadius(int radius) {
        // UtilsScreen.dipToPx converts the radius to pixels once, at call time. Until this is
        // called, mCornerRadius is 0 and the corners stay square.
        mCornerRadius = UtilsScreen.dipToPx(getContext(), radius);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPath.reset();
        mRect.set(0, 0, getWidth(), getHeight());
        if (mType == TYPE_CIRCLE) {
            // The circle fits the shorter side. For a 200 by 100 view, it is centred at (100, 50)
            // with radius 50, and the rest of the wider side is cut off.
            mPath.addCircle(mRect.centerX(), mRect.centerY(), Math.min(mRect.width(), mRect.height()) / 2, Path.Direction.CW);
        } else {
            mPath.addRoundRect(mRect, mCornerRadius, mCornerRadius, Path.Direction.CW);
        }
        // The clip has to be set before super.onDraw, so that the image is drawn inside the path.
        canvas.clipPath(mPath);
        super.onDraw(canvas);
    }
}
