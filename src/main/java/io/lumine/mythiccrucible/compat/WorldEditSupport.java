/*
 * Hooks Crucible custom blocks into WorldEdit block input so patterns such as "mythic:<item>"
 * resolve to the block state of a BLOCK-type item. The constructor registers an inner parser with
 * WorldEdit's block factory; the parser looks the name up in the item manager and converts the
 * item's Bukkit block data to a WorldEdit BaseBlock. Inputs it cannot resolve return null.
 */
package io.lumine.mythiccrucible.compat;

import com.sk89q.worldedit.WorldEdit;
import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldedit.extension.input.ParserContext;
import com.sk89q.worldedit.internal.registry.InputParser;
import com.sk89q.worldedit.world.block.BaseBlock;

import io.lumine.mythiccrucible.MythicCrucible;
import io.lumine.mythiccrucible.items.CrucibleItem;
import io.lumine.mythiccrucible.items.CrucibleItemType;
import io.lumine.mythiccrucible.items.blocks.CustomBlockItemContext;
import io.lumine.mythiccrucible.items.blocks.CustomBlockManager;

import java.util.Optional;

public class WorldEditSupport {
    private final MythicCrucible plugin;
    private final CustomBlockManager manager;

    public WorldEditSupport(MythicCrucible plugin) {
        this.plugin = plugin;
        this.manager = this.plugin.getItemManager().getCustomBlockManager();

        // Registration happens once, at construction, so the parser is active as soon as this
        // object exists.
        WorldEdit.getInstance().getBlockFactory().register(new MythicBlockInputParser());
    }

    public class MythicBlockInputParser extends InputParser<BaseBlock> {
        public MythicBlockInputParser() {
            super(WorldEdit.getInstance());
        }

        @Override
        public BaseBlock parseFromInput(String input, ParserContext context) {
            // Returning null leaves the input to WorldEdit's other block parsers, so plain inputs
            // such as "stone" are unaffected.
            if (!input.startsWith("mythic:")) {
                return null;
            }

            // Takes the segment after the first colon, e.g. "mythic:ruby_ore" gives "ruby_ore";
            // anything after a further colon is dropped, e.g. "mythic:a:b" gives "a".
            String blockName = input.split(":")[1];
            Optional<CrucibleItem> maybeItem = plugin.getItemManager().getItem(blockName);

            if (maybeItem.isEmpty()) {
                return null;
            }

            CrucibleItem item = maybeItem.get();
            // Only BLOCK items carry block data, and only those whose id has a state carry a
            // block state; others are rejected here.
            if (item.getType() != CrucibleItemType.BLOCK || item.getBlockData().getBlockData() == null) {
                return null;
            }

            CustomBlockItemContext blockContext = item.getBlockData();
            // BukkitAdapter turns the Bukkit BlockData into a WorldEdit block state, which is then
            // widened to a BaseBlock for the factory.
            return BukkitAdapter.adapt(blockContext.getBlockData()).toBaseBlock();
        }
    }
}
