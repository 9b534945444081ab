package com.quadebex.common.jdf.mail;

import javax.mail.Authenticator;

/**
 * Keeps the owning MailSendHTML and overrides no Authenticator method.
 */
class MailAuthenticator extends Authenticator{
	final MailSendHTML mailSendHTML; //외부 this 포인터

    MailAuthenticator(MailSendHTML mailSendHTML)
    {
        this.mailSendHTML = mailSendHTML;
    }
}
