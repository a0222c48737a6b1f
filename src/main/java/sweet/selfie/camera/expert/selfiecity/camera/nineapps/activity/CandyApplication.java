/*
 * Keeps the app's shared state in public static fields that screens read and write directly, so a
 * value set by one activity is what the next one sees. Every field returns to its initial value
 * when the process restarts. Several arrays pair up by position: frame thumbnails with frames,
 * text swatches with their colours, and the 24 sticker titles with the 24 sticker arrays, which
 * list the sets in the same order. onCreate adds only the image loader setup to the parent's
 * startup, and isNetworkConnected is a static check any screen can call with a Context.
 */
package sweet.selfie.camera.expert.selfiecity.camera.nineapps.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixvimex.image.custom.CropApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

import sweet.selfie.camera.expert.selfiecity.camera.nineapps.R;

/**
 * The application. Its static fields carry the values that the screens share: the screen size,
 * where a preview came from, the photo being edited, the editor's labels, the store links and ad
 * ids, and the drawable arrays for frames, stickers and the text dialog.
 */
public class CandyApplication extends CropApplication {

	// Screen size, set by MainActivity.
	public static int width;
	/**
	 * Both stay 0 until assigned, so code that reads them before MainActivity sets them gets a
	 * zero size.
	 */
	public static int height;

	/** Where a preview returns to: 0 camera, 1 home (gallery crop), 2 creations. */
	public static int entryScreen = 0;

	// The photos' folder under Pictures, the last saved file and the chosen creation.
	public static String editor_photos = "Photo Editor";
	public static String PHOTO_FILE_EXTENSION = ".jpg";
	/**
	 * Null until a photo is saved. ShareActivity joins the Pictures folder, editor_photos and this
	 * name into a path; with null the join yields the name "null", which matches no file, so no
	 * photo is loaded.
	 */
	public static String photoFileName;
	/**
	 * ShareActivity reads this only while creationChosen is true; otherwise it uses the
	 * saved-photo path.
	 */
	public static File creationFile;
	/**
	 * Selects which of those two files ShareActivity opens.
	 */
	public static boolean creationChosen = false;

	// The photo being edited and its working copies.
	public static Bitmap gal_photo_crops;
	/**
	 * A static bitmap stays reachable, and so stays in memory, until its field is reassigned or
	 * set to null.
	 */
	public static Bitmap temp_btimaps;
	public static Bitmap fram_bitmaps;
	public static boolean event_booleans = false;
	public static boolean tempBitmapInUse = false;
	public static boolean bool_sticekrs = false;

	// App name and package (set by CameraActivity), the market link (set by MainActivity); store and ad values.
	public static String appName = "Selfie Camera";
	public static String appPackageName = "sweet.selfie.camera.expert.selfiecity.camera.nineapps";
	/**
	 * Null until set, unlike appPackageName, which starts out holding this app's package.
	 */
	public static String package_name;
	public static String MoreApps = "https://play.google.com/store/apps/developer?id=Nine+Apps";
	public static String link = "https://play.google.com/store/apps/details?id=";
	public static String link1 = "https://play.google.com/store/apps/details?id=com.example.grid1";
	public static String link2 = "https://play.google.com/store/apps/details?id=com.example.grid2";
	public static String link3 = "https://play.google.com/store/apps/details?id=com.example.grid3";
	public static String link4 = "https://play.google.com/store/apps/details?id=com.example.grid4";
	public static String link5 = "https://play.google.com/store/apps/details?id=com.example.grid5";
	public static String link6 = "https://play.google.com/store/apps/details?id=com.example.grid6";
	public static String UCID = "selfiecamera";
	/**
	 * The interstitial id is UCID with a suffix after "@".
	 */
	public static String PUBinterstitial = "selfiecamera@interstitial";

	// The editor's labels (titles and the Done/Apply button).
	public static String dones = "Done";
	/**
	 * These are plain string literals rather than resources, so the platform's resource
	 * localisation does not apply to them and any screen can change them at run time.
	 */
	public static String photo_applays = "Apply";
	public static String cropings = "Crop";
	public static String photoo_effects = "Effects";
	public static String photo_adjestments = "Adjustments";
	public static String photo_frames = "Frames";
	public static String photo_orientaions = "Orientation";
	public static String photoo_stickers = "Stickers";
	public static String photo_addtexts = "Text";
	public static String photo_textsaves = "My Name";

