/*
 * Two renderings of a change item: a full label and a short label.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface CommitTextProvider {

	String formatLabel (@NotNull ChangeItem item);

	String formatShortLabel (@NotNull ChangeItem item);

}
