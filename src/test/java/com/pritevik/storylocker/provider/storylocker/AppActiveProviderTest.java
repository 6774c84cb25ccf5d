/*
 * Drives the app_active table of StoryLockerProvider through a ContentResolver under Robolectric,
 * comparing the directory URI, which covers every row, with item URIs that append a row id. Each
 * test registers the provider under its authority first, so that the resolver routes these URIs to
 * it, and then judges inserts, queries, updates and deletes by the counts and values they return.
 */
package com.pritevik.storylocker.provider.storylocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.pritevik.storylocker.provider.StoryLockerProvider;

@RunWith(RobolectricTestRunner.class)
public class AppActiveProviderTest {

    private static final Uri DIR =
            Uri.parse("content://com.pritevik.keyguard.storylocker.dbprovider/storylocker/app_active");

    /**
     * Builds the two column values that every insert and update in these tests writes.
     */
    private static ContentValues row(String pkg, long time) {
        ContentValues values = new ContentValues();
        values.put("package_name", pkg);
        values.put("time_millis", time);
        return values;
    }

    /**
     * Returns the package of the cursor's first row, or null when it has none, and closes the
     * cursor in every case so callers can pass a query result straight in.
     */
    private static String packageOf(Cursor c) {
        try {
            return c.moveToFirst() ? c.getString(c.getColumnIndexOrThrow("package_name")) : null;
        } finally {
            c.close();
        }
    }

    @Test
    public void insertQueryUpdateDelete() {
        Robolectric.setupContentProvider(StoryLockerProvider.class,
                "com.pritevik.keyguard.storylocker.dbprovider");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

        Uri first = resolver.insert(DIR, row("a.b", 1));
        Uri second = resolver.insert(DIR, row("c.d", 2));
        assertEquals(ContentUris.withAppendedId(DIR, ContentUris.parseId(first)), first);
        // An item URI is not a target for insert, so the provider returns null.
        assertNull(resolver.insert(first, row("x", 3)));

        Cursor all = resolver.query(DIR, null, null, null, "_id");
        assertEquals(2, all.getCount());
        all.close();
        assertEquals("c.d", packageOf(resolver.query(second, null, null, null, null)));
        // The selection is added to the id clause, so row two, whose package is c.d, fails it and
        // the cursor is empty.
        assertNull(packageOf(resolver.query(second, null, "package_name=?", new String[] {"a.b"},
                null)));

        assertEquals(1, resolver.update(first, row("e.f", 5), null, null));
        assertEquals("e.f", packageOf(resolver.query(first, null, null, null, null)));
        // With no selection the directory update changes both rows, giving each of them time 6.
        assertEquals(2, resolver.update(DIR, row("g.h", 6), null, null));

        assertEquals(1, resolver.delete(second, null, null));
        // Row two is gone after the first delete, so the second delete finds nothing, and only row
        // one, now at time 6, is left for the directory delete.
        assertEquals(0, resolver.delete(second, null, null));
        assertEquals(1, resolver.delete(DIR, "time_millis=?", new String[] {"6"}));
    }

    @Test
    public void itemUriKeepsItsIdUnderAnOrSelection() {
        Robolectric.setupContentProvider(StoryLockerProvider.class,
                "com.pritevik.keyguard.storylocker.dbprovider");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri first = resolver.insert(DIR, row("a.b", 1));
        resolver.insert(DIR, row("c.d", 2));
        String either = "time_millis=? or time_millis=?";
        // The other row matches the term on the far side of the id clause.
        assertEquals(1, resolver.query(first, null, either, new String[] {"1", "2"}, null).getCount());
        // Row one, at time 1, matches the second argument; row two matches the first argument but
        // lies outside the id, so only row one changes, to e.f at time 5.
        assertEquals(1, resolver.update(first, row("e.f", 5), either, new String[] {"2", "1"}));
        assertEquals("c.d", packageOf(resolver.query(DIR, null, "time_millis=2", null, null)));
        // Row one now has time 5 and so is deleted, which leaves only row two for the directory
        // delete that follows.
        assertEquals(1, resolver.delete(first, either, new String[] {"2", "5"}));
        assertEquals(1, resolver.delete(DIR, null, null));
    }

    @Test
    public void unmatchedUriGivesNullOrZero() {
        Robolectric.setupContentProvider(StoryLockerProvider.class,
                "com.pritevik.keyguard.storylocker.dbprovider");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri other = Uri.parse("content://com.pritevik.keyguard.storylocker.dbprovider/storylocker/other");
        assertNull(resolver.query(other, null, null, null, null));
        assertNull(resolver.insert(other, row("a", 1)));
        assertEquals(0, resolver.update(other, row("a", 1), null, null));
        assertEquals(0, resolver.delete(other, null, null));
    }
}
