/*
 * Builds an HTML mail from a subject, a title and plain text, optionally adds file attachments,
 * and sends it over SMTP through JavaMail. Callers fill the fields through the constructors and
 * setters, then call sendMailHtml for the single receiver or sendMultiMailHtml for the receivers
 * array. Both send methods build a fresh Session from the host, port, password, debug and SSL
 * fields and fill a MimeMessage. The body comes from setMessageBody, or from setPartBody inside a
 * multipart when files are queued. The HTML comes from buildHtml and is cached in contents, which
 * both body methods share.
 */
package com.quadebex.common.jdf.mail;

import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

/**
 * Sends HTML mail over SMTP, optionally with file attachments.
 */
public class MailSendHTML {
    private String              mailHost    = null;
    /**
     * Sent as the X-Mailer header on every message.
     */
    private String              mailer      = "msgsend";
    private String              recipientName= null;
    private String              senderName;
    String                      senderEmail;
    /**
     * Attachment paths queued by setFile, in order; the send methods make one attachment part per
     * entry, duplicates included.
     */
    private Vector files;
    private String              subject;
    private String              text;
    private String              title;
    /**
     * Cached HTML body where the empty string means not yet built, so setContents with any
     * non-empty value replaces the generated page entirely.
     */
    private String              contents;
    /**
     * Holds the last path given to setFile or the constructor; each send with attachments
     * overwrites it with the last attachment path it processes.
     */
    private String              filePath;
    private String              ccList;
    private String              bccList;
    private InternetAddress     sender;
    /**
     * TO address used only by sendMailHtml.
     */
    private InternetAddress     receiver;
    /**
     * Filled by setReceivers or setReceivers1 and used only as the TO list of sendMultiMailHtml.
     */
    private InternetAddress[]   receivers;
    private String 				extra       = null;
    private String 				extraBodyPart = null;
    /**
     * A null or empty value turns both SMTP auth and STARTTLS off in the send methods.
     */
    String                      password    = null;
    private String              placeholder = null;
    /**
     * Kept as a string because it goes straight into the mail Properties, as both mail.smtp.port
     * and the socket factory port.
     */
    private String              port        = null;
    private boolean             ssl;
    private boolean             debug       = false;

    /**
     * Leaves subject, text, ccList and bccList null, so text must be set, or contents made
     * non-empty, before sending, since buildHtml calls text.indexOf; the null cc and bcc lists are
     * simply skipped.
     */
    public MailSendHTML() {
        files = new Vector();
        title = null;
        contents = "";
        senderEmail = "";
        senderName = "";
        port = "25";
        ssl = false;
    }

    /**
     * Chains down to the six-argument constructor with empty cc, bcc and filePath strings, so port
     * ends up null here as well.
     */
    public MailSendHTML(String subject, String title, String text) {
        this(subject, title, text, "");
    }

    public MailSendHTML(String subject, String title, String text, String ccList) {
        this(subject, title, text, ccList, "");
    }

    public MailSendHTML(String subject, String title, String text, String ccList, String bccList) {
    	this(subject, title, text, ccList, bccList, "");
    }
    
    /**
     * Leaves port null, so call setPort before sending, because the socket factory port is always
     * put into Properties and Properties rejects a null value. filePath only sets the field; it attaches
     * nothing, since only setFile adds to the attachment list.
     */
    public MailSendHTML(String subject, String title, String text, String ccList, String bccList, String filePath) {
        files = new Vector();
        this.title = null;
        contents = "";
        senderEmail = "";
        senderName = "";
        this.subject = subject;
        this.title = title;
        this.text = text;
        this.ccList = ccList;
        this.bccList = bccList;
        this.filePath = filePath;
    }
    
