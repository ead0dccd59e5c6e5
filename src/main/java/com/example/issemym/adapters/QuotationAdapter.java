/*
 * Shows loan quotation options in a RecyclerView: each row has a payment count, a loan amount, a
 * detail link and a checkbox. Selection is kept by writing the Seleccionar flag on the shared
 * model objects. In onBindViewHolder, tapping the detail link passes that option's detail list to
 * the registered OnShowDetailClickListener. Checking a box clears every flag, sets the flag for
 * that row only, and then refreshes the whole list.
 */
package com.example.issemym.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.example.issemym.R;
import com.example.issemym.models.requests.RequestAmortizeTable;
import com.example.issemym.models.requests.RequestAmortizeTableDetail;

import java.util.ArrayList;
import java.util.List;

public class QuotationAdapter extends RecyclerView.Adapter<QuotationAdapter.ViewHolder>{

    private List<RequestAmortizeTable> listTablaAmortize = new ArrayList<>();

    private OnShowDetailClickListener onShowDetailClickListener;

    /**
     * Keeps the caller's list itself rather than a copy, so selection flags written here are
     * visible to the caller.
     */
    public QuotationAdapter(List<RequestAmortizeTable> list) {
        listTablaAmortize = list;
    }

    public void setOnShowDetailClickListener(OnShowDetailClickListener onShowDetailClickListener) {
        this.onShowDetailClickListener = onShowDetailClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_quotation, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final RequestAmortizeTable objTablaAmortiza = listTablaAmortize.get(position);
        holder.txtNroPago.setText("No. Pagos " + Integer.toString(objTablaAmortiza.NoPagos));
        holder.txtMontoPrestamo.setText("$" + Double.toString(objTablaAmortiza.MontoPrestamo));
        // setOnShowDetailClickListener must have been called before any detail link is tapped,
        // because the click calls the listener directly.
        holder.txtShowDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShowDetailClickListener.onShowDetailClick(objTablaAmortiza.Detalles);
            }
        });
        // Removes the listener left by an earlier binding of this recycled holder; otherwise
        // setChecked below would fire it with that older row's position.
        holder.chkSelected.setOnCheckedChangeListener(null);
        holder.chkSelected.setChecked(objTablaAmortiza.Seleccionar);
        holder.chkSelected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only a check acts; unchecking a box changes no model flag. Example: with rows 0
                // to 2 and row 0 selected, checking row 2 clears all three flags and sets row 2's,
                // so after rebinding only row 2 shows checked.
                if(b){
                    for (RequestAmortizeTable objAmortiza: listTablaAmortize) {
                        objAmortiza.Seleccionar = false;
                    }
                    listTablaAmortize.get(position).Seleccionar = true;
                    // A full refresh is needed because the row that was checked before may be
                    // anywhere in the list.
                    notifyDataSetChanged();
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return listTablaAmortize.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder{
        public TextView txtNroPago;
        public TextView txtMontoPrestamo;
        public TextView txtShowDetail;
        public AppCompatCheckBox chkSelected;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtNroPago = itemView.findViewById(R.id.txt_aq_nro_pagos);
            txtMontoPrestamo = itemView.findViewById(R.id.txt_aq_monto_prestamo);
            txtShowDetail = itemView.findViewById(R.id.txt_aq_show_detail);
            chkSelected = itemView.findViewById(R.id.chk_aq_selected);

        }
    }

    /**
     * Receives the detail rows of the option whose detail link was tapped.
     */
    public interface OnShowDetailClickListener {
        void onShowDetailClick(List<RequestAmortizeTableDetail> objRequestDetail);
    }
}
