/*
 * Answers the plugin's /log command on its own thread, which starts as soon as a responder is
 * built. run calls handleCommand, which reads the first argument and does one of three things:
 * shows a help page, clears or trims one of the plugin's record stores, or filters the chat, spawn
 * egg, login or command records and sends the matches to the sender. The ore subcommand instead
 * tallies a player's broken ores from the block log. When handling fails, run sends a short usage
 * hint, and in every case it then tells the CommandExecutedListener that this responder has
 * finished.
 */
package com.dratanex.log;

import com.dratanex.log.LogPlugin.LDB;
import com.dratanex.log.LogPlugin.ListMethod;
import com.dratanex.log.Modification.ModificationState;
import com.dratanex.log.languages.LanguageLoader;

import java.util.ArrayList;
import java.util.StringTokenizer;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

/**
 * Each instance handles one command call; the constructor stores the call's data and then starts
 * the thread, so every field is set before run can read it.
 */
public class CommandReponder extends Thread {
  
  private CommandSender sender;
  private Command command;
  private String commandLabel;
  private String[] args;
  
  /**
   * Plugin that owns the record stores, the permission and argument helpers, and the language
   * strings (ll).
   */
  LogPlugin lp;
  /**
   * Told through onExecuted when run ends, whether or not the command succeeded.
   */
  CommandExecutedListener l;
  
  /**
   * Calls start() as its last step, so run begins on a new thread right away; nothing needs to be
   * set after construction.
   */
  public CommandReponder(LogPlugin lp, CommandSender sender, Command command, String commandLabel, String[] args, CommandExecutedListener l) {
    this.l = l;
    this.lp = lp;
    this.sender = sender;
    this.command = command;
    this.commandLabel = commandLabel;
    this.args = args;
    start();
  }
  
  /**
   * The usage hint is sent only when handleCommand returns false, which covers unknown forms,
   * wrong argument counts and any exception. The listener is called after that hint on every path.
   */
  public void run() {
    if (!handleCommand()) {
      sender.sendMessage("To get the commands for LogEx:");
      sender.sendMessage("/log <number>");
    }
    l.onExecuted(this);
    Thread.currentThread().interrupt();
  }
  
