/*
 * A camera screen that shows a live front or back camera preview through a GPUImage filter and
 * saves filtered, rotated photos. onCreate builds the filter list and wires the buttons only when
 * camera permission is granted. onResume opens and configures the camera through the inner
 * CameraLoader, and onPause releases it. A capture tap either shoots at once or runs a
 * CountDownTimer into startCaptureAfterDelay; both paths focus and call takePhoto, which writes
 * the JPEG to a file, rotates the decoded bitmap and saves it through gpuImage. The flash flags,
 * cameraIndex, canSwitchCamera and continuousMode are shared by the click handlers and
 * CameraLoader, and static CandyApplication fields carry the photo to later screens.
 */
package sweet.selfie.camera.expert.selfiecity.camera.nineapps.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImage.OnPictureSavedListener;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

import sweet.selfie.camera.expert.selfiecity.camera.nineapps.GPUImageFilterTools;
import sweet.selfie.camera.expert.selfiecity.camera.nineapps.GPUImageFilterTools.FilterAdjuster;
import sweet.selfie.camera.expert.selfiecity.camera.nineapps.GPUImageFilterTools.FilterList;
import sweet.selfie.camera.expert.selfiecity.camera.nineapps.R;
import sweet.selfie.camera.expert.selfiecity.camera.nineapps.utils.CameraHelper;
import sweet.selfie.camera.expert.selfiecity.camera.nineapps.utils.CameraHelper.CameraInfo2;

public class CameraActivity extends Activity implements OnClickListener {

	/**
	 * Type codes for createMediaFile: IMAGE gives an IMG_ .jpg name, VIDEO a VID_ .mp4 name, and
	 * any other value gives null.
	 */
	public static final int MEDIA_TYPE_IMAGE = 1;
	public static final int MEDIA_TYPE_VIDEO = 2;
	public static String rootTag = "h";
	private CameraLoader cameraLoader;
	/**
	 * Serves as the camera id passed to openCamera and is compared with 0 to decide whether flash
	 * controls apply; switchCamera advances it modulo the camera count.
	 */
	private int cameraIndex = Camera.CameraInfo.CAMERA_FACING_FRONT;
	private CameraHelper cameraHelper;
	private GPUImageFilter currentFilter;
	private GPUImage gpuImage;
	private FilterAdjuster filterAdjuster;
	private TextView countTextView;
	private ImageButton captureButton;
	CountDownTimer countDownTimer;
	ImageButton flashButton;
	/**
	 * hasFlash is the device-wide flash feature; the flash button and configureCamera also require
	 * cameraIndex 0 before touching flash modes.
	 */
	Boolean hasFlash = false;
	/**
	 * Exactly one of autoFlash, offFlash and onFlash is true at a time; each flash tap cycles
	 * auto, then off, then on, then back to auto.
	 */
	Boolean autoFlash = true;
	Boolean offFlash = false;
	Boolean onFlash = false;
	/**
	 * When true, a saved photo leaves the user on this screen instead of opening PreviewActivity,
	 * so shots can be taken back to back.
	 */
	Boolean continuousMode = false;
	/**
	 * Cleared when a switch starts and set again at the end of configureCamera, so taps on the
	 * switch control during a reopen are ignored.
	 */
	Boolean canSwitchCamera = true;
	View cameraSwitchView, maskView;
	ImageButton galleryButton;
	private SizeComparator sizeComparator;
	SeekBar delaySeekBar;
	RelativeLayout timerLayout;
	/**
	 * While true the timer panel is shown and a capture tap goes through the countdown instead of
	 * shooting at once.
	 */
	private boolean timerRunning = false;

	GPUImageFilterTools.FilterList filterList;
	Handler handler;
	/**
	 * Loop flag for the background thread started by the timer button; the main-thread Runnable it
	 * posts clears it.
	 */
	Boolean countingDown = true;

