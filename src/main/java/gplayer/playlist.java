package gplayer;

import com.siemens.mp.io.File;

import java.io.IOException;

/**
 * Playlist state is static, so every instance and the static helpers share one entry array.
 */
public class playlist {

	private static File ioFile = new File();
	public static String[] file = new String[101];
	private static int playlistLength;
	
	/**
	 * Replaces the shared array, so an earlier playlist is dropped for every user of this class.
	 */
	public playlist(String[] argument) {
		file = argument;
		playlistLength = file.length;
	}
	
	public static String getFile(int index) {
		return file[index];
	}
	
	public void setFile(int index, String value) {
		file[index] = value;
	}
	
	/**
	 * An out-of-range index changes nothing. Otherwise the array is rebuilt one shorter, e.g.
	 * length 4 with z=1 keeps old entries 0, 2, 3.
	 */
	public void delFile(int z) {
		if (z < 0 || z >= file.length) {
			return;
		}
		String[] file2;
		file2 = new String[file.length-1];
		int stay;
		stay=0;
		System.out.println("z = "+z);
		for (int i = 0; i < file.length; i++) {
			if (i != z) {
				System.out.println("stay "+i+" "+file[i]);
				file2[stay] = file[i];
				stay++;
			}  else {System.out.println("del "+i+" "+file[i]); }
		}
		file = file2;
	}
	/**
	 * A missing file yields 100 "-" placeholders, which saveFile later skips.
	 */
	public static String[] openFile(String filename) {
		int i = 0;
		int fd = 0;
		int hl = 0;
		int check = -1;
		int count = 0;
		int col = 0;
			int tmp=0;
			String[] values = new String[100];
			String[] wvalues = new String[1];
		check = File.exists(filename);
		if (check < 0) {
			for (i = 0; i < values.length; i++) {
				values[i] = "-";
				} 
		} else {
			
			try {
				fd = ioFile.open(filename);
				if (fd < 0) {
					throw new IOException("Failed to open file");
				}
				hl = ioFile.length(fd);
				System.out.println(hl);

			} catch (IOException e) {
				System.out.println("OpenFile " + e);
			}

			System.out.println("FR PROGRESS");
			byte[] respBuff = new byte[hl];
				try {
					ioFile.read(fd, respBuff, 0, hl);
				} catch (IOException e1) {
					System.out.println("Reading error " + e1);
				}

			try {
				ioFile.close(fd);
			} catch (IOException e) {
				
			}

			System.out.println("FR ENDE");
			
			System.out.println("FA BEGIN");

			// The count starts at 1 because n LFs make n+1 lines. A trailing LF adds an empty last
			// line that the filter below drops.
			count = 1;
			col = 0;
			
			for(i=0;i<respBuff.length;i++) {
				if (10 == respBuff[i]) {count++;}
			}

		String ros = new String(respBuff);

		if (count > 0) {
			values = new String[count];
			wvalues = new String[count];
			tmp = 0;
			col = 0;
			// lines end with LF or CR LF; every line after the first starts past the LF, a CR before it is dropped below
			 for (i = 0; i < ros.length(); i++)
		        {
		            if (ros.charAt(i) == 10 ) {
		            	if (col > 0) {
		            					values[col] = ros.substring(tmp+1,i);	            					
		            				} else {
		           					values[col] = ros.substring(tmp,i);
		            			}              				

		            	col++;
		            	tmp = i;
		            }
		        } 
			        // The text after the last LF becomes the final line. Without any LF, the whole
			        // text is one line.
			        values[count-1] = ros.substring(count > 1 ? tmp+1 : 0,ros.length());
		}
		// Entries containing "#" anywhere are dropped, and so are empty ones. E.g.
		// "#EXTM3U\r\nA\\b.mp3\r\n" gives 3 lines and keeps only "A/b.mp3".
		col = 0;
		for (i = 0; i < values.length; i++) {
			values[i] = values[i].replace('\\','/');
			if (values[i].endsWith("\r")) {values[i] = values[i].substring(0,values[i].length()-1);}
			if (values[i].indexOf("#")<0) {
				if (values[i].length()>0) {
				wvalues[col] = values[i];
				col++;
				} 
			}
		}	
		System.out.println(col);
		values = new String[col];
		for (i=0;i < col;i++) {
			values[i] = wvalues[i];
			System.out.println(i+" "+values[i]);
		}
		
		System.out.println("FA DONE");

		}
	return values;
	}

