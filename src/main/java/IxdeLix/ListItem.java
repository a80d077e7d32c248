package IxdeLix;

public class ListItem {
}
