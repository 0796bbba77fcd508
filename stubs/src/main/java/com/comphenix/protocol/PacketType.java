package com.comphenix.protocol;

/** Stand-in for ProtocolLib's PacketType: the packets the plugin listens to. */
public final class PacketType {
    private final String name;

    private PacketType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    /** Packets of the play state. */
    public static final class Play {
        private Play() {
        }

        /** Packets the client sends. */
        public static final class Client {
            /**
             * Only BLOCK_DIG exists here; ProtocolLib's Play.Client holds every client packet.
             */
            public static final PacketType BLOCK_DIG = new PacketType("BLOCK_DIG");

            private Client() {
            }
        }
    }
}
