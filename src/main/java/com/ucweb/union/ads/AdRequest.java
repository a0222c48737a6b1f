package com.ucweb.union.ads;

import com.ucweb.union.base.params.RequestParams;

import java.util.Map;

/**
 * The options of an ad request, read by the mediation tasks: 101 the placement ("pub"), 103 the
 * key-values ("kvs") that a placement is looked up by, 104 set so that the placement given here is
 * honoured.
 */
public final class AdRequest {

    /**
     * build() hands over the builder's own params, so two builds from one builder share one map.
     */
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
            // 104 is set with every pub call, so any request that names a placement carries it.
            params.putValue(104, true);
            return this;
        }

        /** The key-values that the placement is looked up by, where the app's mode is "key_value". */
        public Builder kvs(Map<String, String> kvs) {
            params.putValue(103, kvs);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(params);
        }
    }
}
