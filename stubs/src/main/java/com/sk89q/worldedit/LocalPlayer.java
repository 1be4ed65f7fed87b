// Stand-in for WorldEdit 5's com.sk89q.worldedit.LocalPlayer: a player as WorldEdit sees one.
package com.sk89q.worldedit;

public abstract class LocalPlayer {
}
