package norterex;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

// Maps each action of the menu bar to its menu path, e.g. "Branch > Rebase > Rebase HEAD to".
public final class MenuLabelMaps {
    @NotNull
    public static Map<ActionKey, String> createLabelMap(@NotNull MenuTree menuBar, @NotNull ShortcutRegistry registry) {
        Map<ActionKey, String> labels = new HashMap<>();
        Deque<String> path = new ArrayDeque<>();
        menuBar.visit(new MenuVisitor() {
            @Override
            public void visitSubMenu(@NotNull MenuStructure menu) {
                path.addLast(plain(menu.getName()));
                menu.visit(this);
                path.removeLast();
            }

            @Override
            public void visitAction(@NotNull ActionKey action) {
                StringBuilder label = new StringBuilder();
                for (String name : path) {
                    label.append(name).append(" > ");
                }
                label.append(plain(registry.getActionName(action)));
                labels.putIfAbsent(action, label.toString());
            }
        });
        return labels;
    }

    // the label without mnemonics and ellipsis
    private static String plain(String label) {
        String text = label.replace("&&", "\u0000").replace("&", "").replace("\u0000", "&");
        return text.endsWith("...") ? text.substring(0, text.length() - 3) : text;
    }
}
