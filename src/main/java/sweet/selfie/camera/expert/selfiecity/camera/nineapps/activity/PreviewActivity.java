/*
 * Loads the chosen photo, or one built from the shared folder and file name, into
 * CandyApplication.gal_photo_crops and shows it, then wires the rotate, edit, share, delete and
 * back controls. Rotation draws a turned copy into CandyApplication.temp_btimaps for display only.
 * The edit button hands PhotoEditorActivity, through gal_photo_crops, either a cropped snapshot of
 * the displayed view or a fresh decode of the file. Back, the camera button and a confirmed delete
 * all route through the same three-way choice on entryScreen. Interstitials are preloaded,
 * reloaded on close, and shown on a fixed schedule of rotate clicks and when a delete is
 * cancelled.
 */
package sweet.selfie.camera.expert.selfiecity.camera.nineapps.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.io.File;

import sweet.selfie.camera.expert.selfiecity.camera.nineapps.R;

/**
 * Shows one saved photo and lets the user rotate, edit, share or delete it. Navigation back goes
 * to whichever screen CandyApplication.entryScreen names: 0 camera, 1 main, 2 creation
 * gallery.
 */
public class PreviewActivity extends Activity {
	public static String key = "k";

	private ImageView Images_editors;

	private ImageView Image_roatations;

	private ImageView Camera_starts;

	private ImageView Show_images;

	private ImageView images_deletes;

	private LinearLayout Share_linyerlayouts;

	private AdView mAdView;

	private File picturesDir;

	/**
	 * The file every handler reads, edits or deletes; set once in onCreate.
	 */
	private File photoFile;

	/**
	 * Quarter-turn index kept in 0..3, moved only by previousQuarterTurn and mapped to
	 * rotationAngle in the rotate handler.
	 */
	private int rotationIndex = 0;

	private float rotationAngle = 90;

	/**
	 * True while the displayed image differs from the file; it decides whether the editor gets a
	 * snapshot of the view or a fresh decode.
	 */
	private Boolean rotated = false;

	private InterstitialAd mInterstitialAd;

	/**
	 * Counts rotate clicks for advanceAdSchedule and is never reset while the activity lives.
	 */
	private int rotateClicks = 0;

