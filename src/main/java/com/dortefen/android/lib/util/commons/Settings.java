/*
 * Empty settings type; GlobalConfig holds one shared instance of it.
 */
package com.dortefen.android.lib.util.commons;

public class Settings {

}
