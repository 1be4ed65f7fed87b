// Stand-in for WorldEdit 5's com.sk89q.worldedit.EditSession, an edit kept in a session's history; only its type is used here.
package com.sk89q.worldedit;

public class EditSession {
}
