/*
 * Routes formatted ad log records into per-event file caches, and queues their upload once a cache
 * reports that buffering has ended. registerProduct must run first for an event name: it binds the
 * name to a FileCache in the EventBuffer and records the log key and request class in the
 * EventUploader. The buffer and the uploader get the same bus, and they post PendingEvent and
 * EventRemoved on it. onEvent checks the cache's limit against the last upload time in
 * SmdPrefsStore, builds a LogRequest by reflection and queues it on the uploader. The EventRemoved
 * handler stores the current time that later checks read.
 */
package com.ucweb.union.ads.common.reporting;

import com.ucweb.union.ads.AdSdkUtils;
import com.ucweb.union.ads.common.cache.FileCache;
import com.ucweb.union.ads.common.cache.SmdPrefsStore;
import com.ucweb.union.ads.common.log.LogRecord;
import com.ucweb.union.ads.common.log.LogRequest;
import com.ucweb.union.base.event.EventBus;
import com.ucweb.union.base.bus.event.StateEvent;
import com.ucweb.union.base.service.ServiceLocator;
import com.ucweb.union.base.util.StringUtils;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.UUID;

public final class AdEventManager {

    public static AdEventManager instance;   //实例

    private final EventBus eventBus;    //消息总线
    private final EventBuffer logBuffer;   //日志缓冲
    private final EventUploader uploader;  //上报器

    /**
     * The manager is registered on the bus before the buffer and uploader are built with that same
     * bus.
     */
    public AdEventManager(EventBus eventBus) {
        this.eventBus = eventBus;
        eventBus.register(this);

        //初始化日志缓冲和日志上传器
        logBuffer = new EventBuffer(eventBus);
        uploader = new EventUploader(eventBus);
    }

    /**
     * 记录日志
     *
     * @param eventName 事件名称
     * @param log       日志实体
     */
    public final void logEvent(String eventName, LogRecord log) {
        //添加log_id字段到日志实体
        log.addField("log_id", UUID.randomUUID().toString());
        //把日志实体添加到日志缓冲里面
        logBuffer.appendContent(eventName, log.toString() + System.getProperty("line.separator"),
                log.ready);
    }

    /**
     * 注册广告事件
     * 把EventBuffer注册到广告缓存的事件总线，并记录上传类型
     *
     * @param eventName  事件名称
     * @param cacheClass 事件缓存类型
     */
    public final void registerProduct(String eventName, Class<? extends FileCache> cacheClass) {
        // The cache is looked up before any name check, so even an empty or repeated name needs
        // the class to resolve through ServiceLocator.
        FileCache ad = ServiceLocator.get(cacheClass);

        //把EventBuffer注册到事件总线
        EventBuffer buffer = this.logBuffer;
        // A name is bound in the buffer only once, and a repeated call keeps the first cache. The
        // uploader maps below are overwritten on every call with a non-empty name.
        if (!StringUtils.isEmpty(eventName) && !buffer.caches.containsKey(eventName)) {
            buffer.caches.put(eventName, ad);
            // The empty list is created together with the cache entry. appendContent and the -100
            // case rely on pendingParts having every key that caches has.
            buffer.pendingParts.put(eventName, new ArrayList<String>());
            EventBus bus = ad.getEventBus();
            bus.register(buffer);
        }

        //记录事件对应的上传类型和上传实体类型
        EventUploader eventUploader = this.uploader;
        // getLogKey runs even when the name is empty or already registered.
        String logKey = ad.getLogKey();
        Class<? extends LogRequest> requestClass = ad.getEntryClass();
        if (!StringUtils.isEmpty(eventName)) {
            eventUploader.logKeys.put(eventName, logKey);
            eventUploader.eventClasses.put(eventName, requestClass);
        }
    }

    /**
     * ad事件上报回调
     *
     * @param pe 缓冲结束广告事件
     */
    public final void onEvent(EventBuffer.PendingEvent pe) {
        SmdPrefsStore lastUploads = ServiceLocator.get(SmdPrefsStore.class);
        boolean validated = false;
        long lastTime = lastUploads.getPrefs().getLong(pe.eventName, 0);
        // The limit selects the throttle. 1024 uploads every time, 2048 at most once per 24 hours
        // and 4096 at most once per hour. Any other value never uploads, because validated stays
        // false.
        switch (pe.cache.limit) {
            case 1024: {
                validated = true;
                break;
            }
            case 2048: {
                // With no stored time, lastTime is 0 and the check passes. For example, if now is
                // hour 100 and the last upload was at hour 75, the 25-hour gap passes; at hour 80
                // the 20-hour gap fails.
                validated = Math.abs(System.currentTimeMillis() - lastTime) > 24 * 60 * 60 * 1000;
                break;
            }
            case 4096: {
                validated = Math.abs(System.currentTimeMillis() - lastTime) > 1 * 60 * 60 * 1000;
                break;
            }
        }
        if (validated) {
            // 事件触发, 网络可用时构造上传任务并加入上传队列
            EventUploader eventUploader = this.uploader;
            String name = pe.eventName;
            FileCache cache = pe.cache;
            // Without network, or for a name that registerProduct never recorded, nothing is
            // queued and the event is not retried here.
            if (AdSdkUtils.isNetworkAvailable(AdSdkUtils.context)
                    && eventUploader.eventClasses.containsKey(name)
                    && eventUploader.logKeys.containsKey(name)) {
                LogRequest request = null;
                try {
                    // The request class must declare a constructor taking (event name, log key,
                    // cache). setAccessible lets that constructor be non-public.
                    Constructor<? extends LogRequest> constructor = eventUploader.eventClasses
                            .get(name).getDeclaredConstructor(
                                    String.class, String.class, FileCache.class);
                    constructor.setAccessible(true);
                    request = constructor.newInstance(name, eventUploader.logKeys.get(name), cache);
                } catch (Throwable t) {
                    // 此处可以catch住所有错误, 构造失败时不上报
                }

                // 任务构造完毕,执行上传逻辑
                if (request != null) {
                    eventUploader.eventQueue.offer(request);
                    // The uploader unregisters itself at state 5. An unregistered uploader
                    // therefore starts a new run at state 1, and a registered one picks the
                    // request up when its loop polls the queue again.
                    if (!eventUploader.eventBus.isRegistered(eventUploader)) {
                        eventUploader.eventBus.register(eventUploader);
                        eventUploader.eventBus.post(new StateEvent(eventUploader, 1, 0));
                    }
                }
            }
        }
    }

    // 事件上传结束事件
    public final void onEvent(EventUploader.EventRemoved e) {
        // 记录系统时间
        SmdPrefsStore s = ServiceLocator.get(SmdPrefsStore.class);
        // The key is the id from EventRemoved, which the uploader fills from the request's
        // category. onEvent reads the time back under the event name.
        s.putLong(e.eventId, System.currentTimeMillis());
    }

}
