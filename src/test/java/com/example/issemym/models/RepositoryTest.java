/*
 * Drives BaseRepository over Synchronization records and the SynchronizationRepository queue under
 * Robolectric. Writes with sync on stamp the signed-in user code and add or replace one queue
 * entry per record. Queue entries sit in the same table as the records, so the getAll sizes count
 * them too. Async writes report through a BaseCallback on the main thread, while reads, deletes
 * and writes from a thread without a Looper answer before returning. The @Before step resets the
 * PreferenceHelper singleton and stores user code "U-42" before every test.
 */
package com.example.issemym.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.example.issemym.Ui;
import com.example.issemym.common.BaseCallback;
import com.example.issemym.helpers.preference.PreferenceHelper;
import com.example.issemym.models.synchronizations.Synchronization;
import com.example.issemym.models.synchronizations.SynchronizationRepository;

import io.realm.RealmObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RepositoryTest {

    private final BaseRepository<Synchronization> repository = new BaseRepository<>(Synchronization.class);
    private final SynchronizationRepository queue = SynchronizationRepository.getInstance();

    /**
     * What the callbacks received, and on which thread.
     */
    static class Recorder<T> extends BaseCallback<T> {
        /**
         * Every callback appends here in arrival order; thread keeps the thread of the latest
         * callback so tests can check delivery on the main looper.
         */
        final List<Object> events = new ArrayList<>();
        Thread thread;

        @Override public void onSuccess(String response) { record("success:" + response); }
        @Override public void onResult(T result) { record(result); }
        @Override public void onResults(List<T> results) { record(results); }
        @Override public void onError(Exception error) { record(error); }
        @Override public void onError(Throwable error) { record(error); }

        private void record(Object event) {
            events.add(event);
            thread = Thread.currentThread();
        }
    }

    @Before
    public void signIn() throws Exception {
        // Clears the static singleton field by reflection, so getInstance builds a new helper for
        // this test before the user code is stored.
        Field instance = PreferenceHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        PreferenceHelper.getInstance().setUserCode("U-42");
    }

    /**
     * Builds a detached Synchronization with the given id, title and update time in milliseconds.
     */
    private static Synchronization record(String id, String title, long updated) {
        Synchronization record = new Synchronization();
        record.setId(id);
        record.setTitle(title);
        record.setUpdatedDate(new Date(updated));
        return record;
    }

    /**
     * Formats the entry getLast returns for a model name and id as "TYPE ACTION", for example
     * "PUSH INSERT", or returns null when nothing is queued.
     */
    private String queued(String id) {
        Synchronization entry = queue.getLast("Synchronization", id);
        return entry == null ? null : entry.getType() + " " + entry.getAction();
    }

    @Test
    public void addStoresACopyAndQueuesOneSyncEntryPerRecord() {
        Synchronization original = record("a", "first", 1000);
        Recorder<Synchronization> added = new Recorder<>();
        repository.add(original, true, added);
        Ui.waitFor(() -> !added.events.isEmpty());
        // The success callback carries the record id, and it runs on the main thread even though
        // the write is asynchronous.
        assertEquals(Arrays.asList("success:a"), added.events);
        assertSame(Looper.getMainLooper().getThread(), added.thread);
        // Add stamps the user code on the caller's object, yet what is stored is a separate copy,
        // as assertNotSame checks next.
        assertEquals("U-42", original.getRegisterBy());
        assertEquals("PUSH INSERT", queued("a"));

        Synchronization stored = repository.getAll().stream().filter(r -> r.getId().equals("a")).findFirst().get();
        assertNotSame(original, stored);
        assertEquals("first", stored.getTitle());

        // Changing the detached object changes nothing stored until edit writes it; the edit turns
        // the queue entry into PUSH UPDATE and stamps UpdatedBy.
        original.setTitle("changed");
        Recorder<Synchronization> edited = new Recorder<>();
        repository.edit(original, true, edited);
        Ui.waitFor(() -> !edited.events.isEmpty());
        assertEquals("PUSH UPDATE", queued("a"));
        assertEquals("U-42", original.getUpdatedBy());
        Recorder<Synchronization> found = new Recorder<>();
        repository.getById("a", found);
        // getById answers before returning, so the first event is already there without waiting.
        assertEquals("changed", ((Synchronization) found.events.get(0)).getTitle());

        repository.addOrEdit(record("a", "again", 2000), true);
        Ui.waitFor(() -> "PUSH INSERT_OR_UPDATE".equals(queued("a")));
        // Counting rows whose model id is "a" counts queue entries, and three sync writes for the
        // same record still leave exactly one.
        long entries = repository.getAll().stream().filter(r -> "a".equals(r.getModelId())).count();
        assertEquals(1, entries);
    }

    @Test
    public void writesWithoutSyncQueueNothingAndTheOtherOverloadsStoreToo() {
        // These overloads have no callback, so completion is seen only by polling the row count;
        // with sync off, none of the three records is queued.
        repository.add(record("b", "plain", 1), false);
        repository.edit(record("c", "edited", 2), false);
        Recorder<Synchronization> done = new Recorder<>();
        repository.addOrEdit(record("d", "both", 3), false, done);
        Ui.waitFor(() -> !done.events.isEmpty());
        Ui.waitFor(() -> repository.getAll().size() == 3);
        assertNull(queued("b"));
        assertNull(queued("c"));
        assertNull(queued("d"));

        Recorder<Synchronization> several = new Recorder<>();
        repository.addOrEditSeveral(Arrays.asList(record("e", "x", 4), record("f", "y", 5)), several);
        Ui.waitFor(() -> !several.events.isEmpty());
        // Six rows in total: three from the first block and three from the two batch writes, with
        // no queue rows added by the batches.
        repository.addOrEditSeveral(Arrays.asList(record("g", "z", 6)));
        Ui.waitFor(() -> repository.getAll().size() == 6);
        Recorder<Synchronization> all = new Recorder<>();
        repository.getAll(all);
        assertEquals(6, ((List<?>) all.events.get(0)).size());
    }

    @Test
    public void deletesByIdQueueTheDeletionAndDeleteAllEmptiesTheTable() {
        repository.addOrEditSeveral(Arrays.asList(record("a", "x", 1), record("b", "y", 2)));
        Ui.waitFor(() -> repository.getAll().size() == 2);

        // Deleting with sync on queues DELETE_BY_ID at once; the record row goes but its queue
        // entry stays, which is why two rows remain below.
        repository.delete("a", true);
        assertEquals("PUSH DELETE_BY_ID", queued("a"));
        Recorder<Synchronization> deleted = new Recorder<>();
        // Deleting an id that does not exist still reports success with an empty string, and does
        // so before returning.
        repository.delete("nobody", false, deleted);
        assertEquals(Arrays.asList("success:"), deleted.events);
        Recorder<Synchronization> found = new Recorder<>();
        repository.getById("a", found);
        // A missing id reaches onResult with null instead of an error.
        assertEquals(Arrays.asList((Object) null), found.events);

        // The test expects cleanDb to leave this table's two rows, record "b" and the queue entry
        // for "a"; only delete with a callback empties it.
        BaseRepository.cleanDb();
        assertEquals(2, repository.getAll().size());
        Recorder<Synchronization> cleared = new Recorder<>();
        repository.delete(cleared);
        assertEquals(Arrays.asList("success:"), cleared.events);
        assertTrue(repository.getAll().isEmpty());
    }

    @Test
    public void ordersByAFieldAndReportsAnUnknownField() {
        repository.addOrEditSeveral(Arrays.asList(record("a", "m", 1), record("b", "z", 2), record("c", "a", 3)));
        Ui.waitFor(() -> repository.getAll().size() == 3);
        // Ordering takes the field name as written. With titles m, z, a stored in that order,
        // ascending gives "amz", while descending and a null direction both give "zma". NONE keeps
        // the stored order "mza".
        assertEquals("amz", titles(repository.getAllOrderBy("Title", OrderByDirection.ASCENDING)));
        assertEquals("zma", titles(repository.getAllOrderBy("Title", OrderByDirection.DESCENDING)));
        assertEquals("zma", titles(repository.getAllOrderBy("Title", null)));
        assertEquals("mza", titles(repository.getAllOrderBy("Title", OrderByDirection.NONE)));

        Recorder<Synchronization> unknown = new Recorder<>();
        // An unknown field reaches onError with IllegalArgumentException and then onResults with
        // an empty list; the overload without a callback returns an empty list.
        repository.getAllOrderBy("Nothing", OrderByDirection.ASCENDING, unknown);
        assertTrue(unknown.events.get(0) instanceof IllegalArgumentException);
        assertTrue(((List<?>) unknown.events.get(1)).isEmpty());
        assertTrue(repository.getAllOrderBy("Nothing", OrderByDirection.ASCENDING).isEmpty());
    }

    private static String titles(List<Synchronization> records) {
        StringBuilder titles = new StringBuilder();
        records.forEach(r -> titles.append(r.getTitle()));
        return titles.toString();
    }

    @Test
    public void pendingSyncIsTheOldestEntryAndLeavesWhenDeleted() throws Exception {
        queue.addOrEdit("PUSH", "INSERT", "Loan", "1", false, "", "");
        // The pause gives the second entry a later timestamp, so the entry for "1" is the oldest.
        Thread.sleep(5);
        queue.addOrEdit("PUSH", "INSERT", "Loan", "2", false, "", "");
        // A second write for Loan "1" changes its entry's action to UPDATE while that entry
        // remains the oldest, as the assertions below require.
        queue.addOrEdit("PUSH", "UPDATE", "Loan", "1", false, "", "");
        Synchronization pending = queue.getPendingSync();
        assertEquals("1", pending.getModelId());
        assertEquals("UPDATE", pending.getAction());

        Recorder<Synchronization> deleted = new Recorder<>();
        // Deleting by the entry id reports success before returning; Loan "2" then becomes pending
        // and nothing is left for Loan "1".
        queue.delete(pending.getId(), deleted);
        assertEquals(Arrays.asList("success:"), deleted.events);
        assertEquals("2", queue.getPendingSync().getModelId());
        assertNull(queue.getLast("Loan", "1"));
    }

    /**
     * A model without a primary key can't be written: the async write reports the failure.
     */
    public static class Note extends RealmObject implements IBaseModel {
        /**
         * The default id "n" is what queued("n") looks up below; the failed write leaves nothing
         * under it.
         */
        private String Id = "n";
        public String getId() { return Id; }
        public void setId(String id) { Id = id; }
        /**
         * The audit accessors are no-ops, so stamping the user code has nothing to store.
         */
        public Date getRegisterDate() { return null; }
        public void setRegisterDate(Date registerDate) { }
        public Date getUpdatedDate() { return null; }
        public void setUpdatedDate(Date updatedDate) { }
        public void setRegisterBy(String userCode) { }
        public String getRegisterBy() { return null; }
        public void setUpdatedBy(String userCode) { }
        public String getUpdatedBy() { return null; }
    }

    @Test
    public void failedWritesReachOnError() throws Exception {
        BaseRepository<Note> notes = new BaseRepository<>(Note.class);
        Recorder<Note> inTransaction = new Recorder<>();
        notes.add(new Note(), true, inTransaction);
        Ui.waitFor(() -> !inTransaction.events.isEmpty());
        // The failure arrives asynchronously as IllegalArgumentException through onError.
        assertTrue(inTransaction.events.get(0) instanceof IllegalArgumentException);
        assertNull(queued("n"));

        Recorder<Synchronization> noLooper = new Recorder<>();
        // A plain thread has no Looper, so edit fails at once with IllegalStateException. The
        // error is already recorded when join returns, and nothing is stored.
        Thread worker = new Thread(() -> repository.edit(record("x", "t", 1), true, noLooper));
        worker.start();
        worker.join();
        assertTrue(noLooper.events.get(0) instanceof IllegalStateException);
        assertTrue(repository.getAll().isEmpty());
    }
}
