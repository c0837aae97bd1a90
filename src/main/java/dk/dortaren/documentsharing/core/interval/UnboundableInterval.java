package dk.dortaren.documentsharing.core.interval;

import org.joda.time.DateTime;

/**
 * A time interval whose start or end may be null, which leaves it open on that side.
 */
public class UnboundableInterval {
    private final DateTime start;
    private final DateTime end;

    public UnboundableInterval(DateTime start, DateTime end) {
        this.start = start;
        this.end = end;
    }

    public DateTime getStart() {
        return start;
    }

    public DateTime getEnd() {
        return end;
    }
}
