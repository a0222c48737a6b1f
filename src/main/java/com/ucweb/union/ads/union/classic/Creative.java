/*
 * Base for a classic ad creative: a subclass builds its view from AdData and reports through
 * CreativeListener, which relays load, error and click events to the owning UnionAd's callback and
 * tags logged events with the placement id.
 */
package com.ucweb.union.ads.union.classic;

import android.view.View;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.common.reporting.AdEventManager;
import com.ucweb.union.ads.common.log.LogRecord;
import com.ucweb.union.ads.union.tracking.ClickTracker;
import com.ucweb.union.base.component.ThreadUtils;

public abstract class Creative
{
    public AdData ad;
    public CreativeListener listener;

    public Creative(AdData ad, CreativeListener listener)
    {
        this.ad = ad;
        this.listener = listener;
    }
    
    public abstract View getView();
    
    /**
     * Does nothing here; subclasses that hold resources override it.
     */
    public void release()
    {
        
    }

    public static final class CreativeListener
    {
        private UnionAd owner;

        CreativeListener(UnionAd owner)
        {
            this.owner = owner;
        }

        public final void notifyLoaded()
        {
            owner.callback.onLoaded(owner);
        }

        public final void notifyError(AdError error)
        {
            owner.callback.onError(error);
        }

        /**
         * Clicks with no ad data are dropped; otherwise the click URL is tracked on the calling
         * thread and onClicked is posted through ThreadUtils afterward.
         */
        public final void notifyClick()
        {
            final UnionAd owner = this.owner;
            if (owner.adData != null)
            {
                ClickTracker.track(owner.adData.getClickUrl());
                ThreadUtils.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        owner.callback.onClicked();
                    }
                });
            }
        }

        public final void trackEvent(String event, LogRecord record)
        {
            // Every event record gets a pub field holding the placement's placement_id before it
            // is logged.
            record.addField("pub", owner.placement.getString("placement_id"));
            AdEventManager.instance.logEvent(event, record);
        }
    }
}