	// Sticker set titles.
	public static String Stricker_animals = "Animals";
	/**
	 * The 24 titles follow the same order as the sticker arrays below, animals first and winter
	 * last. Only that order ties a title to its array, so a new set needs both lists changed in
	 * step.
	 */
	public static String Stricker_bitrhday = "Birthday";
	public static String Stricker_business = "Business";
	public static String Stricker_cristrmus = "Christmas";
	public static String Stricker_ester = "Easter";
	public static String Stricker_emotions = "Emotions";
	public static String Stricker_faaherdays = "Father's Day";
	public static String Stricker_frindships = "Friendship";
	public static String Stricker_friiuts = "Fruits";
	public static String Stricker_letters = "Letters";
	public static String Stricker_loves = "Love";
	public static String Stricker_motherdays = "Mother's Day";
	public static String misuic = "Music";
	public static String Stricker_naturals = "Nature";
	public static String Stricker_objects = "Objects";
	public static String Stricker_pins = "Pins";
	public static String Stricker_ribbons = "Ribbons";
	public static String Stricker_sports = "Sports";
	public static String Stricker_summes = "Summer";
	public static String Stricker_sins = "Sun";
	public static String Stricker_transportas = "Transport";
	public static String Stricker_watswer = "Water";
	public static String Stricker_wddings = "Wedding";
	public static String Stricker_winters = "Winter";

	// Frames: the thumbnails and the full frames, index for index.
	public static int[] small_photo_frames = { R.drawable.frame_thumb_1, R.drawable.frame_thumb_2, R.drawable.frame_thumb_3 };
	/**
	 * Three entries, like small_photo_frames: thumbnail i opens frame i, so the two arrays must
	 * keep equal length and order.
	 */
	public static int[] Photp_images_frames = { R.drawable.frame_1, R.drawable.frame_2, R.drawable.frame_3 };

	// The 24 sticker sets.
	public static int[] str_str_animals = { R.drawable.sticker_animals_1, R.drawable.sticker_animals_2, R.drawable.sticker_animals_3 };
	/**
	 * Each set here holds three drawable ids.
	 */
	public static int[] str_str_birthday = { R.drawable.sticker_birthday_1, R.drawable.sticker_birthday_2, R.drawable.sticker_birthday_3 };
	public static int[] str_str_business = { R.drawable.sticker_business_1, R.drawable.sticker_business_2, R.drawable.sticker_business_3 };
	public static int[] str_str_cristmus = { R.drawable.sticker_christmas_1, R.drawable.sticker_christmas_2, R.drawable.sticker_christmas_3 };
	public static int[] str_str_estrs = { R.drawable.sticker_easter_1, R.drawable.sticker_easter_2, R.drawable.sticker_easter_3 };
	public static int[] str_str_emotions = { R.drawable.sticker_emotions_1, R.drawable.sticker_emotions_2, R.drawable.sticker_emotions_3 };
	public static int[] str_str_fathers = { R.drawable.sticker_fathersday_1, R.drawable.sticker_fathersday_2, R.drawable.sticker_fathersday_3 };
	public static int[] str_str_frindship = { R.drawable.sticker_friendship_1, R.drawable.sticker_friendship_2, R.drawable.sticker_friendship_3 };
	public static int[] str_str_friuits = { R.drawable.sticker_fruits_1, R.drawable.sticker_fruits_2, R.drawable.sticker_fruits_3 };
	public static int[] str_str_letters = { R.drawable.sticker_letters_1, R.drawable.sticker_letters_2, R.drawable.sticker_letters_3 };
	public static int[] str_str_loves = { R.drawable.sticker_love_1, R.drawable.sticker_love_2, R.drawable.sticker_love_3 };
	public static int[] str_str_mothersdays = { R.drawable.sticker_mothersday_1, R.drawable.sticker_mothersday_2, R.drawable.sticker_mothersday_3 };
	public static int[] str_str_musics = { R.drawable.sticker_music_1, R.drawable.sticker_music_2, R.drawable.sticker_music_3 };
	public static int[] str_str_nuture = { R.drawable.sticker_nature_1, R.drawable.sticker_nature_2, R.drawable.sticker_nature_3 };
	public static int[] str_str_objects = { R.drawable.sticker_objects_1, R.drawable.sticker_objects_2, R.drawable.sticker_objects_3 };
	public static int[] str_str_pinpinrs = { R.drawable.sticker_pins_1, R.drawable.sticker_pins_2, R.drawable.sticker_pins_3 };
	public static int[] str_str_rabiions = { R.drawable.sticker_ribbons_1, R.drawable.sticker_ribbons_2, R.drawable.sticker_ribbons_3 };
	public static int[] str_str_sport = { R.drawable.sticker_sports_1, R.drawable.sticker_sports_2, R.drawable.sticker_sports_3 };
	public static int[] str_str_summers = { R.drawable.sticker_summer_1, R.drawable.sticker_summer_2, R.drawable.sticker_summer_3 };
	public static int[] str_str_sun = { R.drawable.sticker_sun_1, R.drawable.sticker_sun_2, R.drawable.sticker_sun_3 };
	public static int[] str_str_transportd = { R.drawable.sticker_transport_1, R.drawable.sticker_transport_2, R.drawable.sticker_transport_3 };
	public static int[] str_str_waters = { R.drawable.sticker_water_1, R.drawable.sticker_water_2, R.drawable.sticker_water_3 };
	public static int[] str_str_weddings = { R.drawable.sticker_wedding_1, R.drawable.sticker_wedding_2, R.drawable.sticker_wedding_3 };
	public static int[] str_str_winters = { R.drawable.sticker_winter_1, R.drawable.sticker_winter_2, R.drawable.sticker_winter_3 };

