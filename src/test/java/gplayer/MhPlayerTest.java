/*
 * Drives the gplayer MIDlet through MicroEmulator's headless display by pressing keys and invoking
 * commands as a user would. It then checks the current screen, the statics of main, playlist and
 * MhPlayer, and the files left in storage. Each test writes its playlist, config and tracks into
 * the temporary folder before calling start, which boots the MIDlet and waits on its event queue.
 * Every input helper calls sync afterwards, so assertions see the state after the event has been
 * handled. quit runs after each test to end the MIDlet and reset the statics it changed.
 */
package gplayer;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Runs gplayer.main in MicroEmulator's Headless, sharing the gplayer classes, on storage in a temporary folder. */
public class MhPlayerTest {
  /**
   * JUnit creates a fresh folder before each test and deletes it afterwards, so no playlist or
   * config carries over from one test to the next.
   */
  @Rule public TemporaryFolder storage = new TemporaryFolder();
  /**
   * Set by start, and replaced each time a test starts the MIDlet again.
   */
  DisplayAccess display;

  /**
   * This runs after the rule has created the folder and before any start, so the MIDlet's first
   * file access already resolves into this test's folder.
   */
  @Before public void storageInTemporaryFolder() {
    System.setProperty("mhplayer.storage", storage.getRoot().getPath());
  }

  /**
   * Also called in the middle of the shuffle test to end one run before a second startWith.
   * quitApp is skipped when the quit key has already ended the MIDlet.
   */
  @After public void quit() {
    if (MIDletBridge.getCurrentMIDlet() instanceof main) main.quitApp();
    if (main.pl != null) main.pl.close();
    main.pl = null;
    // a phone starts the MIDlet in a new VM: its statics begin as written
    main.pll_str = true; main.srf = true; main.dsk = "0"; main.mf = "Music"; main.vll = 50; MhPlayer.kbk = false;
  }

  /**
   * The MIDlet is reached only through MIDletBridge once Headless.main has run, and sync then
   * waits for the startup screen to be set.
   */
  void start() throws Exception {
    Headless.main(new String[] {"--appclassloader", "system", "gplayer.main"});
    display = MIDletBridge.getMIDletAccess().getDisplayAccess();
    sync();
  }

  /** Waits until the MIDlet's event queue has run what was put on it before and what that put there, or the MIDlet has ended. */
  void sync() throws Exception {
    // The outer callSerially runs only after everything already queued. The inner one queues
    // behind whatever that work queued in turn, so the latch opens only when both rounds are done.
    CountDownLatch done = new CountDownLatch(1);
    display.getDisplay().callSerially(() -> display.getDisplay().callSerially(done::countDown));
    // Polls up to 100 times at 50 ms each, about 5 s in all, and returns early once main is no
    // longer the current MIDlet, for instance after the quit key.
    for (int i = 0; i < 100 && !done.await(50, TimeUnit.MILLISECONDS); i++) {
      if (!(MIDletBridge.getCurrentMIDlet() instanceof main)) return;
    }
    // Reached only after the full wait without the latch opening, so a stuck event queue fails the
    // test here.
    assertEquals(0, done.getCount());
  }

  Displayable screen() { return display.getCurrent(); }

  void command(String label) throws Exception {
    // getCommands is read by reflection with setAccessible, so it is reachable even though it is
    // not public.
    Method commands = Displayable.class.getDeclaredMethod("getCommands");
    commands.setAccessible(true);
    for (Object c : (Vector) commands.invoke(screen())) {
      // Labels must match exactly, and the first command with that label is the one invoked.
      if (((Command) c).getLabel().equals(label)) {
        display.commandAction((Command) c, screen());
        sync();
        return;
      }
    }
    fail("no command " + label + " on " + screen());
  }

  /**
   * Sends both the press and the release, then waits for the events they cause.
   */
  void key(int keyCode) throws Exception {
    display.keyPressed(keyCode);
    display.keyReleased(keyCode);
    sync();
  }

  /**
   * Key codes come from main.displayable's getKeyCode, so each game action maps to the code the
   * player canvas itself gives for it.
   */
  void press(int gameAction) throws Exception { key(main.displayable.getKeyCode(gameAction)); }

  void write(String name, String text) throws Exception {
    File f = new File(storage.getRoot(), name);
    // Creates any folders the path needs, for example 0/Music for "0/Music/b.wav".
    f.getParentFile().mkdirs();
    Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
  }

