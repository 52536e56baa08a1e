/*
 * Tracks lives, starting and resetting at 3; only the count is saved or loaded, and one icon is
 * drawn per life along the top.
 */
package com.nokia.frozenbubble;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class LifeCounter
{
	private int count;
	private Frame icon;

	public final void save(DataOutputStream out) throws IOException
	{
		out.writeInt(count);
	}

	public final void load(DataInputStream in) throws IOException
	{
		count = in.readInt();
	}

	public LifeCounter(Frame icon)
	{
		this.icon = icon;
		count = 3;
	}

	public final void reset()
	{
		count = 3;
	}

	public final void decrement()
	{
		--count;
	}

	public final void increment()
	{
		// Capped at 3, while decrement has no floor, hence the <= 0 test in isEmpty.
		if (count < 3)
		{
			++count;
		}
	}

	public final boolean isEmpty()
	{
		return count <= 0;
	}

	public final void draw(Graphics g, double scale, int cx, int cy)
	{
		// Icons are laid out from the right edge towards the left
		for (int i = 0; i < count; i++)
		{
			// With three lives x is 441, 405, 369.
			Sprite.drawFrame(icon, 441 - 36 * i, 3, g, scale, cx, cy);
		}
	}
}
