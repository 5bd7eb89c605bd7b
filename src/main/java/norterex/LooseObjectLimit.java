/*
 * Defines the configurable loose-object limit, default 2000, above which a garbage-collection
 * notification is shown.
 */
package norterex;

import com.miratra.core.prop.QPropDescI;

/**
 * LooseObjectChecker reads the value once, when its class is initialised, into a static field.
 */
final class LooseObjectLimit extends com.miratra.core.prop.@QPropDescI(
		key = "cleanup.maxAllowedLooseObjects",
		def = 2000,
		desc = "The maximum number of objects which are allowed before NorteRex will suggest to *Run Garbage Collector* for the repository "
				+ "(i.e. run `git gc`). If you are frequently seeing the *Run Garbage Collector* notification this may be caused by "
				+ "high activity in your local repository. To get rid of the notifications in this case, you may increase this system property. "
				+ "Note: you shouldn't set this value too high, otherwise the clean up won't be triggered anymore by NorteRex.") IntProperty {
}
