/*
 * Sends mail through BackgroundMail to a GreenMail SMTP server on a free local port, started
 * before each test and stopped after it. System properties point BackgroundMail's SMTP host and
 * port at that server and turn STARTTLS off. send blocks on a latch that either callback counts
 * down, so each test checks the outcome only after sending has ended. A delivered mail must carry
 * the body and the attachment's name and bytes. A wrong password must reach onFail with no message
 * received.
 */
package com.bralero.tracerscans.backgroundmail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

@RunWith(RobolectricTestRunner.class)
public class BackgroundMailTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * Port 0 lets GreenMail pick a free port; the actual port is read from getSmtp after start.
     */
    private final GreenMail greenMail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
    private final CountDownLatch done = new CountDownLatch(1);
    /**
     * Set only by onFail, so it stays null when sending succeeds.
     */
    private Exception failure;

    @Before
    public void startServer() {
        greenMail.start();
        // Only this user with this password can log in, so any other password is refused by the
        // server.
        greenMail.setUser("sender@mail.example", "YOUR_SMTP_PASSWORD");
        System.setProperty("tracerscans.smtp.host", "127.0.0.1");
        System.setProperty("tracerscans.smtp.port", String.valueOf(greenMail.getSmtp().getPort()));
        System.setProperty("tracerscans.smtp.starttls", "false");
    }

    @After
    public void stopServer() {
        greenMail.stop();
    }

    /** As ExportBatteriesWorker.sendMail builds it. */
    private void send(String password, File attachment) throws InterruptedException {
        BackgroundMail.newBuilder(context)
                .withUsername("sender@mail.example")
                .withPassword(password)
                .withSenderName("Tracer Scans")
                .withMailTo("user@example.org")
                .withType("text/plain")
                .withSubject("Tracer Scans depleted export")
                .withBody("Depleted tracers attached")
                .withAttachments(new String[] { attachment.toString() })
                .withOnSuccessCallback(new BackgroundMail.OnSendingCallback() {
                    @Override
                    public void onSuccess() {
                        done.countDown();
                    }

                    @Override
                    public void onFail(Exception e) {
                        failure = e;
                        done.countDown();
                    }
                })
                .send();
        // Fails the test if neither callback fires within 30 seconds, instead of hanging.
        assertTrue(done.await(30, TimeUnit.SECONDS));
    }

    @Test
    public void mailWithAttachmentIsDelivered() throws Exception {
        File file = new File(context.getFilesDir(), "20240101_depleted_batteries.xlsx");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("tracers");
        }
        send("YOUR_SMTP_PASSWORD", file);

        assertNull(failure);
        MimeMessage[] received = greenMail.getReceivedMessages();
        assertEquals(1, received.length);
        assertEquals("user@example.org", received[0].getAllRecipients()[0].toString());
        // The body is part 0 of the multipart content and the attached file is part 1.
        MimeMultipart parts = (MimeMultipart) received[0].getContent();
        assertEquals("Depleted tracers attached", parts.getBodyPart(0).getContent());
        assertEquals(file.getName(), parts.getBodyPart(1).getFileName());
        assertEquals("tracers", new String(parts.getBodyPart(1).getInputStream().readAllBytes()));
    }

    @Test
    public void refusedLoginReachesOnFail() throws Exception {
        File file = new File(context.getFilesDir(), "20240101_all_batteries.xlsx");
        // An empty file is enough here: the login is refused, so no message arrives at all.
        file.createNewFile();
        send("wrong password", file);

        assertNotNull(failure);
        assertEquals(0, greenMail.getReceivedMessages().length);
    }
}
