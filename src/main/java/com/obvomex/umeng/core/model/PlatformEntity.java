package com.obvomex.umeng.core.model;

/**
 * A share platform to configure (see UmengInitializer.configure).
 */
public class PlatformEntity {
    private final Platform platform;

    public PlatformEntity(Platform platform) {
        this.platform = platform;
    }

    public Platform getPlatform() {
        return platform;
    }
}
