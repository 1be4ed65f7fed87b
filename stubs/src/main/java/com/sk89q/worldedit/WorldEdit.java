// Stand-in for WorldEdit 5's com.sk89q.worldedit.WorldEdit: here only its reading of block patterns.
package com.sk89q.worldedit;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import com.sk89q.worldedit.blocks.BaseBlock;
import com.sk89q.worldedit.patterns.Pattern;
import com.sk89q.worldedit.patterns.SingleBlockPattern;

public class WorldEdit {
    private final ServerInterface server = new ServerInterface();
    private final Random random = new Random();

    public ServerInterface getServer() {
        return server;
    }

    /**
     * One numeric block id, with or without ":data", gives a SingleBlockPattern; comma-separated ids give a pattern
     * that picks one of them at random for each point.
     */
    public Pattern getBlockPattern(LocalPlayer player, String text) throws UnknownItemException, DisallowedItemException {
        List<BaseBlock> blocks = new ArrayList<>();
        for (String id : text.split(",")) {
            try {
                blocks.add(new BaseBlock(Integer.parseInt(id.trim().split(":")[0])));
            } catch (NumberFormatException e) {
                throw new UnknownItemException(id);
            }
        }
        if (blocks.size() == 1) {
            return new SingleBlockPattern(blocks.get(0));
        }
        return position -> blocks.get(random.nextInt(blocks.size()));
    }
}
