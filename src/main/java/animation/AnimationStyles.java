package animation;

import android.view.Gravity;

import res.AnimRes;

public class AnimationStyles {
    /**
     * Only Gravity.BOTTOM maps to a slide animation. Any other gravity returns -1.
     */
    public static int getAnimationStyle(int gravity, boolean isInAnimation) {
        int animationStyle = -1;

        switch (gravity) {
            case Gravity.BOTTOM:
                animationStyle = isInAnimation ? AnimRes.pickerview_slide_in_bottom : AnimRes.pickerview_slide_out_bottom;
                break;
            default:
                break;
        }
        return animationStyle;
    }
}
