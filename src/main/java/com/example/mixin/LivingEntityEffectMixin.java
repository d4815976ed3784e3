/*
 * Forwards effect lifecycle events on living entities to effects of type FunctionCallStatusEffect.
 * After LivingEntity finishes adding one effect, or removing a batch of effects, each affected
 * effect of that type gets its onEffectAdded or onEffectRemoved hook called with the server level
 * and the entity. Hooks are skipped when the entity's level is not a ServerLevel.
 */
package com.example.mixin;

import com.example.effect.FunctionCallStatusEffect;

import java.util.Collection;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LivingEntity.class)
public class LivingEntityEffectMixin {
	
	/**
	 * TAIL injection, so the hook sees the effect after vanilla's own add logic has run.
	 */
	@Inject(method = "onEffectAdded", at = @At("TAIL"))
	private void onEffectApplied(MobEffectInstance effect, @Nullable Entity source, CallbackInfo ci) {
		// getEffect returns a holder; value() unwraps it to the registered effect.
		MobEffect mobEffect = effect.getEffect().value();
		if (mobEffect instanceof FunctionCallStatusEffect customEffect) {
			// Cast through Object because the mixin class is not a LivingEntity at compile time,
			// though at runtime this is the target instance.
			LivingEntity entity = (LivingEntity) (Object) this;
			if (entity.level() instanceof ServerLevel serverWorld) {
				customEffect.onEffectAdded(serverWorld, entity);
			}
		}
	}
	
	@Inject(method = "onEffectsRemoved", at = @At("TAIL"))
	private void onEffectRemoved(Collection<MobEffectInstance> effects, CallbackInfo ci) {
		LivingEntity entity = (LivingEntity) (Object) this;
		// Checks the side once before looping rather than per effect.
		if (!(entity.level() instanceof ServerLevel serverWorld)) return;
		
		// Every instance in the batch is checked, so removing three custom effects at once calls
		// three hooks.
		for (MobEffectInstance effectInstance : effects) {
			MobEffect mobEffect = effectInstance.getEffect().value();
			if (mobEffect instanceof FunctionCallStatusEffect customEffect) {
				customEffect.onEffectRemoved(serverWorld, entity);
			}
		}
	}
}
