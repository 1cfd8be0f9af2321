package gplayer;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

public class main extends MIDlet implements PlayerListener {
  /**
   * Set by the constructor; static methods need it for Display.getDisplay and as the player
   * listener, and quitApp clears it.
   */
  static private main instance;
  /**
   * Created when the class loads, so the skin images are loaded before startApp runs.
   */
  public static MhPlayer displayable = new MhPlayer();
  public static Player pl;
  /**
   * Playlist index of the track being played or about to be played.
   */
  static private int current=0;
  public static playlist pll;
  public static boolean vupd=true;
  public static boolean fit=true;
  public static boolean pll_str=true;
  public static boolean srf=true;
  public static VolumeControl voc;
  /**
   * Cached playlist size, refreshed in startApp, next and ShowPlayer.
   */
  public static int pls=0;
  /**
   * Volume 0 to 100, moved in steps of 25 so it lines up with MhPlayer's bar thresholds.
   */
  public static int vll=50;
  /**
   * History of recent random picks; its length is set by ShowPlayer and slot 0 is never checked or
   * written by next. A new array is all zeros, so index 0 counts as recently played until shifted
   * out.
   */
  public static int[] lst = new int[0];
  public static String mf="Music", mfcs;
  public static String dsk="0",dskcs="4";


  public main() {
    instance = this;
  }

  public void startApp() {
    Display.getDisplay(this).setCurrent(new intro());
    // 100 "-" placeholder entries, kept only when playlist.firstRun() returns true.
    String[] file = new String[100];
    for (int i=0;i<file.length;i++){
      file[i]="-";
    }
    if (!playlist.firstRun()) {
      file = playlist.openFile("pll.m3u");
      playlist.openConfigFile();
    }
    pll = new playlist(file);
    pls = playlist.getPlaylistSize();

    // Copies taken after the config is loaded.
    mfcs=mf;
    dskcs=dsk;
		if (pll_str) {
      Display.getDisplay(this).setCurrent(new pll_editor());
    } else {
      ShowPlayer();
    }
  }

  public void pauseApp() {
    // Pausing the MIDlet ends it entirely, which saves the config on the way out.
    quitApp();
  }

  public void destroyApp(boolean unconditional) {
    System.out.println("QUIT");
    playlist.saveConfigFile();
    System.out.println("QUIT...");
  }

  static public void quitApp() {
    // destroyApp saves the config before the platform is told the MIDlet is finished.
    instance.destroyApp(true);
    instance.notifyDestroyed();
    instance = null;
  }

  public static void pause() {
    if (pl == null) return;
    try {
      pl.stop();
    } catch (MediaException me) {
    }
  }

  public static void vUP () {
    // 50 goes to 75 and then 100; at 100 the level stays put. voc stays null until the first play.
    if (vll<100) vll+=25;
    if (voc != null) voc.setLevel(vll);
    displayable.repaint();
  }

  public static void vDOWN () {
    if (vll>0) vll-=25;
    if (voc != null) voc.setLevel(vll);
    displayable.repaint();
  }

  public static void next() {
    System.out.println("next proc");
    // An open player is stopped, closed and cleared, and the recursive call then takes the else
    // branch to choose a track. If stop or close throws, no new track starts.
    if (pl!=null) {
      try {
        System.out.println("clear next");
        pl.stop();
        pl.close();
        pl=null;
        next();
      } catch (MediaException me) {
      }
    } else {
      if (srf) {
        System.out.println("next sch i");
        boolean retry;
        retry = true;

        Random r=new Random();
        System.out.println("     cicle begin");
        while (retry){
          System.out.println("     in");
          // The size is re-read on each attempt, so edits made since ShowPlayer are seen.
          pls = playlist.getPlaylistSize();
          if (pls<=0){
            // With no entries, current ends as 0 after the subtraction and retry starts false.
            current=2;
          } else {
            // nextInt(pls+4) minus 2 gives -2 to pls+1. For pls 5 the range is -2 to 6, and -2,
            // -1, 5 and 6 are retried.
            current=r.nextInt(pls+4);
          }
          current-=2;
          retry=(pls>0)&&((current<0)||(current>=pls));
          System.out.println("  pls="+pls+"   i = "+current);
          // A candidate that matches any history slot from 1 up is rejected, so recent tracks are
          // skipped.
          for (int k=1;k<lst.length;k++) {
            if ((current==lst[k])||(current<0)||(current>=pls)) {
              retry=true;
              System.out.println("     i incoreect");
            }
          }
        }
        System.out.println("final i = "+current);
        // shift the history of recently played indices and remember the new one
        for (int l=1;l<lst.length-1;l++) {
          lst[l]=lst[l+1];
        }
        if (lst.length>0) lst[lst.length-1]=current;
        System.out.println("R "+current);
        play();
      } else {
        // Wraps to the start: with pls 3, index 2 is followed by 0.
        if (current<pls-1) {
          current++;
        } else {
          current=0;
        }
        play();
      }
    }
  }

