/*
 * Holds what one custom block item needs, read from the item's config in the constructor: block
 * type, id, pack model and texture names, drop table, and the skill mechanics for block triggers.
 * The constructor also resolves the id to a mushroom or note block state and, when one exists,
 * registers this context with the CustomBlockManager, which the pack generator later reads. place
 * and remove change or break the block, fire BLOCK_PLACE or BLOCK_BREAK skills through runSkills,
 * and report cancellation to the caller.
 */
package io.lumine.mythiccrucible.items.blocks;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.lumine.mythic.api.adapters.AbstractEntity;
import io.lumine.mythic.api.adapters.AbstractLocation;
import io.lumine.mythic.api.config.MythicConfig;
import io.lumine.mythic.api.mobs.GenericCaster;
import io.lumine.mythic.api.skills.SkillCaster;
import io.lumine.mythic.api.skills.SkillMetadata;
import io.lumine.mythic.api.skills.SkillTrigger;
import io.lumine.mythic.bukkit.BukkitAdapter;
import io.lumine.mythic.bukkit.MythicBukkit;
import io.lumine.mythic.core.config.MythicLineConfigImpl;
import io.lumine.mythic.core.drops.DropMetadataImpl;
import io.lumine.mythic.core.drops.DropTable;
import io.lumine.mythic.core.items.MythicItem;
import io.lumine.mythic.core.logging.MythicLogger;
import io.lumine.mythic.core.skills.SkillExecutor;
import io.lumine.mythic.core.skills.SkillMechanic;
import io.lumine.mythic.core.skills.SkillTriggers;
import io.lumine.mythic.core.skills.TriggeredSkill;
import io.lumine.mythiccrucible.items.CrucibleItem;
import io.lumine.mythiccrucible.items.ItemManager;
import io.lumine.mythiccrucible.items.SkillHolder;
import io.lumine.mythiccrucible.utils.blocks.MushroomBlockHelper;
import io.lumine.mythiccrucible.utils.blocks.MushroomState;
import io.lumine.mythiccrucible.utils.blocks.NoteBlockHelper;
import io.lumine.mythiccrucible.utils.blocks.NoteBlockState;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Queue;
import java.util.function.Consumer;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class CustomBlockItemContext implements SkillHolder {

	private final ItemManager manager;
	private final CrucibleItem item;
	
	private CustomBlockType blockType;
	private int blockId;
	private String blockModel;
	private String blockTexture;
	private BlockData blockData;
	private CustomBlockState blockState;
	private DropTable dropTable;
    /**
     * Mechanics grouped by their own trigger, each queue in config order; it is filled only in the
     * constructor through saveSkill.
     */
    private Map<SkillTrigger, Queue<SkillMechanic>> mechanics = Maps.newConcurrentMap();

	public CustomBlockItemContext(ItemManager manager, CrucibleItem item) {
		this.manager = manager;
		this.item = item;
		
		String internalName = item.getMythicItem().getInternalName();
		
		MythicConfig config = item.getMythicItem().getConfig();
		// The type text is uppercased before lookup, and any exception or error thrown by the
		// lookup falls back to MUSHROOM.
		String strBlockType = config.getString("CustomBlock.Type", "MUSHROOM");
		try {
			this.blockType = CustomBlockType.get(strBlockType.toUpperCase());
		} catch (Exception | Error ex) {
			this.blockType = CustomBlockType.MUSHROOM;
		}

		// A missing id reads as 0, which also feeds the default model and texture names.
		this.blockId = config.getInt("CustomBlock.Id", 0);
		// Model and texture names default to the lowercased type text, an underscore, and the id.
		// For example, MUSHROOM with id 5 gives mushroom_5. The model name is lowercased, so the
		// pack files named after it and their references agree.
		this.blockModel = config.getString("CustomBlock.PackModel", this.blockType.toString().toLowerCase() + "_" + this.blockId).toLowerCase();
		// Unlike the model name, the texture name keeps its case.
		this.blockTexture = config.getString("CustomBlock.PackTexture", this.blockType.toString().toLowerCase() + "_" + this.blockId);
		
		List<String> drops;
		// Without a Drops list, the table holds a single line naming this item's internal name.
		if (config.isSet("CustomBlock.Drops")) {
			drops = config.getStringList("CustomBlock.Drops");
		} else {
			drops = Lists.newArrayList(internalName + " 1 1");
		}

		this.dropTable = new DropTable(config.getFile().getAbsolutePath(), "CustomBlock:" + internalName, drops, true);
		
		switch(this.blockType) {
		case MUSHROOM: {
			// An id with no matching state leaves blockData and blockState null and skips
			// registration. Such a context never appears in the generated pack, and place() places
			// nothing.
			Optional<MushroomState> maybeState = MushroomBlockHelper.getMushroomState(blockId);
			if (maybeState.isEmpty()) {
				blockData = null;
			} else {
				MushroomState state = maybeState.get();
				blockData = state.getBlockData();
				// Keyed by the state's unique id, so a later context resolving to the same state
				// replaces this one, and only the last one reaches the generated pack.
				this.manager.getCustomBlockManager().getCustomMushroomBlocks().put(state.getUniqueId(), this);
				this.blockState = state;
			}
			
			break;
		}
		case NOTEBLOCK: {
			Optional<NoteBlockState> maybeState = NoteBlockHelper.getState(blockId);
			if (maybeState.isEmpty()) {
				blockData = null;
			} else {
				NoteBlockState state = maybeState.get();
				blockData = state.getBlockData();
				this.manager.getCustomBlockManager().getCustomNoteBlocks().put(state.getUniqueId(), this);
				this.blockState = state;
			}
			
			break;
		}
		// Any other type leaves blockData null, so place never changes the block.
		default: {
			blockData = null;
			break;
		}
		}
		
        SkillExecutor skillManager = MythicBukkit.inst().getSkillManager();
        
        // Inject skills
        List<String> skills = config.getStringList("CustomBlockSkills");
        // Each line is unparsed and resolved to a mechanic, and the mechanic's own trigger decides
        // which queue it joins. Lines that resolve to nothing are only logged.
        for (String s : skills) {
            MythicLogger.debug(MythicLogger.DebugLevel.SKILL_CHECK,"Loading mechanic line: {0}", s);
            final String mlc = MythicLineConfigImpl.unparseBlock(s);

            final SkillMechanic ms = skillManager.getMechanic(mlc);
            if (ms != null) {
                MythicLogger.debug(MythicLogger.DebugLevel.SKILL_CHECK, "Base skill found.");
                this.saveSkill(ms.getTrigger(), ms);
            } else {
                MythicLogger.debug(MythicLogger.DebugLevel.SKILL_CHECK, "Base skill was not found.");
            }
        }
		
	}
	
	public ItemStack getItem() {
		MythicItem mythicItem = this.item.getMythicItem();
		return BukkitAdapter.adapt(mythicItem.generateItemStack(1));
	}
	
    /**
     * Creates a trigger's queue the first time a mechanic for that trigger is saved.
     */
    private void saveSkill(SkillTrigger trigger, SkillMechanic skill) {
        if (!this.mechanics.containsKey(trigger)) {
            this.mechanics.put(trigger, new LinkedList<>());
        }
        this.mechanics.get(trigger).add(skill);
    }
    
    public boolean place(Player player, Location location) {
    	return place(player, location.getBlock());
    }
    
    // Returns false if a triggered skill cancelled the placement
    public boolean place(Player player, Block block) {
    	if (this.blockData == null) return false;
    	block.setBlockData(this.blockData);
    	SkillCaster caster = new GenericCaster(BukkitAdapter.adapt(player));
    	
		boolean cancelled = runSkills(caster,
				SkillTriggers.BLOCK_PLACE, 
				BukkitAdapter.adapt(block.getLocation()), 
				BukkitAdapter.adapt(player), 
				null);
		
		if (cancelled) {
			return false;
		}
    	
    	return true;
    }
    
    // Returns false if a triggered skill cancelled the break
    public boolean remove(Block block, Entity breaker, boolean doActions) {
    	if (doActions) {
	    	// A null breaker gives a caster and drop metadata with no entity.
	    	AbstractEntity abreaker = breaker == null ? null : BukkitAdapter.adapt(breaker);
	    	SkillCaster caster = new GenericCaster(abreaker);
	    	
			boolean cancelled = runSkills(caster,
					SkillTriggers.BLOCK_BREAK, 
					BukkitAdapter.adapt(block.getLocation()), 
					BukkitAdapter.adapt(breaker), 
					null);
			
			if (cancelled) {
				return false;
			}
	    	
			DropMetadataImpl meta = new DropMetadataImpl(caster, abreaker);
			// Drops spawn at the block's centre, half a block in from its corner on each axis.
			this.dropTable.generate(meta)
				.drop(BukkitAdapter.adapt(block.getLocation()).add(0.5, 0.5, 0.5));
			
    	}
    	
    	return true;
    }
    
	@Override
	public boolean runSkills(SkillCaster caster, SkillTrigger cause, AbstractLocation origin, AbstractEntity trigger,
			Consumer<SkillMetadata> transformer) {
        // A trigger with no mechanics reports not cancelled, so place and remove go ahead.
        if (!this.mechanics.containsKey(cause)) {
            return false;
        }
        
        // The wrapper accepts a null transformer, which place and remove always pass.
        TriggeredSkill ts = new TriggeredSkill(cause, caster, origin, trigger, mechanics.get(cause), true, (meta) -> {
            if (transformer != null) transformer.accept(meta);
        });
        return ts.getCancelled();
	}

	/**
	 * Block contexts have no timer skills, so runTimerSkills does nothing.
	 */
	@Override
	public boolean hasTimerSkills() {
		return false;
	}

	@Override
	public void runTimerSkills(SkillCaster caster, long timer) {}

	@Override
	public Queue<SkillMechanic> getSkills(SkillTrigger cause) {
        // Returns null, not an empty queue, for a trigger with no mechanics.
        return this.mechanics.get(cause);
	}

	public CustomBlockType getBlockType() {
		return blockType;
	}

	public int getBlockId() {
		return blockId;
	}

	public String getBlockModel() {
		return blockModel;
	}

	public String getBlockTexture() {
		return blockTexture;
	}

	public BlockData getBlockData() {
		return blockData;
	}
	
	public CustomBlockState getBlockState() {
		return blockState;
	}
	
	public DropTable getDropTable() {
		return dropTable;
	}
}
