/*
 * Wraps a WebView that shows HTML ad content and routes its navigation to the ad's tracking. With
 * a WebViewUrlHandler, link navigation in the page is taken over: a link after any touch is
 * tracked as a click, one before it is reported as an open-new-window event, and new windows are
 * caught in a throwaway WebView whose first URL goes to the handler. Page script reports the
 * content size through the resourcesLoadStateWatcher bridge, which sends a size-check event with
 * the resource URLs gathered during loading. With a null handler, most callbacks fall back to
 * default WebView behaviour.
 */
package com.ucweb.union.ads.common.web;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ucweb.union.ads.HtmlAdLogBuilder;
import com.ucweb.union.ads.AdSdkUtils;
import com.ucweb.union.ads.union.tracking.ClickTracker;
import com.ucweb.union.ads.union.classic.WebCreative;
import com.ucweb.union.base.annotation.KeepAll;

import java.io.ByteArrayInputStream;

@SuppressWarnings("unused")
public class WebViewComponent {
    static final String TAG = WebViewComponent.class.getSimpleName();

    /**
     * Set by the first touch and not cleared in this class; decides whether a navigation counts as
     * a click.
     */
    public boolean touched = false;
    /**
     * CSS pixel size of the content div as reported by page script; zero until reported.
     */
    public int width = 0;
    public int height = 0;

    public final WebView webView;

    /**
     * May be null; each callback checks it and, when null, leaves the event to the WebView
     * defaults.
     */
    final WebViewUrlHandler handler;

    public WebViewComponent(final WebViewUrlHandler urlHandler) {
        handler = urlHandler;

        // Captured so the anonymous WebView subclass and clients can reach this component's
        // touched flag.
        final WebViewComponent owner = this;
        // Subclassed only to watch touches; the event is still passed on, so scrolling and taps
        // behave normally.
        webView = new WebView(AdSdkUtils.context) {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public final boolean onTouchEvent(MotionEvent event) {
                // after a touch, navigations count as user clicks
                owner.touched = true;
                return super.onTouchEvent(event);
            }
        };

        // clear the cache
        this.webView.clearCache(true);
        // disable flash screen
        this.webView.setBackgroundColor(Color.TRANSPARENT);

        // disable fading edge
        this.webView.setHorizontalFadingEdgeEnabled(false);
        this.webView.setVerticalFadingEdgeEnabled(false);
        this.webView.setScrollbarFadingEnabled(false);
        this.webView.setFadingEdgeLength(0);

        // banned dragging
        this.webView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // set up the browser
        final WebSettings settings = this.webView.getSettings();
        //noinspection TryWithIdenticalCatches
        try {
            // this property controls whether the new window support js
            settings.setJavaScriptCanOpenWindowsAutomatically(true);

            // support JS
            settings.setJavaScriptEnabled(true);

            // the cache mode set to "LOAD_NO_CACHE".
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

            // support multi the web page
            settings.setSupportMultipleWindows(true);

            // disable zoom controls
            settings.setDisplayZoomControls(false);
            settings.setBuiltInZoomControls(false);
            settings.setSupportZoom(false);
        } catch (Throwable ignored) {
        }

        // bind JS to Java interface
        webView.addJavascriptInterface(new ResourcesLoadStateWatcher(), "resourcesLoadStateWatcher");

        // Main-page client: records loaded resources, signals load completion and takes over link
        // navigation.
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public final void onPageStarted(WebView view, String url, Bitmap favicon) {
                // nothing to do when a page starts loading
            }

            @Override
            public final void onLoadResource(WebView view, String url) {
                if (handler != null) {
                    // collect the urls of resources loaded by the ad content
                    if (!url.startsWith("data:") && !url.contains("<html")) {
                        // data: URLs and inline HTML are skipped so the list holds fetched
                        // resources; onLoaded reports the list and then clears it.
                        WebCreative.getLoadedUrls(handler.host).add(url);
                    }
                }
            }

            @Override
            public final void onPageFinished(WebView view, String url) {
                if (handler != null) {
                    // Load completion goes to the ad's listener here; the size report arrives
                    // separately through onLoaded.
                    handler.host.listener.notifyLoaded();
                }
            }

            @SuppressWarnings("deprecation")
            @Override
            public final boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the URL itself, so with a handler
                // link navigation is not carried out in this view.
                boolean overrideUrl = true;
                if (handler != null) {
                    // Example: a redirect fired by page script before any touch is only reported,
                    // with the new-window flag false; the same URL after a tap is tracked as a
                    // click.
                    if (owner.touched) {
                        // begin receiving traffic links, generated a click
                        ClickTracker.track(url);
                    } else {
                        handler.host.listener.trackEvent("EVCoreBusinessMediation", HtmlAdLogBuilder.buildProductActionHtmlAdOpenNewWindow(
                                handler.host.ad.getCampaignId(), url, false));
                    }
                } else {
                    // No handler: the WebView decides as it would by default.
                    overrideUrl = super.shouldOverrideUrlLoading(view, url);
                }
                return overrideUrl;
            }

