package com.dalbelio.record;

/**
 * Holds the error and alert strings of a reservation post reply.
 */
public class ReservationPostRecords {

    public String error;
    public String alert;

}
