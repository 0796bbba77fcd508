package com.sk89q.worldedit.internal.registry;

import com.sk89q.worldedit.WorldEdit;
import com.sk89q.worldedit.extension.input.ParserContext;

/** Stand-in for WorldEdit's InputParser: turns user input into an object, or null when it is not its kind of input. */
public abstract class InputParser<E> {
    protected final WorldEdit worldEdit;

    protected InputParser(WorldEdit worldEdit) {
        this.worldEdit = worldEdit;
    }

    public abstract E parseFromInput(String input, ParserContext context);
}