  public static void play() {
    // A player that still exists was only stopped by pause, so it resumes.
    if (pl!=null) {
      try {
        pl.start();
      } catch (MediaException ex1) {
        System.out.println(ex1);
      }
    } else {
      try {
        System.out.println(current+"/ "+playlist.getFile(current));
        pl = Manager.createPlayer("file://"+dsk+":"+playlist.getFile(current));

        MhPlayer.setPlFileName(playlist.getFile(current));
        MhPlayer.setState("Воспроизведение");
        displayable.repaint();
        pl.prefetch();
        pl.realize();
        voc = (VolumeControl) pl.getControl("VolumeControl");
        // Registers this MIDlet so playerUpdate receives END_OF_MEDIA and moves on.
        pl.addPlayerListener(instance);
        pl.start();
        // The stored volume is reapplied because each new player gets its own VolumeControl.
        voc.setLevel(vll);
      } catch (MediaException ex) {
        // A failed entry is shown with an error state and skipped. next closes any partly built
        // player before choosing again.
        MhPlayer.setPlFileName("Нету "+playlist.getFile(current));
        MhPlayer.setState("Ошибка");
        displayable.repaint();
        next();
      } catch (IOException ex) {
        System.out.println(ex);
      }
    }
  }

  public static void Swap(int d, int r){
    if ((r)<1||(r)>pls){
      String bf=playlist.getFile(r);
      pll.setFile(r, playlist.getFile(d));
      pll.setFile(d, bf);
      ShowPlaylist();
    }
  }

  static public void PlayIt(int it){
    // Releases the current player so play builds a new one for the chosen index instead of
    // resuming.
    if (pl!=null) {
      pl.deallocate();
      pl.close();
      pl=null;
    }
    current=it;
    play();
  }



  static public void ShowItemEd(int i){
    itemed screen = new itemed(i, mf);
    Display.getDisplay(instance).setCurrent(screen);
  }

  static public void ShowLoadDir(String plfl, boolean opr) {
    lfl screen = new lfl(plfl, opr);
    Display.getDisplay(instance).setCurrent(screen);
  }

  /**
   * A new editor is built on each call, so it reflects the current playlist.
   */
  static public void ShowPlaylist() {
    System.out.println("Prox");
    pll_editor screen = new pll_editor();
    System.out.println("displ");
    Display.getDisplay(instance).setCurrent(screen);
  }

  static public void RefreshPlaylist(String[] str) {
    // Replaces the whole playlist with the loaded entries.
    pll = new playlist(str);
    pll_editor screen = new pll_editor();
    Display.getDisplay(instance).setCurrent(screen);
  }

  static public void ShowPlayer() {
    pls = playlist.getPlaylistSize();
    // History length is two thirds of the size rounded down: pls 9 gives 6, pls 2 gives 1, and 1
    // or less gives 0. A fresh array also clears the history each time the player is shown.
    if (pls>2){
      lst = new int[(pls/3)*2];
    }
    else if (pls==2) {
      lst = new int[1];
    }
    else{
      lst = new int[0];
    }
    Display.getDisplay(instance).setCurrent(displayable);

  }

  static public void ShowSetup() {
    Setup screen = new Setup();
    Display.getDisplay(instance).setCurrent(screen);
  }


  public void playerUpdate(Player player, String event, Object eventData) {
    // Only end of media is handled: the finished player is released and the next track starts.
    if (event.equals(PlayerListener.END_OF_MEDIA)) {
      pl.deallocate();
      pl.close();
      pl = null;
      next();
    }
  }
}
