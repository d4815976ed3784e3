/*
 * Reads custom block definitions, registers each as a block plus a matching block item, and serves
 * collision and outline shapes from per-block data held in static maps keyed by block id.
 * registerDynamic fills the private maps first, then sets a thread-local id around Blocks.register
 * so that the constructor and createBlockStateDefinition can find their properties and defaults
 * while the block is still being built. Shape queries try collision combinations first, then
 * per-property boxes, then the boxes from settings, and finally the parent shape.
 */
package com.example.block;

import com.example.Datapackmore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * 动态自定义方块注册。
 */
public final class ModBlocks {

    private ModBlocks() {}

    /**
     * 已注册的动态方块: blockId -> Block
     */
    public static final Map<Identifier, Block> DYNAMIC_BLOCKS = new HashMap<>();

    /**
     * 方块 ID → 注册到 StateDefinition 的 Property 列表。
     */
    private static final Map<Identifier, List<Property<?>>> BLOCK_PROPERTIES = new HashMap<>();

    /**
     * 方块 ID → 默认状态的属性值 Map。
     */
    private static final Map<Identifier, Map<Property<?>, Comparable<?>>> BLOCK_DEFAULTS = new HashMap<>();

    /**
     * 方块 ID → 默认碰撞形状（当没有状态特定形状时使用）。
     */
    private static final Map<Identifier, VoxelShape> BLOCK_DEFAULT_COLLISION_SHAPES = new HashMap<>();

    /**
     * 方块 ID → 碰撞组合列表（优先级最高的碰撞形状）。
     */
    private static final Map<Identifier, List<CustomBlockData.CollisionCombination>> BLOCK_COLLISION_COMBINATIONS = new HashMap<>();

    /**
     * 当前正在注册的方块 ID（用于 BlockWithProperties 构造函数获取属性信息）。
     */
    private static final ThreadLocal<Identifier> CURRENT_BLOCK_ID = new ThreadLocal<>();

    /**
     * 方块 ID → 状态属性定义的 Map。
     */
    private static final Map<Identifier, Map<String, CustomBlockData.BlockStateProperty>> BLOCK_STATE_PROPERTIES = new HashMap<>();

    /**
     * Box corners are in sixteenths of a block, so each one is divided by 16. For example, 0,0,0
     * to 16,8,16 becomes 0..1, 0..0.5, 0..1, a bottom half slab. A null or empty list gives null,
     * which lets callers fall through to the next source of shape.
     */
    private static VoxelShape buildCollisionShape(List<CustomBlockData.CollisionBox> boxes) {
        if (boxes == null || boxes.isEmpty()) return null;

        VoxelShape shape = null;
        for (var box : boxes) {
            float x1 = box.x1 / 16.0f;
            float y1 = box.y1 / 16.0f;
            float z1 = box.z1 / 16.0f;
            float x2 = box.x2 / 16.0f;
            float y2 = box.y2 / 16.0f;
            float z2 = box.z2 / 16.0f;

            VoxelShape cuboid = Shapes.box(x1, y1, z1, x2, y2, z2);
            // The first box starts the shape and each later box is OR-ed into it.
            shape = (shape == null) ? cuboid : Shapes.or(shape, cuboid);
        }
        return shape;
    }

