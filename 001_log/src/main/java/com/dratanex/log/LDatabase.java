/*
 * Keeps one text file of semicolon-separated log records, with a BufferedDataFileWriter for
 * writing and a BufferedReader for reading. Each read flushes the writer and reopens the reader,
 * so it sees pending writes from the start of the file. clean parses each record's leading
 * day/month/year and hour:minute fields, keeps the records that are younger than a cutoff, erases
 * the file and writes those records back.
 */
package com.dratanex.log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.StringTokenizer;

public class LDatabase {
	
	private BufferedDataFileWriter bw;
	private BufferedReader rdr;
	private File file;
	private LogPlugin lp;
	
	/**
	 * The file is created if it is missing so that the writer and the reader can both open it.
	 */
	public LDatabase(String filename, LogPlugin lp) throws IOException {
		this.file = new File(filename);
		this.lp = lp;
		if (!this.file.exists()) {
			this.file.createNewFile();
		}
		bw = new BufferedDataFileWriter(this.file);
		rdr = new BufferedReader(new FileReader(this.file));
	}
	
	public LDatabase(File f, LogPlugin lp) throws IOException {
		this.file = f;
		this.lp = lp;
		if (!this.file.exists()) {
			this.file.createNewFile();
		}
		bw = new BufferedDataFileWriter(this.file);
		rdr = new BufferedReader(new FileReader(this.file));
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
		rdr = new BufferedReader(new FileReader(this.file));
	}
	
	public void resetWriter() {
		bw = new BufferedDataFileWriter(this.file);
	}
	
	public void resetAll() throws IOException {
		this.resetReader();
		this.resetWriter();
	}
	
	/**
	 * This leaves the reader closed, so resetReader must be called before reading again, as clean
	 * does.
	 */
	public void erase() throws IOException {
		rdr.close();
		bw.erase();
	}
	
	public void closeReader() throws IOException {
		rdr.close();
	}
	
	public void closeWriter() {
		bw.close();
	}
	
	public void flush() {
		bw.flush();
	}
	
	public void write(String s) {
		bw.write(s);
	}
	
	public boolean isReadable() {
		return this.file.canRead();
	}
	
	public boolean isWriteable() {
		return this.file.canWrite();
	}
	
	/**
	 * Flushing and reopening the reader makes the scan start at the top of the file and include
	 * buffered writes; empty lines are dropped.
	 */
	public String[] getLines() throws IOException {
		flush();
		resetReader();
		String s = null;
		ArrayList<String> al = new ArrayList<String>();
		while ((s = rdr.readLine()) != null) {
			if (s.length() > 0) {
				al.add(s);
			}
		}
		return Arrays.copyOf(al.toArray(), al.toArray().length, String[].class);
	}
	
	public File getFile() {
		return this.file;
	}
	
	public String[] getLines(int m) throws IOException {
		flush();
		resetReader();
		String s = null;
		ArrayList<String> al = new ArrayList<String>();
		while ((s = rdr.readLine()) != null) {
			if (s.length() > 0) {
				String[] parts = s.split(";");
				// The fourth field must be an integer: a record that splits as [d, t, name, 5] is
				// kept when m is 5, and a line with fewer fields or a non-number there throws.
				int n = Integer.parseInt(parts[3]);
				if (n == m) {
					al.add(s);
				}
			}
		}
		return Arrays.copyOf(al.toArray(),al.toArray().length, String[].class);
	}
	
	public void clean(int day, int month, int year) throws NumberFormatException, IOException {
		// Midnight, 0:00, of the given day is the cutoff.
		this.clean(day,month,year,0,0);
	}
	
	public void clean(int day, int month, int year, int hour, int minute) throws NumberFormatException, IOException {
		ArrayList<String> keep = new ArrayList<String>();
		for (String l : this.getLines()) {
			// A record missing either token or with non-numeric parts throws here, which ends
			// clean before anything is erased.
			StringTokenizer t = new StringTokenizer(l,";");
			String rdate = t.nextToken();
			String rtime = t.nextToken();
			StringTokenizer dt = new StringTokenizer(rdate,"/");
			StringTokenizer tt = new StringTokenizer(rtime,":");
			int rday = Integer.parseInt(dt.nextToken());
			int rmonth = Integer.parseInt(dt.nextToken());
			int ryear = Integer.parseInt(dt.nextToken());
			int rhour = Integer.parseInt(tt.nextToken());
			int rminute = Integer.parseInt(tt.nextToken());
			if (this.lp.isYoungerThan(ryear,rmonth,rday,rhour,rminute,year,month,day,hour,minute))
				keep.add(l);
		}
		// erase closes the reader, so it is reopened before the kept lines are written back.
		this.erase();
		this.resetReader();
		for (String l : keep) {
			this.write(l);
		}
	}

}
