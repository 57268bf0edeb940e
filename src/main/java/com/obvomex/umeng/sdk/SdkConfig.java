package com.obvomex.umeng.sdk;

/**
 * Declares an empty class with no fields or methods.
 */
public class SdkConfig {
}
