/*
 * Empty callback type; ImageCache holds one, which ImageCacheHandler checks for null.
 */
package com.melnodex.driver.common;

@SuppressWarnings("unused")
public interface CacheCallback {
}
