/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.quadebex.common.jdf.mail;

class MailSendMarker {
}
