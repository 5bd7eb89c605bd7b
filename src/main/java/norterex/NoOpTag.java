/*
 * Empty type; StashEntry's package-visible constructor takes one and ignores it.
 */
package norterex;

class NoOpTag
{
}
