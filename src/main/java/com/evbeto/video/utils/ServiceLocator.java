package com.evbeto.video.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's theme and the services registered under their ids.
 */
public class ServiceLocator {

    private static final ServiceLocator INSTANCE = new ServiceLocator();

    private final Map<Integer, Object> services = new HashMap<Integer, Object>();

    public static ServiceLocator getInstance() {
        return INSTANCE;
    }

    public int getTitleColor() {
        return 0xFF1565C0;
    }

    public int getBackgroundColor() {
        return 0xFFFFFFFF;
    }

    /** 1: light theme, 2: dark theme. */
    public int getThemeType() {
        return 1;
    }

    public synchronized void register(int id, Object service) {
        services.put(id, service);
    }
}
