/*
 * Keeps every game image in BmpWrap holders. Each time the canvas is shown or resized, it computes
 * one uniform scale and centering offsets, then starts an ImageLoader on its own thread unless a
 * loader at that scale is already running. The loader reports back through the static helpers,
 * which update the progress count or loaded flag and ask for a repaint. Until imagesLoaded is set,
 * paint shows a progress line; after that it draws the background and the life counter at the same
 * offsets and scale.
 */
package com.nokia.frozenbubble;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game's canvas: holds every image, has an ImageLoader fill them at the display's scale, and
 * draws the loading progress, then the background and the lives.
 */
final class FrozenCanvas extends Canvas {
  // The layout's size, which is the background's; everything is drawn scaled to fit the canvas.
  static final int LAYOUT_WIDTH  = 480;
  static final int LAYOUT_HEIGHT = 640;
  static final int BUBBLE_COLORS = 8;

  private final BmpWrap[] frozenBubbles     = newWraps(BUBBLE_COLORS);
  private final BmpWrap[] fixedBubbles      = newWraps(BUBBLE_COLORS);
  private final BmpWrap[] bubbles           = newWraps(BUBBLE_COLORS);
  private final BmpWrap[] colorblindBubbles = newWraps(BUBBLE_COLORS);
  private final BmpWrap[] fontImages        = newWraps(10);
  private final BmpWrap[] launcherImages    = newWraps(2);
  private final BmpWrap   bubbleBlink       = new BmpWrap();
  private final BmpWrap   winPanel          = new BmpWrap();
  private final BmpWrap   losePanel         = new BmpWrap();
  private final BmpWrap   hurry             = new BmpWrap();
  private final BmpWrap   compressorHead    = new BmpWrap();
  private final BmpWrap   compressorBody    = new BmpWrap();
  private final BmpWrap   life              = new BmpWrap();
  private final BmpWrap   menuButton        = new BmpWrap();
  private final BmpWrap   backButton        = new BmpWrap();
  private final BmpWrap   background        = new BmpWrap();
  // Ten single images besides the arrays.
  private final int       imageCount        = 4 * BUBBLE_COLORS + fontImages.length + launcherImages.length + 10;

  /**
   * lifeIcon is shared with lives, so setting its image in paint changes what the counter draws.
   */
  private final Frame       lifeIcon = new Frame(0);
  private final LifeCounter lives    = new LifeCounter(lifeIcon);
  private ImageLoader loader;
  /**
   * Package-visible so the static helpers and the test can reach them; loadProgress is shown
   * against imageCount.
   */
  int                 loadProgress;
  boolean             imagesLoaded;
  double              scale;
  private int         cx;
  private int         cy;

  /**
   * Fills every slot with an empty holder, so each getter returns holders that are ready to fill.
   */
  private static BmpWrap[] newWraps(final int length) {
    BmpWrap[] wraps = new BmpWrap[length];
    for (int i = 0; i < length; i++) {
      wraps[i] = new BmpWrap();
    }
    return wraps;
  }

  protected final void showNotify() {
    startLoader();
  }

  protected final void sizeChanged(final int w, final int h) {
    startLoader();
  }

  /**
   * Stops and drops the loader so the next showNotify starts a fresh one; it is synchronized with
   * startLoader so both work on the same loader field.
   */
  protected final synchronized void hideNotify() {
    if (loader != null) {
      loader.stop();
      loader = null;
    }
  }

  private synchronized void startLoader() {
    // Example: a 240x400 canvas gives scale min(0.5, 0.625) = 0.5, so the 240x320 layout is
    // centered with cx = 0 and cy = (400 - 320) / 2 = 40.
    scale = Math.min((double) getWidth() / LAYOUT_WIDTH, (double) getHeight() / LAYOUT_HEIGHT);
    cx = (getWidth() - (int) (LAYOUT_WIDTH * scale)) / 2;
    cy = (getHeight() - (int) (LAYOUT_HEIGHT * scale)) / 2;
    // A loader that reports this same scale is left running, so a showNotify right after
    // sizeChanged does not restart loading.
    if (loader != null) {
      if (ImageLoader.getScale(loader) == scale) {
        return;
      }
      loader.stop();
    }
    // Cleared before the new loader starts, so paint shows the progress text until the loader
    // reports completion.
    imagesLoaded = false;
    loader = new ImageLoader(this, scale);
    new Thread(loader).start();
  }

  protected final void paint(final Graphics g) {
    // Clearing to black first also fills the margins around the centered layout.
    g.setColor(0x000000);
    g.fillRect(0, 0, getWidth(), getHeight());
    if (!imagesLoaded) {
      g.setColor(0xffffff);
      g.drawString("Loading " + loadProgress + "/" + imageCount, getWidth() / 2, getHeight() / 2,
                   Graphics.BASELINE | Graphics.HCENTER);
      return;
    }
    g.drawImage(background.bmp, cx, cy, Graphics.TOP | Graphics.LEFT);
    // Reassigned on every paint because a later load can replace life.bmp with a new image.
    lifeIcon.image = life.bmp;
    lives.draw(g, scale, cx, cy);
  }

