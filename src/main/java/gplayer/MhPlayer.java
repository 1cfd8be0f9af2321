/*
 * Draws the player's main screen and turns key presses into static calls on main for volume, next
 * track, pause, quit, playlist, setup and play order. The static filename and state strings are
 * set here and by main.play through the setters, and they show up on the next repaint. The kbk
 * flag works as a key lock: pound toggles it, and while it is set every other action is ignored.
 * paint layers the background, the unlock icon, volume bars taken from main.vll, the track name,
 * the state, the order label and a clock.
 */
package gplayer;

import java.util.Calendar;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public class MhPlayer extends GameCanvas implements Runnable {
  public static Image bkg, ulk;
  /**
   * Key-lock flag: while true, only pound (toggle) and FIRE (repaint of main's canvas) have any
   * effect.
   */
  public static boolean kbk = false;
  public static Font fnt, fnts;
  /**
   * Static so main can set them through setPlFileName and setState before it calls repaint.
   */
  public static String filename = "", state = "Ожидание";
  /**
   * Order label drawn at the top: "[213]" while main.srf picks tracks at random, "[123]" for
   * sequential order; the initial value matches main.srf's default of true.
   */
  String srs = "[213]";
  public MhPlayer() {
    // false means key events are not suppressed, so keyPressed is still called.
    super(false);
    try {
      jbInit();
    }
    catch (Exception e) {
      // A failed image load is only printed; the canvas is still constructed.
      e.printStackTrace();
    }
  }
  private void jbInit() throws Exception {
    bkg = Image.createImage("/gplayer/meinskin.png");
    ulk = Image.createImage("/gplayer/nolock.png");
    fnt = Font.getDefaultFont();
    fnts = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
  }


  public void keyPressed(int code) {
    // getGameAction returns 0 for keys with no game action, and only then is the raw key code
    // checked.
    switch  (this.getGameAction(code)) {
      case 0:
        // not a game action: check the raw key code
        switch (code) {
          case Canvas.KEY_POUND:
            kbk = !kbk;
            repaint();
            break;
          case Canvas.KEY_NUM0:
            if (kbk == false) {
              main.ShowSetup();
              System.out.println("0");
            }
            break;
        }
        break;
      case Canvas.UP:
        if (kbk == false) {
          main.vUP();
        }
        break;
      case Canvas.DOWN:
        if (kbk == false) {
          main.vDOWN();
        }
        break;
      case Canvas.RIGHT:
        if (kbk == false) {
          main.next();
          state = "Воспроизведение";
          repaint();
          System.out.println("2");
        }
        break;
      case Canvas.LEFT:
        if (kbk == false) {
          main.pause();
          state = "Ожидание";
          repaint();
          System.out.println("4");
        }
        break;
      case Canvas.GAME_B:
        if (kbk == false) {
          main.quitApp();
          System.out.println("3");
        }
        break;
      case Canvas.GAME_A:
        if (kbk == false) {
          main.next();
          state = "Воспроизведение";
          repaint();
          System.out.println("1");
        }
        break;
      case Canvas.FIRE:
        if (kbk == false) {
          main.ShowPlaylist();
          System.out.println("5");
          repaint();
        } else {
          // While locked, FIRE only repaints main's shared player canvas and does not open the
          // playlist.
          main.displayable.repaint();
        }
        break;
      case Canvas.GAME_C:
        if (kbk == false) {
          // Sequential order: main.next reads srf and steps to the following index.
          main.srf=false;
          srs="[123]";
          repaint();
          System.out.println("7");
        }
        break;
      case Canvas.GAME_D:
        if (kbk == false) {
          // Back to random order, which avoids indices held in main.lst.
          srs="[213]";
          main.srf=true;
          repaint();
          System.out.println("9");
        }
        break;
    }
  }

  public void run() {
  }

  /**
   * Receives the playing entry's path, or an error text from main.play.
   */
  public static void setPlFileName(String fn) {
    filename = fn;
  }
  public static void setState(String stt) {
    state = stt;
  }

  public void paint(Graphics g) {
    g.setColor(0, 0, 0);
    // Clears the fixed 132x176 area before the skin is drawn over it.
    g.fillRect(0, 0, 132, 176);
    g.drawImage(bkg, 0, 0, 0);
    g.setColor(0, 0, 0);
    g.setFont(fnts);
    // The unlock icon appears only while unlocked, so its absence shows the lock.
    if (kbk == false) {
      g.drawImage(ulk, 16, 61, 0);
    }
    // Each threshold adds one bar, tallest on the right: vll 50 draws the bars at x 102 and 94,
    // vll 100 draws all four, and 0 draws none, because vUP and vDOWN change vll in steps of 25.
    if (main.vll >= 100) {
      g.setColor(90, 147, 227);
      g.drawRect(118, 5, 8, 20);
      g.setColor(43, 84, 201);
      g.fillRect(118, 5, 8, 20);
    }
    if (main.vll >= 75) {
      g.setColor(90, 147, 227);
      g.drawRect(110, 10, 8, 15);
      g.setColor(43, 84, 201);
      g.fillRect(110, 10, 8, 15);
    }
    if (main.vll >= 50) {
      g.setColor(90, 147, 227);
      g.drawRect(102, 15, 8, 10);
      g.setColor(43, 84, 201);
      g.fillRect(102, 15, 8, 10);
    }
    if (main.vll >= 25) {
      g.setColor(90, 147, 227);
      g.drawRect(94, 20, 8, 5);
      g.setColor(43, 84, 201);
      g.fillRect(94, 20, 8, 5);
    }

    g.setColor(255, 255, 255);
    g.setFont(fnts);
    g.drawString(filename, 2, 37, Graphics.TOP | Graphics.LEFT);
    g.drawString(state, 2, 49, Graphics.TOP | Graphics.LEFT);
    g.drawString(srs, 45, 10, Graphics.TOP | Graphics.LEFT);

    // The time is read at paint time, so the clock changes only when something triggers a repaint.
    Calendar cal = Calendar.getInstance();
    String hr, mn;
    // Zero-pads to two digits: hour 7 becomes "07", hour 14 stays "14"; minutes are handled the
    // same way below.
    if (cal.get(Calendar.HOUR_OF_DAY)<10)
      hr="0"+cal.get(Calendar.HOUR_OF_DAY)+"";
    else
      hr=""+cal.get(Calendar.HOUR_OF_DAY);
    if (cal.get(Calendar.MINUTE)<10)
      mn="0"+cal.get(Calendar.MINUTE)+"";
    else
      mn=""+cal.get(Calendar.MINUTE);
    g.drawString(hr+":"+mn, 5, 10, Graphics.TOP | Graphics.LEFT);

  }
}
