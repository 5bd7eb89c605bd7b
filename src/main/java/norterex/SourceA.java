package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Receives the difference blocks and the changes inside them once a CompareBlockBuilder computed them.
public interface SourceA {
    void onBlocksBuilt(@NotNull List<DiffRange> blocks, @Nullable DiffRange selected, @NotNull BlockChanges changes,
                       @NotNull CompareBlockBuilder builder);
}
