package com.vungle.publisher;

/**
 * Stand-in for the Vungle Publisher SDK's EventListener (com.vungle.publisher): the callbacks of a
 * video ad. The stand-in VunglePub has no ad, so it calls none of them.
 */
public interface EventListener {

    void onAdPlayableChanged(boolean isAdPlayable);

    void onAdStart();

    void onAdEnd(boolean wasSuccessfulView);

    void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis);

    void onAdUnavailable(String reason);
}
