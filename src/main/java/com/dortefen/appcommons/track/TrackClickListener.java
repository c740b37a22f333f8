/*
 * A click listener that can also build `TrackParams` for an id, context and action.
 */
package com.dortefen.appcommons.track;

import android.content.Context;
import android.view.View;

public interface TrackClickListener extends View.OnClickListener {
	public abstract TrackParams buildParams( String idString, Context context, TrackAction action);
}
