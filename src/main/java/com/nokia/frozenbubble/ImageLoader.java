/*
 * Loads every game image into the canvas's BmpWrap slots on a background thread, resizing each one
 * to the loader's scale. run goes through a fixed sequence of files and reports each decoded file
 * through onImageLoaded, which drives the load progress. stop clears the running flag: any later
 * load is skipped, and the canvas is never marked as fully loaded. On downscaled displays, some
 * images try a simplified file first and fall back to the regular one.
 */
package com.nokia.frozenbubble;

import javax.microedition.lcdui.Image;

final class ImageLoader implements Runnable {
  /**
   * Set to false by stop. After that, loadImage returns without loading, and run leaves images
   * unmarked as loaded.
   */
  private boolean running;
  private final FrozenCanvas canvas;
  /**
   * Scale factor for every image. A value within 0.00001 of 1 keeps the original images unchanged.
   */
  private final double       scale;

  public ImageLoader(final FrozenCanvas _canvas, final double _scale) {
    canvas = _canvas;
    running = true;
    scale = _scale;
  }

  public final void run() {
    // Progress restarts at zero. Each loadImage call below can advance it.
    FrozenCanvas.setLoadProgress(canvas, 0);
    for (int i = 0; i < FrozenCanvas.getFrozenBubbles(this.canvas).length; i++) {
      // File numbers start at 1 while array indexes start at 0, so slot 0 takes frozen_1.png.
      loadImage(FrozenCanvas.getFrozenBubbles(this.canvas)[i], "frozen_" + (i + 1) + ".png");
    }
    System.out.println("cross 1");
    for (int i = 0; i < FrozenCanvas.getFixedBubbles(this.canvas).length; i++) {
      loadImage(FrozenCanvas.getFixedBubbles(this.canvas)[i], "fixed_" + (i + 1) + ".png");
      System.out.println("load 1");
    }
    System.out.println("cross 2");
    loadImage(FrozenCanvas.getBubbleBlink(this.canvas), "bubble_blink.png");
    System.out.println("cross 3");
    loadImage(FrozenCanvas.getWinPanel(this.canvas), "win_panel.jpg");
    loadImage(FrozenCanvas.getLosePanel(this.canvas), "lose_panel.jpg");
    loadImage(FrozenCanvas.getHurry(this.canvas), "hurry.png");
    System.out.println("cross 4");
    loadImage(FrozenCanvas.getCompressorHead(this.canvas), "compressor.png");
    loadImage(FrozenCanvas.getCompressorBody(this.canvas), "compressor_body.png");
    loadImage(FrozenCanvas.getLife(this.canvas), "life.png");
    System.out.println("cross 5");
    for (int i = 0; i < FrozenCanvas.getFontImages(this.canvas).length; i++) {
      // Unlike the other numbered sets, font file names use the 0-based index directly.
      loadWithFallback(FrozenCanvas.getFontImages(this.canvas)[i], "simplefont/bubble_font_" + i + ".png", "font/bubble_font_" + i + ".gif");
      System.out.println("cross 5.1 " + i + "  font.length " +
                         FrozenCanvas.getFontImages(this.canvas).length);
    }
    System.out.println("cross 5.1");
    for (int i = 0; i < FrozenCanvas.getLauncherImages(this.canvas).length; i++) {
      loadImage(FrozenCanvas.getLauncherImages(this.canvas)[i], "launcher/launcher_" + (i + 1) + ".png");
      System.out.println("load launcher ");
    }
    System.out.println("cross 6");
    loadWithFallback(FrozenCanvas.getMenuButton(this.canvas), "simple_menu_button.gif", "menu_button.gif");
    loadWithFallback(FrozenCanvas.getBackButton(this.canvas), "simple_back_button.png", "back_button.png");
    loadWithFallback(FrozenCanvas.getBackground(this.canvas), "simple_background.jpg", "simple_background.jpg");
    System.out.println("cross 7");
    for (int i = 0; i < FrozenCanvas.getBubbles(this.canvas).length; i++) {
      loadImage(FrozenCanvas.getBubbles(this.canvas)[i], "bubbles_" + (i + 1) + ".png");
    }
    for (int i = 0; i < FrozenCanvas.getColorblindBubbles(this.canvas).length; i++) {
      loadImage(FrozenCanvas.getColorblindBubbles(this.canvas)[i], "bubble_colourblind_" + (i + 1) + ".png");
    }
    System.out.println("cross 8");
    // A stop that arrives mid-load keeps the canvas from being marked as ready.
    if (running) {
      FrozenCanvas.setImagesLoaded(canvas, true);
    }
  }

  // On downscaled displays the simplified image is tried first.
  private void loadWithFallback(BmpWrap img, String scaledName, String fallbackName) {
    // At a scale of 1 or above, only the fallback file is used.
    if (scale < 1.0d) {
      try {
        loadImage(img, scaledName);
        // Success is judged by displayScale. A failed load becomes a 1x1 placeholder without
        // updating displayScale, so it falls through to the fallback file.
        if (img.displayScale == scale) return;
      }
      catch (Exception e)
      {
      }
    }
    loadImage(img, fallbackName);
  }

  private void loadImage(BmpWrap img, String name) {
    try {
      if (!running) {
        return;
      }
      // An image already loaded at this scale still counts toward progress but is not reloaded.
      if ((img.bmp != null) && (img.displayScale == scale)) {
        FrozenCanvas.onImageLoaded(this.canvas);
        return;
      }
      // Cleared first so that a failed or stopped load never leaves an image scaled for an older
      // factor.
      img.bmp = null;
      Image orig = Image.createImage("/image/" + name);
      FrozenCanvas.onImageLoaded(this.canvas);
      // Progress has already counted this file, before any resizing happens.
      if ((scale > 0.99999d) && (scale < 1.00001d)) {
        img.bmp = orig;
        img.displayScale = scale;
        return;
      }
      // Sizes are truncated. For example, at scale 0.75 a 45x30 image becomes 33x22.
      int w = (int) (orig.getWidth() * scale);
      int h = (int) (orig.getHeight() * scale);
      Image scaledImage;
      if (scale > 1.0d)
        scaledImage = FrozenCanvas.enlargeImage(orig, w, h);
      else {
        scaledImage = FrozenCanvas.shrinkImage(orig, w, h);
      }
      // A stop during resizing discards the result, which leaves bmp null.
      if (!running) {
        return;
      }
      img.bmp = scaledImage;
      img.displayScale = scale;
    }
    catch (Exception e) {
      // The placeholder keeps bmp non-null, while displayScale keeps its previous value.
      img.bmp = Image.createImage(1, 1);
    }
  }

  public final void stop()
  {
    running = false;
  }

  static double getScale(ImageLoader loader) {
    return loader.scale;
  }
}
