package com.d.a.cache;

/**
 * Takes over logging from Logger: while one is set, Logger writes nothing to logcat.
 */
public interface LogDelegate {
}
