package com.renmera.data.model;

import com.dortefen.android.lib.util.commons.ModelType;

import java.io.Serializable;

/**
 * 所有的Model基类
 * 
 */
public class BaseBean implements ModelType, Serializable {
}
