/*
 * An empty final class with no fields or methods.
 */
package com.base.basecls;

public final class MessageHub {

}
