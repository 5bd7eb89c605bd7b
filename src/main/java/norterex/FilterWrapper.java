/*
 * Holds one RevisionFilter, possibly null and fixed at construction; GraphLoader treats a null
 * filter as no filter.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

public class FilterWrapper
{
    private final RevisionFilter filter;

    public FilterWrapper(@Nullable RevisionFilter filter)
    {
        this.filter = filter;
    }

    @Nullable
    public RevisionFilter getFilter()
    {
        return filter;
    }
}
