/*
 * A full-screen game canvas whose run loop endlessly prints "r" once started on a thread.
 */
package gplayer;

import javax.microedition.lcdui.game.GameCanvas;

public class Blockada extends GameCanvas implements Runnable {
  public Blockada() {
    super(true);
    setFullScreenMode(true);
  }

  public void run(){
    while (true) {
      System.out.println("r");
    }
  }
}
