/*
 * Contract for an entry with an id, title, description, enabled state and an executable action.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

interface LoadItem {
    boolean isEnabled();

    @NotNull
    String getId();

    @NotNull
    String getTitle();

    @NotNull
    String getDescription();

    void execute();
}
