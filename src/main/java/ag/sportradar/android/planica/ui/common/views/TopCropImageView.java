/*
 * ImageView that forces the MATRIX scale type and recomputes a scale-only matrix whenever its
 * frame or layout changes. The image fills the padded area at its own aspect ratio, stays pinned
 * to the top-left corner, and any overflow is cut off on the right or at the bottom.
 */
package ag.sportradar.android.planica.ui.common.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

public final class TopCropImageView extends ImageView {
    public TopCropImageView(Context context) {
        super(context);
        // Every constructor sets MATRIX because the image matrix built below only takes effect
        // under that scale type.
        setMatrixScaleType();
    }

    public TopCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMatrixScaleType();
    }

    public TopCropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMatrixScaleType();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TopCropImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setMatrixScaleType();
    }

    private void setMatrixScaleType() {
        setScaleType(ScaleType.MATRIX);
    }

    // Scales the drawable to cover the view without translating it, so it stays anchored at the top
    private void updateImageMatrix() {
        Drawable drawable = getDrawable();

        if (drawable != null) {
            Matrix matrix = getImageMatrix();
            int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();

            int drawableWidth = drawable.getIntrinsicWidth();
            int drawableHeight = drawable.getIntrinsicHeight();

            float scale;

            // Aspect ratios are compared by cross-multiplying instead of dividing. For example, a
            // 400x200 drawable in a 300x300 area gives 120000 > 60000, so scale is 300/200 = 1.5
            // and the 600px width is cut on the right.
            if (drawableWidth * viewHeight > drawableHeight * viewWidth) {
                scale = (float)viewHeight / (float)drawableHeight;
            } else {
                scale = (float)viewWidth / (float)drawableWidth;
            }

            // The scale is uniform and there is no translation, so the top-left corner stays fixed
            // and only the bottom or right edge gets cropped.
            matrix.setScale(scale, scale);

            setImageMatrix(matrix);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The matrix is computed again here, when the final size is known after layout.
        updateImageMatrix();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // This runs before super.setFrame, so getWidth and getHeight still give the old size here;
        // the later onLayout call computes the matrix again with the new size.
        updateImageMatrix();
        return super.setFrame(l, t, r, b);
    }
}
