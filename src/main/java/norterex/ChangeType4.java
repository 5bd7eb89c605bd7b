package norterex;

public enum ChangeType4 {
   unchanged,
   added,
   intentToAdd,
   removed,
   modified
}
