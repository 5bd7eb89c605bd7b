/*
 * Identifies a Bitbucket Server repository by project key and slug; two instances are equal when
 * both strings match, and KEY/slug is also its string form.
 */
package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

// A Bitbucket Server repository, by project key and repository slug.
public final class BitbucketRepoId implements RepositoryHandle {
    private final String projectKey;
    private final String name;

    public BitbucketRepoId(@NotNull String projectKey, @NotNull String name) {
        this.projectKey = projectKey;
        this.name = name;
    }

    @NotNull
    public String getProjectKey() {
        return projectKey;
    }

    @NotNull
    public String getName() {
        return name;
    }

    // the path below "projects/" in the REST URLs: KEY/repos/slug
    @NotNull
    public RepoPath getPath() {
        // For example, key "PRJ" and name "app" give "PRJ/repos/app".
        return RepoPath.parse(projectKey + "/repos/" + name);
    }

    @NotNull
    public String getFullName() {
        return projectKey + "/" + name;
    }

    @Override
    public boolean equals(Object o) {
        // Matching is case-sensitive on both fields, the same two that hashCode combines.
        return o instanceof BitbucketRepoId && ((BitbucketRepoId) o).projectKey.equals(projectKey) && ((BitbucketRepoId) o).name.equals(name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(projectKey, name);
    }

    @Override
    public String toString() {
        return getFullName();
    }
}
