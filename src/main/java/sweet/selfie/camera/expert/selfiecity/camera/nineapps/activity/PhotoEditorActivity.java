/*
 * Runs a photo editing screen built around one shared bitmap, CandyApplication.gal_photo_crops,
 * which holds the committed photo while each tool only changes what is on screen. onClick moves
 * the screen from a main tool strip into a tool panel (effects, adjustments, frames, orientation,
 * crop, stickers, text) and back, and the texts of the title and Done button serve as the current
 * mode. Done in crop mode takes the cropper's result. Done in another tool mode draws the photo
 * container into a bitmap, trims fully transparent borders and commits that. Done in the main mode
 * does the same capture and trim, then saves the image and opens PreviewActivity. Rotation and
 * flips build on CandyApplication.temp_btimaps under the tempBitmapInUse flag, stickers and text
 * go onto a StickerCanvasView, and onBackPressed reads bool_sticekrs and event_booleans to step
 * back one level at a time, while countDonePress decides on which Done presses an interstitial may
 * appear.
 */
package sweet.selfie.camera.expert.selfiecity.camera.nineapps.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.BlurMaskFilter.Blur;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvimex.image.custom.CropImageView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.evlalor.text.lib.StickerCanvasView;

import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImage.OnPictureSavedListener;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

import sweet.selfie.camera.expert.selfiecity.camera.nineapps.GPUImageFilterTools;
import sweet.selfie.camera.expert.selfiecity.camera.nineapps.R;

import yuku.ambilwarna.AmbilWarnaDialog;
import yuku.ambilwarna.AmbilWarnaDialog.OnAmbilWarnaListener;

/**
 * Registers itself as the click listener for the tool, crop-ratio, effect and sticker-category
 * views in onCreate, so the single onClick below dispatches all of them by view id; thumbnails
 * built at runtime and the dialogs use their own anonymous listeners instead.
 */
public class PhotoEditorActivity extends Activity implements OnClickListener {

	/**
	 * Photo_ediotrs is the main preview: it shows the committed photo, an effect result, or a
	 * rotated or flipped copy. Photo_Adjesments is a separate preview that the adjustments panel
	 * fills and tints; the Photo_Adjestments case shows it, and Done and back hide it again.
	 */
	private ImageView Photo_ediotrs, Photo_Adjesments;
	ImageView saveButton, backgroundColorButton, imgviewss_saves, imgviewss_stikcers, imgviewss_newms,
			imgviess_backcolors;
	/**
	 * Each HorizontalScrollView is one tool strip: Horizontal_scroolview_mains is the main strip
	 * and the others belong to one tool each. Entering a tool hides the main strip and shows that
	 * tool's strip, while Done and back hide the tool strips again and bring the main one back.
	 */
	private HorizontalScrollView Horizontal_scroolview_mains, Horizontal_effects, Horizontal_frames,
			Photo_cropings_horizontascroll, HC_Sticker_Main, Horizontal_scroll_view_stikcers;
	/**
	 * Opration_linsyerlayoouts is the panel the orientation case shows and
	 * linsyer_layout_adjestments the one the adjustments case shows; both take the place of a
	 * scroll strip while their tool is open.
	 */
	private LinearLayout Opration_linsyerlayoouts, linsyer_layout_adjestments;
	LinearLayout lins_viewones, lins_viewseconds, sticker_inluders, sticker_lins, frameStrip,
			shaderPanel;
	/**
	 * Mian_rela_photos is the container that Done draws into the new committed photo through
	 * viewToBitmap, and its layout size is kept at the photo's pixel size. Sticker_for_relatives
	 * hosts stickerCanvas and is made visible only by the sticker and text cases.
	 */
	private RelativeLayout Mian_rela_photos, Sticker_for_relatives;
	RelativeLayout relas_mainbacks, textDialogLayout;
	/**
	 * The texts of these two buttons carry the screen mode. Done compares btn_done_apply with
	 * photo_applays to tell a tool mode from the main mode, and Tittle_for_Names with cropings to
	 * tell crop mode from the other tools, so a case that enters a tool has to set both texts.
	 */
	private Button Tittle_for_Names, btn_done_apply;
	Button shaderTab, fontTab, colorTab, candyShaderTab, blurShaderTab,
			textureShaderTab;
	/**
	 * Crop view shown in place of Photo_ediotrs while the crop tool is open; the ratio buttons set
	 * its mode, and getCroppedBitmap supplies the committed result when Done runs in crop mode.
	 */
	private CropImageView croping_images;
	TextView textPreview, clearTextButton;
	GridView colorGrid;
	ImageView imgviess_backgrounds, imgviess_shres, imgviess_opocitys;
	/**
	 * Starting color offered by the picker for the text dialog's background; the picked color is
	 * applied to textDialogLayout and not written back to this field.
	 */
	int backgroundPickerColor = Color.YELLOW;
	GridView grid_shaders;
	ResourceImageAdapter shaderAdapter;
	ListView listview_text_styles;
	/**
	 * Last texture decoded from the shader grid; it backs the BitmapShader painted into the text
	 * preview.
	 */
	Bitmap shaderBitmap;
	Bitmap bitmaps_stickerviews;
	/**
	 * Text dialog state: textFillKind is 0 after showTextDialog resets it, 1 after a shader is
	 * picked and 2 after a color cell is tapped; pickedTextColor is -1 until the custom picker
	 * returns a color; shaderSet tells the shader grid which of three arrays it shows, and
	 * colorPosition starts at 9 before any color is tapped.
	 */
	int fontPosition, shaderPosition, textstr_1, textstr_2, str_backs_cols, pickedTextColor, textFillKind, colorPosition = 9, shaderSet = 0;
	String string_bitmpas;
	EditText textInput;
	private AdView mAdView;
	Random random;
	private InterstitialAd mInterstitialAd;
	GestureDetector doubleTapDetector;
	InputMethodManager inputMethodManager;

	public static String statusFlag = "u";

	/**
	 * Number of quarter turns of the preview, kept in 0..3 by nextQuarterTurn and
	 * previousQuarterTurn and set back to 0 whenever Done or back returns the preview to the
	 * committed photo.
	 */
	private int quarterTurns = 0;
	/**
	 * donePresses counts Done presses for this activity instance, and showAdOnDone, which starts
	 * true, decides whether the current press may show the interstitial; countDonePress updates
	 * both.
	 */
	private int donePresses = 0;
	private Boolean showAdOnDone = true;
	/**
	 * Angle used by the rotation cases; the starting 90 is overwritten before each use, because
	 * each of the four values of quarterTurns assigns an angle.
	 */
	private float rotationDegrees = 90;
	/**
	 * True while the adjustments slider is in random-tint mode, where releasing the slider tints
	 * Photo_Adjesments with a random color instead of recomputing saturation.
	 */
	private Boolean randomTint = false;
	/**
	 * Named filter list filled in onCreate; the effect cases read filters by position from the
	 * static GPUImageFilterTools.FilterList.filters rather than through this field.
	 */
	GPUImageFilterTools.FilterList effects;
	/**
	 * Adjuster for the last filter that was given a strength before rendering (the Effects_33 and
	 * Effects_34 cases); each such tap replaces it with one for the new filter instance.
	 */
	private GPUImageFilterTools.FilterAdjuster filterAdjuster;
	/**
	 * GPUImage instance used both to render effect previews and to save the final image in the
	 * main-mode Done path.
	 */
	private GPUImage gpui_images;
	/**
	 * Frame overlay view; a frame tap sizes it from shownWidth and shownHeight and shows it, and
	 * most tool entries, Done and back hide it.
	 */
	ImageView Photo_frames;
	private TextView saturationTab, randomTab;
	/**
	 * Sticker and text layer placed inside Sticker_for_relatives. Every tool entry, the non-crop
	 * commit and back clear it with removeAllImages, while the sticker-category cases add to it
	 * without clearing.
	 */
	StickerCanvasView stickerCanvas;
	Animation anims_dowans;
	SeekBar Seekbar_Saturation;
	/**
	 * Last progress reported by the slider; showSaturatedPhoto reads the seekbar itself rather
	 * than this field.
	 */
	int saturationProgress;
	/**
	 * Size the frame overlay and container should take for the current preview: equal to width and
	 * height, or swapped after an odd number of quarter turns.
	 */
	int shownWidth, shownHeight;

	/**
	 * Pixel size of the committed photo, set in onCreate and again after each commit.
	 */
	int width, height;

