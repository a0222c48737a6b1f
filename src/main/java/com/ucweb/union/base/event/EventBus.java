/*
 * Subscribers are found by reflection at register time and indexed two ways: by event type for
 * posting, and by subscriber identity for unregistering. Both maps are guarded by the bus's
 * monitor, while the method and type caches are static and shared by every bus. post queues the
 * event in a per-thread PostingState and drains the queue unless that thread is already draining.
 * postSingle copies the targets under the lock and invokes them outside it. A volatile active flag
 * lets unregister stop deliveries that are already queued.
 */
package com.ucweb.union.base.event;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Delivers posted events to the registered subscribers, chosen by the event's class (its super
 * classes and interfaces included).
 * <p>
 * A subscriber's public methods with one parameter named {@code onEventMainThread...} run on the
 * main thread (at once when posted there, else through the main looper); the other
 * {@code onEvent...} methods run on the posting thread. An event posted while this bus delivers
 * on the same thread (also from a subscriber that the main looper runs) is delivered after the
 * current one.
 */
public class EventBus implements ResultCallback {

    private static final String TAG = "EventBus";
    private static final String PREFIX = "onEvent";
    private static final String MAIN_THREAD = "onEventMainThread";

    /**
     * Shared by all buses under their own locks; entries are never removed, so each class is
     * scanned or expanded once per process.
     */
    private static final Map<Class<?>, List<Method>> METHOD_CACHE = new HashMap<>();
    private static final Map<Class<?>, List<Class<?>>> TYPE_CACHE = new HashMap<>();

    private final boolean logNoSubscriberMessages;
    private final boolean logSubscriberExceptions;

    /**
     * An event type keeps its entry only while it has subscriptions; unregister drops empty lists.
     */
    private final Map<Class<?>, CopyOnWriteArrayList<Subscription>> subscriptionsByType =
            new HashMap<>();
    /**
     * Keyed by identity, so two distinct objects that are equal() register separately, and
     * register's repeat check compares references.
     */
    private final Map<Object, List<Subscription>> subscriptionsBySubscriber = new IdentityHashMap<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Each thread gets its own queue and posting flag, so these need no lock.
     */
    private final ThreadLocal<PostingState> postingState = new ThreadLocal<PostingState>() {
        @Override
        protected PostingState initialValue() {
            return new PostingState();
        }
    };

    EventBus(EventBusBuilder builder) {
        this.logNoSubscriberMessages = builder.logNoSubscriberMessages;
        this.logSubscriberExceptions = builder.logSubscriberExceptions;
    }

    public static EventBusBuilder builder() {
        return new EventBusBuilder();
    }

    /**
     * Registers the subscriber's event methods. Registering it again changes nothing.
     */
    public synchronized void register(Object subscriber) {
        if (subscriptionsBySubscriber.containsKey(subscriber)) {
            return;
        }
        List<Subscription> subscriptions = new ArrayList<>();
        for (Method method : findEventMethods(subscriber.getClass())) {
            // findEventMethods keeps only one-parameter methods, so index 0 exists. The
            // subscription is filed under the declared type, so onEvent(Event) is reached by a
            // StateEvent through eventTypes.
            Class<?> eventType = method.getParameterTypes()[0];
            Subscription subscription = new Subscription(subscriber, method,
                    method.getName().startsWith(MAIN_THREAD));
            CopyOnWriteArrayList<Subscription> list = subscriptionsByType.get(eventType);
            if (list == null) {
                list = new CopyOnWriteArrayList<>();
                subscriptionsByType.put(eventType, list);
            }
            list.add(subscription);
            subscriptions.add(subscription);
        }
        // Stored even when the list is empty, so a subscriber with no event methods still counts
        // as registered.
        subscriptionsBySubscriber.put(subscriber, subscriptions);
    }