    /**
     * 计算方块状态的碰撞体积。
     *
     * 若定义了 collisionCombinations，则只使用完全匹配的组合；
     * 否则按 blockstates 中的属性和值选择碰撞。
     * 没有匹配时返回 null。
     */
    private static VoxelShape computeStateCollisionShape(Identifier blockId, BlockState state) {
        // 首先检查碰撞组合（最高优先级）
        List<CustomBlockData.CollisionCombination> combinations = BLOCK_COLLISION_COMBINATIONS.get(blockId);
        // When any combinations are defined they are the only state-based source, even if none of
        // them matches.
        if (combinations != null && !combinations.isEmpty()) {
            Map<String, CustomBlockData.BlockStateProperty> blockstates = getBlockStateProperties(blockId);
            if (blockstates != null && state != null) {
                for (CustomBlockData.CollisionCombination combo : combinations) {
                    // A combination must name exactly as many properties as the block's
                    // blockstates map, or it is skipped.
                    if (combo.state == null || combo.state.size() != blockstates.size()) continue;
                    
                    boolean matches = true;
                    // Every property of the state must appear in the combination with an equal
                    // string value. A boolean true compares as "true" and an integer 3 as "3", so
                    // {powered:"true", level:"3"} matches powered=true, level=3.
                    for (Property.Value<?> entry : state.getValues().collect(Collectors.toList())) {
                        String propName = entry.property().getName();
                        String expectedValue = combo.state.get(propName);
                        if (expectedValue == null || !expectedValue.equals(entry.value().toString())) {
                            matches = false;
                            break;
                        }
                    }
                    
                    // The first matching combination that has boxes wins. A match with no boxes is
                    // passed over, and later combinations are still tried.
                    if (matches && combo.collisionBoxes != null && !combo.collisionBoxes.isEmpty()) {
                        return buildCollisionShape(combo.collisionBoxes);
                    }
                }
            }
            // 定义了碰撞组合但没有匹配时，不再检查 blockstates
            return null;
        }

        // 其次检查 blockstates 中的状态特定配置
        Map<String, CustomBlockData.BlockStateProperty> blockstates = getBlockStateProperties(blockId);
        // With no blockstates map or a null state there is no state-specific shape, so the caller
        // uses its fallback.
        if (blockstates == null || state == null) return null;

        VoxelShape stateSpecificShape = null;

        // 遍历所有状态属性，检查是否有状态特定的碰撞配置
        for (var entry : state.getValues().collect(Collectors.toList())) {
            Property<?> prop = entry.property();
            String propName = prop.getName();
            CustomBlockData.BlockStateProperty propDef = blockstates.get(propName);

            // Properties of the state that have no definition in the map add nothing.
            if (propDef != null) {
                String valueStr = entry.value().toString();

                // 检查 stateConfigs 中的状态特定配置
                if (propDef.stateConfigs != null && propDef.stateConfigs.containsKey(valueStr)) {
                    CustomBlockData.StateConfig config = propDef.stateConfigs.get(valueStr);
                    if (config.collisionBoxes != null && !config.collisionBoxes.isEmpty()) {
                        VoxelShape shape = buildCollisionShape(config.collisionBoxes);
                        // Shapes from different properties are unioned, so two properties that
                        // each supply a box give the combined shape.
                        stateSpecificShape = (stateSpecificShape == null) ? shape : Shapes.or(stateSpecificShape, shape);
                    }
                } else if (propDef.collisionBoxes != null && !propDef.collisionBoxes.isEmpty()) {
                    // 使用属性级别的碰撞盒
                    VoxelShape shape = buildCollisionShape(propDef.collisionBoxes);
                    stateSpecificShape = (stateSpecificShape == null) ? shape : Shapes.or(stateSpecificShape, shape);
                }
            }
        }

        // 如果有状态特定形状，返回它；否则返回 null（由调用方使用默认碰撞盒）
        return stateSpecificShape;
    }

    /**
     * 获取方块的状态属性定义。
     */
    private static Map<String, CustomBlockData.BlockStateProperty> getBlockStateProperties(Identifier blockId) {
        // Returns null for an unknown id or for a block registered without blockstates.
        return BLOCK_STATE_PROPERTIES.get(blockId);
    }