	private Boolean showAdOnRotate = true;
	private Boolean photo_delters = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xyzabcd);

		// Create an ad.
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getString(R.string.ad_unit_id));

		// Set the AdListener.
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				loadInterstitial();
			}
		});
		loadInterstitial();

		// Offline, the banner's height is forced to 0 rather than hiding it, so the layout gives
		// it no room.
		if (CandyApplication.isNetworkConnected(this)) {
			mAdView = (AdView) findViewById(R.id.banner);
			AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
			mAdView.loadAd(adRequest);
		} else {
			mAdView = (AdView) findViewById(R.id.banner);
			mAdView.getLayoutParams().height = 0;
		}

		Show_images = (ImageView) findViewById(R.id.Show_images);

		Camera_starts = (ImageView) findViewById(R.id.Camera_starts);
		Image_roatations = (ImageView) findViewById(R.id.Image_roatations);
		Images_editors = (ImageView) findViewById(R.id.Images_editors);
		images_deletes = (ImageView) findViewById(R.id.images_deletes);
		Share_linyerlayouts = (LinearLayout) findViewById(R.id.Share_linyerlayouts);

		// creationChosen is set by the gallery when a saved photo is tapped; otherwise the path is
		// built from editor_photos and photoFileName under the public Pictures directory.
		if (CandyApplication.creationChosen) {
			photoFile = CandyApplication.creationFile;
		} else {
			picturesDir = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			// Path of the saved image
			photoFile = new File(picturesDir,
					CandyApplication.editor_photos + "/"
							+ CandyApplication.photoFileName);
		}

		// The decode is kept in a shared static so the rotate and edit handlers reuse it. If the
		// file is missing, finish() is only requested: onCreate still runs to the end and sets
		// every listener.
		if (photoFile.exists()) {
			CandyApplication.gal_photo_crops = BitmapFactory
					.decodeFile(photoFile.getAbsolutePath());

			Show_images.setImageBitmap(CandyApplication.gal_photo_crops);
		} else {
			Toast.makeText(PreviewActivity.this, "Please Try Again...",
					Toast.LENGTH_SHORT).show();
			finish();
		}

		Share_linyerlayouts.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("InlinedApi")
			@Override
			public void onClick(View v) {

				// No extras are passed; the task is cleared and this activity finished.
				Intent shareac = new Intent(PreviewActivity.this,
						ShareActivity.class);
				shareac.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				shareac.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(shareac);

				finish();

			}
		});

		Image_roatations.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Stepping back before choosing the angle makes the first click use index 3.
					previousQuarterTurn();

					// rotationIndex steps 0, 3, 2, 1, 0 on each click, giving -360, -90, -180,
					// -270 degrees. A result of -360 is upright, so rotated is false only
					// there.
					if (rotationIndex == 0) {

						rotated = false;
						rotationAngle = -360f;

					} else if (rotationIndex == 1) {
						rotated = true;
						rotationAngle = -270f;
					} else if (rotationIndex == 2) {
						rotated = true;
						rotationAngle = -180f;
					} else if (rotationIndex == 3) {
						rotated = true;
						rotationAngle = -90f;
					}
					// Mirroring, rotating and mirroring back turns the image opposite to
					// rotationAngle, so -90 gives a 90 degree turn and -360 leaves it upright;
					// createBitmap resizes the result to fit the turned image.
					Matrix matrix_mathas = new Matrix();
					matrix_mathas.setScale(-1, 1);
					matrix_mathas.postRotate(rotationAngle);

					matrix_mathas.postScale(-1, 1);
					CandyApplication.tempBitmapInUse = true;
					// Each click turns the untouched original in gal_photo_crops, not the last
					// result, so the angle is absolute and quality does not degrade across clicks;
					// a failure, such as a null original, is swallowed and leaves the image as it
					// was.
					CandyApplication.temp_btimaps = CandyApplication.gal_photo_crops;
					CandyApplication.temp_btimaps = Bitmap
							.createBitmap(CandyApplication.temp_btimaps, 0, 0,
									CandyApplication.temp_btimaps.getWidth(),
									CandyApplication.temp_btimaps.getHeight(),
									matrix_mathas, true);
					Show_images
							.setImageBitmap(CandyApplication.temp_btimaps);
				} catch (Exception e) {
				}
				// Runs even when the rotation failed, so every click counts toward the ad
				// schedule.
				advanceAdSchedule();
				if (showAdOnRotate) {
					showInterstitial();
				}
			}
		});

		Camera_starts.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("InlinedApi")
			@Override
			public void onClick(View v) {
				try {
					overridePendingTransition(R.anim.downind_images,
							R.anim.upping_images);
					// A value other than 0, 1 or 2 starts nothing and leaves this screen open.
					if (CandyApplication.entryScreen == 0) {
						Intent backcames = new Intent(PreviewActivity.this,
								CameraActivity.class);
						backcames.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
						backcames.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(backcames);

						finish();
					} else if (CandyApplication.entryScreen == 1) {
						Intent backcames = new Intent(PreviewActivity.this,
								MainActivity.class);
						backcames.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
						backcames.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(backcames);
						finish();
					} else if (CandyApplication.entryScreen == 2) {
						Intent backcames = new Intent(PreviewActivity.this,
								CreationGalleryActivity.class);
						backcames.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
						backcames.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(backcames);
						finish();
					}
				} catch (Exception e) {
				}

			}
		});

		Images_editors.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {

					// When rotated, the view is drawn into a bitmap and trimmed of surrounding
					// pixels equal to 0, which is fully transparent in ARGB, so the editor gets
					// the turned image at the ImageView's scale; otherwise the full-resolution
					// file is decoded again. A failure in either branch keeps the previous
					// gal_photo_crops.
					if (rotated) {

						try {

							CandyApplication.gal_photo_crops = cropToContent(
									bitmapFromView(Show_images), 0);
						} catch (Exception ex) {

						}

					} else {
						try {
							CandyApplication.gal_photo_crops = BitmapFactory
									.decodeFile(photoFile.getAbsolutePath());
						} catch (Exception ex) {

						}
					}

					Intent photo_editor_intents = new Intent(
							PreviewActivity.this, PhotoEditorActivity.class);
					startActivity(photo_editor_intents);

					overridePendingTransition(R.anim.downind_images,
							R.anim.upping_images);
					finish();

				} catch (Exception e) {
				}
			}

		});

		images_deletes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {

					// Delete confirmation dialog
					final Dialog delete_dialogs = new Dialog(
							PreviewActivity.this,
							android.R.style.Theme_Black_NoTitleBar_Fullscreen);
					delete_dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
					delete_dialogs.setContentView(R.layout.xyzabco);
					delete_dialogs.getWindow().setBackgroundDrawable(
							new ColorDrawable(Color.TRANSPARENT));
					delete_dialogs.setCanceledOnTouchOutside(false);
					final Button yes_btnas = (Button) delete_dialogs
							.findViewById(R.id.dilas_yes);
					final Button no_btnas = (Button) delete_dialogs
							.findViewById(R.id.dilas_no);
					RelativeLayout reals_dias = (RelativeLayout) delete_dialogs
							.findViewById(R.id.Main_ralatives);
					Animation anim_downas = AnimationUtils.loadAnimation(
							getApplicationContext(), R.anim.downind_images);
					reals_dias.startAnimation(anim_downas);

					yes_btnas.setOnClickListener(new View.OnClickListener() {

						@SuppressLint("InlinedApi")
						@Override
						public void onClick(View v) {

							try {
								// The media scanner broadcast lets the system gallery drop the
								// deleted file; the result of delete() is not checked, so
								// navigation goes ahead either way.
								if (photoFile.exists()) {
									photoFile.delete();
									try {
										sendBroadcast(new Intent(
												Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
												Uri.fromFile(photoFile)));
									} catch (Exception e) {
									}

								}

								// Same entryScreen routing as the back button, so a deleted photo
								// is never left on screen.
								if (CandyApplication.entryScreen == 0) {
									Intent backcames = new Intent(
											PreviewActivity.this,
											CameraActivity.class);
									backcames
											.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
									backcames
											.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(backcames);

									finish();
								} else if (CandyApplication.entryScreen == 1) {
									Intent backcames = new Intent(
											PreviewActivity.this, MainActivity.class);
									backcames
											.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
									backcames
											.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(backcames);
									finish();
								} else if (CandyApplication.entryScreen == 2) {
									Intent backcames = new Intent(
											PreviewActivity.this,
											CreationGalleryActivity.class);
									backcames
											.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
									backcames
											.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(backcames);
									finish();
								}
								overridePendingTransition(R.anim.downind_images,
										R.anim.upping_images);
							} catch (Exception e) {

							}
						}
					});

					// Cancelling a delete is one of the points where an interstitial is tried.
					no_btnas.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							showInterstitial();
							delete_dialogs.dismiss();

						}
					});
					// The dialog is fullscreen with a transparent background and ignores outside
					// touches, so only its two buttons or the back key act on it.
					delete_dialogs.show();
					if (photo_delters) {
						photo_delters = false;
					}

				} catch (Exception e) {
				}
			}
		});

	}

	/**
	 * Turns rotateClicks into showAdOnRotate so an interstitial is tried on the 1st, 4th and 8th
	 * rotate clicks only; from the 9th click on it stays false.
	 */
	private void advanceAdSchedule() {
		try {
			rotateClicks = rotateClicks + 1;
			if (rotateClicks == 1) {
				showAdOnRotate = true;
			} else if (rotateClicks == 2) {
				showAdOnRotate = false;
			} else if (rotateClicks == 3) {
				showAdOnRotate = false;
			} else if (rotateClicks == 4) {
				showAdOnRotate = true;
			} else if (rotateClicks == 5) {
				showAdOnRotate = false;
			} else if (rotateClicks == 6) {
				showAdOnRotate = false;
			} else if (rotateClicks == 7) {
				showAdOnRotate = false;
			} else if (rotateClicks == 8) {
				showAdOnRotate = true;
			} else {
				showAdOnRotate = false;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Decrements with wrap-around, keeping rotationIndex in 0..3: from 0 it goes 3, 2, 1, 0.
	 */
	private void previousQuarterTurn() {
		rotationIndex = rotationIndex - 1;
		if (rotationIndex == -1) {
			rotationIndex = 3;
		}
	}

	/**
	 * Inserts the bitmap into the MediaStore images table under the title "Title" and parses the
	 * returned content string into a Uri.
	 */
	public Uri getImageUri(Context conts, Bitmap bitas) {

		ByteArrayOutputStream bios = new ByteArrayOutputStream();
		bitas.compress(Bitmap.CompressFormat.JPEG, 100, bios);
		String photo_pathas = MediaStore.Images.Media.insertImage(
				conts.getContentResolver(), bitas, "Title", null);
		return Uri.parse(photo_pathas);

	}

	/**
	 * Renders a view into a new ARGB_8888 bitmap. A view not yet measured is measured and laid out
	 * at the origin first; otherwise its current size is used and it is laid out again at its
	 * existing bounds so the drawing matches the screen. Bitmap.createBitmap throws if the width
	 * or height is 0.
	 */
	public static Bitmap bitmapFromView(View view_prames) {
		Bitmap bitmpas_ones;
		if (view_prames.getMeasuredHeight() <= 0) {

			view_prames.measure(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			bitmpas_ones = Bitmap.createBitmap(view_prames.getMeasuredWidth(),
					view_prames.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

			Canvas cnas_seconds = new Canvas(bitmpas_ones);

			view_prames.layout(0, 0, view_prames.getMeasuredWidth(),
					view_prames.getMeasuredHeight());
			view_prames.draw(cnas_seconds);
		} else {

			bitmpas_ones = Bitmap.createBitmap(view_prames.getWidth(),
					view_prames.getHeight(), Bitmap.Config.ARGB_8888);

			Canvas cans_ones = new Canvas(bitmpas_ones);

			view_prames.layout(view_prames.getLeft(), view_prames.getTop(),
					view_prames.getRight(), view_prames.getBottom());
			view_prames.draw(cans_ones);
		}

		return bitmpas_ones;
	}

	// ///TRANSARENT IMAGES BOUNDING BOX/////

	public static Bitmap cropToContent(Bitmap crop_in_photos,
			int space_unspaces) {

		// Returns the sub-bitmap bounding every pixel not equal to space_unspaces, found by four
		// scans over one copied pixel array. Example: a 4x3 bitmap whose only other pixels are in
		// row 1, columns 1 and 2, gives top 1, left 1, bottom margin 3-1-1 = 1 and right margin
		// 4-1-2 = 1, so a 2x1 crop from (1,1). If every pixel is background, no scan breaks, all
		// margins stay 0 and the whole bitmap is returned.
		int[] int_pixels = new int[crop_in_photos.getHeight()
				* crop_in_photos.getWidth()];
		int img_tops = 0;
		int mb_bottoms = 0;
		int ml_lefts = 0;
		int mr_rights = 0;

		// Get pixel array from source
		crop_in_photos.getPixels(int_pixels, 0, crop_in_photos.getWidth(), 0, 0,
				crop_in_photos.getWidth(), crop_in_photos.getHeight());

		int int_for_iis = 0;
		int int_for_jjs = 0;

		// Iterate pixels, starting at the top
		for (int_for_iis = 0; int_for_iis < int_pixels.length; int_for_iis++) {
			if (int_pixels[int_for_iis] != space_unspaces) {
				// The array is row-major, so dividing the first hit's index by the width gives its
				// row.
				img_tops = int_for_iis / crop_in_photos.getWidth();
				break;
			}
		}

		// Iterate pixels, starting at the left
		leftScan:
		for (int_for_iis = 0; int_for_iis < crop_in_photos.getWidth(); int_for_iis++) {
			// The inner loop walks one column top to bottom by stepping a row width; the outer
			// loop moves left to right, so the first hit is in the leftmost content column.
			for (int_for_jjs = int_for_iis; int_for_jjs < int_pixels.length; int_for_jjs += crop_in_photos
					.getWidth()) {
				if (int_pixels[int_for_jjs] != space_unspaces) {
					ml_lefts = int_for_jjs % crop_in_photos.getWidth();
					break leftScan;
				}
			}
		}

		// Iterate pixels, starting at the bottom
		for (int_for_iis = int_pixels.length - 1; int_for_iis >= 0; int_for_iis--) {
			if (int_pixels[int_for_iis] != space_unspaces) {
				// Stored as the number of rows below the last content row, not as a row index, to
				// match the size sum at the end.
				mb_bottoms = crop_in_photos.getHeight() - 1
						- int_for_iis / crop_in_photos.getWidth();
				break;
			}
		}

		// Iterate pixels, starting at the right
		rightScan:
		for (int_for_iis = int_pixels.length - 1; int_for_iis >= 0; int_for_iis--) {
			// Starting at the last index and stepping back by the width walks columns from the
			// right, each bottom to top; the margin is likewise counted from the right edge.
			for (int_for_jjs = int_for_iis; int_for_jjs >= 0; int_for_jjs -= crop_in_photos
					.getWidth()) {
				if (int_pixels[int_for_jjs] != space_unspaces) {
					mr_rights = crop_in_photos.getWidth() - 1
							- (int_for_jjs % crop_in_photos.getWidth());
					break rightScan;
				}
			}
		}

		// Crop to the bounding box of the non-background pixels
		return Bitmap.createBitmap(crop_in_photos, ml_lefts, img_tops,
				crop_in_photos.getWidth() - ml_lefts - mr_rights,
				crop_in_photos.getHeight() - img_tops - mb_bottoms);
	}

	// /////Interstitial Add. ////////
	private void showInterstitial() {
		// If no ad is loaded yet, this call only starts a load, so nothing is shown for it.
		if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		} else {
			loadInterstitial();
		}
	}

	// /////Load Interstitial Add. ////////
	private void loadInterstitial() {
		// Skips the request while an ad is already loaded, so repeated calls do not replace a
		// ready ad.
		if (!mInterstitialAd.isLoaded()) {
			AdRequest adRequest = new AdRequest.Builder().build();
			mInterstitialAd.loadAd(adRequest);
		}
	}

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

	@SuppressLint("InlinedApi")
	@Override
	public void onBackPressed() {

		// Back leaves through the same entryScreen routing as the camera button; with any other
		// value, back does nothing and the screen stays.
		overridePendingTransition(R.anim.downind_images, R.anim.upping_images);
		if (CandyApplication.entryScreen == 0) {
			Intent backcames = new Intent(PreviewActivity.this,
					CameraActivity.class);
			backcames.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			backcames.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(backcames);
			finish();
		} else if (CandyApplication.entryScreen == 1) {
			Intent backcames = new Intent(PreviewActivity.this, MainActivity.class);
			backcames.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			backcames.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(backcames);
			finish();
		} else if (CandyApplication.entryScreen == 2) {
			Intent backcames = new Intent(PreviewActivity.this,
					CreationGalleryActivity.class);
			backcames.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			backcames.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(backcames);
			finish();
		}

	}
}