  /**
   * Returns true when the command was handled, including the case where a filter found no matches.
   * Returns false for a non-log command, a bad argument count, an unknown store name or any thrown
   * exception. When a subcommand keyword matches but its permission check fails, control falls
   * through to the following else-if branches; no other keyword matches, so the method ends at the
   * final return true without sending anything from here.
   */
  private boolean handleCommand() {
    try {
      if (command.getName().equalsIgnoreCase("log")) {
        // A bare /log shows the first help page.
        if (args.length == 0) {
          showHelpPage(sender);
          return true;
        }
        // The page number the user types starts at one, but showHelpPage takes a zero-based index,
        // so /log 2 asks for index 1.
        if (lp.isNumeric(args[0])) {
          showHelpPage(sender, Integer.parseInt(args[0]) - 1);
          return true;
        }
        if (args[0].equalsIgnoreCase("clean") && lp.hasPerms(sender, "log.admin.clean")) {
          // The clean form needs at least a store name in args[1]; the cutoff fields that follow
          // are optional.
          if (args.length < 2) return false;
          
          LDatabase lsd = null;
          
          int day = 0;
          int month = 0;
          int year = 0;
          int hour = 0;
          int minute = 0;
          // The cutoff date is read only when day, month and year are all given (five or more
          // arguments); otherwise all three stay zero. Hour and minute are read only with seven or
          // more arguments and default to zero.
          if (args.length >= 5) {
            day = Integer.parseInt(args[2]);
            month = Integer.parseInt(args[3]);
            year = Integer.parseInt(args[4]);
          }
          
          if (args.length >= 7) {
            hour = Integer.parseInt(args[5]);
            minute = Integer.parseInt(args[6]);
          }
          else {
            hour = 0;
            minute = 0;
          }
          
          LDB ldb;
          // The store name is mapped to an LDB, and its toInt value picks which of the five
          // databases to act on; an unknown name returns false and triggers the usage hint.
          if ((ldb = LDB.from(args[1])) == null) return false;
          switch (ldb.toInt()) {
          case 0:
            lsd = lp.logdata;
            break;
          case 1:
            lsd = lp.logindata;
            break;
          case 2:
            lsd = lp.chatdata;
            break;
          case 3:
            lsd = lp.spawneggdata;
            break;
          case 4:
            lsd = lp.commanddata;
            break;
          default:
            return false;
          }
          // With only the store name given, the whole store is erased and its reader reset, with
          // no date filtering.
          if (args.length == 2) {
            lsd.erase();
            lsd.resetReader();
            sender.sendMessage(lp.arguMatch(lp.ll.database_cleared_successfully, ldb.toString()));
            return true;
          }
          
          // Lines that pass the age test are collected in memory before the store is erased,
          // because erasing first would lose the lines being filtered.
          ArrayList<String> keep = new ArrayList<String>();
          
          for (String line : lsd.getLines()) {
            StringTokenizer st = new StringTokenizer(line, ";");
            
            // Each record begins with a day/month/year field and an hour:minute field, both
            // separated by semicolons; a record that lacks them throws and ends in the catch
            // block.
            String date = st.nextToken();
            String time = st.nextToken();
            StringTokenizer dt = new StringTokenizer(date, "/");
            StringTokenizer tt = new StringTokenizer(time, ":");
            
            int rday = Integer.parseInt(dt.nextToken());
            int rmonth = Integer.parseInt(dt.nextToken());
            int ryear = Integer.parseInt(dt.nextToken());
            int rhour = Integer.parseInt(tt.nextToken());
            int rminute = Integer.parseInt(tt.nextToken());

            // Record time comes first and the cutoff second, each ordered as year, month, day,
            // hour, minute; only records for which isYoungerThan holds are kept.
            if (lp.isYoungerThan(ryear, rmonth, rday, rhour, rminute, year, month, day, hour, minute)) {
              keep.add(line);
            }
          }
          // The store is rebuilt in this order: erase, reset the reader, then write back only the
          // kept lines. Every other line is dropped for good.
          lsd.erase();
          lsd.resetReader();
          for (String l : keep) lsd.write(l);
          
          sender.sendMessage(lp.arguMatch(lp.ll.database_cleared_successfully, ldb.toString()));
        }
        else if (args[0].equalsIgnoreCase("set-language")) {
          if (args.length != 2) return false;
          if (!lp.hasPerms(sender, "log.admin.setlanguage")) return false;
          
          lp.ll.setLanguage(LanguageLoader.LogExLanguage.fromLanguage(args[1]), sender);
        }

        else if (args[0].equalsIgnoreCase("chat") && lp.hasPerms(sender, "log.watch.chat")) {
          // The number of arguments picks the filter. Two arguments filter by player name, four by
          // exact day/month/year, and six by date plus a starting hour and minute. Any other count
          // returns false.
          ListMethod method;
          if (args.length == 2) {
            method = ListMethod.BY_PLAYER;
          }
          else if (args.length == 4) {
            method = ListMethod.BY_DATE;
          }
          else if (args.length == 6) {
            method = ListMethod.BY_DATE_AND_TIME;
          }
          else return false;
          
          ArrayList<String[]> toshow = new ArrayList<String[]>();
          for (String l : lp.chatdata.getLines()) {
            StringTokenizer mft = new StringTokenizer(l, ";");
            String rawDate = mft.nextToken();
            String rawTime = mft.nextToken();
            StringTokenizer rdt = new StringTokenizer(rawDate, "/");
            int rday = Integer.parseInt(rdt.nextToken());
            int rmonth = Integer.parseInt(rdt.nextToken());
            int ryear = Integer.parseInt(rdt.nextToken());
            StringTokenizer rtt = new StringTokenizer(rawTime, ":");
            int rhour = Integer.parseInt(rtt.nextToken());
            int rminute = Integer.parseInt(rtt.nextToken());
            // The seconds part of the time is parsed only so that a malformed record throws; its
            // value is not used.
            Integer.parseInt(rtt.nextToken());
            String playerName = mft.nextToken();
            String playerMessage = mft.nextToken();
            
            boolean pass = false;
            // The player match ignores case, so "Steve" also matches a stored "steve".
            if (method.equals(ListMethod.BY_PLAYER)) {
              String p = args[1];
              if (playerName.equalsIgnoreCase(p)) pass = true;
            }
            else {
              // The date arguments are parsed once for each record, so a non-numeric date argument
              // throws on the first record and ends in the catch block. If the store is empty,
              // nothing is parsed, and the no-matches message is sent instead.
              int day = Integer.parseInt(args[1]);
              int month = Integer.parseInt(args[2]);
              int year = Integer.parseInt(args[3]);
              if (method.equals(ListMethod.BY_DATE)) {
                if (day == rday && month == rmonth && year == ryear) {
                  pass = true;
                }
              }
              else if (method.equals(ListMethod.BY_DATE_AND_TIME)) {
                int hour = Integer.parseInt(args[4]);
                int min = Integer.parseInt(args[5]);
                // Check if the given date and hour is equal to or younger than the stored.
                if (day == rday && month == rmonth && year == ryear) {
                  // A record passes when it is on the same date and at or after the given hour and
                  // minute. With 14 30 as the cutoff, 14:45 and 15:00 pass, 14:10 fails, and a
                  // record on any other date fails.
                  if (hour < rhour) pass = true;
                  else if (hour == rhour) {
                    if (min <= rminute) pass = true;
                  }
                }
              }
            }
            // The raw date and time strings are kept for display, and the array order here is
            // time, date, player, message.
            if (pass) toshow.add(new String[] { rawTime, rawDate, playerName, playerMessage });
          }
          // An empty result still counts as handled (true), so the no-matches text is sent instead
          // of the usage hint.
          if (toshow.size() == 0) {
            sender.sendMessage(ChatColor.DARK_RED + lp.ll.no_matches);
            return true;
          }
          sender.sendMessage(ChatColor.DARK_PURPLE + lp.arguMatch(lp.ll.minor_log, "Chat") + ":");
          for (String[] z : toshow) {
            ChatColor op = ChatColor.BLUE;
            // Names of operators are shown in red and all other names in blue, using the server's
            // offline-player lookup by name.
            if (getServer().getOfflinePlayer(z[2]).isOp()) op = ChatColor.RED;
            // The semicolon is the field separator, so a semicolon inside the message cannot be
            // stored as is; each "&r0" in the stored text is shown as ";".
            sender.sendMessage("[" + ChatColor.BLUE + z[1] + " " + z[0] + ChatColor.WHITE + "] " + op + z[2] + ChatColor.WHITE + ": " + z[3].replace("&r0", ";"));
          }
        }
        
        else if (args[0].equalsIgnoreCase("spawnegg") && lp.hasPerms(sender, "log.watch.spawneggs")) {
          ListMethod method;
          if (args.length == 2) {
            method = ListMethod.BY_PLAYER;
          }
          else if (args.length == 4) {
            method = ListMethod.BY_DATE;
          }
          else if (args.length == 6) {
            method = ListMethod.BY_DATE_AND_TIME;
          }
          else return false;
          
          ArrayList<Object[]> toshow = new ArrayList<Object[]>();
          for (String l : lp.spawneggdata.getLines()) {
            StringTokenizer mft = new StringTokenizer(l, ";");
            String rawDate = mft.nextToken();
            String rawTime = mft.nextToken();
            StringTokenizer rdt = new StringTokenizer(rawDate, "/");
            int rday = Integer.parseInt(rdt.nextToken());
            int rmonth = Integer.parseInt(rdt.nextToken());
            int ryear = Integer.parseInt(rdt.nextToken());
            StringTokenizer rtt = new StringTokenizer(rawTime, ":");
            int rhour = Integer.parseInt(rtt.nextToken());
            int rminute = Integer.parseInt(rtt.nextToken());
            Integer.parseInt(rtt.nextToken());
            String playerName = mft.nextToken();
            String eggType = mft.nextToken();
            // Coordinates are stored as decimal text and cut to ints by the cast, which drops the
            // fraction toward zero, so "-3.7" becomes -3 and "12.9" becomes 12.
            int x = (int) Double.parseDouble(mft.nextToken());
            int y = (int) Double.parseDouble(mft.nextToken());
            int z = (int) Double.parseDouble(mft.nextToken());
            String world = mft.nextToken();
            
            boolean pass = false;
            if (method.equals(ListMethod.BY_PLAYER)) {
              String p = args[1];
              if (playerName.equalsIgnoreCase(p)) pass = true;
            }
            else {
              int day = Integer.parseInt(args[1]);
              int month = Integer.parseInt(args[2]);
              int year = Integer.parseInt(args[3]);
              if (method.equals(ListMethod.BY_DATE)) {
                if (day == rday && month == rmonth && year == ryear) {
                  pass = true;
                }
              }
              else if (method.equals(ListMethod.BY_DATE_AND_TIME)) {
                int hour = Integer.parseInt(args[4]);
                int min = Integer.parseInt(args[5]);
                // Check if the given date and hour is equal to or younger than the stored.
                if (day == rday && month == rmonth && year == ryear) {
                  if (hour < rhour) pass = true;
                  else if (hour == rhour) {
                    if (min <= rminute) pass = true;
                  }
                }
              }
            }
            // The coordinates are boxed as Integer objects inside this Object array, and the
            // display loop reads them back through toString and parseInt.
            if (pass) toshow.add(new Object[] { rawTime, rawDate, playerName, eggType, x, y, z, world });
          }
          if (toshow.size() == 0) {
            sender.sendMessage(ChatColor.DARK_RED + lp.ll.no_matches);
            return true;
          }
          sender.sendMessage(ChatColor.DARK_PURPLE + lp.arguMatch(lp.ll.minor_log, "Spawnegg") + ":");
          for (Object[] z : toshow) {
            ChatColor op = ChatColor.BLUE;
            if (getServer().getOfflinePlayer(z[2].toString()).isOp()) op = ChatColor.RED;
            // The localized herobrine_spawned_that_at template is filled with four colored parts
            // in this order: player, egg type, "X: .. Y:.. Z:.." coordinates and world.
            sender.sendMessage("[" + ChatColor.BLUE + z[1] + " " + z[0] + ChatColor.WHITE + "] " + lp.arguMatch(lp.ll.herobrine_spawned_that_at,
                                                                                                                op + z[2].toString() + ChatColor.WHITE,
                                                                                                                ChatColor.BLUE + z[3].toString() + ChatColor.WHITE,
                                                                                                                ChatColor.BLUE + "X: " + Integer.parseInt(z[4].toString()) + " Y:" + Integer.parseInt(z[5].toString()) + " Z:" + Integer.parseInt(z[6].toString()) + ChatColor.WHITE,
                                                                                                                ChatColor.BLUE + z[7].toString() + ChatColor.WHITE));
          }
        }
        else if (args[0].equalsIgnoreCase("login") && lp.hasPerms(sender, "log.watch.logins")) {
          ListMethod method;
          if (args.length == 2) {
            method = ListMethod.BY_PLAYER;
          }
          else if (args.length == 4) {
            method = ListMethod.BY_DATE;
          }
          else if (args.length == 6) {
            method = ListMethod.BY_DATE_AND_TIME;
          }
          else return false;
          
          ArrayList<String[]> toshow = new ArrayList<String[]>();
          for (String l : lp.logindata.getLines()) {
            StringTokenizer mft = new StringTokenizer(l, ";");
            String rawDate = mft.nextToken();
            String rawTime = mft.nextToken();
            StringTokenizer rdt = new StringTokenizer(rawDate, "/");
            int rday = Integer.parseInt(rdt.nextToken());
            int rmonth = Integer.parseInt(rdt.nextToken());
            int ryear = Integer.parseInt(rdt.nextToken());
            StringTokenizer rtt = new StringTokenizer(rawTime, ":");
            int rhour = Integer.parseInt(rtt.nextToken());
            int rminute = Integer.parseInt(rtt.nextToken());
            Integer.parseInt(rtt.nextToken());
            String playerName = mft.nextToken();
            // The fourth field of a login record is kept as the IP and is shown next to the player
            // name through herobrine_logged_in_as.
            String playerIP = mft.nextToken();
            
            boolean pass = false;
            if (method.equals(ListMethod.BY_PLAYER)) {
              String p = args[1];
              if (playerName.equalsIgnoreCase(p)) pass = true;
            }
            else {
              int day = Integer.parseInt(args[1]);
              int month = Integer.parseInt(args[2]);
              int year = Integer.parseInt(args[3]);
              if (method.equals(ListMethod.BY_DATE)) {
                if (day == rday && month == rmonth && year == ryear) {
                  pass = true;
                }
              }
              else if (method.equals(ListMethod.BY_DATE_AND_TIME)) {
                int hour = Integer.parseInt(args[4]);
                int min = Integer.parseInt(args[5]);
                // Check if the given date and hour is equal to or younger than the stored.
                if (day == rday && month == rmonth && year == ryear) {
                  if (hour < rhour) pass = true;
                  else if (hour == rhour) {
                    if (min <= rminute) pass = true;
                  }
                }
              }
            }
            if (pass) toshow.add(new String[] { rawTime, rawDate, playerName, playerIP });
          }
          if (toshow.size() == 0) {
            sender.sendMessage(ChatColor.DARK_RED + lp.ll.no_matches);
            return true;
          }
          sender.sendMessage(ChatColor.DARK_PURPLE + lp.arguMatch(lp.ll.minor_log, "Login") + ":");
          for (String[] z : toshow) {
            ChatColor op = ChatColor.BLUE;
            if (getServer().getOfflinePlayer(z[2]).isOp()) op = ChatColor.RED;
            sender.sendMessage("[" + ChatColor.BLUE + z[1] + " " + z[0] + ChatColor.WHITE + "] " + lp.arguMatch(lp.ll.herobrine_logged_in_as, op + z[2] + ChatColor.WHITE, ChatColor.BLUE + z[3] + ChatColor.WHITE));
          }
        }
        
        else if (args[0].equalsIgnoreCase("command") && lp.hasPerms(sender, "log.watch.commands")) {
          ListMethod method;
          if (args.length == 2) {
            method = ListMethod.BY_PLAYER;
          }
          else if (args.length == 3) {
            method = ListMethod.SPECIAL_1;
          }
          else if (args.length == 4) {
            method = ListMethod.BY_DATE;
          }
          else if (args.length == 6) {
            method = ListMethod.BY_DATE_AND_TIME;
          }
          else return false;
          
          ArrayList<Object[]> toshow = new ArrayList<Object[]>();
          for (String l : lp.commanddata.getLines()) {
            StringTokenizer mft = new StringTokenizer(l, ";");
            String rawDate = mft.nextToken();
            String rawTime = mft.nextToken();
            StringTokenizer rdt = new StringTokenizer(rawDate, "/");
            int rday = Integer.parseInt(rdt.nextToken());
            int rmonth = Integer.parseInt(rdt.nextToken());
            int ryear = Integer.parseInt(rdt.nextToken());
            StringTokenizer rtt = new StringTokenizer(rawTime, ":");
            int rhour = Integer.parseInt(rtt.nextToken());
            int rminute = Integer.parseInt(rtt.nextToken());
            Integer.parseInt(rtt.nextToken());
            String playerName = mft.nextToken();
            String playerCommand = mft.nextToken();
            // Every token after the command name is kept as one of its arguments, so records whose
            // commands take different numbers of arguments can all be parsed.
            ArrayList<String> argus = new ArrayList<String>();
            while (mft.hasMoreTokens()) argus.add(mft.nextToken());
            
            boolean pass = false;
            if (method.equals(ListMethod.BY_PLAYER)) {
              String p = args[1];
              if (playerName.equalsIgnoreCase(p)) pass = true;
            }
            else if (method.equals(ListMethod.SPECIAL_1)) {
              // The command name is compared without case and exactly as stored, so whether the
              // argument needs a leading slash depends on how the records were written.
              if (playerCommand.equalsIgnoreCase(args[2])) pass = true;
            }
            else {
              int day = Integer.parseInt(args[1]);
              int month = Integer.parseInt(args[2]);
              int year = Integer.parseInt(args[3]);
              if (method.equals(ListMethod.BY_DATE)) {
                if (day == rday && month == rmonth && year == ryear) {
                  pass = true;
                }
              }
              else if (method.equals(ListMethod.BY_DATE_AND_TIME)) {
                int hour = Integer.parseInt(args[4]);
                int min = Integer.parseInt(args[5]);
                // Check if the given date and hour is equal to or younger than the stored.
                if (day == rday && month == rmonth && year == ryear) {
                  if (hour < rhour) pass = true;
                  else if (hour == rhour) {
                    if (min <= rminute) pass = true;
                  }
                }
              }
            }
            // The argument list is stored as the last element of the array and is cast back to
            // ArrayList<String> when the line is built.
            if (pass) toshow.add(new Object[] { rawTime, rawDate, playerName, playerCommand, argus });
          }
          if (toshow.size() == 0) {
            sender.sendMessage(ChatColor.DARK_RED + lp.ll.no_matches);
            return true;
          }
          sender.sendMessage(ChatColor.DARK_PURPLE + lp.arguMatch(lp.ll.minor_log, "Command") + ":");
          for (Object[] z : toshow) {
            ChatColor op = ChatColor.BLUE;
            if (getServer().getOfflinePlayer(z[2].toString()).isOp()) op = ChatColor.RED;
            String t = "[" + ChatColor.BLUE + z[1].toString() + " " + z[0].toString() + ChatColor.WHITE + "] " + op + z[2].toString() + ChatColor.WHITE + ": /" + ChatColor.BLUE + z[3].toString().replace("&r0", ";") + ChatColor.GRAY;
            ArrayList<String> q = (ArrayList<String>) z[4];
            // Each stored argument is added after a space, with "&r0" turned back into ";" the
            // same way as in the command name.
            for (String s : q) t = t + " " + s.replace("&r0", ";");
            sender.sendMessage(t);
          }
        }
        else if (args[0].equalsIgnoreCase("ore") && lp.hasPerms(sender, "log.watch.ore")) {
          // Only the form with exactly a player name is accepted; any other argument count returns
          // false.
          if (args.length == 2) {
            String player = args[1];
            int diamond = 0;
            int coal = 0;
            int rs = 0;
            int gold = 0;
            int iron = 0;
            int emerald = 0;
            int lapis = 0;
            int total = 0;
            // Block log records are read field by field. The two leading fields are skipped, and
            // three numeric fields are parsed but not used, so they only check the format. Then
            // come the player name, a modification-state number, a block field whose part before
            // ":" is the numeric block id, and one last field that is skipped.
            for (String l : lp.logdata.getLines()) {
              StringTokenizer lt = new StringTokenizer(l, ";");
              lt.nextToken();
              lt.nextToken();
              Integer.parseInt(lt.nextToken());
              Integer.parseInt(lt.nextToken());
              Integer.parseInt(lt.nextToken());
              String rplayer = lt.nextToken();
              int mod = Integer.parseInt(lt.nextToken());
              int block = Integer.parseInt(lt.nextToken().split(":")[0]);
              lt.nextToken();
              // Only records whose state is Breaked and whose player matches without case are
              // counted. total counts every such block, so stone and other non-ore blocks add to
              // total but to no ore counter.
              if (ModificationState.parseFromInt(mod).equals(ModificationState.Breaked) && player.equalsIgnoreCase(rplayer)) {
                total++;
                // The block is looked up by its numeric id through Material.getMaterial(int). An
                // id that finds no material leads to an exception, which lands in the catch block.
                Material type = Material.getMaterial(block);
                if (type.equals(Material.DIAMOND_ORE)) diamond++;
                else if (type.equals(Material.COAL_ORE)) coal++;
                else if (type.equals(Material.REDSTONE_ORE)) rs++;
                else if (type.equals(Material.GOLD_ORE)) gold++;
                else if (type.equals(Material.IRON_ORE)) iron++;
                else if (type.equals(Material.EMERALD_ORE)) emerald++;
                else if (type.equals(Material.LAPIS_ORE)) lapis++;
              }
            }
            double bfr = 0;
            // bfr is the percent that one block is worth. With 4 broken blocks it is 25.0, so 1
            // diamond prints as 25.0%. With total at zero it stays 0, so every share prints 0.0
            // and there is no division by zero.
            if (total > 0) bfr = 100.0 / total;
            sender.sendMessage("Ore results (" + player + "):");
            // Each share is printed as a raw double, so it can show long fractions, such as
            // 33.333333333333336 for 1 block out of 3.
            sender.sendMessage(ChatColor.DARK_GREEN + "Emerald: " + emerald + " hits (" + emerald * bfr + "%)");
            sender.sendMessage(ChatColor.AQUA + "Diamond: " + diamond + " hits (" + diamond * bfr + "%)");
            sender.sendMessage(ChatColor.GOLD + "Gold: " + gold + " hits (" + gold * bfr + "%)");
            sender.sendMessage(ChatColor.GRAY + "Iron: " + iron + " hits (" + iron * bfr + "%)");
            sender.sendMessage(ChatColor.DARK_RED + "Redstone: " + rs + " hits (" + rs * bfr + "%)");
            sender.sendMessage(ChatColor.DARK_BLUE + "Lapis: " + lapis + " hits (" + lapis * bfr + "%)");
            sender.sendMessage(ChatColor.DARK_GRAY + "Coal: " + coal + " hits (" + coal * bfr + "%)");
            sender.sendMessage(ChatColor.DARK_PURPLE + "Total: " + total + " hits");
          }
          else return false;
        }
        
      }
      else return false;
      
    }
    catch (Exception e) {
      sender.sendMessage(ChatColor.RED + lp.ll.error_watch_console);
      e.printStackTrace();
      return false;
    }
    return true;
  }
  
  
  /**
   * Gets the server through the owning plugin; the display loops use it to look up operator status
   * by name.
   */
  private Server getServer() {
    return lp.getServer();
  }
  