  /**
   * These static setters are how the loader thread changes canvas state; each ends in repaint so
   * the progress text or the scene is redrawn.
   */
  static void setLoadProgress(final FrozenCanvas canvas, final int progress) {
    canvas.loadProgress = progress;
    canvas.repaint();
  }

  static void onImageLoaded(final FrozenCanvas canvas) {
    canvas.loadProgress++;
    canvas.repaint();
  }

  static void setImagesLoaded(final FrozenCanvas canvas, final boolean loaded) {
    canvas.imagesLoaded = loaded;
    canvas.repaint();
  }

  private static int[] pixels(final Image img) {
    int[] rgb = new int[img.getWidth() * img.getHeight()];
    // Reads the whole image as ARGB ints, width entries per row.
    img.getRGB(rgb, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());
    return rgb;
  }

  // Each new pixel repeats the original pixel it falls on.
  static Image enlargeImage(final Image orig, final int w, final int h) {
    int ow = orig.getWidth();
    int oh = orig.getHeight();
    int[] src = pixels(orig);
    int[] dst = new int[w * h];
    for (int y = 0; y < h; y++) {
      for (int x = 0; x < w; x++) {
        // Example: enlarging 2x2 to 4x3, new pixel (3,2) reads source row 2*2/3 = 1 and column
        // 3*2/4 = 1.
        dst[y * w + x] = src[(y * oh / h) * ow + x * ow / w];
      }
    }
    return Image.createRGBImage(dst, w, h, true);
  }

  // Each new pixel is the mean, channel by channel (alpha included), of the pixels it covers.
  static Image shrinkImage(final Image orig, final int w, final int h) {
    int ow = orig.getWidth();
    int oh = orig.getHeight();
    int[] src = pixels(orig);
    int[] dst = new int[w * h];
    for (int y = 0; y < h; y++) {
      // y0..y1 and x0..x1 span the source pixels under this target pixel; the max keeps at least
      // one, so the division below never divides by zero when the target is larger.
      int y0 = y * oh / h;
      int y1 = Math.max((y + 1) * oh / h, y0 + 1);
      for (int x = 0; x < w; x++) {
        int x0 = x * ow / w;
        int x1 = Math.max((x + 1) * ow / w, x0 + 1);
        int pixel = 0;
        // Each pass averages one 8-bit channel, from blue at shift 0 to alpha at 24. Example:
        // shrinking red, blue, blue, red to 1x1 gives red (255+0+0+255)/4 = 127, so 0xff7f007f.
        for (int shift = 0; shift < 32; shift += 8) {
          int sum = 0;
          for (int sy = y0; sy < y1; sy++) {
            for (int sx = x0; sx < x1; sx++) {
              sum += (src[sy * ow + sx] >>> shift) & 0xff;
            }
          }
          pixel |= (sum / ((y1 - y0) * (x1 - x0))) << shift;
        }
        dst[y * w + x] = pixel;
      }
    }
    return Image.createRGBImage(dst, w, h, true);
  }

  static BmpWrap[] getFrozenBubbles(final FrozenCanvas canvas) { return canvas.frozenBubbles; }
  static BmpWrap[] getFixedBubbles(final FrozenCanvas canvas) { return canvas.fixedBubbles; }
  static BmpWrap[] getBubbles(final FrozenCanvas canvas) { return canvas.bubbles; }
  static BmpWrap[] getColorblindBubbles(final FrozenCanvas canvas) { return canvas.colorblindBubbles; }
  static BmpWrap[] getFontImages(final FrozenCanvas canvas) { return canvas.fontImages; }
  static BmpWrap[] getLauncherImages(final FrozenCanvas canvas) { return canvas.launcherImages; }
  static BmpWrap getBubbleBlink(final FrozenCanvas canvas) { return canvas.bubbleBlink; }
  static BmpWrap getWinPanel(final FrozenCanvas canvas) { return canvas.winPanel; }
  static BmpWrap getLosePanel(final FrozenCanvas canvas) { return canvas.losePanel; }
  static BmpWrap getHurry(final FrozenCanvas canvas) { return canvas.hurry; }
  static BmpWrap getCompressorHead(final FrozenCanvas canvas) { return canvas.compressorHead; }
  static BmpWrap getCompressorBody(final FrozenCanvas canvas) { return canvas.compressorBody; }
  static BmpWrap getLife(final FrozenCanvas canvas) { return canvas.life; }
  static BmpWrap getMenuButton(final FrozenCanvas canvas) { return canvas.menuButton; }
  static BmpWrap getBackButton(final FrozenCanvas canvas) { return canvas.backButton; }
  static BmpWrap getBackground(final FrozenCanvas canvas) { return canvas.background; }
}
