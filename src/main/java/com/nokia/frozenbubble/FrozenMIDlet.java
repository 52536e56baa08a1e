/*
 * Shows a FrozenCanvas on the display, creating it on the first startApp and showing the same
 * canvas when startApp runs again.
 */
package com.nokia.frozenbubble;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Starts the game: shows the one FrozenCanvas.
 */
public final class FrozenMIDlet extends MIDlet {
  private FrozenCanvas canvas;

  protected final void startApp() {
    if (canvas == null) {
      canvas = new FrozenCanvas();
    }
    Display.getDisplay(this).setCurrent(canvas);
  }

  protected final void pauseApp() {
  }

  protected final void destroyApp(final boolean unconditional) {
  }
}
