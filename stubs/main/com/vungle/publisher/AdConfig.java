package com.vungle.publisher;

/**
 * Stand-in for the Vungle Publisher SDK's AdConfig (com.vungle.publisher): the settings of the ads
 * to play. There is no ad to apply them to, so the setters keep nothing.
 */
public final class AdConfig {

    public void setOrientation(Orientation orientation) {
    }

    public void setSoundEnabled(boolean soundEnabled) {
    }

    public void setImmersiveMode(boolean immersiveMode) {
    }
}
