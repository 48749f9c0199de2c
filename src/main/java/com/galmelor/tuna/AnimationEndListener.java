package com.galmelor.tuna;

/**
 * The listener a ViewResetListener may hand on to when its animation ends.
 */
public interface AnimationEndListener {
}
