// Stand-in for brigadier's CommandDispatcher: a command tree that parses a line into literals and arguments and runs it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.LinkedHashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public RootCommandNode<S> getRoot() {
        return root;
    }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /**
     * Parses the whole line down the tree (literals before arguments, children the source may not use are skipped)
     * and runs the command of the node it ends on.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new LinkedHashMap<>();
        // Empty input and every failed branch end in the same generic error below, whereas
        // brigadier throws the recorded parse error of the failing argument when there is one.
        CommandNode<S> end = reader.canRead() ? parse(root, reader, source, arguments) : null;
        if (end == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        if (end.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return end.getCommand().run(new CommandContext<>(source, input, arguments));
    }

    private CommandNode<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments) {
        int start = reader.getCursor();
        for (int pass = 0; pass < 2; pass++) {
            for (CommandNode<S> child : node.getChildren()) {
                if ((child instanceof LiteralCommandNode) != (pass == 0) || !child.canUse(source)) continue;
                reader.setCursor(start);
                Map<String, Object> attempt = new LinkedHashMap<>(arguments);
                try {
                    child.parse(reader, attempt);
                } catch (CommandSyntaxException | RuntimeException e) {
                    // Errors from child parsers are dropped here, where brigadier keeps them per
                    // node for reporting.
                    continue;
                }
                if (reader.canRead() && reader.peek() != ' ') continue;
                CommandNode<S> end = child;
                if (reader.canRead()) {
                    reader.skip();
                    end = reader.canRead() ? parse(child, reader, source, attempt) : null;
                }
                if (end != null) {
                    arguments.putAll(attempt);
                    return end;
                }
            }
        }
        reader.setCursor(start);
        return null;
    }
}