	/**
	 * Wires the whole screen in a fixed order: layout, sticker canvas and its double-tap handler,
	 * ads, view lookups and click listeners, the filter list, and last the preview and container
	 * sized from CandyApplication.gal_photo_crops. That bitmap has to be set before this activity
	 * starts, because its width and height are read here without a null check.
	 */
	@SuppressLint({ "NewApi", "ClickableViewAccessibility" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xyzabcb);
		RatePromptHelper.appLaunched(this);
		Sticker_for_relatives = (RelativeLayout) findViewById(R.id.Sticker_for_relatives);
		// The canvas is built in code and, after removeAllViews, is the single child of
		// Sticker_for_relatives, so nothing declared inside that layout stays on top of it.
		stickerCanvas = new StickerCanvasView(PhotoEditorActivity.this, null);
		Sticker_for_relatives.removeAllViews();
		{
			Sticker_for_relatives.addView(stickerCanvas);
		}
		// The listener reads doubleTapDetector when a touch arrives, not when it is registered, so
		// assigning the detector a few lines below works. When the detector does not consume an
		// event, Android passes it on to the canvas's own onTouchEvent, so the canvas still
		// receives the touches it handles itself.
		stickerCanvas.setOnTouchListener(new OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return doubleTapDetector.onTouchEvent(event);
			}
		});
		// A double tap on the sticker layer asks whether to delete, but only when the static
		// StickerCanvasView.imageIDs list is non-empty; with that list empty the tap is consumed
		// and no dialog opens.
		doubleTapDetector = new GestureDetector(new SimpleOnGestureListener() {

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (StickerCanvasView.imageIDs.size() != 0) {
					final Dialog deleteDialog = new Dialog(PhotoEditorActivity.this);
					deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					deleteDialog.setContentView(R.layout.xyzabco);
					// A transparent window background lets the dialog layout draw its own shape,
					// and disabling outside touches forces a choice between the two buttons.
					deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					deleteDialog.setCanceledOnTouchOutside(false);

					TextView yesButton = deleteDialog.findViewById(R.id.dilas_yes);
					TextView noButton = deleteDialog.findViewById(R.id.dilas_no);
					TextView txt_msg = (TextView) deleteDialog.findViewById(R.id.txt_msg);
					txt_msg.setText("Are you sure want delete?");

					yesButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Yes calls removeImage on the canvas and then closes the dialog; No
							// only closes it, leaving the stickers as they were.
							stickerCanvas.removeImage();
							deleteDialog.dismiss();
						}
					});
					noButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							deleteDialog.dismiss();
						}
					});
					deleteDialog.show();
				}
				// Returning true marks the double tap as handled whether or not a dialog was
				// shown.
				return true;
			}

		});

		// One slide animation is loaded once and replayed on the title and Done button each time
		// the mode texts change.
		anims_dowans = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.downind_images);
		// The interstitial is created once per activity. Reloading in onAdClosed requests a fresh
		// ad as soon as one has been shown, so a later Done press can find one ready.
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getString(R.string.ad_unit_id));
		mInterstitialAd.setAdListener(
				new AdListener() {
					@Override
					public void onAdClosed() {
						loadInterstitial();
					}
				}
		);

		loadInterstitial();
		// With a network connection the banner loads a request that marks the emulator as a test
		// device; without one the banner's height is set to 0 so it takes no space and no request
		// is made. mAdView is assigned in both branches, so the lifecycle methods find it either
		// way.
		if (CandyApplication.isNetworkConnected(PhotoEditorActivity.this)) {

			mAdView = (AdView) findViewById(R.id.banner);
			AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
			mAdView.loadAd(adRequest);

		} else {
			mAdView = (AdView) findViewById(R.id.banner);
			mAdView.getLayoutParams().height = 0;
		}
		Horizontal_effects = (HorizontalScrollView) findViewById(R.id.Horizontal_effects);
		Horizontal_frames = (HorizontalScrollView) findViewById(R.id.Horizontal_frames);
		HC_Sticker_Main = (HorizontalScrollView) findViewById(R.id.HC_Sticker_Main);
		Horizontal_scroll_view_stikcers = (HorizontalScrollView) findViewById(R.id.Horizontal_scroll_view_stikcers);
		Photo_cropings_horizontascroll = (HorizontalScrollView) findViewById(R.id.Photo_cropings_horizontascroll);
		Horizontal_scroolview_mains = (HorizontalScrollView) findViewById(R.id.Horizontal_scroolview_mains);
		Tittle_for_Names = (Button) findViewById(R.id.Tittle_for_Names);
		btn_done_apply = (Button) findViewById(R.id.Done_Buttons);
		Mian_rela_photos = (RelativeLayout) findViewById(R.id.Mian_rela_photos);
		Opration_linsyerlayoouts = (LinearLayout) findViewById(R.id.Opration_linsyerlayoouts);
		linsyer_layout_adjestments = (LinearLayout) findViewById(R.id.linsyer_layout_adjestments);
		croping_images = (CropImageView) findViewById(R.id.img_crop_image);

		// Tool, crop-ratio and orientation buttons all route to onClick, whose switch on the view
		// id is their dispatcher.
		findViewById(R.id.Done_Buttons).setOnClickListener(this);
		findViewById(R.id.Photo_effects).setOnClickListener(this);
		findViewById(R.id.Photo_Frame).setOnClickListener(this);
		findViewById(R.id.Photo_Stickers).setOnClickListener(this);
		findViewById(R.id.Photo_oriantations).setOnClickListener(this);
		findViewById(R.id.Photo_crops).setOnClickListener(this);
		findViewById(R.id.Photo_Adjestments).setOnClickListener(this);
		findViewById(R.id.Photo_texts).setOnClickListener(this);
		findViewById(R.id.Photo_roataion_lefts).setOnClickListener(this);
		findViewById(R.id.Photo_roataion_rights).setOnClickListener(this);
		findViewById(R.id.Photo_flip_verticals).setOnClickListener(this);
		findViewById(R.id.Photo_flip_horizontals).setOnClickListener(this);
		findViewById(R.id.Text_siturations).setOnClickListener(this);
		findViewById(R.id.Text_randoms).setOnClickListener(this);
		saturationTab = findViewById(R.id.Text_siturations);
		randomTab = findViewById(R.id.Text_randoms);

		findViewById(R.id.Done_Buttons).setOnClickListener(this);
		findViewById(R.id.Orignal_crops).setOnClickListener(this);
		findViewById(R.id.Custome_1_1).setOnClickListener(this);
		findViewById(R.id.Custome_3_4).setOnClickListener(this);
		findViewById(R.id.Custome_4_3).setOnClickListener(this);
		findViewById(R.id.Custome_9_16).setOnClickListener(this);
		findViewById(R.id.Custome_16_9).setOnClickListener(this);
		findViewById(R.id.Custome_crops).setOnClickListener(this);
		findViewById(R.id.Custome_7_5).setOnClickListener(this);
		findViewById(R.id.Custome_circle).setOnClickListener(this);
		// The starting texts mark the main mode: btn_done_apply showing dones is what makes the
		// next Done press save instead of commit.
		Tittle_for_Names.setText(CandyApplication.editor_photos);
		btn_done_apply.setText(CandyApplication.dones);
		Tittle_for_Names.startAnimation(anims_dowans);
		btn_done_apply.startAnimation(anims_dowans);

		// Filters are added in a fixed order that gives each one its position. The effect cases in
		// onClick pick from FilterList.filters by position, not by name, so any change to the
		// order of that list changes which filter each button applies.
		effects = new GPUImageFilterTools.FilterList();
		effects.addFilter("1977", GPUImageFilterTools.FilterType.I_1977);
		effects.addFilter("Amaro", GPUImageFilterTools.FilterType.I_AMARO);
		effects.addFilter("Brannan", GPUImageFilterTools.FilterType.I_BRANNAN);
		effects.addFilter("Earlybird", GPUImageFilterTools.FilterType.I_EARLYBIRD);
		effects.addFilter("Hefe", GPUImageFilterTools.FilterType.I_HEFE);
		effects.addFilter("Hudson", GPUImageFilterTools.FilterType.I_HUDSON);
		effects.addFilter("Inkwell", GPUImageFilterTools.FilterType.I_INKWELL);
		effects.addFilter("Lomo", GPUImageFilterTools.FilterType.I_LOMO);
		effects.addFilter("LordKelvin", GPUImageFilterTools.FilterType.I_LORDKELVIN);
		effects.addFilter("Nashville", GPUImageFilterTools.FilterType.I_NASHVILLE);
		effects.addFilter("Rise", GPUImageFilterTools.FilterType.I_RISE);
		effects.addFilter("Sierra", GPUImageFilterTools.FilterType.I_SIERRA);
		effects.addFilter("sutro", GPUImageFilterTools.FilterType.I_SUTRO);
		effects.addFilter("Toaster", GPUImageFilterTools.FilterType.I_TOASTER);
		effects.addFilter("Valencia", GPUImageFilterTools.FilterType.I_VALENCIA);
		effects.addFilter("Walden", GPUImageFilterTools.FilterType.I_WALDEN);
		effects.addFilter("Xproll", GPUImageFilterTools.FilterType.I_XPROII);
		effects.addFilter("Contrast", GPUImageFilterTools.FilterType.CONTRAST);
		effects.addFilter("Brightness", GPUImageFilterTools.FilterType.BRIGHTNESS);
		effects.addFilter("Sepia", GPUImageFilterTools.FilterType.SEPIA);
		effects.addFilter("Vignette", GPUImageFilterTools.FilterType.VIGNETTE);
		effects.addFilter("ToneCurve", GPUImageFilterTools.FilterType.TONE_CURVE);
		effects.addFilter("Lookup (Amatorka)", GPUImageFilterTools.FilterType.LOOKUP_AMATORKA);
		effects.addFilter("SOBEL_EDGE_DETECTION", GPUImageFilterTools.FilterType.SOBEL_EDGE_DETECTION);
		effects.addFilter("SHARPEN", GPUImageFilterTools.FilterType.SHARPEN);
		effects.addFilter("GRAYSCALE", GPUImageFilterTools.FilterType.GRAYSCALE);
		effects.addFilter("FILTER_GROUP", GPUImageFilterTools.FilterType.FILTER_GROUP);
		effects.addFilter("Posterize", GPUImageFilterTools.FilterType.POSTERIZE);
		effects.addFilter("Invert", GPUImageFilterTools.FilterType.INVERT);
		effects.addFilter("Hue", GPUImageFilterTools.FilterType.HUE);
		effects.addFilter("Monochrome", GPUImageFilterTools.FilterType.MONOCHROME);
		effects.addFilter("Emboss", GPUImageFilterTools.FilterType.EMBOSS);
		effects.addFilter("Highlight Shadow", GPUImageFilterTools.FilterType.HIGHLIGHT_SHADOW);
		// Effect buttons route to onClick, where each case maps its button to one fixed list
		// position.
		findViewById(R.id.Effects_1).setOnClickListener(this);
		findViewById(R.id.Effects_2).setOnClickListener(this);
		findViewById(R.id.Effects_3).setOnClickListener(this);
		findViewById(R.id.Effects_4).setOnClickListener(this);
		findViewById(R.id.Effects_5).setOnClickListener(this);
		findViewById(R.id.Effects_6).setOnClickListener(this);
		findViewById(R.id.Effects_7).setOnClickListener(this);
		findViewById(R.id.Effects_8).setOnClickListener(this);
		findViewById(R.id.Effects_9).setOnClickListener(this);
		findViewById(R.id.Effects_10).setOnClickListener(this);
		findViewById(R.id.Effects_11).setOnClickListener(this);
		findViewById(R.id.Effects_12).setOnClickListener(this);
		findViewById(R.id.Effects_13).setOnClickListener(this);
		findViewById(R.id.Effects_14).setOnClickListener(this);
		findViewById(R.id.Effects_15).setOnClickListener(this);
		findViewById(R.id.Effects_16).setOnClickListener(this);
		findViewById(R.id.Effects_17).setOnClickListener(this);
		findViewById(R.id.Effects_18).setOnClickListener(this);
		findViewById(R.id.Effects_20).setOnClickListener(this);
		findViewById(R.id.Effects_21).setOnClickListener(this);
		findViewById(R.id.Effects_22).setOnClickListener(this);
		findViewById(R.id.Effects_23).setOnClickListener(this);
		findViewById(R.id.Effects_24).setOnClickListener(this);
		findViewById(R.id.Effects_25).setOnClickListener(this);
		findViewById(R.id.Effects_26).setOnClickListener(this);
		findViewById(R.id.Effects_27).setOnClickListener(this);
		findViewById(R.id.Effects_29).setOnClickListener(this);
		findViewById(R.id.Effects_30).setOnClickListener(this);
		findViewById(R.id.Effects_31).setOnClickListener(this);
		findViewById(R.id.Effects_32).setOnClickListener(this);
		findViewById(R.id.Effects_33).setOnClickListener(this);
		findViewById(R.id.Effects_34).setOnClickListener(this);
		// Sticker category buttons route to onClick, where each case refills the shared thumbnail
		// strip Stikcer_lins from that category's array.
		findViewById(R.id.Stikcer_animals).setOnClickListener(this);
		findViewById(R.id.Stikcer_Bithday).setOnClickListener(this);
		findViewById(R.id.Stikcer_Business).setOnClickListener(this);
		findViewById(R.id.Stikcer_chirtsmus).setOnClickListener(this);
		findViewById(R.id.Stikcer_esters).setOnClickListener(this);
		findViewById(R.id.Stikcer_emotions).setOnClickListener(this);
		findViewById(R.id.Stikcer_fatherdays).setOnClickListener(this);
		findViewById(R.id.Stikcer_frindsship).setOnClickListener(this);
		findViewById(R.id.Stikcer_fruts).setOnClickListener(this);
		findViewById(R.id.Sticker_letters).setOnClickListener(this);
		findViewById(R.id.Stikcer_loves).setOnClickListener(this);
		findViewById(R.id.Stikcer_motherdays).setOnClickListener(this);
		findViewById(R.id.Sticker_music).setOnClickListener(this);
		findViewById(R.id.Sticker_nuture).setOnClickListener(this);
		findViewById(R.id.Sticker_objects).setOnClickListener(this);
		findViewById(R.id.Sticker_pins).setOnClickListener(this);
		findViewById(R.id.Sticker_ribbons).setOnClickListener(this);
		findViewById(R.id.Sticker_sports).setOnClickListener(this);
		findViewById(R.id.Stikcer_summers).setOnClickListener(this);
		findViewById(R.id.Stikcer_suns).setOnClickListener(this);
		findViewById(R.id.Stikcer_transports).setOnClickListener(this);
		findViewById(R.id.Sticker_waters).setOnClickListener(this);
		findViewById(R.id.Sticker_weddings).setOnClickListener(this);
		findViewById(R.id.Stikcer_winters).setOnClickListener(this);

		Photo_ediotrs = (ImageView) findViewById(R.id.Photo_ediotrs);
		Photo_Adjesments = (ImageView) findViewById(R.id.Photo_Adjesments);
		Photo_frames = (ImageView) findViewById(R.id.Photo_frames);
		// The GPUImage instance is created before the photo is shown so the effect cases can use
		// it on the first tap.
		gpui_images = new GPUImage(this);
		// The container's layout size is set to the bitmap's size in pixels, and shownWidth and
		// shownHeight start equal to it because no rotation has been applied.
		Photo_ediotrs.setImageBitmap(CandyApplication.gal_photo_crops);
		width = CandyApplication.gal_photo_crops.getWidth();
		height = CandyApplication.gal_photo_crops.getHeight();
		Mian_rela_photos.getLayoutParams().height = height;
		Mian_rela_photos.getLayoutParams().width = width;
		shownWidth = width;
		shownHeight = height;
		Seekbar_Saturation = (SeekBar) findViewById(R.id.Seekbars_lights);
		// The slider acts only on release: onProgressChanged just records progress and
		// onStopTrackingTouch renders the preview once, so a drag does not redraw a full bitmap at
		// each step.
		Seekbar_Saturation.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				try {
					// In random-tint mode the slider value is not read; each release picks a new
					// color for an OVERLAY PorterDuff filter on Photo_Adjesments, replacing any
					// earlier tint.
					if (randomTint) {
						random = new Random();
						// Each channel comes from nextInt(255), so it lies in 0..254.
						ColorFilter effect_colors = new PorterDuffColorFilter(
								Color.rgb(random.nextInt(255), random.nextInt(255), random.nextInt(255)),
								PorterDuff.Mode.OVERLAY);
						Photo_Adjesments.setColorFilter(effect_colors);
					} else {
						// In saturation mode the preview is recomputed from the committed photo,
						// so two releases never stack the effect. Exceptions are swallowed, so a
						// failed render leaves the previous preview on screen.
						showSaturatedPhoto();
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				saturationProgress = progress;
			}
		});
	}

	/**
	 * Returns a copy of the bitmap with a soft white halo behind its visible pixels. extractAlpha
	 * with a blurred paint produces a spread-out alpha mask and fills offsetXY with where to place
	 * it, the mask is painted white, and the original is drawn over it at 0,0. The result keeps
	 * the source size, so any halo spreading past the source edges is cut off.
	 */
	public Bitmap withWhiteGlow(Bitmap bitmpas) {
		Bitmap bitsmapsings = Bitmap.createBitmap(bitmpas.getWidth(), bitmpas.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas cans_vass = new Canvas(bitsmapsings);
		cans_vass.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		Paint paint_bluras = new Paint();
		// A radius of 15 with NORMAL blur spreads the mask both inward and outward from the
		// shape's edges.
		paint_bluras.setMaskFilter(new BlurMaskFilter(15, Blur.NORMAL));
		int[] offsetXY = new int[2];
		// The blurred mask is larger than the source, so offsetXY receives negative offsets that
		// line it up with the source again.
		Bitmap bitmapsaplhas = bitmpas.extractAlpha(paint_bluras, offsetXY);
		Paint paintcoloras = new Paint();
		paintcoloras.setColor(Color.WHITE);
		// Drawing an alpha-only bitmap uses the paint's color for its pixels, which is how the
		// mask comes out white.
		cans_vass.drawBitmap(bitmapsaplhas, offsetXY[0], offsetXY[1], paintcoloras);
		// The mask is recycled right after drawing because only the composite is returned.
		bitmapsaplhas.recycle();
		// The source is drawn last so the halo stays behind it.
		cans_vass.drawBitmap(bitmpas, 0, 0, null);

		return bitsmapsings;
	}

	/**
	 * Renders the saturation preview from the committed photo into Photo_Adjesments, and does
	 * nothing when that photo is null.
	 */
	private void showSaturatedPhoto() {
		if (CandyApplication.gal_photo_crops != null) {
			int progress = Seekbar_Saturation.getProgress();
			// Progress is divided by 256 while the slider max is 512, so saturation runs from 0 to
			// 2: progress 0 gives grayscale, 256 gives 1.0 and leaves colors unchanged, and 384
			// gives 1.5 with stronger colors.
			float saturation = ((float) progress / 256);
			Photo_Adjesments.setImageBitmap(withSaturation(CandyApplication.gal_photo_crops, saturation));
		}
	}

	/**
	 * Draws the source through a ColorMatrix saturation filter onto a new ARGB_8888 bitmap of the
	 * same size, leaving the source itself unchanged.
	 */
	private Bitmap withSaturation(Bitmap bitmaps_srces, float saturation) {
		int int_wws = bitmaps_srces.getWidth();
		int int_hhs = bitmaps_srces.getHeight();
		Bitmap res_bitmaps = Bitmap.createBitmap(int_wws, int_hhs, Bitmap.Config.ARGB_8888);
		Canvas cans_reslts = new Canvas(res_bitmaps);
		Paint paintas = new Paint();
		ColorMatrix matrix_colas = new ColorMatrix();
		matrix_colas.setSaturation(saturation);
		ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix_colas);
		paintas.setColorFilter(filter);
		cans_reslts.drawBitmap(bitmaps_srces, 0, 0, paintas);
		return res_bitmaps;
	}

	/**
	 * Darkens the edges of the given bitmap in place, so it has to be mutable or the Canvas
	 * constructor throws. A radial gradient runs from transparent at the center to black at a
	 * radius of two thirds of the width, and CLAMP keeps everything past that radius black; for a
	 * 600 px wide bitmap the center is at x 300 and the radius is 400.
	 */
	public void drawVignette(Bitmap images) {
		float point_redius = (float) (images.getWidth() / 1.5);
		RadialGradient redial_gredients = new RadialGradient(images.getWidth() / 2, images.getHeight() / 2,
				point_redius, Color.TRANSPARENT, Color.BLACK, Shader.TileMode.CLAMP);
		Canvas cansvass = new Canvas(images);
		// drawARGB with alpha 1 lays an almost invisible black wash over the whole bitmap before
		// the gradient is drawn.
		cansvass.drawARGB(1, 0, 0, 0);
		Paint painta = new Paint();
		painta.setAntiAlias(true);
		painta.setColor(Color.BLACK);
		painta.setShader(redial_gredients);
		Rect reactinons = new Rect(0, 0, images.getWidth(), images.getHeight());
		RectF ractionsfs = new RectF(reactinons);
		cansvass.drawRect(ractionsfs, painta);
		painta.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		cansvass.drawBitmap(images, reactinons, reactinons, painta);
	}

	/**
	 * Dispatches every registered button by id. Each case runs in its own try with an empty catch,
	 * so an exception inside a case leaves the screen with only the steps before it applied and
	 * shows no message. A case that enters a tool sets both mode texts, sets event_booleans so
	 * back returns to the main strip, and clears the sticker layer.
	 */
	@SuppressLint("InflateParams")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Effect cases render a filtered copy of the committed photo gal_photo_crops into
			// Photo_ediotrs. The committed bitmap stays as it is and each tap starts from it
			// again, so effects replace one another instead of stacking; only Done turns the
			// preview into the committed photo.
			case R.id.Effects_1:
				try {
					// Button numbers and list positions differ: Effects_1 takes position 21 and
					// Effects_22 takes position 0, most other buttons up to Effects_27 take their
					// number minus one, and from Effects_29 on they take their number minus two.
					Photo_ediotrs.setImageBitmap(gpui_images.getBitmapWithFilterAppliedthums(CandyApplication.gal_photo_crops,GPUImageFilterTools.createFilterForType(this, GPUImageFilterTools.FilterList.filters.get(21))));
				} catch (Exception e) {
				}
				break;
			case R.id.Effects_2:
				try {
					Photo_ediotrs.setImageBitmap(gpui_images.getBitmapWithFilterAppliedthums(CandyApplication.gal_photo_crops,GPUImageFilterTools.createFilterForType(this, GPUImageFilterTools.FilterList.filters.get(1))));
				} catch (Exception e) {
				}
				break;
			case R.id.Effects_3:
				try {
					Photo_ediotrs.setImageBitmap(gpui_images.getBitmapWithFilterAppliedthums(CandyApplication.gal_photo_crops,GPUImageFilterTools.createFilterForType(this, GPUImageFilterTools.FilterList.filters.get(2))));
				} catch (Exception e) {
				}
				break;
			case R.id.Effects_4:
				try {
					Photo_ediotrs.setImageBitmap(gpui_images.getBitmapWithFilterAppliedthums(CandyApplication.gal_photo_crops,GPUImageFilterTools.createFilterForType(this, GPUImageFilterTools.FilterList.filters.get(3))));
				} catch (Exception e) {
				}
				break;
			case R.id.Effects_5:
				try {
					Photo_ediotrs.setImageBitmap(gpui_images.getBitmapWithFilterAppliedthums(CandyApplication.gal_photo_crops,GPUImageFilterTools.createFilterForType(this, GPUImageFilterTools.FilterList.filters.get(4))));
				} catch (Exception e) {
				}
				break;
			case R.id.Effects_6:
				try {
					Photo_ediotrs.setImageBitmap(gpui_images.getBitmapWithFilterAppliedthums(CandyApplication.gal_photo_crops,GPUImageFilterTools.createFilterForType(this, GPUImageFilterTools.FilterList.filters.get(5))));
				} catch (Exception e) {
				}
				break;
			case R.id.Effects_7:
				try {
					Photo_ediotrs.setImageBitmap(gpui_images.getBitmapWithFilterAppliedthums(CandyApplication.gal_photo_crops,GPUImageFilterTools.createFilterForType(this, GPUImageFilterTools.FilterList.filters.get(6))));
				} catch (Exception e) {
				}
				break;
			case R.id.Effects_8:
				try {
					Photo_ediotrs.setImageBitmap(gpui_images.getBitmapWithFilterAppliedthums(CandyApplication.gal_photo_crops,GPUImageFilterTools.createFilterForType(this, GPUImageFilterTools.FilterList.filters.get(7))));
				} catch (Exception e) {
				}
				break;
			case R.id.Effects_9:
				try {
					Photo_ediotrs.setImageBitmap(gpui_images.getBitmapWithFilterAppliedthums(CandyApplication.gal_photo_crops,GPUImageFilterTools.createFilterForType(this, GPUImageFilterTools.FilterList.filters.get(8))));
				} catch (Exception e) {
				}
				break;
			case R.id.Effects_10:
				try {
					Photo_ediotrs.setImageBitmap(gpui_images.getBitmapWithFilterAppliedthums(CandyApplication.gal_photo_crops,GPUImageFilterTools.createFilterForType(this, GPUImageFilterTools.FilterList.filters.get(9))));
				} catch (Exception e) {
				}
				break;
			case R.id.Effects_11:
				try {
					Photo_ediotrs.setImageBitmap(gpui_images.getBitmapWithFilterAppliedthums(CandyApplication.gal_photo_crops,GPUImageFilterTools.createFilterForType(this, GPUImageFilterTools.FilterList.filters.get(10))));
				} catch (Exception e) {
				}
				break;
			case R.id.Effects_12:
				try {
					Photo_ediotrs.setImageBitmap(gpui_images.getBitmapWithFilterAppliedthums(CandyApplication.gal_photo_crops,GPUImageFilterTools.createFilterForType(this, GPUImageFilterTools.FilterList.filters.get(11))));
				} catch (Exception e) {
				}
				break;
			case R.id.Effects_13:
				try {
					Photo_ediotrs.setImageBitmap(gpui_images.getBitmapWithFilterAppliedthums(CandyApplication.gal_photo_crops,GPUImageFilterTools.createFilterForType(this, GPUImageFilterTools.FilterList.filters.get(12))));
				} catch (Exception e) {
				}
				break;
			case R.id.Effects_14:
				try {
					Photo_ediotrs.setImageBitmap(gpui_images.getBitmapWithFilterAppliedthums(CandyApplication.gal_photo_crops,GPUImageFilterTools.createFilterForType(this, GPUImageFilterTools.FilterList.filters.get(13))));
				} catch (Exception e) {
				}
				break;
			case R.id.Effects_15:
				try {
					Photo_ediotrs.setImageBitmap(gpui_images.getBitmapWithFilterAppliedthums(CandyApplication.gal_photo_crops,GPUImageFilterTools.createFilterForType(this, GPUImageFilterTools.FilterList.filters.get(14))));
				} catch (Exception e) {
				}
				break;
			case R.id.Effects_16:
				try {
					Photo_ediotrs.setImageBitmap(gpui_images.getBitmapWithFilterAppliedthums(CandyApplication.gal_photo_crops,GPUImageFilterTools.createFilterForType(this, GPUImageFilterTools.FilterList.filters.get(15))));
				} catch (Exception e) {
				}
				break;
			case R.id.Effects_17:
				try {
					Photo_ediotrs.setImageBitmap(gpui_images.getBitmapWithFilterAppliedthums(CandyApplication.gal_photo_crops,GPUImageFilterTools.createFilterForType(this, GPUImageFilterTools.FilterList.filters.get(16))));
				} catch (Exception e) {
				}
				break;
			case R.id.Effects_18:
				try {
					Photo_ediotrs.setImageBitmap(gpui_images.getBitmapWithFilterAppliedthums(CandyApplication.gal_photo_crops,GPUImageFilterTools.createFilterForType(this, GPUImageFilterTools.FilterList.filters.get(17))));
				} catch (Exception e) {
				}
				break;
			// Effects_20 takes position 19; there is no case for Effects_19, so position 18 is not
			// reachable from these buttons.
			case R.id.Effects_20:
				try {
					Photo_ediotrs.setImageBitmap(gpui_images.getBitmapWithFilterAppliedthums(CandyApplication.gal_photo_crops,GPUImageFilterTools.createFilterForType(this, GPUImageFilterTools.FilterList.filters.get(19))));
				} catch (Exception e) {
				}
				break;
			case R.id.Effects_21:
				try {
					Photo_ediotrs.setImageBitmap(gpui_images.getBitmapWithFilterAppliedthums(CandyApplication.gal_photo_crops,GPUImageFilterTools.createFilterForType(this, GPUImageFilterTools.FilterList.filters.get(20))));
				} catch (Exception e) {
				}
				break;
			case R.id.Effects_22:
				try {
					// Position 0 goes to this button while Effects_1 takes position 21, so these
					// two swap places relative to the list order.
					Photo_ediotrs.setImageBitmap(gpui_images.getBitmapWithFilterAppliedthums(CandyApplication.gal_photo_crops,GPUImageFilterTools.createFilterForType(this, GPUImageFilterTools.FilterList.filters.get(0))));
				} catch (Exception e) {
				}
				break;
			case R.id.Effects_23:
				try {
					Photo_ediotrs.setImageBitmap(gpui_images.getBitmapWithFilterAppliedthums(CandyApplication.gal_photo_crops,GPUImageFilterTools.createFilterForType(this, GPUImageFilterTools.FilterList.filters.get(22))));
				} catch (Exception e) {
				}
				break;
			case R.id.Effects_24:
				try {
					Photo_ediotrs.setImageBitmap(gpui_images.getBitmapWithFilterAppliedthums(CandyApplication.gal_photo_crops,GPUImageFilterTools.createFilterForType(this, GPUImageFilterTools.FilterList.filters.get(23))));
				} catch (Exception e) {
				}
				break;
			case R.id.Effects_25:
				try {
					Photo_ediotrs.setImageBitmap(gpui_images.getBitmapWithFilterAppliedthums(CandyApplication.gal_photo_crops,GPUImageFilterTools.createFilterForType(this, GPUImageFilterTools.FilterList.filters.get(24))));
				} catch (Exception e) {
				}
				break;
			case R.id.Effects_26:
				try {
					Photo_ediotrs.setImageBitmap(gpui_images.getBitmapWithFilterAppliedthums(CandyApplication.gal_photo_crops,GPUImageFilterTools.createFilterForType(this, GPUImageFilterTools.FilterList.filters.get(25))));
				} catch (Exception e) {
				}
				break;
			case R.id.Effects_27:
				try {
					Photo_ediotrs.setImageBitmap(gpui_images.getBitmapWithFilterAppliedthums(CandyApplication.gal_photo_crops,GPUImageFilterTools.createFilterForType(this, GPUImageFilterTools.FilterList.filters.get(26))));
				} catch (Exception e) {
				}
				break;
			case R.id.Effects_29:
				try {
					Photo_ediotrs.setImageBitmap(gpui_images.getBitmapWithFilterAppliedthums(CandyApplication.gal_photo_crops,GPUImageFilterTools.createFilterForType(this, GPUImageFilterTools.FilterList.filters.get(27))));
				} catch (Exception e) {
				}
				break;
			case R.id.Effects_30:
				try {
					Photo_ediotrs.setImageBitmap(gpui_images.getBitmapWithFilterAppliedthums(CandyApplication.gal_photo_crops,GPUImageFilterTools.createFilterForType(this, GPUImageFilterTools.FilterList.filters.get(28))));
				} catch (Exception e) {
				}
				break;
			case R.id.Effects_31:
				try {
					Photo_ediotrs.setImageBitmap(gpui_images.getBitmapWithFilterAppliedthums(CandyApplication.gal_photo_crops,GPUImageFilterTools.createFilterForType(this, GPUImageFilterTools.FilterList.filters.get(29))));
				} catch (Exception e) {
				}
				break;
			case R.id.Effects_32:
				try {
					Photo_ediotrs.setImageBitmap(gpui_images.getBitmapWithFilterAppliedthums(CandyApplication.gal_photo_crops,GPUImageFilterTools.createFilterForType(this, GPUImageFilterTools.FilterList.filters.get(30))));
				} catch (Exception e) {
				}
				break;
			case R.id.Effects_33:
				try {
					// The filter is adjusted to 100 before it is applied to the preview.
					GPUImageFilter embossFilter = GPUImageFilterTools.createFilterForType(this, GPUImageFilterTools.FilterList.filters.get(31));
					// The adjuster wraps this filter instance only, so each tap builds a new
					// filter and a new adjuster and the stored filterAdjuster always refers to the
					// latest preview's filter.
					filterAdjuster = new GPUImageFilterTools.FilterAdjuster(embossFilter);
					if (filterAdjuster != null)
						filterAdjuster.adjust(100);
					Photo_ediotrs.setImageBitmap(gpui_images.getBitmapWithFilterAppliedthums(CandyApplication.gal_photo_crops,embossFilter));
				} catch (Exception e) {
				}
				break;
			case R.id.Effects_34:
				try {
					// Same flow as the Effects_33 case with position 32: a new filter instance and
					// adjuster, strength 100, then a preview rendered from the committed photo.
					GPUImageFilter highlightShadowFilter = GPUImageFilterTools.createFilterForType(this, GPUImageFilterTools.FilterList.filters.get(32));
					filterAdjuster = new GPUImageFilterTools.FilterAdjuster(highlightShadowFilter);
					if (filterAdjuster != null)
						filterAdjuster.adjust(100);
					Photo_ediotrs.setImageBitmap(gpui_images.getBitmapWithFilterAppliedthums(CandyApplication.gal_photo_crops,highlightShadowFilter));
				} catch (Exception e) {
				}
				break;
			// Done has two meanings chosen by the button text. In a tool mode it commits the
			// preview, taking the cropper's bitmap in crop mode and a capture of the container for
			// any other tool. In the main mode it captures and trims the container, saves it
			// through GPUImage and moves on to PreviewActivity. Both paths then hide the sticker
			// layer, count the press and may show an interstitial.
			case R.id.Done_Buttons:
				try {
					// Clearing bool_sticekrs first means a later back press is not taken as a
					// return to the sticker categories.
					CandyApplication.bool_sticekrs = false;
					if (btn_done_apply.getText().toString().equalsIgnoreCase(CandyApplication.photo_applays)) {
						// Crop mode is recognised by the title text that the Photo_crops case set.
						if (Tittle_for_Names.getText().toString().equalsIgnoreCase(CandyApplication.cropings)) {
							Photo_cropings_horizontascroll.setVisibility(View.GONE);
							Horizontal_scroolview_mains.setVisibility(View.VISIBLE);
							croping_images.setVisibility(View.GONE);
							Photo_ediotrs.setVisibility(View.VISIBLE);
							Photo_frames.setVisibility(View.GONE);

							// The cropper's bitmap becomes the committed photo directly, without a
							// container capture, and the preview, container, width, height,
							// shownWidth and shownHeight all take its size so the next tool works
							// on the cropped image.
							CandyApplication.gal_photo_crops = croping_images.getCroppedBitmap();
							Photo_ediotrs.setImageBitmap(CandyApplication.gal_photo_crops);
							width = CandyApplication.gal_photo_crops.getWidth();
							height = CandyApplication.gal_photo_crops.getHeight();
							Mian_rela_photos.getLayoutParams().height = height;
							Mian_rela_photos.getLayoutParams().width = width;
							shownWidth = width;
							shownHeight = height;

							Tittle_for_Names.setText(CandyApplication.editor_photos);
							btn_done_apply.setText(CandyApplication.dones);
							Tittle_for_Names.startAnimation(anims_dowans);
							btn_done_apply.startAnimation(anims_dowans);

							// Leaving crop mode clears event_booleans, tempBitmapInUse and
							// quarterTurns, so the next back from the main strip offers to leave
							// and the next rotation or flip starts from the newly committed photo.
							CandyApplication.event_booleans = false;
							CandyApplication.tempBitmapInUse = false;
							quarterTurns = 0;
						} else {
							// The capture comes first, while the preview, any frame overlay and
							// the sticker layer are still in their current state; whatever
							// Mian_rela_photos draws at this moment becomes the new photo, and the
							// panels hidden and stickers removed below come after it.
							CandyApplication.gal_photo_crops = viewToBitmap(Mian_rela_photos);
							Horizontal_scroll_view_stikcers.setVisibility(View.GONE);
							HC_Sticker_Main.setVisibility(View.GONE);
							Horizontal_scroolview_mains.setVisibility(View.VISIBLE);
							Horizontal_effects.setVisibility(View.GONE);
							Opration_linsyerlayoouts.setVisibility(View.GONE);
							Horizontal_frames.setVisibility(View.GONE);
							HC_Sticker_Main.setVisibility(View.GONE);
							Photo_cropings_horizontascroll.setVisibility(View.GONE);
							linsyer_layout_adjestments.setVisibility(View.GONE);
							Photo_Adjesments.setVisibility(View.GONE);

							Photo_ediotrs.setVisibility(View.VISIBLE);
							Tittle_for_Names.setText(CandyApplication.editor_photos);
							btn_done_apply.setText(CandyApplication.dones);
							Tittle_for_Names.startAnimation(anims_dowans);
							btn_done_apply.startAnimation(anims_dowans);
							CandyApplication.event_booleans = false;
							CandyApplication.tempBitmapInUse = false;
							Photo_frames.setVisibility(View.GONE);
							quarterTurns = 0;
							// Clearing the sticker layer after the capture cannot change the
							// bitmap already taken, and it leaves the layer empty for the next
							// tool.
							stickerCanvas.removeAllImages();
							// Fully transparent rows and columns around the capture are cut off,
							// and width, height, shownWidth and shownHeight take the trimmed size
							// so the next frame or rotation starts from it.
							CandyApplication.gal_photo_crops = trimBorder(CandyApplication.gal_photo_crops, Color.TRANSPARENT);
							Photo_ediotrs.setImageBitmap(CandyApplication.gal_photo_crops);
							shownWidth = width = CandyApplication.gal_photo_crops.getWidth();
							shownHeight = height = CandyApplication.gal_photo_crops.getHeight();
						}

					} else {
						// In the main mode the capture and trim run before saving, so the saved
						// image is built the same way a tool commit would build it.
						CandyApplication.gal_photo_crops = viewToBitmap(Mian_rela_photos);
						CandyApplication.event_booleans = false;
						CandyApplication.tempBitmapInUse = false;
						CandyApplication.gal_photo_crops = trimBorder(
								CandyApplication.gal_photo_crops, Color.TRANSPARENT);

						// Save Photo
						CandyApplication.photoFileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
						// saveToPictures receives editor_photos as its folder argument and reports
						// through the listener; PreviewActivity starts and this editor finishes
						// only when that callback runs, so the code after this call runs before
						// the save completes.
						gpui_images.saveToPictures(CandyApplication.gal_photo_crops, CandyApplication.editor_photos,
								CandyApplication.photoFileName, new OnPictureSavedListener() {
									@Override
									public void onPictureSaved(final Uri uri) {
										// creationChosen is cleared before moving on, and finish
										// removes this editor so back from the preview does not
										// return here.
										CandyApplication.creationChosen = false;
										Intent intentshare = new Intent(PhotoEditorActivity.this, PreviewActivity.class);
										startActivity(intentshare);
										finish();
										overridePendingTransition(R.anim.downind_images, R.anim.upping_images);
									}
								});
					}
					// These steps run for every Done press that reached this point without an
					// exception, in either mode.
					Sticker_for_relatives.setVisibility(View.GONE);
					// The press is counted before the ad check, so the first Done press is counted
					// as 1 and keeps the ad allowed.
					countDonePress();
					if (showAdOnDone) {
						// If no interstitial has finished loading, showInterstitial requests one
						// instead and this press shows nothing.
						showInterstitial();
					}
				} catch (Exception e) {
				}
				break;
			// Opens the effect strip; Photo_ediotrs is not reset here, so it keeps its current
			// image until an effect is tapped.
			case R.id.Photo_effects:
				try {
					Horizontal_scroolview_mains.setVisibility(View.GONE);
					Horizontal_effects.setVisibility(View.VISIBLE);
					croping_images.setVisibility(View.GONE);
					Photo_ediotrs.setVisibility(View.VISIBLE);
					Sticker_for_relatives.setVisibility(View.GONE);
					Photo_frames.setVisibility(View.GONE);

					Tittle_for_Names.setText(CandyApplication.photoo_effects);
					btn_done_apply.setText(CandyApplication.photo_applays);
					Tittle_for_Names.startAnimation(anims_dowans);
					btn_done_apply.startAnimation(anims_dowans);

					// event_booleans marks a tool mode for onBackPressed, which then returns to
					// the main strip and restores the committed photo instead of offering to
					// leave.
					CandyApplication.event_booleans = true;
					stickerCanvas.removeAllImages();
				} catch (Exception e) {
				}
				break;
			// This opens the adjustments panel in saturation mode with the slider's range set to
			// 0..512, as assumed by showSaturatedPhoto.
			case R.id.Photo_Adjestments:
				try {
					// randomTint is cleared so the first release renders saturation even if random
					// mode was chosen on an earlier visit.
					randomTint = false;
					Seekbar_Saturation.setMax(512);
					Horizontal_scroolview_mains.setVisibility(View.GONE);
					linsyer_layout_adjestments.setVisibility(View.VISIBLE);
					Photo_Adjesments.setVisibility(View.VISIBLE);
					Sticker_for_relatives.setVisibility(View.GONE);
					croping_images.setVisibility(View.GONE);
					// Photo_ediotrs is hidden and Photo_Adjesments takes its place, so an effect
					// or rotation preview shown before is not visible in this mode.
					Photo_ediotrs.setVisibility(View.GONE);
					Photo_frames.setVisibility(View.GONE);
					// The adjust view starts from the committed photo and not from a previous
					// adjusted preview or tint.
					Photo_Adjesments.clearColorFilter();
					Photo_Adjesments.setImageBitmap(CandyApplication.gal_photo_crops);

					Tittle_for_Names.setText(CandyApplication.photo_adjestments);
					btn_done_apply.setText(CandyApplication.photo_applays);
					Tittle_for_Names.startAnimation(anims_dowans);
					btn_done_apply.startAnimation(anims_dowans);

					CandyApplication.event_booleans = true;
					stickerCanvas.removeAllImages();
				} catch (Exception e) {
				}
				break;
			// Opens the frame strip and rebuilds its thumbnails on each visit from
			// CandyApplication.small_photo_frames. The preview is reset to the committed photo
			// first, so a frame is shown over the committed image and not over an uncommitted
			// effect.
			case R.id.Photo_Frame:
				try {
					Horizontal_scroolview_mains.setVisibility(View.GONE);
					Horizontal_frames.setVisibility(View.VISIBLE);
					Sticker_for_relatives.setVisibility(View.GONE);
					croping_images.setVisibility(View.GONE);
					Photo_ediotrs.setVisibility(View.VISIBLE);
					Photo_ediotrs.setImageBitmap(CandyApplication.gal_photo_crops);
					Tittle_for_Names.setText(CandyApplication.photo_frames);
					btn_done_apply.setText(CandyApplication.photo_applays);
					Tittle_for_Names.startAnimation(anims_dowans);
					btn_done_apply.startAnimation(anims_dowans);

					// The strip is cleared before refilling so repeated visits do not append a
					// second copy of each thumbnail.
					frameStrip = findViewById(R.id.Lins_farmae);
					try {
						frameStrip.removeAllViews();
					} catch (Exception e) {
					}

					for (int i = 0; i < CandyApplication.small_photo_frames.length; i++) {
						LayoutInflater infle_layouts = LayoutInflater.from(this);
						View view_rowas = infle_layouts.inflate(R.layout.xyzabcm, null, false);
						ImageView imf_frames = (ImageView) view_rowas.findViewById(R.id.grid_items);
						// The tag is the thumbnail's index in small_photo_frames, and the tap
						// handler uses that same index into Photp_images_frames, so both arrays
						// must list frames in the same order and the full-size array must be at
						// least as long.
						imf_frames.setTag(i);
						imf_frames.setImageResource(CandyApplication.small_photo_frames[i]);
						frameStrip.addView(view_rowas);
						imf_frames.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								final int num_fames = (Integer) v.getTag();
								Photo_frames.setVisibility(View.VISIBLE);
								// The frame view and the container take the photo's size from
								// shownWidth and shownHeight, which follow each commit and back.
								// The bitmap itself is scaled to gal_photo_crops's size.
								Photo_frames.getLayoutParams().width = shownWidth;
								Photo_frames.getLayoutParams().height = shownHeight;
								Mian_rela_photos.getLayoutParams().width = shownWidth;
								Mian_rela_photos.getLayoutParams().height = shownHeight;
								// The full-size frame is decoded on every tap and stored in
								// CandyApplication.fram_bitmaps, replacing the previous frame
								// bitmap.
								CandyApplication.fram_bitmaps = BitmapFactory.decodeResource(PhotoEditorActivity.this.getResources(), CandyApplication.Photp_images_frames[num_fames]);
								// The frame is stretched to the committed photo's pixel size with
								// filtering on, so a 1000x1500 frame over an 800x600 photo becomes
								// 800x600, without keeping its own aspect ratio.
								Photo_frames.setImageBitmap(Bitmap.createScaledBitmap(CandyApplication.fram_bitmaps, CandyApplication.gal_photo_crops.getWidth(), CandyApplication.gal_photo_crops.getHeight(), true));
								CandyApplication.event_booleans = true;
							}
						});
					}
					CandyApplication.event_booleans = true;
					stickerCanvas.removeAllImages();
				} catch (Exception e) {
				}
				break;

			// Opens the rotate and flip panel; rotations and flips then write to temp_btimaps
			// until Done captures the preview or back discards it.
			case R.id.Photo_oriantations:
				try {
					Horizontal_scroolview_mains.setVisibility(View.GONE);
					Opration_linsyerlayoouts.setVisibility(View.VISIBLE);
					Sticker_for_relatives.setVisibility(View.GONE);
					croping_images.setVisibility(View.GONE);
					Photo_ediotrs.setVisibility(View.VISIBLE);
					Photo_frames.setVisibility(View.GONE);
					Tittle_for_Names.setText(CandyApplication.photo_orientaions);
					btn_done_apply.setText(CandyApplication.photo_applays);
					Tittle_for_Names.startAnimation(anims_dowans);
					btn_done_apply.startAnimation(anims_dowans);
					CandyApplication.event_booleans = true;
					stickerCanvas.removeAllImages();
				} catch (Exception e) {
				}
				break;

			// Opens the sticker category strip and makes the sticker layer visible; the preview is
			// reset to the committed photo and stickers left on the layer are removed first.
			case R.id.Photo_Stickers:
				try {
					Horizontal_scroolview_mains.setVisibility(View.GONE);
					HC_Sticker_Main.setVisibility(View.VISIBLE);
					Sticker_for_relatives.setVisibility(View.VISIBLE);

					croping_images.setVisibility(View.GONE);
					Photo_ediotrs.setVisibility(View.VISIBLE);
					Photo_ediotrs.setImageBitmap(CandyApplication.gal_photo_crops);
					Tittle_for_Names.setText(CandyApplication.photoo_stickers);
					btn_done_apply.setText(CandyApplication.photo_applays);
					Tittle_for_Names.startAnimation(anims_dowans);
					btn_done_apply.startAnimation(anims_dowans);
					CandyApplication.event_booleans = true;
					stickerCanvas.removeAllImages();
				} catch (Exception e) {
				}
				break;
			// Text goes through the same sticker layer: the layer is made visible and cleared, the
			// mode texts are set without the slide animation, and showTextDialog builds a fresh
			// dialog whose Save adds the rendered text as one image.
			case R.id.Photo_texts:
				try {
					Sticker_for_relatives.setVisibility(View.VISIBLE);
					Tittle_for_Names.setText(CandyApplication.photo_addtexts);
					btn_done_apply.setText(CandyApplication.photo_applays);
					CandyApplication.event_booleans = true;
					stickerCanvas.removeAllImages();
					showTextDialog();
				} catch (Exception e) {
				}
				break;
			// Opens the cropper on the committed photo; it replaces Photo_ediotrs on screen, and
			// its result is read only when Done sees the cropings title.
			case R.id.Photo_crops:
				try {
					Photo_ediotrs = (ImageView) findViewById(R.id.Photo_ediotrs);
					Photo_ediotrs.setVisibility(View.GONE);
					Sticker_for_relatives.setVisibility(View.GONE);
					croping_images.setVisibility(View.VISIBLE);
					croping_images.setImageBitmap(CandyApplication.gal_photo_crops);
					Horizontal_scroolview_mains.setVisibility(View.GONE);
					Photo_cropings_horizontascroll.setVisibility(View.VISIBLE);
					Photo_frames.setVisibility(View.GONE);

					Tittle_for_Names.setText(CandyApplication.cropings);
					btn_done_apply.setText(CandyApplication.photo_applays);
					Tittle_for_Names.startAnimation(anims_dowans);
					btn_done_apply.startAnimation(anims_dowans);
					CandyApplication.event_booleans = true;
					stickerCanvas.removeAllImages();
				} catch (Exception e) {
				}
				break;
			// The ratio buttons only change the cropper's mode; nothing is committed until Done.
			case R.id.Orignal_crops:
				try {
					croping_images.setCropMode(CropImageView.CropMode.RATIO_FIT_IMAGE);
				} catch (Exception e) {
				}
				break;
			case R.id.Custome_crops:
				try {
					croping_images.setCropMode(CropImageView.CropMode.RATIO_FREE);
				} catch (Exception e) {
				}
				break;
			case R.id.Custome_1_1:
				try {
					croping_images.setCropMode(CropImageView.CropMode.RATIO_1_1);
				} catch (Exception e) {
				}
				break;
			case R.id.Custome_3_4:
				try {
					croping_images.setCropMode(CropImageView.CropMode.RATIO_3_4);
				} catch (Exception e) {
				}
				break;
			case R.id.Custome_4_3:
				try {
					croping_images.setCropMode(CropImageView.CropMode.RATIO_4_3);
				} catch (Exception e) {
				}
				break;
			case R.id.Custome_9_16:
				try {
					croping_images.setCropMode(CropImageView.CropMode.RATIO_9_16);
				} catch (Exception e) {
				}
				break;
			case R.id.Custome_16_9:
				try {
					croping_images.setCropMode(CropImageView.CropMode.RATIO_16_9);
				} catch (Exception e) {
				}
				break;
			case R.id.Custome_7_5:
				try {
					// 7:5 has no predefined mode here, so it is passed as a custom width-to-height
					// ratio.
					croping_images.setCustomRatio(7, 5);
				} catch (Exception e) {
				}
				break;
			// Stickers
			case R.id.Stikcer_animals:
				// Each category case follows this pattern: bool_sticekrs is set so back returns to
				// the category strip, the category strip is swapped for the item strip, the
				// preview is reset to the committed photo, and Stikcer_lins is refilled with one
				// thumbnail per entry of the category array. Unlike the tool cases, the sticker
				// layer is not cleared, so stickers from several categories build up until Done or
				// back.
				try {
					CandyApplication.bool_sticekrs = true;
					Horizontal_scroolview_mains.setVisibility(View.GONE);
					HC_Sticker_Main.setVisibility(View.GONE);
					Horizontal_scroll_view_stikcers.setVisibility(View.VISIBLE);
					croping_images.setVisibility(View.GONE);
					Photo_ediotrs.setVisibility(View.VISIBLE);
					Photo_ediotrs.setImageBitmap(CandyApplication.gal_photo_crops);
					Tittle_for_Names.setText(CandyApplication.Stricker_animals);
					btn_done_apply.setText(CandyApplication.photo_applays);
					Tittle_for_Names.startAnimation(anims_dowans);
					btn_done_apply.startAnimation(anims_dowans);
					// All categories share one item strip, so it is emptied before refilling;
					// without that the previous category's thumbnails would stay ahead of the new
					// ones.
					sticker_inluders = (LinearLayout) findViewById(R.id.Stikcer_lins);
					try {
						sticker_inluders.removeAllViews();
					} catch (Exception e) {
					}

					for (int i = 0; i < CandyApplication.str_str_animals.length; i++) {
						LayoutInflater inf_layouts = LayoutInflater.from(this);
						View view_rowsa = inf_layouts.inflate(R.layout.xyzabcm, null, false);
						ImageView img_fms = (ImageView) view_rowsa.findViewById(R.id.grid_items);
						// The tag stores the thumbnail's index, read back as an Integer on tap to
						// pick the same entry of str_str_animals.
						img_fms.setTag(i);
						img_fms.setImageResource(CandyApplication.str_str_animals[i]);
						sticker_inluders.addView(view_rowsa);
						img_fms.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								final int num_frms = (Integer) v.getTag();
								CandyApplication.event_booleans = true;
								// Each tap decodes the full resource again and hands the canvas a
								// new BitmapDrawable, so tapping one thumbnail twice gives the
								// canvas two separate drawables.
								BitmapDrawable bit_draws = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), CandyApplication.str_str_animals[num_frms]));
								stickerCanvas.addImage(getApplicationContext(), bit_draws);

							}
						});
					}
					// event_booleans is set again after the loop, so once back has cleared
					// bool_sticekrs, the next back still counts as leaving a tool mode.
					CandyApplication.event_booleans = true;
				} catch (Exception e) {
				}
				break;
			case R.id.Stikcer_Bithday:
				// Birthday category: str_str_birthday supplies both the thumbnails and the
				// full-size stickers, indexed by the same tag.
				try {
					CandyApplication.bool_sticekrs = true;
					Horizontal_scroolview_mains.setVisibility(View.GONE);
					HC_Sticker_Main.setVisibility(View.GONE);
					Horizontal_scroll_view_stikcers.setVisibility(View.VISIBLE);
					croping_images.setVisibility(View.GONE);
					Photo_ediotrs.setVisibility(View.VISIBLE);
					Photo_ediotrs.setImageBitmap(CandyApplication.gal_photo_crops);
					Tittle_for_Names.setText(CandyApplication.Stricker_bitrhday);
					btn_done_apply.setText(CandyApplication.photo_applays);
					Tittle_for_Names.startAnimation(anims_dowans);
					btn_done_apply.startAnimation(anims_dowans);
					sticker_inluders = (LinearLayout) findViewById(R.id.Stikcer_lins);
					try {
						sticker_inluders.removeAllViews();
					} catch (Exception e) {
					}

					for (int i = 0; i < CandyApplication.str_str_birthday.length; i++) {
						LayoutInflater inflets_layouts = LayoutInflater.from(this);
						View viewrowsa = inflets_layouts.inflate(R.layout.xyzabcm, null, false);
						ImageView img_views = (ImageView) viewrowsa.findViewById(R.id.grid_items);
						img_views.setTag(i);
						img_views.setImageResource(CandyApplication.str_str_birthday[i]);
						sticker_inluders.addView(viewrowsa);
						img_views.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								final int num_frms = (Integer) v.getTag();
								CandyApplication.event_booleans = true;
								BitmapDrawable bit_draes = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(
										getResources(), CandyApplication.str_str_birthday[num_frms]));
								stickerCanvas.addImage(getApplicationContext(), bit_draes);
							}
						});
					}
					CandyApplication.event_booleans = true;
				} catch (Exception e) {
				}
				break;
			case R.id.Stikcer_Business:
				// Business category: the strip is rebuilt from str_str_business and the title set
				// to Stricker_business; a tap adds the matching full-size resource.
				try {
					CandyApplication.bool_sticekrs = true;
					Horizontal_scroolview_mains.setVisibility(View.GONE);
					HC_Sticker_Main.setVisibility(View.GONE);
					Horizontal_scroll_view_stikcers.setVisibility(View.VISIBLE);
					croping_images.setVisibility(View.GONE);
					Photo_ediotrs.setVisibility(View.VISIBLE);
					Photo_ediotrs.setImageBitmap(CandyApplication.gal_photo_crops);
					Tittle_for_Names.setText(CandyApplication.Stricker_business);
					btn_done_apply.setText(CandyApplication.photo_applays);
					Tittle_for_Names.startAnimation(anims_dowans);
					btn_done_apply.startAnimation(anims_dowans);
					sticker_inluders = (LinearLayout) findViewById(R.id.Stikcer_lins);
					try {
						sticker_inluders.removeAllViews();
					} catch (Exception e) {
					}

					for (int i = 0; i < CandyApplication.str_str_business.length; i++) {
						LayoutInflater inf_layets = LayoutInflater.from(this);
						View view_rows = inf_layets.inflate(R.layout.xyzabcm, null, false);
						ImageView imfframs = (ImageView) view_rows.findViewById(R.id.grid_items);
						imfframs.setTag(i);
						imfframs.setImageResource(CandyApplication.str_str_business[i]);
						sticker_inluders.addView(view_rows);
						imfframs.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								final int num_strs = (Integer) v.getTag();
								CandyApplication.event_booleans = true;
								BitmapDrawable pub_bits = new BitmapDrawable(getResources(),
										BitmapFactory.decodeResource(
												getResources(), CandyApplication.str_str_business[num_strs]));
								stickerCanvas.addImage(getApplicationContext(), pub_bits);
							}
						});
					}
					CandyApplication.event_booleans = true;
				} catch (Exception e) {
				}
				break;
			case R.id.Stikcer_chirtsmus:
				// Christmas category: the same tag index selects from str_str_cristmus for both
				// the thumbnail and the decoded sticker, so that array's order fixes what each
				// thumbnail adds.
				try {
					CandyApplication.bool_sticekrs = true;
					Horizontal_scroolview_mains.setVisibility(View.GONE);
					HC_Sticker_Main.setVisibility(View.GONE);
					Horizontal_scroll_view_stikcers.setVisibility(View.VISIBLE);
					croping_images.setVisibility(View.GONE);
					Photo_ediotrs.setVisibility(View.VISIBLE);
					Photo_ediotrs.setImageBitmap(CandyApplication.gal_photo_crops);
					Tittle_for_Names.setText(CandyApplication.Stricker_cristrmus);
					btn_done_apply.setText(CandyApplication.photo_applays);
					Tittle_for_Names.startAnimation(anims_dowans);
					btn_done_apply.startAnimation(anims_dowans);
					sticker_inluders = (LinearLayout) findViewById(R.id.Stikcer_lins);
					try {
						sticker_inluders.removeAllViews();
					} catch (Exception e) {
					}

					for (int i = 0; i < CandyApplication.str_str_cristmus.length; i++) {
						LayoutInflater layoutinflets = LayoutInflater.from(this);
						View viewrows = layoutinflets.inflate(R.layout.xyzabcm, null, false);
						ImageView imgframes = (ImageView) viewrows.findViewById(R.id.grid_items);
						imgframes.setTag(i);
						imgframes.setImageResource(CandyApplication.str_str_cristmus[i]);
						sticker_inluders.addView(viewrows);
						imgframes.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								final int frmstres = (Integer) v.getTag();
								CandyApplication.event_booleans = true;
								BitmapDrawable bit_draws = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), CandyApplication.str_str_cristmus[frmstres]));
								stickerCanvas.addImage(getApplicationContext(), bit_draws);
							}
						});
					}
					CandyApplication.event_booleans = true;
				} catch (Exception e) {
				}
				break;
			case R.id.Stikcer_esters:
				// Easter category: thumbnails come from str_str_estrs, and each tap decodes the
				// full resource at the tapped index.
				try {
					CandyApplication.bool_sticekrs = true;
					Horizontal_scroolview_mains.setVisibility(View.GONE);
					HC_Sticker_Main.setVisibility(View.GONE);
					Horizontal_scroll_view_stikcers.setVisibility(View.VISIBLE);
					croping_images.setVisibility(View.GONE);
					Photo_ediotrs.setVisibility(View.VISIBLE);
					Photo_ediotrs.setImageBitmap(CandyApplication.gal_photo_crops);

					Tittle_for_Names.setText(CandyApplication.Stricker_ester);
					btn_done_apply.setText(CandyApplication.photo_applays);
					Tittle_for_Names.startAnimation(anims_dowans);
					btn_done_apply.startAnimation(anims_dowans);
					sticker_inluders = (LinearLayout) findViewById(R.id.Stikcer_lins);
					try {
						sticker_inluders.removeAllViews();
					} catch (Exception e) {
					}

					for (int i = 0; i < CandyApplication.str_str_estrs.length; i++) {
						LayoutInflater inf_layouts = LayoutInflater.from(this);
						View viewoes = inf_layouts.inflate(R.layout.xyzabcm, null, false);
						ImageView frmaimgs = (ImageView) viewoes.findViewById(R.id.grid_items);
						frmaimgs.setTag(i);
						frmaimgs.setImageResource(CandyApplication.str_str_estrs[i]);
						sticker_inluders.addView(viewoes);
						frmaimgs.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								final int fmstrs = (Integer) v.getTag();
								CandyApplication.event_booleans = true;
								BitmapDrawable bitdraes = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), CandyApplication.str_str_estrs[fmstrs]));
								stickerCanvas.addImage(getApplicationContext(), bitdraes);
							}
						});
					}
					CandyApplication.event_booleans = true;
				} catch (Exception e) {
				}
				break;
			case R.id.Stikcer_emotions:
				// Emotions category: str_str_emotions drives the strip; bool_sticekrs set here
				// lets back return to the category list.
				try {
					CandyApplication.bool_sticekrs = true;
					Horizontal_scroolview_mains.setVisibility(View.GONE);
					HC_Sticker_Main.setVisibility(View.GONE);
					Horizontal_scroll_view_stikcers.setVisibility(View.VISIBLE);
					croping_images.setVisibility(View.GONE);
					Photo_ediotrs.setVisibility(View.VISIBLE);
					Photo_ediotrs.setImageBitmap(CandyApplication.gal_photo_crops);
					Tittle_for_Names.setText(CandyApplication.Stricker_emotions);
					btn_done_apply.setText(CandyApplication.photo_applays);
					Tittle_for_Names.startAnimation(anims_dowans);
					btn_done_apply.startAnimation(anims_dowans);
					sticker_inluders = (LinearLayout) findViewById(R.id.Stikcer_lins);
					try {
						sticker_inluders.removeAllViews();
					} catch (Exception e) {
					}

					for (int i = 0; i < CandyApplication.str_str_emotions.length; i++) {
						LayoutInflater indlfetrs = LayoutInflater.from(this);
						View birows = indlfetrs.inflate(R.layout.xyzabcm, null, false);
						ImageView imgviews = (ImageView) birows.findViewById(R.id.grid_items);
						imgviews.setTag(i);
						imgviews.setImageResource(CandyApplication.str_str_emotions[i]);
						sticker_inluders.addView(birows);
						imgviews.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								final int frmstrs = (Integer) v.getTag();
								CandyApplication.event_booleans = true;
								BitmapDrawable pubs_daras = new BitmapDrawable(getResources(),
										BitmapFactory.decodeResource(getResources(), CandyApplication.str_str_emotions[frmstrs]));
								stickerCanvas.addImage(getApplicationContext(), pubs_daras);
							}
						});
					}
					CandyApplication.event_booleans = true;
				} catch (Exception e) {
				}
				break;
			case R.id.Stikcer_fatherdays:
				// Father's day category: str_str_fathers feeds the strip, and each tap also sets
				// event_booleans so back treats the screen as a tool mode.
				try {
					CandyApplication.bool_sticekrs = true;
					Horizontal_scroolview_mains.setVisibility(View.GONE);
					HC_Sticker_Main.setVisibility(View.GONE);
					Horizontal_scroll_view_stikcers.setVisibility(View.VISIBLE);
					croping_images.setVisibility(View.GONE);
					Photo_ediotrs.setVisibility(View.VISIBLE);
					Photo_ediotrs.setImageBitmap(CandyApplication.gal_photo_crops);
					Tittle_for_Names.setText(CandyApplication.Stricker_faaherdays);
					btn_done_apply.setText(CandyApplication.photo_applays);
					Tittle_for_Names.startAnimation(anims_dowans);
					btn_done_apply.startAnimation(anims_dowans);
					sticker_inluders = (LinearLayout) findViewById(R.id.Stikcer_lins);
					try {
						sticker_inluders.removeAllViews();
					} catch (Exception e) {
					}

					for (int i = 0; i < CandyApplication.str_str_fathers.length; i++) {
						LayoutInflater inflts = LayoutInflater.from(this);
						View viewrowes = inflts.inflate(R.layout.xyzabcm, null, false);
						ImageView fram_imgs = (ImageView) viewrowes.findViewById(R.id.grid_items);
						fram_imgs.setTag(i);
						fram_imgs.setImageResource(CandyApplication.str_str_fathers[i]);
						sticker_inluders.addView(viewrowes);
						fram_imgs.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								final int frmnumbers = (Integer) v.getTag();
								CandyApplication.event_booleans = true;
								BitmapDrawable bitdraws = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), CandyApplication.str_str_fathers[frmnumbers]));
								stickerCanvas.addImage(getApplicationContext(), bitdraws);
							}
						});
					}
					CandyApplication.event_booleans = true;
				} catch (Exception e) {
				}
				break;
			case R.id.Stikcer_frindsship:
				// Friendship category: same flow with str_str_frindship; earlier stickers on the
				// canvas stay in place.
				try {
					CandyApplication.bool_sticekrs = true;
					Horizontal_scroolview_mains.setVisibility(View.GONE);
					HC_Sticker_Main.setVisibility(View.GONE);
					Horizontal_scroll_view_stikcers.setVisibility(View.VISIBLE);
					croping_images.setVisibility(View.GONE);
					Photo_ediotrs.setVisibility(View.VISIBLE);
					Photo_ediotrs.setImageBitmap(CandyApplication.gal_photo_crops);
					Tittle_for_Names.setText(CandyApplication.Stricker_frindships);
					btn_done_apply.setText(CandyApplication.photo_applays);
					Tittle_for_Names.startAnimation(anims_dowans);
					btn_done_apply.startAnimation(anims_dowans);
					sticker_inluders = (LinearLayout) findViewById(R.id.Stikcer_lins);
					try {
						sticker_inluders.removeAllViews();
					} catch (Exception e) {
					}

					for (int i = 0; i < CandyApplication.str_str_frindship.length; i++) {
						LayoutInflater inf_layoutas = LayoutInflater.from(this);
						View rowsviews = inf_layoutas.inflate(R.layout.xyzabcm, null, false);
						ImageView frams_imges = (ImageView) rowsviews.findViewById(R.id.grid_items);
						frams_imges.setTag(i);
						frams_imges.setImageResource(CandyApplication.str_str_frindship[i]);
						sticker_inluders.addView(rowsviews);
						frams_imges.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								final int frm_numbers = (Integer) v.getTag();
								CandyApplication.event_booleans = true;
								BitmapDrawable bitdraes = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), CandyApplication.str_str_frindship[frm_numbers]));
								stickerCanvas.addImage(getApplicationContext(), bitdraes);
							}
						});
					}
					CandyApplication.event_booleans = true;
				} catch (Exception e) {
				}
				break;
			case R.id.Stikcer_fruts:
				// Fruits category: the item strip is emptied and refilled from str_str_friuits
				// each time this case runs.
				try {
					CandyApplication.bool_sticekrs = true;
					Horizontal_scroolview_mains.setVisibility(View.GONE);
					HC_Sticker_Main.setVisibility(View.GONE);
					Horizontal_scroll_view_stikcers.setVisibility(View.VISIBLE);
					croping_images.setVisibility(View.GONE);
					Photo_ediotrs.setVisibility(View.VISIBLE);
					Photo_ediotrs.setImageBitmap(CandyApplication.gal_photo_crops);
					Tittle_for_Names.setText(CandyApplication.Stricker_friiuts);
					btn_done_apply.setText(CandyApplication.photo_applays);
					Tittle_for_Names.startAnimation(anims_dowans);
					btn_done_apply.startAnimation(anims_dowans);
					sticker_inluders = (LinearLayout) findViewById(R.id.Stikcer_lins);
					try {
						sticker_inluders.removeAllViews();
					} catch (Exception e) {
					}

					for (int i = 0; i < CandyApplication.str_str_friuits.length; i++) {
						LayoutInflater inflets = LayoutInflater.from(this);
						View viewrows = inflets.inflate(R.layout.xyzabcm, null, false);
						ImageView img_views = (ImageView) viewrows.findViewById(R.id.grid_items);
						img_views.setTag(i);
						img_views.setImageResource(CandyApplication.str_str_friuits[i]);
						sticker_inluders.addView(viewrows);
						img_views.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								final int frm_numbers = (Integer) v.getTag();
								CandyApplication.event_booleans = true;
								BitmapDrawable bit_draws = new BitmapDrawable(
										getResources(),
										BitmapFactory.decodeResource(
												getResources(), CandyApplication.str_str_friuits[frm_numbers]));
								stickerCanvas.addImage(getApplicationContext(), bit_draws);
							}
						});
					}
					CandyApplication.event_booleans = true;
				} catch (Exception e) {
				}
				break;
			case R.id.Sticker_letters:
				// Letters category: str_str_letters supplies the thumbnails, and every tap adds
				// another letter sticker without removing earlier ones.
				try {
					CandyApplication.bool_sticekrs = true;
					Horizontal_scroolview_mains.setVisibility(View.GONE);
					HC_Sticker_Main.setVisibility(View.GONE);
					Horizontal_scroll_view_stikcers.setVisibility(View.VISIBLE);
					croping_images.setVisibility(View.GONE);
					Photo_ediotrs.setVisibility(View.VISIBLE);
					Photo_ediotrs.setImageBitmap(CandyApplication.gal_photo_crops);
					Tittle_for_Names.setText(CandyApplication.Stricker_letters);
					btn_done_apply.setText(CandyApplication.photo_applays);
					Tittle_for_Names.startAnimation(anims_dowans);
					btn_done_apply.startAnimation(anims_dowans);
					sticker_inluders = (LinearLayout) findViewById(R.id.Stikcer_lins);
					try {
						sticker_inluders.removeAllViews();
					} catch (Exception e) {
					}

					for (int i = 0; i < CandyApplication.str_str_letters.length; i++) {
						LayoutInflater layout_inflets = LayoutInflater.from(this);
						View viewrows = layout_inflets.inflate(R.layout.xyzabcm, null, false);
						ImageView frm_imgs = (ImageView) viewrows.findViewById(R.id.grid_items);
						frm_imgs.setTag(i);
						frm_imgs.setImageResource(CandyApplication.str_str_letters[i]);
						sticker_inluders.addView(viewrows);
						frm_imgs.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								final int frm_nubrs = (Integer) v.getTag();
								CandyApplication.event_booleans = true;
								BitmapDrawable bit_draws = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(
												getResources(), CandyApplication.str_str_letters[frm_nubrs]));
								stickerCanvas.addImage(getApplicationContext(), bit_draws);
							}
						});
					}
					CandyApplication.event_booleans = true;
				} catch (Exception e) {
				}
				break;
			case R.id.Stikcer_loves:
				// Love category: the preview is reset to the committed photo before str_str_loves
				// fills the strip.
				try {
					CandyApplication.bool_sticekrs = true;
					Horizontal_scroolview_mains.setVisibility(View.GONE);
					HC_Sticker_Main.setVisibility(View.GONE);
					Horizontal_scroll_view_stikcers.setVisibility(View.VISIBLE);
					croping_images.setVisibility(View.GONE);
					Photo_ediotrs.setVisibility(View.VISIBLE);
					Photo_ediotrs.setImageBitmap(CandyApplication.gal_photo_crops);
					Tittle_for_Names.setText(CandyApplication.Stricker_loves);
					btn_done_apply.setText(CandyApplication.photo_applays);
					Tittle_for_Names.startAnimation(anims_dowans);
					btn_done_apply.startAnimation(anims_dowans);
					sticker_inluders = (LinearLayout) findViewById(R.id.Stikcer_lins);
					try {
						sticker_inluders.removeAllViews();
					} catch (Exception e) {
					}

					for (int i = 0; i < CandyApplication.str_str_loves.length; i++) {
						LayoutInflater stickers = LayoutInflater.from(this);
						View viewrows = stickers.inflate(R.layout.xyzabcm, null, false);
						ImageView frm_strs = (ImageView) viewrows.findViewById(R.id.grid_items);
						frm_strs.setTag(i);
						frm_strs.setImageResource(CandyApplication.str_str_loves[i]);
						sticker_inluders.addView(viewrows);
						frm_strs.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								final int num_frms = (Integer) v.getTag();
								CandyApplication.event_booleans = true;
								BitmapDrawable bit_draws = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), CandyApplication.str_str_loves[num_frms]));
								stickerCanvas.addImage(getApplicationContext(), bit_draws);
							}
						});
					}
					CandyApplication.event_booleans = true;
				} catch (Exception e) {
				}
				break;
			case R.id.Stikcer_motherdays:
				// Mother's day category: the tag index must stay within str_str_mothersdays, which
				// holds both thumbnail and full-size images.
				try {
					CandyApplication.bool_sticekrs = true;
					Horizontal_scroolview_mains.setVisibility(View.GONE);
					HC_Sticker_Main.setVisibility(View.GONE);
					Horizontal_scroll_view_stikcers.setVisibility(View.VISIBLE);
					croping_images.setVisibility(View.GONE);
					Photo_ediotrs.setVisibility(View.VISIBLE);
					Photo_ediotrs.setImageBitmap(CandyApplication.gal_photo_crops);
					Tittle_for_Names.setText(CandyApplication.Stricker_motherdays);
					btn_done_apply.setText(CandyApplication.photo_applays);
					Tittle_for_Names.startAnimation(anims_dowans);
					btn_done_apply.startAnimation(anims_dowans);
					sticker_inluders = (LinearLayout) findViewById(R.id.Stikcer_lins);
					try {
						sticker_inluders.removeAllViews();
					} catch (Exception e) {
					}

					for (int i = 0; i < CandyApplication.str_str_mothersdays.length; i++) {
						LayoutInflater inflets = LayoutInflater.from(this);
						View viewrows = inflets.inflate(R.layout.xyzabcm, null, false);
						ImageView frm_imgs = (ImageView) viewrows.findViewById(R.id.grid_items);
						frm_imgs.setTag(i);
						frm_imgs.setImageResource(CandyApplication.str_str_mothersdays[i]);
						sticker_inluders.addView(viewrows);
						frm_imgs.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								final int frm_contexts = (Integer) v.getTag();
								CandyApplication.event_booleans = true;
								BitmapDrawable bit_drwas = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(
												getResources(), CandyApplication.str_str_mothersdays[frm_contexts]));
								stickerCanvas.addImage(getApplicationContext(), bit_drwas);
							}
						});
					}
					CandyApplication.event_booleans = true;
				} catch (Exception e) {
				}
				break;
			case R.id.Sticker_music:
				// Music category: the title comes from CandyApplication.misuic and the images from
				// str_str_musics.
				try {
					CandyApplication.bool_sticekrs = true;
					Horizontal_scroolview_mains.setVisibility(View.GONE);
					HC_Sticker_Main.setVisibility(View.GONE);
					Horizontal_scroll_view_stikcers.setVisibility(View.VISIBLE);
					croping_images.setVisibility(View.GONE);
					Photo_ediotrs.setVisibility(View.VISIBLE);
					Photo_ediotrs.setImageBitmap(CandyApplication.gal_photo_crops);
					Tittle_for_Names.setText(CandyApplication.misuic);
					btn_done_apply.setText(CandyApplication.photo_applays);
					Tittle_for_Names.startAnimation(anims_dowans);
					btn_done_apply.startAnimation(anims_dowans);
					sticker_inluders = (LinearLayout) findViewById(R.id.Stikcer_lins);
					try {
						sticker_inluders.removeAllViews();
					} catch (Exception e) {
					}

					for (int i = 0; i < CandyApplication.str_str_musics.length; i++) {
						LayoutInflater layotus_inflets = LayoutInflater.from(this);
						View viewrows = layotus_inflets.inflate(R.layout.xyzabcm, null, false);
						ImageView img_frams = (ImageView) viewrows.findViewById(R.id.grid_items);
						img_frams.setTag(i);
						img_frams.setImageResource(CandyApplication.str_str_musics[i]);
						sticker_inluders.addView(viewrows);
						img_frams.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								final int frm_numbs = (Integer) v.getTag();
								CandyApplication.event_booleans = true;
								BitmapDrawable bit_draawas = new BitmapDrawable(getResources(),BitmapFactory.decodeResource(getResources(), CandyApplication.str_str_musics[frm_numbs]));
								stickerCanvas.addImage(getApplicationContext(), bit_draawas);
							}
						});
					}
					CandyApplication.event_booleans = true;
				} catch (Exception e) {
				}
				break;
			case R.id.Sticker_nuture:
				// Nature category: str_str_nuture feeds the strip, and a tap decodes a fresh
				// bitmap each time.
				try {
					CandyApplication.bool_sticekrs = true;
					Horizontal_scroolview_mains.setVisibility(View.GONE);
					HC_Sticker_Main.setVisibility(View.GONE);
					Horizontal_scroll_view_stikcers.setVisibility(View.VISIBLE);
					croping_images.setVisibility(View.GONE);
					Photo_ediotrs.setVisibility(View.VISIBLE);
					Photo_ediotrs.setImageBitmap(CandyApplication.gal_photo_crops);
					Tittle_for_Names.setText(CandyApplication.Stricker_naturals);
					btn_done_apply.setText(CandyApplication.photo_applays);
					Tittle_for_Names.startAnimation(anims_dowans);
					btn_done_apply.startAnimation(anims_dowans);
					sticker_inluders = (LinearLayout) findViewById(R.id.Stikcer_lins);
					try {
						sticker_inluders.removeAllViews();
					} catch (Exception e) {
					}

					for (int i = 0; i < CandyApplication.str_str_nuture.length; i++) {
						LayoutInflater layinflets = LayoutInflater.from(this);
						View view_rows = layinflets.inflate(R.layout.xyzabcm, null, false);
						ImageView img_views = (ImageView) view_rows.findViewById(R.id.grid_items);
						img_views.setTag(i);
						img_views.setImageResource(CandyApplication.str_str_nuture[i]);
						sticker_inluders.addView(view_rows);
						img_views.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								final int frm_contexts = (Integer) v.getTag();
								CandyApplication.event_booleans = true;
								BitmapDrawable bits_draws = new BitmapDrawable(
										getResources(),
										BitmapFactory.decodeResource(
												getResources(), CandyApplication.str_str_nuture[frm_contexts]));
								stickerCanvas.addImage(getApplicationContext(), bits_draws);
							}
						});
					}
					CandyApplication.event_booleans = true;
				} catch (Exception e) {
				}
				break;
			case R.id.Sticker_objects:
				// Objects category: same pattern with str_str_objects; nothing is committed until
				// Done captures the container.
				try {
					CandyApplication.bool_sticekrs = true;
					Horizontal_scroolview_mains.setVisibility(View.GONE);
					HC_Sticker_Main.setVisibility(View.GONE);
					Horizontal_scroll_view_stikcers.setVisibility(View.VISIBLE);
					croping_images.setVisibility(View.GONE);
					Photo_ediotrs.setVisibility(View.VISIBLE);
					Photo_ediotrs.setImageBitmap(CandyApplication.gal_photo_crops);
					Tittle_for_Names.setText(CandyApplication.Stricker_objects);
					btn_done_apply.setText(CandyApplication.photo_applays);
					Tittle_for_Names.startAnimation(anims_dowans);
					btn_done_apply.startAnimation(anims_dowans);
					sticker_inluders = (LinearLayout) findViewById(R.id.Stikcer_lins);
					try {
						sticker_inluders.removeAllViews();
					} catch (Exception e) {
					}

					for (int i = 0; i < CandyApplication.str_str_objects.length; i++) {
						LayoutInflater linstrs = LayoutInflater.from(this);
						View viewrows = linstrs.inflate(R.layout.xyzabcm, null, false);
						ImageView img_frams = (ImageView) viewrows.findViewById(R.id.grid_items);
						img_frams.setTag(i);
						img_frams.setImageResource(CandyApplication.str_str_objects[i]);
						sticker_inluders.addView(viewrows);
						img_frams.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								final int num_ontexts = (Integer) v.getTag();
								CandyApplication.event_booleans = true;
								BitmapDrawable bits_draws = new BitmapDrawable(
										getResources(),
										BitmapFactory.decodeResource(
												getResources(), CandyApplication.str_str_objects[num_ontexts]));
								stickerCanvas.addImage(getApplicationContext(), bits_draws);
							}
						});
					}
					CandyApplication.event_booleans = true;
				} catch (Exception e) {
				}
				break;
			case R.id.Sticker_pins:
				// Pins category: str_str_pinpinrs supplies the strip, and the category strip is
				// hidden while its items are shown.
				try {
					CandyApplication.bool_sticekrs = true;
					Horizontal_scroolview_mains.setVisibility(View.GONE);
					HC_Sticker_Main.setVisibility(View.GONE);
					Horizontal_scroll_view_stikcers.setVisibility(View.VISIBLE);
					croping_images.setVisibility(View.GONE);
					Photo_ediotrs.setVisibility(View.VISIBLE);
					Photo_ediotrs.setImageBitmap(CandyApplication.gal_photo_crops);
					Tittle_for_Names.setText(CandyApplication.Stricker_pins);
					btn_done_apply.setText(CandyApplication.photo_applays);
					Tittle_for_Names.startAnimation(anims_dowans);
					btn_done_apply.startAnimation(anims_dowans);
					sticker_inluders = (LinearLayout) findViewById(R.id.Stikcer_lins);
					try {
						sticker_inluders.removeAllViews();
					} catch (Exception e) {
					}

					for (int i = 0; i < CandyApplication.str_str_pinpinrs.length; i++) {
						LayoutInflater indlfrtd = LayoutInflater.from(this);
						View view_rowes = indlfrtd.inflate(R.layout.xyzabcm, null, false);
						ImageView frm_images = (ImageView) view_rowes.findViewById(R.id.grid_items);
						frm_images.setTag(i);
						frm_images.setImageResource(CandyApplication.str_str_pinpinrs[i]);
						sticker_inluders.addView(view_rowes);
						frm_images.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								final int num_frms = (Integer) v.getTag();
								CandyApplication.event_booleans = true;
								BitmapDrawable bits_draws = new BitmapDrawable(getResources(),
										BitmapFactory.decodeResource(getResources(), CandyApplication.str_str_pinpinrs[num_frms]));
								stickerCanvas.addImage(getApplicationContext(), bits_draws);
							}
						});
					}
					CandyApplication.event_booleans = true;
				} catch (Exception e) {
				}
				break;
			case R.id.Sticker_ribbons:
				// Ribbons category: str_str_rabiions drives both thumbnails and stickers through
				// the shared tag index.
				try {
					CandyApplication.bool_sticekrs = true;
					Horizontal_scroolview_mains.setVisibility(View.GONE);
					HC_Sticker_Main.setVisibility(View.GONE);
					Horizontal_scroll_view_stikcers.setVisibility(View.VISIBLE);
					croping_images.setVisibility(View.GONE);
					Photo_ediotrs.setVisibility(View.VISIBLE);
					Photo_ediotrs.setImageBitmap(CandyApplication.gal_photo_crops);
					Tittle_for_Names.setText(CandyApplication.Stricker_ribbons);
					btn_done_apply.setText(CandyApplication.photo_applays);
					Tittle_for_Names.startAnimation(anims_dowans);
					btn_done_apply.startAnimation(anims_dowans);
					sticker_inluders = (LinearLayout) findViewById(R.id.Stikcer_lins);
					try {
						sticker_inluders.removeAllViews();
					} catch (Exception e) {
					}

					for (int i = 0; i < CandyApplication.str_str_rabiions.length; i++) {
						LayoutInflater insflets = LayoutInflater.from(this);
						View viewsroes = insflets.inflate(R.layout.xyzabcm, null, false);
						ImageView img_views = (ImageView) viewsroes.findViewById(R.id.grid_items);
						img_views.setTag(i);
						img_views.setImageResource(CandyApplication.str_str_rabiions[i]);
						sticker_inluders.addView(viewsroes);
						img_views.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								final int frm_numbers = (Integer) v.getTag();
								CandyApplication.event_booleans = true;
								BitmapDrawable bit_drwas = new BitmapDrawable(
										getResources(),
										BitmapFactory.decodeResource(
												getResources(), CandyApplication.str_str_rabiions[frm_numbers]));
								stickerCanvas.addImage(getApplicationContext(), bit_drwas);
							}
						});
					}
					CandyApplication.event_booleans = true;
				} catch (Exception e) {
				}
				break;
			case R.id.Sticker_sports:
				// Sports category: the strip is rebuilt from str_str_sport and each tap adds the
				// full-size image to the canvas.
				try {
					CandyApplication.bool_sticekrs = true;
					Horizontal_scroolview_mains.setVisibility(View.GONE);
					HC_Sticker_Main.setVisibility(View.GONE);
					Horizontal_scroll_view_stikcers.setVisibility(View.VISIBLE);
					croping_images.setVisibility(View.GONE);
					Photo_ediotrs.setVisibility(View.VISIBLE);
					Photo_ediotrs.setImageBitmap(CandyApplication.gal_photo_crops);
					Tittle_for_Names.setText(CandyApplication.Stricker_sports);
					btn_done_apply.setText(CandyApplication.photo_applays);
					Tittle_for_Names.startAnimation(anims_dowans);
					btn_done_apply.startAnimation(anims_dowans);
					sticker_inluders = (LinearLayout) findViewById(R.id.Stikcer_lins);
					try {
						sticker_inluders.removeAllViews();
					} catch (Exception e) {
					}

					for (int i = 0; i < CandyApplication.str_str_sport.length; i++) {
						LayoutInflater layout_infleters = LayoutInflater.from(this);
						View reows = layout_infleters.inflate(R.layout.xyzabcm, null, false);
						ImageView frm_imges = (ImageView) reows.findViewById(R.id.grid_items);
						frm_imges.setTag(i);
						frm_imges.setImageResource(CandyApplication.str_str_sport[i]);
						sticker_inluders.addView(reows);
						frm_imges.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								final int num_frmas = (Integer) v.getTag();
								CandyApplication.event_booleans = true;
								BitmapDrawable bit_draws = new BitmapDrawable(getResources(),
										BitmapFactory.decodeResource(getResources(), CandyApplication.str_str_sport[num_frmas]));
								stickerCanvas.addImage(getApplicationContext(), bit_draws);
							}
						});
					}
					CandyApplication.event_booleans = true;
				} catch (Exception e) {
				}
				break;
			case R.id.Stikcer_summers:
				// Summer category: str_str_summers supplies the images, and back from here first
				// returns to the category strip.
				try {
					CandyApplication.bool_sticekrs = true;
					Horizontal_scroolview_mains.setVisibility(View.GONE);
					HC_Sticker_Main.setVisibility(View.GONE);
					Horizontal_scroll_view_stikcers.setVisibility(View.VISIBLE);
					croping_images.setVisibility(View.GONE);
					Photo_ediotrs.setVisibility(View.VISIBLE);
					Photo_ediotrs.setImageBitmap(CandyApplication.gal_photo_crops);
					Tittle_for_Names.setText(CandyApplication.Stricker_summes);
					btn_done_apply.setText(CandyApplication.photo_applays);
					Tittle_for_Names.startAnimation(anims_dowans);
					btn_done_apply.startAnimation(anims_dowans);
					sticker_inluders = (LinearLayout) findViewById(R.id.Stikcer_lins);
					try {
						sticker_inluders.removeAllViews();
					} catch (Exception e) {
					}

					for (int i = 0; i < CandyApplication.str_str_summers.length; i++) {
						LayoutInflater inflets = LayoutInflater.from(this);
						View reoa = inflets.inflate(R.layout.xyzabcm, null, false);
						ImageView img_views = (ImageView) reoa.findViewById(R.id.grid_items);
						img_views.setTag(i);
						img_views.setImageResource(CandyApplication.str_str_summers[i]);
						sticker_inluders.addView(reoa);
						img_views.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								final int fm_numbers = (Integer) v.getTag();
								CandyApplication.event_booleans = true;
								BitmapDrawable bts_loders = new BitmapDrawable(
										getResources(),
										BitmapFactory.decodeResource(
												getResources(), CandyApplication.str_str_summers[fm_numbers]));
								stickerCanvas.addImage(getApplicationContext(), bts_loders);
							}
						});
					}
					CandyApplication.event_booleans = true;
				} catch (Exception e) {
				}
				break;
			case R.id.Stikcer_suns:
				// Sun category: same flow with str_str_sun and the Stricker_sins title.
				try {
					CandyApplication.bool_sticekrs = true;
					Horizontal_scroolview_mains.setVisibility(View.GONE);
					HC_Sticker_Main.setVisibility(View.GONE);
					Horizontal_scroll_view_stikcers.setVisibility(View.VISIBLE);
					croping_images.setVisibility(View.GONE);
					Photo_ediotrs.setVisibility(View.VISIBLE);
					Photo_ediotrs.setImageBitmap(CandyApplication.gal_photo_crops);

					Tittle_for_Names.setText(CandyApplication.Stricker_sins);
					btn_done_apply.setText(CandyApplication.photo_applays);
					Tittle_for_Names.startAnimation(anims_dowans);
					btn_done_apply.startAnimation(anims_dowans);
					sticker_inluders = (LinearLayout) findViewById(R.id.Stikcer_lins);
					try {
						sticker_inluders.removeAllViews();
					} catch (Exception e) {
					}

					for (int i = 0; i < CandyApplication.str_str_sun.length; i++) {
						LayoutInflater luofte = LayoutInflater.from(this);
						View viewrows = luofte.inflate(R.layout.xyzabcm, null, false);
						ImageView fm_imgviews = (ImageView) viewrows.findViewById(R.id.grid_items);
						fm_imgviews.setTag(i);
						fm_imgviews.setImageResource(CandyApplication.str_str_sun[i]);
						sticker_inluders.addView(viewrows);
						fm_imgviews.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								final int int_numbers = (Integer) v.getTag();
								CandyApplication.event_booleans = true;
								BitmapDrawable bit_draws = new BitmapDrawable(
										getResources(),
										BitmapFactory.decodeResource(
												getResources(), CandyApplication.str_str_sun[int_numbers]));
								stickerCanvas.addImage(getApplicationContext(), bit_draws);
							}
						});
					}
					CandyApplication.event_booleans = true;
				} catch (Exception e) {
				}
				break;
			case R.id.Stikcer_transports:
				// Transport category: str_str_transportd fills the strip, and each tap decodes the
				// resource at the tapped index.
				try {
					CandyApplication.bool_sticekrs = true;
					Horizontal_scroolview_mains.setVisibility(View.GONE);
					HC_Sticker_Main.setVisibility(View.GONE);
					Horizontal_scroll_view_stikcers.setVisibility(View.VISIBLE);
					croping_images.setVisibility(View.GONE);
					Photo_ediotrs.setVisibility(View.VISIBLE);
					Photo_ediotrs.setImageBitmap(CandyApplication.gal_photo_crops);
					Tittle_for_Names.setText(CandyApplication.Stricker_transportas);
					btn_done_apply.setText(CandyApplication.photo_applays);
					Tittle_for_Names.startAnimation(anims_dowans);
					btn_done_apply.startAnimation(anims_dowans);
					sticker_inluders = (LinearLayout) findViewById(R.id.Stikcer_lins);
					try {
						sticker_inluders.removeAllViews();
					} catch (Exception e) {
					}

					for (int i = 0; i < CandyApplication.str_str_transportd.length; i++) {
						LayoutInflater inf_loders = LayoutInflater.from(this);
						View viewrows = inf_loders.inflate(R.layout.xyzabcm, null, false);
						ImageView frm_imgs = (ImageView) viewrows.findViewById(R.id.grid_items);
						frm_imgs.setTag(i);
						frm_imgs.setImageResource(CandyApplication.str_str_transportd[i]);
						sticker_inluders.addView(viewrows);
						frm_imgs.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								final int frm_contexts = (Integer) v.getTag();
								CandyApplication.event_booleans = true;
								BitmapDrawable bit_draws = new BitmapDrawable(
										getResources(),
										BitmapFactory.decodeResource(
												getResources(), CandyApplication.str_str_transportd[frm_contexts]));
								stickerCanvas.addImage(getApplicationContext(), bit_draws);
							}
						});
					}
					CandyApplication.event_booleans = true;
				} catch (Exception e) {
				}
				break;
			case R.id.Sticker_waters:
				// Water category: str_str_waters drives the strip, and stickers from earlier
				// categories stay on the canvas.
				try {
					CandyApplication.bool_sticekrs = true;
					Horizontal_scroolview_mains.setVisibility(View.GONE);
					HC_Sticker_Main.setVisibility(View.GONE);
					Horizontal_scroll_view_stikcers.setVisibility(View.VISIBLE);
					croping_images.setVisibility(View.GONE);
					Photo_ediotrs.setVisibility(View.VISIBLE);
					Photo_ediotrs.setImageBitmap(CandyApplication.gal_photo_crops);
					Tittle_for_Names.setText(CandyApplication.Stricker_watswer);
					btn_done_apply.setText(CandyApplication.photo_applays);
					Tittle_for_Names.startAnimation(anims_dowans);
					btn_done_apply.startAnimation(anims_dowans);
					sticker_inluders = (LinearLayout) findViewById(R.id.Stikcer_lins);
					try {
						sticker_inluders.removeAllViews();
					} catch (Exception e) {
					}

					for (int i = 0; i < CandyApplication.str_str_waters.length; i++) {
						LayoutInflater inft_loders = LayoutInflater.from(this);
						View view_rows = inft_loders.inflate(R.layout.xyzabcm, null, false);
						ImageView imgframes = (ImageView) view_rows.findViewById(R.id.grid_items);
						imgframes.setTag(i);
						imgframes.setImageResource(CandyApplication.str_str_waters[i]);
						sticker_inluders.addView(view_rows);
						imgframes.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								final int frm_contexts = (Integer) v.getTag();
								CandyApplication.event_booleans = true;
								BitmapDrawable bit_draws = new BitmapDrawable(
										getResources(),
										BitmapFactory.decodeResource(
												getResources(), CandyApplication.str_str_waters[frm_contexts]));
								stickerCanvas.addImage(getApplicationContext(), bit_draws);
							}
						});
					}
					CandyApplication.event_booleans = true;
				} catch (Exception e) {
				}
				break;
			case R.id.Sticker_weddings:
				// Wedding category: thumbnails and stickers both come from str_str_weddings,
				// selected by the tag index.
				try {
					CandyApplication.bool_sticekrs = true;
					Horizontal_scroolview_mains.setVisibility(View.GONE);
					HC_Sticker_Main.setVisibility(View.GONE);
					Horizontal_scroll_view_stikcers.setVisibility(View.VISIBLE);
					croping_images.setVisibility(View.GONE);
					Photo_ediotrs.setVisibility(View.VISIBLE);
					Photo_ediotrs.setImageBitmap(CandyApplication.gal_photo_crops);

					Tittle_for_Names.setText(CandyApplication.Stricker_wddings);
					btn_done_apply.setText(CandyApplication.photo_applays);
					Tittle_for_Names.startAnimation(anims_dowans);
					btn_done_apply.startAnimation(anims_dowans);
					sticker_inluders = (LinearLayout) findViewById(R.id.Stikcer_lins);
					try {
						sticker_inluders.removeAllViews();
					} catch (Exception e) {
					}

					for (int i = 0; i < CandyApplication.str_str_weddings.length; i++) {
						LayoutInflater layout_inflters = LayoutInflater.from(this);
						View view_rowws = layout_inflters.inflate(R.layout.xyzabcm, null, false);
						ImageView frm_imgviews = (ImageView) view_rowws.findViewById(R.id.grid_items);
						frm_imgviews.setTag(i);
						frm_imgviews.setImageResource(CandyApplication.str_str_weddings[i]);
						sticker_inluders.addView(view_rowws);
						frm_imgviews.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								final int frm_contextd = (Integer) v.getTag();
								CandyApplication.event_booleans = true;
								BitmapDrawable bit_draes = new BitmapDrawable(
										getResources(),
										BitmapFactory.decodeResource(
												getResources(), CandyApplication.str_str_weddings[frm_contextd]));
								stickerCanvas.addImage(getApplicationContext(), bit_draes);
							}
						});
					}
					CandyApplication.event_booleans = true;
				} catch (Exception e) {
				}
				break;
			case R.id.Stikcer_winters:
				// Winter category: the last category case, same pattern with str_str_winters and
				// the Stricker_winters title.
				try {
					CandyApplication.bool_sticekrs = true;
					Horizontal_scroolview_mains.setVisibility(View.GONE);
					HC_Sticker_Main.setVisibility(View.GONE);
					Horizontal_scroll_view_stikcers.setVisibility(View.VISIBLE);
					croping_images.setVisibility(View.GONE);
					Photo_ediotrs.setVisibility(View.VISIBLE);
					Photo_ediotrs.setImageBitmap(CandyApplication.gal_photo_crops);
					Tittle_for_Names.setText(CandyApplication.Stricker_winters);
					btn_done_apply.setText(CandyApplication.photo_applays);
					Tittle_for_Names.startAnimation(anims_dowans);
					btn_done_apply.startAnimation(anims_dowans);
					sticker_inluders = (LinearLayout) findViewById(R.id.Stikcer_lins);
					try {
						sticker_inluders.removeAllViews();
					} catch (Exception e) {
					}

					for (int i = 0; i < CandyApplication.str_str_winters.length; i++) {
						LayoutInflater lin_layouts = LayoutInflater.from(this);
						View view_rows = lin_layouts.inflate(R.layout.xyzabcm, null, false);
						ImageView img_views = (ImageView) view_rows.findViewById(R.id.grid_items);
						img_views.setTag(i);
						img_views.setImageResource(CandyApplication.str_str_winters[i]);
						sticker_inluders.addView(view_rows);
						img_views.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								final int frem_numbers = (Integer) v.getTag();
								CandyApplication.event_booleans = true;
								BitmapDrawable bit_draws = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), CandyApplication.str_str_winters[frem_numbers]));
								stickerCanvas.addImage(getApplicationContext(), bit_draws);
							}
						});
					}
					CandyApplication.event_booleans = true;
				} catch (Exception e) {
				}
				break;
			// Steps one quarter turn counterclockwise: for an 800x600 photo at quarterTurns 0, the
			// count becomes 3, the angle -90 and shownWidth x shownHeight 600x800; a second tap
			// gives 2, -180 and 800x600 again.
			case R.id.Photo_roataion_lefts:
				try {
					// quarterTurns counts quarter turns in 0..3. Each branch picks the angle for
					// the new count from the original gal_photo_crops. It does not rotate the
					// previous result, so repeated taps never pile up interpolation loss.
					previousQuarterTurn();
					if (quarterTurns == 0) {
						// At 0 turns the angle is a full -360, which puts the bitmap back in the
						// committed orientation.
						rotationDegrees = -360.0f;
						shownWidth = width;
						shownHeight = height;
					} else if (quarterTurns == 1) {
						rotationDegrees = -270.0f;
						// An odd number of quarter turns swaps width and height. The frame overlay
						// later sizes itself from shownWidth and shownHeight.
						shownWidth = height;
						shownHeight = width;
					} else if (quarterTurns == 2) {
						rotationDegrees = -180.0f;
						shownWidth = width;
						shownHeight = height;
					} else if (quarterTurns == 3) {
						rotationDegrees = -90.0f;
						shownWidth = height;
						shownHeight = width;
					}
					// Only shownWidth and shownHeight follow the turn; the container's layout size
					// is left alone here and is resized from them when a frame is tapped.
					Matrix rotationMatrix = new Matrix();
					rotationMatrix.postRotate(rotationDegrees);
					CandyApplication.tempBitmapInUse = true;
					// The rotation is written to temp_btimaps only. gal_photo_crops stays
					// unchanged until Done captures the layout. tempBitmapInUse tells the flip
					// handlers to build on this rotated copy.
					CandyApplication.temp_btimaps = CandyApplication.gal_photo_crops;
					// createBitmap with the rotation matrix returns a new bitmap sized to the
					// rotated bounds, so a 90 or 270 degree turn of an 800x600 photo yields
					// 600x800.
					CandyApplication.temp_btimaps = Bitmap.createBitmap(CandyApplication.temp_btimaps, 0, 0,
							CandyApplication.temp_btimaps.getWidth(), CandyApplication.temp_btimaps.getHeight(),
							rotationMatrix, true);
					Photo_ediotrs.setImageBitmap(CandyApplication.temp_btimaps);
				} catch (Exception e) {
				}
				CandyApplication.event_booleans = true;
				break;
			// Mirror of the left rotation: quarterTurns steps up and the angle is positive, so
			// from 0 one tap gives 1 and 90 degrees, and four taps come back to 0 and 360.
			case R.id.Photo_roataion_rights:
				try {
					nextQuarterTurn();
					if (quarterTurns == 0) {
						rotationDegrees = 360.0f;
						shownWidth = width;
						shownHeight = height;
					} else if (quarterTurns == 1) {
						rotationDegrees = 90.0f;
						shownWidth = height;
						shownHeight = width;
					} else if (quarterTurns == 2) {
						rotationDegrees = 180.0f;
						shownWidth = width;
						shownHeight = height;
					} else if (quarterTurns == 3) {
						rotationDegrees = 270.0f;
						shownWidth = height;
						shownHeight = width;
					}
					Matrix rotationMatrix = new Matrix();
					rotationMatrix.postRotate(rotationDegrees);
					CandyApplication.tempBitmapInUse = true;
					CandyApplication.temp_btimaps = CandyApplication.gal_photo_crops;
					CandyApplication.temp_btimaps = Bitmap.createBitmap(CandyApplication.temp_btimaps, 0, 0,
							CandyApplication.temp_btimaps.getWidth(), CandyApplication.temp_btimaps.getHeight(),
							rotationMatrix, true);
					Photo_ediotrs.setImageBitmap(CandyApplication.temp_btimaps);
					CandyApplication.event_booleans = true;
				} catch (Exception e) {
				}
				break;
			// A flip applies to the current orientation preview when tempBitmapInUse is set, so
			// rotate-then-flip mirrors the rotated image; with no rotation or flip yet it starts
			// from the committed photo and sets the flag so later flips stack on it.
			case R.id.Photo_flip_verticals:
				try {
					// Flips stack on temp_btimaps, so two vertical flips in a row give back the
					// unflipped preview; a later rotation starts again from gal_photo_crops and
					// drops the flips made before it.
					if (CandyApplication.tempBitmapInUse) {
						CandyApplication.temp_btimaps = flipBitmap(CandyApplication.temp_btimaps,
								Direction.VERTICAL);
						Photo_ediotrs.setImageBitmap(CandyApplication.temp_btimaps);
					} else {
						CandyApplication.temp_btimaps = CandyApplication.gal_photo_crops;
						CandyApplication.temp_btimaps = flipBitmap(CandyApplication.temp_btimaps,
								Direction.VERTICAL);
						Photo_ediotrs.setImageBitmap(CandyApplication.temp_btimaps);
						CandyApplication.tempBitmapInUse = true;
					}
					CandyApplication.event_booleans = true;
				} catch (Exception e) {
				}
				break;
			// Follows the same rules as the vertical flip, mirroring left to right instead.
			case R.id.Photo_flip_horizontals:
				try {
					if (CandyApplication.tempBitmapInUse) {
						CandyApplication.temp_btimaps = flipBitmap(CandyApplication.temp_btimaps,
								Direction.HORIZONTAL);
						Photo_ediotrs.setImageBitmap(CandyApplication.temp_btimaps);
					} else {
						CandyApplication.temp_btimaps = CandyApplication.gal_photo_crops;
						CandyApplication.temp_btimaps = flipBitmap(CandyApplication.temp_btimaps,
								Direction.HORIZONTAL);
						Photo_ediotrs.setImageBitmap(CandyApplication.temp_btimaps);
						CandyApplication.tempBitmapInUse = true;
					}

				} catch (Exception e) {
				}
				CandyApplication.event_booleans = true;
				break;
			// Adjustments
			case R.id.Text_siturations:
				try {
					randomTint = false;
					// Saturation mode puts the max back to 512 and swaps the tab backgrounds to
					// mark it selected; the preview is not redrawn until the slider is next
					// released.
					Seekbar_Saturation.setMax(512);
					saturationTab.setBackgroundResource(R.drawable.sel_lig_sle_shpe);
					randomTab.setBackgroundResource(R.drawable.shp_lig_bgsh);
				} catch (Exception e) {
				}
				break;
			case R.id.Text_randoms:
				try {
					// Random mode lowers the max to 225, but the value is not read in this mode;
					// only releasing the slider matters.
					Seekbar_Saturation.setMax(225);
					randomTint = true;
					saturationTab.setBackgroundResource(R.drawable.shp_lig_bgsh);
					randomTab.setBackgroundResource(R.drawable.sel_lig_sle_shpe);
				} catch (Exception e) {
				}
				break;
		}
	}

	/**
	 * Flip axes for flipBitmap: VERTICAL mirrors top to bottom and HORIZONTAL mirrors left to
	 * right.
	 */
	public enum Direction {VERTICAL, HORIZONTAL}

	/**
	 * Returns a mirrored copy of the same size by drawing through a scale of -1 on one axis;
	 * Bitmap.createBitmap shifts the negatively scaled result back into positive coordinates. A
	 * null type matches neither branch and returns the source itself.
	 */
	public static Bitmap flipBitmap(Bitmap src, Direction type) {
		// create new matrix object
		Matrix matrixxes = new Matrix();

		if (type == Direction.VERTICAL) {
			// vertical flip
			matrixxes.preScale(1.0f, -1.0f);
		} else if (type == Direction.HORIZONTAL) {
			// horizontal flip
			matrixxes.preScale(-1.0f, 1.0f);
		} else {
			return src;
		}
		// return transformed image
		src = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrixxes, true);
		return src;
	}

	/**
	 * Draws a view into a new ARGB_8888 bitmap. A view that reports no measured height is first
	 * measured and laid out at the origin so it has a size; otherwise it is laid out again at its
	 * current bounds and drawn at its current width and height. Areas the view does not paint stay
	 * fully transparent, which trimBorder later cuts away, and a size that is still zero makes
	 * createBitmap throw into the caller's catch.
	 */
	public static Bitmap viewToBitmap(View view_images) {
		Bitmap bit_ones;
		if (view_images.getMeasuredHeight() <= 0) {
			view_images.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			bit_ones = Bitmap.createBitmap(view_images.getMeasuredWidth(), view_images.getMeasuredHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas cans_seconds = new Canvas(bit_ones);
			view_images.layout(0, 0, view_images.getMeasuredWidth(), view_images.getMeasuredHeight());
			view_images.draw(cans_seconds);
		} else {
			bit_ones = Bitmap.createBitmap(view_images.getWidth(), view_images.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas cans_ones = new Canvas(bit_ones);
			view_images.layout(view_images.getLeft(), view_images.getTop(), view_images.getRight(), view_images.getBottom());
			view_images.draw(cans_ones);
		}
		return bit_ones;
	}

	// Trims the border made of pixels equal to the given color.
	public static Bitmap trimBorder(Bitmap img_tocrops, int usedSpaceColor) {
		// Works on one array of all pixels in row order: in a 4x3 image the pixel at x 1, y 2 sits
		// at index 2*4+1 = 9, so a row is index / width and a column is index % width. Pixels
		// count as unused only when their ARGB value equals the color exactly.
		int[] int_pixels = new int[img_tocrops.getHeight() * img_tocrops.getWidth()];
		int marginTop = 0, marginBottom = 0, marginLeft = 0, marginRight = 0;
		img_tocrops.getPixels(int_pixels, 0, img_tocrops.getWidth(), 0, 0, img_tocrops.getWidth(), img_tocrops.getHeight());
		// The first used pixel in row order gives the top margin as its row; every row above it
		// matches the color.
		for (int i = 0; i < int_pixels.length; ++i) {
			if (int_pixels[i] != usedSpaceColor) {
				marginTop = i / img_tocrops.getWidth();
				break;
			}
		}
		// Columns are scanned left to right, each from top to bottom, and the first used pixel
		// found sets the left margin to its column.
		leftLoop:
		for (int i = 0; i < img_tocrops.getWidth(); ++i) {
			for (int j = i; j < int_pixels.length; j += img_tocrops.getWidth()) {
				if (int_pixels[j] != usedSpaceColor) {
					marginLeft = j % img_tocrops.getWidth();
					break leftLoop;
				}
			}

		}
		// Scanning back from the last pixel finds the lowest used row; the rows below it are the
		// bottom margin.
		for (int i = int_pixels.length - 1; i >= 0; --i) {
			if (int_pixels[i] != usedSpaceColor) {
				marginBottom = img_tocrops.getHeight() - 1 - i / img_tocrops.getWidth();
				break;
			}
		}
		// Starting from the last index, the outer loop walks the bottom row right to left and each
		// inner loop climbs a column, so the first hit lies in the rightmost used column. Example:
		// a 4x3 image whose only used pixel is (1,1) at index 5 gets top 1, left 1, bottom 3-1-1 =
		// 1 and right 4-1-1 = 2.
		rightLoop:
		for (int i = int_pixels.length - 1; i >= 0; --i) {
			for (int j = i; j >= 0; j -= img_tocrops.getWidth()) {
				if (int_pixels[j] != usedSpaceColor) {
					// The right margin counts the columns right of the hit column.
					marginRight = (img_tocrops.getWidth() - 1 - j % img_tocrops.getWidth());
					break rightLoop;
				}
			}

		}
		// The crop keeps the width minus the left and right margins and the height minus the top
		// and bottom ones, 1x1 at (1,1) in the example. If no pixel differs from the color, all
		// margins stay 0 and the full size is kept.
		return Bitmap.createBitmap(img_tocrops, marginLeft, marginTop,
				(img_tocrops.getWidth() - marginLeft - marginRight), (img_tocrops.getHeight() - marginTop - marginBottom));
	}


	/**
	 * This keeps quarterTurns in 0..3 by wrapping 4 back to 0.
	 */
	private void nextQuarterTurn() {
		quarterTurns++;
		if (quarterTurns == 4) {
			quarterTurns = 0;
		}
	}

	/**
	 * donePresses counts Done presses, and the interstitial is allowed on presses 1, 5
	 * and 9 only. From the twelfth press on, every branch leaves showAdOnDone false, so no
	 * interstitial shows again in this activity instance.
	 */
	private void countDonePress() {
		donePresses++;
		if (donePresses == 1) {
			showAdOnDone = true;
		} else if (donePresses == 2) {
			showAdOnDone = false;
		} else if (donePresses == 3) {
			showAdOnDone = false;
		} else if (donePresses == 4) {
			showAdOnDone = false;
		} else if (donePresses == 5) {
			showAdOnDone = true;
		} else if (donePresses == 6) {
			showAdOnDone = false;
		} else if (donePresses == 7) {
			showAdOnDone = false;
		} else if (donePresses == 8) {
			showAdOnDone = false;
		} else if (donePresses == 9) {
			showAdOnDone = true;
		} else if (donePresses == 10) {
			showAdOnDone = false;
		} else if (donePresses == 11) {
			showAdOnDone = false;
		} else if (donePresses == 11) {
			showAdOnDone = true;
		} else if (donePresses == 12) {
			showAdOnDone = false;
		} else {
			showAdOnDone = false;
		}
	}

	/**
	 * This keeps quarterTurns in 0..3 by wrapping -1 to 3.
	 */
	private void previousQuarterTurn() {
		quarterTurns--;
		if (quarterTurns == -1) {
			quarterTurns = 3;
		}
	}

	/**
	 * Fills the color grid with CandyApplication.font_images and applies
	 * CandyApplication.text_font_colorcodes[position] on tap, so the two arrays have to line up
	 * position for position; position 8 opens a color picker instead of using the table.
	 */
	protected void setUpColorGrid() {
		BitmapGridAdapter colorAdapter = new BitmapGridAdapter(getApplicationContext(),
				CandyApplication.font_images);
		colorGrid.setAdapter(colorAdapter);
		colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

				// textFillKind becomes 2 as soon as a cell is tapped, before the picker for
				// position 8 returns or is cancelled.
				colorPosition = position;
				textFillKind = 2;
				if (position == 8) {
					int initialColor = Color.GREEN;
					AmbilWarnaDialog colorPicker = new AmbilWarnaDialog(PhotoEditorActivity.this, initialColor,
							true, new OnAmbilWarnaListener() {
						@Override
						public void onOk(AmbilWarnaDialog dialog, int color) {

							pickedTextColor = -1;
							// The shader is removed first because a Paint with a shader ignores
							// its color, so setTextColor alone would not show.
							textPreview.getPaint().setShader(null);
							textPreview.setTextColor(color);
							pickedTextColor = color;
						}

						@Override
						public void onCancel(AmbilWarnaDialog dialog) {
						}
					});
					colorPicker.show();

				} else {
					// Same shader removal as the picker path, followed by the fixed color for this
					// cell.
					textPreview.getPaint().setShader(null);
					textPreview.setTextColor(CandyApplication.text_font_colorcodes[position]);
				}
			}
		});

	}

	/**
	 * Builds a new fullscreen text dialog on each call and rebinds all the text fields to its
	 * views, so after each call they refer to the newest dialog. Typing drives the preview, the
	 * three tabs switch between font list, shader grid and color grid, and Save renders the
	 * preview into a bitmap that goes onto the sticker layer.
	 */
	private void showTextDialog() {
		final Dialog dilaog_addingtexts = new Dialog(PhotoEditorActivity.this,
				android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		dilaog_addingtexts.setContentView(R.layout.xyzabcg);
		dilaog_addingtexts.setCancelable(true);
		dilaog_addingtexts.setTitle(" Edit Your Name : ");
		// Font, color and fill kind are reset for every new dialog, while the text itself is
		// restored below from CandyApplication.photo_textsaves.
		fontPosition = 0;
		pickedTextColor = -1;
		textFillKind = 0;
		// On the first call textPreview is still null and the catch absorbs the exception; on
		// later calls it is the preview of the previous dialog.
		try {
			textPreview.clearFocus();
		} catch (Exception e) {
		}

		// The input method manager fetched here is reused by the focus listener and the tab
		// buttons to hide the keyboard.
		inputMethodManager = (InputMethodManager) this.getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		textInput = dilaog_addingtexts.findViewById(R.id.Enter_texts_heres);
		textPreview = dilaog_addingtexts.findViewById(R.id.TextArea_showtexts);
		clearTextButton = dilaog_addingtexts.findViewById(R.id.Delete_texts);
		listview_text_styles = (ListView) dilaog_addingtexts.findViewById(R.id.Text_lists);
		shaderPanel = dilaog_addingtexts.findViewById(R.id.Linsshaders);
		colorGrid = dilaog_addingtexts.findViewById(R.id.Grid_views_shows);
		fontTab = dilaog_addingtexts.findViewById(R.id.Font_styles);
		shaderTab = dilaog_addingtexts.findViewById(R.id.Shader_styles);
		colorTab = dilaog_addingtexts.findViewById(R.id.Color_styles);
		candyShaderTab = dilaog_addingtexts.findViewById(R.id.Stylecandy);
		blurShaderTab = dilaog_addingtexts.findViewById(R.id.Styleblur);
		textureShaderTab = dilaog_addingtexts.findViewById(R.id.Styletextures);
		saveButton = dilaog_addingtexts.findViewById(R.id.Change_Savebtns);
		textDialogLayout = dilaog_addingtexts.findViewById(R.id.Text_dailog_mains);
		backgroundColorButton = dilaog_addingtexts.findViewById(R.id.Change_color_textareas);

		// The stored text is compared with the literal My Name; on a match the preview shows a
		// prompt and the input stays empty, otherwise the saved text is restored to both views.
		if (CandyApplication.photo_textsaves.equalsIgnoreCase("My Name")) {
			textPreview.setText("Enter Your Name");
		} else {
			textPreview.setText(CandyApplication.photo_textsaves);
			textInput.setText(CandyApplication.photo_textsaves);
		}

		// The background picker starts from backgroundPickerColor and colors only the dialog's
		// layout; the chosen color is not kept in a field.
		backgroundColorButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					AmbilWarnaDialog dialog = new AmbilWarnaDialog(PhotoEditorActivity.this, backgroundPickerColor, true,
							new OnAmbilWarnaListener() {
						@Override
						public void onOk(AmbilWarnaDialog dialog, int color) {
							textDialogLayout.setBackgroundColor(color);

						}

						@Override
						public void onCancel(AmbilWarnaDialog dialog) {
						}
					});
					dialog.show();
				} catch (Exception e) {
				}
			}
		});

		grid_shaders = (GridView) dilaog_addingtexts.findViewById(R.id.Shadergridviews);
		// The preview follows every keystroke, and its size in sp drops with length: up to 20
		// characters 50, 21 to 30 gives 40, 31 to 40 gives 30, 41 to 499 gives 20, 500 to 1000
		// gives 10, and 1001 or more gives 9; a 25 character name is drawn at 40.
		textInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					if (s.toString().length() <= 20) {
						textPreview.setTextSize(50f);
					} else if (s.toString().length() <= 30) {
						textPreview.setTextSize(40f);
					} else if (s.toString().length() <= 40) {
						textPreview.setTextSize(30f);
					} else if (s.toString().length() < 500) {
						textPreview.setTextSize(20f);
					} else if (s.toString().length() >= 500 && s.toString().length() <= 1000) {
						textPreview.setTextSize(10f);
					} else if (s.toString().length() >= 1001) {
						textPreview.setTextSize(9f);
					}
					textPreview.setText(textInput.getText().toString());
				} catch (Exception e) {
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Losing focus hides the soft keyboard; a tap in the shader grid clears the input's focus
		// and so ends up here.
		textInput.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					try {
						inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
					} catch (Exception e) {
					}
				}
			}
		});

		// Font list positions 0 to 17 each load one bundled asset font into the preview; other
		// positions leave the typeface as it is, and a missing asset makes createFromAsset throw,
		// which is swallowed.
		listview_text_styles.setAdapter(new TextFontAdapter(PhotoEditorActivity.this, CandyApplication.text_style_names));
		listview_text_styles.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				try {
					fontPosition = position;
					if (position == 0) {
						Typeface typefacess = Typeface.createFromAsset(PhotoEditorActivity.this.getAssets(),
								"font_1.otf");
						textPreview.setTypeface(typefacess);
					} else if (position == 1) {
						Typeface typefacess = Typeface.createFromAsset(PhotoEditorActivity.this.getAssets(),
								"font_2.ttf");
						textPreview.setTypeface(typefacess);
					} else if (position == 2) {
						Typeface typefacess = Typeface.createFromAsset(PhotoEditorActivity.this.getAssets(),
								"font_3.ttf");
						textPreview.setTypeface(typefacess);
					} else if (position == 3) {
						Typeface typefacess = Typeface.createFromAsset(PhotoEditorActivity.this.getAssets(),
								"font_4.ttf");
						textPreview.setTypeface(typefacess);
					} else if (position == 4) {
						Typeface typefacess = Typeface.createFromAsset(PhotoEditorActivity.this.getAssets(),
								"font_5.ttf");
						textPreview.setTypeface(typefacess);
					} else if (position == 5) {
						Typeface typefacess = Typeface.createFromAsset(PhotoEditorActivity.this.getAssets(),
								"font_6.otf");
						textPreview.setTypeface(typefacess);
					} else if (position == 6) {
						Typeface typefacess = Typeface.createFromAsset(PhotoEditorActivity.this.getAssets(),
								"font_7.otf");
						textPreview.setTypeface(typefacess);
					} else if (position == 7) {
						Typeface typefacess = Typeface.createFromAsset(PhotoEditorActivity.this.getAssets(),
								"font_8.otf");
						textPreview.setTypeface(typefacess);
					} else if (position == 8) {
						Typeface typefacess = Typeface.createFromAsset(PhotoEditorActivity.this.getAssets(),
								"font_9.ttf");
						textPreview.setTypeface(typefacess);
					} else if (position == 9) {
						Typeface typefacess = Typeface.createFromAsset(PhotoEditorActivity.this.getAssets(),
								"font_10.otf");
						textPreview.setTypeface(typefacess);
					} else if (position == 10) {
						Typeface typefacess = Typeface.createFromAsset(PhotoEditorActivity.this.getAssets(),
								"font_11.otf");
						textPreview.setTypeface(typefacess);
					} else if (position == 11) {
						Typeface typefacess = Typeface.createFromAsset(PhotoEditorActivity.this.getAssets(),
								"font_12.otf");
						textPreview.setTypeface(typefacess);
					} else if (position == 12) {
						Typeface typefacess = Typeface.createFromAsset(PhotoEditorActivity.this.getAssets(),
								"font_13.ttf");
						textPreview.setTypeface(typefacess);
					} else if (position == 13) {
						Typeface typefacess = Typeface.createFromAsset(PhotoEditorActivity.this.getAssets(),
								"font_14.ttf");
						textPreview.setTypeface(typefacess);
					} else if (position == 14) {
						Typeface typefacess = Typeface.createFromAsset(PhotoEditorActivity.this.getAssets(),
								"font_15.ttf");
						textPreview.setTypeface(typefacess);
					} else if (position == 15) {
						Typeface typefacess = Typeface.createFromAsset(PhotoEditorActivity.this.getAssets(),
								"font_16.ttf");
						textPreview.setTypeface(typefacess);
					} else if (position == 16) {
						Typeface typefacess = Typeface.createFromAsset(PhotoEditorActivity.this.getAssets(),
								"font_17.otf");
						textPreview.setTypeface(typefacess);
					} else if (position == 17) {
						Typeface typefacess = Typeface.createFromAsset(PhotoEditorActivity.this.getAssets(),
								"font_18.ttf");
						textPreview.setTypeface(typefacess);
					}
				} catch (Exception e) {
				}
			}
		});
		// The color grid is wired only after colorGrid has been looked up in this dialog, since
		// setUpColorGrid uses that field directly.
		setUpColorGrid();
		clearTextButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					textInput.setText("");
				} catch (Exception e) {
				}
			}
		});
		// Each of the three tabs shows one of the font list, shader panel and color grid, hides
		// the other two and closes the keyboard through the tapped view's window token.
		fontTab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					listview_text_styles.setVisibility(View.VISIBLE);
					shaderPanel.setVisibility(View.GONE);
					colorGrid.setVisibility(View.GONE);
					inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
				} catch (Exception e) {
				}
			}
		});
		shaderTab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					listview_text_styles.setVisibility(View.GONE);
					shaderPanel.setVisibility(View.VISIBLE);
					colorGrid.setVisibility(View.GONE);
					inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
				} catch (Exception e) {
				}
			}
		});
		colorTab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					listview_text_styles.setVisibility(View.GONE);
					shaderPanel.setVisibility(View.GONE);
					colorGrid.setVisibility(View.VISIBLE);
					inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
				} catch (Exception e) {
				}
			}
		});
		// The shader grid starts on the candy images each time a dialog opens.
		shaderAdapter = new ResourceImageAdapter(getApplicationContext(), CandyApplication.font_candy_texts);
		grid_shaders.setAdapter(shaderAdapter);
		// Each set tab stores its set number in shaderSet and installs a new adapter for that
		// array, so the item click below decodes from the same array the grid shows.
		candyShaderTab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					shaderSet = 0;
					shaderAdapter = new ResourceImageAdapter(getApplicationContext(),
							CandyApplication.font_candy_texts);
					grid_shaders.setAdapter(shaderAdapter);
				} catch (Exception e) {
				}
			}
		});
		blurShaderTab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					shaderSet = 1;
					shaderAdapter = new ResourceImageAdapter(getApplicationContext(),
							CandyApplication.font_blur_immages);
					grid_shaders.setAdapter(shaderAdapter);
				} catch (Exception e) {
				}
			}
		});
		textureShaderTab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					shaderSet = 2;
					shaderAdapter = new ResourceImageAdapter(getApplicationContext(),
							CandyApplication.font_tetures_images);
					grid_shaders.setAdapter(shaderAdapter);
				} catch (Exception e) {
				}
			}
		});
		grid_shaders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					shaderPosition = position;
					// shaderSet records which set the shader grid was last filled from (0 candy, 1
					// blur, 2 textures). The tapped position indexes that same array.
					if (shaderSet == 0) {
						shaderBitmap = BitmapFactory.decodeResource(getResources(),
								CandyApplication.font_candy_texts[position]);
					} else if (shaderSet == 1) {
						shaderBitmap = BitmapFactory.decodeResource(getResources(),
								CandyApplication.font_blur_immages[position]);
					} else if (shaderSet == 2) {
						shaderBitmap = BitmapFactory.decodeResource(getResources(),
								CandyApplication.font_tetures_images[position]);
					}
					// The texture is tiled with MIRROR in both directions, so text larger than the
					// image is still filled without hard seams at tile edges.
					BitmapShader textShader = new BitmapShader(shaderBitmap, Shader.TileMode.MIRROR,
							Shader.TileMode.MIRROR);
					// Clearing the input's focus fires the focus listener above, which hides the
					// keyboard so the shaded preview is visible.
					textInput.clearFocus();
					// The shader goes onto the preview's own Paint, so it overrides the text color
					// until a color cell removes it again.
					textPreview.getPaint().setShader(textShader);
					textPreview.invalidate();
					textFillKind = 1;
				} catch (Exception e) {
				}
			}
		});
		// Save stores the typed text for the next dialog, then, if the text has any non-space
		// character, draws the preview view into a bitmap of its current size and adds that to the
		// sticker layer; the dialog is cancelled whether or not a sticker was added.
		saveButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					CandyApplication.photo_textsaves = textInput.getText().toString();
					if (textPreview.getText() != null) {
						if (textInput.getText().toString().trim().length() > 0) {
							// The bitmap takes the preview's laid-out size in pixels; a zero size
							// makes createBitmap throw, which leads to the toast below.
							Bitmap textBitmap = Bitmap.createBitmap(textPreview.getWidth(),
									textPreview.getHeight(), Bitmap.Config.ARGB_8888);
							Canvas textCanvas = new Canvas(textBitmap);
							textPreview.draw(textCanvas);
							BitmapDrawable textDrawable = new BitmapDrawable(getResources(), textBitmap);
							stickerCanvas.addImage(getApplicationContext(), textDrawable);
						}
					}
				} catch (Exception e) {
					// Any exception in the save path shows this toast, and the dialog still closes
					// afterwards.
					Toast.makeText(getApplicationContext(), "Do not enter more text !!!", Toast.LENGTH_SHORT).show();
				}
				dilaog_addingtexts.cancel();
			}
		});
		dilaog_addingtexts.show();
	}

	/**
	 * Back steps out one level: from a sticker item strip to the category strip, from any tool
	 * mode to the main strip with the committed photo restored, and from the main strip to a
	 * confirm-to-leave dialog. super.onBackPressed is not called, so back leaves the screen only
	 * through that dialog's Yes.
	 */
	@Override
	public void onBackPressed() {
		try {
			if (CandyApplication.bool_sticekrs) {
				Tittle_for_Names.setText(CandyApplication.photoo_stickers);
				Horizontal_scroolview_mains.setVisibility(View.GONE);
				Horizontal_scroll_view_stikcers.setVisibility(View.GONE);
				HC_Sticker_Main.setVisibility(View.VISIBLE);
				CandyApplication.bool_sticekrs = false;
			} else if (CandyApplication.event_booleans) {
				// Every tool panel and overlay is hidden no matter which one was open, so this one
				// branch serves all tools.
				Horizontal_scroolview_mains.setVisibility(View.VISIBLE);
				Horizontal_effects.setVisibility(View.GONE);
				Opration_linsyerlayoouts.setVisibility(View.GONE);
				Horizontal_frames.setVisibility(View.GONE);
				HC_Sticker_Main.setVisibility(View.GONE);
				Photo_cropings_horizontascroll.setVisibility(View.GONE);
				linsyer_layout_adjestments.setVisibility(View.GONE);
				Sticker_for_relatives.setVisibility(View.GONE);
				Photo_Adjesments.setVisibility(View.GONE);
				Photo_frames.setVisibility(View.GONE);

				croping_images.setVisibility(View.GONE);
				Photo_ediotrs.setVisibility(View.VISIBLE);
				Tittle_for_Names.setText(CandyApplication.editor_photos);
				btn_done_apply.setText(CandyApplication.dones);
				Tittle_for_Names.startAnimation(anims_dowans);
				btn_done_apply.startAnimation(anims_dowans);
				// Uncommitted previews are dropped by showing gal_photo_crops again and sizing the
				// container to it; rotation state, the flip flag and the sticker layer are reset
				// to match.
				Photo_ediotrs.setImageBitmap(CandyApplication.gal_photo_crops);
				Mian_rela_photos.getLayoutParams().height = CandyApplication.gal_photo_crops.getHeight();
				Mian_rela_photos.getLayoutParams().width = CandyApplication.gal_photo_crops.getWidth();
				// shownWidth and shownHeight return to the committed size because the turn count
				// is reset to 0 just below.
				shownWidth = width;
				shownHeight = height;
				CandyApplication.event_booleans = false;
				CandyApplication.tempBitmapInUse = false;
				quarterTurns = 0;
				stickerCanvas.removeAllImages();
			} else {
				// Reached only in the main mode, where neither a sticker strip nor a tool is open;
				// the dialog decides whether to finish.
				confirmLeaveWithoutSaving("Are you sure want go to back without saving?");
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Shows a fullscreen yes/no dialog with the given message; Yes finishes the activity without
	 * saving and No only closes the dialog. A failure while building it is swallowed, and then the
	 * back press does nothing.
	 */
	private void confirmLeaveWithoutSaving(final String msg) {
		try {
			final Dialog leaveDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
			leaveDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			leaveDialog.setContentView(R.layout.xyzabco);
			leaveDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			leaveDialog.setCanceledOnTouchOutside(false);

			Button yesButton = leaveDialog.findViewById(R.id.dilas_yes);
			Button noButton = leaveDialog.findViewById(R.id.dilas_no);
			TextView messageText = leaveDialog.findViewById(R.id.txt_msg);
			messageText.setText(msg);
			RelativeLayout dialogLayout = leaveDialog.findViewById(R.id.lin_dialog_anim);
			Animation slideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.downind_images);
			dialogLayout.startAnimation(slideDown);
			yesButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PhotoEditorActivity.this.finish();
				}
			});

			noButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					leaveDialog.dismiss();
				}
			});
			leaveDialog.show();
		} catch (Exception e) {
		}
	}

	/**
	 * Shows the interstitial only if one has finished loading; otherwise it requests one, so an ad
	 * can appear on a later Done press that is allowed to show it.
	 */
	private void showInterstitial() {
		if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		} else {
			loadInterstitial();
		}
	}

	/**
	 * Requests an interstitial unless one is already loaded, so the calls from onCreate,
	 * onAdClosed and showInterstitial do not replace an ad that is ready.
	 */
	private void loadInterstitial() {
		if (!mInterstitialAd.isLoaded()) {
			AdRequest adRequest = new AdRequest.Builder().build();
			mInterstitialAd.loadAd(adRequest);
		}
	}

	/**
	 * The banner is paused before the activity pauses, resumed after it resumes and destroyed
	 * before it is destroyed; each method skips the banner when the field is null.
	 */
	@Override
	public void onPause() {
		if (mAdView != null) {
			mAdView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mAdView != null) {
			mAdView.resume();
		}
	}

	@Override
	public void onDestroy() {
		if (mAdView != null) {
			mAdView.destroy();
		}
		super.onDestroy();
	}
}
