/*
 * Handles the one-minute write alarm that EventBuffer arms. Each dirty key still in the owner's
 * caches has its cache flagged closing and, if the cache is not already on its bus, registered
 * there with state 8. It reads and clears the owner's dirtyKeys directly, so that set is shared
 * with the buffer's -100, -101 and -102 handling.
 */
package com.ucweb.union.ads.common.reporting;

import com.ucweb.union.ads.common.cache.FileCache;
import com.ucweb.union.base.component.AlarmTicker;
import com.ucweb.union.base.event.EventBus;
import com.ucweb.union.base.bus.event.StateEvent;

final class EventBufferTickReceiver extends AlarmTicker.AbstractAlarmReceiver {

    private EventBuffer owner;

    EventBufferTickReceiver(EventBuffer owner, String... filters) {
        super(filters);
        this.owner = owner;
    }

    @Override
    protected final void onTick() {
        // 待处理的key对应的缓存都标记为关闭并通知处理
        for (String key : owner.dirtyKeys) {
            if (owner.caches.containsKey(key)) {
                FileCache ad = owner.caches.get(key);
                ad.closing = true;
                EventBus bus = ad.getEventBus();
                if (!bus.isRegistered(ad)) {
                    bus.register(ad);
                    bus.post(new StateEvent(ad, 8, 0));
                }
            }
        }
        // Keys whose name is no longer in caches are cleared too, so they are not retried.
        owner.dirtyKeys.clear();
    }

}
