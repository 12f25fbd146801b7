/*
 * Builds a FroyoGestureDetector, attaches the given listener to it and returns it as Gestures.
 */
package gesture;

import android.content.Context;

import com.taltalia.eye.publico.widget.photoview.gestures.FroyoGestureDetector;

/**
 * 手势检测器
 */
public final class GestureDetectors {

    public static Gestures create(Context context, OnGestureListener listener) {

        // Callers get back only the Gestures interface, never the concrete detector class.
        Gestures gestureDetector = new FroyoGestureDetector(context);

        gestureDetector.setOnGestureListener(listener);
        return gestureDetector;
    }
}
