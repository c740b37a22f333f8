/*
 * Marker base type with no members or behavior of its own.
 */
package com.renmera.dialog;

public abstract class LoadingBase {
}
