package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

// Told the issues (of the issue tracker's query) once they have been loaded.
interface IssueListListener {

    void onBugsLoaded(@NotNull List bugs);
}
