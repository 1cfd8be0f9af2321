/*
 * Form for editing one playlist entry: the constructor stores the entry number and folder in
 * statics before jbInit reads them to build the label and prefill the text. OK writes the text
 * into main.pll with setFile and reopens the playlist editor. Cancel just reopens the editor.
 */
package gplayer;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public class itemed extends Form implements CommandListener {
  TextField textField1;
  StringItem stringItem1;
  /**
   * Static, so each new itemed overwrites the values left by the previous one.
   */
  static public int num;
  static public String dir;

  public itemed(int number, String direct) {
    super("Плейлист");
    try {
      // Assigned before jbInit, which reads both for the label and the entry lookup.
      num = number;
      dir = direct;
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    textField1 = new TextField("", "", 15, TextField.ANY);
    stringItem1 = new StringItem("", "");
    textField1.setLabel("Введите для записи "+num+" имя файла в каталоге "+dir);
    // Limit is at least 50 but grows to fit a longer entry, so setString never exceeds it; a
    // 70-character entry gives 70.
    textField1.setMaxSize(Math.max(50, playlist.getFile(num).length()));
    textField1.setString(playlist.getFile(num));
    textField1.setConstraints(TextField.ANY);
    this.setCommandListener(this);
    this.addCommand(new Command("ОК", Command.OK, 1));
    this.addCommand(new Command("Отмена", Command.CANCEL, 1));
    this.append(textField1);
  }

  public void commandAction(Command command, Displayable screen) {
		if (command.getCommandType() == Command.OK){
      main.pll.setFile(num, textField1.getString());
      main.ShowPlaylist();
    } else if (command.getCommandType() == Command.CANCEL){
      main.ShowPlaylist();
    }
  }
}
