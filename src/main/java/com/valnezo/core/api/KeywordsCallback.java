package com.valnezo.core.api;

import java.util.List;

/**
 * 热词结果回调。
 */
public interface KeywordsCallback {
    void onLocations(List<String> keywords);

    void onError(int code, String message);
}
