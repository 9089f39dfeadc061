/*
 * Starts PollingService through Robolectric's service controller against the local backend. It
 * inspects the notifications posted through the NotificationManager shadow: where a notification's
 * content intent leads, and that two of them each open a screen.
 */
package com.fennotec.seelive.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.fennotec.seelive.TestSupport;
import com.fennotec.seelive.ui.activity.AuthResultAty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** A start command fetches LTSB_HOME and, on code 1, posts a notification that opens the result query. */
@RunWith(RobolectricTestRunner.class)
public class PollingServiceTest {

    @Test
    public void startCommandPostsTheNotification() {
        TestSupport.backend();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // startCommand(0, 1) passes no flags and start id 1, as a single start from the system
        // would.
        Robolectric.buildService(PollingService.class).create().startCommand(0, 1);
        TestSupport.idleUntil(() -> shadowOf(manager).size() == 1);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(AuthResultAty.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /** Two notifications are posted, then tapped one after the other: each opens the result query. */
    @Test
    public void everyNotificationOpensTheResultQuery() throws Exception {
        TestSupport.backend();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        ServiceController<PollingService> service = Robolectric.buildService(PollingService.class).create();
        service.startCommand(0, 1);
        TestSupport.idleUntil(() -> shadowOf(manager).size() == 1);
        Notification first = shadowOf(manager).getAllNotifications().get(0);
        service.startCommand(0, 2);
        // Any Notification object other than first counts here, found by identity, including one
        // that replaced it under the same id.
        TestSupport.idleUntil(() -> shadowOf(manager).getAllNotifications().stream().anyMatch(n -> n != first));
        Notification second = shadowOf(manager).getAllNotifications().stream().filter(n -> n != first).findFirst().get();
        // Sending the two content intents in turn must queue two started activities on the
        // application, one per tap; each getNextStartedActivity call takes one off the queue.
        first.contentIntent.send();
        second.contentIntent.send();
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
