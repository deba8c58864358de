package com.dalbelio.record;

/**
 * Holds a success flag and an access key and secret pair.
 */
public class AuthTokenRecords {
    public Boolean success;
    public String access_key;
    public String access_secret;
}
