package IxdeLix;

public class OrderByItem {
    public String text;
    public SortDirection direction;

    public OrderByItem(String text, SortDirection direction) {
        this.text = text;
        this.direction = direction;
    }
}
