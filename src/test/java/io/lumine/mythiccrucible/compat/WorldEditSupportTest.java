/*
 * Tests the mythic: input in WorldEdit's block factory. A custom block item must parse to its
 * mushroom block state. An unknown name, an item that is not a block, or a block with an id that
 * has no mushroom state must fall through to later parsers.
 */
package io.lumine.mythiccrucible.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sk89q.worldedit.WorldEdit;
import com.sk89q.worldedit.extension.factory.BlockFactory;
import com.sk89q.worldedit.extension.input.ParserContext;
import com.sk89q.worldedit.internal.registry.InputParser;
import com.sk89q.worldedit.world.block.BaseBlock;

import io.lumine.mythiccrucible.TestServer;

import java.nio.file.Path;
import java.util.Map;

import org.bukkit.Material;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WorldEditSupportTest {

    @TempDir
    Path folder;

    BlockFactory start() {
        // Stateless uses id 300, past the last mushroom id 186, so it has no state.
        TestServer.start(folder, Map.of("blocks", """
                Ruby:
                  Id: PAPER
                  Type: BLOCK
                  CustomBlock: {Type: MUSHROOM, Id: 5}
                Stateless:
                  Id: PAPER
                  Type: BLOCK
                  CustomBlock: {Type: MUSHROOM, Id: 300}
                Sword:
                  Id: IRON_SWORD
                """), Map.of());
        return WorldEdit.getInstance().getBlockFactory();
    }

    @Test
    void mythicInputParsesToTheCustomBlockState() {
        BlockFactory factory = start();

        BaseBlock block = factory.parseFromInput("mythic:Ruby", new ParserContext());

        // Id 5 gives index (5 - 1) / 62 = 0, which is brown, and mask 5 = 4 + 1, which is east and
        // west.
        assertEquals("minecraft:brown_mushroom_block[up=false,down=false,north=false,east=true,south=false,west=true]", block.getAsString());
    }

    @Test
    void unknownNonBlockAndStatelessItemsAreLeftToTheOtherParsers() {
        BlockFactory factory = start();
        // A catch-all parser that answers glass for any input, so a glass result shows the mythic
        // parser declined.
        factory.register(new InputParser<>(WorldEdit.getInstance()) {
            @Override
            public BaseBlock parseFromInput(String input, ParserContext context) {
                return new BaseBlock(Material.GLASS.createBlockData());
            }
        });

        assertEquals("minecraft:glass", factory.parseFromInput("mythic:Nothing", new ParserContext()).getAsString());
        assertEquals("minecraft:glass", factory.parseFromInput("mythic:Sword", new ParserContext()).getAsString());
        assertEquals("minecraft:glass", factory.parseFromInput("mythic:Stateless", new ParserContext()).getAsString());
    }
}
