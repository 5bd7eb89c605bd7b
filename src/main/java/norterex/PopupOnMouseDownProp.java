/*
 * Boolean setting "toolbar.popupOnMouseDown", default false, copied once into
 * ToolbarComposite.popupOnMouseDown when that class initializes, so a later change to the setting
 * has no effect on that field.
 */
package norterex;

import com.miratra.core.prop.QBooleanProp;
import com.miratra.core.prop.QPropDescB;

@QPropDescB(
    key="toolbar.popupOnMouseDown",
    def=false,
    desc="Clicking on a drop-down menu toolbar button should show the "
        + "drop-down menu immediately when clicking with the left mouse button. "
        + "Otherwise the drop-down menu will only be displayed when releasing the "
        + "mouse button or after a short moment (click and hold).")
final class PopupOnMouseDownProp extends QBooleanProp {

}
