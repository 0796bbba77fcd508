package io.lumine.mythic.bukkit.utils.protocol;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.PacketEvent;
import io.lumine.mythic.bukkit.utils.terminable.Terminable;
import java.util.List;
import java.util.function.Consumer;

/** Stand-in for the host engine's Protocol: subscriptions to packets through ProtocolLib. */
public final class Protocol {
    private Protocol() {
    }

    public static Builder subscribe(PacketType... types) {
        return new Builder(List.of(types));
    }

    /** A subscription to packet types. */
    public static final class Builder {
        private final List<PacketType> types;

        private Builder(List<PacketType> types) {
            this.types = types;
        }

        public Terminable handler(Consumer<PacketEvent> handler) {
            ProtocolManager manager = ProtocolLibrary.getProtocolManager();
            ProtocolManager.Listener listener = manager.addPacketListener(types, handler);
            return () -> manager.removePacketListener(listener);
        }
    }
}
