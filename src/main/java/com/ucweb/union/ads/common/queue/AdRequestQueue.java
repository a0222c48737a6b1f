/*
 * Runs queued requests one at a time through a small state machine driven by StateEvents that it
 * posts to itself on the event bus. State 1 starts a cycle, 2 checks the head request, 3 sends it
 * through the HttpClient, and 4 removes the head and posts an ErrorEvent with the result code. The
 * head stays in the queue while its HTTP call is in flight, so the callback can reach it with
 * peek. The object stays registered on the bus only while requests remain.
 */
package com.ucweb.union.ads.common.queue;

import com.ucweb.union.base.event.EventBus;
import com.ucweb.union.base.bus.event.StateEvent;
import com.ucweb.union.base.util.StringUtils;
import com.ucweb.union.net.HttpCallback;
import com.ucweb.union.net.HttpClient;
import com.ucweb.union.net.HttpException;
import com.ucweb.union.net.HttpRequest;
import com.ucweb.union.net.HttpResponse;

import java.util.LinkedList;
import java.util.Queue;

public final class AdRequestQueue {

    final EventBus eventBus;
    private final HttpClient sender;
    /**
     * Each callback first lets the head request handle the outcome, then resumes the machine at
     * state 4 with 0 for success or -1 for failure.
     */
    private final HttpCallback listener = new HttpCallback() {
        @Override
        public final void onFailure(HttpRequest httpRequest, HttpException httpException) {
            queue.peek().handleFailure(httpRequest, httpException);
            eventBus.post(new StateEvent(AdRequestQueue.this, 4, -1));
        }

        @Override
        public final void onResponse(HttpResponse httpResponse) {
            eventBus.post(new StateEvent(AdRequestQueue.this, 4, queue.peek().handleResponse(httpResponse) ? 0 : -1));
        }
    };
    final Queue<QueuedRequest> queue;
    private int state;

    public AdRequestQueue(EventBus eventBus, HttpClient sender) {
        this.eventBus = eventBus;
        this.sender = sender;
        this.queue = new LinkedList<>();
    }

    public final void enqueue(QueuedRequest request) {
        this.queue.add(request);
        // Registration works as a busy flag: while a cycle is running, a new request just waits in
        // the queue and is picked up after the current head finishes.
        if (!this.eventBus.isRegistered(this)) {
            this.eventBus.register(this);
            this.eventBus.post(new StateEvent(this, 1, 0));
        }
    }

    /**
     * The loop returns when result is 1, which parks the machine until the HTTP callback posts the
     * next event, or when no next state was set.
     */
    public final void onEventMainThread(StateEvent event) {
        if (event.matches(this)) {
            this.state = event.state;
            int result = event.value;
            while (true) {
                int currentState = this.state;
                this.state = 0;
                QueuedRequest req;
                switch (currentState) {
                    case 1:
                        this.state = 2;
                        result = 0;
                        break;
                    case 2:
                        req = this.queue.peek();
                        if (req != null && !StringUtils.isEmpty(req.getTargetId())) {
                            boolean isReady = req.isReady();
                            // A request that is not ready is not sent; it goes straight to state 4
                            // with result 2.
                            this.state = isReady ? 3 : 4;
                            result = isReady ? 0 : 2;
                            break;
                        }
                        this.state = 4;
                        result = -1;
                        break;
                    case 3:
                        HttpRequest httpReq = this.queue.peek().buildRequest();
                        if (httpReq == null) {
                            this.state = 4;
                            result = -1;
                            break;
                        }
                        // The call is asynchronous, so result 1 makes the loop return below
                        // instead of waiting for the response.
                        this.sender.newCall(httpReq).enqueue(this.listener);
                        result = 1;
                        break;
                    // Example: request A is enqueued on an empty queue, state 1 moves to 2, and a
                    // ready A moves to 3 and is sent; a successful response posts state 4 with 0,
                    // A is removed, an ErrorEvent with 1000 is posted, and with the queue empty
                    // the object unregisters.
                    case 4:
                        QueuedRequest removed = this.queue.poll();
                        String adUnitId = removed.getAdUnitId();
                        switch (result) {
                            case -1:
                                this.eventBus.post(new ErrorEvent(adUnitId, 1001));
                                break;
                            case 0:
                            // Results 0 and 2 both report code 1000, which the listeners take
                            // as success.
                            case 2:
                                this.eventBus.post(new ErrorEvent(adUnitId, 1000));
                                break;
                            default:
                                break;
                        }
                        // With requests left, the loop goes back to state 2 for the next head
                        // without another trip through the bus.
                        if (!this.queue.isEmpty()) {
                            this.state = 2;
                            result = 0;
                            break;
                        } else {
                            this.eventBus.unregister(this);
                            return;
                        }
                    default:
                        break;
                }
                if (result == 1) {
                    return;
                }
                if (this.state == 0) {
                    return;
                }
            }
        }
    }

    /**
     * Posted once per removed request; code 1001 means failure, and 1000 is sent for results 0 and
     * 2.
     */
    public static final class ErrorEvent {
        public final String adUnitId;
        public final int errorCode;

        public ErrorEvent(String adUnitId, int errorCode) {
            this.adUnitId = adUnitId;
            this.errorCode = errorCode;
        }
    }
}
