// Stand-in for Bukkit's org.bukkit.event.player.PlayerBucketFillEvent: a player fills a bucket.
package org.bukkit.event.player;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;

public class PlayerBucketFillEvent extends PlayerBucketEvent {
    public PlayerBucketFillEvent(Player player, Block blockClicked, BlockFace blockFace, Material bucket) {
        super(player, blockClicked, blockFace, bucket);
    }
}
