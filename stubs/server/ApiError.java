// Part of the stand-in of the app's API server (see StubServer): a business failure, sent as the
// envelope {code, msg} with the HTTP status 200.
package server;

public class ApiError extends Exception {

    public final int code;

    public ApiError(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
