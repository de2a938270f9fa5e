package com.fensaria.shoppinglist2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;

import com.fensaria.shoppinglist2.activities.ListsActivity;
import com.fensaria.shoppinglist2.db.DBSQLiteHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.Socket;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** Runs the web service's stand-in for the tests, and lets the app's background tasks finish. */
public final class Helper {

    private static Process server;

    /** Starts stubs/ShoppingServer.java unless it answers already. */
    public static void serverUp() throws Exception {
        if (listening()) {
            return;
        }
        if (server == null) {
            Runtime.getRuntime().addShutdownHook(new Thread(Helper::serverDown));
        }
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/ShoppingServer.java").redirectErrorStream(true)
                .redirectOutput(new File("target/shopping-server.log")).start();
        for (int i = 0; i < 300 && !listening(); i++) {
            Thread.sleep(100);
        }
    }

    /** Stops the stand-in that serverUp started. */
    public static void serverDown() {
        if (server != null) {
            server.destroy();
            try {
                server.waitFor();
            } catch (InterruptedException e) {
            }
        }
        assertTrue("the stand-in was not started by the tests", !listening());
    }

    private static boolean listening() {
        try (Socket s = new Socket("127.0.0.1", 443)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Runs the main looper until done holds, while background tasks work. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Waits until no loading dialog shows: every download or server call has finished. */
    public static void settle() throws InterruptedException {
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return !(d instanceof ProgressDialog) || !d.isShowing();
        });
    }

    /**
     * Opens the database through the first screen that does, which downloads the defaults, and
     * adds a shop of the tests' own: list Weekly holds Cola and Chips to buy and Juice and Peas
     * bought; list Party is empty; Lemonade is in no list.
     */
    public static void shop() throws Exception {
        serverUp();
        launch(ListsActivity.class, false);
        settle();
        sql("INSERT INTO category (id,name) VALUES (?,?),(?,?),(?,?)", 50, "Drinks", 51, "Snacks", 52, "Frozen");
        sql("INSERT INTO item (id,name,category) VALUES (?,?,?),(?,?,?),(?,?,?),(?,?,?),(?,?,?)",
                60, "Cola", 50, 61, "Juice", 50, 62, "Chips", 51, 63, "Peas", 52, 64, "Lemonade", 50);
        sql("INSERT INTO list (id,name) VALUES (?,?),(?,?)", 70, "Weekly", 71, "Party");
        sql("INSERT INTO items_list (list,item,status) VALUES (?,?,?),(?,?,?),(?,?,?),(?,?,?)",
                70, 60, 1, 70, 61, 0, 70, 62, 1, 70, 63, 0);
    }

    public static <T extends Activity> T launch(Class<T> type, boolean update) {
        return Robolectric.buildActivity(type, new Intent().putExtra("update", update)).setup().get();
    }

    /** The screen that from started, opened as the user would see it. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Types the name on an add or edit screen and presses its button. */
    public static void save(Activity a, String name) {
        ((EditText) a.findViewById(R.id.newItemName)).setText(name);
        a.findViewById(R.id.butAdd).performClick();
    }

    public static void assertToast(int text) {
        assertEquals(RuntimeEnvironment.getApplication().getString(text), ShadowToast.getTextOfLatestToast());
    }

    private static SQLiteDatabase db() {
        return DBSQLiteHelper.createDBSQLiteHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    public static void sql(String statement, Object... args) {
        SQLiteDatabase db = db();
        db.execSQL(statement, args);
        db.close();
    }

    /** The first column of the rows, joined with commas. */
    public static String query(String query, String... args) {
        SQLiteDatabase db = db();
        Cursor c = db.rawQuery(query, args);
        ArrayList<String> rows = new ArrayList<>();
        while (c.moveToNext()) {
            rows.add(c.getString(0));
        }
        c.close();
        db.close();
        return String.join(",", rows);
    }
}
