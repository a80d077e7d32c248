package IxdeLix;

/**
 * Marker interface extending {@link Tagged}.
 */
public interface StateMarker 
  extends Tagged
{ }
