package com.ucweb.union.base.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ucweb.union.base.bus.event.Event;
import com.ucweb.union.base.bus.event.StateEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The bus's delivery rules: by the posted event's class, on the posting thread or the main
 * thread by method name, nothing after unregister.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventBusTest {

    /** Not public, like several of the SDK's subscribers. */
    private static final class Recorder {
        /**
         * A plain list: background writes are seen by the test only after Thread.join.
         */
        final List<String> calls = new ArrayList<>();

        /**
         * onEvent and onEventMainThread take the same class, so one post reaches both, each by its
         * own rule.
         */
        public void onEvent(StateEvent e) {
            calls.add("posting:state" + e.state + "@" + thread());
        }

        public void onEventMainThread(StateEvent e) {
            calls.add("main:state" + e.state + "@" + thread());
        }

        public void onEvent(String s) {
            calls.add("posting:" + s + "@" + thread());
        }

        private static String thread() {
            return Looper.myLooper() == Looper.getMainLooper() ? "main" : "bg";
        }
    }

    private final EventBus bus = EventBus.builder().build();

    /**
     * Handlers of one post have no asserted order, so the calls are compared sorted.
     */
    private static List<String> sorted(List<String> calls) {
        List<String> copy = new ArrayList<>(calls);
        Collections.sort(copy);
        return copy;
    }

    @Test
    public void deliversByEventClassAndThread() throws Exception {
        Recorder r = new Recorder();
        bus.register(r);
        assertTrue(bus.isRegistered(r));

        // On the main thread both kinds run at once; only the methods for the event's class run.
        bus.post(new StateEvent(r, 1, 0));
        // A plain Event matches none of the Recorder's parameter types and is delivered to no one.
        bus.post(new Event(r));
        // onResult hands the String to onEvent(String) on the calling thread.
        bus.onResult("done");
        assertEquals(List.of("main:state1@main", "posting:done@main", "posting:state1@main"),
                sorted(r.calls));

        // From another thread onEvent runs there, onEventMainThread waits for the main looper.
        r.calls.clear();
        Thread t = new Thread(() -> bus.post(new StateEvent(r, 2, 0)));
        t.start();
        // join orders the background post before the asserts that follow.
        t.join();
        assertEquals(List.of("posting:state2@bg"), r.calls);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("posting:state2@bg", "main:state2@main"), r.calls);
    }

    /** Posts state 2 from inside its state 1 handler, which runs on the main thread. */
    public static final class Chain {
        final List<String> order = new ArrayList<>();
        EventBus bus;

        public void onEventMainThread(StateEvent e) {
            order.add("start" + e.state);
            if (e.state == 1) {
                bus.post(new StateEvent(this, 2, 0));
            }
            order.add("end" + e.state);
        }
    }

    @Test
    public void eventPostedWhileDeliveringComesAfter() throws Exception {
        Chain chain = new Chain();
        chain.bus = bus;
        bus.register(chain);
        bus.post(new StateEvent(chain, 1, 0));
        // The nested post is delivered after the running handler returns, never inside it.
        assertEquals(List.of("start1", "end1", "start2", "end2"), chain.order);

        // The same when the main looper runs the handler for an event posted elsewhere.
        chain.order.clear();
        Thread t = new Thread(() -> bus.post(new StateEvent(chain, 1, 0)));
        t.start();
        t.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("start1", "end1", "start2", "end2"), chain.order);
    }

    @Test
    public void unregisterStopsDeliveryIncludingWaitingMainThreadEvents() throws Exception {
        Recorder r = new Recorder();
        bus.register(r);
        Thread t = new Thread(() -> bus.post(new StateEvent(r, 3, 0)));
        t.start();
        t.join();
        // Unregistered before the looper runs, so the waiting main-thread delivery of state 3 is
        // dropped.
        bus.unregister(r);
        assertFalse(bus.isRegistered(r));

        shadowOf(Looper.getMainLooper()).idle();
        // A post after unregister reaches nothing, even on the main thread.
        bus.post(new StateEvent(r, 4, 0));
        assertEquals(List.of("posting:state3@bg"), r.calls);
    }
}
