/*
 * Checks how ModEffects.registerDynamic turns the category text of effect data into a
 * MobEffectCategory: "Harmful" and "neutral" map to HARMFUL and NEUTRAL despite their case, while
 * "poison" or no category gives BENEFICIAL. Each case registers its own effect id under the test
 * namespace and reads the private category field back by reflection.
 */
package com.example.effect;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Field;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

import org.junit.jupiter.api.Test;

class ModEffectsTest {
    @Test
    void categoryIsHarmfulOrNeutralElseBeneficial() throws Exception {
        assertEquals(MobEffectCategory.HARMFUL, register("harmful_effect", "Harmful"));
        assertEquals(MobEffectCategory.NEUTRAL, register("neutral_effect", "neutral"));
        assertEquals(MobEffectCategory.BENEFICIAL, register("odd_effect", "poison"));
        assertEquals(MobEffectCategory.BENEFICIAL, register("plain_effect", null));
    }

    /** 按 JSON 注册一个效果，返回其分类（替身的 MobEffect 只有模组调用的成员，故经反射读取） */
    private static MobEffectCategory register(String id, String category) throws Exception {
        CustomEffectData data = new CustomEffectData();
        data.namespace = "test";
        data.effectId = id;
        data.category = category;
        MobEffect effect = ModEffects.registerDynamic(data);
        Field field = MobEffect.class.getDeclaredField("category");
        field.setAccessible(true);
        return (MobEffectCategory) field.get(effect);
    }
}
