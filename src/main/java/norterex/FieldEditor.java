package norterex;

public class FieldEditor {
}
