package com.dortefen.android.lib.util.commons;

/*
 * 没有任何方法、字段
 * 仅仅作为类的标记
 * 
 */
public interface Type {

}
