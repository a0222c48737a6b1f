/*
 * Resolves and checks the placement for a RequestTask before any ad is loaded, as its own state
 * machine driven through the event bus. It chooses between a direct placement id (param 101) and a
 * key-value lookup (param 103), checks the placement against the host's verify mode and whitelist,
 * and enqueues a settings request whose queue ErrorEvent resumes it. A key-value request first
 * fetches a placement id stored under the MD5 digest of its values, then goes through the same
 * placement check. FINISH unregisters it from the bus and calls succeed or fail on the owning
 * task, which registers it and posts the START StateEvent.
 */
package com.ucweb.union.ads.mediation.task;

import android.support.annotation.NonNull;

import com.ucweb.union.ads.AdSdkUtils;
import com.ucweb.union.ads.common.queue.AdRequestQueue;
import com.ucweb.union.ads.mediation.setting.KvSettingRequest;
import com.ucweb.union.ads.mediation.setting.MediationSettingRequest;
import com.ucweb.union.ads.mediation.store.cache.KvMediationCache;
import com.ucweb.union.base.bus.event.StateEvent;
import com.ucweb.union.base.params.RequestParams;
import com.ucweb.union.base.service.ServiceLocator;
import com.ucweb.union.base.util.StringUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public final class PlacementRequestTask {
    /**
     * This is the owning request (an AdRequestTask). It supplies params, config, bus and queue,
     * and receives the final succeed or fail call.
     */
    final RequestTask task;
    @NonNull
    private String errorMessage = "";

    private String placementId;
    private int requestMode;
    private Map<String, String> params;
    /**
     * The key under which KvMediationCache is read once the key-value settings request succeeds.
     */
    private String paramsDigest;

    public PlacementRequestTask(RequestTask task) {
        this.task = task;
    }

    // <editor-fold desc="State Machine(2)">
    private interface TaskState {
        int IDLE = 0;
        int START = 1;
        int DETECT_REQUEST_MODE = 2;
        int CHECK_REQUEST_PARAMS = 3;
        int DISPATCH_REQUEST = 4;
        int KV_REQUEST_SETTINGS = 5;
        int KV_CALLBACK = 6;
        int PLACEMENT_QUERY = 7;
        int REQUEST_SETTINGS = 8;
        int SETTINGS_CALLBACK = 9;
        int FINISH = 10;
    }

    /**
     * MISMATCH means the params do not fit the host's request mode, and the task ends with
     * "[mismatch request mode]".
     */
    private interface RequestMode {
        int PLACEMENT = 10;
        int KEY_VALUE = 11;
        int MISMATCH = 12;
    }

    private int state = TaskState.IDLE;

    private static final int RESULT_PENDING = 1;
    private static final int RESULT_FAILED = -1;

    private static final int RESULT_SUCCEED = 0;

    /**
     * Uses the same loop pattern as AdRequestTask: it runs steps from the stored state until one
     * returns RESULT_PENDING or leaves the state IDLE.
     */
    private int runStateMachine(int result) {
        while (true) {
            final int resume = state;
            state = TaskState.IDLE;

            switch (resume) {
                case TaskState.START:
                    state = TaskState.DETECT_REQUEST_MODE;
                    result = RESULT_SUCCEED;
                    break;

                case TaskState.DETECT_REQUEST_MODE:
                    final RequestParams requestParams = task.getRequestParams();
                    final String mode = task.getRequestMode();
                    // Unless param 104 is true, any caller-supplied placement id is dropped.
                    // Example: 104 unset, 101 set to "p1" and mode "placement_id" gives MISMATCH.
                    if (!RequestParams.getValueOf(requestParams, 104, false)) {
                        requestParams.values.remove(101);
                    }
                    final boolean hasPlacementId = RequestParams.isEnabled(requestParams, 101);
                    final boolean hasKvParams = RequestParams.isEnabled(requestParams, 103);
                    // Only "key_value" allows key-value lookup, and a placement id still takes
                    // priority there. Any other mode, including none (null), needs a placement id.
                    switch (String.valueOf(mode)) {
                        default:
                            requestMode = hasPlacementId ? RequestMode.PLACEMENT : RequestMode.MISMATCH;
                            break;

                        case "key_value":
                            // Example: under "key_value", a request that has both 101 and 103 is
                            // still handled as PLACEMENT.
                            requestMode = (!hasPlacementId && hasKvParams) ? RequestMode.KEY_VALUE : (hasPlacementId ?
                                    RequestMode.PLACEMENT : RequestMode.MISMATCH);
                            break;
                    }

                    switch (requestMode) {
                        case RequestMode.MISMATCH:
                            errorMessage += "[mismatch request mode]";
                            result = RESULT_FAILED;
                            state = TaskState.FINISH;
                            break;

                        default:
                            state = TaskState.CHECK_REQUEST_PARAMS;
                            result = RESULT_SUCCEED;
                            break;
                    }
                    break;

                case TaskState.CHECK_REQUEST_PARAMS:
                    boolean isRequestParamsValid = false;
                    switch (requestMode) {
                        case RequestMode.PLACEMENT:
                            final String requestedPlacementId = task.getRequestParams().getValue(101, null);
                            // isEnabled above only decided the mode, while this check also rejects
                            // an empty id.
                            isRequestParamsValid = !StringUtils.isEmpty(requestedPlacementId);
                            break;

                        case RequestMode.KEY_VALUE:
                            params = task.getRequestParams().getValue(103, null);
                            isRequestParamsValid = params != null && !params.isEmpty();

                            if (isRequestParamsValid) {
                                // Only the map's values are digested, in its iteration order. Keys
                                // do not affect the lookup key.
                                paramsDigest = AdSdkUtils.digestMd5(new ArrayList<String>(params.values()));
                            }
                            break;

                        default:
                            break;
                    }

                    if (!isRequestParamsValid) {
                        errorMessage += "[invalid request params]";
                    }
                    state = isRequestParamsValid ? TaskState.DISPATCH_REQUEST : TaskState.FINISH;
                    result = isRequestParamsValid ? RESULT_SUCCEED : RESULT_FAILED;
                    break;

                case TaskState.DISPATCH_REQUEST:
                    switch (requestMode) {
                        case RequestMode.KEY_VALUE:
                            state = TaskState.KV_REQUEST_SETTINGS;
                            break;

                        default:
                            state = TaskState.PLACEMENT_QUERY;
                            break;
                    }
                    result = RESULT_SUCCEED;
                    break;

                case TaskState.PLACEMENT_QUERY:
                    // The id is re-read here because KV_CALLBACK may have just written the
                    // looked-up id into param 101.
                    placementId = task.getRequestParams().getValue(101, null);
                    if (StringUtils.isEmpty(placementId)) {
                        // Assignment replaces any earlier message, and the same happens in the
                        // verify branches below.
                        errorMessage = "[invalid placement]";
                        state = TaskState.FINISH;
                        result = RESULT_FAILED;
                    } else {
                        final Set<String> whitelist;
                        // A null verify mode becomes "null" and falls to the deny branch.
                        switch (String.valueOf(task.getPlacementVerifyMode())) {
                            case "allow_all":
                                state = TaskState.REQUEST_SETTINGS;
                                result = RESULT_SUCCEED;
                                break;

                            case "allow_list":
                                whitelist = task.getPlacementWhitelist();
                                if (whitelist == null) {
                                    errorMessage = "[empty placement list]";
                                    state = TaskState.FINISH;
                                    result = RESULT_FAILED;
                                } else if (whitelist.contains(placementId)) {
                                    state = TaskState.REQUEST_SETTINGS;
                                    result = RESULT_SUCCEED;
                                } else {
                                    errorMessage = "[disallow placement]";
                                    state = TaskState.FINISH;
                                    result = RESULT_FAILED;
                                }
                                break;

                            default:
                                errorMessage = "[deny all]";
                                state = TaskState.FINISH;
                                result = RESULT_FAILED;
                                break;
                        }
                    }
                    break;

                case TaskState.REQUEST_SETTINGS:
                    // The state is set before returning PENDING because the ErrorEvent handler
                    // resumes from whatever state is stored.
                    state = TaskState.SETTINGS_CALLBACK;
                    task.getRequestQueue().enqueue(new MediationSettingRequest(
                            task.getPlacementId(), task.getAppId(), placementId));
                    result = RESULT_PENDING;
                    break;

                case TaskState.KV_REQUEST_SETTINGS:
                    state = TaskState.KV_CALLBACK;
                    task.getRequestQueue().enqueue(new KvSettingRequest(
                            task.getPlacementId(), task.getAppId(), paramsDigest, params));
                    result = RESULT_PENDING;
                    break;

                case TaskState.KV_CALLBACK:
                    switch (result) {
                        case RESULT_SUCCEED:
                            // Reads the placement id that the key-value request stored under the
                            // digest, or "" when none was stored. PLACEMENT_QUERY then rejects ""
                            // with "[invalid placement]".
                            final String kvPlacementId = ServiceLocator.get(KvMediationCache.class)
                                    .getString(paramsDigest, "");
                            task.getRequestParams().putValue(101, kvPlacementId);

                            state = TaskState.PLACEMENT_QUERY;
                            break;

                        default:
                            // A failed key-value request ends with RESULT_FAILED and whatever
                            // errorMessage holds, which may be empty.
                            state = TaskState.FINISH;
                            break;
                    }
                    break;

                case TaskState.SETTINGS_CALLBACK:
                    // The result from the ErrorEvent passes unchanged to FINISH, so queue code
                    // 1000 leads to succeed() and any other code to fail().
                    state = TaskState.FINISH;
                    break;

                case TaskState.FINISH:
                    // The task unregisters itself before calling back, so the owner's next phase
                    // runs without this task on the bus.
                    task.getEventBus().unregister(this);

                    switch (result) {
                        case RESULT_SUCCEED:
                            task.succeed();
                            break;

                        default:
                            task.fail(errorMessage);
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

    public final void onEventMainThread(@NonNull final StateEvent event) {
        // The owner's StateEvent with state 1 starts the machine at START.
        if (event.matches(this)) {
            state = event.state;// to start request for resume state
            runStateMachine(event.value);
        }
    }

    public final void onEventMainThread(@NonNull final AdRequestQueue.ErrorEvent event) {
        // Any queue ErrorEvent carrying the owner's placement id resumes from the stored state.
        // When that state is IDLE, the loop does nothing.
        if (event.adUnitId.equals(task.getPlacementId())) {
            final int success = event.errorCode == 1000 ? RESULT_SUCCEED : RESULT_FAILED;
            runStateMachine(success);
        }
    }
    // </editor-fold>
}