    /**
     * 注册单个自定义方块。
     */
    public static Block registerDynamic(CustomBlockData data) {
        // tryBuild returns null instead of throwing when the namespace or path is not a valid
        // identifier.
        Identifier blockId = Identifier.tryBuild(data.namespace, data.blockId);
        if (blockId == null) {
            Datapackmore.LOGGER.warn("[DatapackMore] 无效的方块ID，跳过: {}:{}", data.namespace, data.blockId);
            return null;
        }

        // ── 跳过重复注册 ────────────────────────────────────────────────────
        if (DYNAMIC_BLOCKS.containsKey(blockId)) {
            Datapackmore.LOGGER.warn("[DatapackMore] 重复的方块ID，跳过: {}", blockId);
            return null;
        }

        // ── 构建方块设置 ──────────────────────────────────────────────────
        BlockBehaviour.Properties settings = buildSettings(data.settings);

        // ── 构建属性列表 ────────────────────────────────────────────────────
        List<Property<?>> props = new ArrayList<>();
        // Defaults are keyed by the same Property instances that createBlockStateDefinition adds,
        // which is what lets setValue in the constructor find them.
        Map<Property<?>, Comparable<?>> defaults = new HashMap<>();

        if (data.blockstates != null) {
            for (var entry : data.blockstates.entrySet()) {
                CustomBlockData.BlockStateProperty propDef = entry.getValue();
                String name = entry.getKey();

                switch (propDef.type) {
                    case "boolean" -> {
                        BooleanProperty bp = BooleanProperty.create(name);
                        props.add(bp);
                        // parseBoolean yields true only for "true" in any letter case. Any other
                        // text, or null, gives false.
                        boolean defVal = Boolean.parseBoolean(propDef.getDefault());
                        defaults.put(bp, defVal);
                    }
                    case "integer" -> {
                        // When min or max is missing, the range falls back to 0..15.
                        int min = propDef.min != null ? propDef.min.intValue() : 0;
                        int max = propDef.max != null ? propDef.max.intValue() : 15;                        
                        IntegerProperty ip = IntegerProperty.create(name, min, max);
                        props.add(ip);
                        // A default that is not an integer makes parseInt throw
                        // NumberFormatException. Nothing here catches it.
                        int defVal = Integer.parseInt(propDef.getDefault());
                        defaults.put(ip, defVal);
                    }
                    // An unknown type is left out of the state definition, but its entry still
                    // goes into BLOCK_STATE_PROPERTIES below.
                    default -> Datapackmore.LOGGER.warn(
                            "[DatapackMore] 未知的属性类型 '{}', 跳过属性: {}",
                            propDef.type, name);
                }
            }
        }

        // ── 存储每个方块的元数据 ────────────────────────────────────
        BLOCK_PROPERTIES.put(blockId, props);
        // These maps, like the thread-local set below, must be filled before Blocks.register runs.
        // The block's constructor and createBlockStateDefinition read them during construction.
        BLOCK_DEFAULTS.put(blockId, defaults);
        
        // 存储基础碰撞形状（来自设置）
        if (data.settings != null && data.settings.collisionBoxes != null) {
            VoxelShape shape = buildCollisionShape(data.settings.collisionBoxes);
            BLOCK_DEFAULT_COLLISION_SHAPES.put(blockId, shape);
        }

        // 存储状态属性定义
        if (data.blockstates != null) {
            BLOCK_STATE_PROPERTIES.put(blockId, data.blockstates);
        }

        // 存储碰撞组合
        if (data.collisionCombinations != null && !data.collisionCombinations.isEmpty()) {
            BLOCK_COLLISION_COMBINATIONS.put(blockId, data.collisionCombinations);
        }

        // ── 注册方块 ────────────────────────────────────────────────────────
        ResourceKey<Block> registryKey = ResourceKey.create(
                Registries.BLOCK, blockId);

        // The finally block removes the id even if registration throws, so no stale id is left on
        // this thread.
        CURRENT_BLOCK_ID.set(blockId);
        Block registered;
        try {
            registered = Blocks.register(registryKey, BlockWithProperties::new, settings);
        } finally {
            CURRENT_BLOCK_ID.remove();
        }

        // 关联物品
        ResourceKey<Item> itemKey = ResourceKey.create(Registries.ITEM, blockId);
        // The item shares the block's id and takes its name from the block's description id.
        BlockItem item = new BlockItem(registered,
                new Item.Properties().useBlockDescriptionPrefix().setId(itemKey));
        Registry.register(BuiltInRegistries.ITEM, itemKey, item);

        // Only a block that registered successfully is recorded here, and this map is what the
        // duplicate check reads.
        DYNAMIC_BLOCKS.put(blockId, registered);
        Datapackmore.LOGGER.info("[DatapackMore] 已注册动态方块: {} ({} 个状态属性)",
                blockId, props.size());

        // Callers get null for skipped definitions. initialize ignores the return value.
        return registered;
    }

    /**
     * 包装 Block，声明 StateDefinition 并应用动态碰撞。
     *
     * <p>碰撞逻辑优先级（从高到低）：
     * 1. 基于状态的碰撞（collisionCombinations 或 blockstates 属性值的 collisionBoxes）
     * 2. 从 settings 中定义的基础 collisionBoxes
     * 3. 父类的默认形状</p>
     */
    static class BlockWithProperties extends Block {
        /**
         * Set only after super returns, so code that runs during super construction must read
         * CURRENT_BLOCK_ID instead.
         */
        private final Identifier blockId;

