/*
 * Writes a Minecraft resource pack into the plugin's data folder from the custom blocks registered
 * in the CustomBlockManager. generate wipes the resourcepack folder and calls generateBlockStates.
 * That method writes one blockstate file for each mushroom material that has custom blocks, and
 * one for note blocks, then calls generateBlocks and the note block item writers for the same
 * contexts. Each file is a JSON object built by a private builder and written with Gson pretty
 * printing. The context's model name links the blockstate variants, block models, item overrides
 * and item models together. Errors are printed rather than thrown.
 */
package io.lumine.mythiccrucible.items.blocks;

import com.google.common.collect.Lists;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.lumine.mythic.bukkit.utils.files.Folders;
import io.lumine.mythic.bukkit.utils.gson.GsonProvider;
import io.lumine.mythic.bukkit.utils.plugin.PluginModule;
import io.lumine.mythiccrucible.MythicCrucible;
import io.lumine.mythiccrucible.utils.blocks.MushroomState;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.bukkit.Material;

public class CustomBlockFileGenerator extends PluginModule<MythicCrucible> {

	/**
	 * Source of the registered mushroom and note block contexts; it is read on every generation,
	 * so the output reflects whatever is registered when generation runs.
	 */
	private final CustomBlockManager manager; 
	
	public CustomBlockFileGenerator(MythicCrucible plugin, CustomBlockManager manager) {
		super(plugin);
		
		this.manager = manager;
	}
	
	/**
	 * load and unload do nothing; files are written only when generate or one of the public
	 * writers is called.
	 */
	@Override
	public void load(MythicCrucible plugin) {
		
	}
	
	public void unload() {
		
	}
	
