/*
 * Settings form for the music folder name (main.mf), the storage type (main.dsk) and whether the
 * playlist editor opens at startup (main.pll_str). The fields are prefilled from main's statics in
 * jbInit. OK writes all three back and returns to the player. Cancel returns without changing
 * anything.
 */
package gplayer;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class Setup extends Form implements CommandListener {
  TextField dirname;
  ChoiceGroup chmmc;
  ChoiceGroup pll_stp;


  public Setup() {
    super("Настройка");
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    dirname = new TextField("", "", 15, TextField.ANY);
    dirname.setLabel("Введите название музыкального каталога");
    // Prefilled with the current folder, so OK without edits keeps it.
    dirname.setString(main.mf);
    chmmc = new ChoiceGroup("Выберите тип носителя", Choice.EXCLUSIVE);
    chmmc.append("Осн. диск", null);
    chmmc.append("MMC", null);
    pll_stp = new ChoiceGroup("Выводить плейлист при старте плеера?", Choice.EXCLUSIVE);
    pll_stp.append("Да", null);
    pll_stp.append("Нет", null);
    // Only "0" selects the main disk; any other dsk value shows MMC as selected.
    if (main.dsk.equals("0")) {
      chmmc.setSelectedIndex(0, true);
    } else {
      chmmc.setSelectedIndex(1, true);
    }
    if (main.pll_str) {
      pll_stp.setSelectedIndex(0, true);
    } else {
      pll_stp.setSelectedIndex(1, true);
    }

    this.setCommandListener(this);
    this.addCommand(new Command("ОК", Command.OK, 1));
    this.addCommand(new Command("Отмена", Command.CANCEL, 1));

    this.append(dirname);
    this.append(chmmc);
    this.append(pll_stp);
  }

	public void commandAction(Command command, Displayable screen) {
		if (command.getCommandType() == Command.OK){
      main.mf = dirname.getString();
      main.dsk = Integer.toString(chmmc.getSelectedIndex() * 4);
      if (pll_stp.getSelectedIndex()==0) {
        main.pll_str=true;
      } else {
        main.pll_str=false;
      }
      // ShowPlayer also recomputes the play history size from the playlist.
      main.ShowPlayer();
    }
		if (command.getCommandType() == Command.CANCEL){
      main.ShowPlayer();
    }

  }
}
