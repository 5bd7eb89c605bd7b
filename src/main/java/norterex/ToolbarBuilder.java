/*
 * Callback that fills a given ToolbarContainer with items, separators or sections.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface ToolbarBuilder {

  void build(@NotNull ToolbarContainer toolbar);
}
