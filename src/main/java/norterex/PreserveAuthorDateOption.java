/*
 * Boolean setting, true by default, read under journal.preserveAuthorDate or its alternate key;
 * CherryPicker uses it to choose between a picked commit's own author tag and a date-adjusted one.
 */
package norterex;

import com.miratra.core.prop.QBooleanProp;
import com.miratra.core.prop.QPropDescB;

final class PreserveAuthorDateOption extends @QPropDescB(
        alternates = "pushableCommits.preserveAuthorDate",
        desc = "Set this option to `false` to let NorteRex adjust the author"
               + " dates when rearranging commits.",
        key = "journal.preserveAuthorDate",
        def = true
) QBooleanProp {
}
