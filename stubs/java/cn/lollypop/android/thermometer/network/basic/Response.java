/*
 * Stand-in for the Lollypop thermometer SDK (cn.lollypop.*): the answer of an account call.
 */
package cn.lollypop.android.thermometer.network.basic;

public class Response {
    private final int code;
    private final String message;

    public Response(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccessful() {
        return code == 200;
    }
}
