/*
 * Holds the settings for one outgoing mail as public mutable fields. The constructor fills the
 * server, login and addressing values, and the remaining fields keep the defaults shown until
 * callers set them directly.
 */
package com.quadebex.common.jdf.mail;

public class MailSend {
	public String host;
	public String port;
	public String username;
	public String password;
	public String from;
	public String recipient;
	public String subject = null;
	public String messageTag = "msgsend";
	public String content = null;
	public String attachmentName = null;

	public String cc = null;
	public String bcc = null;
	public String charset = null;
	public boolean debug = false;

    public MailSend(String host, String port, String username, String password,
                    String from, String to) {
        this.host = host;
        this.port = port;
        this.username = username;
        this.password = password;
        this.from = from;
        // The constructor's to argument is stored under the field name recipient.
        this.recipient = to;
    }
}
