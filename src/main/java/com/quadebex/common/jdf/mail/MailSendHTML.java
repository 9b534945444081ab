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
    private String              mailer      = "msgsend";
    private String              recipientName= null;
    private String              senderName;
    String                      senderEmail;
    private Vector files;
    private String              subject;
    private String              text;
    private String              title;
    private String              contents;
    private String              filePath;
    private String              ccList;
    private String              bccList;
    private InternetAddress     sender;
    private InternetAddress     receiver;
    private InternetAddress[]   receivers;
    private String 				extra       = null;
    private String 				extraBodyPart = null;
    String                      password    = null;
    private String              placeholder = null;
    private String              port        = null;
    private boolean             ssl;
    private boolean             debug       = false;

    /**
     * Port defaults to 25 only here; the other constructors leave it null.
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

    public MailSendHTML(String s, String s1, String s2) {
        this(s, s1, s2, "");
    }

    public MailSendHTML(String s, String s1, String s2, String s3) {
        this(s, s1, s2, s3, "");
    }

    public MailSendHTML(String s, String s1, String s2, String s3, String s4) {
    	this(s, s1, s2, s3, s4, "");
    }
    
    /**
     * Leaves port null, so call setPort before sending, because the socket factory port is always
     * put into Properties and Properties rejects a null value. s5 only sets filePath; it attaches
     * nothing, since only setFile adds to the attachment list.
     */
    public MailSendHTML(String s, String s1, String s2, String s3, String s4, String s5) {
        files = new Vector();
        title = null;
        contents = "";
        senderEmail = "";
        senderName = "";
        subject = s;
        title = s1;
        text = s2;
        ccList = s3;
        bccList = s4;
        filePath = s5;
    }
    
    public final void setSubject(String s) {
        subject = s;
    }

    public final void setTitle(String s) {
        title = s;
    }

    public final void setText(String s) {
        text = s;
    }

    public final void setContents(String s) {
        contents = s;
    }

    public final void setSenderEmail(String s) {
        senderEmail = s;
    }

    public final void setSenderName(String s) {
        senderName = s;
    }

    /**
     * Reads the current senderEmail and senderName, so set both before calling this.
     */
    public final void setSender() {
        setSender(senderEmail);
    }

    public final void setSender(String s) {
        setSender(s, senderName);
    }

    /**
     * If the address can't be built, sender keeps its previous value (null if never set) and the
     * error is only printed.
     */
    public final void setSender(String s, String s1) {
        try {
            sender = new InternetAddress(s, s1);
        } catch (Exception _ex) {
            _ex.printStackTrace();
        }
    }

    /**
     * Uses the address itself as the display name.
     */
    public final void setReceiver(String s) {
        setReceiver(s, s);
    }

    public final void setReceiver(String s, String s1) {
        try {
            receiver = new InternetAddress(s, s1);
        } catch (Exception _ex) {
            _ex.printStackTrace();
        }
    }
    
    public final void setReceivers(String as[]) {
        setReceivers(as, as);
    }

    /**
     * as1 must be at least as long as as. If any entry fails, that slot and all later slots stay
     * null. A null as throws before the try.
     */
    public final void setReceivers(String as[], String as1[]) {
        int i = as.length;
        receivers = new InternetAddress[i];
        try {
            for (int j = 0; j < i; j++)
                receivers[j] = new InternetAddress(as[j], as1[j]);

        } catch (Exception _ex) {
            _ex.printStackTrace();
        }
    }

    /**
     * Each element must be a String array with the address at index 0 and the display name at
     * index 1.
     */
    public final void setReceivers1(Vector vector) {
        int i = vector.size();
        receivers = new InternetAddress[i];
        try {
            for (int j = 0; j < i; j++) {
                String as[] = new String[2];
                as = (String[]) vector.get(j);
                receivers[j] = new InternetAddress(as[0], as[1]);
            }

        } catch (Exception _ex) {
            _ex.printStackTrace();
        }
    }

    /**
     * Each call appends, so the same path added twice is attached twice; filePath then tracks only
     * the last one added.
     */
    public final void setFile(String s) {
    	filePath = s;
        files.add(s);
    }

    public final void setMailHost(String s) {
        mailHost = s;
    }

    public final void setPassword(String s) {
        password = s;
    }

    public final void setPort(String s) {
        port = s;
    }

    public final void setDebug(boolean flag) {
        debug = flag;
    }

    public final void setIsSSL(boolean flag) {
        ssl = flag;
    }

    public final void sendMailHtml() throws Exception {
        try {
            Properties properties = new Properties();
            properties.put("mail.smtp.user", senderEmail);
            // With no host, JavaMail uses its default host.
            if (mailHost != null && !mailHost.equals(""))
                properties.put("mail.smtp.host", mailHost);
            
            if(port != null) properties.put("mail.smtp.port", port);
            
            // STARTTLS and authentication are turned on only by a non-empty password; the ssl flag
            // does not affect them.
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
            
            // SSL wraps the socket on the same port; with fallback false, a failed SSL connect is
            // not retried in plain text.
            if(ssl) properties.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
            properties.put("mail.smtp.socketFactory.fallback", "false");
            
            System.getSecurityManager();
            // A new Session is built on every send, so the current settings always apply.
            Session session = Session.getInstance(properties, new MailAuthenticator(this));
            if(debug) session.setDebug(true);
            MimeMessage mimemessage = new MimeMessage(session);
            mimemessage.setFrom(sender);
            mimemessage.setRecipient(javax.mail.Message.RecipientType.TO, receiver);
            if (ccList != null)
                mimemessage.setRecipients(javax.mail.Message.RecipientType.CC, InternetAddress.parse(ccList, false));
            if (bccList != null)
                mimemessage.setRecipients(javax.mail.Message.RecipientType.BCC, InternetAddress.parse(bccList, false));
            mimemessage.setSubject(subject, "utf-8");
            // With attachments, the HTML body is the first part, followed by one part per file in
            // the order they were added.
            if (files.size() > 0) {
                MimeBodyPart mimebodypart = new MimeBodyPart();
                setPartBody(text, mimebodypart);
                MimeMultipart mimemultipart = new MimeMultipart();
                mimemultipart.addBodyPart(mimebodypart);
                for (int i = 0; i < files.size(); i++) {
                    filePath = files.elementAt(i).toString();
                    MimeBodyPart mimebodypart1 = new MimeBodyPart();
                    FileDataSource filedatasource = new FileDataSource(filePath);
                    mimebodypart1.setDataHandler(new DataHandler(filedatasource));
                    // B encoding yields a name of the form =?EUC-KR?B?...?=, while the subject
                    // above is encoded in UTF-8.
                    mimebodypart1.setFileName(MimeUtility.encodeText(filedatasource.getName(), "EUC-KR", "B"));
                    mimemultipart.addBodyPart(mimebodypart1);
                }
                mimemessage.setContent(mimemultipart);
            } else {
                setMessageBody(text, mimemessage);
            }
            mimemessage.setHeader("X-Mailer", mailer);
            mimemessage.setSentDate(new Date());
            Transport.send(mimemessage);
        } catch (Exception mex) {
            throw mex;
            
        }
    }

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
            // A new Session is built on every send, so the current settings always apply.
            Session session = Session.getInstance(properties,new MailAuthenticator(this));
            if(debug) session.setDebug(true);
            MimeMessage mimemessage = new MimeMessage(session);
            mimemessage.setFrom(sender);
            // receivers must come from setReceivers or setReceivers1; receiver is not used here.
            mimemessage.setRecipients(javax.mail.Message.RecipientType.TO, receivers);
            if (ccList != null)
                mimemessage.setRecipients(javax.mail.Message.RecipientType.CC, InternetAddress.parse(ccList, false));
            
            if (bccList != null)
                mimemessage.setRecipients(javax.mail.Message.RecipientType.BCC, InternetAddress.parse(bccList, false));
            mimemessage.setSubject(subject, "utf-8");
            if (files.size() > 0) {
                MimeBodyPart mimebodypart = new MimeBodyPart();
                setPartBody(text, mimebodypart);
                MimeMultipart mimemultipart = new MimeMultipart();
                mimemultipart.addBodyPart(mimebodypart);
                for (int i = 0; i < files.size(); i++) {
                    filePath = files.elementAt(i).toString();
                    MimeBodyPart mimebodypart1 = new MimeBodyPart();
                    FileDataSource filedatasource = new FileDataSource(filePath);
                    mimebodypart1.setDataHandler(new DataHandler(filedatasource));
                    mimebodypart1.setFileName(MimeUtility.encodeText(filedatasource.getName(), "EUC-KR", "B"));
                    mimemultipart.addBodyPart(mimebodypart1);
                }
                mimemessage.setContent(mimemultipart);
            } else {
                setMessageBody(text, mimemessage);
            }
            mimemessage.setHeader("X-Mailer", mailer);
            mimemessage.setSentDate(new Date());
            Transport.send(mimemessage);
        } catch (Exception mex) {
            throw mex;
        }
    }

    /**
     * The parameter s is not read. The body is built from subject, title and text once and cached
     * in contents, so later changes to those fields show only after setContents("").
     */
    public final void setMessageBody(String s, Message message) throws MessagingException {
        if (contents.equals(""))
            contents = buildHtml();
        
        message.setDataHandler(new DataHandler(new StringDataSource(contents, "text/html; charset=EUC-KR")));
    }

    public final void setPartBody(String s, MimeBodyPart mimebodypart) throws MessagingException {
        if (contents.equals(""))
            contents = buildHtml();
        
        mimebodypart.setDataHandler(new DataHandler(new StringDataSource(contents, "text/html; charset=EUC-KR")));
    }

    /**
     * text must be non-null. The loop consumes text, leaving only its last line in the field.
     * Example: "a\nb" becomes "a<BR>\nb<BR>\n". If text starts with '\n', the loop stops at once
     * and the whole string is emitted as one chunk.
     */
    public final String buildHtml() {
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append("<HTML><HEAD><LINK rel=\"StyleSheet\" href=\"http://203.0.113.10/mail/include/style.css\">\n");
        stringbuffer.append("<TITLE>" + escapeHtml(subject) + "</TITLE>\n");
        stringbuffer.append("<META http-equiv=\"Content-Type\" content=\"text/html; charset=euc-kr\">\n");
        stringbuffer.append("</HEAD><BODY>\n");
        stringbuffer.append("<TABLE background=\"http://203.0.113.10/mail/images/mail_back.gif\" \n");
        stringbuffer.append(" border=\"0\" width=\"600\" height=\"500\" cellspacing=\"0\" cellpadding=\"0\">\n");
        stringbuffer.append("<TR><TD valign=\"top\" height=\"105\">\n");
        stringbuffer.append("</TD></TR><TR><TD align=\"left\" valign=\"top\" width=\"600\">\n");
        stringbuffer.append("<TABLE width=\"600\" bgcolor=\"#AAB35E\" border=\"1\" \n");
        stringbuffer.append("bordercolordark=\"#FFFFFF\" bordercolorlight=\"#757500\" cellpadding=\"1\" cellspacing=\"0\">\n");
        stringbuffer.append("<TR><TD width=\"100%\" height=\"25\" align=\"left\" class=\"content_td\" \n");
        stringbuffer.append(" colspan=\"4\" valign=\"bottom\"> \n");
        stringbuffer.append("<IMG src=\"http://203.0.113.10/mail/images/mail_title_button.gif\" border=\"0\"> \n");
        stringbuffer.append("<FONT color=\"#000000\"> " + escapeHtml(title) + "\n");
        stringbuffer.append("</TD></TR><TR>\n");
        stringbuffer.append("<TD width=\"100%\" height=\"370\" valign=\"top\" align=\"left\" \n");
        stringbuffer.append(" class=\"content_td\" bgcolor=\"#FFFFFF\"> \n");
        // Convert each line break in the text into an HTML line break
        for (; text.indexOf('\n') > 0; text = text.substring(text.indexOf('\n') + 1, text.length())) {
            stringbuffer.append(escapeHtml(text.substring(0, text.indexOf('\n'))));
            stringbuffer.append("<BR>\n");
        }

        stringbuffer.append(escapeHtml(text) + "<BR>\n");
        stringbuffer.append("</TD></TR></TABLE></TD></TR></TABLE></BODY></HTML>\n");
        return stringbuffer.toString();
    }

    /**
     * A null input becomes the text "null". Example: a<b becomes a&lt;b.
     */
    private static String escapeHtml(String s) {
        String v = String.valueOf(s);
        StringBuffer sb = new StringBuffer(v.length());
        for (int i = 0; i < v.length(); i++) {
            char c = v.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
