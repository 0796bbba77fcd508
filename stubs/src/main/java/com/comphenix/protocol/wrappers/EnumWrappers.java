package com.comphenix.protocol.wrappers;

/** Stand-in for ProtocolLib's EnumWrappers. */
public final class EnumWrappers {
    private EnumWrappers() {
    }

    /** What a BLOCK_DIG packet asks for: digging, or the drop (Q), drop-stack (Ctrl+Q) and swap-hands (F) keys. */
    public enum PlayerDigType {
        START_DESTROY_BLOCK, ABORT_DESTROY_BLOCK, STOP_DESTROY_BLOCK, DROP_ALL_ITEMS, DROP_ITEM, RELEASE_USE_ITEM, SWAP_HELD_ITEMS
    }
}
