/*
 * Stand-in for the Siemens API's com.siemens.mp.io.File, which no registry serves: it keeps the
 * phone's storage in the folder named by the system property mhplayer.storage. "0:/a/b" is
 * <storage>/0/a/b (the phone's own disk), "4:/a/b" is <storage>/4/a/b (the MMC card), and a bare
 * name such as "pll.m3u" is <storage>/pll.m3u, a file of the MIDlet's own.
 * Only the members that gplayer.playlist calls.
 */
package com.siemens.mp.io;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Hashtable;

public class File {
  private Hashtable handles = new Hashtable();
  private int lastHandle = 0;

  private static java.io.File resolve(String name) {
    // the one-argument getProperty: MicroEmulator rewrites the other form into a call that fails
    return new java.io.File(System.getProperty("mhplayer.storage"), name.replace(":", ""));
  }

  private RandomAccessFile handle(int fd) throws IOException {
    RandomAccessFile raf = (RandomAccessFile) handles.get(new Integer(fd));
    if (raf == null) {
      throw new IOException("Bad file handle " + fd);
    }
    return raf;
  }

  public static int exists(String name) {
    return resolve(name).isFile() ? 0 : -1;
  }

  public int open(String name) throws IOException {
    java.io.File f = resolve(name);
    f.getParentFile().mkdirs();
    lastHandle++;
    handles.put(new Integer(lastHandle), new RandomAccessFile(f, "rw"));
    return lastHandle;
  }

  public int length(int fd) throws IOException {
    return (int) handle(fd).length();
  }

  public int read(int fd, byte[] buf, int offset, int len) throws IOException {
    return handle(fd).read(buf, offset, len);
  }

  public int write(int fd, byte[] buf, int offset, int len) throws IOException {
    handle(fd).write(buf, offset, len);
    return len;
  }

  public void close(int fd) throws IOException {
    handle(fd).close();
    handles.remove(new Integer(fd));
  }

  public static int delete(String name) throws IOException {
    return resolve(name).delete() ? 0 : -1;
  }

  public static boolean isDirectory(String name) throws IOException {
    return resolve(name).isDirectory();
  }

  public static String[] list(String name) throws IOException {
    String[] names = resolve(name).list();
    Arrays.sort(names);
    return names;
  }
}