    /**
     * Removes the subscriber; events already waiting for the main thread are not delivered to it.
     */
    public synchronized void unregister(Object subscriber) {
        List<Subscription> subscriptions = subscriptionsBySubscriber.remove(subscriber);
        if (subscriptions == null) {
            return;
        }
        for (Subscription subscription : subscriptions) {
            // Cleared so that main-looper runnables already queued, and postSingle loops that
            // copied this subscription earlier, skip it.
            subscription.active = false;
            Class<?> eventType = subscription.method.getParameterTypes()[0];
            CopyOnWriteArrayList<Subscription> list = subscriptionsByType.get(eventType);
            if (list != null) {
                list.remove(subscription);
                if (list.isEmpty()) {
                    subscriptionsByType.remove(eventType);
                }
            }
        }
    }

    public synchronized boolean isRegistered(Object subscriber) {
        return subscriptionsBySubscriber.containsKey(subscriber);
    }

    public void post(Object event) {
        PostingState state = postingState.get();
        // Queued first even when nested, so on one thread events are delivered in the order they
        // were posted.
        state.queue.add(event);
        // A post made by a subscriber on the draining thread stops here; the outer loop delivers
        // it after the current event.
        if (state.posting) {
            return;
        }
        state.posting = true;
        // Decided once per drain, since every event in this drain runs on this same thread.
        boolean mainThread = Looper.myLooper() == Looper.getMainLooper();
        try {
            while (!state.queue.isEmpty()) {
                postSingle(state.queue.poll(), mainThread);
            }
        } finally {
            // Reset even if an IllegalStateException escapes from invoke; events still queued then
            // wait for this thread's next post.
            state.posting = false;
        }
    }

    /**
     * Posts the result, so a bus can be handed to a job as its callback.
     */
    @Override
    public void onResult(Object result) {
        post(result);
    }

