/*
 * Exception type that only passes its message to AppException.
 */
package com.dortefen.appcommons.error;

import com.dortefen.android.lib.util.commons.AppException;

public class ApiException extends AppException {
	
	public ApiException(final String message) {
        super(message);
    }
}
