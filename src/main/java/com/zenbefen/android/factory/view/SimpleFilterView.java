/*
 * Hosts a horizontal list of filter entries taken from DataFactory.getFilterData, plus a switch,
 * and forwards user actions from both to one OnFilterClickListener. Toggling the switch calls
 * onChecked with the new state. Tapping a list entry calls onClick with the entry's index, its
 * byte data and the switch state read at that moment. setSelected passes a highlighted index
 * straight to the adapter.
 */
package com.zenbefen.android.factory.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.adapter.SimpleEditFilterAdapter;
import com.zenbefen.android.factory.listener.OnFilterClickListener;
import com.zenbefen.android.factory.modvideoeditpro1.R;
import com.zenbefen.android.factory.utils.DataFactory;
import com.zenbefen.android.factory.views.SwitchButton;

public class SimpleFilterView extends RelativeLayout {

    private SwitchButton         filter_child_switchbutton;
    private RecyclerView         filter_child_recycler;
    private TextView             filter_confirm;
    private SimpleEditFilterAdapter     adapter;

    private OnFilterClickListener clickListener;

    public SimpleFilterView(Context context) {
        super(context);
        init();
    }

    public SimpleFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SimpleFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The views and the adapter are built before setListener runs, because setListener registers
     * on both the switch and the adapter. The inflated tree is added as the only child at the end.
     */
    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.simple_edit_filter, null);
        filter_child_switchbutton = view.findViewById(R.id.filter_child_switchbutton);
        filter_child_recycler = view.findViewById(R.id.filter_child_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        filter_child_recycler.setLayoutManager(layoutManager);
        adapter = new SimpleEditFilterAdapter(getContext(), DataFactory.getFilterData());
        filter_child_recycler.setAdapter(adapter);
        filter_confirm = view.findViewById(R.id.imageshow_text);
        setListener();
        addView(view);
    }

    /**
     * Until a listener is set, switch toggles and entry taps are dropped.
     */
    public void setOnFilterClickListener(OnFilterClickListener listener) {
        this.clickListener = listener;
    }

    public void setSelected(int index) {
        adapter.setSelectedState(index);
    }

    private void setListener() {
        filter_child_switchbutton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (clickListener != null) {
                    clickListener.onChecked(isChecked);
                }
            }
        });
        adapter.setOnFilterAdapterClickListener(new SimpleEditFilterAdapter.onFilterAdapterClickListener() {
            @Override
            public void onClick(int index, byte[] data) {
                if (clickListener != null) {
                    clickListener.onClick(index, data,
                            filter_child_switchbutton.isChecked());
                }
            }
        });
    }


}