    public final void setSubject(String subject) {
        this.subject = subject;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final void setContents(String contents) {
        this.contents = contents;
    }

    public final void setSenderEmail(String senderEmail) {
        this.senderEmail = senderEmail;
    }

    public final void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    /**
     * Reads the current senderEmail and senderName, so call setSenderEmail and setSenderName
     * first.
     */
    public final void setSender() {
        setSender(senderEmail);
    }

    public final void setSender(String address) {
        setSender(address, senderName);
    }

    /**
     * If the address cannot be built, the error is printed and sender keeps its previous value,
     * which is null if it was never set.
     */
    public final void setSender(String address, String personal) {
        try {
            sender = new InternetAddress(address, personal);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setReceiver(String address) {
        // Uses the address as its own display name.
        setReceiver(address, address);
    }

    public final void setReceiver(String address, String personal) {
        try {
            receiver = new InternetAddress(address, personal);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public final void setReceivers(String addresses[]) {
        // Each address doubles as its own display name.
        setReceivers(addresses, addresses);
    }

    /**
     * names must be at least as long as addresses. If any entry fails, that slot and all later slots stay
     * null. A null addresses array throws before the try.
     */
    public final void setReceivers(String addresses[], String names[]) {
        int i = addresses.length;
        receivers = new InternetAddress[i];
        try {
            for (int j = 0; j < i; j++)
                receivers[j] = new InternetAddress(addresses[j], names[j]);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each element must be a String[] with the address at index 0 and the name at index 1; a wrong
     * type or a failing entry is printed and leaves that slot and all later slots null. An empty
     * Vector gives a zero-length array.
     */
    public final void setReceivers1(Vector receiverList) {
        int i = receiverList.size();
        receivers = new InternetAddress[i];
        try {
            for (int j = 0; j < i; j++) {
                // The fresh array is replaced at once by the cast element.
                String entry[] = new String[2];
                entry = (String[]) receiverList.get(j);
                receivers[j] = new InternetAddress(entry[0], entry[1]);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call appends, so the same path given twice is attached twice.
     */
    public final void setFile(String filePath) {
    	this.filePath = filePath;
        files.add(filePath);
    }

    public final void setMailHost(String mailHost) {
        this.mailHost = mailHost;
    }

    public final void setPassword(String password) {
        this.password = password;
    }

    public final void setPort(String port) {
        this.port = port;
    }

    public final void setDebug(boolean debug) {
        this.debug = debug;
    }

    public final void setIsSSL(boolean ssl) {
        this.ssl = ssl;
    }

    /**
     * Sends one message to the receiver set by setReceiver, and sender must be set first because
     * setFrom is called with it. Exceptions from JavaMail and from reading attachment files reach
     * the caller.
     */
    public final void sendMailHtml() throws Exception {
        try {
            Properties properties = new Properties();
            // Taken from the senderEmail field rather than from sender, so setSenderEmail matters
            // even when setSender was given an address directly.
            properties.put("mail.smtp.user", senderEmail);
            // An empty host counts as no host and leaves the host property unset.
            if (mailHost != null && !mailHost.equals(""))
                properties.put("mail.smtp.host", mailHost);
            
            if(port != null) properties.put("mail.smtp.port", port);
            
            // A non-empty password turns on authentication and STARTTLS together; neither can be
            // enabled without the other.
            if(password != null && !password.equals("")) {
            	properties.put("mail.smtp.starttls.enable","true");
            	properties.put("mail.smtp.auth", "true");
            }
            else  {
            	properties.put("mail.smtp.starttls.enable","false");
            	properties.put("mail.smtp.auth", "false");
            }
            
            if(debug)
              properties.put("mail.smtp.debug", "true");
            
            // Put without the null check used for mail.smtp.port above.
            properties.put("mail.smtp.socketFactory.port", port);
            
            // With ssl on, the connection is opened through an SSL socket on the same port, and
            // fallback false stops a retry over a plain socket.
            if(ssl) properties.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
            properties.put("mail.smtp.socketFactory.fallback", "false");
            
            System.getSecurityManager();
            // getInstance builds a new Session on each call, so every send reflects the current
            // field values instead of a shared default session.
            Session session = Session.getInstance(properties, new MailAuthenticator(this));
            if(debug) session.setDebug(true);
            MimeMessage message = new MimeMessage(session);
            message.setFrom(sender);
            message.setRecipient(javax.mail.Message.RecipientType.TO, receiver);
            if (ccList != null)
                message.setRecipients(javax.mail.Message.RecipientType.CC, InternetAddress.parse(ccList, false));
            if (bccList != null)
                message.setRecipients(javax.mail.Message.RecipientType.BCC, InternetAddress.parse(bccList, false));
            // The subject is encoded as UTF-8, while the HTML body and the attachment names use
            // EUC-KR.
            message.setSubject(subject, "utf-8");
            // With attachments, the HTML body is the first part and each file follows in queue
            // order; for example, two queued files give a three-part multipart.
            if (files.size() > 0) {
                MimeBodyPart bodyPart = new MimeBodyPart();
                setPartBody(text, bodyPart);
                MimeMultipart multipart = new MimeMultipart();
                multipart.addBodyPart(bodyPart);
                for (int i = 0; i < files.size(); i++) {
                    // Overwrites the filePath field, which ends up holding the last attachment
                    // path.
                    filePath = files.elementAt(i).toString();
                    MimeBodyPart attachmentPart = new MimeBodyPart();
                    FileDataSource fileSource = new FileDataSource(filePath);
                    attachmentPart.setDataHandler(new DataHandler(fileSource));
                    // Only the bare file name, without its directory, goes into the header,
                    // B-encoded as EUC-KR so that non-ASCII names survive.
                    attachmentPart.setFileName(MimeUtility.encodeText(fileSource.getName(), "EUC-KR", "B"));
                    multipart.addBodyPart(attachmentPart);
                }
                message.setContent(multipart);
            } else {
                setMessageBody(text, message);
            }
            message.setHeader("X-Mailer", mailer);
            message.setSentDate(new Date());
            Transport.send(message);
        } catch (Exception mex) {
            throw mex;
            
        }
    }

    /**
     * Follows the same steps as sendMailHtml, except that TO is the receivers array, which
     * setReceivers or setReceivers1 must fill first.
     */
    public final void sendMultiMailHtml() throws Exception {
        try {
            Properties properties = new Properties();
            properties.put("mail.smtp.user", senderEmail);
            if (mailHost != null && !mailHost.equals(""))
                properties.put("mail.smtp.host", mailHost);
            
            if(port != null) properties.put("mail.smtp.port", port);
            
            if(password != null && !password.equals("")) {
            	properties.put("mail.smtp.starttls.enable","true");
            	properties.put("mail.smtp.auth", "true");
            }
            else  {
            	properties.put("mail.smtp.starttls.enable","false");
            	properties.put("mail.smtp.auth", "false");
            }
            
            if(debug)
              properties.put("mail.smtp.debug", "true");
            
            properties.put("mail.smtp.socketFactory.port", port);
            
            if(ssl) properties.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
            properties.put("mail.smtp.socketFactory.fallback", "false");
            
            System.getSecurityManager();
            Session session = Session.getInstance(properties,new MailAuthenticator(this));
            if(debug) session.setDebug(true);
            MimeMessage message = new MimeMessage(session);
            message.setFrom(sender);
            message.setRecipients(javax.mail.Message.RecipientType.TO, receivers);
            if (ccList != null)
                message.setRecipients(javax.mail.Message.RecipientType.CC, InternetAddress.parse(ccList, false));
            
            if (bccList != null)
                message.setRecipients(javax.mail.Message.RecipientType.BCC, InternetAddress.parse(bccList, false));
            message.setSubject(subject, "utf-8");
            if (files.size() > 0) {
                MimeBodyPart bodyPart = new MimeBodyPart();
                setPartBody(text, bodyPart);
                MimeMultipart multipart = new MimeMultipart();
                multipart.addBodyPart(bodyPart);
                for (int i = 0; i < files.size(); i++) {
                    filePath = files.elementAt(i).toString();
                    MimeBodyPart attachmentPart = new MimeBodyPart();
                    FileDataSource fileSource = new FileDataSource(filePath);
                    attachmentPart.setDataHandler(new DataHandler(fileSource));
                    attachmentPart.setFileName(MimeUtility.encodeText(fileSource.getName(), "EUC-KR", "B"));
                    multipart.addBodyPart(attachmentPart);
                }
                message.setContent(multipart);
            } else {
                setMessageBody(text, message);
            }
            message.setHeader("X-Mailer", mailer);
            message.setSentDate(new Date());
            Transport.send(message);
        } catch (Exception mex) {
            throw mex;
        }
    }

    /**
     * The text parameter is not read. The body is built from the subject, title and text fields once and cached
     * in contents, so later changes to those fields show only after setContents("").
     */
    public final void setMessageBody(String text, Message message) throws MessagingException {
        if (contents.equals(""))
            contents = buildHtml();
        
        message.setDataHandler(new DataHandler(new StringDataSource(contents, "text/html; charset=EUC-KR")));
    }

    /**
     * Shares the contents cache with setMessageBody, so whichever runs first builds the page and
     * the other reuses it; like setMessageBody, it ignores its text parameter.
     */
    public final void setPartBody(String text, MimeBodyPart bodyPart) throws MessagingException {
        if (contents.equals(""))
            contents = buildHtml();
        
        bodyPart.setDataHandler(new DataHandler(new StringDataSource(contents, "text/html; charset=EUC-KR")));
    }

    /**
     * Produces a fixed 600-pixel table layout with the escaped subject as the page title and the
     * escaped title in the header row, followed by the text with each line ended by a BR tag.
     */
    public final String buildHtml() {
        StringBuffer html = new StringBuffer();
        html.append("<HTML><HEAD><LINK rel=\"StyleSheet\" href=\"http://203.0.113.10/mail/include/style.css\">\n");
        html.append("<TITLE>" + escapeHtml(subject) + "</TITLE>\n");
        html.append("<META http-equiv=\"Content-Type\" content=\"text/html; charset=euc-kr\">\n");
        html.append("</HEAD><BODY>\n");
        html.append("<TABLE background=\"http://203.0.113.10/mail/images/mail_back.gif\" \n");
        html.append(" border=\"0\" width=\"600\" height=\"500\" cellspacing=\"0\" cellpadding=\"0\">\n");
        html.append("<TR><TD valign=\"top\" height=\"105\">\n");
        html.append("</TD></TR><TR><TD align=\"left\" valign=\"top\" width=\"600\">\n");
        html.append("<TABLE width=\"600\" bgcolor=\"#AAB35E\" border=\"1\" \n");
        html.append("bordercolordark=\"#FFFFFF\" bordercolorlight=\"#757500\" cellpadding=\"1\" cellspacing=\"0\">\n");
        html.append("<TR><TD width=\"100%\" height=\"25\" align=\"left\" class=\"content_td\" \n");
        html.append(" colspan=\"4\" valign=\"bottom\"> \n");
        html.append("<IMG src=\"http://203.0.113.10/mail/images/mail_title_button.gif\" border=\"0\"> \n");
        html.append("<FONT color=\"#000000\"> " + escapeHtml(title) + "\n");
        html.append("</TD></TR><TR>\n");
        html.append("<TD width=\"100%\" height=\"370\" valign=\"top\" align=\"left\" \n");
        html.append(" class=\"content_td\" bgcolor=\"#FFFFFF\"> \n");
        // Convert each line break in the text into an HTML line break
        for (; text.indexOf('\n') > 0; text = text.substring(text.indexOf('\n') + 1, text.length())) {
            html.append(escapeHtml(text.substring(0, text.indexOf('\n'))));
            html.append("<BR>\n");
        }

        // Appends whatever follows the last consumed line break, which is an empty line when the
        // text ends with one.
        html.append(escapeHtml(text) + "<BR>\n");
        html.append("</TD></TR></TABLE></TD></TR></TABLE></BODY></HTML>\n");
        return html.toString();
    }

    /**
     * A null input becomes the text "null". Example: a<b becomes a&lt;b.
     */
    private static String escapeHtml(String text) {
        String v = String.valueOf(text);
        StringBuffer sb = new StringBuffer(v.length());
        for (int i = 0; i < v.length(); i++) {
            char c = v.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                // Single quotes are escaped as well as double quotes, so the output can sit inside
                // attribute values written with either quote style.
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
