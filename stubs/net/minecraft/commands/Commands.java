// 替身（stand-in）：Minecraft 的命令（游戏中由 Brigadier 解析）。只含替身控制台接受的命令：
// give、setblock、effect give/clear、tick step、data get/merge entity、say。目标为 Player、@p 或 @s。
package net.minecraft.commands;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.IOException;
import java.io.StringReader;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.commands.data.EntityDataAccessor;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class Commands {
    private static final Pattern NUMBER = Pattern.compile("([-+]?\\d*\\.?\\d+)([bBsSlLfFdD]?)");

    /** 运行一条命令；无法执行时回复以 "Error: " 开头的一行 */
    public void performCommand(CommandSourceStack source, String command) {
        String line = command.trim();
        try {
            execute(source, line, line.split(" +"));
        } catch (Exception e) {
            source.sendFailure(e.getMessage());
        }
    }

    private void execute(CommandSourceStack source, String line, String[] args) throws Exception {
        switch (args[0]) {
            case "give" -> {
                Player player = player(source, arg(args, 1));
                Identifier id = Identifier.parse(arg(args, 2));
                BuiltInRegistries.ITEM.get(id).orElseThrow(() -> new CommandSyntaxException("Unknown item '" + id + "'"));
                int count = args.length > 3 ? Integer.parseInt(args[3]) : 1;
                // Only checks that the item is registered and reports; unlike Minecraft's give, no
                // item is put into any inventory.
                source.sendSuccess("Gave " + count + " [" + id + "] to " + player.getScoreboardName());
            }
            case "setblock" -> setBlock(source, args);
            case "effect" -> effect(source, line, args);
            case "tick" -> {
                if (!arg(args, 1).equals("step")) throw unknown(line);
                int ticks = args.length > 2 ? Integer.parseInt(args[2]) : 1;
                source.sendSuccess("Stepping " + ticks + " tick(s)");
                // The ticks run at once, before the command returns, whereas Minecraft's tick step
                // hands them to the running server loop.
                for (int i = 0; i < ticks; i++) {
                    source.level().tick();
                }
            }
            case "data" -> {
                if (!arg(args, 2).equals("entity")) throw unknown(line);
                Player player = player(source, arg(args, 3));
                EntityDataAccessor accessor = new EntityDataAccessor(player);
                switch (args[1]) {
                    case "get" -> source.sendSuccess(player.getScoreboardName() + " has the following entity data: " + accessor.getData());
                    case "merge" -> {
                        // Merges into the player's data, which Minecraft refuses for players with
                        // an error that player data can't be modified.
                        accessor.setData(accessor.getData().merge(parseTag(arg(line.split(" +", 5), 4))));
                        source.sendSuccess("Modified entity data of " + player.getScoreboardName());
                    }
                    default -> throw unknown(line);
                }
            }
            // 与游戏一样，say 不受关闭反馈影响，总会广播
            case "say" -> System.out.println("[" + source.textName() + "] " + arg(line.split(" +", 2), 1));
            default -> throw unknown(line);
        }
    }

    private static void effect(CommandSourceStack source, String line, String[] args) throws CommandSyntaxException {
        Player player = player(source, arg(args, 2));
        switch (args[1]) {
            case "give" -> {
                Identifier id = Identifier.parse(arg(args, 3));
                int seconds = args.length > 4 ? Integer.parseInt(args[4]) : 30;
                int amplifier = args.length > 5 ? Integer.parseInt(args[5]) : 0;
                player.addEffect(new MobEffectInstance(effect(id), seconds * 20, amplifier));
                source.sendSuccess("Applied effect " + id + " to " + player.getScoreboardName());
            }
            case "clear" -> {
                if (args.length > 3) {
                    Identifier id = Identifier.parse(args[3]);
                    if (!player.removeEffect(effect(id))) throw new CommandSyntaxException("Target doesn't have the requested effect");
                    source.sendSuccess("Removed effect " + id + " from " + player.getScoreboardName());
                } else {
                    if (!player.removeAllEffects()) throw new CommandSyntaxException("Target has no effects to remove");
                    source.sendSuccess("Removed every effect from " + player.getScoreboardName());
                }
            }
            default -> throw unknown(line);
        }
    }

    /** 放置方块并报告其状态、碰撞箱、外形与设置（替身没有物理，此报告代替之） */
    private static void setBlock(CommandSourceStack source, String[] args) throws CommandSyntaxException {
        BlockPos pos = new BlockPos(Integer.parseInt(arg(args, 1)), Integer.parseInt(arg(args, 2)), Integer.parseInt(arg(args, 3)));
        String spec = arg(args, 4);
        int bracket = spec.indexOf('[');
        Identifier id = Identifier.parse(bracket < 0 ? spec : spec.substring(0, bracket));
        Block block = BuiltInRegistries.BLOCK.get(id)
                .orElseThrow(() -> new CommandSyntaxException("Unknown block type '" + id + "'")).value();
        BlockState state = block.defaultBlockState();
        if (bracket >= 0) {
            for (String pair : spec.substring(bracket + 1, spec.length() - 1).split(",")) {
                String[] nameAndValue = pair.split("=", 2);
                state = withValue(state, id, nameAndValue[0], nameAndValue.length > 1 ? nameAndValue[1] : "");
            }
        }
        // The new state is only reported and never stored in the level, so no later command sees
        // it; Minecraft's setblock changes the world and replies with just the coordinates.
        BlockBehaviour.Properties settings = block.properties();
        source.sendSuccess("Changed the block at " + pos.x() + ", " + pos.y() + ", " + pos.z()
                + "\n  state: " + state
                + "\n  collision shape: " + state.getCollisionShape(source.level(), pos)
                + "\n  outline shape: " + state.getShape(source.level(), pos)
                + "\n  hardness: " + settings.destroyTime + ", resistance: " + settings.explosionResistance
                + ", collision: " + (settings.hasCollision ? "on" : "off") + ", jump factor: " + settings.jumpFactor
                + ", light level: " + settings.lightEmission.applyAsInt(state));
    }

    private static BlockState withValue(BlockState state, Identifier id, String name, String value) throws CommandSyntaxException {
        for (Property.Value<?> entry : state.getValues().toList()) {
            if (entry.property().getName().equals(name)) {
                return withValue(state, id, entry.property(), value);
            }
        }
        throw new CommandSyntaxException("Block " + id + " does not have property '" + name + "'");
    }

    private static <T extends Comparable<T>> BlockState withValue(BlockState state, Identifier id, Property<T> property,
            String value) throws CommandSyntaxException {
        T parsed = property.getValue(value).orElseThrow(() -> new CommandSyntaxException(
                "Block " + id + " does not accept '" + value + "' for " + property.getName() + " property"));
        return state.setValue(property, parsed);
    }

    private static Holder<MobEffect> effect(Identifier id) throws CommandSyntaxException {
        return BuiltInRegistries.MOB_EFFECT.get(id).orElseThrow(() -> new CommandSyntaxException("Unknown effect '" + id + "'"));
    }

    /** 目标：玩家名、@p（最近的玩家）或 @s（来源实体） */
    private static Player player(CommandSourceStack source, String target) throws CommandSyntaxException {
        // Only the level's first player is considered: @p matches it from any source, and @s only
        // when that player is the source entity. Minecraft selects among all players by distance
        // or name.
        Player player = source.level().players().get(0);
        boolean found = switch (target) {
            case "@s" -> source.entity() == player;
            case "@p" -> true;
            default -> target.equals(player.getScoreboardName());
        };
        if (!found) throw new CommandSyntaxException("No player was found");
        return player;
    }

    private static String arg(String[] args, int index) throws CommandSyntaxException {
        if (index >= args.length) throw new CommandSyntaxException("Unknown or incomplete command: " + String.join(" ", args));
        return args[index];
    }

    private static CommandSyntaxException unknown(String line) {
        return new CommandSyntaxException("Unknown or incomplete command: " + line);
    }

    /** 以 gson 的宽松读取器解析 SNBT 形式的标签，如 {Health:5.0f,UUID:"..."} */
    private static CompoundTag parseTag(String snbt) throws IOException, CommandSyntaxException {
        JsonReader reader = new JsonReader(new StringReader(snbt));
        reader.setLenient(true);
        if (reader.peek() == JsonToken.BEGIN_OBJECT && readTag(reader) instanceof CompoundTag tag && reader.peek() == JsonToken.END_DOCUMENT) {
            return tag;
        }
        throw new CommandSyntaxException("Expected a compound tag: " + snbt);
    }

    private static Object readTag(JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.BEGIN_OBJECT) {
            CompoundTag tag = new CompoundTag();
            reader.beginObject();
            while (reader.hasNext()) {
                tag.put(reader.nextName(), readTag(reader));
            }
            reader.endObject();
            return tag;
        }
        if (reader.peek() == JsonToken.BOOLEAN) {
            return (byte) (reader.nextBoolean() ? 1 : 0);
        }
        // Lists and arrays aren't handled, because nextString throws on them; Minecraft's SNBT
        // accepts [..] lists and typed arrays such as [I;..].
        String value = reader.nextString();
        Matcher number = NUMBER.matcher(value);
        if (!number.matches()) {
            return value;
        }
        String digits = number.group(1);
        return switch (number.group(2).toLowerCase(Locale.ROOT)) {
            case "f" -> Float.valueOf(digits);
            case "d" -> Double.valueOf(digits);
            case "b" -> Byte.valueOf(digits);
            case "s" -> Short.valueOf(digits);
            case "l" -> Long.valueOf(digits);
            default -> digits.contains(".") ? Double.valueOf(digits) : (Object) Integer.valueOf(digits);
        };
    }
}
