/*
 * Builds a log tag by prefixing a class's simple name, so class Foo gives acme_Foo.
 */
package com.dortefen.android.lib.util.commons;

public class TagUtils {

	public static String buildTag(Class<?> clazz) {
        return "acme_" + clazz.getSimpleName();
    }
	
}
