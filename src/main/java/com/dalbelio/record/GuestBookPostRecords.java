package com.dalbelio.record;

/**
 * Holds the success value of a guest book post, kept as a string.
 */
public class GuestBookPostRecords {

    public String success;

}