            @Deprecated
            @Override
            public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Null lets the WebView fetch the resource normally.
                WebResourceResponse response = null;
                if (handler != null) {
                    // the WebView loads the resource itself
                } else {
                    response = super.shouldInterceptRequest(view, url);
                }
                return response;
            }

            // Same rule as the string variant, for API 21 and later where requests arrive as
            // WebResourceRequest.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                final String url = request.getUrl().toString();

                WebResourceResponse response = null;
                if (handler != null) {
                    // the WebView loads the resource itself
                } else {
                    response = super.shouldInterceptRequest(view, request);
                }
                return response;
            }
        });

        // Chrome client: catches new windows, drops console output and answers every script dialog
        // without showing it.
        this.webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, final boolean isUserGesture, Message resultMsg) {
                boolean handleCreateWindow;
                if (handler != null) {
                    handleCreateWindow = true;
                    // A throwaway view that only receives the new window's URLs.
                    WebView webView = new WebView(view.getContext());
                    // The transport must hold the new view before sendToTarget, which hands the
                    // window back to the page that opened it.
                    WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                    transport.setWebView(webView);
                    resultMsg.sendToTarget();
                    // the new window only hands its first url over to the handler and loads an empty page
                    webView.setWebViewClient(new WebViewClient() {
                        // Shared by the three callbacks below so the first URL reaches the handler
                        // once, whichever callback sees it first; later requests all get an empty
                        // page.
                        private boolean handled = false;

                        @SuppressWarnings("deprecation")
                        @Override
                        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
                            boolean overrideUrl = true;
                            if (!handled) {
                                handled = true;
                                // The handler's answer decides whether this first navigation is
                                // cancelled; later ones return true and are cancelled.
                                overrideUrl = handler != null
                                        ? handler.handleUrl(isUserGesture, url)
                                        : super.shouldOverrideUrlLoading(view, url);
                            }
                            return overrideUrl;
                        }

                        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                        @Override
                        public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                            final String url = request.getUrl().toString();

                            WebResourceResponse response = null;
                            if (!handled) {
                                handled = true;
                                if (handler != null) {
                                    handler.handleUrl(isUserGesture, url);
                                    // An empty page is served so the window loads nothing from the
                                    // real URL.
                                    response = new WebResourceResponse("text/html", "utf-8", new ByteArrayInputStream("<html></html>".getBytes()));
                                } else {
                                    response = super.shouldInterceptRequest(view, request);
                                }
                            } else {
                                response = new WebResourceResponse("text/html", "utf-8", new ByteArrayInputStream("<html></html>".getBytes()));
                            }
                            return response;
                        }

                        // Pre-API-21 variant with the same logic as the request-based one above.
                        @Override
                        public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                            WebResourceResponse response = null;
                            if (!handled) {
                                handled = true;
                                if (handler != null) {
                                    handler.handleUrl(isUserGesture, url);
                                    response = new WebResourceResponse("text/html", "utf-8", new ByteArrayInputStream("<html></html>".getBytes()));
                                } else {
                                    response = super.shouldInterceptRequest(view, url);
                                }
                            } else {
                                response = new WebResourceResponse("text/html", "utf-8", new ByteArrayInputStream("<html></html>".getBytes()));
                            }
                            return response;
                        }
                    });
                } else {
                    // Without a handler, window creation follows the default chrome client.
                    handleCreateWindow = super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
                }
                return handleCreateWindow;
            }

            @Override
            public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // True marks the message as handled, so page console output is dropped instead of
                // logged.
                return true;
            }

            @Override
            public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // no dialog is shown: each one ends as if dismissed, so the script goes on
                result.cancel();
                return true;
            }

            @Override
            public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
                // Cancelling makes prompt() return null to the script without showing a dialog.
                result.cancel();
                return true;
            }

            @Override
            public final boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                // Cancelling makes confirm() return false, so the script goes on as if the user
                // declined.
                result.cancel();
                return true;
            }
        });
    }

    /**
     * Exposed to page script as resourcesLoadStateWatcher; the page calls onLoaded with the
     * content div's client size two seconds after load.
     */
    @KeepAll
    public class ResourcesLoadStateWatcher {
        @JavascriptInterface
        public void onLoaded(int w, int h) {
            // The size is stored even without a handler; only the event needs one.
            WebViewComponent.this.width = w;
            WebViewComponent.this.height = h;
            if (handler != null) {
                WebCreative creative = handler.host;
                WebCreative.markContentLoaded(creative);
                int width = WebViewComponent.this.width;
                int height = WebViewComponent.this.height;
                int dpWidth = WebCreative.roundToTen(width);
                int dpHeight = WebCreative.roundToTen(height);
                // The event carries both the sizes passed through WebCreative.roundToTen and the
                // raw ones, plus every resource URL gathered since the last report.
                creative.listener.trackEvent("EVCoreProductMediation", HtmlAdLogBuilder.buildProductActionHtmlAdSizeCheck(
                        creative.ad.getCampaignId(), dpWidth, dpHeight, width, height, WebCreative.getLoadedUrls(creative)));
                // Cleared after sending so a later onLoaded call lists only resources loaded since
                // then.
                WebCreative.getLoadedUrls(creative).clear();
            }
        }
    }
}
