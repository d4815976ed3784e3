/*
 * Replaces the data command's write path for players: when the accessor's target is a Player, the
 * given NBT is loaded straight into that entity, its UUID is put back, and the original setData
 * body is skipped. Any other entity falls through to the unchanged method.
 */
package com.example.mixin;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.commands.data.EntityDataAccessor;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.storage.TagValueInput;

import org.slf4j.Logger;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(EntityDataAccessor.class)
public class EntityDataAccessorMixin {
	/**
	 * The entity this data accessor reads from and writes to.
	 */
	@Shadow @Final private Entity entity;
	@Shadow @Final private static Logger LOGGER;

	@Inject(method = "setData", at = @At("HEAD"), cancellable = true)
	private void onSetData(CompoundTag nbt, CallbackInfo ci) throws CommandSyntaxException {
		// Only players are intercepted; for any other entity the callback is not cancelled and
		// vanilla setData runs.
		if (entity instanceof Player) {
			// Load the given NBT into the player directly, keeping its original UUID.
			UUID uuid = entity.getUUID();
			
			// Try-with-resources closes the collector, which reports load problems through the
			// accessor's logger under the entity's problem path.
			try (var reporter = new ProblemReporter.ScopedCollector(entity.problemPath(), LOGGER)) {
				entity.load(TagValueInput.create(reporter, entity.registryAccess(), nbt));
				// Runs after load, so a UUID carried in the tag is overwritten by the one captured
				// before loading.
				entity.setUUID(uuid);
			}
			
			// Reached only if load did not throw; an exception skips the cancel and propagates to
			// the caller.
			ci.cancel(); // we handled it
		}
	}
}