	public static void openConfigFile() {
		int fd = 0;
		int hl = 0;
		int check = -1;
		System.out.println("START FR");
		check = File.exists("config.mhd");
		if (check < 0) {
			System.out.println("NO EXIST");
		} else {
			
			try {
				fd = ioFile.open("config.mhd");
				if (fd < 0) {
					throw new IOException("Failed to open file");
				}
				hl = ioFile.length(fd);
				System.out.println(hl);

			} catch (IOException e) {
				System.out.println("OpenFile " + e);
			}

			System.out.println("FR PROGRESS");
			byte[] respBuff = new byte[hl];
				try {
					ioFile.read(fd, respBuff, 0, hl);
				} catch (IOException e1) {
					System.out.println("Reading error " + e1);
				}

			try {
				ioFile.close(fd);
			} catch (IOException e) {
				
			}

			System.out.println("FR ENDE");

			System.out.println("FA BEGIN");

			// Layout is byte 0 the drive, CR LF, byte 3 '0' or not for pll_str, CR LF, then byte 6
			// a digit times 25 for vll, e.g. '4' gives 100.
			main.dsk = String.valueOf((char)respBuff[0]);
			if (String.valueOf((char)respBuff[3]).equals("0")) { main.pll_str = false;} else {main.pll_str = true;}
			if (hl > 4) {
				main.vll = Integer.parseInt(String.valueOf((char)respBuff[6]))*25;
			}
		}
	}
	
	/**
	 * Writes "#EXTM3U" and then the non-"-" entries joined by CR LF, with no line break after the
	 * last one.
	 */
	public static void saveFile() {
		int fd = 0;
		System.out.println("START FR");
		try {
				fd = File.delete("pll.m3u");
				
			} catch (IOException e) {
				System.out.println("DelFile " + e);
			}
		
		try {
			fd = ioFile.open("pll.m3u");
			if (fd < 0) {
				throw new IOException("Failed to open file");
			}

		} catch (IOException e) {
			System.out.println("OpenFile " + e);
		}

		byte[] newLine = new byte[2];
		newLine[0] = 13;
		newLine[1] = 10;
		String NL = new String(newLine);
		String filed;
		filed = "#EXTM3U"+NL;
		
		for (int z = 0; z < file.length-1; z++) {
			if (file[z].equals("-")) {} else {
			filed = filed+file[z]+NL;
			}
		}
		// The length check comes first so an empty playlist never indexes -1.
		if (file.length == 0 || file[file.length-1].equals("-")) {} else {
		filed = filed+file[file.length-1];
		}
		byte[] respBuff = filed.getBytes();
			try {
				ioFile.write(fd, respBuff, 0, respBuff.length);
			} catch (IOException e) {
			}

			try {
				ioFile.close(fd);
			} catch (IOException e) {
				
			}

			System.out.println("Complit");
	}

	public static void saveConfigFile() {
		int fd = 0;
		System.out.println("START FR");

		
		try {
			fd = ioFile.open("config.mhd");
			if (fd < 0) {
				throw new IOException("Failed to open file");
			}

		} catch (IOException e) {
			System.out.println("OpenFile " + e);
		}

		// This is the same 7-byte layout openConfigFile reads. Only the first digit of vll/25 is
		// stored, so vll must stay below 250 to read back the same.
		byte[] respBuff = new byte[7];
		respBuff[0] = main.dsk.getBytes()[0];
		respBuff[1] = 13;
		respBuff[2] = 10;
		if (main.pll_str) {respBuff[3] = "1".getBytes()[0];} else {
			respBuff[3] = "0".getBytes()[0];
		}
		respBuff[4] = 13;
		respBuff[5] = 10;
			respBuff[6] = String.valueOf(main.vll/25).getBytes()[0];
			try {
				ioFile.write(fd, respBuff, 0, 7);
			} catch (IOException e) {
			}

			try {
				ioFile.close(fd);
			} catch (IOException e) {
				
			}
	}

	/**
	 * Appends after the current entries, e.g. 3 existing plus 2 added gives 5.
	 */
	public static void addList(String[] addedItems) {
		int i;
		String[] file2;
		file2 = new String[file.length+addedItems.length];
			int q = 0;
			System.out.println("TMP LG="+file2.length);

		for (i = 0;i < file2.length; i++) {
				if (i < file.length) {
				file2[i] = file[i];
				
				System.out.println("tmp["+i+"] = "+file[i]);
				} else {
					file2[i] = addedItems[q];
					System.out.println("tmp["+i+"] = "+addedItems[q]+" [["+q);
					q++;
				}
			}
		
					file = file2;
	}

	/**
	 * Returns null when the path is not a directory or listing fails. main.dsk is set only on
	 * success.
	 */
	public static String[] loadDir (String dirName,String drivl) {
		String[] list = null;
		try {
		if (!File.isDirectory(drivl+":/"+dirName)) {
			            System.out.println("NO DIR");
        } else {
            list = File.list(drivl+":/"+dirName);
            main.dsk = drivl;
        }
			
			
		} catch (IOException e) {

        }
		return list;
	}
	/**
	 * True only when neither the playlist file nor the config file exists.
	 */
	public static boolean firstRun() {
		if ((File.exists("pll.m3u") < 0) && (File.exists("config.mhd") < 0)) {
			return true;
		} else {
			return false;
		}
		
	}
	
	public static int getPlaylistSize() {
		return file.length;
	}
}
