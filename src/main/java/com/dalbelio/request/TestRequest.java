/*
 * Request command that blocks five seconds, then returns a fixed success string; cancel does
 * nothing.
 */
package com.dalbelio.request;

public class TestRequest implements RequestCommand{

    @Override
    public Object request() throws Exception {
        Thread.sleep(5000);
        return "success!";
    }

    @Override
    public void cancel() {

    }
}