    private void postSingle(Object event, boolean mainThread) {
        // Targets are copied under the lock and invoked outside it, so other threads can register,
        // unregister or post while subscribers run.
        List<Subscription> targets = new ArrayList<>();
        synchronized (this) {
            // Each matching type adds its own list; onEvent(Event) and onEvent(StateEvent) are
            // separate subscriptions, so both run for a StateEvent.
            for (Class<?> type : eventTypes(event.getClass())) {
                List<Subscription> list = subscriptionsByType.get(type);
                if (list != null) {
                    targets.addAll(list);
                }
            }
        }
        if (targets.isEmpty()) {
            if (logNoSubscriberMessages) {
                Log.d(TAG, "No subscribers registered for event " + event.getClass().getName());
            }
            return;
        }
        for (final Subscription subscription : targets) {
            // A main-thread method reached from a background post is queued on the main looper;
            // posted from the main thread, it runs inline like the others.
            if (subscription.mainThread && !mainThread) {
                final Object posted = event;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked when the runnable runs, so an unregister between post and run
                        // prevents the delivery.
                        if (subscription.active) {
                            deliverOnMainThread(subscription, posted);
                        }
                    }
                });
            } else if (subscription.active) {
                invoke(subscription, event);
            }
        }
    }

    /**
     * Delivers an event that waited for the main looper; what the subscriber posts meanwhile is
     * delivered after it returns, as for an event posted on this thread.
     */
    private void deliverOnMainThread(Subscription subscription, Object event) {
        PostingState state = postingState.get();
        // If this thread is already draining, the event is delivered at once, and whatever it
        // posts joins that outer drain.
        if (state.posting) {
            invoke(subscription, event);
            return;
        }
        state.posting = true;
        try {
            invoke(subscription, event);
            // Events the subscriber posted were only queued, because posting was true; they are
            // drained here on the main thread.
            while (!state.queue.isEmpty()) {
                postSingle(state.queue.poll(), true);
            }
        } finally {
            state.posting = false;
        }
    }

    private void invoke(Subscription subscription, Object event) {
        try {
            subscription.method.invoke(subscription.subscriber, event);
        } catch (InvocationTargetException e) {
            if (logSubscriberExceptions) {
                Log.e(TAG, "Could not dispatch event " + event.getClass().getName() + " to "
                        + subscription.subscriber.getClass().getName(), e.getCause());
            }
        } catch (IllegalAccessException e) {
            // Turned into an unchecked exception, which ends the current drain.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The public one-parameter methods named onEvent..., most derived first, an override once.
     */
    private static List<Method> findEventMethods(Class<?> subscriberClass) {
        synchronized (METHOD_CACHE) {
            List<Method> methods = METHOD_CACHE.get(subscriberClass);
            if (methods != null) {
                return methods;
            }
            methods = new ArrayList<>();
            Set<String> seen = new HashSet<>();
            // The walk stops at the first class whose name starts with java., javax. or android.,
            // so those classes and everything above them are never scanned.
            for (Class<?> cls = subscriberClass; cls != null && !isSystemClass(cls.getName());
                    cls = cls.getSuperclass()) {
                for (Method method : cls.getDeclaredMethods()) {
                    int modifiers = method.getModifiers();
                    // Bridge and synthetic methods are skipped, so a generic method is registered
                    // under its declared parameter type and not the erased one.
                    if (!method.getName().startsWith(PREFIX)
                            || (modifiers & Modifier.PUBLIC) == 0
                            || (modifiers & (Modifier.STATIC | Modifier.ABSTRACT)) != 0
                            || method.isBridge() || method.isSynthetic()
                            || method.getParameterTypes().length != 1) {
                        continue;
                    }
                    // The subclass is scanned first, so of an overridden method only its most
                    // derived version is kept; a key looks like
                    // onEvent>com.ucweb.union.base.bus.event.StateEvent.
                    String key = method.getName() + '>' + method.getParameterTypes()[0].getName();
                    if (seen.add(key)) {
                        // A public method of a non-public class still needs this before reflection
                        // can invoke it.
                        method.setAccessible(true);
                        methods.add(method);
                    }
                }
            }
            // Cached even when empty, so a class without event methods is not scanned again.
            METHOD_CACHE.put(subscriberClass, methods);
            return methods;
        }
    }

    private static boolean isSystemClass(String name) {
        return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.");
    }

    /**
     * The event's class, its super classes and all their interfaces.
     */
    private static List<Class<?>> eventTypes(Class<?> eventClass) {
        synchronized (TYPE_CACHE) {
            List<Class<?>> types = TYPE_CACHE.get(eventClass);
            if (types == null) {
                Set<Class<?>> all = new LinkedHashSet<>();
                // Insertion order is kept: each class, then its interfaces, then its super class;
                // for example StateEvent yields StateEvent, Event, Object.
                for (Class<?> cls = eventClass; cls != null; cls = cls.getSuperclass()) {
                    all.add(cls);
                    addInterfaces(all, cls.getInterfaces());
                }
                types = new ArrayList<>(all);
                TYPE_CACHE.put(eventClass, types);
            }
            return types;
        }
    }

    private static void addInterfaces(Set<Class<?>> all, Class<?>[] interfaces) {
        for (Class<?> cls : interfaces) {
            // add returns false for an interface already seen, so a shared super interface is
            // expanded only once.
            if (all.add(cls)) {
                addInterfaces(all, cls.getInterfaces());
            }
        }
    }

    private static final class Subscription {
        final Object subscriber;
        final Method method;
        final boolean mainThread;
        /**
         * Written by unregister on any thread and read by deliveries on others, hence volatile.
         */
        volatile boolean active = true;

        Subscription(Object subscriber, Method method, boolean mainThread) {
            this.subscriber = subscriber;
            this.method = method;
            this.mainThread = mainThread;
        }
    }

    private static final class PostingState {
        final ArrayDeque<Object> queue = new ArrayDeque<>();
        /**
         * True while this thread drains its queue; posts made meanwhile are only queued.
         */
        boolean posting;
    }
}
