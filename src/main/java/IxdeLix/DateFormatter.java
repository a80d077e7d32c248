package IxdeLix;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

// A date read from ISO or US text (local time when no offset is given), formatted with a .NET-style pattern.
public class DateFormatter {
    private static final String[] US = { "M/d/yyyy H:mm:ss", "M/d/yyyy h:mm:ss a", "M/d/yyyy H:mm", "M/d/yyyy" };
    private final ZonedDateTime value;

    private DateFormatter(ZonedDateTime value) {
        this.value = value;
    }

    public static DateFormatter parse(String text) throws AdoQbposException {
        String t = text == null ? "" : text.trim();
        try {
            return new DateFormatter(OffsetDateTime.parse(t.replace(' ', 'T')).toZonedDateTime());
        } catch (Exception e) {
        }
        try {
            return new DateFormatter(LocalDateTime.parse(t.replace(' ', 'T')).atZone(ZoneId.systemDefault()));
        } catch (Exception e) {
        }
        try {
            return new DateFormatter(LocalDate.parse(t).atStartOfDay(ZoneId.systemDefault()));
        } catch (Exception e) {
        }
        for (String p : US) {
            try {
                DateTimeFormatter f = DateTimeFormatter.ofPattern(p, Locale.US);
                return new DateFormatter(p.contains("H") || p.contains("h") ? LocalDateTime.parse(t, f).atZone(ZoneId.systemDefault())
                        : LocalDate.parse(t, f).atStartOfDay(ZoneId.systemDefault()));
            } catch (Exception e) {
            }
        }
        throw new AdoQbposException("DateFormatter", "Invalid date: " + text);
    }

    // zzz is the +hh:mm offset.
    public String format(String pattern) {
        return DateTimeFormatter.ofPattern(pattern.replace("zzz", "xxx"), Locale.US).format(value);
    }
}
