package com.comphenix.protocol.events;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.reflect.StructureModifier;
import com.comphenix.protocol.wrappers.EnumWrappers;
import java.util.ArrayList;
import java.util.Arrays;

/** Stand-in for ProtocolLib's PacketContainer: a packet with its dig type field. */
public class PacketContainer {
    private final PacketType type;
    /**
     * One dig-type slot, null until written; ProtocolLib reads the packet's own field.
     */
    private final StructureModifier<EnumWrappers.PlayerDigType> digTypes = new StructureModifier<>(new ArrayList<>(Arrays.asList((EnumWrappers.PlayerDigType) null)));

    public PacketContainer(PacketType type) {
        this.type = type;
    }

    public PacketType getType() {
        return type;
    }

    public StructureModifier<EnumWrappers.PlayerDigType> getPlayerDigTypes() {
        return digTypes;
    }
}
