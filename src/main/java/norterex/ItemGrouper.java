/*
 * Hook that rearranges a row list using a key map.
 */
package norterex;

import java.util.List;
import java.util.Map;

interface ItemGrouper {
	
	void group(Map keys, List rows);
}
