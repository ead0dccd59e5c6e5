// Part of the backend stand-in (see BackendServer): the quote rules.
package backend;

import com.example.issemym.models.requests.RequestAmortizeTable;
import com.example.issemym.models.requests.RequestAmortizeTableDetail;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The quoting rules of the backend stand-in, in one place: which products can be quoted, what they
 * require, and how their fortnightly amortization tables are computed (money in cents).
 */
final class Loans {

    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    static final double CAPACITY_SHARE = 0.30, VAT = 0.16, MIN_INCOME = 1000;

    /** Annual rate, terms in fortnights, whether seniority limits the term, guarantee fund share. */
    record Product(double annualRate, int[] terms, boolean seniorityLimitsTerm, double guaranteeShare) { }

    static final Map<Integer, Product> PRODUCTS = Map.of(
            5, new Product(0.18, new int[] {24, 48, 72}, true, 0.02),
            7, new Product(0.12, new int[] {2, 4, 6}, false, 0.0));

    /** A quote the rules refuse; the message is meant for the user. */
    static final class Refused extends Exception {
        Refused(String message) { super(message); }
    }

    private Loans() { }

    /** The amortization options for a product, a net income per fortnight and a seniority, paid after {@code today}. */
    static List<RequestAmortizeTable> quote(int productId, double income, int anios, int meses, LocalDate today)
            throws Refused {
        Product product = PRODUCTS.get(productId);
        if (product == null) throw new Refused("El producto no es válido.");
        if (anios < 0 || meses < 0) throw new Refused("La antigüedad laboral no es válida.");
        if (anios == 0 && meses == 0) throw new Refused("Se requiere antigüedad laboral.");
        if (!Double.isFinite(income) || income > 10_000_000) throw new Refused("El ingreso neto no es válido.");
        if (income < MIN_INCOME) throw new Refused("El ingreso neto no es suficiente para el producto.");
        List<RequestAmortizeTable> tables = new ArrayList<>();
        for (int n : product.terms()) {
            if (!product.seniorityLimitsTerm() || anios * 12 + meses >= n / 4.0) {
                double r = product.annualRate() / 24;
                RequestAmortizeTable table = table(n, r, income * CAPACITY_SHARE, product.guaranteeShare(), today);
                table.Id = tables.size() + 1;
                tables.add(table);
            }
        }
        if (tables.isEmpty()) throw new Refused("La antigüedad laboral no es suficiente para el plazo.");
        return tables;
    }

    static double annualRate(int productId) {
        return PRODUCTS.containsKey(productId) ? PRODUCTS.get(productId).annualRate() : 0;
    }

    /** Amount: present value of the capacity at rate r plus VAT, down to hundreds; then the level payment. */
    private static RequestAmortizeTable table(int n, double r, double capacity, double guarantee, LocalDate today) {
        double factor = (1 - Math.pow(1 + r * (1 + VAT), -n)) / (r * (1 + VAT));
        long amount = (long) Math.floor(capacity * factor / 100) * 100 * 100;
        long payment = Math.round(amount / factor);
        RequestAmortizeTable table = new RequestAmortizeTable();
        table.NoPagos = n;
        table.IdPeriocidad = 2;
        table.PeriodicidadPago = "QUINCENAL";
        table.MontoPrestamo = amount / 100.0;
        table.FondoGarantia = Math.round(amount * guarantee) / 100.0;
        table.Descuento = payment / 100.0;
        long balance = amount;
        LocalDate date = today;
        for (int k = 1; k <= n; k++) {
            date = nextFortnight(date);
            long interest = Math.round(balance * r);
            long vat = Math.round(interest * VAT);
            long capital = k == n ? balance : payment - interest - vat;
            RequestAmortizeTableDetail row = new RequestAmortizeTableDetail();
            row.NoPago = k;
            row.FechaTD = date.format(DATE);
            row.SaldoInicial = balance / 100.0;
            row.MontoPago = (capital + interest + vat) / 100.0;
            row.Interes = interest / 100.0;
            row.IvaInteres = vat / 100.0;
            row.Capital = capital / 100.0;
            balance -= capital;
            row.SaldoFinal = balance / 100.0;
            table.Detalles.add(row);
        }
        return table;
    }

    /** The first payment day strictly after {@code day}: the 15th or the last day of a month. */
    static LocalDate nextFortnight(LocalDate day) {
        LocalDate monthEnd = day.withDayOfMonth(day.lengthOfMonth());
        if (day.getDayOfMonth() < 15) return day.withDayOfMonth(15);
        return day.isBefore(monthEnd) ? monthEnd : day.plusMonths(1).withDayOfMonth(15);
    }
}
