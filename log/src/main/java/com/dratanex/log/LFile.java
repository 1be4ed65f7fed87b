/*
 * Fixed set of file and folder locations, each kept both as the given relative path and as a File
 * built from it. Relative paths resolve against the process working directory, and building the
 * File does not touch the disk.
 */
package com.dratanex.log;

import java.io.File;

public enum LFile {

    logdata_db2_old ("logdata.db2"),
    logdata_db2_new ("./LogEx Database/logdata.db2"),
    logins_db2("./logins.db2"),
    logins_db3("./LogEx Database/logins.db3"),
    chatdata_db2("./LogEx Database/chatlog.db2"),
    spawnegg_data_db2("./LogEx Database/spawneggdata.db2"),
    logex_database_folder("./LogEx Database/");

    private File file;
    private String path;

    LFile(String fileName)
    {
        this.file = new File(fileName);
        this.path = fileName;
    }

    public File getFile()
    {
        return this.file;
    }

    public String getPath()
    {
        return this.path;
    }
}