	// The text dialog: colour swatches (position 8 opens the colour picker) with their colours,
	// shader textures, and the fonts in assets/.
	public static int[] font_images = { R.drawable.text_color_1, R.drawable.text_color_2, R.drawable.text_color_3,
			R.drawable.text_color_4, R.drawable.text_color_5, R.drawable.text_color_6, R.drawable.text_color_7,
			R.drawable.text_color_8, R.drawable.text_color_picker };
	/**
	 * Nine colours for the nine swatches in font_images, position for position. Each has alpha FF,
	 * so every colour is opaque, and the ninth, at position 8, sits under the picker swatch.
	 */
	public static int[] text_font_colorcodes = { 0xFFFFFFFF, 0xFF000000, 0xFFE53935, 0xFFFB8C00, 0xFFFDD835,
			0xFF43A047, 0xFF1E88E5, 0xFF8E24AA, 0xFF9E9E9E };
	/**
	 * Three textures per style, stored as drawable ids for the text shaders.
	 */
	public static int[] font_candy_texts = { R.drawable.shader_candy_1, R.drawable.shader_candy_2, R.drawable.shader_candy_3 };
	public static int[] font_blur_immages = { R.drawable.shader_blur_1, R.drawable.shader_blur_2, R.drawable.shader_blur_3 };
	public static int[] font_tetures_images = { R.drawable.shader_texture_1, R.drawable.shader_texture_2, R.drawable.shader_texture_3 };
	/**
	 * 18 asset file names, each with its own extension, .otf or .ttf; each must match its file
	 * name in assets exactly.
	 */
	public static String[] text_style_names = { "font_1.otf", "font_2.ttf", "font_3.ttf", "font_4.ttf", "font_5.ttf",
			"font_6.otf", "font_7.otf", "font_8.otf", "font_9.ttf", "font_10.otf", "font_11.otf", "font_12.otf",
			"font_13.ttf", "font_14.ttf", "font_15.ttf", "font_16.ttf", "font_17.otf", "font_18.ttf" };

	@Override
	public void onCreate() {
		// super.onCreate runs first, so the parent application's startup completes before the
		// image loader is configured.
		super.onCreate();
		// CreationPhotoAdapter's ImageLoader needs a configuration before its first use.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	/** Whether the connectivity service reports an active, connected network. */
	public static boolean isNetworkConnected(Context context) {
		// The system service comes back as Object and is cast; any Context the caller passes can
		// supply it.
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when the device has no active network, which the check below turns into false.
		NetworkInfo info = manager.getActiveNetworkInfo();
		// Short-circuit evaluation calls isConnected only on a non-null info, so no network and a
		// network that is not yet connected both return false.
		return info != null && info.isConnected();
	}
}
