/*
 * Holds the SMTP connection and mail options as one mutable bean: host and port, login name and
 * password, whether to authenticate and use TLS, the sender address, a footer text, the attachment
 * rules and an on/off switch. Values are stored exactly as set; nothing here parses or checks
 * them.
 */
package com.galrivio.bip.components.smtp.object;

/**
 * SMTP settings as kept in the mail property file.
 * 
 */
public class MailSetting {

	private String host;
	/**
	 * A primitive int, so a port that was never set reads as 0, not null.
	 */
	private int port;
	private String userName;
	private String password;
	/**
	 * The boolean flags default to false, so authentication, TLS and the enabled switch are off
	 * until set.
	 */
	private boolean authentication;
	private boolean tls;
	private String validAttachmentExtension;
	private String fromAddress;
	private String mailFooterText;
	/**
	 * Attachment limit in megabytes.
	 */
	private String mailAttachmentSize;
	private boolean enabled;

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean getAuthentication() {
		return authentication;
	}

	public void setAuthentication(boolean authentication) {
		this.authentication = authentication;
	}

	public boolean getTls() {
		return tls;
	}

	public void setTls(boolean tls) {
		this.tls = tls;
	}

	public String getValidAttachmentExtension() {
		return validAttachmentExtension;
	}

	public void setValidAttachmentExtension(String validAttachmentExtension) {
		this.validAttachmentExtension = validAttachmentExtension;
	}

	public String getFromAddress() {
		return fromAddress;
	}

	public void setFromAddress(String fromAddress) {
		this.fromAddress = fromAddress;
	}

	public String getMailFooterText() {
		return mailFooterText;
	}

	public void setMailFooterText(String mailFooterText) {
		this.mailFooterText = mailFooterText;
	}

	public String getMailAttachmentSize() {
		return mailAttachmentSize;
	}

	/**
	 * The limit is kept as a string, so any code that reads it has to parse the megabyte number
	 * itself.
	 */
	public void setMailAttachmentSize(String mailAttachmentSize) {
		this.mailAttachmentSize = mailAttachmentSize;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

}
