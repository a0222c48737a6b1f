/*
 * Serves as the home screen. onCreate starts the interstitial ad SDK and requests a first ad,
 * stores the app's store URI and the screen size in static fields of CandyApplication, and routes
 * clicks from twelve groups of three views each to one onClick handler. The first three groups set
 * CandyApplication.entryScreen to 0, 1 or 2 and check storage and camera permissions; only when
 * both are already held does a screen open and this one finish. The other groups open store, share
 * or link intents after a network check. A denied permission result shows a dialog that leads to
 * the app's settings page, and isUCadsLoaded coordinates loading the interstitial with showing it.
 */
package sweet.selfie.camera.expert.selfiecity.camera.nineapps.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.a.squre.star.myads.Fiveone;
import com.ixvimex.image.custom.ImageCropActivity;
import com.ucweb.union.ads.Ad;
import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.AdListener;
import com.ucweb.union.ads.AdRequest;
import com.ucweb.union.ads.InterstitialAd;
import com.ucweb.union.ads.UnionAdsSdk;

import sweet.selfie.camera.expert.selfiecity.camera.nineapps.R;

/**
 * The activity is the listener for every view registered in onCreate, so onClick tells the groups
 * apart by the clicked view's id.
 */
public class MainActivity extends Activity implements View.OnClickListener{

