/*
 * Empty base type for saved scroll positions; AnnotateView compares its TOP and BOTTOM instances
 * by identity.
 */
package norterex;

public class ScrollPosition {}
