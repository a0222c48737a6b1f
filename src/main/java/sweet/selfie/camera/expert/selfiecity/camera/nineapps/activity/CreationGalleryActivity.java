/*
 * Lists the photos saved in the app's folder under the public Pictures directory as a grid, newest
 * first, and opens one in PreviewActivity when tapped. onResume rescans the folder into photos. It
 * then shows the grid, with an adapter built on the first non-empty scan and refreshed after that,
 * or shows the empty-state text instead. A tap records the chosen file in CandyApplication's
 * static fields before starting the preview. An interstitial ad is preloaded in onCreate, reloaded
 * whenever one closes, and shown after a tap when ready; the banner ad follows the activity's
 * pause, resume and destroy calls.
 */
package sweet.selfie.camera.expert.selfiecity.camera.nineapps.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

import sweet.selfie.camera.expert.selfiecity.camera.nineapps.R;

public class CreationGalleryActivity extends Activity {

	private GridView photoGrid;

	private CreationPhotoAdapter photoAdapter;

	/**
	 * Replaced, not cleared, by each scan; the click listener indexes this field, so it must be
	 * the same list last handed to the adapter.
	 */
	private ArrayList<CreationPhoto> photos = new ArrayList<CreationPhoto>();

	/**
	 * Twelve-hour clock with an AM/PM marker and no year, used for each photo's caption;
	 * SimpleDateFormat is not thread-safe, and here it is only used from loadCreationPhotos.
	 */
	@SuppressLint("SimpleDateFormat")
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
			"MMM dd hh:mm aaa");

	AdView mAdView;

	InterstitialAd mInterstitialAd;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xyzabci);

		// Create an ad.
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getString(R.string.ad_unit_id));

		// Set the AdListener.
		mInterstitialAd.setAdListener(new AdListener() {
			// Reloading on close keeps an ad ready for the next photo tap.
			@Override
			public void onAdClosed() {
				loadInterstitial();
			}
		});
		// Must come after the ad unit id and listener are set; loadInterstitial dereferences
		// mInterstitialAd, so that field has to exist before any call.
		loadInterstitial();

		// The banner is looked up in both branches so the lifecycle methods can pause, resume and
		// destroy it; offline it is set to GONE so it takes no space, and any exception here is
		// swallowed.
		try {
			if (CandyApplication.isNetworkConnected(getApplicationContext())) {
				mAdView = (AdView) findViewById(R.id.mainLayout1);
				mAdView.setVisibility(View.VISIBLE);
				AdRequest adRequest = new AdRequest.Builder()
						.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
				mAdView.loadAd(adRequest);

			} else {
				mAdView = (AdView) findViewById(R.id.mainLayout1);
				mAdView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}

	}

	// Method to scan the pictures folder for saved images
	private void loadCreationPhotos() {
		// Rebuilt on every resume so that files deleted or added elsewhere show up. Only the file
		// names matching PHOTO_FILE_EXTENSION, compared without case, are listed.
		photos = new ArrayList<CreationPhoto>();
		File folder = new File(Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
				+ "/" + CandyApplication.editor_photos + "/");

		// A missing folder leaves photos empty, which onResume turns into the empty-state text.
		if (folder.exists()) {
			File[] files = folder
					.listFiles(new PhotoFileFilter());
			// listFiles returns null if the folder cannot be read; that is taken as no photos.
			if (files == null)
				files = new File[0];
			// Sorting before the loop makes the list order, and so the grid positions, newest
			// first.
			Arrays.sort(files, new NewestFirstComparator());
			for (int i = 0; i < files.length; i++) {
				// The caption is the file's last-modified time in DATE_FORMAT; the path is
				// absolute so PreviewActivity can open it directly.
				photos.add(new CreationPhoto(
						DATE_FORMAT.format(new Date(Long
								.valueOf(files[i]
										.lastModified()))),
						files[i].getAbsolutePath()));
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		loadCreationPhotos();

		// Looked up on every resume because the grid is filled here, after each rescan, rather
		// than in onCreate.
		photoGrid = (GridView) findViewById(R.id.Show_images_savesops);

		TextView emptyText = (TextView) findViewById(R.id.Textshow_extras);
		if (photos.size() > 0) {
			emptyText.setVisibility(View.GONE);
			photoGrid.setVisibility(GridView.VISIBLE);
			// The adapter and click listener are created once; later resumes only pass the freshly
			// scanned list through updatePhotos.
			if (photoAdapter == null) {
				photoAdapter = new CreationPhotoAdapter(this,
						R.layout.xyzabch, photos);
				photoGrid.setAdapter(photoAdapter);
				photoGrid.setOnItemClickListener(new PhotoClickListener());
			} else {
				photoAdapter.updatePhotos(photos);
			}

		} else {
			// An empty scan hides the grid but keeps the existing adapter for a later non-empty
			// resume.
			photoGrid.setVisibility(GridView.GONE);
			emptyText.setVisibility(View.VISIBLE);
		}
		if (mAdView != null) {
			mAdView.resume();
		}

	}

	@Override
	protected void onDestroy() {
		if (photoAdapter != null)
			photoAdapter.cleanMemory();
		// Destroy the banner ad
		if (mAdView != null) {
			mAdView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		if (mAdView != null) {
			mAdView.pause();
		}
		super.onPause();
	}

	/**
	 * The arguments are compared in reverse, so later times sort first: for files stamped 100 and
	 * 200, compare(100, 200) is positive and the 200 file comes first.
	 */
	class NewestFirstComparator implements Comparator<File> {
		@Override
		public int compare(File file_twos, File file_ones) {
			return Long.valueOf(file_ones.lastModified()).compareTo(
					file_twos.lastModified());
		}
	}

	class PhotoFileFilter implements FilenameFilter {
		@Override
		@SuppressLint("DefaultLocale")
		public boolean accept(File dir, String name) {
			return name.toLowerCase().endsWith(
					CandyApplication.PHOTO_FILE_EXTENSION);
		}

	}

	/**
	 * The position indexes photos, which matches the grid order because both come from the same
	 * sorted scan.
	 */
	class PhotoClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View v,
				int position, long id) {

			// Tells PreviewActivity to open creationFile instead of building the path of the
			// last saved file.
			CandyApplication.creationChosen = true;

			CandyApplication.creationFile = new File(photos.get(
					position).getPath().toString());

			Intent previewIntent = new Intent(
					CreationGalleryActivity.this, PreviewActivity.class);
			previewIntent.putExtra(
					"imgPath",
					photos.get(position).getPath());
			startActivity(previewIntent);
			overridePendingTransition(R.anim.downind_images,
					R.anim.upping_images);

			// If no interstitial is loaded yet, this only starts a load and nothing is shown for
			// this tap.
			showInterstitial();
		}
	}

	@SuppressLint("InlinedApi")
	@Override
	public void onBackPressed() {
		// Back always goes to MainActivity, not to the previous screen, and finishes this one.
		Intent mains=new Intent(CreationGalleryActivity.this,MainActivity.class);
		mains.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		mains.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mains);
		finish();
	}

	// /////Interstitial Add. ////////
	private void showInterstitial() {
		// The null check guards a show before onCreate has created the ad.
		if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		} else {
			loadInterstitial();
		}
	}

	// /////Load Interstitial Add. ////////
	private void loadInterstitial() {
		// Skips the request when an ad is already loaded, so repeated calls do not replace a ready
		// ad.
		if (!mInterstitialAd.isLoaded()) {
			AdRequest adRequest = new AdRequest.Builder().build();
			mInterstitialAd.loadAd(adRequest);
		}
	}

}
