package com.comphenix.protocol;

import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import org.bukkit.entity.Player;

/** Stand-in for ProtocolLib's ProtocolManager: hands the packets players send to the listeners of their type. */
public class ProtocolManager {
    /** A listener of some packet types. */
    public record Listener(List<PacketType> types, Consumer<PacketEvent> handler) {}

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    /**
     * ProtocolLib's addPacketListener takes a PacketListener and returns void; this one builds a
     * Listener from types and a handler and returns it.
     */
    public Listener addPacketListener(List<PacketType> types, Consumer<PacketEvent> handler) {
        Listener listener = new Listener(types, handler);
        listeners.add(listener);
        return listener;
    }

    public void removePacketListener(Listener listener) {
        listeners.remove(listener);
    }

    /** A packet arrives from the player; false when a listener cancelled it, so the server ignores it. */
    public boolean receiveClientPacket(Player player, PacketContainer packet) {
        PacketEvent event = new PacketEvent(player, packet);
        for (Listener listener : listeners) {
            if (listener.types().contains(packet.getType())) listener.handler().accept(event);
        }
        return !event.isCancelled();
    }
}
