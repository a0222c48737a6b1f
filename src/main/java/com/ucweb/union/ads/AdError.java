package com.ucweb.union.ads;

/**
 * Why an ad failed: a code and a message. 1000 network, 1001 no fill, 1002 internal.
 */
public final class AdError {

    /**
     * UNAVAILABLE shares 1001 with NO_FILL, so checks by code treat them alike while checks by
     * instance don't.
     */
    public static final AdError NETWORK_ERROR = new AdError(1000, "Network Error");
    public static final AdError NO_FILL = new AdError(1001, "No Fill");
    public static final AdError INTERNAL_ERROR = new AdError(1002, "Internal Error");
    /** The vendor SDK has no ad to show now: counted as no fill. */
    public static final AdError UNAVAILABLE = new AdError(1001, "Ad Unavailable");

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        // For example: AdError<1001><No Fill>.
        return "AdError<" + errorCode + "><" + errorMessage + ">";
    }
}
