package io.lumine.mythic.bukkit.utils.text;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

/** Stand-in for the host engine's Text: reads MiniMessage markup such as &lt;gold&gt;. */
public final class Text {
    private Text() {
    }

    public static Component parse(String text) {
        return MiniMessage.miniMessage().deserialize(text);
    }
}
