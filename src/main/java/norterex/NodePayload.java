package norterex;

import org.jetbrains.annotations.NotNull;

// What a node of a Files/Directories tree carries; it belongs to one repository root.
public interface NodePayload {
    @NotNull
    ProjectEntry2 getRoot();
}
