/*
 * Checks that the Breaker skull provider, enabled through Breaker's config file, matches a player
 * head by its texture value regardless of case. It must also reject other values and blocks that
 * are not skulls.
 */
package io.lumine.mythiccrucible.breaker;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import eu.torvifen.breaker.Breaker;

import io.lumine.mythiccrucible.TestServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Skull;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SkullValueProviderTest {

    @TempDir
    Path folder;

    @Test
    void theBreakerMatchesASkullBlockByItsValueIgnoringCase() throws Exception {
        Files.createDirectories(folder.resolve("plugins/Breaker"));
        // Written before start so that Breaker loads the provider when it is enabled.
        Files.writeString(folder.resolve("plugins/Breaker/config.yml"), "Providers:\n- eu.torvifen.breaker.providers.SkullValueProvider\n");
        World world = TestServer.start(folder, Map.of(), Map.of()).server.getWorld("world");
        Block skull = world.getBlockAt(0, 64, 0);
        skull.setType(Material.PLAYER_HEAD);
        ((Skull) skull.getState()).setTextureValue("eyJ0ZXh0dXJlcyI6e30=");
        Block stone = world.getBlockAt(1, 64, 0);
        stone.setType(Material.STONE);

        // The stored value is given here in upper case, so a match shows that the comparison
        // ignores case.
        assertTrue(Breaker.get().matches(skull, "skull_EYJ0ZXH0DXJLCYI6E30="));
        assertFalse(Breaker.get().matches(skull, "SKULL_other"));
        // The skull value of a block that is no skull reads as null.
        assertFalse(Breaker.get().matches(stone, "SKULL_null"));
    }
}
