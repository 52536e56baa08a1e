/*
 * Draws one bubble frame at the sprite's position, and saves it as base sprite data followed by
 * the frame's kind; setBubble swaps the frame drawn.
 */
package com.nokia.frozenbubble;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class BubbleEntity extends Sprite
{
	private Frame bubble;

	public BubbleEntity(Area origin, Frame bubble)
	{
		super(origin);
		this.bubble = bubble;
	}

	public final void save(DataOutputStream dos, Vector bubbles) throws IOException
	{
		// Order matters: a reader must consume the sprite data before this kind int.
		super.save(dos, bubbles);
		dos.writeInt(bubble.kind);
	}

	public final int getKind()
	{
		return 2;
	}

	public final void setBubble(Frame bubble)
	{
		this.bubble = bubble;
	}

	public final void draw(Graphics g, double scale, int cx, int cy)
	{
		Point pos = super.getPosition();
		drawFrame(bubble, pos.x, pos.y, g, scale, cx, cy);
	}
}