  /** A file on the phone's disk that the media player stand-in plays for the given time (16,000 bytes a second). */
  void track(String name, double seconds) throws Exception {
    // The "0" prefix places "/Music/a.mp3" at 0/Music/a.mp3 in storage. Each char here takes one
    // byte in UTF-8, so 0.2 s gives 3,200 bytes and 10 s gives 160,000.
    write("0" + name, new String(new char[(int) (seconds * 16000)]));
  }

  /** Starts with the given files in the playlist, and their folder's tracks on the disk, each 10 s long. */
  void startWith(String... files) throws Exception {
    // Entries are joined with CRLF and the file has no line end after the last one.
    write("pll.m3u", "#EXTM3U\r\n" + String.join("\r\n", files));
    write("config.mhd", "0\r\n1\r\n2");
    // Names containing "missing" get no track file.
    for (String f : files) if (!f.contains("missing")) track(f, 10);
    start();
  }

  String read(String name) throws Exception {
    return new String(Files.readAllBytes(new File(storage.getRoot(), name).toPath()), StandardCharsets.UTF_8);
  }

  String[] entries() {
    // Throws ClassCastException when the current screen is not a List, such as the player canvas.
    List list = (List) screen();
    String[] e = new String[list.size()];
    for (int i = 0; i < e.length; i++) e[i] = list.getString(i);
    return e;
  }

  /**
   * Items are addressed by their index in the current form: 0 is the first field.
   */
  void fill(int item, String text) { ((TextField) ((Form) screen()).get(item)).setString(text); }

  void choose(int item, int index) { ((ChoiceGroup) ((Form) screen()).get(item)).setSelectedIndex(index, true); }

  @Test public void firstStartShowsEditorWithHundredDashes() throws Exception {
    start();
    assertTrue(screen() instanceof pll_editor);
    // Without pll.m3u or config.mhd in storage, the editor opens with 100 placeholder entries.
    assertEquals(100, entries().length);
    assertEquals("-", entries()[99]);
  }

  @Test public void startReadsSavedPlaylistAndConfig() throws Exception {
    // a name of two-byte characters before the last line
    write("pll.m3u", "#EXTM3U\r\n/Music/Песня.mp3\r\n\\Music\\b.wav");
    write("config.mhd", "4\r\n0\r\n3");
    start();
    assertSame(main.displayable, screen());
    assertEquals("4", main.dsk);
    assertEquals(75, main.vll);
    // The backslash entry is read back with forward slashes, as the assertion on entry 1 shows.
    assertEquals(2, playlist.getPlaylistSize());
    assertEquals("/Music/b.wav", playlist.getFile(1));
  }

  @Test public void quitKeyWritesConfig() throws Exception {
    start();
    // Cancel leaves the editor for the player canvas, where DOWN and GAME_B are handled.
    command("Отмена");
    press(Canvas.DOWN);
    press(Canvas.GAME_B);
    assertEquals("0\r\n1\r\n1", read("config.mhd"));
    // Once the MIDlet has ended, every later sync returns early instead of timing out.
    assertFalse(MIDletBridge.getCurrentMIDlet() instanceof main);
  }

  @Test public void editorDeletesEditsAndSavesForNextStart() throws Exception {
    write("pll.m3u", "#EXTM3U\r\n/Music/a.mp3\r\n/Music/b.wav\r\n/Music/c-longer-name.mid\r\n");
    write("config.mhd", "0\r\n1\r\n2");
    start();
    ((List) screen()).setSelectedIndex(1, true);
    command("Удалить");
    assertArrayEquals(new String[] {"/Music/a.mp3", "/Music/c-longer-name.mid"}, entries());
    ((List) screen()).setSelectedIndex(1, true);
    command("Изменить");
    assertTrue(screen() instanceof itemed);
    assertEquals("/Music/c-longer-name.mid", ((TextField) ((Form) screen()).get(0)).getString());
    fill(0, "/Music/d.amr");
    command("ОК");
    assertArrayEquals(new String[] {"/Music/a.mp3", "/Music/d.amr"}, entries());
    command("Сохр. плейлист");
    // The trailing CRLF of the file that was read is not written back.
    assertEquals("#EXTM3U\r\n/Music/a.mp3\r\n/Music/d.amr", read("pll.m3u"));
    // A second start reads the saved file back into the editor.
    start();
    assertArrayEquals(new String[] {"/Music/a.mp3", "/Music/d.amr"}, entries());
  }

