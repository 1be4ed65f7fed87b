// Stand-in for Bukkit's org.bukkit.event.player.PlayerBucketEvent: a player uses a bucket on a block face.
package org.bukkit.event.player;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;

public abstract class PlayerBucketEvent extends PlayerEvent {
    private final Block blockClicked;
    private final BlockFace blockFace;
    private final Material bucket;

    protected PlayerBucketEvent(Player player, Block blockClicked, BlockFace blockFace, Material bucket) {
        super(player);
        this.blockClicked = blockClicked;
        this.blockFace = blockFace;
        this.bucket = bucket;
    }

    public Block getBlockClicked() {
        return blockClicked;
    }

    public BlockFace getBlockFace() {
        return blockFace;
    }

    public Material getBucket() {
        return bucket;
    }
}
