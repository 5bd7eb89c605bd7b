package norterex;

public class CommitGraphModel {
}
