/*
 * Integer setting, default 25; outside Mac, when no selection color is set, paint blends toward
 * the list-selection color by this times 0.01, so 25 gives 0.25.
 */
package norterex;

import com.miratra.core.prop.QIntProp;
import com.miratra.core.prop.QPropDescI;

@QPropDescI(
    key="toolbar.selectionBackground.blendPercent",
    max=100,
    def=25,
    desc="This percentage defines the color of selected toolbar buttons "
    + "between default (0) and system selection (100).")
final class SelectionBlendPercentProp extends QIntProp {

}