  /**
   * Callback that run uses to report that a responder has finished its command.
   */
  public static interface CommandExecutedListener {
    void onExecuted(CommandReponder reponder);
  } 
  
  /**
   * nbr is a zero-based page index. Values past the last page are clamped to the last page, and
   * negative values to the first, so /log 5 passes 4, which selects index 2. The header text is
   * built from nbr + 1 together with the page count max.
   */
  public void showHelpPage(CommandSender sender, int nbr) {
    int max = 3;
    int sel = nbr;
    // Only three pages (indexes 0 to 2) have content in the switch below, so max has to change
    // together with the switch cases.
    if (nbr + 1 > max) sel = max - 1;
    else if (nbr < 0) sel = 0;
    int cnbr = nbr + 1;
    sender.sendMessage(lp.arguMatch(lp.ll.helppage_nbr, cnbr + "/" + max));
    switch (sel) {
    case 0:
      sender.sendMessage(ChatColor.YELLOW + "/log <number>" + ChatColor.WHITE + ": Shows help page with by a defined number");
      sender.sendMessage(ChatColor.YELLOW + "/log set-language [language shortcut]" + ChatColor.WHITE + ": Defines the language to be used");
      sender.sendMessage(ChatColor.YELLOW + "/log chat <player>" + ChatColor.WHITE + ": Shows the chat log of a player");
      sender.sendMessage(ChatColor.YELLOW + "/log chat <day> <month> <year> [<hour> <minute>] [e]" + ChatColor.WHITE + ": Shows entries of chat log older than a specific time");
      break;
    case 1:
      sender.sendMessage(ChatColor.YELLOW + "/log spawnegg <player>" + ChatColor.WHITE + ": Shows the spawnegg log of a player");
      sender.sendMessage(ChatColor.YELLOW + "/log spawnegg <day> <month> <year> [<hour> <minute>] [e]" + ChatColor.WHITE + ": Shows entries of spawnegg log older than a specific time");
      sender.sendMessage(ChatColor.YELLOW + "/log login <player>" + ChatColor.WHITE + ": Shows the logins log of a player");
      sender.sendMessage(ChatColor.YELLOW + "/log login <day> <month> <year> [<hour> <minute>] [e]" + ChatColor.WHITE + ": Shows logins older than a specific time");
      break;
    case 2:
      sender.sendMessage(ChatColor.YELLOW + "/log command <player>" + ChatColor.WHITE + ": Shows commands used by a player");
      sender.sendMessage(ChatColor.YELLOW + "/log command who <command>" + ChatColor.WHITE + ": Shows a list of players which used this command");
      sender.sendMessage(ChatColor.YELLOW + "/log command <day> <month> <year> [<hour> <minute>] [e]" + ChatColor.WHITE + ": Shows commands used after a specific time");
      sender.sendMessage(ChatColor.YELLOW + "/log ore <player>" + ChatColor.WHITE + ": Shows the amounts and percentages of mined ores by a player");
      break;
    }
  }
  
  /**
   * Shows the first page by passing index 0.
   */
  public void showHelpPage(CommandSender sender) {
    showHelpPage(sender, 0);
  }
}
