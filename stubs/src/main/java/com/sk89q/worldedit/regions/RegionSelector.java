// Stand-in for WorldEdit 5's com.sk89q.worldedit.regions.RegionSelector: how a player makes a selection; the kinds
// beside it only exist to be told apart.
package com.sk89q.worldedit.regions;

public interface RegionSelector {
}
