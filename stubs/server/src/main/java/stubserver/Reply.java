// Replacement backend of the app: a non-200 answer, returned or thrown by a handler.
package stubserver;

public class Reply extends RuntimeException {
    final int status;
    final Object body;

    private Reply(int status, Object body) {
        super(null, null, false, false);
        this.status = status;
        this.body = body;
    }

    public static Reply status(int status, Object body) {
        return new Reply(status, body);
    }
}
