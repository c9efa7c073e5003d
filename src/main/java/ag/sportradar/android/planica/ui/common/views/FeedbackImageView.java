/*
 * An ImageView that gives press feedback through opacity alone: setPressed, called as the touch
 * state changes, forwards to the superclass and then sets the alpha.
 */
package ag.sportradar.android.planica.ui.common.views;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Image button of the toolbar that dims while pressed, as touch feedback.
 */
public class FeedbackImageView extends AppCompatImageView {

    public FeedbackImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Overwrites any alpha set elsewhere on every change of pressed state.
        setAlpha(pressed ? 0.5F : 1.0F);
    }
}