	/**
	 * Setup runs only when camera permission is already granted. Otherwise cameraLoader stays
	 * null, and onResume and onPause skip the camera, until a grant recreates the screen.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xyzabca);
		if (checkCameraPermission()) {
			sizeComparator = new SizeComparator();
			CandyApplication.appPackageName = getPackageName().toString();
			CandyApplication.appName = getResources().getString(R.string.app_name);
			// onClick reads FilterList.filters by position; counted in the order of these calls,
			// index 0 is 1977, 21 is ToneCurve, 31 is Emboss and 32 is Highlight Shadow.
			filterList = new GPUImageFilterTools.FilterList();
			filterList.addFilter("1977", GPUImageFilterTools.FilterType.I_1977);
			filterList.addFilter("Amaro", GPUImageFilterTools.FilterType.I_AMARO);
			filterList.addFilter("Brannan", GPUImageFilterTools.FilterType.I_BRANNAN);
			filterList.addFilter("Earlybird", GPUImageFilterTools.FilterType.I_EARLYBIRD);
			filterList.addFilter("Hefe", GPUImageFilterTools.FilterType.I_HEFE);
			filterList.addFilter("Hudson", GPUImageFilterTools.FilterType.I_HUDSON);
			filterList.addFilter("Inkwell", GPUImageFilterTools.FilterType.I_INKWELL);
			filterList.addFilter("Lomo", GPUImageFilterTools.FilterType.I_LOMO);
			filterList.addFilter("LordKelvin", GPUImageFilterTools.FilterType.I_LORDKELVIN);
			filterList.addFilter("Nashville", GPUImageFilterTools.FilterType.I_NASHVILLE);
			filterList.addFilter("Rise", GPUImageFilterTools.FilterType.I_RISE);
			filterList.addFilter("Sierra", GPUImageFilterTools.FilterType.I_SIERRA);
			filterList.addFilter("sutro", GPUImageFilterTools.FilterType.I_SUTRO);
			filterList.addFilter("Toaster", GPUImageFilterTools.FilterType.I_TOASTER);
			filterList.addFilter("Valencia", GPUImageFilterTools.FilterType.I_VALENCIA);
			filterList.addFilter("Walden", GPUImageFilterTools.FilterType.I_WALDEN);
			filterList.addFilter("Xproll", GPUImageFilterTools.FilterType.I_XPROII);
			filterList.addFilter("Contrast", GPUImageFilterTools.FilterType.CONTRAST);
			filterList.addFilter("Brightness", GPUImageFilterTools.FilterType.BRIGHTNESS);
			filterList.addFilter("Sepia", GPUImageFilterTools.FilterType.SEPIA);
			filterList.addFilter("Vignette", GPUImageFilterTools.FilterType.VIGNETTE);
			filterList.addFilter("ToneCurve", GPUImageFilterTools.FilterType.TONE_CURVE);
			filterList.addFilter("Lookup (Amatorka)", GPUImageFilterTools.FilterType.LOOKUP_AMATORKA);
			filterList.addFilter("SOBEL_EDGE_DETECTION", GPUImageFilterTools.FilterType.SOBEL_EDGE_DETECTION);
			filterList.addFilter("SHARPEN", GPUImageFilterTools.FilterType.SHARPEN);
			filterList.addFilter("GRAYSCALE", GPUImageFilterTools.FilterType.GRAYSCALE);
			filterList.addFilter("FILTER_GROUP", GPUImageFilterTools.FilterType.FILTER_GROUP);
			filterList.addFilter("Posterize", GPUImageFilterTools.FilterType.POSTERIZE);
			filterList.addFilter("Invert", GPUImageFilterTools.FilterType.INVERT);
			filterList.addFilter("Hue", GPUImageFilterTools.FilterType.HUE);
			filterList.addFilter("Monochrome", GPUImageFilterTools.FilterType.MONOCHROME);
			filterList.addFilter("Emboss", GPUImageFilterTools.FilterType.EMBOSS);
			filterList.addFilter("Highlight Shadow", GPUImageFilterTools.FilterType.HIGHLIGHT_SHADOW);
			findViewById(R.id.Capture_btns).setOnClickListener(this);
			findViewById(R.id.light_flash_btns).setOnClickListener(this);
			findViewById(R.id.Timers_btns).setOnClickListener(this);
			findViewById(R.id.Gallery_btns).setOnClickListener(this);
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
			flashButton = (ImageButton) findViewById(R.id.light_flash_btns);
			galleryButton = (ImageButton) findViewById(R.id.Gallery_btns);
			// The gallery button doubles as the continuous-mode indicator and starts in the off
			// image, matching continuousMode false.
			galleryButton.setImageResource(R.drawable.no_contsins);
			maskView = findViewById(R.id.Masking_for_fullscreens);
			countTextView = (TextView) findViewById(R.id.Count_Text);
			captureButton = (ImageButton) findViewById(R.id.Capture_btns);

			delaySeekBar = (SeekBar) findViewById(R.id.seekbar_names_seekbars);
			timerLayout = (RelativeLayout) findViewById(R.id.Timer_namerelatives);
			// gpuImage renders into the GLSurfaceView; the camera is attached to it later in
			// configureCamera, once a camera is open.
			gpuImage = new GPUImage(this);
			gpuImage.setGLSurfaceView((GLSurfaceView) findViewById(R.id.Gallery_opensurfaces));
			cameraHelper = new CameraHelper(this);

			cameraLoader = new CameraLoader();

			cameraSwitchView = findViewById(R.id.Twin_cameras);
			cameraSwitchView.setOnClickListener(this);
			// The switch control is hidden unless the device has both a front and a back camera.
			if (!cameraHelper.hasFrontCamera() || !cameraHelper.hasBackCamera()) {
				cameraSwitchView.setVisibility(View.GONE);
			}
			hasFlash = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
			// While the thumb is dragged the count label shows the value, and every change is
			// saved through saveTimerDelay, where getTimerDelay reads it at the next timed
			// capture.
			delaySeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
				public void onStopTrackingTouch(SeekBar seekBar) {
					countTextView.setVisibility(View.GONE);
				}

				public void onStartTrackingTouch(SeekBar seekBar) {
					countTextView.setText("" + seekBar.getProgress());
					countTextView.setVisibility(View.VISIBLE);
				}

				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					countTextView.setText("" + seekBar.getProgress());
					saveTimerDelay(progress);
				}
			});
		}
	}

	/**
	 * The camera is reopened on each resume because onPause releases it; this also reapplies the
	 * current flash mode and the preview setup.
	 */
	protected void onResume() {
		super.onResume();
		if (cameraLoader != null) {
			cameraLoader.configureCamera(cameraIndex);
		}
	}

