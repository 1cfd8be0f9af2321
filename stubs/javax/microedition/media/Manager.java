/*
 * Stand-in for the phone's media player (MMAPI's Manager): MicroEmulator's createPlayer(String) returns
 * null and its players give no VolumeControl. This one stands ahead of microemulator.jar on the class
 * path. It finds the file of a locator "file://0:/a/b" in the storage folder of the Siemens File
 * stand-in (<mhplayer.storage>/0/a/b) and plays no sound: after start, once the track's time has passed
 * (its size at 128 kbit/s, 16,000 bytes a second), it tells its listeners END_OF_MEDIA; stop and close
 * hold that off. Only what gplayer.main calls.
 */
package javax.microedition.media;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.media.control.VolumeControl;

public final class Manager {
  private static final Timer clock = new Timer(true);

  public static Player createPlayer(String locator) throws IOException, MediaException {
    File file = new File(System.getProperty("mhplayer.storage"), locator.substring("file://".length()).replace(":", ""));
    if (!file.isFile()) {
      throw new MediaException("No file " + locator);
    }
    return (Player) Proxy.newProxyInstance(Manager.class.getClassLoader(),
        new Class[] {Player.class, VolumeControl.class}, new Track(file.length() * 1000 / 16000));
  }

  /** A player, and its own VolumeControl, for a track of the given length. */
  private static class Track implements InvocationHandler {
    private long left;
    private long startedAt;
    private TimerTask end;
    private int level;
    private final Vector listeners = new Vector();

    Track(long millis) {
      left = millis;
    }

    public Object invoke(final Object player, Method method, Object[] args) {
      String name = method.getName();
      if (name.equals("start") && end == null) {
        startedAt = System.currentTimeMillis();
        end = new TimerTask() {
          public void run() {
            for (int i = 0; i < listeners.size(); i++) {
              ((PlayerListener) listeners.elementAt(i)).playerUpdate((Player) player, PlayerListener.END_OF_MEDIA, null);
            }
          }
        };
        clock.schedule(end, left);
      } else if ((name.equals("stop") || name.equals("close")) && end != null) {
        end.cancel();
        end = null;
        left -= System.currentTimeMillis() - startedAt;
      } else if (name.equals("addPlayerListener")) {
        listeners.addElement(args[0]);
      } else if (name.equals("getControl")) {
        // Only the short name matches here. MMAPI also takes the full class name.
        return "VolumeControl".equals(args[0]) ? player : null;
      } else if (name.equals("setLevel")) {
        // Kept unclamped here, unlike MMAPI, which clamps levels to 0 to 100.
        level = ((Integer) args[0]).intValue();
        return new Integer(level);
      } else if (name.equals("getLevel")) {
        return new Integer(level);
      }
      return null;
    }
  }
}
