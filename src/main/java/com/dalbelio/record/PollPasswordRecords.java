package com.dalbelio.record;

/**
 * Holds the result flag and status code of a poll password check.
 */
public class PollPasswordRecords {
    public Boolean result;
    public Integer status_code;
}