        @SuppressWarnings({"unchecked", "rawtypes"})
        BlockWithProperties(BlockBehaviour.Properties settings) {
            super(settings);
            this.blockId = CURRENT_BLOCK_ID.get();

            // ── 应用默认状态 ───────────────────────────────────────────
            Map<Property<?>, Comparable<?>> defaults = BLOCK_DEFAULTS.get(blockId);
            if (defaults != null && !defaults.isEmpty()) {
                // The parent's default state has each property at its first possible value. Each
                // configured default then overrides it, so an integer level 0..15 with default "7"
                // ends up as level=7. The raw casts are needed because the map pairs each property
                // and value only through wildcards.
                BlockState state = this.defaultBlockState();
                for (var entry : defaults.entrySet()) {
                    state = (BlockState) state.setValue((Property) entry.getKey(), (Comparable) entry.getValue());
                }
                // Replaces the default state so that newly placed blocks start with the configured
                // values.
                registerDefaultState(state);
            }
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            // 在父类构造期间调用，此时 blockId 字段尚未赋值
            Identifier id = CURRENT_BLOCK_ID.get();
            // An id with no entry adds no properties, so the block has a single state.
            List<Property<?>> props = BLOCK_PROPERTIES.get(id);
            if (props != null) {
                for (Property<?> p : props) {
                    // 使用原始类型将属性注册到方块状态定义中
                    builder.add((Property) p);
                }
            }
        }

        /**
         * The state shape is rebuilt from its box lists on every call rather than cached.
         */
        @Override
        public VoxelShape getCollisionShape(BlockState state, BlockGetter world, BlockPos pos,
                CollisionContext context) {

            // 优先级1：尝试获取基于状态属性的碰撞体积
            VoxelShape stateShape = ModBlocks.computeStateCollisionShape(blockId, state);
            if (stateShape != null) {
                return stateShape;
            }

            // 优先级2：使用基础碰撞盒（来自 settings）
            VoxelShape defaultShape = BLOCK_DEFAULT_COLLISION_SHAPES.get(blockId);
            if (defaultShape != null) {
                return defaultShape;
            }

            // 优先级3：父类的默认碰撞
            return super.getCollisionShape(state, world, pos, context);
        }

        /**
         * The outline uses the same chain as collision, so the selection box always matches the
         * collision box.
         */
        @Override
        public VoxelShape getShape(BlockState state, BlockGetter world, BlockPos pos,
                CollisionContext context) {

            // 和 getCollisionShape 一样使用相同的逻辑
            VoxelShape stateShape = ModBlocks.computeStateCollisionShape(blockId, state);
            if (stateShape != null) {
                return stateShape;
            }

            VoxelShape defaultShape = BLOCK_DEFAULT_COLLISION_SHAPES.get(blockId);
            if (defaultShape != null) {
                return defaultShape;
            }

            return super.getShape(state, world, pos, context);
        }
    }

    /**
     * 构建 BlockBehaviour.Properties。
     */
    @SuppressWarnings("deprecation")
    private static BlockBehaviour.Properties buildSettings(CustomBlockData.BlockSettings cfg) {
        BlockBehaviour.Properties settings = BlockBehaviour.Properties.of();

        // Hardness and resistance each default to 1.0 when they are missing.
        float hardness = cfg.hardness != null ? cfg.hardness.floatValue() : 1.0f;
        float resistance = cfg.resistance != null ? cfg.resistance.floatValue() : 1.0f;
        // A single strength value replaces both hardness and resistance and is used for each of
        // them.
        if (cfg.strength != null) {
            settings = settings.strength(cfg.strength.floatValue());
        } else {
            settings = settings.strength(hardness, resistance);
        }

        if (Boolean.TRUE.equals(cfg.noCollision)) {
            settings = settings.noCollision();
        }

        // A multiplier of exactly 1.0 is not passed on, so the builder keeps its own jump factor.
        if (cfg.jumpVelocityMultiplier != null && cfg.jumpVelocityMultiplier.floatValue() != 1.0f) {
            settings = settings.jumpFactor(cfg.jumpVelocityMultiplier);
        }

        // Zero or a negative value leaves the light level unset. A positive value applies to every
        // state, so 12 makes each state emit 12.
        if (cfg.luminance != null && cfg.luminance.intValue() > 0) {
            // The value is copied into a final local so the lambda can capture it.
            final int lum = cfg.luminance;
            settings = settings.lightLevel(state -> lum);
        }

        return settings;
    }

    /**
     * 扫描并注册所有自定义方块。
     */
    public static void initialize() {
        // Each definition is registered in list order, so when two share an id the first one wins
        // and the later one is logged and skipped.
        List<CustomBlockData> blocks = DatapackBlockScanner.scan();
        Datapackmore.LOGGER.info("[DatapackMore] 扫描到 {} 个自定义方块定义", blocks.size());

        for (CustomBlockData data : blocks) {
            registerDynamic(data);
        }
    }
}
