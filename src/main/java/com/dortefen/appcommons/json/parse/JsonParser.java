/*
 * Declares one method that turns a JSON string into a BaseType subtype, failing with
 * JSONException.
 */
package com.dortefen.appcommons.json.parse;

import com.dortefen.android.lib.util.commons.BaseType;
import org.json.JSONException;

public interface JsonParser<T extends BaseType> {
    public T parse(String jsonStr) throws JSONException;
}
