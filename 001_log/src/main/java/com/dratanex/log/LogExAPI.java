/*
 * Gives other code access to the plugin's logs. notifyModification appends
 * date;time;player;id;args to customdata, and getModifications reads the lines for an id back into
 * CustomModification objects. submitChatMessage writes chat lines to playerdata with their own
 * date stamp. Semicolons inside values are stored as "&r0" and restored on reading.
 */
package com.dratanex.log;

import com.dratanex.log.api.utils.CustomModification;
import com.dratanex.log.api.utils.CustomModificationHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

public class LogExAPI {

    LogPlugin p;
    HashMap<Integer,Class<? extends CustomModificationHandler>> handlers;
    LogExAPI(LogPlugin p){
        this.p = p;
        this.handlers = new HashMap<Integer, Class<? extends CustomModificationHandler>>();
    }

    /**
     * Notify plugin about an action the given player performed.
     * @param id
     * @param player
     * @param args
     */
    public void notifyModification(int id, String player, String ... args){
        // Each argument gets its semicolons escaped so that field positions stay fixed for
        // getModifications.
        String t = p.getDate() + ";" + p.getTime() + ";" + player + ";" + id;
        for (String a : args)
            t += ";" + a.replace(";","&r0");
        // Unlike submitChatMessage, this write is not followed by a flush.
        p.customdata.write(t);
    }

    public CustomModification[] getModifications(int id) throws IOException {
        ArrayList<CustomModification> al = new ArrayList<CustomModification>();
        for (String l : p.customdata.getLines(id)) {
            // split with limit -1 keeps empty arguments; field 3 is the id and is skipped.
            String[] t = l.split(";", -1);
            String date = t[0];
            String time = t[1];
            String player = t[2];
            ArrayList<String> ar = new ArrayList<String>();
            // Arguments start at field 4; each has "&r0" turned back into ";".
            for (int i = 4; i < t.length; i++)ar.add(t[i].replace("&r0",";"));
            CustomModification cm = new CustomModification(date,time,player,Arrays.copyOf(ar.toArray(),ar.toArray().length,String[].class));
            al.add(cm);
        }
        return Arrays.copyOf(al.toArray(),al.toArray().length,CustomModification[].class);
    }

    public void submitChatMessage(String player, String message) {
        // Setup the date and time
        Calendar c = Calendar.getInstance();
        String day = String.valueOf(c.get(Calendar.DATE));
        // Calendar months are zero-based, hence the +1. No part is zero-padded, so 9:05:07 is
        // written as 9:5:7.
        String month = String.valueOf(c.get(Calendar.MONTH)+1);
        String year = String.valueOf(c.get(Calendar.YEAR));
        String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
        String minute = String.valueOf(c.get(Calendar.MINUTE));
        String second = String.valueOf(c.get(Calendar.SECOND));
        String t  = (
                day+"/"+month+"/"+year+";" +
                hour+":"+minute+":"+second+";" +
                player+";" +
                PlayerDataType.Chat+";" +
                message.replace(";","&r0")
        );
        p.playerdata.write(t);
        p.playerdata.flush();
    }

}
