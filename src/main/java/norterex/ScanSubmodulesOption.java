/*
 * Boolean property, default true; setting it to false makes LocalRefresher stop queueing
 * submodules below the root for scanning.
 */
package norterex;

import com.miratra.core.prop.QBooleanProp;
import com.miratra.core.prop.QPropDescB;

final class ScanSubmodulesOption
extends @QPropDescB(key="refresh.scanIntoSubmodules", def=true, desc="Set to `false` to make the Refresh skip scanning submodule folders.", alternates="refresh.scan-into-submodules") QBooleanProp {
    ScanSubmodulesOption() {
    }
}
