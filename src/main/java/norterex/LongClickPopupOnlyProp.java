/*
 * Boolean setting "toolbar.longClickPopupOnly", default false, copied once into
 * ToolbarComposite.longClickPopupOnly when that class initializes, so later changes to the setting
 * do not reach that field.
 */
package norterex;

import com.miratra.core.prop.QBooleanProp;
import com.miratra.core.prop.QPropDescB;

@QPropDescB(
    key="toolbar.longClickPopupOnly",
    def=false,
    desc="Clicking on a toolbar button with additional drop-down menu only " +
    "should show the drop-down menu when clicking and holding the mouse " +
    "button for a moment. A short click on any part of the button will " +
    "invoke the button's default action.")
final class LongClickPopupOnlyProp extends QBooleanProp {
}
