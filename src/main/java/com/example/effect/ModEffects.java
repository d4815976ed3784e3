/*
 * Builds and registers one FunctionCallStatusEffect per scanned definition, and keeps each
 * registered effect in a map keyed by its full identifier. The definition's strings are converted
 * here: namespace and id into an identifier, category into an effect category, function names into
 * identifiers, and color text into an integer. Invalid ids and ids already in the map are skipped
 * with a warning, so the first definition for an id wins.
 */
package com.example.effect;

import com.example.Datapackmore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

/**
 * 自定义状态效果注册系统
 */
public final class ModEffects {

    private ModEffects() {
    }

    /** 动态注册的效果 */
    public static final Map<Identifier, MobEffect> DYNAMIC_EFFECTS = new HashMap<>();

    /**
     * 扫描自定义状态效果数据并注册所有效果
     */
    public static void initialize() {
        // 扫描自定义状态效果数据并注册
        List<CustomEffectData> effects = DatapackEffectScanner.scan();
        // Registration follows scan order, so a file-system definition is registered before a jar
        // definition with the same identifier and the jar one is then rejected as a duplicate.
        for (CustomEffectData data : effects) {
            registerDynamic(data);
        }

    }

    /**
     * 动态注册效果
     */
    public static MobEffect registerDynamic(CustomEffectData data) {
        // Returns null when the parts break identifier rules, for example an id with uppercase
        // letters or spaces such as My Effect.
        Identifier effectId = Identifier.tryBuild(data.namespace, data.effectId);
        if (effectId == null) {
            Datapackmore.LOGGER.warn("[DatapackMore] 无效的状态效果ID，跳过: {}:{}", data.namespace, data.effectId);
            return null;
        }
        
        if (DYNAMIC_EFFECTS.containsKey(effectId)) {
            Datapackmore.LOGGER.warn("[DatapackMore] 重复的状态效果ID，跳过: {}", effectId);
            return null;
        }

        // 解析效果分类
        MobEffectCategory category = MobEffectCategory.BENEFICIAL;
        if (data.category != null) {
            // Case-insensitive, so Harmful and NEUTRAL are recognised; any other text, including
            // typos, stays beneficial.
            if ("harmful".equalsIgnoreCase(data.category)) {
                category = MobEffectCategory.HARMFUL;
            } else if ("neutral".equalsIgnoreCase(data.category)) {
                category = MobEffectCategory.NEUTRAL;
            }
        }

        // 解析函数ID
        Identifier tickFunc = parseFunctionId(data.namespace, data.tickFunction);
        Identifier startFunc = parseFunctionId(data.namespace, data.startFunction);
        Identifier endFunc = parseFunctionId(data.namespace, data.endFunction);

        // 解析颜色
        int color = parseColor(data.color);

        // 创建效果实例
        FunctionCallStatusEffect effect = new FunctionCallStatusEffect(category, color, tickFunc, startFunc, endFunc);

        // 注册效果
        Registry.registerForHolder(BuiltInRegistries.MOB_EFFECT, effectId, effect);
        // Recorded only after registration, so the duplicate check above covers exactly the
        // effects this class has registered.
        DYNAMIC_EFFECTS.put(effectId, effect);

        // Color is printed as six hex digits, for example 0x98D982 appears as #98D982.
        Datapackmore.LOGGER.info("[DatapackMore] 注册了状态效果 {}，颜色 #{}, 开始函数 {}, 刻函数 {}, 结束函数 {}",
                effectId,
                String.format("%06X", color),
                startFunc != null ? startFunc : "无",
                tickFunc != null ? tickFunc : "无",
                endFunc != null ? endFunc : "无");

        return effect;
    }

    /**
     * 解析函数ID；ID 无效时与未设置一样返回 null
     */
    private static Identifier parseFunctionId(String defaultNamespace, String functionName) {
        if (functionName == null || functionName.isBlank()) {
            return null;
        }
        
        // A name with a colon is taken as a full identifier, such as other_pack:on_end; a bare
        // on_tick becomes <namespace>:on_tick using the effect's own namespace.
        if (functionName.contains(":")) {
            return Identifier.tryParse(functionName);
        }
        
        return Identifier.tryBuild(defaultNamespace, functionName);
    }

    /**
     * 解析颜色值
     */
    private static int parseColor(String color) {
        if (color == null || color.isBlank()) {
            return 0x98D982;
        }
        
        try {
            // 支持 0x 前缀和纯数字
            return Integer.decode(color);
        } catch (NumberFormatException e) {
            Datapackmore.LOGGER.warn("[DatapackMore] 无法解析颜色值: {}，使用默认值", color);
            // The fallback is the same value as the default color in CustomEffectData.
            return 0x98D982;
        }
    }
}
