/*
 * Holds two flags and a row filter, passed in through the constructor.
 */
package norterex;

public class ListOptions {
	
	final boolean enabled;
	final boolean verbose;
	final RowFilter filter;
	
	public ListOptions(boolean includeOrigin, boolean includeDetails, RowFilter rowFilter) {
		enabled = includeOrigin;
		verbose = includeDetails;
		filter = rowFilter;
	}
}
