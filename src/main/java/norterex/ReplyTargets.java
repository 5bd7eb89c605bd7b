package norterex;

public class ReplyTargets {
}
