package IxdeLix;

public enum SortDirection {
    Asc, Desc
}
