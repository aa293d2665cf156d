/*
 * Holds two version strings as public compile-time constants for other code.
 */
package com.vk.sdk;

public class VKSdkVersion {
    public static final String API_VERSION = "5.21";
    public static final String SDK_VERSION = "1.1.3";
}
