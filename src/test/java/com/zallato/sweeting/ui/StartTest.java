/*
 * Starts the app the way the launcher would and follows the start page to the welcome screen,
 * whose three buttons must start the login, the registration page of the login screen, and the
 * old-agent registration. The launcher activity is found from the package's launch intent, so the
 * test also checks which activity the manifest makes the entry point.
 */
package com.zallato.sweeting.ui;

import android.content.Intent;

import com.zallato.sweeting.AppTest;
import com.zallato.sweeting.R;
import com.zallato.sweeting.base.MyApplication;
import com.zallato.sweeting.ui.login.LoginActivity;
import com.zallato.sweeting.ui.login.OldRegisterActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTest {

    @Test
    public void launcherLeadsToWelcomeAndItsThreeWays() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.zallato.sweeting");
        // asSubclass throws if the launch intent names any activity other than StartPageActivity,
        // so a changed entry point fails here.
        StartPageActivity start = (StartPageActivity) open(Class.forName(launch.getComponent().getClassName()).asSubclass(StartPageActivity.class), launch);
        click(start, R.id.btn_into);
        WelcomeActivity activity = follow(start, WelcomeActivity.class);
        click(activity, R.id.login_button);
        next(activity, LoginActivity.class);
        click(activity, R.id.new_register);
        Intent register = next(activity, LoginActivity.class);
        // The default of 0 makes a missing defaultPage extra fail the check rather than pass it.
        assertEquals(1, register.getIntExtra("defaultPage", 0));
        click(activity, R.id.old_register);
        next(activity, OldRegisterActivity.class);
    }
}
