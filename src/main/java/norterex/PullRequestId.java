package norterex;

// The number of a pull request, as a key: equal numbers mean the same pull request of a repository.
public final class PullRequestId {
    private final long number;

    public PullRequestId(long number) {
        this.number = number;
    }

    public long getNumber() {
        return number;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PullRequestId && ((PullRequestId) o).number == number;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(number);
    }

    @Override
    public String toString() {
        return String.valueOf(number);
    }
}