	/**
	 * Releases the camera so the next onResume can open it again.
	 */
	protected void onPause() {
		if (cameraLoader != null) {
			cameraLoader.onPause();
		}
		super.onPause();
	}

	/**
	 * Each branch runs inside its own try block with an empty catch, so an exception only ends the
	 * handling of that one tap.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Gallery_btns:
			try
			{
				if (continuousMode) {
					continuousMode = false;
					galleryButton.setImageResource(R.drawable.no_contsins);
					Toast.makeText(this, "Continues Selfie Mode OFF", Toast.LENGTH_SHORT).show();
				} else {
					continuousMode = true;
					galleryButton.setImageResource(R.drawable.cons_clickings);
					Toast.makeText(this, "Continues Selfie Mode ON", Toast.LENGTH_SHORT).show();
				}	
			}
			catch(Exception e)
			{
				
			}
			break;
		case R.id.Timers_btns:
			try
			{
				// Showing the panel resets the delay to 3; setProgress fires onProgressChanged
				// when the value changes, which stores 3 through saveTimerDelay.
				if (timerRunning) {
					timerRunning = false;
					timerLayout.setVisibility(View.GONE);
				} else {
					timerLayout.setVisibility(View.VISIBLE);
					timerRunning = true;
					delaySeekBar.setProgress(3);
					countTextView.setText("3");
					countTextView.setVisibility(View.VISIBLE);
					countingDown = true;
					// The Handler is made on the main thread, so the posted Runnable runs there;
					// it hides the "3" label about one second after the panel opens and stops the
					// loop.
					handler = new Handler();
					new Thread(new Runnable() {
						@Override
						public void run() {
							while (countingDown) {
								try {
									Thread.sleep(1000);
									handler.post(new Runnable() {
										@Override
										public void run() {
											countingDown = false;
											countTextView.setVisibility(View.GONE);
										}
									});
								} catch (Exception e) {
								}
							}
						}
					}).start();
				}	
			}
			catch(Exception e)
			{
			}
			break;
		case R.id.Capture_btns:
			try
			{
				if (timerRunning) {
					try {
						// On the first timed capture countDownTimer is still null; the exception
						// is caught here and the new timer below is still created.
						countDownTimer.cancel();
						maskView.setVisibility(View.GONE);
						countTextView.setVisibility(View.GONE);
						captureButton.setImageResource(R.drawable.click_pictures);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					captureButton.setImageResource(R.drawable.s_soonsxz);
					// Runs (3 + delay) * 800 ms with 800 ms ticks. With delay 3 the total is 4800
					// ms; ticks a little under 4.8, 4.0, 3.2 and 2.4 s give quotients 5, 4, 3 and
					// 2, so the label reads 3, 2, 1 and the fourth tick starts the capture.
					countDownTimer = new CountDownTimer((3 + getTimerDelay()) * 800, 800) {
						public void onFinish() {
							countTextView.setVisibility(View.GONE);
						}
						@SuppressLint("NewApi")
						public void onTick(long millisUntilFinished) {
							// At quotient 2 the timer cancels itself, so onFinish does not run,
							// and the full-screen mask stays up until startCaptureAfterDelay hides
							// it.
							if (millisUntilFinished / 800 == 2) {
								cancel();
								countTextView.setVisibility(View.GONE);
								maskView.setVisibility(View.VISIBLE);
								startCaptureAfterDelay();
							}
							if ((millisUntilFinished / 800) - 2 > 0) {
								countTextView.setVisibility(View.VISIBLE);
								countTextView.setText("" + ((millisUntilFinished / 800) - 2));
							}
						}
					}.start();
				} else {
					// With continuous-picture focus the shot is taken at once; otherwise autofocus
					// runs first and takePhoto is called whether or not focusing succeeded.
					if (cameraLoader.activeCamera.getParameters().getFocusMode().equals("continuous-picture")) {
						takePhoto();
					} else {
						cameraLoader.activeCamera.autoFocus(new Camera.AutoFocusCallback() {
							public void onAutoFocus(boolean success, Camera camera) {
								takePhoto();
							}
						});
					}	
				}	
			}
			catch(Exception e)
			{
				
			}
			break;
		case R.id.light_flash_btns:
			try
			{
				// Flash handling applies only to camera index 0.
				if (cameraIndex == 0) {
					Camera.Parameters parameters = cameraLoader.activeCamera.getParameters();
					if (hasFlash) {
						if (autoFlash) {
							autoFlash = false;
							onFlash = false;
							offFlash = true;
						} else if (onFlash) {
							autoFlash = true;
							onFlash = false;
							offFlash = false;
						} else if (offFlash) {
							autoFlash = false;
							onFlash = true;
							offFlash = false;
						}
						flashButton = (ImageButton) findViewById(R.id.light_flash_btns);
						List<String> flashList = null;
						if (cameraLoader.activeCamera != null) {
							parameters = cameraLoader.activeCamera.getParameters();
							flashList = parameters.getSupportedFlashModes();
						}
						// When the device does not list the chosen mode, no branch runs: the flag
						// has still moved on, but the icon and the camera's flash mode stay as
						// they were.
						if (autoFlash && flashList.contains("auto")) {
							parameters.setFlashMode("auto");
							flashButton.setImageResource(R.drawable.auto_lightflash);
						} else if (onFlash && flashList.contains("on")) {
							parameters.setFlashMode("on");
							flashButton.setImageResource(R.drawable.tourchon);
						} else if (offFlash && flashList.contains("off")) {
							flashButton.setImageResource(R.drawable.tourchoff);
							parameters.setFlashMode("off");
						}
					}
					// Runs even when hasFlash is false, writing back the parameters unchanged.
					cameraLoader.activeCamera.setParameters(parameters);
				}	
			}
			catch(Exception e)
			{
				
			}
			break;
		case R.id.Twin_cameras:
			try
			{
					// The guard is cleared here and restored only when configureCamera finishes,
					// so a second tap during the switch does nothing.
					if (canSwitchCamera) {
						canSwitchCamera = false;
						cameraLoader.switchCamera();
					}	
			}
			catch(Exception e)
			{
			}
			break;
		case R.id.Effects_1:
			try{
			// Index 21 is the ToneCurve entry in the order built in onCreate, although this is the
			// first effect button.
			applyFilter(GPUImageFilterTools.createFilterForType(this, FilterList.filters.get(21)));
			}catch(Exception e){}
			break;
		case R.id.Effects_2:
			try{
			applyFilter(GPUImageFilterTools.createFilterForType(this,
					FilterList.filters.get(1)));
			}catch(Exception e){}
			break;
		case R.id.Effects_3:
			try{
			applyFilter(GPUImageFilterTools.createFilterForType(this,
					FilterList.filters.get(2)));
			}catch(Exception e){}
			break;
		case R.id.Effects_4:
			try{
			applyFilter(GPUImageFilterTools.createFilterForType(this,
					FilterList.filters.get(3)));
			}catch(Exception e){}
			break;
		case R.id.Effects_5:
			try{
			applyFilter(GPUImageFilterTools.createFilterForType(this,
					FilterList.filters.get(4)));
			}catch(Exception e){}
			break;
		case R.id.Effects_6:
			try{
			applyFilter(GPUImageFilterTools.createFilterForType(this,
					FilterList.filters.get(5)));
			}catch(Exception e){}
			break;
		case R.id.Effects_7:
			try{
			applyFilter(GPUImageFilterTools.createFilterForType(this,
					FilterList.filters.get(6)));
			}catch(Exception e){}
			break;
		case R.id.Effects_8:
			try{
			applyFilter(GPUImageFilterTools.createFilterForType(this,
					FilterList.filters.get(7)));
			}catch(Exception e){}
			break;
		case R.id.Effects_9:
			try{
			applyFilter(GPUImageFilterTools.createFilterForType(this,
					FilterList.filters.get(8)));
			}catch(Exception e){}
			break;
		case R.id.Effects_10:
			try{
			applyFilter(GPUImageFilterTools.createFilterForType(this,
					FilterList.filters.get(9)));
			}catch(Exception e){}
			break;
		case R.id.Effects_11:
			try{
			applyFilter(GPUImageFilterTools.createFilterForType(this,
					FilterList.filters.get(10)));
			}catch(Exception e){}
			break;
		case R.id.Effects_12:
			try{
			applyFilter(GPUImageFilterTools.createFilterForType(this,
					FilterList.filters.get(11)));
			}catch(Exception e){}
			break;
		case R.id.Effects_13:
			try{
			applyFilter(GPUImageFilterTools.createFilterForType(this,
					FilterList.filters.get(12)));
			}catch(Exception e){}
			break;
		case R.id.Effects_14:
			try{
			applyFilter(GPUImageFilterTools.createFilterForType(this,
					FilterList.filters.get(13)));
			}catch(Exception e){}
			break;
		case R.id.Effects_15:
			try{
			applyFilter(GPUImageFilterTools.createFilterForType(this,
					FilterList.filters.get(14)));
			}catch(Exception e){}
			break;
		case R.id.Effects_16:
			try{
			applyFilter(GPUImageFilterTools.createFilterForType(this,
					FilterList.filters.get(15)));
			}catch(Exception e){}
			break;
		case R.id.Effects_17:
			try{
			applyFilter(GPUImageFilterTools.createFilterForType(this,
					FilterList.filters.get(16)));
			}catch(Exception e){}
			break;
		case R.id.Effects_18:
			try{
			applyFilter(GPUImageFilterTools.createFilterForType(this,
					FilterList.filters.get(17)));
			}catch(Exception e){}
			break;
		case R.id.Effects_20:
			try{
			applyFilter(GPUImageFilterTools.createFilterForType(this,
					FilterList.filters.get(19)));
			}catch(Exception e){}
			break;
		case R.id.Effects_21:
			try{
			applyFilter(GPUImageFilterTools.createFilterForType(this,
					FilterList.filters.get(20)));
			}catch(Exception e){}
			break;
		case R.id.Effects_22:
			try{
			// Effects_22 takes index 0, the 1977 entry.
			applyFilter(GPUImageFilterTools.createFilterForType(this,
					FilterList.filters.get(0)));
			}catch(Exception e){}
			break;
		case R.id.Effects_23:
			try{
			applyFilter(GPUImageFilterTools.createFilterForType(this,
					FilterList.filters.get(22)));
			}catch(Exception e){}
			break;
		case R.id.Effects_24:
			try{
			applyFilter(GPUImageFilterTools.createFilterForType(this,
					FilterList.filters.get(23)));
			}catch(Exception e){}
			break;
		case R.id.Effects_25:
			try{
			applyFilter(GPUImageFilterTools.createFilterForType(this,
					FilterList.filters.get(24)));
			}catch(Exception e){}
			break;
		case R.id.Effects_26:
			try{
			applyFilter(GPUImageFilterTools.createFilterForType(this,
					FilterList.filters.get(25)));
			}catch(Exception e){}			
			break;
		case R.id.Effects_27:
			try{
			applyFilter(GPUImageFilterTools.createFilterForType(this,
					FilterList.filters.get(26)));
			}catch(Exception e){}
			break;
		case R.id.Effects_29:
			try{
			applyFilter(GPUImageFilterTools.createFilterForType(this,
					FilterList.filters.get(27)));
			}catch(Exception e){}
			break;
		case R.id.Effects_30:
			try{
			applyFilter(GPUImageFilterTools.createFilterForType(this,
					FilterList.filters.get(28)));
			}catch(Exception e){}
			break;
		case R.id.Effects_31:
			try{
			applyFilter(GPUImageFilterTools.createFilterForType(this,
					FilterList.filters.get(29)));
			}catch(Exception e){}
			break;
		case R.id.Effects_32:
			try{
			applyFilter(GPUImageFilterTools.createFilterForType(this,
					FilterList.filters.get(30)));
			}catch(Exception e){}
			break;
		case R.id.Effects_33:
			try{
			applyFilter(GPUImageFilterTools.createFilterForType(this,
					FilterList.filters.get(31)));
			// Only this effect and Effects_34 push the new filter's adjuster to 100 right after it
			// is set.
			if (filterAdjuster != null) {
				filterAdjuster.adjust(100);
			}}catch(Exception e){}
			break;

		case R.id.Effects_34:
			try{
			applyFilter(
					GPUImageFilterTools.createFilterForType(this, FilterList.filters.get(32)));
			if (filterAdjuster != null) {
				filterAdjuster.adjust(100);
			}}catch(Exception e){}			
			break;
		}

	}

	public Size previewSize(List<Size> previewSizes, int minPictureWidth) {
		Collections.sort(previewSizes, sizeComparator);
		int i = 0;
		for (Size size : previewSizes) {
			if (size.width > minPictureWidth && isNearRatio(size, 1.33f)) {
				break;
			}
			i++;
		}
		return previewSizes.get(i);
	}

	/**
	 * Same selection as previewSize. With 800, a 1280x960 entry qualifies but 800x600 does not,
	 * because the width must be strictly greater. When none qualifies the result is null, and
	 * takePhoto keeps the camera's own picture size.
	 */
	public Size pictureSize(List<Size> pictureSizes, int minPictureWidth) {
		sizeComparator = new SizeComparator();
		Collections.sort(pictureSizes, sizeComparator);
		int i = 0;
		for (Size size : pictureSizes) {
			if (size.width > minPictureWidth && isNearRatio(size, 1.33f)) {
				break;
			}
			i++;
		}
		return i < pictureSizes.size() ? pictureSizes.get(i) : null;
	}

