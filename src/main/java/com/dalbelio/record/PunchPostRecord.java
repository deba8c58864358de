package com.dalbelio.record;

/**
 * Holds a success flag, a point count and an error object with no fields.
 */
public class PunchPostRecord {

    public Boolean success;

    public Integer point;

    class Error {

    }

    public Error error;

}
