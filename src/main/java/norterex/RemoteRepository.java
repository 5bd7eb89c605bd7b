package norterex;

public class RemoteRepository {
}
