/*
 * Holds comments that are not yet placed, indexed by commit, then by path, then by line, so that a
 * patch walk can take out the comments for each line it passes and then collect whatever is left
 * over. addComment creates entries on demand through getEntry and getLineMap. The read methods
 * pass create=false, so they never add empty maps. getCommentsForLine removes what it returns,
 * which is what lets the later leftover scan find only unmatched comments.
 */
package norterex;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CommentIndex {
	/**
	 * Maps a commit id to a map from path to MultiMap, and each MultiMap is keyed by line.
	 */
	private final Map entriesByKey = new HashMap();

	/** Returns the comments on the given line and removes them from the index. */
	@NotNull
	public Set getCommentsForLine(GitObjectId commitId, RepoPath path, int line) {
		// Passing create=false means an unknown commit or path leaves the index unchanged and
		// yields the empty set.
		MultiMap entry = this.getEntry(commitId, path, false);
		if (entry == null) {
			Set empty = Collections.emptySet();
			if (empty == null) {
				throw new IllegalStateException(String.format("@NotNull method must not return null"));
			} else {
				return empty;
			}
		} else {
			Set comments = entry.get(line);
			// Removing the line means a second call for the same line gets nothing, and
			// getAllCommentsFor no longer sees these comments.
			entry.remove(line);
			comments = Collections.unmodifiableSet(comments);
			if (comments == null) {
				throw new IllegalStateException(String.format("@NotNull method must not return null"));
			} else {
				return comments;
			}
		}
	}

	public void addComment(GitObjectId commitId, RepoPath path, TypedActivity activity) {
		// The line key is the activity's raw position, not decremented, so it has to equal the
		// lineNumber a caller later passes to getCommentsForLine.
		Assertions.notNull(this.getEntry(commitId, path, true)).add(Integer.valueOf(activity.getPosition()), activity);
	}

	public Set getKeys() {
		return Collections.unmodifiableSet(this.entriesByKey.keySet());
	}

	/**
	 * Despite the name, the returned keys are the paths that hold comments for this commit, and
	 * callers iterate them as RepoPath.
	 */
	public Set getLineNumbers(GitObjectId commitId) {
		Map lineMap = this.getLineMap(commitId, false);
		if (lineMap == null) {
			return Collections.emptySet();
		} else {
			return lineMap.keySet();
		}
	}

	/**
	 * Unions the comment sets of every line still stored for the path, so lines already taken by
	 * getCommentsForLine are not included.
	 */
	public Set getAllCommentsFor(GitObjectId commitId, RepoPath path) {
		MultiMap entry = this.getEntry(commitId, path, false);
		if (entry == null) {
			return Collections.emptySet();
		} else {
			HashSet comments = new HashSet();
			Iterator iterator = entry.keys().iterator();

			while(iterator.hasNext()) {
				Integer line = (Integer)iterator.next();
				comments.addAll(entry.get(line));
			}

			return comments;
		}
	}

	@Nullable
	private Map getLineMap(GitObjectId commitId, boolean create) {
		Map lineMap = (Map)this.entriesByKey.get(commitId);
		if (lineMap == null) {
			if (!create) {
				return null;
			}

			lineMap = new HashMap();
			this.entriesByKey.put(commitId, lineMap);
		}

		return lineMap;
	}

	@Nullable
	private MultiMap getEntry(GitObjectId commitId, RepoPath path, boolean create) {
		Map lineMap = this.getLineMap(commitId, create);
		if (lineMap == null) {
			return null;
		} else {
			MultiMap entry = (MultiMap)lineMap.get(path);
			if (entry == null) {
				if (!create) {
					return null;
				}

				entry = MultiMap.create();
				lineMap.put(path, entry);
			}

			return entry;
		}
	}

	private CommentIndex() {
	}

	/**
	 * The comparator argument is ignored, and the index starts empty.
	 */
	CommentIndex(PullRequestComparator comparator) {
		this();
	}
}
