// Stand-in for WorldEdit 5's com.sk89q.worldedit.regions.CylinderRegionSelector, which exists here only to be told apart.
package com.sk89q.worldedit.regions;

public class CylinderRegionSelector implements RegionSelector {
}
