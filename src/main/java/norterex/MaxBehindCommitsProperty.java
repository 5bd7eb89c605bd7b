/*
 * Declares the journal layout's integer setting for behind commits, defaulting to 20 within 1 to
 * 1000; the superclass annotation carries key, bounds and help text.
 */
package norterex;

import com.miratra.core.prop.IntProperty;
import com.miratra.core.prop.QPropDescI;

final class MaxBehindCommitsProperty
        extends @QPropDescI(key = "journal.layout.maxBehindCommits", def = 20, min = 1, max = 1000, desc = "The maximum number of behind commits shown in the Journal.\n\n" + "*Be careful to not use unnecessarily large values because this may affect NorteRex's performance significantly.*") IntProperty {
}
