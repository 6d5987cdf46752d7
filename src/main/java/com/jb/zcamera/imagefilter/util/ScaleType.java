/*
 * Scale modes; only CENTER_INSIDE is declared.
 */
package com.jb.zcamera.imagefilter.util;

public enum ScaleType {
	CENTER_INSIDE
}
