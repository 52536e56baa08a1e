package com.nokia.frozenbubble;

import javax.microedition.lcdui.Image;

/**
 * One image holder: the image as loaded and the display scale it was scaled to.
 */
final class BmpWrap {
  public Image  bmp;
  public double displayScale;
}
