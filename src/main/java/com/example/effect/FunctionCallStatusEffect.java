/*
 * Status effect whose behaviour is made of server functions: an optional function runs every tick
 * while the effect is active, and optional ones run when the effect is added or removed. Each call
 * looks the function up by identifier in the server's function manager and runs it as the affected
 * entity, at that entity's level, position and rotation. An unset or unknown function identifier
 * simply means nothing runs for that phase.
 */
package com.example.effect;

import java.util.Optional;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.functions.CommandFunction;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerFunctionManager;
import net.minecraft.server.commands.FunctionCommand;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;

/**
 * 函数调用型状态效果
 * 支持开始、刻、结束三个阶段分别执行不同的函数
 */
public class FunctionCallStatusEffect extends MobEffect {

    /**
     * Any of these three may be null, meaning that phase does nothing.
     */
    private final Identifier tickFunction;
    private final Identifier startFunction;
    private final Identifier endFunction;

    public FunctionCallStatusEffect(MobEffectCategory category, int color, Identifier tickFunction, Identifier startFunction, Identifier endFunction) {
        super(category, color);
        this.tickFunction = tickFunction;
        this.startFunction = startFunction;
        this.endFunction = endFunction;
    }

    @Override
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        // Ignores duration and amplifier: with a tick function set it fires on every tick, without
        // one it never ticks.
        return this.tickFunction != null;
    }

    @Override
    public boolean applyEffectTick(ServerLevel world, LivingEntity entity, int amplifier) {
        if (this.tickFunction != null) {
            executeFunction(world, entity, this.tickFunction);
        }
        // Returning true keeps the effect active; the tick never removes it.
        return true;
    }

    public void onEffectAdded(ServerLevel world, LivingEntity entity) {
        // 效果开始时调用
        if (this.startFunction != null) {
            executeFunction(world, entity, this.startFunction);
        }
    }

    public void onEffectRemoved(ServerLevel world, LivingEntity entity) {
        // 效果结束时调用
        if (this.endFunction != null) {
            executeFunction(world, entity, this.endFunction);
        }
    }

    private void executeFunction(ServerLevel world, LivingEntity entity, Identifier functionId) {
        MinecraftServer server = world.getServer();
        // Without a server there is no function manager, so the call is dropped.
        if (server == null) return;
        
        ServerFunctionManager functionManager = server.getFunctions();
        Optional<CommandFunction<CommandSourceStack>> functionOpt = functionManager.get(functionId);
        
        // A function id that no loaded data pack defines is skipped silently, without a log entry.
        if (functionOpt.isPresent()) {
            CommandFunction<CommandSourceStack> function = functionOpt.get();
            // The entity becomes the executor and its position and rotation the origin, so @s and
            // relative coordinates inside the function refer to the affected entity.
            CommandSourceStack source = server.createCommandSourceStack()
                    .withEntity(entity)
                    .withLevel(world)
                    .withPosition(entity.position())
                    .withRotation(entity.getRotationVector());
            
            // Adjusts the source the same way the vanilla function command does before running a
            // function.
            CommandSourceStack functionSource = FunctionCommand.modifySenderForExecution(source);
            functionManager.execute(function, functionSource);
        }
    }
}
