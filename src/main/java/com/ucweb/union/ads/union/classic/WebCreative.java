/*
 * Shows a classic ad's HTML content in a web view built by WebViewFactory with a CSS block chosen
 * by template, and wraps it in a clickable frame sized by template. Clicks reach the listener only
 * after contentLoaded is set through markContentLoaded. The static accessors expose the tag and
 * the loaded URL list to outside code, and release destroys the web view only once it is detached.
 */
package com.ucweb.union.ads.union.classic;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.AdSdkUtils;
import com.ucweb.union.ads.common.web.WebViewComponent;
import com.ucweb.union.ads.common.web.WebViewFactory;
import com.ucweb.union.ads.common.web.WebViewUrlHandler;
import com.ucweb.union.ads.union.ui.ClickableParentFrameLayout;
import com.ucweb.union.base.util.StringUtils;
import com.ucweb.union.ui.layout.LayoutUtils;
import com.ucweb.union.ui.layout.SizeUtils;

import java.util.Vector;

public class WebCreative extends Creative {
    private static final String TAG = WebCreative.class.getSimpleName();

    private FrameLayout container = null;
    private WebViewComponent webView = null;
    /**
     * Stays false until markContentLoaded, so taps on a page still loading are ignored.
     */
    private boolean contentLoaded = false;
    private Vector<String> loadedUrls = new Vector<>();
    /**
     * Created in a field initializer, so it gets this before the constructor body runs.
     */
    private final WebViewUrlHandler urlHandler = new WebViewUrlHandler(this);

    public static String getTag() {
        return TAG;
    }

    public static Vector getLoadedUrls(WebCreative creative) {
        return creative.loadedUrls;
    }

    public static boolean markContentLoaded(WebCreative creative) {
        creative.contentLoaded = true;
        return true;
    }

    public WebCreative(AdData ad, final Creative.CreativeListener listener) {
        super(ad, listener);
        String content = ad.getContent();
        // Empty content reports error 1002 and leaves webView null, making getView return null.
        if (StringUtils.isEmpty(content)) {
            listener.notifyError(new AdError(1002, "No html content!"));
        } else {

            String style;
            // Template 2 centres the ad div in the page and template 1 removes body margins and
            // centres text; other templates add no style.
            switch (ad.getTemplate()) {
            case 2:
                style = "<style> #main_body { position: relative; } #union_ads_unique_div { position:absolute; top: 50%; left: 50%; transform: translate(-50%, -50%); -webkit-transform: translate(-50%, -50%);} </style>";
                break;
            case 1:
                style = "<style> #main_body { margin: 0px 0px 0px 0px; text-align:center } </style>";
                break;
            default:
                style = "";
                break;
            }

            webView = WebViewFactory.createWebViewWithContent(content, urlHandler, style);
        }
    }

    @Override
    public final View getView() {
        if (null == webView) {
            return null;
        }
        // A later call gives the view built by the first, which may already be wrapped.
        if (null != this.container) {
            return this.container;
        }
        this.container = new ClickableParentFrameLayout(AdSdkUtils.context);
        this.container.addView(webView.webView);
        this.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contentLoaded) {
                    listener.notifyClick();
                }
            }
        });
        // Template 2 sizes the frame to 330x500 dp centred; template 1 puts a 320x60 dp frame at
        // the top centre of a new outer layout, which then replaces container.
        switch (ad.getTemplate()) {
        case 2:
            LayoutUtils.applySize(container, SizeUtils.dpToPx(330.0F), SizeUtils.dpToPx(500.0F), Gravity.CENTER);
            break;
        case 1:
            FrameLayout wrapLayout = new FrameLayout(AdSdkUtils.context);
            wrapLayout.addView(container, new FrameLayout.LayoutParams(SizeUtils.dpToPx(320.0F), SizeUtils.dpToPx(60.0F), Gravity.CENTER_HORIZONTAL | Gravity.TOP));
            container = wrapLayout;
            break;
        default:
            break;
        }
        return container;
    }

    @Override
    public final void release() {
        super.release();
        if (webView != null) {
            // only destroy a web view that is no longer attached
            if (webView.webView.getParent() == null) {
                // Any Throwable from destroy is swallowed so release never fails on it.
                try {
                    webView.webView.destroy();
                } catch (Throwable e) {
                }
            }
        }
    }

    /**
     * Rounds a non-negative value to the nearest multiple of ten.
     */
    public static int roundToTen(int value) {
        // Java's % keeps the dividend's sign, so this holds for non-negative input: 23 leaves
        // remainder 3 and gives 20, while 25 and 27 give 30.
        int remainder = value % 10;
        return (remainder < 5 ? 0 : 10) + (value - remainder);
    }
}
