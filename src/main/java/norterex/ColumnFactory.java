package norterex;

import org.jetbrains.annotations.NotNull;

// The busy flags of a tab: flags are created per source of work (the task scheduler, the views).
public class ColumnFactory extends Renderer {
    @NotNull
    public ColumnSpec create(int priority) {
        ColumnSpec spec = new ColumnSpec(this, priority);
        add(spec);
        return spec;
    }
}
