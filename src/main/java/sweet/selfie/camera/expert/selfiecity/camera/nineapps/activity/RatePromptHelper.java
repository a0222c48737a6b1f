/*
 * Counts app launches in the "apprater" preferences. Once at least three launches have happened
 * and three days have passed since the first recorded launch, it shows a full-screen rate dialog.
 * appLaunched updates the counters through one editor and passes that same editor to
 * showRateDialog, whose rate button sets "dontshowagain" and commits, which stops all later
 * counting. The dialog's other buttons dismiss it or open a store search for more apps.
 */
package sweet.selfie.camera.expert.selfiecity.camera.nineapps.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a.squre.star.myads.Fiveone;
import com.bravozo.json.KeyHolderOne;
import com.bravozo.json.KeyHolderTwo;
import com.bravozo.json.AdsApplication;

import sweet.selfie.camera.expert.selfiecity.camera.nineapps.GPUImageFilterTools;
import sweet.selfie.camera.expert.selfiecity.camera.nineapps.R;

/**
 * All members are static, and callers supply the Context on each call.
 */
public class RatePromptHelper {
	/**
	 * Both thresholds must hold. For example, launch 3 on the first day shows nothing, while
	 * launch 4 after 72 hours shows the dialog.
	 */
	private static final int DAYS_UNTIL_PROMPT = 3;
	private static final int LAUNCHES_UNTIL_PROMPT = 3;

	public static String baseUrl = KeyHolderOne.keyPartOne + KeyHolderTwo.keyPartTwo+
    AdsApplication.keyPart + GPUImageFilterTools.keyPartThree  + Fiveone.keyPartFour;

	public static void appLaunched(final Context mContext) {
		final android.content.SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		// Once "dontshowagain" is true, nothing is counted or shown. The rate button sets it.
		if (prefs.getBoolean("dontshowagain", false)) {
			return;
		}

		SharedPreferences.Editor editor = prefs.edit();

		// A missing count reads as 0, so the first launch stores 1.
		long launchCount = prefs.getLong("launch_count", 0);
		launchCount++;
		editor.putLong("launch_count", launchCount);

		// Zero means no first launch has been stored yet. The current time is saved once and is
		// not replaced on later launches.
		Long firstLaunch = prefs.getLong("date_firstlaunch", 0);
		if (firstLaunch == 0) {
			firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", firstLaunch);
		}

		if (launchCount >= LAUNCHES_UNTIL_PROMPT) {
			// 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms, which fits in an int, and it is added to
			// firstLaunch as a long.
			if (System.currentTimeMillis() >= firstLaunch + (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {

				// The dialog appears before editor.commit() below. The rate button commits this
				// same editor, so the pending launch data is saved with its flag.
				showRateDialog(mContext, editor);		

			}
		}
		// The launch count and first-launch date are saved whether or not the prompt appeared.
		// Once both thresholds are met, the prompt appears again on every later launch until the
		// user rates.
		editor.commit();
	}

	/**
	 * Takes the caller's editor so that "dontshowagain" is written to the "apprater" preferences
	 * that appLaunched reads.
	 */
	public static void showRateDialog(final Context cons,final SharedPreferences.Editor editor) 
	{

		final Dialog dial_rates = new Dialog(cons,android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		dial_rates.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dial_rates.setContentView(R.layout.xyzabcp);
		dial_rates.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dial_rates.setCanceledOnTouchOutside(false);

		Button rate_tns = (Button) dial_rates.findViewById(R.id.btn_rate);
		Button remid_btns = (Button) dial_rates.findViewById(R.id.btn_remind_me_later);
		Button more_btns = (Button) dial_rates.findViewById(R.id.btn_moreApps);

		TextView title_btns=(TextView) dial_rates.findViewById(R.id.txt_title);
		TextView textmesgs=(TextView) dial_rates.findViewById(R.id.txt_msg);
		RelativeLayout rela_layouts=(RelativeLayout) dial_rates.findViewById(R.id.lin_dialog_anim);

		// Starts the entrance animation on the dialog's content layout before the dialog is shown.
		Animation anim_downalists= AnimationUtils.loadAnimation(cons,R.anim.downind_images);
		rela_layouts.startAnimation(anim_downalists);

		title_btns.setText("Rate "+CandyApplication.appName);
		textmesgs.setText("If you enjoy using "+CandyApplication.appName+", please take a moment to rate it. Thanks for your support!");

		rate_tns.setText("Rate it");
		rate_tns.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Tries the market: scheme first. If starting that intent throws, it falls back to
				// the web store page for the same package.
				try
				{
					Intent ratings = new Intent(Intent.ACTION_VIEW,  Uri.parse("market://details?id="+CandyApplication.appPackageName));
					cons.startActivity(ratings);
				}		
				catch(Exception ignored)
				{

					Intent ratings=new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id="+CandyApplication.appPackageName));
					cons.startActivity(ratings);

				}

				// Set only by this button, after the store is opened. "Remind me later" leaves it
				// unset, so the prompt returns on the next launch.
				editor.putBoolean("dontshowagain", true);
				editor.commit();
				dial_rates.dismiss();
			}
		});

		remid_btns.setText("Remind me later");
		remid_btns.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				dial_rates.dismiss();
			}
		});

		// MoreApps is used as the publisher name in a store search and as the developer id in the
		// web fallback.
		more_btns.setText("Hot Apps");
		more_btns.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				try
				{
					Intent more_accntsapp = new Intent(Intent.ACTION_VIEW,  Uri.parse("market://search?q=pub:"+CandyApplication.MoreApps));
					cons.startActivity(more_accntsapp);
				}		
				catch(Exception ignored)
				{
					Intent more_accntsapp = new Intent(Intent.ACTION_VIEW,  Uri.parse("https://play.google.com/store/apps/developer?id="+CandyApplication.MoreApps));
					cons.startActivity(more_accntsapp);
				}

				dial_rates.dismiss();

			}
		});

		dial_rates.show();
	} 
}
