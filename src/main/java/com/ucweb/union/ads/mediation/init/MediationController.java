/*
 * Drives mediation start-up as a resumable state machine. runStateMachine runs numbered steps one
 * after another until a step starts async work, and the matching onEventMainThread handler later
 * sets the state and calls it again with the outcome. The steps register components through each
 * AppInitializer and log a start event and an advertiser-ID report in the main process. They then
 * read the advertising ID off the calling thread, enqueue an AppDataSettingRequest, and run a
 * ConfigLoader whose result fills three SETTINGS entries. Success and both failure paths end in
 * step 11, which flags SETTINGS and calls Callback.onComplete; state and currentRequest are shared
 * across these calls, so handlers must not run concurrently.
 */
package com.ucweb.union.ads.mediation.init;

import android.content.Context;

import com.ucweb.union.ads.common.adid.AdvertisingIds;
import com.ucweb.union.ads.common.base.AdComponents;
import com.ucweb.union.ads.common.queue.AdRequestQueue;
import com.ucweb.union.ads.common.reporting.AdEventManager;
import com.ucweb.union.ads.mediation.stats.AdvertiserIdReporter;
import com.ucweb.union.ads.mediation.stats.ReportEvent;
import com.ucweb.union.ads.mediation.setting.AppDataSettingRequest;
import com.ucweb.union.ads.mediation.store.loader.ConfigLoader;
import com.ucweb.union.ads.mediation.store.cache.AppCache;
import com.ucweb.union.base.app.AppInfo;
import com.ucweb.union.base.event.EventBus;
import com.ucweb.union.base.bus.event.StateEvent;
import com.ucweb.union.base.service.ServiceLocator;
import com.ucweb.union.base.init.AppInitializer;
import com.ucweb.union.base.task.TaskExecutor;
import com.ucweb.union.base.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public final class MediationController extends AdComponents {
    /**
     * Nothing in this class adds to the list. Step 2 calls registerComponents on each entry in
     * list order and passes context, so context must be set before that step runs.
     */
    public final List<AppInitializer> initializers;

    private final Callback callback;
    private final AdRequestQueue requestQueue;
    public final EventBus eventBus;
    public Context context;

    /**
     * Next step to run, where 0 means none and ends the loop. Each event handler overwrites it
     * before resuming.
     */
    private int state;
    /**
     * The config load in flight between step 8 and step 9. LoadResult events are matched against
     * it by identity, and step 9 clears it.
     */
    private ConfigLoader currentRequest;

    public MediationController(Callback callback, EventBus eventBus, AdRequestQueue requestQueue) {
        this.callback = callback;
        this.eventBus = eventBus;
        this.requestQueue = requestQueue;
        this.initializers = new ArrayList<>();
    }

    // Runs steps until one hands off to async work (result 1) or no state is left.
    private int runStateMachine(int result) {
        // Success trace: steps 1 to 4 run back to back and step 5 returns 1. Event 6 returns 1.
        // Error event 7 with 0 moves on to 8, which returns 1. Load result 9 with 0 runs 10 and
        // then 11, which leaves state 0, so the loop ends with result 0.
        do {
            int resume = state;
            // Cleared before each step, so a step that sets no next state (5, 6 or 11) stops the
            // loop.
            state = 0;

            switch (resume) {
                case 1: {
                    state = 2;
                    result = 0;
                    break;
                }

                case 2: {
                    for (AppInitializer initializer : initializers) {
                        initializer.registerComponents(context);
                    }

                    state = 3;
                    result = 0;
                    break;
                }

                case 3: {
                    for (AppInitializer initializer : initializers) {
                    }

                    state = 4;
                    result = 0;
                    break;
                }

                case 4: {
                    // ModuleRegistrar registers the PVBusinessUnion and EVCoreProductMediation
                    // products only in the main process, so both uses here are limited to it as
                    // well.
                    if (AppInfo.isMainProcess()) {
                        AdEventManager.instance.logEvent("PVBusinessUnion", new ReportEvent());
                        TaskExecutor.DEFAULT.execute(new AdvertiserIdReporter());
                    }

                    state = 5;
                    result = 0;
                    break;
                }

                case 5: {
                    // The advertising-ID lookup runs on the executor, and initTask posts a
                    // StateEvent for step 6 when it is done. Until then state stays 0 and the
                    // method returns 1.
                    TaskExecutor.DEFAULT.execute(initTask);
                    result = 1;
                    break;
                }

                case 6: {
                    // The request's ad unit id is the app id, which is how the ErrorEvent handler
                    // recognises this request's outcome and resumes at step 7.
                    requestQueue.enqueue(new AppDataSettingRequest(SETTINGS.getAppId()));
                    result = 1;
                    break;
                }

                // result is the async outcome: 0 continues to the config load, any other value
                // skips straight to completion.
                case 7: {
                    switch (result) {
                        case 0: {
                            state = 8;
                            break;
                        }

                        default: {
                            state = 11;
                            break;
                        }
                    }
                    break;
                }

                case 8: {
                    // Step 9 reads config and placement IDs from this instance once its LoadResult
                    // arrives.
                    currentRequest = new ConfigLoader(eventBus, SETTINGS.getAppId(),
                            ServiceLocator.get(AppCache.class));
                    TaskExecutor.DEFAULT.execute(currentRequest);
                    result = 1;
                    break;
                }

                case 9: {
                    switch (result) {
                        case 0: {
                            // A null config stores null for keys 100 and 101, while the placement
                            // IDs at 102 are stored either way.
                            SETTINGS.put(100, currentRequest.config == null
                                    ? null : currentRequest.config.optString("placement_id_verify_mode"));
                            SETTINGS.put(101, currentRequest.config == null
                                    ? null : currentRequest.config.optString("ad_request_mode"));
                            SETTINGS.put(102, currentRequest.getPlacementIds());

                            state = 10;
                            break;
                        }

                        default: {
                            state = 11;
                            break;
                        }
                    }

                    // Cleared on both branches, so later LoadResult events no longer match this
                    // load.
                    currentRequest = null;
                    break;
                }

                case 10: {
                    state = 11;
                    result = 0;
                    break;
                }

                case 11: {
                    // Reached from success and from both failure branches. No next state is set,
                    // so the loop stops after the callback.
                    SETTINGS.store.putBoolean(2, true);
                    callback.onComplete();
                }
            }
        } while (result != 1 && state != 0);

        return result;
    }

    public void onEventMainThread(StateEvent evt) {
        // evt.matches drops state events meant for other receivers, and evt.value becomes the
        // result that the resumed step sees.
        if (!evt.matches(this)) {
            return;
        }

        state = evt.state;
        runStateMachine(evt.value);
    }

    public void onEventMainThread(AdRequestQueue.ErrorEvent evt) {
        if (!evt.adUnitId.equals(SETTINGS.getAppId())) {
            return;
        }

        state = 7;
        // Error code 1000 becomes result 0 and every other code becomes -1; step 7 turns these
        // into the config load or into completion.
        runStateMachine(evt.errorCode == 1000 ? 0 : -1);
    }

    public void onEventMainThread(ConfigLoader.LoadResult evt) {
        // Only the result of this controller's own load moves it on; case 9 dereferences
        // currentRequest.
        if (evt.payload != currentRequest) {
            return;
        }

        state = 9;
        runStateMachine(evt.success ? 0 : -1);
    }

    public interface Callback {
        void onComplete();
    }

    /**
     * Run by step 5 on TaskExecutor.DEFAULT. A null or empty advertising ID is stored as an empty
     * string, so key 3 always gets a non-null value, and step 6 is posted only after the value is
     * stored.
     */
    private final Runnable initTask = new Runnable() {
        @Override
        public void run() {
            String adId = AdvertisingIds.getAdvertisingIdOrNull();
            if (StringUtils.isEmpty(adId)) {
                adId = "";
            }

            SETTINGS.store.putString(3, adId);
            eventBus.post(new StateEvent(MediationController.this, 6, 0));
        }
    };
}
