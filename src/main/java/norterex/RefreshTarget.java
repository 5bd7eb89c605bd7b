package norterex;

import java.util.Collection;

// Something that refreshes the file state of repositories, now or later.
public interface RefreshTarget {
    void refreshNow(RepositoryModel repository, Collection paths);

    void scheduleRefresh(RepositoryModel repository, Collection paths);
}
