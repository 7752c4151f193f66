/*
 * Tests the settings screen as it is reached from the home screen. openSettings marks the guide as
 * shown, starts MainActivity, runs the looper past the home screen's start, taps the settings
 * icon, and builds SettingActivity from the intent that was started. The home activity stays in
 * main for the red-point check. Row taps are read back through the next started intent. Stored
 * choices are checked in PreferenceSettings and by building the screen again.
 */
package com.zenrivo.imark.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;

import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.zenrivo.imark.AppTest;
import com.zenrivo.imark.PreferenceSettings;
import com.zenrivo.imark.R;
import com.zenrivo.imark.dialog.SignDialogFragmentAct;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingActivityTest extends AppTest {

    /**
     * Set by openSettings; the notification test reads its settings icon.
     */
    private MainActivity main;

    /** The home screen after its start, then its settings icon tapped. */
    private ActivityController<SettingActivity> openSettings() {
        PreferenceSettings.getInstance().setHasShowGuide(true);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 1.6 s of looper time lets the home screen finish its start before the icon is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        main.findViewById(R.id.img_setting).performClick();
        // setup runs create, start and resume. The controller is returned so a test can pause and
        // resume the screen later.
        return Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    private static Intent opened(SettingActivity setting, int row) {
        // Returns the intent the row's tap started, or null. getNextStartedActivity consumes it,
        // so each call sees only its own tap.
        setting.findViewById(row).performClick();
        return shadowOf(setting).getNextStartedActivity();
    }

    @Test
    public void rowsSwitchTheAlbumCheckForAnUpdateAndOpenTheirScreens() {
        SettingActivity setting = openSettings().get();
        // Album saving is on at first.
        assertTrue(((CheckBox) setting.findViewById(R.id.cb_save_album)).isChecked());
        setting.findViewById(R.id.rl_save_album).performClick();
        assertFalse(PreferenceSettings.getInstance().isSaveAsCamera());
        // A new instance reads the stored setting, so its box comes up unchecked.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertFalse(((CheckBox) again.findViewById(R.id.cb_save_album)).isChecked());

        setting.findViewById(R.id.rl_update).performClick();
        // The update check answers with a toast once the looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(setting.getString(R.string.tip_no_update), ShadowToast.getTextOfLatestToast());

        assertEquals(DefinitionActivity.class.getName(), opened(setting, R.id.rl_definition).getComponent().getClassName());
        Intent intent = opened(setting, R.id.rl_share);
        assertEquals(SignDialogFragmentAct.class.getName(), intent.getComponent().getClassName());
        // The share row opens the sign dialog with type 0.
        assertEquals(0, intent.getIntExtra("type", -1));
        intent = opened(setting, R.id.rl_feedback);
        assertEquals(FeedBackActivity.class.getName(), intent.getComponent().getClassName());
        // The feedback row passes the id of the default conversation.
        assertEquals(new FeedbackAgent(setting).getDefaultConversation().getId(), intent.getStringExtra("conversation_id"));

        setting.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(setting.isFinishing());
    }

    @Test
    public void definitionTapStoresTheOtherChoiceSeenOnReopening() {
        SettingActivity setting = openSettings().get();
        Intent intent = opened(setting, R.id.rl_definition);
        DefinitionActivity definition = Robolectric.buildActivity(DefinitionActivity.class, intent).setup().get();
        // The first choice is marked on first opening, so tapping item 2 switches to normal
        // definition.
        assertEquals(View.VISIBLE, definition.findViewById(R.id.img_selected_1).getVisibility());
        assertEquals(View.GONE, definition.findViewById(R.id.img_selected_2).getVisibility());

        definition.findViewById(R.id.rl_item_2).performClick();
        // Picking a choice closes the screen at once.
        assertTrue(definition.isFinishing());
        assertEquals(PreferenceSettings.DEFINITION_NORMAL, PreferenceSettings.getInstance().getPhotoDefinition());
        // Reopening with the same intent shows the stored choice.
        definition = Robolectric.buildActivity(DefinitionActivity.class, intent).setup().get();
        assertEquals(View.GONE, definition.findViewById(R.id.img_selected_1).getVisibility());
        assertEquals(View.VISIBLE, definition.findViewById(R.id.img_selected_2).getVisibility());
    }

    @Test
    public void devReplyFoundAtStartIsNotifiedUntilTheConversationIsOpened() {
        Context app = RuntimeEnvironment.getApplication();
        // The reply is stored before the home screen starts, so it is present at startup.
        Conversation.addDevReply(app, "Fixed in the next version");
        ActivityController<SettingActivity> controller = openSettings();
        SettingActivity setting = controller.get();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        // The notification's pending intent leads to the feedback screen.
        Intent fromNotification = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(FeedBackActivity.class.getName(), fromNotification.getComponent().getClassName());
        // The home screen's settings icon shows the red-point drawable.
        assertEquals(R.drawable.setting_red_point, drawableOf(main.findViewById(R.id.img_setting)));
        assertEquals(View.VISIBLE, setting.findViewById(R.id.img_red_point).getVisibility());

        Intent intent = opened(setting, R.id.rl_feedback);
        // The row and the notification carry the same conversation id.
        assertEquals(fromNotification.getStringExtra("conversation_id"), intent.getStringExtra("conversation_id"));
        // After the conversation opens, no notification is left and the new-reply flag is cleared.
        Robolectric.buildActivity(FeedBackActivity.class, intent).setup();
        assertEquals(0, shadowOf(notifications).size());
        assertFalse(PreferenceSettings.getInstance().isNewReply());
        // The red point is checked after a pause and a resume of the same settings screen.
        controller.pause().resume();
        assertEquals(View.GONE, setting.findViewById(R.id.img_red_point).getVisibility());
    }
}
