package com.quadebex.common.jdf.mail;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

/**
 * Logs in to the SMTP server (when mail.smtp.auth is on) as the owning MailSendHTML's sender
 * address with its password.
 */
class MailAuthenticator extends Authenticator{
	final MailSendHTML mailSendHTML; //외부 this 포인터

    MailAuthenticator(MailSendHTML mailSendHTML)
    {
        this.mailSendHTML = mailSendHTML;
    }

    @Override
    protected PasswordAuthentication getPasswordAuthentication()
    {
        return new PasswordAuthentication(mailSendHTML.senderEmail, mailSendHTML.password);
    }
}
