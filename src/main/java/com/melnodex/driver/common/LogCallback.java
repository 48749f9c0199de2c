/*
 * Empty type for DebugLog.listener; a non-null listener stops DebugLog writing to logcat.
 */
package com.melnodex.driver.common;

public interface LogCallback {
}
