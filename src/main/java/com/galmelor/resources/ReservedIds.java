/*
 * Declares an empty final class with no fields or methods.
 */
package com.galmelor.resources;

public final class ReservedIds {
}
