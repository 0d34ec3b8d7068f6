/*
 * Drives the app-list screen end to end under Robolectric: it installs packages into the shadow
 * package manager, opens AppsActivity through the main screen's button and waits for ListApp to
 * fill AppsActivity.listView before reading any row. The test then checks the sort order, that a
 * checkbox tap is saved through LoadSaveListIgnor, that the list's text filter matches labels and
 * package names ignoring case, and that checks survive both reopening the list and switching the
 * filter on and off.
 */
package com.garvabex.flashnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class AppsActivityTest {
    Application app = RuntimeEnvironment.getApplication();
    ShadowApplication shadowApp = shadowOf(app);

    /**
     * Sets the label as nonLocalizedLabel so the list shows exactly that text; no icon is set,
     * which the first row's icon check relies on.
     */
    private void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Opens the list from the main screen and waits until ListApp has filled it. */
    private ListView openList() throws InterruptedException {
        // Starting AppsActivity through btn_apps rather than directly tests the real path; the
        // loop skips other activities the main screen may start meanwhile, such as the
        // notification-access prompt.
        Robolectric.setupActivity(MainActivity.class).findViewById(R.id.btn_apps).performClick();
        Intent intent = shadowApp.getNextStartedActivity();
        while (!AppsActivity.class.getName().equals(intent.getComponent().getClassName()))
            intent = shadowApp.getNextStartedActivity();
        Robolectric.buildActivity(AppsActivity.class, intent).setup();
        // The test takes the list turning visible as the sign that ListApp has finished loading.
        return waitFor(() -> AppsActivity.listView.getVisibility() == View.VISIBLE);
    }

    /**
     * Polls up to 500 times, sleeping 10 ms and then idling the main looper, so about five seconds
     * at most; background work runs in real time, but its results reach the views only when the
     * looper is idled. The list is returned even if the condition never held, leaving the failure
     * to the caller's asserts. The layout pass at 480 by 2000 pixels is needed because without it
     * the ListView has no child rows and getChildAt returns null.
     */
    private ListView waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ListView list = AppsActivity.listView;
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list;
    }

    /**
     * The row index counts laid-out children, not adapter positions; the two match here only
     * because every row fits in the 2000-pixel height.
     */
    private String name(ListView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.file_name)).getText().toString();
    }

    private CheckBox box(ListView list, int row) {
        return list.getChildAt(row).findViewById(R.id.checkBox);
    }

    @Test
    public void checkAnAppThenFindItCheckedAndFilter() throws InterruptedException {
        install("org.example.beta", "beta");
        install("org.example.mail", "Alpha Mail");
        install("org.example.gamma", "Gamma");

        ListView list = openList();
        // Four rows: the three installed here plus the app under test, which the package manager
        // also lists. Sorting ignores case, so lowercase "beta" falls between "Alpha Mail" and
        // "Flash Notification".
        assertEquals(4, list.getCount());
        assertEquals("Alpha Mail", name(list, 0));
        assertEquals("beta", name(list, 1));
        assertEquals("Flash Notification", name(list, 2));
        assertEquals("Gamma", name(list, 3));
        // Its icon can't be opened: the app's own stands in.
        assertNotNull(((ImageView) list.getChildAt(0).findViewById(R.id.Play_list_image)).getDrawable());
        box(list, 0).performClick();
        // The checkbox stores the package name, not the label.
        assertEquals("org.example.mail", LoadSaveListIgnor.LoadList(app).get(0).getName());

        // The uppercase "MAIL" still matching "Alpha Mail" shows that the filter ignores case;
        // filtering finishes on the main looper, hence the wait for the count.
        list.setFilterText("MAIL");
        list = waitFor(() -> AppsActivity.listView.getCount() == 1);
        assertEquals("Alpha Mail", name(list, 0));
        assertTrue(box(list, 0).isChecked());

        // A fresh activity builds its list from storage, so row 0 coming back checked proves the
        // check was saved, not just held in memory.
        list = openList();
        assertTrue(box(list, 0).isChecked());
        assertFalse(box(list, 1).isChecked());
        // "example.b" matches no label, only the package name org.example.beta.
        list.setFilterText("example.b");
        list = waitFor(() -> AppsActivity.listView.getCount() == 1);
        assertEquals("beta", name(list, 0));
        box(list, 0).performClick();
        list.clearTextFilter();
        // Beta was checked while it was row 0 of the filtered list; with the filter cleared it
        // must show as checked at its full-list row 1.
        list = waitFor(() -> AppsActivity.listView.getCount() == 4);
        assertEquals("Gamma", name(list, 3));
        assertTrue(box(list, 1).isChecked());
    }
}
