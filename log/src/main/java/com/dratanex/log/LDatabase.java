/*
 * Stores log entries as semicolon-separated text lines in one file. Appends are buffered through
 * the inner BufferedDataFileWriter, and reads go through a BufferedReader kept open on the same
 * file. Each read method first flushes the buffer and reopens the reader, so it sees pending
 * writes and starts at the top. Pruning methods read all lines, erase the file and write the
 * survivors back one line at a time. Fields used: 0 date as day/month/year, 1 time as hour:minute,
 * 3 entry type, 4-6 and 9-11 two coordinate triples, 8 world name.
 */
package com.dratanex.log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.StringTokenizer;

import org.bukkit.Location;

public class LDatabase {
	private File file;
	private BufferedReader rdr;
	private BufferedDataFileWriter bw;
	private LogPlugin lp;
	private String name="FBI";
	public LDatabase(String filename, LogPlugin instance) throws IOException {
		file = new File(filename);
		lp=instance;
		if(!file.exists())
			file.createNewFile();
		bw = new BufferedDataFileWriter(file);
		// The reader starts at the file's beginning and is only rewound by resetReader.
		rdr = new BufferedReader(new FileReader(file));//Open the stream and maintain it
	}
	public LDatabase setName(String name) {
		this.name=name;
		return this;
	}
	public String getName() {
		return this.name;
	}
	public LDatabase(File file, LogPlugin instance) throws IOException {
		this.file = file;
		lp=instance;
		if(!file.exists())
			file.createNewFile();
		bw = new BufferedDataFileWriter(file);
		rdr = new BufferedReader(new FileReader(file));//Open the stream and maintain it
	}
	public BufferedDataFileWriter getWriter() {
		return bw;
	}
	public BufferedReader getReader() {
		return rdr;
	}
	public void closeAll() throws IOException {
		bw.close();
		rdr.close();
	}
	public void resetReader() throws IOException {
		rdr.close();
		rdr = new BufferedReader(new FileReader(file)); 
	}
	public void resetWriter() {
		// The new writer starts with an empty cache; lines still cached in the old one are never
		// written.
		bw = new BufferedDataFileWriter(file); 
	}
	public void resetAll() throws IOException {
		resetReader();
		resetWriter();
	}
	public void erase() throws IOException {
		rdr.close();
		// Pending lines are flushed before the file is truncated, and the reader stays closed
		// until resetReader.
		bw.erase();
	}
	public void closeReader() throws IOException {
		rdr.close();
	}
	public void closeWriter() {
		bw.close();
	}
	private void flush() {
		bw.flush();
	}
	public void write(String s) {
		bw.write(s);
		// Flushing after each line puts it on disk at once; writeWithoutFlush leaves it cached
		// until 15 lines pile up or a read flushes.
		flush();
	}
	public void writeWithoutFlush(String s) {
		bw.write(s);
	}
	public boolean isReadable() {
		return file.canRead();
	}
	public boolean isWriteable() {
		return file.canWrite();
	}
	public String[] getLines() throws IOException {
		// Flushing and then reopening makes the scan include cached lines and restart at the top;
		// blank lines are dropped.
		flush();
		resetReader();
		String s=null;
		ArrayList<String> al=new ArrayList<String>();
		while((s=rdr.readLine())!=null) {
			if(s.length()>0)
				al.add(s);
		}
		return Arrays.copyOf(al.toArray(),al.toArray().length,String[].class);
	}
	public File getFile() {
		return file;
	}
	public String[] getLines(int type) throws IOException {
		flush();
		resetReader();
		String s=null;
		ArrayList<String> al=new ArrayList<String>();
		while((s=rdr.readLine())!=null) {
			if(s.length()>0) {
				String[] a=s.split(";");
				// Field 3 holds the entry type; a line with fewer than four fields or a
				// non-numeric type throws.
				int lineType= Integer.parseInt(a[3]);
				if(lineType==type)
					al.add(s);
			}
		}
		return Arrays.copyOf(al.toArray(),al.toArray().length,String[].class);
	}
	public int clean(int[] date) throws NumberFormatException, IOException {
		// The array is ordered year, month, day, hour, minute, so index 2 becomes the day argument
		// and index 0 the year.
		return clean(date[2],date[1],date[0],date[3],date[4]);
	}
	public int clean(int day, int month, int year) throws NumberFormatException, IOException {
		// Without hour and minute the cutoff is 0:00 of the given day.
		return clean(day,month,year,0,0);
	}
	public int clean(int day, int month, int year, int hour, int minute) throws NumberFormatException, IOException {
		ArrayList<String> keep=new ArrayList<String>();
		int deleted=0;
		for(String l:getLines()) {
			StringTokenizer t=new StringTokenizer(l,";");
			String rdate=t.nextToken();
			String rtime=t.nextToken();
			StringTokenizer dt=new StringTokenizer(rdate,"/");
			StringTokenizer tt=new StringTokenizer(rtime,":");
			int rday=Integer.parseInt(dt.nextToken());
			int rmonth=Integer.parseInt(dt.nextToken());
			int ryear=Integer.parseInt(dt.nextToken());
			int rhour=Integer.parseInt(tt.nextToken());
			int rminute=Integer.parseInt(tt.nextToken());
			// A line is kept when the plugin's isYoungerThan check of its date and time against
			// the cutoff passes; otherwise it counts toward the returned total.
			if(lp.isYoungerThan(ryear, rmonth, rday, rhour, rminute, year, month, day, hour, minute)) {
				keep.add(l);
			}
			else {
				deleted++;
			}
		} 
		// erase leaves the reader closed, so it is reopened on the now-empty file before the kept
		// lines are written back.
		erase(); //and reset
		resetReader();
		for (String l:keep) {
			write(l);
		}
		return deleted;
	}
	public void removeEntry(Location loc1,Location loc2) throws IOException {
		// Compares World references, not world names.
		if(loc1.getWorld()!=loc2.getWorld()) //abort if worlds don't match
			return;
		ArrayList<String> keep=new ArrayList<String>();
		for(String l:getLines()) {
			String[] s=l.split(";");
			if(Integer.parseInt(s[3])!=Modification.ModificationState.WorldEdit_Cuboid.getInt()) { //only entries of type 6 can be removed here
				keep.add(l);
			}
			else {
				int[] p=new int[]{
					(int)loc1.getX(),
					(int)loc1.getY(),
					(int)loc1.getZ(),
					(int)loc2.getX(),
					(int)loc2.getY(),
					(int)loc2.getZ()
				};
				int[] r=new int[]{
					Integer.parseInt(s[4]),
					Integer.parseInt(s[5]),
					Integer.parseInt(s[6]),
					Integer.parseInt(s[9]),
					Integer.parseInt(s[10]),
					Integer.parseInt(s[11])
				};
				if(s[8].equals(loc1.getWorld().getName())) {
					// Coordinates are truncated to int first; a cuboid entry is dropped only when
					// its world name and both corners match in the same order, so swapped corners
					// keep it.
					if(!((p[0]==r[0])&&(p[1]==r[1])&&(p[2]==r[2])&&(p[3]==r[3])&&(p[4]==r[4])&&(p[5]==r[5]))) {
						keep.add(l);
					}
				}
				else
					keep.add(l);
			}
		} 
		erase(); //and reset
		resetAll();
		for (String l:keep) {
			write(l);
		}
	}
	/**
	 * Holds up to 15 lines in memory and appends them as one batch. Each flush opens a new
	 * append-mode writer, so no file handle stays open between flushes.
	 */
	public class BufferedDataFileWriter { 
	    private File dataFile;
	    private String[] cache;
	    private int index;
	    private final int cacheSize=15;

