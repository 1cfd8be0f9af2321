/*
 * A form that only carries the title MhPlayer and holds no items.
 */
package gplayer;

import javax.microedition.lcdui.Form;

public class intro extends Form {
  public intro() {
    super("MhPlayer");
  }
}
