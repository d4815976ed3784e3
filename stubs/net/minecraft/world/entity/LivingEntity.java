// 替身（stand-in）：Minecraft 的 LivingEntity。保存生效中的状态效果：新效果调用 onEffectAdded；
// 每刻运行效果，到期或被清除的效果交给 onEffectsRemoved。这两个方法是 LivingEntityEffectMixin 的目标。
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

public class LivingEntity extends Entity {
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();

    public LivingEntity(Level level, String name) {
        super(level, name);
    }

    public boolean addEffect(MobEffectInstance instance) {
        // A repeated effect replaces the old instance outright, with no callback; Minecraft merges
        // it into the existing instance and calls onEffectUpdated.
        if (activeEffects.put(instance.getEffect(), instance) == null) {
            onEffectAdded(instance, null);
        }
        return true;
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        MobEffectInstance removed = activeEffects.remove(effect);
        if (removed == null) {
            return false;
        }
        onEffectsRemoved(List.of(removed));
        return true;
    }

    public boolean removeAllEffects() {
        List<MobEffectInstance> removed = List.copyOf(activeEffects.values());
        activeEffects.clear();
        if (removed.isEmpty()) {
            return false;
        }
        onEffectsRemoved(removed);
        return true;
    }

    /** 每刻运行生效中的效果；效果的函数可能在此期间增删效果，故遍历副本 */
    public void tickEffects() {
        for (MobEffectInstance instance : List.copyOf(activeEffects.values())) {
            if (activeEffects.get(instance.getEffect()) == instance && !instance.tickServer((ServerLevel) level(), this)) {
                activeEffects.remove(instance.getEffect());
                onEffectsRemoved(List.of(instance));
            }
        }
    }

    protected void onEffectAdded(MobEffectInstance instance, @Nullable Entity source) {
    }

    protected void onEffectsRemoved(Collection<MobEffectInstance> effects) {
    }
}
