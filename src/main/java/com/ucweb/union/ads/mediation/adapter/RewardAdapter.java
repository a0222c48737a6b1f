package com.ucweb.union.ads.mediation.adapter;

/**
 * A rewarded-video vendor's task; RewardAdapterFactory offers none, so reward requests end as no fill.
 */
public interface RewardAdapter extends Runnable {
}
