package com.ucweb.union.ads;

import com.ucweb.union.base.params.RequestParams;

/**
 * The options of an ad request, read by the mediation tasks: 101 the placement ("pub"), 104 set so
 * that the placement given here is honoured.
 */
public final class AdRequest {

    final RequestParams params;

    private AdRequest(RequestParams params) {
        this.params = params;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final RequestParams params = new RequestParams();

        private Builder() {
        }

        /** The placement to request. */
        public Builder pub(String placementId) {
            params.putValue(101, placementId);
            params.putValue(104, true);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(params);
        }
    }
}
