package com.ucweb.union.ads.mediation.controller;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.AdSdkUtils;
import com.ucweb.union.ads.common.base.AdComponents;
import com.ucweb.union.ads.common.queue.AdRequestQueue;
import com.ucweb.union.ads.mediation.MediationAdapter;
import com.ucweb.union.ads.mediation.adapter.BaseAdapter;
import com.ucweb.union.ads.mediation.factory.AdapterFactory;
import com.ucweb.union.ads.mediation.task.AdRequestTask;
import com.ucweb.union.ads.mediation.task.RequestTaskHost;
import com.ucweb.union.base.app.AppInfo;
import com.ucweb.union.base.component.ThreadUtils;
import com.ucweb.union.base.event.EventBus;
import com.ucweb.union.base.bus.event.StateEvent;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Base class of ad controller.
 */
public abstract class AdController<T extends BaseAdapter>
        extends AdComponents
        implements RequestTaskHost<T> {

    /**
     * Log tag used by AdSdkUtils.log.
     */
    private static final String TAG = "AdController";

    // Delegates.
    private final EventBus eventBus;
    /**
     * The ad request queue, handed out by getRequestQueue().
     */
    private final AdRequestQueue requestQueue;
    private final AdapterFactory<T> adFactory;

    // Map<Ad unit id, Ad ref>.
    private final Map<String, WeakReference<MediationAdapter>> adRefs;
    // Map<Ad unit id, Loading task>.
    private final Map<String, AdRequestTask<T>> loaders;
    // Map<Ad unit id, Adapter>.
    protected final Map<String, T> ads;

    // State.
    private int state;

    /**
     * Constructor.
     * @param eventBus      The event bus instance.
     * @param requestQueue  The ad request queue.
     * @param adFactory     The ad source factory.
     */
    protected AdController(EventBus eventBus, AdRequestQueue requestQueue, AdapterFactory<T> adFactory) {
        this.eventBus    = eventBus;
        this.requestQueue   = requestQueue;
        this.adFactory   = adFactory;
        this.adRefs      = new HashMap<>();
        this.loaders     = new HashMap<>();
        this.ads         = new HashMap<>();

        // Registers before state is set; events can arrive as soon as this returns.
        eventBus.register(this);                                   // Register event bus.

        // State 0 is before start, 1 started, 2 flushed; only 2 runs requests at once.
        state = 0;                                                 // Set state to idle.
    }

    /**
     * Register an ad reference to this controller.
     * <p>
     * If the ad reference was registered before, it will be overwritten.
     * @param ad The ad reference to register.
     */
    public final synchronized void register(MediationAdapter ad) {
        if (ad == null) return;

        // The ad is pointed at this controller before it is stored.
        ad.controller(this);                                       // Update ad host.

        adRefs.put(ad.adId(), new WeakReference<>(ad));            // Register by weak reference.
        AdSdkUtils.log(TAG, "Ad[%s] registered", ad.adId());

        // Each register also purges entries whose ad was collected, dropping their task and
        // adapter.
        for (Iterator<Map.Entry<String, WeakReference<MediationAdapter>>> i = adRefs.entrySet().iterator(); i.hasNext(); ) {
            Map.Entry<String, WeakReference<MediationAdapter>> e = i.next();
            if (e.getValue().get() == null) {
                String adId = e.getKey();
                loaders.remove(adId); ads.remove(adId);
                i.remove();
                onAdRemoved(adId);
            }
        }
    }


    /**
     * Load ad reference by ad unit id.
     * <p>
     * Once the ad has been loaded, its associative ad reference will be notified by listener
     * callback. Method will do nothing while the ad is still loading.
     * @param adId The ad unit id of the ad to request.
     */
    public final synchronized void loadAd(String adId) {
        // Ad should be registered before load.
        if (!adRefs.containsKey(adId)) {
            // Ads that were never registered are ignored with no error callback.
            return;
        }

        // Do not load again if ad is loading.

        if (loaders.containsKey(adId) && loaders.get(adId).isRunning()) {
            // Skip only while the existing task's isRunning() reports true; a finished task is
            // replaced.
            AdSdkUtils.log(TAG, "Ad[%s] is loading, skip this request", adId);
            return;
        }

        // Do not load ads before UnionAdsSdk.start().

        if (state == 0) {
            // This error is delivered synchronously, unlike the posted errors below.
            notifyError(adId, new AdError(1002, "Call UnionAdsSdk.start() before loadAd()"));
            return;
        }

        // Do not load if no network available.

        if (!AdSdkUtils.isNetworkAvailable(AdSdkUtils.context)) {
            // Posted so the error callback runs later on the main thread, not inside loadAd.
            ThreadUtils.post(new ErrorNotifier(this, adId, 1000, "no network"));
            return;
        }

        // Do not load if the ad reference was GCed after being registered.

        loaders.remove(adId); ads.remove(adId);

        WeakReference<MediationAdapter> adRef = adRefs.get(adId);
        MediationAdapter ad = adRef.get();

        if (ad == null) {
            adRefs.remove(adId); onAdRemoved(adId);
            ThreadUtils.post(new ErrorNotifier(this, adId, 1002, "ad GCed before use"));
            return;
        }

        // Create and run request task.

        AdRequestTask<T> loader =
            new AdRequestTask<>(this, adId, ad.requestOptions(), ad.context());

        loaders.put(adId, loader);

        // In state 1 the task only waits in the map; flushPending() starts it.
        switch (state) {
            case 2:  startLoad(adId, loader); break;
            default: break;
        }
    }

    // implements RequestTaskHost<T> ----------------------------------------------------------------

    @Override
    public final EventBus getEventBus() {
        return eventBus;
    }

    @Override
    public final AdRequestQueue getRequestQueue() {
        return requestQueue;
    }

    @Override
    public final AdapterFactory<T> getAdapterFactory() {
        return adFactory;
    }

    @Override
    public final String getAppId() {
        return SETTINGS.getAppId();
    }

    @Override
    public final String getAdvertisingId() {
        return SETTINGS.store.get(3, null);
    }

    @Override
    public final <U> U getRequestConfig(int key, U def) {
        return SETTINGS.store.get(key, def);
    }

    @Override
    public final void removeRequest(String adId) {
        // Return value unused.
        AppInfo.isMainThread();

        if (adRefs.containsKey(adId)) {
            MediationAdapter ad = adRefs.get(adId).get();
            if (ad != null) {

                AdSdkUtils.pegBusiness("ad_request", ad.placementId(), "", ad.requestOptions().getValue(103, null));
            }
        }
    }

    @Override
    public final void onRequestStart(String adId, T adapter) {
        AppInfo.isMainThread();

        if (adRefs.containsKey(adId) && adapter != null) {
            MediationAdapter ad = adRefs.get(adId).get();
            if (ad != null) {
                AdSdkUtils.pegBusiness("ad_send", ad.placementId(), adapter.getVendor(), ad.requestOptions().getValue(103, null));
            }
        }
    }

    @Override
    public final void onRequestSuccess(String adId, T adapter) {
        AppInfo.isMainThread();

        if (adRefs.containsKey(adId) && adapter != null) {
            // The adapter is stored before dispatching, so the loaded event can find it in ads.
            loaders.remove(adId); ads.put(adId, adapter); dispatchEvent(adId, 1001, null);
        }
    }

    @Override
    public final void onRequestFailed(String adId, int code, String message) {
        AppInfo.isMainThread();

        if (adRefs.containsKey(adId)) {
            loaders.remove(adId); dispatchEvent(adId, 1000, new AdError(code, message));
        }
    }

    // implements AdController<T> -------------------------------------------------------------------

    /**
     * Start load with specified ad request task.
     * @param adId The ad unit id associative with ad request task.
     * @param loader The ad request task.
     */
    private static void startLoad(String adId, AdRequestTask loader) {
        AdSdkUtils.log(TAG, "Ad[%s] start to load", adId);

        // A task that reports it is already submitted is not started again.
        if (!loader.isRunning()) {
            EventBus eventBus = loader.host.getEventBus();
            eventBus.register(loader);
            eventBus.post(new StateEvent(loader, 1, 0));
        }
    }

    /**
     * Flush pending ad requests.
     */
    public final void flushPending() {
        // Only the first flush after start starts pending tasks; later calls do nothing. Not
        // synchronized, unlike loadAd.
        switch (state) {
            // Falls through to default on purpose; there is no break after the loop.
            case 1:  state = 2;
                for (Map.Entry<String, AdRequestTask<T>> l : loaders.entrySet()) {
                    startLoad(l.getKey(), l.getValue());
                }

            default: break;
        }
    }

    /**
     * Start ad controller by {@code UnionAdsSdk.start()}.
     */
    public final void onStart() {
        switch (state) {
            case 0:  state = 1; break;
            default: break;
        }
    }

    // implements EventHandler ----------------------------------------------------------------------

    @SuppressWarnings("unused")
    public void onEventMainThread(BaseAdapter.Event event)
    {
        // Events from adapters not stored for this id, such as ones still loading or replaced, are
        // dropped.
        if (ads.containsKey(event.adId)) {
            dispatchEvent(event.adId, event.code, event.error);
        }
    }

    /**
     * Dispatch ad events to associative ad reference.
     * @param adId The ad unit id.
     * @param event The event code.
     * @param error The peer error object.
     */
    private void dispatchEvent(String adId, int event, AdError error) {
        switch (event) {
            case 1001: {
                // Assumes adRefs still holds adId; a purged entry makes get() throw.
                MediationAdapter ad = adRefs.get(adId).get();
                if (ad != null) {
                    BaseAdapter peer = ads.get(adId);

                    AdSdkUtils.log(TAG, "Ad[%s][%s][%s] AdLoaded", adId, peer.getVendor(), ad.placementId());
                    AdSdkUtils.pegBusiness("ad_receive", ad.placementId(), peer.getVendor(), ad.requestOptions().getValue(103, null));

                    // Subclass hook runs before the ad's own callback.
                    onLoadSuccess(adId, ad, peer);
                    ad.onAdLoaded();
                }
                break;
            }

            case 1002: {
                MediationAdapter ad = adRefs.get(adId).get();
                if (ad != null) {
                    BaseAdapter peer = ads.get(adId);

                    AdSdkUtils.log(TAG, "Ad[%s][%s][%s] AdShowed", adId, peer.getVendor(), ad.placementId());
                    AdSdkUtils.pegBusiness("ad_show", ad.placementId(), peer.getVendor(), ad.requestOptions().getValue(103, null));

                    ad.onAdShowed();
                }
                break;
            }

            case 1003: {
                MediationAdapter ad = adRefs.get(adId).get();
                if (ad != null) {
                    BaseAdapter peer = ads.get(adId);

                    AdSdkUtils.log(TAG, "Ad[%s][%s][%s] AdClosed", adId, peer.getVendor(), ad.placementId());
                    AdSdkUtils.pegBusiness("ad_close", ad.placementId(), peer.getVendor(), ad.requestOptions().getValue(103, null));

                    ad.onAdClosed();
                }
                break;
            }

            case 1004: {
                MediationAdapter ad = adRefs.get(adId).get();
                if (ad != null) {
                    BaseAdapter peer = ads.get(adId);

                    AdSdkUtils.log(TAG, "Ad[%s][%s][%s] AdClicked", adId, peer.getVendor(), ad.placementId());
                    AdSdkUtils.pegBusiness("user_click", ad.placementId(), peer.getVendor(), ad.requestOptions().getValue(103, null));

                    ad.onAdClicked();
                }
                break;
            }

            case 1000: {
                notifyError(adId, error);
                break;
            }

            default: break;
        }
    }

    private void notifyError(String adId, AdError error) {
        // Also runs for errors before any load, so peer may be null here; a posted error may find
        // adId already removed from adRefs (its ad was collected), and then reaches no one.
        MediationAdapter ad = adRefs.containsKey(adId) ? adRefs.get(adId).get() : null;
        if (ad != null) {
            BaseAdapter peer = ads.get(adId);

            AdSdkUtils.log(TAG, "Ad[%s][%s][%s] AdError<%d><%s>", adId, peer != null ? peer.getVendor() : "N/A",
                ad.placementId(), error.getErrorCode(), error.getErrorMessage());
            onLoadFailed(ad, peer, error);
            ad.onAdError(error);
        }
    }

    protected abstract void onAdRemoved(String adId);

    protected abstract void onLoadFailed(MediationAdapter ad, BaseAdapter peer, AdError error);

    protected abstract void onLoadSuccess(String adId, MediationAdapter ad, BaseAdapter peer);

    // Type defines.

    /**
     * Notifies an error to associative ad reference in main thread.
     */
    static final class ErrorNotifier implements Runnable {

        // Members.
        private final AdController controller;
        private final String       adId;
        private final AdError      error;

        /**
         * Builds the AdError up front so run() only forwards it.
         */
        public ErrorNotifier(AdController controller, String adId, int code, String message) {
            this.controller = controller;
            this.adId = adId;
            this.error = new AdError(code, message);
        }

        @Override
        public final void run() {
            controller.notifyError(adId, error);
        }
    }

}
