/*
 * Base for drawable objects that occupy an Area; subclasses supply a kind code and their own
 * drawing. save writes the kind, the sprite's index in the given vector and the area's four edges
 * as ints, and drawFrame draws an already-scaled frame image at a scaled layout position offset by
 * cx and cy.
 */
package com.nokia.frozenbubble;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public abstract class Sprite
{
	private Area area;

	public Sprite(Area origin)
	{
		area = origin;
	}

	public abstract int getKind();

	public abstract void draw(Graphics g, double scale, int cx, int cy);

	public void save(DataOutputStream dos, Vector bubbles) throws IOException
	{
		dos.writeInt(getKind());
		// Vector.indexOf gives -1 when this sprite is not in the vector.
		dos.writeInt(bubbles.indexOf(this));
		dos.writeInt(area.left);
		dos.writeInt(area.top);
		dos.writeInt(area.right);
		dos.writeInt(area.bottom);
	}

	public final Point getPosition()
	{
		return new Point(area.left, area.top);
	}

	public static void drawFrame(Frame frame, int x, int y, Graphics g, double scale, int cx, int cy)
	{
		// x and y are layout coordinates; the image is already scaled.
		g.drawImage(frame.image, cx + (int) (x * scale), cy + (int) (y * scale), Graphics.TOP | Graphics.LEFT);
	}
}
