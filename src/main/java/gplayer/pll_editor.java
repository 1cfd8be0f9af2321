/*
 * A playlist screen. On construction it loads eleven icon images, appends one row per playlist
 * entry with an icon chosen by file ending, then adds its commands and registers itself as their
 * listener. commandAction sorts each command by type, and HELP commands by label, and calls static
 * methods on main, playlist and main.pll, which mostly switch screens. Any exception while
 * building is printed and swallowed, leaving the list without its remaining rows and without any
 * commands.
 */
package gplayer;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public class pll_editor extends List implements CommandListener {
	public Image gp,amr,imy,mfi,mid,mmf,mp3,mp4,srt,unk,wav;
	public pll_editor() {
    	super("Плэйлист", List.IMPLICIT);
        try {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
            
        }
    }
    
    private void jbInit() throws Exception {
    	System.out.println("Creating PLE");
			gp = Image.createImage("/gplayer/3gp.png");
			amr = Image.createImage("/gplayer/amr.png");
			imy = Image.createImage("/gplayer/imy.png");
			mfi = Image.createImage("/gplayer/mfi.png");
			mid = Image.createImage("/gplayer/mid.png");
			mmf = Image.createImage("/gplayer/mmf.png");
			mp3 = Image.createImage("/gplayer/mp3.png");
			mp4 = Image.createImage("/gplayer/mp4.png");
			srt = Image.createImage("/gplayer/srt.png");
			unk = Image.createImage("/gplayer/unk.png");
			wav = Image.createImage("/gplayer/wav.png");
        int pls = playlist.getPlaylistSize();
        System.out.println(pls);
        	if (pls > 0) {
        		Image mime;
        		for (int i=0;i < pls;i++) {
        			// Each row starts as unk and is overwritten by whichever three-letter ending
        			// matches. The endings differ, so at most one can match. The test is
        			// case-sensitive and needs no dot, so "SONG.MP3" keeps unk while "track_mp3"
        			// gets mp3.
        			mime = unk;
    				if (playlist.getFile(i).endsWith("3gp")) {mime = gp;}
    				if (playlist.getFile(i).endsWith("amr")) {mime = amr;}
    				if (playlist.getFile(i).endsWith("imy")) {mime = imy;}
    				if (playlist.getFile(i).endsWith("mfi")) {mime = mfi;}
    				if (playlist.getFile(i).endsWith("mid")) {mime = mid;}
    				if (playlist.getFile(i).endsWith("mmf")) {mime = mmf;}
    				if (playlist.getFile(i).endsWith("mp3")) {mime = mp3;}
    				if (playlist.getFile(i).endsWith("mp4")) {mime = mp4;}
    				if (playlist.getFile(i).endsWith("srt")) {mime = srt;}
    				if (playlist.getFile(i).endsWith("wav")) {mime = wav;}
    				System.out.println(playlist.getFile(i));
    				this.append(playlist.getFile(i),mime);
    			}
	        }
        	// Commands are added only after every row is appended, so a failure earlier in jbInit
        	// skips them all.
        	this.setCommandListener(this);
        	 this.addCommand(new Command("Играть",Command.OK,0));
        	 this.addCommand(new Command("Удалить",Command.STOP,2));
        	 this.addCommand(new Command("Загр. папку",Command.HELP,3));
        	 this.addCommand(new Command("Доб. папку",Command.HELP,4));
        	 this.addCommand(new Command("Загр. плейлист",Command.HELP,5));
        	 this.addCommand(new Command("Доб. плейлист",Command.HELP,6));
        	 this.addCommand(new Command("Сохр. плейлист",Command.SCREEN,7));
        	 this.addCommand(new Command("Изменить",Command.ITEM,8));
        	 this.addCommand(new Command("Отмена",Command.BACK,1));
    }
    public void commandAction(Command cmd, Displayable disp) {
    		// Four commands share the HELP type, so their labels tell them apart; the boolean
    		// passed is true for the Доб. labels and false for the Загр. ones.
    		if (cmd.getCommandType()==Command.HELP) {
    			if (cmd.getLabel().equals("Загр. папку")) {
    				main.ShowLoadDir("папки",false);
    			}
    			if (cmd.getLabel().equals("Доб. папку")) {
    				main.ShowLoadDir("папки",true);
    			}
    			if (cmd.getLabel().equals("Загр. плейлист")) {
    				main.ShowLoadDir("плейлиста",false);
    			}
    			if (cmd.getLabel().equals("Доб. плейлист")) {
    				main.ShowLoadDir("плейлиста",true);
    			}
    		} else {
    			if (cmd.getCommandType()==Command.BACK) {
    				main.ShowPlayer();
    			} else {
        			// In an IMPLICIT list, picking a row fires List.SELECT_COMMAND, whose type is
        			// SCREEN. It is excluded here so that a row pick falls through to the final
        			// branch and plays, rather than saving.
        			if (cmd.getCommandType()==Command.SCREEN && cmd != List.SELECT_COMMAND) {
        				playlist.saveFile();
        			} else {
            			if (cmd.getCommandType()==Command.ITEM) {
                		    main.ShowItemEd(this.getSelectedIndex());
        				} else {
							if (cmd.getCommandType()==Command.STOP) {
							    // getSelectedIndex returns -1 when the list has no rows.
							    main.pll.delFile(this.getSelectedIndex());
        					    main.ShowPlaylist();
							} else {
        					// This branch handles the OK command and row selection.
        					main.PlayIt(this.getSelectedIndex());
        				main.ShowPlayer();
        					}
        				}
        			}
    			}
    		}
    }
}
