/*
 * Mutable bean of the recipient fields, subject and body text of one mail, with a toString showing
 * all five.
 */
package com.galrivio.ap.services.smtp.dto;

/**
 * E-mail to send; addresses are comma separated.
 */
public class EmailDTO {

	/**
	 * To, cc and bcc are each one String, so several addresses share a single field.
	 */
	private String to;

	private String cc;

	private String bcc;

	private String subject;

	private String message;

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getCc() {
		return cc;
	}

	public void setCc(String cc) {
		this.cc = cc;
	}

	public String getBcc() {
		return bcc;
	}

	public void setBcc(String bcc) {
		this.bcc = bcc;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		// Includes the full message body, so the output grows with the text.
		return "EmailDTO [to=" + to + ", cc=" + cc + ", bcc=" + bcc + ", subject=" + subject + ", message=" + message + "]";
	}

}
