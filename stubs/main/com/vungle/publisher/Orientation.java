package com.vungle.publisher;

/**
 * Stand-in for the Vungle Publisher SDK's Orientation (com.vungle.publisher): how an ad is turned.
 */
public enum Orientation {
    matchVideo
}
