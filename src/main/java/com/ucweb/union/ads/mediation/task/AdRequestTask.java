/*
 * Runs one mediation ad request as a resumable state machine driven through the event bus. A
 * StateEvent sets the starting state, and PlacementRequestTask resolves and checks the placement,
 * then calls back succeed or fail. The cached mediation entries for that placement are then tried
 * one at a time through the host's adapter factory. Each step sets the next state and a result,
 * and the loop stops when a step returns RESULT_PENDING or leaves the state IDLE. Adapter events
 * and the 60-second timeout re-enter at WAIT_AD or AD_TIMEOUT, and FINISH unregisters the task and
 * reports success, or failure with code 1001 or 1002, to the host.
 */
package com.ucweb.union.ads.mediation.task;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.AdSdkUtils;
import com.ucweb.union.ads.common.queue.AdRequestQueue;
import com.ucweb.union.ads.mediation.factory.AdapterFactory;
import com.ucweb.union.base.event.EventBus;
import com.ucweb.union.base.bus.event.StateEvent;
import com.ucweb.union.base.component.ThreadUtils;
import com.ucweb.union.base.params.RequestParams;
import com.ucweb.union.base.service.ServiceLocator;

import java.util.Queue;
import java.util.Set;
import java.util.concurrent.TimeUnit;

@SuppressWarnings("WeakerAccess, unused")
public class AdRequestTask<T extends com.ucweb.union.ads.mediation.adapter.BaseAdapter> implements RequestTask {
    /**
     * 60000 ms. The timeout is restarted for each config that actually starts loading.
     */
    private static final long timeoutMillis = TimeUnit.SECONDS.toMillis(60L);


    public final RequestTaskHost<T> host;
    private final String placementId;
    private final RequestParams requestParams;
    private final Context context;

    public AdRequestTask(@NonNull final RequestTaskHost<T> host, @NonNull final String placementId, @NonNull final RequestParams requestParams, @NonNull final Context context) {
        this.host = host;
        this.placementId = placementId;
        this.requestParams = requestParams;

        this.context = context;
    }

    /**
     * True while the task is registered on the host's bus. FINISH unregisters it, so the value
     * turns false once a result has been reported.
     */
    public final boolean isRunning() {
        return host.getEventBus().isRegistered(this);
    }

    @NonNull @Override
    public final String getPlacementId() {
        return placementId;
    }

    @NonNull @Override
    public final String getAppId() {
        return host.getAppId();
    }

    @NonNull @Override
    public final EventBus getEventBus() {
        return host.getEventBus();
    }

    @NonNull
    @Override
    public final AdRequestQueue getRequestQueue() {
        return host.getRequestQueue();
    }

    @NonNull @Override
    public final RequestParams getRequestParams() {
        return requestParams;
    }

    @Nullable @Override
    public final String getRequestMode() {
        // Host config 101, which defaults to "placement_id". PlacementRequestTask treats only
        // "key_value" specially.
        return host.getRequestConfig(101, "placement_id");
    }

    @Nullable @Override
    public final String getPlacementVerifyMode() {
        // Host config 100, which defaults to "deny_all", so without host config every placement is
        // rejected.
        return host.getRequestConfig(100, "deny_all");
    }

    @Nullable @Override
    public final Set<String> getPlacementWhitelist() {
        // Host config 102. A null whitelist under "allow_list" fails with "[empty placement
        // list]".
        return host.getRequestConfig(102, null);
    }

    // <editor-fold desc="State Machine(1)">

    @Override
    public final void succeed() {
        // Called by PlacementRequestTask from its FINISH. DONE with RESULT_SUCCEED goes on to
        // QUERY_CACHE.
        state = TaskState.DONE;
        runStateMachine(RESULT_SUCCEED);
    }

    @Override
    public final void fail(@NonNull final String reason) {
        // The reason is appended to log so it reaches the host's error string. DONE turns
        // RESULT_FAILED into FINISH, which reports code 1002.
        state = TaskState.DONE;
        log += reason;
        runStateMachine(RESULT_FAILED);
    }

    /**
     * These are the resume points of the loop. A StateEvent carrying REQUEST_PLACEMENT_PARAMS (1)
     * starts a request, and succeed, fail, adapter events and the timeout each set the state they
     * resume from.
     */
    private interface TaskState {
        int IDLE = 0;
        int REQUEST_PLACEMENT_PARAMS = 1;
        int WAIT_PARAMS = 2;
        int DONE = 3;
        int QUERY_CACHE = 4;
        int QUERY_NEXT_CONFIG = 5;
        int AD_TIMEOUT = 6;
        int WAIT_AD = 7;
        int FINISH = 8;
    }

    private int state = TaskState.IDLE;

    @NonNull
    private String log = "";
    /**
     * RESULT_PENDING stops the loop until a callback re-enters it. RESULT_NO_FILL only decides
     * between the failure codes 1001 and 1002 at FINISH.
     */
    private static final int RESULT_PENDING = 1;

