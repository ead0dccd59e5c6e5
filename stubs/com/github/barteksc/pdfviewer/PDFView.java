package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Stand-in for the PDF viewer (a renderer Robolectric can't run): it renders no pages and shows
 * the file it was given, whether it is a PDF, and its size.
 */
public class PDFView extends AppCompatTextView {

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public class Configurator {
        private final File file;

        Configurator(File file) {
            this.file = file;
        }

        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            return this;
        }

        public void load() {
            byte[] header = new byte[5];
            int read = -1;
            try (FileInputStream in = new FileInputStream(file)) {
                read = in.read(header);
            } catch (IOException ignored) {
                // shown below as "no es un PDF"
            }
            boolean pdf = read == 5 && new String(header).equals("%PDF-");
            setText(file.getName() + (pdf ? " (PDF, " + file.length() + " bytes)" : " (no es un PDF)"));
        }
    }
}
