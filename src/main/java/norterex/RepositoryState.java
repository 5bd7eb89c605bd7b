package norterex;

// What a repository is busy with, as far as a cleanup cares: a detached HEAD and a fetch that is writing to it.
final class RepositoryState {
    private final boolean detached;
    private final boolean fetching;

    RepositoryState(boolean detached, boolean fetching) {
        this.detached = detached;
        this.fetching = fetching;
    }

    boolean isDetached() {
        return detached;
    }

    boolean isFetching() {
        return fetching;
    }
}
