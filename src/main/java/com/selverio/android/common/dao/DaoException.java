/*
 * A checked exception that carries a message together with the Throwable that caused it.
 */
package com.selverio.android.common.dao;

/**
 * 数据库操作出错，包装原始异常
 */
public class DaoException extends Exception {

    public DaoException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
