package com.ucweb.union.base.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Receivers for alarm broadcasts.
 */
public final class AlarmTicker {

    private AlarmTicker() {
    }

    /**
     * A receiver for the given actions; each broadcast of one of them calls {@link #onTick()}.
     * Register it with its {@link #filter}.
     */
    public abstract static class AbstractAlarmReceiver extends BroadcastReceiver {

        public final IntentFilter filter;

        protected AbstractAlarmReceiver(String... actions) {
            // With no actions the filter matches nothing, so the receiver never ticks.
            filter = new IntentFilter();
            for (String action : actions) {
                filter.addAction(action);
            }
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Even when registered with a wider filter, it ticks only for its own actions; a null
            // intent or action is ignored.
            if (intent != null && intent.getAction() != null && filter.hasAction(intent.getAction())) {
                onTick();
            }
        }

        protected abstract void onTick();
    }
}
