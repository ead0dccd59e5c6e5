/*
 * Runs the document-upload flow end to end under Robolectric against the Backend rule. It covers
 * searching a request by number and key, downloading and signing PDFs, taking a requirement photo
 * and recording the video. A fresh DocumentActivity is built before each test, and screens it
 * opens are reached through Ui.next or built from the intent it started. Upload status is read
 * from the resource id each button's drawable was created from, so a check mark and an upload icon
 * are compared by id. Alerts are dialogs read and confirmed through Ui helpers.
 */
package com.example.issemym.views;

import static com.example.issemym.Ui.next;
import static com.example.issemym.Ui.shown;
import static com.example.issemym.Ui.tap;
import static com.example.issemym.Ui.text;
import static com.example.issemym.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.issemym.Backend;
import com.example.issemym.R;
import com.example.issemym.Ui;
import com.example.issemym.common.BaseCallback;
import com.example.issemym.controller.RequestController;
import com.example.issemym.models.requests.Finish;
import com.example.issemym.models.requests.Request;
import com.example.issemym.models.requests.RequestAmortizeTable;
import com.example.issemym.views.document.DocumentActivity;
import com.example.issemym.views.document.DocumentPhotoActivity;
import com.example.issemym.views.document.DocumentSignatureActivity;
import com.example.issemym.views.signature.SignatureActivity;
import com.example.issemym.views.video.VideoActivity;
import com.example.issemym.views.video.VideoPreviewActivity;
import com.github.gcacace.signaturepad.views.SignaturePad;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class DocumentTest {

    @Rule
    public final Backend backend = new Backend();

    private ActivityController<DocumentActivity> controller;
    private DocumentActivity activity;
    private View screen;

    @Before
    public void open() throws Exception {
        Ui.clearFileProviderCache();
        controller = Robolectric.buildActivity(DocumentActivity.class).setup();
        activity = controller.get();
        screen = activity.getWindow().getDecorView();
    }

    /**
     * Fills the request number and key, then taps search; results arrive asynchronously, so
     * callers poll for the panel or name they expect.
     */
    private void search(String number, String key) {
        type(screen, R.id.txt_ad_solicitud, number);
        type(screen, R.id.txt_ad_clave_issemym, key);
        tap(screen, R.id.btn_ad_search);
    }

    /**
     * Back from a screen it opened: the search runs again on resume.
     */
    private void returnToDocuments() {
        // Pausing then resuming plays the part of coming back from another screen, and the test
        // waits until no alert is showing before reading the buttons.
        controller.pause().resume();
        Ui.waitFor(() -> Ui.alert() == null);
    }

    private static int checkMarkOf(View button) {
        // Index 2 of getCompoundDrawables is the right-hand drawable; the helper returns the
        // resource id it was created from, or 0 when the button has none.
        Drawable end = ((TextView) button).getCompoundDrawables()[2];
        return end == null ? 0 : shadowOf(end).getCreatedFromResId();
    }

    private void download(int button) {
        // Downloads run asynchronously, so this waits until the PDF panel appears.
        tap(screen, button);
        Ui.waitFor(() -> shown(screen, R.id.pnl_show_pdf));
    }

    @Test
    public void searchShowsTheNameAndWhatIsUploadedAndProductTwoHidesTheDocuments() {
        // Searching with both fields empty shows a warning alert; a key that does not match the
        // request shows the not-found alert.
        tap(screen, R.id.btn_ad_search);
        assertEquals("Debe completar No Solicitud y Clave Issemym.", Ui.waitForAlert());
        Ui.confirmAlert();
        search("2600002", "1234567");
        assertEquals("La solicitud no existe o la clave ISSEMYM no corresponde.", Ui.waitForAlert());
        Ui.confirmAlert();

        search("2600002", "7654321");
        Ui.waitFor(() -> shown(screen, R.id.pnl_ad_document));
        assertEquals("MARIA FERNANDA GOMEZ HERNANDEZ", text(screen, R.id.txt_ad_nombre_completo));
        assertTrue(shown(screen, R.id.btn_ad_video));
        // The requirements button shows the upload icon while, inside its dialog, INE carries the
        // check mark and CURP does not.
        assertEquals(R.drawable.ic_file_upload_black_24dp, checkMarkOf(screen.findViewById(R.id.btn_ad_requirements)));
        tap(screen, R.id.btn_ad_requirements);
        // These buttons live in the alert rather than the activity, so the dialog's root view is
        // reached from one of them.
        View requirements = Ui.alert().findViewById(R.id.btn_ad_ine).getRootView();
        assertEquals(R.drawable.ic_check_circle_black_24dp,
                shadowOf(((ImageButton) requirements.findViewById(R.id.btn_ad_ine)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_file_upload_black_24dp,
                shadowOf(((ImageButton) requirements.findViewById(R.id.btn_ad_curp)).getDrawable()).getCreatedFromResId());
        Ui.confirmAlert();

        // A product 2 request is created through RequestController so its number comes from the
        // backend; its key 3334445 is the one searched below.
        Request cheque = new Request();
        cheque.IdProducto = 2;
        cheque.Generales.Nombre = "LUZ";
        cheque.Generales.ApePAterno = "MORA";
        cheque.Generales.ApeMAterno = "VEGA";
        cheque.Generales.CURP = "MOVL800101MMCRGZ01";
        cheque.Generales.ClaveISSEMYN = "3334445";
        cheque.Prestamo.IdUnidadPagadora = 1;
        RequestAmortizeTable table = new RequestAmortizeTable();
        table.Seleccionar = true;
        table.MontoPrestamo = 5000;
        table.NoPagos = 12;
        table.Descuento = 450;
        cheque.Cotizacion.TablasAmortiza.add(table);
        // The one-element array lets the anonymous callback hand back its result, and the test
        // polls until it is set.
        Finish[] finished = new Finish[1];
        RequestController.getInstance().goFinish(cheque, new BaseCallback<Finish>() {
            @Override
            public void onResult(Finish result) {
                finished[0] = result;
            }
        });
        Ui.waitFor(() -> finished[0] != null);
        search(finished[0].NoSolicitud, "3334445");
        Ui.waitFor(() -> text(screen, R.id.txt_ad_nombre_completo).equals("LUZ MORA VEGA"));
        // For product 2 every document button, including video and requirements, is hidden.
        for (int button : new int[]{R.id.btn_ad_solicitud, R.id.btn_ad_contrato, R.id.btn_ad_pagare,
                R.id.btn_ad_video, R.id.btn_ad_requirements}) {
            assertFalse(shown(screen, button));
        }

        // Back asks for confirmation, and confirming finishes the activity.
        activity.onBackPressed();
        assertEquals("¿Desea salir del proceso de carga de documentos?", Ui.waitForAlert());
        Ui.confirmAlert();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void downloadsEachDocumentSignsItAndSharesTheSignedOne() throws Exception {
        search("2600001", "1234567");
        Ui.waitFor(() -> shown(screen, R.id.pnl_ad_document));
        download(R.id.btn_ad_contrato);
        // The byte count varies, so the regex drops "<n> bytes)" and compares only the fixed
        // start: "Contrato_1.pdf (PDF, 5120 bytes)" becomes "Contrato_1.pdf (PDF, ".
        assertEquals("Contrato_1.pdf (PDF, ", text(screen, R.id.pdf_document).replaceAll("\\d+ bytes\\)", ""));
        // Back from the PDF panel returns to the search panel rather than leaving the screen.
        activity.onBackPressed();
        assertTrue(shown(screen, R.id.pnl_buscador));
        download(R.id.btn_ad_pagare);
        assertTrue(text(screen, R.id.pdf_document).startsWith("Pagare_1.pdf (PDF"));
        activity.onBackPressed();
        download(R.id.btn_ad_solicitud);
        assertTrue(text(screen, R.id.pdf_document).startsWith("Solicitud_1.pdf (PDF"));
        // An unsigned request offers signing but not sharing.
        assertTrue(shown(screen, R.id.btn_ad_firma));
        assertFalse(shown(screen, R.id.btn_shared_file));

        tap(screen, R.id.btn_ad_firma);
        SignatureActivity signature = next(activity, SignatureActivity.class);
        View pad = signature.findViewById(R.id.pad_aa_signature);
        // Save starts disabled; drawing enables clear, and clear disables save again.
        assertFalse(signature.findViewById(R.id.btn_aa_save).isEnabled());
        sign(pad);
        assertTrue(signature.findViewById(R.id.btn_aa_clear).isEnabled());
        tap(signature.getWindow().getDecorView(), R.id.btn_aa_clear);
        assertFalse(signature.findViewById(R.id.btn_aa_save).isEnabled());
        sign(pad);
        tap(signature.getWindow().getDecorView(), R.id.btn_aa_save);
        Ui.waitFor(() -> signature.isFinishing());
        // Saving writes exactly one file into the SignaturePad folder of the app's files
        // directory.
        assertTrue(new File(activity.getFilesDir(), "SignaturePad").list().length == 1);

        DocumentSignatureActivity signed = next(signature, DocumentSignatureActivity.class);
        // The upload button turns enabled asynchronously, so the test polls for it before reading
        // the label.
        Ui.waitFor(() -> signed.findViewById(R.id.btn_ad_upload_expediente).isEnabled());
        assertTrue(text(signed.getWindow().getDecorView(), R.id.pdf_document_signature).startsWith("Solicitud_1.pdf (PDF"));
        tap(signed.getWindow().getDecorView(), R.id.btn_ad_upload_expediente);
        assertEquals("Se subio correctamente el documento.", Ui.waitForAlert());
        Ui.confirmAlert();
        assertTrue(signed.isFinishing());

        activity.onBackPressed();
        returnToDocuments();
        // Once uploaded, the request button carries the check mark; tapping it asks whether to
        // download, and confirming shows the share button in place of signing.
        assertEquals(R.drawable.ic_check_circle_black_24dp, checkMarkOf(screen.findViewById(R.id.btn_ad_solicitud)));
        tap(screen, R.id.btn_ad_solicitud);
        assertEquals("¿Desea descargar la solicitud?", Ui.waitForAlert());
        Ui.confirmAlert();
        Ui.waitFor(() -> shown(screen, R.id.btn_shared_file));
        assertFalse(shown(screen, R.id.btn_ad_firma));
        tap(screen, R.id.btn_shared_file);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share goes out as a content URI from the app's file provider, with the same URI as
        // EXTRA_STREAM and a read grant for the receiving app.
        assertEquals("content://com.softpoint.issemym.provider/files/Solicitud_1.pdf", share.getDataString());
        assertEquals(share.getData(), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        activity.onBackPressed();
        tap(screen, R.id.btn_ad_solicitud);
        Ui.waitForAlert();
        // Cancelling the download question opens the PDF panel with the sign button instead.
        Ui.alert().getButton(cn.pedant.SweetAlert.SweetAlertDialog.BUTTON_CANCEL).performClick();
        Ui.waitFor(() -> shown(screen, R.id.pnl_show_pdf));
        assertTrue(shown(screen, R.id.btn_ad_firma));
    }

    private static void sign(View pad) {
        // Touches need a laid-out pad, so this first waits for a non-zero width.
        Ui.waitFor(() -> pad.getWidth() > 0);
        long now = SystemClock.uptimeMillis();
        // One stroke of twelve events: down at (20, 20), then ten moves 10 ms apart stepping 15 px
        // right and 5 px down, then up at (170, 70) after 120 ms.
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        for (int i = 1; i <= 10; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, MotionEvent.ACTION_MOVE, 20 + i * 15, 20 + i * 5, 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 120, MotionEvent.ACTION_UP, 170, 70, 0));
        Ui.waitFor(() -> ((SignaturePad) pad).isEmpty() == false);
    }

    @Test
    public void aRequirementsPhotoIsTakenUploadedAndThenChecked() throws Exception {
        search("2600001", "1234567");
        Ui.waitFor(() -> shown(screen, R.id.pnl_ad_document));
        tap(screen, R.id.btn_ad_requirements);
        // The CURP button in the requirements dialog starts the photo screen with document id "3"
        // and title "CURP".
        Ui.alert().findViewById(R.id.btn_ad_curp).performClick();
        Intent photoIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals("3", photoIntent.getStringExtra("IdDocumento"));
        assertEquals("CURP", photoIntent.getStringExtra("Title"));

        ActivityController<DocumentPhotoActivity> photoScreen =
                Robolectric.buildActivity(DocumentPhotoActivity.class, photoIntent).setup();
        // The photo screen launches the camera for a result at once, with an output URI from the
        // app's file provider.
        Intent camera = shadowOf(photoScreen.get()).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.softpoint.issemym.provider", output.getAuthority());
        // Turned while the camera is in front, and again once the photo is shown.
        photoScreen.recreate();
        // No second camera: the last screen started is still this one.
        assertEquals(DocumentPhotoActivity.class.getName(),
                shadowOf(photoScreen.get()).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // Writes a 40 by 30 JPEG to the camera's output URI before the OK result is delivered.
        try (OutputStream picture = photoScreen.get().getContentResolver().openOutputStream(output)) {
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        }
        shadowOf(photoScreen.get()).receiveResult(camera, Activity.RESULT_OK, null);
        photoScreen.recreate();
        DocumentPhotoActivity photo = photoScreen.get();
        // The photo panel must still be visible after the second recreate, and uploading then
        // finishes the screen.
        assertTrue(shown(photo.getWindow().getDecorView(), R.id.pnl_ap_photo));
        tap(photo.getWindow().getDecorView(), R.id.tv_ap_upload_expediente);
        assertEquals("Se subio correctamente el documento.", Ui.waitForAlert());
        Ui.confirmAlert();
        assertTrue(photo.isFinishing());

        // After returning, the CURP entry in the requirements dialog carries the check mark.
        returnToDocuments();
        tap(screen, R.id.btn_ad_requirements);
        assertEquals(R.drawable.ic_check_circle_black_24dp,
                shadowOf(((ImageButton) Ui.alert().findViewById(R.id.btn_ad_curp)).getDrawable()).getCreatedFromResId());

        // A cancelled camera result finishes the photo screen.
        DocumentPhotoActivity cancelled = Ui.start(DocumentPhotoActivity.class, photoIntent);
        Intent again = shadowOf(cancelled).getNextStartedActivityForResult().intent;
        shadowOf(cancelled).receiveResult(again, Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.isFinishing());
    }

    @Test
    public void theVideoReadsTheSpeechRecordsAndUploads() throws Exception {
        search("2600002", "7654321");
        Ui.waitFor(() -> shown(screen, R.id.pnl_ad_document));
        // Tapping video closes the alert and starts the video screen with a speech text naming the
        // client and document id "41".
        tap(screen, R.id.btn_ad_video);
        Ui.waitFor(() -> Ui.alert() == null);
        Intent videoIntent = shadowOf(activity).getNextStartedActivity();
        assertTrue(videoIntent.getStringExtra("speech").contains("yo MARIA FERNANDA GOMEZ HERNANDEZ, me comprometo"));
        assertEquals("41", videoIntent.getStringExtra("IdDocumento"));

        VideoActivity video = Ui.start(VideoActivity.class, videoIntent);
        View camera = video.getWindow().getDecorView();
        // Recording shows the stop button and the speech text, which scrolls on its own as time
        // passes.
        tap(camera, R.id.btn_av_record);
        assertTrue(shown(camera, R.id.btn_av_stop));
        assertTrue(shown(camera, R.id.txt_av_message));
        View speech = camera.findViewById(R.id.txt_av_message);
        // The host does not draw, so the test does the scroll step a drawing does.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        speech.computeScroll();
        // The scroll offset is sampled one second apart, and the later value must be larger.
        int scrolled = speech.getScrollY();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        speech.computeScroll();
        assertTrue(speech.getScrollY() > scrolled);
        // Back is ignored while recording.
        video.onBackPressed();
        assertFalse(video.isFinishing());
        tap(camera, R.id.btn_av_stop);
        Ui.waitFor(video::isFinishing);
        VideoPreviewActivity preview = next(video, VideoPreviewActivity.class);

        // Cancelling the preview asks whether to record again, and confirming opens a new
        // recorder.
        tap(preview.getWindow().getDecorView(), R.id.btn_av_cancel);
        assertEquals("¿Desea grabar nuevamente el video?", Ui.waitForAlert());
        Ui.confirmAlert();
        VideoActivity retake = next(preview, VideoActivity.class);
        tap(retake.getWindow().getDecorView(), R.id.btn_av_record);
        // Thirty-six seconds of idle time without a stop tap is enough for the recording to end on
        // its own and open the preview.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(36));
        Ui.waitFor(retake::isFinishing);
        VideoPreviewActivity confirm = next(retake, VideoPreviewActivity.class);

        // The preview receives the recording's file path as the "path" extra.
        Path recorded = Paths.get(confirm.getIntent().getStringExtra("path"));
        byte[] recording = Files.readAllBytes(recorded);
        // With the file removed, confirming fails with the processing error, and the screen
        // returns to its confirm button with the progress panel hidden.
        Files.delete(recorded);
        tap(confirm.getWindow().getDecorView(), R.id.btn_av_confirm);
        // This first confirmAlert answers the upload question shown after the confirm tap; the
        // error alert follows.
        Ui.confirmAlert();
        assertEquals("No se pudo procesar el video, intente nuevamente.", Ui.waitForAlert());
        Ui.confirmAlert();
        assertTrue(shown(confirm.getWindow().getDecorView(), R.id.btn_av_confirm));
        assertFalse(shown(confirm.getWindow().getDecorView(), R.id.pnl_video_process));
        // Restoring the bytes lets the second confirm ask about uploading and then report success.
        Files.write(recorded, recording);

        tap(confirm.getWindow().getDecorView(), R.id.btn_av_confirm);
        assertEquals("¿Desea subir el video como expediente?", Ui.waitForAlert());
        Ui.confirmAlert();
        assertEquals("Se subio correctamente el documento.", Ui.waitForAlert());
        Ui.confirmAlert();
        assertTrue(confirm.isFinishing());

        returnToDocuments();
        assertEquals(R.drawable.ic_check_circle_black_24dp, checkMarkOf(screen.findViewById(R.id.btn_ad_video)));
        // The check mark belongs to this request only: after searching another request, the video
        // button has no end drawable, so checkMarkOf returns 0.
        search("2600001", "1234567");
        Ui.waitFor(() -> text(screen, R.id.txt_ad_nombre_completo).equals("JUAN CARLOS PEREZ LOPEZ"));
        assertEquals(0, checkMarkOf(screen.findViewById(R.id.btn_ad_video)));
    }
}
