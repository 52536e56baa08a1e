/*
 * Holds a bubble kind, image and angle; the constructor sets only the kind.
 */
package com.nokia.frozenbubble;

import javax.microedition.lcdui.Image;

public final class Frame
{
	public int kind;
	public Image image;
	public double angle;

	Frame(int kind)
	{
		this.kind = kind;
	}
}
