/*
 * Integer property that caps how long a displayed commit message may be, bounded to 10–10000 with
 * 250 as default; AnnotateTooltipProvider reads its value once into a static field.
 */
package norterex;

import com.miratra.core.prop.QPropDescI;

final class AnnotateLimits
	extends com.miratra.core.prop.@QPropDescI(
		key = "annotate.maxComboboxMessageLength",
		min = 10,
		max = 10000,
		def = 250,
		desc =
			"In the *Annotate* window, commit messages are displayed in the combobox in the upper part of " +
			"the window. This property limits the length of the displayed commit messages, i.e. all commit " +
			"messages that are longer than this property's value will be truncated."
	) IntProperty {
}
