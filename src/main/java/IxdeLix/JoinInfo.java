package IxdeLix;

public class JoinInfo {
    public String tableName;

    public JoinInfo(String tableName) {
        this.tableName = tableName;
    }
}
