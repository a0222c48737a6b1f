/*
 * Collects the device model, OS release and SDK level once at construction and renders them as
 * key=value pairs joined by backticks, the same format LogRecord uses for its fields.
 */
package com.ucweb.union.ads.common.log;

import android.os.Build;

import com.ucweb.union.base.BaseInfo;

import java.util.HashMap;
import java.util.Map;

public final class DeviceInfo {
    /**
     * HashMap order is unspecified, so the three pairs may come out in any order.
     */
    private final Map<String, String> params = new HashMap<>();

    public DeviceInfo() {
        // hardware device model
        params.put("model", Build.MODEL);

        // android rom version name
        params.put("sys_ve", Build.VERSION.RELEASE);

        // android sdk level
        params.put("sys_sdk", String.valueOf(BaseInfo.sdkInt));
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!first) {
                builder.append('`');
            } else {
                first = false;
            }
            //noinspection StringBufferReplaceableByString
            builder.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return builder.toString();
    }
}
