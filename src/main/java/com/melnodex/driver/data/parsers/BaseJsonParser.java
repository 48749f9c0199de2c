package com.melnodex.driver.data.parsers;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state. It makes every parser Serializable so it can be passed whole.
 */
public abstract class BaseJsonParser implements Serializable {

    /**
     * Fills the parser from a server object; a parser without fields of its own reads nothing.
     */
    public void parseJson(JSONObject json) throws JSONException {
    }
}
