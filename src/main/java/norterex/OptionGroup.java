package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

// The OptionButtons of which only one is selected.
public final class OptionGroup {
    private final List<OptionButton> options = new ArrayList<>();

    void add(@NotNull OptionButton option) {
        options.add(option);
    }

    // selects the option and deselects the others
    void select(@NotNull OptionButton option) {
        for (OptionButton other : options) {
            other.setSelected(other == option);
        }
    }
}
