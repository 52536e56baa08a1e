/*
 * Starts the MIDlet once in a headless MicroEmulator and keeps its canvas in a static field that
 * every test shares, so startGame must finish first. The tests then check image loading at the
 * canvas scale, pixel shrinking and enlarging, life counting with save, load and drawing, and
 * bubble drawing and saving. Frames are single-pixel images, so a drawn frame shows up as exactly
 * one coloured pixel.
 */
package com.nokia.frozenbubble;

import static org.junit.Assert.*;

import java.io.*;
import java.util.Vector;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import org.junit.BeforeClass;
import org.junit.Test;

public class FrozenBubbleTest {
  static final int RED = 0xffff0000, BLUE = 0xff0000ff;
  static FrozenCanvas canvas;

  @BeforeClass
  public static void startGame() throws Exception {
    org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                                                 FrozenMIDlet.class.getName()});
    // Polls up to 200 times at 50 ms, about ten seconds, and re-reads the current displayable each
    // time because it may not be set yet.
    for (int i = 0; i < 200 && (canvas == null || !canvas.imagesLoaded); i++) {
      Thread.sleep(50);
      canvas = (FrozenCanvas) Display.getDisplay(org.microemu.MIDletBridge.getCurrentMIDlet()).getCurrent();
    }
  }

  static int pixel(Image img, int x, int y) {
    int[] rgb = new int[1];
    img.getRGB(rgb, 0, 1, x, y, 1, 1);
    return rgb[0];
  }

  /**
   * The one-pixel opaque image makes each draw of this frame mark a single pixel.
   */
  static Frame frame(int kind, int color) {
    Frame f = new Frame(kind);
    f.image = Image.createRGBImage(new int[] {color}, 1, 1, false);
    return f;
  }

  @Test
  public void startLoadsEveryImageAtTheCanvasScale() {
    assertTrue(canvas.imagesLoaded);
    assertEquals(54, canvas.loadProgress);
    double s = canvas.scale;
    Image life = FrozenCanvas.getLife(canvas).bmp;
    assertEquals((int) (32 * s), life.getWidth());
    assertEquals((int) (16 * s), FrozenCanvas.getFontImages(canvas)[9].bmp.getHeight());
    assertEquals((int) (FrozenCanvas.LAYOUT_HEIGHT * s), FrozenCanvas.getBackground(canvas).bmp.getHeight());
    assertEquals((int) (32 * s), FrozenCanvas.getColorblindBubbles(canvas)[7].bmp.getWidth());

    // Running the loader again at the same scale must keep the very same image object.
    new ImageLoader(canvas, s).run();
    assertSame(life, FrozenCanvas.getLife(canvas).bmp);

    FrozenCanvas unshown = new FrozenCanvas();
    // A loader stopped before it runs must load nothing.
    ImageLoader stopped = new ImageLoader(unshown, s);
    stopped.stop();
    stopped.run();
    assertFalse(unshown.imagesLoaded);
    // An image kept unscaled at 1.0 must not pass for one at the earlier scale.
    new ImageLoader(unshown, s).run();
    new ImageLoader(unshown, 1.0).run();
    new ImageLoader(unshown, s).run();
    assertEquals((int) (32 * s), FrozenCanvas.getLife(unshown).bmp.getWidth());
  }

  @Test
  public void scalingAveragesOrRepeatsPixels() {
    Image img = Image.createRGBImage(new int[] {RED, BLUE, BLUE, RED}, 2, 2, true);
    Image small = FrozenCanvas.shrinkImage(img, 1, 1);
    // Two red and two blue pixels average to 0x7f in each of red and blue: 2 × 0xff / 4 = 127.
    assertEquals(0xff7f007f, pixel(small, 0, 0));
    // The expected colours repeat source pixels, so (2,1) shows source column 1, row 0, which is
    // blue.
    Image big = FrozenCanvas.enlargeImage(img, 4, 3);
    assertEquals(4, big.getWidth());
    assertEquals(3, big.getHeight());
    assertEquals(RED, pixel(big, 1, 1));
    assertEquals(BLUE, pixel(big, 2, 1));
    assertEquals(RED, pixel(big, 3, 2));
  }

  /**
   * Draws at half scale with offset (10,20), then lists each x in row 21 that is red, giving one
   * number per drawn life.
   */
  static String drawnLives(LifeCounter lives) {
    Image img = Image.createImage(300, 40);
    lives.draw(img.getGraphics(), 0.5, 10, 20);
    String xs = "";
    for (int x = 0; x < 300; x++) {
      xs += pixel(img, x, 21) == RED ? x + " " : "";
    }
    return xs;
  }

  @Test
  public void livesCountSaveAndDraw() throws IOException {
    LifeCounter lives = new LifeCounter(frame(0, RED));
    lives.increment();
    // After the increment, three lives are drawn 18 pixels apart.
    assertEquals("194 212 230 ", drawnLives(lives));
    ByteArrayOutputStream saved = new ByteArrayOutputStream();
    // The snapshot taken here is what load restores after three decrements empty the counter.
    lives.save(new DataOutputStream(saved));
    lives.decrement();
    lives.decrement();
    assertFalse(lives.isEmpty());
    lives.decrement();
    assertTrue(lives.isEmpty());
    assertEquals("", drawnLives(lives));
    lives.load(new DataInputStream(new ByteArrayInputStream(saved.toByteArray())));
    assertEquals("194 212 230 ", drawnLives(lives));
  }

  @Test
  public void bubbleSavesAndDrawsItsFrame() throws IOException {
    // The area's top-left corner (4,6) is where the frame pixel lands at scale 1 with no offset.
    BubbleEntity bubble = new BubbleEntity(new Area(4, 6, 36, 38), frame(5, RED));
    Vector all = new Vector();
    all.addElement("other");
    all.addElement(bubble);
    Image img = Image.createImage(20, 20);
    bubble.draw(img.getGraphics(), 1.0, 0, 0);
    assertEquals(RED, pixel(img, 4, 6));
    assertNotEquals(RED, pixel(img, 3, 6));
    bubble.setBubble(frame(7, BLUE));
    bubble.draw(img.getGraphics(), 1.0, 0, 0);
    assertEquals(BLUE, pixel(img, 4, 6));
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    bubble.save(new DataOutputStream(out), all);
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(out.toByteArray()));
    // The stream holds kind 2, index 1 (after "other"), the four edges, then 7, the kind of the
    // frame set last.
    for (int expected : new int[] {2, 1, 4, 6, 36, 38, 7}) {
      assertEquals(expected, in.readInt());
    }
  }
}
