/*
 * Abstract base for intent services whose no-argument constructor names the service's worker
 * thread after this class's simple name.
 */
package com.dortefen.appcommons.track.log;

import android.app.IntentService;

import com.dortefen.android.lib.util.commons.TagUtils;

public abstract class TrackLogService extends IntentService {

	private final static String logTag = TagUtils.buildTag(TrackLogService.class);
	
	public TrackLogService() {
		super(TrackLogService.class.getSimpleName());
	}
		
}
