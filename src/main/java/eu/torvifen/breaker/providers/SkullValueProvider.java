/*
 * Checks whether a block matches a configuration string: on the main server thread, it tests that
 * the block is a skull and that "SKULL_" plus its skull value equals the string, ignoring case.
 * The calling thread waits for that result.
 */
package eu.torvifen.breaker.providers;

import eu.torvifen.breaker.Breaker;
import eu.torvifen.breaker.api.IBlockProvider;

import io.lumine.mythic.bukkit.utils.Schedulers;
import io.lumine.mythic.bukkit.utils.promise.Promise;

import java.util.concurrent.ExecutionException;

import org.bukkit.block.Block;
import org.bukkit.block.Skull;

public class SkullValueProvider implements IBlockProvider {

	@Override
	public boolean matches(Block block, String configuration) {
		
		Promise<Boolean> matched = Schedulers.sync().supply(() -> {
			
			if (block.getState() instanceof Skull)
				return configuration.equalsIgnoreCase("SKULL_" + Breaker.get().getPackkit().getNMS().getSkullValue(block));
			
			return false;
		});
		
		// An interrupted wait or an exception thrown inside the check gives false instead of
		// propagating.
		try {
			return matched.get();
		} catch (InterruptedException | ExecutionException e) {
			return false;
		}
	}
}