  @Test public void folderLoadsAndAddsFromEitherStorage() throws Exception {
    write("0/Music/b.wav", "b");
    write("0/Music/a.mp3", "a");
    write("4/Other/c.mid", "c");
    start();
    command("Загр. папку");
    command("ОК");
    // Names come out sorted, so a.mp3 comes before b.wav, although b.wav was written first.
    assertArrayEquals(new String[] {"/Music/a.mp3", "/Music/b.wav"}, entries());
    command("Доб. папку");
    // Choice 1 selects the card, which sets main.dsk to "4" and reads from the 4 folder.
    choose(0, 1);
    fill(1, "Other");
    command("ОК");
    assertArrayEquals(new String[] {"/Music/a.mp3", "/Music/b.wav", "/Other/c.mid"}, entries());
    assertEquals("4", main.dsk);
    command("Загр. папку");
    fill(1, "Nowhere");
    command("ОК");
    // A folder that is not there keeps the folder form open, and Cancel leaves the list as it was.
    assertTrue(screen() instanceof lfl);
    command("Отмена");
    assertEquals(3, entries().length);
  }

  @Test public void playlistFileLoadsAndAdds() throws Exception {
    write("0/lists/x.m3u", "#EXTM3U\r\n/Music/a.mp3\r\n/Music/b.wav");
    start();
    command("Загр. плейлист");
    fill(1, "lists/x.m3u");
    command("ОК");
    assertArrayEquals(new String[] {"/Music/a.mp3", "/Music/b.wav"}, entries());
    command("Доб. плейлист");
    fill(1, "lists/x.m3u");
    command("ОК");
    // Adding the same list again appends its two entries after the first two, rather than merging
    // them.
    assertEquals(4, entries().length);
    assertEquals("/Music/a.mp3", entries()[2]);
    // a list with LF line ends, and one of a single line
    write("0/lists/lf.m3u", "/Music/c.mid\n/Music/d.amr\n");
    write("0/lists/one.m3u", "/Music/e.wav");
    command("Загр. плейлист");
    fill(1, "lists/lf.m3u");
    command("ОК");
    assertArrayEquals(new String[] {"/Music/c.mid", "/Music/d.amr"}, entries());
    command("Загр. плейлист");
    fill(1, "lists/one.m3u");
    command("ОК");
    assertArrayEquals(new String[] {"/Music/e.wav"}, entries());
  }

  @Test public void setupAppliesOnOkAndLeavesOnCancel() throws Exception {
    start();
    command("Отмена");
    key(Canvas.KEY_NUM0);
    assertTrue(screen() instanceof Setup);
    fill(0, "Songs");
    choose(1, 1);
    choose(2, 1);
    command("Отмена");
    // Cancel changes no static even though all three items were edited.
    assertEquals("Music", main.mf);
    assertEquals("0", main.dsk);
    assertTrue(main.pll_str);
    key(Canvas.KEY_NUM0);
    // Reopening the form shows the current main.mf, not the text typed before Cancel.
    assertEquals("Music", ((TextField) ((Form) screen()).get(0)).getString());
    fill(0, "Songs");
    choose(1, 1);
    choose(2, 1);
    command("ОК");
    assertSame(main.displayable, screen());
    assertEquals("Songs", main.mf);
    assertEquals("4", main.dsk);
    assertFalse(main.pll_str);
  }

  @Test public void playerKeysLockModeAndEditor() throws Exception {
    start();
    command("Отмена");
    key(Canvas.KEY_POUND);
    assertTrue(MhPlayer.kbk);
    // While the keys are locked, GAME_C and FIRE change nothing: srf stays true and the player
    // canvas stays on screen.
    press(Canvas.GAME_C);
    press(Canvas.FIRE);
    assertTrue(main.srf);
    assertSame(main.displayable, screen());
    key(Canvas.KEY_POUND);
    press(Canvas.GAME_C);
    // srf false is the in-order stepping that the next test relies on. GAME_D sets it back to
    // true.
    assertFalse(main.srf);
    press(Canvas.GAME_D);
    assertTrue(main.srf);
    press(Canvas.FIRE);
    assertTrue(screen() instanceof pll_editor);
  }

