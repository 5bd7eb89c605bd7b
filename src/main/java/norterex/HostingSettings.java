package norterex;

public class HostingSettings {
}
