/*
 * Stand-in for the app's backend, for local runs and tests: one small HTTP server (JDK
 * com.sun.net.httpserver plus Gson) that answers every path the app calls. The app rewrites the
 * scheme, host and port of every URL to this server's, so requests are routed by path only. Answers
 * are computed from the request and from in-memory data that each instance loads fresh from
 * /backend/data.json; nothing outlives the instance.
 */
package backend;

import com.example.issemym.models.quote.SimulateQuote;
import com.example.issemym.models.requests.*;
import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.time.LocalDate;
import java.time.format.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.Supplier;
import java.util.regex.*;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class BackendServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final DateTimeFormatter STRICT_DATE =
            DateTimeFormatter.ofPattern("dd-MM-uuuu").withResolverStyle(ResolverStyle.STRICT);
    private static final String INSTITUTE = "Instituto de Seguridad Social del Estado de México y Municipios";
    private static final String DEFAULT_PLACE = "Toluca, Estado de México";

    /** The catalogues and seeded requests, laid out as in data.json. */
    static final class Data {
        List<Catalogue> productos = List.of(), instituciones = List.of(), sindicatos = List.of(), bancos = List.of();
        List<Catalogue> unidadesPagadoras = List.of(), unidadesConcentradoras = List.of();
        List<RequestDirection> sepomex = List.of();
        List<Stored> solicitudes = List.of();
    }

    /** A registered request with its id, its uploaded documents and its signature. */
    static final class Stored {
        int IdSolicitud;
        Request Solicitud;
        List<MobileDocumentModel> Documentos = new ArrayList<>();
        transient byte[] firma;
    }

    /** The search and document bodies the app sends; unused fields are empty strings. */
    static final class Lookup {
        String Solicitud = "", Curp = "", CveIssemyn = "";
    }

    private record Reply(int status, String type, byte[] body) {
        static Reply json(int status, Object value) {
            return new Reply(status, "application/json; charset=utf-8", GSON.toJson(value).getBytes(UTF_8));
        }
    }

    /** Ends a call with an HTTP error status and a Spanish message. */
    private static final class HttpError extends RuntimeException {
        final int status;
        HttpError(int status, String message) { super(message); this.status = status; }
    }

    private final Data data;
    private final Map<Integer, Stored> requests = new LinkedHashMap<>();
    private final Map<String, Map<String, JsonObject>> records = new HashMap<>();
    private int nextId = 1, nextFolio = 1, nextCotejo = 1;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, "backend-stand-in");
        thread.setDaemon(true);
        return thread;
    });

    private BackendServer(int port, Data data) throws IOException {
        this.data = data;
        seed();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on 127.0.0.1 (port 0 picks a free port) with fresh data from the data file. */
    public static BackendServer start(int port) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend/data.json")) {
            if (in == null) throw new IOException("No se encontró /backend/data.json en el classpath.");
            Data data = GSON.fromJson(new InputStreamReader(in, UTF_8), Data.class);
            return new BackendServer(port, Objects.requireNonNull(data, "vacío"));
        } catch (JsonParseException | NullPointerException e) {
            throw new IOException("/backend/data.json no es válido: " + e.getMessage(), e);
        }
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); executor.shutdownNow(); }

    public static void main(String[] args) throws IOException {
        int port = 8080;
        try {
            port = args.length > 0 ? Integer.parseInt(args[0]) : port;
        } catch (NumberFormatException e) {
            System.err.println("Puerto no válido: " + args[0]);
            System.exit(2);
        }
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + start(port).port());
    }

    /** Registers the seeded requests, quoted as of their FechaAltaS, and moves the sequences past them. */
    private void seed() throws IOException {
        for (Stored stored : data.solicitudes) {
            Request r = stored.Solicitud;
            try {
                LocalDate day = LocalDate.parse(r.FechaAltaS, STRICT_DATE);
                var tables = Loans.quote(r.IdProducto, average(r.Finanzas), r.Anios, r.Meses, day);
                tables.stream().filter(t -> t.NoPagos == r.NoPagos).findFirst().orElse(tables.get(0))
                        .Seleccionar = true;
                r.Cotizacion.TablasAmortiza = tables;
                r.Cotizacion.response.isVallid = true;
            } catch (Loans.Refused | DateTimeParseException e) {
                throw new IOException("Solicitud sembrada " + r.NoSolicitud + ": " + e.getMessage(), e);
            }
            register(stored, stored.IdSolicitud, r.NoSolicitud, r.FechaAltaS);
            nextId = Math.max(nextId, stored.IdSolicitud + 1);
            if (r.NoSolicitud.matches("26\\d{5}")) {
                nextFolio = Math.max(nextFolio, number(r.NoSolicitud.substring(2)) + 1);
            }
            stored.Documentos.forEach(d -> nextCotejo = Math.max(nextCotejo, d.IdCotejo + 1));
        }
    }

    /** Completes a request that passed the checks and keeps it for search and documents. */
    private void register(Stored stored, int id, String folio, String fechaAlta) {
        Request r = catalogued(stored.Solicitud);
        applySelection(r, selected(r));
        r.NoSolicitud = r.Identificador = folio;
        r.FechaAltaS = fechaAlta;
        r.Emision.Emision = r.Cheque ? "CHEQUE" : "TRANSFERENCIA";
        r.Fase = "CAPTURA";
        r.Estatus = "EN PROCESO";
        r.Prestamo.Banco = label(data.bancos, r.Prestamo.IdBanco, r.Prestamo.Banco);
        r.UnidadPagadora = r.Prestamo.UnidadPagadora =
                label(data.unidadesPagadoras, r.Prestamo.IdUnidadPagadora, r.Prestamo.UnidadPagadora);
        stored.IdSolicitud = id;
        stored.Documentos = stored.Documentos == null ? new ArrayList<>() : stored.Documentos;
        requests.put(id, stored);
        status(r, 200, "");
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            byte[] body = exchange.getRequestBody().readAllBytes();
            String method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
            List<String> seg = Arrays.stream(exchange.getRequestURI().getPath().split("/"))
                    .filter(s -> !s.isEmpty()).toList();
            Reply reply;
            try {
                synchronized (this) {
                    reply = route(exchange, method, seg, body);
                }
            } catch (HttpError e) {
                reply = message(e.status, false, e.getMessage());
            } catch (JsonParseException | NumberFormatException e) {
                reply = message(400, false, "El cuerpo no es un JSON válido para esta operación.");
            } catch (NullPointerException e) {
                reply = message(400, false, "Faltan datos obligatorios en la petición (hay partes en null).");
            } catch (RuntimeException e) {
                reply = message(500, false, "Error interno del servidor: " + e);
            }
            exchange.getResponseHeaders().set("Content-Type", reply.type());
            exchange.sendResponseHeaders(reply.status(), reply.body().length == 0 ? -1 : reply.body().length);
            exchange.getResponseBody().write(reply.body());
        }
    }

    private Reply route(HttpExchange exchange, String method, List<String> seg, byte[] body) {
        String path = String.join("/", seg).toLowerCase(Locale.ROOT);
        if (seg.size() == 3 && path.startsWith("solicitud/_getsepomex/")) {
            return post(method, () -> sepomex(seg.get(2)));
        }
        return switch (path) {
            case "synchronizationutils/ping", "solicitud/ping" -> {
                expect(method, "GET");
                yield new Reply(200, "text/plain; charset=utf-8", "OK".getBytes(UTF_8));
            }
            case "cotizador/_cotizacionmobile" -> post(method, () -> quote(parse(body, SimulateQuote.class)));
            case "solicitud/getinstitucionesmobile" -> post(method, () -> data.instituciones);
            case "solicitud/datosgeneralesmobile" -> post(method, () -> generalData(parse(body, Request.class)));
            case "solicitud/cotizacionmobile" -> post(method, () -> quotation(parse(body, Request.class)));
            case "solicitud/confirmacionmobile" -> post(method, () -> confirmation(parse(body, Request.class)));
            case "solicitud/finishmobile" -> post(method, () -> finish(parse(body, Request.class)));
            case "solicitud/buscasolicitud" -> post(method, () -> search(parse(body, Lookup.class)));
            case "solicitud/buscasolicitudmobile" -> post(method, () -> Optional.ofNullable(
                    byFolio(parse(body, Lookup.class).Solicitud)).map(s -> s.Solicitud)
                    .orElseThrow(() -> new HttpError(404, "No existe la solicitud.")));
            case "expediente/validasolicitudmobile" -> post(method, () -> validate(parse(body, Lookup.class)));
            case "expediente/getdataspeechvideomobile" -> post(method, () -> speech(parse(body, Lookup.class)));
            case "expediente/getsolicitudmobile", "expediente/getcontratomobile", "expediente/getpagaremobile",
                    "expediente/getsolicitudfirmamobile", "expediente/getcontratofirmamobile",
                    "expediente/getpagarefirmamobile" -> {
                expect(method, "GET");
                yield document(seg.get(1).toLowerCase(Locale.ROOT), exchange.getRequestURI().getRawQuery());
            }
            case "expediente/uploadfirma", "expediente/uploadexpedientemobile" -> {
                expect(method, "POST");
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                yield upload(path.endsWith("firma"), multipart(type, body));
            }
            default -> crud(method, seg, body);
        };
    }

    private static Reply post(String method, Supplier<Object> action) {
        expect(method, "POST");
        return Reply.json(200, action.get());
    }

    private static void expect(String method, String wanted) {
        if (!method.equals(wanted)) throw new HttpError(405, "Método no permitido: use " + wanted + ".");
    }

    /** A {isVallid, Message} body (plus extra name/value pairs), for every error and the upload answers. */
    private static Reply message(int status, boolean valid, String message, Object... extra) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("isVallid", valid);
        for (int i = 0; i + 1 < extra.length; i += 2) {
            body.put((String) extra[i], extra[i + 1]);
        }
        body.put("Message", message);
        return Reply.json(status, body);
    }

    private static <T> T parse(byte[] body, Class<T> type) {
        String text = new String(body, UTF_8).trim();
        T value = text.isEmpty() ? null : GSON.fromJson(text, type);
        if (value == null) throw new HttpError(400, "Se requiere un cuerpo JSON.");
        return value;
    }

    // ---- quotes and the request wizard ----

    private Quote quote(SimulateQuote q) {
        Quote quote = new Quote();
        try {
            quote.TablasAmortiza = Loans.quote(q.IdProducto, q.IngresoNeto, q.Anios, q.Meses, LocalDate.now());
            quote.response.isVallid = true;
        } catch (Loans.Refused e) {
            quote.response.Message = e.getMessage();
        }
        return quote;
    }

    private Request generalData(Request r) {
        catalogued(r);
        if (label(data.productos, r.IdProducto, null) == null) return status(r, 500, "El producto no es válido.");
        if (label(data.instituciones, r.IdInstitucion, null) == null) {
            return status(r, 500, "La institución no es válida.");
        }
        r.Generales.Sindicatos = data.sindicatos;
        r.Prestamo.Bancos = data.bancos;
        r.Prestamo.UnidadesPagadoras = data.unidadesPagadoras;
        r.Prestamo.UnidadesConcentradoras = data.unidadesConcentradoras;
        return status(r, 200, "");
    }

    /** Fills the product and institution labels and the payment flags (product 2 pays by cheque). */
    private Request catalogued(Request r) {
        r.Producto = label(data.productos, r.IdProducto, r.Producto);
        r.Institucion = label(data.instituciones, r.IdInstitucion, r.Institucion);
        r.Cheque = r.Prestamo.Cheque = r.IdProducto == 2;
        r.Transferencia = r.Prestamo.Transferencia = !r.Cheque;
        return r;
    }

    private Request quotation(Request r) {
        r.Cotizacion.TablasAmortiza = new ArrayList<>();
        boolean finances = r.Finanzas.size() == 3
                && r.Finanzas.stream().allMatch(f -> f != null && isDate(trim(f.FechaM)) && f.Monto > 0);
        String problem = finances ? null : "Se requieren tres ingresos netos mayores a cero, con fecha dd-MM-aaaa.";
        try {
            if (problem == null) {
                double income = average(r.Finanzas);
                r.Cotizacion.TablasAmortiza = Loans.quote(r.IdProducto, income, r.Anios, r.Meses, LocalDate.now());
            }
        } catch (Loans.Refused e) {
            problem = e.getMessage();
        }
        r.Cotizacion.response.isVallid = problem == null;
        r.Cotizacion.response.Message = problem == null ? "" : problem;
        return problem == null ? status(r, 200, "") : status(r, 500, problem);
    }

    private Request confirmation(Request r) {
        String problem = selectionProblem(r);
        if (problem != null) return status(r, 500, problem);
        applySelection(r, selected(r));
        return status(r, 200, "");
    }

    private Finish finish(Request r) {
        Finish f = new Finish();
        f.IdProducto = r.IdProducto;
        f.response.Message = finishProblem(r);
        f.StatusCode = f.response.Message == null ? 200 : 500;
        if (f.StatusCode == 500) return f;
        Stored stored = new Stored();
        stored.Solicitud = r;
        f.NoSolicitud = String.format(Locale.ROOT, "26%05d", nextFolio++);
        register(stored, f.IdSolicitud = nextId++, f.NoSolicitud, LocalDate.now().format(Loans.DATE));
        f.response.isVallid = true;
        f.response.Message = "Solicitud registrada con el número " + f.NoSolicitud + ".";
        f.CveIssemym = r.Generales.ClaveISSEMYN;
        f.Producto = r.Producto;
        f.MetodoPAgo = r.Emision.Emision;
        f.TipoPago = r.Transferencia;
        return f;
    }

    /** What keeps a request from being registered, or null when it can be. */
    private String finishProblem(Request r) {
        RequestGeneral g = r.Generales;
        Loan loan = r.Prestamo;
        boolean transfer = r.IdProducto == 5 || r.IdProducto == 7, cheque = r.IdProducto == 2;
        if (label(data.productos, r.IdProducto, null) == null) return "El producto no es válido.";
        if (blank(g.Nombre) || blank(g.ApePAterno) || blank(g.ApeMAterno)) {
            return "Se requieren el nombre y los apellidos del solicitante.";
        }
        if (blank(g.CURP)) return "Se requiere la CURP del solicitante.";
        if (blank(g.ClaveISSEMYN)) return "Se requiere la clave ISSEMYM del solicitante.";
        if (selectionProblem(r) != null) return selectionProblem(r);
        if (transfer && loan.IdBanco == 0) return "Se requiere el banco para la transferencia.";
        if (transfer && label(data.bancos, loan.IdBanco, null) == null) return "El banco no es válido.";
        if (transfer && loan.IdBanco == 1 && length(loan.NoCuenta) != 10) {
            return "El número de cuenta debe tener 10 caracteres.";
        }
        if (transfer && loan.IdBanco != 1 && length(loan.Clabe) != 18) {
            return "La cuenta CLABE debe tener 18 caracteres.";
        }
        if (cheque && loan.IdUnidadPagadora == 0) return "Se requiere la unidad pagadora.";
        if (cheque && label(data.unidadesPagadoras, loan.IdUnidadPagadora, null) == null) {
            return "La unidad pagadora no es válida.";
        }
        return null;
    }

    private static String selectionProblem(Request r) {
        RequestAmortizeTable t = selected(r);
        if (t == null) return "No se seleccionó ninguna opción de cotización.";
        boolean valid = t.MontoPrestamo > 0 && t.NoPagos > 0 && t.Descuento > 0;
        return valid ? null : "La opción de cotización seleccionada no es válida.";
    }

    private static RequestAmortizeTable selected(Request r) {
        List<RequestAmortizeTable> tables = Objects.requireNonNullElse(r.Cotizacion.TablasAmortiza, List.of());
        return tables.stream().filter(t -> t != null && t.Seleccionar).findFirst().orElse(null);
    }

    private static void applySelection(Request r, RequestAmortizeTable t) {
        r.MontoPrestamo = t.MontoPrestamo;
        r.NoPagos = t.NoPagos;
        r.PagoQuincenal = t.Descuento;
        boolean rows = t.Detalles != null && !t.Detalles.isEmpty();
        r.FechaPrimerDescuento = rows ? t.Detalles.get(0).FechaTD : "";
        r.FechaUltimorDescuento = rows ? t.Detalles.get(t.Detalles.size() - 1).FechaTD : "";
    }

    private static Request status(Request r, int status, String message) {
        r.StatusCode = status;
        r.Message = message;
        return r;
    }

    private RequestDirection sepomex(String pathCp) {
        String cp = pathCp.trim();
        RequestDirection answer = new RequestDirection();
        answer.CP = cp;
        for (RequestDirection known : data.sepomex) {
            if (cp.equals(known.CP)) {
                answer.Colonias = known.Colonias;
                answer.Municipios = known.Municipios;
                answer.Estados = known.Estados;
                answer.response.isVallid = true;
                return answer;
            }
        }
        answer.response.Message = cp.matches("\\d{5}") ? "No se encontró el código postal " + cp + "."
                : "El código postal debe tener 5 dígitos.";
        return answer;
    }

    // ---- search and the digital file ----

    private Response search(Lookup q) {
        Response answer = new Response();
        String folio = trim(q.Solicitud), curp = trim(q.Curp), key = trim(q.CveIssemyn);
        Stored match = null;  // the most recent request that matches every field given
        for (Stored s : requests.values()) {
            RequestGeneral g = s.Solicitud.Generales;
            match = (folio.isEmpty() || folio.equals(s.Solicitud.NoSolicitud))
                    && (curp.isEmpty() || curp.equalsIgnoreCase(trim(g.CURP)))
                    && (key.isEmpty() || key.equals(trim(g.ClaveISSEMYN))) ? s : match;
        }
        boolean none = (folio + curp + key).isEmpty();
        answer.isVallid = match != null && !none;
        answer.Message = answer.isVallid ? match.Solicitud.NoSolicitud
                : none ? "Debe indicar el número de solicitud, la CURP o la clave ISSEMYM."
                : "No se encontró ninguna solicitud con los datos proporcionados.";
        return answer;
    }

    private MobileModel validate(Lookup q) {
        MobileModel m = new MobileModel();
        Stored s = byFolio(q.Solicitud);
        if (blank(q.Solicitud) || blank(q.CveIssemyn)) {
            m.Message = "Se requieren el número de solicitud y la clave ISSEMYM.";
        } else if (s == null || !trim(q.CveIssemyn).equals(trim(s.Solicitud.Generales.ClaveISSEMYN))) {
            m.Message = "La solicitud no existe o la clave ISSEMYM no corresponde.";
        } else {
            m.isVallid = true;
            m.IdSolicitud = s.IdSolicitud;
            m.IdProducto = s.Solicitud.IdProducto;
            m.NombreCompleto = fullName(s.Solicitud);
            m.Documentos = new ArrayList<>(s.Documentos);
        }
        return m;
    }

    private MobileModel speech(Lookup q) {
        MobileModel m = new MobileModel();
        Stored s = byId(q.Solicitud);
        if (s == null) {
            m.Message = "No existe la solicitud con identificador " + trim(q.Solicitud) + ".";
            return m;
        }
        Request r = s.Solicitud;
        m.isVallid = true;
        m.IdSolicitud = s.IdSolicitud;
        m.IdProducto = r.IdProducto;
        m.NombreCompleto = fullName(r);
        m.MontoCredito = String.format(Locale.ROOT, "%.2f", r.MontoPrestamo);
        m.Plazo = Integer.toString(r.NoPagos);
        m.LugarCaptura = place(r);
        m.FechaSolicitud = r.FechaAltaS;
        return m;
    }

    /** The request, contract or promissory note of a stored request as a PDF, with the signature when asked. */
    private Reply document(String action, String rawQuery) {
        String id = query(rawQuery, "Solicitud");
        if (blank(id)) throw new HttpError(400, "Se requiere el parámetro Solicitud.");
        Stored s = byId(id);
        if (s == null) throw new HttpError(404, "No existe la solicitud con identificador " + id.trim() + ".");
        boolean signed = action.contains("firma");
        if (signed && s.firma == null) throw new HttpError(404, "No existe firma para la solicitud.");
        Request r = s.Solicitud;
        RequestGeneral g = r.Generales;
        String name = fullName(r), amount = money(r.MontoPrestamo), payment = money(r.PagoQuincenal);
        String first = r.FechaPrimerDescuento, last = r.FechaUltimorDescuento;
        List<String> lines = new ArrayList<>(List.of(INSTITUTE, "",
                "Número de solicitud: " + r.NoSolicitud + "    Identificador: " + s.IdSolicitud,
                "Fecha de solicitud: " + r.FechaAltaS + "    Lugar: " + place(r),
                "Solicitante: " + name, "CURP: " + g.CURP + "    RFC: " + g.RFC,
                "Clave ISSEMYM: " + g.ClaveISSEMYN + "    Institución: " + r.Institucion,
                "Producto: " + r.Producto + "    Emisión: " + r.Emision.Emision,
                "Monto del préstamo: " + amount + "    Pago quincenal: " + payment,
                "Número de pagos: " + r.NoPagos + " quincenales",
                "Primer descuento: " + first + "    Último descuento: " + last));
        if (r.Prestamo.IdBanco != 0) {
            String account = r.Prestamo.IdBanco == 1 ? r.Prestamo.NoCuenta : r.Prestamo.Clabe;
            lines.add("Banco: " + r.Prestamo.Banco + "    Cuenta: " + account);
        }
        if (!blank(r.UnidadPagadora)) lines.add("Unidad pagadora: " + r.UnidadPagadora);
        lines.add("");
        String terms = r.NoPagos + " pagos quincenales de " + payment + ", del " + first + " al " + last;
        double rate = Loans.annualRate(r.IdProducto) * 100;
        String title;
        if (action.startsWith("getsolicitud")) {
            title = "SOLICITUD DE PRÉSTAMO";
            lines.add("Solicito al Instituto el préstamo descrito y autorizo que se descuenten de mi nómina "
                    + terms + ". Declaro que los datos proporcionados son verídicos.");
        } else if (action.startsWith("getcontrato")) {
            title = "CONTRATO DE PRÉSTAMO";
            lines.add("Contrato de préstamo que celebran el " + INSTITUTE + " y " + name + ". El Instituto entrega "
                    + amount + " y el solicitante se obliga a pagarlo en " + terms + (rate == 0 ? "." : String.format(
                    Locale.ROOT, ", con una tasa de interés anual de %.0f%% más IVA.", rate)));
        } else {
            title = "PAGARÉ";
            lines.add("Por medio del presente pagaré, yo " + name + ", me comprometo a pagar la cantidad de " + amount
                    + " pesos moneda nacional, a la orden del " + INSTITUTE + ", en " + terms + ". "
                    + place(r) + ", a " + r.FechaAltaS + ".");
        }
        if (signed) lines.addAll(List.of("", "Documento firmado por el solicitante."));
        return new Reply(200, "application/pdf", Pdf.render(title, lines, signed ? s.firma : null));
    }

    /** UploadFirma keeps the JPEG signature; UploadExpedienteMobile registers a document entry. */
    private Reply upload(boolean signature, Map<String, byte[]> parts) {
        byte[] file = parts.get("Archivo");
        if (file == null || file.length == 0) throw new HttpError(400, "Falta el archivo (Archivo) o está vacío.");
        int id = number(text(parts.get("IdSolicitud")));
        if (id <= 0) throw new HttpError(400, "IdSolicitud no es válido.");
        Stored s = requests.get(id);
        if (s == null) throw new HttpError(400, "La solicitud " + id + " no existe.");
        if (signature) {
            if (Pdf.jpegInfo(file) == null) throw new HttpError(400, "La firma debe ser una imagen JPEG.");
            s.firma = file;
            return message(200, true, "Firma guardada.");
        }
        int document = number(text(parts.get("IdDocumento")));
        int cotejo = parts.containsKey("IdDocumentoCotejo") ? number(text(parts.get("IdDocumentoCotejo"))) : 0;
        if (document <= 0) throw new HttpError(400, "IdDocumento no es válido.");
        if (cotejo < 0) throw new HttpError(400, "IdDocumentoCotejo no es válido.");
        MobileDocumentModel entry = s.Documentos.stream().filter(d -> cotejo != 0 && d.IdCotejo == cotejo)
                .findFirst().orElse(null);
        if (entry == null) {
            entry = new MobileDocumentModel();
            entry.IdCotejo = nextCotejo++;
            s.Documentos.add(entry);
        }
        entry.IdDocumento = document;
        return message(200, true, "Documento registrado.", "IdCotejo", entry.IdCotejo);
    }

    /** Splits a multipart/form-data body on the boundary named in its Content-Type: part name to bytes. */
    private static Map<String, byte[]> multipart(String contentType, byte[] body) {
        Matcher boundary = Pattern.compile("(?i)^multipart/form-data.*;\\s*boundary=\"?([^\";]+)\"?")
                .matcher(contentType == null ? "" : contentType);
        if (!boundary.find()) throw new HttpError(400, "Se esperaba un cuerpo multipart/form-data.");
        byte[] delimiter = ("\r\n--" + boundary.group(1)).getBytes(ISO_8859_1);
        byte[] blankLine = "\r\n\r\n".getBytes(ISO_8859_1);
        Pattern name = Pattern.compile("(?i)(?:^|[;\\s])name=\"([^\"]*)\"");
        Map<String, byte[]> parts = new HashMap<>();
        // The first delimiter has no CRLF before it: find it without one, then step back over the missing two bytes.
        int pos = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0) - 2;
        while (pos >= -2) {
            pos += delimiter.length;
            if (pos + 1 < body.length && body[pos] == '-' && body[pos + 1] == '-') return parts;
            int end = indexOf(body, delimiter, pos), split = indexOf(body, blankLine, pos);
            if (end < 0 || split < 0 || split > end) break;
            Matcher m = name.matcher(new String(body, pos, split - pos, UTF_8));
            if (m.find()) parts.put(m.group(1), Arrays.copyOfRange(body, split + 4, end));
            pos = end;
        }
        throw new HttpError(400, "El cuerpo multipart/form-data está incompleto.");
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    // ---- generic CRUD used by BaseController: {controller}/all, id/{id}, add, edit, add-or-edit, delete/{id} ----

    private Reply crud(String method, List<String> seg, byte[] body) {
        String action = seg.size() >= 2 ? seg.get(1).toLowerCase(Locale.ROOT) : "";
        boolean known = seg.size() == 2 && List.of("all", "add", "edit", "add-or-edit").contains(action)
                || seg.size() == 3 && List.of("id", "delete").contains(action);
        if (!known) throw new HttpError(404, "No existe la ruta /" + String.join("/", seg) + ".");
        expect(method, action.matches("all|id") ? "GET" : action.equals("delete") ? "DELETE"
                : action.equals("edit") ? "PUT" : "POST");
        var table = records.computeIfAbsent(seg.get(0).toLowerCase(Locale.ROOT), k -> new LinkedHashMap<>());
        if (action.equals("all")) {
            JsonArray all = new JsonArray();
            table.values().forEach(all::add);
            return Reply.json(200, all);
        }
        if (seg.size() == 3) {
            JsonObject record = action.equals("id") ? table.get(seg.get(2)) : table.remove(seg.get(2));
            if (record == null) throw new HttpError(404, "No existe el registro " + seg.get(2));
            return Reply.json(200, record);
        }
        JsonElement element = JsonParser.parseString(new String(body, UTF_8));
        JsonElement idMember = element.isJsonObject() ? element.getAsJsonObject().get("Id") : null;
        if (idMember == null || !idMember.isJsonPrimitive() || idMember.getAsString().isBlank()) {
            throw new HttpError(400, "El cuerpo debe ser un objeto JSON con un miembro \"Id\" no vacío.");
        }
        String id = idMember.getAsString();
        if (action.equals("add") && table.containsKey(id)) throw new HttpError(409, "Ya existe el registro " + id);
        if (action.equals("edit") && !table.containsKey(id)) throw new HttpError(404, "No existe el registro " + id);
        table.put(id, element.getAsJsonObject());
        return Reply.json(200, element);
    }

    // ---- helpers ----

    private Stored byFolio(String folio) {
        return requests.values().stream().filter(s -> trim(folio).equals(s.Solicitud.NoSolicitud))
                .findFirst().orElse(null);
    }

    private Stored byId(String id) { return requests.get(number(id)); }

    /** Where the request was made: the municipio and estado of the applicant's address, when known. */
    private String place(Request r) {
        String municipio = null, estado = null;
        for (RequestDirection known : data.sepomex) {
            municipio = municipio != null ? municipio : label(known.Municipios, r.Generales.Direccion.Municipio);
            estado = estado != null ? estado : label(known.Estados, r.Generales.Direccion.Estado);
        }
        return municipio == null ? DEFAULT_PLACE : municipio + ", " + (estado == null ? "Estado de México" : estado);
    }

    private static String label(List<Catalogue> list, int value, String fallback) {
        String found = label(list, Integer.toString(value));
        return found != null ? found : fallback;
    }

    private static String label(List<Catalogue> list, String value) {
        return list.stream().filter(c -> !blank(value) && value.equals(c.value)).map(c -> c.label)
                .findFirst().orElse(null);
    }

    private static String query(String rawQuery, String name) {
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] kv = pair.split("=", 2);
            if (URLDecoder.decode(kv[0], UTF_8).equalsIgnoreCase(name)) {
                return kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "";
            }
        }
        return null;
    }

    private static boolean isDate(String text) {
        try {
            return LocalDate.parse(text, STRICT_DATE) != null;
        } catch (DateTimeParseException e) {
            return false;
        }
    }

    private static double average(List<RequestFinanciere> finances) {
        double sum = finances.stream().mapToDouble(f -> f.Monto).sum();
        return finances.isEmpty() ? 0 : Math.round(sum / finances.size() * 100) / 100.0;
    }

    /** The integer in a text or form field; -1 when it is missing or not a number. */
    private static int number(String text) {
        return trim(text).matches("\\d{1,9}") ? Integer.parseInt(trim(text)) : -1;
    }

    private static String fullName(Request r) {
        RequestGeneral g = r.Generales;
        return String.join(" ", Arrays.stream(new String[] {g.Nombre, g.SegNombre, g.ApePAterno, g.ApeMAterno})
                .filter(p -> !blank(p)).map(String::trim).toList());
    }

    private static String text(byte[] field) { return field == null ? null : new String(field, UTF_8); }
    private static String money(double value) { return String.format(Locale.US, "$%,.2f", value); }
    private static boolean blank(String s) { return s == null || s.isBlank(); }
    private static String trim(String s) { return s == null ? "" : s.trim(); }
    private static int length(String s) { return s == null ? 0 : s.length(); }
}
