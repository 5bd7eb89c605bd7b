/*
 * Declares an integer property read through key background.fetch.initialDelay or its alternate
 * key, default 30 seconds; BackgroundFetcher2 multiplies it by 1000 and holds back fetches, but
 * not polls, until that long after its construction.
 */
package norterex;

import com.miratra.core.prop.IntProperty;
import com.miratra.core.prop.QPropDescI;

final class BackgroundFetchInitialDelay extends @QPropDescI(
    key = "background.fetch.initialDelay",
    def = 30,
    alternates = "repositories.background.fetch.initialDelay",
    desc = "The initial delay in seconds after application startup after which NorteRex will start fetching /remote/ repositories, if enabled in the Preferences, section *Background Commands*. The purpose of this delay is to alleviate the application immediately after startup, where you will usually want to have processing power to be focused on opened repositories (refreshing status, populating *Branches* view and *Journal*)."
) IntProperty {
}