	/**
	 * Compares width divided by height with the desired ratio, allowing 0.2 either way. With 1.33,
	 * 1280x960 (1.333) and 720x480 (1.5) pass, while 1280x720 (1.778) fails.
	 */
	public boolean isNearRatio(Size s1, float desired) {
		float r1 = (float) s1.width / (float) s1.height;
		return Math.abs(r1 - desired) <= 0.2;
	}

	/**
	 * Starts an asynchronous capture; the saving, preview restart and screen change all happen
	 * later, in the picture and save callbacks.
	 */
	private void takePhoto() {
		try
		{
			Camera.Parameters pp = cameraLoader.activeCamera.getParameters();
			List<Size> sizes = cameraLoader.activeCamera.getParameters().getSupportedPictureSizes();
			// Asks for the narrowest 4:3-like size wider than 800 px; when none exists the camera
			// keeps its current picture size.
			Size size = pictureSize(sizes, 800);
			if (size != null) {
				pp.setPictureSize(size.width, size.height);
			}
			pp.setRotation(90);
			cameraLoader.activeCamera.setParameters(pp);
			// Reads the supported sizes again only to log them; nothing below uses the list.
			List<Size> rawsizes = cameraLoader.activeCamera.getParameters().getSupportedPictureSizes();
			for (Camera.Size s : rawsizes) {
				Log.i("ASDF",
						"Supported: " + s.width + "x" + s.height);
			}
			
			// Only the JPEG callback is given, so data holds the compressed image, which is
			// written to a file and then decoded from that file.
			cameraLoader.activeCamera.takePicture(null, null, new Camera.PictureCallback() {
				public void onPictureTaken(final byte[] data, final Camera camera) {
					final File pictureFile = createMediaFile(MEDIA_TYPE_IMAGE);
					// createMediaFile gives null when the Pictures subfolder cannot be created,
					// and the shot is dropped.
					if (pictureFile == null) {
						Log.d("ASDF",
								"Error creating media file, check storage permissions");
						return;
					}
					try (FileOutputStream fos = new FileOutputStream(pictureFile)) {
						fos.write(data);
					} catch (FileNotFoundException e) {
						Log.d("ASDF", "File not found: " + e.getMessage());
						return;
					} catch (IOException e) {
						Log.d("ASDF",
								"Error accessing file: " + e.getMessage());
						return;
					}
					Bitmap picture = BitmapFactory.decodeFile(pictureFile
							.getAbsolutePath());
					GLSurfaceView gLView = (GLSurfaceView) findViewById(R.id.Gallery_opensurfaces);
					// Rendering switches to on-demand while the bitmap is saved and back to
					// continuous in the save callback.
					gLView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
					// The saved copy gets a millisecond-timestamp name, kept in
					// CandyApplication.photoFileName for later screens; the raw file is deleted
					// once the save finishes.
					CandyApplication.photoFileName = "" + System.currentTimeMillis()
							+ ".jpg";
					gpuImage.saveToPictures(rotateBitmap(picture),
							CandyApplication.editor_photos, CandyApplication.photoFileName,
							new OnPictureSavedListener() {
								public void onPictureSaved(final Uri uri) {
									try
									{
										CandyApplication.creationChosen = false;
										pictureFile.delete();
										// The camera stops its preview after takePicture, so it is
										// restarted here before the next shot.
										camera.startPreview();
										gLView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
										if (!continuousMode) {
											Intent intent2 = null;
											intent2 = new Intent(CameraActivity.this,
													PreviewActivity.class);
											startActivity(intent2);
											overridePendingTransition(R.anim.downind_images,
													R.anim.upping_images);
										}
									}
									catch(Exception e)
									{
									}
								}
							});
				}
			});
		}
		catch(Exception e)
		{
			
		}
	}

