/*
 * Orders strings by the lexicographic order of their HashUtil.hash values, not by the strings
 * themselves.
 */
package com.renmera.util;

import java.util.Comparator;

final class ParamComparator implements Comparator {
	 public int compareKeys(String o1, String o2) {
	        String key1 = HashUtil.hash(o1);
	        String key2 = HashUtil.hash(o2);
	       return  key1.compareTo(key2);
	    }
	  @Override
	  public int compare(Object o1, Object o2) {
	        // Arguments that are not Strings throw ClassCastException here.
	        return compareKeys((String) o1,(String )o2);
	    }
	
}
