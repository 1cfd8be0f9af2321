/*
 * Form that loads either a folder's contents or a playlist file into the playlist. typ chooses the
 * source: the exact string "папки" means folder, and anything else means file. ad chooses between
 * appending through playlist.addList and reopening the editor, or replacing the list through
 * main.RefreshPlaylist. The storage choice becomes drive code "0" or "4". That code is used for
 * the lookup here, but it is not stored in folder entries.
 */
package gplayer;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class lfl extends Form implements CommandListener {
  ChoiceGroup ChoiceStorage;
  TextField name;
  public String typ;
  public boolean ad;

  public void commandAction(Command command, Displayable screen) {
		if (command.getCommandType() == Command.OK){
      String dn;

			// Same index-to-code mapping as Setup: main disk is "0", MMC is "4".
			if (ChoiceStorage.getSelectedIndex()==0) {
				dn = "0";
			} else {
				dn = "4";
			}
      // Exact string match; any other typ value takes the file branch.
      if (typ.equals("папки")) {
        if (ad) {
          String[] str=playlist.loadDir(this.name.getString(), dn);
          // A null listing ends the command with this form still on screen.
          if (str==null) return;
          for (int i=0;i < str.length;i++) {
						str[i]="/"+name.getString()+"/"+str[i];
					}
          playlist.addList(str);
          main.ShowPlaylist();
        } else {
          String[] str=playlist.loadDir(this.name.getString(), dn);
          if (str==null) return;
          for (int i=0;i < str.length;i++) {
						str[i]="/"+name.getString()+"/"+str[i];
					}
					main.RefreshPlaylist(str);
        }
      } else {
        if (ad) {
          // Builds a path such as "4:/list.m3u" from the chosen drive and the typed name.
          String[] str=playlist.openFile(dn+":/"+name.getString());
          playlist.addList(str);
          main.ShowPlaylist();
        } else {
          String[] str=playlist.openFile(dn+":/"+name.getString());
          main.RefreshPlaylist(str);
        }
      }
    } else if (command.getCommandType() == Command.CANCEL){
      main.ShowPlaylist();
    }
  }

  public lfl(String type, boolean add) {
    super("Загрузка папки");
    typ = type;
    ad = add;
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    System.out.println("LoadDir Click");
    ChoiceStorage = new ChoiceGroup("", Choice.EXCLUSIVE);
		ChoiceStorage.append("Осн. диск", null);
		ChoiceStorage.append("MMC", null);
    name = new TextField("", "", 15, TextField.ANY);
    this.name.setLabel("Введите имя "+typ);
    name.setMaxSize(50);
    // Defaults to the same folder name as main.mf's initial value.
    name.setString("Music");
    ChoiceStorage.setLabel("Выберите носитель");
    this.setCommandListener(this);
    // OK gets priority 0, ahead of Cancel's 1.
    this.addCommand(new Command("ОК", Command.OK, 0));
    this.addCommand(new Command("Отмена", Command.CANCEL, 1));
    this.append(ChoiceStorage);
    this.append(name);
  }

}
