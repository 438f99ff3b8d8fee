/*
 * Holds a single shared static string constant named LOGTAG.
 */
package org.cocos2dx.lua;

public class Const {

	/**
	 * Not final, so any code can reassign it at runtime.
	 */
	public static String LOGTAG="Poker";

}
