/*
 * Maps a gravity value and an in/out flag to a slide animation resource id, or -1 when no
 * animation applies.
 */
package animation;

import android.view.Gravity;

import com.ikam.eye.R;

public class AnimationStyles {
    public static int getAnimationStyle(int gravity, boolean isInAnimation) {
        int animationStyle = -1;

        // The whole int is compared, so a combined value such as Gravity.BOTTOM |
        // Gravity.CENTER_HORIZONTAL falls to default and yields -1.
        switch (gravity) {
            case Gravity.BOTTOM:
                animationStyle = isInAnimation ? R.anim.pickerview_slide_in_bottom : R.anim.pickerview_slide_out_bottom;
                break;
            default:
                break;
        }
        return animationStyle;
    }
}
