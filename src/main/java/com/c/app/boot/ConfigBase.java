/*
 * Holds a single static, mutable switch that starts out true.
 */
package com.c.app.boot;

public class ConfigBase {
	/**
	 * 是否启用
	 */
	public static boolean enabled = true;
}
