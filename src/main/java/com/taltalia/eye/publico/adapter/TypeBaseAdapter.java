/*
 * Generic list adapter that hands its item layout and data list to TBaseAdapter and binds nothing
 * to the item views in onBind.
 */
package com.taltalia.eye.publico.adapter;

import com.timmy.tdialog.base.BindViewHolder;
import com.timmy.tdialog.base.TBaseAdapter;

import java.util.List;

public class TypeBaseAdapter<T>  extends TBaseAdapter<T> {

    private int selectedPosition = -1;

    public TypeBaseAdapter(int layout, List<T> data) {
        super(layout, data);
    }

    @Override
    protected void onBind(BindViewHolder holder, final int position, T t) {
    }
}
