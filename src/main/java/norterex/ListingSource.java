package norterex;

import org.jetbrains.annotations.NotNull;

// Reads the repository listing of a hosting server, page by page, as RepositoryReferences.
final class ListingSource {
    final ServerEntry owner;

    ListingSource(@NotNull ServerEntry owner) {
        this.owner = owner;
    }
}
