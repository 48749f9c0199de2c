package com.melnodex.driver.data.parsers;

import java.io.Serializable;

/**
 * Holds no state. It makes every parser Serializable so it can be passed whole.
 */
public abstract class BaseJsonParser implements Serializable {
}
