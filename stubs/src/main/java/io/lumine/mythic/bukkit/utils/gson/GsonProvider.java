package io.lumine.mythic.bukkit.utils.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/** Stand-in for the host engine's GsonProvider. */
public final class GsonProvider {
    /**
     * Unlike the library's pretty Gson, this one registers no type adapters and leaves null fields
     * out.
     */
    private static final Gson PRETTY = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    private GsonProvider() {
    }

    public static Gson getPrettyPrinting() {
        return PRETTY;
    }
}
