/*
 * Declares the flashlight permission name as a string constant for the app's code.
 */
package sweet.selfie.camera.expert.selfiecity.camera.nineapps;

public final class Manifest {
    public static final class permission {
        public static final String FLASHLIGHT = "android.permission.FLASHLIGHT";
    }
}
