package com.zallato.sweeting.my;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.JsonObject;
import com.zallato.sweeting.AppTest;
import com.zallato.sweeting.R;
import com.zallato.sweeting.ui.login.LoginActivity;
import com.zallato.sweeting.ui.main.MainActivity;

/** Ways into the "my" tab's screens, as a person goes. */
abstract class MyScreens extends AppTest {

    /** The agent of the phone logged in, MainActivity open on its "my" tab. */
    static MainActivity myTab(String phone) {
        // The agent is logged in before MainActivity is created, so the screen opens on that
        // account.
        loginAs(phone);
        MainActivity main = open(MainActivity.class, new Intent());
        // menue_rb4 is the radio button of the "my" tab; the id is spelled as the layout has it.
        click(main, R.id.menue_rb4);
        return main;
    }

    /** Clicks the view and opens the screen it starts, which must be of the type. */
    static <T extends Activity> T go(Activity from, int id, Class<T> type) {
        click(from, id);
        return follow(from, type);
    }

    static View row(Activity activity, int listId, int position) {
        // The view under listId must be an AdapterView, or the cast throws.
        return row((AdapterView<?>) activity.findViewById(listId), position);
    }

    static JsonObject agent(String id) {
        return server.store.find("agents", "id", id);
    }

    /** Logs in on the login screen: the screen started, or the message shown. */
    static String logIn(String phone, String password) {
        LoginActivity login = open(LoginActivity.class, new Intent());
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, password);
        click(login, R.id.btn_login);
        // next gives null when the click started no screen: the login failed, and the toast holds
        // the reason.
        Intent started = next(login);
        return started == null ? toast() : started.getComponent().getClassName();
    }
}
