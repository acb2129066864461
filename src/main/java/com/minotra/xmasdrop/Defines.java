package com.minotra.xmasdrop;

/**
 * The canvas resolution, set by MainCanvas from the canvas size.
 */
public class Defines {
	public static int WIDTH;
	public static int HEIGHT;
}
