package com.renmera.data.model;

import com.dortefen.android.lib.util.commons.Marker;

import java.io.Serializable;

/**
 * 所有的Model基类
 * 
 */
public class BaseBean implements Marker, Serializable {
}
