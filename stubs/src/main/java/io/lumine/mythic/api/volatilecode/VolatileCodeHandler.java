package io.lumine.mythic.api.volatilecode;

import io.lumine.mythic.api.volatilecode.handlers.VolatileItemHandler;

/** Stand-in for the host engine's VolatileCodeHandler: its version-specific handlers. */
public class VolatileCodeHandler {
    private final VolatileItemHandler itemHandler = new VolatileItemHandler();

    public VolatileItemHandler getItemHandler() {
        return itemHandler;
    }
}
