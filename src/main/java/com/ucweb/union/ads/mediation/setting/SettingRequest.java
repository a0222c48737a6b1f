/*
 * Base for queued config-fetch requests that share one request format and one response check.
 * buildRequest assembles device and app info, the subclass's configs array, the app id, subclass
 * extras and a timestamped checksum into a JSON POST. handleResponse checks the HTTP status and
 * the result code before passing the parsed object to the subclass's handleData. Subclasses supply
 * the configs, the checksum key and the data handling.
 */
package com.ucweb.union.ads.mediation.setting;

import android.net.Uri;
import android.util.Pair;

import com.ucweb.union.ads.AdSdkUtils;
import com.ucweb.union.ads.common.InfoBuilder;
import com.ucweb.union.ads.common.queue.QueuedRequest;
import com.ucweb.union.ads.common.result.ResultCode;
import com.ucweb.union.net.HttpRequest;
import com.ucweb.union.net.HttpResponse;
import com.ucweb.union.net.MediaType;
import com.ucweb.union.net.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class SettingRequest implements QueuedRequest {
    protected final String appId;

    /**
     * Returned by getAdUnitId, kept separate from appId.
     */
    private String name;

    protected SettingRequest(String name, String appId) {
        this.name = name;
        this.appId = appId;
    }

    @Override
    public final String getAdUnitId() {
        return name;
    }

    @Override
    public final HttpRequest buildRequest() {
        JSONObject packet = new JSONObject();

        try {
            InfoBuilder.Info info = InfoBuilder.create();

            info.params.put(108, "1");
            // Key 107 carries the same user hash that ReportEvent adds as user_hash.
            info.params.put(107, AdSdkUtils.generateUserHash());

            packet.put("info", info.withApp().withNetwork()
                    .withLocale().withTime().withDevice().build());
            packet.put("configs", buildConfigs());
            packet.put("app_id", appId);

            // Runs after app_id is set, so subclasses can add keys alongside the common ones or
            // replace them.
            fillParams(packet);

            // Checksum: last 8 hex chars of MD5(timestamp + key + salt)
            String key = getPayloadKey();
            // vno is the current time in milliseconds as text, and chk binds it to
            // getPayloadKey(), so both values change with every request.
            String vno = String.valueOf(System.currentTimeMillis());
            String chk = AdSdkUtils.digestMd5(vno + key + "<checksum-salt>").substring(24);

            packet.put("vno", vno);
            packet.put("chk", chk);
        } catch (Exception e) {
            e.getMessage();
        }

        String url = Uri.parse("https://settings.adplatform.example/usetting/v1/fetch_config")
                .buildUpon().build().toString();

        AdSdkUtils.log("USetting", "Request[%s][%s][%s]", appId, getTargetId(), url);

        RequestBody body = RequestBody.create(MediaType.parse("application/json"),
                packet.toString());

        return HttpRequest.builder().method("POST", body).url(url).build();
    }

    /**
     * Optional hook, and the default adds nothing.
     */
    void fillParams(JSONObject packet) {

    }

    @Override
    public final boolean handleResponse(HttpResponse res) {
        boolean success = false;

        if (res != null && res.isSuccessful()) {
            try {
                String body = res.body.string();

                Pair<ResultCode, JSONObject> result =
                        AdSdkUtils.parseJsonObject(body);

                if (!ResultCode.SUCCESS.equals(result.first)) {
                    AdSdkUtils.log("USetting", "Response error [%s][%s][%d][%s]", appId,
                            getTargetId(), result.first.code, result.first.message);
                } else {
                    AdSdkUtils.log("USetting", "Response[%s][%s][%s]", appId, getTargetId(), body);
                    // Success depends on the subclass storing data, not only on a SUCCESS code.
                    success = handleData(result.second);
                }
            } catch (Exception e) {

            }
        }

        return success;
    }

    abstract boolean handleData(JSONObject payload);

    abstract String getPayloadKey();

    abstract JSONArray buildConfigs();

    static {
        SettingRequest.class.getSimpleName();
    }
}
