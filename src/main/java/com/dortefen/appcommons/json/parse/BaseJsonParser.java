/*
 * Base for JSON parsers of `BaseType` results whose default `parse` always throws `JSONException`,
 * so a subclass must override it to accept any input.
 */
package com.dortefen.appcommons.json.parse;

import com.dortefen.android.lib.util.commons.BaseType;
import org.json.JSONException;

public abstract class BaseJsonParser<T extends BaseType> implements
	JsonParser<T> {
    @Override
    public T parse(String jsonStr) throws JSONException {
	throw new JSONException("Unexpected JSONArray parse type encountered.");
    }
}
