/*
 * Runs BaseController's generic create, read, update and delete calls against the Backend rule's
 * local server. Every callback is recorded in order and taken one at a time while the main looper
 * runs. The tests cover HTTP error codes passed to onError(ANError), and a refused connection,
 * which reports code 0. They also cover a record whose body can't be written, which fails before
 * any request.
 */
package com.example.issemym.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.androidnetworking.error.ANError;
import com.example.issemym.Backend;
import com.example.issemym.Ui;
import com.example.issemym.common.BaseCallback;
import com.example.issemym.models.BaseModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class BaseControllerTest {

    @Rule
    public final Backend backend = new Backend();

    /**
     * A record kept by the generic controller paths.
     */
    public static class Item extends BaseModel {
        public String Name = "";
        /**
         * Being a double, Amount lets a test put NaN in the record.
         */
        public double Amount = 0;
    }

    private final BaseController<Item> controller = new BaseController<>(Item.class, "Items");

    /**
     * What reached the callback: HTTP codes, records and errors, in order.
     */
    private static class Events extends BaseCallback<Item> {
        /**
         * A mixed list of Integer codes, Strings and Exceptions; assertEquals compares 200 with
         * the boxed Integer through equals.
         */
        final List<Object> seen = new ArrayList<>();

        @Override public void onResult(Item result) { seen.add(result.Name); }
        /**
         * Expects a non-empty list and records its count and last name, for example "2 ink".
         */
        @Override public void onResults(List<Item> results) { seen.add(results.size() + " " + results.get(results.size() - 1).Name); }
        @Override public void onResponse(Response response) { seen.add(response.code()); }
        @Override public void onError(ANError error) { seen.add("ANError " + error.getErrorCode()); }
        @Override public void onError(Exception error) { seen.add(error); }

        Object next() {
            // Runs the main looper until some callback has arrived, then takes the oldest;
            // Ui.waitFor gives up after 15 s.
            Ui.waitFor(() -> !seen.isEmpty());
            return seen.remove(0);
        }
    }

    private static Item item(String name) {
        Item item = new Item();
        item.Name = name;
        return item;
    }

    @Test
    public void addsReadsEditsAndDeletesRecords() {
        Events events = new Events();
        Item pen = item("pen");
        controller.add(pen, events);
        // A successful write reports its HTTP response, 200, through onResponse.
        assertEquals(200, events.next());
        controller.addOrEdit(item("ink"), events);
        assertEquals(200, events.next());
        controller.getAll(events);
        // Both records now exist, and ink is the last one listed.
        assertEquals("2 ink", events.next());

        pen.Name = "fountain pen";
        controller.edit(pen, events);
        assertEquals(200, events.next());
        // pen keeps its id through the edit, so reading that id returns the new name.
        controller.getById(pen.getId(), events);
        assertEquals("fountain pen", events.next());

        controller.add(pen, events);
        // Adding an existing id is refused with 409 through onError(ANError), not onResponse.
        assertEquals("ANError 409", events.next());
        controller.delete(pen.getId(), events);
        assertEquals(200, events.next());
        controller.getById(pen.getId(), events);
        // After the delete, both a read and an edit of that id get 404.
        assertEquals("ANError 404", events.next());
        controller.edit(pen, events);
        assertEquals("ANError 404", events.next());
    }

    @Test
    public void anUnreachableServerReachesOnError() {
        // Stops the backend, so nothing listens on its port and the calls fail with code 0, since
        // no HTTP status came back.
        backend.after();
        Events events = new Events();
        controller.getAll(events);
        assertEquals("ANError 0", events.next());
        controller.delete("1", events);
        assertEquals("ANError 0", events.next());
    }

    @Test
    public void a401OnThePingReachesOnErrorAndABodyThatCantBeWrittenSendsNothing() throws Exception {
        // From here every call gets 401, and calls counts those that reached the server.
        AtomicInteger calls = backend.answerEveryCallWith(401);
        Events events = new Events();
        Item broken = item("broken");
        broken.Amount = Double.NaN;
        controller.add(broken, events);
        // Taken directly rather than through next, because the error arrived during add itself,
        // with no call counted.
        assertTrue(events.seen.remove(0) instanceof IllegalArgumentException);
        assertEquals(0, calls.get());

        controller.getById("1", events);
        assertEquals("ANError 401", events.next());
        controller.addOrEdit(item("x"), events);
        assertEquals("ANError 401", events.next());
        // Two calls in all show that each of the two requests reached the server once.
        assertEquals(2, calls.get());
    }
}
