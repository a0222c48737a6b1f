/*
 * Builds one instance per class on first use and returns that same instance afterwards. The map
 * and the reflective construction both sit inside one lock, so two threads cannot create two
 * instances. When construction fails, nothing is stored and the next call tries again.
 */
package com.ucweb.union.base.service;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds one instance per class, made on first use through the class's no-argument constructor
 * (which need not be public).
 */
public final class ServiceLocator {

    private static final Map<Class<?>, Object> INSTANCES = new HashMap<>();

    private ServiceLocator() {
    }

    public static <T> T get(Class<T> cls) {
        synchronized (INSTANCES) {
            Object instance = INSTANCES.get(cls);
            if (instance == null) {
                try {
                    Constructor<T> constructor = cls.getDeclaredConstructor();
                    // Allows a private or package-private no-argument constructor.
                    constructor.setAccessible(true);
                    instance = constructor.newInstance();
                } catch (ReflectiveOperationException e) {
                    // A class with no no-argument constructor, or one whose constructor throws,
                    // ends here.
                    throw new IllegalStateException("Cannot create " + cls.getName(), e);
                }
                INSTANCES.put(cls, instance);
            }
            return cls.cast(instance);
        }
    }
}
