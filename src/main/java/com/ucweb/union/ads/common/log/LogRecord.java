/*
 * Base for uplink log lines: each record starts with its type and creation time, gains fields
 * through addField, and prints as backtick-separated key=value pairs with the shared device info
 * appended last.
 */
package com.ucweb.union.ads.common.log;

import com.ucweb.union.base.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * record uplink base logger
 */
public abstract class LogRecord {
    /**
     * Insertion order is kept, so lt and tm always print first.
     */
    private final Map<String, String> fields;

    public boolean ready;

    /**
     * Both statics are created by the first constructor call and shared by every later record.
     */
    private static DeviceInfo deviceInfo;

    private static SimpleDateFormat dateFormat;

    public LogRecord(String logType) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo();
        }

        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.ENGLISH);
        }

        fields = new LinkedHashMap<>();

        // log type
        fields.put("lt", logType);

        // creation time
        fields.put("tm", dateFormat.format(new Date()));
    }

    public final void addField(String key, String value) {
        // An empty key or value is dropped; a repeated key replaces the value but keeps its first
        // position.
        if (!StringUtils.isEmpty(key) && !StringUtils.isEmpty(value)) {
            fields.put(key, value);
        }
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : fields.entrySet()) {
            if (!first) {
                builder.append('`');
            } else {
                first = false;
            }

            // fields key
            //noinspection StringBufferReplaceableByString
            builder.append(entry.getKey()).append('=');

            // fields value (can be empty)
            String value = entry.getValue();
            // An empty value, which only the constructor's direct puts can leave, prints as just
            // key=.
            if (!StringUtils.isEmpty(value)) {
                builder.append(value);
            }
        }

        //noinspection StringBufferReplaceableByString
        builder.append('`').append(deviceInfo.toString());
        return builder.toString();
    }
}
