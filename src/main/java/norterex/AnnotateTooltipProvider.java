/*
 * Builds the commit text for the Annotate window. formatLabel produces a single-line combobox
 * entry, and fillTooltip writes a styled, multi-block tooltip for a row into RichText. Both name
 * items through labelOrEarlier, which uses the subclass's formatShortLabel or falls back to
 * "Earlier". The date format, label order and reference path are fixed at construction. The
 * tooltip switch and message limit are read once, when the class loads.
 */
package norterex;

import java.text.DateFormat;
import java.util.Date;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AnnotateTooltipProvider
	implements CommitTextProvider {

		////////////////////////////////////////////////////////////////////////////////

		// Static.

	private static final boolean tooltipEnabled = Settings.getBoolean("annotate.tooltipEnabled", true);
	/**
	 * Read during class initialisation, so later changes to the property do not affect truncation.
	 */
	private static final int maxMessageLength = new AnnotateLimits().getValue();

		////////////////////////////////////////////////////////////////////////////////

	@NotNull
	private final DateFormat dateFormat;

	/**
	 * Decides whether formatLabel places the short label before or after the date.
	 */
	private final boolean labelAfterDate;

	/**
	 * Path that the annotated file is compared with; when it is null, tooltips never show a
	 * path-changed line.
	 */
	@Nullable
	private final RepoPath referencePath;

		////////////////////////////////////////////////////////////////////////////////

	protected AnnotateTooltipProvider (@NotNull DateFormat dateFormat,
									   boolean labelAfterDate,
									   @Nullable RepoPath referencePath) {
		this.dateFormat = dateFormat;
		this.labelAfterDate = labelAfterDate;
		this.referencePath = referencePath;
	}

		////////////////////////////////////////////////////////////////////////////////

	@Override
	public String formatLabel (@NotNull ChangeItem item) {
		final StringBuilder buffer = new StringBuilder();

		// Each present part is followed by " - ", giving for example "L - <date> - headline -
		// message" when the label comes first. A missing message ends the entry with "---"
		// instead.
		if (!labelAfterDate) {
			buffer.append(labelOrEarlier(item));
			buffer.append(" - ");
		}

		final Date date = item.getDate();
		if (date != null) {
			buffer.append(dateFormat.format(date));
			buffer.append(" - ");
		}

		if (labelAfterDate) {
			buffer.append(labelOrEarlier(item));
			buffer.append(" - ");
		}

		final String headline = item.getHeadline();
		if (headline != null) {
			buffer.append(headline);
			buffer.append(" - ");
		}

		final String message = item.getMessage();
		if (message != null) {
			final int start = buffer.length();
			// A longer message keeps exactly maxMessageLength characters and gains "..."; with the
			// default 250, a 300-character message becomes 253 characters.
			if (message.length() > maxMessageLength) {
				buffer.append(message, 0, maxMessageLength);
				buffer.append("...");
			} else {
				buffer.append(message);
			}
			// Only the message part, from start onward, is scanned. Every control character, such
			// as a newline or tab, becomes a space so the entry stays on one line. Replacing one
			// char with one char keeps the length, so the index loop remains valid.
			for (int i = start; i < buffer.length(); i++)
				if (buffer.charAt(i) < ' ')
					buffer.replace(i, i + 1, " ");
		} else {
			buffer.append("---");
		}

		return buffer.toString();
	}

	public void fillTooltip (ChangeRow row, RichText text) {
		final ChangeItem item = row.getItem();
		// Rows without an item, or a disabled tooltip setting, leave the text untouched.
		if (item == null || !tooltipEnabled) return;

			// First line.
		text.setBold(true);
		text.append(labelOrEarlier(item));
		text.setBold(false);

		final Date date = item.getDate();
		if (date != null) {
			text.append(" - ");
			text.append(dateFormat.format(date));
		}

		final String headline = item.getHeadline();
		if (headline != null) {
			text.append(" - ");
			text.append(headline);
		}

		text.addLineBreaks(2);

		// The path block appears only when the item's path differs from the reference path. The
		// assertion restates the non-null check already made in isPathChanged.
		if (isPathChanged(item)) {
			text.append("File path: ");
			text.setBold(true);
			final RepoPath path = Assertions.assertNotNull(item.getPath());
			text.append(PathFormat.format(path));
			text.setBold(false);
			text.addLineBreaks(2);
		}

		final ChangeItem fromItem = row.getMergeItem();
		if (fromItem != null) {
			text.setBold(true);
			text.append("(M)");
			text.setBold(false);
			text.append(" merged through ");

			text.setBold(true);
			text.append(labelOrEarlier(fromItem));
			text.setBold(false);

			final Date date1 = fromItem.getDate();
			if (date1 != null) {
				text.append(" - ");
				text.append(dateFormat.format(date1));
			}

			final String headline1 = fromItem.getHeadline();
			if (headline1 != null) {
				text.append(" - ");
				text.append(headline1);
			}

			text.addLineBreaks(2);
		}

		final AnnotatedLine line = row.getLine();
		// The replacement note needs a previous line. If that line's item is null or earlier, the
		// note reads "Earlier".
		if (line != null && line.isReplacement()) {
			final AnnotatedLine previous = line.getPreviousLine();
			if (previous != null) {
				text.setBold(true);
				text.append("(~)");
				text.setBold(false);
				text.append(" line replaces an older line at " + labelOrEarlier(previous.getItem()) + ".");

				text.addLineBreaks(2);
			}
		}

		// A message that trimToNull reduces to null adds no trailing block.
		final String message = StringUtil.trimToNull(item.getMessage());
		if (message != null) {
			text.append(StringUtil.formatMultiline(message));
		}
	}

	private String labelOrEarlier (ChangeItem item) {
		return item != null && !item.isEarlier()
			? formatShortLabel(item)
			: "Earlier";
	}

	public boolean isPathChanged (@NotNull ChangeItem item) {
		final RepoPath path = item.getPath();
		// Both paths must be non-null and unequal, so a null reference path or a missing item path
		// never counts as a change.
		return path != null && referencePath != null && !Objects.equals(path, referencePath);
	}

		////////////////////////////////////////////////////////////////////////////////

}
