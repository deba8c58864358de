package com.dalbelio.record;

/**
 * Holds a reply with a code, a description and answers, each linking a poll item, a choice and a
 * user.
 */
public class AnswerRecords {

	public int code;
	public String description;
	
	public Answer[] data;
	
	public class Answer {
		public String choice_id;
		public String id;
		public String imageURL;
		public String pollitem_id;
		public String pub_date;
		public String snsid;
		public String snstype;
		public String username;
	}
	
}
