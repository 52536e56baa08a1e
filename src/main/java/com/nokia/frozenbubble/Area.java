/*
 * Holds a rectangle as four public int edges, filled by a package-private constructor.
 */
package com.nokia.frozenbubble;

public final class Area
{
	public int left;
	public int top;
	public int right;
	public int bottom;

	Area(int left, int top, int right, int bottom)
	{
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}
}
