/*
 * Joins two path pieces with one slash, trimming one trailing slash from the first and one leading
 * slash from the second.
 */
package com.renmera.util;

import android.text.TextUtils;

public class PathUtil {

	public static String joinPath(String first,String second){
		// For example, joinPath("a/", "/b") gives "a/b", an empty second gives first, and an empty
		// or null first returns second unchanged.
		if(!TextUtils.isEmpty(first)){
			if(!TextUtils.isEmpty(second)){
				if(first.endsWith("/")){
					first = first.substring(0, first.length() - 1);
				}
				if(second.startsWith("/")){
					second = second.substring(1, second.length());
				}
				second = first + "/" + second;
			}else{
				second = first;
			}
		}
		return second;
	}
}
