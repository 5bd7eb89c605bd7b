/*
 * Creates, for each ProjectEntry2, the panel provider and the DataGraph; neither result may be
 * null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface PanelFactory {
    @NotNull
    PanelProvider createPanel(@NotNull ProjectEntry2 project);

    @NotNull
    DataGraph createModel(@NotNull ProjectEntry2 project);
}
