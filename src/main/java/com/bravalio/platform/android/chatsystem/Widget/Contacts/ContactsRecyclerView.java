/*
 * A RecyclerView for the contacts list with a dark background, filling its FrameLayout parent
 * below a 10-unit top margin. It uses a vertical LinearLayoutManager, and its adapter is supplied
 * by ContactsLayout.
 */
package com.bravalio.platform.android.chatsystem.Widget.Contacts;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravalio.platform.android.chatsystem.Utils.ChatUtils;

public class ContactsRecyclerView extends RecyclerView {

    private Context mContext;

    public ContactsRecyclerView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    private void initView() {
        setBackgroundColor(Color.rgb(63, 68, 62));
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        flp.setMargins(0, ChatUtils.ui2px(10), 0, 0);
        setLayoutParams(flp);
        // LinearLayoutManager built with only a context lays items out vertically.
        setLayoutManager(new LinearLayoutManager(mContext));
    }

}
