package com.example.block;

import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 自定义方块 JSON 数据映射类
 * 对应 datapackmore/data/{namespace}/block/*.json
 *
 * 方块手感属性说明：
 * - hardness（硬度）：方块挖掘难度，值越高挖掘越慢。常见值：木头~2.0，石头~1.5，铁~5.0，黑曜石~50.0
 * - resistance（抗爆性）：方块抗爆炸能力，值越高越难被炸飞。常见值：土~0.5，木头~3.0，石头~6.0
 * - strength（挖掘强度）：玩家手持物品对该方块的等效挖掘强度（仅重力方块生效）
 * - jumpVelocityMultiplier（跳跃高度倍数）：站在方块上时跳跃高度的倍率，0.0为无法跳跃，1.0为正常
 * - noCollision（无碰撞）：设为 true 可让实体穿过该方块
 * - luminance（发光等级）：方块自身发光亮度，范围 0-15，0为不发光，15为最亮（如火炬级别）
 * - collisionBoxes（碰撞箱列表）：仅当 noCollision=false 时生效，定义多个碰撞箱拼合成不规则碰撞形状，
 *   每个碰撞箱由 x1,y1,z1（最小点）和 x2,y2,z2（最大点）定义，范围 0.0~16.0，单位为方块1/16
 */
public class CustomBlockData {
    /** 命名空间 */
    public String namespace;
    /** 方块ID（方块注册名） */
    @SerializedName("block_id")
    public String blockId;
    /**
     * 方块状态属性定义
     * key: 属性名（在collision_combinations的state中通过此名称查找对应值）
     * 自定义状态为BooleanProperty
     * 原版类型请参照mc
     */
    public Map<String, BlockStateProperty> blockstates = new LinkedHashMap<>();
    /** 预设状态组合碰撞箱表（每种状态都有对应的碰撞箱） */
    @SerializedName("collision_combinations")
    public List<CollisionCombination> collisionCombinations = null;
    /** 方块手感属性 */
    public BlockSettings settings;

    /** 方块手感设置 */
    public static class BlockSettings {
        /** 方块硬度（挖掘难度），默认1.0 */
        public Float hardness = 1.0f;
        /** 方块抗爆性，默认1.0 */
        public Float resistance = 1.0f;
        /** 方块挖掘强度（等效物品挖掘强度），仅影响重力方块 */
        public Float strength = null;
        /** 跳跃高度倍数，默认1.0。0.0表示无法跳跃 */
        public Float jumpVelocityMultiplier = 1.0f;
        /** 是否无碰撞，true表示实体可以穿过该方块 */
        public Boolean noCollision = false;
        /** 方块发光等级，范围0-15，默认0（不发光） */
        public Integer luminance = 0;
        /** 碰撞箱列表，用于定义不规则碰撞形状。每个碰撞箱由最小点和最大点定义。 */
        public List<CollisionBox> collisionBoxes = null;
    }

    /** 碰撞箱定义 */
    public static class CollisionBox {
        /** 碰撞箱最小点 X（0.0~16.0，单位：方块1/16） */
        public float x1 = 0f;
        /** 碰撞箱最小点 Y（0.0~16.0，单位：方块1/16） */
        public float y1 = 0f;
        /** 碰撞箱最小点 Z（0.0~16.0，单位：方块1/16） */
        public float z1 = 0f;
        /** 碰撞箱最大点 X（0.0~16.0，单位：方块1/16） */
        public float x2 = 16f;
        /** 碰撞箱最大点 Y（0.0~16.0，单位：方块1/16） */
        public float y2 = 16f;
        /** 碰撞箱最大点 Z（0.0~16.0，单位：方块1/16） */
        public float z2 = 16f;
    }

    /** 方块状态属性 */
    public static class BlockStateProperty {
        /** 属性类型：自定义时为 "boolean" 或属性数值，原版时查找对应值("string")*/
        public String type;
        /** 默认值（优先读取），类型跟随type */
        @SuppressWarnings("UnusedDeclaration")
        public String default_value;
        /** 默认值（兼容旧字段名），类型为boolean*/
        @SuppressWarnings("unused")
        private String default_alias;
        /** 数值类型最小值 */
        @SuppressWarnings("unused")
        public Integer min;
        /** 数值类型最大值 */
        @SuppressWarnings("unused")
        public Integer max;
        /**
         * 原版属性内容
         * string类型的属性需要用到
         * 应当与原版属性顺序一致
         */
        public String[] values;
        /** 状态的碰撞箱（当值为true时生效） */
        public List<CollisionBox> collisionBoxes = null;
        /** 状态特定配置（key为属性值，如 "true"/"false" 或 "bernoulli"） */
        @SuppressWarnings("unused")
        public Map<String, StateConfig> stateConfigs = null;

        /** 获取默认值，优先使用default_value，其次default_alias */
        public String getDefault() {
            // default_value takes precedence; default_alias is consulted only when default_value
            // is absent.
            if (default_value != null) return default_value;
            // default_alias is private, so this method is the only way other code reads it.
            if (default_alias != null) return default_alias;
            // With neither field set the result is the string "false", whatever the type field
            // says.
            return "false";
        }
    }

    /** BlockState条目 */
    @SuppressWarnings("unused")
    public static class StateConfig {
        /** 该状态的碰撞箱 */
        public List<CollisionBox> collisionBoxes = null;
    }

    /** 预设状态组合条目 */
    public static class CollisionCombination {
        /**
         * 状态组合映射，key为属性名，value为属性值。（属性名与blockstates中的key对应）
         * 如 {"facing":"north","half":"top"}
         */
        public Map<String, String> state;
        /** 该状态组合对应的碰撞箱列表 */
        public List<CollisionBox> collisionBoxes = null;
    }
}