	/**
	 * Created once in onCreate, before loadInterstitial runs, because loadInterstitial calls
	 * loadAd on it without checking for null.
	 */
	private InterstitialAd interstitial;
	/**
	 * Rebuilt on each share click, and only that branch of onClick reads it.
	 */
	private String shareText;
	/**
	 * Set by the ad listener when an interstitial finishes loading, and cleared once it is shown.
	 * It keeps loadInterstitial from requesting a second ad while one is already waiting.
	 */
	private Boolean isUCadsLoaded = false;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xyzabcq);

		// The SDK is started with the ID held in CandyApplication before any ad object is built or
		// loaded below.
		UnionAdsSdk.start(this, CandyApplication.UCID);
		interstitial=new InterstitialAd(this);
		// Only onAdLoaded acts. The other callbacks are empty, so an error or a close leaves
		// isUCadsLoaded unchanged.
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdShowed(Ad ad) {
			}
			@Override
			public void onAdLoaded(Ad ad) {
				isUCadsLoaded = true;
			}
			@Override
			public void onAdError(Ad ad, AdError arg1) {
			}
			@Override
			public void onAdClosed(Ad ad) {
			}
			@Override
			public void onAdClicked(Ad ad) {
			}
		});
		// Requests an ad right away so that one may be ready by the time showInterstitial runs.
		loadInterstitial();

		CandyApplication.package_name="market://details?id="+getPackageName().toString();


		// Measures the default display in pixels and publishes the width and height through static
		// fields of CandyApplication.
		Display d = getWindowManager().getDefaultDisplay();
		Point s = new Point();
		d.getSize(s);

		int width = s.x;
		int height = s.y;

		CandyApplication.width=width;
		CandyApplication.height=height;

		// Each group registers three views with the same listener, so a tap on any of the three
		// runs the same branch of onClick.
		findViewById(R.id.relative1).setOnClickListener(this);
		findViewById(R.id.start).setOnClickListener(this);
		findViewById(R.id.textstart).setOnClickListener(this);

		findViewById(R.id.relative2).setOnClickListener(this);
		findViewById(R.id.Gallery).setOnClickListener(this);
		findViewById(R.id.textgallrey).setOnClickListener(this);

		findViewById(R.id.relative3).setOnClickListener(this);
		findViewById(R.id.Creation).setOnClickListener(this);
		findViewById(R.id.textCreation).setOnClickListener(this);

		findViewById(R.id.relative4).setOnClickListener(this);
		findViewById(R.id.MoreApps).setOnClickListener(this);
		findViewById(R.id.textMoreApps).setOnClickListener(this);

		findViewById(R.id.relative5).setOnClickListener(this);
		findViewById(R.id.Rateus).setOnClickListener(this);
		findViewById(R.id.textRateus).setOnClickListener(this);

		findViewById(R.id.relative6).setOnClickListener(this);
		findViewById(R.id.ShareApps).setOnClickListener(this);
		findViewById(R.id.textShareApps).setOnClickListener(this);

		findViewById(R.id.relative7).setOnClickListener(this);
		findViewById(R.id.Grid1).setOnClickListener(this);
		findViewById(R.id.textGrid1).setOnClickListener(this);

		findViewById(R.id.relative8).setOnClickListener(this);
		findViewById(R.id.Grid2).setOnClickListener(this);
		findViewById(R.id.textGrid2).setOnClickListener(this);

		findViewById(R.id.relative9).setOnClickListener(this);
		findViewById(R.id.Grid3).setOnClickListener(this);
		findViewById(R.id.textGrid3).setOnClickListener(this);

		findViewById(R.id.relative10).setOnClickListener(this);
		findViewById(R.id.Grid4).setOnClickListener(this);
		findViewById(R.id.textGrid4).setOnClickListener(this);

		findViewById(R.id.relative11).setOnClickListener(this);
		findViewById(R.id.Grid5).setOnClickListener(this);
		findViewById(R.id.textGrid5).setOnClickListener(this);

		findViewById(R.id.relative12).setOnClickListener(this);
		findViewById(R.id.Grid6).setOnClickListener(this);
		findViewById(R.id.textGrid6).setOnClickListener(this);

	}

	/**
	 * Shows a full-screen dialog with a transparent background that cannot be closed by touching
	 * outside it. "Later" only dismisses it. The other button dismisses it, opens this app's page
	 * in system settings so the user can grant the permission there, and shows a toast.
	 */
	private void showPermissionDialog() {

		final Dialog permission_Dialog = new Dialog(MainActivity.this,android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		permission_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		permission_Dialog.setContentView(R.layout.permission_dialog);
		permission_Dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		permission_Dialog.setCanceledOnTouchOutside(false);

		Button btn_later = (Button) permission_Dialog
				.findViewById(R.id.btn_later);
		Button btn_letdothis = (Button) permission_Dialog
				.findViewById(R.id.btn_letdothis);

		btn_later.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				permission_Dialog.dismiss();
			}
		});

		btn_letdothis.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				permission_Dialog.dismiss();


				Intent intent = new Intent();
				// The data URI has the form package:<this package>, which tells the settings
				// action which app's details page to show.
				intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				Uri uri = Uri.fromParts("package", getPackageName(), null);
				intent.setData(uri);
				startActivity(intent);
				Toast.makeText(getApplicationContext(), "Please Give Permission First !!!", Toast.LENGTH_SHORT).show();

			}
		});

		permission_Dialog.show();


	}

	/**
	 * requestCode is not checked, and both permission requests use code 1. Only the first result
	 * is read, so any denial, whether of storage or of the camera, shows the settings dialog.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// an interrupted request delivers no results
		if(grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
			showPermissionDialog();
		}

	}   


	/**
	 * Returns true when write-external-storage is held or the device is below API 23. Otherwise it
	 * starts a runtime request and returns false at once, without waiting for the answer, so the
	 * tap that triggered it opens nothing and the user must tap again after granting.
	 */
	@SuppressLint("NewApi")
	public boolean isStoragePermissionGranted() {
		boolean state=true;
		if (Build.VERSION.SDK_INT >= 23) {
			if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
					== PackageManager.PERMISSION_GRANTED) {

				state = true;
			} else {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
				state= false;
			}
		}
		else { //permission is automatically granted on sdk<23 upon installation
			state= true;
		}
		return state;
	}

	/**
	 * Follows the same pattern as isStoragePermissionGranted, for the camera. In onClick it runs
	 * only when storage is already granted, because && stops at the first false, so each tap
	 * starts at most one permission request.
	 */
	@SuppressLint("NewApi")
	public boolean isCameraPermission() {
		boolean state=true;
		if (Build.VERSION.SDK_INT >= 23) {
			if (checkSelfPermission(Manifest.permission.CAMERA)
					== PackageManager.PERMISSION_GRANTED) {

				state = true;
			} else {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},1);
				state= false;
			}
		}

		else {
			state= true;
		}
		return state;
	}

	/**
	 * With a network connection, back opens Fiveone and finishes this activity. Offline, it asks
	 * for confirmation and finishes only on "Yes". Any exception is swallowed, so back then does
	 * nothing.
	 */
	@Override
	@SuppressLint("InlinedApi")
	public void onBackPressed() {
		try {

			if(CandyApplication.isNetworkConnected(getApplicationContext())== true) { 

				Intent start = new Intent(MainActivity.this, Fiveone.class);
				start.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				start.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(start);
				finish();

			}
			else {

				AlertDialog.Builder alearbox=new AlertDialog.Builder(MainActivity.this);
				alearbox.setMessage("Are you sure want to Exit ?");
				// A cancelable dialog can also be closed with back or an outside tap, which has
				// the same effect as "No".
				alearbox.setCancelable(true);
				alearbox.setPositiveButton("Yes", new DialogInterface.OnClickListener() 
				{
					@Override
					@SuppressLint("InlinedApi")
					public void onClick(DialogInterface dialog, int id) 
					{
						try {
							finish();
						}catch(Exception ignored) {

						}
					}
				});

				alearbox.setNegativeButton("No", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

				AlertDialog alert11 = alearbox.create();
				alert11.show();
			}
		}catch(Exception ignored)
		{

		}   
	}

	@SuppressLint("InlinedApi") 
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.relative1|| v.getId()==R.id.start|| v.getId()==R.id.textstart) {

			// entryScreen is set before the permission check, so it changes even when a permission
			// is missing and no screen opens.
			CandyApplication.entryScreen=0;

			try {
				// A screen opens only when both permissions were held at the moment of the tap.
				if(isStoragePermissionGranted() && isCameraPermission()){

					Intent intentCamera=new Intent(MainActivity.this, CameraActivity.class);
					intentCamera.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					intentCamera.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intentCamera);
					finish();

				}
			}catch (Exception ignored)
			{
			}
		}
		else  if(v.getId()==R.id.relative2|| v.getId()==R.id.Gallery|| v.getId()==R.id.textgallrey) {

			// The gallery path sets entryScreen to 1, uses the same permission gate, and opens
			// ImageCropActivity.
			CandyApplication.entryScreen=1;

			try {
				if(isStoragePermissionGranted() && isCameraPermission()){

					Intent intentgallery=new Intent(MainActivity.this, ImageCropActivity.class);
					intentgallery.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					intentgallery.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intentgallery);
					finish();

				}
			}catch (Exception ignored)
			{
			}

		}
		else  if(v.getId()==R.id.relative3|| v.getId()==R.id.Creation|| v.getId()==R.id.textCreation) {

			// The creation path sets entryScreen to 2 and is the only branch that also calls
			// showInterstitial.
			CandyApplication.entryScreen=2;

			try {
				if(isStoragePermissionGranted() && isCameraPermission()){

					Intent intentgallery=new Intent(MainActivity.this, CreationGalleryActivity.class);
					intentgallery.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					intentgallery.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intentgallery);
					finish();

					// This runs after startActivity and finish(). If no ad has loaded yet, it
					// requests one instead of showing anything.
					showInterstitial();

				}
			}catch (Exception ignored)
			{
			}

		}
		else  if(v.getId()==R.id.relative4|| v.getId()==R.id.MoreApps|| v.getId()==R.id.textMoreApps) {

			// moreapps is assigned only on the connected path, and every other path returns, so it
			// is definitely assigned when startActivity runs below.
			Intent moreapps;

			try {
				if(CandyApplication.isNetworkConnected(getApplicationContext()) == true) { 

					// The MoreApps field is parsed as a full URI here, while RatePromptHelper
					// appends the same field to a search query.
					moreapps = new Intent(Intent.ACTION_VIEW, Uri.parse(CandyApplication.MoreApps));
				} else {
					Toast.makeText(getApplicationContext(), "Please Cheack Your Internet Connection !!!", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			catch (Exception e) {
				Toast.makeText(getApplicationContext(), "Please Cheack Your Internet Connection !!!", Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				startActivity(moreapps);
			}catch(Exception ignored) {

			}
		}
		else if(v.getId()==R.id.relative5|| v.getId()==R.id.Rateus|| v.getId()==R.id.textRateus) {

			try {
				if(CandyApplication.isNetworkConnected(getApplicationContext()) == true) { 

					// The store URL is CandyApplication.link followed by the package name. A
					// missing store app is reported by the inner catch; any other exception is
					// reported by the outer catch as a connection message.
					String myAppUrl = CandyApplication.link+getPackageName();
					Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(myAppUrl));

					try {
						startActivity(myAppLinkToMarket);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(this, "You don't have Google Play installed",
								Toast.LENGTH_LONG).show();
					}

				} else {
					Toast.makeText(getApplicationContext(), "Please Cheack Your Internet Connection !!!", Toast.LENGTH_SHORT).show();
				}
			}
			catch (Exception e) {
				Toast.makeText(getApplicationContext(), "Please Cheack Your Internet Connection !!!", Toast.LENGTH_SHORT).show();
			}
		}
		else if(v.getId()==R.id.relative6|| v.getId()==R.id.ShareApps|| v.getId()==R.id.textShareApps) {
			try {
				// The shared text is the app name, a newline, then the store details URL ending in
				// the package name.
				shareText=getResources().getString(R.string.app_name)+"\n"+"https://play.google.com/store/apps/details?id="+getPackageName();


				Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
				startActivity(Intent.createChooser(sharingIntent, "Share image using"));

			}catch(Exception ignored)
			{
			}
		}
		else if(v.getId()==R.id.relative7|| v.getId()==R.id.Grid1|| v.getId()==R.id.textGrid1) {

			// The Grid1 to Grid6 branches follow the same pattern and differ only in the field
			// they open, link1 to link6. Offline shows a check-connection toast, a missing viewer
			// shows a store-not-installed toast, and any other exception shows a connect-first
			// toast.
			try {
				if(CandyApplication.isNetworkConnected(getApplicationContext()) == true) { 

					Uri uri= Uri.parse(CandyApplication.link1);
					Intent More=new Intent(Intent.ACTION_VIEW,uri);
					try{
						startActivity(More);
					}catch (ActivityNotFoundException e){

						Toast.makeText(getApplicationContext(), "You don't have Google Play installed...", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getApplicationContext(), "Please Cheack Your Internet Connection !!!", Toast.LENGTH_SHORT).show();
				}
			}
			catch (Exception e) {
				Toast.makeText(getApplicationContext(), "Sorry...Please Connect Internt first...", Toast.LENGTH_LONG).show();
			}
		}
		else if(v.getId()==R.id.relative8|| v.getId()==R.id.Grid2|| v.getId()==R.id.textGrid2) {

			try {
				if(CandyApplication.isNetworkConnected(getApplicationContext()) == true) { 

					Uri uri= Uri.parse(CandyApplication.link2);
					Intent More=new Intent(Intent.ACTION_VIEW,uri);
					try{
						startActivity(More);
					}catch (ActivityNotFoundException e){

						Toast.makeText(getApplicationContext(), "You don't have Google Play installed...", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getApplicationContext(), "Please Cheack Your Internet Connection !!!", Toast.LENGTH_SHORT).show();
				}
			}
			catch (Exception e) {
				Toast.makeText(getApplicationContext(), "Sorry...Please Connect Internt first...", Toast.LENGTH_LONG).show();
			}

		}
		else if(v.getId()==R.id.relative9|| v.getId()==R.id.Grid3|| v.getId()==R.id.textGrid3) {

			try {
				if(CandyApplication.isNetworkConnected(getApplicationContext()) == true) { 

					Uri uri= Uri.parse(CandyApplication.link3);
					Intent More=new Intent(Intent.ACTION_VIEW,uri);
					try{
						startActivity(More);
					}catch (ActivityNotFoundException e){

						Toast.makeText(getApplicationContext(), "You don't have Google Play installed...", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getApplicationContext(), "Please Cheack Your Internet Connection !!!", Toast.LENGTH_SHORT).show();
				}
			}
			catch (Exception e) {
				Toast.makeText(getApplicationContext(), "Sorry...Please Connect Internt first...", Toast.LENGTH_LONG).show();
			}

		}
		else if(v.getId()==R.id.relative10|| v.getId()==R.id.Grid4|| v.getId()==R.id.textGrid4) {

			try {
				if(CandyApplication.isNetworkConnected(getApplicationContext()) == true) { 

					Uri uri= Uri.parse(CandyApplication.link4);
					Intent More=new Intent(Intent.ACTION_VIEW,uri);
					try{
						startActivity(More);
					}catch (ActivityNotFoundException e){

						Toast.makeText(getApplicationContext(), "You don't have Google Play installed...", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getApplicationContext(), "Please Cheack Your Internet Connection !!!", Toast.LENGTH_SHORT).show();
				}
			}
			catch (Exception e) {
				Toast.makeText(getApplicationContext(), "Sorry...Please Connect Internt first...", Toast.LENGTH_LONG).show();
			}

		}
		else if(v.getId()==R.id.relative11|| v.getId()==R.id.Grid5|| v.getId()==R.id.textGrid5) {

			try {
				if(CandyApplication.isNetworkConnected(getApplicationContext()) == true) { 

					Uri uri= Uri.parse(CandyApplication.link5);
					Intent More=new Intent(Intent.ACTION_VIEW,uri);
					try{
						startActivity(More);
					}catch (ActivityNotFoundException e){

						Toast.makeText(getApplicationContext(), "You don't have Google Play installed...", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getApplicationContext(), "Please Cheack Your Internet Connection !!!", Toast.LENGTH_SHORT).show();
				}
			}
			catch (Exception e) {
				Toast.makeText(getApplicationContext(), "Sorry...Please Connect Internt first...", Toast.LENGTH_LONG).show();
			}

		}
		else if(v.getId()==R.id.relative12|| v.getId()==R.id.Grid6|| v.getId()==R.id.textGrid6) {

			try {
				if(CandyApplication.isNetworkConnected(getApplicationContext()) == true) { 

					Uri uri= Uri.parse(CandyApplication.link6);
					Intent More=new Intent(Intent.ACTION_VIEW,uri);
					try{
						startActivity(More);
					}catch (ActivityNotFoundException e){

						Toast.makeText(getApplicationContext(), "You don't have Google Play installed...", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getApplicationContext(), "Please Cheack Your Internet Connection !!!", Toast.LENGTH_SHORT).show();
				}
			}
			catch (Exception e) {
				Toast.makeText(getApplicationContext(), "Sorry...Please Connect Internt first...", Toast.LENGTH_LONG).show();
			}

		}
	}

	/**
	 * Shows the ad only when one is marked loaded, then clears the flag. When nothing is loaded,
	 * it asks loadInterstitial for another ad instead.
	 */
	private void showInterstitial(){
		if(null!=interstitial && isUCadsLoaded){
			interstitial.show();
			// Clearing the flag lets the next showInterstitial call reach loadInterstitial, which
			// skips its request while the flag is set.
			isUCadsLoaded=false;
		}
		else {
			loadInterstitial();
		}
	}

	/**
	 * Requests a new ad only while none is marked loaded. The flag is set later by onAdLoaded, not
	 * here, so a request still in flight does not count as loaded.
	 */
	private void loadInterstitial(){
		if(!isUCadsLoaded) {
			AdRequest adRequest = AdRequest.newBuilder().pub(CandyApplication.PUBinterstitial).build();
			interstitial.loadAd(adRequest);
		}
	}
}
