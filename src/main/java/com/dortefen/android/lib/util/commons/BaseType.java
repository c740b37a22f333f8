package com.dortefen.android.lib.util.commons;

/*
 * JSON解析结果的类型标记
 */
public interface BaseType extends Type {

}