    private static final int RESULT_FAILED = -1;
    private static final int RESULT_SUCCEED = 0;
    private static final int RESULT_NO_FILL = 2;

    private PlacementRequestTask paramsTask;
    @Nullable
    private Queue<com.ucweb.union.ads.mediation.store.cache.PlacementEntry> pendingConfigs;
    @Nullable
    private com.ucweb.union.ads.mediation.store.cache.PlacementEntry currentConfig;
    @Nullable
    private T currentAdapter;

    /**
     * The timeout runs the loop with RESULT_SUCCEED, but AD_TIMEOUT overwrites that with
     * RESULT_NO_FILL, so a timed-out source counts as no fill.
     */
    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public final void run() {
            state = TaskState.AD_TIMEOUT;
            runStateMachine(RESULT_SUCCEED);
        }
    };

    @SuppressWarnings({"unchecked"})
    private int runStateMachine(int result) {
        while (true) {
            final int resume = state;
            // Resetting to IDLE means a step that sets no next state ends the loop instead of
            // repeating itself.
            state = TaskState.IDLE;
            switch (resume) {
                case TaskState.REQUEST_PLACEMENT_PARAMS:
                    // Stores the advertising id as parameter 105. NativeAdapterFactory reads it from
                    // there.
                    requestParams.putValue(105, host.getAdvertisingId());

                    // The placement task is built here and started on the next pass, in
                    // WAIT_PARAMS.
                    paramsTask = new PlacementRequestTask(this);

                    state = TaskState.WAIT_PARAMS;
                    result = RESULT_SUCCEED;
                    break;

                case TaskState.WAIT_PARAMS:
                    final PlacementRequestTask task = paramsTask;
                    final EventBus eventBus = task.task.getEventBus();
                    // The registration check means the start event is posted only once, even if
                    // WAIT_PARAMS runs again.
                    if (!eventBus.isRegistered(task)) {
                        eventBus.register(task);
                        // start the placement task from its first state
                        eventBus.post(new StateEvent(task, 1, 0));
                    }
                    // The task waits until PlacementRequestTask calls succeed or fail, which
                    // resumes it at DONE.
                    result = RESULT_PENDING;
                    break;

                case TaskState.DONE:
                    switch (result) {
                        case RESULT_SUCCEED:
                            state = TaskState.QUERY_CACHE;
                            break;

                        default:
                            // For example, fail() arrives with result -1 and appends "[task part
                            // error(-1)]" to the reason already logged.
                            log += "[task part error(" + result + ")]";
                            state = TaskState.FINISH;
                            break;
                    }
                    break;

                case TaskState.QUERY_CACHE:
                    // The host drops its pending record for this placement before the cached
                    // configs are loaded.
                    host.removeRequest(placementId);

                    // Param 101 may have been written by the key-value lookup in
                    // PlacementRequestTask, and not only by the caller.
                    final String configuredPlacementId = requestParams.getValue(101, null);
                    pendingConfigs = ServiceLocator.get(com.ucweb.union.ads.mediation.store.cache.MediationCache.class)
                            .loadEntries(configuredPlacementId);

                    // No configs (the cache gives null for none) means failure with code 1002,
                    // not no-fill.
                    if (pendingConfigs == null || pendingConfigs.isEmpty()) {
                        result = RESULT_FAILED;
                        log = "[empty mediation]";
                        state = TaskState.FINISH;
                    } else {
                        state = TaskState.QUERY_NEXT_CONFIG;
                        result = RESULT_SUCCEED;
                    }
                    break;

                case TaskState.QUERY_NEXT_CONFIG:
                    currentConfig = pendingConfigs.poll();

                    // A config whose "state" is not 1 is skipped as no fill, not as a failure, and
                    // the loop goes on to WAIT_AD to try the next one.
                    if (currentConfig.getInt("state") != 1) {
                        state = TaskState.WAIT_AD;
                        log += "[" + currentConfig.getString("advertiser") + "/disable]";
                        result = RESULT_NO_FILL;
                    } else {
                        final AdapterFactory<T> adapterFactory = host.getAdapterFactory();

                        T adapter = null;
                        // The advertiser string selects the factory method. An unknown name leaves
                        // adapter null, which is logged as "missing adapter" and treated as no
                        // fill.
                        switch (currentConfig.getString("advertiser")) {

                            case "admob":
                                adapter = adapterFactory.createAdmobAdapter(placementId, currentConfig, requestParams);
                                break;

                            case "unity":
                                adapter = adapterFactory.createUnityAdapter(placementId, currentConfig);
                                break;

                            case "vungle":
                                adapter = adapterFactory.createVungleAdapter(placementId, currentConfig);
                                break;

                            case "adcolony":
                                adapter = adapterFactory.createAdColonyAdapter(placementId, currentConfig);
                                break;

                            case "union":
                                adapter = adapterFactory.createUnionAdapter(placementId, currentConfig, requestParams);
                                break;

                            case "facebook":
                                adapter = adapterFactory.createFacebookAdapter(placementId, currentConfig, requestParams);
                                break;

                            default:
                                break;
                        }

                        currentAdapter = adapter;

                        if (currentAdapter == null) {
                            state = TaskState.WAIT_AD;
                            log += "[" + currentConfig.getString("advertiser") + "/missing adapter]";
                            result = RESULT_NO_FILL;
                        } else {
                            AdSdkUtils.log("AdRequestTask", "Ad[%s] start to load ad[%s](%s/%s)",
                                    placementId, currentConfig.getString("advertiser"), currentConfig.getString("app_id"), currentConfig.getString("placement_id"));
                            // The bus and context are set before load() so the adapter's events
                            // reach onEventMainThread below.
                            currentAdapter.eventBus = host.getEventBus();
                            currentAdapter.context = context;
                            // The host learns about the adapter before load() starts.
                            host.onRequestStart(placementId, currentAdapter);

                            // The timeout starts before load(), so the cancel in WAIT_AD also
                            // covers an adapter that reports synchronously.
                            ThreadUtils.postDelayed(timeoutRunnable, timeoutMillis);
                            currentAdapter.load();

                            result = RESULT_PENDING;
                        }
                    }
                    break;

                case TaskState.AD_TIMEOUT:
                    // currentConfig is still the config that was loading, so the log names the
                    // advertiser that timed out.
                    log += "[" + currentConfig.getString("advertiser") + "/Timeout]";

                    // Clearing currentAdapter means later events are no longer matched against the
                    // timed-out adapter, and onRequestSuccess can never receive it.
                    currentAdapter = null;

                    state = TaskState.WAIT_AD;
                    result = RESULT_NO_FILL;
                    break;

                case TaskState.WAIT_AD:
                    final int nextState;
                    // Success ends the request. Any other result tries the next config, and only
                    // the last config's result reaches FINISH. Example: config A is disabled (no
                    // fill) and config B times out (no fill), so FINISH reports 1001; if B had
                    // failed outright, it would report 1002.
                    switch (result) {
                        case RESULT_SUCCEED:
                            nextState = TaskState.FINISH;
                            break;

                        default:
                            final boolean hasNextConfig = !pendingConfigs.isEmpty();
                            nextState = hasNextConfig ? TaskState.QUERY_NEXT_CONFIG : TaskState.FINISH;
                            if (hasNextConfig) {
                                result = RESULT_SUCCEED;
                            }
                            break;
                    }

                    // The timeout is cancelled for every outcome, including configs that never
                    // started it.
                    ThreadUtils.cancel(timeoutRunnable);

                    state = nextState;
                    break;

                case TaskState.FINISH:
                    // The task is unregistered before the host callbacks, so isRunning is already
                    // false inside them.
                    host.getEventBus().unregister(this);

                    switch (result) {
                        case RESULT_SUCCEED:
                            // currentAdapter is the adapter whose 1001 event led here.
                            host.onRequestSuccess(placementId, currentAdapter);
                            break;

                        default:
                            // 1001 when the sources had no ad to give, 1002 for other failures
                            host.onRequestFailed(placementId, result == RESULT_NO_FILL ? 1001 : 1002, log);
                            break;
                    }
                    break;

                case TaskState.IDLE:
                default:
                    break;
            }

            if (result == RESULT_PENDING) {
                break;
            }

            if (state == TaskState.IDLE) {
                break;
            }
        }
        return result;
    }

    public void onEventMainThread(@NonNull final StateEvent event) {
        // Only events addressed to this task resume it, starting from the state the event carries.
        if (event.matches(this)) {
            state = event.state;// to start request for resume state
            runStateMachine(event.value);
        }
    }

    /**
     * process event from ad Adapter.
     * @param event broadcast event
     */
    public void onEventMainThread(@NonNull final com.ucweb.union.ads.mediation.adapter.BaseAdapter.Event event) {
        // The event must carry this request's placement id and come from the adapter currently
        // loading.
        if (event.adId.equals(placementId) && event.matches(currentAdapter)) {
            int result = RESULT_FAILED;
            // Code 1001 means loaded. Code 1000 with error code 1001 means no fill. Code 1000 with
            // another error code or no error object, and any other code, leaves RESULT_FAILED.
            switch (event.code) {
                case 1001:
                    result = RESULT_SUCCEED;
                    break;

                case 1000:
                    final AdError error = event.error;
                    if (error != null) {
                        log += "[" + currentConfig.getString("advertiser") + "/" + error.getErrorCode() + ":" + error.getErrorMessage() + "]";
                        if (error.getErrorCode() == 1001) {
                            result = RESULT_NO_FILL;
                        }
                    }
                    break;

                default:
                    break;
            }
            // Every adapter outcome resumes at WAIT_AD, which also cancels the timeout.
            state = TaskState.WAIT_AD;
            runStateMachine(result);
        }
    }

    // </editor-fold>
}
