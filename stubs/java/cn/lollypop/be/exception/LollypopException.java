/*
 * Stand-in for the Lollypop thermometer SDK (cn.lollypop.*): an SDK error.
 */
package cn.lollypop.be.exception;

public class LollypopException extends Exception {

    public LollypopException(String msg) {
        super(msg);
    }
}
