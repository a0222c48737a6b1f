package sweet.selfie.camera.expert.selfiecity.camera.nineapps.activity;

/**
 * Holds one shared static value that any class may reassign.
 */
public class AppConstants {

	/**
	 * One piece of BitmapGridAdapter.fullUrl.
	 */
	public static String appCode = "";
}
