package com.selsafen.ui2.model;

/**
 * One logged call from contacts_log. flag is "1" for outgoing and "2" for incoming calls.
 */
public class CallLogItem {

	private String contactId;
	private String flag;
	private String noOfTimes;
	private String contactName;
	private String time;

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public void setNoOfTimes(String noOfTimes) {
		this.noOfTimes = noOfTimes;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getNumber() {
		return contactId;
	}

	public String getContactName() {
		return contactName;
	}

	public String getNoOfTimes() {
		return noOfTimes;
	}

	public String getTime() {
		return time;
	}
}
