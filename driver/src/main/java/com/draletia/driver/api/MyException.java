package com.draletia.driver.api;

/**
 * A business error: the server answered success false, and this carries its message.
 */
public class MyException extends Exception {

    public MyException(String message) {
        super(message);
    }
}
