package norterex;

import org.jetbrains.annotations.NotNull;

// A repository of a hosting account as a clone source: its URL and the label it is listed with.
public interface RemoteReference {
    @NotNull
    CloneUrl getUrl();

    @NotNull
    String getLabel();
}
