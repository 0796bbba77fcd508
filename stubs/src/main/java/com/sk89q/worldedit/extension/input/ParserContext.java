package com.sk89q.worldedit.extension.input;

/** Stand-in for WorldEdit's ParserContext: where an input is being parsed. */
public class ParserContext {
}
