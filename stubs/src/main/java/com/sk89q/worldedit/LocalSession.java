// Stand-in for WorldEdit 5's com.sk89q.worldedit.LocalSession: a player's WorldEdit session, here the player's
// cuboid selection.
package com.sk89q.worldedit;

import com.sk89q.worldedit.bukkit.selections.Selection;
import com.sk89q.worldedit.regions.CuboidRegion;
import com.sk89q.worldedit.regions.Region;
import com.sk89q.worldedit.regions.RegionSelector;

public class LocalSession {
    private final Selection selection;
    private final RegionSelector selector = new RegionSelector() {
    };

    public LocalSession(Selection selection) {
        this.selection = selection;
    }

    public LocalWorld getSelectionWorld() {
        return selection == null ? null : new LocalWorld(selection.getWorld().getName());
    }

    public Region getSelection(LocalWorld world) throws IncompleteRegionException {
        if (selection == null || !selection.getWorld().getName().equals(world.getName())) {
            throw new IncompleteRegionException("Make a region selection first.");
        }
        return new CuboidRegion(selection.getNativeMinimumPoint(), selection.getNativeMaximumPoint());
    }

    public RegionSelector getRegionSelector() {
        return selector;
    }

    /**
     * The world argument is ignored here; WorldEdit's session replaces its selector when the world
     * differs.
     */
    public RegionSelector getRegionSelector(LocalWorld world) {
        return selector;
    }
}
