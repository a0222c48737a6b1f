/*
 * Collects formatted log lines per event name and hands them to that name's FileCache, parking
 * them while the cache has not started. appendContent moves work to the worker thread. There a
 * started cache gets the line in its pending list and is registered on its own bus with state 4,
 * while for an unstarted cache the line goes into pendingParts and the cache is registered with
 * state 1. CacheEvent callbacks then decide the next step. -100 replays parked lines and -101 only
 * clears the dirty mark, and both post a PendingEvent on the manager's bus. -102 marks the key
 * dirty and arms a one-minute alarm that EventBufferTickReceiver handles.
 */
package com.ucweb.union.ads.common.reporting;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.ucweb.union.ads.AdSdkUtils;
import com.ucweb.union.ads.common.cache.FileCache;
import com.ucweb.union.base.component.AlarmTicker;
import com.ucweb.union.base.component.WorkerThread;
import com.ucweb.union.base.event.EventBus;
import com.ucweb.union.base.bus.event.StateEvent;
import com.ucweb.union.base.util.StringUtils;
import com.ucweb.union.cache.CacheEvent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

// 事件缓冲
class EventBuffer {

    static final String TAG = EventBuffer.class.getSimpleName();

    // 各key对应的广告事件缓存
    final Map<String, FileCache> caches;
    // 缓冲尚未启动时，待缓存的事件内容先保存在此处
    final Map<String, List<String>> pendingParts;
    // 需要延时处理写入的key
    final Set<String> dirtyKeys;
    // 消息总线
    private final EventBus eventBus;

    /**
     * Built from the class name and passed to the receiver as its filter action, so the
     * PendingIntent below matches that receiver.
     */
    private static final String ACTION_WRITE_TICK = EventBuffer.class.getName() + ".WriteTick";
    private final AlarmTicker.AbstractAlarmReceiver tickReceiver =
            new EventBufferTickReceiver(this, ACTION_WRITE_TICK);

    /**
     * All three maps are plain HashMaps; appendContent reads them on the worker thread while
     * registerProduct and the tick receiver touch them elsewhere. The held lists in pendingParts are
     * used only while holding pendingParts.
     */
    public EventBuffer(EventBus eventBus) {
        this.eventBus = eventBus;

        caches = new HashMap<>();
        pendingParts = new HashMap<>();
        dirtyKeys = new HashSet<>();
    }


    // 某个key的事件缓冲结束时发出的事件
    public static final class PendingEvent {
        public final String eventName;
        public final FileCache cache;

        public PendingEvent(String key, FileCache cache) {
            this.eventName = key;
            this.cache = cache;
        }
    }

    // 为指定的此次请求存储事件内容
    public final void appendContent(final String key, final String content, final boolean ready) {
        // Only keys added through AdEventManager.registerProduct are buffered; content for any other
        // key is dropped without notice.
        if (!caches.containsKey(key)) {
            return;
        }
        // The started and closing flags are read and written on the worker thread, not on the
        // caller's thread.
        WorkerThread.post(new Runnable() {
            @Override
            public final void run() {
                final FileCache ad = caches.get(key);
                if (ad.started) {
                    ad.pending.add(content);
                    // closing only moves from false to true here. Once a ready record sets it, a
                    // later record with ready false cannot clear it.
                    if (!ad.closing) {
                        ad.closing = ready;
                    }
                    EventBus bus = ad.getEventBus();
                    // The state event is posted only when the cache is not already registered on
                    // its bus, so lines arriving during an active registration are just added to
                    // pending.
                    if (!bus.isRegistered(ad)) {
                        bus.register(ad);
                        bus.post(new StateEvent(ad, 4, 0));
                    }
                } else {
                    // pendingParts has an entry for every key in caches, because registerProduct adds both
                    // together, so get() does not return null here.
                    synchronized (pendingParts) {
                        pendingParts.get(key).add(content);
                    }
                    // 缓冲尚未启动，先暂存内容并启动缓冲
                    EventBus bus = ad.getEventBus();
                    // A cache already registered on its bus is not posted again. Further lines for
                    // it are only parked until the -100 replay.
                    if (!ad.started && !bus.isRegistered(ad)) {
                        bus.register(ad);
                        bus.post(new StateEvent(ad, 1, 0));
                    }
                }
            }
        });
    }

    // 缓存事件回调
    public void onEventMainThread(CacheEvent event) {
        FileCache ad = null;
        // Events whose payload is not a FileCache are ignored.
        if (event.payload instanceof FileCache) {
            ad = (FileCache) event.payload;
        }
        if (ad == null) {
            // 非指定的事件
            return;
        }

        String key = null;
        // The name is found by identity, scanning caches. If one cache were bound to several
        // names, the first name in HashMap order would be used.
        for (Map.Entry<String, FileCache> entry : caches.entrySet()) {
            if (entry.getValue() == ad) {
                key = entry.getKey();
                break;
            }
        }
        if (StringUtils.isEmpty(key)) {
            return;
        }

        switch (event.code) {
            // -101 only clears the dirty mark and then falls through to post the PendingEvent.
            case -101: {
                dirtyKeys.remove(key);
                break;
            }
            case -100: {
                // 暂存的内容尝试再次写入
                synchronized (pendingParts) {
                    if (pendingParts.containsKey(key) && !pendingParts.get(key).isEmpty()) {
                        List<String> pendings = pendingParts.get(key);
                        StringBuilder sb = new StringBuilder();
                        for (String pending : pendings) {
                            sb.append(pending);
                        }
                        // Held content is replayed once, then dropped from pendingParts.
                        pendings.clear();
                        // The replay goes through appendContent, so it runs later on the worker
                        // thread with ready false and cannot set closing. If the cache is still
                        // unstarted, the joined text is parked again as a single entry.
                        appendContent(key, sb.toString(), false);
                    }
                }
                dirtyKeys.remove(key);
                break;
            }
            case -102: {
                // 记录该key，一分钟后由定时广播统一处理
                dirtyKeys.add(key);
                Intent intent = new Intent();
                intent.setAction(ACTION_WRITE_TICK);
                // The fixed request code and FLAG_UPDATE_CURRENT give one shared PendingIntent, so
                // the cancel below drops the earlier alarm. For example, -102 at 0 s and at 40 s
                // leaves a single tick at 100 s.
                PendingIntent pi = PendingIntent.getBroadcast(AdSdkUtils.context, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                AdSdkUtils.context.registerReceiver(tickReceiver, tickReceiver.filter);

                AlarmManager alarmManager = (AlarmManager)
                        AdSdkUtils.context.getSystemService(Context.ALARM_SERVICE);
                alarmManager.cancel(pi);
                // ELAPSED_REALTIME counts from boot and does not wake the device, so a sleeping
                // device gets the tick late.
                alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock
                        .elapsedRealtime() + 60 * 1000, pi); // 1分钟
                // No PendingEvent is posted for -102; the key waits in dirtyKeys for the tick.
                return;
            }
            default:
                return;
        }

        // Reached only for -100 and -101; the PendingEvent carries the name and its cache to
        // AdEventManager.onEvent.
        eventBus.post(new PendingEvent(key, ad));
    }

}