	    public BufferedDataFileWriter(File dF) {
	        dataFile=dF;
	        cache=new String[cacheSize];
	        index=0;
	    }

	    public void write(String s) {
	        // A full cache is flushed before storing, so the sixteenth write appends lines one to
	        // fifteen and then starts a new batch.
	        if(index>=cache.length)
	            flush();
	        cache[index]=s;
	        index++;
	    }
	    public void flush() {
	        if(index>0) {
	            try {
	                PrintWriter pw=new PrintWriter(new FileWriter(dataFile, true));
	                for(int i=0;i<index && i<cache.length;i++)
	                    pw.println(cache[i]);
	                cache=new String[cacheSize];
	                index=0;
	                pw.close();
	            }
	            catch(IOException e) {
	                // The IOException is wrapped in an unchecked exception, so callers need no
	                // throws clause.
	                throw new RuntimeException("Log: Error flushing buffer: "+e);
	            }
	        }
	    }
	    public void erase() {
	        flush();
	        try {
	            // Opening FileWriter with append false truncates the file to zero length.
	            PrintWriter pw=new PrintWriter(new FileWriter(dataFile, false));
	            pw.close();
	        }
	        catch(IOException e) {
	            throw new RuntimeException("Log: Error erasing data: "+e);
	        }
	    }
	    public void close() {
	        // Closing only flushes, since no stream is held open.
	        flush();
	    }
	}
}
