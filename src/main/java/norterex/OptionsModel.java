package norterex;

public class OptionsModel {
}