	/**
	 * Mirror, rotate 270 degrees, then mirror again: the two flips cancel and reverse the turn, so
	 * the net effect equals a 90 degree rotation. Width and height swap, e.g. 1280x960 becomes
	 * 960x1280. The result is also kept in CandyApplication.temp_btimaps and flagged through
	 * CandyApplication.tempBitmapInUse for use after this screen.
	 */
	protected Bitmap rotateBitmap(Bitmap bitmap) {
		Matrix rotate = new Matrix();
		rotate.setScale(-1, 1);
		rotate.postRotate(270);
		rotate.postScale(-1, 1);
		CandyApplication.tempBitmapInUse = true;
		CandyApplication.temp_btimaps = bitmap;
		CandyApplication.temp_btimaps = Bitmap.createBitmap(
				CandyApplication.temp_btimaps, 0, 0,
				CandyApplication.temp_btimaps.getWidth(),
				CandyApplication.temp_btimaps.getHeight(), rotate, true);
		return CandyApplication.temp_btimaps;

	}

	@SuppressLint("SimpleDateFormat")
	private static File createMediaFile(int type) {
		File mediaFile = null;
		File mediaStorageDir = new File(
				Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				   CandyApplication.editor_photos);
		// mkdirs runs only when the folder is missing; if that fails, null is returned.
		if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
			Log.d(CandyApplication.editor_photos, "failed to create directory");
		} else {
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
			if (type == MEDIA_TYPE_IMAGE) {
				mediaFile = new File(mediaStorageDir.getPath() + File.separator
						+ "IMG_" + timeStamp + ".jpg");
			} else if (type == MEDIA_TYPE_VIDEO) {
				mediaFile = new File(mediaStorageDir.getPath() + File.separator
						+ "VID_" + timeStamp + ".mp4");
			}
		}
		return mediaFile;
	}

	/**
	 * The tapped effect's filter always replaces the current one, even of the same class, since
	 * effects of one class differ in their curve or matrix. A null filter is set only when none is.
	 */
	private void applyFilter(final GPUImageFilter filter) {
		if (currentFilter == null || filter != null) {
			currentFilter = filter;
			gpuImage.setFilter(currentFilter);
			filterAdjuster = new FilterAdjuster(currentFilter);
		}
	}

	/**
	 * Reads the delay under the key "getCaptureTimeDelay", the same key saveTimerDelay writes;
	 * when no value is stored, 8 is written so later reads find it.
	 */
	public int getTimerDelay() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		int count = 8;
		if (sp != null) {
			count = sp.getInt("getCaptureTimeDelay", -1);
			if (count == -1) {
				sp.edit().putInt("getCaptureTimeDelay", 8).commit();
			}
		}
		return count;
	}

	/**
	 * Called from the countdown tick. It resets the capture icon and uses the same focus choice as
	 * an untimed tap. The mask is hidden right after takePhoto returns, which is before the photo
	 * is saved, or in the catch if reading the parameters fails.
	 */
	public void startCaptureAfterDelay() {
		captureButton.setImageResource(R.drawable.click_pictures);
		try
		{
				if (cameraLoader.activeCamera.getParameters().getFocusMode()
						.equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
					takePhoto();
					maskView.setVisibility(View.GONE);
				} else {
					cameraLoader.activeCamera.autoFocus(new Camera.AutoFocusCallback() {
						public void onAutoFocus(boolean success, Camera camera) {
							takePhoto();
							maskView.setVisibility(View.GONE);
						}
					});
				}
		}
		catch(Exception e)
		{
			maskView.setVisibility(View.GONE);
		}
	}

	/**
	 * commit writes synchronously on the calling thread, so a following getTimerDelay sees the new
	 * value.
	 */
	public void saveTimerDelay(int delay) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(this);
		if (sp != null) {
			sp.edit().putInt("getCaptureTimeDelay", delay).commit();
		}
	}

	/**
	 * Orders sizes by width alone, narrowest first; equal widths compare as 0, and because
	 * Collections.sort is stable, such entries keep their original order.
	 */
	public class SizeComparator implements Comparator<Size> {
		public int compare(Size lhs, Size rhs) {
			if (lhs.width == rhs.width) {
				return 0;
			} else if (lhs.width > rhs.width) {
				return 1;
			} else {
				return -1;
			}
		}
	}

	@SuppressLint("NewApi")
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first result is checked, for either request code. Any non-granted value opens
		// the settings dialog; a granted camera recreates the screen so that onCreate sets it up.
		if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
			showPermissionDialog();
		} else if (grantResults.length > 0 && requestCode == 1) {
			recreate();
		}
	}

	/**
	 * Shows a full-screen dialog that cannot be closed by tapping outside it. "Later" only
	 * dismisses it, while the other button opens this app's system settings page so the permission
	 * can be granted there.
	 */
	private void showPermissionDialog() {
		final Dialog dialog = new Dialog(this,
				android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.permission_dialog);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
				android.graphics.Color.TRANSPARENT));
		dialog.setCanceledOnTouchOutside(false);

		Button btnLater = (Button) dialog.findViewById(R.id.btn_later);
		Button btnLetDoThis = (Button) dialog.findViewById(R.id.btn_letdothis);

		btnLater.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btnLetDoThis.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			public void onClick(View v) {
				dialog.dismiss();
				Intent i = new Intent();
				String ACTION_APPLICATION_DETAILS_SETTINGS = "android.settings.APPLICATION_DETAILS_SETTINGS";
				i.setAction(ACTION_APPLICATION_DETAILS_SETTINGS);
				Uri perUri = Uri.fromParts("package", getPackageName(), null);
				i.setData(perUri);
				startActivity(i);
				Toast.makeText(getApplicationContext(),
						"Please Give Permission First !!!", Toast.LENGTH_SHORT)
						.show();
			}
		});
		dialog.show();
	}

	@SuppressLint("NewApi")
	public boolean checkStoragePermission() {
		boolean Permission_granted = true;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // OS M++
			int FirstPermissionResult = this
					.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if (FirstPermissionResult != PackageManager.PERMISSION_GRANTED) {
				// the answer arrives in onRequestPermissionsResult
				this.requestPermissions(new String[] {
						Manifest.permission.WRITE_EXTERNAL_STORAGE }, 123);
				Permission_granted = false;
			}
		}
		return Permission_granted;
	}

	@SuppressLint("NewApi")
	public boolean checkCameraPermission() {
		boolean Permission_granted = true;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // OS M++
			int FirstPermissionResult = this
					.checkSelfPermission(Manifest.permission.CAMERA);
			if (FirstPermissionResult != PackageManager.PERMISSION_GRANTED) {
				// the answer arrives in onRequestPermissionsResult
				this.requestPermissions(new String[] {
						Manifest.permission.CAMERA }, 1);
				Permission_granted = false;
			}
		}
		return Permission_granted;
	}

	@SuppressLint("InlinedApi")
	public void onBackPressed() {
		Intent i = new Intent(CameraActivity.this, MainActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}

	/**
	 * Holds the single open Camera used by capture, flash and focus code in the activity;
	 * releaseCamera sets it to null.
	 */
	private class CameraLoader {

		private Camera activeCamera;

		public void onResume() {
			configureCamera(cameraIndex);
		}

		public void onPause() {
			releaseCamera();
		}

		/**
		 * Releases the current camera, opens the next index once as a check and releases it again,
		 * then advances cameraIndex and reopens it through configureCamera. With two cameras, 1
		 * becomes 0 and 0 becomes 1. If the check open fails, openCamera gives null, the release
		 * call throws into the empty catch, and configureCamera is not reached.
		 */
		public void switchCamera() {
			try
			{
				releaseCamera();
				Camera camera = openCamera((cameraIndex + 1) % cameraHelper.getNumberOfCameras());
				cameraIndex = (cameraIndex + 1) % cameraHelper.getNumberOfCameras();
				camera.release();
				configureCamera(cameraIndex);
			}
			catch(Exception e)
			{
				
			}
		}

		@SuppressLint("InlinedApi")
		private void configureCamera(final int index) {
			Parameters parameters = null;
			try
			{
				activeCamera = openCamera(index);
				parameters = activeCamera.getParameters();
			}
			catch(Exception e)
			{
				
			}
			
			try
			{
				// The back camera gets the stored flash mode and its icon; any other index shows
				// the disabled flash icon.
				if (cameraIndex == 0) {
					if (hasFlash) {
						List<String> flashList = null;
						if (cameraLoader.activeCamera != null) {
							parameters = cameraLoader.activeCamera.getParameters();
							flashList = parameters.getSupportedFlashModes();
						}
						if (autoFlash && flashList.contains("auto")) {
							parameters.setFlashMode("auto");
							flashButton.setImageResource(R.drawable.auto_lightflash);
						} else if (onFlash && flashList.contains("on")) {
							parameters.setFlashMode("on");
							flashButton.setImageResource(R.drawable.tourchon);
						} else if (offFlash && flashList.contains("off")) {
							flashButton.setImageResource(R.drawable.tourchoff);
							parameters.setFlashMode("off");
						}
					}	
				} else {
					flashButton
							.setImageResource(R.drawable.auto_flashdisbales);
				}
			}
			catch(Exception e)
			{
				
			}
			
			try
			{
				// The preview size is fixed at 720x480 without checking the supported list; if the
				// camera rejects it, setParameters throws, and the focus mode set in this same
				// block is not applied either.
				parameters.setPreviewSize(720, 480); // preview resolution
				
				if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
					parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				}
				activeCamera.setParameters(parameters);
			}
			catch(Exception e)
			{
				
			}
			
			try
			{
				// The display orientation and the front-facing flag go to gpuImage, which mirrors
				// the front camera's preview horizontally.
				final int orientation = cameraHelper.getCameraDisplayOrientation(CameraActivity.this,cameraIndex);
				final CameraInfo2 cameraInfo = new CameraInfo2();
				cameraHelper.getCameraInfo(cameraIndex, cameraInfo);
				final boolean flipHorizontal = cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;//true if the camera is front facing
				gpuImage.setUpCamera(activeCamera, orientation, flipHorizontal, false);
			}
			catch(Exception e)
			{
				
			}
			
			try {
				// The pause runs on the calling thread, which is the main thread for calls from
				// onResume and onClick, and only then is switching allowed again.
				Thread.sleep(500);
				canSwitchCamera = true;
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}

		@SuppressWarnings("deprecation")
		private Camera openCamera(final int id) {
			Camera camera = null;
			try {
				camera = cameraHelper.openCamera(id);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return camera;
		}

		/**
		 * The preview callback is cleared before release. With no camera open, the first call
		 * throws into the empty catch, so calling this twice does nothing more.
		 */
		private void releaseCamera() {
			try
			{
				activeCamera.setPreviewCallback(null);
				activeCamera.release();
				activeCamera = null;
			}
			catch(Exception e)
			{
				
			}
		}
	}
}