	/**
	 * Deletes the whole resourcepack folder first, so no file from an earlier run survives unless
	 * it is written again. A failed delete is printed, and generation still runs over whatever
	 * remains.
	 */
	public void generate() {
		File out = new File(this.getPlugin().getDataFolder(), "resourcepack/");
		if (out.exists()) {
			try {
				Folders.deleteDirectory(out);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
		generateBlockStates();
	}
	
	@SuppressWarnings({ "unused", "resource" })
	public void generateBlockStates() {
		try {
			File out = new File(this.getPlugin().getDataFolder(), "resourcepack/assets/minecraft/blockstates");
			if (!out.exists()) out.mkdirs();
			
			// A context enters these maps only when its id matched a state, so every context here
			// has non-null block data, which the material filters below rely on.
			boolean mushroomBlocks = !this.manager.getCustomMushroomBlocks().isEmpty();
			boolean noteBlocks = !this.manager.getCustomNoteBlocks().isEmpty();
	
			if (mushroomBlocks) {
				// The mushroom contexts are split by the material of their block data; each
				// material gets its own blockstate file, and a material with no contexts gets no
				// file.
				List<CustomBlockItemContext> brownBlocks = this.manager.getCustomMushroomBlocks().values().stream().filter(context -> context.getBlockData().getMaterial() == Material.BROWN_MUSHROOM_BLOCK).toList();
				List<CustomBlockItemContext> redBlocks = this.manager.getCustomMushroomBlocks().values().stream().filter(context -> context.getBlockData().getMaterial() == Material.RED_MUSHROOM_BLOCK).toList();
				List<CustomBlockItemContext> stemBlocks = this.manager.getCustomMushroomBlocks().values().stream().filter(context -> context.getBlockData().getMaterial() == Material.MUSHROOM_STEM).toList();
				
				
				if (!brownBlocks.isEmpty()) {
					File outFile = new File(out, "brown_mushroom_block.json");
					JsonObject content = this.getMushroomBlockstateContent(brownBlocks);
					// The writer is closed even if serialising fails, but the exception then skips
					// every later step of this method, including the other materials and the note
					// blocks.
					try(Writer writer = new FileWriter(outFile)) {
					    GsonProvider.getPrettyPrinting().toJson(content, writer);
					}
					
					// Block models are written right after their blockstate file, since its
					// variants point at block/custom/<model>.
					generateBlocks(brownBlocks);
				}
				
				if (!redBlocks.isEmpty()) {
					File outFile = new File(out, "red_mushroom_block.json");
					JsonObject content = this.getMushroomBlockstateContent(redBlocks);
					try(Writer writer = new FileWriter(outFile)) {
					    GsonProvider.getPrettyPrinting().toJson(content, writer);
					}
					
					generateBlocks(redBlocks);
				}
				
				if (!stemBlocks.isEmpty()) {
					File outFile = new File(out, "mushroom_stem.json");
					JsonObject content = this.getMushroomBlockstateContent(stemBlocks);
					try(Writer writer = new FileWriter(outFile)) {
				    	GsonProvider.getPrettyPrinting().toJson(content, writer);
					}
					
					generateBlocks(stemBlocks);
				}
			}
			
			// All custom note blocks share one blockstate file. Next come their block models, the
			// note_block item model with its overrides, and the per-block item models.
			if (noteBlocks) {
				File outFile = new File(out, "note_block.json");
				JsonObject content = this.getNoteblockBlockstateContent();
				try(Writer writer = new FileWriter(outFile)) {
			    	GsonProvider.getPrettyPrinting().toJson(content, writer);
				}
					
				generateBlocks(this.manager.getCustomNoteBlocks().values());
				generateNoteblockItemData();
				generateNoteblockItems();
			}
		} catch (Exception | Error ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Writes one cube_all block model per context to models/block/custom, named by the context's
	 * model name; contexts sharing a model name write the same file, and the last one iterated
	 * wins.
	 */
	public void generateBlocks(Collection<CustomBlockItemContext> blocks) {
		try {
			File out = new File(this.getPlugin().getDataFolder(), "resourcepack/assets/minecraft/models/block/custom");
			if (!out.exists()) out.mkdirs();
			
			for (CustomBlockItemContext block:blocks) {
				File outFile = new File(out, block.getBlockModel() + ".json");
				JsonObject content = this.getBlockOutput(block);
				try(Writer writer = new FileWriter(outFile)) {
			    	GsonProvider.getPrettyPrinting().toJson(content, writer);
				}
			}
		} catch (Exception | Error ex) {
			ex.printStackTrace();
		}
	}
	
	public void generateNoteblockItemData() {
		try {
			File out = new File(this.getPlugin().getDataFolder(), "resourcepack/assets/minecraft/models/item");
			if (!out.exists()) out.mkdirs();
			
			File outFile = new File(out, "note_block.json");
			// The values are copied into a new list because getNoteblockItemOutput sorts its
			// argument in place.
			JsonObject content = this.getNoteblockItemOutput(Lists.newArrayList(this.manager.getCustomNoteBlocks().values()));
			try(Writer writer = new FileWriter(outFile)) {
				GsonProvider.getPrettyPrinting().toJson(content, writer);
			}
		} catch (Exception | Error ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Writes item/block/custom/<model>.json for each note block context; these are the targets
	 * named by the overrides in the note_block item model.
	 */
	public void generateNoteblockItems() {
		try {
			File out = new File(this.getPlugin().getDataFolder(), "resourcepack/assets/minecraft/models/item/block/custom");
			if (!out.exists()) out.mkdirs();
			
			for (CustomBlockItemContext block:this.manager.getCustomNoteBlocks().values()) {
				File outFile = new File(out, block.getBlockModel() + ".json");
				JsonObject content = this.getItemOutput(block);
				try(Writer writer = new FileWriter(outFile)) {
					GsonProvider.getPrettyPrinting().toJson(content, writer);
				}
			}
		} catch (Exception | Error ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Item model for one block: a cube_all using the same block/custom texture as the block model.
	 */
	private JsonObject getItemOutput(CustomBlockItemContext block) {
		JsonObject content = new JsonObject();
		JsonObject texture = new JsonObject();
		
		texture.addProperty("all", "block/custom/" + block.getBlockTexture());
		
		content.addProperty("parent", "minecraft:block/cube_all");
		content.add("textures", texture);
		
		return content;
	}
	
	private JsonObject getNoteblockItemOutput(List<CustomBlockItemContext> blocks) {
		JsonObject content = new JsonObject();
		JsonObject texture = new JsonObject();
		JsonArray overrides = new JsonArray();
		
		// Overrides come out in ascending block id order; for example, ids 7, 2 and 5 give
		// overrides for 2, 5 and 7.
		Collections.sort(blocks, (a, b) -> {
			return a.getBlockId() - b.getBlockId();
		});
		
		// Items whose custom_model_data matches no override keep this base note block texture.
		texture.addProperty("all", "block/noteblock");
		
		content.addProperty("parent", "minecraft:block/cube_all");
		content.add("textures", texture);
		for (CustomBlockItemContext block:blocks) {
			JsonObject blockPart = new JsonObject();
			JsonObject modelIdPart = new JsonObject();
			// The predicate uses the raw block id, not the offset id used for the blockstate
			// variant.
			modelIdPart.addProperty("custom_model_data", block.getBlockId());
			
			blockPart.add("predicate", modelIdPart);
			blockPart.addProperty("model", "item/block/custom/" + block.getBlockModel());
			overrides.add(blockPart);
		}
		content.add("overrides", overrides);
		
		return content;
	}
	
	private JsonObject getBlockOutput(CustomBlockItemContext block) {
		JsonObject content = new JsonObject();
		JsonObject texture = new JsonObject();
		
		texture.addProperty("all", "block/custom/" + block.getBlockTexture());
		texture.addProperty("particles", "block/custom/" + block.getBlockTexture());
		
		content.addProperty("parent", "block/cube_all");
		content.add("textures", texture);
		
		return content;
	}
	
	private JsonObject getMushroomBlockstateContent(Collection<CustomBlockItemContext> blocks) {
		JsonObject output = new JsonObject();
		JsonObject variants = new JsonObject();
		
		for (CustomBlockItemContext block:blocks) {
			insertMushroomBlockstateVariant(variants, block);
		}

		output.add("variants", variants);
		return output;
	}
	
	/**
	 * Builds a variant key from the six face flags of the context's MushroomState, in the fixed
	 * order up, down, north, east, south, west, and maps it to the context's block model. The
	 * block state must be a non-null MushroomState.
	 */
	public static void insertMushroomBlockstateVariant(JsonObject object, CustomBlockItemContext block) {
		MushroomState state = (MushroomState) block.getBlockState();
		
		boolean u = state.isUp();
		boolean d = state.isDown();
		boolean n = state.isNorth();
		boolean e = state.isEast();
		boolean s = state.isSouth();
		boolean w = state.isWest();

		// Two contexts with the same face flags produce the same key, and JsonObject.add keeps
		// only the later one.
		String variant = "up=" + u + ",down=" + d + ",north=" + n + ",east=" + e + ",south=" + s + ",west=" + w;
		JsonObject content = new JsonObject();
		
		content.addProperty("model", "block/custom/" + block.getBlockModel());
		
		object.add(variant, content);
	}

	/**
	 * Contexts are visited in the manager map's iteration order; a repeated variant key keeps the
	 * last one.
	 */
	private JsonObject getNoteblockBlockstateContent() {
		JsonObject output = new JsonObject();
		JsonObject variants = new JsonObject();
		
		for (CustomBlockItemContext block:this.manager.getCustomNoteBlocks().values()) {
			insertNoteblockBlockstateVariant(variants, block);
		}
		
		output.add("variants", variants);
		return output;
	}
	
	/**
	 * Example: block id 0 becomes 26, so the instrument index is 26 / 25 = 1, giving basedrum. The
	 * note is 26 % 25 = 1 and powered is false. Block id 374 becomes 400, which gives index 16 %
	 * 16 = 0 (harp), note 0 and powered true.
	 */
	public static void insertNoteblockBlockstateVariant(JsonObject object, CustomBlockItemContext block) {
		int id = block.getBlockId() + 26; // offset custom ids past the lowest note block states
		String instrument = getNoteblockInstrumentName(id);
		int note = (id % 25);
		boolean powered = id >= 400;
		
		String variant = "instrument=" + instrument + ",note=" + note + ",powered=" + powered;
		JsonObject content = new JsonObject();
		
		content.addProperty("model", "block/custom/" + block.getBlockModel());
		
		object.add(variant, content);
	}
	
	/**
	 * Builds a multipart entry: apply holds the block/custom model path, and when holds the three
	 * note block properties, with the note as a JSON number.
	 */
	public static JsonObject getNoteblockBlockstateOverride(String modelName, String instrument, int note, boolean powered) {
		JsonObject content = new JsonObject();
		JsonObject model = new JsonObject();
		
		model.addProperty("model", "block/custom/" + modelName);
		content.add("apply", model);
		JsonObject when = new JsonObject();
		when.addProperty("instrument", instrument);
		when.addProperty("note", note);
		when.addProperty("powered", powered);
		content.add("when", when);
		
		return content;
	}
	
	/**
	 * The instrument index is id / 25, taken modulo 16 as NoteBlockState decodes it. Indices 1 to
	 * 15 have their own names; 0 gives harp.
	 */
	public static String getNoteblockInstrumentName(int id) {
		// Division comes before the modulo; for example, 424 / 25 = 16, and 16 % 16 = 0, giving
		// harp.
		return switch (id / 25 % 16) {
			case 1 -> "basedrum";
			case 2 -> "snare";
			case 3 -> "hat";
			case 4 -> "bass";
			case 5 -> "flute";
			case 6 -> "bell";
			case 7 -> "guitar";
			case 8 -> "chime";
			case 9 -> "xylophone";
			case 10 -> "iron_xylophone";
			case 11 -> "cow_bell";
			case 12 -> "didgeridoo";
			case 13 -> "bit";
			case 14 -> "banjo";
			case 15 -> "pling";
			default -> "harp";
		};
	}
}
