package norterex;

public class SettingsHost {
}
