/*
 * Bundles the stash index, a set of marked commit ids and the graph style for one graph build.
 * create gathers the commit ids from the repository's shallow-commit list, adds the working commit
 * when the working status is active and has one, and takes the context's style override or the
 * default style. Failures while reading are rethrown as unchecked exceptions.
 */
package norterex;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import lombok.SneakyThrows;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectReader;
import org.jetbrains.annotations.NotNull;

class GraphFilter {
	private final StashIndex stashes;

	private final Set<GitObjectId> commits;

	private final GraphStyle style;

	public static GraphFilter create(@NotNull StashIndex stashes, @NotNull RepoContext2 context, @NotNull WorkingStatus workStatus) {
		Set<GitObjectId> commits = collectCommits(context, workStatus);
		StyleOverride styleOverride = context.getStyleOverride();
		// A null override means the context sets no style, so the default style applies.
		GraphStyle style = (styleOverride != null) ? styleOverride : GraphStyle.DEFAULT;

		return new GraphFilter(stashes, commits, style);
	}

	public GraphFilter(StashIndex stashes, Set<GitObjectId> commits, GraphStyle style) {
		this.stashes = stashes;
		this.commits = commits;
		this.style = style;
	}

	public StashIndex getStashes() {
		return this.stashes;
	}

	public Set<GitObjectId> getCommits() {
		// Callers get a read-only view, while the set itself stays owned by this filter.
		return Collections.unmodifiableSet(this.commits);
	}

	public GraphStyle getStyle() {
		return this.style;
	}

	@SneakyThrows
	private static Set<GitObjectId> collectCommits(@NotNull RepoContext2 context, @NotNull WorkingStatus workStatus) {
		Set<GitObjectId> commits = new HashSet<>();

		// Try-with-resources closes the reader even when reading the shallow commits throws.
		try (ObjectReader reader = context.getRepository().newObjectReader()) {
			Set<ObjectId> ids = reader.getShallowCommits();
			for (ObjectId objectId : ids)
				commits.add(ObjectIds.of(objectId));
		} catch (IOException error) {
			throw new ApiException3(error);
		}

		try {
			if (workStatus.isActive()) {
				// Both checks are needed, because an active status may still have no working
				// commit to add.
				if (workStatus.hasWorkingCommit()) {
					commits.add(context.getWorkingCommitId());
				}
			}
		} catch (CherryPickParseException error) {
			throw ApiExceptions.wrap(error);
		}

		return commits;
	}
}
