/*
 * RefProcessor that does nothing: accepting a commit tree and collecting rows change nothing, and
 * filtering always returns an immutable empty list whatever refs are passed.
 */
package norterex;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

final class NoOpRefProcessor implements RefProcessor {
	@Override
	public void accept(@NotNull CommitTree commitTree) {
	}

	@NotNull
	@Override
	public List filter(@NotNull List refs, @NotNull Set includedRefNames, @NotNull ClientSession clientSession) {
		return Collections.emptyList();
	}

	@Override
	public void collect(@NotNull List rowList, @NotNull RefGroupCollector refFilter) {
	}
}
