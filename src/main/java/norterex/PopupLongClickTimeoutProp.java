/*
 * Integer millisecond setting bounded to 100..10000, default 500, read once into
 * ToolbarComposite.popupLongClickTimeout at class initialization.
 */
package norterex;

import com.miratra.core.prop.QIntProp;
import com.miratra.core.prop.QPropDescI;

@QPropDescI(
    key="toolbar.popupLongClickTimeout",
    min=100, max=10000, def=500,
    desc="This is the time in ms necessary after having clicked the toolbar button until the popup shows up.")
final class PopupLongClickTimeoutProp extends QIntProp {
}
