package com.dalbelio.record;

/**
 * Holds a notice with title, message, link, two button labels, number and sticky flag.
 */
public class IssueRecords {
    public String title;
    public String message;
    public String link;
    public String ok_button;
    public String cancel_button;
    public String issue_no;
    public Boolean sticky;

}
