/*
 * Entry kind set by StatusNode: gitlink modes give submodule, every other mode gives file.
 */
package norterex;

public enum EntryKind {
   file,
   submodule
}
