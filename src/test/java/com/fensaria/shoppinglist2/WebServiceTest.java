/*
 * Tests how the app talks to its web service: registering, logging in, behaviour with the server
 * down, and the first download of the default categories and items. Helper.serverUp runs before
 * each test. The one test that stops the server starts it again in a finally block, so later tests
 * still have it. Account tests chain helpers: register fills and sends the sign-up form, logIn
 * does the same for the login form, and both settle pending work before returning so that callers
 * can check the toast or the next screen.
 */
package com.fensaria.shoppinglist2;

import static com.fensaria.shoppinglist2.Helper.assertToast;
import static com.fensaria.shoppinglist2.Helper.launch;
import static com.fensaria.shoppinglist2.Helper.next;
import static com.fensaria.shoppinglist2.Helper.query;
import static com.fensaria.shoppinglist2.Helper.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import com.fensaria.shoppinglist2.activities.AddItemActivity;
import com.fensaria.shoppinglist2.activities.DetailListActivity;
import com.fensaria.shoppinglist2.activities.ListsActivity;
import com.fensaria.shoppinglist2.activities.LoginActivity;
import com.fensaria.shoppinglist2.activities.MainActivity;
import com.fensaria.shoppinglist2.activities.RegisterUserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** What the app asks of its web service: accounts, and the default catalogue. */
@RunWith(RobolectricTestRunner.class)
public class WebServiceTest {

    /**
     * The server keeps accounts in memory for as long as it runs, so a name built from nanoTime
     * keeps one test's account from clashing with another's.
     */
    private final String user = "user" + System.nanoTime();

    @Before
    public void setUp() throws Exception {
        Helper.serverUp();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static SharedPreferences preferences(Activity a) {
        return a.getSharedPreferences("preferences", 0);
    }

    RegisterUserActivity register(String email) throws Exception {
        RegisterUserActivity register = launch(RegisterUserActivity.class, false);
        type(register, R.id.textNameUser, user);
        type(register, R.id.textPass, "secret");
        type(register, R.id.textEmail, email);
        register.findViewById(R.id.butContinue).performClick();
        settle();
        return register;
    }

    @Test
    public void registeringStoresTheAccountAndOpensTheLists() throws Exception {
        // An empty email is refused with the fill-all-fields toast before anything is stored.
        register("");
        assertToast(R.string.alert_fill_all_fields);
        RegisterUserActivity register = register("ana@example.org");
        next(register, ListsActivity.class);
        assertEquals(user, preferences(register).getString("user", null));
        assertTrue(!preferences(register).getBoolean("firstTime", true));
        // The stored password must not contain the plain text typed in.
        assertTrue(!preferences(register).getString("pass", "").contains("secret"));
        // Registering the same name a second time gives the same-username toast.
        register("ana@example.org");
        assertToast(R.string.alert_same_username);
    }

    @Test
    public void withTheServerDownTheFirstStartAndRegisteringSaySo() throws Exception {
        Helper.serverDown();
        try {
            launch(ListsActivity.class, false);
            settle();
            // Both the first start of the lists screen, which downloads the catalogue, and
            // registering show the connection-error toast.
            assertToast(R.string.alert_error_connecting);
            register("ana@example.org");
            assertToast(R.string.alert_error_connecting);
        } finally {
            Helper.serverUp();
        }
    }

    LoginActivity logIn(String pass) throws Exception {
        LoginActivity login = launch(LoginActivity.class, false);
        type(login, R.id.textNameUser, user);
        type(login, R.id.textPass, pass);
        login.findViewById(R.id.butEnter).performClick();
        settle();
        return login;
    }

    @Test
    public void loggingInOpensTheListsFromThenOn() throws Exception {
        register("ana@example.org");
        // Clearing the preferences after registering makes the app forget the account, so the
        // following logins start from nothing.
        preferences(launch(LoginActivity.class, false)).edit().clear().commit();
        logIn("");
        assertToast(R.string.alert_fill_all_fields);
        logIn("wrong");
        assertToast(R.string.alert_incorrect_user_or_pass);
        ListsActivity lists = next(logIn("secret"), ListsActivity.class);
        assertTrue(!preferences(lists).getString("pass", "").contains("secret"));
        // After one successful login, the start screen goes straight to the lists.
        assertEquals(ListsActivity.class, ListsScreenTest.started(launch(MainActivity.class, false)));

        LoginActivity login = launch(LoginActivity.class, false);
        login.findViewById(R.id.butNewAccount).performClick();
        next(login, RegisterUserActivity.class);
    }

    @Test
    public void aFreshInstallGetsTheDefaultCatalogueWithItsPictures() throws Exception {
        launch(ListsActivity.class, false);
        // A dialog is showing while the catalogue downloads. After settle, four categories and 12
        // default items are stored.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        settle();
        assertEquals("Fruit,Dairy,Bakery,Cleaning", query("SELECT name FROM category"));
        assertEquals("12", query("SELECT COUNT(*) FROM item WHERE default_item=1"));

        Helper.sql("INSERT INTO list (name) VALUES (?)", "Weekly");
        DetailListActivity detail = DetailListTest.openWeekly();
        DetailListTest.tab(detail, 1);
        AdapterView<?> grid = (AdapterView<?>) detail.findViewById(R.id.gridview);
        // Grid pictures are compared by the drawable resource they were made from. Position 0 is
        // the Fruit category. After it is clicked, the grid lists that category's items, with "#"
        // stripped from their text.
        assertEquals(R.drawable.fruit, picture(grid, 0));
        shadowOf(grid).performItemClick(0);
        assertEquals("Apples,Bananas,Oranges", DetailListTest.shown(grid, R.id.textItem).replace("#", ""));
        assertEquals(R.drawable.bananas, picture(grid, 1));

        AdapterView<?> spinner = (AdapterView<?>) launch(AddItemActivity.class, false).findViewById(R.id.spinCategory);
        // The add-item spinner lists categories in table order, so Cleaning, the fourth category,
        // is at position 3.
        assertEquals(3, DetailListTest.position(spinner, android.R.id.text1, "Cleaning"));
    }

    static int picture(AdapterView<?> grid, int position) {
        ImageView image = (ImageView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.imageItem);
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }
}
