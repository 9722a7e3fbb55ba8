/*
 * Lists nominees through RowAdapter, turning each one into a multi-line label of name, relation
 * and adharNo. The last line is an address joined from address, city, state and pinCode.
 */
package com.solrivan.dms.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.solrivan.dms.VO.Nominee;

import java.util.List;

public class NomineeAdapter extends RowAdapter<Nominee> {

    public NomineeAdapter(Context context, List<Nominee> nominees, RecyclerView recyclerView, TextView header) {
        super(context, nominees);
    }

    @Override
    protected String describe(Nominee n) {
        return "Name: " + n.getName() + "\nRelation: " + n.getRelationship() + "\nAdhar Number: " + n.getAdharNo()
                + "\nAddress: " + n.getAddress() + ", " + n.getCity() + ", " + n.getState() + " - " + n.getPinCode();
    }
}
