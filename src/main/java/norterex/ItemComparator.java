package norterex;

import java.util.Comparator;

/**
 * Orders SortItems by their key's getOrder value, smallest first. compare casts both arguments, so
 * passing anything that is not a SortItem throws ClassCastException.
 */
class ItemComparator implements Comparator {
	final ItemList owner;

	ItemComparator(ItemList owner) {
		this.owner = owner;
	}

	public int compareItems(SortItem a, SortItem b) {
		int orderA = a.key.getOrder();
		int orderB = b.key.getOrder();

		// Uses comparisons rather than subtraction, so large orders cannot overflow. Orders 3 and
		// 7 give -1, 7 and 3 give 1, and equal orders give 0.
		return (orderA > orderB) ? 1 : (orderA < orderB) ? -1 : 0;
	}

	@Override
	@SuppressWarnings("unchecked")
	public int compare(Object a, Object b) {
		return compareItems((SortItem) a, (SortItem) b);
	}
}
