/*
 * Integer setting "toolbar.mouseUpDistance", bounded to -1..1000 with default 10, read once into
 * ToolbarComposite.mouseUpDistance when that class initializes.
 */
package norterex;

import com.miratra.core.prop.QIntProp;
import com.miratra.core.prop.QPropDescI;

@QPropDescI(
    key="toolbar.mouseUpDistance",
    min=-1, max=1000, def=10,
    desc="The pixel-distance between a mouse-down and an mouse-up event that will be considered as valid click. "
    + "-1 means any distance is allowed.")
final class MouseUpDistanceProp extends QIntProp {

}
