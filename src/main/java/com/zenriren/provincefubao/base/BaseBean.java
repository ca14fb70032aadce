/*
 * Plain holder for the code, message and errorMessage fields that responses are cast to, with a
 * toString that prints all three.
 */
package com.zenriren.provincefubao.base;

public class BaseBean {

    public String code;
    public String message;
    public String errorMessage;
    @Override
    public String toString() {
        return "BaseBean{" +
                "code='" + code + '\'' +
                ", message='" + message + '\'' +
                ", errorMessage='" + errorMessage + '\'' +
                '}';
    }
}
