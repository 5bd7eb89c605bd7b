/*
 * Value for one commit's diff rows in a repository path. It holds the commit, its parents, a
 * target commit, row entries, an optional base commit, a mode, a change type and optional
 * metadata. fromBuilder copies these from a GraphRowData. The constructor rejects nulls except for
 * base and metadata, then asserts that a non-empty entry list contains base among its rows'
 * commits. List getters return unmodifiable views, while getPaths, hasChanges and
 * allowsFastForward scan the entries as CommitMark rows.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TreeDiff {
	private final RepoPath repository;
	private final GitObjectId commit;
	/**
	 * Stored as passed, without copying, so later changes to the caller's list show through the
	 * getters.
	 */
	private final List parents;
	/**
	 * Every element must be a CommitMark, since getPaths, hasChanges and allowsFastForward cast
	 * each one.
	 */
	private final List entries;
	private final GitObjectId base;
	private final EntryMode settings;
	private final FileChangeType type;
	private final GitObjectId target;
	private final RevisionPair metadata;

	public static TreeDiff fromBuilder(@NotNull GraphRowData builder) {
		if(builder == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			// The constructor's order differs from the fields: getEffectiveCommit fills target
			// (fourth), getRows fills entries and getSelected fills base.
			return new TreeDiff(builder.getGitDir(), builder.getCommit(), builder.getRefs(), builder.getEffectiveCommit(), builder.getRows(), builder.getSelected(), builder.getMode(), builder.getKind(), builder.getExtra());
		}
	}

	public TreeDiff(@NotNull RepoPath repository, @NotNull GitObjectId commit, @NotNull List parents, @NotNull GitObjectId target, @NotNull List entries, @Nullable GitObjectId base, @NotNull EntryMode settings, @NotNull FileChangeType type, @Nullable RevisionPair metadata) {
		if(repository == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else if(commit == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		} else if(parents == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		} else if(target == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
		} else if(entries == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
		} else if(settings == null) {
			// Index 5 is skipped because base, the sixth parameter, may be null.
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));
		} else if(type == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "7"));
		} else {
			this.target = target;
			this.repository = repository;
			this.commit = commit;
			this.parents = parents;
			this.entries = entries;
			this.base = base;
			this.settings = settings;
			this.type = type;
			this.metadata = metadata;
			// with entries present, the base must be one of their commits
			Assertions.check(entries.isEmpty() || this.getPaths().contains(base));
		}
	}

	@Override
	public String toString() {
		// Only the repository path is shown, not the commit.
		return this.repository.getPath();
	}

	@NotNull
    public RepoPath getRepository() {
		RepoPath repository = this.repository;
		if(repository == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return repository;
		}
	}

	@NotNull
    public GitObjectId getCommit() {
		GitObjectId commit = this.commit;
		if(commit == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return commit;
		}
	}

	@NotNull
    public List getParents() {
		// Wrapped anew on each call; callers cannot modify the list but see changes to the stored
		// one.
		List parents = Collections.unmodifiableList(this.parents);
		if(parents == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return parents;
		}
	}

	@NotNull
    public GitObjectId getTarget() {
		GitObjectId target = this.target;
		if(target == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return target;
		}
	}

	@NotNull
    public List getEntries() {
		List entries = Collections.unmodifiableList(this.entries);
		if(entries == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return entries;
		}
	}

	@Nullable
    public GitObjectId getBase() {
		return this.base;
	}

	@NotNull
    public EntryMode getSettings() {
		EntryMode settings = this.settings;
		if(settings == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return settings;
		}
	}

	/**
	 * Builds a fresh list on each call, one commit per entry in entry order, keeping duplicates;
	 * it reads the raw field, not the view.
	 */
	public List getPaths() {
		List paths = new ArrayList();
		Iterator row = this.entries.iterator();

		while(row.hasNext()) {
			CommitMark mark = (CommitMark)row.next();
			paths.add(mark.getCommit());
		}

		return paths;
	}

	public FileChangeType getType() {
		return this.type;
	}

	public boolean isSimpleType() {
		// Compares the diff's own type only, not the kinds of its rows.
		return this.type == FileChangeType.SIMPLE;
	}

	@Nullable
    public RevisionPair getMetadata() {
		return this.metadata;
	}

	/**
	 * Returns true at the first entry whose kind is not UNCHANGED, a null kind included. Example:
	 * [UNCHANGED, null] gives true, [UNCHANGED, UNCHANGED] gives false, and an empty list gives
	 * false.
	 */
	public boolean hasChanges() {
		List entries = this.getEntries();
		if(entries.isEmpty()) {
			return false;
		} else {
			Iterator row = entries.iterator();

			CommitMark mark;
			FileChangeType diffStatus;
			do {
				if(!row.hasNext()) {
					return false;
				}

				mark = (CommitMark)row.next();
				diffStatus = mark.getKind();
			} while(diffStatus != null && diffStatus == FileChangeType.UNCHANGED);

			return true;
		}
	}

	/**
	 * Returns false as soon as any entry is DIVERGED, and true otherwise, including for an empty
	 * list. Example: [UNCHANGED, DIVERGED] gives false.
	 */
	public boolean allowsFastForward() {
		List entries = this.getEntries();
		if(entries.isEmpty()) {
			return true;
		} else {
			Iterator row = entries.iterator();

			CommitMark mark;
			do {
				if(!row.hasNext()) {
					return true;
				}

				mark = (CommitMark)row.next();
			} while(mark.getKind() != FileChangeType.DIVERGED);

			return false;
		}
	}
}
