/*
 * Static checks that compare a camera player's state code with fixed values; a null camera yields
 * false from both.
 */
package cameracheck;

import com.Player.Core.PlayerCore;

public class PlayerStateChecker {
    public static boolean isCameraPaused(PlayerCore camera) {
        return camera != null && camera.PlayCoreGetCameraPlayerState() == -151;
    }

    public static boolean isCameraBusy(PlayerCore camera) {
        return camera != null && camera.PlayCoreGetCameraPlayerState() == -138;
    }
}
