/*
 * Holds a hosting repository together with one of its branches as a value pair whose fields are
 * final, compared and hashed by both parts.
 */
package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

// A branch of a hosting repository a pull request can go to: the repository and its branch.
public class PullRequestBranch {
    private final RepositoryHandle repository;
    private final BranchRef2 branch;

    public PullRequestBranch(@NotNull RepositoryHandle repository, @NotNull BranchRef2 branch) {
        this.repository = repository;
        this.branch = branch;
    }

    @NotNull
    public RepositoryHandle getRepository() {
        return repository;
    }

    @NotNull
    public BranchRef2 getBranch() {
        return branch;
    }

    @Override
    public boolean equals(Object o) {
        // A match needs both the repository and the branch equal; null or any other type gives
        // false through instanceof.
        return o instanceof PullRequestBranch && ((PullRequestBranch) o).repository.equals(repository) && ((PullRequestBranch) o).branch.equals(branch);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal pairs always give the same
        // hash.
        return Objects.hash(repository, branch);
    }

    @Override
    public String toString() {
        return repository + ": " + branch.getShortName();
    }
}
