/*
 * Lists the gesture and interaction kinds passed to the tracking listeners and reporter.
 */
package com.dortefen.appcommons.track;

/** 事件类型 */
public enum TrackAction {
	ACTION_CLICK, ACTION_LONGCLICK, ACTION_DOWN, ACTION_UP, ACTION_RIGHT, ACTION_LEFT, ACTION_IN, ACTION_OUT;
}
