package com.fennotec.seelive.service;

import static org.junit.Assert.assertEquals;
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

/** J18: a start command fetches LTSB_HOME and, on code 1, posts a notification that opens the result query. */
@RunWith(RobolectricTestRunner.class)
public class PollingServiceTest {

    @Test
    public void startCommandPostsTheNotification() {
        TestSupport.backend();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Robolectric.buildService(PollingService.class).create().startCommand(0, 1);
        TestSupport.idleUntil(() -> shadowOf(manager).size() == 1);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(AuthResultAty.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
