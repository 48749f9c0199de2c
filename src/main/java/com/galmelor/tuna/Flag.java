/*
 * Declares no methods, so it serves purely as a type.
 */
package com.galmelor.tuna;

public interface Flag {
}
