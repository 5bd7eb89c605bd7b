/*
 * Empty marker type for the package constructors of ActionInfo and ShortcutBuilder; callers pass
 * null.
 */
package norterex;

class ConstructorMarker {
}
