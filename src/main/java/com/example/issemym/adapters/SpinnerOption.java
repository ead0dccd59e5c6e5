/*
 * Pairs a display label with a code for spinner entries; toString returns the label, so default
 * text rendering shows it.
 */
package com.example.issemym.adapters;

import java.io.Serializable;

public class SpinnerOption implements Serializable {

    /**
     * The empty code makes SpinnerAdapterGen draw this entry as a header row in the drop-down.
     */
    public static final SpinnerOption SELECCIONEUNAOPCION = new SpinnerOption("Seleccione una opción", "");
    public static final SpinnerOption NINGUNO = new SpinnerOption("Ninguno", "ID_NINGUNO");
    private String option = "";
    private String codigo = "";

    public SpinnerOption(String option, String codigo) {
        this.option = option;
        this.codigo = codigo;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    @Override
    public String toString() {
        return option;
    }
}
