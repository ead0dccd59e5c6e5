/*
 * Lists loan quotes in a RecyclerView. Each row binds the payment count, the credit amount, the
 * guarantee fund or insurance, the credit minus that fund, and the discount. The list passed to
 * the constructor is held by reference, and update rewrites that same list in place before
 * refreshing every row.
 */
package com.example.issemym.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.issemym.R;
import com.example.issemym.models.requests.RequestAmortizeTable;

import java.util.ArrayList;
import java.util.List;

public class QuotesAdapter extends RecyclerView.Adapter<QuotesAdapter.ViewHolder> {

    private List<RequestAmortizeTable> listTablaAmortize = new ArrayList<>();
    public QuotesAdapter(List<RequestAmortizeTable> list) {
        listTablaAmortize = list;
    }

    /**
     * Clears and refills the held list, which is also the list the caller gave the constructor.
     * Passing that same list object here leaves the adapter empty, since clear runs before the
     * copy loop reads it.
     */
    public void update(List<RequestAmortizeTable> list){
        listTablaAmortize.clear();
        for (RequestAmortizeTable obj: list) {
            listTablaAmortize.add(obj);
        }
        notifyDataSetChanged();

    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_quote, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final RequestAmortizeTable objTablaAmortiza = listTablaAmortize.get(position);
        holder.txtNroPago.setText(Integer.toString(objTablaAmortiza.NoPagos));
        // Double.toString prints amounts without fixed decimals, so 10000.0 shows "$10000.0"; only
        // the net line below is rounded to two places.
        holder.txtMontoCredito.setText("Monto del crédito: $" + Double.toString(objTablaAmortiza.MontoPrestamo));
        holder.txtMontoFondo.setText("Fondo y/o seguro: $" + Double.toString(objTablaAmortiza.FondoGarantia));

        // Net amount after the guarantee fund, rounded to cents: 10000.0 - 500.0 shows "$9500.00".
        double montoCreditFondo = objTablaAmortiza.MontoPrestamo - objTablaAmortiza.FondoGarantia;
        // String.format uses the device's default locale, so the decimal separator may come out as
        // a comma.
        holder.txtMontoCreditoFondo.setText("Crédito- fondo y/o seguro: $" + String.format("%.2f", montoCreditFondo));

        holder.txtDescuento.setText("Descuento: $" + Double.toString(objTablaAmortiza.Descuento));
    }

    @Override
    public int getItemCount() {
        return listTablaAmortize.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder{
        public TextView txtNroPago;
        public TextView txtMontoCredito;
        public TextView txtMontoFondo;
        public TextView txtMontoCreditoFondo;
        public TextView txtDescuento;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtNroPago = itemView.findViewById(R.id.txt_aiq_nro_pagos);
            txtMontoCredito = itemView.findViewById(R.id.txt_aiq_monto_credito);
            txtMontoFondo = itemView.findViewById(R.id.txt_aiq_fondo_seguro);
            txtMontoCreditoFondo = itemView.findViewById(R.id.txt_aiq_credito_fondo);
            txtDescuento = itemView.findViewById(R.id.txt_aiq_descuento);

        }
    }

}
