/*
 * Mutable integer coordinate pair with public, writable fields.
 */
package com.nokia.frozenbubble;

public final class Point
{
	public int x;
	public int y;

	/**
	 * Package-private: only this package constructs points.
	 */
	Point(int x, int y)
	{
		this.x = x;
		this.y = y;
	}
}
