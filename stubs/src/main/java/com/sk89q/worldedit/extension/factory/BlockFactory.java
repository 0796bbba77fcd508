package com.sk89q.worldedit.extension.factory;

import com.sk89q.worldedit.WorldEdit;
import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldedit.extension.input.ParserContext;
import com.sk89q.worldedit.internal.registry.InputParser;
import com.sk89q.worldedit.world.block.BaseBlock;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.bukkit.Material;

/** Stand-in for WorldEdit's BlockFactory: asks registered parsers in turn, then its own material parser. */
public class BlockFactory {
    private final List<InputParser<BaseBlock>> parsers = new ArrayList<>();

    public BlockFactory(WorldEdit worldEdit) {
        parsers.add(new InputParser<>(worldEdit) {
            @Override
            public BaseBlock parseFromInput(String input, ParserContext context) {
                try {
                    // Bare material names only; bracketed states give null, unlike WorldEdit's
                    // block parser.
                    Material material = Material.valueOf(input.replaceFirst("^minecraft:", "").toUpperCase(Locale.ROOT));
                    return material.isBlock() ? BukkitAdapter.adapt(material.createBlockData()).toBaseBlock() : null;
                } catch (IllegalArgumentException e) {
                    return null;
                }
            }
        });
    }

    /** Registered parsers come before the material parser. */
    public void register(InputParser<BaseBlock> parser) {
        parsers.add(parsers.size() - 1, parser);
    }

    /** The block of the first parser that knows the input, or null when none does. */
    public BaseBlock parseFromInput(String input, ParserContext context) {
        // No match gives null; WorldEdit's factory throws an InputParseException instead.
        for (InputParser<BaseBlock> parser : parsers) {
            BaseBlock block = parser.parseFromInput(input, context);
            if (block != null) return block;
        }
        return null;
    }
}
