package com.ucweb.union.ads.common.web;

import android.util.Base64;

import com.ucweb.union.base.util.StringUtils;

import java.nio.charset.StandardCharsets;

/**
 * @brief used to create a WebViewComponent showing the given content
 */
final public class WebViewFactory {
    private final static String TAG = WebViewFactory.class.getSimpleName();

    /**
     * No handler and no extra head markup, so navigations keep the default behaviour.
     */
    public static WebViewComponent createWebView(String content) {
        return createWebViewWithContent(content, null, null);
    }

    /**
     * Returns null for empty content or on any failure.
     */
    public static WebViewComponent createWebViewWithContent(String content, final WebViewUrlHandler urlHandler, String html) {
        try {
            final StringBuilder htmlStringBuilder = new StringBuilder();

            // content header
            htmlStringBuilder.append("<html lang=\"en\" >");

            // The script reads 'union_ads_unique_div' two seconds after onload and calls
            // resourcesLoadStateWatcher; both names must match the div below and the name
            // registered in WebViewComponent.
            htmlStringBuilder.append("<head><title>Union webView content</title>");
            // Extra markup goes into the head, before the size script.
            if (!StringUtils.isEmpty(html)) {
                htmlStringBuilder.append(html);
            }
            // reports the content size two seconds after loading
            htmlStringBuilder.append("<script>function union_ads_ol() {" +
                    "setTimeout(function(){var ele = document.getElementById('union_ads_unique_div');" +
                    "resourcesLoadStateWatcher.onLoaded(ele.clientWidth, ele.clientHeight);},2000);}</script></head>");

            // content style and body
            htmlStringBuilder.append(
                    "<body id=\"main_body\" onload='union_ads_ol()'><div id=\"union_ads_unique_div\">");

            // whether the valid content
            final boolean isContentValid = !StringUtils.isEmpty(content);
            // content tail
            if (isContentValid) {
                // Created only for non-empty content, so an empty call builds no WebView; the page
                // is sent as base64 without line breaks.
                WebViewComponent component = new WebViewComponent(urlHandler);
                htmlStringBuilder.append(content);

                // div
                htmlStringBuilder.append("</div>");

                // body
                htmlStringBuilder.append("</body>");

                // web
                htmlStringBuilder.append("</html>");

                if (htmlStringBuilder.length() > 0) {
                    // base64, so a '#' or '%' in the content is not read as part of a URL
                    component.webView.loadData(Base64.encodeToString(htmlStringBuilder.toString()
                            .getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP), "text/html; charset=utf-8", "base64");
                }
                return component;
            }
        } catch (Throwable t) {
            // creation failed, no component
        }

        // Empty content and any failure both end here.
        return null;
    }
}
