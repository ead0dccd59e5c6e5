// Part of the backend stand-in (see BackendServer): the PDF writer.
package backend;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static java.nio.charset.StandardCharsets.ISO_8859_1;

/**
 * Writes one-page PDF 1.4 files: a title, lines of Helvetica text (WinAnsi, so Spanish accents
 * show) and, optionally, a JPEG signature embedded as an image XObject with /DCTDecode.
 */
final class Pdf {

    /** Width, height and number of color components of a JPEG, read from its SOF marker. */
    record JpegInfo(int width, int height, int components) { }

    private Pdf() { }

    /** Reads the frame header of a JPEG, or returns null when the bytes are not a usable JPEG. */
    static JpegInfo jpegInfo(byte[] b) {
        if (b == null || b.length < 4 || (b[0] & 0xFF) != 0xFF || (b[1] & 0xFF) != 0xD8) return null;
        int p = 2;
        while (p + 9 < b.length && (b[p] & 0xFF) == 0xFF) {
            int marker = b[p + 1] & 0xFF;
            if (marker == 0xFF || marker == 0x01 || (marker >= 0xD0 && marker <= 0xD7)) {
                p += marker == 0xFF ? 1 : 2;  // fill byte, or a marker without a length
            } else if (marker >= 0xC0 && marker <= 0xCF && marker != 0xC4 && marker != 0xC8 && marker != 0xCC) {
                JpegInfo info = new JpegInfo(u16(b, p + 7), u16(b, p + 5), b[p + 9] & 0xFF);
                boolean ok = info.width() > 0 && info.height() > 0 && List.of(1, 3, 4).contains(info.components());
                return ok ? info : null;
            } else if (marker == 0xD9 || marker == 0xDA) {
                return null;
            } else {
                p += 2 + u16(b, p + 2);
            }
        }
        return null;
    }

    private static int u16(byte[] b, int at) {
        return ((b[at] & 0xFF) << 8) | (b[at + 1] & 0xFF);
    }

    /** Renders the page with long lines wrapped; {@code jpeg} may be null. */
    static byte[] render(String title, List<String> lines, byte[] jpeg) {
        JpegInfo info = jpeg == null ? null : jpegInfo(jpeg);
        StringBuilder page = new StringBuilder("BT /F1 16 Tf 72 730 Td (" + escape(title) + ") Tj\n");
        page.append("/F1 10 Tf 14 TL 0 -10 Td\n");
        double y = 720;
        for (String line : lines) {
            for (String rest = line; ; ) {
                int space = rest.lastIndexOf(' ', 92);
                int cut = rest.length() <= 92 ? rest.length() : space > 0 ? space : 92;
                page.append("T* (").append(escape(rest.substring(0, cut))).append(") Tj\n");
                y -= 14;
                rest = rest.substring(cut).strip();
                if (rest.isEmpty()) break;
            }
        }
        y -= 114;
        page.append("ET\n");
        if (info != null) {
            double scale = Math.min(200.0 / info.width(), 80.0 / info.height());
            page.append(String.format(Locale.ROOT, "q %.2f 0 0 %.2f 72 %.2f cm /Im1 Do Q\n",
                    info.width() * scale, info.height() * scale, y + 4));
        }
        page.append(String.format(Locale.ROOT, "72 %.2f m 272 %.2f l S\n", y, y));
        page.append(String.format(Locale.ROOT, "BT /F1 10 Tf 72 %.2f Td (Firma del solicitante) Tj ET\n", y - 14));
        byte[] content = page.toString().getBytes(ISO_8859_1);

        List<byte[]> objects = new ArrayList<>(List.of(
                bytes("<< /Type /Catalog /Pages 2 0 R >>"),
                bytes("<< /Type /Pages /Kids [3 0 R] /Count 1 >>"),
                bytes("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Resources << /Font << /F1 4 0 R >>"
                        + (info != null ? " /XObject << /Im1 6 0 R >>" : "") + " >> /Contents 5 0 R >>"),
                bytes("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>"),
                stream("<< /Length " + content.length + " >>", content)));
        if (info != null) {
            String space = switch (info.components()) {
                case 1 -> "/DeviceGray";
                case 3 -> "/DeviceRGB";
                default -> "/DeviceCMYK";
            };
            String image = "<< /Type /XObject /Subtype /Image /Width " + info.width() + " /Height " + info.height()
                    + " /ColorSpace " + space + " /BitsPerComponent 8 /Filter /DCTDecode /Length " + jpeg.length
                    + " >>";
            objects.add(stream(image, jpeg));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(bytes("%PDF-1.4\n%\u00e2\u00e3\u00cf\u00d3\n"));
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f\r\n");
        for (int i = 0; i < objects.size(); i++) {
            xref.append(String.format(Locale.ROOT, "%010d 00000 n\r\n", out.size()));
            out.writeBytes(bytes((i + 1) + " 0 obj\n"));
            out.writeBytes(objects.get(i));
            out.writeBytes(bytes("\nendobj\n"));
        }
        int start = out.size();
        xref.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\n");
        out.writeBytes(bytes(xref + "startxref\n" + start + "\n%%EOF\n"));
        return out.toByteArray();
    }

    private static byte[] stream(String dictionary, byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(bytes(dictionary + "\nstream\n"));
        out.writeBytes(data);
        out.writeBytes(bytes("\nendstream"));
        return out.toByteArray();
    }

    private static byte[] bytes(String s) {
        return s.getBytes(ISO_8859_1);
    }

    /** Escapes a PDF string literal; characters outside Latin-1 become '?'. */
    private static String escape(String s) {
        StringBuilder out = new StringBuilder();
        for (char c : s.toCharArray()) {
            out.append(c == '\\' || c == '(' || c == ')' ? "\\" + c : c < 32 || c > 255 ? "?" : String.valueOf(c));
        }
        return out.toString();
    }
}
