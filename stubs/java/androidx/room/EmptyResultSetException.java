// Stand-in for room-rxjava2's EmptyResultSetException (the served room-rxjava2 2.0.0 does not match Room 2.4.2's
// generated DAOs): thrown by a generated Single query that found no row.
package androidx.room;

public class EmptyResultSetException extends RuntimeException {
    public EmptyResultSetException(String message) {
        super(message);
    }
}
