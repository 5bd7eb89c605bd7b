package norterex;

public class ProjectSettings {
}
