/*
 * Lists family particulars through RowAdapter, each as a multi-line label. The residing line puts
 * getIsResiding and getPlaceOfResiding side by side with one space, so an answer of No with place
 * Nashik reads "Residing: No Nashik". The address line is city, state, a dash, then pinCode.
 */
package com.solrivan.dms.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.solrivan.dms.VO.FamilyParticulars;

import java.util.List;

public class ParticularsAdapter extends RowAdapter<FamilyParticulars> {

    public ParticularsAdapter(Context context, List<FamilyParticulars> particulars, RecyclerView recyclerView,
                              TextView header) {
        super(context, particulars);
    }

    @Override
    protected String describe(FamilyParticulars p) {
        return "Name: " + p.getName() + "\nDate of Birth: " + p.getDob() + "\nRelation: " + p.getRelationShip()
                + "\nAdhar Number: " + p.getAdharNo() + "\nResiding: " + p.getIsResiding() + " " + p.getPlaceOfResiding()
                + "\nAddress: " + p.getCity() + ", " + p.getState() + " - " + p.getPinCode();
    }
}
