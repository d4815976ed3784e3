// 替身（stand-in）：Minecraft 的 MobEffectInstance（实体身上的一个效果，时长以刻计）。
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

public class MobEffectInstance {
    private final Holder<MobEffect> effect;
    private int duration;
    private final int amplifier;

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public Holder<MobEffect> getEffect() {
        return effect;
    }

    /** 运行一刻：需要时调用 applyEffectTick，再减少时长；返回效果是否仍然有效 */
    public boolean tickServer(ServerLevel level, LivingEntity entity) {
        if (duration > 0) {
            if (effect.value().shouldApplyEffectTickThisTick(duration, amplifier)
                    && !effect.value().applyEffectTick(level, entity, amplifier)) {
                return false;
            }
            duration--;
        }
        // A duration of -1 counts as expired here, whereas Minecraft treats it as infinite.
        return duration > 0;
    }
}
