/*
 * A checked exception whose message puts the code in brackets before the text; for example, "E1"
 * and "bad" give "[E1] bad".
 */
package com.selverio.healthy;

/**
 * 对外 api 的参数或调用错误，消息带错误码
 */
public class AijkApiException2 extends Exception {

    public AijkApiException2(String code, String msg) {
        super("[" + code + "] " + msg);
    }
}
