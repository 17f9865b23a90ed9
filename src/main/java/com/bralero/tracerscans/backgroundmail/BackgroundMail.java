/*
 * A Builder fills the fields of one BackgroundMail, and send() starts a new thread that builds a
 * MIME message from them and hands it to Transport. The fields are read only when that thread
 * runs. The callback is also called on the worker thread, so a caller that touches views must post
 * back to the UI thread.
 */
package com.bralero.tracerscans.backgroundmail;

import android.content.Context;

import java.io.File;
import java.util.Properties;

import jakarta.mail.Authenticator;
import jakarta.mail.Message;
import jakarta.mail.Multipart;
import jakarta.mail.PasswordAuthentication;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import timber.log.Timber;

/**
 * Sends one mail with attachments over SMTP on a background thread and reports the outcome to its
 * callback from that thread. The server is set by the system properties tracerscans.smtp.host,
 * tracerscans.smtp.port and tracerscans.smtp.starttls (default: the provider's submission port
 * with STARTTLS and login).
 */
public class BackgroundMail {
    public interface OnSendingCallback {
        void onSuccess();

        void onFail(Exception e);
    }

    public String username;
    public String password;
    public String senderName;
    public String mailTo;
    /**
     * MIME type of the body, e.g. "text/html"; the UTF-8 charset is added when the body part is
     * built.
     */
    public String type;
    public String subject;
    public String body;
    /**
     * Empty by default, so a mail sent without withAttachments has only the text part.
     */
    public String[] attachments = new String[0];
    public OnSendingCallback onSendingCallback;

    /**
     * The context is taken for the callers' sake; sending needs none.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void send() {
        // Each call starts its own thread; nothing is queued or reused, so two calls send two
        // mails.
        new Thread(() -> {
            try {
                sendNow();
                Timber.d("[BACKGROUNDMAIL] SENT TO " + mailTo);
                // An exception thrown by onSuccess is caught below as well and is then passed to
                // onFail.
                if (onSendingCallback != null) onSendingCallback.onSuccess();
            } catch (Exception e) {
                Timber.e("[BACKGROUNDMAIL] ERROR - " + e);
                if (onSendingCallback != null) onSendingCallback.onFail(e);
            }
        }, "BackgroundMail").start();
    }

    private void sendNow() throws Exception {
        Properties props = new Properties();
        // Each system property falls back to its default when unset, and the properties are read
        // again on every send.
        props.put("mail.smtp.host", System.getProperty("tracerscans.smtp.host", "smtp.gmail.com"));
        props.put("mail.smtp.port", System.getProperty("tracerscans.smtp.port", "587"));
        // With auth on, the session asks the Authenticator below for the login.
        props.put("mail.smtp.auth", "true");
        props.put("mail.smtp.starttls.enable", System.getProperty("tracerscans.smtp.starttls", "true"));
        Session session = Session.getInstance(props, new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(username, password);
            }
        });
        MimeMessage message = new MimeMessage(session);
        // The sender address is the login name, shown with senderName as display name.
        message.setFrom(new InternetAddress(username, senderName, "UTF-8"));
        // parse accepts a comma-separated list, which gives several recipients.
        message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(mailTo));
        message.setSubject(subject, "UTF-8");
        Multipart multipart = new MimeMultipart();
        MimeBodyPart text = new MimeBodyPart();
        // For example, type "text/plain" becomes "text/plain; charset=UTF-8".
        text.setContent(body, type + "; charset=UTF-8");
        multipart.addBodyPart(text);
        // Each path becomes its own part, named after the file. A file that cannot be read makes
        // sendNow throw, which ends in onFail.
        for (String attachment : attachments) {
            MimeBodyPart part = new MimeBodyPart();
            part.attachFile(new File(attachment));
            multipart.addBodyPart(part);
        }
        message.setContent(multipart);
        Transport.send(message);
    }

    public static final class Builder {
        /**
         * Each Builder owns a single mail. A later with-call overwrites its field, and send may be
         * called again to send the same mail anew.
         */
        private final BackgroundMail mail = new BackgroundMail();

        public Builder withUsername(String username) {
            mail.username = username;
            return this;
        }

        public Builder withPassword(String password) {
            mail.password = password;
            return this;
        }

        public Builder withSenderName(String senderName) {
            mail.senderName = senderName;
            return this;
        }

        public Builder withMailTo(String mailTo) {
            mail.mailTo = mailTo;
            return this;
        }

        public Builder withType(String type) {
            mail.type = type;
            return this;
        }

        public Builder withSubject(String subject) {
            mail.subject = subject;
            return this;
        }

        public Builder withBody(String body) {
            mail.body = body;
            return this;
        }

        public Builder withAttachments(String[] attachments) {
            mail.attachments = attachments;
            return this;
        }

        public Builder withOnSuccessCallback(OnSendingCallback callback) {
            mail.onSendingCallback = callback;
            return this;
        }

        public void send() {
            mail.send();
        }
    }
}
