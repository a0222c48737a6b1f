/*
 * Displays a classic ad image: the constructor starts downloading the image and reports loaded or
 * failed through the listener, and getView returns the ImageView, sized to fit the screen for the
 * half-screen template.
 */
package com.ucweb.union.ads.union.classic;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.AdSdkUtils;
import com.ucweb.union.ads.ImageDownloader;
import com.ucweb.union.base.service.ServiceLocator;
import com.ucweb.union.ui.layout.LayoutUtils;
import com.ucweb.union.ui.layout.SizeUtils;
import com.ucweb.union.ui.screen.ScreenInfo;

public class ImageCreative extends Creative
{
	private static final String TAG = ImageCreative.class.getSimpleName();

	private ImageView imageView = null;

	public ImageCreative(final AdData ad, final Creative.CreativeListener listener)
	{
		super(ad, listener);
		// Without an image the error is reported and imageView stays null, so getView later
		// returns null.
		if (null == ad.getImage())
		{
			listener.notifyError(new AdError(1002, "No image " + ad.getCampaignId()));
			return;
		}

		imageView = new ImageView(AdSdkUtils.context);
		imageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				listener.notifyClick();
			}
		});

        // download image from url and show in imageView.
		ImageDownloader.downloadImage(ad.getImage(), new ImageDownloader.Delegate()
		{
            @Override
            public void onSuccess(Drawable drawable)
            {
                TAG.getClass();
			    // The drawable is set before notifyLoaded so the view already shows the image when
			    // the owner is told.
			    imageView.setImageDrawable(drawable);
				listener.notifyLoaded();
			}

			@Override
			public void onFail()
			{
                TAG.getClass();

				listener.notifyError(new AdError(1000, "Image download fail " + ad.getCampaignId()));
			}
		});
	}
	
	@Override
	public final View getView()
	{
		switch (ad.getTemplate())
		{
		case 2:
		{
		    int wid = ServiceLocator.get(ScreenInfo.class).getWidth();
		    int hei = ServiceLocator.get(ScreenInfo.class).getHeight();

		    ScreenInfo screen = ServiceLocator.get(ScreenInfo.class);
		    // Writes the configured orientation into the shared ScreenInfo; in landscape the width
		    // and height are swapped below.
		    screen.orientation = AdSdkUtils.config().orientation;
		    if (Configuration.ORIENTATION_LANDSCAPE == screen.orientation)
		    {
		        hei = ServiceLocator.get(ScreenInfo.class).getWidth();
		        wid = ServiceLocator.get(ScreenInfo.class).getHeight();
		    }

		    // fit a 480x720 box into 80% of the screen
		    float widthScale = (float)(wid * 0.8) / 480.0f;
		    float heightScale = (float)(hei * 0.8) / 720.0f;
		    // The smaller scale wins so the 480x720 box fits both ways: on a 1080x1920 portrait
		    // screen widthScale is 864/480 = 1.8 and heightScale is 1536/720, about 2.13, so 1.8
		    // is used and the box becomes about 864x1296.
		    float scale = widthScale > heightScale ? heightScale : widthScale;

			Pair<Integer, Integer> dsize = Pair.create(SizeUtils.scale(480.0f, scale), SizeUtils.scale(720.0f, scale));
			LayoutUtils.applySize(imageView, dsize.first.intValue(), dsize.second.intValue(), Gravity.CENTER);
			break;
		}
		default:
			break;
		}
		
		return imageView;
	}
}