  @Test public void playPlaysTheChosenEntry() throws Exception {
    startWith("/Music/a.mp3", "/Music/b.wav", "/Music/c.mid");
    ((List) screen()).setSelectedIndex(1, true);
    command("Играть");
    assertSame(main.displayable, screen());
    assertEquals("/Music/b.wav", MhPlayer.filename);
    assertEquals("Воспроизведение", MhPlayer.state);
    // FIRE on an entry of the editor plays it too
    press(Canvas.FIRE);
    ((List) screen()).setSelectedIndex(2, true);
    press(Canvas.FIRE);
    assertSame(main.displayable, screen());
    assertEquals("/Music/c.mid", MhPlayer.filename);
  }

  @Test public void sequentialNextGoesInOrderAndWraps() throws Exception {
    startWith("/Music/a.mp3", "/Music/b.wav", "/Music/c.mid");
    ((List) screen()).setSelectedIndex(1, true);
    command("Играть");
    // GAME_C switches to in-order stepping, so RIGHT goes from b.wav to c.mid.
    press(Canvas.GAME_C);
    press(Canvas.RIGHT);
    assertEquals("/Music/c.mid", MhPlayer.filename);
    // From the last entry, GAME_A wraps around to the first.
    press(Canvas.GAME_A);
    assertEquals("/Music/a.mp3", MhPlayer.filename);
  }

  @Test public void shuffleNeverRepeatsTheHistoryAndStaysInShortLists() throws Exception {
    startWith("/M/0.mp3", "/M/1.mp3", "/M/2.mp3", "/M/3.mp3", "/M/4.mp3", "/M/5.mp3");
    command("Играть");
    java.util.List<String> played = new java.util.ArrayList<>();
    // Forty picks give the random choice many chances to repeat a recent track.
    for (int n = 0; n < 40; n++) {
      press(Canvas.RIGHT);
      // six entries keep a history of the last three played
      assertFalse(played.subList(Math.max(0, played.size() - 3), played.size()).contains(MhPlayer.filename));
      played.add(MhPlayer.filename);
    }
    quit();
    startWith("/M/0.mp3", "/M/1.mp3");
    command("Играть");
    for (int n = 0; n < 20; n++) {
      press(Canvas.RIGHT);
      assertTrue(MhPlayer.filename.matches("/M/[01].mp3"));
    }
  }

  /**
   * a.mp3 is rewritten to 3,200 bytes, so its end event fires after about 200 ms.
   */
  @Test public void aTrackThatEndsStartsTheNext() throws Exception {
    startWith("/Music/a.mp3", "/Music/b.wav");
    track("/Music/a.mp3", 0.2);
    command("Играть");
    // Polls for up to 50 × 20 ms, one second, for the end of a.mp3 to switch the track.
    for (int n = 0; n < 50 && MhPlayer.filename.equals("/Music/a.mp3"); n++) Thread.sleep(20);
    assertEquals("/Music/b.wav", MhPlayer.filename);
  }

  @Test public void leftPausesTheTrack() throws Exception {
    startWith("/Music/a.mp3", "/Music/b.wav");
    track("/Music/a.mp3", 0.3);
    command("Играть");
    press(Canvas.LEFT);
    assertEquals("Ожидание", MhPlayer.state);
    // Waiting 500 ms, well past the 300 ms track, shows that a paused track does not end and hand
    // over to the next one.
    Thread.sleep(500);
    assertEquals("/Music/a.mp3", MhPlayer.filename);
  }

  @Test public void volumeMovesBy25Within0To100AndReachesThePlayer() throws Exception {
    startWith("/Music/a.mp3");
    command("Играть");
    assertEquals(50, main.voc.getLevel());
    // Three UPs go 50 → 75 → 100 → 100: the level stops at 100.
    for (int n = 0; n < 3; n++) press(Canvas.UP);
    assertEquals(100, main.vll);
    assertEquals(100, main.voc.getLevel());
    // Five DOWNs go 100 → 75 → 50 → 25 → 0 → 0: the level stops at 0. The player's VolumeControl
    // follows each step.
    for (int n = 0; n < 5; n++) press(Canvas.DOWN);
    assertEquals(0, main.vll);
    assertEquals(0, main.voc.getLevel());
  }

  @Test public void aMissingEntryIsSkipped() throws Exception {
    // shuffle, from the editor that a start shows: the history is still empty
    startWith("/Music/missing.mp3", "/Music/a.mp3");
    command("Играть");
    // The entry without a file is passed over, and the next one plays.
    assertEquals("/Music/a.mp3", MhPlayer.filename);
    assertEquals("Воспроизведение", MhPlayer.state);
  }
}
